/*
 * Shows a game-over dialog with the best and current scores, a banner ad and a ten-second revive
 * countdown. The revive button, the cancel button, the timeout and a back press all lead into
 * onClick. onClick dismisses the dialog, stops the timer and passes the clicked view, or null for
 * timeout and cancel, to the listener given through setOnClickListener. The scores must be set
 * before the view is created. Once state is saved, clicks are ignored until onResume, and onResume
 * reports a timeout that happened meanwhile.
 */
package com.lorvevik.vault.clock.bpuzzle;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;

import java.util.concurrent.TimeUnit;

public class BlockReviveDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the revive layout, the cancel button, or null for timeout and cancel, so the caller
     * can tell the outcomes apart by the view.
     */
    public View.OnClickListener onClickListener ;

    /**
     * Null once the countdown has finished or been cancelled; onResume relies on this.
     */
    public CountDownTimer countTimer ;

    /**
     * Read only in onCreateView, so the setters must be called before the dialog is shown.
     */
    public int currentScore, bestScore ;
    public TextView reviveCounter ;
    /**
     * True from onSaveInstanceState until the next onResume or onCreateView. Dismissing after
     * state is saved throws IllegalStateException.
     */
    public boolean saveInstanceStateInProgress = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        saveInstanceStateInProgress = false ;
        // requestFeature has to run before the dialog content is set, which is why it is the first
        // step here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
        // The immersive sticky flag exists only from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        View view = inflater.inflate(R.layout.dialog_block_revive, null);
        ((ActivityBase)getActivity()).bannerView = view.findViewById(R.id.bannerView);
        AdsManager.getInstance(getActivity()).checkBanner(((ActivityBase)getActivity()).bannerView, getActivity());
        setCancelable(true);

        TextView bestScoreText = view.findViewById(R.id.bestScoreNumber);
        if( bestScoreText != null ) {
            bestScoreText.setText( String.valueOf( bestScore ) );
        }

        TextView currentScoreText = view.findViewById(R.id.currentScoreNumber);
        if( currentScoreText != null ) {
            currentScoreText.setText( String.valueOf( currentScore ) );
        }

        ConstraintLayout reviveButton = view.findViewById(R.id.reviveButton);
        if( reviveButton != null ) {
            reviveButton.setOnClickListener( this );
        }

        Button cancelButton = view.findViewById(R.id.cancelButton);
        if( cancelButton != null ) {
            cancelButton.setOnClickListener( this );
        }
        View mainLayout = view.findViewById(R.id.themeMainLayout);
        if (mainLayout != null) {
            mainLayout.setBackground(SelfSharedPref.getBackgroundDrawable(inflater.getContext()));
        }
        reviveCounter = view.findViewById(R.id.reviveCounter);
        // The countdown lasts 10000 ms and ticks every 500 ms. toSeconds truncates, so the first
        // tick, just under 10000 ms, shows 9.
        countTimer = new CountDownTimer(10000, 500) {
            public void onTick(long millisUntilFinished) {
                if (reviveCounter != null) {
                    reviveCounter.setText( String.valueOf( TimeUnit.MILLISECONDS.toSeconds( millisUntilFinished ) ) );
                }
            }
            // The timer is set to null before onClick, so cancelCountTimer finds nothing to
            // cancel. If state is saved, onClick does nothing and the null timer lets onResume
            // report the timeout.
            public void onFinish() {
                countTimer = null;
                onClick( null );
            }
        };
        countTimer.start();
        return view ;
    }

    public void setOnClickListener(View.OnClickListener onClickListener ){
        this.onClickListener = onClickListener ;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceStateInProgress = true ;
    }

    @Override
    public void onResume() {
        super.onResume();
        saveInstanceStateInProgress = false ;
        // The countdown ran out while state was saved; report the timeout now.
        if( countTimer == null ) {
            onClick( null );
        }
    }

    @Override
    public void onDestroyView() {
        cancelCountTimer();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // While state is saved, the whole click is skipped, including the listener call.
        if (!saveInstanceStateInProgress) {
            dismiss();
            cancelCountTimer();
            if( onClickListener != null ) {
                onClickListener.onClick(v);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or a touch outside the dialog is reported like a timeout, with a null view.
        cancelCountTimer();
        onClick(null);
    }

    public void setBestScore( int bestScore ) {
        this.bestScore = bestScore ;
    }

    public void setCurrentScore( int currentScore ) {
        this.currentScore = currentScore ;
    }

    /**
     * Calling it twice is harmless, because the timer is cleared after the first cancel.
     */
    public final void cancelCountTimer() {
        if( countTimer != null ) {
            countTimer.cancel();
            countTimer = null;
        }
    }

}
