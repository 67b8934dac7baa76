/*
 * Shows a spinner while a worker thread runs Loading for the requested divisions, then returns its
 * status codes to the caller through setResult. Without a network connection it shows a close-only
 * dialog instead and finishes with no result set. run() stores the results in fields and posts
 * message 1 to a Handler, which dismisses the spinner and builds the result Intent on the main
 * thread. The extras returned depend on whether a gamesheet URL was given.
 */
package evmenia.lite.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import java.util.ArrayList;

public class LoadingActivity extends Activity implements Runnable {
	private ProgressDialog progress;
	/**
	 * Divisions to load; when the intent has no list, this becomes a one-element list built from
	 * the "division" extra.
	 */
	private ArrayList<String> divisions;
	private boolean manual		= false;
	private String gamesheetURL	= "";
	/**
	 * Status codes start at -1, become 1 once the network check passes, and are then replaced by
	 * the values Loading reports.
	 */
	private int result			= -1;
	private int calendar		= -1;
	private int gamelive		= -1;
	private String GL_progression;
	private String GL_score1;
	private String GL_score2;
	private String GL_game;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		// Reprise de la division sélectionné et du flag manuel
		String division 		= getIntent().getStringExtra("division");
		divisions				= getIntent().getStringArrayListExtra("divisions");
		if (divisions==null){
			divisions			= new ArrayList<String>();
			divisions.add(division);
		}
		manual					= getIntent().getBooleanExtra("manual", false);
		gamesheetURL			= getIntent().getStringExtra("gamesheetURL");
		// Set to "" when absent, so the contentEquals checks never see null. An empty URL selects
		// the calendar extras, a non-empty one the live-game extras.
		if (gamesheetURL==null) gamesheetURL = "";
		ConnectivityManager conMan	= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo		= conMan.getActiveNetworkInfo();
		if ((networkInfo!=null) && networkInfo.isConnected()){
			
			// Result = connexion OK
			result		= 1;
			calendar	= 1;
			gamelive	= 1;

			progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.loading));
			// Because the user cannot cancel the spinner, the cancel listener below runs only if
			// cancel() is called from code; the back key is handled in onKeyDown.
			progress.setCancelable(false);
			progress.setCanceledOnTouchOutside(false);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			progress.show();

			// Loading runs off the main thread, with this activity as its context.
			Thread thread = new Thread(this);
			thread.start();

			// Pas de connexion => dialog + QUIT
		} else {
			final AlertDialog.Builder alert2_bld = new AlertDialog.Builder(this);
			alert2_bld.setMessage(R.string.dialog_noconnection_text);
			alert2_bld.setCancelable(false);
			alert2_bld.setNegativeButton(R.string.close,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					finish();
				}
			});
			final AlertDialog alert2 = alert2_bld.create();
			alert2.setTitle(R.string.dialog_noconnection_title); 
			alert2.setIcon(R.drawable.icon); 
			alert2.show();
		}

	}

	@Override
	public void run() {

		Loading load	= new Loading(this, gamesheetURL, divisions, manual); 
		// status holds the result, calendar and game-live codes at indexes 0, 1 and 2.
		int[] status	= load.getStatus();
		
		// Result
		result			= status[0];
		
		// Calendar
		calendar		= status[1];
		
		// Gamelive
		gamelive		= status[2];
		// Game details are fetched only for a gamesheet request whose game-live status is 1;
		// otherwise the GL_ fields stay null and are returned as null extras.
		if ((!gamesheetURL.contentEquals(""))&&(gamelive==1)){
			String[] game	= load.getGamelive();
			GL_progression	= game[0];
			GL_score1		= game[1];
			GL_score2		= game[2];
			GL_game			= game[3];
		}

		// Code 1 matches the only case handleMessage acts on.
		handler.sendEmptyMessage(1);
	}

	/**
	 * The Handler is created along with the activity on the main thread, so handleMessage runs
	 * there and may dismiss the dialog and finish.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progress.dismiss();
				
				// Retour
				Intent intent 	= new Intent();
				if (gamesheetURL.contentEquals("")){
					intent.putExtra("Result", result);
					intent.putExtra("Calendar", calendar);
				}
				else {
					intent.putExtra("GameLive", gamelive);
					intent.putExtra("GL-Progress", GL_progression);
					intent.putExtra("GL-Score1", GL_score1);
					intent.putExtra("GL-Score2", GL_score2);
					intent.putExtra("GL-Game", GL_game);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg){
		boolean val = true;
		
		// Back closes the activity at once, even while the worker thread is still running;
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		else val = super.onKeyDown(keyCode, msg);
	
		return val;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// progress is null when there was no connection; dismissing it here keeps the dialog
		// window from outliving the activity.
		if (progress!=null){
			progress.dismiss();
		}
	}
}
