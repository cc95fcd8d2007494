/*
 * A process-wide instance, created by the first getInstance from the application context, keeps
 * its state in the PROMO preferences. That state is an active_ flag and an installed_ flag per
 * package, plus a string set under "scan". load rebuilds the promotion list from the bundled CSV
 * each time it is called. addToScanList records a clicked game, and hasInstallReward checks for it
 * until it appears on the device.
 */
package com.solvivan.newrebus.internal.recommendations;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;

import com.solvivan.newrebus.shared.AnalyticsApp;
import com.solvivan.newrebus.util.CsvReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Cross-promotion: shows the shipped recommended games that are active and not installed, and
 * keeps the clicked ones in a scan list until their install earns a reward.
 */
public class PromoBannerLoader {

	private static PromoBannerLoader instance;
	private Context context;
	private SharedPreferences prefs;

	public static synchronized PromoBannerLoader getInstance(Context context) {
		if (instance == null) {
			instance = new PromoBannerLoader();
			// Keeps the application context, so the singleton does not hold on to the activity
			// passed in the first time.
			instance.context = context.getApplicationContext();
			instance.prefs = instance.context.getSharedPreferences("PROMO", Context.MODE_PRIVATE);
		}
		return instance;
	}

	/**
	 * Fills the container with a list of the games to promote; animate fades the list in.
	 */
	public void load(View root, int containerId, boolean animate) {
		List<RecommendedGame> games = new ArrayList<RecommendedGame>();
		try {
			CsvReader reader = new CsvReader(new InputStreamReader(context.getAssets().open("recommended_games.csv"), "UTF-8"));
			String[] row;
			while ((row = reader.readNext()) != null) {
				// title, description, package, icon
				RecommendedGame game = new RecommendedGame(context);
				game.setTitle(row[0]);
				game.setDescription(row[1]);
				game.setPackageName(row[2]);
				game.setIconName(row[3]);
				// The position is the count of games kept so far, so skipped rows leave no gaps.
				// If the second of three rows is installed, the third game gets position 1.
				game.setPosition(games.size());
				// A package with no active_ entry counts as active.
				if (!game.isInstalled() && prefs.getBoolean("active_" + row[2], true)) {
					games.add(game);
				}
			}
		} catch (IOException e) {
			// If the CSV cannot be read, load returns before touching the container, so the
			// container keeps its old content.
			return;
		}
		ListView list = new ListView(root.getContext());
		list.setAdapter(new RecommendedGamesAdapter(root.getContext(), games));
		ViewGroup container = (ViewGroup) root.findViewById(containerId);
		// Clearing the container first means repeated loads replace the list instead of stacking
		// new ones.
		container.removeAllViews();
		container.addView(list);
		if (animate) {
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(500);
			list.startAnimation(fadeIn);
		}
	}

	public boolean isStored(String packageName) {
		// Reads the flag that addInstalled sets when hasInstallReward finds a scanned game
		// installed.
		return prefs.getBoolean("installed_" + packageName, false);
	}

	public void addInstalled(String packageName) {
		prefs.edit().putBoolean("installed_" + packageName, true).apply();
	}

	public void logInstalled(String packageName) {
		AnalyticsApp.getInstance().trackItem("installed " + packageName);
	}

	public void updateActive(String packageName, boolean active) {
		prefs.edit().putBoolean("active_" + packageName, active).apply();
	}

	public void addToScanList(Context context, RecommendedGame game) {
		// The set returned by getStringSet must not be modified, so a copy is changed and then
		// written back.
		Set<String> scanList = new HashSet<String>(prefs.getStringSet("scan", new HashSet<String>()));
		scanList.add(game.getPackageName());
		prefs.edit().putStringSet("scan", scanList).apply();
	}

	/**
	 * True once for a scanned game that is now installed; it then leaves the scan list.
	 */
	public boolean hasInstallReward() {
		Set<String> scanList = new HashSet<String>(prefs.getStringSet("scan", new HashSet<String>()));
		for (String packageName : scanList) {
			try {
				// getPackageInfo throws NameNotFoundException while the package is absent. Those
				// packages stay in the list for a later call.
				context.getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				continue;
			}
			scanList.remove(packageName);
			prefs.edit().putStringSet("scan", scanList).apply();
			addInstalled(packageName);
			logInstalled(packageName);
			// Returning right after the removal means the loop never goes on over a set it has
			// changed, so each call rewards at most one game.
			return true;
		}
		return false;
	}
}
