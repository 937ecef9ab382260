/*
 * Opens the SQLite file named by HISTORY_DB_NAME, which holds one history table of words, their
 * meanings and a date text. SQLiteOpenHelper calls onCreate the first time the file is opened and
 * onUpgrade when the stored version is below HISTORY_DB_VERSION. The public column and table
 * constants are what DatabaseManager uses to build its inserts and queries.
 */
package com.fenvelio.meaning.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    static final String HISTORY_DB_NAME = "HISTORY_WORD.DB";
    static final int HISTORY_DB_VERSION = 1;

    public static final String _HISTORY_ID = "_id";
    public static final String HISTORY_WORD = "Word";
    public static final String HISTORY_TABLE_NAME = "WORD_MEANING";
    public static final String HISTORY_WORD_MEANING = "Word_Meaning";
    public static final String HISTORY_NOTIFICATION_ON = "Notification_Date";

    /**
     * All three data columns are NOT NULL, so a row missing a word, meaning or date is rejected by
     * SQLite.
     */
    private static final String HISTORY_CREATE_TABLE = "create table " + HISTORY_TABLE_NAME + "("
            + _HISTORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + HISTORY_WORD + " TEXT NOT NULL, "
            + HISTORY_WORD_MEANING + " TEXT NOT NULL, "
            + HISTORY_NOTIFICATION_ON + " TEXT NOT NULL);";

    private static final String TAG = "MyActivity";

    public DBHelper(Context context) {
        super(context, HISTORY_DB_NAME, null, HISTORY_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(HISTORY_CREATE_TABLE);
        Log.v(TAG, "DATABASE CREATED SUCCESSFULLY");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrading drops the table and rebuilds it empty, so every saved history row is lost when
        // HISTORY_DB_VERSION is raised.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
