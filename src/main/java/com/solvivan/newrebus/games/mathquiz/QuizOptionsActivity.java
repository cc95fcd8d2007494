package com.solvivan.newrebus.games.mathquiz;

import com.solvivan.newrebus.activity.OptionsActivity;
import com.solvivan.newrebus.shared.GameProgress;

public class QuizOptionsActivity extends OptionsActivity {
    @Override
    public int getCoinCount() {
        // Shows the number of puzzles solved, read from GameProgress, as the coin count.
        return GameProgress.getInstance().getSolvedCount();
    }
}
