/*
 * Shows the live state of one scheduled game, picked by the "calendar" intent extra and read from
 * the local database, and refreshes it on a countdown counted in minutes. A Runnable posted on
 * mHandlerTimer usually runs once a minute and lowers refresh_time_left. When the countdown
 * reaches zero it checks connectivity and starts a PerformBackgroundTask, whose result code (or -2
 * for no connection) reaches handler as a message. The handler redraws the score, shows retry
 * dialogs on failure and, through nextPostDelayed, decides whether to post the next tick. The
 * auto-refresh mode, countdown, last fetch time and wake-lock flag survive recreation through the
 * saved instance state, while onPause and onResume stop and restart the ticking.
 */
package evmenia.lite.android.app;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.util.Date;

public class GameLiveActivity extends SherlockActivity {

	private String myADMobKey;
	private AdView adView;

	/**
	 * Delay in milliseconds before the first tick after the user turns auto refresh on.
	 */
	private static final long refresh = 60 * 1000;
	private static final int PREF_RETOUR		= 1;

	/**
	 * Filled on the background thread by getGameLive and read by handler on the main thread once
	 * the task's message arrives.
	 */
	private String		GL_progression		= "", GL_score1 = "", GL_score2 = "", GL_game = "";
	private LinearLayout llAds = null;

	private ProgressBar pbHeader, pbGame;
	private ImageView ivTeam1, ivTeam2;
	private TextView tvTeam1, tvTeam2, tvScore, tvProgress, tvGame;
	private TextView tvLastRefresh, tvNextRefresh;
	
	private Schedule calendar;
	private int calendar_id;
	
	private Handler mHandlerTimer = null;
	
	private boolean			first_time = true;
	/**
	 * auto_refresh is -1 when auto refresh is not offered (the reduced menu is shown), 0 when it
	 * is offered but off, and 1 when on. refresh_each and refresh_time_left count minutes, one
	 * tick per minute.
	 */
	private int				auto_refresh = -1, refresh_each, refresh_time_left = 0;
	/**
	 * Wall-clock time of the last successful fetch, used by onResume to rebuild the countdown
	 * after a pause.
	 */
	private long 			last_refresh = 0;
	/**
	 * Delay in milliseconds for the next tick: 60000 normally, 1000 after a fetch error retry,
	 * 10000 after a no-connection retry.
	 */
	private long			refresh_time;
	private Resources		mRes;

	private GameLiveActivity mActivity;
	
	private FH_SqlLiteDB	FH_DB;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;
		mRes = getResources();
		Bundle extras;
      // Reads the ad unit id from the manifest meta-data; any failure is swallowed and leaves
      // myADMobKey null.
      try {
    		ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
    		extras = ai.metaData;
    		myADMobKey = extras.getString("ADMOB_BANNER_ID");
      }
      catch(Exception e) {
      }
		
		setContentView(R.layout.gamelive);
		this.setTitle("GameLive");
		
		boolean error = false;
		
		FH_DB = new FH_SqlLiteDB(this);
		FH_DB.openDB();
		
		// Without a valid schedule id, an existing row and a non-empty gamesheet URL there is
		// nothing to fetch, so the else branch closes the database, toasts and finishes.
		calendar_id = getIntent().getIntExtra("calendar", -1);
		if (calendar_id>-1) {
			calendar = FH_DB.getSchedule(calendar_id);
			if (calendar==null || calendar.getGamesheetURL()==null || calendar.getGamesheetURL().contentEquals(""))
				error = true;
		}
		else
			error = true;

		if (!error) {
			// The intent extra can only give 1 or -1 here; 0 comes from the current-journey check
			// below or from restored state.
			auto_refresh	= getIntent().getBooleanExtra("auto_refresh", false)?1:-1;
			
			tvLastRefresh	= (TextView) findViewById(R.id.tvLastRefresh);
			tvNextRefresh	= (TextView) findViewById(R.id.tvNextRefresh);

			ivTeam1			= (ImageView) findViewById(R.id.ivTeam1);
			ivTeam2			= (ImageView) findViewById(R.id.ivTeam2);
			tvTeam1			= (TextView) findViewById(R.id.tvTeam1);
			tvTeam2			= (TextView) findViewById(R.id.tvTeam2);
			tvScore			= (TextView) findViewById(R.id.tvScore);
			tvProgress		= (TextView) findViewById(R.id.tvProgress);
			tvGame			= (TextView) findViewById(R.id.tvGame);
			pbHeader		= (ProgressBar) findViewById(R.id.pbHeader);
			pbGame			= (ProgressBar) findViewById(R.id.pbGame);
			llAds			= (LinearLayout) findViewById(R.id.ll_ads);

			// Until the first fetch succeeds, spinners replace the score and progress text;
			// handler swaps them back on its first positive message.
			if (first_time) {
				pbHeader.setVisibility(ProgressBar.VISIBLE);
				pbGame.setVisibility(ProgressBar.VISIBLE);
				tvScore.setVisibility(TextView.GONE);
				tvProgress.setVisibility(TextView.GONE);
			}
			
			preferences		= PreferenceManager.getDefaultSharedPreferences(this);
			// Default refresh period in minutes, overridable in preferences; a value of 0 or less
			// makes the current journey start with auto refresh offered but off.
			refresh_each	= preferences.getInt("GL_refresh_delay", mRes.getInteger(R.integer.REFRESH_DEFAULT));
			
			TypedArray teams_logo = getResources().obtainTypedArray(R.array.teams_logo);

			tvTeam1.setText(calendar.getTeam1().getName());
			// Team ids index the logo array directly; an id at or past its length falls back to
			// the nologo drawable, e.g. id 20 with 18 logos gives nologo.
			ivTeam1.setImageResource(calendar.getTeam1().getID() < teams_logo.length() ? teams_logo.getResourceId(calendar.getTeam1().getID(),R.drawable.nologo) : R.drawable.nologo);
			tvTeam2.setText(calendar.getTeam2().getName());
			ivTeam2.setImageResource(calendar.getTeam2().getID() < teams_logo.length() ? teams_logo.getResourceId(calendar.getTeam2().getID(),R.drawable.nologo) : R.drawable.nologo);
			
			teams_logo.recycle();
			
			// Games of the current journey get auto refresh offered even when the intent did not
			// ask for it, unless the intent already set it to 1.
			if (FH_DB.isCurrentJourney(calendar.getID()) && auto_refresh==-1) {
				if (refresh_each>0)
					auto_refresh = 1;
				else
					auto_refresh = 0;
			}
			
			// The database is only needed for the setup above; fetches go through Loading, not
			// through FH_DB.
			FH_DB.closeDB();

			// Restored values override both the intent and the preference, so a rotated activity
			// keeps its mode and countdown.
			if (savedInstanceState!=null) {
				auto_refresh = savedInstanceState.getInt("auto_refresh", auto_refresh);
				notification = savedInstanceState.getBoolean("notification", notification);
				lock = savedInstanceState.getBoolean("lock", lock);
				last_refresh = savedInstanceState.getLong("last_refresh", last_refresh);
				refresh_time_left = savedInstanceState.getInt("refresh_time_left", refresh_time_left);
				refresh_each = savedInstanceState.getInt("refresh_each", refresh_each);
			}
			
			if (auto_refresh==-1)
				tvLastRefresh.setVisibility(TextView.GONE);
			else
				tvLastRefresh.setVisibility(TextView.VISIBLE);
			tvNextRefresh.setVisibility(TextView.GONE);
			
		    // The ad container is hidden or shown by the listener depending on whether the banner
		    // loads.
		    adView = new AdView(this);
		    adView.setAdUnitId(myADMobKey);
		    adView.setAdSize(AdSize.BANNER);
		    adView.setAdListener(
	        		new AdListener() {
	        			@Override
	        			public void onAdFailedToLoad(int error_code) {
	    						llAds.setVisibility(View.GONE);
	        			}

	        			@Override
	        			public void onAdLoaded() {
	    						llAds.setVisibility(View.VISIBLE);
	        			}
	        		});
			llAds.addView(adView);
		    AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .build();
		    adView.loadAd(adRequest);

			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// The wake lock object is always created so WakeLock can acquire or release it later;
			// it is only acquired here when the restored lock flag is set.
			wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

			if (lock)
				wakelock.acquire();

			mHandlerTimer = new Handler();
		}
		else {
			FH_DB.closeDB();
			Toast.makeText(this, R.string.GL_refreshfailed, Toast.LENGTH_LONG).show();
			finish();
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle saved) {

		saved.putInt("auto_refresh", auto_refresh);
		saved.putBoolean("notification", notification);
		saved.putBoolean("lock", lock);
		saved.putLong("last_refresh", last_refresh);
		saved.putInt("refresh_time_left", refresh_time_left);
		saved.putInt("refresh_each", refresh_each);

		super.onSaveInstanceState(saved);
	}

	/*************/
	/*** Menus ***/
	/*************/
	
	private MenuItem	MenuItem_Refresh;
	private MenuItem	MenuItem_AutoRefresh, MenuItem_Notifications, MenuItem_Wakelock;
    
    private AlertDialog alert_noconn, alert_autorefresh, alert_error, alert_autorefresh_config;
	
    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu){
    	MenuInflater inflater = getSupportMenuInflater();

    	// Auto refresh not offered means the smaller menu without the auto-refresh, notification
    	// and wake-lock toggles, so those MenuItem fields stay null and callers check them.
    	if (auto_refresh == -1)
    		inflater.inflate(R.menu.firstmenu, menu);
    	else {
        	inflater.inflate(R.menu.gamelivemenu, menu);
        	MenuItem_AutoRefresh = menu.findItem(R.id.itemsubAutoRefresh); 
        	MenuItem_AutoRefresh.setChecked(auto_refresh == 1);
        	MenuItem_Notifications = menu.findItem(R.id.itemsubNotif);
        	MenuItem_Notifications.setChecked(notification);
        	MenuItem_Wakelock = menu.findItem(R.id.itemsubWakelock);
        	MenuItem_Wakelock.setChecked(lock);
    	}

    	ActionBar actionBar = getSupportActionBar();
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	
    	// Kept so a fetch can show a progress action view on this item and handler can remove it;
    	// it can be null when the inflated menu has no such item.
    	MenuItem_Refresh = menu.findItem(R.id.itemRefresh);

        return true;
    }

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = true;
		
	    switch (item.getItemId()) {
        	case android.R.id.home:
        		// Returning false here lets the framework treat the Up press as not consumed after
        		// the back handling has already run.
        		onBackPressed();
        		result = false;
        		break;
	    	case R.id.itemRefresh:
    			// Zeroing the countdown and posting the tick immediately forces a fetch now,
    			// dropping any tick already waiting.
    			refresh_time_left = 0;
	    		mHandlerTimer.removeCallbacks(mUpdateTimeTask);
	    		mHandlerTimer.post(mUpdateTimeTask);
	    		// When auto refresh is offered but off, a manual refresh also asks whether to turn
	    		// it on; both answers go through Auto_Refresh.
	    		if (auto_refresh == 0) {
	    			Builder	alert_bld	= new AlertDialog.Builder(this);
	    			alert_bld.setMessage(R.string.dialog_GL_autorefresh_text);
	    			alert_bld.setCancelable(false);
	    			alert_bld.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	    				
	    	            @Override
	    	            public void onClick(DialogInterface dialog, int id) {
	    	                Auto_Refresh(true);
	    					dialog.cancel();
	    				}
	    	        });
	    			alert_bld.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	    				
	    	        	@Override
	    				public void onClick(DialogInterface dialog, int id) {
	    	        		Auto_Refresh(false);
	    					dialog.cancel();
	    				}
	    	        });

	    			alert_autorefresh = alert_bld.create();
	    			alert_autorefresh.setTitle(R.string.dialog_GL_autorefresh_title);
	    			alert_autorefresh.setIcon(R.drawable.icon);
	    			alert_autorefresh.show();

	    		}
	    		break;
	    	// The auto-refresh and notification items do not toggle anything here; they only open
	    	// a dialog pointing to a store search.
	    	case R.id.itemsubAutoRefresh:
	    		Builder	alert_bld	= new AlertDialog.Builder(mActivity);
    			alert_bld.setMessage(R.string.dialog_full_autorefresh_text);
    			alert_bld.setCancelable(true);
    			alert_bld.setPositiveButton(R.string.market, new DialogInterface.OnClickListener() {
    				
    	            @Override
    	            public void onClick(DialogInterface dialog, int id) {
    	            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=evmenia"));
    	            	startActivity(intent);
    					dialog.cancel();
    				}
    	        });
    			alert_bld.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
    				
    	        	@Override
    				public void onClick(DialogInterface dialog, int id) {
    	        		dialog.cancel();
    				}
    	        });

    			AlertDialog alert = alert_bld.create();
    			alert.setTitle(R.string.dialog_fullversion_title);
    			alert.show();
	    		break;
	    	case R.id.itemsubNotif:
	    		Builder	alert_bld2	= new AlertDialog.Builder(mActivity);
    			alert_bld2.setMessage(R.string.dialog_full_notification_text);
    			alert_bld2.setCancelable(true);
    			alert_bld2.setPositiveButton(R.string.market, new DialogInterface.OnClickListener() {
    				
    	            @Override
    	            public void onClick(DialogInterface dialog, int id) {
    	            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=evmenia"));
    	            	startActivity(intent);
    					dialog.cancel();
    				}
    	        });
    			alert_bld2.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
    				
    	        	@Override
    				public void onClick(DialogInterface dialog, int id) {
    	        		dialog.cancel();
    				}
    	        });

    			AlertDialog alert2 = alert_bld2.create();
    			alert2.setTitle(R.string.dialog_fullversion_title);
    			alert2.show();
	    		break;
	    	case R.id.itemsubWakelock:
	    		// Flips the screen wake lock; WakeLock keeps the flag, menu check mark and the
	    		// acquire/release calls in step.
	    		WakeLock(!lock);
	    		break;
	    	case R.id.itemQuitter:
	    		finish();
	    		break;
	    	default:
	    		result = super.onMenuItemSelected(featureId, item);
	    }
	    
	    return result;
	}

	/**
	 * Switches auto refresh between 0 and 1 and returns true only if the mode changed. Nothing
	 * happens when auto refresh is not offered (-1) or already in the requested state.
	 */
	private boolean Auto_Refresh(boolean state) {
		boolean enabled;
		if (auto_refresh!=-1) {
			if (auto_refresh==0)
				enabled = false;
			else
				enabled = true;

			if (enabled != state) {
				if (state) {
					auto_refresh = 1;
					if (MenuItem_AutoRefresh!=null)
						MenuItem_AutoRefresh.setChecked(true);

					tvNextRefresh.setVisibility(TextView.VISIBLE);
					tvNextRefresh.setText(getString(R.string.GL_NextRefresh, refresh_time_left));
					mHandlerTimer.removeCallbacks(mUpdateTimeTask);
					// The first automatic tick comes one minute later and lowers refresh_time_left
					// from its current value.
					mHandlerTimer.postDelayed(mUpdateTimeTask, refresh);
					Toast.makeText(this, R.string.toast_GL_autorefresh_enable, Toast.LENGTH_SHORT).show();
					return true;
				} else {
					auto_refresh = 0;
					if (MenuItem_AutoRefresh!=null)
						MenuItem_AutoRefresh.setChecked(false);

					tvNextRefresh.setVisibility(TextView.GONE);
					mHandlerTimer.removeCallbacks(mUpdateTimeTask);
					// Turning auto refresh off also releases the screen wake lock, since nothing
					// keeps refreshing the screen.
					WakeLock(false);
					Toast.makeText(this, R.string.toast_GL_autorefresh_disable, Toast.LENGTH_SHORT).show();
					return true;
				}
			}
		}
		return false;
	}

	// -----------------
	// - Notification -
	// -----------------
	
	private boolean			notification = false;
	private SharedPreferences preferences;
	private int				goal = -1;

	
	// --------------
	// - Lock Screen -
	// --------------
	
	private boolean lock = false;
	private PowerManager.WakeLock wakelock = null;

	/**
	 * Acts only on a real change of state, so acquire and release are never repeated and each
	 * acquire is matched by at most one release.
	 */
	private void WakeLock(boolean state) {
		if (lock != state) {
			if (state) {
				if (MenuItem_Wakelock!=null)
					MenuItem_Wakelock.setChecked(true);
				Toast.makeText(this, R.string.toast_GL_wakelock_enable, Toast.LENGTH_SHORT).show();
				wakelock.acquire();
			}
			else {
				if (MenuItem_Wakelock!=null)
					MenuItem_Wakelock.setChecked(false);
				Toast.makeText(this, R.string.toast_GL_wakelock_disable, Toast.LENGTH_SHORT).show();
				wakelock.release();
			}

			lock = state;
		}
	}

	
	
	/**************/
	/***Utilities**/
	/**************/

	private Runnable mUpdateTimeTask = new Runnable() {
		   
		@Override
		public void run() {
			// One tick equals one minute of countdown. At zero or below it fetches; otherwise it
			// sends 0 so handler just posts the next tick. The initial tick starts from 0, drops
			// to -1 and fetches at once.
			refresh_time_left = refresh_time_left - 1;
			if (refresh_time_left<=0) {
				// The action-bar spinner is skipped on the first load because the full-screen
				// progress bars are already visible then.
				if (!first_time) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (MenuItem_Refresh!=null) {
								MenuItem_Refresh.setActionView(R.layout.actionbar_progress);
								MenuItem_Refresh.expandActionView();
							}
						}
				
					});
				}

				// A new fetch cycle starts with the normal one-minute tick delay, overriding any
				// shorter retry delay.
				refresh_time = 1000*60;
		        final ConnectivityManager conMan = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		        NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
				// The fetch runs off the main thread; without a connection handler gets -2
				// directly. handler is null after onDestroy, so late ticks are dropped.
				if (networkInfo != null && networkInfo.isConnected()) {
						PerformBackgroundTask performBackgroundTask = new PerformBackgroundTask();
						performBackgroundTask.execute();
		        }
		        else
					if (handler!=null)
		        		handler.sendEmptyMessage(-2);
			}
			else
				if (handler!=null)
					handler.sendEmptyMessage(0);
		}
    };

    /**
     * With auto refresh on, the next tick is always posted, showing the countdown only when
     * nextrefresh is true. Otherwise only a retry (nextrefresh false) posts a tick, so after one
     * successful or non-live fetch the activity stops polling.
     */
    private void nextPostDelayed(boolean nextrefresh) {
		if (auto_refresh==1) {
			if (nextrefresh && tvNextRefresh!=null) {
				tvNextRefresh.setVisibility(TextView.VISIBLE);
				tvNextRefresh.setText(getString(R.string.GL_NextRefresh, refresh_time_left));
			}
			mHandlerTimer.postDelayed(mUpdateTimeTask, refresh_time); 
		}
		else
			if (!nextrefresh)
				mHandlerTimer.postDelayed(mUpdateTimeTask, refresh_time);
				
    }
    
    /**
     * Runs on the main thread and receives one message per tick or fetch: a positive code for
     * fresh data, 0 to keep counting, -1 for a failed fetch and -2 for no connection.
     */
    private Handler handler = new Handler() {

		@Override
        public void handleMessage(Message msg) {
			
			if (MenuItem_Refresh!=null) {
				MenuItem_Refresh.collapseActionView();
				MenuItem_Refresh.setActionView(null);
			}

			// A successful fetch restarts the countdown at refresh_each minutes; e.g. refresh_each
			// 5 gives five one-minute ticks before the next fetch.
			if (msg.what>0) {
				refresh_time = 1000*60;
				refresh_time_left = refresh_each;
				
				if (first_time) {
					tvScore.setVisibility(TextView.VISIBLE);
					tvProgress.setVisibility(TextView.VISIBLE);
					pbHeader.setVisibility(ProgressBar.GONE);
					pbGame.setVisibility(ProgressBar.GONE);
					first_time = false;
				}

				tvScore.setText(GL_score1 + " - " + GL_score2);
				tvProgress.setText(GL_progression);
				tvGame.setText(Html.fromHtml(GL_game));

				last_refresh = System.currentTimeMillis();
				tvLastRefresh.setText(getString(R.string.GL_LastRefresh, DateFormat.getTimeFormat(mActivity).format(new Date())));

				// A result of 0 (game not live) also lands in the msg 0 branch below, leaving the
				// countdown at zero or below, so with auto refresh on the next tick fetches again
				// a minute later.
				nextPostDelayed(true);
			}
			else if (msg.what==-1) {
				tvNextRefresh.setVisibility(TextView.GONE);

				Builder	alert_bld3	= new AlertDialog.Builder(mActivity);
    			alert_bld3.setMessage(R.string.GL_refreshfailed);
    			alert_bld3.setCancelable(false);
    			alert_bld3.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
    				
    	            @Override
					public void onClick(DialogInterface dialog, int id) {
    	        		refresh_time = 1000;
    					nextPostDelayed(false);
    					dialog.cancel();
    				}
    	        });
    			alert_bld3.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
    				
    	        	@Override
					public void onClick(DialogInterface dialog, int id) {
    	        		dialog.cancel();
    	        		finish();
    				}
    	        });

    			alert_error = alert_bld3.create();
    			alert_error.setTitle(R.string.error);
    			alert_error.setIcon(R.drawable.icon);
    			alert_error.show();
			} else if (msg.what==-2) {
				tvNextRefresh.setVisibility(TextView.GONE);

				Builder	alert_bld3 = new AlertDialog.Builder(mActivity);
    			alert_bld3.setMessage(R.string.dialog_noconnection_text);
    			alert_bld3.setCancelable(false);
    			alert_bld3.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
    				
    	            @Override
					public void onClick(DialogInterface dialog, int id) {
    	        		refresh_time = 1000*10;
    					nextPostDelayed(false);
    					dialog.cancel();
    				}
    	        });
    			alert_bld3.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
    				
    	        	@Override
					public void onClick(DialogInterface dialog, int id) {
    	        		dialog.cancel();
    	        		finish();
    				}
    	        });

    			alert_noconn = alert_bld3.create();
    			alert_noconn.setTitle(R.string.dialog_noconnection_title);
    			alert_noconn.setIcon(R.drawable.icon);
    			alert_noconn.show();
			} else if (msg.what==0)
				nextPostDelayed(true);
			
        }
    };

    /**************/
    /***Services***/
    /**************/

    public class PerformBackgroundTask extends AsyncTask<Void,Void,Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // getGameLive returns 1 for live data, 0 for a game that is not live and -1 for a
            // failure, and onPostExecute forwards that code as the handler message.
            return getGameLive();
        }

        @Override
        protected void onPostExecute(Integer msg) {
			if (handler!=null)
        		handler.sendEmptyMessage(msg);
        }
        
        public Integer getGameLive() { 
           	Integer gamelive;
			try {
				// The last argument is true only when goal is not -1.
				Loading load = new Loading(getBaseContext(), calendar.getDivision(), calendar.getGamesheetURL(), calendar.getTeam1(), calendar.getTeam2(), (goal==-1?false:true));
				// The third status entry decides the result: 1 copies progress, both scores and
				// the HTML game text from getGamelive into the shared fields, 0 passes through,
				// and any other value maps to -1.
				gamelive = load.getStatus()[2];
				if (gamelive==1) {
					String[] game = load.getGamelive();

					GL_progression = game[0];
					GL_score1 = game[1];
					GL_score2 = game[2];
					GL_game = game[3];
					gamelive = 1;
				}
				else
					if (gamelive==0) {
						gamelive = 0;
					} else
						gamelive = -1;
			} catch (Exception e) {
				// Any exception while loading or parsing becomes -1, which shows the fetch-failed
				// dialog.
				Log.e("EvmeNia", e.toString());
				gamelive = -1;
			}
          	return gamelive;
        } 
           
    }
    
  	/**************/
  	/***Refresh***/
  	/**************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean result = true;
        
        // Back finishes directly unless auto refresh is on, in which case the default key handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && auto_refresh!=1)
        {
        	finish();
        }
        else
            result = super.onKeyDown(keyCode, event);

        return result;
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
		adView.pause();
    	// Stops ticking while paused; onResume rebuilds the countdown from last_refresh.
    	if (mHandlerTimer!=null)
    		mHandlerTimer.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
		if (auto_refresh==1) {
			// If more than the remaining countdown has passed since the last fetch, it refreshes
			// at once, e.g. 3 minutes left but 4 minutes away, giving an immediate fetch.
			if (System.currentTimeMillis() - last_refresh>refresh_time_left*60000) {
				mHandlerTimer.removeCallbacks(mUpdateTimeTask);
				refresh_time_left = 0;
				mHandlerTimer.post(mUpdateTimeTask);
			}
			else {
				// The countdown goes on with the minutes left since the last fetch; the tick posted
				// below takes one off, which leaves them rounded up as the ticks count them.
				refresh_time_left = refresh_each - (int)((System.currentTimeMillis() - last_refresh)/60000) + 1;
				mHandlerTimer.post(mUpdateTimeTask);
				tvNextRefresh.setVisibility(TextView.VISIBLE);
				tvNextRefresh.setText(getString(R.string.GL_NextRefresh, refresh_time_left));
			}
		} else {
			// Without auto refresh, only the very first resume starts a tick, which triggers the
			// initial fetch.
			if (first_time)
				mHandlerTimer.post(mUpdateTimeTask);
		}

		adView.resume();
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

        // Clearing handler makes a background task finishing after destruction, or a stray tick,
        // drop its message instead of touching views or opening dialogs.
        handler = null;
    	if (mHandlerTimer!=null)
    		mHandlerTimer.removeCallbacks(mUpdateTimeTask);

    	// The lock flag tells whether the wake lock is currently held, so it is released only when
    	// acquired.
    	if (lock && wakelock!=null)
    		wakelock.release();

    	   if (alert_autorefresh!=null)
	    		alert_autorefresh.dismiss();
	    	if (alert_autorefresh_config!=null)
	    		alert_autorefresh_config.dismiss();
	    	if (alert_error!=null)
	    		alert_error.dismiss();
   		if (alert_noconn!=null)
   			alert_noconn.dismiss();
   		if (adView!=null)
	   		adView.destroy();
    }

}
