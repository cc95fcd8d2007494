// Stand-in for the Chartboost network adapter: its SDK is not in this build, so it is never present or ready.
package com.solvivan.ads.admob;

import com.solvivan.ads.mediation.AdRequestContext;

public class AdapterFour extends AbsentNetwork {

    private static final AdapterFour instance = new AdapterFour();

    private AdapterFour() {
        super(getNetworkName(), "com.chartboost.sdk.CBImpressionActivity");
    }

    public static AdapterFour getInstance(AdRequestContext listener) {
        return instance;
    }

    public static String getNetworkName() {
        return "chartboost";
    }
}
