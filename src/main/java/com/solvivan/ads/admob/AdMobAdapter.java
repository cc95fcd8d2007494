/*
 * AdMob interstitial adapter behind the AdNetwork contract. A single instance keeps the
 * AdRequestContext passed on first creation. loadAd builds a fresh interstitial and request, and
 * the shared AdListener relays load, open, close, failure and leave-app events to that context,
 * tagged with the name "admob". showAd displays the interstitial only once it has loaded.
 */
package com.solvivan.ads.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solvivan.ads.TestMode;
import com.solvivan.ads.config.AdConfig;
import com.solvivan.ads.mediation.AdRequestContext;

public class AdMobAdapter implements AdNetwork {

    private static AdMobAdapter instance;
    private AdRequestContext listener;

    /**
     * Only the first call's listener is kept: getInstance(a) then getInstance(b) returns the same
     * adapter, which still reports to a.
     */
    public static synchronized AdMobAdapter getInstance(AdRequestContext listener) {
        if (instance == null) {
            instance = new AdMobAdapter();
            instance.listener = listener;
        }
        return instance;
    }

    @Override
    public String getName() {
        return AdMobAdapter.getNetworkName();
    }

    public static String getNetworkName() {
        return "admob";
    }

    @Override
    public void release() {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onRestart(Context context) {

    }

    private InterstitialAd interstitialAd;

    @Override
    public void loadAd(Context context, AdConfig config) {
        // Each call replaces the previous interstitial; the old one still has the shared listener
        // attached, but showAd only sees the newest.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(config.adUnitId);
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // In test mode the emulator is added as a test device for this request.
        if (TestMode.getInstance().isTestEnabled()) {
            requestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        }
        AdRequest adRequest = requestBuilder.build();
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean isAdActivityPresent() {
        // Reports whether the AdMob AdActivity class can be loaded, without creating an instance
        // of it.
        boolean flag = false;
        try {
            Class.forName("com.google.android.gms.ads.AdActivity");
            flag = true;
        } catch (ClassNotFoundException ex) {
        }
        return flag;
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Created with the adapter and reused by every interstitial; each callback passes getName() so
     * the context knows which network fired.
     */
    private AdListener adListener = new AdListener() {

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            listener.onAdOpened(getName());
        }

        @Override
        public void onAdFailedToLoad(int i) {
            listener.onAdFailedToLoad(getName());
            super.onAdFailedToLoad(i);
        }

        @Override
        public void onAdLoaded() {
            listener.onAdLoaded(getName());
            super.onAdLoaded();
        }

        @Override
        public void onAdLeftApplication() {
            listener.onAdLeftApplication(getName());
            super.onAdLeftApplication();
        }

        @Override
        public void onAdClosed() {
            listener.onAdClosed(getName());
            super.onAdClosed();
        }
    };

    @Override
    public void showAd() {
        // Requires a prior loadAd, since the field is null until then.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
