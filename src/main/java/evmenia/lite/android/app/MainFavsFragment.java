/*
 * Builds the favourites screen by hand on each onCreateView, so it shows the database as it is at
 * that moment. It reads the favourite teams from FH_SqlLiteDB and appends rows to the ll_favs
 * LinearLayout. For each team it adds a team cell, then the rows returned by getPrevSchedule(team,
 * 1), then those returned by getNextSchedule(team, 1), so the list reads as one block per team.
 * One FH_SqlLiteDB instance serves every query. With no favourites, a single centred no_fav text
 * is the whole content.
 */
package evmenia.lite.android.app;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.util.ArrayList;

/**
 * Lists the favourite teams, each with its last and its next game. Tapping a team opens
 * TeamViewActivity, with the extras TeamsFragment sends.
 */
public class MainFavsFragment extends SherlockFragment {

	/**
	 * Every row is inflated and filled here, in team order, rather than through an adapter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.main_favs, container, false);
		LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_favs);

		FH_SqlLiteDB FH_DB = new FH_SqlLiteDB(getActivity());
		ArrayList<Team> favs_team = FH_DB.getAllFavs();

		// The empty case returns before obtainTypedArray runs, so this path has no TypedArray to
		// recycle.
		if (favs_team.size() == 0) {
			TextView tv_NoFav = new TextView(getActivity());
			tv_NoFav.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			tv_NoFav.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			tv_NoFav.setText(R.string.no_fav);
			ll_main.addView(tv_NoFav);
			return view;
		}

		// The logo array is indexed by team ID. An ID at or past the array's length falls back to
		// nologo: with 25 entries, ID 30 gets nologo. getResourceId also yields nologo when the
		// entry holds no resource.
		TypedArray teams_logo = getResources().obtainTypedArray(R.array.teams_logo);
		// team is final so that each cell's click listener captures its own team rather than the
		// last one in the loop.
		for (final Team team : favs_team)
		{
			// The team cell of the team grids: logo and name
			View v_team = inflater.inflate(R.layout.teamgrid_element, ll_main, false);
			((TextView) v_team.findViewById(R.id.team_name)).setText(team.getName());
			((ImageView) v_team.findViewById(R.id.team_logo)).setImageResource(team.getID() < teams_logo.length() ? teams_logo.getResourceId(team.getID(), R.drawable.nologo) : R.drawable.nologo);
			// A tap on a team cell opens that team; the game rows added below it have no listener.
			v_team.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent monIntent = new Intent(getActivity(), TeamViewActivity.class);
					// The team is passed by name, not by ID, together with its division.
					monIntent.putExtra("team", team.getName());
					monIntent.putExtra("division", team.getDivision());
					startActivity(monIntent);
				}
			});
			ll_main.addView(v_team);

			// A previous-game row shows both team names and the score; a next-game row shows only
			// the opponent.
			for (Schedule prev_game : FH_DB.getPrevSchedule(team, 1)) {
				View v_game = inflater.inflate(R.layout.teamview_prevgame, ll_main, false);
				((TextView) v_game.findViewById(R.id.tvDate)).setText(prev_game.getDate());
				((TextView) v_game.findViewById(R.id.tvJourney)).setText(prev_game.getJournee());
				((TextView) v_game.findViewById(R.id.tvTeam1)).setText(prev_game.getTeam1().getName());
				((TextView) v_game.findViewById(R.id.tvTeam2)).setText(prev_game.getTeam2().getName());
				((TextView) v_game.findViewById(R.id.tvScore)).setText(prev_game.getScore());
				ll_main.addView(v_game);
			}

			// A next-game row shows the date, the hour, the journée, the location and the
			// opponent.
			for (Schedule next_game : FH_DB.getNextSchedule(team, 1)) {
				View v_game = inflater.inflate(R.layout.teamview_nextgame, ll_main, false);
				((TextView) v_game.findViewById(R.id.tvDate)).setText(next_game.getDate());
				((TextView) v_game.findViewById(R.id.tvHour)).setText(next_game.getHour());
				((TextView) v_game.findViewById(R.id.tvJourney)).setText(next_game.getJournee());
				((TextView) v_game.findViewById(R.id.tvLocation)).setText(next_game.getLocation());
				// The opponent: team1 unless team1 is the favourite itself
				Team adv = next_game.getTeam1();
				// The teams are matched by ID, not by object identity. If the favourite is ID 7
				// and the game is 7 against 12, the row shows team 12. If team2 is the favourite,
				// team1 is already the opponent and is kept.
				if (adv.getID() == team.getID())
					adv = next_game.getTeam2();
				((TextView) v_game.findViewById(R.id.tvTeam1)).setText(adv.getName());
				// The opponent's name goes into tvTeam1; the layout has no second team field
				// filled here.
				ll_main.addView(v_game);
			}
		}
		// Must stay after the loop, since every logo lookup reads the array.
		teams_logo.recycle();

		return view;
	}
}
