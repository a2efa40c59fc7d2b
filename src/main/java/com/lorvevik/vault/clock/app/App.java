package com.lorvevik.vault.clock.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorvevik.vault.clock.app_lifecycle.AppLifecycleHandl;
import com.lorvevik.vault.clock.app_lifecycle.LifeCycleDelegate;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.RemoteConfig;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TimeLookup;
import com.lorvevik.vault.clock.clock.Start_Activity;
import com.lorvevik.vault.clock.events.EventBusEvents$ShowDialogAfterQureka;
import com.lorvevik.vault.clock.premium.CustomBillingClient;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Application singleton. mInstance is set in onCreate, so getInstance() and get() return null
 * before that. The static path lists are shared by the whole process and have no locking.
 */
public class App extends MultiDexApplication implements LifeCycleDelegate {
    public static App mInstance;
    public static SharedPreferences sharedPreferences;
    public Context appContext;
    public String TAG = App.class.getCanonicalName();
    public boolean isQureka = false;
    public static FirebaseAnalytics mFirebaseAnalytics;
    public static boolean appBackground = false;
    public boolean notShowAdOnResume = false;
    public static List<String> stringArrayListPathImages = new ArrayList<>();
    public static List<String> stringArrayListPathVideos = new ArrayList<>();
    public static List<String> stringArrayListPathAudio = new ArrayList<>();
    public static List<String> stringArrayListPathFiles = new ArrayList<>();

    /**
     * MultiDex.install must run here, before onCreate, so that classes in secondary dex files can
     * be loaded by the code that follows.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that anything started below that calls getInstance() gets a non-null
        // value.
        mInstance = this;

        // Firebase is initialized before FirebaseAnalytics.getInstance() is called further down.
        FirebaseApp.initializeApp(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Nothing waits for this callback; it only logs the status.
                Log.d("Init ads", initializationStatus.toString());
            }
        });

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        AppLifecycleHandl handler = new AppLifecycleHandl(this);
        // Registered during onCreate, before any activity starts, so the background and foreground
        // callbacks cover the first activity too.
        registerLifecycleHandler(handler);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        new TimeLookup().execute();
        SelfSharedPref.trackRetention();
        RemoteConfig.init();
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY").build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);

        setupBillingConnection();

    }

    /**
     * The client must be created before the connection call that uses it.
     */
    public void setupBillingConnection() {
        CustomBillingClient.getInstance().newBillingClient(this);
        CustomBillingClient.getInstance().newBillingConnection();
    }

    /**
     * Synchronized, unlike get(), but both return the same field.
     */
    public static synchronized App getInstance() {
        return mInstance;
    }

    public static App get() {
        return mInstance;
    }

    /**
     * Each unit is used only when the value is strictly greater than 1. For example, 1536 gives
     * "1.50 KB", but 1024 gives "1024.00 Bytes". DecimalFormat follows the default locale, so the
     * decimal separator may be a comma.
     */
    public synchronized String get_File_Size(long size) {

        final double bytes = size;
        final double kilobytes = (bytes / 1024);
        final double megabytes = (kilobytes / 1024);
        final double gigabytes = (megabytes / 1024);
        final double terabytes = (gigabytes / 1024);

        DecimalFormat d = new DecimalFormat("0.00");

        if (terabytes > 1)
            return d.format(terabytes).concat(" TB");
        else if (gigabytes > 1)
            return d.format(gigabytes).concat(" GB");
        else if (megabytes > 1)
            return d.format(megabytes).concat(" MB");
        else if (kilobytes > 1)
            return d.format(kilobytes).concat(" KB");
        else
            return d.format(bytes).concat(" Bytes");
    }

    /**
     * Only the first context is kept; later calls are ignored. getContext() returns null until
     * this has run, and reverify builds its Intent from that context.
     */
    public void init(Context applicationContext) {
        if (this.appContext == null) this.appContext = applicationContext;
    }

    public Context getContext() {

        return this.appContext;
    }

    /**
     * The same handler receives both activity callbacks and component callbacks, so it must
     * implement both interfaces.
     */
    public final void registerLifecycleHandler(AppLifecycleHandl lifeCycleHandler) {
        registerActivityLifecycleCallbacks(lifeCycleHandler);
        registerComponentCallbacks(lifeCycleHandler);
    }


    /**
     * The timestamp is stored in seconds, and only while isQureka is set.
     */
    @Override
    public void onAppBackgroundedOwn() {
        appBackground = true;
        if (isQureka) {
            SelfSharedPref.putLong("constant_app_time_background", new Date().getTime() / 1000);
        }
    }

    @Override
    public void onAppForegroundedOwn(Activity activity) {
        appBackground = false;
        if (!isNotShowAdOnResume()) {
            try {
                AdsManager.getInstance(activity).showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        // reverify is handed to showInterstitial as its callback.
                        reverify();
                    }
                }, "on_app_resume", "on_app_resume");
            } catch (Exception e) {
                // Failures while showing the ad are only logged, so the rest of the resume
                // handling still runs.
                Log.d(TAG, e.toString());
            }
        }

        if (isQureka) {
            // Background at 1000 s and foreground at 1015 s gives 15, which is over 10, so the
            // event is posted. If nothing was stored, the default 0 makes the gap equal to the
            // current epoch seconds.
            long time_spent = (new Date().getTime() / 1000) - SelfSharedPref.getLong("constant_app_time_background", 0);
            if (time_spent > 10) {
                EventBus.getDefault().post(new EventBusEvents$ShowDialogAfterQureka());
            }
        }
        SelfSharedPref.putLong("constant_app_time_background", new Date().getTime() / 1000);
        isQureka = false;
        setNotShowAdOnResume(false);
    }

    /**
     * A null view or any failure is caught and logged. Drawable types other than these three are
     * left unchanged.
     */
    public void changeBackground(View v, boolean stroke) {
        try {
            Drawable background = v.getBackground();
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable) background).getPaint().setColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
            } else if (background instanceof GradientDrawable) {
                // Stroke mode recolors the 3-pixel outline and the text. Otherwise only the fill
                // is recolored. Button extends TextView, so both text branches apply the same
                // color.
                if (stroke) {
                    ((GradientDrawable) background).setStroke(3, SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                    if (v instanceof Button) {
                        ((Button) v).setTextColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                    } else if (v instanceof TextView) {
                        ((TextView) v).setTextColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                    }
                } else {
                    ((GradientDrawable) background).setColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                }
            } else if (background instanceof ColorDrawable) {
                ((ColorDrawable) background).setColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void setQureka(boolean qureka) {
        isQureka = qureka;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context.
     * CLEAR_TASK removes the activities already open.
     */
    public void reverify() {
        if (SelfSharedPref.getInt("constant_re_verify", 1) == 1) {
            Intent send = new Intent(getContext(), Start_Activity.class);
            send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(send);
        }
        // Cleared whether or not the relaunch happens.
        setNotShowAdOnResume(false);
    }

    public boolean isNotShowAdOnResume() {
        return notShowAdOnResume;
    }

    public void setNotShowAdOnResume(boolean notShowAdOnResume) {
        this.notShowAdOnResume = notShowAdOnResume;
    }
}
