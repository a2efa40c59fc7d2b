/*
 * Walks the user through a short rating prompt whose screen is tracked by the static step counter,
 * reset to 1 each time the dialog is built. OK on the first screen moves to a request to rate the
 * app. OK on that screen opens the store page and saves "save_rate" as true. Cancel on the first
 * screen jumps to a third screen, where OK opens the feedback dialog.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;

public class DialogRateUs extends DialogFragment {

    public static Activity activity;
    public Dialog dialog;
    /**
     * 1 is the first question, 2 the rate request, and 3 either the screen after leaving step 2 or
     * the feedback screen reached by cancel; it is static, so all instances share it.
     */
    public static int step = 1;

    public static DialogRateUs newInstance(int layout, Activity act) {
        DialogRateUs dialog = new DialogRateUs();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        activity = act;
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // A dialog that the system brings back after the screen turns acts on the new screen.
            activity = getActivity();
            // Resetting here makes every fresh dialog start at the first question, even if a
            // previous one ended at step 3.
            step = 1;
            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            TextView ok_btn = dialog.findViewById(R.id.ok_btn);
            TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
            TextView title_text = dialog.findViewById(R.id.title_text);

            // Trace: OK at step 1 sets step 2 and swaps the texts; OK at step 2 sets step 3, opens
            // the store, saves the flag and dismisses; OK at step 3 opens feedback and dismisses.
            ok_btn.setOnClickListener(v -> {
                if (step == 1) {
                    step++;
                    ok_btn.setText(getString(R.string.rate_button_ok_2));
                    btn_cancel.setText(getString(R.string.rate_button_cancel_2));
                    title_text.setText(getString(R.string.rate_message_2));
                } else if (step == 2) {
                    step++;
                    gotoPlayMarket();
                    SelfSharedPref.putBoolean("save_rate", true);
                    dialog.dismiss();
                } else {
                    BaseUtilities.getInstance().showFeedbackDialog(activity);
                    dialog.dismiss();
                }
            });

            btn_cancel.setOnClickListener(v -> {
                if (step == 1) {
                    // Cancel at step 1 skips step 2: 1 + 2 = 3, so the next OK takes the feedback
                    // branch.
                    step = step + 2;
                    ok_btn.setText(getString(R.string.rate_button_ok_3));
                    btn_cancel.setText(getString(R.string.rate_button_cancel_3));
                    title_text.setText(getString(R.string.rate_message_3));
                } else if (step == 2) {
                    // Declining at step 2 closes the dialog without saving the rate flag.
                    step++;
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        return dialog;
    }

    /**
     * Tries the market: scheme first; when no app handles it, startActivity throws
     * ActivityNotFoundException and the catch opens the web store page for the same package name,
     * with no guard on that second call.
     */
    public void gotoPlayMarket() {
        final String appPackageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

}
