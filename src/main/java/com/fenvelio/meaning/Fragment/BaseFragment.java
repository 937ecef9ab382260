/*
 * Base Fragment that sets up shared services in onCreate: an API client from Constant, a
 * Preferences object and Firebase Analytics, all tied to the host activity. It also registers a
 * receiver for the "adshow" broadcast that closes the loading dialog, and onDestroy unregisters
 * it. It offers helpers to open the store page, list asset paths, request storage and camera
 * permissions, and show or hide a spinner dialog that cannot be cancelled. Both start methods
 * store their dialog in the one dialog field, and stopprogressdialog closes only the dialog held
 * there.
 */
package com.fenvelio.meaning.Fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.victor.loading.rotate.RotateLoading;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.retrofit.APIService;
import com.fenvelio.meaning.util.Constant;
import com.fenvelio.meaning.util.Preferences;
import com.fenvelio.meaning.widget.DTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
    public APIService mAPIService;
    public Preferences pref;

    protected Typeface font, fontBold;
    /**
     * Request codes passed to requestPermissions; subclasses compare them in
     * onRequestPermissionsResult to tell which request answered.
     */
    public static final int REQ_ALL_PERMISSIONS_GALLARY = 101;
    public static final int REQ_ALL_PERMISSIONS_CAMERA = 102;

    private ProgressDialog progressDialog;
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Holds only the most recent dialog from either start method; starting a second while one
     * shows leaves the first unreachable.
     */
    AlertDialog dialog;


    /**
     * Any broadcast with the action "adshow" closes the loading dialog.
     */
    public BroadcastReceiver adshow = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            stopprogressdialog();
        }
    };

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAPIService = Constant.getAPIService(getActivity());
        pref = new Preferences(getActivity());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Registered against the activity here and removed in onDestroy; the two calls must stay
        // paired, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        getActivity().registerReceiver(adshow,
                new IntentFilter("adshow"));

    }

    @Override public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(adshow);
    }


    public void rateApp(){
        // The market: scheme is handled by an installed store app; if none is installed,
        // startActivity throws ActivityNotFoundException and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds a path for each entry under an assets folder, e.g. path "fonts" with entry "a.ttf"
     * gives "fonts/a.ttf"; if listing fails, the list is returned with whatever was added so far,
     * usually empty.
     */
    static public ArrayList<String> addAssetsImages(Context mContext, String path) {
        ArrayList<String> uris = new ArrayList<>();
        try {
            for (String file : mContext.getAssets().list(path)) {
                uris.add(path + File.separator + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return uris;
    }


    /**
     * Returns true only when read storage, write storage and camera are all already granted.
     * Otherwise it requests just the missing ones, for example only CAMERA if the other two are
     * granted, and returns false. The answer arrives later in onRequestPermissionsResult with code
     * 101, not as this return value.
     */
    public boolean checkAndRequestPermissionsGallary() {
        int permissionread_storage = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionwrite_storage = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissioncamera = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionread_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionwrite_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissioncamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQ_ALL_PERMISSIONS_GALLARY);
            return false;
        }
        return true;
    }


    public void startprogressdialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialoglayout = inflater.inflate(R.layout.progress_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialoglayout);
        dialog = builder.create();
        Window window = dialog.getWindow();
        // A transparent window background means only the inflated layout is visible, not the
        // default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Non-cancelable, so the back key and outside taps do not close it; only
        // stopprogressdialog, directly or through the "adshow" broadcast, does.
        dialog.setCancelable(false);
        RotateLoading rotateLoading = dialoglayout.findViewById(R.id.rotateloading);
        rotateLoading.start();
        dialog.show();
    }

    /**
     * Same as startprogressdialog but uses the layout with a text view, filled with msg before
     * showing.
     */
    public void startprogressdialogwithMsg(String msg) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialoglayout = inflater.inflate(R.layout.progress_dialog_msg, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialoglayout);
        dialog = builder.create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        RotateLoading rotateLoading = dialoglayout.findViewById(R.id.rotateloading);
        DTextView txtmsg = dialoglayout.findViewById(R.id.txtmsg);
        txtmsg.setText(msg);
        rotateLoading.start();
        dialog.show();
    }

    /**
     * Does nothing when no dialog was ever created or the current one is already hidden; an
     * exception thrown by dismiss is printed and not passed on.
     */
    public void stopprogressdialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }





}
