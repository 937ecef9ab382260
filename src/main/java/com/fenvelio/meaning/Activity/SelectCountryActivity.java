/*
 * Chooses the default translation language. It first asks a geo-IP service for the device's
 * country, then looks up that country's languages in the bundled country.json and filters ML Kit's
 * translatable languages against them, and finally lists the result through SelectContryAdepter.
 * When a row is picked, the Done button appears; pressing it downloads that language's translation
 * model. On success it stores the language in ConstantData.Sorce, sets the "selectlanguage"
 * preference and returns RESULT_OK; back returns RESULT_CANCELED.
 */
package com.fenvelio.meaning.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidfung.geoip.model.GeoIpResponseModel;
import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions;
import com.google.firebase.ml.common.modeldownload.FirebaseModelManager;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateLanguage;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateRemoteModel;
import com.google.gson.Gson;
import com.fenvelio.meaning.Adapter.SelectContryAdepter;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.constant.ConstantData;
import com.fenvelio.meaning.model.ConuntryResponce;
import com.fenvelio.meaning.model.Language;
import com.fenvelio.meaning.model.LanguagesList;
import com.fenvelio.meaning.util.AdsNetwork;
import com.fenvelio.meaning.util.Constant;
import com.fenvelio.meaning.widget.DTextView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks the default translation language, offering only languages spoken in the country found by
 * geo-IP, and downloads its model before returning.
 */
public class SelectCountryActivity extends BaseActivity {
    ImageView imgBack;
    DTextView done;
    /**
     * The language committed when Done is pressed; the download success listener reads it.
     */
    Language language;
    LinearLayoutManager mLayoutManager;
    ConuntryResponce conuntryResponce;
    ArrayList<Language> languagesListArrayList;
    private FirebaseModelManager modelManager;
    private RecyclerView recycleview;
    SelectContryAdepter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_country_activity);
        AdsNetwork.showBannerAds(this);
        AdsNetwork.showInterstitialscreenAds(SelectCountryActivity.this, false);
        modelManager = FirebaseModelManager.getInstance();
        findViews();

        // Both callbacks close this dialog. If the body or its country is null, no list is built
        // and no adapter is set.
        startprogressdialog(SelectCountryActivity.this);
        apiServiceContery.get_confi().enqueue(new Callback<GeoIpResponseModel>() {
            @Override
            public void onResponse(Call<GeoIpResponseModel> call, Response<GeoIpResponseModel> response) {
                stopprogressdialog();
                if (response.body() != null && response.body().getCountry() != null) {
                    getAvailableConutryList(response.body().getCountry());
                }
            }

            @Override
            public void onFailure(Call<GeoIpResponseModel> call, Throwable t) {
                stopprogressdialog();
                // On a geo-IP failure, only the error text is shown and the list stays empty.
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void selectData(int pos, Language la) {
        // Stores the selected row in the shared Constant.position and refreshes the adapter. The
        // Done listener is replaced on each call, so the most recent pick is the one downloaded.
        Constant.position = pos;
        adapter.notifyDataSetChanged();
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(view -> {
            language = la;
            localLngDownload(la.getCode());
        });
    }

    private void findViews() {
        done = findViewById(R.id.done);
        imgBack = findViewById(R.id.imgBack);
        recycleview = findViewById(R.id.recycleview);
        mLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recycleview.setLayoutManager(mLayoutManager);

        imgBack.setOnClickListener( view -> {
            onBackPressed();
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    // collect the translatable languages spoken in the given country
    public void getAvailableConutryList(String Code) {
        languagesListArrayList = new ArrayList<>();
        ArrayList<Language> languageArrayList = getAvailableLanguages();
        ArrayList<LanguagesList> languagesLists = getConutryData(Code);
        // If the country has exactly one language and it is "en", the full list is offered.
        // Otherwise only available languages that appear in the country's list are kept.
        if (languagesLists.size()==1 && languagesLists.get(0).getIso639_1().equalsIgnoreCase("en")) {
            languagesListArrayList.addAll( languageArrayList);
        } else {
            for (int i = 0; i < languageArrayList.size(); i++) {
                Language availableLanguage = languageArrayList.get(i);
                // The probe carries only the ISO 639-1 code, and the match depends on
                // LanguagesList's equals. If the country has languages hi and en, only those two
                // available codes are kept; an unknown country gives an empty list, so nothing is
                // offered.
                LanguagesList probe = new LanguagesList();
                probe.setIso639_1(availableLanguage.getCode());

                if (languagesLists.contains(probe)) {
                    languagesListArrayList.add(availableLanguage);
                }
            }
        }
        setdata();
    }

    private ArrayList<Language> getAvailableLanguages() {
        ArrayList<Language> languages = new ArrayList<>();
        for (Integer languageId : FirebaseTranslateLanguage.getAllLanguages()) {
            // Maps each ML Kit language ID to its code string, one Language per translatable
            // language.
            String languageCode = FirebaseTranslateLanguage.languageCodeForLanguage(languageId);
            languages.add(new Language(languageCode));
        }
        return languages;
    }

    // set Data in adepter
    public void setdata() {
        adapter = new SelectContryAdepter(SelectCountryActivity.this, languagesListArrayList);
        recycleview.setAdapter(adapter);
    }

    // find the country's languages by country code
    public ArrayList<LanguagesList> getConutryData(String countryCode) {
        // The asset is read and parsed again on every call.
        String input =  loadJSONFromAsset() ;
        conuntryResponce = new Gson().fromJson(input, ConuntryResponce.class);
        for (int i = 0; i < conuntryResponce.getData().size(); i++) {
            // The country code is compared, ignoring case, with each entry's alpha-2 code; the
            // first match wins.
            if (conuntryResponce.getData().get(i).getAlpha2Code().equalsIgnoreCase(countryCode)) {
                return conuntryResponce.getData().get(i).getLanguages();
            }
        }
        return new ArrayList<>();
    }

    // load json from Assets Folder
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("country.json");
            // The buffer is sized from available(), filled by a single read, and decoded as UTF-8;
            // an IOException returns null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    // translation model for the given language
    private FirebaseTranslateRemoteModel getModel(Integer languageId) {
        return new FirebaseTranslateRemoteModel.Builder(languageId).build();
    }

    public void localLngDownload(String Lng) {
        startprogressdialogwithMsg(getResources().getString(R.string.msg));
        // Turns the stored code back into ML Kit's language ID, then builds the remote model to
        // download.
        FirebaseTranslateRemoteModel localModel = getModel(FirebaseTranslateLanguage.languageForLanguageCode(Lng));
        // The download-conditions builder is given no settings. On failure, only the dialog
        // closes, so the user stays on this screen and can press Done again.
        modelManager.download(localModel, new FirebaseModelDownloadConditions.Builder()
                .build())
                .addOnSuccessListener( result -> {
                    stopprogressdialog();
                    ConstantData.Sorce = language;
                    pref.putBoolean("selectlanguage", true);
                    setResult(RESULT_OK);
                    finish();
                })
                .addOnFailureListener( e -> stopprogressdialog());
    }

}
