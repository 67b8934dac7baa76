/*
 * Defines the articles table's name, columns and default projection, plus static steps that create
 * or replace the table on a given open SQLiteDatabase. Each row carries a feed_id and a required
 * title and url, while description and pubdate may be null.
 */
package evmenia.lite.android.app.db;

import android.database.sqlite.SQLiteDatabase;

public class FH_DB_Articles {

	// Database table
	public static final String ARTICLES_TABLE = "articles";
	// Table columns
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_FEEDID = "feed_id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_DESC = "description";
	public static final String COLUMN_PUBDATE = "pubdate";
	/**
	 * Default column list the provider substitutes when a query on articles passes no projection;
	 * its order sets the cursor's column order.
	 */
	public static final String[] projection = { COLUMN_ID, COLUMN_FEEDID,
			COLUMN_TITLE, COLUMN_URL, COLUMN_DESC, COLUMN_PUBDATE };

	// Database creation SQL statement
	private static final String CREATE_TABLE_ARTICLES = "create table "
			+ ARTICLES_TABLE + " (" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_FEEDID
			+ " int not null, " + COLUMN_TITLE + " text not null, "
			+ COLUMN_URL + " text not null, " + COLUMN_DESC + " text, "
			+ COLUMN_PUBDATE + " text);";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE_ARTICLES);
	}

	/**
	 * Neither version number is consulted: every upgrade drops the table and recreates it empty,
	 * so all stored articles are lost.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + ARTICLES_TABLE);
		onCreate(database);
	}

}
