/*
 * Shows a one-button message dialog built from a given layout and, when the button is pressed,
 * notifies a Handler supplied by the caller. newInstance puts the layout and text into the
 * fragment arguments and keeps the handler and activity in static fields. onCreateDialog reads the
 * arguments back to build and show the Dialog.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;

public class DialogSucced extends DialogFragment {
    public Dialog dialog;

    /**
     * These fields are static, so each newInstance call replaces the handler for every instance of
     * this dialog, including one that is already showing.
     */
    public static Handler mHandler;
    public static Activity activity;

    public static DialogSucced newInstance(int layout, String text, Handler handler, Activity _act) {
        DialogSucced dialogFragment = new DialogSucced();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putString("text", text);
        activity = _act;

        mHandler = handler;

        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The layout must contain the ok_btn and dialog_text views, because both are used
            // without null checks.
            final int layout = getArguments().getInt("layout", 0);
            String text = getArguments().getString("text", "");

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            Button sendBtn = dialog.findViewById(R.id.ok_btn);
            TextView dialogText = dialog.findViewById(R.id.dialog_text);
            dialogText.setText(text);
            App.getInstance().changeBackground(sendBtn, true);

            // The press dismisses first and then sends a message whose what is 1; with no handler,
            // OK only closes the dialog.
            sendBtn.setOnClickListener(view -> {
                dialog.dismiss();

                if (mHandler != null) {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            });

            dialog.show();
        }
        // When no arguments were set, nothing is built and the field is returned as it stands.
        return dialog;
    }
}
