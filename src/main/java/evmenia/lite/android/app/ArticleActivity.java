/*
 * Shows one stored article full screen. onCreate reads the article id from the launching intent,
 * loads that article from the local database, and fills the title, the date and a web view holding
 * the description, with a banner ad below. If the id is missing or no article is found, it shows
 * an error toast and finishes. A click on the logo image opens a fixed web page, and a click on
 * the "next" text opens the article's own link in another app. The ad view created in onCreate is
 * paused, resumed and destroyed along with the activity.
 */
package evmenia.lite.android.app;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.net.URL;

public class ArticleActivity extends SherlockActivity implements View.OnClickListener {

	/**
	 * Taken from the "article_id" extra; it is 0 when the extra is absent, and that leads to the
	 * error path.
	 */
	private long article_id;
	private LinearLayout llAds = null;
	private AdView adView = null;
	/**
	 * Banner ad unit id read from the manifest meta-data key ADMOB_BANNER_ID; it stays null if
	 * that read throws.
	 */
	private String myADMobKey;

	private TextView tvTitle = null; // News Title
	private TextView tvDate = null; // News Date
	private ProgressBar pbLoad = null; // News Load
	private WebView wvDescription = null; // News Description
	private ImageView HAImage = null; // HockeyArchives Logo
	private TextView tvNext = null; // Next Text
	
	private Article article = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Window features have to be requested before any content is added, so this call comes
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		
		// The ad view is created before any check, so onPause, onResume and onDestroy always have
		// one to call, even when the activity finishes on error.
		adView = new AdView(this);
		
		setContentView(R.layout.article_view);

		try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle dev_bundle = ai.metaData;
            myADMobKey = dev_bundle.getString("ADMOB_BANNER_ID");
        } catch (Exception e) {

        }

		// TextView & Co...
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDate = (TextView) findViewById(R.id.tvDate);
		pbLoad = (ProgressBar) findViewById(R.id.pbLoad);
		wvDescription = (WebView) findViewById(R.id.wvDescription);
		HAImage = (ImageView) findViewById(R.id.ivHA);
		tvNext = (TextView) findViewById(R.id.tvNext);
		llAds = (LinearLayout) findViewById(R.id.ll_ads);

		boolean error = false;
		// Intent Management
		article_id = this.getIntent().getLongExtra("article_id", 0);
		// Only a positive id is looked up. The default 0 and any negative value go straight to the
		// error toast.
		if (article_id > 0L) {
			FH_SqlLiteDB FH_DB;
			FH_DB = new FH_SqlLiteDB(this);		
			this.article = FH_DB.getArticle(article_id);
			
			if (article != null) {
				// Configure Ads
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(myADMobKey);
				// The ad container is made visible only once an ad has arrived; a failed load
				// leaves it as the layout set it.
				adView.setAdListener(new AdListener() {
					
					@Override
					public void onAdFailedToLoad(int error_code) {
					}
					 
					@Override
					public void onAdLoaded() {
						llAds.setVisibility(View.VISIBLE);
					}
				});
				llAds.addView(adView);		
				// Request Ads
				AdRequest adRequest = new AdRequest.Builder()
										.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
										.build();
				// The emulator is registered as a test device, so requests made from it receive
				// test ads.
				adView.loadAd(adRequest);
				
				// Progress
				pbLoad.setMax(100);
				// Description 
				WebSettings wvSettings = wvDescription.getSettings();
				wvSettings.setDefaultFontSize(10);
				wvSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				final ArticleActivity activity = this;
				// Page progress arrives as a value from 0 to 100, which matches the maximum of 100
				// set on the bar.
				wvDescription.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int progress) {
						pbLoad.setProgress(progress);
					}
				});
				wvDescription.setWebViewClient(new WebViewClient() {

					@Override
					public void onLoadResource(WebView view, String url) {
						// Every resource load shows both the title-bar spinner and the in-page
						// bar; onPageFinished or onReceivedError hides them again.
						activity.setSupportProgressBarIndeterminateVisibility(true);
						pbLoad.setVisibility(View.VISIBLE);
						super.onLoadResource(view, url);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						activity.setSupportProgressBarIndeterminateVisibility(false);
						pbLoad.setVisibility(View.GONE);
						super.onPageFinished(view, url);
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						activity.setSupportProgressBarIndeterminateVisibility(false);
						pbLoad.setVisibility(View.GONE);

						// The toast shows the error description passed in by the web view.
						Toast.makeText(activity, "ERROR : " + description,
							Toast.LENGTH_SHORT).show();
					}
				});
				
				tvTitle.setText(article.getTitle());
				tvDate.setText(article.getPubDate());
				// The stored description is inserted as raw HTML inside a fixed wrapper that
				// declares UTF-8, so accented text renders correctly. It is loaded as it is, so a
				// "%" or "#" in it is not read as URL encoding.
				String content = ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head><body>");
				content += article.getDescription() + "</body></html>";
				wvDescription.loadDataWithBaseURL(null, content, "text/html; charset=UTF-8", "UTF-8", null);
				URL article_url = article.getURL();
				
				// The "next" text gets a click listener only when the article has a link and is
				// hidden otherwise, so onClick never parses a null link.
				if (article_url != null) {
					tvNext.setOnClickListener(this);
				} else {
					tvNext.setVisibility(View.GONE);
				}
		
			} else {
				error = true;
			}

		} else {
			error = true;
		}
		
		// finish() does not end onCreate, so the logo listener below is still set before the
		// activity closes.
		if (error) {
			Toast.makeText(getApplicationContext(), R.string.toast_News_error, Toast.LENGTH_SHORT).show();
			finish();
		}

		HAImage.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.empty, menu);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setSubtitle(R.string.subtitle_news);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home (up) goes back through onBackPressed and returns false; every other item is passed
		// to the superclass.
		Boolean super_result = true;

		switch (item.getItemId()) {
			case android.R.id.home:
				super_result = false;
				onBackPressed();
				break;
			default:
				super_result = super.onOptionsItemSelected(item);
				break;
		}

		return super_result;
	}

	// Method to manage clicks on TextView and ImageViews
	@Override
	public void onClick(View v) {

		if (v == HAImage) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.hockeyarchives_url)));
			startActivity(intent);
		} else if (v == tvNext) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(article.getURL_String()));
			startActivity(intent);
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
		
		if (wvDescription != null) {
			// Clears the web view's cache, disk files included, as the activity goes away.
			wvDescription.clearCache(true);
		}

		if (adView != null) {
			adView.destroy();
		}
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Pauses the ad while the activity is not in front; onResume starts it again.
	    adView.pause();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    adView.resume();
	}
}
