package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;

/**
 * Tells the user that today's spins are used up. OK closes it.
 */
public class DialogNoSpins extends DialogFragment {

    public Dialog dialog;
    /**
     * Static, so the latest newInstance call sets it for every instance.
     */
    public static Activity activity;

    public static DialogNoSpins newInstance(int layout, Activity a) {
        final DialogNoSpins dialogFragment = new DialogNoSpins();

        Bundle args = new Bundle();
        args.putInt("layout", layout);
        DialogNoSpins.activity = a;

        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            Button okButton = dialog.findViewById(R.id.ok_btn);
            okButton.setOnClickListener(view -> dialog.dismiss());

            dialog.show();
        }
        return dialog;
    }
}
