/*
 * Static, class-synchronized wrappers over the private "SETTINGS" SharedPreferences file, reached
 * through the UnityAds singleton's context, so that singleton must hold a context before any call.
 */
package com.solvivan.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvivan.ads.UnityAds;

public class SettingsPrefs {

    private synchronized static SharedPreferences getPrefs() {
        return UnityAds.getInstance().getContext().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
    }
    private synchronized static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    /**
     * Missing keys read as null, -1 and false for the string, long and boolean getters.
     */
    public synchronized static String getString(String key) {
        return getPrefs().getString(key, null);
    }
    public synchronized static long getLong(String key) {
        return getPrefs().getLong(key, -1);
    }
    public synchronized static boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * Each put takes a fresh editor and applies it, which writes to disk asynchronously.
     */
    public synchronized static void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }
    public synchronized static void putLong(String key, long value) {
        getEditor().putLong(key, value).apply();
    }
    public synchronized static void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }
}
