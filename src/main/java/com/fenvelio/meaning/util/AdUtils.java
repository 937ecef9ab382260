/*
 * Static, process-wide store of config values: each value has a setter, and the ad and redirect
 * code reads it back through the matching getter. Nothing here is written to disk, so after the
 * process restarts every value is back at its default until the setters run again.
 */
package com.fenvelio.meaning.util;

/**
 * The remote config as SplashScreen received it, held for this process. Every flag is false until
 * the config has arrived.
 */
public class AdUtils {
    /**
     * base_url is kept only in memory here; Constant.getAPIService reads base_url from
     * Preferences, so calling setBase_url alone does not change the quiz API address.
     */
    private static int adPriority;
    private static boolean banner, interstitial, rewarded, native_ad, appOpen, redirect_app, maintenance;
    private static String app_url, redirectAppLogo, redirectAppName, redirectAppDes, base_url;

    public static void setAdPriority(int adPriority) {
        AdUtils.adPriority = adPriority;
    }

    /**
     * AdsNetwork.showBannerAds passes this value on; false leaves the banner frame without an ad
     * view.
     */
    public static boolean isBanner() {
        return banner;
    }

    public static void setBanner(boolean banner) {
        AdUtils.banner = banner;
    }

    /**
     * When false, AdsNetwork.showInterstitialscreenAds returns at once, without showing or
     * preloading anything.
     */
    public static boolean isInterstitial() {
        return interstitial;
    }

    public static void setInterstitial(boolean interstitial) {
        AdUtils.interstitial = interstitial;
    }

    public static void setRewarded(boolean rewarded) {
        AdUtils.rewarded = rewarded;
    }

    public static boolean isNative_ad() {
        return native_ad;
    }

    public static void setNative_ad(boolean native_ad) {
        AdUtils.native_ad = native_ad;
    }

    /**
     * AppOpenManager.fetchAd checks this before it requests an ad.
     */
    public static boolean isAppOpen() {
        return appOpen;
    }

    public static void setAppOpen(boolean appOpen) {
        AdUtils.appOpen = appOpen;
    }

    public static boolean isRedirect_app() {
        return redirect_app;
    }

    public static void setRedirect_app(boolean redirect_app) {
        AdUtils.redirect_app = redirect_app;
    }

    public static String getApp_url() {
        return app_url;
    }

    public static void setApp_url(String app_url) {
        AdUtils.app_url = app_url;
    }

    public static boolean isMaintenance() {
        return maintenance;
    }

    public static void setMaintenance(boolean maintenance) {
        AdUtils.maintenance = maintenance;
    }

    public static String getRedirectAppLogo() {
        return redirectAppLogo;
    }

    public static void setRedirectAppLogo(String redirectAppLogo) {
        AdUtils.redirectAppLogo = redirectAppLogo;
    }

    public static String getRedirectAppName() {
        return redirectAppName;
    }

    public static void setRedirectAppName(String redirectAppName) {
        AdUtils.redirectAppName = redirectAppName;
    }

    public static String getRedirectAppDes() {
        return redirectAppDes;
    }

    public static void setRedirectAppDes(String redirectAppDes) {
        AdUtils.redirectAppDes = redirectAppDes;
    }

    public static void setBase_url(String base_url) {
        AdUtils.base_url = base_url;
    }
}
