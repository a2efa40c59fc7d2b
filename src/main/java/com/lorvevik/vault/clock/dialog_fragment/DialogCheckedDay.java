/*
 * Shows how many coins a checked day earned and, on OK, pays them out through the stored Handler
 * after an interstitial. newInstance keeps the layout id and coin count in the arguments, and the
 * caller's activity and handler in static fields. The click path uses those static fields instead
 * of the fragment's host. When the network check fails, the network dialog is shown and this
 * dialog stays open.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.browser_hidden.NetworkState;

public class DialogCheckedDay extends DialogFragment {

    public Dialog dialog;
    public static Activity activity;
    public static Handler handler;
    public final String TAG = DialogCheckedDay.class.getCanonicalName();
    public static DialogCheckedDay newInstance(int layout, int coins, Activity a, Handler h) {
        final DialogCheckedDay dialogFragment = new DialogCheckedDay();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("coinsQuantity", coins);
        DialogCheckedDay.activity = a;
        DialogCheckedDay.handler = h;
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // Defaults to 0 when missing, which then shows +0 and sends 0.
            final int coinsQuantity = getArguments().getInt("coinsQuantity", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            TextView textView = dialog.findViewById(R.id.coins_tv);
            // Prefixes a plus sign, e.g. 50 coins shows as +50.
            textView.setText("+" + coinsQuantity);
            Button but = dialog.findViewById(R.id.ok_btn);

            but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Uses the static activity, so newInstance must have set it before OK is
                        // pressed.
                        if (NetworkState.connectionAvailable(DialogCheckedDay.activity)) {
                            AdsManager.getInstance(DialogCheckedDay.activity).showInterstitial(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // The coin count travels in arg1, and the message is sent only
                                    // after the dialog is dismissed, inside the interstitial
                                    // callback.
                                    Message message = new Message();
                                    message.arg1 = coinsQuantity;
                                    handler.sendMessage(message);
                                }
                            }, "check_day_dialog", "check_day_dialog");
                        } else {
                            NetworkState.showNetworkDialog(DialogCheckedDay.activity);
                        }
                    } catch (Exception e) {
                        // Exceptions thrown while handling the click itself are logged.
                        Log.d(TAG, e.toString());
                    }
                }
            });
            dialog.show();
        }

        return dialog;
    }
}
