package com.lorvevik.vault.clock.bdropnumbers;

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
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;

import java.util.concurrent.TimeUnit;

/**
 * Ten-second revive prompt of the number-drop game showing the best and current score. The
 * listener receives the clicked view (revive or cancel), or null when the timer runs out or the
 * dialog is cancelled.
 */
public class DialogDropNumberRevive extends DialogFragment implements View.OnClickListener {
    public boolean saveInstanceStateInProgress = false;
    public int bestScore;
    public int currentScore;
    public View.OnClickListener onClickListener;
    public TextView reviveCounter;
    public CountDownTimer countTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        saveInstanceStateInProgress = false;

        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= 19) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        View view = inflater.inflate(R.layout.dialog_2048_revive, null);

        setCancelable(true);

        ((ActivityBase) getActivity()).bannerView = view.findViewById(R.id.bannerView);
        AdsManager.getInstance(getActivity()).checkBanner(((ActivityBase) getActivity()).bannerView, getActivity());

        TextView bestScoreTextView = view.findViewById(R.id.bestScoreNumber);
        if (bestScoreTextView != null) {
            bestScoreTextView.setText(String.valueOf(bestScore));
        }
        TextView currentScoreTextView = view.findViewById(R.id.currentScoreNumber);
        if (currentScoreTextView != null) {
            currentScoreTextView.setText(String.valueOf(currentScore));
        }
        View reviveButton = view.findViewById(R.id.reviveButton);
        if (reviveButton != null) {
            reviveButton.setOnClickListener(this);
        }
        View cancelButton = view.findViewById(R.id.cancelButton);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        View mainView = view.findViewById(R.id.themeMainLayout);
        if (mainView != null) {
            mainView.setBackground(SelfSharedPref.getBackgroundDrawable(inflater.getContext()));
        }

        reviveCounter = view.findViewById(R.id.reviveCounter);
        countTimer = new CountDownTimer(10 * 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (reviveCounter != null) {
                    reviveCounter.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                }
            }

            @Override
            public void onFinish() {
                countTimer = null;
                // Expiry counts as a dismissal.
                onClick(null);
            }
        };
        countTimer.start();

        return view;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // dismiss() after the state is saved would throw, so clicks are ignored until the dialog starts again.
        saveInstanceStateInProgress = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        saveInstanceStateInProgress = false;
        if (countTimer == null) {
            // The countdown ran out while the dialog was stopped.
            onClick(null);
        }
    }

    @Override
    public void onDestroyView() {
        cancelCountTimer();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (!saveInstanceStateInProgress) {
            dismiss();
            cancelCountTimer();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelCountTimer();
        onClick(null);
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public void setCurrentScore(int currentScore) {
        this.currentScore = currentScore;
    }

    public final void cancelCountTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }
}
