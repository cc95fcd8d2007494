/*
 * Lists level packs from GameProgress summaries through a factory-built adapter and sets up ads
 * for the session. onCreate loads the summaries, binds the list, initializes UnityAds with the
 * configured JSON and adds an AdMob banner unless in-app purchases were made. onStart asks
 * GameProgress to refresh the same summary list and rebinds a new adapter, so pack progress is
 * current on return.
 */
package com.solvivan.newrebus.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solvivan.ads.UnityAds;
import com.solvivan.newrebus.R;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.FactoryLocator;
import com.solvivan.newrebus.internal.ThemeManager;
import com.solvivan.newrebus.shared.AnalyticsApp;
import com.solvivan.newrebus.shared.GameProgress;
import com.solvivan.newrebus.util.DebugLog;

import java.util.List;

public class LevelPackSelActivity extends ListActivity {

    protected ListView listView;
    /**
     * Filled by onCreate and passed back to GameProgress on every refresh; the field itself is
     * never reassigned afterwards.
     */
    protected List<String> levelSummaries;
    protected AdView bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_level_selector);
        ((AnalyticsApp)getApplication()).trackEvent(R.string.track_scrLevelSel);

        levelSummaries = GameProgress.getInstance().getLevelSummaries(null);

        listView = getListView();
        listView.setAdapter(FactoryLocator.getInstance().getFactory().createLevelSelectorPackAdapter(this, levelSummaries));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        // Runs on every onCreate, including recreation after configuration changes, with the JSON
        // built from the app constants.
        UnityAds.initialize(this, ConstantsHolder.getInstance().getConstants().buildConfigJson(), false);

        if(!GameProgress.getInstance().isInapsPurchased()) {
            loadBanner();
        }
    }
    
    /**
     * Same banner setup as the level screen but placed in bannerLsRL; bannerAd remains null when
     * purchases were made, which onDestroy checks.
     */
    protected void loadBanner() {
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(ConstantsHolder.getInstance().getConstants().admobBannerId);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                ((AnalyticsApp)getApplication()).trackEvent(R.string.track_adLevelSelBanner);
            }
        });
        final RelativeLayout bannerArea = (RelativeLayout)findViewById(R.id.bannerLsRL);

        bannerArea.addView(bannerAd);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        bannerAd.loadAd(adRequest);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public void onStart() {
        super.onStart();
        // levelSummaries is set in onCreate, so this check only fails if that call returned null.
        if(levelSummaries != null) {
            // Refresh replaces the adapter, and invalidateViews then redraws the visible rows.
            refreshPacks();
            listView.invalidateViews();
        }
        // Theme errors are caught and handed to DebugLog rather than stopping onStart.
        try {
            ThemeManager.getInstance().applyBackground(this, R.id.levelSelRlId);
        } catch (Exception e) {
            DebugLog.log(e.getMessage());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }
    
    /**
     * Passes the existing list to GameProgress, keeping no return value, then builds a new adapter
     * over that same list, so updated rows appear only through changes GameProgress makes to it.
     */
    protected void refreshPacks() {
        GameProgress.getInstance().getLevelSummaries(levelSummaries);
        listView = getListView();
        listView.setAdapter(FactoryLocator.getInstance().getFactory().createLevelSelectorPackAdapter(this, levelSummaries));
    }
}
