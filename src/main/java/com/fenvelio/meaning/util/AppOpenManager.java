/*
 * Keeps at most one AppOpenAd for the application object that owns this manager. fetchAd starts a
 * portrait load, and its callback stores the result in the instance field. Once the field is set,
 * later fetchAd calls return without making a request.
 */
package com.fenvelio.meaning.util;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.fenvelio.meaning.MeaningFinder;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.constant.ConstantData;

/**
 * Preloads an app-open ad for the application and keeps it once loaded.
 */
public class AppOpenManager {
    private static final String TAG = "AppOpenManager";
    private final MeaningFinder myApplication;
    /**
     * Null until a load succeeds; a failed load leaves it null, so the next fetchAd tries again.
     */
    private AppOpenAd appOpenAd = null;

    public AppOpenManager(MeaningFinder myApplication) {
        this.myApplication = myApplication;
    }

    /**
     * Loads only when the config allows app-open ads, ads are not removed and no ad is held yet.
     */
    public void fetchAd() {
        if (appOpenAd != null || !AdUtils.isAppOpen() || ConstantData.checkAdRemove(myApplication)) {
            return;
        }
        AppOpenAd.load(myApplication, myApplication.getString(R.string.google_app_open_id), new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                });
    }
}
