/*
 * Shows the teams of one division as one grid per poule, and opens TeamViewActivity for a tapped
 * team. The division comes from the hosting activity's intent, replaced by the fragment's
 * "division" argument when arguments are set. "cdl" and "cdf" get a single-entry map keyed by the
 * division itself; other divisions are grouped by poule from the database. Because
 * TeamsDivisionArray is a TreeMap, grids appear in poule-key order.
 */
package evmenia.lite.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class TeamsFragment extends SherlockFragment {

	private SherlockFragmentActivity mainActivity;
	private TreeMap<String,ArrayList<Team>> TeamsDivisionArray;
	private FH_SqlLiteDB FH_DB;
	private String division;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		mainActivity = (SherlockFragmentActivity) getActivity();
		View view = inflater.inflate(R.layout.teamsdivision, container, false);
	
		// The intent extra is only a fallback; a fragment argument takes precedence.
		division = mainActivity.getIntent().getStringExtra("division");
		
		Bundle args = getArguments();
		if (args != null) {
			division = args.getString("division");
		}

		// Teams are loaded only while the map is null, so a later onCreateView on the same
		// fragment instance reuses them.
		if (TeamsDivisionArray == null) {
			// DB helper
	        FH_DB = new FH_SqlLiteDB(mainActivity);
	        
	        if (division.contentEquals("cdl")) {
	        	TeamsDivisionArray = new TreeMap<String,ArrayList<Team>>();
				TeamsDivisionArray.put(division, FH_DB.getTeams_CdL());
	        }
	        else if (division.contentEquals("cdf")) {
	        	TeamsDivisionArray = new TreeMap<String,ArrayList<Team>>();
				TeamsDivisionArray.put(division, FH_DB.getTeams_CdF());
	        }
	        else
	        	TeamsDivisionArray = FH_DB.getTeamsByPouleOnDiv(division);			
		}
	
		LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_teamsdivision);
		ll_main.removeAllViews();
		
		// Headings appear only with two or more groups; for example, with poules "A" and "B", the
		// second grid is labelled with the poule string followed by " B".
		boolean multiple = (TeamsDivisionArray.size() > 1);

		for(Map.Entry<String, ArrayList<Team>> entry  : TeamsDivisionArray.entrySet())
		{
			// attachToRoot is false because the grid is added explicitly at the end of the loop.
			View view_grid = inflater.inflate(R.layout.teamgrid, ll_main, false);
			TextView label_grid = (TextView) view_grid.findViewById(R.id.TeamGrid_TextView);
			MyGridView grid = (MyGridView) view_grid.findViewById(R.id.TeamGrid_GridView);
			
			if (multiple) {
				label_grid.setVisibility(View.VISIBLE);
				label_grid.setText(getString(R.string.poule)+" "+entry.getKey());
			} else {
				label_grid.setVisibility(View.GONE);
			}			

			TeamsAdapter teamsadapter = new TeamsAdapter(mainActivity, entry.getValue());
			
	        grid.setAdapter(teamsadapter);
	        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				   Intent monIntent = new Intent(mainActivity, TeamViewActivity.class);
			       // The team is passed by the name read from the tapped cell, plus the division;
			       // TeamViewActivity looks the team up from those two values.
			       TextView tv_team_name = (TextView) v.findViewById(R.id.team_name);
			       if (tv_team_name != null) {
			    	   monIntent.putExtra("team", tv_team_name.getText());
			    	   monIntent.putExtra("division", division); 
			    	   startActivity(monIntent);
			       }
				}
	        } );
	        
			ll_main.addView(view_grid);
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) { 
		// The flag entry is added before the superclass saves, so the bundle is not empty; nothing
		// in this class reads it back.
		outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
	    super.onSaveInstanceState(outState);
	}
	
}
