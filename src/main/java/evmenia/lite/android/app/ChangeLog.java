/*
 * Detects a first install or an upgrade by comparing the installed version code with the one
 * stored in default shared preferences under "appversion", and shows a dialog of recent changes.
 * Each check stores the current version code when it returns true, so a later call compares
 * against that stored value. show builds and displays the dialog and keeps it so that dismiss can
 * close it.
 */
package evmenia.lite.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ChangeLog {

	private Context cx = null;
	private SharedPreferences settings;
	private AlertDialog changelog_dialog;
	
	
	public ChangeLog(Context context) {
		cx = context;
	}
	
	/**
	 * True only when no version is stored yet (0 is the default read). It then stores the
	 * installed code, so a later IsNewVersion call sees a stored value.
	 */
	public boolean IsFirstInstall() {
		
		boolean firstInstall = false;
		
		try {
			PackageInfo packageInfo = cx.getPackageManager().getPackageInfo(
					cx.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			settings = PreferenceManager.getDefaultSharedPreferences(cx);
			int viewedChangelogVersion = settings.getInt("appversion", 0);
			if (viewedChangelogVersion == 0) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("appversion", versionCode);
				editor.commit();
				firstInstall = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("EvmeNia", "Unable to get version code. Will not show changelog");
		}
		
		return firstInstall;
	}
	
	/**
	 * True when a stored version is lower than the installed one. For example, stored 5 and
	 * installed 7 returns true after storing 7. A fresh install (stored 0) returns false here.
	 */
	public boolean IsNewVersion() {
		
		boolean newVersion = false;
		
		try {
			PackageInfo packageInfo = cx.getPackageManager().getPackageInfo(
					cx.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			settings = PreferenceManager.getDefaultSharedPreferences(cx);
			int viewedChangelogVersion = settings.getInt("appversion", 0);
			if (viewedChangelogVersion > 0) {
				if (viewedChangelogVersion < versionCode) {
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("appversion", versionCode);
					editor.commit();
					newVersion = true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("EvmeNia", "Unable to get version code. Will not show changelog");
		}
		
		return newVersion;
	}
	
	public void show() {
		
		// CustomView Dialog
		View view = LayoutInflater.from(cx).inflate(R.layout.changelog_view, null);
		
		TextView change1_title = (TextView) view.findViewById(R.id.change1_title);
		TextView change1_text = (TextView) view.findViewById(R.id.change1_text);
		TextView change2_title = (TextView) view.findViewById(R.id.change2_title);
		TextView change2_text = (TextView) view.findViewById(R.id.change2_text);
		TextView change3_title = (TextView) view.findViewById(R.id.change3_title);
		TextView change3_text = (TextView) view.findViewById(R.id.change3_text);

		String[] change_array = cx.getResources().getStringArray(R.array.change_array);
		// The array is read as title/text pairs counted from its end, so it needs at least six
		// entries. With 8 entries, indices 6 and 7 fill the first block, 4 and 5 the second, and 2
		// and 3 the third.
		int max_change = change_array.length;
		
		// Display the last 3 changes
		change1_title.setText(change_array[max_change - 2]);
		change1_text.setText(change_array[max_change - 1]);
		change2_title.setText(change_array[max_change - 4]);
		change2_text.setText(change_array[max_change - 3]);
		change3_title.setText(change_array[max_change - 6]);
		change3_text.setText(change_array[max_change - 5]);
		
		AlertDialog.Builder alert_bld = new AlertDialog.Builder(cx);
		alert_bld.setView(view);
		// The dialog cannot be cancelled from outside, so only the Close button ends it.
		alert_bld.setCancelable(false);
		alert_bld.setNegativeButton(R.string.close,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		changelog_dialog = alert_bld.create();
		changelog_dialog.setTitle(R.string.changelog);
		changelog_dialog.setIcon(android.R.drawable.ic_menu_info_details);
		changelog_dialog.show();
	}
	
	/**
	 * Does nothing if show was never called.
	 */
	public void dismiss() {
		if ( changelog_dialog != null) {
			changelog_dialog.dismiss();
		}
	}
}
