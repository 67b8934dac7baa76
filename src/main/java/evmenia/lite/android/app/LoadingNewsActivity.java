/*
 * Runs the same flow as LoadingActivity for one news feed, using the "url" and "manual" extras.
 * With a connection it shows a spinner, runs LoadingNews on a worker thread and returns that
 * object's error flag as the "error" extra. The worker stores the flag in a field and posts
 * message 0, which the main-thread Handler turns into the result before finishing. With no
 * connection it shows a dialog and finishes without setting a result.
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

public class LoadingNewsActivity extends Activity implements Runnable {
	private ProgressDialog progress;
	private boolean manual		= false;
	private String url			= "";
	/**
	 * Starts true and stays true unless LoadingNews finds or creates the feed; LoadingNews sets it
	 * back to true when creating the feed fails.
	 */
	private boolean error		= true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);

		// Reprise de l'url du flux et du flag manuel
		url			= getIntent().getStringExtra("url");
		// When manual is true, LoadingNews refetches the articles even if the feed was updated
		// less than two hours ago.
		manual		= getIntent().getBooleanExtra("manual", false);
		
		ConnectivityManager conMan	= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo		= conMan.getActiveNetworkInfo();
		if ((networkInfo!=null) && networkInfo.isConnected()){
			progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.loading));
			progress.setCancelable(false);
			progress.setCanceledOnTouchOutside(false);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			progress.show();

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

		// LoadingNews does all its work in its constructor, so the flag is final as soon as the
		// constructor returns.
		LoadingNews load = new LoadingNews(this, url, manual); error = load.getResult();

		// Code 0 is the only message handleMessage acts on.
		handler.sendEmptyMessage(0);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progress.dismiss();

				// Retour
				Intent intent 	= new Intent();
				intent.putExtra("error", error);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg){
		boolean val = true;
		
		// Back finishes immediately, without waiting for the worker thread.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		else val = super.onKeyDown(keyCode, msg);
	
		return val;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// progress exists only when the connection check passed.
		if (progress!=null){
			progress.dismiss();
		}
	}
}
