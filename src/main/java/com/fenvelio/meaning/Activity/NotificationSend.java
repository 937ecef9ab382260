/*
 * Runs with no layout. onCreate opens DBManager and starts sendNotification; that task's
 * background step does nothing, so the whole job runs in onPostExecute on the main thread. There
 * it walks the rows from DBManager.fetch and posts the notification. It then records the word with
 * notification_insert, sets the row's Status to 1 with updatedata, and finishes the activity. The
 * chosen word, its meaning, the formatted date and the notification flag are left in public static
 * fields.
 */
package com.fenvelio.meaning.Activity;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fenvelio.meaning.DB.DBManager;
import com.fenvelio.meaning.DB.DatabaseHelper;
import com.fenvelio.meaning.R;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts one notification for the first stored word whose Status is 0, logs it to notification
 * history, then marks it as shown. It shows nothing itself and finishes once done.
 */
public class NotificationSend extends Activity {
    public static String notification_on = "";
    public static String strDate = "";
    private static final String TAG = "MyActivity";
    private static final String CHANNEL_ID = "daily_words";
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    public static String word_text = "";
    ArrayList<String> categoryList = new ArrayList<String>();
    JSONArray category_data = null;
    public static String word = "";
    public static String meaning = "";
    public static String word_meaning = "";
    JSONObject jsonObject;
    public static int notify = 0;
    /**
     * Set to 1 once a notification is posted, and nothing here resets it. As a static field it
     * lasts for the life of the process.
     */
    public static int notification = 0;
    /**
     * Per-instance guard that limits each run to one notification.
     */
    int notified = 0;
    public static Cursor cursor;
    Context context;
    private DBManager dbManager;
    NotificationCompat.Builder mNotifyBuilder;


    /**
     * No content view is set; the activity exists only to run sendNotification and then finish.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "In Notification Send Section");
        context = this;

        dbManager = new DBManager(this);
        try {
            // If opening fails, the stack trace is printed and the task still starts. Any later
            // failure in it is caught in onPostExecute, which then finishes.
            dbManager.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        new sendNotification().execute();
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.app_icon : R.drawable.app_icon;
    }

    /**
     * MID starts at 0 in every new instance, and each run posts at most one notification. So each
     * run uses id 0, and a new word replaces the previous notification rather than adding another.
     */
    int MID = 0;

    private class sendNotification extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... args) {
            // No work is done off the main thread, and the null result is not read.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.v(TAG, "In Notification Section");
            long when = System.currentTimeMillis();
            Calendar c = Calendar.getInstance();
            // Formats the current day as year/month/day with slashes. The text is only logged and
            // kept in strDate.
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            strDate = df.format(c.getTime());
            Log.v(TAG, "Date = " + strDate);
            try {
                {

                    // The loop runs getCount times and moves the cursor once per pass. It assumes
                    // the cursor starts on the first row and holds total_record rows.
                    int total_record = dbManager.getCount();
                    Log.v(TAG, "Total Records = " + total_record);
                    cursor = dbManager.fetch();

                    // Notify only the first word not yet shown, then mark it as shown
                    for (int r = 0; r < total_record; r++) {
                        // The Status column is looked up by name on every row; 0 marks a word not
                        // yet shown.
                        int status = cursor.getInt((cursor.getColumnIndex("Status")));
                        if (status == 0) {
                            // notified becomes 1 after the first match, so later Status-0 rows in the
                            // same run are passed over.
                            if (notified == 0) {
                                word = cursor.getString(cursor.getColumnIndex("Word"));
                                meaning = cursor.getString(cursor.getColumnIndex("Word_Meaning"));
                                NotificationManager mNotificationManager =
                                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                // Android 8 and later show a notification only on a channel.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // Calling this again with an existing channel id leaves that
                                    // channel's settings as they are, so it can run on every
                                    // notification.
                                    mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                                            "Daily words", NotificationManager.IMPORTANCE_DEFAULT));
                                }
                                Intent notificationIntent = new Intent(NotificationSend.this, NotificationActivity.class);
                                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Request code 0 with FLAG_ONE_SHOT means the intent can open
                                // NotificationActivity only once. CLEAR_TOP removes any activities
                                // above NotificationActivity if it is already in the stack.
                                PendingIntent contentIntent = PendingIntent.getActivity(NotificationSend.this, 0,
                                        notificationIntent,
                                        PendingIntent.FLAG_ONE_SHOT);
                                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                // On Android 8 and later the channel decides sound and vibration,
                                // so these setters apply only on older versions. The vibration
                                // pattern alternates a 1000 ms wait with 1000 ms of vibration.
                                NotificationCompat.Builder mBuilder =
                                        new NotificationCompat.Builder(NotificationSend.this, CHANNEL_ID)
                                                .setSmallIcon(getNotificationIcon())
                                                .setContentTitle(word)
                                                .setContentText(meaning)
                                                .setSound(alarmSound)
                                                .setAutoCancel(true)
                                                .setWhen(when)
                                                .setContentIntent(contentIntent)
                                                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                                        ;
                                mNotificationManager.notify(MID, mBuilder.build());
                                MID++;
                                notified = 1;
                                int main_status = 1;
                                notification = 1;
                                {
                                    // The word is logged to history first, and then its Status is
                                    // set to 1, so the next run picks the next row that still has
                                    // Status 0.
                                    dbManager.notification_insert(word, meaning);
                                    dbManager.updatedata(word, main_status, meaning);
                                    Log.v(TAG, "UPDATE RECORD SUCCESSFULLY");
                                }
                            }
                        }
                        // The cursor advances on every pass, whether or not the row matched.
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // Any exception ends the loop early; finish below still runs.
                e.printStackTrace();
                System.out.println("I Found : " + e);
            }
            // The activity finishes whether or not a notification was posted.
            finish();
        }
    }

}
