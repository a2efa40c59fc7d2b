/*
 * Shows a premium congratulations dialog whose content comes from a layout resource id, and whose
 * OK button closes it and opens ActivityHome. newInstance puts the layout id into the fragment
 * arguments and stores the caller's activity in a static field shared by every instance.
 * onCreateDialog builds, styles and shows the dialog from those arguments. onDestroy clears the
 * static field only when it still holds this fragment's host.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.home_vault.ActivityHome;

public class CongratulationsPremiumDialog extends DialogFragment {

    public Dialog dialog;
    /**
     * Shared by all instances: each newInstance call overwrites it, and it is read when OK is
     * pressed.
     */
    public static Activity activity;

    public static CongratulationsPremiumDialog newInstance(int layout, Activity a) {

        final CongratulationsPremiumDialog dialogFragment = new CongratulationsPremiumDialog();

        Bundle args = new Bundle();
        // Kept in the arguments bundle so a recreated fragment can rebuild the same layout; the
        // static activity is not part of the bundle.
        args.putInt("layout", layout);

        CongratulationsPremiumDialog.activity = a;

        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments nothing is built, and the dialog field is returned as it stands.
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);

            dialog = new Dialog(getActivity());
            // Must run before setContentView, as Android rejects window features requested after
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            // The layout must contain ok_btn, or the listener setup below fails on a null view.
            Button buttonYou = dialog.findViewById(R.id.ok_btn);
            App.getInstance().changeBackground(buttonYou, true);
            buttonYou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first. Then ActivityHome is started from the
                    // statically held activity (or the host activity when none is held), and the
                    // swipe transition is applied to that same activity.
                    dialog.dismiss();

                    Activity target = activity != null ? activity : getActivity();
                    startActivity(new Intent(target, ActivityHome.class));
                    BaseUtilities.getInstance().swipeBetweenActivities(target);
                }
            });

            dialog.show();
        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        // Comparing with the host keeps the field intact when a later newInstance call has pointed
        // it at another activity.
        if (activity == getActivity()) {
            activity = null;
        }
        super.onDestroy();
    }
}
