/*
 * Keeps guess state per user and puzzle in the guesses table, keyed by that pair, and a hint
 * counter per user in the profile table, both in user.db version 1. Methods that take a puzzle
 * list first copy the saved state onto those Puzzle objects with loadGuessState, then add up over
 * them. This overwrites any unsaved in-memory state. saveGuess writes one puzzle back.
 */
package com.solvivan.newrebus.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Per-user progress: one guess row per solved or scored puzzle and a profile row with hints used.
 */
public class UserDatabase extends SQLiteOpenHelper {

    public UserDatabase(Context context) {
        super(context, "user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE guesses (user TEXT, puzzle_id INTEGER, guessed INTEGER, perfect_guess INTEGER,"
                + " hints INTEGER, PRIMARY KEY (user, puzzle_id))");
        db.execSQL("CREATE TABLE profile (user TEXT PRIMARY KEY, hints_used INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Sets guessed, perfect guess and hints of each puzzle from the user's saved guesses; puzzles
     * without one are reset.
     */
    public void loadGuessState(String user, List<Puzzle> puzzles) {
        SQLiteDatabase db = getReadableDatabase();
        for (Puzzle puzzle : puzzles) {
            // One query runs per puzzle, so the cost grows with the length of the list.
            Cursor c = db.rawQuery("SELECT guessed, perfect_guess, hints FROM guesses WHERE user = ? AND puzzle_id = ?",
                    new String[]{user, Integer.toString(puzzle.getId())});
            try {
                boolean found = c.moveToFirst();
                // found is tested first because reading a column from an empty cursor would throw.
                puzzle.setGuessed(found && c.getInt(0) != 0);
                puzzle.setPerfectGuess(found ? c.getInt(1) : 0);
                puzzle.setHintsCount(found ? c.getInt(2) : 0);
            } finally {
                c.close();
            }
        }
    }

    /**
     * Sum of the puzzles' perfect guesses.
     */
    public int getTotalScore(String user, List<Puzzle> puzzles) {
        // Reloads saved state first, so the sum reflects the database rather than the objects'
        // current values.
        loadGuessState(user, puzzles);
        int score = 0;
        for (Puzzle puzzle : puzzles) {
            score += puzzle.getPerfectGuess();
        }
        return score;
    }

    /**
     * Integer division truncates: 2 of 3 solved gives 66. An empty list returns 0 instead of
     * dividing by zero.
     */
    public int getSolvedPercent(String user, List<Puzzle> puzzles) {
        int solved = getGuessedCount(user, puzzles);
        return puzzles.isEmpty() ? 0 : solved * 100 / puzzles.size();
    }

    /**
     * Number of guessed puzzles.
     */
    public int getGuessedCount(String user, List<Puzzle> puzzles) {
        loadGuessState(user, puzzles);
        int count = 0;
        for (Puzzle puzzle : puzzles) {
            if (puzzle.isGuessed()) {
                count++;
            }
        }
        return count;
    }

    public void saveGuess(String user, Puzzle puzzle) {
        ContentValues values = new ContentValues();
        values.put("user", user);
        values.put("puzzle_id", puzzle.getId());
        values.put("guessed", puzzle.isGuessed() ? 1 : 0);
        values.put("perfect_guess", puzzle.getPerfectGuess());
        values.put("hints", puzzle.getHintsCount());
        // replace is INSERT OR REPLACE on the (user, puzzle_id) key, so saving the same puzzle
        // again overwrites its row instead of adding one.
        getWritableDatabase().replace("guesses", null, values);
    }

    /**
     * Best saved perfect guess of the puzzle, 0 when none.
     */
    public int getPerfectGuess(int puzzleId) {
        // Takes the maximum across every user's rows, not just one user's.
        return queryInt("SELECT MAX(perfect_guess) FROM guesses WHERE puzzle_id = ?", Integer.toString(puzzleId));
    }

    public int getScore(String user) {
        // Sums over all of the user's saved guesses in every level, unlike getTotalScore, which
        // counts only the puzzles passed in.
        return queryInt("SELECT SUM(perfect_guess) FROM guesses WHERE user = ?", user);
    }

    public void incrementHintsUsed(String user) {
        SQLiteDatabase db = getWritableDatabase();
        // The insert creates the row at 0 and leaves an existing count alone, so the update always
        // finds exactly one row: the first call leaves 1, the second 2.
        db.execSQL("INSERT OR IGNORE INTO profile (user, hints_used) VALUES (?, 0)", new Object[]{user});
        db.execSQL("UPDATE profile SET hints_used = hints_used + 1 WHERE user = ?", new Object[]{user});
    }

    public void clearGuesses() {
        // Deletes every user's guesses, not just one user's.
        getWritableDatabase().delete("guesses", null, null);
    }

    public void resetProfile() {
        // Clears every user's hint counter.
        getWritableDatabase().delete("profile", null, null);
    }

    /**
     * First column of a one-row aggregate query; NULL reads as 0.
     */
    private int queryInt(String sql, String arg) {
        Cursor c = getReadableDatabase().rawQuery(sql, new String[]{arg});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
