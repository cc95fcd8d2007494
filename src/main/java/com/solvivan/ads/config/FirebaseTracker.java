package com.solvivan.ads.config;

import android.content.Context;

import com.solvivan.ads.util.AdLog;

/**
 * Event tracker used when Firebase is absent: logs the event and tells the listener.
 */
public class FirebaseTracker {

    public interface TrackerListener {
        void onTracked(String event);
    }

    protected Context context;
    private TrackerListener listener;

    public FirebaseTracker(Context context, TrackerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The event is always logged. The listener is optional and may be null, in which case only the
     * log is written.
     */
    public void track(String event) {
        AdLog.log(event);
        if (listener != null) {
            listener.onTracked(event);
        }
    }
}
