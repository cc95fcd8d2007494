/*
 * Static facade over the Unity banner and video singletons. initialize runs once, storing the
 * context, test flag and config and setting up both ad kinds. Most other static methods forward
 * the call to UnityBanner and then UnityVideo, or to just one of them. showAdIfReady picks
 * whichever is ready, checking the banner first.
 */
package com.solvivan.ads;

import android.content.Context;

import com.solvivan.ads.mediation.UnityBanner;
import com.solvivan.ads.mediation.UnityVideo;
import com.solvivan.ads.util.AdLog;

public class UnityAds {
    private static UnityAds instance;

    private UnityAds() {
    }

    /**
     * Lazily creates the singleton; synchronized so concurrent first calls share one instance.
     */
    public static synchronized UnityAds getInstance() {
        if (instance == null) {
            instance = new UnityAds();
        }
        return instance;
    }

    /**
     * Set by initialize and used to skip repeated setup.
     */
    private boolean initialized;
    private Context context;

    /**
     * Only the first call has effect: once it has set up, later calls are ignored, so a new
     * context, config or test flag is silently dropped.
     */
    public static void initialize(Context context, String config, boolean enableTestMode) {
        if (instance == null || !instance.initialized) {
            // Creates the instance here when initialize is the first call into the class.
            instance = getInstance();
            instance.context = context;
            instance.initialized = true;
            // Persists the test flag through TestMode before banner and video setup run.
            TestMode.getInstance().setTestEnabled(enableTestMode);
            // Saves the raw config string in the "SETTINGS" preferences under "UNITY_ADS_CONFIG";
            // apply writes it asynchronously.
            context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit().putString("UNITY_ADS_CONFIG", config).apply();
            UnityBanner.setup(context, true);
            UnityVideo.setup(context, true);
            AdLog.log(config);
        }
    }

    /**
     * Null until initialize has run.
     */
    public Context getContext() {
        return this.context;
    }

    public static void initBanner(Context context) {
        UnityBanner.getInstance().init(context);
    }

    public static void initInterstitial(Context context) {
        UnityVideo.getInstance().init(context);
    }

    /**
     * Exceptions from the banner are printed and swallowed, so a failing show does not reach the
     * caller.
     */
    public static void showBanner(Context activity) {
        try {
            UnityBanner.getInstance().showBanner(activity);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void showVideo(Context activity) {
        try {
            AdLog.log("showVideo");
            UnityVideo.getInstance().showVideo(activity);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideBanner() {
        UnityBanner.getInstance().hide();
    }

    public static boolean isVideoReady() {
        return UnityVideo.getInstance().isLoaded();
    }

    /**
     * The same callback is registered on both video and banner, so it hears events from either.
     */
    public static void addListener(AdsCallback listener) {
        UnityVideo.getInstance().addListener(listener);
        UnityBanner.getInstance().addListener(listener);
    }

    public static void removeListener(AdsCallback listener) {
        UnityVideo.getInstance().removeListener(listener);
        UnityBanner.getInstance().removeListener(listener);
    }

    public static void loadAds(Context context) {
        UnityBanner.getInstance().load(context);
        UnityVideo.getInstance().load(context);
    }

    public static void pauseAds(Context context) {
        UnityBanner.getInstance().pause(context);
        UnityVideo.getInstance().pause(context);
    }

    public static void resumeAds(Context context) {
        UnityBanner.getInstance().resume(context);
        UnityVideo.getInstance().resume(context);
    }

    /**
     * Banner wins when both are ready: with banner and video both ready, only the banner is shown
     * and true is returned; false means nothing was shown.
     */
    public static boolean showAdIfReady(Context context) {
        boolean result = false;
        if (UnityBanner.getInstance().isReady()) {
            UnityBanner.getInstance().show(context);
            result = true;
        } else if (UnityVideo.getInstance().isReady()) {
            UnityVideo.getInstance().show(context);
            result = true;
        }
        return result;
    }

    public static void destroyAds(Context context) {
        UnityBanner.getInstance().destroy(context);
        UnityVideo.getInstance().destroy(context);
    }

    public static void onActivityStop(Context context) {
        UnityBanner.getInstance().stop(context);
        UnityVideo.getInstance().stop(context);
    }
}
