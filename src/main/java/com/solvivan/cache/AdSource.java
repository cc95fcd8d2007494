package com.solvivan.cache;

/**
 * Which adapter pool an ad loader draws from and what kind of ad it loads.
 */
public class AdSource {

    public enum Source {
        PRIMARY, SECONDARY
    }

    public enum AdType {
        INTERSTITIAL, VIDEO
    }

    private final Source source;
    private final AdType adType;

    /**
     * Both values are fixed at construction, so an AdSource never changes its pool or ad type.
     */
    public AdSource(Source source, AdType adType) {
        this.source = source;
        this.adType = adType;
    }

    public Source getSource() {
        return source;
    }

    public AdType getAdType() {
        return adType;
    }
}
