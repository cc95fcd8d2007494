/*
 * Sets the BaseConfig fields the math quiz uses, all in the constructor. Fields it leaves unset
 * keep Java defaults, so swipeMode, showArrow, showBonusBadges, showLetterCount,
 * transparentButtons and the level-name flags are all off.
 */
package com.solvivan.newrebus.data;

import android.util.Pair;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.internal.ThemeManager;

import java.util.HashMap;

/**
 * Settings of the math quiz.
 */
public class GameConfig extends BaseConfig {

    public GameConfig() {
        appPackage = "com.solvivan.mathquiz";
        resourcePackage = "com.solvivan.mathquiz";
        analyticsPrefix = "mathquiz";
        appDescription = "Math Quiz: solve quick sums against the clock.";
        admobBannerId = "banner-unit";
        bannerAdUnitId = "banner-unit";
        marketUrl = "market://details?id=";
        storeUrl = "market://details?id=";
        developerUrl = "market://search?q=pub:Solvivan";
        store = Store.PLAY;
        defaultTheme = ThemeManager.ThemeColor.GREEN;
        defaultStyle = ThemeManager.ThemeStyle.DEFAULT;
        levelNames = new HashMap<String, String>();
        // The four answers fill one row of the board.
        fixedGridSize = true;
        gridSize = new Pair<Integer, Integer>(4, 1);
        aspectRatio = 4f;
        // All three achievements and the leaderboard use the same string resource id. The
        // thresholds 1, 5 and 15 pair with these entries by index.
        achievementIds = new int[]{R.string.app_name, R.string.app_name, R.string.app_name};
        achievementThresholds = new int[]{1, 5, 15};
        leaderboardId = R.string.app_name;
        // The player starts with 7 points, and an install or a watched video each gives 3 XP.
        initialPoints = 7;
        installRewardXp = 3;
        videoRewardXp = 3;
        // Chapters per level in puzzles.csv; chapterCount is the chapter limit.
        puzzlesPerLevel = 5;
        chapterCount = 5;
        unlockPercent = 70;
        bannerEnabled = true;
        lockLevels = true;
        gameServicesEnabled = true;
        showThemeButton = true;
        showSoundButton = true;
        showStyleButton = true;
    }

}
