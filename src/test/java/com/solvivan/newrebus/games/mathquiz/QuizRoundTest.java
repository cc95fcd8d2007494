/*
 * Drives QuizActivity through whole rounds under Robolectric. An intent with position and
 * levelNumber opens a chapter, and a countdown dialog runs for about three seconds. Ten right
 * answers then win, while wrong answers cost lives and time, and the timer running out or the
 * lives running out ends the round in a dialog. The helpers read state as a player would, from
 * view text and drawables, and use reflection only for the current question, the timer and the
 * sound pool. Time passes by idling the main looper a set number of milliseconds, so each timer
 * assertion is a computed second count.
 */
package com.solvivan.newrebus.games.mathquiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.TestSupport;
import com.solvivan.newrebus.data.Puzzle;
import com.solvivan.newrebus.shared.GameProgress;
import com.solvivan.newrebus.shared.activity.AbstractGameBaseActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The quiz round: countdown, answers, lives, timer, win and loss dialogs. */
@RunWith(RobolectricTestRunner.class)
public class QuizRoundTest {
    /**
     * The answer buttons in the order the 1-based right-answer number counts them.
     */
    private static final int[] ANSWERS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Advances the main looper's clock, running every posted tick that falls due within that span.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Stores an int in SETTINGS before an activity reads it; commit writes it at once rather than
     * in the background.
     */
    private static void setPref(String key, int value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", 0).edit().putInt(key, value).commit();
    }

    private static String text(View parent, int id) {
        // Trimming and collapsing runs of spaces lets labels built from several parts compare as
        // single-spaced strings.
        return ((TextView) parent.findViewById(id)).getText().toString().trim().replaceAll(" +", " ");
    }

    private static View root(Object o) {
        // The decor view of an activity or a dialog window, so text() can search either one.
        return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : ((Dialog) o).getWindow().getDecorView();
    }

    /**
     * Reflects on a field declared in c, which may be a superclass of o; sets it only when value
     * is non-null and returns the field's value either way.
     */
    private static Object field(Object o, Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        if (value != null) f.set(o, value);
        return f.get(o);
    }

    /** Opens a chapter of level 1 as the level screen does; the countdown shows "3". */
    private QuizActivity start(int position) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("position", position).putExtra("levelNumber", 1);
        // setup() runs create through resume, and the countdown dialog is already showing
        // afterwards.
        QuizActivity a = Robolectric.buildActivity(QuizActivity.class, i).setup().get();
        assertEquals("3", text(root(ShadowDialog.getLatestDialog()), R.id.countdownStartChapterTV));
        return a;
    }

    /** Waits out the countdown; the round then starts at 1/10 with a full timer. */
    private static void countdown(QuizActivity a, String chapter) {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 3.2 s covers the three-second countdown with some margin; afterwards the dialog is gone
        // and the round has begun at a 100 s timer.
        idle(3200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View v = root(a);
        assertEquals("1/10 100 " + chapter, text(v, R.id.levelsTV) + " " + text(v, R.id.timerButton) + " " + text(v, R.id.levelNumTV));
        for (int id : ANSWERS) assertTrue(v.findViewById(id).isClickable());
    }

    /** The answer button "skip" places after the right one: 0 is the right answer, 1..3 wrong ones. */
    private static Button answer(QuizActivity a, int skip) throws Exception {
        // The right answer is stored as a 1-based number string. With right answer 3 and skip 2
        // the index is (3−1+2) % 4 = 0, answer1; the modulo wraps, so skips 1..3 land on the three
        // other buttons.
        int r = Integer.parseInt(((QuizQuestion) field(a, QuizActivity.class, "currentQuestion", null)).getRightAnswer());
        return a.findViewById(ANSWERS[(r - 1 + skip) % 4]);
    }

    /** A finger tap: DOWN and UP at the view's centre in window coordinates, given to the activity. */
    private static void tap(QuizActivity a, View v) {
        // The touches go to the activity rather than the button, so they travel the window's
        // dispatch path as a finger's would.
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the tap posted, such as showing the next question.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answerRight(QuizActivity a, int times) throws Exception {
        for (int k = 0; k < times; k++) tap(a, answer(a, 0));
    }

    /** The question and the four answers as shown. */
    private static String screen(QuizActivity a) {
        View v = root(a);
        return text(v, R.id.puzzleTextView) + "|" + text(v, R.id.answer1) + "|" + text(v, R.id.answer2)
                + "|" + text(v, R.id.answer3) + "|" + text(v, R.id.answer4);
    }

    /** The shown answers are one question of that puzzle, and the progress is on it. */
    private static void assertShowsPuzzle(QuizActivity a, int level, int index) {
        // The four shown answers must appear in the puzzle's JSON as one consecutive ans1..ans4
        // run, which ties the screen to the puzzle without knowing which question was drawn.
        Puzzle p = GameProgress.getInstance().getPuzzlesForLevel(level).get(index);
        String[] s = screen(a).split("\\|");
        assertFalse(s[0].isEmpty());
        assertTrue(p.getJson().contains("\"ans1\":\"" + s[1] + "\",\"ans2\":\"" + s[2] + "\",\"ans3\":\"" + s[3] + "\",\"ans4\":\"" + s[4] + "\""));
        assertEquals(p.getId(), GameProgress.getInstance().getCurrentPuzzleId());
    }

    /**
     * Returns the resource name of the lives image, with the count text appended only while the
     * count view is visible.
     */
    private static String livesShown(QuizActivity a) {
        ImageView img = a.findViewById(R.id.livesImageId);
        TextView count = a.findViewById(R.id.pointsTV);
        String name = a.getResources().getResourceEntryName(shadowOf(img.getDrawable()).getCreatedFromResId());
        return count.getVisibility() == View.VISIBLE ? name + count.getText() : name;
    }

    /**
     * soundPool is private to the base activity, hence that class is passed as the declaring
     * class.
     */
    private static SoundPool sounds(QuizActivity a) throws Exception {
        return (SoundPool) field(a, AbstractGameBaseActivity.class, "soundPool", null);
    }

    /** The row of a chapter of level 1 in the level screen. */
    private static View levelRow(int position) {
        // A fresh level activity shows what was stored after the round; populateItems makes the
        // list create its rows.
        Intent i = new Intent().putExtra("level number", "1-0-0-0-5-0");
        ListView list = Robolectric.buildActivity(QuizLevelActivity.class, i).setup().get().findViewById(R.id.quizzes);
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    @Test
    public void wonRoundIsStoredAsSolvedAndShowsTheBestTime() throws Exception {
        QuizActivity a = start(0);
        countdown(a, "Chapter 1");
        assertShowsPuzzle(a, 1, 0);
        idle(20000);
        // 20 s into the round the timer reads 100 − 20 = 80.
        assertEquals("80", text(root(a), R.id.timerButton));
        String first = screen(a);
        answerRight(a, 1);
        assertEquals("2/10", text(root(a), R.id.levelsTV));
        assertNotEquals(first, screen(a));
        // Eight more right answers reach question 10/10, where the wrong answer is given.
        answerRight(a, 8);
        // A wrong answer takes 5 s off the shown timer, which counts down on from there.
        tap(a, answer(a, 1));
        // 80 − 5 = 75, and five more idle seconds bring it to 70.
        assertEquals("75", text(root(a), R.id.timerButton));
        idle(5000);
        assertEquals("70", text(root(a), R.id.timerButton));
        answerRight(a, 1);
        View won = root(ShadowDialog.getLatestDialog());
        // The time shown on the win is the timer left, 70, not the time used.
        assertEquals("10/10 70 seconds Next", text(won, R.id.dialog_wordTV) + " " + text(won, R.id.completeTimeTV) + " " + text(won, R.id.nextLevelButton));
        // Neither rate nor share is due on the first win: no empty button shows.
        assertEquals(View.GONE, won.findViewById(R.id.rateAppButton).getVisibility());
        // With default settings the skip, right, wrong and unlock sounds all played.
        for (int id : new int[]{R.raw.fx_skip, R.raw.fx_right, R.raw.fx_wrong, R.raw.unlocklevel})
            assertTrue(shadowOf(sounds(a)).wasResourcePlayed(id));

        // The chapter's row now shows the stored time and the one life spent.
        View row = levelRow(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.completeTimeChapter).getVisibility());
        assertEquals("70 x 1", text(row, R.id.completeTimeChapter) + " " + text(row, R.id.livesSpendCount));

        // Played again, slower: the stored best time shows and stays stored.
        a = start(0);
        countdown(a, "Chapter 1");
        // 100 − 35 = 65 left at the win, below the stored 70, so 70 stays best: more time left
        // counts as better.
        idle(35000);
        answerRight(a, 10);
        won = root(ShadowDialog.getLatestDialog());
        assertEquals("65 seconds Best: 70 seconds", text(won, R.id.completeTimeTV) + " " + text(won, R.id.bestTimeTV));
        assertEquals(View.VISIBLE, won.findViewById(R.id.bestTimeTV).getVisibility());
        row = levelRow(0);
        // The row keeps the best time 70 but shows the lives spent in the latest round, 0.
        assertEquals("70 x 0", text(row, R.id.completeTimeChapter) + " " + text(row, R.id.livesSpendCount));
    }

    @Test
    public void lostRoundOffersRetryBackToLevelsAndLives() throws Exception {
        // One life and sound off, so the first wrong answer ends the round and nothing is played.
        setPref("gamePoints", 1);
        setPref("gameSound", 0);
        QuizActivity a = start(0);
        countdown(a, "Chapter 1");
        // One right answer first, so the loss happens at question 2.
        answerRight(a, 1);
        tap(a, answer(a, 1));
        Dialog lost = ShadowDialog.getLatestDialog();
        View v = root(lost);
        assertEquals("No lives left Try again Back to levels More lives", text(v, R.id.dialog_perfectTV) + " "
                + text(v, R.id.nextLevelButton) + " " + text(v, R.id.rateAppButton) + " " + text(v, R.id.getLivesId));
        // The rate button is reused as Back to levels and must be visible.
        assertEquals(View.VISIBLE, v.findViewById(R.id.rateAppButton).getVisibility());
        for (int id : ANSWERS) assertFalse(a.findViewById(id).isClickable());
        // The stored points still read 1 after the losing answer.
        assertEquals(1, GameProgress.getInstance().getPoints());
        // Sound is off: nothing played.
        assertFalse(shadowOf(sounds(a)).wasResourcePlayed(R.raw.fx_wrong));
        assertFalse(shadowOf(sounds(a)).wasResourcePlayed(R.raw.fx_skip));

        // More lives opens the install offer.
        v.findViewById(R.id.getLivesId).performClick();
        assertTrue(text(root(ShadowDialog.getLatestDialog()), R.id.rewTextTV).startsWith("Install a recommended game to get 3"));
        // The reused rate button starts the level pack screen.
        v.findViewById(R.id.rateAppButton).performClick();
        assertEquals("com.solvivan.newrebus.activity.LevelPackSelActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Try again plays the same chapter anew, through the countdown.
        v.findViewById(R.id.nextLevelButton).performClick();
        // Try again closes the loss dialog and reopens the countdown.
        assertFalse(lost.isShowing());
        countdown(a, "Chapter 1");
        assertShowsPuzzle(a, 1, 0);
        assertEquals("live17", livesShown(a));
    }

    @Test
    public void wrongAnswerCostsALifeAndTheLivesAreKept() throws Exception {
        // Eight lives: two wrong answers leave 6 and the round goes on.
        setPref("gamePoints", 8);
        QuizActivity a = start(0);
        countdown(a, "Chapter 1");
        assertEquals("heart x 8", livesShown(a));
        Button wrong = answer(a, 1);
        tap(a, wrong);
        // A wrongly picked button is disabled and turns red, so it cannot be picked twice.
        assertFalse(wrong.isClickable());
        assertEquals(R.drawable.button_red_new, shadowOf(wrong.getBackground()).getCreatedFromResId());
        assertEquals("live77", livesShown(a));
        // answer(a, 2) is another wrong button on the same question, since a wrong answer does not
        // advance.
        tap(a, answer(a, 2));
        assertEquals("live67", livesShown(a));
        assertEquals(6, GameProgress.getInstance().getPoints());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1/10", text(root(a), R.id.levelsTV));

        a = start(1);
        countdown(a, "Chapter 2");
        // The count reached in chapter 1 carries into a new activity for chapter 2.
        assertEquals("live67", livesShown(a));
    }

    @Test
    public void leavingDuringTheCountdownKeepsTheChapter() {
        Intent i = new Intent().putExtra("position", 0).putExtra("levelNumber", 1);
        // Pausing and resuming during the countdown neither restarts nor drops it; countdown()
        // still finds it showing and the round opens on chapter 1.
        QuizActivity a = Robolectric.buildActivity(QuizActivity.class, i).setup().pause().resume().get();
        countdown(a, "Chapter 1");
    }

    @Test
    public void leavingMidRoundPausesTheTimerAndClosingEndsTheCountdown() throws Exception {
        Intent i = new Intent().putExtra("position", 0).putExtra("levelNumber", 1);
        ActivityController<QuizActivity> c = Robolectric.buildActivity(QuizActivity.class, i).setup();
        countdown(c.get(), "Chapter 1");
        // Ten seconds of play bring the timer to 90.
        idle(10000);
        c.pause().stop();
        // While the activity is stopped, 5 s pass without a tick, so it still reads 90.
        idle(5000);
        assertEquals("90", text(root(c.get()), R.id.timerButton));
        c.restart().resume();
        // After restart it counts on from 90 and reads 85 five seconds later.
        idle(5000);
        assertEquals("85", text(root(c.get()), R.id.timerButton));

        c = Robolectric.buildActivity(QuizActivity.class, i).setup();
        Dialog countdown = ShadowDialog.getLatestDialog();
        // Destroying a second activity during its countdown closes the dialog, and 4 s later, past
        // the countdown's end, no timer has been created.
        c.pause().stop().destroy();
        assertFalse(countdown.isShowing());
        idle(4000);
        assertNull(field(c.get(), QuizActivity.class, "timer", null));
    }

    @Test
    public void timeRunningOutShowsTheTimeExpiredDialog() throws Exception {
        QuizActivity a = start(0);
        countdown(a, "Chapter 1");
        idle(50000);
        // 50 s in, 50 s remain and no dialog has shown yet.
        assertEquals("50", text(root(a), R.id.timerButton));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The extra 300 ms past the remaining 50 s lets the last tick fire.
        idle(50300);
        View v = root(ShadowDialog.getLatestDialog());
        assertEquals("Time is up Try again 0", text(v, R.id.dialog_perfectTV) + " " + text(v, R.id.nextLevelButton) + " " + text(root(a), R.id.timerButton));
        // Get lives is offered on the time-up dialog too.
        assertEquals(View.VISIBLE, v.findViewById(R.id.getLivesId).getVisibility());
        for (int id : ANSWERS) assertFalse(a.findViewById(id).isClickable());
        assertTrue(shadowOf(sounds(a)).wasResourcePlayed(R.raw.fx_wrong));
    }

    @Test
    public void nextAfterAWinPlaysTheNextChapterIntoTheNextLevel() throws Exception {
        QuizActivity a = start(3);
        countdown(a, "Chapter 4");
        // Chapter 5 of level 1, then past the last chapter of level 1 the first of level 2.
        int[][] next = {{5, 1, 4}, {1, 2, 0}};
        // Each row holds the expected chapter label, level and puzzle index: chapter 5 is index 4
        // of level 1, then chapter 1 is index 0 of level 2.
        for (int[] n : next) {
            answerRight(a, 10);
            root(ShadowDialog.getLatestDialog()).findViewById(R.id.nextLevelButton).performClick();
            countdown(a, "Chapter " + n[0]);
            assertShowsPuzzle(a, n[1], n[2]);
        }
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp")
    public void questionTextSizeFollowsItsLength() throws Exception {
        // The qualifiers give a large screen, which selects the size branch being checked.
        QuizActivity a = start(0);
        TextView q = a.findViewById(R.id.puzzleTextView);
        float density = a.getResources().getDisplayMetrics().density;
        // Question length and text size (dip) on a screen wider than 480 px.
        int[][] sizes = {{44, 35}, {46, 26}, {71, 23}, {120, 20}, {151, 15}, {201, 10}};
        // Pairs sit on both sides of length cut-offs: 44 chars give 35 dip but 46 give 26, so a
        // boundary lies at 45 or 46.
        for (int[] s : sizes) {
            // A question of that many '1' characters is put straight into the private field;
            // showQuestion sizes it, and dividing by density compares in dip.
            field(a, QuizActivity.class, "currentQuestion", new QuizQuestion("1".repeat(s[0]), "1", "2", "3", "4", "1"));
            a.showQuestion();
            assertEquals(s[0] + " chars", s[1], q.getTextSize() / density, 0.01f);
        }
        // A lone > or < as the question is replaced by a worded prompt.
        String[][] marks = {{">", "Which is more?"}, {"<", "Which is less?"}};
        for (String[] m : marks) {
            field(a, QuizActivity.class, "currentQuestion", new QuizQuestion(m[0], "1", "2", "3", "4", "1"));
            a.showQuestion();
            assertEquals(m[1], q.getText().toString());
        }
    }

    @Test
    public void parserReadsFifteenQuestionsAndRejectsAPuzzleMissingOne() throws Exception {
        Puzzle p = GameProgress.getInstance().getPuzzlesForLevel(1).get(0);
        List<QuizQuestion> questions = new QuizParser(p).parseQuestions();
        QuizQuestion q1 = questions.get(0);
        assertEquals(15, questions.size());
        // Answers keep their stored order, and the right answer is a 1-based position: "2" picks 1
        // from [3, 1, 5, 4], matching 7 − 6.
        assertEquals("7 - 6 = ? [3, 1, 5, 4] 2", q1.getQuestion() + " " + q1.getAnswers() + " " + q1.getRightAnswer());
        JSONObject json = new JSONObject(p.getJson());
        // Dropping one of the fifteen question keys makes parsing throw JSONException rather than
        // return fewer questions.
        json.remove("q7");
        try {
            new QuizParser(new Puzzle(1, 1, json.toString())).parseQuestions();
            fail("a puzzle without q7 parsed");
        } catch (JSONException expected) {
        }
    }
}
