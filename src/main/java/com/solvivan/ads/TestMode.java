/*
 * Process-wide test-mode flag: the single instance is created lazily and takes its starting value
 * from settings under "test_mode_state", and setting the flag writes it back there and updates the
 * in-memory copy.
 */
package com.solvivan.ads;

import com.solvivan.ads.config.MediationConfig;
import com.solvivan.ads.util.SettingsPrefs;

public class TestMode {
    private static TestMode instance;

    private MediationConfig listener;
    private boolean testEnabled = false;

    public static synchronized TestMode getInstance() {
        if (instance == null) {
            instance = new TestMode();
            // Read from settings only on first creation; later changes come through
            // setTestEnabled.
            instance.testEnabled = SettingsPrefs.getBoolean("test_mode_state");
        }
        return instance;
    }

    public boolean isTestEnabled() {
        return testEnabled;
    }

    public void setTestEnabled(boolean testEnabled) {
        SettingsPrefs.putBoolean("test_mode_state", testEnabled);
        this.testEnabled = testEnabled;
    }

    public void setListener(MediationConfig listener) {
        this.listener = listener;
    }
}
