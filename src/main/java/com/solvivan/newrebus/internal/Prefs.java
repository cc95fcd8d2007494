/*
 * Static int access to the application's private "SETTINGS" shared preferences. Each call fetches
 * the preferences again. Writes use apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.solvivan.newrebus.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvivan.newrebus.shared.AnalyticsApp;

/**
 * Abstract access to the underlying preferences storage system.
 */
public class Prefs {
    private static synchronized SharedPreferences getSharedPrefs() {
        final AnalyticsApp app = AnalyticsApp.getInstance();
        return app.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
    }

    private static synchronized SharedPreferences.Editor getEditor() {
        return getSharedPrefs().edit();
    }

    public static synchronized int getInt(String name) {
        // A missing key returns -1, so a stored -1 cannot be told apart from no value. Use
        // getIntOr when -1 is a real value.
        return getSharedPrefs().getInt(name, -1);
    }

    public static synchronized int getIntOr(String name, int defaultValue) {
        return getSharedPrefs().getInt(name, defaultValue);
    }

    public static synchronized void putInt(String name, int value) {
        getEditor().putInt(name, value).apply();
    }
}
