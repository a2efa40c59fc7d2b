package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;

/**
 * Tips shown once the password and the security question are set. OK closes it and sends message
 * 1 to the handler, which saves the question and goes on to the vault.
 */
public class DialogImportantTips extends DialogFragment {

    /**
     * Static, like the activity: the last newInstance call sets them for every instance.
     */
    public static Handler tips_handler;
    public static Activity activity;
    public Dialog dialog;

    public static DialogImportantTips newInstance(int layout, Handler handler, Activity act) {
        DialogImportantTips dialog = new DialogImportantTips();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        tips_handler = handler;
        activity = act;
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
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
            App.getInstance().changeBackground(ok_btn, true);
            ok_btn.setOnClickListener(v -> {
                dialog.dismiss();
                if (tips_handler != null) {
                    tips_handler.sendEmptyMessage(1);
                }
            });

            dialog.show();
        }
        return dialog;
    }

}
