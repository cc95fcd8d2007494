/*
 * Stands in for game services where none are available: every call returns at once, and
 * initialize, submitScore, unlockAchievement and showAchievements only write a debug log line, so
 * it can be used anywhere a real adapter is expected.
 */
package com.solvivan.newrebus.internal.gameservices;

import android.app.Activity;
import android.content.Context;

import com.solvivan.newrebus.util.DebugLog;

public class EmptyGameServicesAdapter extends GameServicesAdapter
{
	@Override
	public void connect()
	{
	}

	@Override
	public void disconnect()
	{
	}

	@Override
	public void initialize(Context context)
	{
		DebugLog.log("Empty game services adapter connect");
	}

	@Override
	public void submitScore(int score)
	{
		DebugLog.log("Empty game services adapter submit score");
	}

	@Override
	public void unlockAchievement(int solvedCount)
	{
		DebugLog.log("Empty game services adapter unlock");
	}

	@Override
	public void showAchievements(Activity activity)
	{
		DebugLog.log("Empty game services adapter showAchievements");
	}

	/**
	 * Sign-in results are ignored, since nothing here ever starts a sign-in.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int responseCode)
	{
	}
}
