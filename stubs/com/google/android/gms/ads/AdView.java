// Stand-in for the Google Mobile Ads SDK's AdView: no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports "no fill" (3) at once.
     */
    public void loadAd(AdRequest request) {
        // The callback fires inside loadAd; the SDK reports later.
        if (listener != null) {
            listener.onAdFailedToLoad(3);
        }
    }

    public void destroy() {
    }
}
