/*
 * Shows a surprise prize dialog that the user can open by watching a rewarded ad. onCreateDialog
 * replaces the static activity with the fragment's own host, stores the dialog's banner view in
 * that activity's bannerView field and loads it. It then animates the prize and its rays and wires
 * two buttons. The open button runs AdsManager.showRewarded, whose callback asks ActivityWheel to
 * show the opened-prize dialog and closes this one, while the other button only closes it.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.AnimUtils;
import com.lorvevik.vault.clock.lucky_wheel.ActivityWheel;

public class DialogWinSurprise extends DialogFragment {
    public Dialog dialog;

    public static Activity activity;

    /**
     * The activity saved here lasts only until onCreateDialog, which replaces it with
     * getActivity().
     */
    public static DialogWinSurprise newInstance(int layout, int coinsNumber, Activity _act) {
        DialogWinSurprise dialogFragment = new DialogWinSurprise();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("coinsQuantity", coinsNumber);
        activity = _act;

        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            final int layout = getArguments().getInt("layout", 0);

            dialog = new Dialog(getActivity());
            // After this reassignment the casts below use the current host, which must extend
            // ActivityBase and, once the ad callback runs, ActivityWheel; any other host throws
            // ClassCastException.
            activity = getActivity();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            ((ActivityBase) activity).bannerView = dialog.findViewById(R.id.bannerView);
            AdsManager.getInstance(activity).checkBanner(((ActivityBase) activity).bannerView, activity);

            ImageView rays = dialog.findViewById(R.id.dialog_win_superprize_rays_img);
            ImageView superPrize = dialog.findViewById(R.id.dialog_win_superprize_img);

            AnimUtils.getInstance().scaleAnim(superPrize, 0.8f);
            AnimUtils.getInstance().rotationAnim(rays, 0.8f, 10000L);

            Button openButton = dialog.findViewById(R.id.open_btn);

            // Both callback steps run only if AdsManager invokes the Runnable; the opened dialog
            // is requested before this one is dismissed.
            openButton.setOnClickListener(view -> AdsManager.getInstance(activity).showRewarded(new Runnable() {
                @Override
                public void run() {
                    ((ActivityWheel) activity).showWinSurprizeOpenDialog(false, false);
                    dialog.dismiss();
                }
            }, false));

            View noThanks = dialog.findViewById(R.id.no_thanks);

            // No thanks closes the dialog without showing an ad or opening the prize.
            noThanks.setOnClickListener(view -> dialog.dismiss());

            dialog.show();
        }
        return dialog;
    }
}
