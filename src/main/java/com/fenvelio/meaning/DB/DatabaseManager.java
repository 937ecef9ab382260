/*
 * Reads and writes the history table kept in HISTORY_WORD.DB through DBHelper. open() must run
 * before any other method, because it creates history_dbHelper and stores the writable database in
 * the database field that all the other methods use. Every query returns a Cursor already moved to
 * its first row and not closed, so the caller must check moveToFirst's result and close it.
 */
package com.fenvelio.meaning.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class DatabaseManager {

    private DBHelper history_dbHelper;

    private Context context;

    private static final String TAG = "MyActivity";

    private SQLiteDatabase database;

    public DatabaseManager(Context context){
        this.context = context;
    }

    public DatabaseManager open() throws SQLException {
        history_dbHelper = new DBHelper(context);
        database = history_dbHelper.getWritableDatabase();
        return this;
    }


    public void history_insert(String word, String word_meaning, String Notification_Date) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DBHelper.HISTORY_WORD, word);
        contentValue.put(DBHelper.HISTORY_WORD_MEANING, word_meaning);
        contentValue.put(DBHelper.HISTORY_NOTIFICATION_ON, Notification_Date);
        database.insert(DBHelper.HISTORY_TABLE_NAME, null, contentValue);
    }

    public Cursor history_fetch() {
        // Column order here is id, word, date, meaning, which differs from the table's own order,
        // so code reading by index must follow this list.
        String[] columns = new String[] { DBHelper._HISTORY_ID, DBHelper.HISTORY_WORD, DBHelper.HISTORY_NOTIFICATION_ON, DBHelper.HISTORY_WORD_MEANING};
        Cursor cursor = database.query(DBHelper.HISTORY_TABLE_NAME, columns, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Matches the word exactly; if the same word was inserted more than once, each copy gives its
     * own row.
     */
    public Cursor history_fetch_meaning(String word){
        String sql = "SELECT " + DBHelper.HISTORY_WORD_MEANING + " FROM "
                + DBHelper.HISTORY_TABLE_NAME
                + " WHERE " + DBHelper.HISTORY_WORD + " = ? ";
        Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(word) });
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor history_fetch_words() {
        // Returns only the word column, one row per stored entry, with repeats kept.
        String sql = "SELECT " + DBHelper.HISTORY_WORD + " FROM " + DBHelper.HISTORY_TABLE_NAME ;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

}
