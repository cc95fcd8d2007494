// Stand-in for the Chartboost network adapter: its SDK is not in this build, so it is never present or ready.
package com.solvivan.ads.admob;

import android.content.Context;

import com.solvivan.ads.config.AdConfig;
import com.solvivan.ads.mediation.AdRequestContext;

public class AdapterFour implements AdNetwork {

    private static final AdapterFour instance = new AdapterFour();

    public static AdapterFour getInstance(AdRequestContext listener) {
        return instance;
    }

    @Override
    public String getName() {
        return getNetworkName();
    }

    public static String getNetworkName() {
        return "chartboost";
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

    @Override
    public void loadAd(Context context, AdConfig config) {
    }

    /**
     * True only when the network's ad activity class is on the classpath.
     */
    @Override
    public boolean isAdActivityPresent() {
        try {
            Class.forName("com.chartboost.sdk.CBImpressionActivity");
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void showAd() {
    }
}
