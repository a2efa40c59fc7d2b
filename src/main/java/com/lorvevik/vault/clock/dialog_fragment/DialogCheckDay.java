/*
 * Shows a seven-slot daily check-in dialog in which the number of days already checked decides
 * which slots are enabled. newInstance puts the layout id and day count into the fragment
 * arguments and stores the caller's activity and handler in static fields shared by all instances.
 * onDestroy clears both fields only when they belong to this fragment's host. The no-thanks button
 * logs an event and hands dismissal to an interstitial callback. The check-in button logs an
 * event, dismisses at once and passes the day count to an ActivityWheel host. The host must also
 * be an ActivityBase, because the banner view is stored on it.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.CustomConstraitLayout;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.lucky_wheel.ActivityWheel;

public class DialogCheckDay extends DialogFragment {

    public Dialog dialog;
    /**
     * Both statics are overwritten by each newInstance call and reset together in onDestroy.
     */
    public static Activity activity;
    public static Handler handler;
    public final String TAG = DialogCheckDay.class.getCanonicalName();

    public int[] coinsArray = {20, 50, 80, 120, 150, 180, 200};

    public static DialogCheckDay newInstance(int layout, int days, Activity a, Handler h) {

        final DialogCheckDay dialogFragment = new DialogCheckDay();

        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("daysQuantity", days);

        DialogCheckDay.activity = a;
        DialogCheckDay.handler = h;

        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // A missing key reads as 0, which enables only the first slot.
            final int days = getArguments().getInt("daysQuantity", 0);

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }
            ((ActivityBase) getActivity()).bannerView = dialog.findViewById(R.id.bannerView);
            // The banner view is stored on the host before AdsManager receives it; the cast needs
            // an ActivityBase host.
            AdsManager.getInstance(getActivity()).checkBanner(((ActivityBase) getActivity()).bannerView, getActivity());

            // All seven ids must be in the layout, since every branch below calls setEnabled on
            // each of them.
            CustomConstraitLayout constrainedDay1 = dialog.findViewById(R.id.constr_day1);
            CustomConstraitLayout constrainedDay2 = dialog.findViewById(R.id.constr_day2);
            CustomConstraitLayout constrainedDay3 = dialog.findViewById(R.id.constr_day3);
            CustomConstraitLayout constrainedDay4 = dialog.findViewById(R.id.constr_day4);
            CustomConstraitLayout constrainedDay5 = dialog.findViewById(R.id.constr_day5);
            CustomConstraitLayout constrainedDay6 = dialog.findViewById(R.id.constr_day6);
            CustomConstraitLayout constrainedDay7 = dialog.findViewById(R.id.constr_day7);

            // For 0 to 6 the first days + 1 slots are enabled and the rest disabled, e.g. days = 2
            // enables slots 1 to 3 and disables 4 to 7; days = 7 disables all seven; any other
            // value leaves the enabled states from the layout.
            switch (days) {
                case 0:
                    constrainedDay1.setEnabled(true);
                    constrainedDay2.setEnabled(false);
                    constrainedDay3.setEnabled(false);
                    constrainedDay4.setEnabled(false);
                    constrainedDay5.setEnabled(false);
                    constrainedDay6.setEnabled(false);
                    constrainedDay7.setEnabled(false);
                    break;
                case 1:
                    constrainedDay1.setEnabled(true);
                    constrainedDay2.setEnabled(true);
                    constrainedDay3.setEnabled(false);
                    constrainedDay4.setEnabled(false);
                    constrainedDay5.setEnabled(false);
                    constrainedDay6.setEnabled(false);
                    constrainedDay7.setEnabled(false);
                    break;
                case 2:
                    constrainedDay1.setEnabled(true);
                    constrainedDay2.setEnabled(true);
                    constrainedDay3.setEnabled(true);
                    constrainedDay4.setEnabled(false);
                    constrainedDay5.setEnabled(false);
                    constrainedDay6.setEnabled(false);
                    constrainedDay7.setEnabled(false);
                    break;
                case 3:
                    constrainedDay1.setEnabled(true);
                    constrainedDay2.setEnabled(true);
                    constrainedDay3.setEnabled(true);
                    constrainedDay4.setEnabled(true);
                    constrainedDay5.setEnabled(false);
                    constrainedDay6.setEnabled(false);
                    constrainedDay7.setEnabled(false);
                    break;
                case 4:
                    constrainedDay1.setEnabled(true);
                    constrainedDay2.setEnabled(true);
                    constrainedDay3.setEnabled(true);
                    constrainedDay4.setEnabled(true);
                    constrainedDay5.setEnabled(true);
                    constrainedDay6.setEnabled(false);
                    constrainedDay7.setEnabled(false);
                    break;
                case 5:
                    constrainedDay1.setEnabled(true);
                    constrainedDay2.setEnabled(true);
                    constrainedDay3.setEnabled(true);
                    constrainedDay4.setEnabled(true);
                    constrainedDay5.setEnabled(true);
                    constrainedDay6.setEnabled(true);
                    constrainedDay7.setEnabled(false);
                    break;
                case 6:
                    constrainedDay1.setEnabled(true);
                    constrainedDay2.setEnabled(true);
                    constrainedDay3.setEnabled(true);
                    constrainedDay4.setEnabled(true);
                    constrainedDay5.setEnabled(true);
                    constrainedDay6.setEnabled(true);
                    constrainedDay7.setEnabled(true);
                    break;
                case 7:
                    constrainedDay1.setEnabled(false);
                    constrainedDay2.setEnabled(false);
                    constrainedDay3.setEnabled(false);
                    constrainedDay4.setEnabled(false);
                    constrainedDay5.setEnabled(false);
                    constrainedDay6.setEnabled(false);
                    constrainedDay7.setEnabled(false);
                    break;
            }

            View b1 = dialog.findViewById(R.id.no_thanks);
            b1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The event name is the canonical class name plus a suffix, one suffix per
                    // button.
                    FirebaseEvents.getInstance().yandexEvent(TAG + "_no_thanks");
                    // Dismissal is not done here but in the Runnable handed to AdsManager, so the
                    // dialog stays up until that callback runs.
                    AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            // An exception from dismiss is logged instead of propagating out of
                            // the callback.
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }
                    }, "hide_check_days_dialog", "hide_check_days_dialog");

                }
            });

            Button b2 = dialog.findViewById(R.id.checkin_btn);
            b2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        FirebaseEvents.getInstance().yandexEvent(TAG + "_checkin_btn");
                        // Read before dismissing, so the host is captured while the fragment is
                        // still attached.
                        final Activity host = getActivity();
                        dialog.dismiss();
                        // Only an ActivityWheel host learns which day was checked; with any other
                        // host the button just closes the dialog.
                        if (host instanceof ActivityWheel) {
                            ((ActivityWheel) host).dayChecked(days);
                        }
                    } catch (Exception e) {
                        // Exceptions from the event call, dismissal or dayChecked are logged and
                        // the click ends there.
                        Log.d(TAG, e.toString());
                    }
                }
            });

            dialog.show();
        }

        // Null when there were no arguments, as the dialog field is then never assigned.
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both statics are cleared only when the stored activity is this fragment's host, so
        // values set by a newer newInstance call for another activity stay.
        if (DialogCheckDay.activity == getActivity()) {
            DialogCheckDay.activity = null;
            DialogCheckDay.handler = null;
        }
    }
}
