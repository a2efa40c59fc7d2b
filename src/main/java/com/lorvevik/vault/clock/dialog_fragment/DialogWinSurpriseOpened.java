/*
 * Shows the opened surprise prize with its coin count, using the same rays and prize animations as
 * the unopened dialog, and closes on OK. newInstance stores the layout and count in the fragment
 * arguments and the activity and handler in static fields, and onCreateDialog builds the dialog
 * from the arguments.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.util.Log;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_utils.AnimUtils;

public class DialogWinSurpriseOpened extends DialogFragment {
    public String TAG = DialogWinSurpriseOpened.class.getCanonicalName();

    public Dialog dialog;

    /**
     * Static and shared by every instance; each newInstance call replaces both values.
     */
    public static Handler handler;
    public static Activity activity;

    public static DialogWinSurpriseOpened newInstance(int layout, int coinsNumber, Activity _act, Handler _hand) {
        DialogWinSurpriseOpened dialogFragment = new DialogWinSurpriseOpened();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("coinsQuantity", coinsNumber);
        activity = _act;
        handler = _hand;

        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            final int layout = getArguments().getInt("layout", 0);
            // A missing count shows "+0"; for example, a count of 100 shows "+100".
            int coins = getArguments().getInt("coinsQuantity", 0);

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            TextView coinsQuantity = dialog.findViewById(R.id.coinsQuantity);

            coinsQuantity.setText("+" + coins);

            ImageView rays = dialog.findViewById(R.id.dialog_win_superprize_rays_img);
            ImageView superPrize = dialog.findViewById(R.id.dialog_win_superprize_img);

            // Same factors as DialogWinSurprise, so the prize looks the same before and after
            // opening.
            AnimUtils.getInstance().scaleAnim(superPrize, 0.8f);
            AnimUtils.getInstance().rotationAnim(rays, 0.8f, 10000L);

            Button okButton = dialog.findViewById(R.id.ok_btn);

            // OK only dismisses, and this dialog reports no coins. A failure while dismissing is
            // logged at debug level through ExoPlayer's Log class instead of being thrown.
            okButton.setOnClickListener(view -> {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            });

            dialog.show();
        }
        return dialog;
    }
}
