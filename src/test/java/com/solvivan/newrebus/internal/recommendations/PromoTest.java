/*
 * Checks the recommended-games list in MainMenu's promo area, and the reward for installing one of
 * those games as seen from QuizActivity. Installed packages are faked through the shadow package
 * manager. Icons load off the main thread, so some checks poll with await while idling the main
 * looper. Clicking a game opens its store page and makes later menus leave it out; installing a
 * clicked game then grants points once, in a dialog shown when a quiz opens.
 */
package com.solvivan.newrebus.internal.recommendations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.TestSupport;
import com.solvivan.newrebus.activity.MainMenu;
import com.solvivan.newrebus.games.mathquiz.QuizActivity;
import com.solvivan.newrebus.internal.recommendations.images.ImageLoader;
import com.solvivan.newrebus.shared.GameProgress;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Recommended games in the menu's promo area, their click, and the install reward. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Registers the package with the shadow package manager, so the app sees that game as
     * installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Intent quizIntent() {
        return new Intent(app, QuizActivity.class).putExtra("position", 0).putExtra("levelNumber", 1);
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, for work on other threads, then asserts the
     * condition so a timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Idles the main looper and returns true, so it can lead an && chain inside await and run
     * posted results before each check.
     */
    private static boolean idle() {
        ShadowLooper.idleMainLooper();
        return true;
    }

    private static ListView promoList(Activity menu) {
        // The list is the first child of the promo area; populateItems creates the rows so
        // getChildAt can reach them.
        ListView list = (ListView) ((ViewGroup) menu.findViewById(R.id.promo_frag)).getChildAt(0);
        shadowOf(list).populateItems();
        return list;
    }

    private static String title(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.recAppTitle)).getText().toString();
    }

    @Test
    public void menuShowsGamesAndClickOpensStore() throws Exception {
        Activity menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ListView list = promoList(menu);
        // Three games show while none is installed or clicked.
        assertEquals(3, list.getChildCount());
        assertEquals("Number Puzzles", title(list, 0));
        assertEquals("Change one letter at a time",
                ((TextView) list.getChildAt(2).findViewById(R.id.recAppDescr)).getText().toString());
        // Row 0's icon is bundled, row 1's is loaded in the background, and row 2's ends up as the
        // ic_fw fallback.
        ImageView bundled = list.getChildAt(0).findViewById(R.id.rec_icon);
        ImageView loaded = list.getChildAt(1).findViewById(R.id.rec_icon);
        ImageView fallback = list.getChildAt(2).findViewById(R.id.rec_icon);
        assertEquals(R.drawable.rec_numbers, shadowOf(bundled.getDrawable()).getCreatedFromResId());
        // A recycled row holds its former icon until the fallback comes.
        await(() -> idle() && loaded.getDrawable() instanceof BitmapDrawable && fallback.getDrawable() != null
                && shadowOf(fallback.getDrawable()).getCreatedFromResId() == R.drawable.ic_fw);

        // The button in row 1 starts a VIEW intent for that game's store page.
        list.getChildAt(1).findViewById(R.id.recButton).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.shapematch", store.getData().toString());
        // the clicked game is now inactive: a new menu leaves it out
        ListView again = promoList(Robolectric.buildActivity(MainMenu.class).setup().get());
        // With the clicked game left out, the third game moves up to row 1.
        assertEquals(2, again.getChildCount());
        assertEquals("Word Ladder", title(again, 1));
    }

    @Test
    public void installedGameIsNotShown() throws Exception {
        install("com.example.wordladder");
        ListView list = promoList(Robolectric.buildActivity(MainMenu.class).setup().get());
        // The installed game is filtered out and the other two keep their order.
        assertEquals(2, list.getChildCount());
        assertEquals("Shape Match", title(list, 1));
    }

    @Test
    public void installAfterClickGrantsLivesOnce() throws Exception {
        Activity menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Clicking the first row before installing its package is what makes the next quiz grant
        // the reward.
        promoList(menu).getChildAt(0).performClick();
        install("com.example.numberpuzzles");
        ActivityController<QuizActivity> quiz = Robolectric.buildActivity(QuizActivity.class, quizIntent()).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.rewTextTV);
        assertEquals("You got 3 points for installing.", text.getText().toString());
        // The grant dialog offers only the dismiss button.
        assertEquals(View.GONE, dialog.findViewById(R.id.okRewBtn).getVisibility());
        // 10 is the starting points plus the 3 granted, shown both on screen and in GameProgress.
        assertEquals("10", ((TextView) quiz.get().findViewById(R.id.pointsTV)).getText().toString());
        assertEquals(10, GameProgress.getInstance().getPoints());
        dialog.findViewById(R.id.noRewBtn).performClick();
        assertFalse(dialog.isShowing());
        // after the countdown, leave and come back: no second reward
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The pause, stop and restart cycle brings the activity back without a second grant.
        quiz.pause().stop().restart().start().resume();
        assertEquals(10, GameProgress.getInstance().getPoints());
        // Across every dialog shown in the test, only one carried the reward text.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.rewTextTV) != null).count());
    }

    @Test
    public void getLivesOffersInstall() throws Exception {
        Robolectric.buildActivity(QuizActivity.class, quizIntent()).setup();
        // 105 s covers the three-second countdown and the 100 s timer, leaving the time-up dialog
        // showing.
        ShadowLooper.idleMainLooper(105, TimeUnit.SECONDS);
        Dialog lost = ShadowDialog.getLatestDialog();
        // Both OK and No close the offer, and get lives can open it again each time.
        for (int button : new int[] {R.id.okRewBtn, R.id.noRewBtn}) {
            lost.findViewById(R.id.getLivesId).performClick();
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("Install a recommended game to get 3 points?",
                    ((TextView) offer.findViewById(R.id.rewTextTV)).getText().toString());
            offer.findViewById(button).performClick();
            assertFalse(offer.isShowing());
        }
    }

    @Test
    public void errorCallbackSetAfterLoadStillRuns() throws Exception {
        ImageView view = new ImageView(app);
        // An unknown name fails to load in the background; the fallback is registered only
        // afterwards.
        ImageLoader.getInstance().displayImage("no_such_icon", view);
        // the background load has failed and posted its result before the callback is set
        await(() -> !ShadowLooper.shadowMainLooper().isIdle());
        ImageLoader.getInstance().setErrorCallback("no_such_icon", v -> v.setImageResource(R.drawable.ic_fw));
        // Running the posted result now still applies the late callback, so the view gets ic_fw.
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.ic_fw, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
