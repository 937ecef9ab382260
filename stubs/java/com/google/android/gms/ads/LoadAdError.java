// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms.ads): no ad network is reachable here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
