/*
 * Main menu screen with animated play and options buttons that open activities whose class names
 * come from the factory. onCreate sets the layout and background. onStart rebuilds the buttons and
 * reruns their entry animations, then loads the promo banner and reapplies the background,
 * catching failures of those two steps.
 */
package com.solvivan.newrebus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.FactoryLocator;
import com.solvivan.newrebus.internal.ThemeManager;
import com.solvivan.newrebus.internal.recommendations.PromoBannerLoader;
import com.solvivan.newrebus.util.DebugLog;

public class MainMenu extends Activity {

    Button playButton;
    Button optionsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set the background.
        ThemeManager.getInstance().applyBackground(this, R.id.mainMenuId);
    }

    /**
     * Called from onStart, so listeners, backgrounds and labels are reassigned and the animation
     * replays on every return to this screen.
     */
    private void setupButtons() {
        playButton = (Button) findViewById(R.id.play2);
        playButton.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.GREEN));
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                // The target class is the constants' packageName followed by the factory's
                // level-selector name, resolved within appPackage.
                intent.setClassName(
                        ConstantsHolder.getInstance().getConstants().appPackage, ConstantsHolder.getInstance().getConstants().packageName + FactoryLocator.getInstance().getFactory().createLevelSelectorActivityClassName());
                startActivity(intent);
            }
        });
        // Non-minimal themes replace the button label with a symbol string.
        if (ThemeManager.getInstance().style != ThemeManager.ThemeStyle.MINIMAL) {
            playButton.setText("  >  ");
        }

        optionsButton = (Button) findViewById(R.id.selectLevelBtn2);
        optionsButton.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.BLUE));
        optionsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClassName(ConstantsHolder.getInstance().getConstants().appPackage, ConstantsHolder.getInstance().getConstants().packageName + FactoryLocator.getInstance().getFactory().createOptionsActivityClassName());
                startActivity(intent);
            }
        });
        if (ThemeManager.getInstance().style != ThemeManager.ThemeStyle.MINIMAL) {
            optionsButton.setText("  (  ");
        }

        // Animate buttons up!
        playButton.startAnimation(createEntryAnimation(0));
        // Options starts 200 ms after play through the start offset from createEntryAnimation(1).
        optionsButton.startAnimation(createEntryAnimation(1));
    }

    @Override
    public void onStart() {
        super.onStart();
        setupButtons();
        try {
            // Promo loading and background are inside the try, so an exception from either goes to
            // DebugLog and onStart still completes; the buttons set up above are unaffected.
            PromoBannerLoader.getInstance(this).load(findViewById(R.id.mainMenuId), R.id.promo_frag, true);
            ThemeManager.getInstance().applyBackground(this, R.id.mainMenuId);
        } catch (Exception e) {
            DebugLog.log(e.getMessage());
        }
    }

    /**
     * Builds a 700 ms bounce around the view's centre from three composed scales: 0 to 1.2 over
     * 0-400 ms, then times 0.8/1.2 over 400-600 ms giving 0.8, then times 1/0.8 over 600-700 ms
     * returning to 1.0. The whole set is delayed by i*200 ms, so i=1 starts at 200 ms.
     */
    private AnimationSet createEntryAnimation(int i) {
        // true makes the child scales share the set's DecelerateInterpolator.
        AnimationSet anims = new AnimationSet(true);
        anims.setInterpolator(new DecelerateInterpolator());
        ScaleAnimation scale = new ScaleAnimation(0, 1.2f, 0, 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale.setDuration(400);
        anims.addAnimation(scale);
        scale = new ScaleAnimation(1f, .8f / 1.2f, 1f, .8f / 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale.setDuration(200);
        scale.setStartOffset(400);
        anims.addAnimation(scale);
        scale = new ScaleAnimation(1f, 1f / .8f, 1f, 1f / .8f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale.setDuration(100);
        scale.setStartOffset(600);
        anims.addAnimation(scale);
        anims.setStartOffset(i * 200);
        return anims;
    }
}
