// Stand-in for the Google Mobile Ads SDK's AdRequest: carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String a_4 = "TEST_EMULATOR";

    public static class Builder {
        public Builder b(String testDevice) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
