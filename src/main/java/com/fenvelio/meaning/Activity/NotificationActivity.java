/*
 * Reads the notified words from the database and binds the word and meaning columns to the two
 * text lines of a stock two-line row. The cursor comes from DBManager.notification_fetch after
 * open, and txtEmpty shows when it has no rows.
 */
package com.fenvelio.meaning.Activity;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvelio.meaning.DB.DBManager;
import com.fenvelio.meaning.DB.DatabaseHelper;
import com.fenvelio.meaning.R;

import java.sql.SQLException;

/**
 * Opened from the word notification: lists every notified word with its meaning.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);

        DBManager dbManager = new DBManager(this);
        try {
            // If open fails, the error is only printed and the fetch below still runs.
            dbManager.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Cursor cursor = dbManager.notification_fetch();

        ListView listNotification = (ListView) findViewById(R.id.listNotification);
        listNotification.setEmptyView(findViewById(R.id.txtEmpty));
        // A cursor adapter needs an "_id" column in the cursor. The flag value 0 registers no
        // content observer, so the list does not refresh while the screen is open.
        listNotification.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{DatabaseHelper.NOTIFICATION_WORD, DatabaseHelper.NOTIFICATION_WORD_MEANING},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }
}
