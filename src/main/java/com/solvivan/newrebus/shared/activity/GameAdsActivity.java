/*
 * Layers ads and rewards over the tutorial activity. Lifecycle callbacks forward to the UnityAds
 * static helper, a Google Mobile Ads banner can be attached to bannerGameView, and AdsCallback
 * events become XP rewards. A finished video grants videoRewardXp, and a pending install reward
 * from PromoBannerLoader is granted on resume. Both rewards add points to progress, refresh xpView
 * and show the reward dialog. progress, textScale and xpView are not assigned here, yet the reward
 * path reads all three.
 */
package com.solvivan.newrebus.shared.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solvivan.ads.AdsCallback;
import com.solvivan.ads.UnityAds;
import com.solvivan.newrebus.R;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.FactoryLocator;
import com.solvivan.newrebus.internal.Prefs;
import com.solvivan.newrebus.internal.ThemeManager;
import com.solvivan.newrebus.internal.recommendations.PromoBannerLoader;
import com.solvivan.newrebus.shared.AnalyticsApp;
import com.solvivan.newrebus.shared.GameProgress;
import com.solvivan.newrebus.util.DebugLog;

/**
 * Adds ads, rewards and analytics to the tutorial activity; it registers itself with UnityAds in
 * onCreate.
 */
public class GameAdsActivity extends GameTutorialActivity implements AdsCallback
{
    /**
     * Assigned in AbstractGameBaseActivity.onCreate; stays null before that.
     */
    protected GameProgress progress;
    protected AdView bannerView;
    /**
     * Base text size for dialogs, which use 0.7 of it; for example, 20 gives 14.
     */
    protected float textScale;

    /**
     * Each showRewardDialog call creates only one of these two. The No button clears the one it
     * dismisses.
     */
    protected AlertDialog rewardDialog = null;
    protected AlertDialog noVideoDialog = null;

    protected TextView xpView;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered on each create and removed in onDestroy.
        UnityAds.addListener(this);
    }

    /**
     * Needs a RelativeLayout with id bannerGameView in the current content, so it must be called
     * after setContentView. The listener logs an event on every banner load. bannerView is kept so
     * onDestroy can destroy it.
     */
    protected void showBanner()
    {
        bannerView = new AdView(this);
        bannerView.setAdUnitId(ConstantsHolder.getInstance().getConstants().bannerAdUnitId);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                ((AnalyticsApp) GameAdsActivity.this.getApplication()).trackEvent(R.string.track_adGameViewBanner);
            }
        });

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.bannerGameView);
        layout.addView(bannerView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
    }

    protected void showInterstitialIfDue()
    {
        // The "showAdFreq" preference overrides the factory default. Its value must be non-zero,
        // because the modulo below throws on zero.
        int frequency = Prefs.getIntOr("showAdFreq",
                FactoryLocator.getInstance().getFactory().createLevelFreq());

        // An ad is offered only when the puzzle id is a multiple of the frequency; with 3, that is
        // ids 3, 6 and 9.
        if ((progress.getCurrentPuzzleId() % frequency == 0))
        {
            UnityAds.showAdIfReady(this);
        }
    }

    /**
     * No-op here; AbstractGameBaseActivity overrides it, so sound 12 in showRewardDialog plays
     * only there.
     */
    public void playSound(final int id)
    {

    }

    @SuppressLint("InflateParams")
    protected void showRewardDialog(boolean rewardSet, boolean video, boolean noVideoAvailable)
    {
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // rewardSet switches to the reward-granted text; noVideoAvailable shows the no-video message
        // and uses noVideoDialog instead.
        View v = li.inflate(R.layout.dialog_4vc_conf, (ViewGroup) findViewById(R.id.reward_dialog));
        // Only the MINIMAL theme gives the inflated view its own background.
        if(ThemeManager.getInstance().style == ThemeManager.ThemeStyle.MINIMAL)
        {
            v.setBackgroundResource(ThemeManager.getInstance().getBackgroundRes(false));
        }
        boolean noVideo = false;
        final Button okB = (Button) v.findViewById(R.id.okRewBtn);
        okB.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.GREEN));
        final Button noB = (Button) v.findViewById(R.id.noRewBtn);
        noB.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.GREEN));
        final TextView text = (TextView) v.findViewById(R.id.rewTextTV);
        okB.setTextSize(textScale * 0.7f);
        noB.setTextSize(textScale * 0.7f);
        text.setTextSize(textScale * 0.7f);

       // If no video is ready, the dialog offers the install reward instead and logs a no-fill
       // event. noVideo then makes the OK button hide the banner rather than play a video.
       if (UnityAds.isVideoReady())
       {
            text.setText(getString(R.string.rewardTextVideo1) + " "
                    + Integer.toString((ConstantsHolder.getInstance().getConstants().videoRewardXp))
                    + " " + getString(R.string.rewardTextVideo2));
        }
        else
        {
            text.setText(getString(R.string.rewardTextInstallApp1) + " "
                    + Integer.toString((ConstantsHolder.getInstance().getConstants().installRewardXp))
                    + " " + getString(R.string.rewardTextInstallApp2));
            noVideo = true;
            trackEvent(R.string.track_adACR_NoFill);
        }
        // In a confirmation, OK is hidden and No becomes OK. For example, grantVideoReward passes
        // (true, true, false): sound 12 plays and the text names videoRewardXp.
        if(rewardSet)
        {
            okB.setVisibility(View.GONE);
            noB.setText(getString(R.string.okBtn));
            if(!noVideoAvailable)
            {
                playSound(12);
                if (video)
                {
                    text.setText(getString(R.string.rewardCompleteVideoText1)
                            + " " + Integer.toString(ConstantsHolder.getInstance().getConstants().videoRewardXp)
                            + " " + getString(R.string.rewardCompleteVideoText2));
                }
                else
                {
                    text.setText(getString(R.string.rewardCompleteInstallAppText1)
                            + " " + Integer.toString(ConstantsHolder.getInstance().getConstants().installRewardXp)
                            + " " + getString(R.string.rewardCompleteInstallAppText2));
                }
            }
            else
            {
                text.setText(getString(R.string.rewardNoAvailableText));
            }
        }

        // A final copy, so the anonymous listener can capture it.
        final boolean finalNoVideo = noVideo;
        okB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // rewardDialog is dismissed even when the dialog shown was noVideoDialog, which
                // happens when noVideoAvailable is true.
                rewardDialog.dismiss();

                if (!finalNoVideo)
                    UnityAds.showVideo(GameAdsActivity.this);
                else
                    UnityAds.hideBanner();

                trackEvent(R.string.track_btnOkShowVideo);
            }
        });

        // The No button closes whichever dialog this call created, picked by noVideoAvailable.
        noB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!noVideoAvailable)
                {
                    rewardDialog.dismiss();
                    rewardDialog = null;
                    trackEvent(R.string.track_btnNoShowVideo);
                }
                else
                {
                    noVideoDialog.dismiss();
                    noVideoDialog = null;
                }
            }
        });

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(v);

        // The dialog is stored in a field so the button listeners can reach it.
        if (!noVideoAvailable)
        {
            rewardDialog = alert.create();
            rewardDialog.setCancelable(true);
            rewardDialog.show();
        }
        else
        {
            noVideoDialog = alert.create();
            noVideoDialog.setCancelable(true);
            noVideoDialog.show();
            trackEvent(R.string.track_noAvailVideo);
        }
    }

    protected void grantVideoReward(int value)
    {
        // xpView must already be set, or the setText below fails.
        progress.addPoints(value);
        xpView.setText(Integer.toString(progress.getPoints()));
        showRewardDialog(true, true, false);
        trackEvent(R.string.track_setRewardedVideoXP);
    }

    /**
     * Called by grantInstallReward with installRewardXp. Passing false for video selects the
     * install-complete text.
     */
    public void grantInterstitialReward(int value)
    {
        progress.addPoints(value);
        xpView.setText(Integer.toString(progress.getPoints()));
        showRewardDialog(true, false, false);
        trackEvent(R.string.track_setRewardedInterstitialXP);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Loaded and initialised on every start, with onStop as the matching call.
        UnityAds.loadAds(this);
        UnityAds.initBanner(this);
        UnityAds.initInterstitial(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        UnityAds.onActivityStop(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        UnityAds.pauseAds(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        UnityAds.resumeAds(this);

        // Checked on every resume, so a pending install reward is granted when the user comes
        // back.
        if (PromoBannerLoader.getInstance(this).hasInstallReward()) { grantInstallReward();}
    }

    @Override
    public void onBackPressed()
    {
        // Back first tries an ad; default back handling runs only when showAdIfReady returns
        // false.
        if(!UnityAds.showAdIfReady(this)) { super.onBackPressed(); }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Matches the addListener call in onCreate. The banner is destroyed only if showBanner
        // created it.
        UnityAds.removeListener(this);
        UnityAds.destroyAds(this);
        if (bannerView != null)
        {
            bannerView.destroy();
        }
    }

    /**
     * Empty bodies required by AdsCallback.
     */
    @Override
    public void onInterstitialLoaded()
    {

    }

    @Override
    public void onInterstitialShown()
    {

    }

    @Override
    public void onInterstitialClosed()
    {

    }

    @Override
    public void onInterstitialFailed()
    {

    }

    @Override
    public void onVideoLoaded()
    {

    }

    /**
     * The only AdsCallback method here that grants a reward.
     */
    @Override
    public void onVideoFinished()
    {
        DebugLog.log("GameAdsActivity onVideoFinished()");
        grantVideoReward(ConstantsHolder.getInstance().getConstants().videoRewardXp);
        trackEvent(R.string.track_adACR_Complete);
    }

    @Override
    public void onVideoStarted()
    {

    }

    @Override
    public void onVideoSkipped()
    {

    }

    @Override
    public void onVideoFailed()
    {

    }

    @Override
    public void onAdsInitialized()
    {

    }

    @Override
    public void onAdClicked()
    {

    }

    @Override
    public void onAdReady()
    {

    }

    @Override
    public void onAdStart()
    {

    }

    @Override
    public void onAdFinish()
    {

    }

    @Override
    public void onAdError()
    {

    }

    @Override
    public void onAdStop()
    {

    }

    public void grantInstallReward()
    {
        grantInterstitialReward(ConstantsHolder.getInstance().getConstants().installRewardXp);
    }

    protected void trackEvent(int actionId)
    {
        ((AnalyticsApp)getApplication()).trackEvent(actionId);
    }

    protected void trackScreenEvent(int screenId)
    {
        ((AnalyticsApp)getApplication()).trackLevel(screenId);
    }
}
