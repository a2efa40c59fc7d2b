/*
 * Overlays a centred GeometricProgressView on the given Activity's root view and shows or hides
 * it. The constructor adds a full-size RelativeLayout holding the view and leaves it hidden.
 * show() makes it visible and sets FLAG_NOT_TOUCHABLE, so the window gets no touch events until
 * hide() clears the flag. The context must be an Activity, because the constructor and both
 * methods cast it.
 */
package com.lorvevik.vault.clock.app_utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import net.bohush.geometricprogressview.GeometricProgressView;

public class ProgressBarHandler {

    public GeometricProgressView mProgressBar;
    public Context context;

    public ProgressBarHandler(Context context) {
        ViewGroup layout = (ViewGroup) ((Activity) context).findViewById(android.R.id.content).getRootView();
        this.context = context;
        mProgressBar = new GeometricProgressView(context,null ,android.R.attr.progressBarStyleLarge);

        // Uses the theme colour stored in SelfSharedPref, or a fixed fallback when none is stored.
        mProgressBar.setColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
        mProgressBar.setNumberOfAngles(30);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout parentLayout = new RelativeLayout(context);
        parentLayout.setGravity(Gravity.CENTER);
        parentLayout.addView(mProgressBar);
        // Added last, so it draws above the content already in the root view.
        layout.addView(parentLayout, params);
        hide();
    }

    public void show() {
        mProgressBar.setVisibility(View.VISIBLE);
        ((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void hide() {
        mProgressBar.setVisibility(View.INVISIBLE);
        ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
