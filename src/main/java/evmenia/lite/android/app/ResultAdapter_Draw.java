/*
 * Binds Result rows to a ListView for a table that shows a draw column where ResultAdapter shows
 * victpro and lostpro; the other columns, the logo lookup and the favourite highlighting match
 * ResultAdapter. Rows alternate by position parity between result_draw_even and result_draw_odd,
 * and a ViewHolder in each row's tag spares recycled rows the view lookups. Each bound row opens
 * the database, checks whether its team is a favourite to colour the text red, and closes it.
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

public class ResultAdapter_Draw extends ArrayAdapter<Result> {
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
		TextView tvDraw;
		TextView tvLost;
		TextView tvPoints;
		TextView tvGoalsP;
		TextView tvGoalsM;
	}
	// =================================================================
	// = Constructors 
	// =================================================================
	public ResultAdapter_Draw(Context context, int textViewResourceId, ArrayList<Result> objects) {
		super(context, textViewResourceId, objects);
		this.inflater = LayoutInflater.from(context);
		this.ListResult = objects;
    	// Read once here and used for every row's logo.
    	this.teams_logo = context.getResources().obtainTypedArray(R.array.teams_logo);
    	this.FH_DB = new FH_SqlLiteDB(context);
	}

 	@Override
 	public int getViewTypeCount() {
 		// Separate recycle pools per type ensure a convertView always matches the parity layout of
 		// the row it is reused for.
 		return 2;
 	}

 	@Override
 	public int getItemViewType(int position) {
 		// Position 0 gives type 0 (result_draw_even); position 5 gives type 1 (result_draw_odd).
 		return position % 2 == 0 ? 0 : 1;
 	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only a new view is inflated and searched; a recycled one carries its ViewHolder in its
		// tag.
		if(convertView == null) {
			if(getItemViewType(position) == 0) {
				convertView = inflater.inflate(R.layout.result_draw_even, null);
			} else {
				convertView = inflater.inflate(R.layout.result_draw_odd, null);
			}
			holder = new ViewHolder();

			holder.tvPos = (TextView) convertView.findViewById(R.id.tvPos);
			holder.ivTeam = (ImageView) convertView.findViewById(R.id.ivTeam);
			holder.tvTeam = (TextView) convertView.findViewById(R.id.tvTeam);
			holder.tvGameplayed = (TextView) convertView.findViewById(R.id.tvGameplayed);
			holder.tvVict = (TextView) convertView.findViewById(R.id.tvVict);
			holder.tvDraw = (TextView) convertView.findViewById(R.id.tvDraw);
			holder.tvLost = (TextView) convertView.findViewById(R.id.tvLost);
			holder.tvPoints = (TextView) convertView.findViewById(R.id.tvPoints);
			holder.tvGoalsP = (TextView) convertView.findViewById(R.id.tvGoalsP);
			holder.tvGoalsM = (TextView) convertView.findViewById(R.id.tvGoalsM);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each value is padded with a space on both sides; a null value shows as the text "null".
		Result result = ListResult.get(position);
		
		// Def l'affichage
		holder.tvPos.setText(" "+result.getPos()+" ");
		// A layout without an ivTeam view yields null from findViewById, and the logo step is
		// skipped.
		if(holder.ivTeam != null) {
			// The team ID indexes teams_logo, with nologo used where nothing is defined at that
			// index or the ID is past the end of the array.
			holder.ivTeam.setImageResource(result.getTeam().getID() < teams_logo.length() ? teams_logo.getResourceId(result.getTeam().getID(), R.drawable.nologo) : R.drawable.nologo);
		}
		holder.tvTeam.setText(result.getTeam().getName());
		holder.tvGameplayed.setText(" "+result.getGP()+" ");
		holder.tvVict.setText(" "+result.getV()+" ");
		// The draw count is read from the draw field, which only Result's first constructor sets.
		holder.tvDraw.setText(" "+result.getDraw()+" ");
		holder.tvLost.setText(" "+result.getP()+" ");
		holder.tvPoints.setText(" "+result.getPoints()+" ");
		holder.tvGoalsP.setText(" "+result.getGoalsP()+" ");
		holder.tvGoalsM.setText(" "+result.getGoalsM()+" ");
        // The database is opened and closed around each row's favourite lookup, so the adapter
        // holds no connection between rows.
        FH_DB.openDB();
        if(FH_DB.isFav(result.getTeam())) {
        	holder.tvPos.setTextColor(Color.RED);
        	holder.tvTeam.setTextColor(Color.RED);
        	holder.tvGameplayed.setTextColor(Color.RED);
        	holder.tvVict.setTextColor(Color.RED);
        	holder.tvDraw.setTextColor(Color.RED);
        	holder.tvLost.setTextColor(Color.RED);
        	holder.tvPoints.setTextColor(Color.RED);
        	holder.tvGoalsP.setTextColor(Color.RED);
        	holder.tvGoalsM.setTextColor(Color.RED);
        }
        FH_DB.closeDB();
		return convertView;
	}
}
