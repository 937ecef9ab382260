/*
 * Gives every screen that extends it a shared setup. onCreate builds the main API service, a
 * Retrofit client for the geo-IP service at the server URL, the preferences and the analytics
 * instance, and it registers the adshow receiver that onDestroy unregisters. One dialog field is
 * shared by startprogressdialog, startprogressdialogwithMsg and stopprogressdialog, so each start
 * must be matched by a stop on the same activity. The permission helpers ask for storage and
 * camera together, and the answer comes back through the activity's permission callback under one
 * of two request codes. The remaining helpers measure the screen and the system bars and hide the
 * keyboard.
 */
package com.fenvelio.meaning.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.victor.loading.rotate.RotateLoading;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.retrofit.APIService;
import com.fenvelio.meaning.retrofit.GeoIpService;
import com.fenvelio.meaning.util.Constant;
import com.fenvelio.meaning.util.Preferences;
import com.fenvelio.meaning.widget.DTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base class for activities, the twin of BaseFragment. Sets up the API services, preferences and
 * analytics, and keeps one shared progress dialog.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Null until onCreate runs, so a subclass can use it only after its call to super.onCreate.
     */
    public APIService mAPIService;
    /**
     * The geo-IP service on the app's server, which tells the user's country.
     */
    public GeoIpService apiServiceContery;
    public Preferences pref;

    /**
     * Passed to requestPermissions, so a subclass can tell the two answers apart by this value in
     * onRequestPermissionsResult.
     */
    public static final int REQ_ALL_PERMISSIONS_GALLARY = 101;
    public static final int REQ_ALL_PERMISSIONS_CAMERA = 102;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Holds the dialog from the last showProgress call, and is null until the first start.
     */
    AlertDialog dialog;

    /**
     * Any broadcast with the action "adshow" closes the current progress dialog.
     */
    public BroadcastReceiver adshow = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            stopprogressdialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAPIService = Constant.getAPIService(this);
        // A new client is built for each activity, with Gson conversion of the bodies. Retrofit
        // rejects a base URL that does not end in "/", so the server_url string must end with one.
        apiServiceContery = new Retrofit.Builder()
                .baseUrl(getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(GeoIpService.class);
        pref = new Preferences(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Because registration lasts from onCreate to onDestroy, a broadcast that arrives while
        // the activity is in the background still closes its dialog.
        registerReceiver(adshow,
                new IntentFilter("adshow"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(adshow);
    }

    /**
     * Lets code written for fragments call getActivity() on an activity as well.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * Each call replaces the dialog field, so stopprogressdialog can only close the most recently
     * shown dialog.
     */
    public void startprogressdialog(Context context) {
        View dialoglayout = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
        showProgress(context, dialoglayout);
    }

    /**
     * Same as startprogressdialog, but uses a layout with a text line that shows msg.
     */
    public void startprogressdialogwithMsg(String msg) {
        View dialoglayout = LayoutInflater.from(this).inflate(R.layout.progress_dialog_msg, null);
        DTextView txtmsg = dialoglayout.findViewById(R.id.txtmsg);
        txtmsg.setText(msg);
        showProgress(this, dialoglayout);
    }

    /**
     * The layout passed in must contain a RotateLoading with id rotateloading, or the start call
     * below fails. Its spinner is started before the dialog is shown.
     */
    private void showProgress(Context context, View dialoglayout) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialoglayout);
        dialog = builder.create();
        Window window = dialog.getWindow();
        // With a transparent window background, only the layout's own shapes show, not the dialog
        // frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Only stopprogressdialog, directly or through the adshow broadcast, closes it.
        dialog.setCancelable(false);
        RotateLoading rotateLoading = dialoglayout.findViewById(R.id.rotateloading);
        rotateLoading.start();
        dialog.show();
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public void stopprogressdialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                // dismiss can throw once the dialog's window has gone with its activity, so the
                // error is only printed.
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // When no view has focus, a new unattached View is used, so the token call below never
        // runs on null.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Requests only the permissions not yet granted and returns true when all three are held.
     * False means a request is pending, and its answer arrives with code
     * REQ_ALL_PERMISSIONS_GALLARY.
     */
    public boolean checkAndRequestPermissionsGallary() {
        return checkAndRequestPermissions(REQ_ALL_PERMISSIONS_GALLARY);
    }

    /**
     * Same as checkAndRequestPermissionsGallary, answered with code REQ_ALL_PERMISSIONS_CAMERA.
     */
    public boolean checkAndRequestPermissionsCamera() {
        return checkAndRequestPermissions(REQ_ALL_PERMISSIONS_CAMERA);
    }

    /**
     * Checks the storage read, storage write and camera permissions. For example, if only CAMERA
     * is denied, the request lists just CAMERA and the method returns false. If all three are
     * granted, no request is made and it returns true.
     */
    private boolean checkAndRequestPermissions(int requestCode) {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String permission : new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The request does not block; the answer arrives later in onRequestPermissionsResult
            // with requestCode.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestCode);
            return false;
        }
        return true;
    }

    /**
     * Size of the whole display in pixels.
     */
    public Point getScreenHeightWidth() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    public int getNavigationBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    // A system dimension in pixels, 0 when the system has none.
    private int getSystemDimension(String name) {
        // getIdentifier returns 0 when the android package defines no dimension by that name,
        // hence the > 0 check.
        int resourceId = getResources().getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
