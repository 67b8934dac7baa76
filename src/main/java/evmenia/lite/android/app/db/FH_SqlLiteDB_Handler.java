package evmenia.lite.android.app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.acra.ACRA;

/**
 * Creates and upgrades all the application tables
 *  
 */

public class FH_SqlLiteDB_Handler extends SQLiteOpenHelper {

	/**
	 * The version passed here is compared with the stored one to decide whether onCreate or
	 * onUpgrade runs.
	 */
	public FH_SqlLiteDB_Handler(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
    	super(context, name, factory, version);
    }

    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase database) {
    	// Builds every table in turn. The first SQLException skips all tables after it. It is
    	// reported and thrown again, so the helper rolls creation back, records no version and
    	// tries again on the next open.
    	Log.i("EvmeNia", "Création de la base de donnée");
    	try {	
    		FH_DB_Loading.onCreate(database);
    		FH_DB_Favs.onCreate(database);
    		FH_DB_Teams.onCreate(database);
    		FH_DB_Icering.onCreate(database);
    		FH_DB_Results.onCreate(database);
    		FH_DB_Calendar.onCreate(database);
    		FH_DB_Feeds.onCreate(database);
    		FH_DB_Articles.onCreate(database);
    	} catch (SQLException e) {
    		Log.e("EvmeNia", "FAILED");
    		ACRA.getErrorReporter().handleSilentException(e);
    		throw e;
    	}
    }

    // Method is called during an upgrade of the database,
    // e.g. if you increase the database version
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
    		int newVersion) {
    	Log.i("EvmeNia", "Update database from " + oldVersion + " to " + newVersion);
    	try {

    		// The first failure skips every later table. It is reported and thrown again, so the
    		// upgrade is rolled back, the old version stays and the next open tries again.
    		FH_DB_Loading.onUpgrade(database, oldVersion, newVersion);
    		FH_DB_Teams.onUpgrade(database, oldVersion, newVersion);
    		FH_DB_Icering.onUpgrade(database, oldVersion, newVersion);
    		// Results, calendar and favourites are only rebuilt when upgrading from version 36 or older
    		if (oldVersion <= 36) {
    			// From version 37 on, these three tables are left as they are, while the other
    			// onUpgrade calls here run on every upgrade whatever oldVersion is.
    			FH_DB_Results.onUpgrade(database, oldVersion, newVersion);
    			FH_DB_Calendar.onUpgrade(database, oldVersion, newVersion);
    			FH_DB_Favs.onUpgrade(database, oldVersion, newVersion);
    		}
    		FH_DB_Feeds.onUpgrade(database, oldVersion, newVersion);
    		FH_DB_Articles.onUpgrade(database, oldVersion, newVersion);
    		
    	} catch (SQLException e) {
    		Log.e("EvmeNia", "FAILED");
    		ACRA.getErrorReporter().handleSilentException(e);
    		throw e;
    	}
    }

}
