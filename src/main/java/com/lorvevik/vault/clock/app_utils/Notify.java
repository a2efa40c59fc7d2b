/*
 * Schedules reminder notifications from a string of per-day counts and shows one each time an
 * alarm fires. setUpNotifyByString first cancels earlier alarms through stopNotify. It then picks
 * a start hour inside the 10:00–22:00 window and sets one RTC_WAKEUP alarm per notification, two
 * hours apart within a day, starting the day after the call. The alarms target this receiver with
 * request codes 1, 2, 3…, the same codes stopNotify cancels. onReceive then posts a notification
 * with a random title and text that opens Start_Activity.
 */
package com.lorvevik.vault.clock.app_utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.clock.Start_Activity;

import java.util.Calendar;
import java.util.Random;

public class Notify extends BroadcastReceiver {

    /**
     * The channel is created with this ID and notifications are built with it, so the two must
     * match for anything to appear on API 26+.
     */
    public final String CHAN_ID = "com.lorvevik.vault.clock";
    /**
     * The ID is fixed, so each new notification replaces one that is still showing.
     */
    public final int notId = 1893114;

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);
    }

    /**
     * Each character of notifyDays is one day's count. Example: "0312" at 08:15 gives sum 6 and
     * max 3, and the start moves to 10:00. The last hour is 10 + 2·2 = 14, so no shift. Day+1 gets
     * no alarm, day+2 gets 10:00, 12:00 and 14:00 (codes 1–3), day+3 gets 10:00 (code 4), and
     * day+4 gets 10:00 and 12:00 (codes 5–6).
     */
    public static void setUpNotifyByString(Context context, String notifyDays) {

        // Index 0 is the total, which sets the cancel range; index 1 is the busiest day's count,
        // which has to fit inside the 10:00–22:00 window.
        int sum_max_count[] = sumOfNumbersAndMax(notifyDays);
        int totalCount = sum_max_count[0];
        int firstDaysCount = sum_max_count[1];

        // Remove all old notify
        stopNotify(context, totalCount);

        Calendar firstActivateCalendar = Calendar.getInstance();

        // Не больше 7 нотифи в день
        int maxNotifyCount = Math.min(firstDaysCount, 7);

        // Не раньше 10 утра
        if (firstActivateCalendar.get(Calendar.HOUR_OF_DAY) < 10) {
            // Оставляет время 10 утра
            firstActivateCalendar.set(Calendar.HOUR_OF_DAY, 10);
            firstActivateCalendar.set(Calendar.MINUTE, 0);
            firstActivateCalendar.set(Calendar.SECOND, 0);
            firstActivateCalendar.set(Calendar.MILLISECOND, 0);
            // Calling getTimeInMillis makes the Calendar recompute its fields after the set calls,
            // so the reads below see the adjusted time.
            firstActivateCalendar.getTimeInMillis();
        }

        int HOUR_OF_DAY = firstActivateCalendar.get(Calendar.HOUR_OF_DAY);
        int MINUTE = firstActivateCalendar.get(Calendar.MINUTE);
        int SECOND = firstActivateCalendar.get(Calendar.SECOND);
        int MILLISECOND = firstActivateCalendar.get(Calendar.MILLISECOND);

        //check last activate time
        int lastHour = HOUR_OF_DAY + (maxNotifyCount-1) * 2;
        // After the 10:00 clamp the minute, second and millisecond are all zero, so this shift
        // applies only when the time was not clamped and is not exactly on the hour. Example: at
        // 19:30 with a busiest day of 3, lastHour is 19 + 4 = 23, so the start moves to 22:00 and
        // then back 4 hours to 18:00.
        if (lastHour >= 22 && (MINUTE > 0 || SECOND > 0 || MILLISECOND > 0)) {

            // Оставляет время 22:00 часа (последний час в который будет нотифи)
            firstActivateCalendar.set(Calendar.HOUR_OF_DAY, 22);
            firstActivateCalendar.set(Calendar.MINUTE, 0);
            firstActivateCalendar.set(Calendar.SECOND, 0);
            firstActivateCalendar.set(Calendar.MILLISECOND, 0);
            firstActivateCalendar.getTimeInMillis();

            // т.е время первого нотифи сдвигается назад если больше 1 нотифи в этот день
            // что бы последний был в 22:00
            if (maxNotifyCount > 1) {
                // Moves the start back 2 hours per extra notification, so the busiest day's last
                // alarm lands on 22:00; a single notification stays at 22:00.
                firstActivateCalendar.add(Calendar.HOUR_OF_DAY, -(2 * (maxNotifyCount - 1)));
            }
        }

        // Получаем UNIX time для первого нотифи
        long startTimeMills = firstActivateCalendar.getTimeInMillis();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Notify.class);
        // Incremented before each use, so request codes run from 1 up to the total count, matching
        // the range stopNotify cancels from 1.
        int notIdCounter = 0;

        // Идем по всем дням массива
        for (int i = 0; i < notifyDays.length(); i++) {
            // +1 день
            startTimeMills += (1000 * 60 * 60 * 24);
            // Characters without a numeric value give -1, so the inner loop then runs zero times.
            int notifyCountInOneDay = Character.getNumericValue(notifyDays.charAt(i));

            long notifyTimeInOneDay = startTimeMills;

            for (int x = 0; x < notifyCountInOneDay; x++) {
                notIdCounter++;
                // A reused request code yields a matching PendingIntent, and AlarmManager replaces
                // any alarm already set for it. On newer Android versions set() is inexact and may
                // fire later than the given time.
                alarmManager.set(AlarmManager.RTC_WAKEUP,
                        notifyTimeInOneDay,
                        PendingIntent.getBroadcast(context, notIdCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                // + 2 часа время перед отправкой нотифи
                notifyTimeInOneDay += (1000 * 60 * 60 * 2);
            }

        }

    }

    /**
     * Uses the same Intent as setUpNotifyByString so the PendingIntents match, and cancels codes 1
     * through max(21, totalCount). A total of 6 still clears codes 1–21; a total of 30 clears
     * 1–30.
     */
    public static void stopNotify(Context context, int totalCount) {
        Intent intent = new Intent(context, Notify.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        int max = Math.max(21, totalCount);
        for (int i = 1; i <= max; i++)
            alarmManager.cancel(PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Runs for each alarm and creates the channel before posting under the fixed notId. CLEAR_TOP
     * with SINGLE_TOP reuses an existing Start_Activity on top of the stack instead of stacking a
     * new one, and autoCancel removes the notification once it is tapped.
     */
    public final void showNotification(Context context) {
        createNotificationChannel(context);

        Intent intent = new Intent(context, Start_Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Resources res = context.getResources();

        String titleMsg = getNotificationTitle(context);
        String textMsg = getNotificationText(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHAN_ID)
                .setSmallIcon(R.drawable.clock_white)
                .setLargeIcon(BaseUtilities.getInstance().getIcon192(context))
                .setContentTitle(titleMsg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(textMsg))
                .setContentText(textMsg)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        Notification notification = builder.build();
        notificationManager.notify(notId, notification);
    }

    /**
     * Called before every post; creating a channel that already exists keeps its importance and
     * any settings the user changed, so repeating the call does not reset them.
     */
    public final void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Resources res = context.getResources();
            CharSequence name = res.getString(R.string.channel_name_notific);
            String description = res.getString(R.string.channel_description_notific);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHAN_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public final String getNotificationText(Context context) {
        Resources res = context.getResources();
        String text = res.getString(R.string.notify5);

        // nextInt(7) returns 0–6 and every value has a case, so the notify5 default set above is
        // always replaced.
        int rand = new Random().nextInt(7);
        switch (rand) {
            case 0:
                text = res.getString(R.string.notify1);
                break;
            case 1:
                text = res.getString(R.string.notify2);
                break;
            case 2:
                text = res.getString(R.string.notify3);
                break;
            case 3:
                text = res.getString(R.string.notify4);
                break;
            case 4:
                text = res.getString(R.string.notify5);
                break;
            case 5:
                text = res.getString(R.string.notify6);
                break;
            case 6:
                text = res.getString(R.string.notify7);
                break;
        }
        return text;

    }

    public final String getNotificationTitle(Context context) {
        Resources res = context.getResources();
        String text = res.getString(R.string.clock_notific_title);

        // nextInt(2) returns 0 or 1, choosing each title with equal chance.
        int rand = new Random().nextInt(2);
        switch (rand) {
            case 0:
                text = res.getString(R.string.clock_notific_title);
                break;
            case 1:
                text = res.getString(R.string.clock_notific_title2);
                break;
        }
        return text;
    }

    // Notify count staff
    public static int[] sumOfNumbersAndMax(String numbers) {
        // Adds only values above zero, so "0312" gives {6, 3} and non-digit characters contribute
        // nothing. An empty string gives {0, 0}, and setUpNotifyByString then schedules nothing
        // and cancels codes 1–21.
        int[] res = (new int[2]);
        int returnSum = 0;
        int returnMax = 0;

        int numbersLength = numbers.length();
        for (int i = 0; i < numbersLength; i++) {
            int number = Character.getNumericValue(numbers.charAt(i));

            if (number > 0) {
                returnSum += number;
                if (returnMax < number)
                    returnMax = number;
            }
        }
        res[0] = returnSum;
        res[1] = returnMax;

        return res;
    }

}
