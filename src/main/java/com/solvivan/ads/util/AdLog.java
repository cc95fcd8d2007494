/*
 * Writes debug log lines under fixed tags only when the message is non-null and test mode is on,
 * with per-ad-type tags or a shared tag.
 */
package com.solvivan.ads.util;

import android.util.Log;

import com.solvivan.ads.TestMode;
import com.solvivan.cache.AdSource;

public class AdLog {
    /**
     * Ad types other than INTERSTITIAL and VIDEO fall through the switch and are not logged.
     */
    public static void logByType(AdSource.AdType adType, String s) {
        if (s != null && TestMode.getInstance().isTestEnabled()) {
            switch (adType) {
                case INTERSTITIAL:
                    Log.d("AD_MANAGER/INTERSTITIAL_ADS", s);
                    break;
                case VIDEO:
                    Log.d("AD_MANAGER/VIDEO_ADS", s);
                    break;
            }
        }
    }

    public static void log(String s) {
        if (s != null && TestMode.getInstance().isTestEnabled()) {
            Log.d("AD_MANAGER", s);
        }
    }
}
