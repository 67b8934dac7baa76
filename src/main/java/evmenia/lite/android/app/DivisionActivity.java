/*
 * Shows one competition, chosen by the "division" intent extra, as action-bar tabs of fragments:
 * teams, results (left out for the cup codes "cdf" and "cdl") and schedule. On resume, if nothing
 * has loaded yet and the network is up, it asks the local database whether a load is due and
 * starts LoadingActivity for a result. onActivityResult stores the returned statuses, reports
 * problems in toasts and shows an interstitial ad if one is ready. The selected tab survives
 * recreation through saved state, and an intent with a "date" extra opens the schedule tab first.
 */
package evmenia.lite.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

public class DivisionActivity extends SherlockFragmentActivity {

	/**
	 * Division code from the intent. Every branch calls contentEquals on it, so the extra must be
	 * present.
	 */
	private String division; // Division
	private ActionBar actionBar;
	/**
	 * Request codes for the automatic load and the manual refresh; onActivityResult handles both
	 * in the same way.
	 */
	private static final int LOAD_RETOUR = 0;
	private static final int RELOAD_RETOUR = 1;
	private static final int PREF_RETOUR = 2;
	/**
	 * Index of the tab to select when the tabs are built; -1 selects the first tab.
	 */
	private int current_tab = -1; 
	/**
	 * These stay 0 until a load reports back. Then they hold LoadingActivity's status: -1 means
	 * failed or cancelled, -2 means not available. A nonzero value stops onResume from starting
	 * another load.
	 */
	private int loading_results = 0;
	private int loading_calendar = 0;
	private AlertDialog alert_legend; 
	private FH_SqlLiteDB FH_DB;
	private InterstitialAd interAd;
	/**
	 * Interstitial ad unit id from the manifest meta-data key ADMOB_INTERSTITIEL_ID; it stays null
	 * if that read throws.
	 */
	private String myADMobKey;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // Get the division to manage
        Intent dvn_intent = getIntent();
        division = dvn_intent.getStringExtra("division");

        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle dev_bundle = ai.metaData;
            myADMobKey = dev_bundle.getString("ADMOB_INTERSTITIEL_ID");
        } catch (Exception e) {

        }

		// A "date" extra opens the schedule tab. That tab is at index 1 for cups, which have no
		// results tab, and at index 2 for leagues.
		if (dvn_intent.getStringExtra("date") != null) {
			if (division.contentEquals("cdf") || division.contentEquals("cdl")) {
				current_tab = 1;
			} else {
				current_tab = 2;
			}
		}
        
        // Inflate the view from the XML file
        if (division.contentEquals("cdf") || division.contentEquals("cdl")) {
        	// Cups and leagues use different layouts.
        	setContentView(R.layout.coupe);
        } else {
        	setContentView(R.layout.division);
        }
       
        // Modify the title
        String [] titles_array = getResources().getStringArray(R.array.titles_array);
        String title = "";
        
        // Titles come from a string array in fixed order: magnus 0, d1 1, d2 2, d3 3, cdf 4, cdl
        // 5. Any other code leaves the title empty, so setTitle is skipped and the default title
        // stays.
        if (division.contentEquals("magnus")) {
        	title = titles_array[0];
        } else if (division.contentEquals("d1")) {
        	title = titles_array[1];
        } else if (division.contentEquals("d2")) {
        	title = titles_array[2];
        } else if (division.contentEquals("d3")) {
        	title = titles_array[3];
        } else if (division.contentEquals("cdf")) {
        	title = titles_array[4];
        } else if (division.contentEquals("cdl")) {
        	title = titles_array[5];
        }
        
        if (!title.contentEquals("")) {
        	setTitle(title);
        }
        
        // The interstitial is requested here, so it can be ready by the time the first load
        // returns in onActivityResult.
        interAd = new InterstitialAd(this);
        interAd.setAdUnitId(myADMobKey);
        interAd.setAdListener(new AdListener() {

        	  @Override
        	  public void onAdFailedToLoad(int errorCode) {
                  String errorMessage = String.format("Failed to load ad : error " + errorCode);
                  Log.d("EvmeNia", errorMessage);
        	  }
        	 
        	  @Override
        	  public void onAdLoaded() {        		  
        	    Log.d("EvmeNia", "onAdLoaded");
        	  }
        });
        
        // Request Ads
        AdRequest adRequest = new AdRequest.Builder()
								.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
								.build();
        interAd.loadAd(adRequest);
        
        // Get ActionBar
        actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
               
        // A restored tab index overrides the one chosen from the "date" extra.
        if (savedInstanceState != null) {
        	// determine which tab we are on, then reselect it
        	current_tab = savedInstanceState.getInt("current_tab", -1);
        }
        
        Set_Tabs();
	}
	
	@Override
	public void onSaveInstanceState(Bundle saved) {
        // Saves the selected tab index so that onCreate can select it again after recreation.
        saved.putInt("current_tab", actionBar.getSelectedNavigationIndex());
        super.onSaveInstanceState(saved);
	}
	
	/*
	 * OnResume Method to check the network connection and start loading data when needed
	 */
	@Override
    protected void onResume() {
    	super.onResume();

		// Loading starts only while both statuses are still 0. A cancelled load counts as failed,
		// so the resume that follows it does not start it again; Refresh still can.
		if ( loading_results == 0 && loading_calendar == 0) {
	        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
			 
			if (networkInfo != null && networkInfo.isConnected()) {
				// The database is opened only for this check and closed again before the loading
				// screen starts.
				FH_DB = new FH_SqlLiteDB(this);
				FH_DB.openDB();
				String current_season = getApplicationContext().getString(R.string.current_season);
				// The check runs for the current season. A result of 0 or more starts
				// LoadingActivity, and a negative result skips loading.
				int check_loading = FH_DB.checkLoading(current_season, division);
				FH_DB.closeDB();
					
				if (check_loading >= 0) {
					
					Intent LoadIntent = new Intent(this, LoadingActivity.class);
					LoadIntent.putExtra("division", division);
					startActivityForResult(LoadIntent, LOAD_RETOUR);
				}
			} else {
				Toast.makeText(this, R.string.toast_noconnection_text, Toast.LENGTH_LONG).show();
			}
		}
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	getSupportMenuInflater().inflate(R.menu.divisionmenu, menu);
    	return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		int TabNum = actionBar.getSelectedNavigationIndex();
		// The legend belongs to the results tab, which is index 1 in leagues. Cups have no results
		// tab, so the legend is hidden there on every tab.
		if (division.contentEquals("cdf") || division.contentEquals("cdl") || (TabNum != 1) ) {
			menu.findItem(R.id.itemLegend).setVisible(false);
		} else {
			menu.findItem(R.id.itemLegend).setVisible(true);
		}

    	return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		Boolean super_result = true;
		int itemId = item.getItemId();
		// Up returns to MainActivity on its first tab, clearing the activities above it, and then
		// closes this one.
		if (itemId == android.R.id.home) {
			Intent parentActivityIntent = new Intent(this, MainActivity.class);
			parentActivityIntent.putExtra("tab", 0);
			parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(parentActivityIntent);
			finish();
		} else if (itemId == R.id.itemRefresh) {
			Intent LoadIntent = new Intent(this, LoadingActivity.class);
			LoadIntent.putExtra("division", division);
			// Refresh always starts a load, whatever the stored statuses are, and flags it as
			// manual.
			LoadIntent.putExtra("manual", true);
			startActivityForResult(LoadIntent, RELOAD_RETOUR);
		} else if (itemId == R.id.itemLegend) {
			View view = getLayoutInflater().inflate(R.layout.result_legend_view, null);
			
			AlertDialog.Builder alert_bld_legend = new AlertDialog.Builder(this);
			alert_bld_legend.setView(view);
			// The legend can only be closed with its button. It is kept in alert_legend so that
			// onDestroy can dismiss it.
			alert_bld_legend.setCancelable(false);
			alert_bld_legend.setNegativeButton(R.string.close,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

			alert_legend = alert_bld_legend.create();
			alert_legend.setTitle(R.string.dialog_legend_title);
			alert_legend.setIcon(android.R.drawable.ic_menu_info_details);
			alert_legend.show();

		} else {
			super_result = super.onOptionsItemSelected(item);
		}

		return super_result;
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LOAD_RETOUR || requestCode == RELOAD_RETOUR) {
			// After every load or refresh returns, whatever the outcome, the interstitial is shown
			// if it has loaded.
			if (interAd != null && interAd.isLoaded()) {
                interAd.show();
            } else {
            	Log.d("EvmeNia", "Interstitial Ad not loaded");
            }

			if (resultCode == Activity.RESULT_OK) {
				// A missing extra counts as a failure (-1). For example, Result 3 with Calendar -2
				// gives no results toast and one "calendar not available" toast, and because both
				// values are nonzero, onResume will not load again.
				loading_results = data.getIntExtra("Result", -1);
				loading_calendar = data.getIntExtra("Calendar", -1);
				
				if (loading_results == -1) {
					Toast.makeText(this, R.string.load_result_failed, Toast.LENGTH_LONG).show();
				} else if (loading_results == -2) {
					Toast.makeText(this, R.string.load_result_notavailable, Toast.LENGTH_LONG).show();
				}
				
				if (loading_calendar == -1) {
					Toast.makeText(this, R.string.load_calendar_failed, Toast.LENGTH_LONG).show();
				} else if (loading_calendar == -2) {
					Toast.makeText(this, R.string.load_calendar_notavailable, Toast.LENGTH_LONG).show();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A cancel sets only the results status; the calendar status keeps its previous
				// value.
				loading_results = -1;
				Toast.makeText(this, R.string.load_canceled, Toast.LENGTH_SHORT).show();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
  	
    /*
     *  Manage all actions tabs / titles
     */
    private void Set_Tabs() {
    	
    	boolean selected = false;
    	int tab_id;
    	int sel_tab_id = 0;
    	
        // Tab Management
    	if (current_tab != -1) {
    		sel_tab_id = current_tab;
    	}

		// Starts from an empty tab bar.
		actionBar.removeAllTabs();
		
		// Teams Tab
		tab_id = 0;
		// Each tab is added at a running index and is selected when that index equals sel_tab_id.
		// For example, a cup with sel_tab_id 1 gets teams at 0 and the calendar at 1, and the
		// calendar is selected.
		ActionBar.Tab tab = actionBar.newTab()
				.setText(R.string.tab_teams)
				.setTabListener(new TabListener<TeamsFragment>(this, "teams", TeamsFragment.class));
		
		if (tab_id == sel_tab_id) {
			selected = true;
		}
		actionBar.addTab(tab, tab_id, selected);
		tab_id++;
		selected = false;

		// Result Tab
		if (!division.contentEquals("cdf") && !division.contentEquals("cdl")) {
			tab = actionBar.newTab()
					.setText(R.string.tab_result)
					.setTabListener(new TabListener<ResultFragment>(this, "result", ResultFragment.class));
			
			if (tab_id == sel_tab_id) {
				selected = true;
			}
			actionBar.addTab(tab, tab_id, selected);
			tab_id++;
			selected = false;
		}

		// Calendar Tab
		tab = actionBar.newTab()
				.setText(R.string.tab_calendar)
				.setTabListener(new TabListener<ScheduleFragment>(this, "schedule", ScheduleFragment.class));

		if (tab_id == sel_tab_id) {
			selected = true;
		}
		// The calendar tab is always last, at index 1 for cups and 2 for leagues.
		actionBar.addTab(tab, tab_id, selected);
		tab_id++;
		selected = false;
    }
    
    /*
     * Custom Tab Listener class to manage fragments
     */
    private class TabListener<T extends SherlockFragment> implements ActionBar.TabListener  {
        /**
         * Created on the first selection and reused afterwards; switching tabs detaches and
         * reattaches this same instance.
         */
        private SherlockFragment mFragment;
        private final SherlockFragmentActivity mActivity;
        private final String mTag;
        private final Class<T> mClass;
 
        /**
         * Constructor used each time a new tab is created.
         * @param activity  The host Activity, used to instantiate the fragment
         * @param tag  The identifier tag for the fragment
         * @param clz  The fragment's Class, used to instantiate the fragment
         */
        public TabListener(SherlockFragmentActivity activity, String tag, Class<T> clz) {
            mActivity = activity;
            mTag = tag;
            mClass = clz;
        }
 
        /* The following are each of the ActionBar.TabListener callbacks */
 
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Check if the fragment is already initialized
            if (mFragment == null) {
                // If not, instantiate and add it to the activity
                mFragment = (SherlockFragment)SherlockFragment.instantiate(mActivity, mClass.getName());
                // Places the fragment in the activity's content area and removes any fragment that
                // was already there.
                ft.replace(android.R.id.content, mFragment, mTag);
            } else {
                // If it exists, simply attach it in order to show it
                ft.attach(mFragment);
            }
            // Rebuilds the options menu so that onPrepareOptionsMenu can show or hide the legend
            // for the new tab.
            mActivity.supportInvalidateOptionsMenu();
        }
 
        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (mFragment != null) {
                // Detach the fragment, because another one is being attached
                ft.detach(mFragment);
            }
        }
 
        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // User selected the already selected tab. Usually do nothing.
        	
        }
    }
    
    @Override
	protected void onStart() {
		super.onStart();
	}
    
    @Override
	protected void onStop() {
		super.onStop();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Dismisses the legend dialog if it was ever shown, so it is not left attached to the
		// destroyed activity's window.
		if (alert_legend != null) {
			alert_legend.dismiss();
		}
	}
}
