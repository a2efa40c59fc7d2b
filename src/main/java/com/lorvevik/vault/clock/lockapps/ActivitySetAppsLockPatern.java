/*
 * Sets the app-lock pattern with two drawings that must match, but only once usage access has been
 * granted. Without access it sends the user to the system settings page. The listener is attached
 * when access is found, either from onCreate or from a later onResume. A drawing whose string form
 * is shorter than four characters is rejected. The first valid drawing is held in temp_pattern,
 * and a matching second drawing is stored as "save_patern" while "save_password" is removed. The
 * screen then opens the app list and finishes, or returns RESULT_OK when the "set_pattern" extra
 * is set.
 */
package com.lorvevik.vault.clock.lockapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.CustomConstraitLayout;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;

import java.util.List;

public class ActivitySetAppsLockPatern extends ActivityBase {

    public PatternLockView mPatternLockView;
    public PatternLockViewListener mPatternLockViewListener;
    public ConstraintLayout status_constr;
    public CustomConstraitLayout first_status_constr, second_status_constr;
    /**
     * String form of the first valid drawing. While it is empty, the next valid drawing is taken
     * as the first one.
     */
    public String temp_pattern = "";
    public Context ctx;
    public TextView draw_title;
    public ImageView backBtn;
    public String app_package = "";
    /**
     * Read from the extras only after access is granted. Until then it stays false, and the back
     * button falls back to onBackPressed.
     */
    public boolean set_pattern = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_patern_lock);
        ctx = this;
        findViews();


        checkPatternStatus();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check means a listener is attached only once, even though onResume runs many
        // times.
        if (mPatternLockViewListener == null && isAccessGranted()) {
            checkPatternStatus();
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void findViews() {
        backBtn = findViewById(R.id.backBtn);

        status_constr = findViewById(R.id.status_constr);
        first_status_constr = findViewById(R.id.first_status_constr);
        second_status_constr = findViewById(R.id.second_status_constr);
        draw_title = findViewById(R.id.draw_title);
        mPatternLockView = findViewById(R.id.patter_lock_view);
        if (temp_pattern.equals(""))
            second_status_constr.setEnabled(false);
        else
            second_status_constr.setEnabled(true);

        // When the screen was opened for a result, back reports RESULT_CANCELED so the caller
        // shows no success dialog. Otherwise it behaves as a normal back press.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!set_pattern)
                    ActivitySetAppsLockPatern.this.onBackPressed();
                else {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    finish();

                }
            }
        });

    }

    public void checkPatternStatus() {
        // Without usage access the user is sent to system settings and no listener is attached, so
        // drawing does nothing on this visit. The check runs from onCreate, and again on resume
        // once access is granted if no listener is attached yet.
        if (!isAccessGranted()) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivity(intent);
        } else {
            if (getIntent().getExtras() != null) {
                app_package = getIntent().getStringExtra("app_package");
                set_pattern = getIntent().getBooleanExtra("set_pattern", false);

            }


            mPatternLockViewListener = new PatternLockViewListener() {
                @Override
                public void onStarted() {
                    Log.d(getClass().getName(), "Pattern drawing started");
                    // Each new drawing resets the title from a possible error colour to the
                    // theme's text colour and shows the release prompt.
                    if (SelfSharedPref.getInt("constant_dark_theme", -1) == R.style.AppThemeDark) {

                        draw_title.setTextColor(ContextCompat.getColor(ctx, R.color.dark_main_text_color));
                    } else {
                        draw_title.setTextColor(ContextCompat.getColor(ctx, R.color.light_main_text_color));
                    }

                    draw_title.setText(getString(R.string.release_finger));
                }

                @Override
                public void onProgress(List<PatternLockView.Dot> progressPattern) {
                    Log.d(getClass().getName(), "Pattern progress");

                }

                @Override
                public void onComplete(List<PatternLockView.Dot> pattern) {
                    Log.d(getClass().getName(), "Pattern complete");
                    // Compares the length of the string form. A short drawing is cleared and shown
                    // in the error colour, and temp_pattern is left untouched, so the current step
                    // repeats.
                    if (PatternLockUtils.patternToString(mPatternLockView, pattern).length() < 4) {
                        draw_title.setText(getString(R.string.draw_pattern_dots_error));
                        draw_title.setTextColor(ContextCompat.getColor(ctx, R.color.clock_error_color));
                        mPatternLockView.clearPattern();
                    } else {
                        // First pass: the drawing is stored and cleared, the second-step indicator
                        // is enabled and the title asks for confirmation.
                        if (temp_pattern.equals("")) {
                            temp_pattern = PatternLockUtils.patternToString(mPatternLockView, pattern);
                            second_status_constr.setEnabled(true);

                            mPatternLockView.clearPattern();
                            draw_title.setText(R.string.confirm_pattern);
                        } else {

                            // Compares the string forms. On a match the pattern becomes the only
                            // stored method, because the password key is removed.
                            if (temp_pattern.equals(PatternLockUtils.patternToString(mPatternLockView, pattern))) {
                                SelfSharedPref.putString("save_patern", PatternLockUtils.patternToString(mPatternLockView, pattern));
                                SelfSharedPref.removePref("save_password");

                                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                                // Without "set_pattern" the app list opens and this screen
                                // finishes. With it, RESULT_OK goes back to the settings screen,
                                // which then shows its success dialog.
                                if (!set_pattern) {
                                    Intent ActivityListApps =
                                            new Intent(ctx, ActivityListApps.class);
                                    startActivity(ActivityListApps);
                                    ActivitySetAppsLockPatern.this.finish();
                                } else {
                                    Intent returnIntent = new Intent();
                                    setResult(Activity.RESULT_OK, returnIntent);
                                    finish();

                                }
                            } else {
                                // On a mismatch temp_pattern is kept, so the user redraws only the
                                // confirmation and not the first pattern.
                                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                                draw_title.setText(R.string.confirm_pattern_error);
                                draw_title.setTextColor(ContextCompat.getColor(ctx, R.color.clock_error_color));
                                mPatternLockView.clearPattern();
                            }
                        }
                    }
                }

                @Override
                public void onCleared() {
                    Log.d(getClass().getName(), "Pattern has been cleared");
                }
            };
            mPatternLockView.addPatternLockListener(mPatternLockViewListener);
        }
    }
}
