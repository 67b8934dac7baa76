/*
 * Builds list rows for one day's schedule, turning each Schedule into one of three row kinds: a
 * poule header, a journey header or a game row. The kind depends on which of team1 and journee are
 * null. Game rows alternate between two layouts by position, and each one reads the favourites
 * database to show or hide its marker. Rows are inflated fresh on every call, with a ViewHolder
 * filled only with the views that kind of row contains.
 */
package evmenia.lite.android.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.util.ArrayList;

public class ScheduleAdapter_PS extends ArrayAdapter<Schedule> {

	/**
	 * The same list handed to the superclass; getView reads each row from it directly by position.
	 */
	private ArrayList<Schedule> ListCalendar;
	/**
	 * Opened and closed around each game row's favourite lookup in getView rather than held open
	 * between calls.
	 */
	private FH_SqlLiteDB FH_DB = null;
	private final LayoutInflater inflater;

	/**
	 * Only the fields for the row's kind are filled and the rest stay null, so the fill step in
	 * getView must branch exactly as the inflate step does.
	 */
	private static class ViewHolder 
	{
		TextView tvPoule; 
		TextView tvJourney;
		TextView tvTeam1;
		TextView tvTeam2;
		LinearLayout llHourLocation;
		TextView tvHour;
		TextView tvLocation;
		LinearLayout llScore;
		TextView tvScore;
		LinearLayout llProgress;
		TextView tvProgress;
		ImageView ivFav;
		ImageView ivMore;
	}

	public ScheduleAdapter_PS(Context context, int textViewResourceId, ArrayList<Schedule> objects){
		super(context, textViewResourceId, objects);  
		inflater = LayoutInflater.from(context);
		ListCalendar = objects;
		FH_DB = new FH_SqlLiteDB(context);
	}

	@Override  
	public int getViewTypeCount() 
	{
		// odd and even row layouts
		return 2;
	}

	/**
	 * Even positions are type 0 and get the calendar_ps_odd layout, odd positions are type 1 and
	 * get calendar_ps_even; e.g. position 4 gives 0 and position 5 gives 1.
	 */
	@Override
	public int getItemViewType(int position) {
		// return the right type
		return position %2 == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {  

		// Counts null markers: team1 and journee both null (2) means a poule header, exactly one
		// null (1) means a journey header, and none means a game row. E.g. a row with a journee
		// but no teams gives 1.
		int isHeader = 0;
		Schedule schedule = ListCalendar.get(position);
		if(schedule.getTeam1() == null) {
			isHeader ++;
		}		
		if(schedule.getJournee() == null) {
			isHeader ++;
		}		
		ViewHolder holder = new ViewHolder();
		if(isHeader == 2) {
			convertView = inflater.inflate(R.layout.calendar_header_poule, null);
			holder.tvPoule = (TextView)convertView.findViewById(R.id.tvPoule);
		}
		else if(isHeader == 1) {
			convertView = inflater.inflate(R.layout.calendar_header, null);
			holder.tvJourney = (TextView)convertView.findViewById(R.id.tvJourney);
		}
		else
		{
			if(getItemViewType(position) == 0) {
				convertView = inflater.inflate(R.layout.calendar_ps_odd, null);
			}
			else {
				convertView = inflater.inflate(R.layout.calendar_ps_even, null);
			}

			holder.tvTeam1 = (TextView)convertView.findViewById(R.id.tvTeam1);
			holder.tvTeam2 = (TextView)convertView.findViewById(R.id.tvTeam2);

			holder.llHourLocation = (LinearLayout) convertView.findViewById(R.id.llHourLocation);
			holder.tvHour = (TextView)convertView.findViewById(R.id.tvHour);
			holder.tvLocation = (TextView)convertView.findViewById(R.id.tvLocation);

			holder.llScore = (LinearLayout) convertView.findViewById(R.id.llScore);
			holder.tvScore = (TextView)convertView.findViewById(R.id.tvScore);

			holder.llProgress = (LinearLayout) convertView.findViewById(R.id.llProgress);
			holder.tvProgress = (TextView)convertView.findViewById(R.id.tvProgress);
			
			holder.ivFav = (ImageView)convertView.findViewById(R.id.ivFav);
			holder.ivMore = (ImageView)convertView.findViewById(R.id.ivMore);
		}
		// The tag is set on every kind of row, header rows included.
		convertView.setTag(holder);

		if(isHeader == 2) {
			holder.tvPoule.setText(getContext().getString(R.string.poule) + " " +schedule.getPoule());
		}
		else if(isHeader == 1) {
			// The PlayOffs prefix applies only outside the cdl division, while the Maintien and
			// Barrage prefixes apply to any division; other phases get no prefix. E.g. phase 1 in
			// cdl shows just the journee text.
			int Phase = schedule.getPhase();
			String JourneyLabel = "";
			if(!schedule.getDivision().contentEquals("cdl") && Phase == 1 /*PlayOffs*/) {
				JourneyLabel = getContext().getString(R.string.PlayOffs)+" ";
			}
			else if(Phase == 2 /*Maintien*/) {
				JourneyLabel = getContext().getString(R.string.Maintien)+" ";
			}
			else if(Phase == 3 /*Barrage*/) {
				JourneyLabel = getContext().getString(R.string.Barrage)+" ";
			}
			holder.tvJourney.setText(JourneyLabel + schedule.getJournee());
		}
		else {
			holder.tvTeam1.setText(schedule.getTeam1().getName());	            	
			holder.tvTeam2.setText(schedule.getTeam2().getName());	            	
			// Checked in order: a final game shows only the score, a no-data game shows only the
			// progress text, an empty score shows hour and location, and anything else shows both
			// score and progress. Each branch sets the visibility of all three blocks.
			if(schedule.getProgress().contentEquals(getContext().getString(R.string.gamefinal))) {
				holder.llHourLocation.setVisibility(View.GONE);
				holder.llScore.setVisibility(View.VISIBLE);
				holder.tvScore.setText(schedule.getScore());
				holder.llProgress.setVisibility(View.GONE);
			}
			else if(schedule.getProgress().contentEquals(getContext().getString(R.string.nodata))) {
				holder.llHourLocation.setVisibility(View.GONE);
				holder.llScore.setVisibility(View.GONE);
				holder.llProgress.setVisibility(View.VISIBLE);
				holder.tvProgress.setText(schedule.getProgress());
			}
			else if(schedule.getScore().contentEquals("")) {
				holder.llHourLocation.setVisibility(View.VISIBLE);	
				holder.tvHour.setText(schedule.getHour());	            
				holder.tvLocation.setText(schedule.getLocation());	            
				holder.llProgress.setVisibility(View.GONE);
				holder.llScore.setVisibility(View.GONE);
			}
			else {
				holder.llHourLocation.setVisibility(View.GONE);	
				holder.llScore.setVisibility(View.VISIBLE);
				holder.tvScore.setText(schedule.getScore());
				holder.llProgress.setVisibility(View.VISIBLE);
				holder.tvProgress.setText(schedule.getProgress());
			}        		

			// The star shows when either team is a favourite and hides only when neither is.
			FH_DB.openDB();
			if(!FH_DB.isFav(schedule.getTeam1()) && !FH_DB.isFav(schedule.getTeam2())) {
				holder.ivFav.setVisibility(View.GONE);
			} else {
				holder.ivFav.setVisibility(View.VISIBLE);
			}
			// if GameSheetURL empty we disable the MoreInfo image
			if(schedule.getGamesheetURL() != null && !schedule.getGamesheetURL().contentEquals("")) {
				holder.ivMore.setVisibility(View.VISIBLE);
			} else {
				holder.ivMore.setVisibility(View.GONE);
			}
			// Closed before the next row opens it again.
			FH_DB.closeDB();
		}
		return convertView; 
	}  
}
