package com.solvivan.ads;

/**
 * Playback lifecycle events for an advertisement.
 */
public interface AdsListener {

    /**
     * Advertisement available now
     */
    void onAdReady();

    /**
     * Advertisement started
     */
    void onAdStart();

    /**
     * advertisement finished
     */
    void onAdFinish();

    /**
     * An error occurred, advertisement is not available
     */
    void onAdError();

    /**
     * Advertising play stopped
     */
    void onAdStop();
}
