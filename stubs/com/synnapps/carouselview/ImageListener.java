/* Stand-in for CarouselView's ImageListener (not served by any registry here): fills the image of a page. */
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
