/*
 * Fetches remote settings with Retrofit and copies each value into the static AdUtils fields and
 * into Preferences. It then picks one next step in a fixed order: a redirect screen for another
 * app, a maintenance dialog, an app-open ad, or going straight on. Every path that goes on ends in
 * fetchNextAdsAndMove, which starts an AppOpenManager fetch, opens StartActivity and finishes the
 * splash. The redirect screen and the maintenance dialog never call it, so neither leads on to
 * StartActivity.
 */
package com.fenvelio.meaning.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.fenvelio.meaning.MeaningFinder;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.retrofit.WebAPIService;
import com.fenvelio.meaning.util.AdUtils;
import com.fenvelio.meaning.util.AdsNetwork;
import com.fenvelio.meaning.util.AppOpenManager;
import com.fenvelio.meaning.util.Constant;
import com.fenvelio.meaning.util.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashScreen extends AppCompatActivity {

    /**
     * Log tag for the app-open ad steps.
     */
    private static final String TAG = "AppOpenAdOnSplash";

    /**
     * Persistent copy of the config values, kept for later launches.
     */
    Preferences pref;
    RelativeLayout layoutMain;
    RelativeLayout redirectlLayout;
    ImageView imgLogo;
    Button btnDownload;
    TextView txtAppName, txtDescription;
    /**
     * Kept in a field so onDestroy can cancel the pending request.
     */
    Call<JsonObject> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        layoutMain = findViewById(R.id.layoutMain);
        redirectlLayout = findViewById(R.id.redirectlLayout);
        imgLogo = findViewById(R.id.imgLogo);
        txtAppName = findViewById(R.id.txtAppName);
        txtDescription = findViewById(R.id.txtDescription);
        btnDownload = findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the app_url taken from the config response in whatever app handles a view
                // intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdUtils.getApp_url())));
            }
        });
        pref = new Preferences(this);
        // Interstitial loading is started before the config request is sent.
        AdsNetwork.loadGoogleInterstitialAd(this);
        // Firebase must be initialised before FirebaseCrashlytics.getInstance is called.
        FirebaseApp.initializeApp(/*context=*/getApplicationContext());
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // Sends the config request asynchronously; onCreate returns before any response arrives.
        statingApp();
    }

    public void statingApp() {
        // The base URL comes from a string resource, and Retrofit rejects a base URL whose path
        // does not end in a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        WebAPIService webApiHelper = retrofit.create(WebAPIService.class);

        call = webApiHelper.getData();
        call.enqueue(new Callback<JsonObject>() {
            // Retrofit delivers these callbacks on the Android main thread, so the views can be
            // changed directly.
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.e("TAG", "onResponse: ");
                // An error status or an empty body brings no config: go on as after a failed request.
                if (response.body() == null) {
                    fetchNextAdsAndMove();
                    return;
                }
                try {
                    // The Gson body is serialised again and parsed as an org.json object so the
                    // opt getters can fill gaps. A missing key reads as 0, false or the empty
                    // string, so a config without a maintenance entry counts as not in
                    // maintenance.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    AdUtils.setAdPriority(jsonObject.optInt(Constant.priority_ad));
                    AdUtils.setBanner(jsonObject.optBoolean(Constant.banner));
                    AdUtils.setInterstitial(jsonObject.optBoolean(Constant.interstitial));
                    AdUtils.setRewarded(jsonObject.optBoolean(Constant.rewarded));
                    AdUtils.setNative_ad(jsonObject.optBoolean(Constant.native_ad));
                    AdUtils.setAppOpen(jsonObject.optBoolean(Constant.appOpen));
                    AdUtils.setRedirect_app(jsonObject.optBoolean(Constant.redirect_app));
                    AdUtils.setApp_url(jsonObject.optString(Constant.app_url));
                    AdUtils.setMaintenance(jsonObject.optBoolean(Constant.maintenance));
                    AdUtils.setRedirectAppLogo(jsonObject.optString(Constant.redirectAppLogo));
                    AdUtils.setRedirectAppName(jsonObject.optString(Constant.redirectAppName));
                    AdUtils.setRedirectAppDes(jsonObject.optString(Constant.redirectAppDes));
                    AdUtils.setBase_url(jsonObject.optString(Constant.base_url));

                    // The same values are persisted in Preferences, including base_filename, which
                    // AdUtils does not receive.
                    pref.putInt(Constant.priority_ad, jsonObject.optInt(Constant.priority_ad));
                    pref.putBoolean(Constant.banner, jsonObject.optBoolean(Constant.banner));
                    pref.putBoolean(Constant.interstitial, jsonObject.optBoolean(Constant.interstitial));
                    pref.putBoolean(Constant.rewarded, jsonObject.optBoolean(Constant.rewarded));
                    pref.putBoolean(Constant.native_ad, jsonObject.optBoolean(Constant.native_ad));
                    pref.putBoolean(Constant.appOpen, jsonObject.optBoolean(Constant.appOpen));
                    pref.putBoolean(Constant.redirect_app, jsonObject.optBoolean(Constant.redirect_app));
                    pref.putString(Constant.app_url, jsonObject.optString(Constant.app_url));
                    pref.putBoolean(Constant.maintenance, jsonObject.optBoolean(Constant.maintenance));
                    pref.putString(Constant.redirectAppLogo, jsonObject.optString(Constant.redirectAppLogo));
                    pref.putString(Constant.redirectAppName, jsonObject.optString(Constant.redirectAppName));
                    pref.putString(Constant.redirectAppDes, jsonObject.optString(Constant.redirectAppDes));
                    pref.putString(Constant.base_url, jsonObject.optString(Constant.base_url));
                    pref.putString(Constant.base_filename, jsonObject.optString(Constant.base_filename));
                    // Built from the values just stored: a base_url of B/ and a base_filename of
                    // page.html give B/app/page.html.
                    pref.putString(Constant.html_file_url, pref.getString(Constant.base_url) + "app/" + pref.getString(Constant.base_filename));

                    // Only the first true flag in this order acts: redirect outranks maintenance,
                    // which outranks the app-open ad.
                    if (AdUtils.isRedirect_app()) {
                        redirectlLayout.setVisibility(View.VISIBLE);
                        layoutMain.setVisibility(View.GONE);
                        // The redirect screen replaces the main layout and shows the name,
                        // description and logo from the config.
                        txtAppName.setText(AdUtils.getRedirectAppName());
                        txtDescription.setText(AdUtils.getRedirectAppDes());
                        // Loads a copy at a tenth of full size first as a thumbnail, then the full
                        // logo.
                        Glide.with(SplashScreen.this).load(AdUtils.getRedirectAppLogo()).thumbnail(0.1f).into(imgLogo);

                    } else if (AdUtils.isMaintenance()) {
                        maintanceDialog();
                    } else if (AdUtils.isAppOpen()) {
                        firstTimeAppOpenAd();
                    } else {
                        fetchNextAdsAndMove();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("TAG", "onFailure: ");
                // With no config every flag stays off, so the app goes straight on. A request
                // cancelled in onDestroy goes nowhere.
                if (!call.isCanceled()) {
                    fetchNextAdsAndMove();
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so its close button is the only way out, and it finishes the
     * splash without going on.
     */
    public void maintanceDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.maintance_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);

        final TextView timeText = dialog.findViewById(R.id.txtTime);
        TextView btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // call is assigned by statingApp during onCreate, so it is set by the time this runs.
        call.cancel();
    }


    public void firstTimeAppOpenAd() {
        String adUnitId = getResources().getString(R.string.google_app_open_id);
        // An empty ad unit id in resources skips the ad and goes on at once.
        if (adUnitId.equals("")) {
            fetchNextAdsAndMove();
            return;
        }

        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // The ad is shown as soon as it loads; a load failure goes straight on
                        // instead.
                        showAdIfAvailable(ad);
                        Log.e(TAG, "AppOpenAd onAdLoaded: ");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                        fetchNextAdsAndMove();
                    }
                };
        // Requests the ad for portrait orientation with a plain AdRequest.
        AppOpenAd.load(
                this,
                adUnitId,
                getAdRequest(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback);
    }

    private AdRequest getAdRequest() {
        // A default request with no extra settings.
        return new AdRequest.Builder().build();
    }

    /**
     * Navigation waits until the ad is dismissed or fails to show. With no ad it continues at once.
     */
    public void showAdIfAvailable(AppOpenAd appOpenAd) {
        if (appOpenAd != null) {
            // onAdShowedFullScreenContent is left empty; the other two callbacks are the only ways
            // on.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            fetchNextAdsAndMove();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            fetchNextAdsAndMove();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                        }
                    });
            // Shows the ad over this activity; navigation resumes from the callbacks above.
            appOpenAd.show(this);
        } else {
            Log.d(TAG, "Can not show ad.");
            fetchNextAdsAndMove();
        }
    }

    /**
     * Each call builds a new AppOpenManager on the application object and calls fetchAd, then
     * opens StartActivity. finish removes the splash so Back does not return to it.
     */
    private void fetchNextAdsAndMove() {
        new AppOpenManager(MeaningFinder.getMyApp()).fetchAd();

        Intent i = new Intent(this, StartActivity.class);
        startActivity(i);
        finish();
    }
}
