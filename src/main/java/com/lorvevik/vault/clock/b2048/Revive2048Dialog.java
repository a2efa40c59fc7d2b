/*
 * A dialog fragment offers a revive after a 2048 game, with a ten-second countdown. It shows the
 * best and current scores and attaches a banner ad through AdsManager. Revive, cancel, a back
 * press or outside tap, and the timeout all end in onClick. onClick dismisses the dialog, stops
 * the timer and forwards to the listener given to setOnClickListener. The timeout and cancel paths
 * forward a null view, so the listener tells revive apart by the view it receives. While state is
 * saved, onClick is ignored, and a timeout missed in that window is replayed in onResume.
 */
package com.lorvevik.vault.clock.b2048;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;

import java.util.concurrent.TimeUnit;

public class Revive2048Dialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set true by onSaveInstanceState and cleared in onCreateView and onResume; while true,
     * onClick does nothing at all.
     */
    public boolean saveInstanceStateInProgress = false;
    public int bestScore;
    public int currentScore;
    /**
     * Receives every way the dialog closes: the clicked button's view, or null for a timeout or a
     * cancel.
     */
    public View.OnClickListener onClickListener;
    public TextView reviveCounter;
    /**
     * Non-null only while counting. onFinish and cancelCountTimer set it to null, and onResume
     * reads null as a timeout that was not reported yet.
     */
    public CountDownTimer countTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        saveInstanceStateInProgress = false;

        Window window = this.getDialog().getWindow();
        // Window features must be requested before the dialog's content is set, which for a
        // DialogFragment happens after onCreateView returns.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams wlp = this.getDialog().getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getDialog().getWindow().setAttributes(wlp);

        this.getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The immersive sticky flag exists only from API 19 on, so older devices get only the
        // fullscreen window flag set above.
        if(Build.VERSION.SDK_INT >= 19) {
            this.getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        View view = inflater.inflate(R.layout.dialog_2048_revive, null);

        setCancelable(true);

        ((ActivityBase)getActivity()).bannerView = view.findViewById(R.id.bannerView);
        // The banner view is stored on the host activity, so the host must be an ActivityBase or
        // this cast throws ClassCastException.
        AdsManager.getInstance(getActivity()).checkBanner(((ActivityBase)getActivity()).bannerView, getActivity());

        TextView bestScoreTextView = view.findViewById(R.id.bestScoreNumber);
        if(bestScoreTextView != null) {
            bestScoreTextView.setText(String.valueOf(bestScore));
        }
        TextView currentScoreTextView = view.findViewById(R.id.currentScoreNumber);
        if(currentScoreTextView != null) {
            currentScoreTextView.setText(String.valueOf(currentScore));
        }
        RelativeLayout reviveButton = view.findViewById(R.id.reviveButton);
        if(reviveButton != null) {
            reviveButton.setOnClickListener(this);
        }
        Button cancelButton = view.findViewById(R.id.cancelButton);
        if(cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        View mainView = view.findViewById(R.id.themeMainLayout);
        if(mainView != null) {
            mainView.setBackground(SelfSharedPref.getBackgroundDrawable(inflater.getContext()));
        }

        reviveCounter = view.findViewById(R.id.reviveCounter);
        // Runs 10,000 ms and ticks every 500 ms. toSeconds truncates, so 9,600 ms remaining shows
        // as 9.
        countTimer = new CountDownTimer(10 * 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(reviveCounter != null) {
                    reviveCounter.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                }
            }

            @Override
            public void onFinish() {
                // Cleared before onClick so that, if the click is ignored because state is saved,
                // onResume sees null and reports the timeout later.
                countTimer = null;
                onClick(null);
            }
        };
        countTimer.start();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // State is no longer saved once resumed, so clicks work again.
        saveInstanceStateInProgress = false;
        // The countdown ran out while state was saved; report the timeout now.
        if(countTimer == null) {
            onClick(null);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so onFinish cannot call onClick after the view is gone.
        cancelCountTimer();
        super.onDestroyView();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceStateInProgress = true;
    }

    @Override
    public void onClick(View v) {
        // Calling dismiss after onSaveInstanceState would commit a fragment transaction after
        // state loss, which throws IllegalStateException, so clicks are dropped in that window.
        if(!saveInstanceStateInProgress) {
            dismiss();
            // Coming from onFinish, the timer is already null, so this does nothing there.
            cancelCountTimer();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or outside tap counts as declining, and the listener gets null just as it
        // does on a timeout.
        cancelCountTimer();
        onClick(null);
    }

    /**
     * Both scores are read once in onCreateView, so they must be set before the dialog is shown.
     */
    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public void setCurrentScore(int currentScore) {
        this.currentScore = currentScore;
    }

    public final void cancelCountTimer() {
        if(countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }
}
