/*
 * Builds request parameter lists for a remote JSON service and returns the service's reply as
 * text, one method per account, word or settings action. Each request method creates a fresh list
 * of name/value pairs. The list starts with an "op" entry naming the action, then the method's own
 * fields, then the app version from ConstantData. It passes the list and ConstantData.URL to the
 * one shared JSONParser and returns that call's String unchanged. No state is kept between calls,
 * so methods may be called in any order; get_word alone makes no request and returns a fixed JSON
 * string.
 */
package com.fenvelio.meaning.util;

import com.fenvelio.meaning.constant.ConstantData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserFunctions {
    /**
     * Single parser shared by every request method; it is created in the constructor, so each call
     * goes through the same instance.
     */
    private JSONParser jsonParser;

    public UserFunctions() {
        jsonParser = new JSONParser();
    }

    /**
     * Function to register user
     **/
    public String register_user(String user_unique_id, String device_token) {
        // Building Parameters

        List<NameValuePair> params = new ArrayList<>();
        // All actions go to the same ConstantData.URL, so this "op" value is what tells the
        // requests apart.
        params.add(new BasicNameValuePair("op", "register_user"));
        params.add(new BasicNameValuePair("user_unique_id", user_unique_id));
        // Device type, details and version come from ConstantData rather than arguments, so every
        // registration reports the values built into the running app.
        params.add(new BasicNameValuePair("device_type", ConstantData.device_type));
        params.add(new BasicNameValuePair("device_token", device_token));
        params.add(new BasicNameValuePair("device_details", ConstantData.device_details));
        params.add(new BasicNameValuePair("version", ConstantData.v_name));

        // No parsing or error check happens here; whatever String the parser returns, the caller
        // receives and must interpret.
        return jsonParser.getGSONFromUrl(ConstantData.URL, params);
    }

    /**
     * Function to update the device token
     **/
    public String update_device_token(String user_id, String device_token) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<>();
        // Unlike registration, this request identifies the account by user_id rather than
        // user_unique_id.
        params.add(new BasicNameValuePair("op", "update_device_token"));
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("device_token", device_token));
        params.add(new BasicNameValuePair("device_details", ConstantData.device_details));
        params.add(new BasicNameValuePair("device_type", ConstantData.device_type));
        params.add(new BasicNameValuePair("version", ConstantData.v_name));

        return jsonParser.getGSONFromUrl(ConstantData.URL, params);
    }

    /**
     * Sends profile fields together with the device token and device info in one request; every
     * argument is forwarded as given, with no field checked, trimmed or dropped.
     */
    public String update_user(String user_id, String user_name, String user_email, String user_phone, String user_dob, String device_token) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("op", "update_user"));
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("user_name", user_name));
        params.add(new BasicNameValuePair("user_email", user_email));
        params.add(new BasicNameValuePair("user_phone", user_phone));
        params.add(new BasicNameValuePair("user_dob", user_dob));

        params.add(new BasicNameValuePair("device_token", device_token));

        params.add(new BasicNameValuePair("device_type", ConstantData.device_type));

        params.add(new BasicNameValuePair("device_details", ConstantData.device_details));
        params.add(new BasicNameValuePair("version", ConstantData.v_name));

        return jsonParser.getGSONFromUrl(ConstantData.URL, params);
    }

    /**
     * Function to add a word
     **/
    public String add_word(String user_id, String word_title, String added_on, String is_valid) {
        // Building Parameters

        List<NameValuePair> params = new ArrayList<>();
        // Only the version is added from ConstantData here; no device fields are sent with a word.
        params.add(new BasicNameValuePair("op", "add_word"));
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("word_title", word_title));
        // added_on and is_valid are plain strings, forwarded in whatever format the caller
        // supplies.
        params.add(new BasicNameValuePair("added_on", added_on));
        params.add(new BasicNameValuePair("is_valid", is_valid));

        params.add(new BasicNameValuePair("version", ConstantData.v_name));

        return jsonParser.getGSONFromUrl(ConstantData.URL, params);
    }

    /**
     * Function to get user details
     **/
    public String get_users(String user_id) {
        List<NameValuePair> params = new ArrayList<>();
        // The op value is "get_user", not the method's name, and only the user_id and version are
        // sent.
        params.add(new BasicNameValuePair("op", "get_user"));
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("version", ConstantData.v_name));

        return jsonParser.getGSONFromUrl(ConstantData.URL, params);
    }

    /**
     * Function to get a page of words
     **/
    public String get_words(String user_id, String page) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("op", "get_words"));
        params.add(new BasicNameValuePair("user_id", user_id));
        // The page is taken as the caller's string, so no numbering is converted or range-checked
        // here.
        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("version", ConstantData.v_name));

        return jsonParser.getGSONFromUrl(ConstantData.URL, params);
    }

    /**
     * Function to get a page of pushed words
     **/
    public String get_push_words(String user_id, String page) {

        List<NameValuePair> params = new ArrayList<>();
        // Same shape as get_words; only the op value differs.
        params.add(new BasicNameValuePair("op", "get_push_words"));
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("version", ConstantData.v_name));

        return jsonParser.getGSONFromUrl(ConstantData.URL, params);
    }

    /**
     * Function to delete a word
     **/
    public String delete_word(String user_id, String word_id) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("op", "delete_word"));
        params.add(new BasicNameValuePair("user_id", user_id));
        // The word is identified by word_id, while delete_word_notified identifies its entry by
        // msg_id.
        params.add(new BasicNameValuePair("word_id", word_id));
        params.add(new BasicNameValuePair("version", ConstantData.v_name));

        return jsonParser.getGSONFromUrl(ConstantData.URL, params);
    }

    /**
     * Function to delete a notified word
     **/
    public String delete_word_notified(String user_id, String msg_id) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("op", "delete_word_notified"));
        params.add(new BasicNameValuePair("user_id", user_id));
        // msg_id is forwarded unchanged alongside the user_id.
        params.add(new BasicNameValuePair("msg_id", msg_id));
        params.add(new BasicNameValuePair("version", ConstantData.v_name));

        return jsonParser.getGSONFromUrl(ConstantData.URL, params);
    }

    /**
     * Function to get the daily words
     **/
    public String get_daily_words(String user_id) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("op", "get_daily_words"));
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("version", ConstantData.v_name));

        return jsonParser.getGSONFromUrl(ConstantData.URL, params);
    }


    /**
     * Sends notification settings: a time plus one flag per weekday, with no profile or device
     * fields.
     */
    public String update_user_setting(String user_id, String notification_time, String day_sun, String day_mon, String day_tue, String day_wed, String day_thu, String day_fri, String day_sat) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<>();

        // Uses the same op value as update_user, so the server tells the two apart only by which
        // fields arrive.
        params.add(new BasicNameValuePair("op", "update_user"));
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("notification_time", notification_time));
        // Seven day flags follow, Sunday first; each value is forwarded exactly as the caller
        // passes it.
        params.add(new BasicNameValuePair("day_sun", day_sun));
        params.add(new BasicNameValuePair("day_mon", day_mon));
        params.add(new BasicNameValuePair("day_tue", day_tue));
        params.add(new BasicNameValuePair("day_wed", day_wed));
        params.add(new BasicNameValuePair("day_thu", day_thu));
        params.add(new BasicNameValuePair("day_fri", day_fri));
        params.add(new BasicNameValuePair("day_sat", day_sat));

        params.add(new BasicNameValuePair("version", ConstantData.v_name));

        return jsonParser.getGSONFromUrl(ConstantData.URL, params);
    }

    public String get_word() {

        // Returns a literal JSON object whose "words" array holds four entries, each with
        // word_text, word_meaning, notify set to 0 and a notification_on text; no parser or
        // network call is involved.
        return "{" +
                " \"words\" :[" +
                "{ \"word_text\":\"One\", \"word_meaning\":\"number 1\", \"notify\":0,\"notification_on\":\"DateOfNotification\"}," +
                "{ \"word_text\":\"Two\", \"word_meaning\":\"number 2\", \"notify\":0,\"notification_on\":\"DateOfNotification\"}," +
                "{ \"word_text\":\"Three\", \"word_meaning\":\"number 3\", \"notify\":0,\"notification_on\":\"DateOfNotification\"}," +
                "{ \"word_text\":\"Four\", \"word_meaning\":\"number 4\", \"notify\":0,\"notification_on\":\"DateOfNotification\"}" +
                "]}";

    }
}
