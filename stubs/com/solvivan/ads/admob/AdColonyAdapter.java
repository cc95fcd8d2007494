// Stand-in for the AdColony network adapter: its SDK is not in this build, so it is never present or ready.
package com.solvivan.ads.admob;

import com.solvivan.ads.mediation.AdRequestContext;

public class AdColonyAdapter extends AbsentNetwork {

    private static final AdColonyAdapter instance = new AdColonyAdapter();

    private AdColonyAdapter() {
        super(getNetworkName(), "com.adcolony.sdk.AdColonyInterstitialActivity");
    }

    public static AdColonyAdapter getInstance(AdRequestContext listener) {
        return instance;
    }

    public static String getNetworkName() {
        return "adcolony";
    }
}
