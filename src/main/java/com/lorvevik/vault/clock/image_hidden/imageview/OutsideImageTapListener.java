/*
 * Callback interface for a tap that lands outside the displayed image.
 */
package com.lorvevik.vault.clock.image_hidden.imageview;

import android.widget.ImageView;

public interface OutsideImageTapListener
{
    void on_Outside_Image_Tap(ImageView image_View);
}
