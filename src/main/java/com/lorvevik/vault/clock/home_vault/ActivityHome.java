/*
 * The app's home screen for a vault app. onCreate builds the screen once: it binds views, attaches
 * FragmentHome, loads the wallpaper, starts the lock-app service and an ad load, and resets
 * premium-only settings for users who have not paid. onStart runs on every start: it rebuilds the
 * drawer and menu list, registers with EventBus and reloads the banner, and onStop unregisters.
 * When opened with the "Clock" extra, it checks the shared path lists held on App for files to
 * hide and compares the installed version with the one scraped from the Play Store page. Coin
 * rewards go from showWinSurprizeOpenDialog through getCoins and addCoins into updateCoins, which
 * stores the total and raises the game level.
 */
package com.lorvevik.vault.clock.home_vault;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.AnimUtils;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.MovingFilesHelper;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TimeLookup;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.browser_hidden.NetworkState;
import com.lorvevik.vault.clock.database.SelectionGames;
import com.lorvevik.vault.clock.dialog_fragment.DialogWinSurpriseOpened;
import com.lorvevik.vault.clock.events.EventBusEvents$ShowDialogAfterQureka;
import com.lorvevik.vault.clock.events.Message_Event;
import com.lorvevik.vault.clock.home_vault.adapter.HomeMenuListAdapter;
import com.lorvevik.vault.clock.lucky_wheel.ActivityWheel;
import com.lorvevik.vault.clock.models.PremiumUser;
import com.lorvevik.vault.clock.premium.CurrPurchase;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ActivityHome extends ActivityBase {
    public static SparseIntArray ORIENTATIONS = new SparseIntArray();
    public String TAG = ActivityHome.class.getCanonicalName();
    public ImageView gameWheel;
    public ImageView imgPremium;
    public FragmentHome homeFragment;
    public RecyclerView recyclerview;
    public HomeMenuListAdapter iv_recycler_Adapter;
    public View shine;
    public TextView home_vault_text;
    /**
     * Built in initViews and passed together with screen_Titles to HomeMenuListAdapter.
     * load_Screen_Icons keeps one slot per nav_Icons entry, so both arrays have one entry per
     * resource item.
     */
    public Drawable[] screen_Icons;
    public String[] screen_Titles;
    /**
     * GetVersionCode compares the scraped store version against this; checkUpdate sets it to the
     * installed versionName.
     */
    public String currentVersion = "";
    public Context context;
    public ConstraintLayout btn_remove_ads;
    /**
     * Set from the "Clock" intent extra, with false as the default. When it is true, onCreate runs
     * setupLoadingScreen.
     */
    public boolean clock;
    public ConstraintLayout layoutItemVip;
    public ImageView invisible_menu;
    public DialogWinSurpriseOpened dialogWinSurpriseOpened;
    public ImageView main_bg;
    /**
     * Cached coin total, which getCoins loads from SelectionGames. addCoins adds to whatever value
     * this holds when its delayed task runs, so getCoins must run first or the new total is built
     * on an old value.
     */
    public int coins = 0;
    /**
     * Created in onCreate on the main thread. Each message it receives passes msg.arg1 to addCoins
     * as a coin amount, and the handler is given to DialogWinSurpriseOpened when that dialog is
     * built.
     */
    public Handler dialogDismissHandler;
    /**
     * Loaded in findViews and indexed by the "wallpapers" preference in setWallpaper. findViews
     * must therefore run before setWallpaper, as it does in onCreate.
     */
    public Drawable[] wallpapersImages;
    public int RC_SIGN_IN = 111;
    /**
     * Static copy of the "first_time" extra, replaced on every onCreate.
     */
    public static boolean first_time;

    /**
     * The order matters here. findViews must come first, because setHeaderInfo needs toolbar and
     * setWallpaper needs main_bg and wallpapersImages. The "Clock" extra is read only after the
     * fragment and wallpaper are in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new_new);
        context = this;
        // Runs after findViews(), which assigns toolbar.
        findViews();
        setHeaderInfo();
        startLockAppService();
        add_Home_Fragment();
        setWallpaper();
        AdsManager.getInstance(this).tryToLoadAd();
        new TimeLookup().execute();
        clock = getIntent().getBooleanExtra("Clock", false);
        first_time = getIntent().getBooleanExtra("first_time", false);

        // Reset premium-only settings for users without a purchase
        if (CurrPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser()) {
            SelfSharedPref.putInt("constant_intruder_access", 0);
            // The PIN type and second-account settings are reset only when their own separate
            // purchases are also missing. The intruder-access, animation and hide-games settings
            // are reset for every non-paying user.
            if (!PremiumUser.getInstance().getLockTypePremiumUser())
                SelfSharedPref.putInt("constant_pin_type", 0);
            if (!PremiumUser.getInstance().getFakeAccPremiumUser())
                SelfSharedPref.putInt("constant_second_account", 0);
            SelfSharedPref.putInt("constant_screens_animation", 0);
            SelfSharedPref.putBoolean("constant_hide_games", false);
        }


        if (clock) {
            setupLoadingScreen();
        }
        // Built after setupLoadingScreen, so it is bound to the main looper. Returning false
        // leaves the message to Handler's own handleMessage as well.
        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                addCoins(msg.arg1);
                return false;
            }
        });

    }


    /**
     * The "wallpapers" preference selects the image. A value of 0 means a custom image path, or
     * the default drawable when the path is empty. A value of 1 means the default drawable. Any
     * other value is an index into wallpapersImages: for example, 4 loads wallpapersImages[4], so
     * the stored value must be below that array's length.
     */
    public void setWallpaper() {
        if (SelfSharedPref.getInt("wallpapers", 0) == 0) {
            if (!SelfSharedPref.getString("wallpaper_path").equals("")) {
                Glide.with(this).load(SelfSharedPref.getString("wallpaper_path")).into(main_bg);
            } else {
                Glide.with(this).load(R.drawable.bg_wallpaper_default).into(main_bg);
            }
        } else if (SelfSharedPref.getInt("wallpapers", 0) == 1) {
            Glide.with(this).load(R.drawable.bg_wallpaper_default).into(main_bg);
        } else
            Glide.with(this).load(wallpapersImages[SelfSharedPref.getInt("wallpapers", 0)]).into(main_bg);
    }


    public void showPremiumDialog() {

    }

    /**
     * Runs once from onCreate. Besides binding views, it starts the shine animation and hides the
     * remove-ads button when a current purchase exists.
     */
    public final void findViews() {

        gameWheel = findViewById(R.id.gameWheel);
        imgPremium = findViewById(R.id.premium);
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
        home_vault_text = findViewById(R.id.home_vault_text);
        layoutItemVip = findViewById(R.id.layoutItemVip);
        invisible_menu = findViewById(R.id.invisible_menu);
        btn_remove_ads = findViewById(R.id.btn_remove_ads);
        shine = findViewById(R.id.shine);
        main_bg = findViewById(R.id.main_bg);
        wallpapersImages = load_Wallpapers_Images(R.array.wallpapers_images);
        AnimUtils.getInstance().shineAnimation(shine, this);
        if (CurrPurchase.current_purchase != null)
            btn_remove_ads.setVisibility(View.GONE);
    }


    /**
     * Called from onStart, so it runs on every return to the screen. Each run builds a new drawer
     * toggle, a new menu adapter and new animations on the premium icon and the wheel.
     */
    public final void initViews() {

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });

        if (gameWheel != null) {
            // Compares the stored theme style resource id with the dark style. When the preference
            // is unset, its default of -1 never matches, so the white wheel is used.
            if (SelfSharedPref.getInt("constant_dark_theme", -1) == R.style.AppThemeDark)
                gameWheel.setImageResource(R.drawable.ready_wheel);
            else
                gameWheel.setImageResource(R.drawable.ready_wheel_white);

        }


        // Uses the stored theme colour; when none is stored, the parsed default colour is used.
        home_vault_text.setTextColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));

        screen_Icons = load_Screen_Icons();
        screen_Titles = load_Screen_Titles();
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        iv_recycler_Adapter = new HomeMenuListAdapter(this, screen_Titles, screen_Icons);
        recyclerview.setAdapter(iv_recycler_Adapter);
        AnimUtils.getInstance().scaleAnim(imgPremium, 1.2F);
        AnimUtils.getInstance().rotationAnim(gameWheel, 1, 2000);


        // For non-paying users onCreate has already set this preference to false, so the wheel
        // stays visible for them.
        if (SelfSharedPref.getBoolean("constant_hide_games")) {
            if (gameWheel != null) {
                gameWheel.setVisibility(View.GONE);
            }
        }


        // Sets the AdsManager flag before goPremium opens the purchase flow.
        btn_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEvents.getInstance().yandexEvent("btn_remove_ads");
                AdsManager.setShowInterstitialOnResume(true);
                goPremium();
            }
        });


    }


    public final String[] load_Screen_Titles() {

        String[] menu;
        menu = getResources().getStringArray(R.array.nav_Titles);

        return menu;
    }


    /**
     * Reads the nav_Icons typed array. Entries without a resource id stay null rather than being
     * skipped, so position i still matches title i. The TypedArray is recycled once all ids are
     * read.
     */
    public final Drawable[] load_Screen_Icons() {

        Drawable[] menu;

        TypedArray ar = getResources().obtainTypedArray(R.array.nav_Icons);
        menu = new Drawable[ar.length()];
        for (int i = 0; i < ar.length(); i++) {
            int id = ar.getResourceId(i, 0);
            if (id != 0) {
                menu[i] = ContextCompat.getDrawable(this, id);
            }
        }
        ar.recycle();
        return menu;
    }


    /**
     * Commits a new FragmentHome into R.id.frame on each onCreate. The commit is asynchronous, so
     * the fragment's views are not ready as soon as this returns.
     */
    public final void add_Home_Fragment() {
        homeFragment = new FragmentHome();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame, homeFragment);
        transaction.commit();
    }


    public final void setHeaderInfo() {
        setSupportActionBar(toolbar);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdsManager.getInstance(this).onResume();
        Log.e("Result", "" + new Random().nextInt(5));
    }


    /**
     * Until "save_rate" is true, Back shows the rate-us dialog instead of leaving. After that,
     * finishAffinity closes this task's activities below this one as well.
     */
    @Override
    public void onBackPressed() {

        if (!SelfSharedPref.getBoolean("save_rate")) {
            BaseUtilities.getInstance().show_Rate_Us_Dialog(1, this);
        } else {
            finishAffinity();
            finish();
        }
    }

    public void hideDrawerMenu() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Pairs with the registration in onStart. The isRegistered check keeps the two calls balanced
     * when stop runs without a matching start.
     */
    @Override
    public void onStop() {
        super.onStop();

        Log.e(TAG, "onStop: ");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        Log.e("tag", "onPause");
        super.onPause();
        AdsManager.getInstance(this).onDestroy();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Shows a dialog that cannot be cancelled, listing the shared paths to hide. Close and Cancel
     * both empty all four App path lists, so checkShare finds nothing on a later run. OK shows an
     * interstitial first and does the hiding in its callback. bannerView is set to the dialog's
     * banner here, and onStart sets it back to the activity's banner.
     */
    public final void show_Hide_Files_Dialog() {
        final Dialog dialog;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_hide_selected_files);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }


        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        App.getInstance().changeBackground(btnCancel, true);

        bannerView = dialog.findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);

        TextView okBtn = dialog.findViewById(R.id.ok_btn);
        App.getInstance().changeBackground(okBtn, true);
        View imgClose = dialog.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                App.stringArrayListPathVideos.clear();
                App.stringArrayListPathImages.clear();
                App.stringArrayListPathAudio.clear();
                App.stringArrayListPathFiles.clear();
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.stringArrayListPathVideos.clear();
                App.stringArrayListPathImages.clear();
                App.stringArrayListPathAudio.clear();
                App.stringArrayListPathFiles.clear();
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdsManager.getInstance(ActivityHome.this).showInterstitial(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            FirebaseEvents.getInstance().yandexEvent("show_Hide_Files_Dialog");
                            dialog.dismiss();

                            // Only the first non-empty list is hidden here, in the order images,
                            // videos, audio, files; MovingFilesHelper goes on with the others. Each
                            // kind goes into its default folder, with type 1 to 4, which
                            // hideFileFromShare creates when it is not there yet.
                            if (App.stringArrayListPathImages.size() > 0) {
                                MovingFilesHelper.getInstance().hideFileFromShare(ActivityHome.this, "Default images", 1, App.stringArrayListPathImages);
                            } else if (App.stringArrayListPathVideos.size() > 0) {
                                MovingFilesHelper.getInstance().hideFileFromShare(ActivityHome.this, "Default videos", 2, App.stringArrayListPathVideos);
                            } else if (App.stringArrayListPathAudio.size() > 0) {
                                MovingFilesHelper.getInstance().hideFileFromShare(ActivityHome.this, "Default audios", 3, App.stringArrayListPathAudio);
                            } else if (App.stringArrayListPathFiles.size() > 0) {
                                MovingFilesHelper.getInstance().hideFileFromShare(ActivityHome.this, "Default files", 4, App.stringArrayListPathFiles);
                            }

                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                    }
                }, "hide_from_share", "hide_from_share");

            }
        });
        showDialog(dialog);
    }


    /**
     * Every step is inside one try block, so an exception at any step is logged and the steps
     * after it are skipped for that start.
     */
    @Override
    public void onStart() {
        try {
            super.onStart();
            initViews();
            hideBottomBar();
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // unselectAllFiles runs only when both read and write storage permissions are already
            // granted; nothing here asks for them.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                unselectAllFiles();
            }
            bannerView = findViewById(R.id.bannerView);
            AdsManager.getInstance(this).checkBanner(bannerView, this);


        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the thread that posted the event. Any
     * message whose text contains "premium" opens the thanks dialog with that same text.
     */
    @Subscribe
    public void onEvent(Message_Event event) {
        if (String.valueOf(event.message).contains("premium")) {
            showThanksDialog(String.valueOf(event.message), true);
        }
    }


    /**
     * Shown from GetVersionCode when the scraped version differs from the installed one. The close
     * button shows an interstitial before dismissing the dialog. showDialog later makes it
     * non-cancelable, which overrides the setCancelable(true) here.
     */
    public void showUpdateDialog() {
        final Dialog dialog;
        dialog = new Dialog(this, R.style.FullscreenDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_update_app);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }


        bannerView = dialog.findViewById(R.id.bannerView);

        AdsManager.getInstance(this).checkBanner(bannerView, this);

        ImageView imgClose = dialog.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsManager.getInstance(ActivityHome.this).showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            dialog.dismiss();

                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                    }
                }, "hin_update_dialog", "hin_update_dialog");

            }
        });

        Button btn_update = dialog.findViewById(R.id.update_app);
        App.getInstance().changeBackground(btn_update, true);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                try {
                    // Tries the store app through the market: scheme first. If no app handles that
                    // intent, it falls back to the store's web page for the same package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
            }
        });

        showDialog(dialog);
    }

    /**
     * Casts context, which onCreate sets to this activity. The dialog is made non-cancelable and
     * is shown only while the activity is not finishing, so no dialog is opened on a screen that
     * is closing.
     */
    public void showDialog(Dialog dialog) {
        if (!((ActivityHome) context).isFinishing()) {
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Runs only when the "Clock" extra is true. The share check comes first, so any hide-files
     * dialog appears before the version check's network result arrives.
     */
    public void setupLoadingScreen() {
        checkShare();
        checkUpdate();
        showPremiumDialog();
    }

    /**
     * Null-safe checks on the four shared lists held on App. If any list is non-empty, initFolders
     * runs before the dialog opens.
     */
    public void checkShare() {
        if ((App.stringArrayListPathImages != null && App.stringArrayListPathImages.size() > 0)
                || (App.stringArrayListPathVideos != null && App.stringArrayListPathVideos.size() > 0)
                || (App.stringArrayListPathAudio != null && App.stringArrayListPathAudio.size() > 0)
                || (App.stringArrayListPathFiles != null && App.stringArrayListPathFiles.size() > 0)) {
            initFolders();
            show_Hide_Files_Dialog();
        }
    }

    /**
     * currentVersion is set here, before the task starts, because onPostExecute compares the
     * scraped version against it. Without a connection no request is made. An exception, such as
     * the package not being found, is only logged.
     */
    public void checkUpdate() {
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (NetworkState.connectionAvailable(context))
                new GetVersionCode().execute();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    // Hides the status and navigation bars
    public final void hideBottomBar() {
        // Called on every onStart. On API 19 and later, immersive sticky mode lets the user bring
        // the bars back briefly with a swipe, after which they hide again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * Sets the interstitial-on-resume flag before the switch, so the flag is set even for views
     * whose ids match no case. The wheel opens ActivityWheel. The premium icon and the VIP row
     * share one branch that opens the premium flow.
     */
    public void homeOnclick(View v) {
        AdsManager.setShowInterstitialOnResume(true);
        switch (v.getId()) {

            case R.id.gameWheel:
                try {
                    FirebaseEvents.getInstance().yandexEvent("Home Game Wheel");
                    FirebaseEvents.getInstance().pressedWheel();
                    startActivity(new Intent(this, ActivityWheel.class));
                    AdsManager.setShowInterstitialOnResume(true);
                    BaseUtilities.getInstance().swipeBetweenActivities(this);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                break;


            case R.id.premium:
            case R.id.layoutItemVip:
                FirebaseEvents.getInstance().yandexEvent("Home Premium Button");
                goPremium();
                AdsManager.setShowInterstitialOnResume(true);
                BaseUtilities.getInstance().swipeBetweenActivities(this);
                break;
        }
    }


    /**
     * Delivered on the main thread. It always grants the fixed 200-coin reward, because the second
     * flag is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showWinDialogAfterQureka(EventBusEvents$ShowDialogAfterQureka event) {
        showWinSurprizeOpenDialog(false, true);
    }

    /**
     * The reward starts as a random value from 50 to 250, since nextInt(201) gives 0 to 200 and 50
     * is added. The 100 flag replaces it, and the 200 flag is checked last, so when both flags are
     * true the reward is 200. getCoins refreshes the cached total before addCoins uses it.
     */
    public void showWinSurprizeOpenDialog(boolean hounderdCoins, boolean twohounderdCoins) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ActivityHome.this.onResume();
                    int wins = new Random().nextInt(201) + 50;
                    if (hounderdCoins)
                        wins = 100;
                    if (twohounderdCoins)
                        wins = 200;
                    getCoins();
                    // The dialog is built only on the first call, with that call's amount and the
                    // dismiss handler. Later calls show the same instance again.
                    if (dialogWinSurpriseOpened == null)
                        dialogWinSurpriseOpened = DialogWinSurpriseOpened.newInstance(R.layout.dialog_win_superprize_open, wins, ActivityHome.this, dialogDismissHandler);

                    dialogWinSurpriseOpened.setCancelable(true);
                    if (!dialogWinSurpriseOpened.isVisible())
                        dialogWinSurpriseOpened.show(getSupportFragmentManager(), "dialogWarning");

                    addCoins(wins);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        });

    }

    /**
     * Posts to the current thread's looper, so it must be called on a looper thread; the callers
     * here use the main thread. After one second it stores coins + nn. For example, a cached total
     * of 300 and nn = 200 stores 500.
     */
    public void addCoins(int nn) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCoins(coins + nn);
            }
        }, 1000);
    }


    public void getCoins() {
        Cursor cursor = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
        coins = SelectionGames.getInstance().getGameValue(cursor);
    }

    /**
     * Saves the new total, then reads the current level. If the total falls inside a band whose
     * level is above the stored one, it writes that level with a timestamp and logs the band's
     * lower bound. For example, total 750 with level 1 stores level 2 and logs 500. A jump from
     * 300 to 1500 stores level 3 directly. Levels are only ever raised here, never lowered.
     */
    public void updateCoins(int com) {
        SelectionGames.getInstance().updateCoins(com);
        Cursor cursor;

        cursor = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().GAME_LEVEL);
        int level = SelectionGames.getInstance().getGameValue(cursor);
        if (com > 500 && com < 1000) {
            if (level < 2) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 2, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(500);
            }
        } else if (com > 1000 && com < 2000) {
            if (level < 3) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 3, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(1000);

            }

        } else if (com > 2000 && com < 5000) {
            if (level < 4) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 4, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(2000);
            }

        } else if (com > 5000 && com < 10000) {
            if (level < 5) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 5, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(5000);
            }
        } else if (com > 10000 && com < 20000) {
            if (level < 6) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 6, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(10000);
            }

        } else if (com > 20000 && com < 30000) {
            if (level < 7) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 7, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(20000);
            }
        } else if (com > 30000 && com < 50000) {
            if (level < 8) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 8, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(30000);
            }
        } else if (com > 50000 && com < 100000) {
            if (level < 9) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 9, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(50000);
            }

        } else if (com > 100000 && com < 200000) {
            if (level < 10) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 10, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(100000);
            }
        }

    }

    // Reads the version shown on the app's Play Store page
    public class GetVersionCode extends AsyncTask<Void, String, String> {
        /**
         * The private constructor is still reachable from ActivityHome, which starts the task from
         * checkUpdate.
         */
        private GetVersionCode() {
        }

        /**
         * Runs off the main thread. It downloads the app's store page with a 15-second timeout and
         * finds elements whose own text contains "Current Version". It then takes the text of
         * their sibling elements, and because each sibling overwrites newVersion, the last one
         * wins. On an IOException it returns the empty string.
         */
        @Override
        public String doInBackground(Void... voids) {

            String newVersion = "";
            try {
                Document document = Jsoup.connect(
                        "https://play.google.com/store/apps/details?id="
                                + context.getPackageName() + "&hl=en")
                        .timeout(15000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();

                if (document != null) {

                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                try {
                                    newVersion = sibElemet.text();
                                    Log.d("Double parse error ", "e.toString()");
                                } catch (Exception e) {
                                    Log.d("Double parse error ", e.toString());
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return newVersion;

        }


        /**
         * Runs on the main thread, so runOnUiThread runs the task at once. The finishing check
         * stops an update dialog from opening on a screen that is closing.
         */
        @Override
        public void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);

            // Any difference counts as an update. The versions are compared as strings, not by
            // order. An empty result (page not read) is no version.
            if (onlineVersion != null && !onlineVersion.isEmpty() && !onlineVersion.equals(currentVersion)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if (!ActivityHome.this.isFinishing())
                                showUpdateDialog();

                        } catch (Exception ignored) {
                            return;
                        }
                    }
                });

            }


            Log.d("update", "Current version " + currentVersion
                    + "playstore version " + onlineVersion);

        }


    }


}
