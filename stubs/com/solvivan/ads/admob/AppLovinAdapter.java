// Stand-in for the AppLovin network adapter: its SDK is not in this build, so it is never present or ready.
package com.solvivan.ads.admob;

import com.solvivan.ads.mediation.AdRequestContext;

public class AppLovinAdapter extends AbsentNetwork {

    private static final AppLovinAdapter instance = new AppLovinAdapter();

    private AppLovinAdapter() {
        super(getNetworkName(), "com.applovin.adview.AppLovinInterstitialActivity");
    }

    public static AppLovinAdapter getInstance(AdRequestContext listener) {
        return instance;
    }

    public static String getNetworkName() {
        return "applovin";
    }
}
