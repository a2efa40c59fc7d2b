package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.lorvevik.vault.clock.app_base.ActivityBase;

/**
 * Explains all-files access (API 30+) and opens its settings page. The result comes back to the
 * host's onActivityResult with request code 100; when only the general settings list can be
 * opened, the host's storage handler polls until access is granted.
 */
public class DialogNewPermissions extends DialogFragment {

    public static Activity activity;
    public Dialog dialog;

    public final String TAG = DialogNewPermissions.class.getCanonicalName();

    public static DialogNewPermissions newInstance(int layout, Activity act) {
        DialogNewPermissions dialog = new DialogNewPermissions();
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
                    // The page of this app's own switch; its result is handled under code 100.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, 100);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    // No per-app page: the general list is opened and the host polls for access.
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        activity.startActivity(intent);
                        if (activity instanceof ActivityBase) {
                            ActivityBase base = (ActivityBase) activity;
                            base.handlerStoragePermission.postDelayed(base.checkStoragePermission, 1000);
                        }
                    } catch (Exception ex) {
                        Log.d(TAG, ex.toString());
                    }
                }
            });

            // Without storage access the vault cannot work, so declining closes the app.
            cancel_btn.setOnClickListener(v -> {
                dialog.dismiss();
                activity.finishAffinity();
            });

            dialog.show();
        }
        return dialog;
    }

}
