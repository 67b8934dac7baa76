/*
 * Drives a home-screen news widget. The provider turns widget broadcasts into start requests for
 * UpdateService, each carrying the widget id, a stop flag and an article index. While a background
 * thread loads the RSS feed into the database, the service shows a waiting layout and re-arms a
 * two-minute alarm; otherwise it reads the stored articles and shows one of them with a position
 * counter. Tapping Next sends the shown index back to the provider, which advances it and passes
 * it to a new service start, so the position round-trips through intents.
 */
package evmenia.lite.android.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

public class EvmeNiaAppWidgetProvider extends AppWidgetProvider {
	
	public static final String ACTION_WIDGET_RECEIVER_NEXT = "evmenia.android.app.ActionReceiverWidget_Next";
	/**
	 * In seconds: setAlarm adds it to the current time with Calendar.SECOND, so a widget that is
	 * still waiting is polled again 120 seconds later.
	 */
	public static final int ALARM_UPDATE = 60*2; // 2min update
	/**
	 * Scheme of the data URI on alarm intents built by setAlarm, which gives each widget id its
	 * own PendingIntent; onReceive tests the same scheme to skip a direct update for such intents.
	 */
	public static final String URI_SCHEME = "FHnews_widget"; 

	private static boolean debug = false;

	/**
	 * Last index handed to updateWidgetViaService; onUpdate passes it on, so a plain update on
	 * this instance reuses that position instead of starting at 0.
	 */
	private int ArticlesIndex=0;
	
   @Override
   public void onUpdate(Context context,
                        AppWidgetManager mgr,
                        int[] appWidgetIds) {
   	if (debug) Log.d("EvmeNia_Widget", "onUpdate");
      for (int appWidgetId : appWidgetIds) {
         try {
         	if (debug) Log.d("EvmeNia_Widget", "onUpdate (" + appWidgetId + ")");
         	updateWidgetViaService(context, appWidgetId, false, ArticlesIndex);
          }
         catch (Exception ex) {
            Log.e("EvmeNia_Widget", "Failed updating: " + appWidgetId, ex);
          }
      }
   }

   @Override
   public void onDeleted(Context context,
                         int[] appWidgetIds) {
		
   	for (int appWidgetId : appWidgetIds) {
			// Each id gets a start with the stop flag set, which makes the service stop itself
			// without redrawing any views.
			updateWidgetViaService(context, appWidgetId, true, 0);
   		}
   	
   	super.onDeleted(context, appWidgetIds);
   }
   

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Falls back to INVALID_APPWIDGET_ID; intents from setAlarm carry only the ids array, so
		// here they read as invalid, take the final else, and super.onReceive dispatches them to
		// onUpdate.
		final int appWidgetId = intent.getIntExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		if (debug) Log.d("EvmeNia_Widget", "onReceive (" + appWidgetId + ") = " + action);
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action))
			{
				onDeleted(context, new int[]{appWidgetId});			
			}
			else
			{
					if (ACTION_WIDGET_RECEIVER_NEXT.equals(action))
					{
						// The extra holds the index that was on screen when the Next button was
						// built; adding 1 moves one article on, e.g. index 2 shown as 3/5 becomes
						// 3 and shows 4/5, and showNews wraps past the end back to 0.
						int index = intent.getIntExtra("index",  0);
						index++;
						updateWidgetViaService(context, appWidgetId, false, index);
						super.onReceive(context, intent);
					}
					else
					if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) 
					{
						
						if (debug) Log.d("EvmeNia_Widget", "check scheme : " + URI_SCHEME + " = " + intent.getScheme());
						// Update the App Widget only if it is not an alarm update
						
						if (!URI_SCHEME.equals(intent.getScheme()))
						{
		 					updateWidgetViaService(context, appWidgetId, false, 0);
		 				}
		 				
		 				super.onReceive(context, intent);
					}
					else
					{
						super.onReceive(context, intent);
					}
				}
			}
			else super.onReceive(context, intent);
	}
	

	private void updateWidgetViaService(Context context, int appWidgetId, boolean stopRequested, int index) {
		
		if (debug) Log.d("EvmeNia_Widget", "updateWidgetViaService(" + appWidgetId + ", " + index + ")");
		// Stored before the service starts, so a later onUpdate on this instance reuses the same
		// position.
		ArticlesIndex = index;
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.putExtra(UpdateService.EXTRA_FLAG_REQUEST_STOP, stopRequested);
		intent.putExtra(UpdateService.EXTRA_FLAG_UPDATE_INDEX, index);

		
		try
		{
			context.startService(intent);
		}
		catch (Exception e)
		{
			// The failure is only logged, so callers such as the loop in onUpdate carry on with
			// the remaining ids.
			Log.e("EvmeNia_Widget", "Failed to start Service : " + e.getMessage());
		}
	}
	
   
   public static class UpdateService extends Service {
      /*
       * Extra parameter to request a stop of the service. Values equals
       * to true or false. 
       */
      public static final String EXTRA_FLAG_REQUEST_STOP = "requestStop";

      public static final String EXTRA_FLAG_UPDATE_INDEX = "flagUpdateIndex";
      
      /**
       * Both fields are recreated on every start; showNews reads ArticlesArray, so the list must
       * be filled before showNews runs.
       */
      FH_SqlLiteDB FH_DB;
      ArrayList<Article> ArticlesArray;
      
   	private class UpdateThread extends Thread {
	    
   		/**
   		 * -1 while the load runs, 0 after a successful load, 1 after a failed one.
   		 */
   		private int state = -1;
   		private int appWidgetId;
	    public UpdateThread(
	    	int appWidgetId) {
	        super("ImagesWidgetThread");
	        this.appWidgetId = appWidgetId;
	        
	    }
	    
	    @Override
	    public void run() {
	    	
	        synchronized (this) {
	        	
	        	LoadingNews load = new LoadingNews(UpdateService.this.getBaseContext(), UpdateService.this.getString(R.string.RSSUrl), false);
	        	if (load.getResult()) state = 0; // 0= OK
	        	else state = 1; // 1 = KO
	        }
		}
  	
      public int getError() {
    	  return this.state;
      }
      
   	}
   	
   	/**
   	 * One load thread per widget id. A successful one stays, so later starts find a finished
   	 * thread and read the database.
   	 */
   	Hashtable<Integer, UpdateThread> threadPool = new Hashtable<Integer, UpdateThread> ();

      
      @Override
      public void onStart(Intent intent, int startId) {
    	  handleStart(intent, startId);
      }

      @Override
      public int onStartCommand(Intent intent, int flags, int startId) {
          handleStart(intent, startId);
          /*
           * The service does not need to be restarted by the system
           * if it gets killed, so return not sticky.
           */
          return START_NOT_STICKY;
      }
      
      
      /**
       * Picks the view for one start. A stop request ends the service. When checkFeed returns
       * true, the per-id load thread decides between the waiting layout and the stored articles.
       * Otherwise the stored articles are shown directly.
       */
      private void  handleStart(Intent intent, int startId) {
         if (intent != null) {
            int appWidgetId = intent.getIntExtra(
               AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            boolean stopRequested =
               intent.getBooleanExtra(EXTRA_FLAG_REQUEST_STOP, false);

            int index=intent.getIntExtra(EXTRA_FLAG_UPDATE_INDEX, 0);
            
            
            if (debug) Log.d("EvmeNia_Widget", "UpdateService $ onStart(" + appWidgetId + ", " + index + ")");
            
            if (stopRequested)
            {
            	 stopSelf();
            	 // Returns before any views are built, so a stop request leaves the widget as it
            	 // is.
            	 return;
            }
            
            FH_DB = new FH_SqlLiteDB(this);
            ArticlesArray=new ArrayList<Article>();
            
            RemoteViews views=null;
            
            if (FH_DB.checkFeed())
            {
            	// base vide
             if (debug) Log.d("EvmeNia_Widget",  "LoadingNews");
             	if (threadPool.containsKey(appWidgetId))
             	{
             		UpdateThread thread = threadPool.get(appWidgetId);
             		// While the load is still running, the waiting layout stays and the alarm is
             		// re-armed; the alarm brings a later start that checks the thread again.
             		if (thread.isAlive())
             		{
		             	views = showLoading(this, appWidgetId);
						setAlarm(this.getBaseContext(), appWidgetId, ALARM_UPDATE);
             		}
             		else
             		{
             			// A failed load leaves the pool, so the next update starts a new one.
             			if (thread.getError() == 1) threadPool.remove(appWidgetId);
           				{
           	  				// Reached after a success or a failure alike; if the feed lookup
           	  				// returns null, ArticlesArray stays empty and showNews shows its
           	  				// placeholder.
           	  				Feed feed = FH_DB.getFeed("url", getString(R.string.RSSUrl) );
           	  				if (feed != null) ArticlesArray = FH_DB.getArticles(feed);
           	            	views = showNews(this, appWidgetId, index);
           				}         			
             		}
             	}
             	else
             	{
             		// First start for this id: the thread is put in the pool before it starts, so
             		// the next start finds it whether it is alive or finished.
             		UpdateThread thread = new UpdateThread(appWidgetId);
             		threadPool.put(appWidgetId, thread);
             		thread.start();
	             	views = showLoading(this, appWidgetId);
					setAlarm(this.getBaseContext(), appWidgetId, ALARM_UPDATE);
             	}
            	
            }
            else
            {
				{
	  				Feed feed = FH_DB.getFeed("url", getString(R.string.RSSUrl) );
	  				if (feed != null) ArticlesArray = FH_DB.getArticles(feed);
	            	views = showNews(this, appWidgetId, index);
				}
            }
            
				ComponentName thisWidget = new ComponentName(this,
							EvmeNiaAppWidgetProvider.class);
				AppWidgetManager manager = AppWidgetManager
						.getInstance(this);
				// Updates every widget of this provider through the component name, not only
				// appWidgetId, so all instances get the views built for the latest start; each
				// branch above assigns views.
				manager.updateAppWidget(thisWidget, views);

         }
      }
      
      @Override
      public IBinder onBind(Intent intent) {
         return null;
      }
      
      
   	private void setAlarm(Context context, int appWidgetId, int next_time)
   	{
			Intent widgetUpdate = new Intent();
			widgetUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });

			// Make fake URI for Android to differentiate this intent from
			// others with same extras
			Uri uri = Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId));
			widgetUpdate.setData(uri);

			PendingIntent newPending = PendingIntent.getBroadcast(context, 0, widgetUpdate, PendingIntent.FLAG_UPDATE_CURRENT);

			// Schedule the alarm next_time seconds from now
			Calendar time = Calendar.getInstance();
			time.add(Calendar.SECOND, next_time);
			if (debug) Log.d("EvmeNia_Widget", "setAlarm : " + next_time + " = " + time.getTimeInMillis());

			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// An RTC alarm does not wake the device; it is delivered at the first wakeup after the
			// set time.
			am.set(AlarmManager.RTC, time.getTimeInMillis(), newPending);     	
      }


      private RemoteViews showLoading(Context context,
            int appWidgetId) {
    	  
         // Only the waiting layout is inflated; no text or click handlers are set on it.
         RemoteViews views = new RemoteViews(context.getPackageName(),
            				R.layout.widget_news_wait);

    	  return views;
      	}
      
      
      public RemoteViews showNews(Context context, int appWidgetId, int index) {

          RemoteViews views = new RemoteViews(context.getPackageName(),
          		R.layout.widget_news);
          
                
				int nb_articles = ArticlesArray.size();
				
				if (nb_articles > 0)
				{
					// Indexes past the end wrap to the first article: with 5 articles, index 5
					// becomes 0 and the counter reads 1/5.
					if (index >= nb_articles) index = 0;
			
					String progress= (index+1) + "/" + nb_articles;
					
					views.setTextViewText(R.id.w_tv_progress, progress);
					
					
					Article article = ArticlesArray.get(index);
					if (article != null)
					{
						views.setTextViewText(R.id.w_tv_title, article.getTitle());
						views.setTextViewText(R.id.w_tv_date, article.getPubDate());
						
						Intent article_intent = new Intent(context, ArticleActivity.class);
						article_intent.putExtra("feed_id", article.getFeedID());
						article_intent.putExtra("article_id", article.getArticleID());
	
						// Request code 0 with FLAG_UPDATE_CURRENT means the latest feed and
						// article ids replace the extras of any earlier matching PendingIntent.
						PendingIntent pendingIntent = PendingIntent.getActivity(
								context, 0,
								article_intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
	
		            	views.setOnClickPendingIntent(R.id.w_ll2, pendingIntent);			
					}
					
					Intent update_intent = new Intent(context,  EvmeNiaAppWidgetProvider.class);
					update_intent.setAction(ACTION_WIDGET_RECEIVER_NEXT);
					update_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					// Carries the index now shown, not the next one; onReceive adds the step when
					// Next fires.
					update_intent.putExtra("index", index);
		
					// One-shot: the button fires once until showNews builds a new PendingIntent. An
					// untapped one gets the index now shown.
					PendingIntent pi = PendingIntent.getBroadcast(context, 0, update_intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.w_bt_next, pi);
				}
				else
				{
					// With no articles, the counter and date are blanked and a fixed placeholder
					// title is shown; this view sets no click intents.
					views.setTextViewText(R.id.w_tv_progress, "");
					views.setTextViewText(R.id.w_tv_title, "Pas de News");
					views.setTextViewText(R.id.w_tv_date, "");
				}
			return views;
      }   
   }
   
}
