package com.lorvevik.vault.clock.info;

import static com.lorvevik.vault.clock.VaultTestSupport.frame;
import static com.lorvevik.vault.clock.VaultTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.Notify;
import com.lorvevik.vault.clock.clock.Start_Activity;
import com.lorvevik.vault.clock.home_vault.ActivityHome;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Before
    public void fresh() {
        VaultTestSupport.freshVault();
        AdsManager.instance = null;
        BaseUtilities.instance = null;
    }

    @Test
    public void infoRowsOpenWhatTheyName() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        click(home.findViewById(R.id.recyclerview), 9);
        ActivityInfo info = next(home, ActivityInfo.class);
        RecyclerView rows = info.findViewById(R.id.recyclerview);
        assertEquals(4, rows.getAdapter().getItemCount());

        click(rows, 0);
        ActivityPrPolicy policy = next(info, ActivityPrPolicy.class);
        WebView page = policy.findViewById(R.id.txtInformtation);
        assertEquals("https://privacy-policy.example/", shadowOf(page).getLastLoadedUrl());

        click(rows, 1);
        assertNotNull(info.getSupportFragmentManager().findFragmentByTag("dialogRateUs"));
        click(rows, 2);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(info).getNextStartedActivity().getAction());
        click(rows, 3);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aReminderShowsAtItsTimeAndItsTapOpensTheClock() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // As the setup of the security question schedules them: one reminder tomorrow.
        Notify.setUpNotifyByString(app, "1");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertTrue("at " + at.getTime(), at.get(Calendar.HOUR_OF_DAY) >= 10 && at.get(Calendar.HOUR_OF_DAY) <= 22);

        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        String title = shown.extras.getString(Notification.EXTRA_TITLE);
        assertTrue(title, Arrays.asList(app.getString(R.string.clock_notific_title), app.getString(R.string.clock_notific_title2)).contains(title));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Start_Activity.class.getName(), tap.getComponent().getClassName());
        Start_Activity clock = VaultTestSupport.start(Start_Activity.class, tap);
        assertEquals(View.VISIBLE, clock.findViewById(R.id.analog_clock).getVisibility());
    }

    private static void click(View view, int position) {
        RecyclerView list = (RecyclerView) view;
        list.scrollToPosition(position);
        frame();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        holder.itemView.performClick();
        frame();
    }
}
