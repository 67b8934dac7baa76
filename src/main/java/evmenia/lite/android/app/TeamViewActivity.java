package evmenia.lite.android.app;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.util.ArrayList;

import org.acra.ACRA;

/**
 * Shows one team: logo, division and poule, current rank, favorite mark, website and icering
 * buttons, recent games and upcoming games. Loaded data is kept across configuration changes, so a
 * rotation does not query the database again.
 */
public class TeamViewActivity extends SherlockActivity implements View.OnClickListener {
	
	// Result Intent
	private static final int LOAD_RETOUR = 0; // Result Intent for load
	/**
	 * Request codes checked in onActivityResult. A preferences result only redraws from cached
	 * data, while a load result can force a full reload.
	 */
	private static final int PREF_RETOUR = 1; // Result Intent for preferences
	
	/**
	 * Keys this activity has put into the ACRA error reporter, kept so onDestroy can remove
	 * exactly those.
	 */
	private ArrayList<String> ACRA_custom = null;
	
	/** Team & Widgets **/
	private ImageView ivTeam_logo;
	private TextView tvTeam_name;
	private TextView tvTeam_logo;
	private String team_name;
	private String team_division;
	private String team_poule;
	/**
	 * Set in Get_Team and used by onClick as the browser URL.
	 */
	private String team_website;
	private TextView tvDivision;
	private TextView tvPosition;
	private TextView tvCdF, tvCdL;
	private ImageView ivFavorite;
	
	private Button btWebSite, btIcering;
	
	private FH_SqlLiteDB FH_DB;
	private String current_season;
	
	/**
	 * Cached query results. Null means "load from the database", and Get_Team fills only the null
	 * ones, so setting them back to null forces a reload.
	 */
	private Team team;
	private Result result;
	private ArrayList<Schedule> array_prev_game;
	private ArrayList<Schedule> array_next_game;
	
	/** previous & next games **/
	static final int nb_prevgame = 3, nb_nextgame = -1;
	
	// Array linked at each game to select
	/**
	 * Views for each shown previous game. onClick maps a clicked view to its game by its index in
	 * vPrevGame, so this list and array_prev_game must stay in the same order.
	 */
	private ArrayList<View> vPrevGame;
	private ArrayList<View> vNextGame;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Loading teamview
		setContentView(R.layout.teamview);

        // Get current season from R string
		current_season = getApplicationContext().getString(R.string.current_season);
        
        // DB helper
        FH_DB = new FH_SqlLiteDB(this);

        // Get name & division of team in the Intent
        team_name = getIntent().getStringExtra("team");
        team_division = getIntent().getStringExtra("division");

        // If unable to get correct values, warns & end activity
        if ((team_name == null) || (team_division == null)) {
        	Toast.makeText(this, R.string.toast_TV_teaminfo_failed, Toast.LENGTH_LONG).show();
        	finish();
        }
        
        // ACRA debug
		ACRA_putCustom("team_name", team_name);
		ACRA_putCustom("team_division", team_division);
        
        // Set activity title
        setTitle(getString(R.string.title_team));
        
        // Create view lists
        vPrevGame = new ArrayList<View>();
        vNextGame = new ArrayList<View>();
        
        // use saveInstanceState to avoid loading twice data
        @SuppressWarnings("unchecked")
		ArrayList<Object> data = (ArrayList<Object>) getLastNonConfigurationInstance();
        // The restored list follows the order written by onRetainNonConfigurationInstance: team,
        // result, previous games, next games. Changing one side requires changing the other.
        if (data != null) {
        	team = (Team) data.get(0);
        	result = (Result) data.get(1);
        	array_prev_game = (ArrayList<Schedule>) data.get(2);
        	array_next_game = (ArrayList<Schedule>) data.get(3); 
        } else {
        	team = null;
        	result = null;
        	array_prev_game = null;
        	array_next_game = null;
        }
        
        // Runs whether or not data was restored; fields still null are fetched from the database.
        Get_Team();       
    }

    @Override // used for saveInstanceState
	public Object onRetainNonConfigurationInstance() {
		// Save Team, & arrays to prevent from reloading
    	ArrayList<Object> AL_OBJ = new ArrayList<Object>();
    	AL_OBJ.add(team);
    	AL_OBJ.add(result);
    	AL_OBJ.add(array_prev_game);
    	AL_OBJ.add(array_next_game);
		return AL_OBJ;
	}
    
    /**
     * Fills every widget from the cached fields and queries the database only for the ones still
     * null. The database is closed on both the found and not-found paths, and the activity
     * finishes when no team matches the division and name. It can be called again because both
     * game layouts are cleared before being refilled.
     */
    public void Get_Team() {
    	
		// On ouvre la DB
		FH_DB.openDB();
    	
		// If team is null (not restored from saveInstanceState)
		if (team == null) {
		// We get team information from DB
		team = FH_DB.getTeam(team_division, team_name);
		}
		
		// If we get a team
		if (team != null) {
	
			// We get each widget from XML
			ivTeam_logo = (ImageView) findViewById(R.id.ivTeam_logo);
			tvTeam_name = (TextView) findViewById(R.id.tvTeam_name);
			tvTeam_logo = (TextView) findViewById(R.id.tvTeam_logo);
			tvDivision = (TextView) findViewById(R.id.tvDivision);
			tvPosition = (TextView) findViewById(R.id.tvPosition);
			tvCdF = (TextView) findViewById(R.id.tvCdF);
			tvCdL = (TextView) findViewById(R.id.tvCdL);
			ivFavorite = (ImageView) findViewById(R.id.ivAddToFavorite);
			btWebSite = (Button) findViewById(R.id.btWebSite);
			btIcering = (Button) findViewById(R.id.btIcering);

			// Setting up display
			TypedArray teams_logo = getResources().obtainTypedArray(R.array.teams_logo);
			// The logo array is indexed by team ID, and an ID with no entry falls back to the
			// nologo drawable. The TypedArray is recycled right after use.
			ivTeam_logo.setImageResource(team.getID() < teams_logo.length() ? teams_logo.getResourceId(team.getID(), R.drawable.nologo) : R.drawable.nologo);
			teams_logo.recycle();
		    
			// Setting up team name
			tvTeam_name.setText(team_name);
			tvTeam_logo.setText(team.getLogo());

			// Setting up division & poule
			team_division = team.getDivision();
			team_poule = team.getPoule();

			String [] div_array = getResources().getStringArray(R.array.division_array);
			String [] poule_array = getResources().getStringArray(R.array.poule_array);
			String division = "";
			String poule = "";
			
			// Unknown division or poule codes leave their part empty. For example, division "d2"
			// with poule "B" shows div_array[2] + " - " + poule_array[1], and with an unknown
			// poule only div_array[2] is shown.
			if (team_division.contentEquals("magnus"))
				division = div_array[0];
			else if (team_division.contentEquals("d1"))
				division = div_array[1];
			else if (team_division.contentEquals("d2"))
				division = div_array[2];
			else if (team_division.contentEquals("d3"))
				division = div_array[3];

			if (team_poule.contentEquals("A"))
				poule = poule_array[0];
			else if (team_poule.contentEquals("B"))
				poule = poule_array[1];
			else if (team_poule.contentEquals("C"))
				poule = poule_array[2];
			else if (team_poule.contentEquals("D"))
				poule = poule_array[3];

			if (!poule.contentEquals(""))
				division = division.concat(" - "+poule);

			tvDivision.setText(division);
			
			// If division is known, we get stats from DB & insert them in the text
			if (team_division.contentEquals(""))
				tvPosition.setText("");
			else {
				// If result has not been saved in saveInstanceState
				if (result == null){
				// We get the last result of that team
				result = FH_DB.getResult(current_season, team, 0);
				}
				
				// Every division shows the type 0 result. Magnus teams also look up type 2 and,
				// when it exists, show both ranks, labelled regular season and play-down.
				if (result != null){
					
					// Si Magnus, on regarde le rang en play-down, sinon on l'affiche normalement
					if (team_division.contentEquals("magnus")) {
						Result result_PD = FH_DB.getResult(current_season, team, 2);

						String result_text = getString(R.string.TV_rank)+" ";
						if (result_PD != null){
						result_text = result_text.concat(getString(R.string.TV_regularseason_short)+":"
						+ getString(R.string.TV_ranking, result.getPos(), result.getPoints())
						);
						result_text = result_text.concat(" - ");
						result_text = result_text.concat(getString(R.string.TV_playdown)+":"
						+ getString(R.string.TV_ranking, result_PD.getPos(), result_PD.getPoints())
						);
						} else {
						// Without a type 2 result, a Magnus team shows a single rank like the
						// other divisions.
						result_text = result_text.concat(
						getString(R.string.TV_ranking, result.getPos(), result.getPoints())
						); }

						tvPosition.setText(result_text);
					} // TeamResult = Magnus 
					else 
						tvPosition.setText(getString(R.string.TV_rank)
						+ getString(R.string.TV_ranking, result.getPos(), result.getPoints())
						); // TeamResult = other divisions

				} // If result found
				else {
					// A missing result only clears the rank line and warns; the rest of the page
					// is still filled.
					tvPosition.setText("");
					Log.e("EvmeNia", "TeamView : Result of "+team+" not found");
			    	Toast.makeText(getApplicationContext(), R.string.toast_TV_teamresult_failed, Toast.LENGTH_SHORT).show();
				}
			} // If team_division different of empty

			// We add a listener on team logo if there is a team website
			team_website = team.getWebsite();
			// The logo and the website button both open team_website. An empty value hides the
			// button and leaves the logo without a listener.
			if (!team_website.contentEquals("")) {
				ivTeam_logo.setOnClickListener(this);

				btWebSite.setVisibility(View.VISIBLE);
				btWebSite.setOnClickListener(this);
			}
			else {
				// The hidden button takes no layout space.
				btWebSite.setVisibility(View.GONE);
			}

			// We look if that team is in the favorite array to show the favorite icon
			if (FH_DB.isFav(team))
				ivFavorite.setVisibility(View.VISIBLE);
			else
				ivFavorite.setVisibility(View.INVISIBLE);
			
			// We look if icering can be called for that team
			ArrayList<Icering> array_icering = FH_DB.getTeamIcering(team);

			// The button appears only when the database lists at least one icering entry for the
			// team.
			if (array_icering.size() > 0) {
				btIcering.setVisibility(View.VISIBLE);
				btIcering.setOnClickListener(this);
			}
			else {
				btIcering.setVisibility(View.GONE);
			}
			
		    // If array has not been previously saved by saveInstanceState
			if (array_prev_game == null) {
			// Get previous game from DB
			array_prev_game = FH_DB.getPrevSchedule(team, nb_prevgame);
			}			

			// HERE IS THE LAYOUT PREV GAME
			LinearLayout layout_prevgame = (LinearLayout)findViewById(R.id.layout_prevgame);
			// Clearing both the layout and vPrevGame lets Get_Team run again after a refresh
			// without duplicating rows.
			layout_prevgame.removeAllViews();
			
			// Null Array
			vPrevGame.clear();
			
			// We cycle on array_prev_game to create elements
			for (int i=0; i<array_prev_game.size(); i++)
			{
				// Get a previous game
				Schedule prev_game = array_prev_game.get(i);

				// Skip missing games
				if (prev_game != null) {
					// Add view to layout
					LinearLayout ll_prevgame = new LinearLayout(this);
					// If First game, we charge different Page depending of division
					if (i == 0) {
						// Magnus, D1 & CdL games use the layout without periods
						if ((prev_game.getDivision().contentEquals("magnus")) || (prev_game.getDivision().contentEquals("d1")) || (prev_game.getDivision().contentEquals("cdl")))
						vPrevGame.add(getLayoutInflater().inflate(R.layout.teamview_ps_lastprevgame, ll_prevgame, true));
						else {
							// Only this layout has the four period fields. The other first-game
							// layout is used for Magnus, D1 and CdL games.
							vPrevGame.add(getLayoutInflater().inflate(R.layout.teamview_lastprevgame, ll_prevgame, true));
							// Period result initialisation
							((TextView) vPrevGame.get(i).findViewById(R.id.tvPeriod1)).setText(prev_game.getPeriod1());
							((TextView) vPrevGame.get(i).findViewById(R.id.tvPeriod2)).setText(prev_game.getPeriod2());
							((TextView) vPrevGame.get(i).findViewById(R.id.tvPeriod3)).setText(prev_game.getPeriod3());
							((TextView) vPrevGame.get(i).findViewById(R.id.tvPeriod4)).setText(prev_game.getPeriod4());
						}
					} else { // if not the first game, we charge only standard ones
						// With attachToRoot true, inflate returns ll_prevgame itself, as in the
						// branches above. The stored view is therefore the wrapper that gets the
						// click listener and is added to the layout.
						vPrevGame.add(getLayoutInflater().inflate(R.layout.teamview_prevgame, ll_prevgame, true));
					}

					// Schedule Initialisation
					((TextView) vPrevGame.get(i).findViewById(R.id.tvDate)).setText(prev_game.getDate());
					
					String journee = "";
					// Phases 1, 2 and 3 put the PlayOffs, Maintien or Barrage label before the
					// round; any other phase shows the round alone. For example, phase 3 with
					// round 4 gives the Barrage text, a space, then 4.
					if (prev_game.getPhase() == 1)
						journee = getString(R.string.PlayOffs) + " ";
					else if (prev_game.getPhase() == 2)
						journee = getString(R.string.Maintien) + " ";
					else if (prev_game.getPhase() == 3)
						journee = getString(R.string.Barrage) + " ";
					
					((TextView) vPrevGame.get(i).findViewById(R.id.tvJourney)).setText(journee + prev_game.getJournee());

					((TextView) vPrevGame.get(i).findViewById(R.id.tvTeam1)).setText(prev_game.getTeam1().getName());
					((TextView) vPrevGame.get(i).findViewById(R.id.tvTeam2)).setText(prev_game.getTeam2().getName());
					((TextView) vPrevGame.get(i).findViewById(R.id.tvScore)).setText(prev_game.getScore());
										
					// Magnus games are not clickable
					if (!prev_game.getDivision().contentEquals("magnus"))
					vPrevGame.get(i).setOnClickListener(this);

					// We add it to layout
					layout_prevgame.addView(ll_prevgame);

				} else vPrevGame.add(null); // so vPrevGame keeps the indexes of array_prev_game
			}
			
			// If next game have not been saved at first onCreate
			if (array_next_game == null) {
			// Get next game after team
			array_next_game = FH_DB.getNextSchedule(team, nb_nextgame);
			}

			// HERE IS THE LAYOUT NEXT GAME
			LinearLayout layout_nextgame = (LinearLayout)findViewById(R.id.layout_nextgame);
			// Cleared like the previous games, so a reload starts from an empty list.
			layout_nextgame.removeAllViews();
			
			// Null array
			vNextGame.clear();

			for (int i=0; i<array_next_game.size(); i++) {
				// We put current schedule in Util Schedule
				Schedule next_game = array_next_game.get(i);

				// Skip missing games
				if (next_game != null) {
					// Add view to layout
					LinearLayout ll_nextgame = new LinearLayout(this);

					// If First game, we charge a different Page
					if (i == 0) {
						// Only the first upcoming game uses the larger layout; later ones use the
						// standard row.
						vNextGame.add(getLayoutInflater().inflate(R.layout.teamview_firstnextgame, ll_nextgame, true));
					}
					else // if not the first game, we charge standard ones
						vNextGame.add(getLayoutInflater().inflate(R.layout.teamview_nextgame, ll_nextgame, true));

					// Schedule Initialisation
					((TextView) vNextGame.get(i).findViewById(R.id.tvDate)).setText(next_game.getDate());
					((TextView) vNextGame.get(i).findViewById(R.id.tvHour)).setText(next_game.getHour());
					
					
					String journee = "";
					if (next_game.getPhase() == 1)
						journee = getString(R.string.PlayOffs) + " ";
					else if (next_game.getPhase() == 2)
						journee = getString(R.string.Maintien) + " ";
					else if (next_game.getPhase() == 3)
						journee = getString(R.string.Barrage) + " ";					
					
					((TextView) vNextGame.get(i).findViewById(R.id.tvJourney)).setText(journee + next_game.getJournee());
					
					((TextView) vNextGame.get(i).findViewById(R.id.tvLocation)).setText(next_game.getLocation());

					// Adv informations Initialisation
					Team adv = next_game.getTeam1();

					// If first team is our team, we take the 2nd
					if ((adv != null) && (adv.getID() == team.getID()))
						adv = next_game.getTeam2();

					// The opponent is team1 unless team1 has this team's ID, in which case it is
					// team2. If no opponent is found, the name and rank fields keep their inflated
					// contents.
					if (adv != null) {
					((TextView) vNextGame.get(i).findViewById(R.id.tvTeam1)).setText(adv.getName());
										
					String pos1_text = "";
					// The opponent's rank in brackets is shown only for phase 0 games; other
					// phases and missing results leave it empty. For example, rank 5 shows " (5)".
					if (next_game.getPhase() == 0) {
						// We get the result of adv team					
						Result pos_team1 = FH_DB.getResult(current_season, adv, 0);
	
						// If we get a result we show it
						if (pos_team1 != null)
							pos1_text = " ("+pos_team1.getPos()+")";
					}
					
					((TextView) vNextGame.get(i).findViewById(R.id.tvPosition1)).setText(pos1_text);
					}

					// We add it to layout
					layout_nextgame.addView(ll_nextgame);
				} else vNextGame.add(null);
			} // end of For for all next game to put on page
			
			
			FH_DB.closeDB();	
		}
		else { // If team = null
			Log.e("EvmeNia", "TeamView : Team "+team+" not found");
		    FH_DB.closeDB();
	    	Toast.makeText(getApplicationContext(), R.string.toast_TV_teaminfo_failed, Toast.LENGTH_SHORT).show();
	    	finish();
		}
			
    }	

	/**
	 * Handles three kinds of click. The logo or website button opens the browser, a previous game
	 * opens GameLiveActivity with its calendar ID, and the icering button opens IceringActivity
	 * with the team ID.
	 */
	public void onClick(View v) {
    	
		// Click on logo or website button
		if ((v == ivTeam_logo) || (v == btWebSite)) {
			// We open a browser with that URL
			Intent monIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(team_website));
			startActivity(monIntent);
		}
		else if (vPrevGame.contains(v)) { // If one of the previous game is clicked, we go to gamelive
			// The view's position in vPrevGame is used directly as the index into array_prev_game.
			int index = vPrevGame.indexOf(v);
			if (array_prev_game.get(index) != null) {
				Intent monIntent = new Intent(this, GameLiveActivity.class);
				monIntent.putExtra("calendar", array_prev_game.get(index).getID());
				startActivity(monIntent);
			}			
		}
		else if (v == btIcering) { // Icering button opens the icering view
			Intent monIntent = new Intent(this, IceringActivity.class);
			monIntent.putExtra("id", team.getID());
			startActivity(monIntent);
		}
	
	}

	@Override
    public boolean onCreateOptionsMenu(Menu firstmenu) {

        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.firstmenu, firstmenu);
		
		// Get action bar & enable home as up
		ActionBar actionBar = getSupportActionBar();
		// Shows the up arrow; its click arrives in onMenuItemSelected as android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
		
        return true;

    }
	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		int itemId = item.getItemId();
		
		if (itemId == android.R.id.home) {
			
	        // Up behaves like Back.
	        onBackPressed();
	        
	        return false;
		
		} else if (itemId == R.id.itemRefresh) {
			
			// Starts a manual reload of the team's division; the outcome is read in
			// onActivityResult under LOAD_RETOUR.
			Intent LoadIntent = new Intent(this, LoadingActivity.class);
			LoadIntent.putExtra("division", team_division);
			LoadIntent.putExtra("manual", true);
			startActivityForResult(LoadIntent, LOAD_RETOUR);
			
			return true;
			
		} else if (itemId	== R.id.itemQuitter) {
			
			finish();
			
			return true;
			
		} 
		
	    return super.onMenuItemSelected(featureId, item);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == LOAD_RETOUR) {

			if (resultCode == RESULT_OK) {
				
				int loading_results = data.getIntExtra("Result", -1); // -1 = failed, 00 = no result, 01 = results ok
				int loading_calendar = data.getIntExtra("Calendar", -1); // -1 = failed, 00 = no result, 01 = results ok

				// Each failed or empty part gets its own toast, so two toasts can appear.
				if (loading_results == -1) {
			    	Toast.makeText(this, R.string.load_result_failed, Toast.LENGTH_LONG).show();
				}
				else if (loading_results == 0) {
			    	Toast.makeText(this, R.string.load_result_notavailable, Toast.LENGTH_LONG).show();
				}
				
				if (loading_calendar == -1) {
			    	Toast.makeText(this, R.string.load_calendar_failed, Toast.LENGTH_LONG).show();
				}
				else if (loading_calendar == 0) {
			    	Toast.makeText(this, R.string.load_calendar_notavailable, Toast.LENGTH_LONG).show();
				}
				
				// The page is rebuilt only when both results and calendar loaded. Clearing the
				// cache makes Get_Team query everything again.
				if ((loading_results == 1) && (loading_calendar) == 1) {
				// New Reload team view
					team = null;
					result = null;
					array_prev_game = null;
					array_next_game = null;
					Get_Team();

				}

			} // end if resultCode OK

			else if (resultCode == RESULT_CANCELED) {
				// Loading was cancelled
		    	Toast.makeText(this, R.string.load_canceled, Toast.LENGTH_SHORT).show();
			}


		} // end if Activity Result was Load
		else if (requestCode == PREF_RETOUR) {

			// The cached fields are kept here, so only the display is rebuilt from them.
			Get_Team();

		}

	}
	
	@Override
    protected void onStart() {
        super.onStart();
    }
    
	@Override
    protected void onStop() {
    	super.onStop();
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
    	// Removes the custom ACRA keys added in onCreate, so later crash reports do not carry this
    	// team's data.
    	ACRA_removeCustom();
	}
	
	
	private void ACRA_putCustom(String key, String value) {
		ACRA.getErrorReporter().putCustomData(key, value);
		// The list is created on first use, and each key is recorded even if it is already
		// present.
		if (ACRA_custom == null)
			ACRA_custom = new ArrayList<String>();
		ACRA_custom.add(key);
	}
	
	private void ACRA_removeCustom() {
		if (ACRA_custom != null) {
	    	for(int i=0; i < ACRA_custom.size(); i++) {
				ACRA.getErrorReporter().removeCustomData(ACRA_custom.get(i));
	    	}
		}
	}

}
