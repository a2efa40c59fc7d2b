/*
 * Explains why SD card access is needed and, on OK, opens the system folder picker through
 * ACTION_OPEN_DOCUMENT_TREE with request code 42. The result goes to the host activity's
 * onActivityResult, not to this fragment. An error argument equal to 1 also shows an extra error
 * line, and cancel only dismisses.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;

public class DialogSDCardPermission extends DialogFragment {

    public static Activity activity;
    public Dialog dialog;

    public final String TAG = DialogSDCardPermission.class.getCanonicalName();

    /**
     * error is a flag: 1 shows the error text; any other value hides it, including 0, which is
     * also what a missing key reads as.
     */
    public static DialogSDCardPermission newInstance(int layout, int error, Activity act) {
        DialogSDCardPermission dialog = new DialogSDCardPermission();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("error", error);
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
            int error = getArguments().getInt("error", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            TextView error_sdcard_text = dialog.findViewById(R.id.text_error_sdcard);
            // Only the exact value 1 makes the error line visible; every other value takes the
            // GONE branch.
            if (error == 1) {
                error_sdcard_text.setVisibility(View.VISIBLE);
            } else {
                error_sdcard_text.setVisibility(View.GONE);
            }

            TextView ok_btn = dialog.findViewById(R.id.ok_btn);
            TextView cancel_btn = dialog.findViewById(R.id.btn_cancel);

            App.getInstance().changeBackground(ok_btn, true);
            App.getInstance().changeBackground(cancel_btn, true);

            ok_btn.setOnClickListener(v -> {
                try {
                    dialog.dismiss();
                    // Requests write permission on the tree the user picks, so the returned URI
                    // can be used for writing as well as reading.
                    Intent permissionIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    permissionIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    permissionIntent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                    // The host must match request code 42 in its onActivityResult. An exception
                    // here, such as no app handling the picker, is only logged, and the dialog is
                    // already gone by then.
                    activity.startActivityForResult(permissionIntent, 42);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            });

            // Cancel only closes the dialog, so no picker starts and the host gets no result.
            cancel_btn.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        }
        return dialog;
    }

}
