/*
 * Tracks the health of one ad network placement. Attempt, failure and success counters plus a
 * weight feed getScore, and the capped, disabled and videoShown flags gate behaviour. Callers
 * report events through onAttempt, onResult and onLoaded, which update state and forward outcomes
 * to the AdListener, whose getAdType decides whether video rules apply. reset, clearVideoState and
 * suspend each restore a different subset of state.
 */
package com.solvivan.cache;

import com.solvivan.ads.config.AdConfig;
import com.solvivan.ads.util.AdLog;

public class AdPlacement {

    //Actual network name
    public String networkName = null;

    //network configuration
    public AdConfig config;

    //whether placement is capped
    public boolean capped = false;

    //handler to report events
    private AdListener listener;

    //failed attempts count
    private int failCount = 0;

    //success count
    private int successCount = 0;

    //base weight
    private int baseWeight;

    //current weight
    private int weight = 0;

    private int requestCount = 0;

    //disabled flag
    public boolean disabled = false;

    private int attempts = 0;

    //video shown flag for rewarded videos
    public boolean videoShown = false;

    //individual timeout value
    public int timeout;



    //Constructor
    public AdPlacement(AdConfig config, int poolWeight, AdListener handler) {
        this.config = config;
        try {
            networkName = config.name;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        listener = handler;

        weight = poolWeight;
        // baseWeight keeps the starting weight so that reset can restore it after suspend sets
        // weight to zero.
        baseWeight = poolWeight;

        timeout = 12;
        if (networkName.equals("adcolony"))
            timeout = 15;
    }

    //actual network name accessor
    public String getNetworkName() {
        return networkName;
    }

    //attempt callback
    public void onAttempt() {
        attempts++;

        // Attempts are counted even while disabled. For a non-video placement, the second and
        // every later attempt caps it and reports a request.
        if (!disabled) {
            if (listener.getAdType() != AdSource.AdType.VIDEO) {
                if (attempts >= 2) {
                    capped = true;
                    listener.onRequest(networkName);
                }
            }
        }
    }

    //result callback
    public void onResult(boolean result) {
        // For a non-video placement, the third consecutive failure makes failCount 3 and sets
        // capped, and the capped step then adds one more, giving 4. A video failure sets it to 10,
        // then 11, caps it, and ends at 12.
        if (!result) {
            if (listener != null && listener.getAdType()
                    == AdSource.AdType.VIDEO) {
                videoShown = false;
                failCount = 10;
            }
            failCount++;
            if (failCount >= 3)
                capped = true;

            if (capped)
                failCount++;

            // A disabled placement reports exhaustion instead of failure and returns before
            // onStateChanged.
            if (listener != null && disabled) {
                listener.onExhausted();
                return;
            }

            if (listener != null) {
                listener.onFailed();
            }


        } else {
            if (listener != null && listener.getAdType()
                    == AdSource.AdType.VIDEO) {
                videoShown = true;
                // The timeout stays -1 until clearVideoState sets it back to 12.
                timeout = -1;
                listener.onVideoShown(networkName);
            }
            successCount++;
            if (failCount >= 1)
                failCount = 0;
            if (listener != null) {
                listener.onAdReady(this);
            }


        }

        if (!disabled && listener != null) {
            listener.onStateChanged();
        }
    }

    //fetch complete callback
    public void onLoaded(boolean result) {
        if (listener != null) {
            if (result)
                listener.onAdReady(this);
            // Exceptions from onStateChanged are logged and swallowed, but onAdReady is not
            // guarded.
            try {
                listener.onStateChanged();
            } catch (Exception ex) {
                AdLog.log(String.format("%s", ex.getMessage()));
            }
        }
    }

    //capped flag and counters reset
    public void reset() {
        // This leaves disabled, videoShown, timeout and requestCount unchanged.
        capped = false;
        attempts = 0;
        failCount = 0;
        successCount = 0;
        weight = baseWeight;
    }




    //placement score evaluation
    public float getScore() {
        // Fewer failures and a lower weight give a higher score. With weight 2 and no failures the
        // score is 1/3; after three non-video failures, failCount is 4 and the score is 1/7.
        return 1.0f / (failCount + weight + 1.0f);
    }

    //clear video viewed status
    public void clearVideoState() {
        timeout = 12;
        videoShown = false;
        requestCount = 0;
    }

    //suspend placement
    public void suspend() {
        // With both terms zero, getScore returns 1.0 until the counters grow again.
        failCount = 0;
        weight = 0;
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    //callback interface
    public interface AdListener {
        void onAdReady(AdPlacement placement);

        void onVideoShown(String networkName);

        void onRequest(String networkName);

        void onStateChanged();

        AdSource.AdType getAdType();

        void onFailed();

        void onExhausted();
    }
}
