/*
 * Key names used both when storing config values and when reading them back, a few mutable statics
 * that screens share, and two helpers. getAPIService builds a new Retrofit client from the stored
 * base_url on every call. ErrorMessage turns a failed request's Throwable into a short toast.
 */
package com.fenvelio.meaning.util;

import android.content.Context;
import android.widget.Toast;

import com.fenvelio.meaning.R;
import com.fenvelio.meaning.model.QuizListData;
import com.fenvelio.meaning.retrofit.APIService;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keys of the remote config (each stored in Preferences under the same name) and state shared
 * between screens.
 */
public class Constant {
    public static final String priority_ad = "priority_ad";
    public static final String banner = "banner";
    public static final String interstitial = "interstitial";
    public static final String rewarded = "rewarded";
    public static final String native_ad = "native_ad";
    public static final String appOpen = "appOpen";
    public static final String redirect_app = "redirect_app";
    public static final String app_url = "app_url";
    public static final String maintenance = "maintenance";
    public static final String redirectAppLogo = "redirectAppLogo";
    public static final String redirectAppName = "redirectAppName";
    public static final String redirectAppDes = "redirectAppDes";
    public static final String base_url = "base_url";
    public static final String base_filename = "base_filename";
    public static final String html_file_url = "html_file_url";

    /**
     * Row picked in SelectCountryActivity; -1 while none is picked.
     */
    public static int position = -1;
    /**
     * A mutable list shared across screens; it starts empty and lives as long as the process.
     */
    public static ArrayList<QuizListData> quizListData = new ArrayList<>();

    /**
     * The quiz API on the config's base_url. Before a config has stored one, the app's own server
     * address is used.
     */
    public static APIService getAPIService(Context context) {
        String url = new Preferences(context).getString(base_url);
        // A missing (null) and an empty value both fall back. The chosen URL must end with a
        // slash, because Retrofit's baseUrl rejects one whose path does not.
        if (url == null || url.equals("")) {
            url = context.getString(R.string.server_url);
        }
        // A new Retrofit and service are built on each call, so a base_url stored later takes
        // effect on the next call without a restart.
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
    }

    /**
     * Tells the user that a request failed: a network failure asks to check the connection.
     */
    public static void ErrorMessage(Context context, Throwable t) {
        // An IOException, such as a failed connect or a timeout, gets the connection message; any
        // other Throwable gets the generic one.
        String message = t instanceof IOException ? "Please check your internet connection and try again." : "Something went wrong, please try again.";
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
