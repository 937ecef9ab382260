// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads.interstitial): no ad network is reachable
// here. load() hands a stand-in ad to the callback on the main thread; show() puts up a dialog saying it is a
// stand-in ad, and its Close button dismisses it.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.StandInFullScreenAd;

public class InterstitialAd {

    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * Ignores the unit id and request and never calls onAdFailedToLoad, where the real load
     * fetches an ad and can fail.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        StandInFullScreenAd.show(activity, "Interstitial ad (stand-in)", fullScreenContentCallback);
    }
}
