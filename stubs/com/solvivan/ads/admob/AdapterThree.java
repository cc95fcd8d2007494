// Stand-in for the AdColony network adapter: its SDK is not in this build, so it is never present or ready.
package com.solvivan.ads.admob;

import com.solvivan.ads.mediation.AdRequestContext;

public class AdapterThree extends AbsentNetwork {

    private static final AdapterThree instance = new AdapterThree();

    private AdapterThree() {
        super(getNetworkName(), "com.adcolony.sdk.AdColonyInterstitialActivity");
    }

    public static AdapterThree getInstance(AdRequestContext listener) {
        return instance;
    }

    public static String getNetworkName() {
        return "adcolony";
    }
}
