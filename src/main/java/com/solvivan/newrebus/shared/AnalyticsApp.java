/*
 * Application subclass that, in onCreate, publishes itself and the application context through
 * static getters and sets up Firebase Analytics. Other code such as GameProgress and the game
 * services adapter reads the context from here, so these getters return null until onCreate has
 * run. The track methods turn string resources or level numbers into Firebase events.
 */
package com.solvivan.newrebus.shared;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvivan.newrebus.R;
import com.solvivan.newrebus.internal.ConstantsHolder;

public class AnalyticsApp extends Application
{
	private FirebaseAnalytics analytics;

	private static String analyticsPrefix;

	private static AnalyticsApp instance;

	public static AnalyticsApp getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		appContext = getApplicationContext();
		instance = this;

		analyticsPrefix = ConstantsHolder.getInstance().getConstants().analyticsPrefix;

		analytics = FirebaseAnalytics.getInstance(getApplicationContext());
	}

	private static Context appContext;

	public static Context getContext()
	{
		return appContext;
	}

	public synchronized void trackScreen(int resourceID)
	{
		String screenName = getString(resourceID);
		Bundle bnd = new Bundle();
		bnd.putString("screenName", screenName);
		analytics.logEvent("Screen Tap", bnd);
	}

	public void trackEvent(int resourceID)
	{
		trackItem(getString(resourceID));
	}

	public synchronized void trackItem(String itemName)
	{
		Bundle bnd = new Bundle();
		bnd.putString("item_name", itemName);
		analytics.logEvent("select_content", bnd);
	}

	public synchronized void trackLevel(int level)
	{
		// The item name is the resource text, a space, then the number, e.g. level 3 gives "<text>
		// 3", logged as the same select_content event trackItem uses.
		String levelNumberPatch = getString(R.string.track_levelNumberPatch);
		String itemName = levelNumberPatch + " " + level;
		Bundle bnd = new Bundle();
		bnd.putString("item_name", itemName);
		analytics.logEvent("select_content", bnd);
	}
}
