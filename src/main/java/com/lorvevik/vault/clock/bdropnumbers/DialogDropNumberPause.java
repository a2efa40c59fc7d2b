package com.lorvevik.vault.clock.bdropnumbers;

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

/**
 * Pause menu of the number-drop game with continue, home, reset and palette buttons. Every click,
 * and a cancel (with a null view), is forwarded to onClickListener, then the dialog closes.
 */
public class DialogDropNumberPause extends DialogFragment implements View.OnClickListener {
    public View.OnClickListener onClickListener;

    public DialogDropNumberPause() {
        // default constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must come before any content is added to the window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);

        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= 19) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        View view = inflater.inflate(R.layout.dialog_dropnumber_pause, null);

        ((ActivityBase) getActivity()).bannerView = view.findViewById(R.id.bannerView);
        AdsManager.getInstance(getActivity()).checkBanner(((ActivityBase) getActivity()).bannerView, getActivity());

        setCancelable(true);

        int[] buttons = {R.id.continueButton, R.id.homeButton, R.id.resetButton, R.id.paletteButton};
        for (int id : buttons) {
            Button button = view.findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }

        View layout = view.findViewById(R.id.themeMainLayout);
        if (layout != null) {
            Drawable drawable = SelfSharedPref.getBackgroundDrawable(inflater.getContext());
            layout.setBackground(drawable);
        }

        return view;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
        // The field stops redrawing while the dialog is up; one redraw lets the falling tile go on.
        if (getActivity() instanceof DropNumberActivityBase) {
            DropNumberActivityBase activityDn = (DropNumberActivityBase) getActivity();
            if (activityDn.viewDropNumber != null) {
                activityDn.repaintViewDn();
            }
        }
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back press or an outside touch reaches the listener with a null view.
        onClick(null);
    }
}
