// Stand-in for Google Mobile Ads' banner AdView (com.google.android.gms.ads): no ad network is reachable
// here, so a loaded banner is a line of text saying it is a stand-in ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignores the request and shows its text at once, where Google Mobile Ads' AdView needs an ad
     * size and unit id first.
     */
    public void loadAd(AdRequest adRequest) {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("Ad (stand-in banner)");
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
