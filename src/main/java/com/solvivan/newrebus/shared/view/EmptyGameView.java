/*
 * Fulfils the AbstractGameView contract with no game behaviour: each overridden numeric getter
 * returns zero, the letter list is null, and each overridden setter does nothing, so the view
 * keeps no board, score or selection of its own.
 */
package com.solvivan.newrebus.shared.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solvivan.newrebus.internal.AbstractGameView;
import com.solvivan.newrebus.internal.LetterTile;

import java.util.ArrayList;

public class EmptyGameView extends AbstractGameView {
    public EmptyGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getGamePoints() {
        return 0;
    }

    @Override
    public void setGameMode(boolean practiceMode) {
    }

    @Override
    public float getFontSize() {
        return 0;
    }

    @Override
    public float getNodeDiameter() {
        return 0;
    }

    @Override
    public void setLetterToEmpty(String letter) {

    }

    @Override
    public ArrayList<LetterTile> getLettersArray() {
        // Callers get null here rather than an empty list, so they must check before iterating.
        return null;
    }

    @Override
    public void setLetterToSelect(LetterTile letter) {

    }

    @Override
    public void setLetterUnselected(int index) {

    }
}
