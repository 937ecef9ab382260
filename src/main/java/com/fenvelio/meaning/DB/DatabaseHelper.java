/*
 * Opens WORD.DB with two tables: a word table holding meaning, an integer status and a date text,
 * and a notification table holding word and meaning pairs. DBManager builds all its inserts and
 * queries from the constants here. onCreate makes both tables on the first open, and onUpgrade
 * drops both and calls onCreate again. Raising DB_VERSION therefore empties both tables.
 */
package com.fenvelio.meaning.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper{

    public static final String _ID = "_id";
    public static final String WORD = "Word";
    public static final String NOTIFICATION_ON = "Notification_Date";
    public static final String TABLE_NAME = "WORD_MEANING";
    public static final String WORD_MEANING = "Word_Meaning";
    public static final String STATUS = "Status";
    /**
     * Same "_id" name as _ID, but the two tables are separate, so the columns do not clash.
     */
    public static final String _NOTIFICATION_ID = "_id";
    public static final String NOTIFICATION_WORD = "Notification_Word";
    public static final String NOTIFICATION_WORD_MEANING = "Notification_Word_Meaning";
    public static final String NOTIFICATION_TABLE_NAME = "NOTIFICATION_WORD_MEANING";

    /**
     * DBHelper uses a different file, so although both files name a table WORD_MEANING, their rows
     * are kept apart.
     */
    public static final String DB_NAME = "WORD.DB";
    static final int DB_VERSION = 1;

    private static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + WORD + " TEXT NOT NULL, "
            + WORD_MEANING + " TEXT NOT NULL, "
            + STATUS + " INTEGER NOT NULL, "
            + NOTIFICATION_ON + " TEXT NOT NULL);";

    private static final String NOTIFICATION_CREATE_TABLE = "create table " + NOTIFICATION_TABLE_NAME + "("
            + _NOTIFICATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + NOTIFICATION_WORD + " TEXT NOT NULL, "
            + NOTIFICATION_WORD_MEANING + " TEXT NOT NULL);";

    private static final String TAG = "MyActivity";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE);
        sqLiteDatabase.execSQL(NOTIFICATION_CREATE_TABLE);
        Log.v(TAG, "DATABASE CREATED SUCCESSFULLY");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + NOTIFICATION_TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
