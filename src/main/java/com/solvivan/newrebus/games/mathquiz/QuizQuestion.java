/*
 * Holds one multiple-choice question: its text, four answer strings, the right answer as a string
 * and an answered flag that starts as false. Answers can be read one at a time by a 1-based
 * number, or all together in order 1 to 4.
 */
package com.solvivan.newrebus.games.mathquiz;

import java.util.ArrayList;
import java.util.List;

public class QuizQuestion {
    private String question;
    private String answer1;
    private String answer2;
    private String answer3;
    private String answer4;
    private String rightAnswer;


    /**
     * Changes only through setAnswered; nothing in this class sets it to true.
     */
    private boolean answered;

    public QuizQuestion(String question, String answer1, String answer2, String answer3,
                        String answer4, String rightAnswer) {
        this.question = question;
        this.answer1 = answer1;
        this.answer2 = answer2;
        this.answer3 = answer3;
        this.answer4 = answer4;
        this.rightAnswer = rightAnswer;
        answered = false;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * Numbering starts at 1, so getAnswer(1) returns answer1. Any number outside 1 to 4, such as 0
     * or 5, returns null.
     */
    public String getAnswer(int num) {
        String answer = null;
        switch (num) {
            case 1:
                answer = answer1;
                break;
            case 2:
                answer = answer2;
                break;
            case 3:
                answer = answer3;
                break;
            case 4:
                answer = answer4;
                break;
        }
        return answer;
    }

    public List<String> getAnswers() {
        // A new list is built on each call, so changing it does not change the question's fields.
        List<String> answers = new ArrayList<String>(4);
        answers.add(answer1);
        answers.add(answer2);
        answers.add(answer3);
        answers.add(answer4);
        return answers;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }
}
