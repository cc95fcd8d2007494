package com.solvivan.ads.mediation;

/**
 * Receives an ad network's load and display events, each tagged with the network name.
 */
public interface AdRequestContext {

    /**
     * Every callback receives the name of the network that raised it.
     */
    void onAdOpened(String network);

    void onAdFailedToLoad(String network);

    void onAdLoaded(String network);

    void onAdLeftApplication(String network);

    void onAdClosed(String network);
}
