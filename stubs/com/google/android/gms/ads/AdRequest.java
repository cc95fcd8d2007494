// Stand-in for the Google Mobile Ads SDK's AdRequest: carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "TEST_EMULATOR";

    public static class Builder {
        /**
         * Ignores the id, where the SDK's builder marks that device as a test device.
         */
        public Builder addTestDevice(String testDevice) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
