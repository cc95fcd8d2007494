/*
 * Session that does nothing: no word is valid, nothing is solved, no hints are left, and
 * getWordList returns null, so callers must handle a null list.
 */
package com.solvivan.newrebus.internal;

import java.util.ArrayList;

/**
 * Do-nothing game session.
 */
public class NoOpGameSession implements GameSession {

    @Override
    public boolean isValidWord(String s) {
        return false;
    }

    @Override
    public ArrayList<String> getWordList() {
        return null;
    }

    @Override
    public boolean isSolved() {
        return false;
    }

    @Override
    public int getHintsLeft() {
        return 0;
    }

}
