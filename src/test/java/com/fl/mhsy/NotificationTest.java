/*
 * Drives Unity3dNotificationManager through NotificationMessage lines and checks the shadowed
 * AlarmManager and NotificationManager and the LocalNotificationContent preferences. The @until
 * line sets the clock and @wait advances it by seconds, firing due alarms. The message arguments
 * are id, title, text, year, month, day, hour, minute, second and the repeat flag, followed by a
 * day interval in the two-day case.
 */
package com.fl.mhsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.List;

/** Local notifications: scheduled from the game's calls, posted when their alarm fires. */
public class NotificationTest extends AppTestBase {
    /**
     * The trailing space lets tests append the arguments straight after the method name.
     */
    private static final String NOTIFY = "com.zalvovia.Notifications.Unity3dNotificationManager.NotificationMessage ";
    private final Application app = RuntimeEnvironment.getApplication();

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dueNotificationIsPostedAndOpensTheGame() throws Exception {
        // The clock is at 08:00 and the notification due at 09:00, so after 3599 seconds nothing
        // is posted, and the last second posts it; its content intent must start
        // UnityPlayerNativeActivity.
        play("@until 2027-01-01 08:00", NOTIFY + "1 体力 体力已满 2027 1 1 9 0 0 false", "@wait 3599");
        assertTrue(posted().isEmpty());
        play("@wait 1");
        Notification notification = posted().get(0);
        assertEquals("体力", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("体力已满", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        notification.contentIntent.send();
        assertEquals(UnityPlayerNativeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reschedulingAnIdPostsItsNewText() throws Exception {
        // Scheduling id 1 twice replaces the first entry, so what is posted at 09:00 shows the
        // second title 签到.
        play("@until 2027-01-01 08:00", NOTIFY + "1 体力 体力已满 2027 1 1 9 0 0 false",
                NOTIFY + "1 签到 快来签到 2027 1 1 9 0 0 false", "@wait 3600");
        assertEquals("签到", posted().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void pastTimeIsDroppedOnceAndMovedToTheNextDayWhenRepeating() throws Exception {
        // At 10:00 the one-off 09:00 time has passed and gets no alarm; the repeating one moves to
        // 09:00 the next day and repeats every two days, giving one alarm in all.
        play("@until 2027-01-01 10:00", NOTIFY + "1 签到 已过 2027 1 1 9 0 0 false",
                NOTIFY + "2 签到 每两天 2027 1 1 9 0 0 true 2");
        assertEquals(1, alarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2027-01-02 09:00").getTime(), alarm.getTriggerAtMs());
        assertEquals(2 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void cleanNotificationCancelsEveryAlarmAndEntry() throws Exception {
        play("@until 2027-01-01 08:00", NOTIFY + "1 体力 体力已满 2027 1 1 9 0 0 false",
                NOTIFY + "2 签到 每天 2027 1 1 9 30 0 true");
        assertEquals(2, alarms().size());
        // Waiting a full day, 86400 seconds, past both due times shows that nothing is left to
        // post.
        play("com.zalvovia.Notifications.Unity3dNotificationManager.CleanNotification", "@wait 86400");
        assertTrue(alarms().isEmpty());
        assertTrue(app.getSharedPreferences("LocalNotificationContent", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(posted().isEmpty());
    }
}
