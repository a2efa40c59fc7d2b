/*
 * Shows an error message taken from the arguments, with a banner ad, and closes only after an
 * interstitial callback runs. newInstance stores the layout id and message text in the arguments.
 * onCreateDialog builds the dialog, fills the banner through the host ActivityBase and sets the
 * text. The OK button stays visible until AdsManager runs the dismiss callback.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;

public class DialogError extends DialogFragment {

    public Dialog dialog;
    public static Activity activity;

    public static DialogError newInstance(int layout, String text, Activity a) {

        final DialogError dialogFragment = new DialogError();

        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putString("text", text);

        // Static field: set here and refreshed from the current host in onCreateDialog; it is the
        // activity used for the ads and the banner.
        DialogError.activity = a;

        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // A missing text key gives null, which TextView shows as empty text.
            String text = getArguments().getString("text");

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }
            // The cast on the next line requires the host to be an ActivityBase.
            DialogError.activity = getActivity();
            ((ActivityBase) DialogError.activity).bannerView = dialog.findViewById(R.id.bannerView);
            AdsManager.getInstance(DialogError.activity).checkBanner(((ActivityBase) DialogError.activity).bannerView, DialogError.activity);
            // The layout must contain dialog_text and ok_btn for the lookups here and below to
            // succeed.
            TextView textView = dialog.findViewById(R.id.dialog_text);
            textView.setText(text);
            Button buttonYou = dialog.findViewById(R.id.ok_btn);
            App.getInstance().changeBackground(buttonYou, true);
            buttonYou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal is deferred to the Runnable passed to AdsManager; pressing OK does
                    // not close the dialog directly.
                    AdsManager.getInstance(DialogError.activity).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An exception from dismiss is logged rather than thrown out of
                                // the callback.
                                dialog.dismiss();
                            } catch (Exception e) {
                                Log.d("TAG", e.toString());
                            }
                        }
                    }, "hide_error_dialog", "hide_error_dialog");
                }
            });
            dialog.show();
        }

        // Null when no arguments were supplied.
        return dialog;
    }
}
