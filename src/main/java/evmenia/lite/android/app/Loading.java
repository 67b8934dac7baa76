/*
 * Downloads French-language league pages over HTTP, pulls standings, schedules, current scores and
 * live game sheets (goals and penalties) out of their HTML with regular expressions, and stores
 * the results in FH_SqlLiteDB or in fields read back through getters. All of the work runs inside
 * the constructors through GetLoading. GetLoading picks either one game sheet or a list of
 * division keys, maps each key to page URLs through a static table, and walks those pages in
 * sorted key order. Each page is read by GetPage into the shared PageContentBuffer, and the parser
 * chosen from the page key's substrings then reads that buffer, so a fetch has to come right
 * before its parse. Outcomes collect in result, calendar and gamelive, which getStatus returns.
 * While a run lasts, ACRA custom data names the current URL, division, phase and pool, so crash
 * reports carry that context.
 */
package evmenia.lite.android.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acra.ACRA;

/**
 * Each instance does one load. The constructor performs blocking HTTP reads and database writes on
 * the calling thread before it returns, and afterwards only the getters hold anything of use.
 */
public class Loading {
	
	/**
	 * Used to reach the connectivity service, to read string resources (season, round and period
	 * labels) and to open FH_SqlLiteDB.
	 */
	private Context context = null;
	/**
	 * Keys handed to ACRA_putCustom, kept so that ACRA_removeCustom can strip them again at the
	 * end of GetLoading. A key put several times is listed several times.
	 */
	private ArrayList<String> ACRA_custom = null;
	
	/**
	 * Logging level. At 0 nothing extra is logged, above 0 each parser logs its outcome, 2 adds
	 * parsed fields such as dates and scores, and 3 adds raw rows and cells.
	 */
	private int debug = 0;
	/**
	 * Division keys such as "magnus" or "d3", looked up in PageURL_Array. The loading loop also
	 * reads them by the same index it uses for PageURLs.
	 */
	private ArrayList<String> divisions = null;
	/**
	 * Read from R.string.current_season at the start of GetLoading. It stamps every stored result
	 * and schedule and scopes the checkLoading and getLastDate queries.
	 */
	private String current_season = null;
	/**
	 * One key-to-URL map per requested division that PageURL_Array knows, or a single map holding
	 * the game sheet URL for a game-sheet run.
	 */
	private ArrayList<TreeMap<String, String>> PageURLs = null;
	/**
	 * Count of maps in PageURLs, which is the number of passes of the division loop, or 1 for a
	 * game-sheet run.
	 */
	private int nbLoad = 0;
	private FH_SqlLiteDB FH_DB = null;
	/**
	 * Text of the last page GetPage read, with its line breaks dropped. Every parser reads it from
	 * the start, so it only holds the intended page right after GetPage returned true.
	 */
	private StringBuffer PageContentBuffer = null;
	/**
	 * Set only by the game-sheet constructors and read only by GetPointStreakGameLive, which
	 * compares each goal's team name with getName and getName2 to keep the running score.
	 */
	private Team teamA = null;
	private Team teamB = null;
	
	/**
	 * When true, every division is reloaded in full (loaded = 0) instead of asking checkLoading
	 * how much to load.
	 */
	private boolean manual = false;
	/**
	 * An empty value means a division run, and anything else means a run for this single game
	 * sheet. contentEquals is called on it, so it must never be null.
	 */
	private String gamesheetURL = "";
	/**
	 * Chooses the game-sheet format. "d3" and "cdf" use GetGameLive on an absolute URL, and every
	 * other value, the empty string included, uses GetPointStreakGameLive on a URL built from a
	 * relative path.
	 */
	private String gamesheet_division = "";
	/**
	 * When true, each goal parsed from a game sheet can move last_goal_time and last_goal forward.
	 */
	private boolean Live = false;
	/**
	 * Filled by GetGameLive or GetPointStreakGameLive. Each is reset to "" once the parser finds
	 * its start marker, so they stay null when no game sheet was fetched or the marker was
	 * missing.
	 */
	private String GL_progression = null;
	private String GL_score1 = null;
	private String GL_score2 = null;
	private String GL_game = null;
	/**
	 * Latest goal time seen, as minutes.seconds in one float: 25:07 becomes 25.07. It starts at 0,
	 * so the first goal with a positive time replaces it.
	 */
	private Float last_goal_time = 0f;
	private String last_goal = null;
	/**
	 * Set when neither a game sheet nor a division list was supplied. Nothing is fetched then, and
	 * every status keeps its initial -1.
	 */
	private boolean error = false;
	/**
	 * Run statuses: 1 for loaded, -1 for not loaded or fetch failed, -2 for no URL to load. They
	 * start at -1, and a page that leaves one at 0 gets the previous value back.
	 */
	private int result = -1;
	private int calendar = -1;
	/**
	 * Becomes 1 only when the game sheet was fetched and its parser returned true. Every other
	 * path leaves or sets -1.
	 */
	private int gamelive = -1;
	/**
	 * Per-page status of a scoreboard parse. It is not returned by getStatus, but a success also
	 * counts as a calendar success for that page.
	 */
	private int current = -1;
	/**
	 * Each constant pairs a page key with its URL. Inside a division's TreeMap the keys sort
	 * alphabetically, so the digit after the prefix fixes load order: results 0, schedule 1, then
	 * play-off, play-down and barrage pages. Substrings of the key ("result", "schedule",
	 * "scurrent", "po", "pd", "bar") pick the parser and phase in GetLoading. Renaming a key can
	 * change both.
	 */
	private static final String Magnus_Result[] = {"magnus_0_results", "http://www.pointstreak.com/prostats/standings.html?leagueid=1426&seasonid=14646"};
	private static final String Magnus_Schedule[] = {"magnus_1_schedule", "http://www.pointstreak.com/prostats/leagueschedule.html?leagueid=1426&seasonid=14646"};
	private static final String Magnus_PO_Schedule[] = {"magnus_3_po_schedule", "http://www.pointstreak.com/prostats/leagueschedule.html?leagueid=1426&seasonid=15321"};
	private static final String Magnus_PO_CurrentSchedule[] = {"magnus_4_po_scurrent", "http://www.pointstreak.com/prostats/scoreboard.html?leagueid=1426&seasonid=15321"};
	private static final String Magnus_PD_Result[] = {"magnus_3_pd_results", "http://www.pointstreak.com/prostats/standings.html?leagueid=1426&seasonid=15320"};
	private static final String Magnus_PD_Schedule[] = {"magnus_3_pd_schedule", "http://www.pointstreak.com/prostats/leagueschedule.html?leagueid=1426&seasonid=15320"};
	private static final String Magnus_PD_CurrentSchedule[] = {"magnus_3_pd_scurrent", "http://www.pointstreak.com/prostats/scoreboard.html?leagueid=1426&seasonid=15320"};
	/**
	 * Team names compared exactly with the scraped home-team name. Phase 1 games whose home team
	 * is listed here are stored and updated as phase 2.
	 */
	private static final String LM_MAINTIEN[] = {"Bordeaux", "Chamonix", "Lyon", "HCMAG", "Dijon", "Briancon"};
	private static final String MagnusD1_Barrage_Schedule[] = {"magnus_4_bar_schedule", "http://www.pointstreak.com/prostats/leagueschedule.html?leagueid=1426&seasonid=15648"};
	private static final String MagnusD1_Barrage_CurrentSchedule[] = {"magnus_4_bar_scurrent", "http://www.pointstreak.com/prostats/scoreboard.html?leagueid=1426&seasonid=15648"};
	private static final String D1_Result[] = {"d1_0_results", "http://www.pointstreak.com/prostats/standings.html?leagueid=1671&seasonid=14641"};
	private static final String D1_Schedule[] = {"d1_1_schedule", "http://www.pointstreak.com/prostats/leagueschedule.html?leagueid=1671&seasonid=14641"};
	private static final String D1_PO_Schedule[] = {"d1_3_po_schedule", "http://www.pointstreak.com/prostats/leagueschedule.html?leagueid=1671&seasonid=15513"};
	private static final String D1_PO_CurrentSchedule[] = {"d1_3_po_scurrent", "http://www.pointstreak.com/prostats/scoreboard.html?leagueid=1671&seasonid=15513"};
	private static final String D1_PD_Result[] = {"d1_4_pd_results", "http://www.pointstreak.com/prostats/standings.html?leagueid=1671&seasonid=15515"};
	private static final String D1_PD_Schedule[] = {"d1_4_pd_schedule", "http://www.pointstreak.com/prostats/leagueschedule.html?leagueid=1671&seasonid=15515"};
	private static final String D1_PD_CurrentSchedule[] = {"d1_4_pd_scurrent", "http://www.pointstreak.com/prostats/scoreboard.html?leagueid=1671&seasonid=15515"};
	private static final String D1_MAINTIEN[] = {"Courbevoie", "Val Vanoise", "Tours", "La-Roche-sur-Yon"};
	private static final String D2_Result[] = {"d2_0_results", "http://www.pointstreak.com/prostats/standings.html?leagueid=1801&seasonid=14648"};
	private static final String D2_Schedule[] = {"d2_0_schedule", "http://www.pointstreak.com/prostats/leagueschedule.html?leagueid=1801&seasonid=14648"};
	private static final String D2_PO_Schedule[] = {"d2_1_po_schedule", "http://www.pointstreak.com/prostats/leagueschedule.html?leagueid=1801&seasonid=14650"};
	private static final String D2_PO_CurrentSchedule[] = {"d2_1_po_scurrent", "http://www.pointstreak.com/prostats/scoreboard.html?leagueid=1801&seasonid=14650"};
	private static final String D2_PD_Schedule[] = {"d2_2_pd_schedule", "http://www.pointstreak.com/prostats/leagueschedule.html?leagueid=1801&seasonid=15431"};
	/**
	 * Pages in the second site format, read by GetResult and GetCalendar. "_pA" to "_pD" in the
	 * key set the pool, and "regular" and "carrefinal" mark the pages that also carry a standings
	 * block.
	 */
	private static final String D3_pA[] = {"d3_0_pA_regular", "http://www.hockeyfrance.com/championnats/division-3/calendrier-resultats-division-3?link_pyxis=%2Fpage.php%3Fid_rubrique%3D%26amp%3Bfile%3Doverview%26amp%3BCompID%3D632&selectLigue=Division+3+-+Groupe+A"};
	private static final String D3_pB[] = {"d3_0_pB_regular", "http://www.hockeyfrance.com/championnats/division-3/calendrier-resultats-division-3?link_pyxis=%2Fpage.php%3Fid_rubrique%3D0%26file%3Doverview%26CompID%3D633&selectLigue=Division%203%20-%20Groupe%20B&selectTeam=&selectClassement="};
	private static final String D3_pC[] = {"d3_0_pC_regular", "http://www.hockeyfrance.com/championnats/division-3/calendrier-resultats-division-3?link_pyxis=%2Fpage.php%3Fid_rubrique%3D0%26file%3Doverview%26CompID%3D634&selectLigue=Division%203%20-%20Groupe%20C&selectTeam=&selectClassement="};
	private static final String D3_pD[] = {"d3_0_pD_regular", "http://www.hockeyfrance.com/championnats/division-3/calendrier-resultats-division-3?link_pyxis=%2Fpage.php%3Fid_rubrique%3D0%26file%3Doverview%26CompID%3D635&selectLigue=Division%203%20-%20Groupe%20D&selectTeam=&selectClassement="};
	private static final String D3_PlayOff[] = {"d3_1_po", "http://www.hockeyfrance.com/championnats/division-3/calendrier-resultats-division-3/playoffs"};
	private static final String D3_CarreFinal[] = {"d3_carrefinal", "http://www.hockeyfrance.com/championnats/division-3/calendrier-resultats-division-3/carre-final"};
	private static final String CDF[] = {"cdf", "http://www.hockeyfrance.com/ffhg/competitions/coupe-de-france/calendrier-resultats-coupe-de-france?link_pyxis=%2Fpage.php%3Fid_rubrique%3D%26amp%3Bfile%3Doverview%26amp%3BCompID%3D641&selectLigue=Coupe+de+France"};
	private static final String CDL_Schedule[] = {"cdl_0_schedule", "http://www.pointstreak.com/prostats/leagueschedule.html?leagueid=1682&seasonid=14651"};
	private static final String CDL_PO_Schedule[] = {"cdl_2_po_schedule", "http://www.pointstreak.com/prostats/leagueschedule.html?leagueid=1682&seasonid=14652"};
	private static final String CDL_PO_CurrentSchedule[] = {"cdl_3_po_scurrent", "http://www.pointstreak.com/prostats/scoreboard.html?leagueid=1682&seasonid=14652"};
    /**
     * Division key to a TreeMap of page key to URL. It is built by populatePageURL_Array, and the
     * TreeMap's sorted iteration is what sets the load order of a division's pages.
     */
    private HashMap<String, TreeMap<String, String>> PageURL_Array = null;
    
	/**
	 * Used for a live game sheet. The division picks the page format, teamA and teamB feed the
	 * running score, and Live turns on last-goal tracking. The whole load finishes before the
	 * constructor returns.
	 */
	public Loading(Context context, String division, String gamesheetURL, Team teamA, Team teamB, boolean Live){
		this.context = context;
		
		this.gamesheet_division = division;
		this.gamesheetURL = gamesheetURL;
		this.teamA = teamA;
		this.teamB = teamB;
		this.Live = Live;
		
	    GetLoading();
	}	    
	
	/**
	 * gamesheetURL must not be null. A non-empty value wins over divisions, and the division,
	 * teamA and teamB are those of the stored game with that game sheet.
	 */
	public Loading(Context context, String gamesheetURL, ArrayList<String> divisions, boolean manual){
		this.context = context;
		
		this.gamesheetURL = gamesheetURL;
		this.divisions = divisions;
		this.manual = manual;
		// The lookup only runs for a non-empty URL. When no stored game matches,
		// gamesheet_division stays "" and the teams stay null, so GetLoading treats the URL as a
		// relative prostats game sheet.
		Schedule game = gamesheetURL.contentEquals("") ? null : new FH_SqlLiteDB(context).getSchedule("gamesheetURL", gamesheetURL);
		if (game != null) { gamesheet_division = game.getDivision(); teamA = game.getTeam1(); teamB = game.getTeam2(); }
		
	    GetLoading();
	}	
	
	/**
	 * gamesheetURL keeps its "" default here, so GetLoading takes the division branch. With a null
	 * list it takes the error branch instead.
	 */
	public Loading(Context context, ArrayList<String> divisions, boolean manual){
		this.context = context;
		this.divisions = divisions;
		this.manual = manual;
		
	    GetLoading();
	}	 
	
    /**
     * Fills each division's map only when that key is absent, so a second call keeps the existing
     * maps. The URLs come from the constant pairs above.
     */
    private void populatePageURL_Array() {
    	if (PageURL_Array == null) { PageURL_Array = new HashMap<String, TreeMap<String, String>>(); }

        if (!PageURL_Array.containsKey("magnus")) {
        	PageURL_Array.put("magnus", new TreeMap<String, String>());
        	
    		PageURL_Array.get("magnus").put(Magnus_Result[0], Magnus_Result[1]);
    		PageURL_Array.get("magnus").put(Magnus_Schedule[0], Magnus_Schedule[1]);
    		PageURL_Array.get("magnus").put(Magnus_PO_Schedule[0], Magnus_PO_Schedule[1]);
    		PageURL_Array.get("magnus").put(Magnus_PO_CurrentSchedule[0], Magnus_PO_CurrentSchedule[1]);
    		PageURL_Array.get("magnus").put(Magnus_PD_Result[0], Magnus_PD_Result[1]);
    		PageURL_Array.get("magnus").put(Magnus_PD_Schedule[0], Magnus_PD_Schedule[1]);
    		PageURL_Array.get("magnus").put(Magnus_PD_CurrentSchedule[0], Magnus_PD_CurrentSchedule[1]);
    		// The barrage pages go into both the magnus and the d1 maps, so a run for either
    		// division loads them. In the d1 map their "magnus_" keys sort after every "d1_" key,
    		// so they load last there.
    		PageURL_Array.get("magnus").put(MagnusD1_Barrage_Schedule[0], MagnusD1_Barrage_Schedule[1]);
    		PageURL_Array.get("magnus").put(MagnusD1_Barrage_CurrentSchedule[0], MagnusD1_Barrage_CurrentSchedule[1]);
        }  
        
        if (!PageURL_Array.containsKey("d1")) {
        	PageURL_Array.put("d1", new TreeMap<String, String>());
        	
    		PageURL_Array.get("d1").put(D1_Result[0], D1_Result[1]);
    		PageURL_Array.get("d1").put(D1_Schedule[0], D1_Schedule[1]);
    		PageURL_Array.get("d1").put(D1_PO_Schedule[0], D1_PO_Schedule[1]);
    		PageURL_Array.get("d1").put(D1_PO_CurrentSchedule[0], D1_PO_CurrentSchedule[1]);
    		PageURL_Array.get("d1").put(D1_PD_Result[0], D1_PD_Result[1]);
    		PageURL_Array.get("d1").put(D1_PD_Schedule[0], D1_PD_Schedule[1]);
    		PageURL_Array.get("d1").put(D1_PD_CurrentSchedule[0], D1_PD_CurrentSchedule[1]);
    		PageURL_Array.get("d1").put(MagnusD1_Barrage_Schedule[0], MagnusD1_Barrage_Schedule[1]);
    		PageURL_Array.get("d1").put(MagnusD1_Barrage_CurrentSchedule[0], MagnusD1_Barrage_CurrentSchedule[1]);
        }    

        if (!PageURL_Array.containsKey("d2")) {
        	PageURL_Array.put("d2", new TreeMap<String, String>());
        	
    		PageURL_Array.get("d2").put(D2_Result[0], D2_Result[1]);
    		PageURL_Array.get("d2").put(D2_Schedule[0], D2_Schedule[1]);
    		PageURL_Array.get("d2").put(D2_PO_Schedule[0], D2_PO_Schedule[1]);
    		PageURL_Array.get("d2").put(D2_PO_CurrentSchedule[0], D2_PO_CurrentSchedule[1]);
    		PageURL_Array.get("d2").put(D2_PD_Schedule[0], D2_PD_Schedule[1]);
        }      

        if (!PageURL_Array.containsKey("d3")) {
        	PageURL_Array.put("d3", new TreeMap<String, String>());
        	
    		PageURL_Array.get("d3").put(D3_pA[0], D3_pA[1]);
    		PageURL_Array.get("d3").put(D3_pB[0], D3_pB[1]);
    		PageURL_Array.get("d3").put(D3_pC[0], D3_pC[1]);
    		PageURL_Array.get("d3").put(D3_pD[0], D3_pD[1]);
    		PageURL_Array.get("d3").put(D3_PlayOff[0], D3_PlayOff[1]);
    		PageURL_Array.get("d3").put(D3_CarreFinal[0], D3_CarreFinal[1]);
        }  

        if (!PageURL_Array.containsKey("cdf")) {
        	PageURL_Array.put("cdf", new TreeMap<String, String>());
        	
    		PageURL_Array.get("cdf").put(CDF[0], CDF[1]);
        }    

        if (!PageURL_Array.containsKey("cdl")) {
        	PageURL_Array.put("cdl", new TreeMap<String, String>());
        	
    		PageURL_Array.get("cdl").put(CDL_Schedule[0], CDL_Schedule[1]);
    		PageURL_Array.get("cdl").put(CDL_PO_Schedule[0], CDL_PO_Schedule[1]);
    		PageURL_Array.get("cdl").put(CDL_PO_CurrentSchedule[0], CDL_PO_CurrentSchedule[1]);
        } 
        
        // This division gets an empty map, so a run that asks for it records -2 for result and
        // calendar.
        if (!PageURL_Array.containsKey("champions")) {
        	PageURL_Array.put("champions", new TreeMap<String, String>());
        	
        } 
    }
	
	/**
	 * Drives the whole load: build the URL table, choose the pages, check connectivity, then parse
	 * either the one game sheet or every division's pages in order. Parse and fetch errors end up
	 * in the status fields; the parsers return false instead of throwing.
	 */
	private void GetLoading() {
		
		populatePageURL_Array();
		
		// Read before any page is chosen, because every database call below is scoped by season.
		current_season = context.getString(R.string.current_season);
		
		PageURLs = new ArrayList<TreeMap<String, String>>();	
		
		// Add PageURL Loading
		if (!gamesheetURL.contentEquals("")) {
			TreeMap<String, String> temp = new TreeMap<String, String>();
			// The "gamelive" key is not looked up anywhere; the game-sheet branch further down
			// reads gamesheetURL directly, and this map only makes nbLoad and PageURLs non-empty.
			temp.put("gamelive", gamesheetURL);
			PageURLs.add(temp);
			nbLoad = 1;
			
			ACRA_putCustom("gamelive", gamesheetURL);
		} else if (divisions != null) {
			int division_size = divisions.size();
			for (int i = 0; i < division_size; i++) {
				// A division key missing from PageURL_Array adds no map, and nbLoad counts only
				// the maps that were found.
				TreeMap<String, String> temp = PageURL_Array.get(divisions.get(i));
				if (temp != null) { PageURLs.add(temp); }
				
				ACRA_putCustom("division" + i, divisions.get(i));
			}
			nbLoad = PageURLs.size();
		} else {
			// No game sheet and no divisions: nothing is fetched and every status stays -1.
			error = true;
		}
		
		if (!error) {
		
			FH_DB = new FH_SqlLiteDB(context);
			
			// Without an active network that reports itself connected, nothing is fetched, the
			// database is not opened, and all three statuses become -1.
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
	
			if (networkInfo != null && networkInfo.isConnected()) {

				if (!gamesheetURL.contentEquals("")) {
					
					String url = gamesheetURL;
	
					if (!gamesheet_division.contentEquals("d3") && !gamesheet_division.contentEquals("cdf")) {
						url = "http://www.pointstreak.com/prostats/" + url;
						
						if (GetPage(url, "UTF-8")) {
							if (GetPointStreakGameLive()) { gamelive = 1; } else { gamelive = -1; }
						} else {
							gamelive = -1;
						}
					} else {
						
						// These game sheets are decoded as ISO-8859-1. GetGameLive searches for
						// accented words such as "Période", which only match when the page is
						// decoded with its real charset.
						if (GetPage(url, "ISO-8859-1")) {
							if (GetGameLive()) { gamelive = 1; } else { gamelive = -1; }
						} else {
							gamelive = -1;
						}
					}
					
				} else {
				
					// Opened once for every division and closed after the loop. The parsers call
					// FH_DB throughout the loop and depend on it being open.
					FH_DB.openDB();
					
					for (int i = 0; i < nbLoad; i++) {
						// Loading Page
						String division = divisions.get(i);
						
						ACRA_putCustom("cur_division", division);
						
						// loaded : 0 Full Loading / 1 Update / 2 No Calendar Update
						int loaded;
						if (manual) {	
							loaded = 0;
						} else {
							// checkLoading decides how much to reload (see the loaded codes
							// above). A negative value skips the division, which is then reported
							// as loaded.
							loaded = FH_DB.checkLoading(current_season, division);
						}
						
						if (loaded >= 0) {
						
							TreeMap<String, String> PageURLs_Div = PageURLs.get(i);
							
							int nb_pageURLs_Div = PageURLs_Div.size();
							
							if (nb_pageURLs_Div > 0) {
								
								// Entries come out in key order. That matters for play-downs,
								// because GetPointStreakCalendar skips phase 2 rows up to the last
								// phase 0 date, which the earlier "_1_schedule" page has just
								// stored.
								Set<Entry<String, String>> set = PageURLs_Div.entrySet();
								
								for (Entry<String, String> entry : set) {
									
									String PageURL_key = entry.getKey();
									String PageURL_value = entry.getValue();
									// Each page starts with statuses of its own, so only its own
									// success records it as loaded; where it sets none, the run's
									// statuses come back after it.
									int run_result = result, run_calendar = calendar;
									// current is reset per page as well, so a scoreboard success
									// on one page does not mark later pages' calendars.
									result = 0; calendar = 0; current = 0;
									
									// A key with no URL counts as "nothing to load" for both
									// statuses instead of a failure.
									if (PageURL_value.contentEquals("")) {
										result = -2;
										calendar = -2;
									} else {
									
										if (debug > 0) { Log.d("EvmeNia", "Loading : " + PageURL_key); }
										
										// Every division except "cdf" and "d3" uses the prostats
										// page layout and the GetPointStreak parsers.
										if (!division.contentEquals("cdf") && !division.contentEquals("d3")) {
											
											// The phase comes from key substrings, tested in
											// order: "magnus_3_pd_schedule" gives 2,
											// "magnus_4_bar_scurrent" gives 3, "d1_3_po_schedule"
											// gives 1, and "d1_1_schedule" stays 0.
											int phase = 0;
											if (PageURL_key.contains("po")) { phase = 1; }
											else if (PageURL_key.contains("pd")) { phase = 2; }
											else if (PageURL_key.contains("bar")) { phase = 3; }
											
											ACRA_putCustom("cur_phase", phase + "");
											
											// The CdL has no standings page, so its result is
											// reported as successful up front, for the run.
											if (PageURL_key.contains("cdl")) { run_result = 1; }
											
											// Standings page. loaded == 0 passes full = true,
											// which lets the parser delete the stored
											// regular-season standings before it refills them.
											if (PageURL_key.contains("result")) {
												
												if (GetPage(PageURL_value, "UTF-8")) {
													if (GetPointStreakResult(division, (loaded == 0), phase)) { result = 1; }
												} else {
													result = -1;
												}
											} else if (PageURL_key.contains("scurrent") && FH_DB.isTodayCurrentJourney(division)) {
												
												// Scoreboard pages load only on a day
												// isTodayCurrentJourney accepts. Otherwise a
												// "scurrent" key matches neither this test nor the
												// "schedule" test, so the page is skipped.
												if (GetPage(PageURL_value, "UTF-8")) {
													if (GetPointStreakCurrentCalendar(division, phase)) { current = 1; }
												} else {
													current = -1;
												}
											} else if (PageURL_key.contains("schedule") && loaded != 2){
												
												// Schedule pages are skipped when checkLoading
												// returned 2. In update mode (loaded 1)
												// GetPointStreakCalendar only touches games within
												// 15 days of today.
												if (GetPage(PageURL_value, "UTF-8")) {
													if (GetPointStreakCalendar(division, (loaded == 0), phase)) { calendar = 1; }
												} else {
													calendar = -1;
												}
											}
										} else {
											// The second site's pages are fetched as UTF-8 in this
											// loop. A failed fetch marks both result and calendar
											// -1, since the same page carries both blocks.
											if (GetPage(PageURL_value, "UTF-8")) {
												String poule = "";
												if (PageURL_key.contains("_pA")) {
													poule = "A";
												} else if (PageURL_key.contains("_pB")) {
													poule = "B";
												} else if (PageURL_key.contains("_pC")) {
													poule = "C";
												} else if (PageURL_key.contains("_pD")) {
													poule = "D";
												}
												
												// "d3_1_po" gives phase 1, "d3_carrefinal" gives 3,
												// and pool pages and the "cdf" page stay 0. No key
												// here contains "maintien", so phase 2 is never
												// chosen in this branch.
												int phase = 0;
												if (PageURL_key.contains("po")) { phase = 1; }
												else if (PageURL_key.contains("maintien")) { phase = 2; }
												else if (PageURL_key.contains("carrefinal")) { phase = 3; }
												
												ACRA_putCustom("cur_phase", phase + "");
												ACRA_putCustom("cur_poule", poule);
												
												// Only pool pages and the final-four page carry
												// standings. Play-off and cup pages have none, so
												// their result is set to 1 straight away.
												if (PageURL_key.contains("regular")) {
													if (GetResult(division, poule, phase)) { result = 1; }
												} else if (PageURL_key.contains("carrefinal")) {
													if (GetResult(division, poule, phase)) { result = 1; }
												} else {
													result = 1;
												}
												
												// The schedule block is parsed from the same buffer
												// after the standings. Its success does not depend
												// on whether GetResult succeeded.
												if (GetCalendar(division, poule, (loaded == 0), phase)) { calendar = 1; }
											} else {
												result = -1;
												calendar = -1;
											}
										}
									}
									
									// A current-scoreboard success counts as a calendar success
									// for this page.
									if (current == 1) { calendar = 1; }
									// The key is recorded as loaded when either part succeeded.
									// For example, a results page with result 1 records
									// "magnus_0_results" for "magnus", and checkLoading reads
									// these records on later runs.
									if (result == 1 || calendar == 1) { FH_DB.insertORupdateLoading(PageURL_key, division); }
									// A page that set no status of its own hands back the status
									// of the previous pages. For example, a schedule page leaves
									// result at 0, so result returns to whatever the results page
									// set.
									if (result == 0) { result = run_result; }
									if (calendar == 0) { calendar = run_calendar; }
								}
							} else {
								// A known division whose map is empty (such as "champions") has
								// nothing to load.
								result = -2;
								calendar = -2;
							}
						} else {
							// checkLoading asked for no reload, so nothing is fetched and the
							// division counts as up to date.
							result = 1;
							calendar = 1;
						}				
					}
					
					// Closed after the last division, including when every division was skipped.
					FH_DB.closeDB();
				}
			} else {
				// No Connection : No Update
				result = -1;
				// All three statuses are set here, so a division run and a game-sheet run both
				// report the missing connection.
				calendar = -1;
				gamelive = -1;
				
				Log.e("EvmeNia", "No Connection");
			}
		}
		
		// Clears every custom ACRA key this run added, so later reports unrelated to loading do
		// not carry a stale URL, division or phase.
		ACRA_removeCustom();
	}
	
    /**
     * Returns {result, calendar, gamelive}. Each value is 1, -1 or -2, and gamelive is only ever 1
     * or -1. In a multi-page run, result and calendar reflect the most recent page or division
     * that set them.
     */
    public int[] getStatus() {
    	int[] status = {result, calendar, gamelive};
    	return status;
    }
    
    /**
     * Returns {progression, score 1, score 2, HTML of the per-period events}. The entries are null
     * when no game-sheet parse got past its start marker.
     */
    public String[] getGamelive() {
    	String[] GameLive = {GL_progression, GL_score1, GL_score2, GL_game};
    	return GameLive;
    }
    
    /**
     * The value uses the minutes.seconds encoding of last_goal_time. With several periods,
     * GetPointStreakGameLive has already added 20 minutes per earlier period.
     */
    public Float getLastGoal_Time() {
    	return this.last_goal_time;
    }
    
    /**
     * A goal at 12:50 is stored as 12.5 and prints "12.5 : X". Before any goal the text is "0.0 :
     * null".
     */
    public String getLastGoal() {
    	return this.last_goal_time + " : " + this.last_goal;
    }
    
    /**
     * Reads the whole page into PageContentBuffer and returns true on success. Network errors are
     * only logged and return false. Any other exception is also reported to ACRA, and the URL is
     * tagged first so the report names the page.
     */
    private boolean GetPage(String PageURL, String encodage) {
    	boolean ret = false;
    	HttpURLConnection connection = null;
    	
		try {
			ACRA_putCustom("url", PageURL);

			URL urlPage = new URL(PageURL); 				
			connection = (HttpURLConnection)urlPage.openConnection();
				
			InputStream inputStream = connection.getInputStream();
			// An empty encoding falls back to UTF-8. Callers pass either "UTF-8" or "ISO-8859-1".
			String s = (encodage.contentEquals("")) ? "UTF-8" : encodage;
			InputStreamReader inputstreamreader = new InputStreamReader(inputStream, s);
			BufferedReader bufferedReader = new BufferedReader(inputstreamreader);
			
			// The buffer is replaced only after the stream opened. If opening fails, the previous
			// page stays in the buffer, but the caller sees false and does not parse it.
			PageContentBuffer = new StringBuffer();
	        
	        String ligne = null;  
	        // readLine drops the line terminators and the lines are appended with nothing between
	        // them, so text on two lines joins directly ("Team" then "Name" gives "TeamName"). The
	        // parsers' patterns work on this joined text.
	        while ((ligne = bufferedReader.readLine()) != null) { PageContentBuffer.append(ligne); }
	        
	        connection.disconnect();
	        bufferedReader.close();
	        inputStream.close();
			
		    ret = true;
		    
		} catch (UnknownHostException e) {
			Log.e("EvmeNia", e.toString());
		} catch (SocketTimeoutException e) {
			Log.e("EvmeNia", e.toString());
		} catch (SocketException e) {
			Log.e("EvmeNia", e.toString());
		} catch (ProtocolException e1) {
			Log.e("EvmeNia", e1.toString());
		} catch (Exception e2) {
			Log.e("EvmeNia", e2.toString());
			// Only unexpected exceptions go to ACRA. The network exceptions above are expected
			// when offline or on a timeout and are only logged.
			ACRA.getErrorReporter().handleException(e2);
		} finally {
			// A failed read releases the connection too.
			if (connection != null) connection.disconnect();
		}
		
		return ret;
    }
    
    /**
     * Standings parser for the "ranking" block of the second site's pages. It replaces the stored
     * rows for one division, pool and phase, and returns false when the block is missing or a row
     * cannot be read.
     */
    private boolean GetResult(String division, String poule, int phase) {
    	
       	boolean ret = true;
       	
       	StringBuffer ResultBuffer = new StringBuffer();
    	
       	try {
    		
	        // Without the ranking block the method throws before anything is deleted, so the
	        // stored standings survive a changed or empty page.
	        int startResult = PageContentBuffer.indexOf("<div class='ranking'>");
	        if (startResult == -1) { throw new RuntimeException(); }
		    
	        // Delete All Result
	        FH_DB.deleteResults(new String[] {"division", "poule", "phase"}, new String[] {division, poule, "" + phase});
	        
	        // The block runs up to the schedule block when one follows, otherwise to the end of
	        // the page. The stored rows were already deleted, so a failure from here on leaves
	        // only the rows inserted before it.
	        int startCalendar = PageContentBuffer.indexOf("<div class='schedule'>", startResult);
	        if (startCalendar > -1) {
	        	ResultBuffer.append(PageContentBuffer.substring(startResult, startCalendar));
	        } else {
	        	ResultBuffer.append(PageContentBuffer.substring(startResult));
	        }
	        
	        // Removes runs of two or more spaces, tabs, CR/LF and &nbsp; completely rather than
	        // turning them into one space. So "Team  Name" becomes "TeamName", while single spaces
	        // survive. The regexes below are written against this collapsed text.
	        Pattern p = Pattern.compile("[ ]{2,}|[\t\r\n]|&nbsp;");
	        Matcher m = p.matcher(ResultBuffer.toString());
	        ResultBuffer.setLength(0);
	        ResultBuffer.append(m.replaceAll(""));
	        
	        // A standings row is either an Odd or an Even row. The group that matched (1 or 2)
	        // holds its content, and id records which one.
	        Pattern patternTR = Pattern.compile("<tr class='Odd'>(.+?</tr>)|<tr class='Even'>(.+?</tr>)");
	        // Cells are either numeric or text. Empty numeric cells match too (.*?), which keeps
	        // the column positions intact.
	        Pattern patternTD = Pattern.compile("<td class='num'>(.*?</td>)|<td class='text'>(.+?</td>)");
	        // Cells are joined with " -- " and split again, so each row becomes a string array
	        // whose index is the column number.
	        Pattern splitResult = Pattern.compile(" -- ");
	        
	        Matcher matcherTR = patternTR.matcher(ResultBuffer);
	        	
	        // i and j only number cells and rows in debug logs. id is reused for both the row
	        // group and the cell group. position carries over from row to row.
	        int i = 0;
	        int j = 1;
	        int id = 0;
	        int position = 0;
		    
	        while (matcherTR.find()) {
			    if (matcherTR.groupCount() > 1) {
			    	if (matcherTR.group(1) != null) {
			    		id = 1;
			    	} else if (matcherTR.group(2) != null) {
			    		id = 2;
			    	} else {
			    		id = 0;
			    	}
			    	
			    	if (id > 0) {
			    		
				    	String team_name = "";
				    	
				    	StringBuffer ResultBuffer2 = new StringBuffer();
				    	
					    if (debug == 3) { Log.d("EvmeNia", "Found tr " + j + " : " + matcherTR.group(id)); }
				    		
					    Matcher matcherTD = patternTD.matcher(matcherTR.group(id));
					    i = 1;
					    
					    while (matcherTD.find()) {
						    if (matcherTD.groupCount() > 1) {
						    	if (matcherTD.group(1) != null) {
						    		id = 1;
						    	} else if (matcherTD.group(2) != null) {
						    		id = 2;
						    	} else {
						    		id = 0;
						    	}
						    	
						    	String info = new String();
						    	if (id > 0) {
						    		info = matcherTD.group(id).replace("</td>", "");
							    	
							    	if (debug == 3) { Log.d("EvmeNia", "Found td " + i + " : " + info); }
			
							    	i++;
							    }
						    	// Empty cell values are appended too, so later columns keep their
						    	// index after the split.
						    	ResultBuffer2.append(info + " -- ");
						    }
					    }
					    					    
					    // For example, "3 -- Name -- 10 -- …" gives results[0] = "3" and
					    // results[1] = "Name". A leading empty cell gives an empty results[0],
					    // while trailing empty cells are dropped by split.
					    String[] results = splitResult.split(ResultBuffer2);
						    
					    // Apostrophes are removed from the name before the lookup.
					    team_name = results[1].replace("'", "");
					    Team team = FH_DB.getTeam(division, team_name);
					    
					    if (team != null) {
						    
					    	// An empty rank cell reuses the previous row's rank: rows "3", "" both
					    	// store 3. A row with fewer than ten cells, or a non-numeric count,
					    	// throws and ends the whole parse with false.
					    	if (results[0].length() > 0) { position = Integer.parseInt(results[0]); }
					    	
					    	if (division.contentEquals("d3") && phase != 3) {
					    		FH_DB.insertResult(team, current_season, phase, position, Integer.parseInt(results[2]), Integer.parseInt(results[3]), Integer.parseInt(results[4]), 0, 0, Integer.parseInt(results[5]), 0, Integer.parseInt(results[6]), Integer.parseInt(results[7]), Integer.parseInt(results[8]), Integer.parseInt(results[9]));
					    	} else {
					    		FH_DB.insertResult(team, current_season, phase, position, Integer.parseInt(results[2]), Integer.parseInt(results[3]), Integer.parseInt(results[4]), 0, 0, Integer.parseInt(results[5]), 0, Integer.parseInt(results[6]), Integer.parseInt(results[7]), Integer.parseInt(results[8]), Integer.parseInt(results[9]));
					    	}
					    } else {
					    	// An unknown team is only logged. Its row is skipped and the remaining
					    	// rows are still parsed.
					    	Log.e("EvmeNia", "Erreur Result : Team " + results[1] + " not found");
					    }
					    
					    j++;
			    	}
			    }
		    }
		} catch (RuntimeException e) {
			// This catches the missing-block throw as well as index and number-format errors from
			// a malformed row.
			ret = false;
			Log.e("EvmeNia", e.toString());
			ACRA.getErrorReporter().handleSilentException(e);
		} catch (Exception e) {
			ret = false;
			Log.e("EvmeNia", e.toString());
			ACRA.getErrorReporter().handleSilentException(e);
		}
		    
		if (debug > 0) { Log.d("EvmeNia", "GetResult " + division + " = " + ret); }
		
    	return ret;
    }
    
    /**
     * Schedule parser for the second site's pages (pools, play-offs, final four and the cup).
     * Separator rows set the date and round label, and each game row below them is stored against
     * that date and label. For the cup it also counts, per team, how far the team went.
     */
    private boolean GetCalendar(String division, String poule, boolean full, int phase) {
    	
		boolean ret = true;
		
		StringBuffer CalendarBuffer = new StringBuffer();
		
    	try {   
    		
	        // Matching on the prefix "<div class='schedule" also accepts class names that continue
	        // after it.
	        int startCalendar = PageContentBuffer.indexOf("<div class='schedule");
	        if (startCalendar == -1) { throw new RuntimeException(); }
	        
	        // In full mode the division, pool and phase schedule is deleted, and the cup's
	        // qualified-team data is restored, before the page is read again. Both happen before
	        // any row is parsed.
	        if (full) { 
	        	// Delete All Calendar
	        	FH_DB.deleteSchedule(new String[] {"division", "poule", "phase"}, new String[] {division, poule, "" + phase});
	        	
	        	// Delete All Team Qualified
	        	if (division.contentEquals("cdf")) {
	        		FH_DB.restoreTeam_CdF();
	        	}
	        }
	        
	        // Everything from the schedule block to the end of the page is kept.
	        CalendarBuffer.append(PageContentBuffer.substring(startCalendar));

	        Pattern p = Pattern.compile("[ ]{2,}|[\t\r\n]|&nbsp;");
	        Matcher m = p.matcher(CalendarBuffer.toString());
	        CalendarBuffer.setLength(0);
	        CalendarBuffer.append(m.replaceAll(""));
	        
	        // Separator rows (group 1) carry a date and a round label, while Odd and Even rows
	        // (groups 2 and 3) are games. The class attribute may have extra words after the base
	        // name.
	        Pattern patternTR = Pattern.compile("<tr class='separator(?:.*?')>(.+?</tr>)|<tr class='Odd(?:.*?')>(.+?</tr>)|<tr class='Even(?:.*?')>(.+?</tr>)");
	        Pattern patternTD = Pattern.compile("<td class='num(?:.*?')>(.*?</td>)|<td class='text(?:.*?')>(.*?</td>)|<td class='diff'>(.*?</td>)|<td class='final'>(.*?</td>)");
	        Pattern patternDate;
	        // The date pattern depends on the page. For "d3" pool and final-four pages any text
	        // may follow the date. For other phase 0 pages (the cup) " -" and the round label
	        // follow. For play-offs the optional text after the date becomes the label.
	        if (division.contentEquals("d3") && (phase == 0 || phase == 3)) {
		        patternDate = Pattern.compile(".+?([\\d]{2})/([\\d]{2})/([\\d]{4})(.*?</td>)");
	        } else if (phase == 0) {
		        patternDate = Pattern.compile(".+?([\\d]{2})/([\\d]{2})/([\\d]{4}) -(.+?</td>)");
	        } else {
		        patternDate = Pattern.compile(".+?([\\d]{2})/([\\d]{2})/([\\d]{4})(.*?</td>)");
	        }
	        // Group 1 is the game-sheet address up to and including its closing quote, and group 2
	        // is the linked score text.
	        Pattern patternFinal = Pattern.compile("<a href='http://(.+?') target=\"_blank\">(.+?</a>)");
	        Pattern splitCalendar = Pattern.compile(" -- ");
	        
	        Matcher matcherTR = patternTR.matcher(CalendarBuffer);
	        	
	        int i = 0;
	        int j = 1;
	        int id = 0;
	        String date = "";
	        String journee = "";
	        String prev_journee = "";
	        // CdF_round starts at -1 and becomes 0 at the first round label. CdF_map counts games
	        // per cup team and is only built for "cdf".
	        TreeMap<String, Integer> CdF_map = null;
	        int CdF_round = -1;
	        
	        if (division.contentEquals("cdf")) {
	        	CdF_map = new TreeMap<String, Integer>();
	        	ArrayList<Team> CdF_array = FH_DB.getTeams_CdF();
	        	
	        	for (int t = 0; t < CdF_array.size(); t++) {
	        		Team team = CdF_array.get(t);
	        		
	        		// Teams are keyed by getName. A team whose name or name2 is already a key is
	        		// skipped, so stored teams sharing a name get one counter.
	        		if (!CdF_map.containsKey(team.getName()) && !CdF_map.containsKey(team.getName2())) { CdF_map.put(team.getName(), 0); }
	        	}
	        }
		    
	        while (matcherTR.find()) {
	        
			    if (matcherTR.groupCount() > 1) {
			    	if (matcherTR.group(1) != null) {
			    		id = 1;
			    	} else if (matcherTR.group(2) != null) {
			    		id = 2;
			    	} else if (matcherTR.group(3) != null) {
			    		id = 3;
			    	} else {
			    		id = 0;
			    	}
			    	
			    	// A separator row only updates date and journee. Game rows that follow use
			    	// those values until the next separator.
			    	if (id == 1) {
				    	if (debug == 3) { Log.d("EvmeNia", "Found tr " + j + " : " + matcherTR.group(1)); }
				    	
				        Matcher matcherDate = patternDate.matcher(matcherTR.group(1));
				        
				        if (matcherDate.find()) {
				            
				            if (matcherDate.groupCount() > 1) {
				            	
				            	if (division.contentEquals("d3") && phase == 0) {
					            	if (matcherDate.group(1) != null && matcherDate.group(2) != null && matcherDate.group(3) != null) {
					            		// dd/mm/yyyy becomes yyyy-mm-dd, so "07/11/2015" becomes
					            		// "2015-11-07".
					            		date = matcherDate.group(3) + "-" + matcherDate.group(2) + "-" + matcherDate.group(1);
					            		if (debug == 2) { Log.d("EvmeNia", "Date : " + date); }
					            	}
					            	
					            	// "d3" pool pages have no round label, so their games are
					            	// stored with an empty journee.
					            	journee = "";
					            	if (debug == 2) { Log.d("EvmeNia", "Journee : " + journee); }
				            	
				            	} else if (division.contentEquals("d3") && phase == 3) {
					            	if (matcherDate.group(1) != null && matcherDate.group(2) != null && matcherDate.group(3) != null) {
					            		date = matcherDate.group(3) + "-" + matcherDate.group(2) + "-" + matcherDate.group(1);
					            		if (debug == 2) { Log.d("EvmeNia", "Date : " + date); }
					            	}
					            	
					            	// Every final-four game gets the same localized round label.
					            	journee = context.getString(R.string.CarreFinal);
					            	if (debug == 2) { Log.d("EvmeNia", "Journee : " + journee); }
					            	
					            } else {
					            	if (matcherDate.group(1) != null && matcherDate.group(2) != null && matcherDate.group(3) != null) {
					            		date = matcherDate.group(3) + "-" + matcherDate.group(2) + "-" + matcherDate.group(1);
					            		if (debug == 2) { Log.d("EvmeNia", "Date : " + date); }
					            	}
					            	
					            	// The text after the date, minus its closing tag, becomes the
					            	// round label. When that group is absent the previous label is
					            	// kept.
					            	if (matcherDate.group(4) != null) {	            		
					            		journee = matcherDate.group(4).replace("</td>", "");
					            		if (debug == 2) { Log.d("EvmeNia", "Journee : " + journee); }
					            	}
					            }
				            	
				            	if (!journee.contentEquals("")) {
					            	// The leading space left after " -" is removed, and cup labels
					            	// get a "CdF " prefix.
					            	if (journee.substring(0, 1).contentEquals(" ")) { journee = journee.substring(1); }
					            	if (division.contentEquals("cdf")) { journee = new String("CdF ").concat(journee); }
					            	
					            	// The round number rises each time the label changes: labels
					            	// X, X, Y give rounds 0, 0, 1. It only feeds the cup counters.
					            	if (!journee.contentEquals(prev_journee)) {
					            		CdF_round++;
					            		prev_journee = journee;
					            	}
				            	}
				            }
				        }
			    	} else {
			    		// Game rows: id holds the group of the row alternative that matched (2 or
			    		// 3).
			    		if (id > 1) {
				    	
					    	String gamesheetURL = "";
					    	String score = "";
					    	
					    	StringBuffer CalendarBuffer2 = new StringBuffer(); 
					    	
					    	if (debug == 3) { Log.d("EvmeNia", "Found tr " + j + " : " + matcherTR.group(id)); }		    		    		
					    		
					    	Matcher matcherTD = patternTD.matcher(matcherTR.group(id));
					    	
					    	i = 1;
					    	while (matcherTD.find()) {
							    if (matcherTD.groupCount() > 1) {
							    	if (matcherTD.group(1) != null) {
							    		id = 1;
							    	} else if (matcherTD.group(2) != null) {
							    		id = 2;
							    	} else if (matcherTD.group(3) != null) {
							    		id = 3;
							    	} else if (matcherTD.group(4) != null) {
							    		id = 4;
							    	} else {
							    		id = 0;
							    	}
							    	
							    	String info = new String();
							    	if (id > 0) {
							    		info = matcherTD.group(id).replace("</td>", "");
								    	
								    	if (debug == 3) { Log.d("EvmeNia", "Found td " + i + " : " + info); }
				
								    	i++;
								    }
							    	// Empty cells keep their slot here too, so the split indexes
							    	// stay stable.
							    	CalendarBuffer2.append(info + " -- ");
							    }
					    	}	
					    	
					    	if (debug == 2) { Log.d("EvmeNia", CalendarBuffer2.toString()); }	
					    					    	
					    	// Cells 2 and 3 are the two team names, and cells 0, 1, 4, 5 and 6 are
					    	// passed to storage as they are.
					    	String[] calendar = splitCalendar.split(CalendarBuffer2);
					    	if (debug == 2) { Log.d("EvmeNia", calendar.length + ""); }
					    	
					    	// Look for team
					    	if (calendar.length >= 8 && !calendar[2].contentEquals("Exempt") && !calendar[3].contentEquals("Exempt")) {
						    	// Rows need at least eight cells and two real teams. A row where
						    	// either side is "Exempt" is skipped. Apostrophes are stripped
						    	// before the lookup.
						    	String team1_name = calendar[2].replace("'", "");
						    	// For the 2015 cup only, one team's name written with spaces
						    	// around its slash is rewritten to the spelling without them
						    	// before the lookup.
						    	if (current_season.contentEquals("2015") && division.contentEquals("cdf") && team1_name.contentEquals("Evry / Viry")) { team1_name = "Evry/Viry"; }
						    	Team team1 = FH_DB.getTeam(division, team1_name);
						    	String team2_name = calendar[3].replace("'", "");
						    	if (current_season.contentEquals("2015") && division.contentEquals("cdf") && team2_name.contentEquals("Evry / Viry")) { team2_name = "Evry/Viry"; }
						    	Team team2 = FH_DB.getTeam(division, team2_name);
						    	
						    	if (team1 == null) {
						    		Log.e("EvmeNia", "Erreur Calendar : Team " + calendar[2] + " not found");
						    	} else if (team2 == null) {
						    		Log.e("EvmeNia", "Erreur Calendar : Team " + calendar[3] + " not found");
						    	} else {
						    		String calendar_final = "";
						    		String calendar_period4 = "";
						    		
						    		// With nine cells and a non-empty last cell, cell 7 is the
						    		// extra period and cell 8 the final. A "d3" row with eight
						    		// cells has its final in cell 7.
						    		if (calendar.length == 9 && !calendar[8].contentEquals("")) {
						    			calendar_period4 = calendar[7];
						    			calendar_final = calendar[8];
						    		} else if (calendar.length == 8 && division.contentEquals("d3")) {
						    			if (!calendar[7].contentEquals("")) {
						    				calendar_final = calendar[7];
						    			}
						    		}
						    				    		
						    		// Look for Final
					    			if (debug == 3) { Log.d("EvmeNia", "Search score in \"" + calendar_final + "\""); }
					    			
							    	// An empty final cell matches nothing, so the game is stored
							    	// with an empty score and no game-sheet URL.
							    	Matcher matcherFinal = patternFinal.matcher(calendar_final);
							    	
							    	if (matcherFinal.find()) {
								            
							            if (matcherFinal.groupCount() > 0) { 
							            	if (matcherFinal.group(1) != null) {
							            		// The scheme is added back and the trailing quote
							            		// removed, which gives the absolute URL GetLoading
							            		// later fetches for "d3" and "cdf" game sheets.
							            		gamesheetURL = "http://" + matcherFinal.group(1).replace("'", "");
							            		if (debug == 2) { Log.d("EvmeNia", "Found gamesheetURL : " + gamesheetURL); }
							            	}
							            	
							            	if (matcherFinal.group(2) != null) {
							            		score = matcherFinal.group(2).replace("</a>", "");
							            		if (debug == 2) { Log.d("EvmeNia", "Found score : " + score); }
							            	}
							            }
							        }
							    	
							    	// A full load inserts fresh rows into the schedule just
							    	// deleted. An update inserts or updates each game in place.
							    	if (full) {
							    		FH_DB.insertSchedule(current_season, team1, team2, division, poule, phase, journee, date, calendar[0], calendar[1], calendar[4], calendar[5], calendar[6], calendar_period4, score, "", gamesheetURL);
							    	} else {
							    		FH_DB.insertORupdateSchedule(current_season, team1, team2, division, poule, phase, journee, date, calendar[0], calendar[1], calendar[4], calendar[5], calendar[6], calendar_period4, score, "", gamesheetURL);
							    	}
							    	
							    	// Counters only exist for cup runs, and only for teams that
							    	// getTeams_CdF returned.
							    	if (CdF_map != null){
							    		
							    		int new_cdf;
							    		team1_name = team1.getName();
							    		if (CdF_map.containsKey(team1_name)) {
							    			new_cdf = CdF_map.get(team1_name);
							    			// A counter still at 0 first takes the current round,
							    			// then adds 1. A team whose first game is in round 2
							    			// goes to 3, and each later game adds 1. A game before
							    			// any label (round -1) leaves the counter at 0.
							    			if (new_cdf == 0) { new_cdf += CdF_round; }
							    			new_cdf++;							    			
							    			CdF_map.put(team1_name, new_cdf);
							    		}
							    		
							    		team2_name = team2.getName();
							    		if (CdF_map.containsKey(team2_name)) {
							    			new_cdf = CdF_map.get(team2_name);
							    			if (new_cdf == 0) { new_cdf += CdF_round; }
							    			new_cdf++;
							    			CdF_map.put(team2_name, new_cdf);
							    		}
							    	}
							    }
						    }
						    
						    j++;
			    		}
			    	}
			    }
		    }
			
			// The counters are written only after every row was parsed without an exception.
			if (CdF_map != null){
				Set<Entry<String, Integer>> set = CdF_map.entrySet();
				for (Entry<String, Integer> entry : set) {
					FH_DB.updateTeam_CdF(entry.getKey(), entry.getValue()); 
			    } 
			}
		} catch (RuntimeException e) {
			// A missing schedule block lands here. It is not logged or reported, it only returns
			// false.
			ret = false;
		} catch (Exception e) {
			ret = false;
			Log.e("EvmeNia", e.toString());
			ACRA.getErrorReporter().handleSilentException(e);
		}
		    
		if (debug > 0) { Log.d("EvmeNia", "GetCalendar " + division + " (" + phase + ") = " + ret); }

    	return ret;
    }
    
    /**
     * Reads a game sheet from the second site: progress text, the two scores, and the event text
     * of each period, joined into GL_game. When Live is set it also tracks the latest goal.
     */
    private boolean GetGameLive() {
        	
       	boolean ret = true;
       	
       	StringBuffer GameLiveBuffer = new StringBuffer();
    	
      	try {
		
			// Parsing starts at the body tag. Without it the method returns false before the GL
			// fields are reset.
			int startGameLive = PageContentBuffer.indexOf("<body>");
			if (startGameLive == -1) { throw new RuntimeException(); }
			
			GameLiveBuffer.append(PageContentBuffer.substring(startGameLive));
			
	        Pattern p = Pattern.compile("[ ]{2,}|[\t\r\n]|&nbsp;");
	        Matcher m = p.matcher(GameLiveBuffer.toString());
	        GameLiveBuffer.setLength(0);
	        GameLiveBuffer.append(m.replaceAll(""));
	        
	        // The cell after the "Progrès du jeu:" label holds the game's progress text.
	        Pattern patternProgress = Pattern.compile("<td(?:.*?>)<div align='left'><font size='1'>Progrès du jeu:</font></div>(.+?</td>)");
	        Matcher matcherProgress = patternProgress.matcher(GameLiveBuffer);
	        
	        // The first two matching cells are the two scores in page order. A third match stops
	        // the loop.
	        Pattern patternScore = Pattern.compile("<td width=\"4%\" nowrap bgcolor=\"#CCCCCC\"><b>(.*?</b></td>)");
	        Matcher matcherScore = patternScore.matcher(GameLiveBuffer);
	        
	        // Period blocks: "Période N:" followed by its text up to the next font tag, or the
	        // overtime block up to its closing div.
	        Pattern patternPeriod = Pattern.compile("Période (\\d):<br></font>(.*?<font)|<font size='1'><br>Prolongation:<br></font>(.*?</div>)");
	        Matcher matcherPeriod = patternPeriod.matcher(GameLiveBuffer);
	        
			// A goal line starts with "MM:SS: <b>" followed by text. Group 3 keeps that text up to
			// and including its first colon. patternErase cuts a period's text at the first
			// closing div.
			Pattern patternGoal = Pattern.compile("(\\d{2}):(\\d{2}): <b>(.*?:)");
			Pattern patternErase = Pattern.compile("</div>.*");
			
	        int id = 0;
	        int period = 0;
			String temp = "";
			
			String game1 = "";
			String game2 = "";
			String game3 = "";
			String game4 = "";
			
			GL_progression = "";
			GL_score1 = "";
			GL_score2 = "";
			GL_game = "";
			
			if (matcherProgress.find()) {
				GL_progression = matcherProgress.group(1).replace("</td>", "");
				if (debug > 0) { Log.d("EvmeNia", "Progression " + GL_progression); }
			}	            
				        
	        while (matcherScore.find()) {
	        	if (id == 0) {
	        		GL_score1 = matcherScore.group(1).replace("</b></td>", "");
	        		if (debug > 0) { Log.d("EvmeNia", "Score 1 : " + GL_score1); }
	        	} else if (id == 1) {
	            	GL_score2 = matcherScore.group(1).replace("</b></td>", "");
	        		if (debug > 0) { Log.d("EvmeNia", "Score 2 : " + GL_score2); }
	            } else {
	            	break;
	            }
	        	id++;
	        }
	
			while(matcherPeriod.find()) {
				temp = "";
				
	        	if (matcherPeriod.group(1) != null) { 
	        		period = Integer.parseInt(matcherPeriod.group(1)); 
		        	
		        	if (matcherPeriod.group(2) != null) {
		        		temp = matcherPeriod.group(2);
			        	// The trailing "<font" of the match and everything from the first "</div>"
			        	// onward are removed.
			        	temp = temp.replace("<font", "");
			        	Matcher matcherErase = patternErase.matcher(temp);
			        	temp = matcherErase.replaceFirst("");
		        	}
	        	} else {
	        		// Overtime is filed as period 4.
	        		period = 4;
		        	if (matcherPeriod.group(3) != null) {
		        		temp = matcherPeriod.group(3).replace("</div>", "");
		        	}
	        	}
	        	
	        	if (debug == 2) { Log.d("EvmeNia", "Période : " + period); }	        	
	        	
				if (Live) {
		        
					Matcher matcherGoal = patternGoal.matcher(temp);
					
					while(matcherGoal.find()) {
						
						if (matcherGoal.group(1) != null && matcherGoal.group(2) != null && matcherGoal.group(3) != null) {
							// "12:05" becomes 12.05. The seconds always have two digits, so the
							// comparison orders correctly within the clock shown on the page.
							Float goal_time = Float.valueOf(matcherGoal.group(1) + "." + matcherGoal.group(2));
							
							// Update Last Goal_Time
							if (goal_time.compareTo(last_goal_time) > 0) {
				        		// Only a strictly later time replaces the stored goal. Two goals
				        		// at the same time keep the first one.
				        		last_goal_time = goal_time;
				        		last_goal = matcherGoal.group(3);
				        	}
						}
					}
				}
								
				// A later block for the same period replaces the earlier one. A period number
				// outside 1 to 4 ends the loop, and later blocks are ignored.
				if (period == 1) {
					game1 = "<b>" + context.getString(R.string.period) + " 1 :</b><br>" + temp;		
					if (debug > 0) { Log.d("EvmeNia", "Period " + period + " : " + temp); }
				} else if (period == 2) {
					game2 = "<br><br><b>" + context.getString(R.string.period) + " 2 :</b><br>" + temp;		
					if (debug > 0) { Log.d("EvmeNia", "Period " + period + " : " + temp); }
				} else if (period == 3) {
					game3 = "<br><br><b>" + context.getString(R.string.period) + " 3 :</b><br>" + temp;		
					if (debug > 0) { Log.d("EvmeNia", "Period " + period + " : " + temp); }
				} else if (period == 4) {
					game4 = "<br><br><b>" + context.getString(R.string.prolongation) + " :</b><br>" + temp;		
					if (debug > 0) { Log.d("EvmeNia", "Period " + period + " : " + temp); }
				} else {
					break;
				}
	        }	
			
			// The periods are always joined in the order 1, 2, 3, overtime, whatever order the
			// page listed them in.
			GL_game = game1 + game2 + game3 + game4;
		} catch (RuntimeException e) {
			ret = false;
		} catch (Exception e) {
			ret = false;
			Log.e("EvmeNia", e.toString());
			ACRA.getErrorReporter().handleSilentException(e);
		}
		return ret;
    }
    /**
     * Standings parser for prostats pages. Before anything is parsed it deletes the division's
     * standings for this phase when the phase is above 0 or a full load was asked, then inserts or
     * updates one row per team.
     */
    private boolean GetPointStreakResult(String division, boolean full, int phase) {
    	
       	boolean ret = true;
       	
       	StringBuffer ResultBuffer = new StringBuffer();
    	
     	try {   

			// Without the standings table the method throws before anything is deleted.
			int startResult = PageContentBuffer.indexOf("<table width=\"98%\" class=\"tablelines\"");
			if (startResult == -1) { throw new RuntimeException(); }
		    
	        // Delete All Result
	        if (phase > 0 || full) { FH_DB.deleteResults(new String[] {"division", "phase"}, new String[] {division, "" + phase}); }
			
			ResultBuffer.append(PageContentBuffer.substring(startResult));
			
	        // Only runs of three or more spaces are removed here, because the row and cell
	        // patterns below contain two-space markup such as align="center"  class="light" and
	        // <td  nowrap>.
	        Pattern p = Pattern.compile("[ ]{3,}|[\t\r\n]|&nbsp;");
	        Matcher m = p.matcher(ResultBuffer.toString());
	        ResultBuffer.setLength(0);
	        ResultBuffer.append(m.replaceAll(""));
	        
	        // The two row classes alternate, and the group that matched decides id.
	        Pattern patternTR = Pattern.compile("<tr align=\"center\" class=\"maincolor\">(.+?</tr>)|<tr align=\"center\"  class=\"light\">(.+?</tr>)");
	        // Five cell forms. Each cell's text loses its closing tag and its leading and trailing
	        // spaces before it is joined.
	        Pattern patternTD = Pattern.compile("<td>(.*?</td>)|<td >(.*?</td>)|<td  nowrap>(.+?</td>)|<td class=\"light\" align=\"left\">(.+?</td>)|<td class=\"sortcell\">(.+?</td>)");
	        // Group 1 is the link target up to ">", and group 2 is the team name with its closing
	        // tag.
	        Pattern patternTeam = Pattern.compile("<a href=(.+?>)(.+?</a>)");
	        Pattern splitResult = Pattern.compile(" -- ");
	        
	        Matcher matcherTR = patternTR.matcher(ResultBuffer);
	        Matcher matcherTeam;
	        
	        // Trims spaces at both ends. Inner single spaces in names survive.
	        Pattern p2 = Pattern.compile("^[ ]{1,}|[ ]{1,}$");
	        Matcher m2;
	        // Removes the quotes and the ">" from the link target.
	        Pattern patternURL = Pattern.compile("\"|>");
	        Matcher matcherURL;
	        
	        int i = 0;
	        int j = 1;
	        int id = 0;
	        int position = 0;
		    
	        while (matcherTR.find()) {
			    if (matcherTR.groupCount() > 1) {
			    	if (matcherTR.group(1) != null) {
			    		id = 1;
			    	} else if (matcherTR.group(2) != null) {
			    		id = 2;
			    	} else {
			    		id = 0;
			    	}
			    	
			    	if (id > 0) {
			    	
				    	String team_name = "";
				    	String team_url = "";
				    	
				    	StringBuffer ResultBuffer2 = new StringBuffer();
				    	
					    if (debug == 3) { Log.d("EvmeNia", "Found tr " + j + " : " + matcherTR.group(id)); }
				    		
					    Matcher matcherTD = patternTD.matcher(matcherTR.group(id));
					    i = 1;
					    
					    while (matcherTD.find()) {
						    if (matcherTD.groupCount() > 1) {
						    	if (matcherTD.group(1) != null) {
						    		id = 1;
						    	} else if (matcherTD.group(2) != null) {
						    		id = 2;
						    	} else if (matcherTD.group(3) != null) {
						    		id = 3;
						    	} else if (matcherTD.group(4) != null) {
						    		id = 4;
						    	} else if (matcherTD.group(5) != null) {
						    		id = 5;
						    	} else {
						    		id = 0;
						    	}
						    	
						    	String info = new String();
						    	if (id > 0) {
						    		info = matcherTD.group(id).replace("</td>", "");
						    		
						    		m2 = p2.matcher(info);
						    		info = m2.replaceAll("");
						    		
							    	if (debug == 3) { Log.d("EvmeNia", "Found td " + i + " : " + info); }
			
							    	i++;
							    }
						    	ResultBuffer2.append(info + " -- ");
						    }
					    }
					    
					    if (debug == 2) { Log.d("EvmeNia", "Result : " + ResultBuffer2); }	

					    // Cell 0 is the rank, cell 1 the team link, and cells 2 to 10 the figures,
					    // indexed by column.
					    String[] results = splitResult.split(ResultBuffer2);
					    
					    if (debug == 2) { Log.d("EvmeNia", "Look for team : " + results[1]); }	
					    
				    	// When cell 1 has no link, team_name stays "", the lookup finds nothing
				    	// and the row is only logged.
				    	matcherTeam = patternTeam.matcher(results[1]);
				                
				        if (matcherTeam.find()) {
				            
				            if (matcherTeam.groupCount() > 0) { 
				            	if (matcherTeam.group(1) != null) {
				            		team_url = matcherTeam.group(1).replace(">", "");
				            		
				            		matcherURL = patternURL.matcher(team_url);
				            		team_url = matcherURL.replaceAll("");
				            		
				            		if (debug == 2) { Log.d("EvmeNia", "Found team_url : " + team_url); } 
				            	}
				            	
				            	if (matcherTeam.group(2) != null) {
				            		team_name = matcherTeam.group(2).replace("</a>", ""); 
				            		
				            		m2 = p2.matcher(team_name);
						    		team_name = m2.replaceAll("");
						    		
				            		if (debug == 2) { Log.d("EvmeNia", "Found team_name : " + team_name); }
				            	}
				            }
				        }
				        
					    Team team = FH_DB.getTeam(division, team_name);
					    if (team != null) {
						    
					    	// An empty rank keeps the previous row's rank, as with tied teams.
					    	if (results[0].length() > 0) { position = Integer.parseInt(results[0]); }
					    	// Play-down standings are stored after the top eight: position 1 in
					    	// this table is saved as 9. A kept position already has the offset.
					    	if (division.contentEquals("magnus") && phase == 2 && results[0].length() > 0) { position += 8; }
					    	
					    	// results[8] is not passed on, and the row needs at least eleven
					    	// cells; fewer, or a non-numeric figure, throws and ends the parse
					    	// with false.
					    	FH_DB.insertORupdateResult(team, current_season, phase, position, Integer.parseInt(results[2]), Integer.parseInt(results[3]), 0, 0, 0, Integer.parseInt(results[4]), Integer.parseInt(results[5]), Integer.parseInt(results[6]), Integer.parseInt(results[7]), Integer.parseInt(results[9]), Integer.parseInt(results[10]));
					    } else {
					        Log.e("EvmeNia", "Erreur PS_Result: Team " + team_name + " not found");
					    }					     
					    
					    j++;
			    	}
			    }
		    }
		} catch (RuntimeException e) {
			// Returns false without logging or reporting, including for a missing table.
			ret = false;
		} catch (Exception e) {
			ret = false;
			Log.e("EvmeNia", e.toString());
			ACRA.getErrorReporter().handleSilentException(e);
		}
		
		if (debug > 0) { Log.d("EvmeNia", "GetResult " + division + " = " + ret); }
		
    	return ret;
    }
    /**
     * Schedule parser for prostats pages. Each game row is turned into a date, a round label, two
     * teams, a score, a status and a game sheet, and stored or updated. Play-off winners and
     * league-cup rounds are counted per team and written at the end.
     */
    private boolean GetPointStreakCalendar(String division, boolean full, int phase) {
    	
		boolean ret = true;
		
		String poule = "";
		String division2 = "";
		
		StringBuffer CalendarBuffer = new StringBuffer();
		
    	try {   
    		
	        // Without the "CALENDRIER" header the method throws before anything is deleted.
	        int startCalendar = PageContentBuffer.indexOf("<div class=\"pageHeader\">CALENDRIER</div>");
	        if (startCalendar == -1) { throw new RuntimeException(); }
	        
	        // Play-off, play-down and barrage schedules are always reloaded in full, even when
	        // checkLoading asked only for an update.
	        if (phase > 0) { full = true; }
	        // Barrage games belong to both divisions, so the other division is noted and its
	        // barrage schedule is deleted and refilled as well.
	        if (phase == 3) {
	        	if (division.contentEquals("magnus")) {
	        		division2 = "d1";
	        	} else if (division.contentEquals("d1")) {
	        		division2 = "magnus";
	        	}
	        }
	        
	        // The delete runs before parsing. A failure later leaves only the rows inserted up to
	        // that point.
	        if (full) { 
	        	// Delete All Calendar
	        	FH_DB.deleteSchedule(new String[] {"division", "phase"}, new String[] {division, "" + phase});
	        	if (!division2.contentEquals("")) { FH_DB.deleteSchedule(new String[] {"division", "phase"}, new String[] {division2, "" + phase}); }
	        	
	        	// Delete All Team Qualified
	        	if (division.contentEquals("cdl") && phase == 0) {
	        		// Restoring the league-cup teams only happens with a full load of the
	        		// group-stage page.
	        		FH_DB.restoreTeam_CdL();
	        	}
			}
	        
	        CalendarBuffer.append(PageContentBuffer.substring(startCalendar));

	        Pattern p = Pattern.compile("[ ]{2,}|[\t\r\n]|&nbsp;");
	        Matcher m = p.matcher(CalendarBuffer.toString());
	        CalendarBuffer.setLength(0);
	        CalendarBuffer.append(m.replaceAll(""));
	        
	        // Game rows alternate between two classes, and the group that matched decides id.
	        Pattern patternTR = Pattern.compile("<tr class=\"light\">(.+?</tr>)|<tr class=\"maincolor\">(.+?</tr>)");
	        // Four cell forms. Cell text is trimmed and joined with " -- " as in the other
	        // parsers.
	        Pattern patternTD = Pattern.compile("<td>(.*?</td>)|<td align=\"right\">(.*?</td>)|<td align=\"center\" nowrap>(.*?</td>)|<td colspan=\"3\" align=\"right\">(.*?</td>)");
	        // The "." in the pattern matches any character, so both "12/10/2015" and "12.10.2015"
	        // become "2015-10-12".
	        Pattern patternDate = Pattern.compile("([\\d]{2}).([\\d]{2}).([\\d]{4})");
	        
	        // Status alternatives: groups 1 to 3 for a final with an image link, 4 for a plain
	        // final, 5 to 7 for a game in progress, then "pas de données", group 8 for a forfeit,
	        // then "reporté". The three game-sheet groups are 3, 4 and 7.
	        Pattern patternFinal = Pattern.compile("<a href=(.+?>)<img (.+?>)<a href=(.+?>)Final</a>|<a href=(.+?>)Final</a>|<a href=(.+?>)<img (.+?>)<a href=(.+?>)<b>En cours</b></a>|pas de données|<a href=(.+?>)forfait</a>|reporté");
	        Pattern splitCalendar = Pattern.compile(" -- ");
	        
	        Matcher matcherTR = patternTR.matcher(CalendarBuffer);
	        Matcher matcherTeam;
	        
	        int i = 0;
	        int j = 1;
	        int id = 0;
	        
	        // A score cell is wholly bold. The bold tags are stripped, and for play-offs "4 - 2"
	        // is split into its two numbers.
	        Pattern patternScore = Pattern.compile("^<b>(.+?</b>)$");
	        Pattern cleanScore = Pattern.compile("<b>|</b>");
	        Pattern patternGetScore = Pattern.compile("([\\d]+) - ([\\d]+)");
	        
	        // date_str carries over between rows, so a row without a readable date reuses the
	        // previous row's date.
	        String date_str = "";
	        SimpleDateFormat date_formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
	        // Taken once per parse. Update mode measures its 15-day window from this value.
	        long cur_timestamp = new java.util.Date().getTime();
	        String prev_journee = "";
	        boolean stop = false;
	        // Round counters start at -1, and the first match numbered 1 raises them to 0. d1
	        // resets PO_round to 2 below.
	        int CdL_round = -1;
	        int PO_round = -1;
	        // PO_map is team name, then round id, then wins. It is only built for play-off,
	        // play-down and barrage phases outside the league cup.
	        TreeMap<String, TreeMap<String, Integer>> PO_map = null;
	        TreeMap<String, Integer> CdL_map = null;
	        
	        if (division.contentEquals("cdl")) {
	        	CdL_map = new TreeMap<String, Integer>();
	        	ArrayList<Team> CdL_array = FH_DB.getTeams_CdL();
	        	
	        	for (int t = 0; t < CdL_array.size(); t++) {
	        		Team team = CdL_array.get(t);
	        		
	        		// Same per-team counters as the cup in GetCalendar, keyed by getName and
	        		// skipping teams whose name or name2 is already a key.
	        		if (!CdL_map.containsKey(team.getName()) && !CdL_map.containsKey(team.getName2())) { CdL_map.put(team.getName(), 0); }
	        	}
	        } else if (phase > 0) {
	        	PO_map = new TreeMap<String, TreeMap<String, Integer>>();
	        }
	        
	        Pattern patternTeam = Pattern.compile("<a href=(.+?>)(.+?</a>)");
	        Pattern cleanString = Pattern.compile("^[ ]{1,}|[ ]{1,}$");
	        Pattern cleanURL = Pattern.compile("\"|>");
            Pattern patternPatinoire = Pattern.compile("^(.+?<a)");
	        
	        // d1 play-off rounds count down from 2 instead of up from -1.
	        if (division.contentEquals("d1")) { PO_round = 2; }	        	
	        
	        // find runs before stop is tested, so the row that set stop is fully processed and the
	        // loop ends after it.
	        while (matcherTR.find() && stop == false) {
			    if (matcherTR.groupCount() > 0) {
			        if (matcherTR.group(1) != null) {
			    		id = 1;
			    	} else if (matcherTR.group(2) != null) {
			    		id = 2;
			    	} else {
			    		id = 0;
			    	}
			    	
			    	if (id > 0) {
			    	
				    	String team_name1 = "";
				    	String team_name2 = "";
				    	String score = "";
				    	String progress = "";
				    	String gamesheet = "";
                        String arena = "";
				    	String po_id;
				    	int team_win = 0;
				    	
				    	StringBuffer CalendarBuffer2 = new StringBuffer(); 
				    	
				    	boolean skip = false;
				    	
				    	if (debug == 3) { Log.d("EvmeNia", "Found tr " + j + " : " + matcherTR.group(id)); }		    		    		
				    		
				    	Matcher matcherTD = patternTD.matcher(matcherTR.group(id));
				    	
				    	i = 1;
				    	while (matcherTD.find()) {
						    if (matcherTD.groupCount() > 1) {
						    	
						    	if (matcherTD.group(1) != null) {
						    		id = 1;
						    	} else if (matcherTD.group(2) != null) {
						    		id = 2;
						    	} else if (matcherTD.group(3) != null) {
						    		id = 3;
						    	} else if (matcherTD.group(4) != null) {
						    		id = 4;
						    	} else {
						    		id = 0;
						    	}
						    	
						    	String info = "";
						    	if (id > 0) {
						    		info = matcherTD.group(id).replace("</td>", "");
						    		
						    		m = cleanString.matcher(info);
						    		info = m.replaceAll("");
						    		
							    	if (debug == 3) { Log.d("EvmeNia", "Found td " + i + " : " + info); }
			
							    	i++;
							    }
						    	CalendarBuffer2.append(info + " -- ");
						    }
				    	}	
				    	
				    	if (debug == 3) { Log.d("EvmeNia", CalendarBuffer2.toString()); }	
				    					    	
				    	String[] calendar = splitCalendar.split(CalendarBuffer2);
				    	if (debug == 2) { Log.d("EvmeNia", "Calendar.length = " + calendar.length); }				    	

				    	// Rows need at least six cells: match number, two team links, date, cell 4
				    	// (stored as it is), and then either score and status or an arena.
				    	if (calendar.length >= 6) {
				    		
					        Matcher matcherDate = patternDate.matcher(calendar[3]);
					            
					        if (matcherDate.find() && matcherDate.groupCount() == 3) {
						            	
				            	if (matcherDate.group(1) != null && matcherDate.group(2) != null && matcherDate.group(3) != null) {
				            		date_str = matcherDate.group(3) + "-" + matcherDate.group(2) + "-" + matcherDate.group(1);
				            		if (debug == 2) { Log.d("EvmeNia", "Date : " + date_str); }
				            	}
					        }
					        
					        // Only rows before the first readable date are logged and left
					        // undated. Their date stays "", and Date parsing is skipped.
					        if (date_str.contentEquals("")) {
					        	Log.e("EvmeNia", "Erreur : Date " + calendar[3] + " not found");
					        } else {
					        	
					        	// A date that passed the pattern but not SimpleDateFormat throws a
					        	// checked ParseException, which lands in the outer Exception
					        	// handler and ends the parse with false.
					        	Date date = date_formatter.parse(date_str);
					            	
					        	// In update mode only games within 15 days of now are touched.
					        	// 1296000000 ms is 15 × 86,400,000 ms.
					        	if (full == false) { 
					            	
					            	if (debug == 2) { Log.d("EvmeNia", "Date : " + date.getTime() + " - Cur-15j=" + (cur_timestamp - 1296000000) + " - Cur+15j=" + (cur_timestamp + 1296000000)); }
					            	
					            	//Set Boolean to skip 15days before and stop 15days after
					            	if (date.getTime() < (cur_timestamp - 1296000000)) { 
					            		
					            		if (debug == 2) { Log.d("EvmeNia", "Skipped"); }
					            		// Games more than 15 days in the past are left as stored.
					            		skip = true; 
					            	}
					            	
					            	if (date.getTime() > (cur_timestamp + 1296000000)) { 
					            		
					            		if (debug == 2) { Log.d("EvmeNia", "Stopped"); }
					            		// The first game more than 15 days ahead is still stored,
					            		// and the loop ends after it.
					            		stop = true;  
					            	}
					        	}
					            	
					        	// Play-down rows dated on or before the last stored regular-season
					        	// game are skipped, even in a full load, so games already in phase
					        	// 0 are not stored again as phase 2.
					        	if (phase == 2 && date.getTime() <= FH_DB.getLastDate(current_season, division, 0)) {
					        		skip = true;
					    		}
					        }
					        
					        if (skip == false) {
						        String journee = "";
						    	
				            	// In d2 play-offs a row with an empty match number reuses the
				            	// previous number.
				            	if (calendar[0].contentEquals("") && division.contentEquals("d2") && phase == 1 && !prev_journee.contentEquals("")) {
				            		calendar[0] = prev_journee;
				            	}
						            	
						    	if (division.contentEquals("cdl")) {
						    		if (phase == 1) {
								    	// A new league-cup round starts when match number 1
								    	// follows another number. Numbers 1, 1, 2, 3, 1 give
								    	// rounds 0, 0, 0, 0, 1.
								    	if (calendar[0].contentEquals("1") && !calendar[0].contentEquals(prev_journee)) { CdL_round++; }
								    	prev_journee = calendar[0];
								    	
						    			// Rounds 0, 1 and 2 are labelled as quarter-final,
						    			// semi-final and final. Any other round leaves the label
						    			// empty, and the row is not stored.
						    			if (CdL_round == 0) {
						    				journee = "CdL " + context.getString(R.string.quart_finale) + " - " + context.getString(R.string.match) + " " + prev_journee;
					    				} else if (CdL_round == 1) {
					    					journee = "CdL " + context.getString(R.string.demi_finale) + " - " + context.getString(R.string.match) + " " + prev_journee;
					    				} else if (CdL_round == 2) {
					    					journee = "CdL " + context.getString(R.string.finale) + " - " + context.getString(R.string.match) + " " + prev_journee;
					    				}
						    		} else {
						    			// Every group-stage game of the league cup gets the same
						    			// pool label.
						    			journee = "CdL " + context.getString(R.string.poule);
						    		}
						    	} else {
						    		if (!calendar[0].contentEquals("")) {
						    			if (phase == 0) {
								            journee = calendar[0];
								            // The number gets an ordinal suffix: "1" takes the
								            // R.string.ere suffix and every other number the
								            // R.string.Xeme one, followed by the matchday word.
								            if (journee.contentEquals("1")) {
								               	journee = journee.concat(context.getString(R.string.ere)); 
								            } else {
								            	journee = journee.concat(context.getString(R.string.Xeme));
								            }
								            
								            journee = journee.concat(" " + context.getString(R.string.journee));
								        } else if (phase == 1) {
								        	if (division.contentEquals("d1")) {
								        		// d1 goes down a round each time match 3 follows a
								        		// lower number. Starting at 2, numbers 1, 2, 3, 3
								        		// give rounds 2, 2, 1, 1. A non-numeric number
								        		// throws and ends the parse.
								        		int cur_j = Integer.parseInt(calendar[0]);
								        		int prev_j = 0;
								        		if (!prev_journee.contentEquals("")) { prev_j = Integer.parseInt(prev_journee); } 
								        		if (cur_j == 3 && cur_j > prev_j) { PO_round--; }
								        	} else {
								        		// Other divisions go up a round when match 1 follows
								        		// another number, as with the league cup.
								        		if (calendar[0].contentEquals("1") && !calendar[0].contentEquals(prev_journee)) { PO_round++; }
								        	}
								        	prev_journee = calendar[0];
								        	
								        	// magnus and d1 name rounds 0 to 2 from quarter-final
								        	// to final, and d2 names rounds 0 to 3 from
								        	// eighth-final to final. An unnamed round keeps only
								        	// the "match N" part.
								        	if (division.contentEquals("magnus") || division.contentEquals("d1")) {
								        		if (PO_round == 0) {
								    				journee = context.getString(R.string.quart_finale) + " ";
								    			} else if (PO_round == 1) {
								    				journee = context.getString(R.string.demi_finale) + " ";
								    			} else if (PO_round == 2) {
								    				journee = context.getString(R.string.finale) + " ";					    				
								    			} 
								        	} else if (division.contentEquals("d2")) {
							    				if (PO_round == 0) {
							    					journee = context.getString(R.string.huitieme_finale) + " ";
							    				} else if (PO_round == 1) {
							    					journee = context.getString(R.string.quart_finale) + " ";
							    				} else if (PO_round == 2) {
								    				journee = context.getString(R.string.demi_finale) + " ";			    				
							    				} else if (PO_round == 3) {
								    				journee = context.getString(R.string.finale) + " ";			    				
							    				} 
								        	}
								        	
						    				// For example, round 1 with match number "2" gives the
						    				// semi-final label, then the match word, then "2".
						    				journee = journee.concat(context.getString(R.string.match) + " " + calendar[0]);
								        } else if (phase == 2 || phase == 3) {
								        	// Play-downs and barrages have no rounds; the label is
								        	// the match word and the number.
								        	journee = context.getString(R.string.match) + " " + calendar[0];
								        	prev_journee = calendar[0];
								        }
						    		} else {
						    			if (debug > 0) { Log.e("EvmeNia", "Error : Journee not found"); }
						    		}
						    	}
						                	
						                	
						    	// Look for team1
						    	matcherTeam = patternTeam.matcher(calendar[1]);
						                
						        // Group 2 of the link is the team name. Without a link the name
						        // stays "", and the team lookup below fails and is logged.
						        if (matcherTeam.find()) {
						            
						            if (matcherTeam.groupCount() > 0) { 		            	
						            	if (matcherTeam.group(2) != null) {
						            		team_name1 = matcherTeam.group(2).replace("</a>", ""); 
						            		
						            		m = cleanString.matcher(team_name1);
								    		team_name1 = m.replaceAll("");
								    		
						            		if (debug == 2) { Log.d("EvmeNia", "Found team_name1 : " + team_name1); }
						            	}
						            }
						        }
						        
						        // Look for team2
						    	matcherTeam = patternTeam.matcher(calendar[2]);
						        
						        if (matcherTeam.find()) {
							            
							            if (matcherTeam.groupCount() > 0) { 		            	
							            	if (matcherTeam.group(2) != null) {
							            		team_name2 = matcherTeam.group(2).replace("</a>", ""); 
							            		
							            		m = cleanString.matcher(team_name2);
									    		team_name2 = m.replaceAll("");
									    		
							            		if (debug == 2) { Log.d("EvmeNia", "Found team_name2 : " + team_name2); }
							            	}
							            }
						            }
						        
						        // More than six cells means the game has a score cell and a status
						        // cell. Exactly six means the game is still to come, and cell 5
						        // holds the arena.
						        if (calendar.length > 6) {
		         	            	
						        	// Look for score
		    		            	if (!calendar[5].contentEquals("")) {
		    		            		// Only a fully bold cell is read as a score. For any other
		    		            		// non-empty cell the score stays "" and is logged.
		    		            		Matcher matcherScore = patternScore.matcher(calendar[5]);
		    		                    
		    		                    if (matcherScore.find() && matcherScore.groupCount() > 0 && matcherScore.group(1) != null) {
		    		                    	m = cleanScore.matcher(matcherScore.group(1)); 
		           		                    score = m.replaceAll("");	            		            
		    	            		        if (debug == 2) { Log.d("EvmeNia", "Found score : " + score); }
		    	            		        
		    	            		        // Only play-off, play-down and barrage scores decide a
		    	            		        // winner, which feeds PO_map.
		    	            		        if (phase > 0) {
		    	            		        	Matcher matcherGetScore = patternGetScore.matcher(score);
		    	            		        	
		    	            		        	if (matcherGetScore.find() && matcherGetScore.groupCount() > 0 
		    	            		        			&& matcherGetScore.group(1) != null 
		    	            		        			&& matcherGetScore.group(2) != null) {
	    	            		        				
	    	            		        			int score1 = Integer.parseInt(matcherGetScore.group(1));
	    	            		        			int score2 = Integer.parseInt(matcherGetScore.group(2));
	    	            		        			
	    	            		        			// The higher first number makes team 1 the winner.
	    	            		        			// Equal numbers count as a team 2 win.
	    	            		        			if (score1 > score2) {
	    	            		        				team_win = 1;
	    	            		        			} else {
	    	            		        				team_win = 2;
	        	            		        		}
		    	            		        	}
			            		        	}
		    		                    }
		    		                    
		    		                    if (score.contentEquals("")) { Log.e("EvmeNia", "Erreur : Score " + calendar[5] + " not found"); }
						            }
		    		            		            	
		    		            	// Look for Final
		    		            	gamesheet = "";
		    		            	boolean no_gamesheet = false;
		    		            	
		    		            	// When nothing matches, progress and gamesheet stay "", and
		    		            	// the game sheet is logged as not found.
		    		            	Matcher matcherFinal = patternFinal.matcher(calendar[6]);
		    		            	
		    		            	// Finals and games in progress keep their game sheet.
		    		            	// Forfeits, postponed games and games without data are given a
		    		            	// progress text and no game sheet.
		    		            	if (matcherFinal.find() && matcherFinal.groupCount() > 0) {
		    		            		
		    		            		if (matcherFinal.group(3) != null) {
			    		            		gamesheet = matcherFinal.group(3);
			    		            		progress = context.getString(R.string.gamefinal);
			    		            	} else if (matcherFinal.group(4) != null) {
			    		            		gamesheet = matcherFinal.group(4);
			    		            		progress = context.getString(R.string.gamefinal);
			    		            	} else if (matcherFinal.group(7) != null) {
			    		            		gamesheet = matcherFinal.group(7);
			    		            		progress = context.getString(R.string.inprogress);
			    		            	} else if (matcherFinal.group(8) != null) {
			    		            		no_gamesheet = true;
			    		            		progress = context.getString(R.string.forfait);
			    		            	} else if (calendar[6].contentEquals("reporté")) {
			    		            		no_gamesheet = true;
			    		            		progress = context.getString(R.string.delayed);
			    		            	} else {
			    		            		no_gamesheet = true;
			    		            		progress = context.getString(R.string.nodata);	    		            		
			    		            	}
		    		            	}
			  	                    
						            // Quotes and ">" are removed from the link, so
						            // "\"page.html?id=1\">" becomes page.html?id=1, a path
						            // relative to the prostats base that GetLoading adds.
						            if (!gamesheet.contentEquals("")) {
						            	Matcher matcherURL = cleanURL.matcher(gamesheet);
									    gamesheet = matcherURL.replaceAll("");
									    if (debug == 2) { Log.d("EvmeNia", "Found gamesheetURL : " + gamesheet); }
						            }
						            
						            // A status that matched no alternative, or matched without a
						            // link, is only logged, and the game is still stored.
						            if (gamesheet.contentEquals("") && !no_gamesheet) { Log.e("EvmeNia", "Erreur : GameSheet " + calendar[6] + " not found"); }
						            
		    		            } else if (calendar.length == 6) {
		    					    
		    					    // Look for patinoire
		    					    Matcher matcherPatinoire = patternPatinoire.matcher(calendar[5]);
		    					    
		    					    // The arena is the cell text before the first link.
		    					    if (matcherPatinoire.find() && matcherPatinoire.groupCount() > 0 && matcherPatinoire.group(1) != null) {
		                    	
		                            	arena = matcherPatinoire.group(1).replace("<a", "");
		                            	if (debug == 2) { Log.d("EvmeNia", "Found arena : " + arena); }
		                            }
		                            
		                            if (arena.contentEquals("")) { Log.e("EvmeNia", "Erreur PS_Calendar: Arena " + calendar[5] + " not found"); }
		                            
					            }
						        
					            // -- End Scores --
					            
						        if (!journee.contentEquals("")) {
						        
							        Team team1;
									Team team2;
									
									// Barrage teams may belong to either division, so a name not
									// found in one is looked up in the other.
									if (phase == 3) {
							        	if (division.contentEquals("magnus")) {
							        		division2 = "d1";
							        	} else if (division.contentEquals("d1")) {
							        		division2 = "magnus";
							        	}
												    	
								    	team1 = FH_DB.getTeam(division, team_name1);
								    	if (team1 == null) { team1 = FH_DB.getTeam(division2, team_name1); }
								    	
								    	team2 = FH_DB.getTeam(division, team_name2);
								    	if (team2 == null) { team2 = FH_DB.getTeam(division2, team_name2); }
								    } else {
								    	team1 = FH_DB.getTeam(division, team_name1);
								    	team2 = FH_DB.getTeam(division, team_name2);
								    }
									
									if (team1 == null) {
									        Log.e("EvmeNia", "Erreur PS_Calendar: Team1 " + team_name1 + " not found");
									} else if (team2 == null) {
									        Log.e("EvmeNia", "Erreur PS_Calendar: Team2 " + team_name2 + " not found");
									} else {
									
									    int new_phase = phase;
									    // A magnus play-off game whose home team is in LM_MAINTIEN
									    // is stored as phase 2.
									    if (division.contentEquals("magnus") && phase == 1 && Arrays.asList(LM_MAINTIEN).contains(team_name1)) { new_phase = 2; }
									    // For d2 regular-season games the pool comes from the home
									    // team's record. The value also carries over into later
									    // rows.
									    if (division.contentEquals("d2") && phase == 0) { poule = team1.getPoule(); }
									    
									    // A full load inserts into the schedule just deleted, and
									    // an update mode inserts or updates in place.
									    if (full) {
									    	FH_DB.insertSchedule(current_season, team1, team2, division, poule, new_phase, journee, date_str, calendar[4], arena, "", "", "", "", score, progress, gamesheet);   	
							    		} else {
							    			FH_DB.insertORupdateSchedule(current_season, team1, team2, division, poule, new_phase, journee, date_str, calendar[4], arena, "", "", "", "", score, progress, gamesheet);
							    		}
									   
									    // Barrage games are stored a second time under the other
									    // division.
									    if (!division2.contentEquals("")) {
									    	if (full) {
										    	FH_DB.insertSchedule(current_season, team1, team2, division2, poule, new_phase, journee, date_str, calendar[4], arena, "", "", "", "", score, progress, gamesheet);   	
								    		} else {
								    			FH_DB.insertORupdateSchedule(current_season, team1, team2, division2, poule, new_phase, journee, date_str, calendar[4], arena, "", "", "", "", score, progress, gamesheet);
								    		}
									    }
									    
									    // Wins are counted per team and per round id, and written
									    // only after all rows parsed.
									    if (PO_map != null){
						    	    		int new_win;
						    	    		
						    	    		po_id = "";
						    	    		// Round ids: for magnus and d1, rounds 0, 1, 2 give
						    	    		// po_4_w, po_2_w, po_1_w, and d2 adds po_8_w before
						    	    		// them. A round outside those gives po_w. Barrages get
						    	    		// an empty id.
						    	    		if (phase == 1) {
						    	    			if (division.contentEquals("magnus") || division.contentEquals("d1")) {
					    		            		if (PO_round == 0) {
					    		            			po_id = "po_4_w";
					    		            		} else if (PO_round == 1) {
					    		            			po_id = "po_2_w";
					    		            		} else if (PO_round == 2) {
					    		            			po_id = "po_1_w";
					    		            		} else {
					    		            			po_id = "po_w";
					    		            		}
					    	            		} else if (division.contentEquals("d2")) {
					    		            		if (PO_round == 0) {
					    		            			po_id = "po_8_w";
					    		            		} else if (PO_round == 1) {
					    		            			po_id = "po_4_w";
					    		            		} else if (PO_round == 2) {
					    		            			po_id = "po_2_w";
					    		            		} else if (PO_round == 3) {
					    		            			po_id = "po_1_w";
					    		            		} else {
					    		            			po_id = "po_w";
					    		            		}
					    	            		}
						    	    		} else if (phase == 2) {
						    	    			// Play-down wins all go under one id.
						    	    			po_id = "pd_w";
						    	    		}
						    	    		
						    	    		// d2 wins are not counted, so its map stays empty.
						    	    		if (!division.contentEquals("d2")) {
							    	    		if (team_win == 1) {
								    	    		team_name1 = team1.getName();
								    	    		
								    	    		// Each team's inner map and round entry are created
								    	    		// on first use and start at 0 before the increment.
								    	    		if (PO_map.get(team_name1) == null) {  PO_map.put(team_name1, new TreeMap<String, Integer>()); }
								    	    		if (PO_map.get(team_name1).get(po_id) == null) { PO_map.get(team_name1).put(po_id, 0); }
								    	    		
								    	    			new_win = PO_map.get(team_name1).get(po_id);
							    	    				new_win++;
							    	    				PO_map.get(team_name1).put(po_id, new_win);
								    	    		
								    	    	} else if (team_win == 2) {
								    	    		team_name2 = team2.getName();
								    	    		
								    	    		if (PO_map.get(team_name2) == null) { PO_map.put(team_name2, new TreeMap<String, Integer>()); }
							    	    			if (PO_map.get(team_name2).get(po_id) == null) { PO_map.get(team_name2).put(po_id, 0); }
							    	    			
							    	    			new_win = PO_map.get(team_name2).get(po_id);
								    	    		new_win++;
								    	    		PO_map.get(team_name2).put(po_id, new_win);
							    	    		}
						    	    		}
						    	    	}
									    
									    int new_cdl;
									    if (CdL_map != null){
									    	team_name1 = team1.getName();
								    		if (CdL_map.containsKey(team_name1)) {
								    			new_cdl = CdL_map.get(team_name1);
								    			// Same counting as the cup. During the group stage
								    			// CdL_round stays -1, so 0 - 1 + 1 keeps every
								    			// counter at 0. The first play-off game in round 0
								    			// gives 1, and each later game adds 1.
								    			if (new_cdl == 0) { new_cdl += CdL_round; }
								    			new_cdl++;
								    			CdL_map.put(team_name1, new_cdl);
								    		}
								    		
								    		team_name2 = team2.getName();
								    		if (CdL_map.containsKey(team_name2)) {
								    			new_cdl = CdL_map.get(team_name2);
								    			if (new_cdl == 0) { new_cdl += CdL_round; }
								    			new_cdl++;
								    			CdL_map.put(team_name2, new_cdl);
								    		}
								    	}
									    
									    
									}
						        }
					        }
				    	}
	            	
	            	j++;
			    	}
			    }
		    }
			
			// Play-off results are written only when the whole page parsed without an exception.
			if (PO_map != null){
				Set<Entry<String, TreeMap<String, Integer>>> set = PO_map.entrySet();
				for (Entry<String, TreeMap<String, Integer>> entry : set) { FH_DB.updateResult_PO(division, entry.getKey(), entry.getValue()); } 
			}
			
			// League-cup counters likewise, written only after the full parse.
			if (CdL_map != null){
				Set<Entry<String, Integer>> set = CdL_map.entrySet();
				for (Entry<String, Integer> entry : set) { FH_DB.updateTeam_CdL(entry.getKey(), entry.getValue()); } 
			}
		} catch (RuntimeException e) {
			// RuntimeExceptions, including the missing-header throw, are logged but not reported
			// to ACRA.
			ret = false;
			if (debug > 0) { e.printStackTrace(); }
			Log.e("EvmeNia", e.toString());
		} catch (Exception e) {
			ret = false;
			Log.e("EvmeNia", e.toString());
			ACRA.getErrorReporter().handleSilentException(e);
		}
		        
		if (debug > 0) { Log.d("EvmeNia", "GetCalendar " + division + " (" + phase + ") = " + ret); }
		
		return ret;
    }
    /**
     * Reads today's scoreboard, one table per game, and updates each stored game's score, status
     * and game sheet. It creates no rows; games not already stored are not added.
     */
    private boolean GetPointStreakCurrentCalendar(String division, int phase) {
    	
		boolean ret = true;
		
		StringBuffer CalendarBuffer = new StringBuffer();
		
    	try {   
    		
	        // Without the "RESULTATS" header the method throws and returns false, having changed
	        // nothing.
	        int startCalendar = PageContentBuffer.indexOf("<div class=\"scoreboardHeader\">RESULTATS</div>");
	        if (startCalendar == -1) { throw new RuntimeException(); }
	        
	        CalendarBuffer.append(PageContentBuffer.substring(startCalendar));
	        
	        Pattern p = Pattern.compile("[ ]{2,}|[\t\r\n]|&nbsp;");
	        Matcher m = p.matcher(CalendarBuffer.toString());
	        CalendarBuffer.setLength(0);
	        CalendarBuffer.append(m.replaceAll(""));
	        
	        // Each game sits in its own fixed-width table followed by <br>.
	        Pattern patternTable = Pattern.compile("<table class=\"tablelines\" width=300 cellpadding=\"1\" cellspacing=\"1\">(.+?</table><br>)");
	        Pattern patternStatus = Pattern.compile("<td align=\"right\">(.+?</td>)");
	        Pattern patternGamesheet = Pattern.compile("<a href=\"boxscore.html(.+?>)résultat</a>");
	        Pattern patternTR = Pattern.compile("<tr class=\"maincolor\">(.*?</tr>)");
	        Pattern patternTeam = Pattern.compile("<span class=\"teamScore\"><a href=(.+?>)(.+?</a></span>)");
	        Pattern patternScore = Pattern.compile("<span class=\"teamScore\">([\\d]+)</span>");
	        Pattern cleanString = Pattern.compile("^[ ]{1,}|[ ]{1,}$");
	        Pattern cleanURL = Pattern.compile("\"|>");
	        Pattern splitCalendar = Pattern.compile(" -- ");

	        Matcher matcherTable = patternTable.matcher(CalendarBuffer);

	        int j = 1;
	        Matcher matcherStatus;
	        Matcher matcherGamesheet;
	        Matcher matcherTeam1;
	        Matcher matcherTeam2;
	        Matcher matcherScore;
	        Matcher m2;
	        
	        // Get for each table
	        while (matcherTable.find()) {
	    	
	            if (matcherTable.groupCount() > 0 && matcherTable.group(1) != null) {
	            	
	            	StringBuffer CalendarBuffer2 = new StringBuffer(); 
	            	
	            	if (debug == 3) { Log.d("EvmeNia", "Found table " + j + " : " + matcherTable.group(1)); }
	            	
	                matcherStatus = patternStatus.matcher(matcherTable.group(1));
		            String progress = "";
		            while (matcherStatus.find()) {
		    		    if (matcherStatus.group(1) != null) {
		    		    	// The last right-aligned cell in the table wins. " CET" is stripped
		    		    	// from time-style statuses.
		    		    	progress = matcherStatus.group(1).replace("</td>", "").replace(" CET", "");
		    		    	if (debug == 2) { Log.d("EvmeNia", "Found status : " + progress); }
		    		   }
		    	    }
		            
		            matcherGamesheet = patternGamesheet.matcher(matcherTable.group(1));
		            String gamesheet = "";
		            while (matcherGamesheet.find()) {
		            	if (matcherGamesheet.group(1) != null) {
		    		    	gamesheet = matcherGamesheet.group(1);
		    		    	
		    		    	if (!gamesheet.contentEquals("")) {
		    		    		Matcher matcherURL = cleanURL.matcher(gamesheet);
		    		    		// The link's query part, cleaned of quotes and ">", is put back
		    		    		// after "boxscore.html", the same relative form GetLoading
		    		    		// prefixes.
		    		    		gamesheet = "boxscore.html" + matcherURL.replaceAll("");
		            		    if (debug == 2) { Log.d("EvmeNia", "Found gamesheet : " + gamesheet); }
		            		}
		    		    	
		    	    	}
		    	    }
		            
		            Matcher matcherTR = patternTR.matcher(matcherTable.group(1));
		            
		            int i = 1;
		            
		            // Each maincolor row is one team's line. The trimmed row HTML is joined with "
		            // -- " for the split below.
		            while (matcherTR.find()) {	            	
	            	
		            	if (matcherTR.groupCount() > 0) { 
	            				                
			                String info = "";
		
			                if (matcherTR.group(1) != null) {
			                	info = matcherTR.group(1).replace("</tr>", "");

			                	m2 = cleanString.matcher(info);
			                	info = m2.replaceAll("");
			                	   	  
				                if (debug == 3) { Log.d("EvmeNia", "Found td " + i + " : " + info); }
				                
			                	i++;
			                }
			                
			                CalendarBuffer2.append(info + " -- ");
						}
					}
		            
				    if (debug == 3) { Log.d("EvmeNia", CalendarBuffer2.toString()); }	
		            
		            String[] calendar = splitCalendar.split(CalendarBuffer2);
			    	if (debug == 2) { Log.d("EvmeNia", "Calendar.length = " + calendar.length); }	
		            
			    	// Only tables with exactly two team rows are used. Others are ignored.
			    	if (calendar.length == 2) {
			    		
			    		String team_name1 = "";
				    	String team_name2 = "";
				    	String score1 = "";
				    	String score2 = "";
				    	
				        // Look for team1
				    	matcherTeam1 = patternTeam.matcher(calendar[0]);
				                
				        if (matcherTeam1.find()) {
				            
				            if (matcherTeam1.groupCount() > 0) { 		            	
				            	if (matcherTeam1.group(2) != null) {
				            		team_name1 = matcherTeam1.group(2).replace("</a></span>", ""); 
				            		
				            		m2 = cleanString.matcher(team_name1);
						    		team_name1 = m2.replaceAll("");
						    	
				            		if (debug == 2) { Log.d("EvmeNia", "Found team_name1 : " + team_name1); }
				            	}
				            }
				        }
				        
				        // Look for score
		            	matcherScore = patternScore.matcher(calendar[0]);
	                    
	                    if (matcherScore.find()) {
	                    	
	                        if (matcherScore.groupCount() > 0) { 		            	
	                        	if (matcherScore.group(1) != null) {
	                        		score1 = matcherScore.group(1);
	                            	if (debug == 2) { Log.d("EvmeNia", "Found score : " + score1); }
	                            }
	                        }
	                    }
				        
				     	// Look for team2
				    	matcherTeam2 = patternTeam.matcher(calendar[1]);
				        
			            if (matcherTeam2.find()) {
			            	
				            if (matcherTeam2.groupCount() > 0) { 		            	
				            	if (matcherTeam2.group(2) != null) {
				            		team_name2 = matcherTeam2.group(2).replace("</a></span>", ""); 
				            		
				            		m2 = cleanString.matcher(team_name2);
						    		team_name2 = m2.replaceAll("");
						    	
				            		if (debug == 2) { Log.d("EvmeNia", "Found team_name2 : " + team_name2); }
				            	}
				            }
			            }

		            	// Look for score
		            	matcherScore = patternScore.matcher(calendar[1]);
	                    
	                    if (matcherScore.find()) {
	                    	
	                        if (matcherScore.groupCount() > 0) { 		            	
	                        	if (matcherScore.group(1) != null) {
	                        		score2 = matcherScore.group(1);
	                            	if (debug == 2) { Log.d("EvmeNia", "Found score2 : " + score2); }
	                            }
	                        }
	                    }
			            
					    // Both teams are looked up in the division being loaded, even for barrage
					    // games.
					    Team team1 = FH_DB.getTeam(division, team_name1);
					    Team team2 = FH_DB.getTeam(division, team_name2);
					    
					    if (team1 == null) {
					        Log.e("EvmeNia", "Erreur PS_CurrentCalendar: Team1 " + team_name1 + " not found");
					    } else if (team2 == null) {
					        Log.e("EvmeNia", "Erreur PS_CurrentCalendar: Team2 " + team_name2 + " not found");
					    } else if (!score1.contentEquals("") && !score2.contentEquals("")) {
					    
					    	// The score is written only when both numbers were found, in the same
					    	// "a - b" form the schedule parser stores.
					    	String score = score1 + " - " + score2;
					    	
					       	int new_phase = phase;
						    // Phase 1 games whose home team is in LM_MAINTIEN are updated under
						    // phase 2, the phase GetPointStreakCalendar gives such games in
						    // magnus. The division is not checked here.
						    if (new_phase == 1 && Arrays.asList(LM_MAINTIEN).contains(team_name1)) { new_phase = 2; }
						    
					    	// The stored game is matched by season, division, phase and both
					    	// teams.
					    	FH_DB.updateScoreSchedule(current_season, division, new_phase, team1, team2, score, progress, gamesheet);
					    }
				    }
			    
			        j++;
	            }
	        }
	            
		} catch (RuntimeException e) {
			ret = false;
			Log.e("EvmeNia", e.toString());
		} catch (Exception e) {
			ret = false;
			Log.e("EvmeNia", e.toString());
			ACRA.getErrorReporter().handleSilentException(e);
		}
		
		if (debug > 0) { Log.d("EvmeNia", "GetCurrentCalendar " + division + " = " + ret); }

    	return ret;
    }
    /**
     * Reads a prostats game sheet: progress, the two scores, and the goal and penalty lines of
     * each period. The lines are merged in time order per period into GL_game. When Live is set it
     * also tracks the latest goal.
     */
    private boolean GetPointStreakGameLive() {
    	
		boolean ret = true;
		
		StringBuffer GameLiveBuffer = new StringBuffer();
    	
      	try {
		
			// Parsing starts at the page's refresh script. The game data follows it, and a page
			// without it returns false before the GL fields are reset.
			int startGameLive = PageContentBuffer.indexOf("function refresh()");
			if (startGameLive == -1) { throw new RuntimeException(); }
			
			GameLiveBuffer.append(PageContentBuffer.substring(startGameLive));
			
	        Pattern p = Pattern.compile("[ ]{2,}|[\t\r\n]|&nbsp;");
	        Matcher m = p.matcher(GameLiveBuffer.toString());
	        GameLiveBuffer.setLength(0);
	        GameLiveBuffer.append(m.replaceAll(""));
	        
	        // Progress comes either from the scoreboard cell or from a header cell containing
	        // "Final". For the second form, the text after "Final" is appended.
	        Pattern patternProgress = Pattern.compile("<td class=\"scoreboard\" colspan=\"2\">(.+?</td>)|<td width=\"30%\" class=\"boxscoreHeaderCell\">(.*?Final)(.*?</td>)");
	        Matcher matcherProgress = patternProgress.matcher(GameLiveBuffer);
	        
	        // Group 2 is the score that follows the team link. The first two matches are the two
	        // teams, and a third match stops the loop.
	        Pattern patternScore = Pattern.compile("<td width=\"50%\" class=\"boxscoreTeam\">(.*?</a>)(.+?</td>)");
	        Matcher matcherScore = patternScore.matcher(GameLiveBuffer);
	        
	        // The Score and Penalties tables are found in page order, and each is then split into
	        // period blocks.
	        Pattern patternType = Pattern.compile("<td class=\"boxscoreHeader\">Score</td>(.*?</table>)|<td class=\"boxscoreHeader\">Pénalités</td>(.*?</table>)");
	        Matcher matcherType = patternType.matcher(GameLiveBuffer);
	        
	        // Period alternatives: group 1 for a period without goals, groups 2 and 3 for text up
	        // to the next row, groups 4 and 5 for text up to the end of the cell row, group 6 for
	        // overtime, group 7 for the shootout.
	        Pattern patternPeriod = Pattern.compile("<td>Periode (\\d)</td></tr><tr class=\"light\"><td>\\(pas de but\\)|<td>Periode (\\d)</td></tr><tr class=\"light\"><td>(.*?<br><tr)|<td>Periode (\\d)</td></tr><tr class=\"light\"><td>(.*?</td></tr>)|<td>Prolongation</td></tr><tr class=\"light\"><td>(.*?</td>)|<td>Tirs au but</td></tr><tr class=\"light\"><td>(.*?</td>)");
	        
	        // => Score
	        Pattern patternGoal = Pattern.compile("<b>(.*?</b>) - <b>(.*?</b>)( <i>.+?</i>){0,1}( <i>.+?</i>){0,1}( \\(.*?\\)){0,1}( ){0,1}(\\d{1,2}):(\\d{2})<br>");
	        
	        // => Pénalité
	        Pattern patternPen = Pattern.compile("<b>(.*?</b>) - <b>(.*?</b>)( - ){0,1}\\((.*?\\))( \\(.+?\\)){0,1}(,){0,1} (.*?,) (\\d{1,2}):(\\d{2})<br>");
        	
	        // Opening link tags are removed here and closing ones right after, so names read as
	        // plain text for the goal and penalty patterns.
	        Pattern patternCleanLink = Pattern.compile("<a(.*?>)");
	        
	        Matcher matcherGoal;
	        Matcher matcherPen;
	        
	        int id = 0;
	        // Stays at the last period read until another block sets it.
	        int period = 1;
	        String temp = "";
	        String temp2 = "";
	        String team = "";
	        String player = "";
	        int scoreA = 0;	int scoreB = 0;
	        int min = 0;
	        int sec = 0;
	        String assists = "";
        	String more = "";
        	
        	Float goal_time = 0f;
			int goal_time2;
			
			String duration;
			String details;
			int pen_time;
        	
			// One sorted map per period, keyed by event time in seconds times 10. Goals and
			// penalties share the maps, so iterating a map lists that period's events in time
			// order.
			TreeMap<Integer, String> SA_game1 = new TreeMap<Integer, String>();
			TreeMap<Integer, String> SA_game2 = new TreeMap<Integer, String>();
			TreeMap<Integer, String> SA_game3 = new TreeMap<Integer, String>();
			TreeMap<Integer, String> SA_game4 = new TreeMap<Integer, String>();

			String game1 = "";
			String game2 = "";
			String game3 = "";
			String game4 = "";
			
			GL_progression = "";
			GL_score1 = "";
			GL_score2 = "";
			GL_game = "";
			
			if (matcherProgress.find()) {
				if (matcherProgress.group(1) != null) {
					temp = matcherProgress.group(1);
				} else if (matcherProgress.group(2) != null) {
					temp = matcherProgress.group(2);
					
					if (matcherProgress.group(3) != null) { temp = temp.concat(matcherProgress.group(3)); }
				}
				
				if (!temp.contentEquals("")) {
					temp = temp.replace("</td>", "");
					
					// "Non-officiel" is shown as "Final". Other texts lose " CET", and " de jeu"
					// is replaced by " à".
					if (temp.contentEquals("Non-officiel")) { temp = "Final"; }
					else { temp = temp.replace(" CET", "").replace(" de jeu", " à"); }
					
					GL_progression = temp;
				}
				
				if (debug > 0) { Log.d("EvmeNia", "Progression " + GL_progression + " (" + temp + ")"); }
			}	            
				        
	        while (matcherScore.find()) {
	        	if (id == 0) {
	        		GL_score1 = matcherScore.group(2).replace("</td>", "");
	        		if (debug > 0) { Log.d("EvmeNia", "Score 1 : " + GL_score1); }
	        	} else if (id == 1) {
	            	GL_score2 = matcherScore.group(2).replace("</td>", "");
	        		if (debug > 0) { Log.d("EvmeNia", "Score 2 : " + GL_score2); }
	            } else {
	            	break;
	            }
	        	id++;
	        }
	        
	        while (matcherType.find()) {
	            // Score
	            if (matcherType.group(1) != null) {    
			        Matcher matcherPeriod2 = patternPeriod.matcher(matcherType.group(1)); 
			        	
			        while(matcherPeriod2.find()) {
			        	temp = "";
			        	
			        	// A period without goals only sets the period, and the empty text skips
			        	// goal parsing.
			        	if (matcherPeriod2.group(1) != null) { 
			        		period = Integer.parseInt(matcherPeriod2.group(1)); 
			        	} else if (matcherPeriod2.group(2) != null) {
			        		period = Integer.parseInt(matcherPeriod2.group(2));
				        	if (matcherPeriod2.group(3) != null) { temp = matcherPeriod2.group(3).replace("<tr", ""); }
			        	} else if (matcherPeriod2.group(4) != null) {
			        		period = Integer.parseInt(matcherPeriod2.group(4));
				        	if (matcherPeriod2.group(5) != null) { temp = matcherPeriod2.group(5).replace("</td></tr>", ""); }
			        	} else {
			        		period = 4;
				        	if (matcherPeriod2.group(6) != null) { temp = matcherPeriod2.group(6).replace("</td>", "");}
				        	// The shootout becomes period 5, which the time-key step below does
				        	// not file.
				        	if (matcherPeriod2.group(7) != null) { period = 5;temp = matcherPeriod2.group(7).replace("</td>", "");}
			        	}
			        	
			        	if (debug > 0) { Log.d("EvmeNia", "Période : " + period); }	        	
						
			        	if (!temp.contentEquals("")) {
			        		
							Matcher m2 = patternCleanLink.matcher(temp);
					        temp = m2.replaceAll("");
					        
					        temp = temp.replaceAll("</a>", "");
					        
			        		// Goal groups: 1 team, 2 scorer, 3 and 4 optional italic notes, 5
			        		// optional assists in parentheses, 7 and 8 the minutes and seconds
			        		// within the period.
			        		matcherGoal = patternGoal.matcher(temp);
							
							while(matcherGoal.find()) {
								temp2 = "";
								more = "";
								assists = "";
								if (matcherGoal.group(1) != null && matcherGoal.group(2) != null) {
									
									team = matcherGoal.group(1).replace("</b>", "");
									
									player = matcherGoal.group(2).replace("</b>", "");
									
									// Each note " <i>(x)</i>" becomes "[x]", and the two notes are
									// concatenated.
									if (matcherGoal.group(3) != null) { more = matcherGoal.group(3).replace(" <i>(", "[").replace(")</i>", "]"); }
									if (matcherGoal.group(4) != null) { more = more.concat(matcherGoal.group(4).replace(" <i>(", "[").replace(")</i>", "]")); }
									// " (A, B)" becomes "A, B".
									if (matcherGoal.group(5) != null) { assists = matcherGoal.group(5).replace(" (", "").replace(")", ""); }
									
									if (matcherGoal.group(7) != null && matcherGoal.group(8) != null && !team.contentEquals("")) {
									
										// Minutes become game minutes. "05:07" in period 2 gives
										// 25:07, and overtime (period 4) adds 60.
										min = Integer.parseInt(matcherGoal.group(7)) + (period - 1) * 20;									
										sec = Integer.parseInt(matcherGoal.group(8));
										// Seconds are padded to two digits, so 25:07 becomes 25.07
										// and sorts below 25:30 (25.30).
										goal_time = Float.valueOf(min + "." + String.format("%02d", sec));		
										
										// teamA and teamB must be set, as the game sheet
										// constructors do (the one taking a URL from the stored
										// game); otherwise the first goal throws and the method
										// returns false. A team matching neither name still gets
										// a line, with the tally unchanged.
										if (team.contentEquals(teamA.getName()) || team.contentEquals(teamA.getName2())) {
											scoreA++;
										}
										
										if (team.contentEquals(teamB.getName()) || team.contentEquals(teamB.getName2())) {
											scoreB++;
										}
										
										// Exemple : 
										// min:sec: <b>scoreA-scoreB</b> - <b>team</b> - <b>player</b> (assists) [more]
										
										temp2 = (temp2.concat(min + ":" + String.format("%02d", sec) + ": <b>" + scoreA + "-" + scoreB + "</b> - <b>" + team + "</b> - <b>" + player + "</b>"));
										
										// A goal without assists shows no parentheses.
										if (!assists.contentEquals("sans assists") && !assists.contentEquals("")) {
											temp2 = (temp2.concat(" (" + assists + ")"));
										}
										if (!more.contentEquals("")) {
											// The longer phrases ending in " 2" are replaced
											// before their shorter prefixes. In the other order
											// the first replacement would leave "sup. 2".
											more = more.replaceAll("en supériorité numérique 2", "double sup.");
											more = more.replaceAll("en supériorité numérique", "sup.");
											more = more.replaceAll("en infériorité numérique 2", "double inf.");
											more = more.replaceAll("en infériorité numérique", "inf.");
											
											temp2 = (temp2.concat(" " + more));
										}
										temp2 = temp2.concat("<br>");
										
										// With Live set, the latest goal time wins, and last_goal
										// holds the scoring team's name, not the player.
										if (Live && goal_time.compareTo(last_goal_time) > 0) {
											last_goal_time = goal_time;
											last_goal = team;
										}
										
										// 25:07 gives (25 × 60 + 7) × 10 = 15070. The factor 10
										// leaves nine free keys per second for other events.
										goal_time2 = (min * 60 + sec) * 10;
								        if (goal_time2 > 0) {
									        if (period == 1) {
									        	// A goal moves up one key when its key is taken. A
									        	// second key collision at the same second replaces
									        	// the entry already there.
									        	if (SA_game1.containsKey(goal_time2)) { goal_time2++; }
									        	SA_game1.put(goal_time2, temp2);
									        } else if (period == 2) {
									        	if (SA_game2.containsKey(goal_time2)) { goal_time2++; } 
									        	SA_game2.put(goal_time2, temp2);
									        } else if (period == 3) {
									        	if (SA_game3.containsKey(goal_time2)) { goal_time2++; } 
									        	SA_game3.put(goal_time2, temp2);
									        } else if (period == 4) {
									        	if (SA_game4.containsKey(goal_time2)) { goal_time2++; }
									        	SA_game4.put(goal_time2, temp2);	
									        } else {
									        	// Any period other than 1 to 4, such as the
									        	// shootout's 5, ends this goal loop without filing
									        	// the line.
									        	break;
									        }
									        
									        if (debug > 0) { Log.d("EvmeNia", "Period " + period + " : " + temp2); }
								        }
									}
								}
							}	
						}
			        }	
	            }
	            // Pénalités
	            else if (matcherType.group(2) != null) {
	            	Matcher matcherPeriod2 = patternPeriod.matcher(matcherType.group(2)); 
	        	
		        	// In the penalty table, groups 3 and 5 are cleaned differently from the score
		        	// table: the trailing "</td>" or header row is removed.
		        	while(matcherPeriod2.find()) {	
		    			temp = "";
			        	if (matcherPeriod2.group(1) != null) {
			        		period = Integer.parseInt(matcherPeriod2.group(1)); 
			        	} else if (matcherPeriod2.group(2) != null) {
			        		period = Integer.parseInt(matcherPeriod2.group(2));
				        	if (matcherPeriod2.group(3) != null) { temp = matcherPeriod2.group(3).replace("</td>", ""); }
			        	} else if (matcherPeriod2.group(4) != null) {
			        		period = Integer.parseInt(matcherPeriod2.group(4));
				        	if (matcherPeriod2.group(5) != null) { temp = matcherPeriod2.group(5).replace("<tr class=\"tableheader\">", ""); }
			        	} else {
			        		period = 4;
				        	if (matcherPeriod2.group(6) != null) {
				        		temp = matcherPeriod2.group(6).replace("</td>", "");
				        	}
			        	}
			        	
			        	if (debug > 0) { Log.d("EvmeNia", "Période : " + period); }    			
			
			        	if (!temp.contentEquals("")) {
			        		
			        		Matcher m2 = patternCleanLink.matcher(temp);
					        temp = m2.replaceAll("");
					        
					        temp = temp.replaceAll("</a>", "");
					        
			        		// Penalty groups: 1 team, 2 player, 4 details with their closing
			        		// parenthesis, 7 duration with its trailing comma, 8 and 9 minutes and
			        		// seconds.
			        		matcherPen = patternPen.matcher(temp);
							
							while(matcherPen.find()) {
								temp2 = "";
								min = 0;
								sec = 0;
					        	pen_time = 0;
						        
								// A match without team, player or time keeps pen_time at 0 and is
								// not filed.
								if (matcherPen.group(1) != null && matcherPen.group(2) != null
										&& matcherPen.group(8) != null && matcherPen.group(9) != null) {
									team = matcherPen.group(1).replace("</b>", "");									
									player = matcherPen.group(2).replace("</b>", "");
									details = matcherPen.group(4).replace(")", "");
									// The comma is dropped from the duration, and "PS" is shown as
									// "Penalty".
									duration = matcherPen.group(7).replace(",", "");
									if (duration.contentEquals("PS")) { duration = "Penalty"; }							
									
									// The same game-minute offset as for goals: 20 minutes per
									// earlier period.
									min = Integer.parseInt(matcherPen.group(8)) + (period - 1) * 20;									
									sec = Integer.parseInt(matcherPen.group(9));
									
									// Exemple : 
									// min:sec: team - player - duration details
									
									temp2 = (temp2.concat(min + ":" + String.format("%02d", sec) + ": " + team + " - " + player + " - " + duration + " " + details + "<br>"));
						
									pen_time = (min * 60 + sec) * 10;
								}
								
								if (pen_time > 0) {
									if (period == 1) {
										// Penalties move up key by key until a free key is found,
										// so a penalty in the same second as a goal at 15070 goes
										// to 15071.
										while (SA_game1.containsKey(pen_time)) {pen_time++; }
										SA_game1.put(pen_time, temp2);
										
										if (debug > 0) { Log.d("EvmeNia", "Period " + period + " : " + temp2); }
							        } else if (period == 2) {
							        	while (SA_game2.containsKey(pen_time)) { pen_time++; } 
							        	SA_game2.put(pen_time, temp2);
							        	
							        	if (debug > 0) { Log.d("EvmeNia", "Period " + period + " : " + temp2); }
							        } else if (period == 3) {
							        	while (SA_game3.containsKey(pen_time)) { pen_time++; } 
							        	SA_game3.put(pen_time, temp2);
							        	
							        	if (debug > 0) { Log.d("EvmeNia", "Period " + period + " : " + temp2); }
							        } else if (period == 4) {
							        	while (SA_game4.containsKey(pen_time)) { pen_time++; }
							        	SA_game4.put(pen_time, temp2);	
							        	
							        	if (debug > 0) { Log.d("EvmeNia", "Period " + period + " : " + temp2); }
							        } else {
							        	// A penalty block outside periods 1 to 4 ends this penalty
							        	// loop.
							        	break;
							        }
								}
							}
						}
			    	}
	            }
	        }

			// Each non-empty period gets its localized header, then its events in key order. An
			// empty period adds nothing, not even a header.
			if (!SA_game1.isEmpty()) {	        
		        if (game1.contentEquals("")) { game1 = "<b>" + context.getString(R.string.period) + " 1 :</b><br>"; }
				Set<Entry<Integer, String>> set = SA_game1.entrySet();
		    	for (Entry<Integer, String> entry : set) { game1 = game1.concat(entry.getValue()); }
			}
			
			if (!SA_game2.isEmpty()) {	        
		        if (game2.contentEquals("")) { game2 = "<br><br><b>" + context.getString(R.string.period) + " 2 :</b><br>"; }
				Set<Entry<Integer, String>> set = SA_game2.entrySet();
		    	for (Entry<Integer, String> entry : set) { game2 = game2.concat(entry.getValue()); }
			}

			if (!SA_game3.isEmpty()) {	        
		        if (game3.contentEquals("")) { game3 = "<br><br><b>" + context.getString(R.string.period) + " 3 :</b><br>"; }
				Set<Entry<Integer, String>> set = SA_game3.entrySet();
		    	for (Entry<Integer, String> entry : set) { game3 = game3.concat(entry.getValue()); }
			}
	        
			if (!SA_game4.isEmpty()) {	        
		        if (game4.contentEquals("")) { game4 = "<br><br><b>" + context.getString(R.string.prolongation) + " :</b><br>"; }
				Set<Entry<Integer, String>> set = SA_game4.entrySet();
		    	for (Entry<Integer, String> entry : set) { game4 = game4.concat(entry.getValue()); }
			} 
			
			// Periods are always joined in the order 1, 2, 3, overtime.
			GL_game = game1 + game2 + game3 + game4;
			
		} catch (RuntimeException e) {
			ret = false;
			Log.e("EvmeNia", e.toString());
			ACRA.getErrorReporter().handleSilentException(e);
		} catch (Exception e) {
			ret = false;
			Log.e("EvmeNia", e.toString());
			ACRA.getErrorReporter().handleSilentException(e);
		}     
		return ret;
    }
    
    /**
     * Tags the next crash reports with this key and value, and remembers the key for
     * ACRA_removeCustom. A later put with the same key changes the value.
     */
    private void ACRA_putCustom(String key, String data){
    	
    	ACRA.getErrorReporter().putCustomData(key, data);
    	
    	if (ACRA_custom == null) { ACRA_custom = new ArrayList<String>(); }
		
		ACRA_custom.add(key);
    }
    
    /**
     * Removes every remembered key from ACRA's custom data at the end of GetLoading. The list
     * itself is kept.
     */
    private void ACRA_removeCustom(){
    	
		if (ACRA_custom != null) {
			for (int i = 0; i < ACRA_custom.size(); i++){
				ACRA.getErrorReporter().removeCustomData(ACRA_custom.get(i));
			}
		}
    }
}
