/*
 * Shows a coin reward dialog with an ad banner and an animated coin image, and reports the coin
 * count to a Handler when OK is pressed while the device is online. newInstance stores the layout
 * and count in the arguments and the activity and handler in static fields. onCreateDialog reads
 * all four, loads the banner through AdsManager, starts a scale animation on the coin image and
 * shows the count with a leading plus sign.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.AnimUtils;
import com.lorvevik.vault.clock.browser_hidden.NetworkState;

public class DialogWinCoins extends DialogFragment {
    public final String TAG = DialogWinCoins.class.getCanonicalName();
    public Dialog dialog;

    /**
     * These fields are static and shared by every instance; each newInstance call replaces them,
     * so they refer to whichever caller created the latest dialog.
     */
    public static Handler handler;
    public static Activity activity;

    public static DialogWinCoins newInstance(int layout, int coinsNumber, Activity _act, Handler _hand) {
        DialogWinCoins dialogFragment = new DialogWinCoins();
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
            // A missing count defaults to 0, which displays "+0".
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

            AdView bannerView = dialog.findViewById(R.id.bannerView);
            // The banner uses the static activity from newInstance, not getActivity(), for both
            // the AdsManager lookup and the check.
            AdsManager.getInstance(activity).checkBanner(bannerView, activity);

            ImageView coinsImage = dialog.findViewById(R.id.dialog_win_coins_img);
            TextView coinsQuantity = dialog.findViewById(R.id.coinsQuantity);

            // Scale factor 1.2 is passed to the shared AnimUtils instance to animate the coin
            // image.
            AnimUtils.getInstance().scaleAnim(coinsImage, 1.2f);

            // String concatenation shows the sign explicitly; for example, a coinsNumber of 50
            // shows "+50".
            coinsQuantity.setText("+" + coins);

            Button okButton = dialog.findViewById(R.id.ok_btn);

            okButton.setOnClickListener(view -> {
                try {
                    // When offline, the dialog stays open and the network dialog appears, so the
                    // user can press OK again. Any exception in the click is logged as an error.
                    if (NetworkState.connectionAvailable(getActivity())) {
                        dialog.dismiss();
                        Message message = new Message();
                        // The amount travels in arg1 and what stays 0, so a handler shared with
                        // other messages tells this one apart by its arg1 value.
                        message.arg1 = coins;

                        handler.sendMessage(message);
                    } else {
                        NetworkState.showNetworkDialog(getActivity());
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            });

            dialog.show();
        }
        return dialog;
    }
}
