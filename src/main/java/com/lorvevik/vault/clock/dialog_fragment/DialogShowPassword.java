/*
 * Shows a transparent, title-less, full-width dialog with one or two password strings and tells a
 * caller-supplied Handler when it closes. newInstance packs the layout id and both strings into
 * the fragment arguments and stores the handler in a static field. onCreateDialog reads the
 * arguments back, fills the two text views and wires the close icon and the OK button. Either
 * control dismisses the dialog and then sends message 1 to that handler. An empty second string
 * hides the second field instead of showing it blank.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;

public class DialogShowPassword extends DialogFragment {

    /**
     * Static, so every newInstance call replaces it; the buttons of any open instance message
     * whichever handler was stored last, and it is not kept in the arguments Bundle.
     */
    public static Handler show_pw_handler;
    public Dialog dialog;

    /**
     * The layout must contain ok_btn, img_close, et_file_name and et_file_name2, because
     * onCreateDialog looks them up and uses them without null checks.
     */
    public static DialogShowPassword newInstance(int layout, String password_1, String password_2, Handler handler) {
        DialogShowPassword transparentImageDialog = new DialogShowPassword();
        Bundle bundle = new Bundle();
        bundle.putInt("layout", layout);
        bundle.putString("password_1", password_1);
        bundle.putString("password_2", password_2);
        show_pw_handler = handler;
        transparentImageDialog.setArguments(bundle);
        return transparentImageDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments nothing is built and the dialog field is returned as it stands, which
        // is null on a fresh instance.
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            String password1 = getArguments().getString("password_1", "");
            // Missing strings default to "", and for the second password that means its view is
            // hidden.
            String password2 = getArguments().getString("password_2", "");
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                // A transparent window background lets the layout draw its own shape; the window
                // fills the width and wraps its height.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }
            TextView ok_btn = dialog.findViewById(R.id.ok_btn);
            App.getInstance().changeBackground(ok_btn,true);
            ImageView img_close = dialog.findViewById(R.id.img_close);
            TextView password_2 = dialog.findViewById(R.id.et_file_name2);
            TextView password_1 = dialog.findViewById(R.id.et_file_name);
            password_1.setText(password1);
            // Example: newInstance(layout, "1234", "", h) shows only "1234" with the second view
            // GONE; passing "5678" as the second string shows both.
            if (password2.equals("")){
                password_2.setVisibility(View.GONE);
            } else {
                password_2.setText(password2);
            }
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Sent after dismiss; message 1 is sent the same way from both buttons, so the
                    // receiver cannot tell which one was tapped.
                    show_pw_handler.sendEmptyMessage(1);
                }
            });
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    show_pw_handler.sendEmptyMessage(1);
                }
            });
            dialog.show();
        }
        return dialog;
    }
}
