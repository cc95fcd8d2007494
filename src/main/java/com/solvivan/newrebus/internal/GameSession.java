package com.solvivan.newrebus.internal;

import java.util.ArrayList;

/**
 * Interface to provide methods for game sessions.
 */
public interface GameSession {
    boolean isValidWord(String s);

    ArrayList<String> getWordList();

    boolean isSolved();

    int getHintsLeft();
}
