package com.solvivan.ads.config;

/**
 * One network's placement settings: its name and ad unit id.
 */
public class AdConfig {
    public String name;
    public String adUnitId;

    /**
     * Both fields stay public and mutable; the constructor only stores them.
     */
    public AdConfig(String name, String adUnitId) {
        this.name = name;
        this.adUnitId = adUnitId;
    }
}
