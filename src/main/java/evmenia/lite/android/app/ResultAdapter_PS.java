/*
 * Adapter that turns standings rows (Result) into table rows for the divisions whose tables have
 * extra loss columns. Rows alternate between an even and an odd layout by position. Each row shows
 * the team logo, which is looked up by team ID in a resource array. Favourite teams, read from the
 * local SQLite helper, are shown in red. ResultFragment calls getView with a null convertView for
 * each index and adds the returned views to a TableLayout.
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

public class ResultAdapter_PS extends ArrayAdapter<Result> {
	/**
	 * Opened and closed around each favourite lookup in getView, so no connection stays open
	 * between rows.
	 */
	private FH_SqlLiteDB FH_DB;
	private final LayoutInflater inflater;
	/**
	 * The same list handed to the superclass; getView reads rows from it by position.
	 */
	private ArrayList<Result> ListResult;
	/**
	 * Logo resource array indexed by team ID; getView falls back to nologo when the ID is outside
	 * it.
	 */
	private TypedArray teams_logo;
	/**
	 * Caches the looked-up child views on the row's tag, so a recycled row skips the findViewById
	 * calls.
	 */
	private static class ViewHolder {
		TextView tvPos;
		TextView tvTeam;
		ImageView ivTeam;
		TextView tvGameplayed;
		TextView tvVict;
		TextView tvLostpro;
		TextView tvLosttab;
		TextView tvLost;
		TextView tvPoints;
		TextView tvGoalsP;
		TextView tvGoalsM;
	}
	public ResultAdapter_PS(final Context context, final int textViewResourceId,
			final ArrayList<Result> objects) {
		super(context, textViewResourceId, objects);
		this.inflater = LayoutInflater.from(context);
		this.ListResult = objects;
		this.teams_logo = context.getResources().obtainTypedArray(R.array.teams_logo);
		this.FH_DB = new FH_SqlLiteDB(context);
	}
	// Ces 2 fonctions assurent l’affichage des couleurs différentes, 1 ligne/2
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// Even positions give type 0 (result_ps_even) and odd positions give type 1
		// (result_ps_odd). Because a recycled view only comes back for the same type, the
		// alternation survives reuse.
		return position % 2 == 0 ? 0 : 1;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no view to recycle; otherwise the holder stored
		// on its tag is reused.
		if (convertView == null) {
			if (getItemViewType(position) == 0) {
				convertView = inflater.inflate(R.layout.result_ps_even, null);
			} else {
				convertView = inflater.inflate(R.layout.result_ps_odd, null);
			}
			holder = new ViewHolder();
			holder.tvPos = (TextView) convertView.findViewById(R.id.tvPos);
			holder.ivTeam = (ImageView) convertView.findViewById(R.id.ivTeam);
			holder.tvTeam = (TextView) convertView.findViewById(R.id.tvTeam);
			holder.tvGameplayed = (TextView) convertView.findViewById(R.id.tvGameplayed);
			holder.tvVict = (TextView) convertView.findViewById(R.id.tvVict);
			holder.tvLostpro = (TextView) convertView.findViewById(R.id.tvLostpro);
			holder.tvLosttab = (TextView) convertView.findViewById(R.id.tvLosttab);
			holder.tvLost = (TextView) convertView.findViewById(R.id.tvLost);
			holder.tvPoints = (TextView) convertView.findViewById(R.id.tvPoints);
			holder.tvGoalsP = (TextView) convertView.findViewById(R.id.tvGoalsP);
			holder.tvGoalsM = (TextView) convertView.findViewById(R.id.tvGoalsM);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Result result = ListResult.get(position);
		// Position (+/- espaces pour augmenter la taille du widget et l’écart avec tvTeam)
		holder.tvPos.setText(" " + result.getPos() + " ");
		// Logo
		if (holder.ivTeam != null) {
			// Team ID indexes the array directly. For example, with 20 entries, ID 5 uses entry 5
			// and ID 25 gets nologo; an entry with no resource also yields nologo.
			holder.ivTeam.setImageResource(result.getTeam().getID() < teams_logo.length() ? teams_logo.getResourceId(result.getTeam().getID(), R.drawable.nologo) : R.drawable.nologo);
		}
		holder.tvTeam.setText(result.getTeam().getName());
		// The same space padding as the position column is applied to each numeric column.
		holder.tvGameplayed.setText(" " + result.getGP() + " ");
		holder.tvVict.setText(" " + result.getV() + " ");
		holder.tvLostpro.setText(" " + result.getPp() + " ");
		holder.tvLosttab.setText(" " + result.getPtab() + " ");
		holder.tvLost.setText(" " + result.getP() + " ");
		holder.tvPoints.setText(" " + result.getPoints() + " ");
		holder.tvGoalsP.setText(" " + result.getGoalsP() + " ");
		holder.tvGoalsM.setText(" " + result.getGoalsM() + " ");
		// Mise en rouge des équipes favorites
		this.FH_DB.openDB();
		if(this.FH_DB.isFav(result.getTeam())){
			holder.tvPos.setTextColor(Color.RED);
			holder.tvTeam.setTextColor(Color.RED);
			holder.tvGameplayed.setTextColor(Color.RED);
			holder.tvVict.setTextColor(Color.RED);
			holder.tvLostpro.setTextColor(Color.RED);
			holder.tvLosttab.setTextColor(Color.RED);
			holder.tvLost.setTextColor(Color.RED);
			holder.tvPoints.setTextColor(Color.RED);
			holder.tvGoalsP.setTextColor(Color.RED);
			holder.tvGoalsM.setTextColor(Color.RED);
		}
		this.FH_DB.closeDB();
		return convertView;
	}
}
