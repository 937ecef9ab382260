/*
 * Application class that keeps static references to itself, tracks whether the app is in the
 * foreground, and forces portrait on older Android versions. onCreate registers this object with
 * ProcessLifecycleOwner, so the process-wide start and stop events set is_app_foreground. It also
 * registers activity callbacks that lock each new activity to portrait. singleton is set in the
 * constructor and myApp in onCreate.
 */
package com.fenvelio.meaning;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

public class MeaningFinder extends MultiDexApplication implements LifecycleObserver {
    public static final String TAG = "Application";
    private static MeaningFinder singleton;
    public static boolean is_app_foreground;
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
    public static MeaningFinder myApp;

    /**
     * Assigning here lets getInstance return this object once the framework constructs it, even
     * before onCreate runs.
     */
    public MeaningFinder() {
        singleton = this;
    }

    public static MeaningFinder getMyApp() {
        return myApp;
    }

    public static void setMyApp(MeaningFinder app) {
        myApp = app;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate() {
        super.onCreate();
        setMyApp(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only below API 26 (Android O); on newer versions the orientation is left
                // unchanged here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }
        });
    }

    /**
     * ON_STOP of ProcessLifecycleOwner describes the whole process, not a single activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        Log.e(TAG, "onAppBackgrounded: ");
        //App in background
        is_app_foreground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        Log.e(TAG, "onAppForegrounded: ");
        // App in foreground
        is_app_foreground = true;
    }


    /**
     * Returns the framework-created instance when one exists. Otherwise it constructs a bare
     * MeaningFinder that has not gone through onCreate.
     */
    public static Context getAppContext() {
        if (singleton == null) {
            singleton = new MeaningFinder();
        }
        return singleton;
    }

    public static MeaningFinder getInstance() {
        return singleton;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
