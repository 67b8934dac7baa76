/*
 * Runs the app's main screen: a navigation drawer whose rows lead to favorites, news and
 * per-division teams, results, schedule and playoff screens, each shown as a fragment in one
 * content frame. onCreate builds the drawer rows and stores each row's list position in a
 * position_ field; displayView then matches a clicked or restored position against those fields to
 * choose a fragment and a division key, kept in current_div. Before showing division data it may
 * start LoadingActivity, and at startup it may start LoadingNewsActivity. onActivityResult chains
 * these loads: news first, then a full load after a first install or upgrade. The chain ends with
 * the upgrade dialog or an interstitial ad, and onResume redisplays the row held in current_tab.
 */
package evmenia.lite.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sherlock.navigationdrawer.compat.SherlockActionBarDrawerToggle;

import evmenia.lite.android.app.db.FH_SqlLiteDB;
import evmenia.lite.android.app.navdrawer.Item;
import evmenia.lite.android.app.navdrawer.NavDrawerCustomListAdapter;
import evmenia.lite.android.app.navdrawer.NavDrawerItem;
import evmenia.lite.android.app.navdrawer.SectionItem;

import java.util.ArrayList;

public class MainActivity extends SherlockFragmentActivity {
			
	/**
	 * Database helper used by displayView, Get_Favs, Load_News and Load_All; Load_News and
	 * Load_All open and close it around their own calls.
	 */
	private FH_SqlLiteDB FH_DB;
	
	// nav drawer title
	private CharSequence mDrawerTitle;
	/**
	 * Subtitle restored when the drawer closes; displayView sets it to the title of the selected
	 * row's separator, or null for top-level rows.
	 */
	private CharSequence mSubTitle;

	// used to store app title
	private CharSequence mTitle;

	// slide menu items
	private String[] navMenuTitles;
	/**
	 * Icon ids read by the same index as navMenuTitles; the array is recycled once the drawer rows
	 * are built, so it must not be read after onCreate.
	 */
	private TypedArray navMenuIcons;
	/**
	 * Season key passed with each division to FH_DB.checkLoading.
	 */
	private String current_season;
	/**
	 * Division key of the screen on display: "favs", "news", "magnus", "d1", "d2", "d3", "cdf" or
	 * "cdl". It stays null until displayView first shows a fragment, and the refresh action does
	 * nothing specific while it is null.
	 */
	private String current_div = null;
	/**
	 * List position of the drawer row to show; saved across re-creation and passed to displayView
	 * by onResume.
	 */
	private int current_tab;
	/**
	 * List positions of the drawer rows, filled in onCreate as rows are appended; displayView
	 * tells rows apart only by comparing against these fields.
	 */
	private int position_favs;
	private int position_news;
	private int position_lm;
	private int position_lm_teams;
	private int position_lm_result;
	private int position_lm_schedule;
	private int position_lm_playoff;
	/**
	 * Initialised to -1 and then overwritten in onCreate.
	 */
	private int position_lm_pd_result = -1;
	private int position_d1;
	private int position_d1_teams;
	private int position_d1_result;
	private int position_d1_schedule;
	private int position_d1_playoff;
	private int position_d1_pd_result = -1;
	private int position_d2;
	private int position_d2_teams;
	private int position_d2_result;
	private int position_d2_schedule;
	/**
	 * Stays -1 because onCreate never assigns it, so no drawer position matches it.
	 */
	private int position_d2_playoff = -1;
	private int position_d3;
	private int position_d3_teams;
	private int position_d3_result;
	private int position_d3_schedule;
	private int position_cdf;
	private int position_cdf_teams;
	private int position_cdf_schedule;
	private int position_cdl;
	private int position_cdl_teams;
	private int position_cdl_schedule;

	/**
	 * Drawer container, and the list of rows inside it that the drawer toggle, menu key, back key
	 * and displayView open or close.
	 */
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	/**
	 * Links the action-bar home icon to the drawer and swaps the action-bar title as the drawer
	 * opens and closes.
	 */
	private SherlockActionBarDrawerToggle mDrawerToggle;
	private ActionBar actionBar;

	/**
	 * Adapter over navDrawerItems; the list holds SectionItem separators and NavDrawerItem rows in
	 * display order.
	 */
	private NavDrawerCustomListAdapter drawer_adapter;
	// slide menu items
	private ArrayList<Item> navDrawerItems = new ArrayList<Item>();

	/**
	 * Set once news loading has been attempted, and saved in the instance state, so a re-created
	 * activity does not start the startup loads again.
	 */
	private boolean LicenseChecked;
	/**
	 * Dialogs kept in fields so onDestroy can dismiss any that are still open.
	 */
	private AlertDialog alert_nolicense;
	private AlertDialog alert_retry;
	private AlertDialog alert_update;
	private AlertDialog alert_nocon;
	/**
	 * Favorite teams read from FH_DB on the first Get_Favs call and cached after that; nbFavs
	 * holds their count.
	 */
	private ArrayList<Team> favs_team = null;
	int nbFavs = 0;
	/**
	 * Interstitial ad shown at the end of a load chain in onActivityResult and reloaded after each
	 * close.
	 */
	private InterstitialAd interAd;
	/**
	 * Change log helper: it tells first install from upgrade at startup and is shown by the About
	 * action.
	 */
	ChangeLog cl = null;
	/**
	 * Set on first install or upgrade; a full load of all divisions is then pending, and until
	 * Load_All clears it, displayView and Get_Favs start no per-division loads.
	 */
	boolean load_all_flag= false;
	/**
	 * Set on upgrade so the update dialog is shown once, at the end of the first load chain.
	 */
	boolean updated_version_flag = false;
	private String myADMobKey;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult handles LOADNEWS_RETOUR and
	 * RELOADNEWS_RETOUR the same way, and Load_News always uses LOADNEWS_RETOUR.
	 */
	private static final int LOAD_RETOUR = 0;
	private static final int PREF_RETOUR = 1;
	private static final int LICENSE_RETOUR = 2;
	private static final int LOADNEWS_RETOUR = 3;
	private static final int RELOADNEWS_RETOUR = 4;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The interstitial ad unit id comes from the application's manifest metadata; if the
		// metadata or key is absent, the exception is swallowed and myADMobKey stays null.
		super.onCreate(savedInstanceState);

		mTitle = mDrawerTitle = getTitle();
		mSubTitle = null;
		
    	try {
    		ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            myADMobKey = bundle.getString("ADMOB_INTERSTITIEL_ID");
    	} catch (Exception e) {}
    	
		// The layout must be set before findViewById below can find the drawer views.
		setContentView(R.layout.main);
		
		current_season = getApplicationContext().getString(R.string.current_season);

		actionBar = getSupportActionBar();

		// load slide menu items
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

		// nav drawer icons from resources
		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		//DrawerTitles
		int i=0;
		// Two counters advance separately: i indexes navMenuTitles and navMenuIcons, and index is
		// the row's position in navDrawerItems. Child rows store section, the separator's resource
		// index i, which displayView later uses to read the subtitle from navMenuTitles.
		int index = 0;
		int section=-1;
		
		navDrawerItems.clear();
		
		// adding nav drawer items to array
		// Favorite
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));
		// Favorites takes list position 0 and News position 1; create_View relies on these when it
		// picks 0 or 1 as the default row.
		position_favs = index++;
		i++;
		
		// adding nav drawer items to array
		// News
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));
		position_news = index++;
		i++;
	
		// Separator - Magnus
		navDrawerItems.add(new SectionItem(navMenuTitles[i]));
		// Separators are rows too, so each gets a list position; displayView shows nothing for
		// them.
		section = i;
		position_lm = index++;
		i++;

		// Equipes
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_lm_teams = index++;
		i++;
		
		// adding nav drawer items to array
		// Résultats
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_lm_result = index++;
		i++;

		// Calendrier
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_lm_schedule = index++;
		i++;
		
		// Playoffs
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_lm_playoff = index++;
		i++;

		// Playdown
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_lm_pd_result = index++;
		i++;
		
		// Separator - Division 1
		navDrawerItems.add(new SectionItem(navMenuTitles[i]));
		section = i;
		position_d1 = index++;
		i++;

		// Equipes
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_d1_teams = index++;
		i++;
		
		// Résultats
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_d1_result = index++;
		i++;

		// Calendrier
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_d1_schedule = index++;
		i++;
		
		// Playoffs
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_d1_playoff = index++;
		i++;

		// Playdown
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_d1_pd_result = index++;
		i++;
		
		// Separator - Division 2
		navDrawerItems.add(new SectionItem(navMenuTitles[i]));
		section = i;
		position_d2 = index++;
		i++;

		// Equipes
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_d2_teams = index++;
		i++;
		
		// Résultats
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_d2_result = index++;
		i++;

		// Calendrier
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_d2_schedule = index++;
		i++;
		// i is advanced twice here, skipping one resource entry, so from the Division 3 separator
		// on, resource indexes run one ahead of list positions. Worked numbers: the Division 3
		// separator is list row 18 but resource 19, and the last row, cdl schedule, is list row 27
		// and resource 28, so the title and icon arrays need at least 29 entries.
		i++;
		
		// Separator - Division 3
		navDrawerItems.add(new SectionItem(navMenuTitles[i]));
		section = i;
		position_d3 = index++;
		i++;

		// Equipes
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_d3_teams = index++;
		i++;
		
		// Résultats
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_d3_result = index++;
		i++;

		// Calendrier
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_d3_schedule = index++;
		i++;
		
		// Separator - Coupe de France
		navDrawerItems.add(new SectionItem(navMenuTitles[i]));
		section = i;
		position_cdf = index++;
		i++;
		
		// Equipes
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_cdf_teams = index++;
		i++;
		
		// Calendrier
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_cdf_schedule = index++;
		i++;

		// Separator - cdl
		navDrawerItems.add(new SectionItem(navMenuTitles[i]));
		section = i;
		position_cdl = index++;
		i++;
		
		// Equipes
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_cdl_teams = index++;
		i++;
		
		// Calendrier
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1),section));
		position_cdl_schedule = index++;
		i++;				

		// Recycle the typed array
		navMenuIcons.recycle();

		// The adapter gets the application context rather than the activity.
		drawer_adapter = new NavDrawerCustomListAdapter(getApplicationContext(),
				navDrawerItems);
		mDrawerList.setAdapter(drawer_adapter);

		// Selecting item click listener
		mDrawerList.setOnItemClickListener( new NavDrawerClickListener());
		
		// The same string serves as both the opened and closed description; the overrides swap the
		// action-bar title and subtitle, then invalidate the menu so onPrepareOptionsMenu hides or
		// shows the action items.
		mDrawerToggle = new SherlockActionBarDrawerToggle(
				this, //Host activity
				mDrawerLayout, //DrawerLayout
				R.drawable.ic_drawer, //Icon
				R.string.app_name, //Opened
				R.string.app_name){ //Closed
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				actionBar.setTitle(mTitle);
				actionBar.setSubtitle(mSubTitle);
				supportInvalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				actionBar.setTitle(mDrawerTitle);
				actionBar.setSubtitle(null);
				supportInvalidateOptionsMenu();
			}
		};
		// Registering the toggle as the drawer listener is what makes the two overrides above run.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);


		FH_DB = new FH_SqlLiteDB(this);   	
		
        // The starting row can come from the launching intent's "tab" extra; a saved instance
        // state overrides it.
        current_tab = getIntent().getIntExtra("tab", -1);
		
		LicenseChecked = false;
		// restore previous settings
		if(savedInstanceState != null){	
			current_tab = savedInstanceState.getInt("current_tab",-1);
			LicenseChecked = savedInstanceState.getBoolean("license",false);
		}
		
		// Create the interstitial.
	    interAd = new InterstitialAd(this);
	    // Ad callbacks only log, except onAdClosed, which preloads the next ad so one may be ready
	    // at the end of the next load chain.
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
	        @Override
	        public void onAdClosed() {
	            requestNewAds();
	            Log.d("EvmeNia", "onAdClosed");

	        }
	    });
	    requestNewAds();

		cl = new ChangeLog(this);
		// A first install only schedules the full load; an upgrade also schedules it and builds,
		// but does not show, the update dialog that onActivityResult shows later.
		if (cl.IsFirstInstall()) {
			//FirstInstall
			load_all_flag = true;
		} else if (cl.IsNewVersion()) {
			load_all_flag = true;
			updated_version_flag = true;
			//NewVersion
			AlertDialog.Builder alert_bld_update =  new AlertDialog.Builder(this);
    		alert_bld_update.setMessage(R.string.dialog_update_message);
    		alert_bld_update.setPositiveButton(R.string.market, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				// The positive button opens the store listing through an ACTION_VIEW intent on
    				// a market URI.
    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=evmenia.android.app"));
    				startActivity(intent);
    			}
    		});
    		alert_bld_update.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				dialog.cancel();;
    			}
    		});
    		alert_update = alert_bld_update.create();
    		alert_update.setTitle(R.string.dialog_update_title);
    		alert_update.setIcon(android.R.drawable.ic_menu_info_details);
		}		
		
		// create_View runs before the network check, so current_tab is always 0, 1 or a saved
		// position by the time onResume calls displayView.
		create_View(true);
		
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMan.getActiveNetworkInfo();

		// With a network, the startup loads run once per activity instance. If Load_News starts no
		// news load, the full load starts at once when pending; otherwise it starts from
		// onActivityResult after the news load returns.
		if (networkInfo != null && networkInfo.isConnected()) {
			if (!LicenseChecked) {
				LicenseChecked = true;
				if (!Load_News(false)) {
					if (load_all_flag) {
						Load_All();
					}
				}
			}
		} else {
			// Without a network, the activity can only be left: the dialog cannot be cancelled and
			// its one button finishes the activity.
			AlertDialog.Builder alert2_bld =  new AlertDialog.Builder(this);
    		alert2_bld.setMessage(R.string.dialog_noconnection_text);
    		alert2_bld.setCancelable(false);
    		alert2_bld.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
    				dialog.cancel();
    				finish();
    			}
    		});
    		alert_nocon = alert2_bld.create();
    		alert_nocon.setTitle(R.string.dialog_noconnection_title);
    		alert_nocon.setIcon(R.drawable.icon);
    		alert_nocon.show();			
		}
    }		

	/**
	 * Called on the activity opened on orientation change
	 */	
	@Override
	public void onSaveInstanceState(Bundle saved) {
		// Keeps the selected row and the startup-load flag across re-creation; onCreate reads both
		// back under the same keys.
		saved.putInt("current_tab",current_tab);
		saved.putBoolean("license",LicenseChecked);
		super.onSaveInstanceState(saved);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The inflated menu holds itemAbout and itemRefresh, which onPrepareOptionsMenu and
    	// onOptionsItemSelected look up by id.
    	getSupportMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }
	
	/**
	 * Hides the action items while the nav drawer is open
	 */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {

		// if nav drawer is opened, hide the action items
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		// This runs again each time the drawer toggle invalidates the menu, so the action items
		// follow the drawer state.
		menu.findItem(R.id.itemAbout).setVisible(!drawerOpen).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.findItem(R.id.itemRefresh).setVisible(!drawerOpen);

		return super.onPrepareOptionsMenu(menu);
	}
    
	/**
	 * Called when finished choosing item in menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle sees the item first and consumes the home icon, so the switch only
		// sees other items.
		boolean ret_val = true;

		
		// toggle nav drawer on selecting action bar app icon/title
		if (!mDrawerToggle.onOptionsItemSelected(item)) 
		{
			switch (item.getItemId()) {
			case R.id.itemRefresh:
				// Refresh depends on the current screen: news reloads the feed, favorites forces a
				// load for their divisions, any division screen forces a reload of that division,
				// and with no screen shown the item falls to the default handling.
				if (current_div != null && current_div.contentEquals("news"))
				{
					Load_News(true);
				}
				else if (current_div != null && current_div.contentEquals("favs"))
				{
					Get_Favs(true, true);
				}
				else if(current_div != null)
				{
					Intent LoadIntent = new Intent(this, LoadingActivity.class);
					LoadIntent.putExtra("division",current_div);
					LoadIntent.putExtra("manual", true);
					startActivityForResult(LoadIntent, LOAD_RETOUR);
				}
				else
				{
					ret_val = super.onOptionsItemSelected(item);
				}
				break;
			case R.id.itemAbout:
				cl.show();
				break;
			default:
				ret_val = super.onOptionsItemSelected(item);
				break;
			}
		}
		return ret_val;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A division load that returns RESULT_OK with -1 for "Result" or "Calendar", or with no
		// data at all, shows a failure toast for each missing part.
		if(requestCode == LOAD_RETOUR){		
			if (resultCode == RESULT_OK) {
				int loading_results = -1;
				int loading_calendar = -1;
				if (data != null)
				{
					loading_results = data.getIntExtra("Result", -1);
					loading_calendar = data.getIntExtra("Calendar", -1);
				}
				if (loading_results == -1)
				{
					Toast.makeText(this, R.string.load_result_failed, Toast.LENGTH_LONG).show();
				}
				if (loading_calendar == -1)
				{
					Toast.makeText(this, R.string.load_calendar_failed, Toast.LENGTH_LONG).show();
				}
			} else {
				if (resultCode == RESULT_CANCELED)
				{
					Toast.makeText(this, R.string.load_canceled, Toast.LENGTH_SHORT).show();
				}
			}
			// After a division load, a news load is tried first. Only when none is started does
			// the chain end here, with the pending update dialog shown once, or else with a loaded
			// interstitial.
			if (!Load_News(false))
			{
				if (updated_version_flag && alert_update != null)
				{
					updated_version_flag = false;
					alert_update.show();
				}
				else
					if (interAd != null && interAd.isLoaded()) {
						interAd.show();
					} else {
					    Log.d("EvmeNia", "Interstitial Ad not loaded");
					}
			}
		}
		else if(requestCode == LOADNEWS_RETOUR || requestCode == RELOADNEWS_RETOUR){
			// Missing data or a missing "error" extra counts as a feed error, because the default
			// passed to getBooleanExtra is true.
			if (resultCode == RESULT_OK && data != null) {
				boolean error = false;
				error = data.getBooleanExtra("error", true);
				if (error)
				{
					Toast.makeText(this, R.string.toast_Feed_error, Toast.LENGTH_LONG).show();
				}
			} else {
				if (resultCode == RESULT_CANCELED)
				{
					Toast.makeText(this, R.string.load_canceled, Toast.LENGTH_SHORT).show();
				}
			}
			// After news, a pending full load takes priority; Load_All clears load_all_flag, so
			// when that load returns, the LOAD_RETOUR branch ends the chain.
			if (load_all_flag)
			{
				Load_All();
			}
			else if (updated_version_flag && alert_update != null)
			{
				updated_version_flag = false;
				alert_update.show();
			}
			else if (interAd != null && interAd.isLoaded()) {
				interAd.show();
			} else {
				Log.d("EvmeNia", "Interstitial Ad not loaded");
			}
		}
		// The result is also passed to the superclass, so fragment results still reach the
		// fragment manager.
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
	private void create_View(boolean loading)
	{
		// Get_Favs loads and caches the favorite teams, and it may start a LoadingActivity for
		// their divisions.
		Get_Favs(loading,false);
		if (favs_team != null)
			nbFavs = favs_team.size(); 
		
		// A saved or intent row wins; otherwise Favorites (0) is chosen when there is at least one
		// favorite, else News (1). Example: a fresh start with 2 favorites and no "tab" extra
		// gives current_tab 0.
		int sel_tab_id = 1;
		if (current_tab != -1)
			sel_tab_id = current_tab;
		else if (nbFavs > 0)
			sel_tab_id = 0;
		
		current_tab = sel_tab_id;
	}
	
	/**
	 * Diplaying fragment view for selected nav drawer list item
	 * */
	private void displayView(int position) {
		// update the main content by replacing fragments
		Fragment fragment = null;
		Bundle fragment_args = null;
		// A plain if/else chain on the position fields; a position matching none of them, such as
		// -1, leaves fragment null.
		if (position==position_favs) {
			fragment = new MainFavsFragment();
			current_div = "favs";
		} 
		else if (position==position_news) {
			fragment = new MainNewsFragment();
			current_div = "news";
		}
		else if (position==position_lm)
		{
			// section header: nothing to display
		}
		else if (position==position_lm_teams) {
			fragment = new TeamsFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "magnus");					
			current_div = "magnus";
		}
		else if (position==position_lm_result) {
			fragment = new ResultFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "magnus");
			// The "phase" argument tells the same fragment type apart for regular season (0),
			// playoffs (1) and playdown (2); the Division 1 to 3 result rows pass no phase.
			fragment_args.putInt("phase", 0);
			current_div = "magnus";
		}
		else if (position==position_lm_schedule) {
			fragment = new ScheduleFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "magnus");						
			current_div = "magnus";
		}
		else if (position==position_lm_playoff) {
			fragment = new PlayOffFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "magnus");
			fragment_args.putInt("phase", 1);						
			current_div = "magnus";
		}
		else if (position==position_lm_pd_result) {
			fragment = new ResultFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "magnus");
			fragment_args.putInt("phase", 2);
			current_div = "magnus";
		}
		else if (position==position_d1)
		{
			// section header: nothing to display
		}
		else if (position==position_d1_teams) {
			fragment = new TeamsFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "d1");					
			current_div = "d1";
		}
		else if (position==position_d1_result) {
			fragment = new ResultFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "d1");					
			current_div = "d1";
		}
		else if (position==position_d1_schedule) {
			fragment = new ScheduleFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "d1");					
			current_div = "d1";
		}
		else if (position==position_d1_playoff) {
			fragment = new PlayOffFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "d1");					
			current_div = "d1";
		}
		else if (position==position_d1_pd_result) {
			fragment = new ResultFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "d1");	
			fragment_args.putInt("phase", 2);
			current_div = "d1";
		}
		else if (position==position_d2)
		{
			// section header: nothing to display
		}
		else if (position==position_d2_teams) {
			fragment = new TeamsFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "d2");					
			current_div = "d2";
		}
		else if (position==position_d2_result) {
			fragment = new ResultFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "d2");					
			current_div = "d2";
		}
		else if (position==position_d2_schedule) {
			fragment = new ScheduleFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "d2");					
			current_div = "d2";
		}
		else if (position==position_d2_playoff) {
			fragment = new PlayOffFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "d2");					
			current_div = "d2";
		}
		else if (position==position_d3)
		{
			// section header: nothing to display
		}
		else if (position==position_d3_teams) {
			fragment = new TeamsFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "d3");					
			current_div = "d3";
		}
		else if (position==position_d3_result) {
			fragment = new ResultFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "d3");					
			current_div = "d3";
		}
		else if (position==position_d3_schedule) {
			fragment = new ScheduleFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "d3");					
			current_div = "d3";
		}
		else if (position==position_cdf)
		{
			// section header: nothing to display
		}
		else if (position==position_cdf_teams) {
			fragment = new TeamsFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "cdf");					
			current_div = "cdf";
		}
		else if (position==position_cdf_schedule) {
			fragment = new ScheduleFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "cdf");					
			current_div = "cdf";
		}
		else if (position==position_cdl)
		{
			// section header: nothing to display
		}
		else if (position==position_cdl_teams) {
			fragment = new TeamsFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "cdl");					
			current_div = "cdl";
		}
		else if (position==position_cdl_schedule) {
			fragment = new ScheduleFragment();
			fragment_args = new Bundle();
			fragment_args.putString("division", "cdl");					
			current_div = "cdl";
		}

		// current_tab is set before any load starts, so onResume, which runs after
		// onActivityResult when LoadingActivity returns, calls displayView again for the same row.
		if (fragment != null) {
			current_tab = position;
			
			boolean load = false;
			// For a division screen, a checkLoading result of 0 or more means its data needs
			// loading; the fragment is then not shown until LoadingActivity returns. While a full
			// load is pending, or for favorites and news, this check is skipped.
			if (!load_all_flag && !current_div.contentEquals("favs") && !current_div.contentEquals("news") && FH_DB.checkLoading(current_season, current_div)>-1)
			{
				load = true;
				Intent LoadIntent = new Intent(this, LoadingActivity.class);
				LoadIntent.putExtra("division",current_div);
				startActivityForResult(LoadIntent, LOAD_RETOUR);							
			}
			
			if (!load) 
			{
				if (fragment_args != null)
					fragment.setArguments(fragment_args);
				FragmentManager fragmentManager = getSupportFragmentManager();
				// commitAllowingStateLoss lets the replace go through even when the state has
				// already been saved, such as during onResume after an activity result.
				fragmentManager.beginTransaction()
				.replace(R.id.content_frame, fragment).commitAllowingStateLoss();

				// update selected item and title, then close the drawer
				mDrawerList.setItemChecked(position, true);
				// The cast holds because a non-null fragment only comes from a NavDrawerItem row,
				// never from a separator.
				mTitle = ((NavDrawerItem) navDrawerItems.get(position)).getTitle();
				setTitle(mTitle);
				mSubTitle = null;
				
				Item item = navDrawerItems.get(position);
				int section = -1;
				// index starts at the clicked row and is used below to find the row that the list
				// scrolls to.
				int index = position;
				
				if (item==null)
				{
					section = -1;
				}
				else
				{
					if (item.isSection())
					{
						section = -1;
					}
					else
					{
						NavDrawerItem nav_item = (NavDrawerItem) item;
						section = nav_item.getSection();
					}
				}
				// section is a resource index, so this reads the separator's own title. Example:
				// Division 3 teams, list row 19, has section 19, which names the Division 3
				// separator title, while list row 19 is the teams row itself.
				if (section != -1)
					mSubTitle = navMenuTitles[section];

				actionBar.setSubtitle(mSubTitle);
				
				// For a child row the list scrolls to its separator, the nearest section row above
				// it (section is a resource index, one ahead of the list from Division 3 on). For a
				// top-level row it scrolls back to the top.
				if (section != (-1))
				{
					while (!navDrawerItems.get(index).isSection()) index--;
					// The loop always ends on a separator, because every row with a section lies
					// below its separator in the list.
					mDrawerList.setSelection(index);
				}
				else
				{
					// Top-level rows (favorites and news) have section -1, so the list scrolls
					// back to the top instead.
					mDrawerList.setSelection(index);
					mDrawerList.smoothScrollToPosition(0);
				}
				
				// The drawer closes only when a fragment was shown; when a load starts instead, it
				// closes on the redisplay after the load.
				mDrawerLayout.closeDrawer(mDrawerList);
			}
		} else {
			Log.e("MainActivity", "Error in creating fragment");
		}
	}
	
	/**
	 * Returns null when a LoadingActivity was started for favorite divisions. Otherwise it returns
	 * the list, empty when nothing needed loading, when loading is false or while a full load is
	 * pending.
	 */
	private ArrayList<String> Get_Favs(boolean loading, boolean manual) {
		ArrayList<String> favs_div = new ArrayList<String>();
		if (favs_team == null)
		{
			// The favorites are read only once per activity instance, so favorites added later are
			// not seen by this cache.
			favs_team = FH_DB.getAllFavs();
			nbFavs = favs_team.size();
		}
		
		if (!load_all_flag)
		{
			if (nbFavs>0 && loading) {
				Team fav_team;
				String div;
				ArrayList<Schedule> prev_game;
				ArrayList<Schedule> next_game;
				
				for(int i=0; i<nbFavs; i++)
				{
					fav_team = favs_team.get(i);
					div = fav_team.getDivision();
					
					// A favorite in a cup also adds that cup's division. Each division key is
					// added once even when several favorites share it.
					if (fav_team.isCdF() && (manual || FH_DB.checkLoading(current_season, "cdf")>=0) && !favs_div.contains("cdf"))
						favs_div.add("cdf");
					if (fav_team.isCdL() && (manual || FH_DB.checkLoading(current_season, "cdl")>=0) && !favs_div.contains("cdl"))
						favs_div.add("cdl");
					
					// Without a manual refresh, a division that checkLoading does not flag is
					// still loaded when the team has no past game or no upcoming game stored.
					// Example: a favorite with games played but none scheduled adds its division.
					if (manual || FH_DB.checkLoading(current_season, div)>=0) {
						if (!favs_div.contains(div))
							favs_div.add(div);
					} else {
							prev_game = FH_DB.getPrevSchedule(fav_team, 1);
							next_game = FH_DB.getNextSchedule(fav_team, 1);
							if (prev_game.size()==0 || next_game.size()==0)
							{
								if (!favs_div.contains(div))
									favs_div.add(div);
							}
					}
				}
	
				// All collected divisions go in one LoadingActivity request; its result arrives in
				// the LOAD_RETOUR branch of onActivityResult.
				if (favs_div.size()>0) {
					Intent LoadIntent = new Intent(this, LoadingActivity.class);
					LoadIntent.putExtra("divisions",favs_div);
					if (manual)
						LoadIntent.putExtra("manual", true);
					startActivityForResult(LoadIntent, LOAD_RETOUR);
					favs_div = null;
				}
			}
		}
		
		return favs_div;
	}
	
	/**
	 * Returns true when a news load was started. A manual refresh always starts one; otherwise
	 * FH_DB.checkFeed decides, and the database is open only around that check.
	 */
	private boolean Load_News(boolean manual) {
		boolean ret = false;
		
		FH_DB.openDB();
		if (manual || FH_DB.checkFeed())
		{
			ret = true;
			Intent LoadIntent = new Intent(this, LoadingNewsActivity.class);
			// The feed address is read from a string resource and passed to LoadingNewsActivity.
			LoadIntent.putExtra("url", getString(R.string.RSSUrl));
			LoadIntent.putExtra("manual", manual);
			startActivityForResult(LoadIntent, LOADNEWS_RETOUR);							
		}
		FH_DB.closeDB();
		
		return ret;
	}
	
	private void Load_All() {
		// The flag is cleared first, so the load chain that follows does not call Load_All again.
		load_all_flag = false;
		ArrayList<String> favs_div = new ArrayList<String>();
		favs_div.add("magnus");
		favs_div.add("d1");
		favs_div.add("d2");
		favs_div.add("d3");
		favs_div.add("cdf");
		favs_div.add("cdl");
		FH_DB.openDB();
		// Every division is requested as a manual load, so LoadingActivity is started for all of
		// them.
		Intent LoadIntent = new Intent(this, LoadingActivity.class);
		LoadIntent.putExtra("divisions",favs_div);
		LoadIntent.putExtra("manual", true);
		startActivityForResult(LoadIntent, LOAD_RETOUR);
		
		FH_DB.closeDB();		
	}
	
	private void requestNewAds() {
	    // The emulator is registered as a test device for each request.
	    AdRequest adRequest = new AdRequest.Builder()
	    	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    	.build();
		interAd.loadAd(adRequest);
	}	
   
	/***
	 * Action bar toggle
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			// The hardware menu key toggles the drawer and is always consumed; every other key
			// goes to the default handling.
			if (mDrawerLayout.isDrawerOpen(mDrawerList))
				mDrawerLayout.closeDrawer(mDrawerList);
			else
				mDrawerLayout.openDrawer(mDrawerList);
			result = true;
		break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redisplays the selected row on each resume; this is also where the first screen appears
		// after onCreate and where a division is shown after its load returns.
		displayView(current_tab);
	}

	/**
	 * Prompt to exit
	 */
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; otherwise a confirmation dialog asks before finishing,
		// and its No button does nothing.
		if (mDrawerLayout.isDrawerOpen(mDrawerList))
			mDrawerLayout.closeDrawer(mDrawerList);
		else
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.close)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
		
			})
			.setNegativeButton(R.string.no, null)
			.show();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The toggle's indicator is synced here, after the drawer's state has been restored.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle is passed configuration changes so its indicator follows the new
		// configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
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
        // Each dialog that was built is dismissed so none outlives the activity's window.
        if (alert_nolicense!=null)
        	alert_nolicense.dismiss();
        if(alert_retry != null)
        	alert_retry.dismiss();
        if(alert_update != null)
        	alert_update.dismiss();
        if(alert_nocon != null)
        	alert_nocon.dismiss();
        if(cl!= null)
        	cl.dismiss();
    }
    
	/**
	 * Slide menu item click listener
	 * */
	private class NavDrawerClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Clicks are passed to displayView by position, and separator rows count in that position.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// display view for selected nav drawer item
			displayView(position);
		}
	}	
}
