/*
 * Holds a puzzle's fixed row data (id, difficulty, JSON text) together with mutable guess state.
 * That state starts as not guessed, with a perfect guess of 0 and 0 hints, until
 * UserDatabase.loadGuessState sets it; saveGuess writes it back.
 */
package com.solvivan.newrebus.data;

/**
 * One puzzle row with the current user's guess state.
 */
public class Puzzle {

    private final int id;
    private final int difficulty;
    private final String json;
    /**
     * Puzzles built by PuzzleDatabase.getPuzzlesForLevel keep these defaults until loadGuessState
     * runs.
     */
    private boolean guessed;
    private int perfectGuess;
    private int hintsCount;

    public Puzzle(int id, int difficulty, String json) {
        this.id = id;
        this.difficulty = difficulty;
        this.json = json;
    }

    public int getId() {
        return id;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public String getJson() {
        return json;
    }

    public boolean isGuessed() {
        return guessed;
    }

    public void setGuessed(boolean guessed) {
        this.guessed = guessed;
    }

    public int getPerfectGuess() {
        return perfectGuess;
    }

    public void setPerfectGuess(int perfectGuess) {
        this.perfectGuess = perfectGuess;
    }

    public int getHintsCount() {
        return hintsCount;
    }

    public void setHintsCount(int hintsCount) {
        this.hintsCount = hintsCount;
    }
}
