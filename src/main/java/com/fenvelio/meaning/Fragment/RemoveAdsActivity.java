/*
 * Sells one in-app product that turns off ads. onCreate sets up the screen, shows native ads only
 * while ads are not yet removed, logs a screen-load event, and creates and initializes a
 * BillingProcessor with this activity as its handler. Tapping tv_remove_ad starts the purchase,
 * and the library then calls back into onProductPurchased or onBillingError. A confirmed purchase
 * flows through setPurchaseSuccess back to the calling screen.
 */
package com.fenvelio.meaning.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenvelio.meaning.Activity.BaseActivity;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.constant.ConstantData;
import com.fenvelio.meaning.util.AdsNetwork;
import com.fenvelio.meaning.widget.DTextView;

public class RemoveAdsActivity extends BaseActivity implements BillingProcessor.IBillingHandler {
    ImageView imgBack;
    private String TAG = "TAG RemoveAdsFragment";
    /**
     * Created with the license key and with this activity as IBillingHandler, so purchase results
     * arrive through the callbacks below. onDestroy releases it.
     */
    BillingProcessor bp;
    private DTextView tv_remove_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_purchase);
        findViews();
        initViews();
        if (!ConstantData.checkAdRemove(getActivity())) {
            AdsNetwork.showNativeAds(getActivity());
        }

        Bundle bundle = new Bundle();
        bundle.putString("Category", "Remove Ad");
        bundle.putString("Action", "Screen load");
        bundle.putString("Label", "");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        bp = new BillingProcessor(this, getResources().getString(R.string.LICENSE_KEY), this);
        bp.initialize();
    }

    private void findViews() {
        tv_remove_ad = (DTextView) findViewById(R.id.tv_remove_ad);
        imgBack = (ImageView) findViewById(R.id.imgBack);
    }

    private void initViews() {
        tv_remove_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product id comes from a string resource and must match the product set up
                // for the app in the billing console, or the purchase fails through
                // onBillingError.
                bp.purchase(RemoveAdsActivity.this, getResources().getString(R.string.PRODUCT_ID));
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Stores the "ad_remove" flag in the inherited preferences, then returns RESULT_OK to the
     * calling activity and closes this screen.
     */
    private void setPurchaseSuccess() {
        pref.putBoolean("ad_remove", true);
        setResult(RESULT_OK);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onProductPurchased(String productId, PurchaseInfo details) {
        // The dialog is not cancelable, so it can be left only through its positive button. That
        // means every dismissal stores the flag and sets RESULT_OK.
        new AlertDialog.Builder(getActivity())
                .setMessage("Item purchase successfully. ")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPurchaseSuccess();// go back to previous activity with purchase success
                    }
                })
                .setCancelable(false).show();
        Log.d(TAG, "onProductPurchased() called with: productId = [" + productId + "], details = [" + details + "]");

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // An error that has no Throwable or no message shows no toast and logs nothing, so the
        // user gets no feedback for it.
        if (error != null && error.getMessage() != null) {
            Toast.makeText(this, error.getMessage() + "", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "onBillingError() called with: errorCode = [" + errorCode + "], error = [" + error + "]");

        }
    }

    @Override
    public void onBillingInitialized() {
        Log.d(TAG, "onBillingInitialized() called");
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onDestroy() {

        // bp is assigned only at the end of onCreate, so the null check keeps release from running
        // on an unset field.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }
}
