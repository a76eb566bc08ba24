/** Stand-in for the Google Mobile Ads SDK (not served here): told whether an ad loaded. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    /** errorCode is one of the AdRequest.ERROR_CODE_* constants. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
