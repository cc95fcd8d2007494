/*
 * Checks how an AdPlacement reports loads, results and attempts to its listener, and how it caps
 * itself and scores itself. The listener appends one word per callback to a shared buffer, so a
 * whole sequence of callbacks can be compared as one string. takeEvents reads and empties that
 * buffer between steps. The listener's ad type comes from the mutable type field, so setting it to
 * VIDEO partway through a test changes how the placement reacts from then on.
 */
package com.solvivan.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvivan.ads.config.AdConfig;
import com.solvivan.newrebus.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AdPlacement: results reported to its listener, video state, then capping and score.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementTest {

    /**
     * Holds the callbacks in the order they arrived, each word followed by a space; takeEvents
     * empties it.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Read back through getAdType on each call, so a test can switch the placement to video
     * behaviour by assigning it.
     */
    private AdSource.AdType type = AdSource.AdType.INTERSTITIAL;
    private final AdPlacement.AdListener listener = new AdPlacement.AdListener() {
        public void onAdReady(AdPlacement placement) {
            events.append("ready ");
        }

        public void onVideoShown(String networkName) {
            events.append("video:").append(networkName).append(' ');
        }

        public void onRequest(String networkName) {
            events.append("request:").append(networkName).append(' ');
        }

        public void onStateChanged() {
            events.append("state ");
        }

        public AdSource.AdType getAdType() {
            return type;
        }

        public void onFailed() {
            events.append("failed ");
        }

        public void onExhausted() {
            events.append("exhausted ");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Clears the app's static singletons so each test starts from fresh instances.
        TestSupport.resetSingletons();
    }

    /** Weight 2: with no failures the score is 1/3. */
    private AdPlacement placement(String network) {
        // The second argument is the weight. The expected scores in the tests are 1 over a
        // denominator that starts at 3 and grows with failures.
        return new AdPlacement(new AdConfig(network, "unit"), 2, listener);
    }

    private String takeEvents() {
        String taken = events.toString();
        // Emptied after reading so the next assertion sees only the events that follow.
        events.setLength(0);
        return taken;
    }

    @Test
    public void placementReportsResultsAndRecordsVideoState() {
        AdPlacement placement = placement("admob");
        // The timeout depends on the network name: 12 here and 15 for the second name.
        assertEquals(12, placement.timeout);
        assertEquals(15, placement("adcolony").timeout);
        placement.onLoaded(true);
        placement.onResult(true);
        // A successful load and a successful result each report ready and then state, so two of
        // each pair appear.
        assertEquals("ready state ready state ", takeEvents());
        // A failed load is not reported ready; with no listener it passes quietly.
        placement.onLoaded(false);
        // A failed load reports only the state change, with no ready.
        assertEquals("state ", takeEvents());
        // A placement built with a null listener must not throw when it reports a load.
        new AdPlacement(new AdConfig("admob", "unit"), 2, null).onLoaded(true);
        type = AdSource.AdType.VIDEO;
        placement.onResult(true);
        // With the video type, a successful result first reports the video with its network name,
        // then ready and state.
        assertEquals("video:admob ready state ", takeEvents());
        assertTrue(placement.videoShown);
        // Once a video has been shown the timeout reads -1; clearVideoState brings it back to the
        // network's 12.
        assertEquals(-1, placement.timeout);
        placement.clearVideoState();
        assertFalse(placement.videoShown);
        assertEquals(12, placement.timeout);
    }

    @Test
    public void placementCapsAfterFailuresAndSecondAttemptAndScoresByFailures() {
        AdPlacement placement = placement("admob");
        placement.onResult(false);
        placement.onResult(false);
        assertFalse(placement.capped);
        // After two failures the denominator is 3 + 2 = 5.
        assertEquals(1 / 5f, placement.getScore(), 1e-6f);
        placement.onResult(false);
        // The third failure caps the placement.
        assertTrue(placement.capped);
        // Capped: the third failure counts twice.
        assertEquals(1 / 7f, placement.getScore(), 1e-6f);
        // Each failure reports failed and then state.
        assertEquals("failed state failed state failed state ", takeEvents());
        placement.onResult(true);
        assertTrue(placement.capped);
        // A success brings the score back to 1/3 but leaves the placement capped; only reset
        // clears the cap.
        assertEquals(1 / 3f, placement.getScore(), 1e-6f);
        placement.reset();
        assertFalse(placement.capped);
        takeEvents();

        // Attempts count anew after each reset.
        for (int round = 0; round < 2; round++) {
            placement.onAttempt();
            assertFalse(placement.capped);
            placement.onAttempt();
            assertTrue(placement.capped);
            // Two attempts yield one request event, and the second attempt sets the cap.
            assertEquals("request:admob ", takeEvents());
            placement.reset();
        }

        type = AdSource.AdType.VIDEO;
        AdPlacement video = placement("unity");
        video.onAttempt();
        video.onAttempt();
        // For a video placement, two attempts do not cap.
        assertFalse(video.capped);
        // One video failure caps at once: 10, then one, then one more for capped.
        video.onResult(false);
        assertTrue(video.capped);
        // The denominator is 3 + 10 + 1 + 1 = 15.
        assertEquals(1 / 15f, video.getScore(), 1e-6f);
        video.disabled = true;
        takeEvents();
        video.onResult(false);
        // Once disabled, a failure reports only exhausted, with no failed or state.
        assertEquals("exhausted ", takeEvents());
        video.suspend();
        // A suspended placement scores 1 whatever its failures.
        assertEquals(1f, video.getScore(), 1e-6f);
    }
}
