/*
 * Reads and writes the WORD.DB database through DatabaseHelper, using its word table (word,
 * meaning, integer status, date text) and its separate notification table (word, meaning). open()
 * must be called first: it builds the helper and stores a writable database in the database field,
 * and every other method uses that field or the helper, so either is null before open(). Query
 * methods hand back a Cursor already moved onto a row and leave closing it to the caller; only
 * getCount closes its own cursor.
 */
package com.fenvelio.meaning.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.sql.SQLException;

public class DBManager {

    private DatabaseHelper dbHelper;

    private Context context;

    private static final String TAG = "MyActivity";

    private SQLiteDatabase database;

    public DBManager(Context context){
        this.context = context;
    }


    public DBManager open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }


    /**
     * The Notification_Date text is stored as given, and getTodayWord and fetch_single_record
     * later find rows only by exact string equality with it, so callers must use one date format
     * throughout.
     */
    public void insert(String word, String word_meaning, int status, String Notification_Date) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.WORD, word);
        contentValue.put(DatabaseHelper.WORD_MEANING, word_meaning);
        contentValue.put(DatabaseHelper.STATUS, status);
        contentValue.put(DatabaseHelper.NOTIFICATION_ON, Notification_Date);
        database.insert(DatabaseHelper.TABLE_NAME, null, contentValue);
    }


    /**
     * Goes to the notification table, which has no status or date column, so only the word and
     * meaning are kept.
     */
    public void notification_insert(String word, String word_meaning) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.NOTIFICATION_WORD, word);
        contentValue.put(DatabaseHelper.NOTIFICATION_WORD_MEANING, word_meaning);
        database.insert(DatabaseHelper.NOTIFICATION_TABLE_NAME, null, contentValue);
    }


    /**
     * Rows come back in the column order id, word, meaning, status, date; moveToFirst returns
     * false on an empty table, so callers must check before reading.
     */
    public Cursor fetch() {
        String[] columns = new String[] { DatabaseHelper._ID, DatabaseHelper.WORD, DatabaseHelper.WORD_MEANING, DatabaseHelper.STATUS, DatabaseHelper.NOTIFICATION_ON};
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME, columns, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }


    public Cursor notification_fetch() {
        String[] columns = new String[] { DatabaseHelper._NOTIFICATION_ID, DatabaseHelper.NOTIFICATION_WORD, DatabaseHelper.NOTIFICATION_WORD_MEANING};
        Cursor cursor = database.query(DatabaseHelper.NOTIFICATION_TABLE_NAME, columns, null, null, null, null, null);
        if (cursor != null) {
            // On a new cursor the position is before the first row, so moveToNext lands on the
            // first row just as moveToFirst would.
            cursor.moveToNext();
        }
        return cursor;
    }


    /**
     * No ORDER BY is given, so the last row is whichever one SQLite returns last, not necessarily
     * the newest insert.
     */
    public Cursor fetch_last_row() {
        String sql = "SELECT * FROM " + DatabaseHelper.TABLE_NAME ;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToLast();
        }
        return cursor;
    }


    /**
     * Matches NOTIFICATION_ON exactly; several rows with the same date all come back, with the
     * cursor on the first.
     */
    public Cursor fetch_single_record(String date_display){
        String sql = "SELECT * FROM " + DatabaseHelper.TABLE_NAME + " WHERE "
                + DatabaseHelper.NOTIFICATION_ON + " = ? ";
        Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(date_display) });
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }


    /**
     * Counts by loading every row and reading the cursor size, so the cost grows with the table;
     * it goes through the helper rather than the database field.
     */
    public int getCount() {
        int count=0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String countQuery = "SELECT  * FROM " + DatabaseHelper.TABLE_NAME;
        Cursor cursor = db.rawQuery(countQuery, null);
        if(cursor != null && !cursor.isClosed()){
            count = cursor.getCount();
            cursor.close();
        }
        return count;

    }


    public Cursor getWord(String word){
        // Replaces the shared database field, so every later call in this object uses the database
        // returned here.
        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME,
                new String[] {DatabaseHelper.WORD, DatabaseHelper.WORD_MEANING, DatabaseHelper.STATUS, DatabaseHelper.NOTIFICATION_ON},
                DatabaseHelper.WORD + "=?",
                new String[] { String.valueOf(word)}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }


    /**
     * status is an int joined straight into the SQL text, while the meaning and word are bound as
     * parameters; every row whose Word equals word is changed, and if none match nothing happens.
     */
    public void updatedata(String word, int status, String msg){
        String sql= "UPDATE " + DatabaseHelper.TABLE_NAME + " SET "
                + DatabaseHelper.STATUS + " = " + status + ", "
                + DatabaseHelper.WORD_MEANING + " = ? "
                + "WHERE " + DatabaseHelper.WORD + " = ? ";
        database.execSQL(sql, new Object[] { String.valueOf(msg), String.valueOf(word) });
        Log.v(TAG, sql);
    }


    /**
     * Same exact date match as fetch_single_record.
     */
    public Cursor getTodayWord(String display_date){
        String sql = "SELECT * FROM " + DatabaseHelper.TABLE_NAME
                + " WHERE " + DatabaseHelper.NOTIFICATION_ON + " = ? ";
        Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(display_date) });
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }


    /**
     * Reads the meaning from the word table, not the notification table; if the word was stored
     * more than once each copy is a row.
     */
    public Cursor notification_fetch_meaning(String word){
        String sql = "SELECT " + DatabaseHelper.WORD_MEANING + " FROM "
                + DatabaseHelper.TABLE_NAME
                + " WHERE " + DatabaseHelper.WORD + " = ? ";
        Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(word) });
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }




}
