/*
 * Defines the feeds table's name, columns and default projection, plus static steps that create or
 * replace it on a given open SQLiteDatabase. Title, url and last_update are required; description
 * and language may be null.
 */
package evmenia.lite.android.app.db;

import android.database.sqlite.SQLiteDatabase;

public class FH_DB_Feeds {

	// Database table
	public static final String FEEDS_TABLE = "feeds";
	// Table columns
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_DESC = "description";
	public static final String COLUMN_LANGUAGE = "language";
	/**
	 * Declared UNSIGNED BIG INT, which SQLite maps to INTEGER affinity because the type name
	 * contains INT, so values are stored as signed 64-bit integers.
	 */
	public static final String COLUMN_LASTUPDATE = "last_update";
	public static final String[] projection = { COLUMN_ID, COLUMN_TITLE,
			COLUMN_URL, COLUMN_DESC, COLUMN_LANGUAGE, COLUMN_LASTUPDATE };

	// Database creation SQL statement
	private static final String CREATE_TABLE_FEEDS = "create table "
			+ FEEDS_TABLE + " (" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_TITLE
			+ " text not null, " + COLUMN_URL + " text not null, "
			+ COLUMN_DESC + " text, " + COLUMN_LANGUAGE + " text, "
			+ COLUMN_LASTUPDATE + " UNSIGNED BIG INT not null);";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE_FEEDS);
	}

	/**
	 * Neither version number is consulted: every upgrade drops the table and recreates it empty,
	 * removing all stored feeds.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + FEEDS_TABLE);
		onCreate(database);
	}
}
