/*
 * Shows which unlock method is active, a drawn pattern or a PIN, and opens the matching set-up
 * screen for a result. The active method is read from SelfSharedPref: a non-empty "save_patern"
 * means the pattern is active, and otherwise the PIN is. The set-up screens store one method and
 * remove the other, so this screen only needs to check the pattern key. initData restyles the
 * tiles each time the screen starts. An OK result from either set-up screen brings up a success
 * dialog that cannot be cancelled.
 */
package com.lorvevik.vault.clock.lockapps;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.dialog_fragment.DialogSucced;

public class ActivityAppsLockSettings extends AppCompatActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the two set-up
     * screens apart.
     */
    public final int SET_PASSWORD = 11;
    public final int SET_PATTERNT = 22;

    public ConstraintLayout app_lock_change_patern_constr, password_constr, pattern_constr;
    public ImageView pattern_img, ic_back, password_img, img_app_lock_change_patern;
    public TextView app_app_lock_change_patern_title;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_settings);
        findViews();

    }

    public void findViews() {
        app_lock_change_patern_constr = findViewById(R.id.app_lock_change_patern_constr);
        password_constr = findViewById(R.id.password_constr);
        pattern_constr = findViewById(R.id.pattern_constr);
        pattern_img = findViewById(R.id.pattern_img);
        password_img = findViewById(R.id.password_img);
        img_app_lock_change_patern = findViewById(R.id.img_app_lock_change_patern);
        app_app_lock_change_patern_title = findViewById(R.id.app_app_lock_change_patern_title);
        ic_back = findViewById(R.id.ic_back);

    }

    public void initData() {
        // The active method's tile gets the transparent background and the theme colour tint, and
        // the other tile is greyed out. The change row also takes that method's icon and title. If
        // no theme colour has been stored, the tint falls back to the literal default.
        if (!SelfSharedPref.getString("save_patern").equals("")) {
            pattern_constr.setBackgroundResource(R.drawable.bg_grey_rounded_transp);
            password_constr.setBackgroundResource(R.drawable.bg_grey_rounded);


            pattern_img.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
            password_img.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));
            img_app_lock_change_patern.setImageResource(R.drawable.ic_pattern);
            app_app_lock_change_patern_title.setText(R.string.change_unlock_pattern);


        } else {
            pattern_constr.setBackgroundResource(R.drawable.bg_grey_rounded);
            password_constr.setBackgroundResource(R.drawable.bg_grey_rounded_transp);

            pattern_img.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));
            password_img.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
            img_app_lock_change_patern.setImageResource(R.drawable.ic_dialpad);
            app_app_lock_change_patern_title.setText(R.string.change_unlock_password);

        }

    }


    /**
     * Dispatches clicks by view id. The change row reopens set-up for the method that is active
     * now. Each method tile only starts set-up when that method has nothing saved, so tapping the
     * tile of the active method does nothing.
     */
    public void unlockSettingsClick(View v) {
        switch (v.getId()) {
            case R.id.app_lock_change_patern_constr:
                if (!SelfSharedPref.getString("save_patern").equals("")) {
                    startPatternActivity();
                } else
                    startPasswordActivity();

                break;
            case R.id.password_constr:
                if (SelfSharedPref.getString("save_password").equals(""))
                    startPasswordActivity();

                break;
            case R.id.pattern_constr:
                if (SelfSharedPref.getString("save_patern").equals("")) {
                    startPatternActivity();
                }

                break;
            case R.id.ic_back:
                this.onBackPressed();
                break;

            default:
                break;
        }
    }


    public void startPatternActivity() {
        Intent ActivitySetImageLockPatern = new Intent(this, ActivitySetAppsLockPatern.class);
        // With this extra set, the set-up screen returns a result and finishes instead of opening
        // the app list.
        ActivitySetImageLockPatern.putExtra("set_pattern", true);
        startActivityForResult(ActivitySetImageLockPatern, SET_PATTERNT);
    }

    public void startPasswordActivity() {
        Intent ActivitySetAppsLockPassword = new Intent(this, ActivitySetAppsLockPassword.class);
        ActivitySetAppsLockPassword.putExtra("set_password", true);
        startActivityForResult(ActivitySetAppsLockPassword, SET_PASSWORD);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes lead to the same dialog. A cancelled result, such as the set-up
        // screen's back button, shows nothing.
        if (requestCode == SET_PASSWORD)
            if (resultCode == RESULT_OK) {
                showSuccessDialog();
            }
        if (requestCode == SET_PATTERNT)
            if (resultCode == RESULT_OK) {
                showSuccessDialog();
            }
    }


    public void showSuccessDialog() {


        DialogFragment newFragment = DialogSucced.newInstance(
                R.layout.dialog_succeed, getString(R.string.unlock_code_changed), null, ActivityAppsLockSettings.this);
        newFragment.setCancelable(false);
        newFragment.show(getSupportFragmentManager(),
                "dialogWarning");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs here rather than in onCreate so the tiles show the newly saved method when this
        // screen becomes visible again after a set-up screen closes.
        initData();
    }
}
