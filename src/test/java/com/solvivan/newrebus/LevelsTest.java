/*
 * Walks through the level list reached from the main menu and the chapter list of a single level.
 * Both read from the shared GameProgress singleton, which the tests change directly with solve and
 * updatePuzzle. rows makes Robolectric create a list's child views so rows can be read and
 * clicked. comeBack replays the lifecycle of returning from another screen, so each screen's
 * onStart refreshes its rows from progress that changed while it was built. Each intent opening a
 * level carries that level's summary string, such as "1-0-0-0-5-0".
 */
package com.solvivan.newrebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivan.newrebus.activity.LevelPackSelActivity;
import com.solvivan.newrebus.activity.MainMenu;
import com.solvivan.newrebus.games.mathquiz.QuizActivity;
import com.solvivan.newrebus.games.mathquiz.QuizLevelActivity;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.shared.GameProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The level list from the main menu, and a level's chapter list. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * The position must be set first, because markPuzzleSolved acts on the current puzzle.
     * ProgressRulesTest also uses this helper, which is why it is package-visible.
     */
    static void solve(int level, int index) {
        GameProgress.getInstance().setPosition(level, index);
        GameProgress.getInstance().markPuzzleSolved();
    }

    private static String text(View row, int id) {
        // Reads the text of a row's TextView with the given id as a plain string.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ListView rows(ListView list) {
        // A ListView has no child views until it is laid out. populateItems creates them from the
        // adapter so that getChildAt works.
        shadowOf(list).populateItems();
        return list;
    }

    /** Back from another screen: onStart runs again. */
    private static void comeBack(ActivityController<?> screen) {
        // Stopping and then restarting calls onRestart and onStart, which is the path a screen
        // takes when the user comes back to it.
        screen.pause().stop().restart().start().resume();
    }

    @Test
    public void playOpensLevelListThatLocksAndOpensLevels() {
        Activity menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.play2).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(LevelPackSelActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LevelPackSelActivity> screen = Robolectric.buildActivity(LevelPackSelActivity.class, intent).setup();
        LevelPackSelActivity levels = screen.get();
        // The toast names the percent that unlocks: four of five chapters (80%) reach it.
        ConstantsHolder.getInstance().getConstants().unlockPercent = 80;
        ListView list = rows(levels.getListView());
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Each of the three levels has five chapters, and none is solved yet.
            assertEquals("0/5", text(list.getChildAt(i), R.id.levelPuzzleCount));
        }
        list.getChildAt(0).performClick();
        // The first level is open, so clicking it starts a screen whose extra is that level's
        // summary string.
        assertEquals("1-0-0-0-5-0", shadowOf(levels).getNextStartedActivity().getStringExtra("level number"));
        View locked = list.getChildAt(1);
        locked.performClick();
        assertEquals("Reach 80% in Level 1", ShadowToast.getTextOfLatestToast());
        // A locked row plays an animation and starts no screen.
        assertNotNull(locked.getAnimation());
        assertNull(shadowOf(levels).getNextStartedActivity());

        // the list shows level 2 open on return
        for (int i = 0; i < 4; i++) {
            // Four of five chapters solved is 80%, which matches the unlock percent set above.
            solve(1, i);
        }
        comeBack(screen);
        list = rows(levels.getListView());
        // The screen shows the new count only after comeBack, because its rows are rebuilt on
        // start.
        assertEquals("4/5", text(list.getChildAt(0), R.id.levelPuzzleCount));
        list.getChildAt(1).performClick();
        intent = shadowOf(levels).getNextStartedActivity();
        assertEquals(QuizLevelActivity.class.getName(), intent.getComponent().getClassName());
        // The fourth field is now 0, meaning level 2 is open.
        assertEquals("2-0-0-0-5-0", intent.getStringExtra("level number"));
    }

    @Test
    public void levelScreenShowsSolvedChaptersAndOpensQuiz() {
        GameProgress progress = GameProgress.getInstance();
        // Solves chapter index 1 of level 2. The update then stores time 42 and lives 2 for that
        // chapter.
        solve(2, 1);
        progress.updatePuzzle(progress.getCurrentPuzzle(), 42, 2);
        Intent intent = new Intent().setClassName("com.solvivan.mathquiz", QuizLevelActivity.class.getName())
                .putExtra("level number", "2-20-42-0-5-1");
        ActivityController<QuizLevelActivity> screen = Robolectric.buildActivity(QuizLevelActivity.class, intent).setup();
        QuizLevelActivity level = screen.get();
        assertEquals("Level 2", ((TextView) level.findViewById(R.id.levelNumber)).getText().toString());
        ListView list = rows(level.findViewById(R.id.quizzes));
        assertEquals(5, list.getChildCount());
        View solved = list.getChildAt(1);
        // Row index 1 is labelled as chapter 2, with a leading space.
        assertEquals(" Chapter 2", text(solved, R.id.thumbTVNumGuess));
        // The time is right-aligned to seven characters: five spaces and then 42.
        assertEquals("     42", text(solved, R.id.completeTimeChapter));
        assertEquals("x 2", text(solved, R.id.livesSpendCount));
        assertEquals(View.VISIBLE, solved.findViewById(R.id.livesCompleteChapter).getVisibility());
        // An unsolved chapter keeps its time view invisible.
        assertEquals(View.INVISIBLE, list.getChildAt(3).findViewById(R.id.completeTimeChapter).getVisibility());

        shadowOf(list).performItemClick(3);
        intent = shadowOf(level).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), intent.getComponent().getClassName());
        // The quiz receives the clicked row index and the level as an int.
        assertEquals(3, intent.getIntExtra("position", -1));
        assertEquals(2, intent.getIntExtra("levelNumber", -1));

        // the quiz won chapter 4; back on this screen its row shows it
        solve(2, 3);
        progress.updatePuzzle(progress.getCurrentPuzzle(), 1234, 0);
        comeBack(screen);
        // The width stays seven characters, and 1234 is shown with a grouping separator: two
        // spaces and then 1,234.
        assertEquals("  1,234", text(rows(list).getChildAt(3), R.id.completeTimeChapter));
    }
}
