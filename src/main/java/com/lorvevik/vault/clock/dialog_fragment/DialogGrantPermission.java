package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;

/**
 * Shown when the vault can no longer be read after setup, which happens when the storage
 * permission was taken back. OK opens the settings page where it is granted again: all-files
 * access on API 30+ (result under code 100), the app's details page below that.
 */
public class DialogGrantPermission extends DialogFragment {

    public static Activity activity;
    public Dialog dialog;

    public final String TAG = DialogGrantPermission.class.getCanonicalName();

    public static DialogGrantPermission newInstance(int layout, Activity act) {
        DialogGrantPermission dialog = new DialogGrantPermission();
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

            TextView ok_btn = dialog.findViewById(R.id.ok_btn);
            TextView cancel_btn = dialog.findViewById(R.id.btn_cancel);
            App.getInstance().changeBackground(ok_btn, true);
            App.getInstance().changeBackground(cancel_btn, true);

            ok_btn.setOnClickListener(v -> {
                dialog.dismiss();
                try {
                    Intent intent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, 100);
                    } else {
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            });

            cancel_btn.setOnClickListener(v -> {
                dialog.dismiss();
                activity.finishAffinity();
            });

            dialog.show();
        }
        return dialog;
    }

}
