package com.fenvelio.meaning.profile;

import static com.fenvelio.meaning.AppTestSupport.idleUntil;
import static com.fenvelio.meaning.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** O1: NotificationSend, started by an Intent as the system would, notifies the first unshown word of WORD.DB. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    final Application app = RuntimeEnvironment.getApplication();

    static List<String> rows(Cursor c) {
        List<String> rows = new ArrayList<>();
        for (boolean on = c.moveToFirst(); on; on = c.moveToNext()) rows.add(c.getString(1) + "=" + c.getString(3));
        return rows;
    }

    List<Notification> posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    Notification send() {
        Robolectric.buildActivity(NotificationSend.class, new Intent(app, NotificationSend.class)).setup();
        assertTrue(idleUntil(() -> posted().size() == 1, 10000));
        return posted().get(0);
    }

    @Test
    public void dailyWordIsNotifiedAndItsTapShowsIt() throws Exception {
        server();
        DBManager db = new DBManager(app).open();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(idleUntil(() -> db.getCount() == 5, 10000));
        Cursor c = db.fetch();
        String word = c.getString(1), meaning = c.getString(2);

        Notification n = send();
        assertEquals(word, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(meaning, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(word + "=1", rows(db.fetch()).get(0));

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        ListView list = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get().findViewById(R.id.listNotification);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(word, ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void onlyTheFirstUnshownWordIsNotifiedAndMarked() throws Exception {
        DBManager db = new DBManager(app).open();
        db.insert("Alpha", "shown before", 1, "2024/01/01");
        db.insert("Beta", "first unshown", 0, "2024/01/02");
        db.insert("Gamma", "next unshown", 0, "2024/01/03");

        assertEquals("Beta", send().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(List.of("Alpha=1", "Beta=1", "Gamma=0"), rows(db.fetch()));
        Cursor notified = db.notification_fetch();
        assertEquals(1, notified.getCount());
        assertEquals("Beta", notified.getString(1));
    }
}
