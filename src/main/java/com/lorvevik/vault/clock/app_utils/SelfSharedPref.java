/*
 * Keeps the app's settings in the default SharedPreferences, which getPrefs opens on first use,
 * and offers typed get and put helpers that the other methods here build on. The theme choice is
 * stored as a short string under "theme". setBlockThemeToPreference turns a style resource into
 * that string and getThemeId turns it back, with "default" as the fallback both ways. Other
 * helpers resolve attributes of a Context's current theme, map a stored radio button id to a
 * palette number, run day-based checks for retention and a daily dialog, and record which app
 * packages are locked. Every write goes through apply, so it is committed asynchronously.
 */
package com.lorvevik.vault.clock.app_utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.models.AppsModel;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SelfSharedPref {

    /**
     * Stays null until getPrefs first runs, so callers should use getPrefs rather than read this
     * field directly.
     */
    public static SharedPreferences prefs;
    public static String SHOWED_INVITE_SCREEN = "showed_invite_screen";
    public static int FINGER_UNLOCK = 1;
    /**
     * PASSWORD_UNLOCK and CURRENT_ACCOUNT have no initializer, so they start at 0. Like the other
     * constants here they are not final and can be reassigned.
     */
    public static int PASSWORD_UNLOCK;
    public static int CAMERA_REQUEST = 10;
    public static int CAMERA_VIDEO_REQUEST = 20;
    public static int CURRENT_ACCOUNT;
    public static int MY_IMAGE_CAMERA_PERMISSION_CODE = 11;
    public static int MY_VIDEO_CAMERA_PERMISSION_CODE = 111;

    /**
     * Synchronized so that two threads calling it first cannot both build the instance. It uses
     * the object from App.getInstance, so it needs no Activity context.
     */
    public static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        }
        return prefs;
    }

    /**
     * Resolves an attribute of the context's current theme, following references, and returns the
     * raw data field. For a color attribute this is the ARGB value, and an attribute the theme
     * lacks leaves data at 0.
     */
    public static int getThemeColor(Context context, int id) {
        TypedValue typedvalueattr = new TypedValue();
        context.getTheme().resolveAttribute(id, typedvalueattr, true);
        return typedvalueattr.data;
    }

    // Returns false (and stores today) when the stored day differs from today
    public static boolean checkDay() {
        // Only the day of month is compared, not the month or year. With nothing stored, the
        // default 0 never equals a real day (1 to 31), so the first call stores today and returns
        // false.
        if (SelfSharedPref.getInt("constant_current_day", 0) != new GregorianCalendar().get(Calendar.DAY_OF_MONTH)) {
            SelfSharedPref.putInt("constant_current_day", new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Style ids that match no case are stored as "default", the same as R.style.Default. It
     * returns true and applies the theme to context at once only when the stored string changes.
     * Calling it again with the same style writes nothing and returns false.
     */
    public static boolean setBlockThemeToPreference(Context context, int theme) {
        String newTheme;
        switch (theme) {
            case R.style.BlockI:
                newTheme = "blocki";
                break;
            case R.style.BlockII:
                newTheme = "blockii";
                break;
            case R.style.BlockIII:
                newTheme = "blockiii";
                break;
            case R.style.BlockIV:
                newTheme = "blockiv";
                break;
            case R.style.BlockV:
                newTheme = "blockv";
                break;
            case R.style.BlockVI:
                newTheme = "blockvi";
                break;
            case R.style.BlockVII:
                newTheme = "blockvii";
                break;
            case R.style.BlockVIII:
                newTheme = "blockviii";
                break;
            case R.style.BlockIX:
                newTheme = "blockix";
                break;
            case R.style.Default:
            default:
                newTheme = "default";
                break;
        }

        String oldTheme = SelfSharedPref.getPrefs().getString("theme", "default");
        if (!oldTheme.equals(newTheme)) {
            SelfSharedPref.getPrefs().edit().putString("theme", newTheme).apply();

            setThemeFromPreferences(context);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Context.setTheme generally has to run before views are inflated for them to pick up the
     * theme.
     */
    public static void setThemeFromPreferences(Context context) {
        context.setTheme(getThemeId());
    }

    /**
     * Reverses the mapping in setBlockThemeToPreference. A missing key or any unrecognized string
     * yields R.style.Default.
     */
    public static int getThemeId() {
        String theme = SelfSharedPref.getPrefs().getString("theme", "default");
        if (theme.equals("default"))
            return R.style.Default;
        else if (theme.equals("blocki"))
            return R.style.BlockI;
        else if (theme.equals("blockii"))
            return R.style.BlockII;
        else if (theme.equals("blockiii"))
            return R.style.BlockIII;
        else if (theme.equals("blockiv"))
            return R.style.BlockIV;
        else if (theme.equals("blockv"))
            return R.style.BlockV;
        else if (theme.equals("blockvi"))
            return R.style.BlockVI;
        else if (theme.equals("blockvii"))
            return R.style.BlockVII;
        else if (theme.equals("blockviii"))
            return R.style.BlockVIII;
        else if (theme.equals("blockix"))
            return R.style.BlockIX;

        return R.style.Default;
    }

    /**
     * Zero-based form of getPaletteNumber, so the result runs from 0 to 4. For example,
     * radioButton3 stored gives 3 - 1 = 2.
     */
    public static int getPaletterIndex() {
        return getPaletteNumber() - 1;
    }

    /**
     * The preference holds the view id of the chosen radio button, not a number. A missing key
     * defaults to radioButton1, and any unknown id also falls back to 1, so the result is always 1
     * to 5.
     */
    public static int getPaletteNumber() {
        switch (getPrefs().getInt("KEY_COLOR_ACCENT_ID", R.id.radioButton1)) {
            case R.id.radioButton1:
                return 1;
            case R.id.radioButton2:
                return 2;
            case R.id.radioButton3:
                return 3;
            case R.id.radioButton4:
                return 4;
            case R.id.radioButton5:
                return 5;
            default:
                return 1;
        }
    }

    /**
     * Performs the same lookup as getThemeColor.
     */
    public static int getBlockThemeColor(Context context, int id) {
        TypedValue typedvalueattr = new TypedValue();
        context.getTheme().resolveAttribute(id, typedvalueattr, true);
        return typedvalueattr.data;
    }

    /**
     * Uses resourceId rather than data because main_background refers to a drawable resource. If
     * the current theme does not define that attribute, resourceId stays 0 and getDrawable throws
     * Resources.NotFoundException.
     */
    public static Drawable getBackgroundDrawable(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.main_background, typedValue, true);
        int resource = typedValue.resourceId;
        return context.getResources().getDrawable(resource);
    }

    public static int getBlockPuzzleTextColor(Context context) {
        return getBlockThemeColor(context, R.attr.blockPuzzleTextColor);
    }

    // Counts a return visit when more than a day has passed since the last one
    public static void trackRetention() {
        long now = System.currentTimeMillis();
        // On the very first call the default equals now, which takes the second branch and only
        // records the visit.
        long lastVisited = SelfSharedPref.getPrefs().getLong("KEY_LAST_VISITED", now);
        // 24 * 3600 * 1000 is 86,400,000 ms, which fits int arithmetic. KEY_LAST_VISITED advances
        // only when a visit is counted, so opens inside the window do not move it. Example: last
        // counted at 10:00 Monday, an open at 09:00 Tuesday does nothing, and one at 10:01 Tuesday
        // counts.
        if (now - lastVisited > 24 * 3600 * 1000) {
            long numberOfDaysRetained = SelfSharedPref.getPrefs().getLong("KEY_RETURN_COUNT", 0) + 1;
            FirebaseEvents.getInstance().trackRetention(numberOfDaysRetained);
            SelfSharedPref.getPrefs().edit().putLong("KEY_LAST_VISITED", now).apply();
            SelfSharedPref.getPrefs().edit().putLong("KEY_RETURN_COUNT", numberOfDaysRetained).apply();

        } else if (now == lastVisited || lastVisited > now) {
            // Also reached when the stored time lies in the future, for example after the device
            // clock is set back. The 24-hour window then restarts from now.
            SelfSharedPref.getPrefs().edit().putLong("KEY_LAST_VISITED", now).apply();
        }
    }

    public static void removePref(String prefKey) {
        getPrefs().edit().remove(prefKey).apply();
    }

    public static void saveAppLockPackage(AppsModel _apps_model) {
        // Stores the package name under itself as the key, which is what isAppLocked reads, and
        // the app's label under package + "_name". Both keys share one preferences file with every
        // other setting.
        SelfSharedPref.getPrefs().edit().putString(_apps_model.package_name, _apps_model.package_name).apply();
        SelfSharedPref.getPrefs().edit().putString(_apps_model.package_name + "_name", _apps_model.app_name).apply();
    }

    public static boolean isAppLocked(String app_package) {
        // Any non-empty value under the package key means locked. A missing key reads as "" and
        // therefore as unlocked.
        return !SelfSharedPref.getPrefs().getString(app_package, "").equals("");
    }

    public static void putString(String title, String value) {
        getPrefs().edit().putString(title, value).apply();
    }

    public static String getString(String title) {
        return getPrefs().getString(title, "");
    }

    public static void putInt(String title, int value) {
        getPrefs().edit().putInt(title, value).apply();
    }

    public static int getInt(String title, int defaultValue) {
        return getPrefs().getInt(title, defaultValue);
    }

    public static void putBoolean(String title, Boolean value) {
        // A null value throws NullPointerException when it is unboxed for the boolean setter.
        getPrefs().edit().putBoolean(title, value).apply();
    }

    public static Boolean getBoolean(String title) {
        return getPrefs().getBoolean(title, false);
    }

    public static void putLong(String key, long val) {
        getPrefs().edit().putLong(key, val).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static boolean isShowPremiumDialogToday() {

        // Worked through with day-of-month numbers: with 10 stored and today the 13th, 13 - 2 = 11
        // > 10, so the dialog shows and 13 is stored. On the 12th, 10 > 10 fails. With nothing
        // stored, any day from the 3rd on shows it.
        int granted_day = getInt("constant_premium_dialog_day", 0);
        int current_day = new GregorianCalendar().get(Calendar.DAY_OF_MONTH);
        int days_granted = current_day - 2;

        if (days_granted > granted_day) {

            SelfSharedPref.putInt("constant_premium_dialog_day", new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
            // Showing the dialog also resets its counter and clears the feedback flag for the new
            // period.
            SelfSharedPref.putInt("constant_premium_dialog_counter", 0);
            SelfSharedPref.putBoolean("set_feedback_done", false);
            return true;

        } else {
            return false;
        }
    }
}
