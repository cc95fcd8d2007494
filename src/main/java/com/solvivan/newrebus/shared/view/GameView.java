/*
 * Shows a grid of letter cells and lets the player pick letters by touch, building a word that is
 * checked against a shared board. The constructor takes the board, event sink and progress
 * listener from static fields of AbstractGameBaseActivity, then loadLevel chooses the grid size
 * and layoutCells builds the cells; onSizeChanged rebuilds them once the real view size is known.
 * In practice mode onTouchEvent hit-tests touches against cell centers, selectPoint marks the
 * cells, and in swipe mode evaluateWord scores the word on release, disables its cells and clears
 * the selection after a short delay. Outside practice mode touches go to the base class and the
 * stored pattern is highlighted instead.
 */
package com.solvivan.newrebus.shared.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.solvivan.newrebus.external.Point;
import com.solvivan.newrebus.internal.AbstractGameView;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.LetterTile;
import com.solvivan.newrebus.shared.activity.AbstractGameBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The grid is stored column-major as cells[column][row], and the cell at column c, row r is
 * centered at (c*cellSize + cellSize/2, r*cellSize + cellSize/2) in pixels.
 */
public class GameView extends AbstractGameView {
    /**
     * Returns the state passed to LetterCell.setTileState for a highlighted cell; the shown modes
     * ignore their arguments and return a constant.
     */
    public static interface HighlightMode {
        int computeHighlight(LetterCell cell, int index, int count, int x, int y, int gridLength);
    }

    /**
     * Installed as the default highlightMode by the constructor; gives state 1, the same state
     * selectPoint sets.
     */
    public static class DefaultHighlightMode implements HighlightMode {
        @Override
        public int computeHighlight(LetterCell cell, int index, int count, int x, int y, int gridLength) {
            return 1;
        }
    }

    /**
     * Installed as primaryHighlight, which evaluateWord chooses when the finished selection
     * differs from the stored pattern.
     */
    public static class AltHighlightMode implements HighlightMode {
        @Override
        public int computeHighlight(LetterCell cell, int index, int count, int x, int y, int gridLength) {
            return 4;
        }
    }

    /**
     * Installed as secondaryHighlight, which evaluateWord chooses when the finished selection
     * equals the stored pattern.
     */
    public static class SimpleHighlightMode implements HighlightMode {
        @Override
        public int computeHighlight(LetterCell cell, int index, int count, int x, int y, int gridLength) {
            return 3;
        }
    }

    /**
     * Maps grid coordinates to the pixel centers of their cells, so onDraw can draw lines straight
     * from a list of grid points; removal is not supported.
     */
    private class PointCenterIterator implements Iterator<Point> {
        private Iterator<Point> pointIterator;

        public PointCenterIterator(Iterator<Point> pointIterator) {
            this.pointIterator = pointIterator;
        }

        @Override
        public boolean hasNext() {
            return pointIterator.hasNext();
        }

        @Override
        public Point next() {
            return nextPoint();
        }

        public Point nextPoint() {
            Point point = pointIterator.next();
            // Each coordinate must lie inside the current cells array, or the lookup throws
            // ArrayIndexOutOfBoundsException.
            return cells[point.x][point.y].getPosition();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Resets scoring and the stroke color, chooses the grid size and rebuilds the cells. The
     * argument only picks the tile count (hint count outside practice mode, tile count otherwise)
     * and is not stored, so layoutCells still reads the practiceMode field. Without fixedGridSize
     * the grid is square with side tileCount, e.g. 5 tiles give a 5x5 grid with gridLength 5.
     */
    public void loadLevel(boolean practiceMode) {
        m_wordMatched = false;
        iColor = 0;
        gamePoints = 0;

        // Restores the constructor's stroke color, which evaluateWord replaces with a muted color
        // after each match.
        mPaint.setColor(Color.rgb(244, 216, 163));

        int tileCount = 0;
        if (!practiceMode) {
            tileCount = board.getHintCount();
            events.onModeChanged(true);
        } else {
            tileCount = board.getTileCount();
        }

        if (ConstantsHolder.getInstance().getConstants().fixedGridSize) {
            Pair<Integer, Integer> size = ConstantsHolder.getInstance().getConstants().gridSize;
            this.columns = size.first;
            this.rows = size.second;
        }
        this.aspectRatio = ConstantsHolder.getInstance().getConstants().aspectRatio;
        // gridLength is taken from columns before the check below, so with a fixed size it is the
        // configured column count.
        gridLength = this.columns;
        if (!ConstantsHolder.getInstance().getConstants().fixedGridSize) {
            this.columns = this.rows = gridLength = tileCount;
        }

        // The pattern is emptied before layoutCells, which highlights m_pattern outside practice
        // mode.
        m_pattern = Collections.emptyList();
        layoutCells();
    }

    /**
     * Order matters: the paint, the shared animation and the static board, events and
     * progressListener must be set before loadLevel(true), which reaches them through layoutCells.
     * selectedPoints and visitedPoints stay null until setGameMode(true).
     */
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_Context = context;
        colorsList = getColorsList();
        // minSize feeds cellSize in layoutCells; onSizeChanged later replaces it with min(w, h).
        minSize = 100;
        cells = new LetterCell[0][0];
        m_pattern = Collections.emptyList();
        highlightMode = new DefaultHighlightMode();
        touchPoint = new Point(-1, -1);
        touchCell = new Point(-1, -1);
        touching = false;
        m_EvaluateNeededOnUp = false;
        primaryHighlight = new AltHighlightMode();
        secondaryHighlight = new SimpleHighlightMode();
        handler = new Handler();

        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.rgb(244, 216, 163));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // One animation instance serves all cells; selectPoint and setLetterToSelect replace its
        // listener before starting it.
        cellAnimation = createCellAnimation(0);

        board = AbstractGameBaseActivity.board;
        events = AbstractGameBaseActivity.events;
        progressListener = AbstractGameBaseActivity.progressListener;
        loadLevel(true);
    }

    /**
     * cellSize is minSize * aspectRatio / gridLength, truncated: minSize 100, aspectRatio 2.9 and
     * gridLength 5 give 58 px cells, text size 43.5, nodeRadius 21 and a stroke width of 0.33 *
     * 43.5 - 10, about 4.4.
     */
    private void layoutCells() {
        cells = new LetterCell[this.columns][this.rows];
        cellSize = (int) (minSize * this.aspectRatio / gridLength);
        final float textSize = 0.75f * cellSize;

        mPaint.setStrokeWidth(0.33f * textSize - 10);
        nodeRadius = (int) (textSize / 2);

        int cellHalfSize = cellSize / 2;
        // One word is taken per cell in row-major order, so the board must supply at least rows *
        // columns words or next() throws NoSuchElementException.
        Iterator<String> it = board.getWords().iterator();
        long startTime = System.currentTimeMillis();
        int index = 1;
        for (int r = 0; r < this.rows; ++r) {
            for (int c = 0; c < this.columns; ++c) {
                // elapsed-time check without effect
                if (System.currentTimeMillis() - startTime >= 1000) {
                }

                cells[c][r] = new LetterCell(m_Context, textSize, new Point(c * cellSize + cellHalfSize, r * cellSize + cellHalfSize), it.next(), board.getLetterCount(), cellAnimation);
                // Modes are numbered from 1 in row-major order across the whole grid.
                cells[c][r].setMode(index++);

                // Cells not already colored start with the first color pair.
                if (!cells[c][r].colored)
                    cells[c][r].setSelectedColor(this.colorsList.get(0).fillColor, this.colorsList.get(0).strokeColor);
            }
        }

        if (!practiceMode) {
            // We show the pattern
            applyHighlight(m_pattern, highlightMode);
        }
    }


    /**
     * Returns each listed cell to state 0 and unselected, skipping disabled cells so cells of an
     * accepted word keep their state.
     */
    private void resetCellStates(List<Point> chosenPoints) {
        for (Point p : chosenPoints) {
            if (cells[p.x][p.y].isDisabled())
                continue;
            cells[p.x][p.y].setTileState(0);
            cells[p.x][p.y].setSelected(false);
        }
    }

    /**
     * Sets each listed cell's state from the highlight mode, passing its position in the list, and
     * aims every cell but the last at the following one. The angle is atan2 of current minus next:
     * a next cell directly to the right gives dx = -cellSize, dy = 0 and an angle of pi.
     */
    private void applyHighlight(List<Point> chosenPoints, HighlightMode highlightMode) {
        for (int i = 0; i < chosenPoints.size(); i++) {
            Point p = chosenPoints.get(i);
            LetterCell cell = cells[p.x][p.y];
            int state = highlightMode.computeHighlight(cell, i, chosenPoints.size(), p.x, p.y, gridLength);
            cell.setTileState(state);

            if (i < chosenPoints.size() - 1) {
                // Set angle
                Point next = chosenPoints.get(i + 1);
                Point currentCenter = cells[p.x][p.y].getPosition();
                Point nextCenter = cells[next.x][next.y].getPosition();
                float angle = (float) Math.atan2(currentCenter.y - nextCenter.y, currentCenter.x - nextCenter.x);
                cells[p.x][p.y].setAngle(angle);
            }
        }
    }

    /**
     * Puts the cell in state 1, starts the pulse only if the cell is not yet selected, and tells
     * the board. In swipe mode it also aims the previous cell at this one, reports the new length
     * capped at 7 (the first point reports 1, the seventh and each later one report 7) and appends
     * the point; the angle step must come first because it reads the current last point.
     */
    private void selectPoint(List<Point> chosenPoints, final Point p) {
        LetterCell cell = cells[p.x][p.y];
        // The listener is replaced before starting so onAnimationStart selects this cell and not
        // one from an earlier call.
        cellAnimation.setAnimationListener(new LetterAnimationListener(cell));
        cell.setTileState(1);
        if (!cell.isSelected()) {
            cellAnimation.startNow();
        }
        board.selectTile(cell);

        if (chosenPoints.size() > 0
                && ConstantsHolder.getInstance().getConstants().swipeMode) {
            Point prev = chosenPoints.get(chosenPoints.size() - 1);
            LetterCell prevCell = cells[prev.x][prev.y];
            Point currentCenter = prevCell.getPosition();
            Point nextCenter = cell.getPosition();
            float angle = (float) Math.atan2(currentCenter.y - nextCenter.y, currentCenter.x - nextCenter.x);
            prevCell.setAngle(angle);
        }

        if (ConstantsHolder.getInstance().getConstants().swipeMode) {
            reportEvent(chosenPoints.size() < 7 ? chosenPoints.size() + 1 : 7);
            chosenPoints.add(p);
        }
    }

    /**
     * Concatenates the selected cells' text and sends it to listeners. The score is the product of
     * tile levels times the sum of badge counts: levels 2 and 3 with badges 1 and 4 give 6 * 5 =
     * 30, and an empty selection gives 1 * 0 = 0. On a final state a valid word adds that score
     * and disables its cells, and a complete board sends the total after 600 ms; an invalid word
     * triggers onReset.
     */
    private void evaluateWord(boolean isFinalState) {
        selectedText = new StringBuilder();
        int multiplier = 1;
        int sumBadges = 0;
        for (Point p : selectedPoints) {
            selectedText.append(cells[p.x][p.y].getText());
            sumBadges += cells[p.x][p.y].getBadgeCount();
            multiplier *= cells[p.x][p.y].getTileLevel();
        }
        setLettersToDisplay(selectedText.toString());
        if (isFinalState) {
            // A word has been built
            if (board.isWordValid(selectedText.toString())) {

                reportEvent(8);

                m_wordMatched = true;

                int currentPoints = multiplier * sumBadges;
                setWordPoints(currentPoints);
                events.onCellUpdated(currentPoints, true);

                for (Point p : selectedPoints) {
                    cells[p.x][p.y].setDisabled(true);
                }

                if (board.isComplete()) {
                    reportEvent(10);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            events.onHintUsed(gamePoints);
                            events.onScoreChanged(gamePoints);
                        }
                    }, 600);
                }
                m_EvaluateNeededOnUp = true;
            } else {
                events.onReset();
                reportEvent(11);
            }
            m_EvaluateNeededOnUp = true;
            final HighlightMode highlightMode =
                    selectedPoints.equals(m_pattern) ? secondaryHighlight : primaryHighlight;

            // Runs only while m_EvaluateNeededOnUp is still set, so a new ACTION_DOWN or
            // setGameMode in the meantime leaves it with nothing to do. After a match the color
            // index advances cyclically (with the ten pairs, index 9 wraps to 0), enabled cells
            // take the new color and the line color becomes its muted form.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (m_EvaluateNeededOnUp) {

                        if (m_wordMatched) {
                            iColor++;
                            if (iColor >= colorsList.size()) {
                                iColor = 0;
                            }

                            final ColorPair colorToSet = colorsList.get(iColor);
                            setNextColorForSelect(colorToSet);

                            mPaint.setColor(toMutedColor(colorToSet.fillColor));
                            m_wordMatched = false;
                        }
                        clearSelection();
                        invalidate();
                    }
                }
            }, 125);
        }
    }

    /**
     * Selects the tile only when the shared animation actually starts; end and repeat do nothing.
     */
    public class LetterAnimationListener implements Animation.AnimationListener {
        private LetterTile letter;

        public LetterAnimationListener(LetterTile letter) {
            this.letter = letter;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            letter.setSelected(true);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Called on every evaluation, partial swipes included, so listeners see the word grow;
     * onFinish always follows the word.
     */
    private void setLettersToDisplay(String text) {
        events.onWordEntered(text);
        events.onFinish();
    }

    /**
     * Disabled cells keep the color of the word they belong to; only enabled cells take the next
     * color.
     */
    private void setNextColorForSelect(ColorPair colorToSet) {
        for (int r = 0; r < this.rows; ++r) {
            for (int c = 0; c < this.columns; ++c) {
                if (!cells[c][r].isDisabled()) {
                    cells[c][r].setSelectedColor(colorToSet.fillColor, colorToSet.strokeColor);
                }
            }
        }
    }

    private void setWordPoints(int pointsToAdd) {
        gamePoints += pointsToAdd;
    }

    /**
     * In swipe mode draws lines through cell centers, following the selection in practice mode and
     * the stored pattern otherwise, plus a segment to the finger while touching. Cells in state 1
     * draw only their body and request another frame, so the view keeps redrawing while any cell
     * is in that state.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (ConstantsHolder.getInstance().getConstants().swipeMode) {
            List<Point> pt = m_pattern;
            if (practiceMode) {
                pt = selectedPoints;
            }

            Iterator<Point> iter = new PointCenterIterator(pt.iterator());
            if (iter.hasNext()) {
                Point latestPoint = iter.next();
                while (iter.hasNext()) {
                    Point nextPoint = iter.next();
                    canvas.drawLine(latestPoint.x, latestPoint.y, nextPoint.x, nextPoint.y, mPaint);
                    latestPoint = nextPoint;
                }
                // Draw line from last point to touch point if touching
                if (touching) {
                    canvas.drawLine(latestPoint.x, latestPoint.y, touchPoint.x, touchPoint.y, mPaint);
                }
            }
        }
        for (int r = 0; r < this.rows; ++r) {
            for (int c = 0; c < this.columns; ++c) {
                if (cells[c][r].getTileState() != 1)
                    cells[c][r].draw(canvas);
                else {
                    cells[c][r].drawBody(canvas, cells[c][r].isSelected());
                    invalidate();
                }
            }
        }
    }

    /**
     * Only cells in selectedPoints are reset; both selection collections are then emptied and the
     * pending evaluation flag dropped, which disarms the delayed runnable from evaluateWord.
     */
    private void clearSelection() {
        touching = false;
        resetCellStates(selectedPoints);
        selectedPoints.clear();
        visitedPoints.clear();
        m_EvaluateNeededOnUp = false;
    }

    /**
     * Touches are handled here only in practice mode. A touch hits a cell when it lies within
     * nodeRadius of the center and the cell is not visited, disabled or a wildcard. Without swipe
     * mode only ACTION_DOWN selects, one cell per tap, with no evaluation; in swipe mode DOWN
     * falls through to MOVE, which selects and evaluates the partial word, and UP evaluates the
     * final word.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!practiceMode)
            return super.onTouchEvent(e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A result left from the previous gesture is cleared now instead of waiting for
                // the delayed runnable; on a complete board it is left in place.
                if (m_EvaluateNeededOnUp && !board.isComplete()) {
                    // Clear the previous selection
                    m_wordMatched = false;
                    clearSelection();
                }
                touching = true;

                if (!ConstantsHolder.getInstance().getConstants().swipeMode) {
                    float touchX = e.getX();
                    float touchY = e.getY();
                    touchPoint.x = (int) touchX;
                    touchPoint.y = (int) touchY;
                    // The integer cast and division map pixels to grid coordinates: x 130 with 58
                    // px cells is column 2, whose center at 145 is 15 px away, inside a 21 px
                    // nodeRadius.
                    touchCell.x = (int) touchX / cellSize;
                    touchCell.y = (int) touchY / cellSize;
                    if (touchCell.x >= 0 && touchCell.x < this.columns
                            && touchCell.y >= 0 && touchCell.y < this.rows) {
                        Point center = cells[touchCell.x][touchCell.y].getPosition();
                        int distance = (int) Math.sqrt(Math.pow(touchX - center.x, 2.0) + Math.pow(touchY - center.y, 2.0));
                        if (distance < nodeRadius
                                && !visitedPoints.contains(touchCell)
                                && !cells[touchCell.x][touchCell.y].isDisabled()
                                && !cells[touchCell.x][touchCell.y].wildcard) {
                            // touchCell is reused and overwritten on every event, so a separate
                            // copy is stored.
                            Point currentCell = new Point(touchCell);
                            selectPoint(selectedPoints, currentCell);
                            visitedPoints.add(currentCell);
                        }
                    }
                    break;
                }
                // In swipe mode the touched cell is handled like a move
            case MotionEvent.ACTION_MOVE:
                if (ConstantsHolder.getInstance().getConstants().swipeMode) {
                    float touchX = e.getX();
                    float touchY = e.getY();
                    touchPoint.x = (int) touchX;
                    touchPoint.y = (int) touchY;
                    touchCell.x = (int) touchX / cellSize;
                    touchCell.y = (int) touchY / cellSize;
                    if (touchCell.x >= 0 && touchCell.x < this.columns
                            && touchCell.y >= 0 && touchCell.y < this.rows) {
                        Point center = cells[touchCell.x][touchCell.y].getPosition();
                        int distance = (int) Math.sqrt(Math.pow(touchX - center.x, 2.0) + Math.pow(touchY - center.y, 2.0));
                        if (distance < nodeRadius
                                && !visitedPoints.contains(touchCell)
                                && !cells[touchCell.x][touchCell.y].isDisabled()
                                && !cells[touchCell.x][touchCell.y].wildcard) {
                            Point currentCell = new Point(touchCell);
                            selectPoint(selectedPoints, currentCell);
                            visitedPoints.add(currentCell);
                            // isFinalState false only reports the partial word; it scores nothing.
                            evaluateWord(false);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                if (ConstantsHolder.getInstance().getConstants().swipeMode) {
                    // Outside swipe mode a release only stops the line to the finger.
                    evaluateWord(true);
                }
                break;
            default:
                return super.onTouchEvent(e);
        }
        invalidate();
        return true;
    }

    /**
     * Uses the width when only the width is constrained, the smaller side when both are, otherwise
     * the height, and sets height to that side divided by aspectRatio. Width 580 and height 400,
     * both constrained, give 400 x 137; with both unspecified the result is 100 x 34.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int chosenDimension = heightSize;
        if (widthMode == MeasureSpec.UNSPECIFIED
                && heightMode == MeasureSpec.UNSPECIFIED) {
            chosenDimension = 100;
            setMeasuredDimension(chosenDimension, (int) (chosenDimension / this.aspectRatio));
            return;
        }
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                chosenDimension = widthSize;
            } else {
                chosenDimension = Math.min(widthSize, heightSize);
            }
        }
        setMeasuredDimension(chosenDimension, (int) (chosenDimension / this.aspectRatio));
    }

    /**
     * Rebuilding replaces every cell, dropping any state the old cells carried; outside practice
     * mode the pattern is highlighted on the new cells.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        minSize = Math.min(w, h);
        layoutCells();

        if (!practiceMode) {
            applyHighlight(m_pattern, highlightMode);
        }
    }

    /**
     * The highlight is applied before the field changes, so cells of the previous pattern keep
     * their state; each point must lie inside the current grid.
     */
    public void setPattern(List<Point> pattern) {
        applyHighlight(pattern, highlightMode);
        this.m_pattern = pattern;
    }

    public List<Point> getPattern() {
        return m_pattern;
    }

    /**
     * Columns and rows stay as they are; only cellSize follows the new length, and the pattern is
     * emptied.
     */
    public void setGridLength(int length) {
        gridLength = length;
        m_pattern = Collections.emptyList();
        layoutCells();
    }

    public int getGridLength() {
        return gridLength;
    }

    /**
     * With one argument the new mode is applied at once only outside practice mode.
     */
    public void setHighlightMode(HighlightMode highlightMode) {
        setHighlightMode(highlightMode, this.practiceMode);
    }

    public void setHighlightMode(HighlightMode highlightMode, boolean applyDuringPlay) {
        this.highlightMode = highlightMode;
        if (!applyDuringPlay)
            applyHighlight(m_pattern, this.highlightMode);
    }

    public HighlightMode getHighlightMode() {
        return highlightMode;
    }

    /**
     * Must be called with true before practice-mode touches or setLetterToSelect, since only it
     * creates selectedPoints and visitedPoints. Entering practice mode clears the pattern's
     * states; leaving it resets the selection's cells and shows the pattern again.
     */
    @Override
    public void setGameMode(boolean practiceMode) {
        m_EvaluateNeededOnUp = false;
        this.practiceMode = practiceMode;
        if (practiceMode) {
            selectedPoints = new ArrayList<Point>();
            visitedPoints = new HashSet<Point>();
            resetCellStates(m_pattern);
        } else {
            resetCellStates(selectedPoints);
            applyHighlight(m_pattern, highlightMode);
        }
    }

    public boolean getPracticeMode() {
        return this.practiceMode;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedback = enabled;
    }

    public boolean getTactileFeedbackEnabled() {
        return this.tactileFeedback;
    }


    /**
     * Builds a 400 ms pulse about the cell center: grow 2% over 200 ms, shrink back over 100 ms,
     * then hold at full size for 100 ms; offset delays the whole set by offset * 200 ms, and the
     * constructor passes 0.
     */
    private AnimationSet createCellAnimation(int offset) {
        AnimationSet anim = new AnimationSet(true);
        anim.setInterpolator(new DecelerateInterpolator());

        Animation a;
        a = new ScaleAnimation(1f, 1.02f, 1f, 1.02f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(200);
        anim.addAnimation(a);

        a = new ScaleAnimation(1.02f, 1f, 1.02f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(100);
        a.setStartOffset(200);
        anim.addAnimation(a);

        a = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(100);
        a.setStartOffset(300);
        anim.addAnimation(a);

        anim.setStartOffset(offset * 200);

        return anim;
    }


    protected HighlightMode primaryHighlight;
    protected HighlightMode secondaryHighlight;

    protected boolean tactileFeedback;
    /**
     * Grid coordinates of the current selection in pick order; null until setGameMode(true).
     */
    protected List<Point> selectedPoints;
    /**
     * Grid coordinates already picked, checked so a cell is not picked twice in one gesture.
     */
    protected Set<Point> visitedPoints;

    protected int minSize;
    protected int cellSize;
    /**
     * Divisor for cellSize; after loadLevel it equals the column count.
     */
    protected int gridLength;
    protected LetterCell[][] cells;
    protected int nodeRadius;

    protected List<Point> m_pattern;
    protected HighlightMode highlightMode;

    protected Vibrator vibrator;
    protected Point touchPoint;
    protected Point touchCell;
    protected boolean touching;
    /**
     * Set once a final evaluation finishes; gates both the delayed clear and the clear on the next
     * ACTION_DOWN.
     */
    protected boolean m_EvaluateNeededOnUp;
    protected boolean practiceMode;
    protected Paint mPaint;
    protected Handler handler;
    private java.lang.StringBuilder selectedText;
    private boolean m_wordMatched = false;
    private Animation cellAnimation;
    /**
     * Index into colorsList of the color given to new selections.
     */
    private int iColor = 0;
    private int gamePoints = 0;
    private Context m_Context;
    private ArrayList<ColorPair> colorsList;
    private int rows;
    private int columns;
    /**
     * Width-to-height ratio for onMeasure and a scale factor in cellSize; loadLevel replaces it
     * from the constants.
     */
    private float aspectRatio = 2.9f;

    /**
     * Fill and stroke colors passed together to setSelectedColor.
     */
    public class ColorPair {
        public int fillColor;
        public int strokeColor;

        ColorPair(int _color, int _strokeColor) {
            this.fillColor = _color;
            this.strokeColor = _strokeColor;
        }
    }

    /**
     * Ten pairs; layoutCells starts cells at index 0 and evaluateWord steps through the rest in
     * order.
     */
    private ArrayList<ColorPair> getColorsList() {
        ArrayList<ColorPair> colors = new ArrayList<ColorPair>();
        colors.add(new ColorPair(0xFFF4B130, 0xFFA16D0F));
        colors.add(new ColorPair(0xFF226BB2, 0xFF0C3763));
        colors.add(new ColorPair(0xFF11A548, 0xFF056122));
        colors.add(new ColorPair(0xFF7D5426, 0xFF583817));
        colors.add(new ColorPair(0xFF95B1A8, 0xFF445049));
        colors.add(new ColorPair(0xFF1CC6FF, 0xFF117698));
        colors.add(new ColorPair(0xFFB89B79, 0xFF68513E));
        colors.add(new ColorPair(0xFFEB7700, 0xFF834200));
        colors.add(new ColorPair(0xFFD5453D, 0xFF781F1F));
        colors.add(new ColorPair(0xFF9625C8, 0xFF630D89));

        return colors;
    }

    /**
     * Keeps hue and value and scales saturation by 0.6, so a fully saturated color ends at 0.6.
     */
    private int toMutedColor(int color) {
        float[] HSV = new float[3];
        Color.colorToHSV(color, HSV);

        HSV[1] *= 0.6f; // Mute color;
        return Color.HSVToColor(HSV);
    }

    /**
     * Values sent: 1 to 7 from selectPoint for the selection length, and 8, 10 and 11 from
     * evaluateWord.
     */
    private void reportEvent(int eventNumber) {
        progressListener.onProgress(eventNumber);
    }

    @Override
    public int getGamePoints() {
        return gamePoints;
    }

    /**
     * Marks only the first cell in row-major order whose trimmed text equals letter, which touch
     * handling then refuses to select; with no match nothing changes.
     */
    @Override
    public void setLetterToEmpty(String letter) {
        for (int row = 0; row < rows; ++row) {
            for (int column = 0; column < columns; ++column) {
                if (cells[column][row].getText().trim().equals(letter)) {
                    cells[column][row].setWildcard(true);
                    return;
                }
            }
        }
    }

    /**
     * Returns the cells themselves in row-major order, so changes made through the list act on the
     * grid.
     */
    @Override
    public ArrayList<LetterTile> getLettersArray() {
        ArrayList<LetterTile> letters = new ArrayList<>();
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < columns; ++c) {
                letters.add(cells[c][r]);
            }
        }
        return letters;
    }

    /**
     * Repeats selectPoint's state, listener and animation steps for a tile chosen elsewhere, but
     * neither tells the board nor adds to selectedPoints.
     */
    @Override
    public void setLetterToSelect(LetterTile letter) {
        cellAnimation.setAnimationListener(new LetterAnimationListener(letter));
        letter.setTileState(1);
        if (!letter.isSelected()) {
            cellAnimation.startNow();
        }
        // visitedPoints holds grid coordinates, as touch handling does; the pixel center divided
        // by cellSize gives the cell.
        visitedPoints.add(new Point(letter.getPosition().x / cellSize, letter.getPosition().y / cellSize));

        invalidate();
    }

    /**
     * Resets every cell with that index and empties all of visitedPoints, so any earlier picked
     * cell can be picked again.
     */
    @Override
    public void setLetterUnselected(int index) {
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < columns; ++c) {
                if (cells[c][r].index == index) {
                    cells[c][r].reset();
                    visitedPoints.clear();
                }
            }
        }
    }

    @Override
    public float getFontSize() {
        // Integer division comes first: minSize 100 gives 50 * 0.75 = 37.5, and 101 gives the
        // same.
        return minSize / 2 * 0.75f;
    }

    @Override
    public float getNodeDiameter() {
        // Equals the text size layoutCells used; 58 px cells give 43.5.
        return 0.75f * cellSize;
    }
}
