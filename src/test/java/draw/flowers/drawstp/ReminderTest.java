/*
 * Verifies the daily reminder that the home screen sets up when it starts. There must be exactly
 * one repeating RTC_WAKEUP alarm at 11:00:00 that broadcasts to PopupNotificationFlowers, and a
 * date saved in the preferences named after the app. The alarm is then fired twice by hand. The
 * first firing clears the saved date and posts nothing; the second posts notification 100, which
 * opens FlowersBaseActivity.
 */
package draw.flowers.drawstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import draw.flowers.drawstp.activitiesflowers.FlowersBaseActivity;
import draw.flowers.drawstp.commondaflowers.PopupNotificationFlowers;

/** Job 12: home schedules the daily 11:00 reminder, which clears a pending saved date or posts the notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void homeSchedulesTheDailyReminderThatClearsThenPosts() {
        Activity home = AppHost.start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 86400000 ms is one day: 24 × 60 × 60 × 1000.
        assertEquals(86400000L, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        SharedPreferences prefs = home.getSharedPreferences(home.getString(R.string.app_name), 0);
        // The saved notification value, in dd-MM-yyyy form, must be the trigger's own date, which
        // ties the stored date to the day the alarm first fires.
        assertEquals(prefs.getString("notification", null), new SimpleDateFormat("dd-MM-yyyy").format(at.getTime()));
        assertEquals(11, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        // The alarm's PendingIntent must be a broadcast whose saved intent targets the reminder
        // receiver class.
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertEquals(PopupNotificationFlowers.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Home saved today's date, so the first reminder clears it and posts nothing.
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm's operation is fired by hand, and pass(10) runs before the notification count
        // and the cleared date are read.
        alarms.fireAlarm(alarm);
        AppHost.pass(10);
        assertEquals(0, shadowOf(notifications).size());
        assertNull(prefs.getString("notification", null));

        // With the date now cleared, the second firing must post notification 100, titled with the
        // app name and opening FlowersBaseActivity when tapped.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        AppHost.pass(10);
        Notification posted = shadowOf(notifications).getNotification(100);
        assertEquals(home.getString(R.string.app_name), shadowOf(posted).getContentTitle().toString());
        assertEquals("Learn and draw Graffiti Name with " + home.getString(R.string.app_name), shadowOf(posted).getContentText().toString());
        assertEquals(FlowersBaseActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
