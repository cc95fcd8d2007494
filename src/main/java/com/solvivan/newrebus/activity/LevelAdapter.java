/*
 * Feeds a level list from dash-separated strings, where field 0 is the level number, field 3 a
 * lock flag, field 4 the puzzle total and field 5 the solved count. getView parses these fields to
 * fill the title, count and description texts and their colors. Its click listener either starts
 * the level activity, passing the raw string, or shows a locked-level toast with a vibrate
 * animation. Lock handling reads lockLevels from ConstantsHolder at bind or click time, and level
 * 0 is a placeholder row that never opens.
 */
package com.solvivan.newrebus.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.FactoryLocator;
import com.solvivan.newrebus.internal.ThemeManager;
import com.solvivan.newrebus.data.BaseConfig;

import java.util.List;

public class LevelAdapter extends BaseAdapter {

	/**
	 * Used for inflation, string and color lookups, and starting the level activity.
	 */
	protected Context context;
	/**
	 * For getView, each entry must split on "-" into at least six numeric fields; getItemId and
	 * isEnabled read only fields 0 and 3.
	 */
	protected List<String> levels;

	public LevelAdapter(Context context, List<String> levels) {
		this.context = context;
		this.levels = levels;
	}

	@Override
	public int getCount() {
		return levels != null ? levels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return levels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is field 0 parsed as a decimal long, so an entry starting "12-" gives 12; a
		// non-numeric field throws NumberFormatException.
		return Long.parseLong(levels.get(position).split("-")[0], 10);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each row.
		return false;
	}

	/**
	 * A locked row is disabled only when lockLevels is set; otherwise every row is enabled.
	 */
	@Override
	public boolean isEnabled(int position) {
		// Only a field 3 of exactly 1 counts as locked here, whereas getView and the click handler
		// treat any nonzero value as locked.
		return Integer.parseInt(levels.get(position).split("-")[3])==1?!ConstantsHolder.getInstance().getConstants().lockLevels:true;
	}

	static class ViewHolder {
		TextView titleView;
		TextView countView;
		TextView descrView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Example: fields 7, _, _, 0, 20, 5 give level 7 with "5/20" in white; a lock flag of 1
		// gives "0/20" in the cell_lock color.
		String[] level = this.levels.get(position).split("-");
		int levelNumber = Integer.parseInt(level[0]);
		int totalNum = Integer.parseInt(level[4]);
		int solvedNum = Integer.parseInt(level[5]);
		int locked = Integer.parseInt(level[3]);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_level_sel, null);
			// The themed background is set only on first inflation, so recycled rows keep the
			// background they were built with.
			convertView.findViewById(R.id.levelLayout).setBackgroundResource(ThemeManager.getInstance().getLevelButtonRes());
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.levelPuzzleTitle);
			holder.countView = (TextView) convertView.findViewById(R.id.levelPuzzleCount);
			holder.descrView = (TextView) convertView.findViewById(R.id.levelPuzzleDescr);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setFocusable(true);

		
		// The listener is replaced on each bind because rows are recycled; it captures this call's
		// position and re-reads the list entry when tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String item = levels.get(position);
				String[] level = levels.get(position).split("-");
				int levelNumber = Integer.parseInt(level[0]);
				int locked = Integer.parseInt(level[3]);
				Intent levelSelectIntent = new Intent();

				// the lock flag only counts when locking is enabled
				int lockApplied = ConstantsHolder.getInstance().getConstants().lockLevels ? locked : 0;

				// Level 0 always takes the toast branch, even when it is not locked.
				if(lockApplied == 0 && levelNumber!=0){
					levelSelectIntent.setClassName(ConstantsHolder.getInstance().getConstants().appPackage, BaseConfig.packageName + FactoryLocator.getInstance().getFactory().createLevelActivityClassName());
					// The whole dash-separated string is passed under the "level number" key, not
					// just field 0.
					levelSelectIntent.putExtra("level number", item);
					context.startActivity(levelSelectIntent);
				} else {
					showLockedLevelToast(levelNumber);
					v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.vibrate));
				}
			}
		});
		
		
		// Level 0 is the coming-levels placeholder row; its count shows 0 over chapterCount.
		if(levelNumber==0){
			holder.countView.setText("0/0");
			holder.titleView.setText(context.getString(R.string.comming_levels));
			holder.countView.setText("0/" + ConstantsHolder.getInstance().getConstants().chapterCount);
		} else {
			holder.countView.setText(solvedNum + "/" + totalNum);

			// Titles come from the levelNames map keyed by the decimal number when
			// levelNameTitles is set. A missing key gives null text.
			if (ConstantsHolder.getInstance().getConstants().levelNameTitles) {
				holder.titleView.setText(ConstantsHolder.getInstance().getConstants().levelNames.get(Integer.toString(levelNumber)));
			} else {
				holder.titleView.setText(context.getString(R.string.str_gm_level_num) + " " + levelNumber);
			}

			if (!ConstantsHolder.getInstance().getConstants().levelNameDescriptions) {
				String descrTxt = context.getString(R.string.levelDefault1) + " " + Integer.toString(solvedNum) + " " +
						context.getString(R.string.levelDefault2) + " " + context.getString(R.string.levelDefault3) + " " +
						Integer.toString(totalNum);

				holder.descrView.setText((descrTxt == null) ? "" : descrTxt);
			} else {
				holder.descrView.setText(ConstantsHolder.getInstance().getConstants().levelNames.get(Integer.toString(levelNumber)));
			}

			if (locked == 0) {
				holder.countView.setTextColor(context.getResources().getColor(R.color.white));
				holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
				holder.descrView.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				holder.countView.setTextColor(context.getResources().getColor(R.color.cell_lock));
				holder.titleView.setTextColor(context.getResources().getColor(R.color.cell_lock));
				holder.descrView.setTextColor(context.getResources().getColor(R.color.cell_lock));
				// Locked rows show 0 solved whatever field 5 holds, e.g. "0/20".
				holder.countView.setText("0/" + totalNum);
			}
		}

		
		return convertView;
	}
	
	/**
	 * Names the level before the locked one: for level 5 it uses the str_gm_level_num text
	 * followed by 4, or the levelNames entry "4" when levelNameDescriptions is set.
	 */
	protected void showLockedLevelToast(int levelNumber) {
        String levelName = (!ConstantsHolder.getInstance().getConstants().levelNameDescriptions)?context.getString(R.string.str_gm_level_num) + " " + Integer.toString(levelNumber-1):ConstantsHolder.getInstance().getConstants().levelNames.get(Integer.toString(levelNumber-1));
		// unlockPercent is formatted with %d followed by a percent sign, so it must be an integer
		// type.
		String message = String.format("%s %d%% %s %s", context.getString(R.string.str_ls_alert_msg_1), ConstantsHolder.getInstance().getConstants().unlockPercent, context.getString(R.string.str_ls_alert_msg_2), levelName);
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
