package com.solvivan.newrebus.shared.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.TestSupport;
import com.solvivan.newrebus.external.Point;
import com.solvivan.newrebus.games.mathquiz.QuizActivity;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.LetterTile;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The quiz's board (R.id.letters_view): its answers as tiles, a tap, a traced word in swipe mode.
 */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

    private GameView board;
    private List<LetterTile> tiles;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    private void startQuiz() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("position", 0).putExtra("levelNumber", 1);
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        // Waits out the countdown so the board holds the first question's answers.
        ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS);
        board = quiz.findViewById(R.id.letters_view);
        tiles = board.getLettersArray();
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both 0. The board receives the event directly, not through
        // the activity.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // A tile shows as selected once the board draws its pressed animation.
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touchTile(int action, int tile) {
        touch(action, tiles.get(tile).getPosition().x, tiles.get(tile).getPosition().y);
    }

    private String selected() {
        StringBuilder s = new StringBuilder();
        for (LetterTile t : tiles) s.append(t.isSelected() ? 'x' : '-');
        return s.toString();
    }

    @Test
    public void boardShowsAnswerTilesAndTapSelectsOne() {
        startQuiz();
        assertEquals(4, tiles.size());
        for (int i = 1; i < 4; i++) {
            assertEquals(tiles.get(0).getPosition().y, tiles.get(i).getPosition().y);
            assertTrue(tiles.get(i).getPosition().x > tiles.get(i - 1).getPosition().x);
            assertFalse(((LetterCell) tiles.get(i)).getText().isEmpty());
        }
        // Between two tiles is outside both tiles' node radius: nothing is selected.
        int between = (tiles.get(0).getPosition().x + tiles.get(1).getPosition().x) / 2;
        touch(MotionEvent.ACTION_DOWN, between, tiles.get(0).getPosition().y);
        assertEquals("----", selected());
        touchTile(MotionEvent.ACTION_DOWN, 1);
        touchTile(MotionEvent.ACTION_UP, 1);
        // Lets the posted tap handling finish before the selection is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("-x--", selected());
        // A tile the game selects counts as visited: touching it adds no second visit.
        board.setLetterToSelect(tiles.get(2));
        touchTile(MotionEvent.ACTION_DOWN, 2);
        // The two visits are tile 1 from the earlier tap and tile 2 selected by the game.
        assertEquals(2, board.visitedPoints.size());
    }

    @Test
    public void swipeModeChecksTracedWordAndClearsIt() {
        // Set before the quiz is built.
        ConstantsHolder.getInstance().getConstants().swipeMode = true;
        // Sound off: the quiz has no sound for the swipe events 5 to 11 (see the report).
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", 0).edit()
                .putInt("gameSound", 0).commit();
        startQuiz();
        touchTile(MotionEvent.ACTION_DOWN, 0);
        touchTile(MotionEvent.ACTION_MOVE, 1);
        touchTile(MotionEvent.ACTION_MOVE, 2);
        assertEquals("xxx-", selected());
        // The quiz's session accepts no word: the miss clears the trace 125 ms after release.
        touchTile(MotionEvent.ACTION_UP, 2);
        // 100 ms and then another 30 ms bracket the 125 ms delay, so the trace must still be there
        // at the first check and gone at the second.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("xxx-", selected());
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        assertEquals("----", selected());
        // A cleared tile returns to state 0.
        assertEquals(0, ((LetterCell) tiles.get(0)).getTileState());
        // A new trace can start on the same tiles.
        touchTile(MotionEvent.ACTION_DOWN, 0);
        assertEquals("x---", selected());
    }

    private static int face(LetterCell tile) {
        // The face is the shape_id_item2 layer of the tile's first drawable.
        return ((GradientDrawable) ((LayerDrawable) tile.drawables[0])
                .findDrawableByLayerId(R.id.shape_id_item2)).getColor().getDefaultColor();
    }

    @Test
    public void tileKeepsItsColourAndTakesAlphaWithoutBadge() {
        Context context = RuntimeEnvironment.getApplication();
        LetterCell tile = new LetterCell(context, 60, new Point(40, 40), "7", 0, null);
        int normal = face(tile);
        // A tile whose text holds a colour paints only its own face.
        LetterCell colored = new LetterCell(context, 60, new Point(120, 40), "#ff0000", 0, null);
        // "#ff0000" becomes opaque red, 0xffff0000.
        assertEquals(0xffff0000, face(colored));
        assertEquals(normal, face(tile));
        // Without a badge, alpha and a colour filter go to the two layers the tile has.
        tile.setAlpha(128);
        // Without a badge, a null colour filter must be accepted.
        tile.setColorFilter(null);
        assertEquals(128, tile.drawables[0].getAlpha());
    }
}
