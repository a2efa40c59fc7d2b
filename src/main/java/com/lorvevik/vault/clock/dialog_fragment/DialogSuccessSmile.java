/*
 * Shows a result dialog with a title and a message and, when asked, sends the user onward after
 * OK. newInstance packs the layout, title, message and goVault flag into the fragment arguments,
 * and onCreateDialog reads them back, fills the two text views and wires a close icon and an OK
 * button. With goVault set, OK looks up the stored security question and answer. If both are empty
 * it opens Security_Question_Activity in add mode; otherwise it sets up a reminder notification
 * and opens ActivityHome. Either way it then finishes the host activity.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_utils.Notify;
import com.lorvevik.vault.clock.app_utils.RemoteConfig;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.clock.Security_Question_Activity;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.home_vault.ActivityHome;

public class DialogSuccessSmile extends DialogFragment {

    public Dialog dialog;

    /**
     * Nothing is kept in static fields, so all state travels in the arguments bundle, which the
     * fragment framework restores when the fragment is recreated.
     */
    public static DialogSuccessSmile newInstance(int layout, String title, String text, boolean goVault) {
        DialogSuccessSmile dialogFragment = new DialogSuccessSmile();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putString("title", title);
        args.putString("message", text);
        args.putBoolean("goVault", goVault);

        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            final int layout = getArguments().getInt("layout", 0);
            // A missing string defaults to "0" rather than empty, so a dialog built without these
            // arguments shows that text.
            final String message = getArguments().getString("message", "0");
            final String title = getArguments().getString("title", "0");
            final boolean goVault = getArguments().getBoolean("goVault", false);

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            TextView ok_button = dialog.findViewById(R.id.ok_btn);
            TextView tv_password_result = dialog.findViewById(R.id.text_password_result);
            TextView tv_status = dialog.findViewById(R.id.text_status);

            tv_password_result.setText(message);
            tv_status.setText(title);
            App.getInstance().changeBackground(ok_button, true);
            // The close icon only dismisses and never runs the goVault routing that OK triggers.
            dialog.findViewById(R.id.img_close).setOnClickListener(view -> dialog.dismiss());
            ok_button.setOnClickListener(view -> {
                dialog.dismiss();

                // With goVault false, OK only closes the dialog.
                if (goVault) {
                    String getQuestion;
                    String getAnswer;
                    // With the welcome screen off, each value is read from SelfSharedPref only
                    // when its SelectionPasswords entry is empty. Otherwise the entry is used. With
                    // the welcome screen on, the SelectionPasswords entries are used directly.
                    if (!RemoteConfig.showWelcomeScreen()) {
                        String db_question = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_question"));
                        getQuestion = db_question.isEmpty() ? SelfSharedPref.getString("constant_question") : db_question;

                        String db_answer = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_answer"));
                        getAnswer = db_answer.isEmpty() ? SelfSharedPref.getString("constant_answer") : db_answer;
                    } else {
                        getQuestion = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_question"));

                        getAnswer = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_answer"));
                    }


                    // The setup screen opens only when both values are empty; for example, a
                    // stored question with an empty answer leads to the home screen.
                    if (getQuestion.isEmpty() && getAnswer.isEmpty()) {
                        Intent intent = new Intent(getActivity(), Security_Question_Activity.class);
                        intent.putExtra("type", "add");
                        // NEW_TASK is added because the intent is started from the fragment's
                        // click handler rather than through an explicit activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                        // The current activity is finished after the next one starts, so back does
                        // not return to it; requireActivity throws if the fragment is no longer
                        // attached.
                        requireActivity().finish();
                    } else {
                        String setPassControlNotificAlarm = getString(R.string.notifications_reminders);
                        // The reminders string resource is passed with the application context, so
                        // the notification is set up without depending on this dialog's activity.
                        Notify.setUpNotifyByString(App.getInstance().getContext(), setPassControlNotificAlarm);

                        Intent intent1 = new Intent(getActivity(), ActivityHome.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);

                        requireActivity().finish();
                    }
                }
            });

            dialog.show();
        }
        return dialog;
    }
}
