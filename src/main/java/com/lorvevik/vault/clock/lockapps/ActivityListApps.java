/*
 * Lists installed apps and lets the user mark each one as locked, with two fixed rows above the
 * list for a settings package and the com.android.vending package. Each onStart reads extras from
 * the launching intent to reopen the permission sheet or the lock-setup screen. It then loads
 * apps, either from the static cache in GetInstalledApps or by executing a new GetInstalledApps
 * that calls back onFilesLoaded, and fills the fixed rows and the RecyclerView. Locking needs
 * usage access and, on API 23 and up, overlay permission. While either is missing, a bottom sheet
 * sends the user to system settings and a Handler polls until the permission appears, then
 * relaunches this activity in a cleared task. Search filters the loaded list by app name and
 * passes the matches to the adapter.
 */
package com.lorvevik.vault.clock.lockapps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_listeners.AppsLoadedListener;
import com.lorvevik.vault.clock.app_listeners.SearchListener;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.getfiles_hidden.GetInstalledApps;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.lockapps.adapter.LockAppsListAdapter;
import com.lorvevik.vault.clock.models.AppsModel;

import java.util.ArrayList;

/**
 * Implements both listener interfaces itself, so GetInstalledApps can deliver loaded apps straight
 * to this instance and the search TextWatcher can route text changes back to it.
 */
public class ActivityListApps extends ActivityBase implements AppsLoadedListener, SearchListener {
    public RecyclerView recyclerview;
    public LockAppsListAdapter _lock_appsList_adapter;
    public ImageView img_app_lock_play_market, img_app_lock_settings, img_app_lock_settings_status,app_lock_play_market_status;
    public TextView app_lock_settings_title, app_lock_play_market_title, app_lock_play_market_descr, app_lock_settings_descr,app_lock_advanced_txt,app_lock_applications_txt,app_lock_patern_settings_descr;
    public EditText searchEditText;
    public ConstraintLayout search_on_constr, search_off_constr, app_lock_settings, app_lock_play_market,app_lock_patern_settings;
    public Handler handler;
    public Runnable checkSettingAccessUsage, checkSettingDrawOver;
    public final int SET_PATTERN = 33;
    public final int SET_PASSWORD = 44;
    public final int DRAW_OVER_APPS_PERMISSION = 111;
    /**
     * Only USAGE_ACCESS_PERMISSION is compared in onActivityResult; an OK result carrying any
     * other request code is ignored there.
     */
    public final int USAGE_ACCESS_PERMISSION = 222;
    public String TAG = ActivityListApps.class.getCanonicalName();
    /**
     * Both flags are read again from the launching intent on every onStart, so the values set here
     * only matter before the first start.
     */
    public boolean start_patternt,start_permission_popup = false;
    public SearchListener search_listener;
    /**
     * Static so the value outlives this instance. The polling runnables finish this activity and
     * start a new one, and the new instance's onStart reopens the sheet with the package kept
     * here. It stays an empty string until showPermissionDialog first stores a package.
     */
    public static String app_package = "";
    /**
     * Full list from the last onFilesLoaded call. search filters a copy and never this list, so
     * every query starts from all apps. It is null until the first load delivers a non-empty list.
     */
    public ArrayList<AppsModel> _apps_models;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViews, or every lookup returns null. Loading the apps
        // is left to onStart, so it repeats each time the screen becomes visible.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_apps);
        findViews();
        initHandlers();
    }

    @Override
    public void initHandlers() {
        // Created on the main thread, so both polling runnables run on the UI looper and can start
        // activities directly.
        handler = new Handler();
        // Polls for usage access after the sheet has sent the user to system settings. Once access
        // is granted, it relaunches this activity with start_permission_popup set, so the sheet
        // reappears for the next step (overlay permission). Until then it reposts itself every 200
        // ms. Below API 23 it stops at the first run without relaunching.
        checkSettingAccessUsage = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: 1");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Log.d(TAG, "run: 2");
                    return;
                }
                if (isAccessGranted()) {
                    Log.d(TAG, "run: 3");
                    Intent intent = new Intent(ActivityListApps.this, ActivityListApps.class);
                    Log.d(TAG, "run: 4");
                    // NEW_TASK together with CLEAR_TASK starts the relaunched screen as the only
                    // activity in a fresh task, dropping the old stack; finish() then ends this
                    // instance explicitly.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("start_permission_popup", true);
                    startActivity(intent);
                    finish();
                } else {
                    handler.postDelayed(this, 200);
                }
            }
        };
        // Same polling loop for overlay permission. When overlays become allowed and neither a
        // pattern nor a password is saved, the relaunch carries start_patternt so onStart opens
        // pattern setup; with a saved lock it only relaunches. It reposts every 200 ms until
        // granted.
        checkSettingDrawOver = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: 1");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Log.d(TAG, "run: 2");
                    return;
                }
                if (Settings.canDrawOverlays(ActivityListApps.this)) {
                    Log.d(TAG, "run: 3");
                    Intent intent = new Intent(ActivityListApps.this, ActivityListApps.class);
                    Log.d(TAG, "run: 4");
                    if (SelfSharedPref.getString("save_patern").equals("") && SelfSharedPref.getString("save_password").equals(""))
                        intent.putExtra("start_patternt", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    handler.postDelayed(this, 200);
                }
            }
        };
    }

    /**
     * Binds the main layout's views into fields; bannerView is bound separately in onStart.
     */
    public final void findViews() {
        app_lock_play_market = findViewById(R.id.app_lock_play_market);
        app_lock_settings = findViewById(R.id.app_lock_settings);
        app_lock_advanced_txt = findViewById(R.id.app_lock_advanced_txt);
        img_app_lock_settings = findViewById(R.id.img_app_lock_settings);
        img_app_lock_play_market = findViewById(R.id.img_app_lock_play_market);
        app_lock_settings_title = findViewById(R.id.app_lock_settings_title);
        app_lock_play_market_title = findViewById(R.id.app_lock_play_market_title);
        app_lock_play_market_descr = findViewById(R.id.app_lock_play_market_descr);
        app_lock_settings_descr = findViewById(R.id.app_lock_settings_descr);
        app_lock_play_market_status = findViewById(R.id.app_lock_play_market_status);
        img_app_lock_settings_status = findViewById(R.id.img_app_lock_settings_status);
        app_lock_patern_settings_descr = findViewById(R.id.app_lock_patern_settings_descr);
        app_lock_patern_settings = findViewById(R.id.app_lock_patern_settings);
        app_lock_applications_txt = findViewById(R.id.app_lock_applications_txt);
        search_off_constr = findViewById(R.id.search_off_constr);
        search_on_constr = findViewById(R.id.search_on_constr);
        recyclerview = findViewById(R.id.recyclerview);
        searchEditText = findViewById(R.id.searchEditText);
    }

    /**
     * Fills the two fixed rows from advancedApps. A package whose name contains "settings" fills
     * the settings row, and one containing com.android.vending fills the market row. Other
     * packages are skipped, and a later match overwrites the same row. A null or empty list leaves
     * both rows untouched. Any exception is shown as a toast and sent as an error event.
     */
    public void initAdvancedApps(ArrayList<AppsModel> advancedApps) {
        try {
            if (advancedApps != null && advancedApps.size() > 0) {
                for (int i = 0; i < advancedApps.size(); i++) {
                    AppsModel _apps_model = advancedApps.get(i);
                    // contains, not equals, so any package with "settings" anywhere in its name
                    // matches. This test comes first, so a name that also contains
                    // com.android.vending goes to the settings row.
                    if (_apps_model.package_name.contains("settings")) {
                        app_lock_advanced_txt.setVisibility(View.VISIBLE);
                        app_lock_settings.setVisibility(View.VISIBLE);
                        Glide.with(getApplicationContext())
                                .load(_apps_model.icon).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // On a failed icon load the clock drawable is shown. Returning
                                // true keeps Glide from passing the failure to the target.
                                img_app_lock_settings.setImageResource(R.drawable.clock);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide place the loaded drawable into the
                                // ImageView as usual.
                                return false;
                            }
                        }).into(img_app_lock_settings);
                        app_lock_settings_title.setText(_apps_model.app_name);
                        app_lock_settings_descr.setText(_apps_model.app_description);
                        // The status icon shows the stored lock state when the row is filled:
                        // ic_hide with the saved theme color (or the default color) when locked,
                        // ic_unhide with a fixed tint otherwise.
                        if (SelfSharedPref.isAppLocked(_apps_model.package_name)) {
                            img_app_lock_settings_status.setImageResource(R.drawable.ic_hide);
                            img_app_lock_settings_status.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
                        } else {
                            img_app_lock_settings_status.setImageResource(R.drawable.ic_unhide);
                            img_app_lock_settings_status.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));
                        }
                        // Checks run in order: usage access, then API level, then overlay
                        // permission. A missing permission opens the sheet for this package. With
                        // both permissions granted but no pattern or password saved, the tap opens
                        // pattern setup instead of toggling. With access granted below API 23, the
                        // tap does nothing.
                        app_lock_settings.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isAccessGranted()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (Settings.canDrawOverlays(ActivityListApps.this)) {
                                            if (SelfSharedPref.getString("save_password").equals("") && SelfSharedPref.getString("save_patern").equals(""))
                                                startActivity(new Intent(ActivityListApps.this, ActivitySetAppsLockPatern.class));
                                            else
                                                AdsManager.getInstance(ActivityListApps.this).showInterstitial(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Lock state is read again when the interstitial
                                                        // callback runs, not taken from bind time, so each
                                                        // completed tap flips it. A locked app is removed
                                                        // from prefs and shown unlocked; an unlocked one is
                                                        // saved and shown locked.
                                                        if (SelfSharedPref.isAppLocked(_apps_model.package_name)) {
                                                            BaseUtilities.getInstance().imageViewAnimatedChange(ActivityListApps.this, img_app_lock_settings_status, R.drawable.ic_unhide);
                                                            SelfSharedPref.removePref(_apps_model.package_name);
                                                            img_app_lock_settings_status.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));
                                                        } else {
                                                            BaseUtilities.getInstance().imageViewAnimatedChange(ActivityListApps.this, img_app_lock_settings_status, R.drawable.ic_hide);
                                                            SelfSharedPref.saveAppLockPackage(_apps_model);
                                                            img_app_lock_settings_status.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
                                                        }
                                                    }
                                                }, "APP_LOCK", "APP_LOCK");
                                        } else {
                                            showPermissionDialog(_apps_model.package_name);
                                        }
                                    }
                                } else {
                                    showPermissionDialog(_apps_model.package_name);
                                }
                            }
                        });
                    } else if (_apps_model.package_name.contains("com.android.vending")) {
                        // Mirrors the settings row for the market package, with the same icon
                        // fallback, status tint and permission checks.
                        app_lock_advanced_txt.setVisibility(View.VISIBLE);
                        app_lock_play_market.setVisibility(View.VISIBLE);
                        Glide.with(getApplicationContext()).load(_apps_model.icon).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                img_app_lock_play_market.setImageResource(R.drawable.clock);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(img_app_lock_play_market);
                        app_lock_play_market_title.setText(_apps_model.app_name);
                        app_lock_play_market_descr.setText(_apps_model.app_description);
                        if (SelfSharedPref.isAppLocked(_apps_model.package_name)) {
                            app_lock_play_market_status.setImageResource(R.drawable.ic_hide);
                            app_lock_play_market_status.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
                        } else {
                            app_lock_play_market_status.setImageResource(R.drawable.ic_unhide);
                            app_lock_play_market_status.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));
                        }
                        // Same guard chain as the settings row: a missing permission opens the
                        // sheet, and with no saved lock the tap opens pattern setup before any
                        // toggle.
                        app_lock_play_market.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isAccessGranted()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (Settings.canDrawOverlays(ActivityListApps.this)) {
                                            if (SelfSharedPref.getString("save_password").equals("") && SelfSharedPref.getString("save_patern").equals("")) {
                                                Intent intent = new Intent(ActivityListApps.this, ActivitySetAppsLockPatern.class);
                                                startActivity(intent);
                                            } else {
                                                AdsManager.getInstance(ActivityListApps.this).showInterstitial(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (SelfSharedPref.isAppLocked(_apps_model.package_name)) {
                                                            BaseUtilities.getInstance().imageViewAnimatedChange(ActivityListApps.this, app_lock_play_market_status, R.drawable.ic_unhide);
                                                            SelfSharedPref.removePref(_apps_model.package_name);
                                                            app_lock_play_market_status.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));
                                                        } else {
                                                            BaseUtilities.getInstance().imageViewAnimatedChange(ActivityListApps.this, app_lock_play_market_status, R.drawable.ic_hide);
                                                            SelfSharedPref.saveAppLockPackage(_apps_model);
                                                            app_lock_play_market_status.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
                                                        }
                                                    }
                                                }, "APP_LOCK", "APP_LOCK");
                                            }
                                        } else {
                                            showPermissionDialog(_apps_model.package_name);
                                        }
                                    }
                                } else {
                                    showPermissionDialog(_apps_model.package_name);
                                }
                            }
                        });
                    }
                }
                for (AppsModel _apps_model : advancedApps) {
                }
            }
        } catch (Exception e) {
            // A failure partway through leaves rows filled before the failure as they are; the
            // exception text goes to the error event.
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            FirebaseEvents.getInstance().error_Firebase_Event(e.toString());
        }
    }

    /**
     * Shows a progress dialog that onFilesLoaded hides once it receives a non-empty list. If the
     * static cache in GetInstalledApps already holds apps, they are delivered right away on this
     * thread. Otherwise a new GetInstalledApps is executed. In both cases the static listener is
     * pointed at this instance first, replacing any activity registered earlier. Runs on every
     * onStart, so each return to the screen builds a new adapter.
     */
    public void initAdapter() {
        BaseUtilities.getInstance().showProgressDialog(this);
        recyclerview.setLayoutManager(mLayoutManager);
        // animateRemove reports the removal as finished at once, so removed rows disappear without
        // a fade.
        recyclerview.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                dispatchRemoveFinished(holder);
                return false;
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        if (GetInstalledApps.allAppsModels.size() > 0) {
            GetInstalledApps.apps_loaded_listener = ActivityListApps.this;
            onFilesLoaded(GetInstalledApps.allAppsModels, GetInstalledApps.advancedApps);
        } else {
            GetInstalledApps getInstalledApps = new GetInstalledApps();
            GetInstalledApps.apps_loaded_listener = ActivityListApps.this;
            getInstalledApps.execute();
        }
    }

    @Override
    public void onFilesLoaded(ArrayList<AppsModel> _apps_models, ArrayList<AppsModel> advancedApps) {
        if (_apps_models != null && _apps_models.size() > 0) {
            this._apps_models = _apps_models;
            BaseUtilities.getInstance().hideProgressDialog();
            initAdvancedApps(advancedApps);
            app_lock_applications_txt.setVisibility(View.VISIBLE);
            app_lock_patern_settings.setVisibility(View.VISIBLE);
            _lock_appsList_adapter = new LockAppsListAdapter(this, _apps_models);
            recyclerview.setAdapter(_lock_appsList_adapter);
        } else showNoFiles(recyclerview, this);
    }

    /**
     * Stores the package in the static field, so a relaunched instance or onActivityResult can
     * reopen the sheet. It then builds a cancelable bottom sheet that explains whichever
     * permission is still missing: usage access first, and overlay permission once usage access is
     * granted.
     */
    public void showPermissionDialog(String app_package) {
        ActivityListApps.app_package = app_package;
        BottomSheetDialog sheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        sheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sheetDialog.setContentView(R.layout.dialog_user_access_permissions);
        sheetDialog.setCancelable(true);
        sheetDialog.setCanceledOnTouchOutside(true);
        TextView text_1_status = sheetDialog.findViewById(R.id.text_1_status);
        TextView text_2_status = sheetDialog.findViewById(R.id.text_2_status);
        ImageView img_1_status = sheetDialog.findViewById(R.id.img_1_status);
        ImageView img_2_status = sheetDialog.findViewById(R.id.img_2_status);
        TextView permission_descr = sheetDialog.findViewById(R.id.permission_descr);
        View grey_line = sheetDialog.findViewById(R.id.grey_line);
        Button permit_btn = sheetDialog.findViewById(R.id.permit_btn);
        ConstraintLayout second_status_constr = sheetDialog.findViewById(R.id.second_status_constr);
        if (!isAccessGranted()) {
            // Below API 23 only usage access is requested, so the second status row and its
            // divider are hidden.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                second_status_constr.setVisibility(View.GONE);
                grey_line.setVisibility(View.GONE);
            }
            // Font tags give the outer phrases one color when the saved theme is AppThemeDark and
            // another otherwise, with a fixed color for the middle phrase. The -1 default matches
            // no style, so the non-dark colors are used until a theme is saved.
            permission_descr.setText(Html.fromHtml(SelfSharedPref.getInt("constant_dark_theme", -1) == R.style.AppThemeDark ?
                    "<font color=#FFFFFF>" + getString(R.string.permission_usage_access_1) + "</font> <font color=#3AC7E7>"
                            + getString(R.string.permission_usage_access_2) + "</font> <font color=#FFFFFF>"
                            + getString(R.string.permission_usage_access_3) + "</font>"
                    :
                    "<font color=#ff000000>" + getString(R.string.permission_usage_access_1) + "</font> <font color=#3AC7E7>"
                            + getString(R.string.permission_usage_access_2) + "</font> <font color=#ff000000>"
                            + getString(R.string.permission_usage_access_3) + "</font>"
            ));
        } else {
            permission_descr.setText(Html.fromHtml(SelfSharedPref.getInt("constant_dark_theme", -1) == R.style.AppThemeDark ?
                    "<font color=#FFFFFF>" + getString(R.string.permission_draw_over_apps_1) + "</font> <font color=#3AC7E7>"
                            + getString(R.string.permission_draw_over_apps_2) + "</font> <font color=#FFFFFF>"
                            + getString(R.string.permission_draw_over_apps_3) + "</font>"
                    :
                    "<font color=#ff000000>" + getString(R.string.permission_draw_over_apps_1) + "</font> <font color=#3AC7E7>"
                            + getString(R.string.permission_draw_over_apps_2) + "</font> <font color=#ff000000>"
                            + getString(R.string.permission_draw_over_apps_3) + "</font>"
            ));
            // Usage access is already granted on this branch, so the first step shows its status
            // image instead of its status text.
            text_1_status.setVisibility(View.INVISIBLE);
            img_1_status.setVisibility(View.VISIBLE);
        }
        permit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags App not to show an ad on the next resume, since the user is about to leave
                // for system settings and come back.
                App.getInstance().setNotShowAdOnResume(true);
                // 1. Check if we have usage access permission
                if (!isAccessGranted()) {
                    // 2. If not construct intent to request permission
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    // 3. Request permission
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back
                    // stack and the recents list once the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                    // 4. Check periodically if the permission is granted
                    handler.removeCallbacks(checkSettingAccessUsage);
                    // Removing the callback first means repeated taps never run two loops at once.
                    // The first check waits 1000 ms, and later checks repost every 200 ms.
                    handler.postDelayed(checkSettingAccessUsage, 1000);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 1. Check if we already have permission to draw over other apps
                    if (!Settings.canDrawOverlays(ActivityListApps.this)) {
                        // 2. If not construct intent to request permission
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        // 3. Request permission
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                        // 4. Check periodically if the permission is granted
                        handler.removeCallbacks(checkSettingDrawOver);
                        handler.postDelayed(checkSettingDrawOver, 1000);
                    }
                }
                // The sheet closes on every button tap, including when both permissions are
                // already granted and nothing was launched.
                sheetDialog.dismiss();
            }
        });
        sheetDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == USAGE_ACCESS_PERMISSION) showPermissionDialog(app_package);
        } else showPermissionDialog(app_package);
    }

    /**
     * Pattern takes precedence when both a pattern and a password are saved. With neither saved
     * the description is set to GONE; nothing here makes it visible again, so it stays hidden for
     * this instance.
     */
    public void checkLockType() {
        if (!SelfSharedPref.getString("save_patern").equals(""))
            app_lock_patern_settings_descr.setText(R.string.unlock_mode_patern);
        else if (!SelfSharedPref.getString("save_password").equals(""))
            app_lock_patern_settings_descr.setText(R.string.unlock_mode_password);
        else app_lock_patern_settings_descr.setVisibility(View.GONE);

    }


    @Override
    public void onStart() {
        super.onStart();
        // The popup extra stays on the launching intent, so every later onStart of this instance
        // repeats the sheet. The pattern extra is cleared once read, so setup opens only once.
        // The prompts run before the list is loaded.
        start_permission_popup = getIntent().getBooleanExtra("start_permission_popup", false);
        if (start_permission_popup) showPermissionDialog(app_package);
        start_patternt = getIntent().getBooleanExtra("start_patternt", false);
        getIntent().removeExtra("start_patternt");
        if (start_patternt)
            startActivity(new Intent(ActivityListApps.this, ActivitySetAppsLockPatern.class));
        // bannerView is not declared in this class; it is bound and handed to AdsManager on each
        // start.
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);
        initAdapter();
        checkLockType();
        startLockAppService();
    }

    @Override
    public void onDestroy() {
        // Stops both polling loops so neither keeps reposting after this activity is destroyed.
        handler.removeCallbacks(checkSettingAccessUsage);
        handler.removeCallbacks(checkSettingDrawOver);
        super.onDestroy();
    }

    /**
     * Dispatches on the clicked view's id; ids not listed fall through and do nothing.
     */
    public void listOfAppsOnClick(View view) {
        switch (view.getId()) {
            case R.id.img_Back:
                // Back opens ActivityHome explicitly and finishes this screen, instead of relying
                // on the back stack.
                startActivity(new Intent(ActivityListApps.this, ActivityHome.class));
                finish();
                break;
            case R.id.img_delete_search:
                // Closing search clears the text, which fires the watcher with an empty string.
                // search("") matches every app, so the adapter gets the full list back.
                search_on_constr.setVisibility(View.INVISIBLE);
                search_off_constr.setVisibility(View.VISIBLE);
                BaseUtilities.getInstance().hideKeyboard(ActivityListApps.this, searchEditText);
                searchEditText.getText().clear();
                break;
            case R.id.img_Search:
                search_on_constr.setVisibility(View.VISIBLE);
                search_off_constr.setVisibility(View.INVISIBLE);
                // search_listener has to be set before initSearchApps, because the watcher calls
                // it on every text change.
                search_listener = ActivityListApps.this;
                initSearchApps();
                break;
            case R.id.app_lock_patern_settings:
                // Lock settings row: after the same permission checks as the fixed rows, it opens
                // pattern setup when no lock is saved and ActivityAppsLockSettings otherwise. A
                // missing permission opens the sheet for whatever package was stored last, which
                // is an empty string if none has been stored yet.
                if (isAccessGranted()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(ActivityListApps.this)) {
                            if (SelfSharedPref.getString("save_patern").equals("") && SelfSharedPref.getString("save_password").equals("")) {
                                if (SelfSharedPref.getString("save_patern").equals(""))
                                    startActivity(new Intent(ActivityListApps.this, ActivitySetAppsLockPatern.class));
                                else startActivity(new Intent(ActivityListApps.this, ActivitySetAppsLockPassword.class));
                            } else
                                startActivity(new Intent(ActivityListApps.this, ActivityAppsLockSettings.class));

                        } else {
                            showPermissionDialog(app_package);
                        }
                    }
                } else {
                    showPermissionDialog(app_package);
                }
                break;
        }
    }

    @Override
    public void onSearchChanged(CharSequence s) {
        // String.valueOf takes a snapshot of the current text, so the filter does not depend on
        // the live Editable.
        search(String.valueOf(s));
    }

    /**
     * Shows the search field and the keyboard, sends each text change to search_listener, and
     * treats a tap on the right-hand icon as clearing the text.
     */
    public void initSearchApps() {
        searchEditText.setVisibility(View.VISIBLE);
        BaseUtilities.getInstance().showKeyboard(searchEditText, this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search_listener.onSearchChanged(s);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        // Tap on the right compound drawable clears the search text
                        if (event.getRawX() >= (searchEditText.getRight() - searchEditText.getCompoundDrawables()[2].getBounds().width())) {
                            searchEditText.getText().clear();
                            return true;
                        }
                    } catch (Exception e) {
                        FirebaseEvents.getInstance().yandexEvent(e.toString());
                        FirebaseEvents.getInstance().error_Firebase_Event(e.toString());
                        Log.d(TAG, e.toString());
                    }
                }
                // Returning false for every other touch lets the EditText handle focus and cursor
                // placement normally.
                return false;
            }
        });
    }

    /**
     * Case-insensitive substring match of the query against app_name over the full list, keeping
     * list order. For example, "cal" matches "Calculator" and "Calendar", and an empty query
     * matches every app. Does nothing before the first non-empty load.
     */
    public final void search(String searchText) {
        if (_apps_models != null && _apps_models.size() > 0) {
            ArrayList<AppsModel> _searchAppsModel = new ArrayList<>();
            for (AppsModel models : _apps_models) {
                if (models.app_name.toLowerCase().contains(searchText.toLowerCase())) {
                    _searchAppsModel.add(models);
                }
            }
            // The adapter receives a newly built list on each call, while _apps_models stays
            // unfiltered for the next query.
            if (_lock_appsList_adapter != null) _lock_appsList_adapter.addApps(_searchAppsModel);
        }
    }
}
