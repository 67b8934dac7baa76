/*
 * Defines the loading table, which starts empty because nothing seeds it, and whose _id comes from
 * SQLite autoincrement; onUpgrade drops it and recreates it through onCreate, so any upgrade
 * discards its rows. Callers read it through the public table name, column names and projection.
 */
package evmenia.lite.android.app.db;

import android.database.sqlite.SQLiteDatabase;

public class FH_DB_Loading {

	// Table name
	public static final String LOADING_TABLE = "loading";

	// Column of the table
	public static final String COLUMN_ID        = "_id";
	public static final String COLUMN_PAGEID    = "page_id";
	public static final String COLUMN_DIVISION  = "division";
	public static final String COLUMN_TIMESTAMP = "timestamp";
	/**
	 * Declared as int not null, so every insert has to supply a value for it, just as for page_id,
	 * division and timestamp.
	 */
	public static final String COLUMN_ASJOURNEY = "asJourney";

	public static final String[] projection = {
		COLUMN_ID,
		COLUMN_PAGEID,
		COLUMN_DIVISION,
		COLUMN_TIMESTAMP,
		COLUMN_ASJOURNEY,
	};

	// Database creation
	private static final String CREATE_TABLE_LOADING = 
			"create table " + LOADING_TABLE + " (" +
			COLUMN_ID        + " integer primary key autoincrement, " +
			COLUMN_PAGEID    + " text not null, " +
			COLUMN_DIVISION  + " text not null, " +
			COLUMN_TIMESTAMP + " UNSIGNED BIG INT not null, " +
			COLUMN_ASJOURNEY + " int not null" + ");";


	/**
	 * Preaparation of the table creation
	 * @param database
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE_LOADING);
	}

	/**
	 * Called upon update
	 * @param database
	 * @param oldVersion
	 * @param newVersion
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + LOADING_TABLE);
		onCreate(database);
	}

}
