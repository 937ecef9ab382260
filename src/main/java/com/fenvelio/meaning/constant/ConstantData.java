/*
 * Holds static state that many screens read. URL, v_name and device_details are computed once when
 * the class loads, from the application context that MeaningFinder holds, so that context must
 * exist before this class is first used. The lists, the language and the flags are plain static
 * fields with no locking, and any screen can change them. The methods check ad removal and
 * connectivity and show a simple dialog.
 */
package com.fenvelio.meaning.constant;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.fenvelio.meaning.MeaningFinder;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.model.Language;
import com.fenvelio.meaning.util.Preferences;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Values shared across screens: the backend address and device fields sent with every request,
 * lists handed between screens, and the connectivity and ad-removal checks.
 */
public class ConstantData {
    /**
     * The backend; requests are form posts with an "op" field, or this prefix plus a query string.
     */
    public static final String URL = MeaningFinder.getAppContext().getString(R.string.server_url) + "api?";
    /**
     * Empty when the package info cannot be read.
     */
    public static final String v_name = versionName();
    public static final String device_type = "android";
    /**
     * Joins manufacturer, model and OS release, for example "Maker Model (Android 13)".
     */
    public static final String device_details = Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";

    /**
     * These lists last as long as the process and are shared by every screen. Entries stay until
     * some screen clears them.
     */
    public static ArrayList<JSONObject> wordsList = new ArrayList<>();
    public static ArrayList<String> words = new ArrayList<>();
    /**
     * Null until a screen assigns it.
     */
    public static ArrayList<Language> languageArrayList;
    /**
     * The language last picked in SelectLanguageActivity or SelectCountryActivity.
     */
    public static Language Sorce;
    public static File deletefile;
    public static Uri mImageCaptureUri;
    public static boolean signupbool, dispalaybool, submerchantbool, myphotobool;

    // Preferences keys of the quiz score
    public static final String TotalQuestions = "TotalQuestions";
    public static final String RightQuestions = "RightQuestions";

    private static String versionName() {
        Context context = MeaningFinder.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True once the ad-removal purchase is recorded (RemoveAdsActivity stores "ad_remove").
     */
    public static boolean checkAdRemove(Context context) {
        // False when the key was never stored.
        return new Preferences(context).getBoolean("ad_remove", false);
    }

    /**
     * True when the system has an active network, connected or not yet.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when the system has no default network.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * True only when the active network is connected.
     */
    public static boolean isNetworkAvailableornot(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Shows message in a dialog titled with the app name; OK closes it.
     */
    public static void dialog(String message, Context context) {
        // Uses the platform AlertDialog, not the appcompat one. context must be an Activity, since
        // a dialog cannot be shown from the application context.
        new AlertDialog.Builder(context)
                .setTitle("Meaning Finder")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
