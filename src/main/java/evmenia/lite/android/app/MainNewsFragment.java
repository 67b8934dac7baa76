/*
 * Shows the articles of one RSS feed in a list and opens a tapped article in ArticleActivity.
 * onResume calls GetNews, which resolves feed_id (when it is still 0) from the stored feed whose
 * url matches the RSSUrl string, then installs a fresh ArticlesCursorAdapter and restarts loader
 * 0. The loader callbacks query the articles content URI filtered by feed_id and swap the
 * resulting cursor into the adapter, hiding the progress bar once data arrives. feed_id survives
 * recreation through onSaveInstanceState and is read back in onCreateView.
 */
package evmenia.lite.android.app;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import evmenia.lite.android.app.db.FH_ContentProvider;
import evmenia.lite.android.app.db.FH_SqlLiteDB;

public class MainNewsFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	// Variables
	private SherlockFragmentActivity mainActivity = null;
	private ArticlesCursorAdapter articlesadapter;
	private ListView	ArticlesListView = null;
	private	ImageView	HAImage = null;
	private	ProgressBar	PB_loading = null;
	/**
	 * 0 means not yet resolved; GetNews looks the feed up only in that case, and onCreateLoader
	 * uses the value as the feed_id filter.
	 */
	private	long feed_id = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
		mainActivity = (SherlockFragmentActivity) getActivity();
		View view = inflater.inflate(R.layout.main_articles, container, false);
    	ArticlesListView = (ListView) view.findViewById(R.id.lvArticles);
    	HAImage = (ImageView) view.findViewById(R.id.ivHA);
    	PB_loading = (ProgressBar) view.findViewById(R.id.pb_loading_articleslist);
		// The spinner stays visible until onLoadFinished hides it.
		PB_loading.setVisibility(View.VISIBLE);
		if(savedInstanceState != null) {
			feed_id = savedInstanceState.getLong("feed_id", 0);
		}

        // Tapping the header image sends ACTION_VIEW for a fixed web address, so whichever app
        // handles it shows the page.
        HAImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(Intent.ACTION_VIEW,
		                        Uri.parse("http://www.passionhockey.com"));
		        startActivity(intent);			
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
    	super.onResume();
    	GetNews();
	}

	private void GetNews() {
		// When no stored feed matches the url, feed_id stays 0 and the query below selects rows
		// whose feed_id is "0".
		if (feed_id == 0) {
			FH_SqlLiteDB FH_DB = new FH_SqlLiteDB(mainActivity);
			Feed feed = FH_DB.getFeed("url", getString(R.string.RSSUrl));
			if(feed != null) {
				feed_id = feed.getFeedID();
			}
		}
		// The adapter starts with no cursor and onLoadFinished supplies one; restartLoader rather
		// than initLoader makes every resume re-run the query with the current feed_id.
		articlesadapter = new ArticlesCursorAdapter(mainActivity, null, 0);
		mainActivity.getSupportLoaderManager().restartLoader(0, null, this);
    	ArticlesListView.setAdapter(articlesadapter);

    	ArticlesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
		    	Cursor cur = (Cursor) articlesadapter.getItem(position);
		    	// The adapter's item is its cursor, so it is moved to the tapped position before
		    	// the _id column is read.
		    	cur.moveToPosition(position);
		    	long article_id = cur.getLong(cur.getColumnIndexOrThrow("_id"));
				// Only a positive id starts ArticleActivity, passed as the "article_id" extra.
				if(article_id > 0) {
					Intent monIntent = new Intent(mainActivity, ArticleActivity.class);
					monIntent.putExtra("article_id", article_id);
					startActivity(monIntent);
				}
			}
    	});
	}
	
    public void onSaveInstanceState(Bundle outState) {
        /**
         * Saves the flag working around the framework bug
         */
        outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY",
                true);
        outState.putLong("feed_id", feed_id);
        super.onSaveInstanceState(outState);
    }
	/*****************************************************************************************\
	 *		LoaderManager
	\*****************************************************************************************/
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    	// Now create and return a CursorLoader that will take care of
    	// creating a Cursor for the data being displayed.
    	String selection = "feed_id = ?";
    	// The id goes through a bound text argument, e.g. 7 becomes "7".
    	String[] selectionArgs = {feed_id+""};
    	CursorLoader cursorLoader = new CursorLoader(mainActivity,
				FH_ContentProvider.CONTENT_URI_ARTICLES, null, selection, selectionArgs, null);
    	return cursorLoader;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    	if(PB_loading != null) {
    		PB_loading.setVisibility(View.GONE);
    	}
    	articlesadapter.swapCursor(data);
    }

    /**
     * The cursor is about to be released, so the adapter drops it before anything can read it, and
     * the spinner shows again.
     */
    public void onLoaderReset(Loader<Cursor> loader) {
    	if(PB_loading != null) {
    		PB_loading.setVisibility(View.VISIBLE);
    	}
    	articlesadapter.swapCursor(null);
    }
}
