/*
 * Acts as a process-wide factory for ad objects. A lazily created singleton builds maps of ad
 * network adapters keyed by network name, creates AdSource loaders, and picks the analytics
 * tracker based on whether Firebase Analytics can be loaded at runtime.
 */
package com.solvivan.cache;

import android.content.Context;

import com.solvivan.ads.admob.AdMobAdapter;
import com.solvivan.ads.admob.AdNetwork;
import com.solvivan.ads.admob.AdColonyAdapter;
import com.solvivan.ads.admob.AppLovinAdapter;
import com.solvivan.ads.admob.ChartboostAdapter;
import com.solvivan.ads.admob.VungleAdapter;
import com.solvivan.ads.config.FirebaseTracker;
import com.solvivan.ads.config.FirebaseTrackerImpl;
import com.solvivan.ads.mediation.AdRequestContext;
import com.solvivan.ads.util.AdLog;

import java.util.HashMap;

public class AdManager
{
    private static AdManager instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * still takes the lock.
     */
    public static synchronized AdManager getInstance() {
        if (null == instance) {
            instance = new AdManager();
        }
        return instance;
    }


    /**
     * An anonymous HashMap subclass does the puts in its instance initializer. A network is added
     * only when its adapter reports an ad activity present, so the map can be empty.
     */
    public HashMap<String, AdNetwork> buildPrimaryAdapters(final AdRequestContext requestContext) {
        return new HashMap<String, AdNetwork>(){
            {
                if (AdMobAdapter.getInstance(requestContext).isAdActivityPresent()) {
                    put(AdMobAdapter.getNetworkName(), AdMobAdapter.getInstance(requestContext));
                }
                if (AdColonyAdapter.getInstance(requestContext).isAdActivityPresent()) {
                    put(AdColonyAdapter.getNetworkName(), AdColonyAdapter.getInstance(requestContext));
                }
            }
        };
    }

    /**
     * Uses the same filtering as the primary map over three other networks. Keys are the adapters'
     * network names, so a repeated name would keep only the last put.
     */
    public HashMap<String, AdNetwork> buildSecondaryAdapters(final AdRequestContext requestContext) {
        return new HashMap<String, AdNetwork>(){
            {
                if (ChartboostAdapter.getInstance(requestContext).isAdActivityPresent()) {
                    put(ChartboostAdapter.getNetworkName(), ChartboostAdapter.getInstance(requestContext));
                }
                if (AppLovinAdapter.getInstance(requestContext).isAdActivityPresent()) {
                    put(AppLovinAdapter.getNetworkName(), AppLovinAdapter.getInstance(requestContext));
                }
                if (VungleAdapter.getInstance(requestContext).isAdActivityPresent()) {
                    put(VungleAdapter.getNetworkName(), VungleAdapter.getInstance(requestContext));
                }
            }
        };
    }

    public AdSource createAdLoader(AdSource.Source source, AdSource.AdType adType) {
        return new AdSource(source, adType);
    }

    public FirebaseTracker createTracker(Context context, FirebaseTracker.TrackerListener listener) {
        FirebaseTracker firebaseTracker;
        try {
            // use the Firebase-backed tracker only when Firebase is on the classpath
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            firebaseTracker = new FirebaseTrackerImpl(context, listener);
        } catch (ClassNotFoundException e) {
            AdLog.log("Firebase Not found");
            firebaseTracker = new FirebaseTracker(context, listener);
        }
        return firebaseTracker;
    }
}
