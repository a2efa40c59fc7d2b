/*
 * Builds a centered "no item found" message with an icon above it and lays it over the whole
 * window of the given activity, starting hidden. show and hide switch the message's visibility.
 */
package com.lorvevik.vault.clock.app_utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvevik.vault.clock.R;

public class TextViewNoFiles {
    public ViewGroup layout;
    public RelativeLayout.LayoutParams params;
    public TextView textView;
    public RelativeLayout rl;

    public TextViewNoFiles(Context context) {
        // context must be an Activity or the cast fails. getRootView of the content view returns
        // the window's top-level view, so the overlay spans the whole window.
        layout = (ViewGroup) ((Activity) context).findViewById(android.R.id.content).getRootView();
        textView = new TextView(context);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        Drawable drawable = context.getResources().getDrawable(R.drawable.no_files_icon);
        // setCompoundDrawables draws a drawable only when its bounds are set, so the icon gets a
        // fixed 260 by 250 pixel box.
        drawable.setBounds(0, 0, 260, 250);
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setText(R.string.no_item_found);
        // Context.getColor exists only from API 23, so older versions keep the default text color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(context.getColor(R.color.light_grey_color));
        }

        rl = new RelativeLayout(context);
        rl.setGravity(Gravity.CENTER);
        rl.addView(textView);
        layout.addView(rl, params);

        hide();
    }

    public void show(){
        textView.setVisibility(View.VISIBLE);
    }
    public void hide(){
        textView.setVisibility(View.INVISIBLE);
        layout.removeView(textView);
    }
}
