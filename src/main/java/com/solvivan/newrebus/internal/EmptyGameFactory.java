/*
 * Fallback factory used by FactoryLocator when no game-specific factory can be loaded. It supplies
 * the empty_game_activity layout, raw names with a "_gw" suffix, a level frequency of 0, a
 * do-nothing session, EmptyActivity and a default GameConfig. Other screen names come from
 * GameFactory's defaults.
 */
package com.solvivan.newrebus.internal;

import android.content.Context;

import com.solvivan.newrebus.data.BaseConfig;
import com.solvivan.newrebus.data.GameConfig;
import com.solvivan.newrebus.data.Puzzle;
import com.solvivan.newrebus.shared.activity.EmptyActivity;

/**
 * Construct empty game-components when things should be set up appropriate to the currently
 * installed game.
 */
public class EmptyGameFactory extends GameFactory {

    @Override
    public int createGameLayoutResource(Context context) {
        return getResourceIdFromString(context, "layout", "empty_game_activity");
    }

    @Override
    public int createRawResource(Context context, String s) {
        // "Level1" becomes "Level1_gw", which getResourceIdFromString lowercases to look up
        // raw/level1_gw.
        return getResourceIdFromString(context, "raw", String.format("%s_gw", s));
    }

    @Override
    public GameSession createGame(Puzzle puzzle) {
        return new NoOpGameSession();
    }

    @Override
    public int createLevelFreq() {
        return 0;
    }

    @Override
    public String createGameActivityClassName() {
        return EmptyActivity.class.getCanonicalName();
    }

    @Override
    public BaseConfig createConstants() {
        return new GameConfig();
    }

}
