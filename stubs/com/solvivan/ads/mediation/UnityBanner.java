// Stand-in for the Unity Ads banner mediator: the network is not in this build, so no banner is ever ready.
package com.solvivan.ads.mediation;

import android.content.Context;

import com.solvivan.ads.AdsCallback;

public class UnityBanner {
    private static UnityBanner instance;

    public static synchronized UnityBanner getInstance() {
        if (instance == null) {
            instance = new UnityBanner();
        }
        return instance;
    }

    public static void setup(Context context, boolean enabled) {
    }

    public void init(Context context) {
    }

    public void showBanner(Context context) {
    }

    public void hide() {
    }

    public boolean isReady() {
        return false;
    }

    public void show(Context context) {
    }

    public void addListener(AdsCallback listener) {
    }

    public void removeListener(AdsCallback listener) {
    }

    public void load(Context context) {
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
    }

    public void stop(Context context) {
    }
}
