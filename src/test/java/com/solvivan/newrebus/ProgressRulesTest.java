/*
 * Tests the rules of levels and stored progress through GameProgress, using the real databases and
 * the bundled puzzle file. A level summary is a dash-joined string of the level, the percent
 * solved, a stored time, a locked flag (1 locked, 0 open), the chapter count and the solved count.
 * Unlocking compares the previous level's percent with the config's unlockPercent. stored reads a
 * puzzle's saved value back by loading states into a freshly fetched list. The last test checks
 * the file itself: three levels of five puzzles, each holding fifteen questions.
 */
package com.solvivan.newrebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solvivan.newrebus.data.BaseConfig;
import com.solvivan.newrebus.data.Puzzle;
import com.solvivan.newrebus.data.PuzzleDatabase;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.shared.GameProgress;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of levels and stored progress: GameProgress over the real databases and puzzle file. */
@RunWith(RobolectricTestRunner.class)
public class ProgressRulesTest {

    private GameProgress progress;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Taken after the reset, so it is a new instance over this test's application.
        progress = GameProgress.getInstance();
    }

    private int stored(int level, int index) {
        List<Puzzle> puzzles = progress.getPuzzlesForLevel(level);
        // Fills the fetched puzzles with their stored state, so the value read next comes from
        // storage.
        progress.loadPuzzleStates(puzzles, false);
        return puzzles.get(index).getPerfectGuess();
    }

    @Test
    public void levelOpensAtUnlockPercentAndSummariesRefreshInPlace() {
        BaseConfig config = ConstantsHolder.getInstance().getConstants();
        List<String> summaries = progress.getLevelSummaries(null);
        // Only level 1 is open at first; levels 2 and 3 carry locked flag 1.
        assertEquals(Arrays.asList("1-0-0-0-5-0", "2-0-0-1-5-0", "3-0-0-1-5-0"), summaries);

        for (int i = 0; i < 3; i++) {
            LevelsTest.solve(1, i);
        }
        // Stores time 42 and lives 1 on the current puzzle, which is level 1 index 2.
        progress.updatePuzzle(progress.getCurrentPuzzle(), 42, 1);
        LevelsTest.solve(3, 0); // a later level solved while locked is not counted
        config.unlockPercent = 61; // 60% is just below
        // Passing the old list refreshes it in place and returns the same object.
        assertSame(summaries, progress.getLevelSummaries(summaries));
        // Three of five is 60%, so level 1 shows 60, time 42 and three solved, and level 2 stays
        // locked.
        assertEquals(Arrays.asList("1-60-42-0-5-3", "2-0-0-1-5-0", "3-0-0-1-5-0"), summaries);
        assertEquals(3, progress.getSolvedCount());

        config.unlockPercent = 60; // 60% is at it
        // Level 2 opens, while level 3 stays locked because level 2 is at 0%.
        assertEquals(Arrays.asList("1-60-42-0-5-3", "2-0-0-0-5-0", "3-0-0-1-5-0"), progress.getLevelSummaries(summaries));
    }

    @Test
    public void updatePuzzleKeepsTheBetterTime() {
        progress.setPosition(1, 2);
        progress.markPuzzleSolved();
        Puzzle puzzle = progress.getCurrentPuzzle();
        // updatePuzzle returns the value stored before it: 0 on the first call.
        assertEquals(0, progress.updatePuzzle(puzzle, 50, 1));
        assertEquals(50, progress.updatePuzzle(puzzle, 30, 3));
        // 30 is below 50, so 50 is kept.
        assertEquals(50, stored(1, 2));
        assertEquals(50, progress.updatePuzzle(puzzle, 60, 0));
        // 60 is above 50 and replaces it, while the call still returns the old 50; the larger
        // value is the one kept.
        assertEquals(60, stored(1, 2));
        // Updating the same puzzle three times still counts one solved puzzle.
        assertEquals(1, progress.getSolvedCount());
    }

    @Test
    public void reloadFindsFirstUnsolvedPuzzleThenSavedPosition() throws Exception {
        // stored guesses, no position saved yet
        List<Puzzle> level1 = progress.getPuzzlesForLevel(1), level2 = progress.getPuzzlesForLevel(2);
        for (Puzzle puzzle : Arrays.asList(level1.get(0), level1.get(1), level1.get(2), level1.get(3),
                level1.get(4), level2.get(0), level2.get(2))) {
            puzzle.setGuessed(true);
            progress.updatePuzzle(puzzle, 9, 0);
        }
        // Level 1 is all solved, and in level 2 index 0 is solved but index 1 is not. Ids run from
        // 1 to 15 in level order, so level 2 index 1 is id 7.
        progress.reload();
        assertEquals(2, progress.getCurrentLevel());
        assertEquals(7, progress.getCurrentPuzzleId());

        progress.setPosition(3, 4);
        progress.getPuzzleIndex(); // stores the position
        // Clears the singletons so the next instance has only storage to go on.
        TestSupport.resetSingletons();
        progress = GameProgress.getInstance();
        progress.reload();
        // Level 3 index 4 is id 15. The saved position wins over the first unsolved puzzle, which
        // would be id 7.
        assertEquals(15, progress.getCurrentPuzzleId());
    }

    @Test
    public void csvLoaderReadsQuotedJson() throws Exception {
        PuzzleDatabase db = new PuzzleDatabase(RuntimeEnvironment.getApplication());
        // The levels come back in order as 1, 2 and 3.
        assertEquals(Arrays.asList(1, 2, 3), db.getLevels());
        int id = 0;
        for (int level = 1; level <= 3; level++) {
            List<Puzzle> puzzles = db.getPuzzlesForLevel(level);
            assertEquals(5, puzzles.size());
            for (Puzzle puzzle : puzzles) {
                // Ids increase by one across all levels in file order.
                assertEquals(++id, puzzle.getId());
                JSONObject json = new JSONObject(puzzle.getJson());
                // Each puzzle holds exactly fifteen questions, keyed q1 to q15.
                assertEquals(15, json.length());
                for (int q = 1; q <= 15; q++) {
                    JSONObject question = json.getJSONObject("q" + q);
                    String text = question.getString("question");
                    // The key of the right answer is "ans" followed by the rightAnswer number.
                    String answer = question.getString("ans" + question.getInt("rightAnswer"));
                    // "a op b = ?" must have its result as the right answer
                    if (text.endsWith(" = ?")) {
                        // Cuts the four characters " = ?" from the end, so "3 + 4 = ?" becomes "3
                        // + 4", which evaluates to 7.
                        assertEquals(text, Integer.toString(eval(text.substring(0, text.length() - 4))), answer);
                    } else {
                        // Questions without an equation are just a comparison sign.
                        assertTrue(text, text.equals("<") || text.equals(">"));
                    }
                }
            }
        }
        db.close();
    }

    private static int eval(String text) {
        // Expects exactly the form number, operator and number, separated by single spaces.
        String[] parts = text.split(" ");
        int a = Integer.parseInt(parts[0]), b = Integer.parseInt(parts[2]);
        switch (parts[1]) {
            case "+": return a + b;
            case "-": return a - b;
            case "×": return a * b;
            // Integer division truncates, so 7 ÷ 2 gives 3.
            case "÷": return a / b;
            // Any other operator fails the test and names the text.
            default: throw new AssertionError(text);
        }
    }
}
