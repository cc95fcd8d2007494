/*
 * Connects the game to Google Play Games through a GoogleApiClient and reports scores and
 * achievements over it. initialize must run first, with an Activity, since connect does nothing
 * while the client is null. A failed connection goes to onConnectionFailed, which starts sign-in
 * resolution under request code 9001; the hosting activity must pass its result to
 * onActivityResult, which reconnects on RESULT_OK. Scores and achievements are sent only while
 * connected and are otherwise dropped.
 */
package com.solvivan.newrebus.internal.gameservices;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.solvivan.newrebus.R;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.shared.AnalyticsApp;
import com.solvivan.newrebus.util.DebugLog;

public class GooglePlayGamesAdapter extends GameServicesAdapter implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Cleared on the first connection failure, so automatic sign-in resolution is offered at most
	 * once per adapter instance.
	 */
	private boolean autoResolve = true;
	private GoogleApiClient client;
	private Activity activity;

	public void initialize(Context context)
	{
		// The cast requires the context to be an Activity, kept for launching the sign-in and
		// achievements screens; the client is built only once, so later calls just replace the
		// activity.
		this.activity = (Activity) context;
		if (client == null)
		{
			client = new GoogleApiClient.Builder(context)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(Plus.API)
					.addScope(Plus.SCOPE_PLUS_LOGIN)
					.addApi(Games.API)
					.addScope(Games.SCOPE_GAMES)
					.build();
		}
	}

	public boolean isConnected()
	{
		return client != null && client.isConnected();
	}

	public void submitScore(int score)
	{
		if (isConnected())
			Games.Leaderboards.submitScore(client, AnalyticsApp.getContext().getString(ConstantsHolder.getInstance().getConstants().leaderboardId), score);
	}

	public void unlockAchievement(int solvedCount)
	{
		if (isConnected())
		{
			// achievementThresholds and achievementIds are matched by index, and an unlock is sent
			// for every threshold reached on each call, e.g. thresholds 10, 50, 100 with
			// solvedCount 60 send unlocks for the first two.
			for (int i = 0; i < ConstantsHolder.getInstance().getConstants().achievementThresholds.length; i++)
			{
				if (solvedCount >= ConstantsHolder.getInstance().getConstants().achievementThresholds[i])
					Games.Achievements.unlock(client, AnalyticsApp.getContext().getString(ConstantsHolder.getInstance().getConstants().achievementIds[i]));
			}
		}
	}

	public void showAchievements(Activity activity)
	{
		this.activity = activity;
		// 5001 is the request code of the achievements screen
		if (isConnected())
			activity.startActivityForResult(Games.Achievements.getAchievementsIntent(client),
					5001);
		else
			BaseGameUtils.makeSimpleDialog(activity, activity.getString(R.string.achievements_not_available)).show();
	}

	public void connect()
	{
		if (client != null)
			client.connect();
	}

	public void disconnect()
	{
		if (client != null && client.isConnected())
			client.disconnect();
	}

	public void onActivityResult(Activity activity, int requestCode, int responseCode)
	{
		this.activity = activity;
		// The sign-in result arrives before the client is connected; it needs a client to connect.
		if (client == null)
			return;

		// 9001 is the sign-in request code
		if (requestCode == 9001)
		{
			resolving = false;
			if (responseCode == Activity.RESULT_OK)
				client.connect();
			else
				DebugLog.log(String.format("Result code: %d, signin_error", responseCode));
		}
	}

	@Override
	public void onConnected(Bundle bundle)
	{
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		DebugLog.log("onConnectionSuspended(): attempting to connect");
		if (client != null)
			client.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		DebugLog.log("onConnectionFailed(): attempting to resolve");

		if (resolving)
		{
			DebugLog.log("onConnectionFailed(): already resolving");
			return;
		}
		else if (autoResolve)
		{
			autoResolve = false;
			resolving = true;
			if (client != null && activity != null)
			{
				// The 9001 here must match the code onActivityResult checks; if no resolution
				// could be started, resolving is cleared at once so a later failure can try again.
				if (!BaseGameUtils.resolveConnectionFailure(activity, client, result, 9001, activity.getString(R.string.signin_other_error)))
					resolving = false;
			}
		}
	}
}
