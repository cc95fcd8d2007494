/*
 * Drives the options screen as a player would: each test builds QuizOptionsActivity, taps a button
 * and checks the effect. Effects that must persist are checked from the outside, either by
 * building another screen that reads the setting or by clearing the singletons so their state is
 * read back from storage. quizPlaysSound starts a quiz on chapter 1, waits out its countdown and
 * then asks the sound pool whether the ending sound played. The config flags tests change the
 * shared BaseConfig before building a screen, because the screen reads the flags while it is
 * created.
 */
package com.solvivan.newrebus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivan.newrebus.activity.LevelPackSelActivity;
import com.solvivan.newrebus.activity.MainMenu;
import com.solvivan.newrebus.data.BaseConfig;
import com.solvivan.newrebus.games.mathquiz.QuizActivity;
import com.solvivan.newrebus.games.mathquiz.QuizOptionsActivity;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.ThemeManager;
import com.solvivan.newrebus.internal.gameservices.GameServicesAdapter;
import com.solvivan.newrebus.internal.gameservices.GameServicesProvider;
import com.solvivan.newrebus.shared.GameProgress;
import com.solvivan.newrebus.shared.activity.AbstractGameBaseActivity;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The options screen, each button as a player taps it. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    @Before
    public void setUp() throws Exception {
        // Clears the static singletons, including the config and the theme state, before each
        // test.
        TestSupport.resetSingletons();
    }

    private static Activity options() {
        // A fresh options screen, brought through create, start and resume.
        return Robolectric.buildActivity(QuizOptionsActivity.class).setup().get();
    }

    private static Button click(Activity root, int id) {
        Button b = root.findViewById(id);
        b.performClick();
        return b;
    }

    private static int resOf(Activity a, int id) {
        // Robolectric's drawable shadow records which resource the view's background was inflated
        // from.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The countdown's end sound (fx_skip) of a quiz started on chapter 1. */
    private static boolean quizPlaysSound() throws Exception {
        // Position 0 is the first chapter and levelNumber 1 is the first level.
        Intent i = new Intent().putExtra("position", 0).putExtra("levelNumber", 1);
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, i).setup().get();
        // Lets 3.2 seconds of posted work run, which is enough for the countdown to end.
        ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS);
        // The field is declared on the base activity, and getDeclaredField only searches the class
        // it is called on.
        Field f = AbstractGameBaseActivity.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        return shadowOf((SoundPool) f.get(quiz)).wasResourcePlayed(R.raw.fx_skip);
    }

    @Test
    public void menuOpensOptionsAndSoundIsKept() throws Exception {
        Activity menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        click(menu, R.id.selectLevelBtn2);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(QuizOptionsActivity.class.getName(), next.getComponent().getClassName());
        Activity opts = Robolectric.buildActivity(QuizOptionsActivity.class, next).setup().get();
        Button sound = opts.findViewById(R.id.soundSwBtn);
        assertEquals("Sound: on", sound.getText().toString());
        sound.performClick();
        assertEquals("Sound: off", sound.getText().toString());
        // The off setting carries over into a newly started quiz.
        assertFalse(quizPlaysSound());
        sound = click(options(), R.id.soundSwBtn);
        // Tapping on a new options screen turns sound on, so that screen had read the stored off
        // setting.
        assertEquals("Sound: on", sound.getText().toString());
        assertTrue(quizPlaysSound());
    }

    @Test
    public void resetStatsClearsSolvedChapters() throws Exception {
        GameProgress gp = GameProgress.getInstance();
        for (int i = 0; i < 2; i++) {
            gp.setPosition(1, i);
            gp.markPuzzleSolved();
        }
        // levelOneCount builds a new level list each time, so it shows the stored count.
        assertEquals("2/5", levelOneCount());
        click(options(), R.id.resetStats);
        assertEquals("0/5", levelOneCount());
        // Resetting both the shown count and the stored statistics proves the reset reached
        // storage.
        assertEquals(0, gp.getPuzzleStatsCount());
    }

    private static String levelOneCount() {
        ListView list = Robolectric.buildActivity(LevelPackSelActivity.class).setup().get().getListView();
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(0).findViewById(R.id.levelPuzzleCount)).getText().toString();
    }

    @Test
    public void themePickIsKeptAndBackgroundsFollow() throws Exception {
        Activity opts = options();
        click(opts, R.id.themeBtn);
        Dialog d = ShadowDialog.getLatestDialog();
        int[] six = {R.id.themeGreenBtn, R.id.themeBlueBtn, R.id.themeOrangeBtn, R.id.themeRedBtn,
                R.id.themePurpleBtn, R.id.themeBlackBtn};
        // The theme dialog shows all six colour buttons.
        for (int id : six) assertEquals(View.VISIBLE, d.findViewById(id).getVisibility());
        d.findViewById(R.id.themeRedBtn).performClick();
        assertFalse(d.isShowing());
        // Choosing a colour closes the dialog and finishes the options screen.
        assertTrue(opts.isFinishing());
        TestSupport.resetSingletons(); // read back from storage, as after a restart
        assertEquals(ThemeManager.ThemeColor.RED, ThemeManager.getInstance().theme);
        Activity menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // The menu background follows the red theme that was read back from storage.
        assertEquals(R.drawable.bg_redgradient, resOf(menu, R.id.mainMenuId));
    }

    @Test
    public void stylePickIsKeptAndButtonsFollow() throws Exception {
        Activity opts = options();
        click(opts, R.id.themeBtn);
        Dialog themes = ShadowDialog.getLatestDialog();
        themes.findViewById(R.id.chooseStyleBtn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The style dialog reuses the colour buttons' ids: the first two become the style choices,
        // and the rest are hidden.
        Button def = d.findViewById(R.id.themeGreenBtn), mat = d.findViewById(R.id.themeBlueBtn);
        assertEquals("Default", def.getText().toString());
        assertEquals("Material", mat.getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.themeRedBtn).getVisibility());
        mat.performClick();
        // Choosing a style closes both the style dialog and the theme dialog beneath it.
        assertFalse(d.isShowing() || themes.isShowing());
        assertTrue(opts.isFinishing());
        TestSupport.resetSingletons();
        assertEquals(ThemeManager.ThemeStyle.MATERIAL, ThemeManager.getInstance().style);
        Activity menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // In the material style, the two menu buttons get different rectangular backgrounds.
        assertEquals(R.drawable.button_green_rect, resOf(menu, R.id.play2));
        assertEquals(R.drawable.button_blue_rect, resOf(menu, R.id.selectLevelBtn2));
    }

    @Test
    public void gameServicesShowsNotAvailable() throws Exception {
        Activity opts = options();
        click(opts, R.id.gameServicesBtn);
        // Without a connected game services client, tapping the button shows this alert instead of
        // achievements.
        assertEquals("Achievements are not available right now.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A sign-in screen's result, which comes while unconnected, ends the resolving.
        GameServicesAdapter adapter = GameServicesProvider.getInstance().getAdapter();
        Field resolving = GameServicesAdapter.class.getDeclaredField("resolving");
        resolving.setAccessible(true);
        // Sets the private flag by reflection to stand for a sign-in that is in progress.
        resolving.set(adapter, true);
        // Uses request code 9001 with an OK result. The assertion after it proves that result
        // clears the flag.
        adapter.onActivityResult(opts, 9001, Activity.RESULT_OK);
        assertFalse(resolving.getBoolean(adapter));
    }

    @Test
    public void rateAndMoreGamesOpenStoreLinks() {
        Activity opts = options();
        click(opts, R.id.rateApp);
        Intent rate = shadowOf(opts).getNextStartedActivity();
        // Rating starts a view intent whose data is a store URI for the app.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.solvivan.mathquiz", rate.getDataString());
        click(opts, R.id.moreGames);
        // More games starts a view intent with a store search URI.
        assertEquals("market://search?q=pub:Solvivan", shadowOf(opts).getNextStartedActivity().getDataString());
    }

    @Test
    public void buttonsOfFlagsOffAreHidden() {
        BaseConfig c = ConstantsHolder.getInstance().getConstants();
        // A chained assignment turns off the sound, game services and style flags together; the
        // store value below hides the more-games button.
        c.showSoundButton = c.gameServicesEnabled = c.showStyleButton = false;
        c.store = BaseConfig.Store.AMAZON;
        Activity opts = options();
        for (int id : new int[]{R.id.soundSwBtn, R.id.gameServicesBtn, R.id.moreGames})
            assertEquals(View.GONE, opts.findViewById(id).getVisibility());
        click(opts, R.id.themeBtn);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.chooseStyleBtn).getVisibility());
        c.showThemeButton = false;
        // The theme flag is changed after the earlier screens were built, and only the newly built
        // options screen hides the button.
        assertEquals(View.GONE, options().findViewById(R.id.themeBtn).getVisibility());
    }
}
