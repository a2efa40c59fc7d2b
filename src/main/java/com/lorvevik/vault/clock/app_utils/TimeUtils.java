package com.lorvevik.vault.clock.app_utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers. Stored dates use time_format, which SQLite's date() and julianday() can read, so
 * it is always written with ASCII digits (Locale.US).
 */
public class TimeUtils {

    public static String time_format = "yyyy-MM-dd HH:mm:ss";
    public static String TAG = TimeUtils.class.getCanonicalName();

    public static String formatTimestamp(long timestamp, String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(timestamp));
    }

    /**
     * The timestamp in time_format: the form every date column of the database holds.
     */
    public static String getFormattedTimestamp(Context context, long timestamp) {
        return formatTimestamp(timestamp, time_format);
    }

    /**
     * Null when the text cannot be read in the given format.
     */
    public static Date stringToDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            Log.d(TAG, String.valueOf(e));
            return null;
        }
    }

    public static boolean isDateToday(long timestamp) {
        return DateUtils.isToday(timestamp);
    }

    public static boolean isYesterday(long timestamp) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timestamp);
        return yesterday.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Days from the first date to the second, a begun day counting as a whole one: the bin shows
     * 31 minus the whole days since deletion (10 days and an hour ago gives 21).
     */
    public static long gaysBetweenTowDate(Date first, Date second) {
        return (long) Math.ceil((second.getTime() - first.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
    }
}
