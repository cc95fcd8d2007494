// Stand-in for the Vungle network adapter: its SDK is not in this build, so it is never present or ready.
package com.solvivan.ads.admob;

import com.solvivan.ads.mediation.AdRequestContext;

public class VungleAdapter extends AbsentNetwork {

    private static final VungleAdapter instance = new VungleAdapter();

    private VungleAdapter() {
        super(getNetworkName(), "com.vungle.warren.AdActivity");
    }

    public static VungleAdapter getInstance(AdRequestContext listener) {
        return instance;
    }

    public static String getNetworkName() {
        return "vungle";
    }
}
