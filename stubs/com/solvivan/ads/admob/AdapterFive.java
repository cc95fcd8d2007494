// Stand-in for the Vungle network adapter: its SDK is not in this build, so it is never present or ready.
package com.solvivan.ads.admob;

import com.solvivan.ads.mediation.AdRequestContext;

public class AdapterFive extends AbsentNetwork {

    private static final AdapterFive instance = new AdapterFive();

    private AdapterFive() {
        super(getNetworkName(), "com.vungle.warren.AdActivity");
    }

    public static AdapterFive getInstance(AdRequestContext listener) {
        return instance;
    }

    public static String getNetworkName() {
        return "vungle";
    }
}
