/*
 * Shows the play-off bracket for one division. The division key comes from the host activity's
 * intent, and fragment arguments take precedence over it. That key picks a layout. The season's
 * play-off rows are then loaded from the local SQLite helper, and team names and win counts are
 * written into fixed quarter, semi and final slots. Row i (0 to 7) always lands in one fixed
 * quarter slot; when its win count for a round equals that division's winning count, the slot is
 * bolded and the team is copied into the next round's slot. setPO_View fills a name and count
 * pair, and setWinnerPO_View only restyles a pair; favourite teams are drawn in red throughout.
 */
package evmenia.lite.android.app;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.util.ArrayList;

public class PlayOffFragment extends SherlockFragment {
	
    /**
     * Helper built anew on every onCreateView call; it is opened only around the results query,
     * and isFav is called on it later while the rows are drawn.
     */
    private FH_SqlLiteDB FH_DB;
    
    /**
     * Key compared with "magnus" and "d1"; only those two values get their bracket filled in, and
     * any other value gets the generic layout with no data.
     */
    private String division;
    /**
     * Season label read from string resources and passed to the play-off query as the filter.
     */
    private String current_season;
    
    private SherlockFragmentActivity mainActivity;   
	
	/**
	 * Rows cached on the fragment instance: a later onCreateView on the same instance skips the
	 * query unless the list is still null or empty.
	 */
	private ArrayList<Result> ResultsArray = null;
	
	private static final int LOAD_RETOUR = 0;
	private static final int PREF_RETOUR = 1;
	
	/**
	 * Win thresholds are kept as strings because they are compared by contentEquals with the
	 * string counts from Result. Magnus needs 4 wins in every round. D1 needs 2 in the quarter and
	 * semi and 3 in the final, which is why WIN_D1_QUART and WIN_D1_DEMI share the value "2".
	 */
	private static final String WIN_MAGNUS = "4";
	private static final String WIN_D1_FINALE = "3";
	private static final String WIN_D1_QUART = "2";
	private static final String WIN_D1_DEMI = "2";


	
	/**
	 * Builds the whole bracket in one pass: resolve the division, inflate its layout, load the
	 * rows if none are cached, then walk them with a switch on the row index.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		// The host must be a SherlockFragmentActivity, or this cast throws ClassCastException.
		mainActivity = (SherlockFragmentActivity) getActivity();
		current_season = mainActivity.getApplicationContext().getString(R.string.current_season);
		// Intent extra is the fallback; it is read first so that fragment arguments can overwrite
		// it below.
		division = mainActivity.getIntent().getStringExtra("division");
		
		// If arguments exist but lack "division", getString yields null and replaces any intent
		// value, so division must be non-null by the layout choice or contentEquals throws
		// NullPointerException.
		Bundle args = getArguments();
		if (args != null)
		{
			division = args.getString("division");
		}

		// Inflate the layout according to the division
		View view;
		// Each division has its own layout because the slot ids below are looked up by the same
		// names in every layout.
		if(division.contentEquals("magnus"))
			view = inflater.inflate(R.layout.playoff_magnus, container, false);
		else if (division.contentEquals("d1"))
			view = inflater.inflate(R.layout.playoff_d1_2, container, false);
		else
			view = inflater.inflate(R.layout.playoff, container, false);
		
		// Create or open the resources database
		FH_DB = new FH_SqlLiteDB(mainActivity);
		
		// Semi and final slots shared by both brackets. findViewById returns null for an id the
		// inflated layout lacks, and both setter helpers skip a pair when either view is null.
		TextView tv_team_demi1 = (TextView)view.findViewById(R.id.tvPO_TeamName_Demi1_1);
		TextView tv_team_demi1_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Demi1_1_w);
		TextView tv_team_demi2 = (TextView)view.findViewById(R.id.tvPO_TeamName_Demi1_2);
		TextView tv_team_demi2_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Demi1_2_w);
		TextView tv_team_demi3 = (TextView)view.findViewById(R.id.tvPO_TeamName_Demi2_1);
		TextView tv_team_demi3_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Demi2_1_w);
		TextView tv_team_demi4 = (TextView)view.findViewById(R.id.tvPO_TeamName_Demi2_2);
		TextView tv_team_demi4_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Demi2_2_w);
		TextView tv_team_final1 = (TextView)view.findViewById(R.id.tvPO_TeamName_Finale1);
		TextView tv_team_final1_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Finale1_w);
		TextView tv_team_final2 = (TextView)view.findViewById(R.id.tvPO_TeamName_Finale2);
		TextView tv_team_final2_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Finale2_w);
		
		// Load the play-off results array
        if(ResultsArray == null || ResultsArray.size() == 0)
        {
	        // Open and close wrap only the query; the resulting list is kept in ResultsArray.
	        FH_DB.openDB();
	        ResultsArray = FH_DB.getResults_PO(current_season, division);
	        FH_DB.closeDB();
        }
        
        // With zero rows nothing is filled, and the view is returned showing only the layout's own
        // defaults.
        int nbrows = ResultsArray.size();
        if(nbrows > 0)
        {
        	
	        // Recomputed for every row, so one favourite's red colouring never carries over to the
	        // next team.
	        boolean is_fav = false;
	        
	        if(division.contentEquals("magnus"))
	        {
		    	// Quarter slots are paired by row index: rows 3 and 4 meet in quarter 1, rows 0
		    	// and 7 in quarter 2, rows 1 and 6 in quarter 3, rows 2 and 5 in quarter 4. The
		    	// number after the quarter in each id is the row index plus one.
		    	TextView tv_team1 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart2_1);
		    	TextView tv_team1_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart2_1_w);
		    	TextView tv_team2 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart3_2);
		    	TextView tv_team2_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart3_2_w);
		    	TextView tv_team3 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart4_3);
		    	TextView tv_team3_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart4_3_w);
		    	TextView tv_team4 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart1_4);
		    	TextView tv_team4_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart1_4_w);
		    	TextView tv_team5 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart1_5);
		    	TextView tv_team5_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart1_5_w);
		    	TextView tv_team8 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart2_8);
		    	TextView tv_team8_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart2_8_w);
		    	TextView tv_team7 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart3_7);
		    	TextView tv_team7_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart3_7_w);
		    	TextView tv_team6 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart4_6);
		    	TextView tv_team6_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart4_6_w);
		    	
				// Row order from getResults_PO decides the bracket position, so the query order
				// must match the slot mapping in the switch.
				for (int i=0;i<nbrows;i++)
				{
					

					// Set the is_fav flag
			        is_fav = FH_DB.isFav(ResultsArray.get(i).getTeam());

					// Semi routing is fixed: rows 3 and 4 feed demi1, rows 0 and 7 feed demi2,
					// rows 1 and 6 feed demi3, and rows 2 and 5 feed demi4. Demi1 and demi2 feed
					// final1; demi3 and demi4 feed final2.
					switch(i)
					{
						// Example: row 0 has counts PO4w "4", PO2w "4" and PO1w "1". Its quarter
						// slot is bolded, its name goes to demi2 with count "4", demi2 is bolded
						// and the name goes to final1 with count "1", and final1 stays plain.
						case 0:
							setPO_View(tv_team1,tv_team1_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							// The three win checks are separate ifs, not nested, so each one looks
							// only at its own round's count.
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team1,tv_team1_w, is_fav);
								// An empty position string makes setPO_View omit the "(n)" seed
								// prefix on semi and final slots.
								setPO_View(tv_team_demi2,tv_team_demi2_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_demi2,tv_team_demi2_w, is_fav);
								setPO_View(tv_team_final1,tv_team_final1_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_final1,tv_team_final1_w, is_fav);
							}
							break;
		
						// Row 1 shares quarter 3 with row 6, and either winner goes to demi3 and
						// then final2.
						case 1:
							setPO_View(tv_team2,tv_team2_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team2,tv_team2_w, is_fav);
								setPO_View(tv_team_demi3,tv_team_demi3_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_demi3,tv_team_demi3_w, is_fav);
								setPO_View(tv_team_final2,tv_team_final2_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_final2,tv_team_final2_w, is_fav);
							}
							break;
		
						// Row 2 shares quarter 4 with row 5, and either winner goes to demi4 and
						// then final2.
						case 2:
							setPO_View(tv_team3,tv_team3_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team3,tv_team3_w, is_fav);
								setPO_View(tv_team_demi4,tv_team_demi4_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_demi4,tv_team_demi4_w, is_fav);
								setPO_View(tv_team_final2,tv_team_final2_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_final2,tv_team_final2_w, is_fav);
							}
							break;
		
						// Row 3 shares quarter 1 with row 4 and reaches final1 through demi1.
						case 3:
							setPO_View(tv_team4,tv_team4_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team4,tv_team4_w, is_fav);
								setPO_View(tv_team_demi1,tv_team_demi1_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_demi1,tv_team_demi1_w, is_fav);
								setPO_View(tv_team_final1,tv_team_final1_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_final1,tv_team_final1_w, is_fav);
							}
							break;
		
						// Row 4 writes the same demi1 and final1 slots as row 3. If both rows met
						// a threshold, the later row's text would overwrite the earlier row's.
						case 4:
							setPO_View(tv_team5,tv_team5_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team5,tv_team5_w, is_fav);
								setPO_View(tv_team_demi1,tv_team_demi1_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_demi1,tv_team_demi1_w, is_fav);
								setPO_View(tv_team_final1,tv_team_final1_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_final1,tv_team_final1_w, is_fav);
							}
							break;
		
						// Row 5 reaches final2 through demi4, the same path as row 2.
						case 5:
							setPO_View(tv_team6,tv_team6_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team6,tv_team6_w, is_fav);
								setPO_View(tv_team_demi4,tv_team_demi4_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_demi4,tv_team_demi4_w, is_fav);
								setPO_View(tv_team_final2,tv_team_final2_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_final2,tv_team_final2_w, is_fav);
							}
							break;
		
						// Row 6 reaches final2 through demi3, the same path as row 1.
						case 6:
							setPO_View(tv_team7,tv_team7_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team7,tv_team7_w, is_fav);
								setPO_View(tv_team_demi3,tv_team_demi3_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_demi3,tv_team_demi3_w, is_fav);
								setPO_View(tv_team_final2,tv_team_final2_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_final2,tv_team_final2_w, is_fav);
							}
							break;
		
						// Row 7 shares demi2 and final1 with row 0.
						case 7:
							setPO_View(tv_team8,tv_team8_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team8,tv_team8_w, is_fav);
								setPO_View(tv_team_demi2,tv_team_demi2_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_demi2,tv_team_demi2_w, is_fav);
								setPO_View(tv_team_final1,tv_team_final1_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_MAGNUS))
							{
								setWinnerPO_View(tv_team_final1,tv_team_final1_w, is_fav);
							}
							break;
							
						// Rows past index 7 have no slot and are ignored.
						default:
							break;
					}
		
				}
	        }
	        else if (division.contentEquals("d1"))
	        {
	        	
		    	// D1 looks up the same slot ids as magnus, so the playoff_d1_2 layout must define
		    	// them under the same names.
		    	TextView tv_team1 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart2_1);
		    	TextView tv_team1_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart2_1_w);
		    	TextView tv_team2 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart3_2);
		    	TextView tv_team2_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart3_2_w);
		    	TextView tv_team3 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart4_3);
		    	TextView tv_team3_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart4_3_w);
		    	TextView tv_team4 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart1_4);
		    	TextView tv_team4_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart1_4_w);
		    	TextView tv_team5 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart1_5);
		    	TextView tv_team5_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart1_5_w);
		    	TextView tv_team8 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart2_8);
		    	TextView tv_team8_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart2_8_w);
		    	TextView tv_team7 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart3_7);
		    	TextView tv_team7_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart3_7_w);
		    	TextView tv_team6 = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart4_6);
		    	TextView tv_team6_w = (TextView)view.findViewById(R.id.tvPO_TeamName_Quart4_6_w);
				// Same row-to-slot routing as the magnus branch; only the thresholds differ per
				// round.
				for (int i=0;i<nbrows;i++)
				{
					
					// Set the is_fav flag
			        is_fav = FH_DB.isFav(ResultsArray.get(i).getTeam());

					// Example: row 2 with PO4w "2", PO2w "2" and PO1w "3" is promoted twice and
					// ends bolded in final2. The same row with PO1w "2" would stay plain in the
					// final, because the final needs 3.
					switch(i)
					{
						case 0:
							setPO_View(tv_team1,tv_team1_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							// Quarter and semi checks both compare with "2", while the final check
							// compares with "3".
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_D1_QUART))
							{
								setWinnerPO_View(tv_team1,tv_team1_w, is_fav);
								setPO_View(tv_team_demi2,tv_team_demi2_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_D1_DEMI))
							{
								setWinnerPO_View(tv_team_demi2,tv_team_demi2_w, is_fav);
								setPO_View(tv_team_final1,tv_team_final1_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_D1_FINALE))
							{
								setWinnerPO_View(tv_team_final1,tv_team_final1_w, is_fav);
							}
							break;
		
						case 1:
							setPO_View(tv_team2,tv_team2_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_D1_QUART))
							{
								setWinnerPO_View(tv_team2,tv_team2_w, is_fav);
								setPO_View(tv_team_demi3,tv_team_demi3_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_D1_DEMI))
							{
								setWinnerPO_View(tv_team_demi3,tv_team_demi3_w, is_fav);
								setPO_View(tv_team_final2,tv_team_final2_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_D1_FINALE))
							{
								setWinnerPO_View(tv_team_final2,tv_team_final2_w, is_fav);
							}
							break;
		
						case 2:
							setPO_View(tv_team3,tv_team3_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_D1_QUART))
							{
								setWinnerPO_View(tv_team3,tv_team3_w, is_fav);
								setPO_View(tv_team_demi4,tv_team_demi4_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_D1_DEMI))
							{
								setWinnerPO_View(tv_team_demi4,tv_team_demi4_w, is_fav);
								setPO_View(tv_team_final2,tv_team_final2_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_D1_FINALE))
							{
								setWinnerPO_View(tv_team_final2,tv_team_final2_w, is_fav);
							}
							break;
		
						case 3:
							setPO_View(tv_team4,tv_team4_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_D1_QUART))
							{
								setWinnerPO_View(tv_team4,tv_team4_w, is_fav);
								setPO_View(tv_team_demi1,tv_team_demi1_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_D1_DEMI))
							{
								setWinnerPO_View(tv_team_demi1,tv_team_demi1_w, is_fav);
								setPO_View(tv_team_final1,tv_team_final1_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_D1_FINALE))
							{
								setWinnerPO_View(tv_team_final1,tv_team_final1_w, is_fav);
							}
							break;
		
						case 4:
							setPO_View(tv_team5,tv_team5_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_D1_QUART))
							{
								setWinnerPO_View(tv_team5,tv_team5_w, is_fav);
								setPO_View(tv_team_demi1,tv_team_demi1_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_D1_DEMI))
							{
								setWinnerPO_View(tv_team_demi1,tv_team_demi1_w, is_fav);
								setPO_View(tv_team_final1,tv_team_final1_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_D1_FINALE))
							{
								setWinnerPO_View(tv_team_final1,tv_team_final1_w, is_fav);
							}
							break;
		
						case 5:
							setPO_View(tv_team6,tv_team6_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_D1_QUART))
							{
								setWinnerPO_View(tv_team6,tv_team6_w, is_fav);
								setPO_View(tv_team_demi4,tv_team_demi4_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_D1_DEMI))
							{
								setWinnerPO_View(tv_team_demi4,tv_team_demi4_w, is_fav);
								setPO_View(tv_team_final2,tv_team_final2_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_D1_FINALE))
							{
								setWinnerPO_View(tv_team_final2,tv_team_final2_w, is_fav);
							}
							break;
		
						case 6:
							setPO_View(tv_team7,tv_team7_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_D1_QUART))
							{
								setWinnerPO_View(tv_team7,tv_team7_w, is_fav);
								setPO_View(tv_team_demi3,tv_team_demi3_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_D1_DEMI))
							{
								setWinnerPO_View(tv_team_demi3,tv_team_demi3_w, is_fav);
								setPO_View(tv_team_final2,tv_team_final2_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_D1_FINALE))
							{
								setWinnerPO_View(tv_team_final2,tv_team_final2_w, is_fav);
							}
							break;
		
						case 7:
							setPO_View(tv_team8,tv_team8_w,ResultsArray.get(i).getPos(),ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO4w(), is_fav);
							if(ResultsArray.get(i).getPO4w().contentEquals(WIN_D1_QUART))
							{
								setWinnerPO_View(tv_team8,tv_team8_w, is_fav);
								setPO_View(tv_team_demi2,tv_team_demi2_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO2w(), is_fav);
							}
							if(ResultsArray.get(i).getPO2w().contentEquals(WIN_D1_DEMI))
							{
								setWinnerPO_View(tv_team_demi2,tv_team_demi2_w, is_fav);
								setPO_View(tv_team_final1,tv_team_final1_w,"",ResultsArray.get(i).getTeamName(),ResultsArray.get(i).getPO1w(), is_fav);
							}
							if(ResultsArray.get(i).getPO1w().contentEquals(WIN_D1_FINALE))
							{
								setWinnerPO_View(tv_team_final1,tv_team_final1_w, is_fav);
							}
							break;
							
						// Rows past index 7 are skipped here too.
						default:
							break;
					}
		
				}
	        }
	        	
    	}
				
        
        

	    // The view is returned whatever the division; data is written only when rows exist and the
	    // division is magnus or d1.
	    return view;
	}

	
	/**
	 * Writes one team into a name view and a win-count view that form a pair. The label is "(pos)
	 * name" when a position is given, for example pos "3" and a team name give "(3) " followed by
	 * the name, and just the name when pos is "". An empty win count leaves the count view
	 * untouched. Red is only ever applied, never reset, which relies on each onCreateView
	 * inflating fresh views. Null team_pos, team_name or team_w would throw here.
	 */
	private void setPO_View(View v, View v_w, String team_pos, String team_name, String team_w, boolean is_fav) 
	{
	
		// Either view missing from the current layout skips the whole pair, so neither half is
		// half-filled.
		if(v != null && v_w != null)
		{
		    // Set the team name into the view
			String text = "";
	        if(!team_pos.contentEquals(""))
	        	text = "(" + team_pos + ") ";
	        // concat is applied to the prefix, so the name always follows the optional seed
	        // prefix.
	        text = text.concat(team_name);
		    ((TextView) v).setText(text);
		    if(is_fav)
		    {
			    ((TextView) v).setTextColor(Color.RED);
		    }
		    
		    // Set the win num into the view
	        if(!team_w.contentEquals(""))
	        {
		    	((TextView) v_w).setText(" " + team_w);
			    // The count view turns red only when a count was actually written to it.
			    if(is_fav)
			    {
			    	((TextView) v_w).setTextColor(Color.RED);
			    }
	        }
	
		}
		
	}

	/**
	 * Marks an already filled pair as a round winner by bolding both views. setTypeface with a
	 * null typeface takes the bold style of the default family, and favourites are re-coloured
	 * red.
	 */
	private void setWinnerPO_View(View v, View v_w, boolean is_fav) 
	{
	
		// Same null guard as setPO_View, so winner styling is skipped for slots the layout does
		// not define.
		if(v != null && v_w != null)
		{
	        
	        ((TextView) v).setTypeface(null,Typeface.BOLD);
	        ((TextView) v_w).setTypeface(null,Typeface.BOLD);
	    	
		    // Re-applies red to both views, so a favourite's promoted slot stays red after
		    // bolding.
		    if(is_fav)
		    {
			    ((TextView) v).setTextColor(Color.RED);
			    ((TextView) v_w).setTextColor(Color.RED);
		    }
		    
		}
		
	}
	
	/**
	 * Stores a constant boolean in the saved state before the superclass saves its own; nothing in
	 * this class reads it back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // The key and value are fixed, so the saved bundle always holds at least this one entry.
	    outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
	    super.onSaveInstanceState(outState);
	}
	
}
