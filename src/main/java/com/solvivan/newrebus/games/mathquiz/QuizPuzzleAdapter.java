/*
 * Fills the level screen's list with one item_puzzle_pack row per puzzle, labelled by chapter
 * number. Solved puzzles show their result value and hint count on a green button. Unsolved ones
 * hide those views and use a gray button. Rows are recycled, so each call sets every view again.
 */
package com.solvivan.newrebus.games.mathquiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.data.Puzzle;
import com.solvivan.newrebus.internal.ThemeManager;

import java.util.List;

public class QuizPuzzleAdapter extends BaseAdapter {
    private Context context;
    private List<Puzzle> puzzles;

    public QuizPuzzleAdapter(Context context, List<Puzzle> puzzles) {
        this.context = context;
        this.puzzles = puzzles;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view rather than an error.
        return puzzles != null ? puzzles.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return puzzles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return puzzles.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Puzzle puzzle = puzzles.get(i);

        // A non-null view is a recycled row whose old contents get overwritten below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_puzzle_pack, viewGroup, false);
        }

        TextView tv = (TextView) view.findViewById(R.id.thumbTVNum);
        // Green is set first on every call, so a recycled row that was gray turns back to green
        // when its puzzle is solved.
        tv.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.GREEN));
        TextView times = (TextView) view.findViewById(R.id.completeTimeChapter);
        ImageView livesImageView = (ImageView) view.findViewById(R.id.livesCompleteChapter);
        TextView guess = (TextView) view.findViewById(R.id.thumbTVNumGuess);
        // Positions start at 0, so position 0 is labelled as chapter 1.
        guess.setText(" " + context.getResources().getString(R.string.quiz_ch_chapter) + " " + String.valueOf(i + 1));
        TextView livesSpend = (TextView) view.findViewById(R.id.livesSpendCount);
        if (puzzle.isGuessed()) {
            times.setVisibility(View.VISIBLE);
            livesImageView.setVisibility(View.VISIBLE);
            livesSpend.setVisibility(View.VISIBLE);
            // "%,7d" pads to 7 characters and adds locale grouping, so 12345 becomes " 12,345" in
            // an English locale.
            times.setText(String.format("%,7d", puzzle.getPerfectGuess()));
            // A hint count of 2 shows as "x 2".
            livesSpend.setText(String.format("x %d", puzzle.getHintsCount()));
        } else {
            // INVISIBLE keeps the views' space, so row layout is the same whether solved or not.
            times.setVisibility(View.INVISIBLE);
            livesImageView.setVisibility(View.INVISIBLE);
            livesSpend.setVisibility(View.INVISIBLE);
            tv.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.GRAY));
        }

        // Fully transparent white
        view.setBackgroundColor(0x00FFFFFF);
        return view;
    }
}
