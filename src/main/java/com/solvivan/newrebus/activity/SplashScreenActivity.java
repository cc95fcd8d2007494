/*
 * Plays a fade-in, fade-out intro on two logo images and then opens the main activity. The text
 * animation's end listener and a first touch both call launchMainActivity, and a synchronized
 * launched flag limits this to a single launch. The target class name is BaseConfig.packageName
 * followed by a name the factory supplies, within the configured appPackage.
 */
package com.solvivan.newrebus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.data.BaseConfig;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.FactoryLocator;
import com.solvivan.newrebus.internal.ThemeManager;
import com.solvivan.newrebus.util.DebugLog;

public class SplashScreenActivity extends Activity
{
	protected int splashDelay = 3000;
	/**
	 * Guards launchMainActivity so the touch path and the animation-end path cannot both start the
	 * main activity.
	 */
	private boolean launched = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);		
		playIntroAnimations();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		try {
			ThemeManager.getInstance().applyBackground(this,
					R.id.splashRootId);
		} catch (Exception e) {
			DebugLog.log(e.getMessage());
		} 
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Clearing both animations ends the intro at once; any end callback that follows finds
			// launched already set and does nothing.
			ImageView logoText = (ImageView) findViewById(R.id.Splash_LogoText);
			ImageView logoRam = (ImageView) findViewById(R.id.Splash_LogoRam);
			
			logoRam.clearAnimation();
			logoText.clearAnimation();
			
			launchMainActivity();
			return true;
		}
		return false;
	}

	private synchronized void launchMainActivity() {

		if(!launched)
		{
			launched = true;
			ImageView logoText = (ImageView) findViewById(R.id.Splash_LogoText);
			ImageView logoRam = (ImageView) findViewById(R.id.Splash_LogoRam);
			
			logoText.setVisibility(View.GONE);
			logoRam.setVisibility(View.GONE);

			// The splash is finished before the main activity starts, so back navigation does not
			// return to it.
			finish();
			
			Intent mainIntent = new Intent();
			mainIntent.setClassName(ConstantsHolder.getInstance().getConstants().appPackage, BaseConfig.packageName + FactoryLocator.getInstance().getFactory().createMainActivityClassName());
			startActivity(mainIntent);
		}
	}

	private final Animation.AnimationListener animationEndListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			// do nothing
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// do nothing
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			launchMainActivity();
		}
	};

	/**
	 * Timeline: the ram logo fades in over 0 to 1000 ms and the text over 500 to 1500 ms, then
	 * both fade out from 2500 to 3000 ms, so launch comes about 3 s in.
	 */
	private void playIntroAnimations() {
		AlphaAnimation textFadeIn = new AlphaAnimation(0, 1);
		AlphaAnimation ramFadeIn = new AlphaAnimation(0, 1);
		
		textFadeIn.setDuration(1000);
		textFadeIn.setStartOffset(500);
		ramFadeIn.setDuration(1000);
		
		AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(500);
		fadeOut.setStartOffset(2500);

		AnimationSet ramAnimation = new AnimationSet(true);
		ramAnimation.addAnimation(ramFadeIn); ramAnimation.addAnimation(fadeOut);
		
		AnimationSet textAnimation = new AnimationSet(true);
		textAnimation.addAnimation(textFadeIn); textAnimation.addAnimation(fadeOut);
		// Only the text set carries the listener, and its end at about 3000 ms triggers the
		// launch.
		textAnimation.setAnimationListener(animationEndListener);

		ImageView logoText = (ImageView) findViewById(R.id.Splash_LogoText);
		ImageView logoRam = (ImageView) findViewById(R.id.Splash_LogoRam);
				
		logoText.startAnimation(textAnimation);
		logoRam.startAnimation(ramAnimation);

	}
}
