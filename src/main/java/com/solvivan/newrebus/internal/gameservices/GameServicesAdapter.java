/*
 * Defines the contract each game services backend implements: connection lifecycle, one-time setup
 * with a context, score and achievement reporting, and routing of activity results back to the
 * adapter.
 */
package com.solvivan.newrebus.internal.gameservices;

import android.app.Activity;
import android.content.Context;

public abstract class GameServicesAdapter
{
	/**
	 * Set by GooglePlayGamesAdapter while a sign-in resolution is pending, so repeated connection
	 * failures do not start a second one.
	 */
	protected boolean resolving = false;
	protected boolean connected = false;

	public abstract void connect();

	public abstract void disconnect();

	public abstract void initialize(Context context);

	public abstract void submitScore(int score);

	public abstract void unlockAchievement(int solvedCount);

	public abstract void showAchievements(Activity activity);

	public abstract void onActivityResult(Activity activity, int requestCode, int responseCode);
}
