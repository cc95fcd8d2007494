/*
 * Tracks the player's place in the puzzle sequence and their persistent progress. Puzzle lists and
 * solve state come from PuzzleDatabase and UserDatabase, each opened for one operation and closed
 * again, while position, points, counters and settings live in the SETTINGS shared preferences.
 * reload or setPosition must run before the current-puzzle methods, since they fill the puzzles
 * list. Every read through getPuzzleIndex also saves the position, so a move made with nextPuzzle
 * is stored as soon as the current puzzle is read.
 */
package com.solvivan.newrebus.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;

import com.solvivan.newrebus.data.Puzzle;
import com.solvivan.newrebus.data.PuzzleDatabase;
import com.solvivan.newrebus.data.UserDatabase;
import com.solvivan.newrebus.internal.ConstantsHolder;

import java.util.ArrayList;
import java.util.List;

public class GameProgress
{
	private static GameProgress instance = null;
	private Context context;
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor ed;

	private List<Puzzle> puzzles;
	private int level;
	private int puzzleIndex;

	/**
	 * The first call needs AnalyticsApp.onCreate to have run, because the context, and through it
	 * the preferences, come from AnalyticsApp.getContext().
	 */
	public static synchronized GameProgress getInstance()
	{
		if (instance == null)
		{
			instance = new GameProgress();
			instance.context = AnalyticsApp.getContext();
			prefs = instance.context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
		}

		return instance;
	}

	public void reload()
	{
		restoreState();
	}

	public void setPosition(int curLevel, int curPuzzle)
	{
		loadLevel(curLevel, curPuzzle);
	}

	private void restoreState()
	{
		level = 0;
		int curLevel;
		int curPuzzle;

		PuzzleDatabase pdb = new PuzzleDatabase(context);
		try
		{
			pdb.getWritableDatabase();
		}
		catch (SQLException sqle)
		{
			throw new Error("Unable to open database");
		}

		UserDatabase udb = new UserDatabase(context);
		try
		{
			udb.getWritableDatabase();
		}
		catch (SQLException sqle)
		{
			throw new Error("Unable to open database");
		}

		List<Integer> levels = pdb.getLevels();

		curLevel = getLastLevelNumber();
		curPuzzle = getLastPuzzle();

		// Without a saved position, levels are walked in order up to the first unguessed puzzle:
		// with the first two of a level guessed and the third not, level is that level and
		// puzzleIndex is 2. A fully guessed level leaves puzzleIndex at its size, and if the next
		// level's first puzzle is unguessed that index is carried over, to be wrapped to 0 by
		// getPuzzleIndex when it equals puzzlesPerLevel.
		if (curLevel == -1 || curPuzzle == -1)
		{
			// find the level that the next puzzle should be from
			levelLoop:
			for (int level : levels)
			{
				this.level = level;
				List<Puzzle> puzzles = pdb.getPuzzlesForLevel(level);
				udb.getTotalScore("default", puzzles);
				int count = 0;
				for (Puzzle puzzle : puzzles)
				{
					if (puzzle.isGuessed())
					{
						puzzleIndex = count + 1;
						count++;
					}
					else
					{
						break levelLoop;
					}
				}
			}
		}
		else
		{
			this.level = curLevel;
			puzzleIndex = curPuzzle;
		}

		puzzles = pdb.getPuzzlesForLevel(this.level);

		pdb.close();
		udb.close();
	}

	/**
	 * Unlike restoreState, this also reads the guess state of the loaded puzzles through
	 * loadPuzzleStates.
	 */
	private void loadLevel(int curLevel, int curPuzzle)
	{
		level = curLevel;
		puzzleIndex = curPuzzle;

		PuzzleDatabase pdb = new PuzzleDatabase(context);
		try
		{
			pdb.getWritableDatabase();
		}
		catch (SQLException sqle)
		{
			throw new Error("Unable to open database");
		}

		puzzles = pdb.getPuzzlesForLevel(level);

		loadPuzzleStates(puzzles, false);

		pdb.close();
	}

	public void savePosition(int level, int puzzle)
	{
		saveInt("lastPuzzle", puzzle);
		saveInt("lastLevelNumber", level);
	}

	/**
	 * -1 means no position has been saved yet, which restoreState takes as the cue to derive one.
	 */
	public int getLastPuzzle()
	{
		return prefs.getInt("lastPuzzle", -1);
	}

	public int getLastLevelNumber()
	{
		return prefs.getInt("lastLevelNumber", -1);
	}

	public Puzzle getCurrentPuzzle()
	{
		return puzzles.get(getPuzzleIndex());
	}

	/**
	 * Example with 10 puzzles per level: index 9 becomes 10, the next level's puzzles are loaded,
	 * getPuzzleIndex wraps 10 to 0, and the first puzzle of the new level is returned and saved as
	 * the position.
	 */
	public Puzzle nextPuzzle()
	{
		puzzleIndex++;
		if (puzzleIndex == ConstantsHolder.getInstance().getConstants().puzzlesPerLevel)
			nextLevel();
		return puzzles.get(getPuzzleIndex());
	}

	/**
	 * Besides returning the index, this wraps it and writes the position to preferences, so even
	 * read-only callers such as getCurrentPuzzle and isCurrentSolved persist the position.
	 */
	public int getPuzzleIndex()
	{
		if (puzzleIndex == ConstantsHolder.getInstance().getConstants().puzzlesPerLevel)
			puzzleIndex = 0; // wrap around to the start of the next level

		savePosition(level, puzzleIndex);

		return puzzleIndex;
	}

	private void nextLevel()
	{
		level++;
		PuzzleDatabase pdb = new PuzzleDatabase(context);
		try
		{
			pdb.getWritableDatabase();
		}
		catch (SQLException sqle)
		{
			throw new Error("Unable to open database");
		}
		puzzles = pdb.getPuzzlesForLevel(level);
		pdb.close();
	}

	public void markPuzzleSolved()
	{
		Puzzle puzzle = puzzles.get(getPuzzleIndex());
		puzzle.setGuessed(true);
		UserDatabase udb = new UserDatabase(context);
		try
		{
			udb.getWritableDatabase();
		}
		catch (SQLException sqle)
		{
			throw new Error("Unable to open database");
		}
		udb.saveGuess("default", puzzle);

		udb.close();
		incrementPuzzleStats();
	}

	public boolean isCurrentSolved()
	{
		return puzzles.get(getPuzzleIndex()).isGuessed();
	}

	public int getCurrentPuzzleId()
	{
		return puzzles.get(getPuzzleIndex()).getId();
	}

	public int getCurrentLevel()
	{
		return level;
	}

	/**
	 * True at the last slot of a full level, e.g. index 9 with 10 puzzles per level.
	 */
	public boolean isLastPuzzleInLevel()
	{
		return getPuzzleIndex() + 1 == ConstantsHolder.getInstance().getConstants().puzzlesPerLevel;
	}

	/**
	 * The level list is read fresh on each call and its final element taken as the last level, so
	 * an empty list throws IndexOutOfBoundsException.
	 */
	public boolean isLastPuzzle()
	{
		PuzzleDatabase pdb = new PuzzleDatabase(context);
		try
		{
			pdb.getWritableDatabase();
		}
		catch (SQLException sqle)
		{
			throw new Error("Unable to open database");
		}

		List<Integer> levels = pdb.getLevels();
		pdb.close();
		// is it the last level?
		int lastLevel = levels.get(levels.size() - 1);
		// is it the last puzzle in the last level?
		return level == lastLevel && getPuzzleIndex() + 1 == puzzles.size();
	}

	public int getPuzzleCount()
	{
		return puzzles.size();
	}

	/**
	 * Any stored value counts as rated; -1 is the default returned for an absent key.
	 */
	public boolean isRated()
	{
		int rate = prefs.getInt("gameRate", -1);
		if (rate != -1)
			return true;

		else
			return false;
	}

	public void markRated()
	{
		saveInt("gameRate", 1);
	}

	public boolean isShared()
	{
		int share = prefs.getInt("gameShare", -1);
		if (share != -1)
			return true;

		else
			return false;
	}

	public boolean isTutorialShown()
	{
		int tut = prefs.getInt("gameTutor", -1);
		if (tut != -1)
			return true;

		else
			return false;
	}

	public void setSoundState(int flag)
	{
		saveInt("gameSound", flag);
	}

	/**
	 * Sound is on by default: an absent key (-1) or 1 means on, and any other stored value, such
	 * as 0, means off.
	 */
	public boolean isSoundOn()
	{
		int flag = prefs.getInt("gameSound", -1);
		if (flag == -1 || flag == 1)
			return true;

		else
			return false;
	}

	/**
	 * Before any points are saved the configured initialPoints are returned; after that, the
	 * stored value.
	 */
	public int getPoints()
	{
		int points;

		points = prefs.getInt("gamePoints", -1);
		if (points == -1)
		{
			points = ConstantsHolder.getInstance().getConstants().initialPoints;
		}
		else
		{
			points = prefs.getInt("gamePoints", 0);
		}
		return points;
	}

	/**
	 * The first call adds to initialPoints, e.g. 100 initial plus 5 stores 105.
	 */
	public void addPoints(int points)
	{
		saveInt("gamePoints", points + getPoints());

	}

	/**
	 * Stores the size only the first time; -1 marks that no size has been saved.
	 */
	public void initFontSize(float size)
	{
		if (getFontSize() == -1)
			saveFloat("fontSize", size);
	}

	public float getFontSize()
	{
		return prefs.getFloat("fontSize", -1f);
	}

	/**
	 * commit writes synchronously, so the value is on disk when this returns.
	 */
	private void saveInt(String key, int value)
	{
		ed = prefs.edit();
		ed.putInt(key, value);
		ed.commit();
	}

	private void saveFloat(String key, float value)
	{
		ed = prefs.edit();
		ed.putFloat(key, value);
		ed.commit();
	}

	/**
	 * Builds one summary per level as "level-percent-score-lockedFlag-puzzleCount-guessedCount".
	 * The first level is always unlocked and each later one stays unlocked only while the previous
	 * level's solved percent reaches unlockPercent. With a null argument a new list is built;
	 * otherwise the given list is overwritten in place and must already hold an entry for every
	 * index written.
	 */
	public List<String> getLevelSummaries(List<String> currentSummaries)
	{
		PuzzleDatabase pdb = new PuzzleDatabase(context);
		try
		{
			pdb.getWritableDatabase();
		}
		catch (SQLException sqle)
		{
			throw new Error("Unable to open database");
		}

		UserDatabase udb = new UserDatabase(context);
		try
		{
			udb.getWritableDatabase();
		}
		catch (SQLException sqle)
		{
			throw new Error("Unable to open database");
		}

		List<String> summaries = null;

		List<Integer> levels = pdb.getLevels();

		if (currentSummaries == null)
			summaries = new ArrayList<String>();

		boolean currentLocked = false;
		int lockedCount = 0;
		int lastPercent = -1;
		int totScore = 0;
		int lockedFlag = 0;
		int unlockedCount = 1;
		int completedCount = 0;
		int guessedCount = 0;

		for (int i = 0; i < levels.size(); i++)
		{
			int level = levels.get(i);
			List<Puzzle> puzzles = pdb.getPuzzlesForLevel(level);

			int percent = udb.getSolvedPercent("default", puzzles);
			int score = udb.getTotalScore("default", puzzles);
			totScore += score;

			if (lastPercent == -1)
				currentLocked = false;

			else if (lastPercent >= ConstantsHolder.getInstance().getConstants().unlockPercent)
				currentLocked = false;

			else
				currentLocked = true;

			if (currentLocked)
			{
				// this level and every following one are locked
				for (int ii = level; ii <= levels.size(); ii++)
				{
					// Locked entries report 0 percent, 0 score, flag 1, puzzlesPerLevel puzzles
					// and 0 guessed; with levels 1 to 5 and level 3 locked, ii runs 3, 4, 5 and,
					// with i at 2, fills indexes 2, 3, 4 of an existing list.
					if (currentSummaries == null)
						summaries.add(ii + "-0-0-1-" + ConstantsHolder.getInstance()
								.getConstants().puzzlesPerLevel + "-0");
					else
					{
						currentSummaries.set(i + lockedCount, ii + "-0-0-1-"
								+ ConstantsHolder.getInstance().getConstants().puzzlesPerLevel + "-0");
						lockedCount++;
					}
				}

				lockedFlag = 1;
				// Ends the level loop, so nothing after the first locked level is read from the
				// database.
				break;
			}

			else
			{
				unlockedCount++;

				lockedFlag = 0;

				int count = 0;
				for (Puzzle puzzle : puzzles)
				{
					if (puzzle.isGuessed())
						count++;
				}
				guessedCount += count;

				if (count == puzzles.size())
					completedCount++;

				if (currentSummaries == null)
					summaries.add(level + "-" + percent + "-" + score + "-" + lockedFlag
							+ "-" + puzzles.size() + "-" + count);
				else
					currentSummaries.set(i + lockedCount,
							level + "-" + percent + "-" + score + "-" + lockedFlag + "-" + puzzles
									.size() + "-" + count);
			}

			lastPercent = percent;
		}

		pdb.close();
		udb.close();

		if (currentSummaries == null)
			return summaries;
		else
			return currentSummaries;
	}

	public List<Puzzle> getPuzzlesForLevel(int level)
	{
		PuzzleDatabase pdb = new PuzzleDatabase(context);
		try
		{
			pdb.getWritableDatabase();
		}

		catch (SQLException sqle)
		{
			throw new Error("Unable to open database");
		}

		List<Puzzle> puzzles = pdb.getPuzzlesForLevel(level);
		pdb.close();
		return puzzles;
	}

	public void loadPuzzleStates(List<Puzzle> puzzles, boolean readScore)
	{

		UserDatabase udb = new UserDatabase(context);
		try
		{
			udb.getWritableDatabase();
		}
		catch (SQLException sqle)
		{
			throw new Error("Unable to open database");
		}

		udb.loadGuessState("default", puzzles);

		// With readScore true this also calls getScore, whose result is discarded.
		if (readScore)
			udb.getScore("default");

		udb.close();
	}

	public boolean isInapsPurchased()
	{
		return prefs.getBoolean("inaps_purchased", false);
	}

	private void incrementPuzzleStats()
	{
		saveInt("countPuzzleStats", getPuzzleStatsCount() + 1);
	}

	public int getPuzzleStatsCount()
	{
		return prefs.getInt("countPuzzleStats", 0);
	}

	public void resetPuzzleStats()
	{
		saveInt("countPuzzleStats", 0);
		savePosition(1, 0);
	}

	/**
	 * The saved perfect-guess value is weighed against the new score: a higher score replaces it,
	 * otherwise the new score is kept when the saved value is 4 or less and the saved value is
	 * kept when above 4, e.g. saved 3 with score 2 gives 2, saved 6 with score 5 keeps 6. The hint
	 * counter is incremented and hints stored before saving, and the previously saved value is
	 * returned.
	 */
	public int updatePuzzle(Puzzle current, int score, int hints)
	{
		UserDatabase udb = new UserDatabase(context);
		try
		{
			udb.getWritableDatabase();
		}
		catch (SQLException sqle)
		{
			throw new Error("Unable to open database");
		}

		int savedGuess = udb.getPerfectGuess(current.getId());

		if (score > savedGuess)
			current.setPerfectGuess(score);
		else
		{
			if (savedGuess <= 4)
				current.setPerfectGuess(score);
			else
				current.setPerfectGuess(savedGuess);
		}

		udb.incrementHintsUsed("default");
		current.setHintsCount(hints);

		udb.saveGuess("default", current);
		udb.close();

		return savedGuess;
	}

	/**
	 * Sums guessed puzzles level by level, stopping once the previous level's percent is below
	 * unlockPercent; the add comes before that check, so if level 1 falls short, level 2's solved
	 * puzzles are still counted and the loop ends before level 3.
	 */
	public int getSolvedCount()
	{
		int count = 0;

		PuzzleDatabase pdb = new PuzzleDatabase(context);
		try
		{
			pdb.getWritableDatabase();
		}
		catch (SQLException sqle)
		{
			throw new Error("Unable to open database");
		}

		UserDatabase udb = new UserDatabase(context);
		try
		{
			udb.getWritableDatabase();
		}
		catch (SQLException sqle)
		{
			throw new Error("Unable to open database");
		}

		List<Integer> levels = pdb.getLevels();

		int lastPercent = -1;
		for (int i = 0; i < levels.size(); i++)
		{
			int level = levels.get(i);
			List<Puzzle> puzzles = pdb.getPuzzlesForLevel(level);

			int percent = udb.getSolvedPercent("default", puzzles);
			int solved = udb.getGuessedCount("default", puzzles);

			count += solved;

			if (lastPercent != -1 && lastPercent < ConstantsHolder.getInstance().getConstants().unlockPercent)
				break;

			lastPercent = percent;
		}

		udb.close();
		pdb.close();

		return count;
	}
}
