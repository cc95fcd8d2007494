/*
 * Supplies the quiz game's parts to the shared code. It names the quiz_activity layout and the
 * quiz level and options screens, sets a level frequency of 6 and uses a fresh GameConfig as its
 * constants. The level and options names are relative and start with a dot, while the game
 * activity name is QuizActivity's fully qualified name. Every puzzle gets a do-nothing session.
 */
package com.solvivan.newrebus.games.mathquiz;

import android.content.Context;

import com.solvivan.newrebus.data.BaseConfig;
import com.solvivan.newrebus.data.GameConfig;
import com.solvivan.newrebus.data.Puzzle;
import com.solvivan.newrebus.internal.GameFactory;
import com.solvivan.newrebus.internal.GameSession;
import com.solvivan.newrebus.internal.NoOpGameSession;

/**
 * Construct all the major gamecomps for quiz.
 */
public class Factory extends GameFactory {

    @Override
    public int createGameLayoutResource(Context context) {
        return getResourceIdFromString(context, "layout", "quiz_activity");
    }

    @Override
    public int createRawResource(Context context, String s) {
        // The raw resource name is used as given, without the suffix that EmptyGameFactory adds.
        // getResourceIdFromString then lowercases it, so "Level1" looks up raw/level1.
        return getResourceIdFromString(context, "raw", String.format("%s", s));
    }

    @Override
    public int createLevelFreq() {
        return 6;
    }

    @Override
    public String createLevelActivityClassName() {
        return ".games.mathquiz.QuizLevelActivity";
    }

    @Override
    public GameSession createGame(Puzzle puzzle) {
        // The puzzle is ignored, so the session always reports nothing solved, no valid words and
        // no hints.
        return new NoOpGameSession();
    }

    @Override
    public String createGameActivityClassName() {
        return QuizActivity.class.getCanonicalName();
    }

    @Override
    public String createOptionsActivityClassName() {
        return ".games.mathquiz.QuizOptionsActivity";
    }

    @Override
    public BaseConfig createConstants() {
        return new GameConfig();
    }

}
