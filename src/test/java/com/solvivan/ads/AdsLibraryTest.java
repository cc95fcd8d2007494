/*
 * Robolectric tests of the ad library's helpers. They cover AdManager's adapter pools, loader and
 * tracker; AdMobAdapter's event forwarding; TestMode's saved flag; AdUtils' stored time, network
 * check and age check; AdLog's gating; and the one-time setup in UnityAds.initialize. Each test
 * starts from reset singletons.
 */
package com.solvivan.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.ads.AdListener;
import com.solvivan.ads.admob.AdMobAdapter;
import com.solvivan.ads.admob.ChartboostAdapter;
import com.solvivan.ads.config.AdConfig;
import com.solvivan.ads.config.FirebaseTracker;
import com.solvivan.ads.config.FirebaseTrackerImpl;
import com.solvivan.ads.mediation.AdRequestContext;
import com.solvivan.ads.util.AdLog;
import com.solvivan.ads.util.AdUtils;
import com.solvivan.cache.AdManager;
import com.solvivan.cache.AdSource;
import com.solvivan.newrebus.TestSupport;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The ad library's own calls, then their rules. UnityAds is set up in test mode first, as
 * the settings these classes keep need its context.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsLibraryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StringBuilder events = new StringBuilder();
    /**
     * Each callback appends its kind, a colon, the network name and a space, so a run reads like
     * "failed:admob opened:admob " and tests can compare the exact order.
     */
    private final AdRequestContext requests = new AdRequestContext() {
        public void onAdOpened(String network) {
            events.append("opened:").append(network).append(' ');
        }

        public void onAdFailedToLoad(String network) {
            events.append("failed:").append(network).append(' ');
        }

        public void onAdLoaded(String network) {
            events.append("loaded:").append(network).append(' ');
        }

        public void onAdLeftApplication(String network) {
            events.append("left:").append(network).append(' ');
        }

        public void onAdClosed(String network) {
            events.append("closed:").append(network).append(' ');
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // The true flag turns test mode on, which adLogWritesOnlyInTestMode relies on when it logs
        // before switching test mode off.
        UnityAds.initialize(app, "{}", true);
    }

    @Test
    public void adManagerFilesPresentNetworksByNameMakesLoaderAndFirebaseTracker() {
        AdManager manager = AdManager.getInstance();
        // Expects the primary pool to be empty here.
        assertTrue(manager.buildPrimaryAdapters(requests).isEmpty());
        // Of the networks, only ChartboostAdapter's ad activity is on the test classpath.
        assertEquals(Collections.singletonMap(ChartboostAdapter.getNetworkName(), ChartboostAdapter.getInstance(requests)),
                manager.buildSecondaryAdapters(requests));
        AdSource loader = manager.createAdLoader(AdSource.Source.SECONDARY, AdSource.AdType.VIDEO);
        assertEquals(AdSource.Source.SECONDARY, loader.getSource());
        assertEquals(AdSource.AdType.VIDEO, loader.getAdType());
        // events::append serves as the TrackerListener, so tracked names land in the same buffer
        // the ad callbacks use.
        FirebaseTracker tracker = manager.createTracker(app, events::append);
        assertEquals(FirebaseTrackerImpl.class, tracker.getClass());
        ShadowLog.clear();
        tracker.track("won");
        assertEquals("won", events.toString());
        // Checks that the event also reached Firebase Analytics, whose log line is expected to
        // begin with the event name and a space.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("won "));
    }

    @Test
    public void adMobAdapterLoadsAndPassesItsListenersEventsToItsFirstContext() throws Exception {
        AdMobAdapter admob = AdMobAdapter.getInstance(requests);
        // A later getInstance returns the first instance even when passed null, so the first
        // context keeps receiving events.
        assertSame(admob, AdMobAdapter.getInstance(null));
        admob.loadAd(app, new AdConfig("admob", "unit"));
        // The first load is expected to report a failure rather than a load.
        assertEquals("failed:admob ", events.toString());
        // adListener is private, so reflection fetches it to fire the SDK callbacks directly.
        Field field = AdMobAdapter.class.getDeclaredField("adListener");
        field.setAccessible(true);
        AdListener listener = (AdListener) field.get(admob);
        // The order of these four calls fixes the order of the tokens in the expected string.
        listener.onAdOpened();
        listener.onAdLoaded();
        listener.onAdLeftApplication();
        listener.onAdClosed();
        assertEquals("failed:admob opened:admob loaded:admob left:admob closed:admob ", events.toString());
    }

    @Test
    public void testModeSurvivesRestart() throws Exception {
        Field instance = TestMode.class.getDeclaredField("instance");
        instance.setAccessible(true);
        for (boolean on : new boolean[] {false, true}) {
            TestMode.getInstance().setTestEnabled(on);
            // Clearing the static instance makes the next getInstance build a new object, which
            // must read the saved flag back. Both false and true are checked, so a default value
            // alone cannot pass.
            instance.set(null, null);
            assertEquals(on, TestMode.getInstance().isTestEnabled());
        }
    }

    @Test
    public void adUtilsKeepsConfigTimeAndSeesNetwork() {
        // Nothing is stored before the first set, so the getter returns null.
        assertNull(AdUtils.getLastAdConfigTime());
        AdUtils.setLastAdConfigTime("1700000000");
        assertEquals("1700000000", AdUtils.getLastAdConfigTime());
        assertTrue(AdUtils.isNetworkAvailable(app));
        // With no active network info, the check must report that no network is available.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(AdUtils.isNetworkAvailable(app));
    }

    @Test
    public void adLogWritesOnlyInTestMode() {
        ShadowLog.clear();
        AdLog.log("a");
        // A null message must neither throw nor appear in the log.
        AdLog.log(null);
        AdLog.logByType(AdSource.AdType.INTERSTITIAL, "i");
        AdLog.logByType(AdSource.AdType.VIDEO, "v");
        // Anything logged after test mode is turned off must not appear under any AD_MANAGER tag.
        TestMode.getInstance().setTestEnabled(false);
        AdLog.log("off");
        AdLog.logByType(AdSource.AdType.VIDEO, "off");
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // startsWith keeps both the plain tag and the per-type tags such as
            // AD_MANAGER/VIDEO_ADS.
            if (item.tag.startsWith("AD_MANAGER")) {
                logs.append(item.tag).append(':').append(item.msg).append(' ');
            }
        }
        assertEquals("AD_MANAGER:a AD_MANAGER/INTERSTITIAL_ADS:i AD_MANAGER/VIDEO_ADS:v ", logs.toString());
    }

    @Test
    public void isOlderThanDayNeedsTwentyFiveWholeHours() {
        long hour = 3_600_000L;
        long now = System.currentTimeMillis();
        // 24 h 59 min is 24 whole hours.
        assertFalse(AdUtils.isOlderThanDay(now - 25 * hour + 60_000));
        // Exactly 25 hours back counts as older than a day.
        assertTrue(AdUtils.isOlderThanDay(now - 25 * hour));
    }

    @Test
    public void initializeTakesOnlyTheFirstCall() throws Exception {
        // getInstance before the first call does not stop its set-up.
        TestSupport.resetSingletons();
        // Only the instance is created here; initialize below must still do its full setup.
        UnityAds.getInstance();
        UnityAds.initialize(app, "{}", true);
        Context other = app.getBaseContext();
        // A second call with a different context, config and test flag must change none of the
        // results checked below.
        UnityAds.initialize(other, "{\"later\":1}", false);
        assertSame(app, UnityAds.getInstance().getContext());
        assertTrue(TestMode.getInstance().isTestEnabled());
        // Only the first call's config string is stored under UNITY_ADS_CONFIG.
        assertEquals("{}", app.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE)
                .getString("UNITY_ADS_CONFIG", null));
    }
}
