/*
 * Shows a season's schedule for one division as pages in a flipper, one list per date entry,
 * navigated with left/right buttons, a date spinner and an optional seek bar. onResume opens the
 * database, rebuilds every page and closes it again; the date list is loaded once and then reused.
 * Each navigation path updates current_view, the displayed page, the seek bar and the spinner
 * selection together. current_view is kept in the saved state so the same page reopens after
 * recreation.
 */
package evmenia.lite.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.util.ArrayList;

public class ScheduleFragment extends SherlockFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private ImageButton mLeft = null, mRight = null;
	private Spinner mDate = null;
	/**
	 * Lets onItemSelected skip the spinner's first callback.
	 */
	private boolean initializedSpinner = false;
	private MyViewFlipper mFlipper = null;
	private SeekBar mSeekBar = null;
	private TextView mSeekBar_ToolTip = null;
	/**
	 * Each entry is a list whose item 0 is the date that is matched and queried on and whose item
	 * 1 is the label shown in the spinner and seek bar tooltip; an entry may be null.
	 */
	private ArrayList<ArrayList<String>> array_dates = null; 
	/**
	 * Flipper index to show; -1 means none has been chosen yet, so Get_Calendars falls back to the
	 * current journey's page.
	 */
	private int current_view = -1;

	private FH_SqlLiteDB FH_DB;
	private String current_season,division;
	private SherlockFragmentActivity mainActivity;
	/**
	 * currentjourney_view is the flipper index of the current journey's page, with nb_dates used
	 * as a not-found marker while pages are built.
	 */
	private int currentjourney_view,viewOrder[] = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainActivity = (SherlockFragmentActivity) getActivity();
		current_season = mainActivity.getApplicationContext().getString(R.string.current_season);
		// The division comes from the activity intent unless fragment arguments exist, in which
		// case their value wins even when it is null.
		division = mainActivity.getIntent().getStringExtra("division");
		
		Bundle args = getArguments();
		if (args != null) {
			division = args.getString("division");
		}
		/* Restore current View Position */
		if (savedInstanceState != null) {
			current_view = savedInstanceState.getInt("current_view",-1);
		}	
		FH_DB = new FH_SqlLiteDB(mainActivity);
		View view = inflater.inflate(R.layout.calendar_flip, container, false);
		mLeft = (ImageButton) view.findViewById(R.id.calendar_button_left);
		if(mLeft != null) {
			mLeft.setOnClickListener(this);
		}
		mRight = (ImageButton) view.findViewById(R.id.calendar_button_right);
		if(mRight != null) {
			mRight.setOnClickListener(this);
		}
		mDate = (Spinner) view.findViewById(R.id.calendar_spinner);
		mFlipper = (MyViewFlipper) view.findViewById(R.id.flipper);
		return view;
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
      outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
      // Read back in onCreateView so the same page shows after recreation.
      outState.putInt("current_view", current_view);
      super.onSaveInstanceState(outState);
    }
	
	@Override
	public void onResume() {
        super.onResume();
        // Get_Calendars queries FH_DB without opening it, so this open/close pair must wrap the
        // call.
        FH_DB.openDB();
        Get_Calendars();
        FH_DB.closeDB();
    }
	
	public void Get_Calendars()
	{
		// Pages are cleared first because this runs on every resume and would otherwise append a
		// second set.
		mFlipper.removeAllViews();
		if(array_dates == null) {
			// Loaded only once per fragment instance; later resumes rebuild pages from the cached
			// list while re-querying the schedules.
			array_dates = FH_DB.getDates(current_season,division, "%d-%m-%Y", true);
		}

		String current_journey = FH_DB.getCurrentJourney(current_season,division);
		ArrayList<String> spinner_list = new ArrayList<String>();
		
		/* Add one view per journey */
		int nb_dates = array_dates.size();
		// Seek bar positions run from 0 to nb_dates-1; e.g. 5 dates give a max of 4.
		SeekBar_init(nb_dates-1);
		if(nb_dates > 0)
		{
			currentjourney_view = nb_dates;
			viewOrder = new int[nb_dates];
			for(int dateID = 0; dateID < nb_dates; dateID++)
			{
				// A null entry adds no page and no spinner item, so every later page sits one
				// flipper index below its dateID; currentjourney_view holds the flipper index.
				if(array_dates.get(dateID) != null)
				{
					String date = array_dates.get(dateID).get(0);
					spinner_list.add(array_dates.get(dateID).get(1));	
					if(date.contentEquals(current_journey))
					{
						currentjourney_view = mFlipper.getChildCount();
					}

					ArrayList<Schedule> CalendarArray = new ArrayList<Schedule>();
		        	ArrayList<String> calendarCriterias = new ArrayList<String>();
		        	calendarCriterias.add(division); 
		    		calendarCriterias.add(date); 
		    		
		    		String field_criterias[] = {"division","date"};
		    		String values[]= new String[calendarCriterias.size()];
		    		values = calendarCriterias.toArray(values);
		    		
		    		CalendarArray = FH_DB.getSchedulesByPoule(field_criterias, values, true, true);
		    		
		        	ListView lv = new ListView(mainActivity);
		        	// The d3 and cdf divisions use ScheduleAdapter, and every other division uses
		        	// ScheduleAdapter_PS.
		        	if(division.contentEquals("d3") || division.contentEquals("cdf"))
		        	{
				    	ScheduleAdapter calendaradapter = new ScheduleAdapter(mainActivity, R.layout.calendar_even, CalendarArray);
				    	calendaradapter.setNotifyOnChange( false );
				    	lv.setAdapter(calendaradapter);
		        	}
		        	else
		        	{
			        	ScheduleAdapter_PS calendaradapter = new ScheduleAdapter_PS(mainActivity, R.layout.calendar_ps_even, CalendarArray);
				    	calendaradapter.setNotifyOnChange( false );
				    	lv.setAdapter(calendaradapter);
		        	}
			    	// Before addView, the child count equals this page's index, so only pages up
			    	// to and including the current journey's page get the click handler. E.g. if
			    	// the current journey is page 2, pages 0 to 2 respond and later pages do not.
			    	// With no match, currentjourney_view stays nb_dates and every page gets the
			    	// handler.
			    	if(mFlipper.getChildCount() <= currentjourney_view)
			    	{
				    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> a, View v, int position, long id) {
								Schedule Item = (Schedule) a.getItemAtPosition(position);	            		
								// Only games with a non-empty gamesheet URL open the live screen,
								// which receives the schedule ID.
								if((Item != null) && (Item.getGamesheetURL() != null) && !Item.getGamesheetURL().contentEquals(""))
								{	
									Intent monIntent = new Intent(mainActivity, GameLiveActivity.class);
									monIntent.putExtra("calendar", Item.getID());
									startActivity(monIntent);
								}
							}
						});	 
			    	}
					mFlipper.addView(lv);
					viewOrder[dateID] = lv.getId();
				}
			}	
			/* In this case, we have to display relative navigation buttons */
			if(mLeft != null) mLeft.setVisibility(View.VISIBLE);
			if(mRight != null) mRight.setVisibility(View.VISIBLE);
			if(mDate != null) {
				/* And a spinner date selection */
				mDate.setVisibility(View.VISIBLE);
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mainActivity, R.layout.my_spinner_item, spinner_list);
	
		        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
		        mDate.setAdapter(dataAdapter);	
		        mDate.setOnItemSelectedListener(this);
			}
 	        // No date matched current_journey, so the first page is used; e.g. with 5 dates and no
 	        // match, 5 becomes 0.
 	        if(currentjourney_view == nb_dates) {
				currentjourney_view=0;
			}
			// A restored current_view takes priority over the current journey's page.
			if(current_view == -1) current_view = currentjourney_view;
	        goToView(current_view);
		}
		else
		{
			if(mLeft != null) mLeft.setVisibility(View.GONE);
			if(mRight != null) mRight.setVisibility(View.GONE);
			if(mDate != null) mDate.setVisibility(View.GONE);
			/* So, to be clear we remove the spinner and display "No schedule" informations */
			TextView tv_NoSchedule;
			tv_NoSchedule = new TextView(mainActivity);
			tv_NoSchedule.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tv_NoSchedule.setGravity(Gravity.CENTER);
			tv_NoSchedule.setText(R.string.no_schedule);
			mFlipper.addView(tv_NoSchedule);
		}
	}
	
	private void SeekBar_init(int max)
	{
		// Does nothing while mSeekBar is null. With max below 3, that is fewer than four dates,
		// the bar is hidden and dropped, so every SeekBar_ helper becomes a no-op.
		if(mSeekBar != null) {
			if(max < 3) {
				mSeekBar.setVisibility(View.GONE);	
				mSeekBar = null;
			}
			else {
				mSeekBar.setMax(max);
				mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				    @Override
				    public void onStopTrackingTouch(SeekBar seekBar) {
				    	if(mSeekBar_ToolTip != null) {
				    		mSeekBar_ToolTip.setVisibility(View.GONE);
				    	}
				    	// Navigation happens only when the thumb is released, not while dragging.
				    	goToView(seekBar.getProgress());
				    }

				    @Override
				    public void onStartTrackingTouch(SeekBar seekBar) {
				    	if(mSeekBar_ToolTip != null) {
				    		mSeekBar_ToolTip.setVisibility(View.VISIBLE);
				    	}
				    }

				    @Override
				    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				    	// Only user drags update the tooltip, using the label at the dragged
				    	// index; setProgress calls from the helpers leave it alone.
				    	if(fromUser && (mSeekBar_ToolTip != null))
				    	{
				    		if(array_dates.get(progress) != null)
				    		{
				    			String string_date = array_dates.get(progress).get(1);				    			
				    			mSeekBar_ToolTip.setText(string_date);
				    		}
				    	}

				    }
				});
			}
		}
	}
	
	private void SeekBar_set(int value)
	{
		if(mSeekBar != null)
		{
			// Values above max are clamped; e.g. view 7 with max 4 sets 4.
			int i=value;
			if(value > mSeekBar.getMax()) {
				i = mSeekBar.getMax();
			}
			mSeekBar.setProgress(i);
		}
	}	
	
	private void SeekBar_inc()	{
		if(mSeekBar != null)
		{
			int value = mSeekBar.getProgress();
			value ++;
			// Moving past max wraps to 0 and moving below 0 wraps to max; e.g. with max 4, 4 steps
			// to 0 and 0 steps back to 4.
			if(value > mSeekBar.getMax()) {
				value = 0;
			}
			mSeekBar.setProgress(value);
		}
	}

	private void SeekBar_dec()	
	{
		if(mSeekBar != null)
		{
			int value = mSeekBar.getProgress();
			value --;
			if(value < 0) {
				value = mSeekBar.getMax();
			}
			mSeekBar.setProgress(value);
		}
	}
	
	private void goNextView() {	
		this.mFlipper.setInAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.push_left_in));
		this.mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.push_left_out));		
		this.mFlipper.showNext();
		// The displayed child is read back after showNext rather than computed, so current_view
		// and the spinner follow the page the flipper actually shows.
		current_view = this.mFlipper.getDisplayedChild();
		SeekBar_inc();
		if(mDate != null) {
			mDate.setSelection(this.current_view);
		}
	}
		
	private void goPrevView() {
		this.mFlipper.setInAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.push_right_out));
		this.mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.push_right_in));		
		this.mFlipper.showPrevious();
		current_view = this.mFlipper.getDisplayedChild();
		SeekBar_dec();
		if(mDate != null) {
			mDate.setSelection(this.current_view);	
		}
	}
	
	private void goToView(int view_id) {
		// Does nothing if the page is already shown, which leaves the seek bar and spinner
		// untouched as well. Otherwise the slide direction depends on whether the target index is
		// higher or lower than the current one.
		int current_viewID = this.mFlipper.getDisplayedChild();
		if(current_viewID != view_id)
		{
			if( current_viewID < view_id ) {
				this.mFlipper.setInAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.push_left_in));
				this.mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.push_left_out));		
			} else {
				this.mFlipper.setInAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.push_right_out));
				this.mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.push_right_in));		
			}
			this.mFlipper.setDisplayedChild(view_id);
			current_view = view_id;
			SeekBar_set(view_id);
			if(mDate != null) {
				mDate.setSelection(this.current_view);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == mLeft) {
			goPrevView();
		} else if(v == mRight) {
			goNextView();
		}
	}
	
    @Override
    public void onItemSelected(AdapterView<?> arg0, View v, int pos, long id) {
		// The spinner reports a selection for its initial item once its adapter is set; skipping
		// that call keeps it from overriding the page chosen by Get_Calendars.
		if(initializedSpinner) {
			goToView(pos);	    	
	    } else {
	    	/* First time onItemSelected is called we ignore it */
	    	initializedSpinner=true;
	    }	
    }
   
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
