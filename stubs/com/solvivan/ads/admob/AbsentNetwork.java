// Stand-in base of the ad network adapters whose SDK is not in this build: never present or ready.
package com.solvivan.ads.admob;

import android.content.Context;

import com.solvivan.ads.config.AdConfig;

public abstract class AbsentNetwork implements AdNetwork {

    private final String name;
    private final String activityClassName;

    protected AbsentNetwork(String name, String activityClassName) {
        this.name = name;
        this.activityClassName = activityClassName;
    }

    @Override
    public String getName() {
        return name;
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
            Class.forName(activityClassName);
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
