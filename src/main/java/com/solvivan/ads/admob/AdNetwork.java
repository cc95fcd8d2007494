/*
 * Contract for one ad network: a name, lifecycle hooks that take a Context, loading an ad from an
 * AdConfig, readiness checks and showing the ad.
 */
package com.solvivan.ads.admob;

import android.content.Context;

import com.solvivan.ads.config.AdConfig;

public interface AdNetwork {

    String getName();

    void release();

    void onStart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onRestart(Context context);

    void loadAd(Context context, AdConfig config);

    boolean isAdActivityPresent();

    boolean isShowing();

    boolean isReady();

    void showAd();

}
