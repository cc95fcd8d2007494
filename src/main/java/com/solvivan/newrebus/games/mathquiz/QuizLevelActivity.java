/*
 * Shows one level's chapters as a list and starts the game activity for the tapped chapter.
 * onCreate reads the level number from the "level number" extra and sets the title. It then
 * fetches that level's puzzles from GameProgress, loads their saved states and binds them to a
 * QuizPuzzleAdapter. Each onStart reloads the states and redraws the list, so results come back
 * updated. An AdMob banner is added only when no in-app purchase has been made, and the Unity ad
 * calls follow the activity lifecycle.
 */
package com.solvivan.newrebus.games.mathquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solvivan.ads.UnityAds;
import com.solvivan.newrebus.R;
import com.solvivan.newrebus.data.Puzzle;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.FactoryLocator;
import com.solvivan.newrebus.internal.ThemeManager;
import com.solvivan.newrebus.shared.AnalyticsApp;
import com.solvivan.newrebus.shared.GameProgress;
import com.solvivan.newrebus.util.DebugLog;

import java.util.List;

/**
 * Level screen listing one level's puzzles with their saved state; opens the game activity for the
 * tapped one.
 */
public class QuizLevelActivity extends Activity {

    /**
     * Stays null when the in-app purchase is owned, because setupAdBanner is skipped; onDestroy
     * checks for this.
     */
    protected AdView adView;
    private List<Puzzle> puzzles;
    /**
     * Kept as a field so the click listener can send it with each game launch.
     */
    private int levelNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs window features requested before setContentView adds content, so this
        // order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_level);

        AnalyticsApp application = (AnalyticsApp) this.getApplication();
        application.trackEvent(R.string.track_selItemsGridPatch);

        Intent intent = getIntent();
        String levelNum = intent.getStringExtra("level number");
        // Only the first dash-separated part gives the level, so "3-..." yields level 3. A missing
        // extra or a non-numeric first part throws here.
        String[] levelNumberParts = levelNum.split("-");
        Integer number = Integer.parseInt(levelNumberParts[0]);
        levelNumber = number;

        // Parsed only to validate the extra; the value is not used
        Integer.parseInt(levelNumberParts[5]);

        // Update the TextView for this level
        TextView level_num_tv = (TextView) findViewById(R.id.levelNumber);
        if (ConstantsHolder.getInstance().getConstants().levelNameTitles) {
            // The names map is keyed by the level number as a string, for example "3".
            String levelName = ConstantsHolder.getInstance().getConstants().levelNames.get(Integer.toString(number));
            level_num_tv.setText(levelName);
        } else {
            level_num_tv.setText(this.getString(R.string.str_gm_level_num) + " " + number);
        }


        // Retrieve the puzzles for this level
        puzzles = GameProgress.getInstance().getPuzzlesForLevel(number);
        // The puzzles' solved state is read from the user database; onStart repeats this when the
        // screen returns.
        loadPuzzleStatesAndScore();

        ListView quizzes = (ListView) findViewById(R.id.quizzes);
        // Rows follow the list order, so a row's position is the index sent to the game.
        quizzes.setAdapter(new QuizPuzzleAdapter(this, puzzles));
        quizzes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the solved state again, without the score, before leaving.
                loadPuzzleStates();
                Intent intent = new Intent();
                // The package comes from the config and the class name from the located factory.
                // For the quiz factory this is QuizActivity's full class name.
                intent.setClassName(ConstantsHolder.getInstance().getConstants().appPackage,
                        FactoryLocator.getInstance().getFactory().createGameActivityClassName());
                // This is the 0-based row index, while the adapter labels rows from 1.
                intent.putExtra("position", position);
                intent.putExtra("levelNumber", levelNumber);

                startActivity(intent);
            }
        });
        boolean inapsPurchased = GameProgress.getInstance().isInapsPurchased();
        // The AdMob banner is added only while the in-app purchase is not owned.
        if (!inapsPurchased) {
            setupAdBanner();
        }

        // The Unity banner does not depend on the purchase; it is shown for every level above 1.
        if (levelNumber > 1) {
            UnityAds.showBanner(this);
        }

    }


    /**
     * Builds a smart-size banner with the configured unit id, puts it in the bannerLRL container
     * and requests an ad. An analytics event is sent each time an ad loads.
     */
    private void setupAdBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(ConstantsHolder.getInstance().getConstants().admobBannerId);
        adView.setAdSize(AdSize.SMART_BANNER);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AnalyticsApp application = (AnalyticsApp) getApplication();
                application.trackEvent(R.string.track_adLevelSelBanner);
            }
        });

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.bannerLRL);
        relativeLayout.addView(adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

    }

    private void loadPuzzleStatesAndScore() {
        // Both loaders pass the same puzzle list to GameProgress and differ only in the boolean
        // flag, which is true here.
        GameProgress.getInstance().loadPuzzleStates(puzzles, true);
    }

    private void loadPuzzleStates() {
        GameProgress.getInstance().loadPuzzleStates(puzzles, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        UnityAds.onActivityStop(this);

    }

    /**
     * Runs again on every return to the screen, reading the solved state anew.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadPuzzleStatesAndScore();
        ListView quizzes = (ListView) findViewById(R.id.quizzes);

        // Rows are redrawn so they show the states just reloaded.
        quizzes.invalidateViews();

        // A failure to apply the theme background is only logged, so the screen still opens.
        try {
            ThemeManager.getInstance().applyBackground(this, R.id.levelRlId);
        } catch (Exception e) {
            DebugLog.log(e.getMessage());
        }
        UnityAds.loadAds(this);
        UnityAds.initBanner(this);

    }

    @Override
    public void onBackPressed() {
        // If a Unity ad is shown, the back press is used up and the screen stays open; otherwise
        // back works as usual.
        if (!UnityAds.showAdIfReady(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnityAds.destroyAds(this);
        if (adView != null) {
            adView.destroy();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityAds.resumeAds(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        UnityAds.pauseAds(this);

    }
}
