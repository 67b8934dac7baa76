/*
 * Keeps the app's local data in SQLite: favourites, teams, standings (results), the game calendar,
 * per-division load timestamps, icering rows, news feeds and articles. Almost every method reads
 * or writes through the ContentResolver against FH_ContentProvider URIs. These methods build a
 * selection of column=? terms with bound values and turn cursor rows into Team, Result, Schedule,
 * Icering, Feed or Article objects. Results and calendar rows hold team names only, so reads
 * re-resolve each name through getTeam and skip rows whose team cannot be found. getTeams_maxCdF
 * and insertORupdateSchedule use the SQLiteDatabase handle directly, so openDB must have run
 * before them, while checkLoading combines load timestamps with calendar dates to choose how much
 * to reload.
 */
package evmenia.lite.android.app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import evmenia.lite.android.app.Article;
import evmenia.lite.android.app.Feed;
import evmenia.lite.android.app.Icering;
import evmenia.lite.android.app.R;
import evmenia.lite.android.app.Result;
import evmenia.lite.android.app.Schedule;
import evmenia.lite.android.app.Team;

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.acra.ACRA;

public class FH_SqlLiteDB {
	
	/**
	 * Seconds (7200, two hours) that must pass after a lone feed's last_update before checkFeed
	 * reports it as due.
	 */
	private static final long max_news_update = 7200L;

	/**
	 * The database file name and schema version are handed to FH_SqlLiteDB_Handler by openDB; the
	 * table names beside them are package-visible constants.
	 */
	final static String DATABASE_NAME 		= "evmenia.db";
	final static String FAVS_TABLE 			= "favorites";
	final static String RESULTS_TABLE 		= "results";
	final static String CALENDAR_TABLE 		= "calendar";
	final static String TEAMS_TABLE 		= "teams";
	final static String LOADING_TABLE 		= "loading";
	final static String ICERING_TABLE 		= "icering";
	final static String FEEDS_TABLE 		= "feeds";
	final static String ARTICLES_TABLE 		= "articles";
	final static int 	DATABASE_VERSION 	= 46;

	/**
	 * Set by openDB; db stays null when opening throws, and getTeams_maxCdF and
	 * insertORupdateSchedule dereference it, so they need a successful openDB first.
	 */
	private FH_SqlLiteDB_Handler 	maBaseSQLite;
	private SQLiteDatabase 			db;
	private Context 				ctx;
	/**
	 * Taken from the constructor's context; the remaining reads and writes go through it and do
	 * not touch db.
	 */
	private ContentResolver			myCR;
	
	public FH_SqlLiteDB(Context context){
		ctx = context;
		myCR = context.getContentResolver();
	}
	
	/**
	 * Creates the handler and opens the database writable; an SQLException is logged and reported
	 * silently, leaving db unchanged.
	 */
	public void openDB(){  
		try{
			maBaseSQLite = new FH_SqlLiteDB_Handler(ctx, DATABASE_NAME, null, DATABASE_VERSION);
			db = maBaseSQLite.getWritableDatabase();   
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
	}

	/**
	 * Does nothing when db was never set.
	 */
	public void closeDB(){
		if (db!=null) { db.close(); }
	}

	/**
	 * Null until openDB succeeds.
	 */
	public SQLiteDatabase getDB(){
		return db;
	}
	
	/**
	 * Seeds the division's loading row with timestamp 1 and asJourney 0. Because checkLoading
	 * measures now minus this timestamp, a value of 1 counts as more than a week old, so the next
	 * check returns 0 when the season's last date lies within a week. Returns true only when the
	 * provider hands back a row Uri.
	 */
	public boolean insertLoading(String page_id, String division){
		boolean succeeded=true;
		
		Uri ret=null; 
		ContentValues values=new ContentValues();
		values.put("timestamp", 1);
		values.put("page_id", page_id);
		values.put("division", division);
		values.put("asJourney", 0);
		try{
			ret=myCR.insert(FH_ContentProvider.CONTENT_URI_LOADING, values);
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret==null?false:succeeded;
	}
	
	/**
	 * Stamps every loading row of the division with the current time in seconds and the page_id.
	 * asJourney becomes 1 when isTodayCurrentJourney finds a game today, which later lets
	 * checkLoading return 3. Returns true only when at least one row changed.
	 */
	public boolean updateLoading(String page_id, String division){
		boolean succeeded=true;
		
		int ret=-1;
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("timestamp", System.currentTimeMillis()/1000);
		contentvalues.put("asJourney", isTodayCurrentJourney(division)?1:0);
		contentvalues.put("page_id", page_id);
		String selection = "division=?";
		String[] selectionArgs = { division };
		try{
			ret=myCR.update(FH_ContentProvider.CONTENT_URI_LOADING, contentvalues, selection, selectionArgs);
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret > 0 ? succeeded : false;
	}
	
	/**
	 * getLoading returns the stored timestamp, or 0 when the division does not have exactly one
	 * row. The first call therefore inserts, and later calls update because insert stores 1 and
	 * update stores the time. A division that already has two rows also gets 0, and another row is
	 * inserted.
	 */
	public boolean insertORupdateLoading(String page_id, String division){
		int exist = getLoading(division);
		boolean ret=false;	

		if(exist!=0){
			ret = updateLoading(page_id, division);
		}else{
			ret = insertLoading(page_id, division);
		}
		
		return ret;
	}
	
	/**
	 * Column 3 is the timestamp that checkLoading also reads as last_update. It is returned only
	 * when exactly one row matches the division; zero or several rows give 0.
	 */
	public int getLoading(String division){
		int ret=0;
		
		try{
			String selection = "division=?";
			String[] selectionArgs = { division };
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_LOADING, null, selection, selectionArgs, null);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				if (numRows==1) {
					ret=c.getInt(3);
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret;
	}
	
	/*
	 * Returns 0 when a full load is needed, 1 for a daily refresh,
	 * 2 when games are played today, 3 when games were played on the
	 * day of the last load, -1 when no refresh is needed.
	 */
	public int checkLoading(String season, String division){	
		// Starting at -1 means that when no branch fires, no refresh is needed. With several
		// loading rows, each row reassigns ret in turn and the last one that hits a branch wins,
		// except that a full-load result breaks out of the loop at once.
		int ret=-1;
		
		try{
			String selection = "division=?";
			String[] selectionArgs = { division };
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_LOADING, null, selection, selectionArgs, null);
			if (c!=null) {
				int numRows=c.getCount();
				if (numRows==0) {
					ret=0;
				} else {
					c.moveToFirst();
					// Fetched once before the loop. When the calendar has no date with a non-zero
					// phase, getLastSeasonDate returns now, so now-latest_date is 0 and any row
					// older than a week yields 0.
					long latest_date = getLastSeasonDate(season, division);
					boolean is_currentjourney = isTodayCurrentJourney(division);
					for (int i=0; i<numRows; i++) {
						long now = System.currentTimeMillis()/1000;
						long last_update = c.getInt(3);
						int asJourney = c.getInt(4);
						long diff_update = now-last_update;
						
						// Branches run from the longest gap down. Example: a row stamped 700
						// seconds ago fails the week and day tests and passes the 600 test. It
						// gives 2 if today has games, 3 if asJourney was set at the last load, and
						// otherwise leaves ret as it was. A row older than a week whose season
						// ended more than a week ago also leaves ret unchanged.
						if (diff_update>604800) { // a week (7*24*3600)
							if ( (now-latest_date) < 604800) {
								ret=0; // refresh needed, after game
								break; 
							}
						} else if (diff_update>86400) { // a day
							ret=1;
						} else if (diff_update>600 && is_currentjourney) { // 10 minutes; games today
							ret=2;
						} else if (diff_update>600 && asJourney!=0 ) { // 10 minutes; games on the day of the last load
							ret=3;
						}
						c.moveToNext();
					}
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret;
	}
	
	/**
	 * A null team gives false without touching the provider; otherwise the call delegates with the
	 * team's division and name.
	 */
	public boolean insertFav(Team team){
		boolean ret=false;
		
		if (team!=null) {
			ret=insertFav(team.getDivision(), team.getName());
		}
		return ret;
	}
	
	/**
	 * An empty team name is not stored and gives false; otherwise the result is true only when the
	 * provider returns a row Uri.
	 */
	public boolean insertFav(String division, String team_name){
		Uri ret=null;
		
		if (!team_name.contentEquals("")) {
			ContentValues values=new ContentValues();
			values.put("name", team_name);
			values.put("division", division);
			try{
				ret=myCR.insert(FH_ContentProvider.CONTENT_URI_FAVS, values);
			} catch(SQLException e){
		        Log.e("EvmeNia", e.toString());
		        ACRA.getErrorReporter().handleSilentException(e);
			}
		}
		return ret==null?false:true;
	}
	
	/**
	 * Removes all favourites of the division; false both on error and when the division had none.
	 */
	public boolean deleteFavs(String division){
		boolean succeeded=true;
		
		int ret=-1;
		try {
			String selection = "division=?";
			String[] selectionArgs = { division };
			ret=myCR.delete(FH_ContentProvider.CONTENT_URI_FAVS, selection, selectionArgs);
		} catch(SQLException e) {
			Log.e("EvmeNia", e.toString());
			ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret>0?succeeded:false;
	}
	
	/**
	 * Same as deleteFavs with no filter; an already empty table gives false.
	 */
	public boolean deleteAllFavs(){
		int ret=-1;
		try {
			ret=myCR.delete(FH_ContentProvider.CONTENT_URI_FAVS, null, null);
		} catch(SQLException e) {
			Log.e("EvmeNia", e.toString());
			ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret>0?true:false;
	}
	
	/**
	 * Counts by fetching the whole favourites cursor; returns 0 on error.
	 */
	public int getNbFavs(){
		int nb=0;
		try{
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_FAVS, null, null, null, null);
			if (c!=null) {
				nb = c.getCount();
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return nb;
	}
	
	/**
	 * An empty division drops the filter so every favourite comes back, which getAllFavs relies
	 * on. Each stored name becomes a Team through getTeam, which succeeds only on exactly one
	 * match, so a favourite whose team is missing or ambiguous is left out. A favourite stored
	 * under division cdf or cdl is resolved by getTeam's rules for those values.
	 */
	public ArrayList<Team> getFavs(String division){
		ArrayList<Team> favteams = new ArrayList<Team>();
		try{
			String selection = null;
			String[] selectionArgs = null;
			if (!division.contentEquals("")) {
				selection = "division=?";
				selectionArgs = new String[] {division};
			}
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_FAVS, new String[] {"division","name"}, selection, selectionArgs, null);				
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				for (int i = 0; i < numRows; i++) {
					Team team = getTeam(c.getString(0),c.getString(1));
					if (team!=null) {
						favteams.add(team);
					}
					c.moveToNext();
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return favteams;
	}
	
	/**
	 * Returns the stored names for one division without resolving them, so unlike getFavs it keeps
	 * names that match no team.
	 */
	public ArrayList<String> getFavs_Name(String division){
		ArrayList<String> favteams = new ArrayList<String>();
		try{
			String selection = "division=?";
			String[] selectionArgs = { division };
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_FAVS, new String[] {"name"}, selection, selectionArgs, null);				
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				for (int i = 0; i < numRows; i++) {
					favteams.add(c.getString(0));
					c.moveToNext();
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return favteams;
	}
	
	/**
	 * Keeps each division once, in the order first met in the cursor; the duplicate check is a
	 * linear search of the list.
	 */
	public ArrayList<String> getFavs_Div(){
		ArrayList<String> favs_div = new ArrayList<String>();
		try{
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_FAVS, new String[] {"division"}, null, null, null);				
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				for (int i = 0; i < numRows; i++) {
					String fav_div = c.getString(0);
					if (!favs_div.contains(fav_div)) {
						favs_div.add(fav_div);
					}
					c.moveToNext();
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return favs_div;
	}
	
	public ArrayList<Team> getAllFavs(){
		ArrayList<Team> favteams = getFavs("");
		return favteams;
	}
	
	/**
	 * True when at least one favourite row has this team's division and the name from getName;
	 * name2 is not checked. A null team gives false.
	 */
	public boolean isFav(Team team){
		boolean ret=false;
		
		if (team!=null) {
			try{
				String selection = "division=? AND name=?";
				String[] selectionArgs = new String[] {team.getDivision(), team.getName()};
				Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_FAVS, new String[] {"division"}, selection, selectionArgs, null);				
				if (c!=null) {
					int numRows=c.getCount();
					if (numRows>0) {
						ret=true;
					}
					c.close();
				}
			} catch(SQLException e){
				Log.e("EvmeNia", e.toString());
				ACRA.getErrorReporter().handleSilentException(e);
			}
		}
		return ret;
	}

	/**
	 * Writes cdf on every team whose name1 or name2 equals team_name and whose cdf is not -1, so
	 * teams marked -1 are never changed here. Returns true when at least one row changed.
	 */
	public boolean updateTeam_CdF(String team_name, int cdf){
		boolean succeeded=true;
		
		long ret = -1;
		ContentValues values = new ContentValues();
		values.put("cdf", cdf);	
		try{
			String selection = "(cdf != '-1') AND (name1=? OR name2=?)";
			String[] selectionArgs = new String[] { team_name, team_name };
			ret=myCR.update(FH_ContentProvider.CONTENT_URI_TEAMS, values, selection, selectionArgs);
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret > 0 ? succeeded : false;
	}
	
	/**
	 * Writes column TEAMS_ARRAY_CDF of each FH_DB_Teams.TEAMS_ARRAY row as cdf for the team whose
	 * _id is column TEAMS_ARRAY_ID. A team that is not found makes the result false, but the loop
	 * goes on with the others. An SQLException ends the loop.
	 */
	public boolean restoreTeam_CdF(){
		boolean ret=true;
		
		Log.d("EvmeNia","Restoration CdF");
		try{
			String selection = "_id=?";
			// Each TEAMS_ARRAY entry carries its own _id, so rows are reset one at a time with the
			// string value held in the array.
			for (int i=0; i<FH_DB_Teams.TEAMS_ARRAY.length; i++) {
				String id = FH_DB_Teams.TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_ID];
				String[] selectionArgs = new String[] { id };
				ContentValues values = new ContentValues();
				values.put("cdf", FH_DB_Teams.TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_CDF]);
				// A count below 1 means no team row had that _id.
				if (myCR.update(FH_ContentProvider.CONTENT_URI_TEAMS, values, selection, selectionArgs) < 1) {
					Log.e("EvmeNia","Erreur lors de la restoration de l'équipe "+FH_DB_Teams.TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_NAME1] + "("+FH_DB_Teams.TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_ID]+")");
					ret=false;
				}
			}
		} catch(SQLException e) {
			// ret keeps its value, so the result reflects only the updates made before the
			// exception.
			ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret;
	}
	
	/**
	 * Same rule as updateTeam_CdF, applied to the cdl column.
	 */
	public boolean updateTeam_CdL(String team_name, int cdl){
		boolean succeeded=true;
		
		long ret = -1;
		ContentValues values = new ContentValues();
		values.put("cdl", cdl);	
		try{
			String selection = "(cdl != '-1') AND (name1=? OR name2=?)";
			String[] selectionArgs = new String[] { team_name, team_name };
			ret=myCR.update(FH_ContentProvider.CONTENT_URI_TEAMS, values, selection, selectionArgs);
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret > 0 ? succeeded : false;
	}
	
	/**
	 * Same as restoreTeam_CdF, writing column TEAMS_ARRAY_CDL of TEAMS_ARRAY as cdl.
	 */
	public boolean restoreTeam_CdL(){
		boolean ret=true;
		
		Log.d("EvmeNia","Restoration CdL");
		try{
			String selection = "_id=?";
			for (int i=0; i<FH_DB_Teams.TEAMS_ARRAY.length; i++) {
				String id = FH_DB_Teams.TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_ID];
				String[] selectionArgs = new String[] { id };
				ContentValues values = new ContentValues();
				values.put("cdl", FH_DB_Teams.TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_CDL]);
				if (myCR.update(FH_ContentProvider.CONTENT_URI_TEAMS, values, selection, selectionArgs) < 1) {
					Log.e("EvmeNia","Erreur lors de la restoration de l'équipe "+FH_DB_Teams.TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_NAME1] + "("+FH_DB_Teams.TEAMS_ARRAY[i][FH_DB_Teams.TEAMS_ARRAY_ID]+")");
					ret=false;
				}
			}
		} catch(SQLException e) {
			ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret;
	}
	
	/**
	 * Groups the division's teams under their poule, with poules in ascending order.
	 */
	public TreeMap<String,ArrayList<Team>> getTeamsByPouleOnDiv(String  division){
		return getTeamsBy("poule", "division", division);
	}
	
	public TreeMap<String,ArrayList<Team>> getTeamsBy(String by, String column, String value){
		return getTeamsBy(by, new String[] {column}, new String[] {value});
	}
	
	/**
	 * columns and values pair by position into "c1=? AND c2=?". Column names go into the SQL text
	 * and values are bound. by is both the ascending sort column (empty means provider order) and
	 * the grouping key. Only "division" and "poule" set the key; for any other by, every team
	 * lands under "". Example: by "poule", columns {"division"}, values {"d1"} gives selection
	 * "division=?" sorted "poule ASC". The TreeMap returns its keys in natural string order.
	 */
	public TreeMap<String,ArrayList<Team>> getTeamsBy(String by, String[] columns, String[] values){
		TreeMap<String,ArrayList<Team>> teams=new TreeMap<String,ArrayList<Team>>();
		
		try	{					
			String selection = ""; 
			String[] selectionArgs = values;
			int nb_column = columns.length;
			for (int i=0; i<nb_column; i++) {
				if (i>0) {
					selection=selection.concat(" AND ");
				}
				selection = selection.concat(columns[i]+"=?");
			}
			String sortOrder=null;
			if (!by.contentEquals("")) {
				sortOrder=by+" ASC";
			}
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_TEAMS, null, selection, selectionArgs, sortOrder);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				String key="";
				for (int i = 0; i < numRows; i++) {
					// Columns 0 to 8 of the teams row feed the Team constructor. getTeams,
					// getTeams_CdF, getTeams_CdL and both getTeam methods use the same mapping, so
					// a change to the team columns must be made in all of them.
					Team team = new Team(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7), c.getInt(8));
					if (team!=null) {
						if (by.contentEquals("division")) {
							key=team.getDivision();
						}else if(by.contentEquals("poule")){
							key=team.getPoule();
						}
						if (!teams.containsKey(key)) {
							teams.put(key, new ArrayList<Team>());
						}
						teams.get(key).add(team);
					}
					c.moveToNext();
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return teams;
	}
	
	public ArrayList<Team> getTeamsOnDiv(String division){
		return getTeams("division", division);
	}
	
	public ArrayList<Team> getTeams(String column, String value){
		return getTeams(new String[] {column}, new String[] {value});
	}
	
	/**
	 * Builds the same AND-joined selection as getTeamsBy but returns the teams in provider order,
	 * ungrouped.
	 */
	public ArrayList<Team> getTeams(String[] columns, String[] values){
		ArrayList<Team> teams=new ArrayList<Team>();
		
		try	{					
			String selection = ""; 
			String[] selectionArgs = values;
			int nb_column = columns.length;
			for (int i=0; i<nb_column; i++) {
				if (i>0) {
					selection=selection.concat(" AND ");
				}
				selection = selection.concat(columns[i]+"=?");
			}
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_TEAMS, null, selection, selectionArgs, null);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				for (int i = 0; i < numRows; i++) {
					Team team = new Team(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7), c.getInt(8));
					teams.add(team);
					c.moveToNext();
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return teams;
	}
	
	/**
	 * Teams whose cdf value is not -1, in provider order.
	 */
	public ArrayList<Team> getTeams_CdF(){
		ArrayList<Team> teams=new ArrayList<Team>();
		
		try	{					
			String selection = "cdf != -1";
			String[] selectionArgs = null;
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_TEAMS, null, selection, selectionArgs, null);
			int numRows=c.getCount();
			c.moveToFirst();
			for (int i = 0; i < numRows; i++) {
				Team team = new Team(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7), c.getInt(8));
				teams.add(team);
				c.moveToNext();
			}
			c.close();	
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return teams;
	}
	
	/**
	 * Reads straight from db with rawQuery, so openDB must have succeeded; it returns 0 while db
	 * is closed. The aggregate yields a single row, whose value becomes the result.
	 */
	public int getTeams_maxCdF(){
		int max=0;
		if (db.isOpen()) {
			try	{
				Cursor c = db.rawQuery("SELECT MAX(cdf) FROM teams WHERE cdf != -1",null);
				int numRows=c.getCount();
				c.moveToFirst();
				if (numRows==1) {
					max=c.getInt(0);
				}
				c.close();
			} catch(SQLException e){
				Log.e("EvmeNia", e.toString());
				ACRA.getErrorReporter().handleSilentException(e);
			}	
		}
		return max;
	}
	
	/**
	 * Counterpart of getTeams_CdF for the cdl column.
	 */
	public ArrayList<Team> getTeams_CdL(){
		ArrayList<Team> teams=new ArrayList<Team>();
		
		try	{					
			String selection = "cdl != -1";
			String[] selectionArgs = null;
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_TEAMS, null, selection, selectionArgs, null);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				for (int i = 0; i < numRows; i++) {
					Team team = new Team(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7), c.getInt(8));
					teams.add(team);
					c.moveToNext();
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return teams;
	}

	/**
	 * Returns a team only when exactly one row matches; zero or several matches give null. The
	 * division values "cdf" and "cdl" select by that column being other than -1 instead of by
	 * division. Either name1 or name2 may equal name, so a team is found under either of its two
	 * names.
	 */
	public Team getTeam(String division, String name){
		Team team=null;
		
		try	{	
			String selection;
			String[] selectionArgs;
			if (division.contentEquals("cdf")) {
				selection = "(cdf != '-1') AND (name1=? OR name2=?)";
				selectionArgs = new String[] { name, name } ;
			} else if (division.contentEquals("cdl")) {
				selection = "(cdl != '-1') AND (name1=? OR name2=?)";
				selectionArgs = new String[] { name, name } ;
			} else {
				selection = "division=? AND (name1=? OR name2=?)";
				selectionArgs = new String[] { division, name, name } ;
			}
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_TEAMS, null, selection, selectionArgs, null);		
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				if (numRows==1) {
					team = new Team(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7), c.getInt(8));
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return team;
	}

	/**
	 * Appends the id to the teams URI as a path segment instead of passing a selection; returns
	 * null unless exactly one row comes back.
	 */
	public Team getTeam(int id){
		Team team=null;
		
		try	{	
			Cursor c = myCR.query(Uri.parse(FH_ContentProvider.CONTENT_URI_TEAMS+"/"+id), null, null, null, null);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				if (numRows==1) {
					team = new Team(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7), c.getInt(8));
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return team;
	}
	
	/**
	 * Stores the team as its name, division and poule, so reads must re-resolve the name with
	 * getTeam. Returns false when the provider gives no Uri.
	 */
	public boolean insertResult(Team team, String season, int phase, int pos, int gameplayed, int victories, int victpro, int victtab, int draw, int lostpro, int losttab, int lost, int points, int goalsP, int goalsM){
		Uri ret=null;
		
		ContentValues values=new ContentValues(); 
		values.put("team",team.getName());
		values.put("season",season);
		values.put("division",team.getDivision());
		values.put("poule",team.getPoule());
		values.put("phase",phase);
		values.put("pos",pos);
		values.put("gameplayed",gameplayed);
		values.put("victories",victories);
		values.put("victpro",victpro);
		values.put("victtab",victtab);
		values.put("draw",draw);
		values.put("lostpro",lostpro);
		values.put("losttab",losttab);
		values.put("lost",lost);
		values.put("points",points); 
		values.put("goalsP",goalsP);
		values.put("goalsM",goalsM);
		
		try{
			ret=myCR.insert(FH_ContentProvider.CONTENT_URI_RESULTS, values);
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret==null?false:true;
	}
	
	/**
	 * columns and values are paired by position. "season" must hold a String and every other
	 * column an Integer, or the cast throws ClassCastException. The row changed is the one
	 * getResult finds: the team's name and division, and the phase among the values.
	 */
	public boolean updateResult(Team team, String[] columns, Object[] values){
		boolean succeeded=true;
		
		int ret=-1;
		// The values are built first because the phase in the WHERE clause is read back from them
		// as text; an Integer 2 becomes "2".
		ContentValues contentvalues = new ContentValues();
		for (int i=0; i<columns.length; i++) {
			if (columns[i].contentEquals("season")) {
				contentvalues.put(columns[i], (String)values[i]);
			}else{
				contentvalues.put(columns[i], (Integer)values[i]);
			}
		}
		String selection = "team=? AND division=? AND phase=?";
		String[] selectionArgs = { team.getName(), team.getDivision(), contentvalues.getAsString("phase") };
		try{
			ret=myCR.update(FH_ContentProvider.CONTENT_URI_RESULTS, contentvalues, selection, selectionArgs);
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret > 0 ? succeeded : false;
	}
	
	/**
	 * Resolves the team first, so nothing changes unless getTeam finds exactly one match in the
	 * division. Each po_map entry writes its Integer to the column named by its key. The update
	 * matches on the team name alone, so it touches every results row with that name whatever its
	 * season, division or phase. Returns false when the team is not found or no row changed.
	 */
	public boolean updateResult_PO(String division, String team_name, TreeMap<String,Integer> po_map){
		boolean succeeded=false;
		
		int ret=-1;
		Team team = getTeam(division, team_name);
		if (team!=null) {
			ContentValues contentvalues = new ContentValues();
			for (Map.Entry<String, Integer> entry : po_map.entrySet()) {
				contentvalues.put(entry.getKey(), entry.getValue());
			}
			String selection = "team=?";
			String[] selectionArgs = { team.getName() };
			try{
				ret=myCR.update(FH_ContentProvider.CONTENT_URI_RESULTS, contentvalues, selection, selectionArgs);
			} catch(SQLException e){
		        Log.e("EvmeNia", e.toString());
		        ACRA.getErrorReporter().handleSilentException(e);
			}
			succeeded = ret >0;
		}
		return succeeded;
	}
	
	/**
	 * getResult picks between insert and update. It filters on division, team and phase but not
	 * season, so an existing row for that team and phase is updated in place, its season column
	 * included.
	 */
	public boolean insertORupdateResult(Team team, String season, int phase, int pos, int gameplayed, int victories, int victpro, int victtab, int draw, int lostpro, int losttab, int lost, int points, int goalsP, int goalsM){
		boolean ret;
		
		Result test = getResult(season, team, phase);
		if(test==null){
			ret = insertResult(team, season, phase, pos, gameplayed, victories, victpro, victtab, draw, lostpro, losttab, lost, points, goalsP, goalsM);
		}else{
			// The column names and values line up by position as updateResult requires; season is
			// the only String, and every int autoboxes to the Integer it casts to.
			ret = updateResult(team,	new String[] {"season","phase","pos","gameplayed","victories","victpro","victtab","draw","lostpro","losttab","lost","points","goalsP","goalsM"},
					new Object[] {season,phase,pos,gameplayed,victories,victpro,victtab,draw,lostpro,losttab,lost,points,goalsP,goalsM});
		}
		return ret;
	}
	
	/**
	 * Column names go into the SQL text and values are bound; the result is true only if at least
	 * one row was deleted.
	 */
	public boolean deleteResults(String[] columns, String[] values){
		int ret=-1;
		try {
			String selection = "";
			String[] selectionArgs = values;
			int nb_column = columns.length;
			for (int i=0; i<nb_column; i++) {
				if (i>0) {
					selection=selection.concat(" AND ");
				}
				selection = selection.concat(columns[i]+"=?");
			}
			ret=myCR.delete(FH_ContentProvider.CONTENT_URI_RESULTS, selection, selectionArgs);
		} catch(SQLException e) {
			Log.e("EvmeNia", e.toString());
			ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret>0?true:false;
	}
	
	/**
	 * Single-column delete; the result follows the same rule.
	 */
	public boolean deleteResults(String column, String value){
		boolean succeeded=true;
		
		int ret=-1;
		try {
			String selection = column+"=?";
			String[] selectionArgs = { value };
			ret=myCR.delete(FH_ContentProvider.CONTENT_URI_RESULTS, selection, selectionArgs);
		} catch(SQLException e){
			Log.e("EvmeNia", e.toString());
			ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret > 0 ? succeeded : false;
	}
	
	/**
	 * Sorting by poule and then pos returns each poule's list in standings order. The phase is
	 * bound as text. Cursor indexes follow FH_DB_Results.projection_regular, where 3 is the poule,
	 * 4 the team name and 5 the position. A row whose team no longer resolves in this division is
	 * logged and skipped, and each Result takes the season argument rather than a stored value.
	 */
	public TreeMap<String, ArrayList<Result>> getResultsByPouleOnDiv(String season, String division, int phase){
		TreeMap<String, ArrayList<Result>> results=new TreeMap<String, ArrayList<Result>>();
		
		try{						
			String selection; 
			String[] selectionArgs;
			String sortOrder;
			
			selection = "(season=?) AND (division=?) AND (phase=?)";
			selectionArgs = new String[] {season, division, phase+"" };
			sortOrder = "poule ASC, pos ASC";
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_RESULTS, FH_DB_Results.projection_regular, selection, selectionArgs, sortOrder);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				for (int i=0; i<numRows; i++) {
					String poule = c.getString(3);
					String name = c.getString(4);
					Team team = getTeam(division,name);
					if (team!=null) {
						Result result = new Result(c.getInt(0), team, season, c.getInt(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16), c.getString(17));
						if (!results.containsKey(poule)) {
							results.put(poule, new ArrayList<Result>());
						}
						results.get(poule).add(result);
					}else{
						Log.e("EvmeNia", "Error team "+name+" not found");
					}
					c.moveToNext();
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return results;
	}
	
	/**
	 * Has no phase filter. Rows come through FH_DB_Results.projection_po, whose column 3 is the
	 * team name, sorted by position.
	 */
	public ArrayList<Result> getResults_PO(String season, String division){
		ArrayList<Result> results=new ArrayList<Result>();

		try{						
			String selection = "(season = ?) AND (division = ?)"; 
			String[] selectionArgs = new String[] {season, division};
			String sortOrder = "pos ASC";

			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_RESULTS, FH_DB_Results.projection_po, selection, selectionArgs, sortOrder);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				for (int i=0; i<numRows; i++) {
					String name = c.getString(3);
					Team team = getTeam(division,name);
					if (team!=null) {
						Result result = new Result(c.getInt(0), team, season, c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9));
						results.add(result);
					}else{
						Log.e("EvmeNia", "Error team "+name+" not found");
					}
					c.moveToNext();
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return results;
	}
	
	/**
	 * A phase of -1 and an empty poule each drop their filter, and selectionList keeps the bound
	 * values in placeholder order. Example: season s, division d, poule "" and phase 1 give
	 * "(season = ?) AND (division = ?) AND (phase = ?)" bound to s, d and "1". No sort order is
	 * given, so rows come in provider order.
	 */
	public ArrayList<Result> getResults(String season, String division, String poule, int phase){
		ArrayList<Result> results=new ArrayList<Result>();

		try{						
			String selection = "(season = ?) AND (division = ?)"; 
			ArrayList<String> selectionList = new ArrayList<String>();
			selectionList.add(season); selectionList.add(division);

			if (phase!=-1) {
				selection = selection.concat(" AND (phase = ?)");
				selectionList.add(phase+"");
			}
			if (!poule.contentEquals("")) {
				selection = selection.concat(" AND (poule = ?)");
				selectionList.add(poule);
			}
			String[] selectionArgs = new String[selectionList.size()];
			String[] selectionArgsArray = selectionList.toArray(selectionArgs);
			String sortOrder = null;
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_RESULTS, FH_DB_Results.projection_regular, selection, selectionArgsArray, sortOrder);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				for (int i=0; i<numRows; i++) {
					String curpoule = c.getString(3);
					int curpos = c.getInt(5);
					String name = c.getString(4);
					Team team = getTeam(division,name);
					if (team!=null) {
						Result result = new Result(c.getInt(0), team, season, curpos, c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16), c.getString(17));
						results.add(result);
					}else{
						Log.e("EvmeNia", "Error team "+name+" not found");
					}
					c.moveToNext();
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return results;
	}
	
	/**
	 * A phase of -1 matches any phase of the team in its division. season is passed on to the
	 * Result but is not part of the filter. Only exactly one matching row yields a Result;
	 * otherwise the result is null. The full row is read, with the position at column 5 and the
	 * other fields at 6 to 17.
	 */
	public Result getResult(String season, Team team, int phase){
		Result result=null;
		
		try{						
			String selection; 
			String[] selectionArgs;
			
			if (phase!=-1) {
				selection = "(division = ?) AND (team = ?) AND (phase = ?)";
				selectionArgs = new String[] {team.getDivision(), team.getName(), phase+""};
			} else {
				selection = "(division = ?) AND (team = ?)";
				selectionArgs = new String[] {team.getDivision(), team.getName()};
			}
			
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_RESULTS, null, selection, selectionArgs, null);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				if (numRows==1) {
					result = new Result(c.getInt(0), team, season, c.getInt(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16), c.getString(17));
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return result;
	}
	
	/**
	 * Teams are stored by name only, and division, poule and phase come from the arguments, not
	 * from the Team objects.
	 */
	public boolean insertSchedule(String season, Team team1, Team team2, String division, String poule, int phase, String journee, String date, String hour, String location, String period1, String period2, String period3, String period4, String score, String progress, String gamesheetURL){
		Uri ret=null;
		
		ContentValues values=new ContentValues();
		values.put("season", season);
		values.put("division", division);
		values.put("poule", poule);
		values.put("phase", phase);
		values.put("team1", team1.getName());
		values.put("team2", team2.getName());
		values.put("journee", journee);
		values.put("date", date);
		values.put("hour", hour);
		values.put("location", location);
		values.put("period1", period1);
		values.put("period2", period2);
		values.put("period3", period3);
		values.put("period4", period4);
		values.put("score", score);
		values.put("progress", progress);
		values.put("gamesheetURL", gamesheetURL);
		
		try{
			ret=myCR.insert(FH_ContentProvider.CONTENT_URI_CALENDAR, values);
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret==null?false:true;
	}
	
	/**
	 * Sets each named column to its paired string on the row with this _id.
	 */
	public boolean updateSchedule(int id, String[] columns, String[] values){
		boolean succeeded=true;
		
		long ret = -1;
		ContentValues contentvalues = new ContentValues();
		for (int i=0; i<columns.length; i++) {
			contentvalues.put(columns[i], values[i]);
		}
		String selection = "_id=?";
		String[] selectionArgs = { id+"" };
		try{
			ret=myCR.update(FH_ContentProvider.CONTENT_URI_CALENDAR, contentvalues, selection, selectionArgs);
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret > 0 ? succeeded : false;
	}
	
	/**
	 * Looks up today's game between the two teams; getSchedule turns the value "now" in the date
	 * slot into a comparison with SQLite's current date. An empty score or gamesheet leaves that
	 * column as it was, while progress is always written. Returns false when no single game
	 * matches or no row changed.
	 */
	public boolean updateScoreSchedule(String season, String division, int phase, Team team1, Team team2, String score, String progress, String gamesheet){
		long ret=-1;
		
		Schedule schedule = getSchedule(new String[] {"season","division","phase","date","team1","team2"}, new String[] {season,division,""+phase,"now",team1.getName(),team2.getName()});
		if(schedule!=null){
			ContentValues contentvalues = new ContentValues();
			if (!score.contentEquals("")) {
				contentvalues.put("score", score);
			}
			contentvalues.put("progress", progress);
			if (!gamesheet.contentEquals("")) {
				contentvalues.put("gamesheetURL", gamesheet);
			}
			String selection = "_id=?";
			String[] selectionArgs = { schedule.getID()+"" };
			try{
				ret=myCR.update(FH_ContentProvider.CONTENT_URI_CALENDAR, contentvalues, selection, selectionArgs);
			} catch(SQLException e){
		        Log.e("EvmeNia", e.toString());
		        ACRA.getErrorReporter().handleSilentException(e);
			}
		}
		return ret > 0 ? true : false;
	}
	
	/**
	 * Returns false while db is closed, so openDB must have run. A game is identified by season,
	 * division, phase, both team names and journee. A match gets its date, hour, location,
	 * periods, score, progress and sheet URL rewritten, while poule is written only at insert.
	 */
	public boolean insertORupdateSchedule(String season, Team team1, Team team2, String division, String poule, int phase, String journee, String date, String hour, String location, String period1, String period2, String period3, String period4, String score, String progress, String gamesheetURL){
		boolean ret=true;
		
		if(!db.isOpen()){
			ret=false;
		}else{
			Schedule test = getSchedule(new String[] {"season","division","phase","team1","team2","journee"}, new String[] {season,division,""+phase,team1.getName(),team2.getName(),journee});
			if(test==null){
				ret = insertSchedule(season, team1, team2, division, poule, phase, journee, date, hour, location, period1, period2, period3, period4, score, progress, gamesheetURL);
			}else{
				ret = updateSchedule(test.getID(), 
						new String[] {"date","hour","location","period1","period2","period3","period4","score","progress","gamesheetURL"},
						new String[] {date,hour,location,period1,period2,period3,period4,score,progress,gamesheetURL});
			}
		}
		return ret;
	}
	
	public boolean deleteSchedule(String column, String value){
		return deleteSchedule(new String[] {column}, new String[] {value});
	}
	
	/**
	 * Uses the same AND-joined selection builder as deleteResults; true only when rows were
	 * deleted.
	 */
	public boolean deleteSchedule(String[] columns, String[] values){
		int ret=-1;
		try{
			String selection = "";
			String[] selectionArgs = values;
			int nb_column = columns.length;
			for (int i=0; i<nb_column; i++) {
				if (i>0) {
					selection=selection.concat(" AND ");
				}
				selection = selection.concat(columns[i]+"=?");
			}
			ret=myCR.delete(FH_ContentProvider.CONTENT_URI_CALENDAR, selection, selectionArgs);
		} catch(SQLException e){
			Log.e("EvmeNia", e.toString());
			ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret>0?true:false;
	}
	
	public ArrayList<Schedule> getSchedules(String column, String value){
		return getSchedules(new String[] {column}, new String[] {value}, false);
	}

	public ArrayList<Schedule> getSchedules(String column, String value, boolean fav){
		return getSchedules(new String[] {column}, new String[] {value}, fav);
	}
	
	public ArrayList<Schedule> getSchedules(String[] columns, String[] values){
		return getSchedules(columns, values, false);
	}
	
	/**
	 * Empty values are left out of the filter. The query runs once for each phase from 0 to 3, so
	 * the list is ordered by phase and then by provider order. A header Schedule with id 0 is
	 * added whenever journee differs from the previous row's. cur_journee starts as " " in every
	 * phase, so the first row of each phase gets a header.
	 */
	public ArrayList<Schedule> getSchedules(String[] columns, String[] values, boolean fav){
		ArrayList<Schedule> calendars=new ArrayList<Schedule>();
		
		try{						
			String selection = "";
			ArrayList<String> selectionList = new ArrayList<String>();

			int nb_column = columns.length;
			for (int i=0; i<nb_column; i++) {
				if (!values[i].contentEquals("")) {
					if (i>0) {
						selection=selection.concat(" AND ");
					}
					selection = selection.concat(columns[i]+"=?");
					selectionList.add(values[i]);
				}
			}
			// The phase placeholder comes last, so each pass copies the shared values and appends
			// its phase to keep the bound arguments in placeholder order.
			selection = selection.concat(" AND phase=?");
			int index=1;
			for (int phase=0; phase<4; phase++) {
				ArrayList<String> cur_selectionList = new ArrayList<String>();
				cur_selectionList.addAll(selectionList);
				cur_selectionList.add(phase+"");

				String[] selectionArgs = new String[cur_selectionList.size()];
				String[] selectionArgsArray = cur_selectionList.toArray(selectionArgs);
				String sortOrder = null;
				Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_CALENDAR, FH_DB_Calendar.projection_formatdate, selection, selectionArgsArray, sortOrder);
				if (c!=null) {
					int numRows=c.getCount();
					c.moveToFirst();
					if (numRows>0) {
						String cur_journee=" ";
						for (int i=0; i<numRows; i++) {
							String journee = c.getString(7);
							if (!cur_journee.contentEquals(journee)) {
								cur_journee=journee;
								Schedule header = new Schedule(0, c.getString(1), c.getString(2), c.getString(3), phase, cur_journee, c.getString(8));
								calendars.add(header);
								// index points just past the latest header, so favourite games go
								// first under it.
								index=calendars.size();
							}
							String name1 = c.getString(5);
							String name2 = c.getString(6);
							String division = c.getString(2);
							Team team1, team2;
							// In phase 3, a team not found in its own division is looked up in the
							// paired one: d1 for magnus and magnus for d1. Any other division
							// falls back to an empty division string.
							if (phase==3) {
								String division2="";
								if (division.contentEquals("magnus")) {
									division2="d1";
								} else if (division.contentEquals("d1")) {
									division2="magnus";
								}
								team1 = getTeam(division, name1);
								if (team1==null) {
									team1 = getTeam(division2, name1);
								}
								team2 = getTeam(division, name2);
								if (team2==null) {
									team2 = getTeam(division2, name2);
								}
							} else {
								team1 = getTeam(division, name1);
								team2 = getTeam(division, name2);
							}
							if (team1==null) {
								Log.e("EvmeNia", "Error getSchedules: team '"+name1+"' not found");
							} else if (team2==null) {
								Log.e("EvmeNia", "Error getSchedules: team '"+name2+"' not found");
							} else {
								Schedule calendar = new Schedule(c.getInt(0), c.getString(1), division, c.getString(3), c.getInt(4), team1, team2, journee, c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16), c.getString(17));
								// Favourites go in at index, right after the latest header, while
								// other games are appended. Two favourites under one header end up
								// reversed: with the header at 0, the first is added at 1, and the
								// second is added at 1 too, pushing the first to 2.
								if (fav && (isFav(team1) || isFav(team2))) {
									calendars.add(index,calendar);
								} else {
									calendars.add(calendar);
								}
							}
							c.moveToNext();
						}
					}
					c.close();
				}
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return calendars;
	}
	
	/**
	 * Works like getSchedules, but sorts by poule within each phase and adds a poule header (id 0)
	 * whenever the poule changes. When show_journee is set, a journee header comes first, and it
	 * resets cur_poule so the poule header repeats beneath it. Empty journee or poule values never
	 * open a header.
	 */
	public ArrayList<Schedule> getSchedulesByPoule(String[] columns, String[] values, boolean fav, boolean show_journee){
		ArrayList<Schedule> calendars=new ArrayList<Schedule>();
		
		try{						
			String selection = "";
			ArrayList<String> selectionList = new ArrayList<String>();

			int nb_column = columns.length;
			for (int i=0; i<nb_column; i++) {
				if (!values[i].contentEquals("")) {
					if (i>0) {
						selection=selection.concat(" AND ");
					}
					selection = selection.concat(columns[i]+"=?");
					selectionList.add(values[i]);
				}
			}
			selection = selection.concat(" AND phase=?");
			// index is kept as a running position across phases instead of being read from the
			// list size. j counts the rows handled since the last header, and each new header
			// advances index by j+1 so it points just past that header.
			int index=0;
			for (int phase=0; phase<4; phase++) {
				ArrayList<String> cur_selectionList = new ArrayList<String>();
				cur_selectionList.addAll(selectionList);
				cur_selectionList.add(phase+"");

				String[] selectionArgs = new String[cur_selectionList.size()];
				String[] selectionArgsArray = cur_selectionList.toArray(selectionArgs);
				String sortOrder = "poule ASC";
				Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_CALENDAR, FH_DB_Calendar.projection_formatdate, selection, selectionArgsArray, sortOrder);
				if (c!=null) {
					int numRows=c.getCount();
					c.moveToFirst();
					if (numRows>0) {
						String cur_journee=" "; String cur_poule=" "; int j=0;
						for (int i=0; i<numRows; i++) {
							String division = c.getString(2);
							String poule = c.getString(3);
							String journee = c.getString(7);
							if (!journee.contentEquals("") && !cur_journee.contentEquals(journee) && show_journee) {
								cur_journee=journee;
								Schedule header = new Schedule(0, c.getString(1), c.getString(2), poule, phase, cur_journee, c.getString(8));
								calendars.add(header);
								// Example: a journee header and then a poule header at the start
								// move index from 0 to 1 and then to 2, just after [J, P]. After
								// two games j is 2, so the next poule header sets index to 2+2+1 =
								// 5, the size of [J, P, g, g, P2].
								index+=j+1; j=0; cur_poule=" ";
							}
							if (!poule.contentEquals("") && !cur_poule.contentEquals(poule)) {
								cur_poule=poule;
								Schedule header = new Schedule(0, c.getString(1), c.getString(2), poule, phase);
								calendars.add(header);
								index+=j+1; j=0;
							}
							String team1_name = c.getString(5);
							String team2_name = c.getString(6);
							Team team1, team2;
							if (phase==3){ // En phase 3, l'équipe peut venir de l'autre division (magnus/d1)
								String division2="";
								if (division.contentEquals("magnus")) {
									division2="d1";
								} else if (division.contentEquals("d1")) {
									division2="magnus";
								}
								team1 = getTeam(division, team1_name);
								if (team1==null) {
									team1 = getTeam(division2, team1_name);
								}
								team2 = getTeam(division, team2_name);
								if (team2==null) {
									team2 = getTeam(division2, team2_name);
								}
							} else {
								team1 = getTeam(division, team1_name);
								team2 = getTeam(division, team2_name);
							}
							if (team1==null) {
								Log.e("EvmeNia", "Error getSchedulesByPoule: team '"+team1_name+"' not found");
							} else if (team2==null) {
								Log.e("EvmeNia", "Error getSchedulesByPoule: team '"+team2_name+"' not found");
							} else {
								Schedule calendar = new Schedule(c.getInt(0), c.getString(1), division, poule, phase, team1, team2, journee, c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16), c.getString(17));
								if (fav && (isFav(team1) || isFav(team2))) {
									calendars.add(index,calendar);
								} else {
									calendars.add(calendar);
								}
							}
							j+=1;
							c.moveToNext();
						}
						// Adds the rows under the last header so the next phase starts counting
						// from the end of this one.
						index+= j;
					}
					c.close();
				}
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return calendars;
	}

	/**
	 * Empty values are skipped. The pair "date" and "now" becomes a literal comparison with no
	 * bound argument, which keeps selectionList aligned with the placeholders. A Schedule is
	 * returned only for exactly one matching row whose teams both resolve, using the same phase 3
	 * fallback as getSchedules.
	 */
	public Schedule getSchedule(String[] columns, String[] values){
		Schedule calendar=null;
		
		try{						
			String selection = "";
			ArrayList<String> selectionList = new ArrayList<String>();

			int nb_column = columns.length;
			for (int i=0; i<nb_column; i++) {
				if (!values[i].contentEquals("")) {
					if (i>0) {
						selection=selection.concat(" AND ");
					}
					// The strftime call is written into the SQL because a bound "now" would be
					// compared as plain text.
					if(columns[i].contentEquals("date") && values[i].contentEquals("now")){
						selection = selection.concat(columns[i]+"=strftime('%Y-%m-%d', 'now')");
					}else{
						selection = selection.concat(columns[i]+"=?");
						selectionList.add(values[i]);
					}
				}
			}
			
			String[] selectionArgs = new String[selectionList.size()];
			String[] selectionArgsArray = selectionList.toArray(selectionArgs);

			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_CALENDAR, FH_DB_Calendar.projection_formatdate, selection, selectionArgsArray, null);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				if (numRows==1) {
					String name1 = c.getString(5);
					String name2 = c.getString(6);
					String division = c.getString(2);
					int phase = c.getInt(4);
					Team team1, team2;
					if (phase==3) {
						String division2="";
						if (division.contentEquals("magnus")) {
							division2="d1";
						} else if (division.contentEquals("d1")) {
							division2="magnus";
						}
						team1 = getTeam(division, name1);
						if (team1==null) {
							team1 = getTeam(division2, name1);
						}
						team2 = getTeam(division, name2);
						if (team2==null) {
							team2 = getTeam(division2, name2);
						}
					} else {
						team1 = getTeam(division, name1);
						team2 = getTeam(division, name2);
					}
					if (team1==null) {
						Log.e("EvmeNia", "Error getSchedule: team "+name1+" not found");
					} else if (team2==null) {
						Log.e("EvmeNia", "Error getScheudle: team "+name2+" not found");
					} else {
						calendar = new Schedule(c.getInt(0), c.getString(1), division, c.getString(3), phase, team1, team2, c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16), c.getString(17));
					}
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return calendar;
	}
	
	public Schedule getSchedule(String column, String value){
		return getSchedule(new String[] {column}, new String[] {value});
	}
	
	public Schedule getSchedule(int id){
		return getSchedule(new String[] {"_id"}, new String[] {id+""});
	}
	
	/**
	 * Matches the team under either of its names in either slot, from today on, earliest first. A
	 * positive limit is appended to the sort order as "LIMIT n", which relies on the sort order
	 * being placed last in the generated SQL; 0 or less means no cap. SQLite's 'now' is UTC, so
	 * "today" follows the UTC date.
	 */
	public ArrayList<Schedule> getNextSchedule(Team team, int limit) {		
		ArrayList<Schedule> array_nextschedule = new ArrayList<Schedule>();
		try{						
			String selection = "(team1=? OR team1=? OR team2=? OR team2=?) AND date >= strftime('%Y-%m-%d', 'now')";
			String[] selectionArgs = new String[] {team.getName(), team.getName2(), team.getName(), team.getName2()};
			String sortOrder = "date ASC";
			if (limit>0) {
				sortOrder = sortOrder.concat(" LIMIT "+limit);
			}
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_CALENDAR, FH_DB_Calendar.projection_formatdate, selection, selectionArgs, sortOrder);				
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				for (int i=0; i<numRows; i++) {
					String name1 = c.getString(5);
					String name2 = c.getString(6);
					String division = c.getString(2);
					int phase = c.getInt(4);
					Team team1, team2;
					if (phase==3) {
						String division2="";
						if (division.contentEquals("magnus")) {
							division2="d1";
						} else if (division.contentEquals("d1")) {
							division2="magnus";
						}
						team1 = getTeam(division, name1);
						if (team1==null) {
							team1 = getTeam(division2, name1);
						}
						team2 = getTeam(division, name2);
						if (team2==null) {
							team2 = getTeam(division2, name2);
						}
					} else {
						team1 = getTeam(division, name1);
						team2 = getTeam(division, name2);
					}
					if (team1==null) {
						Log.e("EvmeNia", "Error getNextSchedule: team "+name1+" not found");
					} else if (team2==null) {
						Log.e("EvmeNia", "Error getNextSchedule: team "+name2+" not found");
					} else {
						array_nextschedule.add(new Schedule(c.getInt(0), c.getString(1), division, c.getString(3), phase, team1, team2, c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16), c.getString(17)));
					}
					c.moveToNext();
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return array_nextschedule;
	}
	
	/**
	 * Returns games dated strictly before today, newest first, with the same name matching and
	 * limit handling as getNextSchedule.
	 */
	public ArrayList<Schedule> getPrevSchedule(Team team, int limit){
		ArrayList<Schedule> array_prevschedule = new ArrayList<Schedule>();
		
		try{						
			String selection = "(team1=? OR team1=? OR team2=? OR team2=?) AND date < strftime('%Y-%m-%d', 'now')";
			String[] selectionArgs = new String[] {team.getName(), team.getName2(), team.getName(), team.getName2()};
			String sortOrder = "date DESC";
			if (limit>0) {
				sortOrder = sortOrder.concat(" LIMIT "+limit);
			}
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_CALENDAR, FH_DB_Calendar.projection_formatdate, selection, selectionArgs, sortOrder);				
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				for (int i=0; i<numRows; i++) {
					String name1 = c.getString(5);
					String name2 = c.getString(6);
					String division = c.getString(2);
					int phase = c.getInt(4);
					Team team1, team2;
					if (phase==3) {
						String division2="";
						if (division.contentEquals("magnus")) {
							division2="d1";
						} else if (division.contentEquals("d1")) {
							division2="magnus";
						}
						team1 = getTeam(division, name1);
						if (team1==null) {
							team1 = getTeam(division2, name1);
						}
						team2 = getTeam(division, name2);
						if (team2==null) {
							team2 = getTeam(division2, name2);
						}
					} else {
						team1 = getTeam(division, name1);
						team2 = getTeam(division, name2);
					}
					if (team1==null) {
						Log.e("EvmeNia", "Error getPrevSchedule: team "+name1+" not found");
					} else if (team2==null) {
						Log.e("EvmeNia", "Error getPrevSchedule: team "+name2+" not found");
					} else {
						array_prevschedule.add(new Schedule(c.getInt(0), c.getString(1), division, c.getString(3), phase, team1, team2, c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16), c.getString(17)));
					}
					c.moveToNext();
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}		
		return array_prevschedule;
	}
	
	/**
	 * The selection ends with ") GROUP BY (journee", which depends on the selection being wrapped
	 * in parentheses when the query is built, giving "(...) GROUP BY (journee)". Grouping makes
	 * each returned journee distinct, so the count is the number of different journees. Example:
	 * games in journees 1, 1 and 2 give two rows and a result of 2.
	 */
	public int isDifferentJourneyOnSchedules(String[] columns, String[] values){	
		int diff=0;
		
		try{
			String selection = "";
			int nb_column = columns.length;
			for (int i=0; i<nb_column; i++) {
				if (i>0) {
					selection=selection.concat(" AND ");
				}
				selection = selection.concat(columns[i]+"=?");
			}
			String[] selectionArgs = values;
			String sortOrder = "journee ASC";
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_CALENDAR, FH_DB_Calendar.projection_journee, selection+") GROUP BY (journee", selectionArgs, sortOrder);
			if (c!=null) {
				String cur_journee=" ";
				int numRows=c.getCount();
				c.moveToFirst();
				if (numRows>0) {
					for (int i=0; i<numRows; i++) {
						String journee = c.getString(1);
						if (!cur_journee.contentEquals(journee)) {
							cur_journee=journee;
							diff++;
						}
						c.moveToNext();
					}
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return diff;
	}

	/**
	 * format is placed inside strftime in the projection, so it follows SQLite strftime syntax.
	 * Each inner list holds the raw date, the formatted date and the phase. With dayname set, %w
	 * (0 for Sunday through 6) picks a name from R.array.dayname_array, which is prefixed to the
	 * formatted date with a space.
	 */
	public ArrayList<ArrayList<String>> getDates(String season, String division, String format, boolean dayname){	
		ArrayList<ArrayList<String>> array_dates = new ArrayList<ArrayList<String>>();
		
		try{
			String[] projection;
			if (dayname) {
				projection = new String[] {"date", "strftime('"+format+"', date)", "phase", "strftime('%w', date)" };
			} else {
				projection = new String[] {"date", "strftime('"+format+"', date)", "phase" };
			}
			String selection = "season=? AND division=?";
			String[] selectionArgs = new String[] {season, division};
			String sortOrder = "date ASC";
			// Uses the same parenthesis trick as isDifferentJourneyOnSchedules, grouping by date
			// so each distinct date appears once, earliest first.
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_CALENDAR, projection, selection+") GROUP BY (date", selectionArgs, sortOrder);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				for (int i=0; i<numRows; i++) {
					String date = c.getString(0);
					String formatted_date = c.getString(1);
					String phase = c.getString(2);
					if (dayname) {
						int dayweek = Integer.parseInt(c.getString(3));
						if (dayweek>=0 && dayweek<7) {
							String[] dayname_array = ctx.getResources().getStringArray(R.array.dayname_array);
							String formatted_dayname = dayname_array[dayweek];
							formatted_date = formatted_dayname+" "+formatted_date;
						}
					}
					ArrayList<String> temp = new ArrayList<String>(3);
					temp.add(date); temp.add(formatted_date); temp.add(phase);
					array_dates.add(temp);
					c.moveToNext();
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return array_dates;
	}

	/**
	 * Returns, in epoch seconds via strftime('%s'), the latest calendar date whose phase is not 0.
	 * When there is none it falls back to now, which checkLoading depends on.
	 */
	public long getLastSeasonDate(String season, String division){
		long last_date=System.currentTimeMillis()/1000;
		try{
			String[] projection = { "strftime('%s', date)" };
			String selection = "season=? AND division=? AND phase!=0";
			String[] selectionArgs = new String[] {season, division};
			String sortOrder = "date DESC LIMIT 1";
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_CALENDAR, projection, selection, selectionArgs, sortOrder);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				if (numRows==1) {
					last_date = c.getLong(0);
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return last_date;
	}
	
	/**
	 * Like getLastSeasonDate, but limited to the given phase instead of excluding phase 0; it also
	 * falls back to now.
	 */
	public long getLastDate(String season, String division, int phase){	
		long last_date=System.currentTimeMillis()/1000;
		try{
			String[] projection = { "strftime('%s', date)" };
			String selection = "season=? AND division=? AND phase=?";
			String[] selectionArgs = new String[] {season, division, phase+""};
			String sortOrder = "date DESC LIMIT 1";
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_CALENDAR, projection, selection, selectionArgs, sortOrder);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				if (numRows==1) {
					last_date = c.getLong(0);
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return last_date;
	}

	/**
	 * Returns the newest stored date on or before today for any division starting with the given
	 * text (LIKE prefix), or "" when there is none.
	 */
	public String getCurrentJourney(String season, String division){	
		String current_journey="";
		try{
			String[] projection = { "date" };
			String selection = "season=? AND division LIKE ? AND date <= strftime('%Y-%m-%d', 'now')";
			String[] selectionArgs = new String[] {season, division+"%"};
			String sortOrder = "date DESC LIMIT 1";
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_CALENDAR, projection, selection, selectionArgs, sortOrder);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				if (numRows==1) {
					current_journey = c.getString(0);
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		
		return current_journey;
	}
	
	/**
	 * Selects the stored date with SQLite's current date in the same row, so "now" comes from
	 * SQLite as '%Y-%m-%d'. The result is true only when the stored date string equals it.
	 */
	public boolean isCurrentJourney(int calendar_id){	
		boolean current=false;
		try{
			String[] projection = { "date", "strftime('%Y-%m-%d', 'now')"};
			String selection = "_id=?";
			String[] selectionArgs = new String[] {calendar_id+""};
			String sortOrder = "date DESC LIMIT 1";
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_CALENDAR, projection, selection, selectionArgs, sortOrder);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				if (numRows==1) {
					String date = c.getString(0);
					String now = c.getString(1);
					if(date.contentEquals(now)){
						current=true;
					}

				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		
		return current;
	}
	/**
	 * True when at least one game of a division starting with the given text falls on SQLite's
	 * current date; LIMIT 1 keeps the row count at 0 or 1.
	 */
	public boolean isTodayCurrentJourney(String division){	
		boolean current_journey=false;
		try{
			String[] projection = { "date" };
			String selection = "division LIKE ? AND date = strftime('%Y-%m-%d', 'now')";
			String[] selectionArgs = new String[] {division+"%"};
			String sortOrder = "date DESC LIMIT 1";
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_CALENDAR, projection, selection, selectionArgs, sortOrder);
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				if (numRows==1) {
					current_journey = true;
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		
		return current_journey;
	}
	
	/**
	 * A null team gives an empty list. Rows are matched on the team's id, and that id, not a
	 * stored column, fills the last constructor argument.
	 */
	public ArrayList<Icering> getTeamIcering(Team team){
		ArrayList<Icering> array_icering = new ArrayList<Icering>();

		if (team!=null) {
			int team_id = team.getID();

			try	{	
				String selection = "team_id = ?";
				String[] selectionArgs = { team_id+"" } ;

				Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_ICERING, null, selection, selectionArgs, null);	
				int numRows=c.getCount();
				c.moveToFirst();

				for (int i = 0; i < numRows; i++){
					Icering icering = new Icering(c.getInt(0),c.getString(1),c.getString(2),c.getInt(3),team_id);
					array_icering.add(icering);
					c.moveToNext();
				}
				c.close();
			} catch(SQLException e){
		        Log.e("EvmeNia", e.toString());
		        ACRA.getErrorReporter().handleSilentException(e);
			}	
		}
		return array_icering;
	}

	/**
	 * Finds the row through the id path segment; here the last constructor argument comes from
	 * column 4.
	 */
	public Icering getIcering(int ID){
		Icering icering=null;

		try	{			
			Cursor c = myCR.query(Uri.parse(FH_ContentProvider.CONTENT_URI_ICERING+"/"+ID), null, null, null, null);	
			if (c!=null) {
				int numRows=c.getCount();
				c.moveToFirst();
				if (numRows==1) {
					icering = new Icering(c.getInt(0),c.getString(1),c.getString(2),c.getInt(3),c.getInt(4));
				}
				c.close();
			}
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return icering;
	}

	/**
	 * last_update starts at insert time in seconds; checkFeed measures the feed's age from it.
	 */
	public boolean insertFeed(String title, URL url, String description, String language){
		Uri ret=null;
		
		ContentValues values=new ContentValues();
		values.put("title",title);
		values.put("url",url.toString());
		values.put("description",description);
		values.put("language",language); 
		values.put("last_update",System.currentTimeMillis()/1000);
		
		try{
			ret=myCR.insert(FH_ContentProvider.CONTENT_URI_FEEDS, values);
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret==null?false:true;
	}

	/**
	 * Only refreshes last_update, addressing the row by the feed id in the URI path; true when a
	 * row changed.
	 */
	public boolean updateFeed(Feed feed){
		int ret=-1;
		ContentValues values = new ContentValues();
		values.put("last_update", System.currentTimeMillis()/1000);
		
		try{
			ret = myCR.update(Uri.parse(FH_ContentProvider.CONTENT_URI_FEEDS+"/"+feed.getFeedID()), values, null, null);
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}

		return ret > 0;
	}

	/**
	 * With exactly one feed row, the result is true once more than max_news_update seconds have
	 * passed since its last_update: 7300 seconds gives true and 7000 gives false. Zero or several
	 * feed rows also give true. An exception before the decision leaves false, since this catch
	 * takes any Exception.
	 */
	public boolean checkFeed(){	
		boolean ret=false;
		
		try{
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_FEEDS, null, null, null, null);
			int numRows=c.getCount();
			c.moveToFirst();
	
			if (numRows==1) {
				long now = System.currentTimeMillis()/1000;
				// Read by column name because every feed column is fetched.
				long last_update = c.getLong(c.getColumnIndex("last_update"));
				if((now-last_update)>max_news_update){
					ret=true;
				}else{
					ret=false;
				}
			}else{
				ret=true;
			}
			c.close();
		}catch(Exception e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}

		return ret;
	}

	/**
	 * column goes into the SQL text and value is bound. A Feed is built only for exactly one
	 * match, and column 4 is not read. A stored URL that cannot be parsed throws
	 * MalformedURLException, which the broad catch takes.
	 */
	public Feed getFeed(String column, String value){	
		Feed feed=null;
		
		try{
			String selection = column+" = ?";
			String[] selectionArgs = {value};
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_FEEDS, null, selection, selectionArgs, null);
			int numRows=c.getCount();
			c.moveToFirst();
	
			if (numRows==1) {
				feed = new Feed();
				feed.setFeedID(c.getLong(0));
				feed.setTitle(c.getString(1));
				feed.setURL(new URL(c.getString(2)));
				feed.setDescription(c.getString(3));
				feed.setLastUpdate(c.getLong(5));
			}
			c.close();
		}catch(Exception e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}	
		return feed;
	}

	/**
	 * Links the article to its feed through feed_id.
	 */
	public boolean insertArticle(Feed feed, String title, URL url, String description, String pubdate){	
		Uri ret=null;
		
		ContentValues values = new ContentValues();
		values.put("feed_id", feed.getFeedID());
		values.put("title",title);
		values.put("url",url.toString());
		values.put("description",description); 
		values.put("pubdate",pubdate);
		
		try{
			ret = myCR.insert(FH_ContentProvider.CONTENT_URI_ARTICLES, values);
		} catch(SQLException e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}	
		return ret==null?false:true;
	}

	/**
	 * Removes every article of the feed; false when none existed.
	 */
	public boolean deleteArticles(Feed feed) {
		boolean succeeded=true;
		
		int ret=-1;
		try{
			String selection = "feed_id=?";
			String[] selectionArgs = { feed.getFeedID()+""};
			ret = myCR.delete(FH_ContentProvider.CONTENT_URI_ARTICLES, selection, selectionArgs);
		} catch(SQLException e) {
			Log.e("EvmeNia", e.toString());
			ACRA.getErrorReporter().handleSilentException(e);
		}	
		return ret > 0 ? succeeded : false;
	}

	/**
	 * Starts from an empty Article, so the result is never null: when the id matches no row or
	 * reading fails, that empty object comes back.
	 */
	public Article getArticle(long article_id){
		Article article=null;
		
		article = new Article();
		try{	
			Cursor c = myCR.query(Uri.parse(FH_ContentProvider.CONTENT_URI_ARTICLES+"/"+article_id), null, null, null, null);
			int numRows=c.getCount();
			c.moveToFirst();

			if (numRows>0) {
				article = new Article(c.getLong(0),c.getLong(1),c.getString(2),new URL(c.getString(3)),c.getString(4),c.getString(5));
				c.moveToNext();
			}
			c.close();
		}catch(Exception e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}	
		return article;
	}

	/**
	 * Articles come in provider order. If a stored URL cannot be parsed, the broad catch ends the
	 * loop and the list holds only the articles read before it.
	 */
	public ArrayList<Article> getArticles(Feed feed){		
		ArrayList<Article> articles=new ArrayList<Article>();
		
		try{
			String selection = "feed_id=?";
			String[] selectionArgs = { feed.getFeedID()+""};
			Cursor c = myCR.query(FH_ContentProvider.CONTENT_URI_ARTICLES, null, selection, selectionArgs, null);
			int numRows=c.getCount();
			c.moveToFirst();
			for (int i=0; i<numRows; i++) {
				Article article = new Article(c.getLong(0),c.getLong(1),c.getString(2),new URL(c.getString(3)),c.getString(4),c.getString(5));
				articles.add(article);
				c.moveToNext();
			}
			c.close();
		}catch(Exception e){
	        Log.e("EvmeNia", e.toString());
	        ACRA.getErrorReporter().handleSilentException(e);
		}	

		return articles;
	}
}
