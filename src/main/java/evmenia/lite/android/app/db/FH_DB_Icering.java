/*
 * Builds and seeds the icering table of rinks: onCreate runs the CREATE statement and then copies
 * every row of the fixed ICERING_ARRAY into it, and onUpgrade drops the table and calls onCreate
 * again, so each upgrade throws away the rows it held and reloads the array. Each array row holds
 * name, address, seating count and team id as strings, in that order, and populate_icering maps
 * those four positions onto the columns. Callers read rows through the public table name, column
 * names and projection.
 */
package evmenia.lite.android.app.db;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.acra.ACRA;

public class FH_DB_Icering {

	// Table name
	public static final String ICERING_TABLE = "icering";

	// Column of the table
	public static final String COLUMN_ID      = "_id";
	public static final String COLUMN_NAME    = "name";
	public static final String COLUMN_ADDRESS = "address";
	public static final String COLUMN_PLACES  = "places";
	public static final String COLUMN_TEAMID  = "team_id";

	/**
	 * Column order here matches the CREATE statement, and all five columns are listed for queries
	 * that want the whole row.
	 */
	public static final String[] projection = {
		COLUMN_ID,
		COLUMN_NAME,
		COLUMN_ADDRESS,
		COLUMN_PLACES,
		COLUMN_TEAMID,
	};

	// Database creation
	private static final String CREATE_TABLE_ICERING =
	    "create table " + ICERING_TABLE + " (" +
	    COLUMN_ID + " UNSIGNED INT not null, " +
	    COLUMN_NAME + " text not null, " +
	    COLUMN_ADDRESS + " text, " +
	    COLUMN_PLACES + " UNSIGNED INT, " +
	    COLUMN_TEAMID + " UNSIGNED BIG INT" + ");";

	/**
	 * Entries array to populate the icering table
	 */
	private final static String ICERING_ARRAY[][] = {
		{"Le Coliseum", "Rue Caumartin, 80000 Amiens", "2882", "1"},
		{"Le Haras", "15 allée du Haras, 49000 Angers", "1033", "2"},
		{"René Froger", "7 rue G. Bermond Gonnet, 05100 BRIANçON", "2300", "3"},
		{"Caen - La Mer", "8 rue Jean de la Varende, 14000 CAEN", "1000", "4"},
		{"Richard Bozon", "165 route de la patinoire, 74400 CHAMONIX", "1700", "5"},
		{"Patinoire Municipale", "1 boulevard Trimolet, 21000 DIJON", "1200", "6"},
		{"Patinoire Municipale", "1 boulevard Trimolet, 21000 DIJON", "1200", "67"},
		{"Patinoire de Poissompré", "42 Faubourg de Poissompré, 88000 EPINAL", "1500", "7"},
		{"Patinoire de Poissompré", "42 Faubourg de Poissompré, 88000 EPINAL", "1500", "68"},
		{"Brown-Ferrand", "La Blâche, 05000 Gap", "1600", "8"},
		{"Pôle Sud", "Avenue d'Innsbruck, 38100 GRENOBLE", "3500", "9"},
		{"Palais des Sports", "502 route du palais des sports, 74110 MORZINE", "1279", "10"},
		{"Palais des Sports", "502 route du palais des sports, 74110 MORZINE", "1279", "76"},
		{"Patinoire Olympique", "Boulevard de Stoessel, 68100 MULHOUSE", "1600", "11"},
		{"Patinoire de l'Ile Lacroix", "Avenue Jacques Chastellain, 76000 ROUEN", "2747", "12"},
		{"Patinoire de l'Ile Lacroix", "Avenue Jacques Chastellain, 76000 ROUEN", "2747", "42"},
		{"Iceberg", "Rue Pierre Nuss, 67200 STRASBOURG", "1600", "13"},
		{"Iceberg", "Rue Pierre Nuss, 67200 STRASBOURG", "1600", "43"},
		{"André Ravix", "Chemin de la patinoire, 38250 VILLARD DE LANS", "1800", "14"},
		{"Patinoire Centre de Loisirs", "Centre de Loisirs, 57360 AMNEVILLE", "550", "15"},
		{"Complexe Piscine Patinoire", "90 chemin des Pins, 74000 ANNECY", "1650", "16"},
		{"Patinoire de la Barre", "299 avenue de l'Adour, 64600 ANGLET", "1200", "17"},
		{"Patinoire de la Barre", "299 avenue de l'Adour, 64600 ANGLET", "1200", "49"},
		{"Meriadeck", "95 cours du marechal juin, 33000 BORDEAUX", "3535", "18"},
		{"Meriadeck", "95 cours du marechal juin, 33000 BORDEAUX", "3535", "84"},
		{"Rinkla Stadium", "Place Napoléon III, 29200 BREST", "1100", "19"},
		{"Rinkla Stadium", "Place Napoléon III, 29200 BREST", "1100", "57"},
		{"Patinoire Municipale", "Place Charles de Gaulle, 92400 COURBEVOIE", "0", "20"},
		{"Patinoire Municipale", "Place Charles de Gaulle, 92400 COURBEVOIE", "0", "59"},
		{"Patinoire M. Raffoux", "Place Paul Asseman, 59140 DUNKERQUE", "900", "21"},
		{"Patinoire M. Raffoux", "Place Paul Asseman, 59140 DUNKERQUE", "900", "81"},
		{"Patinoire Charlemagne", "100 Cours Charlemagne, 69002 LYON", "3000", "22"},
		{"Patinoire Municipale", "77 impasse Cascade, 74170 SAINT GERVAIS", "1700", "23"},
		{"Palais des Sports", "247 rue du Palais des Sports, 74120 MEGEVE", "2700", "23"},
		{"Vegapolis", "1 place de France, 34000 MONTPELLIER", "1250", "24"},
		{"Patinoire Municipale", "Avenue Léon Blum, 93330 NEUILLY SUR MARNE", "700", "25"},
		{"Patinoire Municipale", "Avenue Léon Blum, 93330 NEUILLY SUR MARNE", "700", "52"},
		{"Palais des Sports de Jean Bouin", "Esplanade du Maréchal de Lattre de Tassigny, 06300 NICE", "1000", "26"},
		{"Palais des Sports de Jean Bouin", "Esplanade du Maréchal de Lattre de Tassigny, 06300 NICE", "1000", "86"},
		{"Patinoire Bocquaine", "41 chaussé Bocquaine, 51100 REIMS", "1500", "27"},
		{"Patinoire Municipale", "10 avenue du Général de Gaulle, 31700 BLAGNAC", "1200", "28"},
		{"Patinoire Municipale", "Parvis de la Préfecture, 95000 CERGY", "600", "30"},
		{"Patinoire Municipale", "Parvis de la Préfecture, 95000 CERGY", "600", "58"},
		{"Le Polygone", "Avenue Georges Clémenceau, 26000 VALENCE", "500", "45"},
		{"Le Polygone", "Avenue Georges Clémenceau, 26000 VALENCE", "500", "79"},
		{"Patinoire", "153 boulevard Jules Guesde, 94500 CHAMPIGNY SUR MARNE", "450", "32"},
		{"Complexe Arago", "Impasse Olympiades, 85000 LA ROCHE SUR YON", "1200", "34"},
		{"Complexe Arago", "Impasse Olympiades, 85000 LA ROCHE SUR YON", "1200", "85"},
		{"Patinoire", "13 allée de Villacoublay, 923600 MEUDON LA FORET", "500", "35"},
		{"Patinoire", "1 Boulevard Pierre de Coubertin, 92600 ASNIERES SUR SEINE", "1420", "29"},
		{"Patinoire", "1 Boulevard Pierre de Coubertin, 92600 ASNIERES SUR SEINE", "1420", "56"},
		{"Patinoire de Compiegne", "1 rue Jacques Daguerre, 60200 COMPIEGNE", "360", "39"},
		{"Patinoire du Petit Port", "Chemin Censive du Tertre, 44300 NANTES", "1060", "41"},
		{"Patinoire du Petit Port", "Chemin Censive du Tertre, 44300 NANTES", "1060", "83"},
		{"Patinoire Municipale", "27 rue de l'Elysée, 37000 TOURS", "1760", "44"},
		{"Patinoire Municipale", "27 rue de l'Elysée, 37000 TOURS", "1760", "54"},
		{"Patinoire Municipale", "2483 chemin de l'amandier, 84140 MONTFAVET", "500", "72"},
		{"Patinoire", "129 rue de Bellevue, 92100 BOULOGNE BILLANCOURT", "2000", "48"},
		{"Patinoire de Compiègne", "1 Rue Jacques Daguerre, 60200 COMPIEGNE", "360", "39"},
	};	

	/**
	 * Preaparation of the table creation
	 * @param database
	 */
	public static void onCreate(SQLiteDatabase database) {
		// The _id column has no primary key or unique constraint, so ids come only from the
		// numbering in the seeding loop; places and team_id have INT in their declared types, so
		// SQLite gives them integer affinity and the numeric strings from the array are stored as
		// integers.
		database.execSQL(CREATE_TABLE_ICERING);
		// Seeding runs right after creation inside the same call; the returned flag is not used
		// here, so a partly seeded table does not stop creation.
		populate_icering(database);
	}

	/**
	 * Called upon update
	 * @param database
	 * @param oldVersion
	 * @param newVersion
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// The old and new version numbers are not consulted: any upgrade rebuilds the table from
		// the array and drops every row it held before.
		database.execSQL("DROP TABLE IF EXISTS " + ICERING_TABLE);
		onCreate(database);
	}

	/**
	 * Populate the icering table with given values
	 */
	private static boolean populate_icering(SQLiteDatabase database) {
		// Starts true and is cleared only by an insert that returns -1; a SQLException that ends
		// the loop leaves it unchanged.
		boolean isAllPopulated = true;

		try {
			// Parse all entries of the array
			for (int i=0; i < ICERING_ARRAY.length; i++) {
				ContentValues values = new ContentValues();

				// Ids are the 1-based array position, not a value from the row: Le Coliseum gets
				// 1, and the two Dijon rows at positions 6 and 7 get 6 and 7 though they share a
				// name and address; adding or removing an array entry renumbers every row after
				// it.
				values.put(COLUMN_ID, (i+1));
				values.put(COLUMN_NAME, ICERING_ARRAY[i][0]);
				values.put(COLUMN_ADDRESS, ICERING_ARRAY[i][1]);
				values.put(COLUMN_PLACES, ICERING_ARRAY[i][2]);
				// A rink appears once per team id it hosts, and a team id value such as 23 or 39
				// occurs on more than one row, so a query on either name or team_id may return
				// several rows.
				values.put(COLUMN_TEAMID, ICERING_ARRAY[i][3]);


				// Insert entry into database
				if (database.insert(ICERING_TABLE, null, values) == -1) {
					// Insert signals a failed row with -1 rather than throwing; the loop logs the
					// rink name and goes on with the next entry.
					Log.e("EvmeNia", "Erreur lors de l'ajout de la patinoire " + ICERING_ARRAY[i][0]);
					isAllPopulated = false;
				}
			}
		} catch (SQLException error) {
			// A SQLException here is reported through ACRA without being rethrown, and the entries
			// after the one that raised it are not inserted.
			ACRA.getErrorReporter().handleSilentException(error);
		}

		return isAllPopulated;
	}
}
