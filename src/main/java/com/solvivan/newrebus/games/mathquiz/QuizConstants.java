/*
 * Quiz tuning values, kept as non-final static fields so any code can read or change them without
 * an instance.
 */
package com.solvivan.newrebus.games.mathquiz;

public class QuizConstants {

    public static int questionsPerChapter = 10;
    public static int maxLives = 3;
    public static int roundTimeMillis = 100000;
    public static int countdownMillis = 3000;
    public static int timeLimit = 55;
    public static int hintCost = 10;
    public static String levelCode = "165";
    public static int levelsPerPack = 7;
    public static int freeLevels = 6;

}
