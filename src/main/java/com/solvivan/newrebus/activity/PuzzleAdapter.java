/*
 * Fills a grid of puzzle cells, one per Puzzle, each holding two stacked number labels, a gray one
 * and a green one with the same 1-based number. getView brings the green label to the front for
 * guessed puzzles and the gray one otherwise, so the guessed state shows as a color swap.
 */
package com.solvivan.newrebus.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.data.Puzzle;
import com.solvivan.newrebus.internal.ThemeManager;

import java.util.List;

public class PuzzleAdapter extends BaseAdapter {

	private Context context;
	private List<Puzzle> puzzles;

	public PuzzleAdapter(Context context, List<Puzzle> puzzles) {
		this.context = context;
		this.puzzles = puzzles;
	}

	@Override
	public int getCount() {
		return puzzles != null ? puzzles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return puzzles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the Puzzle's own id, not its position.
		return puzzles.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Puzzle puzzle = puzzles.get(position);

		if (convertView == null) {
			// if first time create view level button inflate from layout
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_puzzle_pack, parent,
					false);
		}

		TextView numberTV = (TextView) convertView
				.findViewById(R.id.thumbTVNum);
		numberTV.setBackgroundResource(ThemeManager.getInstance().getButtonRes(
				ThemeManager.ButtonColor.GRAY));
		// Numbers are 1-based, so position 0 shows "1".
		numberTV.setText(String.valueOf(position + 1));

		TextView numberTVGuess = (TextView) convertView
				.findViewById(R.id.thumbTVNumGuess);
		numberTVGuess.setBackgroundResource(ThemeManager.getInstance()
				.getButtonRes(ThemeManager.ButtonColor.GREEN));

		numberTVGuess.setText(String.valueOf(position + 1));
		// Both labels are restyled on every bind, so a recycled cell only needs the front label
		// chosen again.
		if (puzzle.isGuessed()) {
			numberTVGuess.bringToFront();
		} else {
			numberTV.bringToFront();
		}

		// 0xffffff has zero alpha, so the cell background is fully transparent.
		convertView.setBackgroundColor(0xffffff);
		return convertView;
	}
}
