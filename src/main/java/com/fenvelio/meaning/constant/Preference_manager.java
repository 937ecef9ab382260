/*
 * Opens the app-private SharedPreferences file named by PREF_NAME and keeps a single Editor for
 * it. The string constants are the keys read and written in that file. The editor is created once
 * in the constructor, so all edits made through one instance collect in it. They are not saved
 * until apply or commit is called on that editor.
 */
package com.fenvelio.meaning.constant;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference_manager {
    Context _context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Only this app can read the file.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * getSharedPreferences returns the same file for every instance that uses PREF_NAME, so
     * separate instances see each other's saved values. Each instance still has its own editor
     * with its own pending edits.
     */
    public Preference_manager(final Context ctx) {
        this._context = ctx;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public static final String PREF_NAME = "Notify_me";
    public static final String KEY_user_id = "user_id";
    public static final String KEY_user_name = "user_name";
    public static final String KEY_user_phone = "user_phone";
    public static final String KEY_user_email = "user_email";
    public static final String KEY_user_dob = "user_dob";
    public static final String KEY_hour = "hours";
    public static final String KEY_minutes = "minutes";
    public static final String KEY_user_pic = "user_pic";
    public static final String KEY_user_unique_id = "user_unique_id";
    /**
     * KEY_token and KEY_device_token both hold "device_token", so reads and writes through either
     * name reach the same stored value.
     */
    public static final String KEY_token = "device_token";
    public static final String KEY_date_added = "date_added";
    public static final String KEY_push_total = "push_total";
    public static final String KEY_notification = "notification";
    public static final String KEY_set_profile = "set_profile";
    public static final String KEY_words = "words";
    public static final String KEY_check = "check";
    public static final String KEY_device_token = "device_token";
    public static final String KEY_tone = "tone";
    public static final String KEY_alarm = "alarm";
    public static final String KEY_msg = "msg";
    public static final String KEY_type = "type";
    public static final String KEY_notify = "notify_setting";
    public static final String KEY_mon = "mon";
    public static final String KEY_tus = "tus";
    public static final String KEY_wed = "wed";
    public static final String KEY_thu = "thu";
    public static final String KEY_fri = "fri";
    public static final String KEY_sat = "sat";
    /**
     * KEY_sun is private, so unlike the other day keys it can be used only inside this class.
     */
    private static final String KEY_sun = "sun";
    public static final String KEY_info_window = "info_window";
    public static final String KEY_last_used_on = "last_used_on";
    public static final String KEY_today_mean = "mean";
    public static final String KEY_today_app_open = "today_app_open";

}
