package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;

/**
 * Tells that the chosen feature needs premium. Its OK button opens the premium offer of the host
 * (ActivityBase.goPremium); cancel only closes it.
 */
public class DialogGoPremium extends DialogFragment {

    public static Activity activity;
    public Dialog dialog;

    public final String TAG = DialogGoPremium.class.getCanonicalName();

    public static DialogGoPremium newInstance(int layout, Activity act) {
        DialogGoPremium dialog = new DialogGoPremium();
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
                FirebaseEvents.getInstance().yandexEvent(TAG + "_go_premium");
                dialog.dismiss();
                // The premium offer is a dialog of the host screen, so the host must be an
                // ActivityBase; any other host only closes this dialog.
                if (activity instanceof ActivityBase) {
                    ((ActivityBase) activity).goPremium();
                }
            });

            cancel_btn.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        }
        return dialog;
    }

}
