/*
 * Shows the outcome of a password action: the title and message from the arguments go into two
 * text views, and both the OK button and the close icon dismiss the dialog. Unlike the other
 * dialogs in this package, it keeps no activity reference and needs nothing from its host.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;

public class DialogSetPassword extends DialogFragment {

    public Dialog dialog;

    public final String TAG = DialogSetPassword.class.getCanonicalName();

    /**
     * status is stored under "title" and password_result under "message"; onCreateDialog reads
     * missing keys back as empty strings.
     */
    public static DialogSetPassword newInstance(int layout, String status, String password_result) {
        DialogSetPassword fragment = new DialogSetPassword();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putString("title", status);
        args.putString("message", password_result);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            String status = getArguments().getString("title", "");
            String password_result = getArguments().getString("message", "");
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
            TextView title = dialog.findViewById(R.id.text_status);
            TextView alert_message = dialog.findViewById(R.id.text_password_result);

            // The texts come straight from the arguments, so a recreated fragment shows the same
            // status and message again.
            title.setText(status);
            alert_message.setText(password_result);


            App.getInstance().changeBackground(ok_btn, true);
            View imgClose = dialog.findViewById(R.id.img_close);
            imgClose.setOnClickListener(view -> dialog.dismiss());
            ok_btn.setOnClickListener(v -> dialog.dismiss());

            // Calls show only when the dialog is not already showing, so the same window is not
            // shown twice.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        return dialog;
    }

}
