/*
 * Builds the shared game screen on top of the ad and tutorial layers. onCreate picks the puzzle
 * through the GameProgress singleton, publishes this activity through static fields, inflates the
 * layout the factory supplies and then runs the subclass init hooks in a fixed order. Events from
 * AbstractGameView come in through the listener interfaces and are routed to hook methods.
 * BoardState queries read from the GameSession that loadGame builds. getTileCount and getHintCount
 * each rebuild that session, so the other queries answer for whichever puzzle was loaded last.
 */
package com.solvivan.newrebus.shared.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvivan.newrebus.R;
import com.solvivan.newrebus.data.Puzzle;
import com.solvivan.newrebus.internal.AbstractGameView;
import com.solvivan.newrebus.internal.ConstantsHolder;
import com.solvivan.newrebus.internal.FactoryLocator;
import com.solvivan.newrebus.internal.GameSession;
import com.solvivan.newrebus.internal.LetterTile;
import com.solvivan.newrebus.internal.ThemeManager;
import com.solvivan.newrebus.internal.gameservices.GameServicesProvider;
import com.solvivan.newrebus.shared.GameProgress;
import com.solvivan.newrebus.util.DebugLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public abstract class AbstractGameBaseActivity extends GameAdsActivity implements
        AbstractGameView.OnProgressListener, AbstractGameView.GameEventListener, AbstractGameView.BoardState
{
    /**
     * Set in onCreate from progress and reloaded into a session by getTileCount.
     */
    public static Puzzle currentPuzzle;

    /**
     * These three statics point at the most recently created activity until it is destroyed.
     */
    public static AbstractGameView.BoardState board;
    public static AbstractGameView.GameEventListener events;
    public static AbstractGameView.OnProgressListener progressListener;

    /**
     * Intent extra "position", or -1 when the extra is absent.
     */
    protected int levelPosition;
    protected AbstractGameView lettersView;

    /**
     * Null until loadGame succeeds. When createGame throws, it keeps its previous value.
     */
    protected GameSession game;

    protected AlertDialog dialog = null;

    /**
     * No-op default, reached from onCellUpdated right after onAnswerStarted.
     */
    public void onAnswerChecked(final int points, final boolean hide)
    {
        // Dummy method
    }

    /**
     * No-op default, reached from onReset.
     */
    public void onWordRejected()
    {
        // Dummy method
    }

    protected abstract void showResultDialog(int result);

    protected abstract void updateLevelLabels();

    /**
     * Runs before onAnswerChecked in onCellUpdated.
     */
    protected void onAnswerStarted()
    {
        // Dummy method
    }

    /**
     * No-op default, reached from onFinish.
     */
    public void onLettersChanged()
    {
        // Dummy method
    }

    /**
     * Called after the statics are assigned but before setContentView, so an override cannot find
     * views yet.
     */
    protected void onPrepareGame()
    {
        // Dummy method
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        levelPosition = getIntent().getIntExtra("position", -1);
        int level = getIntent().getIntExtra("levelNumber", -1);

        // Jumping to a level needs both extras; if either is missing, the saved position is
        // reloaded instead. Example: position 3 with levelNumber 2 calls setPosition(2, 3).
        if (levelPosition != -1 && level != -1)
        {
            progress = GameProgress.getInstance();
            progress.setPosition(level, levelPosition);
        }
        else
        {
            progress = GameProgress.getInstance();
            progress.reload();
        }

        currentPuzzle = progress.getCurrentPuzzle();

        // Assigned before the layout and init hooks run, so anything reading these statics during
        // setup gets this activity.
        board = this;
        events = this;
        progressListener = this;

        trackScreenEvent(currentPuzzle.getId());

        onPrepareGame();

        setContentView(FactoryLocator.getInstance().getFactory().createGameLayoutResource(this));

        // The factory layout must contain an AbstractGameView with id letters_view, or this cast
        // fails.
        lettersView = (AbstractGameView) findViewById(R.id.letters_view);
        lettersView.setGameMode(true);
        lettersView.invalidate();
        // textScale is read back from progress after initFontSize, rather than taken straight from
        // the view.
        progress.initFontSize(lettersView.getFontSize());
        textScale = progress.getFontSize();

        // initBoard runs last, after the sounds are set up.
        initLetters();
        initSolution();
        initHints();
        showQuestion();
        initSounds();

        initBoard();

        // A banner needs all three conditions: enabled in the constants, not purchased, and a
        // display wider than 320 pixels. A display exactly 320 pixels wide gets no banner.
        if (ConstantsHolder.getInstance().getConstants().bannerEnabled && !GameProgress.getInstance().isInapsPurchased()
                && getDisplayWidth() > 320)
        {
            showBanner();
        }

        // showTutorial adds an overlay with addContentView, so it must follow setContentView.
        if (!progress.isTutorialShown())
        {
            showTutorial();
        }
    }

    private void loadGame(Puzzle p)
    {
        // A JSONException is printed and swallowed, so callers go on with the old session.
        try { game = FactoryLocator.getInstance().getFactory().createGame(p); }
        catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Points are added once per puzzle; on the last puzzle no stats are submitted.
     */
    public void onPuzzleSolved(final int points)
    {
        // With this guard, later calls for an already solved puzzle add no points.
        if (!progress.isCurrentSolved())
        {
            progress.addPoints(points);
            progress.markPuzzleSolved();

            if (!progress.isLastPuzzle())
            {
                GameServicesProvider.getInstance().getAdapter().unlockAchievement(progress.getPuzzleStatsCount());
                GameServicesProvider.getInstance().getAdapter().submitScore(progress.getPoints());
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Only board is compared. If a newer activity already replaced the statics, this one
        // leaves them alone.
        if (board == this)
        {
            board = null;
            events = null;
            progressListener = null;
        }
    }

    protected int getDisplayWidth()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Physical pixels, not density-independent units.
        return metrics.widthPixels;
    }

    /**
     * Expected to be filled by a subclass's initSounds; soundIds maps the game's sound ids to pool
     * ids.
     */
    protected SoundPool soundPool;
    protected HashMap<Integer, Integer> soundIds;

    public abstract void setSelectMode(boolean isSelectMode);

    @Override
    public void playSound(final int id)
    {
        // Sound plays only while soundEnabled is true.
        if (soundEnabled)
        {
            AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
            float streamMaxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float audioCurrentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Both channels play at the stream's current volume ratio; for example, 7 of a maximum
            // 15 gives about 0.47. The play call then uses priority 1, no loop and normal rate.
            float leftVolAudio = audioCurrentVolume / streamMaxVolume;
            float rightVolAudio = audioCurrentVolume / streamMaxVolume;

            soundPool.play(soundIds.get(id), leftVolAudio, rightVolAudio, 1, 0, 1.0f);
        }
    }

    public abstract void setTileImage(LetterTile tile, int imageResrc);

    @Override
    public void onStart()
    {
        super.onStart();

        try
        {
            // A theming failure is only logged, so start-up continues.
            ThemeManager.getInstance().applyBackground(this, R.id.gameActivityId);
        }
        catch (Exception ex)
        {
            DebugLog.log(ex.getMessage());
        }
    }

    public abstract void showMessage(String text);

    @Override
    public void onProgress(int soundId) { playSound(soundId); }

    @Override
    public void onCellUpdated(int points, boolean hide) { onAnswerStarted(); onAnswerChecked(points, hide); }

    /**
     * The callback names differ from their targets: a hint goes to finishRound, a score change to
     * onPuzzleSolved, and an entered word to showMessage.
     */
    @Override
    public void onHintUsed(int id) { finishRound(id); }

    @Override
    public void onScoreChanged(int points) { onPuzzleSolved(points); }

    @Override
    public void onReset() { onWordRejected(); }

    @Override
    public void onModeChanged(boolean mode) { setSelectMode(mode); }

    @Override
    public void onWordEntered(String word) { showMessage(word); }

    @Override
    public void onFinish() { onLettersChanged(); }

    @Override
    public int getTileCount()
    {
        // Side effect: rebuilds game from the current puzzle before returning its difficulty.
        loadGame(AbstractGameBaseActivity.currentPuzzle);
        return AbstractGameBaseActivity.currentPuzzle.getDifficulty();
    }

    @Override
    public int getHintCount()
    {
        // Asks progress for the next puzzle and rebuilds game from it, so getWords and the other
        // queries then follow that puzzle.
        Puzzle p = progress.nextPuzzle();
        loadGame(p);
        return p.getDifficulty();
    }

    @Override
    public List<String> getWords()
    {
        return game.getWordList();
    }

    @Override
    public int getLetterCount()
    {
        return game.getHintsLeft();
    }

    @Override
    public boolean isWordValid(String word)
    {
        return game.isValidWord(word);
    }

    @Override
    public boolean isComplete() { return game.isSolved(); }

    @Override
    public void selectTile(LetterTile letterTile)
    {
        // Image resource 0 is passed on every selection.
        setTileImage(letterTile, 0);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    protected void setViewBackground(final View target, int resId)
    {
        // From API 21, getDrawable takes a theme, here null; older releases use the deprecated
        // one-argument calls.
        if (Build.VERSION.SDK_INT >= 21)
            target.setBackground(getResources().getDrawable(resId, null));
        else
            target.setBackgroundDrawable(getResources().getDrawable(resId));
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    protected SoundPool createSoundPool()
    {
        SoundPool pool;

        // From API 21, the pool is built with game usage attributes; older releases use the
        // constructor with 5 streams on the music stream.
        if (Build.VERSION.SDK_INT >= 21)
        {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            pool = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .build();
        }
        else
            pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        return pool;
    }

    public abstract void finishRound(int result);

    protected abstract void initLetters();
    protected abstract void initSolution();
    protected abstract void initHints();
    protected abstract void showQuestion();
    protected abstract void initBoard();
    protected abstract void initSounds();
}
