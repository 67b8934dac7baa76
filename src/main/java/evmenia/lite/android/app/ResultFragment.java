/*
 * Fragment that builds one standings table per pool for the selected division and phase of the
 * current season. The data comes from the local SQLite helper as a map from pool key to result
 * rows. For division d3, a phase-3 table is added under key "0". Each table is inflated with a
 * header, and its rows are produced by ResultAdapter_PS (magnus, d1, d2) or ResultAdapter
 * (others). Coloured divider lines are inserted at rank thresholds that depend on division and
 * phase. When the map is empty, a centred "no result" message is shown instead.
 */
package evmenia.lite.android.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class ResultFragment extends SherlockFragment {
	private static final int LOAD_RETOUR = 0;
	private static final int PREF_RETOUR = 1;
	private String division;
	private int phase;
	private SherlockFragmentActivity mainActivity;
	private FH_SqlLiteDB FH_DB;
	/**
	 * Pool key to standings rows; kept on the instance so that a later onCreateView on the same
	 * fragment reuses the loaded tables.
	 */
	private TreeMap<String, ArrayList<Result>> ResultsArray = null;
	private String current_season;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mainActivity = (SherlockFragmentActivity) getActivity();
		View view = inflater.inflate(R.layout.results, container, false);
		// Rappel de la saison en cours
		current_season = mainActivity.getApplicationContext().getString(R.string.current_season);
		// Les paramètres de cette vue, Division voulue et phase
		division = mainActivity.getIntent().getStringExtra("division");
		// Arguments, when present, replace the division taken from the activity intent; phase
		// stays 0 unless an argument provides it.
		Bundle args = getArguments();
		if (args != null) {
			division = args.getString("division");
			phase = args.getInt("phase", 0);
		}
		// Lancement de SqlLiteDB
		FH_DB = new FH_SqlLiteDB(mainActivity);
		//Chargement de données en local
		if (ResultsArray == null || ResultsArray.size()==0){
			ResultsArray = FH_DB.getResultsByPouleOnDiv(current_season, division, phase);
			if(division.contentEquals("d3")){ // Cas où D3 a 2 tableaux (poules et phase 3)
				ArrayList<Result> temp = FH_DB.getResults(current_season, division, "", 3);
				if(!temp.isEmpty()){
					// Because the map is ordered by string key, "0" sorts before keys such as "1"
					// or "A", so this table is displayed first.
					ResultsArray.put("0", temp);
				}
			}
		}
		LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_results);
		// Clears any views left in the container before the tables are added again.
		ll_main.removeAllViews();
		if(ResultsArray.size()>0){
			boolean multiple;
			// Pool labels are needed only to tell tables apart, so they are hidden when there is a
			// single table.
			if(ResultsArray.size()>1){
				multiple = true;
			}else{
				multiple=false;
			}
			for (Map.Entry<String, ArrayList<Result>> entry : ResultsArray.entrySet()) {
				View tablelayout = inflater.inflate(R.layout.result_table, ll_main, false);
				TextView label_result = (TextView) tablelayout.findViewById(R.id.result_text);
				TableLayout tablayout = (TableLayout) tablelayout.findViewById(R.id.result_tablayout);
				View header ;
				// magnus, d1 and d2 use the header with the extra loss columns, matching the rows
				// from ResultAdapter_PS.
				if (division.contentEquals("magnus") || division.contentEquals("d1") || division.contentEquals("d2")) {
					header = inflater.inflate(R.layout.result_ps_header, tablayout, false);
				}else{
					header = inflater.inflate(R.layout.result_header, tablayout, false);
				}
				header.setClickable(false);
				header.setFocusable(false);
				tablayout.addView(header);
				if(multiple){
					label_result.setVisibility(TextView.VISIBLE);
					if(entry.getKey().contentEquals("0")){ // Clé 0 : tableau du Carré Final
						label_result.setText(getString(R.string.CarreFinal));
					}else{
						label_result.setText(getString(R.string.poule)+" "+entry.getKey());
					}
				}else{
					label_result.setVisibility(TextView.GONE);
				}
				// Keeps index 0, the header just added, and removes anything after it.
				int nb_tabrow = tablayout.getChildCount();
				if(nb_tabrow>1){
					tablayout.removeViews(1,nb_tabrow-1);
				}
				if (division.contentEquals("magnus") || division.contentEquals("d1") || division.contentEquals("d2")) {
					// Rows are built with a null convertView, so each index gets its own freshly
					// inflated view to place in the table.
					ResultAdapter_PS resultadapter = new ResultAdapter_PS(mainActivity, R.layout.result_ps_even, entry.getValue());
					resultadapter.setNotifyOnChange(false);
					int nb = resultadapter.getCount();
					for (int i=0; i < nb; i++) {
						// A 3-pixel green line goes before row i. For example, in d2 at i == 8 a
						// green line is added here and a red one further down, so two lines
						// separate ranks 8 and 9.
						if (division.contentEquals("magnus") && phase==0 && i==8 ||
						    division.contentEquals("magnus") && phase==2 && i==3 ||
						    division.contentEquals("d1") && i==8 ||
						    division.contentEquals("d2") && i==8) {
							View v = new View(mainActivity);
							v.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,3));
							v.setBackgroundColor(Color.rgb(  0, 255,   0));
							tablayout.addView(v);
						}
						// Orange line. In magnus phase 2 it is placed before rows 3 and 4, so row
						// 3 gets green then orange, and row 4 gets orange then red.
						if (division.contentEquals("magnus") && phase==0 && i==8 ||
						    division.contentEquals("magnus") && phase==2 && i==3 ||
						    division.contentEquals("magnus") && phase==2 && i==4 ||
						    division.contentEquals("d1") && phase==0 && i==8 ||
						    division.contentEquals("d1") && phase==0 && i==12 ) {
							View v = new View(mainActivity);
							v.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,3));
							v.setBackgroundColor(Color.rgb( 255, 153,   0));
							tablayout.addView(v);
						}
						// The red line is added last, so it sits directly above the row when other
						// colours share the same index.
						if (division.contentEquals("magnus") && phase==2 && i==4 ||
						    division.contentEquals("d1") && i==12 ||
						    division.contentEquals("d2") && i==8) {
							View v = new View(mainActivity);
							v.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,3));
							v.setBackgroundColor(Color.rgb( 255,   0,   0));
							tablayout.addView(v);
						}
						tablayout.addView(resultadapter.getView(i, null, null));
					}
				}else if (division.contentEquals("d3") && !entry.getKey().contentEquals("0")) {
					ResultAdapter resultadapter = new ResultAdapter(mainActivity, R.layout.result_even, entry.getValue());
					resultadapter.setNotifyOnChange(false);
					int nb = resultadapter.getCount();
					for (int i=0; i < nb; i++) {
						if(i==4){
							View v = new View(mainActivity);
							v.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,3));
							v.setBackgroundColor(Color.rgb(  0, 255,   0));
							tablayout.addView(v);
						}
						tablayout.addView(resultadapter.getView(i, null, null));
					}
				}else{ // Tout le reste
					ResultAdapter resultadapter = new ResultAdapter(mainActivity, R.layout.result_even, entry.getValue());
					resultadapter.setNotifyOnChange(false);
					int nb = resultadapter.getCount();
					for (int i=0; i < nb; i++) {
						tablayout.addView(resultadapter.getView(i, null, null));
					}
				}
				ll_main.addView(tablelayout);
			}
		}else{
			TextView tv_NoResult = new TextView(mainActivity);
			tv_NoResult.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			tv_NoResult.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			tv_NoResult.setText(R.string.no_result);
			ll_main.addView(tv_NoResult);
		}
		return view;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds a boolean entry to the outgoing state before the superclass writes its own.
		outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
		super.onSaveInstanceState(outState);
	}
}
