/*
 * A clock screen that doubles as a code pad. A tap on the center point puts the hour and minute
 * hands into drag mode. Dragging them writes two digits each into hourText and minText. A second
 * tap joins them into a four-character code, for example "07"+"30" = "0730", and checks it against
 * passwords held in two stores, SelectionPasswords and SelfSharedPref. Boolean extras on the host
 * activity's intent choose a mode (set up a second password, change a password, reset after
 * verification), and the fields move, password, confirmPassword and changePassword carry the
 * progress of that mode between taps. A matching code goes through goToVault to the
 * security-question setup or to ActivityHome. Under fingerprint mode, a long press on the center
 * point starts biometric authentication instead.
 */
package com.lorvevik.vault.clock.clock.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.an.biometric.BiometricCallback;
import com.an.biometric.BiometricManager;
import com.selteria.clock.Clock;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.Notify;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.camera_intruder.Camera;
import com.lorvevik.vault.clock.clock.Security_Question_Activity;
import com.lorvevik.vault.clock.clock.activities.ClockActivity;
import com.lorvevik.vault.clock.clock.customclock.ClockCenterPoint;
import com.lorvevik.vault.clock.clock.customclock.ClocksHands;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.dialog_fragment.DialogGoPremium;
import com.lorvevik.vault.clock.dialog_fragment.DialogSuccessSmile;
import com.lorvevik.vault.clock.events.EventBusEvents$SettingsChanged;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.premium.CurrPurchase;

import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements BiometricCallback so that the BiometricManager built in the long-press handler
 * reports its results back to this fragment. All fields are public and are shared between the
 * click handler, the touch listeners and the lifecycle methods.
 */
public class ClockFragment extends Fragment implements BiometricCallback {
    public View view;
    public ConstraintLayout main_constr, analog_clock_constr;
    public TextView mTextAlarm, txt_analog_switcher, txt_theme_switcher;
    public ClocksHands minuteHand, secondHand, hourHand;
    public TextView hourText, dotstext, minText;
    public ClockCenterPoint clockCenterPoint;
    public SwitchCompat analog_switcher, clock_theme_switcher;
    public LinearLayout linear_digital_alarm;
    /**
     * True while the hands are in drag mode. The hand touch listeners ignore drags while it is
     * false, and the center click handler uses it to tell a first tap (start entry) from a second
     * tap (submit the code).
     */
    public boolean move = false;
    /**
     * The code the next entry is checked against. An empty value means no password is defined yet,
     * so the next submitted code becomes a new password candidate instead of being checked.
     */
    public String password = "";
    public Clock analog_clock;
    public Calendar mCalendar;
    /**
     * Set once a new candidate has been typed. The next entry that equals password is then saved
     * instead of being used to unlock.
     */
    public boolean confirmPassword = false;
    /**
     * Time in milliseconds of the last intruder photo. Starting at 0 lets the first qualifying
     * failure take a picture.
     */
    public long previousEvent = 0;
    public Drawable minhand, hrHand, secHand;
    /**
     * Written on every hour-hand touch event. The minute-hand listener uses its own locals of the
     * same names instead.
     */
    public float touchX, touchY, pivx, pivy;
    /**
     * True while the user must first re-enter the current password before choosing a new one.
     */
    public boolean changePassword = false;
    /**
     * hr and min hold the digits read at the moment of submission. startIntent reads these fields,
     * not only its argument.
     */
    public String hr = "";
    public String min = "";
    public BiometricManager mBiometricManager;

    /**
     * findViews must run before checkTheme, because checkTheme colors the views it looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_clock, container, false);
        findViews();
        checkTheme();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // createClock starts the hands on the live time. mCalendar is read only once here, so
        // mTextAlarm shows the time at view creation and is not refreshed by this code.
        createClock();
        mCalendar = Calendar.getInstance();
        updateTextAnalogTime();

        // The primary password comes from SelectionPasswords. SelfSharedPref is used when that
        // value is empty or the lookup throws.
        try {
            password = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_password"));
            if (password.isEmpty()) {

                password = SelfSharedPref.getString("constant_password");
            }
        } catch (Exception e) {
            password = SelfSharedPref.getString("constant_password");
        }

        // Only the first intent extra that is true takes effect. Each branch ends with
        // autoCenterClick, which taps the center after 500 ms so the hands are already in drag
        // mode when the screen appears.
        if (requireActivity().getIntent().getBooleanExtra("constant_setup_second_password", false)) {
            ((ClockActivity) requireActivity()).show_Set_Password_Dialog();
            // The expected code becomes the stored second password. If none is stored yet, the
            // value is empty, and the first entry takes the new-password path in the click
            // handler.
            password = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw"));
            autoCenterClick();

        } else if (requireActivity().getIntent().getBooleanExtra("change_password", false)) {
            password = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_password"));
            // The user first confirms the current password. changePassword routes a matching entry
            // to the set-password dialog instead of unlocking.
            set_Password_Success(getString(R.string.confirm), getString(R.string.please_enter_your_current_password), false);
            changePassword = true;
            autoCenterClick();

        } else if (requireActivity().getIntent().getBooleanExtra("verification_code", false)) {
            // Clears the primary password in both stores. With password empty, the next entry is
            // treated as a new password.
            SelectionPasswords.getInstance().AddPrefs("constant_password", "");
            SelfSharedPref.putString("constant_password", "");
            password = "";
            ((ClockActivity) requireActivity()).show_Set_Password_Dialog();
            autoCenterClick();

        } else if (requireActivity().getIntent().getBooleanExtra("change_second_password", false)) {
            // When no second password is stored, the primary password from SelfSharedPref is the
            // one to confirm.
            if (SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw")).isEmpty()) {

                password = SelfSharedPref.getString("constant_password");
            } else {
                password = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw"));
            }
            set_Password_Success(getString(R.string.confirm), getString(R.string.please_enter_your_current_password), false);
            changePassword = true;
            autoCenterClick();
        }

        // The initial layout follows the switch's current state. The listener below keeps the two
        // panels in step afterwards.
        if (analog_switcher.isChecked()) {
            linear_digital_alarm.setVisibility(View.GONE);
            analog_clock_constr.setVisibility(View.VISIBLE);
        } else {
            linear_digital_alarm.setVisibility(View.VISIBLE);
            analog_clock_constr.setVisibility(View.GONE);
        }

        analog_switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    linear_digital_alarm.setVisibility(View.GONE);
                    analog_clock_constr.setVisibility(View.VISIBLE);
                } else {
                    linear_digital_alarm.setVisibility(View.VISIBLE);
                    analog_clock_constr.setVisibility(View.GONE);
                }

            }
        });

        // Persists the theme choice and broadcasts SettingsChanged. The colors of this view are
        // set only by checkTheme in onCreateView, and this listener does not call it.
        clock_theme_switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SelfSharedPref.putBoolean("constant_clock_theme", true);
                } else {
                    SelfSharedPref.putBoolean("constant_clock_theme", false);
                }
                EventBus.getDefault().post(new EventBusEvents$SettingsChanged());
            }
        });

        // Applies only when the saved pin type is FINGER_UNLOCK. On ACTION_DOWN it records the
        // time in whole seconds, marks the view's tag true, and schedules a check 2500 ms later.
        // Returning false lets the normal click still fire on release.
        clockCenterPoint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (SelfSharedPref.getInt("constant_pin_type", 0) == SelfSharedPref.FINGER_UNLOCK) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        long timestart = (Calendar.getInstance().getTimeInMillis() / 1000);
                        // Long press on the center point starts fingerprint authentication
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Seconds are truncated, so the 2.5 s delay gives a difference of
                                // 2 or 3. For example, a press at 10.9 s gives timestart 10, and
                                // the check at 13.4 s gives timeend 13, a difference of 3, which
                                // passes.
                                long timeend = (Calendar.getInstance().getTimeInMillis() / 1000);
                                if (view.isPressed() && (boolean) view.getTag() && timeend - timestart >= 2) {
                                    view.setTag(false);

                                    try {
                                        // Any exception while building or starting the prompt is
                                        // reported as fingerprint not available, and only logged
                                        // otherwise.
                                        mBiometricManager = new BiometricManager.BiometricBuilder(requireContext())
                                                .setTitle(getString(R.string.biometric_title))
                                                .setSubtitle(getString(R.string.biometric_subtitle))
                                                .setDescription(getString(R.string.biometric_description))
                                                .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                                                .build();

                                        mBiometricManager.authenticate(ClockFragment.this);

                                    } catch (Exception e) {

                                        Toast.makeText(requireContext(), getString(R.string.biometric_error_fingerprint_not_available), Toast.LENGTH_LONG).show();
                                        Log.d("TAG", e.toString());
                                    }


                                }
                            }
                        }, 2500);
                        view.setTag(true);
                    }
                }
                return false;
            }
        });

        // Paging is switched off on every tap so a drag of a hand cannot swipe the pager. The
        // first tap enters drag mode; a later tap submits the code.
        clockCenterPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ClockActivity) getActivity()).viewPager.setPagingEnabled(false);

                if (!move) {
                    move = true;
                    moveHands();

                } else {
                    // The code is the hour text followed by the minute text, always two digits
                    // each, as set by moveHands and the touch listeners.
                    hr = (String) hourText.getText();
                    min = (String) minText.getText();
                    // No password defined yet: the candidate is rejected if it equals the stored
                    // primary password, the stored second password, or the reserved
                    // change_password_numbers string. A rejection returns early and leaves the
                    // hands in drag mode.
                    if (password.isEmpty()) {
                        if (SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_password")).equals(hr + min) || SelfSharedPref.getString("constant_password").equals(hr + min)) {
                            ((ActivityBase) requireActivity()).showErrorDialog(getString(R.string.use_other_password));
                            return;

                        } else if (SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw")).equals(hr + min) || SelfSharedPref.getString("constant_second_passw").equals(hr + min)) {
                            ((ActivityBase) requireActivity()).showErrorDialog(getString(R.string.use_other_password));
                            return;

                        } else if (SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw")).equals(hr + min) || SelfSharedPref.getString("constant_second_passw").equals(hr + min)) {
                            ((ActivityBase) requireActivity()).showErrorDialog(getString(R.string.use_other_password));
                            return;

                        } else if ((hr + min).equals(getString(R.string.change_password_numbers))) {
                            ((ActivityBase) requireActivity()).showErrorDialog(getString(R.string.use_other_password));
                            return;
                        }

                        // Keeps the candidate, resets the hands to 12:00 while staying in drag
                        // mode, and asks for the same code again. The next equal entry reaches the
                        // confirmPassword branch.
                        password = hr + min;
                        move = true;
                        moveHands();
                        confirmPassword = true;
                        changePassword = false;
                        ((ClockActivity) requireActivity()).show_Confirm_Password_Dialog();


                    } else if ((hr + min).equals(getString(R.string.change_password_numbers))) {
                        startActivity(new Intent(requireContext(), Security_Question_Activity.class).putExtra("type", "forgot_pass"));

                    } else if (!password.equals(hr + min) && !SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw")).equals(hr + min) && !SelfSharedPref.getString("constant_second_passw").equals(hr + min)) {
                        startIntent(hr + min);

                    } else {

                        // Reached only when the entry equals password or a stored second password.
                        if (changePassword) {
                            // The current password was confirmed. Clearing password makes the next
                            // entry define the new one.
                            if (requireActivity().getIntent().getBooleanExtra("change_password", false) && password.equals(hr + min)) {
                                password = "";
                                ((ClockActivity) requireActivity()).show_Set_Password_Dialog();

                            } else if (requireActivity().getIntent().getBooleanExtra("change_second_password", false) && SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw")).equals(hr + min)) {
                                password = "";
                                ((ClockActivity) requireActivity()).show_Set_Password_Dialog();

                            } else {
                                ((ActivityBase) requireActivity()).showErrorDialog(getString(R.string.password_not_much_previous));
                                return;
                            }

                        } else {
                            // In confirm mode this entry equals the candidate. The intent extra
                            // decides which slot it is written to, always in both stores.
                            // CURRENT_ACCOUNT is 0 for the primary account and 1 for the second.
                            if (confirmPassword) {
                                if (requireActivity().getIntent().getBooleanExtra("change_password", false)) {
                                    SelfSharedPref.CURRENT_ACCOUNT = 0;
                                    // min.toString() is min itself, so the stored value is the
                                    // same four characters as hr + min.
                                    SelectionPasswords.getInstance().AddPrefs("constant_password", hr + min.toString());
                                    SelfSharedPref.putString("constant_password", hr + min);

                                    set_Password_Success(getString(R.string.success), getString(R.string.password_has_been_set_successfully, hr + min), true);

                                } else if (requireActivity().getIntent().getBooleanExtra("change_second_password", false) && (hr + min).equals(password)) {
                                    // constant_second_account = 1 is the flag startIntent requires
                                    // before it accepts the second password.
                                    SelfSharedPref.putInt("constant_second_account", 1);
                                    SelfSharedPref.CURRENT_ACCOUNT = 1;
                                    SelfSharedPref.putString("constant_second_passw", hr + min);
                                    SelectionPasswords.getInstance().AddPrefs("constant_second_passw", hr + min.toString());

                                    set_Password_Success(getString(R.string.success), getString(R.string.password_has_been_set_successfully, hr + min), true);

                                } else if (requireActivity().getIntent().getBooleanExtra("constant_setup_second_password", false)) {
                                    SelfSharedPref.putInt("constant_second_account", 1);
                                    SelfSharedPref.CURRENT_ACCOUNT = 1;
                                    SelfSharedPref.putString("constant_second_passw", hr + min);
                                    SelectionPasswords.getInstance().AddPrefs("constant_second_passw", hr + min.toString());
                                    set_Password_Success(getString(R.string.success), getString(R.string.password_has_been_set_successfully, hr + min), true);

                                } else if (requireActivity().getIntent().getBooleanExtra("verification_code", false)) {
                                    SelfSharedPref.CURRENT_ACCOUNT = 0;
                                    SelfSharedPref.putString("constant_password", hr + min);
                                    SelectionPasswords.getInstance().AddPrefs("constant_password", hr + min.toString());
                                    set_Password_Success(getString(R.string.success), getString(R.string.password_has_been_set_successfully, hr + min), true);

                                } else {
                                    // Without any mode extra, a new password is saved only while
                                    // SelectionPasswords holds no primary password. Otherwise the
                                    // error is shown.
                                    if (!SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_password")).isEmpty()) {
                                        ((ActivityBase) requireActivity()).showErrorDialog(getString(R.string.password_not_much_previous));
                                        return;

                                    } else {
                                        SelfSharedPref.CURRENT_ACCOUNT = 0;
                                        SelfSharedPref.putString("constant_password", hr + min);
                                        SelectionPasswords.getInstance().AddPrefs("constant_password", hr + min.toString());
                                        set_Password_Success(getString(R.string.success), getString(R.string.password_has_been_set_successfully, hr + min), true);
                                    }
                                }

                            } else {
                                // The ordinary unlock path, taken when no mode is active.
                                startIntent(hr + min);
                            }
                        }

                        // Every path that does not return leaves drag mode and puts the hands back
                        // on the live time. Hand drags are ignored until the next tap.
                        move = false;
                        createClock();
                    }
                }
            }
        });

        // Hand drag listeners are installed after the click logic. They read move, so they only
        // act once a tap has entered drag mode.
        TouchListener();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Entry always starts from 12:00. The second hand is hidden, and the hour and minute hands get
     * the drawables loaded by createClock, so createClock must have run first.
     */
    public void moveHands() {
        minuteHand.RotateMinHandler(minhand);
        secondHand.setVisibility(View.GONE);
        hourHand.RotatehourHandler(hrHand);
        hourText.setText("12");
        minText.setText("00");
    }

    /**
     * Must run after inflation; every later method assumes these lookups succeeded.
     */
    public void findViews() {
        main_constr = view.findViewById(R.id.main_constr);

        mTextAlarm = view.findViewById(R.id.text_alarm);
        txt_analog_switcher = view.findViewById(R.id.txt_analog_switcher);
        txt_theme_switcher = view.findViewById(R.id.txt_theme_switcher);

        minuteHand = view.findViewById(R.id.min1);
        secondHand = view.findViewById(R.id.sec);
        hourHand = view.findViewById(R.id.hour);
        hourText = view.findViewById(R.id.hourtext);
        dotstext = view.findViewById(R.id.dotstext);
        minText = view.findViewById(R.id.mintext);
        clockCenterPoint = view.findViewById(R.id.clockcenter);
        analog_switcher = view.findViewById(R.id.analog_switcher);
        clock_theme_switcher = view.findViewById(R.id.clock_theme_switcher);
        analog_clock_constr = view.findViewById(R.id.analog_clock_constr);
        linear_digital_alarm = view.findViewById(R.id.linear_digital_alarm);
        analog_clock = view.findViewById(R.id.analog_clock);
    }

    /**
     * Runs from onCreateView, before onViewCreated attaches the switch listener. So setChecked
     * here neither rewrites the preference nor posts SettingsChanged.
     */
    public void checkTheme() {
        if (SelfSharedPref.getBoolean("constant_clock_theme")) {
            clock_theme_switcher.setChecked(true);
            main_constr.setBackgroundResource(R.color.dark_main_background);
            hourText.setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_main_text_color));
            minText.setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_main_text_color));
            txt_theme_switcher.setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_main_text_color));
            txt_analog_switcher.setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_main_text_color));
            dotstext.setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_main_text_color));

        } else {
            clock_theme_switcher.setChecked(false);
            main_constr.setBackgroundResource(R.color.white);
            hourText.setTextColor(ContextCompat.getColor(requireContext(), R.color.light_main_text_color));
            minText.setTextColor(ContextCompat.getColor(requireContext(), R.color.light_main_text_color));
            txt_analog_switcher.setTextColor(ContextCompat.getColor(requireContext(), R.color.light_main_text_color));
            txt_theme_switcher.setTextColor(ContextCompat.getColor(requireContext(), R.color.light_main_text_color));
            dotstext.setTextColor(ContextCompat.getColor(requireContext(), R.color.light_main_text_color));
        }
    }

    /**
     * 24-hour time padded to two digits. For example, 9:05 becomes "09:05".
     */
    public final void updateTextAnalogTime() {
        mTextAlarm.setText(String.format(Locale.getDefault(), "%02d:%02d", mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE)));
    }

    /**
     * Picks the white or default hand drawables by the saved theme, shows the second hand again,
     * and restarts all three hands. The minute and hour calls also receive the text views they
     * update. It runs at view creation and after each finished entry.
     */
    public void createClock() {
        if (SelfSharedPref.getBoolean("constant_clock_theme")) {
            minhand = ResourcesCompat.getDrawable(getResources(), R.drawable.hands_min_white, null);
            hrHand = ResourcesCompat.getDrawable(getResources(), R.drawable.hands_hour_white, null);

        } else {
            minhand = ResourcesCompat.getDrawable(getResources(), R.drawable.hands_min, null);
            hrHand = ResourcesCompat.getDrawable(getResources(), R.drawable.hands_hour, null);
        }
        secHand = ResourcesCompat.getDrawable(getResources(), R.drawable.hands_sec, null);
        secondHand.setVisibility(View.VISIBLE);
        minuteHand.MinRotate(10L, minhand, minText);
        secondHand.SecRotate(10L, secHand);
        hourHand.HourRotate(10L, hrHand, hourText);
    }

    /**
     * Both listeners return true, so the hands consume their touches and a drag never produces a
     * click on them.
     */
    public final void TouchListener() {

        // On ACTION_MOVE the hand turns by the angle from getAngle and the hour text is read off
        // the new rotation. On ACTION_UP the rotation is snapped to a 30-degree step.
        hourHand.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchX = motionEvent.getX();
                touchY = motionEvent.getY();
                pivx = view.getPivotX();
                pivy = view.getPivotY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (move) {
                            // Snap the hour hand to the nearest hour position
                            float hourangle = view.getRotation();
                            // Snapping uses 15-degree bands. For example, 40 degrees falls in
                            // (30,45] and snaps to 30, while 50 falls in (45,60] and snaps to 60.
                            // A rotation of exactly 0 matches no band and stays unchanged.
                            if (hourangle > 0 && hourangle <= 15) {
                                hourHand.setRotation(0);
                            }

                            if (hourangle > 15 && hourangle <= 30) {
                                hourHand.setRotation(30);
                            }
                            if (hourangle > 30 && hourangle <= 45) {
                                hourHand.setRotation(30);
                            }

                            if (hourangle > 45 && hourangle <= 60) {
                                hourHand.setRotation(60);
                            }
                            if (hourangle > 60 && hourangle <= 75) {
                                hourHand.setRotation(60);
                            }

                            if (hourangle > 75 && hourangle <= 90) {
                                hourHand.setRotation(90);
                            }
                            if (hourangle > 90 && hourangle <= 105) {
                                hourHand.setRotation(90);
                            }

                            if (hourangle > 105 && hourangle <= 120) {
                                hourHand.setRotation(120);
                            }
                            if (hourangle > 120 && hourangle <= 135) {
                                hourHand.setRotation(120);

                            }
                            if (hourangle > 135 && hourangle <= 150) {
                                hourHand.setRotation(150);

                            }
                            if (hourangle > 150 && hourangle <= 165) {
                                hourHand.setRotation(150);

                            }
                            if (hourangle > 165 && hourangle <= 180) {
                                hourHand.setRotation(180);

                            }
                            if (hourangle > 180 && hourangle <= 195) {
                                hourHand.setRotation(180);

                            }
                            if (hourangle > 195 && hourangle <= 210) {
                                hourHand.setRotation(210);

                            }
                            if (hourangle > 210 && hourangle <= 225) {
                                hourHand.setRotation(210);

                            }
                            if (hourangle > 225 && hourangle <= 240) {
                                hourHand.setRotation(240);

                            }
                            if (hourangle > 240 && hourangle <= 255) {
                                hourHand.setRotation(240);

                            }
                            if (hourangle > 255 && hourangle <= 270) {
                                hourHand.setRotation(270);

                            }
                            if (hourangle > 270 && hourangle <= 285) {
                                hourHand.setRotation(270);

                            }
                            if (hourangle > 285 && hourangle <= 300) {
                                hourHand.setRotation(300);

                            }
                            if (hourangle > 300 && hourangle <= 315) {
                                hourHand.setRotation(300);

                            }
                            if (hourangle > 315 && hourangle <= 330) {
                                hourHand.setRotation(330);
                            }
                            if (hourangle > 330 && hourangle <= 345) {
                                hourHand.setRotation(330);
                            }
                            if (hourangle > 345 && hourangle <= 360) {
                                hourHand.setRotation(360);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (move) {
                            // getAngle returns whole degrees, shifted into 0..359. The sum with
                            // the current rotation is taken modulo 360.
                            int angle = (int) getAngle(pivx, pivy, touchX, touchY);

                            if (angle < 0) {
                                angle += 360;
                            }
                            view.setRotation((view
                                    .getRotation() + angle) % 360);
                            float hourangle = view
                                    .getRotation();

                            // Maps rotation to an hour in 15-degree bands that line up with the
                            // snapping on ACTION_UP. For example, 100 degrees is in (90,105] and
                            // shows "03", and it snaps to 90. An angle of exactly 0 leaves the
                            // text as it was.
                            if (hourangle > 0 && hourangle <= 15) {
                                hourText.setText("12");
                            }
                            if (hourangle > 15 && hourangle <= 30) {
                                hourText.setText("01");
                            }
                            if (hourangle > 30 && hourangle <= 45) {
                                hourText.setText("01");
                            }
                            if (hourangle > 45 && hourangle <= 60) {
                                hourText.setText("02");
                            }
                            if (hourangle > 60 && hourangle <= 75) {
                                hourText.setText("02");
                            }

                            if (hourangle > 75 && hourangle <= 90) {
                                hourText.setText("03");
                            }
                            if (hourangle > 90 && hourangle <= 105) {
                                hourText.setText("03");
                            }
                            if (hourangle > 105 && hourangle <= 120) {
                                hourText.setText("04");
                            }
                            if (hourangle > 120 && hourangle <= 135) {
                                hourText.setText("04");

                            }
                            if (hourangle > 135 && hourangle <= 150) {
                                hourText.setText("05");

                            }
                            if (hourangle > 150 && hourangle <= 165) {
                                hourText.setText("05");

                            }
                            if (hourangle > 165 && hourangle <= 180) {
                                hourText.setText("06");

                            }
                            if (hourangle > 180 && hourangle <= 195) {
                                hourText.setText("06");

                            }
                            if (hourangle > 195 && hourangle <= 210) {
                                hourText.setText("07");

                            }
                            if (hourangle > 210 && hourangle <= 225) {
                                hourText.setText("07");

                            }
                            if (hourangle > 225 && hourangle <= 240) {
                                hourText.setText("08");

                            }
                            if (hourangle > 240 && hourangle <= 255) {
                                hourText.setText("08");

                            }
                            if (hourangle > 255 && hourangle <= 270) {
                                hourText.setText("09");

                            }
                            if (hourangle > 270 && hourangle <= 285) {
                                hourText.setText("09");

                            }
                            if (hourangle > 285 && hourangle <= 300) {
                                hourText.setText("10");

                            }
                            if (hourangle > 300 && hourangle <= 315) {
                                hourText.setText("10");

                            }
                            if (hourangle > 315 && hourangle <= 330) {
                                hourText.setText("11");
                            }
                            if (hourangle > 330 && hourangle <= 345) {
                                hourText.setText("11");
                            }
                            if (hourangle > 345 && hourangle <= 360) {
                                hourText.setText("12");
                            }

                        }
                        break;
                }
                return true;
            }
        });

        // Uses local coordinates and pivot, not the shared fields. ACTION_DOWN sets the rotation
        // to its own value, and the minute hand is never snapped on release.
        minuteHand.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                float x = motionEvent.getX();
                float y = motionEvent.getY();

                float pivx = view.getPivotX();
                float pivy = view.getPivotY();

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setRotation(view.getRotation());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (move) {
                            float angle = getAngle(pivx, pivy, x, y);
                            if (angle < 0) {
                                angle += 360;
                            }
                            float rotation = (view.getRotation() + angle) % 360;
                            view.setRotation(rotation);
                            angle = view.getRotation();
                            // The cast applies before the division, so the result is integer
                            // minutes 0..59. For example, 95.5 degrees gives (int)5730 / 360 = 15,
                            // and 359 degrees gives 21540 / 360 = 59. Values under 10 are padded,
                            // so 7 shows "07".
                            int newAngle = (int) (angle * 60) / 360;
                            String strVal = "";
                            if (newAngle < 10) {
                                strVal = "0" + newAngle;
                            } else {
                                strVal = String.valueOf(newAngle);
                            }
                            minText.setText(strVal);
                        }
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Returns the direction from the touch point to the pivot in whole degrees, turned by -90 so
     * that a touch straight above the pivot gives 0. A touch straight below gives atan2(-d, 0) =
     * -90, minus 90 = -180, which callers turn into 180. Event coordinates are in the hand view's
     * own frame, so the result is relative to where the hand already points, which is why callers
     * add it to the current rotation.
     */
    public final int getAngle(float pivotX, float pivotY, float x, float y) {
        double x1 = pivotX;
        double y1 = pivotY;
        double x2 = x;
        double y2 = y;
        double rad = Math.atan2(y1 - y2, x1 - x2);
        float deg = (int) Math.toDegrees(rad) - 90;
        return (int) deg;
    }

    /**
     * Without a security question in either store, the user is sent to set one up and this
     * activity finishes. Otherwise the notification channel is prepared and the home screen
     * opened. Any exception only shows the no_app_found toast.
     */
    public void goToVault() {
        try {
            String question = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_question"));
            String second_question = SelfSharedPref.getString("constant_question");
            if (TextUtils.isEmpty(question) && TextUtils.isEmpty(second_question)) {
                startActivity(new Intent(requireContext(), Security_Question_Activity.class).putExtra("type", "add"));
                requireActivity().finish();

            } else {
                String channelName = getString(R.string.notifications_reminders);
                Notify.setUpNotifyByString(requireContext(), channelName);
                startHome();
            }
        } catch (Exception e) {
            Toast.makeText(requireContext(), getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Navigation happens inside the runnable handed to AdsManager, so it takes place only when
     * AdsManager runs it. The host activity finishes after ActivityHome is started.
     */
    public void startHome() {
        AdsManager.getInstance(requireActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                FirebaseEvents.getInstance().log_Firebase_Event("home", "home");

                Intent i = new Intent(requireContext(), ActivityHome.class);
                i.putExtra("Clock", true);
                startActivity(i);
                BaseUtilities.getInstance().swipeBetweenActivities(requireActivity());
                requireActivity().finish();
            }
        }, "home", "home");

    }

    /**
     * Checks in order: the reserved string opens the forgot-password flow; otherwise the primary
     * password unlocks account 0, but only under PASSWORD_UNLOCK; otherwise the second password
     * unlocks account 1, but only when constant_second_account is 1. Comparisons ignore case and
     * accept a match in either store. They read the fields hr and min, which both callers set to
     * the same code they pass.
     */
    public void startIntent(String enteredPW) {
        if (enteredPW.equals(getString(R.string.change_password_numbers))) {
            startActivity(new Intent(requireContext(), Security_Question_Activity.class).putExtra("type", "forgot_pass"));

        } else if (SelfSharedPref.getInt("constant_pin_type", 0) == SelfSharedPref.PASSWORD_UNLOCK
                && (SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_password")).equalsIgnoreCase(hr + min) || SelfSharedPref.getString("constant_password").equalsIgnoreCase(hr + min))) {
            SelfSharedPref.CURRENT_ACCOUNT = 0;
            goToVault();
            return;

        } else if (SelfSharedPref.getInt("constant_second_account", 0) == 1
                && (SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw")).equalsIgnoreCase(hr + min) || SelfSharedPref.getString("constant_second_passw").equalsIgnoreCase(hr + min))) {
            SelfSharedPref.CURRENT_ACCOUNT = 1;
            goToVault();
            return;
        }

        // Intruder photo, throttled to one per second
        if (SelfSharedPref.getInt("constant_intruder_access", -1) == 1) {
            // Reached only when no unlock branch returned. A photo needs intruder access set to 1,
            // password pin type, more than 1000 ms since the last photo, and a non-null
            // current_purchase.
            if (SelfSharedPref.getInt("constant_pin_type", 0) == SelfSharedPref.PASSWORD_UNLOCK && (!SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_password")).equalsIgnoreCase(enteredPW) || !SelfSharedPref.getString("constant_password").equalsIgnoreCase(enteredPW))) {
                // previousEvent moves only when a picture is taken. For example, with the last
                // photo at 5000 ms, a failure at 5800 ms gives 800 and takes no photo.
                if ((Calendar.getInstance().getTimeInMillis() - previousEvent) > 1000) {
                    if (CurrPurchase.current_purchase != null) {
                        previousEvent = Calendar.getInstance().getTimeInMillis();
                        Camera.getInstance(requireActivity()).takePicture();
                    }
                }
            }
        }
    }

    /**
     * show_go_button is true after a password is saved and false for the prompt that asks for the
     * current password.
     */
    public void set_Password_Success(String title, String msg, boolean show_go_button) {
        DialogSuccessSmile newFragment = DialogSuccessSmile.newInstance(R.layout.dialog_successfully_smile, title, msg, show_go_button);
        newFragment.show(((ActivityBase) requireActivity()).getSupportFragmentManager(), "dialogWarning");
    }

    /**
     * performClick runs the center click listener but not its touch listener. Here it enters drag
     * mode (move is false) and never starts a biometric prompt.
     */
    public final void autoCenterClick() {
        clockCenterPoint.postDelayed(new Runnable() {
            @Override
            public void run() {
                clockCenterPoint.performClick();
            }
        }, 500);
    }

    //BIOMETRIC
    @Override
    public void onSdkVersionNotSupported() {
        // The three not-supported results open the lock-type chooser so the user can pick another
        // lock type. The other failure callbacks only show a toast.
        showLockTypeDialog(getString(R.string.biometric_error_sdk_not_supported));
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
        showLockTypeDialog(getString(R.string.biometric_error_hardware_not_supported));
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {
        showLockTypeDialog(getString(R.string.biometric_error_fingerprint_not_available));
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        Toast.makeText(requireContext(), getString(R.string.biometric_error_permission_not_granted), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationFailed() {
        Toast.makeText(requireContext(), getString(R.string.biometric_failure), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationCancelled() {
        Toast.makeText(requireContext(), getString(R.string.biometric_cancelled), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationSuccessful() {
        // Success opens the vault directly and leaves CURRENT_ACCOUNT at whatever value it already
        // holds.
        goToVault();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        Toast.makeText(requireContext(), helpString, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        Toast.makeText(requireContext(), errString, Toast.LENGTH_LONG).show();
    }

    /**
     * The list index is saved directly as constant_pin_type, so the order of R.array.type_unlock
     * decides which constant each entry stands for. The one-element array holds the choice because
     * the anonymous listeners can only capture effectively final locals. If the user presses OK
     * without touching the list, index 0 is stored.
     */
    public void showLockTypeDialog(String title) {

        final int[] choise = new int[]{0};

        new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Choosing fingerprint is saved only when current_purchase is non-null.
                        // Otherwise a non-cancelable premium dialog appears and the pin type keeps
                        // its old value.
                        if (choise[0] == SelfSharedPref.FINGER_UNLOCK) {
                            if (CurrPurchase.current_purchase != null) {
                                SelfSharedPref.putInt("constant_pin_type", choise[0]);

                            } else {
                                DialogFragment newFragment = DialogGoPremium.newInstance(R.layout.dialog_go_premium, requireActivity());
                                newFragment.setCancelable(false);
                                newFragment.show(((ActivityBase) requireActivity()).getSupportFragmentManager(), "dialogWarning");
                            }
                        } else {
                            SelfSharedPref.putInt("constant_pin_type", choise[0]);
                        }
                        // Logged whichever branch ran, including when the premium dialog was shown
                        // instead of saving.
                        FirebaseEvents.getInstance().log_Settings_Event("lock_type_" + choise[0], "lock_type_" + choise[0]);
                    }
                }).setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setSingleChoiceItems(getResources().getStringArray(R.array.type_unlock), 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                choise[0] = which;
                Log.d("TAG", String.valueOf(which));
            }
        }).show();
    }

}
