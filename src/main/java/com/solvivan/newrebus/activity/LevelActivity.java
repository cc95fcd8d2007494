/*
 * Shows the puzzles of one level as a grid and opens the game screen for a tapped puzzle. onCreate
 * reads the level from the intent, sets the title, fetches the level's puzzles from GameProgress
 * and binds them to the grid. onStart reloads their states with score and redraws the grid, so
 * progress made in the game screen shows on return. The AdMob banner is added only when no in-app
 * purchases were made, and UnityAds calls follow each lifecycle step.
 */
package com.solvivan.newrebus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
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

public class LevelActivity extends Activity {

    private int levelNumber;
    private List<Puzzle> puzzles;

    protected AdView bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_level);
        ((AnalyticsApp) getApplication()).trackEvent(R.string.track_selItemsGridPatch);

        // The extra must hold at least six dash-separated fields with numeric first and sixth
        // fields, or parsing throws; for "3-a-b-c-d-7" the level number is 3.
        String levelString = getIntent().getStringExtra("level number");
        String[] levelPath = levelString.split("-");
        levelNumber = Integer.parseInt(levelPath[0]);
        Integer.parseInt(levelPath[5]);

        TextView levelTitle = (TextView) this.findViewById(R.id.levelNumber);
        // With levelNameTitles on, the title comes from levelNames keyed by the level number as a
        // string, and shows null if the key is absent.
        if (ConstantsHolder.getInstance().getConstants().levelNameTitles) {
            levelTitle.setText(ConstantsHolder.getInstance().getConstants().levelNames.get(Integer.toString(levelNumber)));
        }else
            levelTitle.setText(getString(R.string.str_gm_level_num) + " " + levelNumber);

        // The same list is handed to the adapter and to both state loaders.
        puzzles = GameProgress.getInstance().getPuzzlesForLevel(levelNumber);

        loadPuzzleStatesAndScore();

        GridView puzzlesGrid = (GridView) this.findViewById(R.id.quizzes);
        puzzlesGrid.setAdapter(new PuzzleAdapter(this, puzzles));
        puzzlesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // States are reloaded without score before launch; the game screen is found by
                // class name in the configured app package and receives the tapped grid position
                // and the level number.
                loadPuzzleStates();
                Intent intent = new Intent();
                intent.setClassName(
                        ConstantsHolder.getInstance().getConstants().appPackage, FactoryLocator.getInstance().getFactory().createGameActivityClassName());
                intent.putExtra("position", i);
                intent.putExtra("levelNumber", levelNumber);
                startActivity(intent);
            }
        });

        // bannerAd stays null when purchases were made, which onDestroy checks.
        if (!GameProgress.getInstance().isInapsPurchased()) {
            loadBanner();
        }

        // The UnityAds banner depends only on the level number, not on purchases; level 1 never
        // shows it.
        if (levelNumber > 1) {
            UnityAds.showBanner(this);
        }
    }

    /**
     * Adds a smart-size AdMob banner to the bannerLRL layout and starts loading it; an analytics
     * event is sent each time an ad loads.
     */
    private void loadBanner() {
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(ConstantsHolder.getInstance().getConstants().admobBannerId);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                ((AnalyticsApp) getApplication()).trackEvent(R.string.track_adLevelSelBanner);
            }
        });
        final RelativeLayout bannerArea = (RelativeLayout) findViewById(R.id.bannerLRL);

        bannerArea.addView(bannerAd);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        bannerAd.loadAd(adRequest);
    }

    private void loadPuzzleStatesAndScore() {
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

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreate and on each return to this screen, so states with score are
        // reloaded and the grid redrawn to show current progress.
        loadPuzzleStatesAndScore();
        GridView puzzlesGrid = (GridView) this.findViewById(R.id.quizzes);
        puzzlesGrid.invalidateViews();
        // A failure applying the theme background is caught and passed to DebugLog, whose log body
        // is empty, so the screen carries on without the background.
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
        // When UnityAds reports that it showed an ad, back is consumed and the activity stays
        // open.
        if (!UnityAds.showAdIfReady(this))
            super.onBackPressed();
    }

    /** Called before the activity is destroyed. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnityAds.destroyAds(this);
        if (bannerAd != null) {
            bannerAd.destroy();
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
