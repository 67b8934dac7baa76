/*
 * Adapter that renders a flat list of Schedule entries as pool headers, day headers and game rows.
 * The kind of row is derived from which fields of the entry are null. Game rows alternate between
 * two layouts by position. They show a favourite icon when either team is a favourite in the local
 * SQLite helper. A "more" icon appears when a game-sheet URL is present.
 */
package evmenia.lite.android.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.util.ArrayList;

public class ScheduleAdapter extends ArrayAdapter<Schedule> {
	private final LayoutInflater inflater;
	private ArrayList<Schedule> ListCalendar;
	/**
	 * Opened and closed once per game row, around the favourite lookups.
	 */
	private FH_SqlLiteDB FH_DB;
	private static class ViewHolder {
		TextView tvPoule;
		TextView tvJourney;
		TextView tvTeam1;
		TextView tvTeam2;
		TextView tvHour;
		TextView tvLocation;
		TextView tvPeriod1;
		TextView tvPeriod2;
		TextView tvPeriod3;
		TextView tvPeriod4;
		TextView tvScore;
		ImageView ivFav;
		ImageView ivMore;
	}
	public ScheduleAdapter(final Context context, final int textViewResourceId,
			final ArrayList<Schedule> objects) {
		super(context, textViewResourceId, objects);
		this.inflater = LayoutInflater.from(context);
		this.ListCalendar = objects;
		this.FH_DB = new FH_SqlLiteDB(context);
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// Position parity counts header rows too, so game layouts alternate across the whole list,
		// not within one day.
		return position % 2 == 0 ? 0 : 1;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Schedule schedule = ListCalendar.get(position);
		// 0 for a game, 1 when team1 or journee is null, 2 when both are. For example, the
		// seven-argument Schedule constructor gives 1 and the five-argument one gives 2.
		int headertype = 0;
		if(schedule.getTeam1()==null){
			headertype++;
		}
		if(schedule.getJournee()==null){
			headertype++;
		}
		// A new view is inflated on each call, whatever convertView holds. The holder is stored on
		// the tag but not read back.
		ViewHolder holder = new ViewHolder();
		if (headertype==2) { // Poule
			convertView = inflater.inflate(R.layout.calendar_header_poule, null);
			holder.tvPoule = (TextView) convertView.findViewById(R.id.tvPoule);
		} else if (headertype==1) { // Journée
			convertView = inflater.inflate(R.layout.calendar_header, null);
			holder.tvJourney = (TextView) convertView.findViewById(R.id.tvJourney);
		} else { // Equipe, résultat...
			// Type 0 (even position) maps to calendar_odd and type 1 maps to calendar_even.
			if (getItemViewType(position) == 0) {
				convertView = inflater.inflate(R.layout.calendar_odd, null);
			} else {
				convertView = inflater.inflate(R.layout.calendar_even, null);
			}
			holder.tvTeam1 = (TextView) convertView.findViewById(R.id.tvTeam1);
			holder.tvTeam2 = (TextView) convertView.findViewById(R.id.tvTeam2);
			holder.tvHour = (TextView) convertView.findViewById(R.id.tvHour);
			holder.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
			holder.tvPeriod1 = (TextView) convertView.findViewById(R.id.tvPeriod1);
			holder.tvPeriod2 = (TextView) convertView.findViewById(R.id.tvPeriod2);
			holder.tvPeriod3 = (TextView) convertView.findViewById(R.id.tvPeriod3);
			holder.tvPeriod4 = (TextView) convertView.findViewById(R.id.tvPeriod4);
			holder.tvScore   = (TextView) convertView.findViewById(R.id.tvScore);
			holder.ivFav     = (ImageView)convertView.findViewById(R.id.ivFav);
			holder.ivMore    = (ImageView)convertView.findViewById(R.id.ivMore);
		}
		convertView.setTag(holder);
		if (headertype==2) {
			holder.tvPoule.setText(getContext().getString(R.string.poule)+" "+schedule.getPoule());
		} else if (headertype==1) {
			int phase = schedule.getPhase();
			String journey="";
			if(phase == 1){
				journey = getContext().getString(R.string.PlayOffs)+" ";
			}else if(phase == 2){
				journey = getContext().getString(R.string.Maintien)+" ";
			}
			holder.tvJourney.setText(journey+schedule.getJournee());
		} else { // Equipe, résultat...
			holder.tvTeam1.setText(schedule.getTeam1().getName());
			holder.tvTeam2.setText(schedule.getTeam2().getName());
			holder.tvHour.setText(schedule.getHour());
			holder.tvLocation.setText(schedule.getLocation());
			holder.tvPeriod1.setText(schedule.getPeriod1());
			holder.tvPeriod2.setText(schedule.getPeriod2());
			holder.tvPeriod3.setText(schedule.getPeriod3());
			holder.tvPeriod4.setText(schedule.getPeriod4());
			holder.tvScore.setText(schedule.getScore());
			this.FH_DB.openDB();
			// The icon is shown if either team is a favourite; the second lookup runs only when
			// the first is false.
			if(this.FH_DB.isFav(schedule.getTeam1()) || this.FH_DB.isFav(schedule.getTeam2())){
				holder.ivFav.setVisibility(View.VISIBLE);
			}else{
				holder.ivFav.setVisibility(View.GONE);
			}
			// An empty URL is treated the same as a null one.
			if (schedule.getGamesheetURL() != null && !schedule.getGamesheetURL().contentEquals("")){
				holder.ivMore.setVisibility(View.VISIBLE);
			}else{
				holder.ivMore.setVisibility(View.GONE);
			}
			this.FH_DB.closeDB();
		}
		return convertView;
	}
}
