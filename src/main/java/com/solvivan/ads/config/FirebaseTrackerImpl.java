/*
 * Sends each tracked event to Firebase Analytics with an empty parameter bundle, then passes it to
 * the base tracker, which logs it and notifies the listener.
 */
package com.solvivan.ads.config;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Tracker that also sends each event to Firebase Analytics.
 */
public class FirebaseTrackerImpl extends FirebaseTracker {

    public FirebaseTrackerImpl(Context context, TrackerListener listener) {
        super(context, listener);
    }

    @Override
    public void track(String event) {
        FirebaseAnalytics.getInstance(context).logEvent(event, new Bundle());
        super.track(event);
    }
}
