package com.lorvevik.vault.clock.clock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.clock.fragments.ClockFragment;
import com.lorvevik.vault.clock.clock.helpers.CustomViewPager;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.dialog_fragment.DialogSetPassword;

/**
 * The clock screen: ClockFragment in a pager. ClockFragment reads the password extras
 * (change_password, change_second_password, constant_setup_second_password, verification_code)
 * from this activity's intent and asks it for the set and confirm password hints.
 */
public class ClockActivity extends ActivityBase {

    public static final String TAG = ClockActivity.class.getCanonicalName();
    public CustomViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return new ClockFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });

        // First start: no password yet and no password flow asked for, so explain how to set one.
        if (savedInstanceState == null && !hasPasswordExtra(getIntent()) && !isPasswordSet()) {
            show_Set_Password_Dialog();
        }
    }

    public boolean hasPasswordExtra(Intent intent) {
        return intent.getBooleanExtra("change_password", false)
                || intent.getBooleanExtra("change_second_password", false)
                || intent.getBooleanExtra("constant_setup_second_password", false)
                || intent.getBooleanExtra("verification_code", false);
    }

    public boolean isPasswordSet() {
        try {
            String password = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_password"));
            if (password != null && !password.isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return !SelfSharedPref.getString("constant_password").isEmpty();
    }

    /**
     * How to set a time password: tap the centre, move the hands, tap the centre again.
     */
    public void show_Set_Password_Dialog() {
        showPasswordDialog(getString(R.string.set_password_title), getString(R.string.set_password_message));
    }

    /**
     * Asks to set the same time again to confirm it.
     */
    public void show_Confirm_Password_Dialog() {
        showPasswordDialog(getString(R.string.confirm_password_title), getString(R.string.confirm_password_message));
    }

    public void showPasswordDialog(String title, String message) {
        if (isFinishing()) {
            return;
        }
        try {
            DialogSetPassword dialog = DialogSetPassword.newInstance(R.layout.dialog_set_password, title, message);
            dialog.show(getSupportFragmentManager(), "dialogSetPassword");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
}
