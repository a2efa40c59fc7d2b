package com.lorvevik.vault.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_utils.MovingFilesHelper;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.DatabaseHelper;
import com.lorvevik.vault.clock.database.SelectionPasswords;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Drives the app as a user does: open it from the launcher, set the clock's hands, follow the screens. */
public final class VaultTestSupport {

    public static final String PASSWORD = "0130";

    static {
        // Tests never reach past this machine: any HTTP(S) connection to another host (the store
        // page's version check, say) goes to a closed port on the loopback address and fails.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost() == null ? "" : uri.getHost();
                if (host.equals("localhost") || host.startsWith("127.")) return Collections.singletonList(Proxy.NO_PROXY);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    private VaultTestSupport() {
    }

    /**
     * Lets a hide run to its last timer tick, which comes after its files have moved. A timer left
     * ticking runs on into the next test, hiding that test's shared lists and posting to its bus.
     */
    public static void finishHiding() throws InterruptedException {
        for (int i = 0; i < 100 && MovingFilesHelper.instance != null && MovingFilesHelper.instance.count != 0; i++) {
            Thread.sleep(50);
            frame();
        }
    }

    /** A fresh install's vault: no database file, and the database and settings reopened, in the first vault. */
    public static void freshVault() {
        new File(DatabaseHelper.DATABASE_PATH, "clockvault.db").delete();
        DatabaseHelper.instance = null;
        SelfSharedPref.prefs = null;
        SelfSharedPref.CURRENT_ACCOUNT = 0;
    }

    /** Empties the files shared into the app: the lists are statics, which outlive a test. */
    public static void forgetShares() {
        App.stringArrayListPathImages.clear();
        App.stringArrayListPathVideos.clear();
        App.stringArrayListPathAudio.clear();
        App.stringArrayListPathFiles.clear();
    }

    /** Forgets the app's event bus: screens of earlier tests stay registered on it. */
    public static void resetEventBus() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the launcher's MAIN/LAUNCHER entry names. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher entry", intent);
        ActivityInfo info = pm.getActivityInfo(intent.getComponent(), 0);
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        return start(Class.forName(name).asSubclass(Activity.class), intent);
    }

    /** The state that the first run leaves: a password, a security question, all-files access. */
    public static void setUpVault(String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectionPasswords.getInstance().AddPrefs("constant_password", password);
        SelfSharedPref.putString("constant_password", password);
        SelectionPasswords.getInstance().AddPrefs("constant_question", "Your first pet?");
        SelectionPasswords.getInstance().AddPrefs("constant_answer", "Rex");
        SelfSharedPref.putString("constant_question", "Your first pet?");
        SelfSharedPref.putString("constant_answer", "Rex");
    }

    /** Opens the vault from the app's start: the launcher, then the saved time on the clock. */
    public static <T extends Activity> T openVault(Class<T> home) throws Exception {
        setUpVault(PASSWORD);
        Activity clock = launch();
        enterTime(clock, PASSWORD);
        return next(clock, home);
    }

    /** Taps the clock's centre, turns the hands to hhmm (a 12-hour dial) and taps the centre again. */
    public static void enterTime(Activity clock, String hhmm) {
        View center = clock.findViewById(R.id.clockcenter);
        center.performClick();
        setHands(clock, Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(2)));
        center.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Drags the hour and minute hands through their own touch listeners. */
    public static void setHands(Activity clock, int hour, int minute) {
        View hourHand = clock.findViewById(R.id.hour);
        View minuteHand = clock.findViewById(R.id.min1);
        turn(hourHand, hour % 12 == 0 ? 359 : hour * 30, true);
        turn(minuteHand, minute * 6, false);
        assertEquals(String.format("%02d", hour), ((android.widget.TextView) clock.findViewById(R.id.hourtext)).getText().toString());
        assertEquals(String.format("%02d", minute), ((android.widget.TextView) clock.findViewById(R.id.mintext)).getText().toString());
    }

    /** A move whose point lies at (target - current) degrees clockwise from the hand's own "up". */
    private static void turn(View hand, float target, boolean release) {
        float delta = ((target - hand.getRotation()) % 360 + 360) % 360 + 0.5f;
        double rad = Math.toRadians(delta);
        float r = 1000;
        float x = hand.getPivotX() + (float) (r * Math.sin(rad));
        float y = hand.getPivotY() - (float) (r * Math.cos(rad));
        long now = SystemClock.uptimeMillis();
        hand.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        hand.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        if (release) {
            hand.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** Builds the activity that from has just started, checking that it is of the given type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), activityClass(intent));
        return start(type, intent);
    }

    /** The class that an intent starts: an activity-alias's target, else the named class. */
    private static String activityClass(Intent intent) {
        try {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            return info.targetActivity != null ? info.targetActivity : intent.getComponent().getClassName();
        } catch (PackageManager.NameNotFoundException e) {
            return intent.getComponent().getClassName();
        }
    }

    /**
     * Screens run looping animations (shine, rotating rays): frames are drawn only when a test lets
     * time pass (frame()), so that idling the main looper ends.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ShadowChoreographer.setPaused(true);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        frame();
        return activity;
    }

    /** Lets the main looper run what is due and draws a few frames (layouts, lists). */
    public static void frame() {
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
