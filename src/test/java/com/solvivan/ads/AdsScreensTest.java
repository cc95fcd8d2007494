/*
 * Robolectric tests of how the quiz screens drive ads. The level list starts UnityAds with the
 * config's JSON and shows a banner. Back on a level screen shows a ready interstitial before
 * leaving. Lifecycle calls reach the ad object, and winning a chapter shows an interstitial only
 * for certain puzzle ids.
 */
package com.solvivan.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.solvivan.ads.mediation.UnityBanner;
import com.solvivan.newrebus.R;
import com.solvivan.newrebus.TestSupport;
import com.solvivan.newrebus.activity.LevelPackSelActivity;
import com.solvivan.newrebus.games.mathquiz.QuizActivity;
import com.solvivan.newrebus.games.mathquiz.QuizLevelActivity;
import com.solvivan.newrebus.games.mathquiz.QuizQuestion;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.Prefs;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The screens' ads through the stand-ins. The Unity stand-in shows nothing, so a recording
 * one takes its singleton slot to see the app's show calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsScreensTest {

    /**
     * Counts shows, reports the readiness the test sets, and records each listener and lifecycle
     * call as a word in calls.
     */
    static class SeenBanner extends UnityBanner {
        boolean ready;
        int shown;
        final StringBuilder calls = new StringBuilder();

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void show(Context context) {
            shown++;
        }

        @Override
        public void addListener(AdsCallback listener) {
            calls.append("add ");
        }

        @Override
        public void removeListener(AdsCallback listener) {
            calls.append("remove ");
        }

        @Override
        public void pause(Context context) {
            calls.append("pause ");
        }

        @Override
        public void resume(Context context) {
            calls.append("resume ");
        }

        @Override
        public void stop(Context context) {
            calls.append("stop ");
        }

        @Override
        public void destroy(Context context) {
            calls.append("destroy ");
        }
    }

    private final SeenBanner banner = new SeenBanner();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        Field slot = UnityBanner.class.getDeclaredField("instance");
        slot.setAccessible(true);
        // Set after resetSingletons, so the screens find this recorder in UnityBanner's static
        // slot.
        slot.set(null, banner);
    }

    private static boolean hasAdView(Activity activity, int slotId) {
        // Expects the slot's first child to be an AdView.
        return ((ViewGroup) activity.findViewById(slotId)).getChildAt(0) instanceof AdView;
    }

    @Test
    public void levelListStartsAdsScreensGetBannersBackShowsReadyAdFirst() {
        Activity list = Robolectric.buildActivity(LevelPackSelActivity.class).setup().get();
        SharedPreferences settings = list.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        assertEquals(ConstantsHolder.getInstance().getConstants().buildConfigJson(),
                settings.getString("UNITY_ADS_CONFIG", null));
        // The level list starts ads with test mode off, and that state is also saved as false.
        assertFalse(settings.getBoolean("test_mode_state", true));
        assertFalse(TestMode.getInstance().isTestEnabled());
        assertTrue(hasAdView(list, R.id.bannerLsRL));
        String event = list.getString(R.string.track_scrLevelSel);
        // The level-list screen's tracking event must reach Firebase Analytics.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains(event)));

        ListView rows = list.findViewById(android.R.id.list);
        // populateItems lays out the rows, so the first row exists to be clicked.
        shadowOf(rows).populateItems();
        rows.getChildAt(0).performClick();
        // Builds the level screen from the intent that the click started.
        Activity level = Robolectric.buildActivity(QuizLevelActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(hasAdView(level, R.id.bannerLRL));
        banner.ready = true;
        // With an ad ready, back shows it once and the screen stays open. Once none is ready, back
        // finishes the screen.
        level.onBackPressed();
        assertEquals(1, banner.shown);
        assertFalse(level.isFinishing());
        banner.ready = false;
        level.onBackPressed();
        assertTrue(level.isFinishing());
    }

    @Test
    public void adsPauseResumeStopAndDestroyWithTheScreen() {
        // The quiz screen reads the extras levelNumber and position.
        Intent quiz = new Intent().putExtra("levelNumber", 1).putExtra("position", 0);
        Robolectric.buildActivity(QuizActivity.class, quiz).setup().pause().resume().pause().stop().destroy();
        // setup runs create, start and resume, which gives "add resume". Then come pause, resume,
        // pause, stop (which adds "remove") and destroy.
        assertEquals("add resume pause resume pause stop remove destroy ", banner.calls.toString());
        banner.calls.setLength(0);
        // The level screen takes its level as a single string extra under "level number".
        Intent level = new Intent().putExtra("level number", "1-0-0-0-5-0");
        Robolectric.buildActivity(QuizLevelActivity.class, level).setup().pause().resume().pause().stop().destroy();
        // The same lifecycle produces no add or remove, so the level screen registers no listener.
        assertEquals("resume pause resume pause stop destroy ", banner.calls.toString());
    }

    /** Wins the chapter with ten right answers, an ad ready; returns the interstitials it showed. */
    private int interstitialsOnWin(int levelNumber, int position) throws Exception {
        banner.shown = 0;
        banner.ready = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("levelNumber", levelNumber).putExtra("position", position);
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        assertTrue(hasAdView(quiz, R.id.bannerGameView));
        // Advances the main looper by 3.2 s, so delayed start-up work has run before the first
        // answer.
        ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS);
        Field question = QuizActivity.class.getDeclaredField("currentQuestion");
        question.setAccessible(true);
        int[] answers = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};
        for (int i = 0; i < 10; i++) {
            // The right answer is the text "1" to "4" naming the button. For example, "3" clicks
            // answer3 through index 2.
            String right = ((QuizQuestion) question.get(quiz)).getRightAnswer();
            quiz.findViewById(answers[Integer.parseInt(right) - 1]).performClick();
        }
        return banner.shown;
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void interstitialComesWhenPuzzleIdIsMultipleOfFrequency() throws Exception {
        // Chapter 1 of level 2 is puzzle 6, chapter 5 of level 1 puzzle 5; the default is 6.
        assertEquals(1, interstitialsOnWin(2, 0));
        // Puzzle id is (level − 1) × 5 + position + 1. Level 1, position 4 gives puzzle 5, which
        // is not a multiple of the default frequency 6, so no interstitial.
        assertEquals(0, interstitialsOnWin(1, 4));
        // With a frequency of 5, puzzle 5 gets an interstitial and puzzle 6 does not.
        Prefs.putInt("showAdFreq", 5);
        assertEquals(0, interstitialsOnWin(2, 0));
        assertEquals(1, interstitialsOnWin(1, 4));
    }
}
