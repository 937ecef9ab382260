/*
 * Attaches six rows of fragment_more to one click handler that compares view ids. Five rows start
 * an activity each, with no extras, and the rate row calls rateApp, which is inherited from
 * BaseFragment.
 */
package com.fenvelio.meaning.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvelio.meaning.Activity.HistoryActivity;
import com.fenvelio.meaning.Activity.NoWordFoundActivity;
import com.fenvelio.meaning.Activity.SkickylidtActivity;
import com.fenvelio.meaning.Activity.Update_Profile;
import com.fenvelio.meaning.R;

/**
 * More tab of HomeActivity: one row for each screen reached only from here, and rating the app.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        view.findViewById(R.id.txtHistory).setOnClickListener(this);
        view.findViewById(R.id.txtSticky).setOnClickListener(this);
        view.findViewById(R.id.txtProfile).setOnClickListener(this);
        view.findViewById(R.id.txtRemoveAds).setOnClickListener(this);
        view.findViewById(R.id.txtNoWordFound).setOnClickListener(this);
        view.findViewById(R.id.txtRateApp).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Branches compare ids one by one, and an id with no branch does nothing.
        int id = v.getId();
        if (id == R.id.txtHistory) {
            startActivity(new Intent(getActivity(), HistoryActivity.class));
        } else if (id == R.id.txtSticky) {
            startActivity(new Intent(getActivity(), SkickylidtActivity.class));
        } else if (id == R.id.txtProfile) {
            startActivity(new Intent(getActivity(), Update_Profile.class));
        } else if (id == R.id.txtRemoveAds) {
            startActivity(new Intent(getActivity(), RemoveAdsActivity.class));
        } else if (id == R.id.txtNoWordFound) {
            startActivity(new Intent(getActivity(), NoWordFoundActivity.class));
        } else if (id == R.id.txtRateApp) {
            rateApp();
        }
    }
}
