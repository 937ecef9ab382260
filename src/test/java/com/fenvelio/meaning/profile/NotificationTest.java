/*
 * Tests the weekly word notifications: the first HomeActivity loads the profile from the stub and
 * sets one repeating alarm per selected weekday at the profile's time. Each alarm, when fired,
 * starts NotificationSend, which posts the next word of the local database not yet notified, marks
 * it and finishes. The shadow alarm and notification managers are fields that all tests share.
 * fire() clears the posted notifications before each firing, so a count of one means exactly one
 * new post. A second test changes the profile on the server and starts Home again to show that the
 * alarms are replaced, not added.
 */
package com.fenvelio.meaning.profile;

import static com.fenvelio.meaning.AppTestSupport.idleUntil;
import static com.fenvelio.meaning.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvelio.meaning.Activity.HomeActivity;
import com.fenvelio.meaning.Activity.NotificationActivity;
import com.fenvelio.meaning.Activity.NotificationSend;
import com.fenvelio.meaning.DB.DBManager;
import com.fenvelio.meaning.R;
import com.fenvelio.stub.StubServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Home's first run sets NotificationSend's weekly alarms from the profile (the stub's user.json:
 * 09:00, Monday to Friday); each firing notifies the next unshown word of WORD.DB.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * These fields are created for each test instance, and each test runs on a fresh application,
     * so no alarms or notifications are carried over between tests.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /**
     * Turns each row into word=flag, using columns 1 and 3. The flag is expected to be 1 once that
     * word has been notified and 0 before. An empty cursor gives an empty list, because
     * moveToFirst returns false.
     */
    static List<String> rows(Cursor c) {
        List<String> rows = new ArrayList<>();
        for (boolean on = c.moveToFirst(); on; on = c.moveToNext()) rows.add(c.getString(1) + "=" + c.getString(3));
        return rows;
    }

    /** Each alarm as "day hour:minute", checking that it repeats weekly. */
    List<String> alarmTimes() {
        List<String> times = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Every alarm must repeat every 7 days. A daily or one-shot alarm fails here, before
            // its time is formatted.
            assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // DAY_OF_WEEK counts Sunday as 1, so the stub's Monday-to-Friday profile at nine
            // o'clock gives "2 09:00" to "6 09:00", and a Saturday gives 7.
            times.add(String.format("%d %02d:%02d", at.get(Calendar.DAY_OF_WEEK), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        }
        // The day is a single digit and is written first, so sorting the strings in natural order
        // also sorts them by day.
        times.sort(null);
        return times;
    }

    /** Fires the next alarm as Android would: its own PendingIntent starts NotificationSend, which closes once it posted. */
    Notification fire() {
        // Clearing first makes a count of exactly one mean the notification this firing posted.
        notifications.cancelAll();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // This takes the intent off the queue, so the next call to fire sees only the activity
        // started by its own alarm.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationSend.class.getName(), started.getComponent().getClassName());
        NotificationSend send = Robolectric.buildActivity(NotificationSend.class, started).setup().get();
        assertTrue(idleUntil(() -> shadowOf(notifications).size() == 1, 10000));
        assertTrue(send.isFinishing());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void firstRunSetsTheAlarmsAndEachFiringNotifiesTheNextWord() throws Exception {
        server();
        DBManager db = new DBManager(app).open();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Five rows show that the first run has loaded the word list. Line up the alarm check only
        // after this, since the profile load and the alarms come with the same start.
        assertTrue(idleUntil(() -> db.getCount() == 5, 10000));
        assertEquals(List.of("2 09:00", "3 09:00", "4 09:00", "5 09:00", "6 09:00"), alarmTimes());
        Cursor c = db.fetch();
        // The first two words and the first meaning are read before any firing, so each
        // notification can be matched to its row in order.
        String first = c.getString(1), meaning = c.getString(2);
        c.moveToNext();
        String second = c.getString(1);

        Notification n = fire();
        assertEquals(first, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(meaning, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notifications.getNotificationChannel(n.getChannelId()));
        Notification next = fire();
        assertEquals(second, next.extras.getString(Notification.EXTRA_TITLE));
        List<String> rows = rows(db.fetch());
        // Only the two notified words are flagged 1, and the other three stay 0, so each firing
        // takes the next unflagged row once.
        assertEquals(List.of(first + "=1", second + "=1"), rows.subList(0, 2));
        assertTrue(rows.subList(2, 5).stream().allMatch(r -> r.endsWith("=0")));

        // Tapping the notification opens NotificationActivity with the saved intent. Its list
        // holds the two words notified so far, in the order they were sent.
        Intent tap = shadowOf(next.contentIntent).getSavedIntent();
        ListView list = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get().findViewById(R.id.listNotification);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(first, ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
        assertEquals(second, ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void refreshedProfileReplacesTheAlarmsAndNoDayOnSetsNone() {
        StubServer server = server();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(idleUntil(() -> alarms.getScheduledAlarms().size() == 5, 10000));
        // Sent straight to the stub as an update_user call, so the server has a Saturday-only
        // schedule at 07:30 before Home is started again.
        Map<String, String> profile = new HashMap<>(Map.of("op", "update_user", "user_id", "1", "notification_time", "07:30",
                "day_mon", "0", "day_tue", "0", "day_wed", "0", "day_thu", "0", "day_fri", "0", "day_sat", "1"));
        server.api(profile);
        // a returning user: get_user brings the new schedule
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(idleUntil(() -> alarms.getScheduledAlarms().size() == 1, 10000));
        // Only one alarm is left, so the five weekday alarms were cancelled rather than kept next
        // to the new one.
        assertEquals(List.of("7 07:30"), alarmTimes());

        profile.put("day_sat", "0");
        server.api(profile);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // With every day off, the refresh cancels all the alarms and sets no new one.
        assertTrue(idleUntil(() -> alarms.getScheduledAlarms().isEmpty(), 10000));
    }
}
