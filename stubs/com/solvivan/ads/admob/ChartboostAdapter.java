// Stand-in for the Chartboost network adapter: its SDK is not in this build, so it is never present or ready.
package com.solvivan.ads.admob;

import com.solvivan.ads.mediation.AdRequestContext;

public class ChartboostAdapter extends AbsentNetwork {

    private static final ChartboostAdapter instance = new ChartboostAdapter();

    private ChartboostAdapter() {
        super(getNetworkName(), "com.chartboost.sdk.CBImpressionActivity");
    }

    public static ChartboostAdapter getInstance(AdRequestContext listener) {
        return instance;
    }

    public static String getNetworkName() {
        return "chartboost";
    }
}
