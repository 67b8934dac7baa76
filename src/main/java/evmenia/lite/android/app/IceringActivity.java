/*
 * Shows the ice rinks of one team. The team id comes from the launching intent's "id" extra, and
 * the team's name and logo text come from FH_SqlLiteDB. The rink rows come from FH_ContentProvider
 * through a CursorLoader filtered on team_id, which feeds an IceringCursorAdapter. The team id is
 * also attached to ACRA crash reports while the activity lives and removed again in onDestroy.
 */
package evmenia.lite.android.app;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import evmenia.lite.android.app.db.FH_ContentProvider;
import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.util.ArrayList;

import org.acra.ACRA;

public class IceringActivity extends SherlockFragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {
	// ACRA management
	private ArrayList<String> ACRA_custom = null;

	// Layout
	private ListView lvIcering;
	private TextView tvTeam_name, tvTeam_logo;
	private IceringCursorAdapter	iceringadapter;		// liste icering

	// ActionBar
	private ActionBar				actionBar;

	// Attributes
	private FH_SqlLiteDB 	FH_DB;					// database
	private Team			team 			= null;
	/**
	 * Zero means no team and is the default when the intent has no "id" extra; onCreateLoader also
	 * reads this field to build its query filter.
	 */
	private int				team_id			= 0;

	// List
	ArrayList<Icering> array_icering	= new ArrayList<Icering>();

	// Les autres activités ou fragments
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icering);

	    // ActionBar - Navigation mode => NAVIGATION_MODE_TABS
	    actionBar = getSupportActionBar();
	    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	    actionBar.setDisplayShowTitleEnabled(true);
	    actionBar.setDisplayHomeAsUpEnabled(true);

		// Database creation
		FH_DB				= new FH_SqlLiteDB(this);

		// Reprise de l'id du team
		team_id = getIntent().getIntExtra("id", 0);
		// finish() only schedules the close, so the lines below still run; Get_Icering then does
		// nothing, because team stays null for an id of 0.
		if (team_id==0){
			Toast.makeText(IceringActivity.this, R.string.toast_TV_iceringinfo_failed, Toast.LENGTH_LONG).show();
			finish();
		}
		// Keys are recorded in ACRA_custom so that onDestroy can remove exactly the entries this
		// activity added.
		ACRA_putCustom("team_id", team_id+"");
		
		Get_Icering(team_id);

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

		// Reset ACRA custom report
		ACRA_removeCustom();

	}





	public void Get_Icering(int team_id) {
		
		// Recherche du team via la DB
		if (team_id != 0) {
			// If the database returns null, the block below is skipped, so no view is filled and
			// no loader is started.
			team = FH_DB.getTeam(team_id);
		}

		// Remplissage des TextView
		if (team != null) {

			tvTeam_name = (TextView) findViewById(R.id.tvTeam_name);
			tvTeam_logo = (TextView) findViewById(R.id.tvTeam_logo);
			lvIcering	= (ListView) findViewById(R.id.lv_icering);

			tvTeam_name.setText(team.getName());
			tvTeam_logo.setText(team.getLogo());

			// Loader id 0 is the only loader here; the callbacks below build its query, swap its
			// cursor in and clear it on reset.
			getSupportLoaderManager().initLoader(0, null, this);

			// The adapter starts with no cursor and receives one in onLoadFinished.
			iceringadapter = new IceringCursorAdapter(this, null, 0);
			lvIcering.setAdapter(iceringadapter);

		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Besides inflating the menu, this sets the action bar title and subtitle from string
        // resources and keeps the home button shown as up.
        getSupportMenuInflater().inflate(R.menu.empty, menu);
		// Get the ActionBar here to configure the way it behaves.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// SET Logo et Nom
		actionBar.setTitle(R.string.title_team);
		actionBar.setSubtitle(R.string.subtitle_icering);

		return true;
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home button behaves like the back key.
		case android.R.id.home:
			onBackPressed();
			return false;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selection
		String selection	= "team_id = ?";
		// The team id is bound as a string argument, e.g. team 12 gives selectionArgs {"12"} for
		// the filter team_id = ?.
		String[] selectionArgs = { team_id+"" };

		CursorLoader cursorLoader = new CursorLoader(this, FH_ContentProvider.CONTENT_URI_ICERING, null, selection, selectionArgs, null);

		return cursorLoader;

	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
	    // swapCursor returns the old cursor without closing it, because the loader owns and closes
	    // its own cursors.
	    iceringadapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	    // Drops the cursor the loader is about to close, so the list stops reading from it.
	    iceringadapter.swapCursor(null);
	}

	private void ACRA_putCustom(String key, String val){

		// Add a custom report to ACRA
		ACRA.getErrorReporter().putCustomData(key, val);
		// The key list is created on the first call only.
		if (ACRA_custom==null) ACRA_custom = new ArrayList<String>();
		ACRA_custom.add(key);

	}

	private void ACRA_removeCustom(){
		if (ACRA_custom!=null){
			for(int i=0;i<ACRA_custom.size();i++){
				// Removes every key added through ACRA_putCustom from the process-wide ACRA
				// reporter, so later crash reports no longer carry this activity's team_id.
				ACRA.getErrorReporter().removeCustomData(ACRA_custom.get(i));
			}
		}
	}
}
