/*
 * Base for custom game board views. Subclasses supply the points, font size, tile list, node
 * diameter and tile selection handling. The board state and the two listeners are protected fields
 * for subclasses to use; this class never sets them. The nested interfaces define what a board
 * exposes and which callbacks a game can receive.
 */
package com.solvivan.newrebus.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGameView extends View {
    /**
     * Stays null until a subclass assigns it.
     */
    protected BoardState board;
    protected GameEventListener events;
    protected OnProgressListener progressListener;

    public AbstractGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getGamePoints();

    public abstract float getFontSize();

    public abstract ArrayList<LetterTile> getLettersArray();

    public abstract void setLetterUnselected(int letterIndex);

    public abstract void setLetterToSelect(LetterTile letter);

    public abstract void setGameMode(boolean isSelect);

    public abstract void setLetterToEmpty(String hint);

    public abstract float getNodeDiameter();

    /**
     * Reports a game event by its sound number.
     */
    public interface OnProgressListener {
        void onProgress(int soundId);
    }

    /**
     * Callbacks for game events: word entry, score and mode changes, finish, reset, hint use and
     * cell updates.
     */
    public interface GameEventListener {
        void onWordEntered(String word);

        void onScoreChanged(int points);

        void onModeChanged(boolean isSelectMode);

        void onFinish();

        void onReset();

        void onHintUsed(int position);

        void onCellUpdated(int cell, boolean hide);
    }

    /**
     * The view reads words, counts and completion from this interface, and sends tile selections
     * and word checks through it.
     */
    public interface BoardState {
        List<String> getWords();

        int getHintCount();

        int getLetterCount();

        boolean isComplete();

        void selectTile(LetterTile tile);

        boolean isWordValid(String word);

        int getTileCount();
    }
}
