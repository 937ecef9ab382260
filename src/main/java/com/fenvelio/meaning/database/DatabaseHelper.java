/*
 * Stores alarm entries in the SQLite file finder_app.sqlite, at schema version 1, in the single
 * table tbl_alaram_list. SQLiteOpenHelper calls onCreate only when the database does not exist
 * yet, and that is where the table is built. Insert and update each open the writable database,
 * write one row and close it. SelectAllAlarm returns an open Cursor over every row, and
 * deleteAlaramItem removes one row by id.
 */
package com.fenvelio.meaning.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    Context context;
    private String DB_PATH;
    private static final String DB_NAME = "finder_app.sqlite";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        DB_PATH = context.getDatabasePath(DB_NAME).getPath();
        this.context = context;
    }

    private static String CREATE_ALARAM;


    public static final String RemiderId = "id";
    public static final String AL_FILE_PATH = "al_file_path";
    public static final String AL_FILE_NAME = "al_file_name";
    public static final String AL_TEXT = "al_text";
    public static final String AL_Y_POSITION = "al_y_position";
    public static final String AL_BG_COLOR = "al_bg_color";

    public static final String TABLE_ALARAM = "tbl_alaram_list";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "select *" returns the columns in this declared order: id, file path, file name, text, y
        // position, background color, so cursor indices 0 to 5 follow it. AL_Y_POSITION and
        // AL_BG_COLOR have TEXT affinity, so SQLite stores the float and int written to them as
        // text.
        CREATE_ALARAM = "CREATE TABLE " + TABLE_ALARAM + "(" + RemiderId + " INTEGER PRIMARY KEY autoincrement, " +
                "" + AL_FILE_PATH + " TEXT, " + AL_FILE_NAME + " TEXT, " +
                "" + AL_TEXT + " TEXT, " + AL_Y_POSITION + " TEXT, "+ AL_BG_COLOR + " TEXT)";

        db.execSQL(CREATE_ALARAM);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public int insertAlaramItem(String s_al_file_path, String s_al_file_name, String s_al_text, int i_al_bg_color, float f_y_position) {


        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(AL_FILE_PATH, s_al_file_path);
        cv.put(AL_FILE_NAME, s_al_file_name);
        cv.put(AL_TEXT, s_al_text);
        cv.put(AL_BG_COLOR, i_al_bg_color);
        cv.put(AL_Y_POSITION, f_y_position);
        // Returns the new row id, or -1 if SQLite rejects the row. With AUTOINCREMENT, the first
        // row of an empty table gets id 1. The long id is narrowed to an int.
        long insertID = database.insert(TABLE_ALARAM, null, cv);
        database.close();
        return (int) insertID;
    }


    public Cursor SelectAllAlarm() {
        SQLiteDatabase database = this.getReadableDatabase();
        // The database stays open here because the returned cursor reads from it. The caller
        // should close the cursor when done.
        return database.rawQuery("select * from " + TABLE_ALARAM, null);
    }

    public int updateAlaramItem(int i_id, String s_al_file_path, String s_al_file_name, String s_al_text, int i_al_bg_color, float f_y_position) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(AL_FILE_PATH, s_al_file_path);
        values.put(AL_FILE_NAME, s_al_file_name);
        values.put(AL_TEXT, s_al_text);
        values.put(AL_BG_COLOR, i_al_bg_color);
        values.put(AL_Y_POSITION, f_y_position);
        // The id is joined into the where clause as a bare number. The result is the count of
        // changed rows: 1 when the id exists and 0 otherwise, since id is the primary key.
        long update = database.update(TABLE_ALARAM, values, RemiderId + " = " + i_id, null);
        database.close(); // Closing database connection
        return (int) update;
    }

    public void deleteAlaramItem(int id) {
        SQLiteDatabase ldb = this.getWritableDatabase();
        try {
            // Any exception is printed and swallowed, and no row count is returned, so callers
            // cannot tell whether a row was removed.
            ldb.delete(TABLE_ALARAM, RemiderId + " = " + id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
