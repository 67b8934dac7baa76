/*
 * Defines the calendar table and the column lists read from it, plus static steps that create or
 * replace the table on a given open SQLiteDatabase. Season, division, team1, team2, journee, date
 * and hour are required; poule, phase, location, the four period columns, score, progress and
 * gamesheetURL may be null. Besides the full projection, which the provider uses by default, one
 * variant reformats the date through SQLite and another returns only the id and journee.
 */
package evmenia.lite.android.app.db;

import android.database.sqlite.SQLiteDatabase;

public class FH_DB_Calendar {

	// Database table
	public static final String CALENDAR_TABLE = "calendar";
	// Table columns
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_SEASON = "season"; // TEXT NOT NULL
	public static final String COLUMN_DIVISION = "division"; // TEXT NOT NULL
	public static final String COLUMN_POULE = "poule"; // TEXT
	public static final String COLUMN_PHASE = "phase"; // INT
	public static final String COLUMN_TEAM1 = "team1"; // TEXT NOT NULL
	public static final String COLUMN_TEAM2 = "team2"; // TEXT NOT NULL
	public static final String COLUMN_JOURNEE = "journee"; // TEXT NOT NULL
	public static final String COLUMN_DATE = "date"; // TEXT NOT NULL
	public static final String COLUMN_HOUR = "hour"; // TEXT NOT NULL
	public static final String COLUMN_LOCATION = "location"; // TEXT
	public static final String COLUMN_PERIOD1 = "period1"; // TEXT
	public static final String COLUMN_PERIOD2 = "period2"; // TEXT
	public static final String COLUMN_PERIOD3 = "period3"; // TEXT
	public static final String COLUMN_PERIOD4 = "period4"; // TEXT
	public static final String COLUMN_SCORE = "score"; // TEXT
	public static final String COLUMN_PROGRESS = "progress"; // TEXT
	public static final String COLUMN_GAMESHEETURL = "gamesheetURL"; // TEXT
	public static final String[] projection = { COLUMN_ID, COLUMN_SEASON,
			COLUMN_DIVISION, COLUMN_POULE, COLUMN_PHASE, COLUMN_TEAM1,
			COLUMN_TEAM2, COLUMN_JOURNEE, COLUMN_DATE, COLUMN_HOUR,
			COLUMN_LOCATION, COLUMN_PERIOD1, COLUMN_PERIOD2, COLUMN_PERIOD3,
			COLUMN_PERIOD4, COLUMN_SCORE, COLUMN_PROGRESS, COLUMN_GAMESHEETURL };
	/**
	 * The date column is replaced by an SQLite strftime expression, so a stored YYYY-MM-DD value
	 * comes back as DD/MM/YYYY, and a value SQLite cannot parse comes back NULL. The cursor names
	 * that column by the expression text rather than "date", so callers must read it by index or
	 * by that full text.
	 */
	public static final String[] projection_formatdate = { COLUMN_ID,
			COLUMN_SEASON, COLUMN_DIVISION, COLUMN_POULE, COLUMN_PHASE,
			COLUMN_TEAM1, COLUMN_TEAM2, COLUMN_JOURNEE,
			"strftime('%d/%m/%Y', date)", COLUMN_HOUR, COLUMN_LOCATION,
			COLUMN_PERIOD1, COLUMN_PERIOD2, COLUMN_PERIOD3, COLUMN_PERIOD4,
			COLUMN_SCORE, COLUMN_PROGRESS, COLUMN_GAMESHEETURL };
	/**
	 * Narrow list of only the id and journee, for callers that need nothing else from each row.
	 */
	public static final String[] projection_journee = { COLUMN_ID,
			COLUMN_JOURNEE };

	// Database creation SQL statement
	private static final String CREATE_TABLE_CALENDAR = "create table "
			+ CALENDAR_TABLE + " (" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_SEASON
			+ " text not null, " + COLUMN_DIVISION + " text not null, "
			+ COLUMN_POULE + " text, " + COLUMN_PHASE + " int, " + COLUMN_TEAM1
			+ " text not null, " + COLUMN_TEAM2 + " text not null, "
			+ COLUMN_JOURNEE + " text not null, " + COLUMN_DATE
			+ " text not null, " + COLUMN_HOUR + " text not null, "
			+ COLUMN_LOCATION + " text, " + COLUMN_PERIOD1 + " text, "
			+ COLUMN_PERIOD2 + " text, " + COLUMN_PERIOD3 + " text, "
			+ COLUMN_PERIOD4 + " text, " + COLUMN_SCORE + " text, "
			+ COLUMN_PROGRESS + " text, " + COLUMN_GAMESHEETURL + " text);";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE_CALENDAR);
	}

	/**
	 * Neither version number is consulted: every upgrade drops the table and recreates it empty,
	 * discarding all stored calendar rows.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + CALENDAR_TABLE);
		onCreate(database);
	}

}
