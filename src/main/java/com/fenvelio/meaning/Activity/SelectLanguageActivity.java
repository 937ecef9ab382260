/*
 * Shows the language list shared through ConstantData in a vertical RecyclerView and hands the
 * user's pick back to the activity that launched it. A pick is stored in the static
 * ConstantData.Sorce and the activity finishes with RESULT_OK. The auto-detect row finishes with
 * result code 5 and stores nothing, and back finishes with no result set.
 */
package com.fenvelio.meaning.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.meaning.Adapter.SelectLanguageAdepter;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.constant.ConstantData;
import com.fenvelio.meaning.model.Language;
import com.fenvelio.meaning.util.AdsNetwork;
import com.fenvelio.meaning.widget.DEditText;

import java.util.ArrayList;

public class SelectLanguageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private RecyclerView recycleview;
    private DEditText etSearch;
    private RelativeLayout toolbar;

    SelectLanguageAdepter adapter;
    ArrayList<Language> languageList;
    boolean isAutoDetected = false;
    LinearLayout layoutAuto;
    LinearLayoutManager mLayoutManager;

    //region ### onCreate...
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_language_activity);
        // A missing extra defaults to false, which hides the auto-detect row.
        isAutoDetected = getIntent().getBooleanExtra("isAutoDetected", false);
        findViews();
        // Takes the shared static list by reference; nothing here copies it.
        languageList = ConstantData.languageArrayList;
        if (isAutoDetected) {
            layoutAuto.setVisibility(View.VISIBLE);
        } else {
            layoutAuto.setVisibility(View.GONE);
        }
        // Must run after findViews and the list assignment, since it needs both recycleview and
        // languageList.
        setdata();

        AdsNetwork.showBannerAds(this);
        AdsNetwork.showInterstitialscreenAds(this, false);
    }
    //endregion

    //region ### findViews...
    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        layoutAuto = findViewById(R.id.layoutAuto);
        imgBack = findViewById(R.id.imgBack);
        etSearch = findViewById(R.id.et_search);
        recycleview = findViewById(R.id.recycleview);
        mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recycleview.setLayoutManager(mLayoutManager);

        imgBack.setOnClickListener(this);
        layoutAuto.setOnClickListener(this);
    }
    //endregion

    //region ### setdata...
    public void setdata() {
        // A null shared list leaves the RecyclerView without an adapter, so it stays empty.
        if (languageList != null) {
            adapter = new SelectLanguageAdepter(this, languageList);
            recycleview.setAdapter(adapter);
        }
    }
    //endregion

    public void selectLang(Language language) {
        // The result travels through this static field rather than through a result Intent, which
        // is never set.
        ConstantData.Sorce = language;
        setResult(RESULT_OK);
        hideSoftKeyboard(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            hideSoftKeyboard(this);
            finish();
        } else if (v == layoutAuto) {
            // Result code 5 differs from both RESULT_OK and RESULT_CANCELED, so the launcher can
            // tell that auto-detect was chosen.
            setResult(5);
            hideSoftKeyboard(this);
            finish();
        }
    }
}
