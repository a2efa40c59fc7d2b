/*
 * Shows a confirmation dialog whose OK button closes it, shows an interstitial and then navigates
 * back from the stored activity with the swipe transition. newInstance records the layout id in
 * the arguments and the caller in a static field. onCreateDialog overwrites that field with the
 * current host before the dialog is built.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;

public class DialogClock12 extends DialogFragment {

    public Dialog dialog;
    /**
     * Shared by all instances; the back navigation in the interstitial callback acts on whichever
     * activity it holds at that moment.
     */
    public static Activity activity;
    public String TAG = DialogClock12.class.getCanonicalName();

    public static DialogClock12 newInstance(int layout, Activity a) {

        final DialogClock12 dialogFragment = new DialogClock12();

        Bundle args = new Bundle();
        args.putInt("layout", layout);

        DialogClock12.activity = a;

        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // A dialog that the system brings back after the screen turns acts on the new screen.
            activity = getActivity();
            int layout = getArguments().getInt("layout", 0);

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }
            // This layout's button id is ok_button, not ok_btn as in the other dialogs.
            Button buttonYou = dialog.findViewById(R.id.ok_button);
            App.getInstance().changeBackground(buttonYou, true);
            buttonYou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the ad is requested, so the interstitial callback
                    // is left only to run the back navigation.
                    dialog.dismiss();
                    AdsManager.getInstance(activity).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Back navigation and the transition run on the statically held
                                // activity. Any exception here is logged.
                                activity.onBackPressed();
                                BaseUtilities.getInstance().swipeBetweenActivities(activity);
                            } catch (Exception e) {
                                Log.e(TAG, "Back navigation after interstitial failed", e);
                            }
                        }
                    }, "email_saved", "email_saved");
                }
            });
            dialog.show();
        }
        // Null when there were no arguments, since the dialog field is set only inside the branch.
        return dialog;
    }
}
