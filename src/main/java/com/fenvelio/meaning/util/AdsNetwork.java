/*
 * Static helpers that the screens call. showBannerAds and showNativeAds put one AdView into a
 * layout frame, and hideBannerAds hides the banner frame. The interstitial methods share one
 * loaded ad in a static field across all activities. If showInterstitialscreenAds finds nothing
 * loaded, it only starts a load. Each loaded ad is handed out once, and its dismissal loads the
 * next one.
 */
package com.fenvelio.meaning.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.constant.ConstantData;

/**
 * Shows the app's ads: a banner in the screen's R.id.adView frame, a native slot in its
 * R.id.fl_adplaceholder frame, and a preloaded interstitial. Each shows only when the remote
 * config (AdUtils) allows it and the ad-removal purchase is not recorded.
 */
public class AdsNetwork {
    private static final String TAG = "AdsNetwork";
    /**
     * Shared by all activities. It is set by the load callback and cleared as soon as an ad is
     * taken for showing, so null means either nothing has loaded yet or a load is still pending.
     */
    private static InterstitialAd interstitialAd;

    public static void showBannerAds(Activity activity) {
        showAdIn(activity, R.id.adView, AdUtils.isBanner());
    }

    public static void hideBannerAds(Activity activity) {
        View frame = activity.findViewById(R.id.adView);
        if (frame != null) {
            frame.setVisibility(View.GONE);
        }
    }

    public static void showNativeAds(Activity activity) {
        showAdIn(activity, R.id.fl_adplaceholder, AdUtils.isNative_ad());
    }

    // Puts one ad view into the frame (once) and loads it. Callers show or hide the frame itself.
    private static void showAdIn(Activity activity, int frameId, boolean allowed) {
        ViewGroup frame = activity.findViewById(frameId);
        // Returns before touching the frame when this layout lacks the frame, the config forbids
        // the slot, or the ad-removal flag is set. In each case the frame keeps whatever child it
        // already has.
        if (frame == null || !allowed || ConstantData.checkAdRemove(activity)) {
            return;
        }
        // Only the first call for a frame adds and loads an AdView; later calls find the child and
        // do nothing, so no ad view is reloaded.
        if (frame.getChildCount() == 0) {
            AdView adView = new AdView(activity);
            frame.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Preloads one interstitial, kept until it is shown.
     */
    public static void loadGoogleInterstitialAd(Context context) {
        // A held ad or the ad-removal flag stops a new request, so at most one loaded interstitial
        // is kept.
        if (interstitialAd != null || ConstantData.checkAdRemove(context)) {
            return;
        }
        InterstitialAd.load(context, context.getString(R.string.google_interstitial_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // After a failure the slot stays null, and the next
                        // showInterstitialscreenAds call starts the load again.
                        Log.e(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                });
    }

    /**
     * Shows the preloaded interstitial when the config allows it. When it closes, an "adshow"
     * broadcast closes any progress dialog, and the next one is preloaded.
     */
    public static void showInterstitialscreenAds(final Activity activity, boolean finishAfter) {
        if (!AdUtils.isInterstitial() || ConstantData.checkAdRemove(activity)) {
            return;
        }
        // With nothing loaded, this call only starts a load and returns; the ad is not shown this
        // time and nothing waits for it.
        if (interstitialAd == null) {
            loadGoogleInterstitialAd(activity);
            return;
        }
        // The field is cleared before show, so a second call while this ad is on screen finds null
        // and starts a fresh load instead of showing the same ad twice.
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                activity.sendBroadcast(new Intent("adshow"));
                loadGoogleInterstitialAd(activity);
            }
        });
        ad.show(activity);
    }

    public static boolean isConnected(Context context) {
        return ConstantData.isNetworkAvailableornot(context);
    }
}
