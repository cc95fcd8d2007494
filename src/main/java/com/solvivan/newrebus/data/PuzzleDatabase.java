/*
 * Creates puzzles.db at version 1. On first open it loads every row of a raw CSV resource, found
 * through the factory by the name "puzzles", into a single table. Reads open the database lazily
 * through getReadableDatabase. Raising the version number drops the table and reloads it from the
 * CSV.
 */
package com.solvivan.newrebus.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvivan.newrebus.internal.FactoryLocator;
import com.solvivan.newrebus.util.CsvReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only puzzle store, filled on creation from the raw "puzzles" CSV (id,level,difficulty,json).
 */
public class PuzzleDatabase extends SQLiteOpenHelper {

    private final Context context;

    public PuzzleDatabase(Context context) {
        super(context, "puzzles.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE puzzles (id INTEGER PRIMARY KEY, level INTEGER, difficulty INTEGER, json TEXT)");
        // The factory maps the resource name to a resource id. SQLiteOpenHelper runs onCreate
        // inside a transaction, so a failure here also rolls back the CREATE TABLE.
        int res = FactoryLocator.getInstance().getFactory().createRawResource(context, "puzzles");
        try (InputStreamReader in = new InputStreamReader(context.getResources().openRawResource(res), "UTF-8")) {
            CsvReader reader = new CsvReader(in);
            String[] row;
            while ((row = reader.readNext()) != null) {
                // Rows with more than four fields keep only the first four.
                if (row.length < 4) {
                    continue; // blank line
                }
                ContentValues values = new ContentValues();
                // A non-numeric id, level or difficulty throws NumberFormatException. A repeated
                // id makes insertOrThrow throw. Either one aborts creation.
                values.put("id", Integer.parseInt(row[0]));
                values.put("level", Integer.parseInt(row[1]));
                values.put("difficulty", Integer.parseInt(row[2]));
                values.put("json", row[3]);
                db.insertOrThrow("puzzles", null, values);
            }
        } catch (IOException e) {
            // The checked IOException is wrapped in the unchecked SQLException, so opening the
            // helper fails and the transaction is not committed.
            throw new SQLException("Unable to read puzzles", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS puzzles");
        onCreate(db);
    }

    /**
     * Distinct level numbers, ascending.
     */
    public List<Integer> getLevels() {
        List<Integer> levels = new ArrayList<Integer>();
        // DISTINCT with ORDER BY lists each level once, in ascending order: rows at levels 2, 1
        // and 2 give [1, 2].
        Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT level FROM puzzles ORDER BY level", null);
        try {
            while (c.moveToNext()) {
                levels.add(c.getInt(0));
            }
        } finally {
            c.close();
        }
        return levels;
    }

    /**
     * The level's puzzles in id order, with no guess state loaded.
     */
    public List<Puzzle> getPuzzlesForLevel(int level) {
        List<Puzzle> puzzles = new ArrayList<Puzzle>();
        // The level is bound as text. Because the column has INTEGER affinity, SQLite compares the
        // value as a number. A level with no rows returns an empty list.
        Cursor c = getReadableDatabase().rawQuery("SELECT id, difficulty, json FROM puzzles WHERE level = ? ORDER BY id",
                new String[]{Integer.toString(level)});
        try {
            while (c.moveToNext()) {
                puzzles.add(new Puzzle(c.getInt(0), c.getInt(1), c.getString(2)));
            }
        } finally {
            c.close();
        }
        return puzzles;
    }
}
