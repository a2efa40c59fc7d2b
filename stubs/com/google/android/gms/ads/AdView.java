/* Stand-in for AdMob's AdView (not served by any registry here): a banner view that shows nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Like the real banner with no ad loaded: empty, so wrap_content gives 0 and takes no room from the screen. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    /** No ad can be served offline: the view stays empty. */
    public void loadAd(AdRequest adRequest) {
    }
}
