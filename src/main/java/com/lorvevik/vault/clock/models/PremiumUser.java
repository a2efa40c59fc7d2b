/*
 * Tracks paid tiers stored in the premium table and ends them when they lapse. Each check reads
 * one tier's row, parses its start and end strings with TimeUtils and compares them with TrueTime.
 * Inside the window the check returns true. Outside it, the check calls that tier's end handler,
 * which deletes the row and may reset settings in SelfSharedPref. The VIP and fake-account
 * handlers call each other's checks, so ending one tier can lead to checking the other.
 */
package com.lorvevik.vault.clock.models;

import android.database.Cursor;
import android.util.Log;

import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.database.SelectionPremium;
import com.lorvevik.vault.clock.premium.CurrPurchase;
import com.instacart.library.truetime.TrueTime;

import java.util.Date;

public class PremiumUser {
    /**
     * Log tag built from the class's canonical name, used when a cursor read or date check fails.
     */
    public final String TAG = PremiumUser.class.getCanonicalName();
    public String premium_user_key;
    public String premium_start_day;
    public String premium_end_day;

    //premium manager singleton
    public static PremiumUser instance;

    public PremiumUser() {

    }

    /**
     * Moves to the first row and copies the key and both day strings. A null or empty cursor
     * leaves all three null, and any exception, such as a missing column, is logged instead of
     * thrown.
     */
    public PremiumUser(Cursor cursor) {
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                this.premium_user_key = cursor.getString(cursor.getColumnIndexOrThrow("premium_key"));
                this.premium_start_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                this.premium_end_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public PremiumUser(String premium_user_key, String premium_start_day, String premium_end_day) {
        this.premium_user_key = premium_user_key;
        this.premium_start_day = premium_start_day;
        this.premium_end_day = premium_end_day;
    }

    /**
     * Creates a shared instance with null fields on the first call and returns that same instance
     * afterwards.
     */
    public static PremiumUser getInstance() {
        if (instance == null) {
            instance = new PremiumUser();
        }
        return instance;
    }

    /**
     * Deletes the VIP row. The settings below are reset to 0 and the icon is switched back only
     * when CurrPurchase holds no current purchase.
     */
    public void vipEnd() {
        SelectionPremium.getInstance().deletePremiumByKey(SelectionPremium.getInstance().VIP);
        if (CurrPurchase.current_purchase == null) {
            SelfSharedPref.putInt("constant_intruder_access", 0);
            SelfSharedPref.putInt("constant_screens_animation", 0);
            SelfSharedPref.putInt("constant_app_icon", 0);
            SelfSharedPref.putInt("constant_pin_type", 0);
            // Rechecks the fake-account tier, which also ends that tier if its own window has
            // passed; the returned value is not used.
            getFakeAccPremiumUser();
            BaseUtilities.getInstance().changeAppIconDynamically(App.getInstance().getContext(), 0);
        }
    }

    /**
     * Deletes the fake-account row, then rechecks VIP, which may in turn end VIP and reset
     * settings if its window has passed.
     */
    public void fakeAccEnd() {
        SelectionPremium.getInstance().deletePremiumByKey(SelectionPremium.getInstance().FAKE_ACC);
        getVipPremiumUser();
    }

    public void lockTypeEnd() {
        SelectionPremium.getInstance().deletePremiumByKey(SelectionPremium.getInstance().LOCK_TYPE);
        // Resets the pin type only when neither an active VIP tier nor a current purchase covers
        // it. getVipPremiumUser may itself end VIP as a side effect here.
        if (!getVipPremiumUser() && CurrPurchase.current_purchase == null) {
            SelfSharedPref.putInt("constant_pin_type", 0);
        }
    }

    /**
     * Returns true only inside the VIP window. With no row or a null day string, it returns false
     * and deletes nothing.
     */
    public boolean getVipPremiumUser() {
        try {
            Cursor cursor = SelectionPremium.getInstance().getPremiumByName(SelectionPremium.getInstance().VIP);
            if (cursor != null && cursor.getCount() > 0) {
                String start_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                String end_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));
                if (start_day != null && end_day != null) {
                    Date startDay = TimeUtils.stringToDate(start_day, TimeUtils.time_format);
                    Date endDay = TimeUtils.stringToDate(end_day, TimeUtils.time_format);
                    Date currentDate = TrueTime.now();
                    // Both bounds are exclusive. For a window from day 10 to day 40, a check on
                    // day 25 returns true. A check exactly at the start or end time, or on day 41,
                    // counts as lapsed and ends VIP.
                    if (currentDate.after(startDay) && currentDate.before(endDay)) {
                        return true;
                    } else {
                        vipEnd();
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure or any other exception is only logged, so the tier reads as inactive
            // but its row stays in place.
            Log.d(TAG, e.toString());
        }
        return false;
    }

    /**
     * Runs the same window check for the no-ads tier, but an expired row is only deleted, with no
     * settings reset.
     */
    public boolean getNoAdsPremiumUser() {
        try {
            Cursor cursor = SelectionPremium.getInstance().getPremiumByName(SelectionPremium.getInstance().NO_ADS);
            if (cursor != null && cursor.getCount() > 0) {
                String start_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                String end_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));
                if (start_day != null && end_day != null) {
                    Date startDay = TimeUtils.stringToDate(start_day, TimeUtils.time_format);
                    Date endDay = TimeUtils.stringToDate(end_day, TimeUtils.time_format);
                    Date currentDate = TrueTime.now();
                    if (currentDate.after(startDay) && currentDate.before(endDay)) {
                        return true;
                    } else {
                        SelectionPremium.getInstance().deletePremiumByKey(SelectionPremium.getInstance().NO_ADS);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return false;
    }

    /**
     * Runs the same window check for the fake-account tier. When it has lapsed, fakeAccEnd deletes
     * it and rechecks VIP.
     */
    public boolean getFakeAccPremiumUser() {
        try {
            Cursor cursor = SelectionPremium.getInstance().getPremiumByName(SelectionPremium.getInstance().FAKE_ACC);
            if (cursor != null && cursor.getCount() > 0) {
                String start_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                String end_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));
                if (start_day != null && end_day != null) {
                    Date startDay = TimeUtils.stringToDate(start_day, TimeUtils.time_format);
                    Date endDay = TimeUtils.stringToDate(end_day, TimeUtils.time_format);
                    Date currentDate = TrueTime.now();
                    if (currentDate.after(startDay) && currentDate.before(endDay)) {
                        return true;
                    } else {
                        fakeAccEnd();
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return false;
    }

    /**
     * Runs the same window check for the lock-type tier. When it has lapsed, lockTypeEnd deletes
     * it and may reset the pin type.
     */
    public boolean getLockTypePremiumUser() {
        try {
            Cursor cursor = SelectionPremium.getInstance().getPremiumByName(SelectionPremium.getInstance().LOCK_TYPE);
            if (cursor != null && cursor.getCount() > 0) {
                String start_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                String end_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));
                if (start_day != null && end_day != null) {
                    Date startDay = TimeUtils.stringToDate(start_day, TimeUtils.time_format);
                    Date endDay = TimeUtils.stringToDate(end_day, TimeUtils.time_format);
                    Date currentDate = TrueTime.now();
                    if (currentDate.after(startDay) && currentDate.before(endDay)) {
                        return true;
                    } else {
                        lockTypeEnd();
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return false;
    }
}
