/*
 * Turns a puzzle's JSON text into quiz questions. It reads the objects "q1" to "q15" in order,
 * each with question, ans1 to ans4 and rightAnswer, and returns them in a list of 15.
 */
package com.solvivan.newrebus.games.mathquiz;

import com.solvivan.newrebus.data.Puzzle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizParser {
    Puzzle puzzle;


    public QuizParser(Puzzle puzzle) {
        this.puzzle = puzzle;
    }


    public List<QuizQuestion> parseQuestions() throws JSONException {

        List<QuizQuestion> questions = new ArrayList<QuizQuestion>();

        JSONObject json = new JSONObject(puzzle.getJson());
        // The count of 15 is fixed. A missing object or key throws JSONException, so the caller
        // never gets a partial list.
        for(int i = 1; i <= 15; i++) {
            JSONObject ques = json.getJSONObject("q" + i);
            questions.add(new QuizQuestion(ques.getString("question"), ques.getString("ans1"),
                    ques.getString("ans2"), ques.getString("ans3"), ques.getString("ans4"),
                    ques.getString("rightAnswer")));
        }

        return questions;
    }

}
