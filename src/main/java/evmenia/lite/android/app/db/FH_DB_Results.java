/*
 * Defines the results table, one row per season, division, team and position with optional pool
 * and phase, regular-season counts and playoff columns. Three projections pick column subsets of
 * the same table for queries, and onUpgrade drops and recreates the table empty, discarding stored
 * results whatever the version numbers.
 */
package evmenia.lite.android.app.db;

import android.database.sqlite.SQLiteDatabase;

public class FH_DB_Results {

	// Table name
	public static final String RESULTS_TABLE = "results";


	// Column of the table
	public static final String COLUMN_ID 		= "_id";
	public static final String COLUMN_SEASON 	= "season";
	public static final String COLUMN_DIVISION 	= "division";
	public static final String COLUMN_POULE 	= "poule";
	public static final String COLUMN_TEAM 		= "team";
	public static final String COLUMN_PHASE 	= "phase";
	public static final String COLUMN_POS 		= "pos";
	/**
	 * gameplayed and the win, draw and loss counts below are separate columns; the table has no
	 * constraint tying them together.
	 */
	public static final String COLUMN_GAMEPLAYED = "gameplayed";
	public static final String COLUMN_VICTORIES = "victories";
	public static final String COLUMN_VICTPRO 	= "victpro";
	public static final String COLUMN_VICTTAB 	= "victtab";
	public static final String COLUMN_DRAW     	= "draw";
	public static final String COLUMN_LOSTPRO 	= "lostpro";
	public static final String COLUMN_LOSTTAB 	= "losttab";
	public static final String COLUMN_LOST     	= "lost";
	public static final String COLUMN_POINTS   	= "points";
	public static final String COLUMN_GOALSP 	= "goalsP";
	public static final String COLUMN_GOALSM 	= "goalsM";
	public static final String COLUMN_PO8W 		= "po_8_w";
	public static final String COLUMN_PO4W 		= "po_4_w";
	public static final String COLUMN_PO2W 		= "po_2_w";
	public static final String COLUMN_PO1W 		= "po_1_w";
	public static final String COLUMN_PDW 		= "pd_w";

	/**
	 * Every one of the 23 columns, in the same order as the CREATE statement.
	 */
	public static final String[] projection_full = {
		COLUMN_ID,
		COLUMN_SEASON,
		COLUMN_DIVISION,
		COLUMN_POULE,
		COLUMN_TEAM,
		COLUMN_PHASE,
		COLUMN_POS,
		COLUMN_GAMEPLAYED,
		COLUMN_VICTORIES,
		COLUMN_VICTPRO,
		COLUMN_VICTTAB,
		COLUMN_DRAW,
		COLUMN_LOSTPRO,
		COLUMN_LOSTTAB,
		COLUMN_LOST,
		COLUMN_POINTS,
		COLUMN_GOALSP,
		COLUMN_GOALSM,
		COLUMN_PO8W,
		COLUMN_PO4W,
		COLUMN_PO2W,
		COLUMN_PO1W,
		COLUMN_PDW,
	};

	/**
	 * The first 18 columns of projection_full, leaving out the five playoff columns from po_8_w to
	 * pd_w.
	 */
	public static final String[] projection_regular = {
		COLUMN_ID,
		COLUMN_SEASON,
		COLUMN_DIVISION,
		COLUMN_POULE,
		COLUMN_TEAM,
		COLUMN_PHASE,
		COLUMN_POS,
		COLUMN_GAMEPLAYED,
		COLUMN_VICTORIES,
		COLUMN_VICTPRO,
		COLUMN_VICTTAB,
		COLUMN_DRAW,
		COLUMN_LOSTPRO,
		COLUMN_LOSTTAB,
		COLUMN_LOST,
		COLUMN_POINTS,
		COLUMN_GOALSP,
		COLUMN_GOALSM,
	};

	/**
	 * Ten columns: id, season, division, team and pos plus the five playoff columns; poule, phase
	 * and every regular-season count are left out.
	 */
	public static final String[] projection_po = {
		COLUMN_ID,
		COLUMN_SEASON,
		COLUMN_DIVISION,
		COLUMN_TEAM,
		COLUMN_POS,
		COLUMN_PO8W,
		COLUMN_PO4W,
		COLUMN_PO2W,
		COLUMN_PO1W,
		COLUMN_PDW,
	};
	
	/**
	 * Refers to the same array object as projection_full rather than a copy, so a change to an
	 * element of one shows in the other.
	 */
	public static final String[] projection = projection_full;


	//Database creation 
	private static final String CREATE_TABLE_RESULTS =
			"create table " + RESULTS_TABLE + " (" +
					COLUMN_ID + " integer primary key autoincrement, " +
					COLUMN_SEASON + " text not null, " +
					COLUMN_DIVISION + " text not null, " +
					COLUMN_POULE + " text, " + // Peut être null
					COLUMN_TEAM + " text not null, " +
					COLUMN_PHASE + " int, " +
					COLUMN_POS + " int not null, " + // Class
					COLUMN_GAMEPLAYED + " int, " + // Matchs joues
					COLUMN_VICTORIES + " int, " +
					COLUMN_VICTPRO + " int, " +
					COLUMN_VICTTAB + " int, " +
					COLUMN_DRAW + " int, " +
					COLUMN_LOSTPRO + " int, " +
					COLUMN_LOSTTAB + " int, " +
					COLUMN_LOST + " int, " +
					COLUMN_POINTS + " int, " +
					COLUMN_GOALSP + " int, " +
					COLUMN_GOALSM + " int, " +
					COLUMN_PO8W + " int, " +
					COLUMN_PO4W + " int, " +
					COLUMN_PO2W + " int, " +
					COLUMN_PO1W + " int, " +
					COLUMN_PDW + " int" + ");";


	/**
	 * Preaparation of the table creation
	 * @param database
	 */
	public static void onCreate(SQLiteDatabase database) {
		// Only season, division, team and pos are required on insert, with _id filled by
		// autoincrement; phase, the counts and the playoff columns may all be left null.
		database.execSQL(CREATE_TABLE_RESULTS);
	}

	/**
	 * Called upon update
	 * @param database
	 * @param oldVersion
	 * @param newVersion
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Runs for any pair of version numbers, so every upgrade empties this table, and onCreate
		// below recreates it without refilling it.
		database.execSQL("DROP TABLE IF EXISTS " + RESULTS_TABLE);
		onCreate(database);
	}

}
