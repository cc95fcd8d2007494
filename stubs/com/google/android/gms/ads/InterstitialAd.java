// Stand-in for the Google Mobile Ads SDK's InterstitialAd: no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports "no fill" (3) at once.
     */
    public void loadAd(AdRequest request) {
        // The callback fires inside loadAd; the SDK reports later.
        if (listener != null) {
            listener.onAdFailedToLoad(3);
        }
    }

    /**
     * Never loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Nothing to show.
     */
    public void show() {
    }
}
