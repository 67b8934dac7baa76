/*
 * Defines the favorites table, where each row pairs a required division with a required name under
 * an autoincrement id, plus static steps that create or replace it on a given open SQLiteDatabase.
 */
package evmenia.lite.android.app.db;

import android.database.sqlite.SQLiteDatabase;

public class FH_DB_Favs {

	// Database table
	public static final String FAVS_TABLE = "favorites";

	// Table columns
	public static final String COLUMN_ID = "_id"; // INTEGER PRIMARY KEY AUTOINCREMENT
	public static final String COLUMN_DIVISION = "division"; // TEXT NOT NULL
	public static final String COLUMN_NAME = "name"; // TEXT NOT NULL
	public static final String[] projection = { COLUMN_ID, COLUMN_DIVISION,
			COLUMN_NAME };

	// Database creation SQL statement
	private static final String CREATE_TABLE_FAVS = "create table "
			+ FAVS_TABLE + " (" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_DIVISION
			+ " text not null, " + COLUMN_NAME + " text not null);";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE_FAVS);
	}

	/**
	 * Neither version number is consulted: every upgrade drops the table and recreates it empty,
	 * so saved favorites do not survive.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + FAVS_TABLE);
		onCreate(database);
	}

}
