/*
 * Pause dialog for the 2048 game, with home, palette, board-size, reset and continue buttons.
 * onCreateView makes the window full-width, centred, untitled and fullscreen, and hides the system
 * bars on API 19 and up. It then inflates the layout, stores its banner in the host activity's
 * bannerView for AdsManager to check, wires each button found to this dialog and applies the saved
 * background. A button click or a cancel runs onClick, which forwards the view to the registered
 * listener and then dismisses. On cancel that view is null, so the listener has to handle null.
 * Which action each id triggers is up to the listener.
 */
package com.lorvevik.vault.clock.b2048;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;

public class Pause2048Dialog extends DialogFragment implements View.OnClickListener {
    public android.view.View.OnClickListener onClickListener;

    public Pause2048Dialog()
    {
        // default constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why this step comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);

        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= 19) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        View view = inflater.inflate(R.layout.dialog_2048_pause, null);

        ((ActivityBase)getActivity()).bannerView=view.findViewById(R.id.bannerView);

        AdsManager.getInstance(getActivity()).checkBanner(((ActivityBase)getActivity()).bannerView,getActivity());

        setCancelable(true);

        Button button = view.findViewById(R.id.homeButton);

        // Each button is wired only if the layout has it, so a missing id leaves that action
        // unavailable instead of crashing.
        if (button != null) {
            button.setOnClickListener(this);
        }

        button = view.findViewById(R.id.paletteButton);

        if (button != null) {
            button.setOnClickListener(this);
        }

        button = view.findViewById(R.id.fieldTypeButton);

        if (button != null) {
            button.setOnClickListener(this);
        }

        button = view.findViewById(R.id.resetButton);

        if (button != null) {
            button.setOnClickListener(this);
        }

        button = view.findViewById(R.id.continueButton);

        if (button != null) {
            button.setOnClickListener(this);
        }

        View layout = view.findViewById(R.id.themeMainLayout);

        if (layout != null) {
            // The background comes from saved preferences, so the dialog matches the current
            // theme.
            Drawable drawable = SelfSharedPref.getBackgroundDrawable(inflater.getContext());

            layout.setBackground(drawable);
        }

        return view;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view)
    {
        if (onClickListener != null) {
            // pass click to the listener
            onClickListener.onClick(view);
        }

        // The dialog closes after every click, whether or not a listener is set.
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Cancelling, which setCancelable(true) allows, is reported as a click with a null view.
        // The listener can tell it apart from the five buttons and treat it like continue if it
        // chooses.
        onClick(null);
    }
}
