/*
 * Binds a list of Result rows to a ListView, each row showing position, team logo and name, and
 * the gameplayed, victories, victpro, lostpro, lost, points and goal columns. Rows alternate
 * between two layouts by position parity, and ViewHolder keeps each inflated row's child views in
 * the row's tag so recycled rows skip the lookups. For every bound row the database is opened, the
 * team's favourite status queried, the row's text turned red when it is a favourite, and the
 * database closed again. Logos come from the teams_logo typed array, indexed by team ID.
 */
package evmenia.lite.android.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.util.ArrayList;

public class ResultAdapter extends ArrayAdapter<Result> {
	// =================================================================
	// = Fields
	// =================================================================
	private final LayoutInflater inflater;
	/**
	 * Same list handed to the superclass; getView reads rows from it by position.
	 */
	private ArrayList<Result> ListResult;
	private TypedArray teams_logo;
	private FH_SqlLiteDB FH_DB;
	
	// =================================================================
	// = Sub-Class (ViewHolder desing pattern to improve performance)
	// =================================================================
	private static class ViewHolder {
		TextView tvPos;
		ImageView ivTeam;
		TextView tvTeam;
		TextView tvGameplayed;
		TextView tvVict;
		TextView tvVictpro;
		TextView tvLostpro;
		TextView tvLost;
		TextView tvPoints;
		TextView tvGoalsP;
		TextView tvGoalsM;
	}
	// =================================================================
	// = Constructors 
	// =================================================================
	public ResultAdapter(Context context, int textViewResourceId, ArrayList<Result> objects) {
		super(context, textViewResourceId, objects);
		this.inflater = LayoutInflater.from(context);
		this.ListResult = objects;
    	// Read once here and used for every row's logo.
    	this.teams_logo = context.getResources().obtainTypedArray(R.array.teams_logo);
    	this.FH_DB = new FH_SqlLiteDB(context);
	}

 	@Override
 	public int getViewTypeCount() {
 		// Two types make the ListView keep separate recycle pools, so a convertView passed in
 		// always came from the layout that matches the row's parity.
 		return 2;
 	}

 	@Override
 	public int getItemViewType(int position) {
 		// Position 4 gives type 0 (result_even); position 3 gives type 1 (result_odd).
 		return position % 2 == 0 ? 0 : 1;
 	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only a new view is inflated and searched; a recycled one carries its ViewHolder in its
		// tag.
		if(convertView == null) {
			if(getItemViewType(position) == 0) {
				convertView = inflater.inflate(R.layout.result_even, null);
			} else {
				convertView = inflater.inflate(R.layout.result_odd, null);
			}
			holder = new ViewHolder();

			holder.tvPos = (TextView) convertView.findViewById(R.id.tvPos);
			holder.ivTeam = (ImageView) convertView.findViewById(R.id.ivTeam);
			holder.tvTeam = (TextView) convertView.findViewById(R.id.tvTeam);
			holder.tvGameplayed = (TextView) convertView.findViewById(R.id.tvGameplayed);
			holder.tvVict = (TextView) convertView.findViewById(R.id.tvVict);
			holder.tvVictpro = (TextView) convertView.findViewById(R.id.tvVictpro);
			holder.tvLostpro = (TextView) convertView.findViewById(R.id.tvLostpro);
			holder.tvLost = (TextView) convertView.findViewById(R.id.tvLost);
			holder.tvPoints = (TextView) convertView.findViewById(R.id.tvPoints);
			holder.tvGoalsP = (TextView) convertView.findViewById(R.id.tvGoalsP);
			holder.tvGoalsM = (TextView) convertView.findViewById(R.id.tvGoalsM);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Values are padded with a space on each side; a null value shows as the text "null".
		Result result = ListResult.get(position);
		
		// Def l'affichage
		holder.tvPos.setText(" "+result.getPos()+" ");
		// A layout without an ivTeam view yields null from findViewById, and the logo step is
		// skipped.
		if(holder.ivTeam != null) {
			// The team ID is the index into teams_logo. Where no resource is defined at that
			// index, or the ID is past the end of the array, nologo is shown.
			holder.ivTeam.setImageResource(result.getTeam().getID() < teams_logo.length() ? teams_logo.getResourceId(result.getTeam().getID(), R.drawable.nologo) : R.drawable.nologo);
		}
		holder.tvTeam.setText(result.getTeam().getName());
		holder.tvGameplayed.setText(" "+result.getGP()+" ");
		holder.tvVict.setText(" "+result.getV()+" ");
		holder.tvVictpro.setText(" "+result.getVp()+" ");
		holder.tvLostpro.setText(" "+result.getPp()+" ");
		holder.tvLost.setText(" "+result.getP()+" ");
		holder.tvPoints.setText(" "+result.getPoints()+" ");
		holder.tvGoalsP.setText(" "+result.getGoalsP()+" ");
		holder.tvGoalsM.setText(" "+result.getGoalsM()+" ");
        // Each row opens and closes the database around its favourite lookup, so getView needs no
        // open connection from its caller.
        FH_DB.openDB();
        if(FH_DB.isFav(result.getTeam())) {
        	holder.tvPos.setTextColor(Color.RED);
        	holder.tvTeam.setTextColor(Color.RED);
        	holder.tvGameplayed.setTextColor(Color.RED);
        	holder.tvVict.setTextColor(Color.RED);
        	holder.tvVictpro.setTextColor(Color.RED);
        	holder.tvLostpro.setTextColor(Color.RED);
        	holder.tvLost.setTextColor(Color.RED);
        	holder.tvPoints.setTextColor(Color.RED);
        	holder.tvGoalsP.setTextColor(Color.RED);
        	holder.tvGoalsM.setTextColor(Color.RED);
        }
        FH_DB.closeDB();
		return convertView;
	}
}
