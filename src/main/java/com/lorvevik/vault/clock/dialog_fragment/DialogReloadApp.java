/*
 * Shows a dialog whose only button ends the app, with a banner ad above it. The factory stores the
 * layout id, and onCreateDialog refreshes the static activity from the fragment's current host.
 * The host must extend ActivityBase, because the dialog stores its banner view on that activity's
 * bannerView field.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;

public class DialogReloadApp extends DialogFragment {

    public static Activity activity;
    public Dialog dialog;

    public static DialogReloadApp newInstance(int layout, Activity act) {
        DialogReloadApp dialog = new DialogReloadApp();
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

            Button ok_btn = dialog.findViewById(R.id.ok_btn);
            App.getInstance().changeBackground(ok_btn, true);
            ((ActivityBase) activity).bannerView = dialog.findViewById(R.id.bannerView);
            // The banner view from this layout was just stored on the host's bannerView field and
            // is now handed with the activity to the ad manager; a host that is not an
            // ActivityBase would throw ClassCastException at the cast.
            AdsManager.getInstance(activity).checkBanner(((ActivityBase) activity).bannerView, activity);

            // Dismisses first, then finishAffinity closes this activity and those below it in the
            // task, and System.exit(0) ends the process, so the next launch starts from scratch.
            ok_btn.setOnClickListener(v -> {
                dialog.dismiss();
                activity.finishAffinity();
                System.exit(0);
            });

            dialog.show();
        }
        return dialog;
    }

}
