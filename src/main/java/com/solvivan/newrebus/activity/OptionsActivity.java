/*
 * Builds the options screen, with buttons to rate the app, toggle sound, reset progress, open the
 * developer page, push stats to game services and pick a theme or style. Flags from
 * ConstantsHolder decide which buttons show, and each visible one gets a ThemeManager background
 * and its own click listener in onCreate. The theme and style dialogs share the themeDialog and
 * styleDialog fields. Choosing a theme or style applies it through ThemeManager, logs an analytics
 * event and finishes the activity. Game services connect on demand when their button is tapped and
 * disconnect in onStop, and activity results are forwarded to the same adapter.
 */
package com.solvivan.newrebus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.data.BaseConfig;
import com.solvivan.newrebus.data.UserDatabase;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.ThemeManager;
import com.solvivan.newrebus.internal.gameservices.GameServicesProvider;
import com.solvivan.newrebus.shared.AnalyticsApp;
import com.solvivan.newrebus.shared.GameProgress;
import com.solvivan.newrebus.util.DebugLog;

public class OptionsActivity extends Activity {

	/**
	 * Set when the theme dialog is built; listeners in both dialogs dismiss it through this field,
	 * so it must exist before the style dialog is used.
	 */
	protected AlertDialog themeDialog = null;
	/**
	 * Set only when the style dialog is built from the theme dialog's style button.
	 */
	protected AlertDialog styleDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_options);

		//enable link on rate button
		Button rateApp = (Button) findViewById(R.id.rateApp);
		
		// Read inside its own click listener, so this local must stay effectively final.
		Button soundSwBtn = (Button) findViewById(R.id.soundSwBtn); 
		
		Button resetStats = (Button) findViewById(R.id.resetStats);

		Button moreGames = (Button) findViewById(R.id.moreGames);
		
		Button gameServicesBtn = (Button) findViewById(R.id.gameServicesBtn);
		
		Button themeBtn = (Button) findViewById(R.id.themeBtn);
		
		
		rateApp.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.YELLOW));
		
		rateApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The marketUrl prefix is joined directly to the package name, so it must already
				// end where the app id belongs.
				Uri uri = Uri.parse(ConstantsHolder
						.getInstance().getConstants().marketUrl
						+ getApplicationContext().getPackageName());
				Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);

				// If no app can handle the view intent, the exception is swallowed and the tap
				// does nothing.
				try {
					startActivity(goMarket);
				} catch (ActivityNotFoundException e) {
					// market not installed
				}

			}
		});

		// With showSoundButton off, the sound toggle is hidden and gets no listener.
		if(ConstantsHolder.getInstance().getConstants().showSoundButton) {
			soundSwBtn.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.YELLOW));
			if (GameProgress.getInstance().isSoundOn()) {
				soundSwBtn.setText(getString(R.string.btn_str_sounds_on));
			} else {
				soundSwBtn.setText(getString(R.string.btn_str_sounds_off));
			}

			soundSwBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label is read back from GameProgress on every tap, so it stays in step
					// with the stored state even if that changed elsewhere.
					if (GameProgress.getInstance().isSoundOn()) {
						GameProgress.getInstance().setSoundState(0);
						soundSwBtn.setText(getString(R.string.btn_str_sounds_off));
					} else {
						GameProgress.getInstance().setSoundState(1);
						soundSwBtn.setText(getString(R.string.btn_str_sounds_on));
					}
				}
			});
		}else{
			soundSwBtn.setVisibility(View.GONE);
		}
		
		resetStats.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.YELLOW));
		
		resetStats.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new database helper is opened on each tap and closed after the writes.
				UserDatabase db = new UserDatabase(getApplicationContext());

				try {
					// Opening the writable database first makes open failures surface here, before
					// anything is cleared; on failure the helper is closed and an Error is thrown,
					// which ends the app.
					db.getWritableDatabase();
				} catch(SQLException sqlex) {
					db.close();
					throw new Error("Unable to open database");
				}
				// Guesses and the profile are cleared in the database first, and GameProgress's
				// in-memory stats are reset only after both of those calls return.
				db.clearGuesses();
				db.resetProfile();
				db.close();
				GameProgress.getInstance().resetPuzzleStats();
			}
		});
		
		// Amazon builds hide the developer-page button; its background and listener are still set
		// below but cannot be reached.
		if(ConstantsHolder.getInstance().getConstants().store==BaseConfig.Store.AMAZON){
			moreGames.setVisibility(View.GONE);
		}

		moreGames.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.YELLOW));
		
		moreGames.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(ConstantsHolder.getInstance()
						.getConstants().developerUrl);
				Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);

				try {
					startActivity(goMarket);
				} catch (ActivityNotFoundException e) {
					// market not installed
				}

			}
		});
		
		// The background is applied even when the button ends up hidden.
		gameServicesBtn.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.YELLOW));
		// The game services button hangs off the gameServicesEnabled flag. Each tap runs init, connect,
		// both score submissions and then the services UI, in that order.
		if(ConstantsHolder.getInstance().getConstants().gameServicesEnabled){
			gameServicesBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					GameServicesProvider.getInstance().getAdapter().initialize(OptionsActivity.this);
					GameServicesProvider.getInstance().getAdapter().connect();
					// The achievement call gets the puzzle stats count and the score call gets the
					// point total from getCoinCount.
					GameServicesProvider.getInstance().getAdapter().unlockAchievement(getPuzzleStatsCount());
					GameServicesProvider.getInstance().getAdapter().submitScore(getCoinCount());
					GameServicesProvider.getInstance().getAdapter().showAchievements(OptionsActivity.this);
				}
			});
		} else {
			gameServicesBtn.setVisibility(View.GONE);
		}
		
		if(ConstantsHolder.getInstance().getConstants().showThemeButton){
			themeBtn.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.YELLOW));
			themeBtn.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					showThemeDialog(true);
				}
			});
		} else {
			themeBtn.setVisibility(View.GONE);
		}
	}
	
	public int getPuzzleStatsCount(){
		return GameProgress.getInstance().getPuzzleStatsCount();
	}
	
	public int getCoinCount(){
		return GameProgress.getInstance().getPoints();
	}
	
	/**
	 * Only requestCode and resultCode reach the game services adapter; the result Intent is not
	 * passed on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GameServicesProvider.getInstance().getAdapter().onActivityResult(this, requestCode, resultCode);
	}

	/**
	 * themeMode true builds the six-color theme dialog into themeDialog; false builds the style
	 * dialog into styleDialog, showing only the green and blue buttons relabeled as the default
	 * and material styles. Each call creates a new dialog and overwrites the matching field.
	 */
	protected void showThemeDialog(final boolean themeMode) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.dialog_choose_theme,
				(ViewGroup) findViewById(R.id.theme_dialog));

		// Only the MINIMAL style gives the dialog layout its own background from ThemeManager.
		if(ThemeManager.getInstance().style == ThemeManager.ThemeStyle.MINIMAL){
			layout.setBackgroundResource(ThemeManager.getInstance().getBackgroundRes(false));
		}

		Button greenBtn = (Button) layout.findViewById(R.id.themeGreenBtn);
		greenBtn.setBackgroundResource(ThemeManager.getInstance()
				.getButtonRes(ThemeManager.ButtonColor.GREEN));

		Button blueBtn = (Button) layout.findViewById(R.id.themeBlueBtn);
		blueBtn.setBackgroundResource(ThemeManager.getInstance()
				.getButtonRes(ThemeManager.ButtonColor.BLUE));

		// The orange button uses the YELLOW button color and theme, and the purple button below
		// uses PINK.
		Button orangeBtn = (Button) layout.findViewById(R.id.themeOrangeBtn);
		orangeBtn.setBackgroundResource(ThemeManager.getInstance()
				.getButtonRes(ThemeManager.ButtonColor.YELLOW));

		Button redBtn = (Button) layout.findViewById(R.id.themeRedBtn);
		redBtn.setBackgroundResource(ThemeManager.getInstance()
				.getButtonRes(ThemeManager.ButtonColor.RED));

		Button purpleBtn = (Button) layout.findViewById(R.id.themePurpleBtn);
		purpleBtn.setBackgroundResource(ThemeManager.getInstance()
				.getButtonRes(ThemeManager.ButtonColor.PINK));

		Button blackBtn = (Button) layout.findViewById(R.id.themeBlackBtn);
		blackBtn.setBackgroundResource(ThemeManager.getInstance()
				.getButtonRes(ThemeManager.ButtonColor.DARK));

		// Tapping the style chooser inside the theme dialog opens a second dialog in style mode on
		// top of the theme dialog.
		if(ConstantsHolder.getInstance().getConstants().showStyleButton) {
			Button chooseStyleBtn = (Button) layout.findViewById(R.id.chooseStyleBtn);
			chooseStyleBtn.setBackgroundResource(ThemeManager.getInstance()
					.getButtonRes(ThemeManager.ButtonColor.GREEN));

			chooseStyleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showThemeDialog(false);
				}
			});
		} else {
			layout.findViewById(R.id.chooseStyleBtn).setVisibility(View.GONE);
		}

		TextView rewTextTV = (TextView) layout.findViewById(R.id.rewTextTV);

		// Style mode hides four colors and the style chooser, leaving only two choices.
		if(!themeMode) {
			orangeBtn.setVisibility(View.GONE);
			redBtn.setVisibility(View.GONE);
			purpleBtn.setVisibility(View.GONE);
			blackBtn.setVisibility(View.GONE);
			layout.findViewById(R.id.chooseStyleBtn).setVisibility(View.GONE);
			greenBtn.setText(getString(R.string.style_default));
			blueBtn.setText(getString(R.string.style_material));
			rewTextTV.setText(getString(R.string.style_dialog_title));
		}

		greenBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(themeMode){
					themeDialog.dismiss();
					ThemeManager.getInstance().setTheme(ThemeManager.ThemeColor.GREEN);
					((AnalyticsApp)getApplication()).trackEvent(R.string.theme_green);
					finish();
				}else{
					// Style choices dismiss both dialogs, so style mode relies on themeDialog
					// having been built first; this holds because the style dialog opens only from
					// the theme dialog.
					themeDialog.dismiss();
					styleDialog.dismiss();
					ThemeManager.getInstance().setStyle(ThemeManager.ThemeStyle.DEFAULT);
					((AnalyticsApp)getApplication()).trackEvent(R.string.style_default);
					finish();
				}

			}
		});
		
		blueBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(themeMode){
					themeDialog.dismiss();
					ThemeManager.getInstance().setTheme(ThemeManager.ThemeColor.BLUE);
					((AnalyticsApp)getApplication()).trackEvent(R.string.theme_blue);
					finish();
				}else{
					themeDialog.dismiss();
					styleDialog.dismiss();
					ThemeManager.getInstance().setStyle(ThemeManager.ThemeStyle.MATERIAL);
					((AnalyticsApp)getApplication()).trackEvent(R.string.style_material);
					finish();
				}

			}
		});

		orangeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(themeMode){
					themeDialog.dismiss();
					ThemeManager.getInstance().setTheme(ThemeManager.ThemeColor.YELLOW);
					((AnalyticsApp)getApplication()).trackEvent(R.string.theme_orange);
					finish();
				}else{
					// These buttons are hidden in style mode, so this branch only closes the style
					// dialog.
					styleDialog.dismiss();
				}

			}
		});
		
		redBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(themeMode){
					themeDialog.dismiss();
					ThemeManager.getInstance().setTheme(ThemeManager.ThemeColor.RED);
					((AnalyticsApp)getApplication()).trackEvent(R.string.theme_red);
					finish();
				}else{
					styleDialog.dismiss();
				}

			}
		});
		
		purpleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(themeMode){
					themeDialog.dismiss();
					ThemeManager.getInstance().setTheme(ThemeManager.ThemeColor.PINK);
					((AnalyticsApp)getApplication()).trackEvent(R.string.theme_purple);
					finish();
				}else{
					styleDialog.dismiss();
				}

			}
		});
		
		blackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(themeMode){
					themeDialog.dismiss();
					ThemeManager.getInstance().setTheme(ThemeManager.ThemeColor.BLACK);
					((AnalyticsApp)getApplication()).trackEvent(R.string.theme_black);
					finish();
				}else{
					styleDialog.dismiss();
				}

			}
		});
		
		// The listeners read themeDialog and styleDialog at tap time, so assigning the fields
		// after the listeners are attached works, since no tap can come before show.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

		if(themeMode) {
			themeDialog = builder.create();
			themeDialog.setCancelable(true);
			themeDialog.show();
		} else {
			styleDialog = builder.create();
			styleDialog.setCancelable(true);
			styleDialog.show();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Background failures are only logged, so the screen still starts.
		try {
			ThemeManager.getInstance().applyBackground(this,
					R.id.optionsRlId);
		} catch (Exception e) {
			DebugLog.log(e.getMessage());
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Disconnects on every stop, although connect runs only after a game services tap.
		GameServicesProvider.getInstance().getAdapter().disconnect();
	}
	
}
