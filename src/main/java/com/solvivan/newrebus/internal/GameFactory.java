/*
 * Base that each game's factory extends to supply its layout, raw resources, level frequency,
 * session, game activity name and config. The screen class names, the level-pack adapter, the game
 * services adapter and the app type have defaults that can be overridden. ConstantsHolder builds
 * its config by calling the located factory's createConstants, so an implementation of
 * createConstants must not read ConstantsHolder, or the config lookup would recurse without end.
 */
package com.solvivan.newrebus.internal;

import android.content.Context;
import android.widget.BaseAdapter;

import com.solvivan.newrebus.activity.LevelAdapter;
import com.solvivan.newrebus.data.BaseConfig;
import com.solvivan.newrebus.data.Puzzle;
import com.solvivan.newrebus.internal.gameservices.EmptyGameServicesAdapter;
import com.solvivan.newrebus.internal.gameservices.GameServicesAdapter;
import com.solvivan.newrebus.internal.gameservices.GooglePlayGamesAdapter;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Construct all the major components appropriate for the currently-installed game.
 */
public abstract class GameFactory {

    /**
     * Helper to resolve plugin resource ids.
     */
    protected int getResourceIdFromString(Context context, String type, String name) {
        // Builds "package:type/name" with the name lowercased. For package "x.y", type "raw" and
        // name "Level1" this is "x.y:raw/level1". Android's getIdentifier returns 0 when nothing
        // matches.
        return context.getResources().getIdentifier(String.format(ConstantsHolder.getInstance()
                .getConstants().appPackage + ":%s/%s", type, name.toLowerCase()), null, null);
    }

    public abstract int createGameLayoutResource(Context context);

    public abstract int createRawResource(Context context, String s);

    public abstract int createLevelFreq();

    public abstract GameSession createGame(Puzzle puzzle) throws JSONException;

    public String createLevelActivityClassName() {
        // The default screen names are relative and start with a dot.
        return ".activity.LevelActivity";
    }

    public String createLevelSelectorActivityClassName() {
        return ".activity.LevelPackSelActivity";
    }

    public BaseAdapter createLevelSelectorPackAdapter(Context context,
                                                      List<String> listLevelPacks) {
        // The default pack adapter is the shared LevelAdapter over the given pack names.
        return new LevelAdapter(context, listLevelPacks);
    }

    public String createOptionsActivityClassName() {
        return ".activity.OptionsActivity";
    }

    public abstract String createGameActivityClassName();

    public String createMainActivityClassName() {
        return ".activity.MainMenu";
    }

    public abstract BaseConfig createConstants();

    /**
     * A Play Games adapter is used only when gameServicesEnabled is set and the store is PLAY; every
     * other case gets the empty adapter.
     */
    public GameServicesAdapter createGameServicesAdapter() {
        GameServicesAdapter gameServicesAdapter = null;
        if (ConstantsHolder.getInstance().getConstants().gameServicesEnabled) {
            // The store setting is checked only when game services are enabled.
            switch (ConstantsHolder.getInstance().getConstants().store) {
                case PLAY: {
                    gameServicesAdapter = new GooglePlayGamesAdapter();
                    break;
                }
                case AMAZON: {
                    // No Amazon feature.
                    gameServicesAdapter = new EmptyGameServicesAdapter();
                    break;
                }
                default: {
                    gameServicesAdapter = new EmptyGameServicesAdapter();
                }
            }
        } else {
            gameServicesAdapter = new EmptyGameServicesAdapter();
        }
        return gameServicesAdapter;
    }

    public int createAppType() {
        // The default locale is read on each call. A language of "ru" returns 0, and any other,
        // such as "en", returns 1.
        boolean isRussian = Locale.getDefault().getLanguage().trim().equals("ru");
        if (isRussian) {
            return 0;
        }
        else {
            return 1;
        }
    }

}
