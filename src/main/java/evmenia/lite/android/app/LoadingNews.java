package evmenia.lite.android.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Does all network and database work inside the constructor, so LoadingNewsActivity builds it on a
 * worker thread.
 */
public class LoadingNews {

	// Error
	private boolean 				error;

	// Control the elapsed time between 2 updates (2 hours)
	private final static long max_news_update	= 60*60*2;	// updating every 2 hours at the most

	// Context
	private Context context;

	// Database
	private FH_SqlLiteDB FH_DB;

	// RSSUrl
	private String RSSUrl_String;

	private RSSHandler RSSh;
	
	public LoadingNews(Context context, String url_string, boolean manual) {
		// Context de la vue appelante
		this.context = context;
		
		// URL du flux RSS
		this.RSSUrl_String	= url_string;

		// Initialisation
		error				= true;

		// Démarrage du parsing
		GetLoading(manual);
	}

	private void GetLoading(boolean manual) {

		FH_DB = new FH_SqlLiteDB(context);
		// Etat de la connexion
		ConnectivityManager conMan 	= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo 	= conMan.getActiveNetworkInfo();

		// Si connexion possible
		if ((networkInfo != null) && networkInfo.isConnected()) {

			FH_DB.openDB();

			RSSh = new RSSHandler();
			try{
				URL RSSUrl = new URL(RSSUrl_String);

				long last_update = 0;

				// Recherche si le flux est déjà existant en base
				Feed myFeed = FH_DB.getFeed("url", RSSUrl_String);
				// Cleared once the URL parses. It is set back only if creating a new feed fails,
				// so getResult returns true on failure.
				error = false;

				// Si le flux n'existe pas, on le crée ; sinon on calcule le temps écoulé depuis la dernière mise à jour
				if (myFeed == null){

					boolean newfeed = RSSh.createFeed(context,RSSUrl);
					if (newfeed){
						// 7201 exceeds the limit, so a newly created feed is always filled below.
						last_update = max_news_update+1;

						// On récupère le flux avec son ID
						myFeed = FH_DB.getFeed("url", RSSUrl_String);
					}
					else error = true;

				}
				else {
					// Milliseconds become seconds, e.g. now 8500 and stored 1000 give 7500 > 7200,
					// so a refresh is due.
					last_update = (System.currentTimeMillis() / 1000) - myFeed.getLastUpdate();
				}
				
				if ((manual==true)||(last_update > max_news_update)){
					// myFeed is still null if creation failed or the re-read found nothing, and
					// then nothing is refreshed.
					if (myFeed!=null){
						// Suppression de tous les articles existants
						FH_DB.deleteArticles(myFeed);
						
						// Old articles were deleted just above, so the refetched ones are not
						// added on top of them.
						new RSSHandler().updateArticles(context, myFeed);
						
						FH_DB.updateFeed(myFeed);
					}
				}

			}
			catch(MalformedURLException ex){
				Log.e("EvmeNia",""+ex);
			}

			// Reached even after a MalformedURLException, since it is caught above, so the
			// database is always closed.
			FH_DB.closeDB();
		}
		else Log.e("EvmeNia","No Connection");

	}


	// Getters
	public boolean getResult() 				{ return error;			}

}
