/*
 * Checks station reservations in AlarmUtils: the status for each station, time and day, toggling,
 * the AlarmManager alarm set at the programme start, and the reminder posted when it fires. The
 * codes seen here are 1 for not reserved, 2 for reserved and -1 for an empty time.
 */
package cn.pelsarix.chinaradio.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.soltetro.protocol.RadioListData;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmUtilsTest {

    @Test
    public void reservationTogglesIsKeptAndRemindsAtItsStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, AlarmUtils.getAlarmStatus(context, "r1", "20:00", "2030-01-02"));
        assertEquals(-1, AlarmUtils.getAlarmStatus(context, "r1", "", "2030-01-02"));

        AlarmUtils.toggleAlarm(context, "Radio One", "News", "20:00", "r1", "http://h/r1.m3u8", "2030-01-03");
        assertEquals(2, AlarmUtils.getAlarmStatus(context, "r1", "20:00", "2030-01-03"));
        // A second toggle removes the reservation and leaves no alarm scheduled.
        AlarmUtils.toggleAlarm(context, "Radio One", "News", "20:00", "r1", "http://h/r1.m3u8", "2030-01-03");
        assertEquals(1, AlarmUtils.getAlarmStatus(context, "r1", "20:00", "2030-01-03"));
        assertNull(alarms.getNextScheduledAlarm());

        AlarmUtils.toggleAlarm(context, "Radio One", "News", "20:00", "r1", "http://h/r1.m3u8", "2030-01-02");
        // Reservations are kept per day, so reserving one day leaves the next day unreserved.
        assertEquals(2, AlarmUtils.getAlarmStatus(context, "r1", "20:00", "2030-01-02"));
        assertEquals(1, AlarmUtils.getAlarmStatus(context, "r1", "20:00", "2030-01-03"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger time equals the programme start parsed in the default time zone.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2030-01-02 20:00").getTime();
        assertEquals(start, alarm.getTriggerAtMs());

        // the alarm goes off: a reminder whose tap asks MainActivity to play the station
        new AlarmUtils.AlarmReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra("isSubscribe", false));
        RadioListData list = (RadioListData) open.getSerializableExtra("StartPlayData");
        assertEquals("http://h/r1.m3u8", list.getCurPlayData().url);
        // After the alarm fires the reservation is gone, so the same day shows 1 again.
        assertEquals(1, AlarmUtils.getAlarmStatus(context, "r1", "20:00", "2030-01-02"));
    }
}
