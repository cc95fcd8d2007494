/*
 * Static ad helpers that store the last ad-config time through SettingsPrefs, check for an active
 * network, and test whether a millisecond timestamp is more than 24 whole hours old.
 */
package com.solvivan.ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdUtils {

    public static void setLastAdConfigTime(String time) {
        SettingsPrefs.putString("LAST_AD_CONFIG_TIME", time);
    }

    public static String getLastAdConfigTime() {
        return SettingsPrefs.getString("LAST_AD_CONFIG_TIME");
    }



    public static boolean isEnabled() {
        return false;
    }

    /**
     * Any non-null active network from ConnectivityManager counts as available; its connected
     * state is not examined.
     */
    public static boolean isNetworkAvailable(Context context) {

        // Check if network is available:

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if(networkInfo == null) {
                return false;
            }

            return true;
    }

    /**
     * Hours are truncated, so a timestamp 24h59m old gives 24 and returns false, while 90000 s (25
     * h) gives true.
     */
    public static boolean isOlderThanDay(long timestamp) {

        long diff = (System.currentTimeMillis() - timestamp) / 1000;

        int hours = (int)diff / 60 / 60;
        AdLog.log(String.format("Was clicked %d hours ago", hours));

        if (hours > 24) {
            return true;
        }

        return false;
    }

}
