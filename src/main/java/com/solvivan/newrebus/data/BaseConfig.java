/*
 * Holds app-wide settings as public fields that a game's subclass fills in its constructor; on the
 * base class itself they keep Java defaults (null, 0, false). It also turns the banner ad settings
 * into a JSON string and scores single characters by finding them in a table of letter groups.
 */
package com.solvivan.newrebus.data;

import android.util.Pair;

import com.solvivan.newrebus.internal.ThemeManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * App-wide settings read through ConstantsHolder; each game's GameConfig fills in the values.
 */
public class BaseConfig {

    public enum Store {
        PLAY, AMAZON
    }

    public static String packageName = "com.solvivan.newrebus";

    // Letter groups by tile score: the group at index i scores i + 1.
    private static final String[] LETTER_SCORES = {"AEILNORSTU0123456789", "DG", "BCMP", "FHVWY", "K", "", "", "JX", "", "QZ"};

    public String appPackage;
    public String resourcePackage;
    public String analyticsPrefix;
    public String appDescription;
    public String admobBannerId;
    public String bannerAdUnitId;
    public String marketUrl;
    public String developerUrl;
    public String storeUrl;
    public Store store;
    public ThemeManager.ThemeColor defaultTheme;
    public ThemeManager.ThemeStyle defaultStyle;
    public Map<String, String> levelNames;
    public Pair<Integer, Integer> gridSize;
    public float aspectRatio;
    public int[] achievementIds;
    public int[] achievementThresholds;
    public int leaderboardId;
    public int initialPoints;
    public int installRewardXp;
    public int videoRewardXp;
    public int puzzlesPerLevel;
    public int chapterCount;
    public int unlockPercent;
    public boolean bannerEnabled;
    public boolean lockLevels;
    public boolean fixedGridSize;
    public boolean gameServicesEnabled;
    public boolean showThemeButton;
    public boolean showArrow;
    public boolean showBonusBadges;
    public boolean levelNameTitles;
    public boolean showLetterCount;
    public boolean levelNameDescriptions;
    public boolean showSoundButton;
    public boolean swipeMode;
    public boolean transparentButtons;
    public boolean showStyleButton;

    /**
     * The ad settings as JSON, stored by UnityAds.initialize.
     */
    public String buildConfigJson() {
        // Only the three banner fields go into the JSON, so the other settings never reach the
        // stored ad config.
        Map<String, Object> config = new HashMap<String, Object>();
        config.put("admobBannerId", admobBannerId);
        config.put("bannerAdUnitId", bannerAdUnitId);
        config.put("bannerEnabled", bannerEnabled);
        return new JSONObject(config).toString();
    }

    /**
     * Score of a single letter or digit, case-insensitive; any other text scores 1.
     */
    public int getLetterScore(String letter) {
        // Text of any other length skips the lookup and scores 1. For example "x" upper-cases to
        // "X", which is found at index 7 and scores 8, and "q" becomes "Q" at index 9 and scores
        // 10.
        if (letter.length() == 1) {
            String upper = letter.toUpperCase();
            // The empty groups at indexes 5, 6 and 8 never contain a one-character string, so no
            // character scores 6, 7 or 9.
            for (int i = 0; i < LETTER_SCORES.length; i++) {
                if (LETTER_SCORES[i].contains(upper)) {
                    return i + 1;
                }
            }
        }
        return 1;
    }

}
