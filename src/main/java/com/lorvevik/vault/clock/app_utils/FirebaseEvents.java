/*
 * Sends analytics events to Firebase Analytics, and in one case to Yandex Metrica, through one
 * lazily created shared instance. Most methods build a Bundle with an item id and item name and
 * pass it to the static App.mFirebaseAnalytics. Only trackItem and trackRetention check that
 * object for null, so the other methods need it set before they are called. The three counter
 * methods keep running totals in SelfSharedPref. When a total reaches 10, 20, 30 or 50, they send
 * a one-off milestone event through newEventForAdwords.
 */
package com.lorvevik.vault.clock.app_utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorvevik.vault.clock.app.App;
import com.yandex.metrica.YandexMetrica;

public class FirebaseEvents {

    /**
     * Tag that trackItem passes to Log.d when logging fails.
     */
    public static String TAG = FirebaseEvents.class.getCanonicalName();

    /**
     * Several methods overwrite this on every call, so it holds the Bundle from whichever of them
     * ran last; the other methods use a local Bundle instead.
     */
    public Bundle bundle;

    public static FirebaseEvents instance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FirebaseEvents getInstance() {
        if (instance == null)
            instance = new FirebaseEvents();
        return instance;
    }

    /**
     * Logs "Showed_Add_Event" with the ad id as the item id and the ad name as the item name.
     */
    public void log_ShowAdd_Event(String adsId, String adsName){
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, adsId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, adsName);
        App.mFirebaseAnalytics.logEvent("Showed_Add_Event", bundle);
    }

    /**
     * The same days string fills both the item id and the item name of the "CHECKED_DAYS" event.
     */
    public void log_Checked_Days_Event(String days){
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, days);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, days);
        App.mFirebaseAnalytics.logEvent("CHECKED_DAYS", bundle);
    }

    public void log_PremiumAccount_Event(String premiumId, String premiumName) {
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, premiumId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, premiumName);
        App.mFirebaseAnalytics.logEvent("NO_ADS_PREMIUM_ACCOUNT", bundle);
    }

    /**
     * The event name is always "select_content"; calls differ only in their parameters.
     */
    public void log_Firebase_Event(String eventId, String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
        App.mFirebaseAnalytics.logEvent("select_content", bundle);
    }

    /**
     * The caller's name becomes the event name as well as both parameters, so each distinct name
     * appears as its own event.
     */
    public void log_Firebase_Simple_Event(String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
        App.mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * A variant of log_Firebase_Simple_Event with a fixed name.
     */
    public void qureka_Firebase_Event() {
        Bundle bundle = new Bundle();
        String eventName = "qureka_pressed";
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
        App.mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Same pattern as qureka_Firebase_Event, with its own fixed name.
     */
    public void gamezop_Firebase_Event() {
        Bundle bundle = new Bundle();
        String eventName = "gamezop_pressed";
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
        App.mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Every settings action goes under the single "Settings" event; the item id and item name tell
     * the actions apart.
     */
    public void log_Settings_Event(String eventId, String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
        App.mFirebaseAnalytics.logEvent("Settings", bundle);
    }

    public void log_Win_Coins_Event(int count) {
        // Example: count 50 gives "firebasde_win_coins_50", which is used as the event name and
        // both parameters, so each distinct count becomes a separate event.
        String coins = "firebasde_win_coins_" + count;
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, coins);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, coins);
        App.mFirebaseAnalytics.logEvent(coins, bundle);
    }

    public void log_Premium_For_Coins_Event(String eventName) {
        bundle = new Bundle();
        // Spaces become underscores before logging, so "Premium 7 days" becomes "Premium_7_days";
        // a null eventName throws here.
        eventName = eventName.replace(" ", "_");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
        App.mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * When checkDay() returns false, the daily counter restarts at 1 and the open is counted with
     * no cap. While it returns true, an open is counted only if the daily counter is at most 5.
     * Example: after a reset to 1, the next five calls raise it to 6 and add five to the total,
     * and the seventh call in that run is ignored.
     */
    public void log_OpenedFiles_Count_Event() {

        if (SelfSharedPref.checkDay()) {
            if (SelfSharedPref.getInt("constant_opened_files_daily_counter", 0) <= 5) {
                SelfSharedPref.putInt("constant_opened_files_daily_counter",
                        SelfSharedPref.getInt("constant_opened_files_daily_counter", 0) + 1);

                SelfSharedPref.putInt("constant_opened_files_counter",
                        SelfSharedPref.getInt("constant_opened_files_counter", 0) + 1);

                // Only exact totals match and the total never decreases, so each milestone is
                // reported once. The else branch applies the same check.
                if (SelfSharedPref.getInt("constant_opened_files_counter", 0) == 10
                        || SelfSharedPref.getInt("constant_opened_files_counter", 0) == 20
                        || SelfSharedPref.getInt("constant_opened_files_counter", 0) == 30
                        || SelfSharedPref.getInt("constant_opened_files_counter", 0) == 50) {
                    // Only newEventForAdwords sends anything on this path; at a total of 20 it
                    // sends "firebasde_opened_files_count_20_adwords".
                    String eventName = "firebasde_opened_files_count_" +
                            SelfSharedPref.getInt("constant_opened_files_counter", 0);
                    bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventName);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
                    newEventForAdwords(eventName + "_adwords");
                }
            }
        } else {
            // On the reset path this open counts as the first one of the new run, and the total
            // gets the same milestone check as on the capped path.
            SelfSharedPref.putInt("constant_opened_files_daily_counter", 1);
            SelfSharedPref.putInt("constant_opened_files_counter",
                    SelfSharedPref.getInt("constant_opened_files_counter", 0) + 1);
            int total = SelfSharedPref.getInt("constant_opened_files_counter", 0);
            if (total == 10 || total == 20 || total == 30 || total == 50) {
                newEventForAdwords("firebasde_opened_files_count_" + total + "_adwords");
            }
        }
    }

    /**
     * There is no daily cap here: every call adds one to the total, and milestone 30, for example,
     * sends "firebasde_hidden_count_30_adwords".
     */
    public void log_HiddenFiles_Count_Event(){
        SelfSharedPref.putInt("constant_hiddenfiles_counter",
                SelfSharedPref.getInt("constant_hiddenfiles_counter", 0) + 1);

        if (SelfSharedPref.getInt("constant_hiddenfiles_counter", 0) == 10
                || SelfSharedPref.getInt("constant_hiddenfiles_counter", 0) == 20
                || SelfSharedPref.getInt("constant_hiddenfiles_counter", 0) == 30
                || SelfSharedPref.getInt("constant_hiddenfiles_counter", 0) == 50) {
            String eventName = "firebasde_hidden_count_" +
                    SelfSharedPref.getInt("constant_hiddenfiles_counter", 0);

            bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
            newEventForAdwords(eventName + "_adwords");
        }
    }

    /**
     * Counts exactly as log_OpenedFiles_Count_Event does, but under the wheelplay keys, and it
     * relies on the same SelfSharedPref.checkDay() result.
     */
    public void log_WheelPlay_Count_Event() {
        if (SelfSharedPref.checkDay()) {
            if (SelfSharedPref.getInt("constant_wheelplay_daily_counter", 0) <= 5) {
                SelfSharedPref.putInt("constant_wheelplay_daily_counter",
                        SelfSharedPref.getInt("constant_wheelplay_daily_counter", 0) + 1);

                SelfSharedPref.putInt("constant_wheelplay_counter",
                        SelfSharedPref.getInt("constant_wheelplay_counter", 0) + 1);

                if (SelfSharedPref.getInt("constant_wheelplay_counter", 0) == 10
                        || SelfSharedPref.getInt("constant_wheelplay_counter", 0) == 20
                        || SelfSharedPref.getInt("constant_wheelplay_counter", 0) == 30
                        || SelfSharedPref.getInt("constant_wheelplay_counter", 0) == 50) {
                    String eventName = "firebasde_wheelplay_count_" +
                            SelfSharedPref.getInt("constant_wheelplay_counter", 0);
                    bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventName);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
                    newEventForAdwords(eventName + "_adwords");
                }
            }
        } else {
            SelfSharedPref.putInt("constant_wheelplay_daily_counter", 1);
            SelfSharedPref.putInt("constant_wheelplay_counter",
                    SelfSharedPref.getInt("constant_wheelplay_counter", 0) + 1);
            int total = SelfSharedPref.getInt("constant_wheelplay_counter", 0);
            if (total == 10 || total == 20 || total == 30 || total == 50) {
                newEventForAdwords("firebasde_wheelplay_count_" + total + "_adwords");
            }
        }
    }

    /**
     * Static and null-checked, so it can run before App.mFirebaseAnalytics is set. It logs the
     * standard VIEW_ITEM event with the uuid as both id and name, value 1.0 and quantity 1, and
     * any exception is only written to the debug log.
     */
    public static void trackItem(String uuid) {
        try {
            if (App.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, uuid);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, uuid);
                bundle.putDouble(FirebaseAnalytics.Param.VALUE, 1);
                bundle.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
                App.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            }
        } catch (Exception e){
            Log.d(FirebaseEvents.TAG, e.toString());
        }
    }


    public static void trackRewardedStart(Activity act, boolean placement, boolean extra) {
    }

    /**
     * Logs "RETURN" on every call once analytics is set. A days value of 2, 4 or 7 also logs
     * "RETURN2", "RETURN4" or "RETURN7", with that name as its one parameter key and value.
     */
    public void trackRetention(long days) {

        if (App.mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("RETURN", "RETURN");
            App.mFirebaseAnalytics.logEvent("RETURN", bundle);

            if (days == 2 || days == 4 || days == 7) {
                String retention = "RETURN" + days + "";
                Bundle bundle2 = new Bundle();
                bundle2.putString(retention, retention);
                App.mFirebaseAnalytics.logEvent(retention, bundle2);
            }
        }

    }

    /**
     * The event name is also the only parameter key and value; the three counter methods call this
     * for their milestones.
     */
    public void newEventForAdwords(String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString(eventName, eventName);
        App.mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Logs the fixed "game_act" event with its own name as its single parameter, the same shape
     * newEventForAdwords uses.
     */
    public void pressedWheel() {
        Bundle bundle = new Bundle();
        String eventName = "game_act";
        bundle.putString(eventName, eventName);
        App.mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Same shape as pressedWheel, using "block_puzzle".
     */
    public void pressedPuzzle() {
        Bundle bundle = new Bundle();
        String eventName = "block_puzzle";
        bundle.putString(eventName, eventName);
        App.mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public void pressedDropNumber() {
        Bundle bundle = new Bundle();
        String eventName = "drop_number";
        bundle.putString(eventName, eventName);
        App.mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Same shape as pressedWheel, using "puzzle_2048".
     */
    public void pressedPuzzle2048() {
        Bundle bundle = new Bundle();
        String eventName = "puzzle_2048";
        bundle.putString(eventName, eventName);
        App.mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * All errors share the event name "error_happened"; only the caller's eventId tells them
     * apart.
     */
    public void error_Firebase_Event(String eventId) {
        Bundle bundle = new Bundle();
        String eventName = "error_happened";
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventId);
        App.mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Forwards the bare event name to Yandex Metrica, with no parameters and no Firebase event.
     */
    public void yandexEvent(String event) {
        YandexMetrica.reportEvent(event);
    }

}
