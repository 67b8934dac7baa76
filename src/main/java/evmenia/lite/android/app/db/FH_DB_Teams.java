/*
 * Defines the schema and fixed content of the teams table, and builds that table from the
 * in-memory TEAMS_ARRAY. onCreate runs the CREATE statement and then inserts one row per
 * TEAMS_ARRAY entry. onUpgrade drops the table and calls onCreate again, so after either call the
 * table holds exactly what TEAMS_ARRAY lists. Code that reads the table goes by the COLUMN_* names
 * and projection, while the TEAMS_ARRAY_* constants index only the entries of each array row. Each
 * failed insert is logged, and the remaining rows are still inserted.
 */
package evmenia.lite.android.app.db;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.acra.ACRA;

public class FH_DB_Teams {
	
	// All teams in DB
	public static final String COLUMN_ID          = "_id";
	/**
	 * Required text, filled from index 1 of each TEAMS_ARRAY row, e.g. "Amiens".
	 */
	public static final String COLUMN_NAME1       = "name1";
	/**
	 * Filled from index 2; a blank entry is stored as an empty string, not NULL.
	 */
	public static final String COLUMN_NAME2       = "name2";
	/**
	 * NOT NULL accepts the empty string, so the last row with division "" still inserts.
	 */
	public static final String COLUMN_DIVISION    = "division";
	/**
	 * Empty for the "magnus" and "d1" rows, and a letter A to D for the "d2" and "d3" rows.
	 */
	public static final String COLUMN_POULE       = "poule";
	public static final String COLUMN_LOGO        = "logo";
	public static final String COLUMN_WEBSITE     = "website";
	/**
	 * Hold 0 or -1. The array gives them as strings, and SQLite's INTEGER affinity for an "int"
	 * column stores "-1" as the integer -1.
	 */
	public static final String COLUMN_CDF		  = "cdf";
	public static final String COLUMN_CDL		  = "cdl";
	
	/**
	 * Shared by the CREATE, DROP and insert statements, so renaming it here changes all three.
	 */
	public static final String TEAMS_TABLE        = "teams";
	
 	/**
 	 * _id is neither PRIMARY KEY nor UNIQUE, so its uniqueness rests only on TEAMS_ARRAY holding
 	 * distinct ids. The type name contains "INT", so SQLite gives the column integer affinity.
 	 */
 	private static final String CREATE_TABLE_TEAMS = 
 			"create table " + TEAMS_TABLE + " (" 
 			+ COLUMN_ID + " UNSIGNED BIG INT not null, " 
 			+ COLUMN_NAME1      + " text not null, "
 			+ COLUMN_NAME2      + " text, "
 			+ COLUMN_DIVISION   + " text not null, "
 			+ COLUMN_POULE      + " text, "
 			+ COLUMN_LOGO       + " text, "
 			+ COLUMN_WEBSITE    + " text, "
 			+ COLUMN_CDF  + " int not null, "
 			+ COLUMN_CDL  + " int not null);";
	/**
	 * Column order here differs from the TEAMS_ARRAY_* order. Position 4 is division, yet
	 * TEAMS_ARRAY_WEB is 4, so cursor column indices must be taken from this array and not from
	 * those constants.
	 */
	public static final String[] projection = {FH_DB_Teams.COLUMN_ID, 
												FH_DB_Teams.COLUMN_NAME1, 
												FH_DB_Teams.COLUMN_NAME2, 
												FH_DB_Teams.COLUMN_LOGO, 
												FH_DB_Teams.COLUMN_DIVISION,
												FH_DB_Teams.COLUMN_POULE,
												FH_DB_Teams.COLUMN_WEBSITE,
												FH_DB_Teams.COLUMN_CDF,
												FH_DB_Teams.COLUMN_CDL};
	/**
	 * Indices 0 to 8 into one TEAMS_ARRAY row. Each row must hold nine entries, or populate_teams
	 * throws ArrayIndexOutOfBoundsException on the short row.
	 */
	public static final int TEAMS_ARRAY_ID                = 0;
	public static final int TEAMS_ARRAY_NAME1             = 1;
	public static final int TEAMS_ARRAY_NAME2     		= 2;
	/**
	 * The value at index 3 is written to COLUMN_LOGO.
	 */
	public static final int TEAMS_ARRAY_EMBLEME   		= 3;
	public static final int TEAMS_ARRAY_WEB       		= 4;
	public static final int TEAMS_ARRAY_DIV		    	= 5;
	public static final int TEAMS_ARRAY_POULE       	= 6;
	/**
	 * Each of these two entries is the string "0" or "-1".
	 */
	public static final int TEAMS_ARRAY_CDF       	    = 7;
	public static final int TEAMS_ARRAY_CDL       	    = 8;
	/**
	 * Rows are inserted in the listed order, grouped by division and not by id; e.g. {"18",
	 * "Bordeaux", ...} becomes a row with _id 18. An edit here reaches the table only when
	 * onCreate or onUpgrade next runs, because rows are written only then.
	 */
	public static final String[][] TEAMS_ARRAY = {{"1", "Amiens", "", "Gothiques", "http://www.lesgothiques.com/", "magnus", "", "0", "0"},
		{"2", "Angers", "", "Ducs", "http://www.lesducsdangers.fr/", "magnus", "", "0", "0"},
		{"18", "Bordeaux", "", "Boxers", "http://boxersdebordeaux.free.fr/", "magnus", "", "0", "0"},
		{"19", "Brest", "", "Albatros", "http://www.albatrosbrest.com/", "magnus", "", "0", "0"},
		{"3", "Briançon", "", "Diables Rouges", "http://www.diablesrouges.eu/", "magnus", "", "0", "0"},
		{"5", "Chamonix", "", "Chamois", "http://www.chamonixhockey.com/", "magnus", "", "0", "0"},
		{"6", "Dijon", "", "Ducs", "http://www.dijonhockey.fr/", "magnus", "", "0", "0"},	
		{"7", "Epinal", "", "Gamyo", "http://www.gamyoepinal.com/", "magnus", "", "-1", "0"},
		{"8", "Gap", "", "Rapaces", "http://lesrapacesdegap.free.fr/", "magnus", "", "0", "0"},
		{"9", "Grenoble", "", "Bruleurs de Loups", "http://www.bruleursdeloups.com/", "magnus", "", "0", "0"},
		{"10", "HCMAG", "", "Pingouins", "http://www.hcmag.fr/", "magnus", "", "0", "0"},
		{"22", "Lyon", "", "Lions", "http://www.lyon-hockey-club.com/", "magnus", "", "0", "0"},
		{"12", "Rouen", "", "Dragons", "http://www.rhe76.com/", "magnus", "", "0", "0"},
		{"13", "Strasbourg", "", "Etoile Noire", "http://www.etoile-noire.fr/", "magnus", "", "0", "0"},
		{"17", "Anglet", "", "Hormadi", "http://www.anglethormadi.fr/", "d1", "", "0", "-1"},
		{"4", "Caen", "", "Drakkars", "http://www.hockeyclubcaen.com/", "d1", "", "0", "0"},
		{"33", "Cholet", "", "Dogs", "http://www.cholet-hockey.com/", "d1", "", "0", "-1"},
		{"20", "Courbevoie", "", "Coqs", "http://www.cochockey.org/", "d1", "", "-1", "-1"},
		{"21", "Dunkerque", "", "Corsaires", "http://www.hockey-corsaires.com/", "d1", "", "-1", "-1"},
		{"34", "La Roche sur Yon", "La Roche-sur-Yon", "Aigles", "http://www.hogly.fr/", "d1", "", "-1", "-1"},
		{"23", "Mont Blanc", "Mont-Blanc", "Yétis", "http://www.hcmontblanc.com/", "d1", "", "0", "-1"},
		{"11", "Mulhouse", "", "Scorpions", "http://www.scorpionsmulhouse.fr/", "d1", "", "0", "-1"},
		{"41", "Nantes", "", "Corsaires", "http://www.nahg-hockey-nantes.com/", "d1", "", "0", "-1"},
		{"25", "Neuilly / Marne", "Neuilly-sur-Marne", "Bisons", "http://www.hcnm93.com/", "d1", "", "0", "-1"},
		{"26", "Nice", "", "Aigles", "http://www.nicehockey.fr/", "d1", "", "0", "-1"},
		{"28", "Toulouse-Blagnac", "Toulouse - Blagnac", "Belougas", "http://www.tbhc.fr/", "d1", "", "0", "-1"},
		{"44", "Tours", "", "Remparts", "http://www.lesrempartsdetours.com/", "d1", "", "0", "-1"},
		{"46", "Val Vanoise", "Vanoise", "Bouquetins", "http://www.hockeyvalvanoise.com/", "d1", "", "0", "-1"},
		{"15", "Amneville", "", "Galaxians", "http://www.mahc.fr/", "d2", "A", "-1", "-1"},
		{"29", "Asnières", "Asnieres", "Castors", "http://www.ahclub.info/", "d2", "A", "-1", "-1"},
		{"30", "Cergy-Pontoise", "", "Jokers", "http://www.jokerscergy.fr.st/", "d2", "A", "-1", "-1"},
		{"31", "Chambéry", "Chambery", "Elephants", "http://www.hockey-chambery.com/", "d2", "A", "0", "-1"},
		{"40", "Evry/Viry", "Evry", "EVH91", "http://majeur.vh91.fr/", "d2", "A", "0", "-1"},
		{"51", "Limoges", "", "Taureaux de Feu", "http://www.limoges-hockey-sur-glace.asptt.com/", "d2", "A", "-1", "-1"},	
		{"75", "Marseille", "", "Spartiates", "http://www.mhc-hockey.com/", "d2", "A", "0", "-1"},
		{"14", "Villard de Lans", "Villard", "Ours", "http://www.lesoursdevillard.com/", "d2", "A", "0", "-1"},
		{"47", "Wasquehal", "", "Lions", "http://www.leslionsdewasquehal.com/", "d2", "A", "-1", "-1"},
		{"16", "Annecy", "", "Chevaliers du Lac", "http://www.leschevaliersdulac.fr/", "d2", "B", "-1", "-1"},
		{"72", "Avignon", "", "Castors", "http://www.castors-avignon.com/", "d2", "B", "-1", "-1"},
		{"38", "Clermont-Ferrand", "Clermont", "Sangliers", "http://www.hccalessangliers.com/", "d2", "B", "-1", "-1"},
		{"35", "Meudon", "", "Cometes", "http://www.meudonhockeyclub.fr/", "d2", "B", "-1", "-1"},
		{"36", "Paris", "Français Volants", "Français Volants", "http://www.hockey.francais-volants.org/", "d2", "B", "0", "-1"},
		{"78", "Roanne", "", "Renards", "http://www.hockeyroanne.com/", "d2", "B", "-1", "-1"},
		{"42", "Rouen 2", "Char Rouen", "Dragons", "http://www.hockeyrouen.com/", "d2", "B", "-1", "-1"},
		{"43", "Strasbourg 2", "Strasbourg", "Etoile Noire", "http://www.etoile-noire.fr/", "d2", "B", "-1", "-1"},
		{"45", "Valence", "", "Lynx", "http://www.leslynx.com/", "d2", "B", "0", "-1"},
		{"84", "Bordeaux 2", "Bordeaux", "Boxers", "http://boxersdebordeaux.free.fr/", "d3", "A", "-1", "-1"},
		{"57", "Brest 2", "Brest", "Albatros", "http://www.albatrosbrest.com/", "d3", "A", "-1", "-1"},
		{"88", "Cholet 2", "Cholet", "Dogs", "http://www.cholet-hockey.com/", "d3", "A", "0", "-1"},
		{"85", "La Roche sur Yon 2", "La Roche sur Yon", "Aigles", "http://www.hogly.fr/", "d3", "A", "-1", "-1"},
		{"89", "Limoges 2", "Limoges", "Taureaux de Feu", "http://www.limoges-hockey-sur-glace.asptt.com/", "d3", "A", "-1", "-1"},
		{"83", "Nantes 2", "Nantes", "Corsaires", "http://www.nahg-hockey-nantes.com/", "d3", "A", "-1", "-1"},
		{"80", "Poitiers", "", "Dragons", "http://www.sphc.fr/", "d3", "A", "-1", "-1"},
		{"63", "Rennes", "", "Cormorans", "http://www.lescormorans.com/", "d3", "A", "-1", "-1"},
		{"48", "Boulogne", "ACBB", "Tigres", "http://www.acbb-hockeysurglace.fr/", "d3", "B", "-1", "-1"},
		{"90", "Caen 2", "Caen", "Drakkars", "http://www.hockeyclubcaen.com/", "d3", "B", "-1", "-1"},
		{"59", "Courbevoie 2", "Courbevoie", "Coqs", "http://www.cochockey.org/", "d3", "B", "-1", "-1"},
		{"60", "Deuil / Garges", "Deuil", "Chiefs", "http://www.lententedeuilgarges.com/", "d3", "B", "0", "-1"},
		{"81", "Dunkerque 2", "Dunkerque", "Corsaires", "http://www.hockey-corsaires.com/", "d3", "B", "-1", "-1"},
		{"62", "Orléans", "", "Renards", "http://www.olhg45.fr/", "d3", "B", "-1", "-1"},
		{"54", "Tours 2", "Tours", "Remparts", "http://www.lesrempartsdetours.com/", "d3", "B", "-1", "-1"},
		{"71", "Valenciennes", "", "Diables Rouges", "http://www.diablesrouges.fr/", "d3", "B", "0", "-1"},
		{"32", "Champigny", "Champigny/Marne", "Elans", "http://www.hockey-elanschampigny94.com/", "d3", "C", "0", "-1"},
		{"65", "Chalons", "", "Gaulois", "http://www.hockey-club-chalons.info/", "d3", "C", "-1", "-1"},
		{"66", "Colmar", "", "Titans", "http://www.lestitansdecolmar.fr/", "d3", "C", "-1", "-1"},
		{"50", "Dammarie-lès-Lys", "Dammarie les Lys", "Caribous", "http://www.cabs77.com/", "d3", "C", "0", "-1"},
		{"67", "Dijon 2", "Dijon", "Ducs", "http://www.dijonhockey.fr/", "d3", "C", "-1", "-1"},
		{"68", "Epinal 2", "Epinal", "Dauphins", "http://www.ice-epinal.com/wp/", "d3", "C", "-1", "-1"},
		{"55", "Evry / Viry", "Viry Chatillon", "EVH91", "http://majeur.vh91.fr/", "d3", "C", "-1", "-1"},
		{"69", "Luxembourg", "", "Tornado", "http://www.sport50.com/team/tornado/", "d3", "C", "-1", "-1"},
		{"91", "Annecy 2", "Annecy", "Chevaliers du Lac", "http://www.leschevaliersdulac.fr/", "d3", "D", "-1", "-1"},
		{"73", "Chambéry 2", "Chambéry", "Elephants", "http://www.hockey-chambery.com/", "d3", "D", "-1", "-1"},
		{"74", "Clermont Ferrand 2", "Clermont", "Sangliers", "http://www.hccalessangliers.com/", "d3", "D", "-1", "-1"},
		{"24", "Montpellier", "", "Vipers", "http://www.montpellier-vipers.com/", "d3", "D", "0", "-1"},
		{"86", "Nice 2",  "Nice", "Aigles", "http://www.nicehockey.fr/", "d3", "D", "-1", "-1"},
		{"37", "Toulon", "", "Boucaniers", "http://www.lesboucaniers.org/", "d3", "D", "-1", "-1"},
		{"79", "Valence 2", "Valence", "Lynx", "http://www.leslynx.com/", "d3", "D", "-1", "-1"},
		{"82", "Vanoise 2", "Vanoise", "Bouquetins", "http://www.hockeyvalvanoise.com/", "d3", "D", "-1", "-1"},
		{"87", "France U20", "", "France U20", "", "", "", "-1", "0"}};
	
	
	// Database creation sql statement
	
	public static void onCreate(SQLiteDatabase database) {
		// The table must exist before populate_teams runs, or every insert would fail. A failure
		// here throws out to the caller.
		database.execSQL(CREATE_TABLE_TEAMS);
	    // Insert failures are logged or reported inside populate_teams and not thrown, so only the
	    // CREATE above can make this method throw.
	    populate_teams(database);
	}
	
	/**
	 * Both version numbers are ignored. Every upgrade drops the table and rebuilds it from
	 * TEAMS_ARRAY, discarding any rows added or changed at runtime.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion,	int newVersion) {
		// IF EXISTS lets this run when the table is absent. Without the drop, the CREATE in
		// onCreate would fail because the table already exists.
		db.execSQL("DROP TABLE IF EXISTS " + TEAMS_TABLE);
		onCreate(db);
	}
	
	/**
	 * Returns true only when every insert succeeded, and false as soon as one insert returns -1;
	 * the loop still goes on to the rows after it.
	 */
	private static boolean populate_teams(SQLiteDatabase db) {
		boolean ret = true;
		
		try {
			for (int i=0; i<TEAMS_ARRAY.length; i++) {
				// A fresh ContentValues per row; all nine columns are set from row i before the
				// insert.
				ContentValues values = new ContentValues();
				values.put(FH_DB_Teams.COLUMN_ID, TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_ID]);
	            values.put(FH_DB_Teams.COLUMN_NAME1, TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_NAME1]);
	            values.put(FH_DB_Teams.COLUMN_NAME2, TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_NAME2]);
	            values.put(FH_DB_Teams.COLUMN_LOGO, TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_EMBLEME]);
	            values.put(FH_DB_Teams.COLUMN_WEBSITE, TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_WEB]);
	            values.put(FH_DB_Teams.COLUMN_DIVISION, TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_DIV]);
	            values.put(FH_DB_Teams.COLUMN_POULE, TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_POULE]);
	            // The "0" and "-1" strings are put as text and converted to integers by the
	            // column's affinity on insert.
	            values.put(FH_DB_Teams.COLUMN_CDF, TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_CDF]);
	            values.put(FH_DB_Teams.COLUMN_CDL, TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_CDL]);
	            	
	            // insert returns -1 instead of throwing when a row is rejected, so the failure is
	            // logged with the team's name1 and id, e.g. "Amiens(1)", and the next row is still
	            // tried.
	            if (db.insert(FH_DB_Teams.TEAMS_TABLE, null, values) == -1) {
		        	Log.e("EvmeNia", "Erreur lors de l'ajout de l'équipe " + TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_NAME1] + "(" + TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_ID] + ")");
		        	ret = false;
		        }
					
			}
		} catch (SQLException e) {
			// An SQLException that reaches here is reported through ACRA and not rethrown, so the
			// loop stops at that row and every later row is left out.
			ACRA.getErrorReporter().handleSilentException(e);
		}
			// Reports only the failures counted by the -1 check above; an exception caught above
			// does not change ret.
			return ret;
	}
}
