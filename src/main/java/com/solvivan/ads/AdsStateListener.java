/*
 * Callbacks for one ad listener, covering interstitial and video load, show, finish and failure
 * events, SDK initialization and ad clicks, each with no arguments.
 */
package com.solvivan.ads;

/**
 * Interstitial, video and initialization state events.
 */
public interface AdsStateListener {

    void onInterstitialLoaded();

    void onInterstitialShown();

    void onInterstitialClosed();

    void onInterstitialFailed();

    void onVideoLoaded();

    void onVideoFinished();

    void onVideoStarted();

    void onVideoSkipped();

    void onVideoFailed();

    void onAdsInitialized();

    void onAdClicked();
}
