/*
 * Feeds a list view with RecommendedGame rows. getView recycles rows through a ViewHolder stored
 * in the view tag. It takes the icon from a bundled drawable when one matches the icon name, and
 * from ImageLoader otherwise. Tapping the row or its button runs openGame, which tracks the click,
 * informs PromoBannerLoader and opens the store page for the package. The Context must be an
 * Activity whose Application is an AnalyticsApp, because openGame casts to both.
 */
package com.solvivan.newrebus.internal.recommendations;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.ThemeManager;
import com.solvivan.newrebus.internal.recommendations.images.ImageLoader;
import com.solvivan.newrebus.shared.AnalyticsApp;

import java.util.List;

public class RecommendedGamesAdapter extends BaseAdapter {

	private Context context;
	private List<RecommendedGame> games;
	static class ViewHolder {
		ImageView icon;
		TextView titleView;
		TextView descriptionView;
		Button button;
	}

	public RecommendedGamesAdapter(Context context, List<RecommendedGame> games) {
		this.context =  context;
		this.games = games;
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows.
		return games != null? games.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returning false makes the list ask isEnabled per position, and every position answers true.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so both click listeners capture this row's game. The listeners are set again on
		// every bind, so a recycled row never opens the game it showed before.
		final RecommendedGame game = games.get(position);
		ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflation, view lookups and the green button background happen only for a new row. A
		// recycled row keeps all of them.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.rec_game_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.rec_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.recAppTitle);
			holder.descriptionView = (TextView) convertView.findViewById(R.id.recAppDescr);
			holder.button = (Button) convertView.findViewById(R.id.recButton);
			holder.button.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.GREEN));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setFocusable(true);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGame(game);
			}
		});

		// Builds a name such as "<resourcePackage>:drawable/foo" for icon name "foo".
		// getIdentifier returns 0 when no such drawable exists.
		int id = context.getResources().getIdentifier(String.format(ConstantsHolder.getInstance().getConstants().resourcePackage + ":drawable/%s", game.getIconName()), null, null);
		if(id == 0){// not bundled as a drawable, load it through the image loader
			String iconName = game.getIconName();
			ImageLoader.getInstance().displayImage(iconName, holder.icon);
			// The callback is keyed by icon name and shows the ic_fw fallback when loading fails.
			ImageLoader.getInstance().setErrorCallback(iconName, new ImageLoader.ErrorCallback() {
				@Override
				public void onError(ImageView imageView) {
					imageView.setImageResource(R.drawable.ic_fw);
				}
			});
		}else{
			holder.icon.setImageResource(id);
		}
		holder.titleView.setText(game.getTitle());
		holder.descriptionView.setText(game.getDescription());
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGame(game);
			}
		});
		return convertView;
	}

	private void openGame(final RecommendedGame game){
		((AnalyticsApp)(((Activity)context).getApplication())).trackItem(context.getString(R.string.track_rec_click) + " " + game.getTitle());
		PromoBannerLoader.getInstance(context).addToScanList(context, game);
		PromoBannerLoader.getInstance(context).updateActive(game.getPackageName(), false);

		// The store URL is the configured prefix with the package name appended, so a package
		// "com.example.game" gives prefix + "com.example.game".
		Uri uri = Uri.parse(ConstantsHolder.getInstance().getConstants().storeUrl + game.getPackageName());
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		try{
			// If no app can view the URI, nothing opens. The tracking and loader updates above
			// have already happened.
			context.startActivity(i);
		}catch(ActivityNotFoundException e){ }
	}
	
}
