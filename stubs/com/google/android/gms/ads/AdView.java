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

    /** Empty, as a banner without an ad: no height unless the layout fixes one. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    /** No ad can be served offline: the view stays empty. */
    public void loadAd(AdRequest adRequest) {
    }
}
