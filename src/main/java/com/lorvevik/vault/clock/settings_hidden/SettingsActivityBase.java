package com.lorvevik.vault.clock.settings_hidden;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.models.PremiumUser;
import com.lorvevik.vault.clock.premium.CurrPurchase;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen: one SettingsListAdapter row per setting. Row type 1 is a switch, 2 an
 * arrow, 3 a spinner (lock type, app icon). The account row's title is the saved recovery email,
 * or the not-set text, so the rows are rebuilt on every start.
 */
public class SettingsActivityBase extends ActivityBase {

    public RecyclerView recyclerview;
    public ImageView ic_back;
    public SettingsListAdapter settingsListAdapter;
    public String TAG = SettingsActivityBase.class.getCanonicalName();

    public static final int TYPE_SWITCH = 1;
    public static final int TYPE_ARROW = 2;
    public static final int TYPE_SPINNER = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        recyclerview = findViewById(R.id.recyclerview);
        ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                BaseUtilities.getInstance().swipeBackBetweenActivities(SettingsActivityBase.this);
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // A row keeps its holder: a holder rebound to another row would still carry the switch
        // listener of its old row while the new state is set.
        recyclerview.setItemViewCacheSize(32);
    }

    @Override
    public void onStart() {
        super.onStart();
        setupRows();

        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);
    }

    public void setupRows() {
        List<String> titles = new ArrayList<>();
        List<Drawable> icons = new ArrayList<>();
        List<Integer> types = new ArrayList<>();

        String email = "";
        try {
            email = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email"));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        addRow(titles, icons, types, email == null || email.isEmpty() ? getString(R.string.setting_email_not_set) : email,
                R.drawable.ic_settings_account, TYPE_ARROW);
        addRow(titles, icons, types, getString(R.string.unlock_type), R.drawable.ic_settings_lock, TYPE_SPINNER);
        addRow(titles, icons, types, getString(R.string.change_clock_icon), R.drawable.ic_settings_icon, TYPE_SPINNER);
        addRow(titles, icons, types, getString(R.string.app_main_color), R.drawable.ic_settings_color, TYPE_ARROW);
        addRow(titles, icons, types, getString(R.string.dark_theme), R.drawable.ic_settings_theme, TYPE_SWITCH);
        addRow(titles, icons, types, getString(R.string.prohibit_screenshots), R.drawable.ic_settings_screenshot, TYPE_SWITCH);
        addRow(titles, icons, types, getString(R.string.re_verify), R.drawable.ic_settings_reverify, TYPE_SWITCH);
        addRow(titles, icons, types, getString(R.string.fake_account), R.drawable.ic_settings_fake, TYPE_SWITCH);
        addRow(titles, icons, types, getString(R.string.intruder_access), R.drawable.ic_settings_intruder, TYPE_SWITCH);
        addRow(titles, icons, types, getString(R.string.enable_recently_deleted), R.drawable.ic_settings_bin, TYPE_SWITCH);
        addRow(titles, icons, types, getString(R.string.shake_to_exit), R.drawable.ic_settings_shake, TYPE_SWITCH);
        addRow(titles, icons, types, getString(R.string.animation_between_screens), R.drawable.ic_settings_animation, TYPE_SWITCH);
        addRow(titles, icons, types, getString(R.string.hide_games), R.drawable.ic_settings_games, TYPE_SWITCH);
        addRow(titles, icons, types, getString(R.string.backup_now), R.drawable.ic_settings_backup, TYPE_ARROW);
        addRow(titles, icons, types, getString(R.string.share_app), R.drawable.ic_settings_share, TYPE_ARROW);
        addRow(titles, icons, types, getString(R.string.rate_us), R.drawable.ic_settings_rate, TYPE_ARROW);

        settingsListAdapter = new SettingsListAdapter(this,
                titles.toArray(new String[0]),
                icons.toArray(new Drawable[0]),
                types.toArray(new Integer[0]));
        recyclerview.setAdapter(settingsListAdapter);
    }

    public void addRow(List<String> titles, List<Drawable> icons, List<Integer> types, String title, int icon, int type) {
        titles.add(title);
        icons.add(ContextCompat.getDrawable(this, icon));
        types.add(type);
    }

    /**
     * Number password (0) or fingerprint (1). The fingerprint needs a purchase, VIP status or the
     * bought lock type grant, and a device that can check fingerprints.
     */
    public void showLockTypeDialog() {
        final int[] choise = new int[]{SelfSharedPref.getInt("constant_pin_type", 0) == SelfSharedPref.FINGER_UNLOCK ? 1 : 0};

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.unlock_type))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (choise[0] == SelfSharedPref.FINGER_UNLOCK) {
                            if (CurrPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser()
                                    && !PremiumUser.getInstance().getLockTypePremiumUser()) {
                                if (settingsListAdapter != null) settingsListAdapter.showGoPremiumDialog();
                                return;
                            }
                            if (BiometricManager.from(SettingsActivityBase.this).canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                                Toast.makeText(SettingsActivityBase.this, R.string.fingerprint_not_available, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        SelfSharedPref.putInt("constant_pin_type", choise[0]);
                        FirebaseEvents.getInstance().log_Settings_Event("lock_type_" + choise[0], "lock_type_" + choise[0]);
                        if (settingsListAdapter != null) settingsListAdapter.notifyDataSetChanged();
                    }
                })
                .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setSingleChoiceItems(getResources().getStringArray(R.array.type_unlock), choise[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choise[0] = which;
                    }
                })
                .create();
        if (!isFinishing()) {
            dialog.show();
        }
    }
}
