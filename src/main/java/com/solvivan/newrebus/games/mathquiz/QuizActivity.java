/*
 * Runs a timed multiple-choice quiz round on top of the base game activity. Each round starts
 * behind a full-screen countdown dialog whose finish calls startLevel(), which starts the round
 * timer, parses the puzzle into a question pool, loads lives from stored points and then fills
 * four answer buttons through initBoard(). A correct answer advances questionNumber and rebuilds
 * the board until questionCount is reached; a wrong one costs a point and five seconds, or ends
 * the round when only one point is left. A win, running out of lives or the round timer running
 * out all lead to showResultDialog(), whose buttons start the next or the same level through a new
 * countdown dialog. The firstRound flag decides whether setupLevel() reloads the current puzzle or
 * moves on to the next one.
 */
package com.solvivan.newrebus.games.mathquiz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.util.Countdown;
import com.solvivan.newrebus.util.DebugLog;
import com.solvivan.newrebus.data.BaseConfig;
import com.solvivan.newrebus.data.Puzzle;
import com.solvivan.newrebus.internal.AbstractGameView;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.FactoryLocator;
import com.solvivan.newrebus.internal.LetterTile;
import com.solvivan.newrebus.internal.ThemeManager;
import com.solvivan.newrebus.internal.gameservices.GameServicesProvider;
import com.solvivan.newrebus.internal.recommendations.PromoBannerLoader;
import com.solvivan.newrebus.shared.activity.AbstractGameBaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

/**
 * Implements the BoardState callbacks so the base game flow can end a round through finishRound();
 * letter-tile and select-mode callbacks have empty bodies here.
 */
public class QuizActivity extends AbstractGameBaseActivity implements AbstractGameView.BoardState {

    /**
     * Pool of questions still to be drawn; pickQuestion() removes each drawn entry, and
     * setupLevel() and onPrepareGame() replace it with a freshly parsed list.
     */
    private List<QuizQuestion> questions;
    /**
     * Set by every pickQuestion() call in onPrepareGame() and initBoard(); the answer click
     * handlers compare button tags against its right answer.
     */
    private QuizQuestion currentQuestion;
    /**
     * Fixed per round from QuizConstants.questionsPerChapter; a correct answer while
     * questionNumber equals it wins the round.
     */
    private int questionCount;
    /**
     * One-based position in the round, reset to 1 in setupLevel() and raised after each correct
     * answer that is not the last one.
     */
    private int questionNumber;

    /**
     * Local copy of the stored points, lowered together with progress.addPoints(-1) on a wrong
     * answer and used only to draw the hearts.
     */
    private int lives;
    /**
     * Added to lives * 11 to pick the heart drawable; grows by one per wrong answer and drops to 0
     * at 7 or more lives, so below 7 the index is always 10 * lives + 7 (7 gives 77, 6 gives 67).
     */
    private int heartOffset;

    /**
     * Assigned in initLetters(); updated only when the player moves to the next level from the
     * result dialog.
     */
    protected ProgressBar progressBar;

    protected TextView levelsText;
    protected TextView levelNumText;

    /**
     * Non-null while a countdown dialog may be showing, so onDestroy() can close it; setupLevel()
     * clears it once the countdown has finished.
     */
    private CountdownDialog countdownDialog;

    private Button timerButton;
    /**
     * The round timer; its anonymous onTick() reads this field, so every new instance must be
     * stored here before it is started.
     */
    private Countdown timer;
    /**
     * Short timer that runs between the round timer's end and the time-out dialog.
     */
    private Countdown timeoutDelayTimer;

    /**
     * Wrong answers in the current round, reset in setupLevel() and handed to
     * progress.updatePuzzle() on a win.
     */
    private int wrongCount = 0;

    /**
     * True until the first correct answer of a round; also set back to true by the retry button.
     */
    private boolean firstRound = true;

    /**
     * Whole seconds left, written by the round timer, by the countdown dialog's ticks and by the
     * five-second penalty; a win reports it as the completion time.
     */
    private long timeLeft;

    /**
     * Remembers across onPause()/onResume() whether the round timer was running when the activity
     * paused.
     */
    private boolean timerPaused;

    /**
     * Set by the round timer's tick when it shows exactly 10 seconds and cleared again in
     * setupLevel().
     */
    public boolean timeRunningLow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The level is not built here. The countdown dialog's delay timer calls startLevel() when
        // it finishes, and that builds the board.
        countdownDialog = new CountdownDialog(this);
        countdownDialog.setTitle("");
        // The dialog's onCreate() runs on its first show(), which is where its countdown timer is
        // created and started.
        countdownDialog.show();
    }

    /**
     * Initializes puzzle at the currently selected level and timer.
     */
    public void setupLevel() {
        // The countdown has already dismissed itself, so onDestroy() has nothing left to close.
        countdownDialog = null;
        timeRunningLow = false;
        wrongCount = 0;

        // Must be looked up before createCountdownTimer(), which writes the starting seconds onto
        // this button.
        timerButton = (Button) findViewById(R.id.timerButton);
        timerButton.bringToFront();
        // A new timer each round also resets the button to the full round time in seconds.
        timer = createCountdownTimer(QuizConstants.roundTimeMillis);
        startTimer();

        questionNumber = 1;

        Puzzle puzzle;

        try {
            // Only the first round, or a retry, uses the current puzzle. Once nextQuestion() clears
            // firstRound, the setupLevel() after a win loads the next puzzle.
            if (firstRound) {
                // Retry and first round: the puzzle stored as current is played again.
                puzzle = progress.getCurrentPuzzle();
            } else {
                puzzle = progress.nextPuzzle();
            }

            // The parsed list becomes the round's pool; initBoard() then draws from it one
            // question per board.
            questions = new QuizParser(puzzle).parseQuestions();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stored points act as lives; the heart display works from this copy.
        lives = progress.getPoints();
        questionCount = QuizConstants.questionsPerChapter;

        // Example: 5 points gives heartOffset 2, so updateLives() loads drawable index 5 * 11 + 2
        // = 57. With more than 7 the offset is left alone here and updateLives() sets it to 0.
        if (lives == 7) {
            heartOffset = 0;
        } else if (lives < 7) {
            heartOffset = 7 - lives;
        }
        updateLives();

        // Refreshes the "n/count" and chapter labels.
        updateLevelLabels();
    }

    /**
     * Starts the level once the countdown dialog has finished.
     */
    public void startLevel() {
        // Runs from the countdown dialog's delay timer, so each start rebuilds the timer, the
        // lives and the question pool before the board.
        setupLevel();
        // Runs after setupLevel() because initBoard() draws from the question pool it has just
        // built.
        initBoard();
    }

    /**
     * Shows count down dialog for a selected level in a case user decides to retry it.
     */
    public void showCountdownDialog() {
        countdownDialog = null;
        // Each retry needs a new dialog, because a dialog runs onCreate(), which creates and
        // starts its countdown, only on its first show.
        countdownDialog = new CountdownDialog(this);
        countdownDialog.setTitle("");
        countdownDialog.show();
    }

    /**
     * Builds, but does not start, a round timer of totalTime milliseconds and shows its start
     * value; for example 45500 ms is shown as 46. Callers assign the result to timer and then call
     * startTimer().
     */
    public Countdown createCountdownTimer(long totalTime) {
        // The timer counts in milliseconds; it is shown in whole seconds, rounded up.
        long seconds = (long) Math.ceil(totalTime / 1000.0);

        // initial counter display
        timerButton.setText(Long.toString(seconds));

        return new Countdown(totalTime) {

            @Override
            public void onFinish() {
                // When the main timer runs out, the delay timer runs first, and its finish opens
                // the "time expired" dialog.
                startTimeoutDelayTimer();
                // Rounding up means the last tick can still show 1, so the finish forces the
                // display to 0.
                timerButton.setText("0");
            }

            @Override
            public void onTick() {
                // timeLeft, in seconds, later becomes the shown completion time.
                long timeInSeconds = (long) Math.ceil(timer.getRemaining() / 1000.0);
                timerButton.setText(Long.toString(timeInSeconds));
                // Each tick overwrites timeLeft, so on a win it holds the seconds shown on the
                // last tick before the timer was paused.
                setTimeLeft(timeInSeconds);

                // Set runningLow flag once exactly 10 seconds are left
                if (!timeRunningLow && timeInSeconds == 10) {
                    timeRunningLow = true;
                }
            }
        };

    }

    /**
     * Starts a 200 ms timer whose finish plays the wrong-answer sound and opens the time-out
     * dialog.
     */
    protected void startTimeoutDelayTimer() {

        // A short grace period before the time-out dialog; showResultDialog(-1) selects the "time
        // expired" branch.
        timeoutDelayTimer = new Countdown(200) {

            @Override
            public void onFinish() {

                // Sound key 3 is loaded from fx_wrong in initSounds().
                playSound(3);

                showResultDialog(-1);
            }

            @Override
            public void onTick() {
            }
        };
        timeoutDelayTimer.start();
    }

    /**
     * Requires timer to be set; callers always create it with createCountdownTimer() first.
     */
    private void startTimer() {
        timer.start();
    }

    private void pauseTimer() {
        // Guarded so pausing twice, for example onPause after a win, does not stop an idle timer,
        // and pausing during the first countdown, before the timer exists, does nothing.
        if (timer != null && timer.isRunning()) {
            timer.stop();
        }
    }

    /**
     * Callers pass whole seconds: the tick value, or the current value minus 5 after a wrong
     * answer.
     */
    private void setTimeLeft(long timeLeftInSeconds) {
        this.timeLeft = timeLeftInSeconds;
    }

    /**
     * Read by the win branch of showResultDialog() and by the wrong-answer penalty.
     */
    private long getTimeLeft() {
        return timeLeft;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A running round timer is stopped here and made anew from its remaining time on resume.
        timerPaused = timer != null && timer.isRunning();
        pauseTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timerPaused) {
            timerPaused = false;
            // The stopped instance still holds its remaining time, so it is read before the field
            // is replaced.
            timer = createCountdownTimer(timer.getRemaining());
            startTimer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still showing is closed, which stops its timer before it starts a round.
        if (countdownDialog != null) {
            // Dismissing runs the dialog's onStop(), which stops its countdown before it can call
            // startLevel().
            countdownDialog.dismiss();
        }
        countdownDialog = null;
    }

    /**
     * Picks a random question that is not answered yet and removes it from the pool.
     *
     * @return Question
     */
    private QuizQuestion pickQuestion() {
        // Draws uniformly from the remaining pool: with 5 entries the index is 0 to 4.
        // Random.nextInt needs a positive bound, so an empty pool throws IllegalArgumentException.
        Random random = new Random();
        int index = random.nextInt(questions.size());
        QuizQuestion question = questions.get(index);

        // Removed before the answered check, so every draw shrinks the pool by one whether it is
        // kept or not.
        questions.remove(index);

        // An answered question is thrown away and another is drawn; the recursion ends at an
        // unanswered one or when the pool is empty, which throws.
        if (question.isAnswered()) {
            return pickQuestion();
        }
        return question;
    }

    /**
     * The buttons become clickable again in initBoard(), because View.setOnClickListener() sets a
     * view clickable.
     */
    private void disableAnswerButtons() {
        findViewById(R.id.answer1).setClickable(false);
        findViewById(R.id.answer2).setClickable(false);
        findViewById(R.id.answer3).setClickable(false);
        findViewById(R.id.answer4).setClickable(false);
    }

    /**
     * Above 7 lives a single heart with an "x N" count is shown; from 7 down, the hearts come from
     * one of the numbered "live" drawables looked up by name.
     */
    private void updateLives() {
        ImageView livesImage = (ImageView) findViewById(R.id.livesImageId);
        if (lives > 7) {
            heartOffset = 0;
            livesImage.setImageResource(R.drawable.heart);
            findViewById(R.id.pointsTV).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.pointsTV)).setText(String.format(" x %d", lives));
        } else {
            if (lives == 7) {
                heartOffset = 0;
            }

            // Example: 4 lives after three wrong answers from 7 gives 4 * 11 + 3 = 47, the live47
            // drawable.
            findViewById(R.id.pointsTV).setVisibility(View.GONE);

            // drawable "live%02d" is picked by lives * 11 + heartOffset
            livesImage.setImageResource(getResources().getIdentifier(String.format(ConstantsHolder.getInstance().getConstants().appPackage + ":drawable/live%02d", lives * 11 + heartOffset), null, null));
        }
    }

    /**
     * Only the chosen button is disabled, so the player can still try the other answers.
     */
    public void highlightWrongAnswer(Button btn) {
        btn.setClickable(false);
        setViewBackground(btn, R.drawable.button_red_new);
        // Padding is applied again after the background change, because a new background drawable
        // can bring its own padding.
        int buttonPadding = getAnswerPadding();
        btn.setPadding(0, buttonPadding, 0, buttonPadding);
    }

    /// ABSTRACT GAME BASE ACTIVITY

    @Override
    protected void onPrepareGame() {

        try {
            // Parses the base activity's current puzzle and draws a first question, so getWords()
            // has answers to return.
            questions = new QuizParser(currentPuzzle).parseQuestions();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        currentQuestion = pickQuestion();
    }

    @Override
    public List<String> getWords() {
        // The current question's answer texts.
        return currentQuestion.getAnswers();
    }

    @Override
    public int getLetterCount() {
        // The quiz places no letter tiles, so it reports no letters.
        return 0;
    }

    @Override
    protected void initLetters() {


        levelsText = (TextView) findViewById(R.id.levelsTV);
        // pointsTV doubles as the "x N" lives counter that updateLives() shows and hides.
        xpView = (TextView) findViewById(R.id.pointsTV);
        levelNumText = (TextView) findViewById(R.id.levelNumTV);

        // Label sizes follow the base activity's textScale.
        levelsText.setTextSize(textScale * 0.4f);
        xpView.setTextSize(textScale * 0.4f);
        levelNumText.setTextSize(textScale * 0.4f);

        progressBar = (ProgressBar) findViewById(R.id.progressBarlevelGuessed);

        // The sound flag simply mirrors the sound setting.
        if (progress.isSoundOn())
            soundEnabled = true;
        else
            soundEnabled = false;
    }


    @Override
    protected void initSolution() {
    }

    @Override
    protected void initHints() {
    }

    @Override
    protected void showQuestion() {
        // Sizes the question box from the screen width and fills it with the current question,
        // choosing a font size from the text length.
        int screenWidth = getDisplayWidth();
        int questionWidth = 0;

        // Wide screens keep three quarters of the width for the question area, narrower ones two
        // thirds. Example: 720 px gives step 180 and questionWidth 540.
        if (screenWidth > 480) {
            int step = screenWidth / 4;
            questionWidth = screenWidth - step;
        } else if (screenWidth > 320) {
            int step = screenWidth / 3;
            questionWidth = screenWidth - step;
        } else {
            int step = screenWidth / 3;
            questionWidth = screenWidth - step;
        }

        TextView image1 = (TextView) findViewById(R.id.rebusImageR1);
        TextView image2 = (TextView) findViewById(R.id.rebusImageR2);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image1.getLayoutParams();

        // Example at 720 px with questionWidth 540: the outer box is 540 + 54 = 594 by 324 + 77 =
        // 401 px. At 320 px or less the margins are fixed, for example 214 wide gives 237 by 128 +
        // 53 = 181.
        if (screenWidth > 320) {
            lp.width = questionWidth + questionWidth / 10;
            lp.height = (int) (questionWidth * 0.6f) + questionWidth / 7;
        } else {
            lp.width = questionWidth + 23;
            lp.height = (int) (questionWidth * 0.6f) + 53;
        }

        image1.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) image2.getLayoutParams();

        // The inner box and the text view share the same size, 540 by 354 px in the 720 px
        // example.
        lp.width = questionWidth;
        lp.height = (int) (questionWidth * 0.6f) + 30;

        image2.setLayoutParams(lp);

        TextView wordTextView = (TextView) findViewById(R.id.puzzleTextView);

        lp = (RelativeLayout.LayoutParams) wordTextView.getLayoutParams();
        lp.width = questionWidth;
        lp.height = (int) (questionWidth * 0.6f) + 30;

        wordTextView.setLayoutParams(lp);

        String question = currentQuestion.getQuestion();

        // ">" and "<" are comparison codes that are shown as localized questions instead.
        if (question.equals(">")) {
            question = getString(R.string.quiz_label_what_more);
        } else if (question.equals("<")) {
            question = getString(R.string.quiz_label_what_less);
        }

        float textSize;
        float baseSize;
        float sizeFactor = 1f;

        // Only screens wider than 480 px scale the length bonus by 1.5; narrower screens use 15
        // dip plus the plain bonus.
        if (screenWidth > 480) {
            baseSize = 20.0f;
            sizeFactor = 1.5f;
        } else if (screenWidth > 320) {
            baseSize = 15f;
        } else {
            baseSize = 15f;
        }

        int strLength = question.length();

        // Shorter questions get bigger text. Lengths of 100 to 150 match no bucket and fall
        // through to baseSize. Example at 720 px with 30 characters: 20 +
        // 1.5*10 = 35 dip.
        if (strLength < 45) {
            textSize = baseSize + sizeFactor * 10.0f;
        } else if (strLength >= 45 && strLength < 70) {
            textSize = baseSize + sizeFactor * 4.0f;
        } else if (strLength >= 70 && strLength < 100) {
            textSize = baseSize + sizeFactor * 2.0f;
        } else if (strLength > 150 && strLength < 200) {
            textSize = 15.0f;
        } else if (strLength >= 200) {
            textSize = 10f;
        } else {
            textSize = baseSize;
        }
        // The size is in dip, so it scales with screen density.
        wordTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        wordTextView.setText(question);

    }

    /// ABSTRACT_GAME_BASE_ACTIVITY END

    @Override
    protected void initBoard() {

        // Rebuilds the four answer buttons for a newly drawn question: green backgrounds, tags,
        // padding, length-based text sizes and fresh listeners, then the question text.
        Button answer1 = (Button) findViewById(R.id.answer1);
        Button answer2 = (Button) findViewById(R.id.answer2);
        Button answer3 = (Button) findViewById(R.id.answer3);
        Button answer4 = (Button) findViewById(R.id.answer4);

        // A button marked red after a wrong answer gets its green background back here.
        setViewBackground(answer1, R.drawable.button_green_new);
        setViewBackground(answer2, R.drawable.button_green_new);
        setViewBackground(answer3, R.drawable.button_green_new);
        setViewBackground(answer4, R.drawable.button_green_new);

        final Button[] answerButtons = {answer1, answer2, answer3, answer4};

        int buttonPadding = getAnswerPadding();


        for (int i = 0; i < answerButtons.length; i++) {
            // Tags 1 to 4 follow the answer numbering, which the click handler compares with the
            // question's right answer.
            answerButtons[i].setTag(i + 1);
            answerButtons[i].setPadding(0, buttonPadding, 0, buttonPadding);
        }

        // Each board takes a new question from the pool, which also removes it.
        currentQuestion = pickQuestion();

        float nodeDiameter = lettersView.getNodeDiameter();

        // Long answers get a smaller divisor and so a smaller font. With nodeDiameter 100 and a
        // factor of 1, a 3-letter answer gets 100 - 100/10.6 = 90.6 and a 16-letter answer 100 -
        // 100/1.42 = 29.6.
        float textSize1 = nodeDiameter - (nodeDiameter / getAnswerSizeDivisor(currentQuestion.getAnswer(1).length()));
        float textSize2 = nodeDiameter - (nodeDiameter / getAnswerSizeDivisor(currentQuestion.getAnswer(2).length()));
        float textSize3 = nodeDiameter - (nodeDiameter / getAnswerSizeDivisor(currentQuestion.getAnswer(3).length()));
        float textSize4 = nodeDiameter - (nodeDiameter / getAnswerSizeDivisor(currentQuestion.getAnswer(4).length()));

        // Button.setTextSize(float) reads the value in scaled pixels.
        answer1.setTextSize(textSize1);
        answer2.setTextSize(textSize2);
        answer3.setTextSize(textSize3);
        answer4.setTextSize(textSize4);

        answer1.setText(currentQuestion.getAnswer(1));
        answer2.setText(currentQuestion.getAnswer(2));
        answer3.setText(currentQuestion.getAnswer(3));
        answer4.setText(currentQuestion.getAnswer(4));

        // Setting the listeners also makes the buttons clickable again after
        // disableAnswerButtons().
        setAnswerListeners(answerButtons);

        // Runs last so the question text is shown once the answers are in place.
        showQuestion();
    }

    /**
     * Scales the padding dimension by screen density and rounds half up: 7 at density 1.5 gives
     * 10.5 + 0.5 = 11.
     */
    private int getAnswerPadding() {
        int buttonPadding = (int) getResources().getDimension(R.dimen.quiz_padding_for_ask_button);

        float factor = getResources().getDisplayMetrics().density;

        return (int) ((buttonPadding * factor) + 0.5f);
    }

    /**
     * Five length bands, each multiplying the quiz_font_ask_factor dimension: 15 and over 1.42, 10
     * to 14 1.55, 8 and 9 2.6, 5 to 7 5.0, 4 and under 10.6.
     */
    private float getAnswerSizeDivisor(int answerLen) {
        float divisor;

        if (answerLen >= 15) {
            divisor = 1.42f * getResources().getDimension(R.dimen.quiz_font_ask_factor);
        } else if (answerLen >= 10) {
            divisor = 1.55f * getResources().getDimension(R.dimen.quiz_font_ask_factor);
        } else if (answerLen > 7) {
            divisor = 2.6f * getResources().getDimension(R.dimen.quiz_font_ask_factor);
        } else if (answerLen <= 4) {
            divisor = 10.6f * getResources().getDimension(R.dimen.quiz_font_ask_factor);
        } else {
            divisor = 5.0f * getResources().getDimension(R.dimen.quiz_font_ask_factor);
        }

        return divisor;
    }

    /**
     * Each listener captures its own button, so the tag it compares is the clicked button's.
     */
    protected void setAnswerListeners(final Button[] buttons) {

        for (int i = 0; i < buttons.length; i++) {

            final Button button = buttons[i];

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timeRunningLow) {
                    }
                    // The right answer is kept as text and must be a decimal number, or
                    // Integer.valueOf throws NumberFormatException.
                    int rightAnswer = Integer.valueOf(currentQuestion.getRightAnswer());

                    // The tag is unboxed, so this is a numeric comparison with a value from 1 to
                    // 4.
                    if (rightAnswer == (Integer) button.getTag()) {
                        currentQuestion.setAnswered(true);
                        // The last question of the round has been answered correctly, so the round
                        // is won.
                        if (questionNumber == questionCount) {
                            // Pausing first freezes the clock, so timeLeft keeps the last shown
                            // seconds for the result dialog.
                            pauseTimer();
                            disableAnswerButtons();
                            finishRound(1);
                            // Sound key 1 is loaded from unlocklevel.
                            playSound(1);
                        } else {
                            // Sound key 4 is loaded from fx_right.
                            playSound(4);
                            updateLives();
                            questionNumber++;
                            // Draws the next question and rebuilds the board while the round timer
                            // keeps running.
                            nextQuestion();
                        }
                    } else {
                        playSound(3);
                        currentQuestion.setAnswered(false);
                        highlightWrongAnswer(button);

                        // Checks the stored points, not lives: on the last point the round ends
                        // with the no-lives dialog and nothing is deducted.
                        if (progress.getPoints() == 1) {
                            disableAnswerButtons();
                            showResultDialog(0);
                        } else {
                            progress.addPoints(-1);
                            lives--;
                            wrongCount++;
                            heartOffset++;
                            // Each wrong answer also takes 5 seconds off timeLeft. The round
                            // timer is made anew from the cut time, so the next ticks count on
                            // from there.
                            setTimeLeft(getTimeLeft() - 5);
                            pauseTimer();
                            // Read from the stopped timer, so the cut is exact: 23400 ms left
                            // becomes 18400, shown as 19.
                            timer = createCountdownTimer(timer.getRemaining() - 5000);
                            startTimer();
                            // Redraws the hearts with the lowered lives and the raised offset.
                            updateLives();
                        }
                    }
                }
            });
        }
    }


    @Override
    protected void initSounds() {

        // Keys are the ids passed to playSound() in this class: 1 win, 2 countdown end, 3 wrong
        // answer or time-out, 4 right answer.
        soundPool = createSoundPool();
        soundIds = new HashMap<Integer, Integer>();

        soundIds.put(1, soundPool.load(this, R.raw.unlocklevel, 1));
        soundIds.put(2, soundPool.load(this, R.raw.fx_skip, 1));
        soundIds.put(3, soundPool.load(this, R.raw.fx_wrong, 1));
        soundIds.put(4, soundPool.load(this, R.raw.fx_right, 1));
        soundIds.put(12, soundPool.load(this, R.raw.coin, 1));
    }

    @Override
    public void onPuzzleSolved(int score) {
        // Stores the puzzle as solved once; reports only while the game is not finished. On a win,
        // the number of solved puzzles is passed in as the score.
        if (!progress.isCurrentSolved()) {
            progress.markPuzzleSolved();
            if (!progress.isLastPuzzle()) {
                // The achievement id passed is the progress stats count.
                GameServicesProvider.getInstance().getAdapter().unlockAchievement(progress.getPuzzleStatsCount());
                GameServicesProvider.getInstance().getAdapter().submitScore(score);
            }
        }
    }

    /**
     * Builds the end-of-round dialog. result 1 means won, 0 means out of lives, -1 means out of
     * time; any other value shows the dialog unconfigured.
     */
    @Override
    protected void showResultDialog(int result) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated fresh on every call; the branches below show or hide its parts for the given
        // result.
        View layout = inflater.inflate(R.layout.dialog_nextlevel, (ViewGroup) findViewById(R.id.layout_dialog));

        // Only the MINIMAL theme swaps the dialog background.
        if (ThemeManager.getInstance().style == ThemeManager.ThemeStyle.MINIMAL) {
            layout.setBackgroundResource(ThemeManager.getInstance().getBackgroundRes(false));
        }

        TextView perfect = (TextView) layout.findViewById(R.id.dialog_perfectTV);
        TextView points = (TextView) layout.findViewById(R.id.dialog_pointsTV);
        TextView wordText = (TextView) layout.findViewById(R.id.dialog_wordTV);
        TextView time = (TextView) layout.findViewById(R.id.completeTimeTV);
        TextView bestTime = (TextView) layout.findViewById(R.id.bestTimeTV);

        perfect.setTextSize(textScale * 0.9f);
        points.setTextSize(textScale * 0.7f);
        wordText.setTextSize(textScale * 0.7f);
        time.setTextSize(textScale * 0.7f);
        bestTime.setTextSize(textScale * 0.7f);

        final Button dialogRateBtn = (Button) layout.findViewById(R.id.rateAppButton);
        dialogRateBtn.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.GREEN));
        dialogRateBtn.setTextSize(textScale * 0.7f);
        final Button nextLevelBtn = (Button) layout.findViewById(R.id.nextLevelButton);
        nextLevelBtn.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.GREEN));
        nextLevelBtn.setTextSize(textScale * 0.7f);

        // Answers are locked in every outcome before the dialog shows.
        disableAnswerButtons();

        if (result == 1) {
            // A win hides the get-lives button, which only the lose branches show.
            layout.findViewById(R.id.getLivesId).setVisibility(View.GONE);

            // WIN
            wordText.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            bestTime.setVisibility(View.VISIBLE);
            points.setVisibility(View.INVISIBLE);

            // The promo banner is loaded only on screens wider than 320 px, and any load error is
            // only logged.
            if (getDisplayWidth() > 320) {
                // Load promo banner
                try {
                    PromoBannerLoader.getInstance(this).load(layout, R.id.promo_frag, true);
                } catch (Exception e) {
                    DebugLog.log(e.getMessage());
                }
            }

            int remainingTime = (int) getTimeLeft();
            // Records this run's seconds and wrong count for the current puzzle; the returned
            // value is compared with this run below.
            int bestRemainingTime = progress.updatePuzzle(progress.getCurrentPuzzle(), remainingTime, wrongCount);
            final int solvedCount = progress.getSolvedCount();
            onPuzzleSolved(solvedCount);
            // Formats with grouping, padded to width 7: 1234 becomes "  1,234".
            final String scoreString = String.format("%,7d", solvedCount);

            // Example: this run 12 s and the returned value 20 shows 20; 8 shows 12; 3 hides the
            // line.
            if (bestRemainingTime >= remainingTime) {
                bestTime.setText(getResources().getString(R.string.str_besttime_level_complete_time) + " " + String.format("%,7d", bestRemainingTime) + " " + getResources().getString(R.string.str_congrat_level_complete_time));
            } else if (bestRemainingTime > 4) {
                bestTime.setText(getResources().getString(R.string.str_besttime_level_complete_time) + " " + String.format("%,7d", remainingTime) + " " + getResources().getString(R.string.str_congrat_level_complete_time));
            } else {
                bestTime.setVisibility(View.INVISIBLE);
            }

            if (progress.isLastPuzzle()) {
                perfect.setText(getResources().getString(R.string.str_nd_complete_game));
            } else {
                points.setText(getResources().getString(R.string.str_gm_level_num) + " " + String.valueOf(progress.getCurrentLevel()));
            }

            wordText.setText(String.valueOf(questionNumber) + "/" + String.valueOf(questionCount));
            time.setText(String.format("%,7d", remainingTime) + " " + getResources().getString(R.string.str_congrat_level_complete_time)); // seconds

            // The rate button is offered on every third stats count until the player has rated.
            if (!progress.isRated() && progress.getPuzzleStatsCount() % 3 == 0) {
                dialogRateBtn.setVisibility(View.VISIBLE);
                dialogRateBtn.setText(getString(R.string.btn_str_rate_app));
                dialogRateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the market page for this package; if no app can handle it the
                        // exception is ignored, but the game is still marked rated.
                        Uri uri = Uri.parse(ConstantsHolder.getInstance().getConstants().marketUrl + QuizActivity.this.getApplicationContext().getPackageName());
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);

                        try {
                            startActivity(rateIntent);
                        } catch (ActivityNotFoundException e) {
                            // we tried...
                        }
                        progress.markRated();
                        trackEvent(R.string.track_btnRate);
                    }
                });
            }

            // Checked after rating, so when both apply, for example on a count of 6, the share
            // text and listener replace the rate ones.
            if (!progress.isShared() && progress.getPuzzleStatsCount() % 2 == 0) {
                dialogRateBtn.setVisibility(View.VISIBLE);
                dialogRateBtn.setText(getString(R.string.str_share_btn));
                dialogRateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        // The subject carries the solved-puzzle count formatted above.
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_share_desr2) + " " + scoreString + " " + getString(R.string.str_share_desr3));
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, ConstantsHolder.getInstance().getConstants().appDescription);
                        startActivity(Intent.createChooser(sharingIntent, getString(R.string.str_share_via)));
                        trackEvent(R.string.track_btnShare);
                    }
                });
            }

            // On the last puzzle the same button is taken over a third time, for more games, and
            // the next button returns to the level list.
            if (progress.isLastPuzzle()) {
                wordText.setVisibility(View.VISIBLE);
                wordText.setText(getResources().getString(R.string.str_nd_comming));
                nextLevelBtn.setText(getResources().getString(R.string.str_nd_back_to_levels));
                ((TextView) layout.findViewById(R.id.dialog_perfectTV)).setText(getString(R.string.str_nd_complete_game));
                dialogRateBtn.setVisibility(View.VISIBLE);
                dialogRateBtn.setText(getString(R.string.btn_str_more_games));
                dialogRateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(ConstantsHolder.getInstance().getConstants().developerUrl);
                        Intent moreGamesIntent = new Intent(Intent.ACTION_VIEW, uri);

                        try {
                            startActivity(moreGamesIntent);
                        } catch (ActivityNotFoundException e) {
                            // we tried...
                        }

                        trackEvent(R.string.track_btnMoreGamesCompleteGame);
                    }
                });
            }

            nextLevelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialog is read when the button is clicked, so it already holds the instance
                    // created at the end of this method.
                    dialog.dismiss();

                    if (!progress.isLastPuzzle()) {
                        // Chapters wrap back to 1 (position 0) once past chapterCount,
                        // which serves as the chapter limit here.
                        levelPosition++;

                        // Example: with chapterCount 5, position 4 wraps to 0 and the label shows
                        // chapter 1.
                        if (levelPosition >= ConstantsHolder.getInstance().getConstants().chapterCount) {
                            levelPosition = 0;
                        }

                        // The next level starts through a new countdown dialog, which calls
                        // startLevel() when it finishes.
                        countdownDialog = null;
                        // setupLevel() runs when this countdown ends; since nextQuestion() cleared
                        // firstRound, it loads the next puzzle.
                        countdownDialog = new CountdownDialog(QuizActivity.this);
                        countdownDialog.setTitle("");
                        countdownDialog.show();

                        progressBar.setMax(progress.getPuzzleCount());
                        progressBar.setProgress(progress.getPuzzleIndex());
                    } else {
                        finish();
                    }
                }
            });
        } else if (result == 0 || result == -1) { // lives or time
            // Stops a running timer when lives run out; after a time-out the timer has already
            // finished and the guard in pauseTimer() skips it.
            pauseTimer();
            disableAnswerButtons();
            points.setVisibility(View.GONE);
            Button getLivesBtn = (Button) layout.findViewById(R.id.getLivesId);
            getLivesBtn.setVisibility(View.VISIBLE);
            getLivesBtn.setBackgroundResource(ThemeManager.getInstance().getButtonRes(ThemeManager.ButtonColor.GREEN));
            getLivesBtn.setTextSize(textScale * 0.7f);

            // Both failure cases share the retry, back and get-lives buttons and differ only in
            // the title.
            if (result == 0) {
                perfect.setText(getString(R.string.quiz_title_no_lives));
            } else {
                perfect.setText(getString(R.string.quiz_time_expired));
            }
            // retry
            nextLevelBtn.setText(getString(R.string.quiz_btn_tryagain));
            nextLevelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The retry goes through the countdown again, which rebuilds the level from
                    // the current puzzle.
                    firstRound = true;
                    showCountdownDialog();
                }
            });
            // back to list of puzzles
            dialogRateBtn.setVisibility(View.VISIBLE);
            dialogRateBtn.setText(getString(R.string.str_nd_back_to_lvls));
            dialogRateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The level selector is started by class name, built from the base package and
                    // the name the factory returns.
                    intent.setClassName(ConstantsHolder.getInstance().getConstants().appPackage, BaseConfig.packageName + FactoryLocator.getInstance().getFactory().createLevelSelectorActivityClassName());
                    startActivity(intent);
                }
            });
            // get more lives
            getLivesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the reward dialog through the base activity.
                    showRewardDialog(false, false, false);
                }
            });
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        // Stored in the shared field so the button listeners above can dismiss it.
        dialog = builder.create();
        // Not cancelable, so the player has to leave the dialog through one of its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void setTileImage(LetterTile tile, int deckLetterResourceId) {
        // NOT USED
    }

    // Setup the same level with next clue
    protected void nextQuestion() {
        // After the first correct answer, the setupLevel() after a win loads the next puzzle.
        firstRound = false;

        // Labels are refreshed first, so they show the raised questionNumber.
        updateLevelLabels();
        initBoard(); // Board is initialized with a new clue
    }


    /// BOARD STATE

    @Override
    public void setSelectMode(boolean isSelectMode) {
        // NOT USED
    }

    @Override
    public void finishRound(int result) {
        // Selection mode is switched off through the BoardState callback, whose body here is
        // empty.
        setSelectMode(false);
        disableAnswerButtons(); // because user solved the puzzle
        showResultDialog(result);
        // Called after the result dialog has been shown.
        showInterstitialIfDue();
    }

    @Override
    public void showMessage(String message) {
    }

    /// BOARD_STATE

    @Override
    protected void updateLevelLabels() {
        levelsText = (TextView) findViewById(R.id.levelsTV);
        // Shows progress as "questionNumber/questionCount", for example 3/10.
        levelsText.setText(questionNumber + "/" + questionCount);

        levelNumText = (TextView) findViewById(R.id.levelNumTV);
        // levelPosition is zero-based, so position 0 is shown as chapter 1.
        levelNumText.setText(getResources().getString(R.string.quiz_ch_chapter) + " " + (levelPosition + 1));

    }

    /**
     * Full-screen translucent dialog that counts down QuizConstants.countdownMillis, then waits
     * 100 ms, closes and calls startLevel() on the activity.
     */
    class CountdownDialog extends Dialog {

        private TextView countdownText;

        /**
         * Its onTick() reads this field, so it must be assigned before startCountdown().
         */
        private Countdown countdownTimer;

        private Countdown delayTimer;

        public boolean finished;

        private Context context = null;

        public CountdownDialog(Context context) {
            // Translucent full-screen theme without a title bar, so the game shows behind the
            // count.
            super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            this.context = context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            // The layout and text view must exist before createCountdownTimer(), which writes the
            // starting seconds into them.
            setContentView(R.layout.dialog_coutdown);

            countdownText = (TextView) findViewById(R.id.countdownStartChapterTV);

            finished = false;

            // Resolves to the dialog's own createCountdownTimer(), not the activity's, so the
            // round timer and timerButton are untouched.
            countdownTimer = createCountdownTimer(QuizConstants.countdownMillis);

            startCountdown();
        }

        /**
         * Back does nothing, so the countdown cannot be skipped or cancelled that way.
         */
        @Override
        public void onBackPressed() {
            //do nothing;
        }

        @Override
        protected void onStop() {
            // Runs on dismiss as well, so a dialog closed early never reaches startLevel().
            stopCountdown();
            super.onStop();
        }

        public Countdown createCountdownTimer(long totalTime) {
            long seconds = (long) Math.ceil(totalTime / 1000.0);

            // initial counter display
            countdownText.setText(Long.toString(seconds));

            return new Countdown(totalTime) {

                @Override
                public void onFinish() {
                    // The round starts only after the extra delay timer finishes.
                    startDelayTimer();
                    countdownText.setText("0");
                }

                @Override
                public void onTick() {
                    // Ticks also write the activity's timeLeft, so it holds countdown seconds
                    // until the round timer's first tick.
                    long timeInSeconds = (long) Math.ceil(countdownTimer.getRemaining() / 1000.0);
                    countdownText.setText(Long.toString(timeInSeconds));
                    setTimeLeft(timeInSeconds);
                }
            };
        }

        protected void startDelayTimer() {

            // A 100 ms pause after the count reaches 0 before the round starts.
            delayTimer = new Countdown(100) {
                @Override
                public void onFinish() {
                    // Sound key 2 is loaded from fx_skip.
                    playSound(2);
                    dismiss();
                    // startLevel() is called after dismiss(), so the board is built with the
                    // dialog already closing.
                    startLevel();
                }

                @Override
                public void onTick() {
                }
            };
            delayTimer.start();
        }

        private void startCountdown() {
            countdownTimer.start();
        }

        private void stopCountdown() {
            // Guarded because dismiss() after the count has finished reaches onStop() with the
            // timer already stopped.
            if (countdownTimer.isRunning())
                countdownTimer.stop();
        }
    }
}
