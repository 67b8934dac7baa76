/*
 * Drives EvmeNiaAppWidgetProvider and its UpdateService as the system would, with SiteServer
 * serving the feed of stubs/site as the HTTP proxy. A shadowed AppWidgetManager sends
 * provider-wide updates to every widget, so the test can read each widget's views.
 * runStartedServices plays the system's part by passing each started service intent to one service
 * instance. The test follows one widget from its loading view, through the alarm, to the first and
 * second articles and the article screen a tap opens.
 */
package evmenia.lite.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import standin.SiteServer;

import java.io.File;
import java.util.Arrays;

/** The home-screen widget driven as the launcher and the system would, with the feed of stubs/site. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.AppWidgetService.class)
public class WidgetTest {

	/** The system's part: views set for the provider go to each of its widgets (Robolectric drops them). */
	@Implements(AppWidgetManager.class)
	public static class AppWidgetService extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// The update is fanned out to all of the provider's widget ids through the per-id
			// overload, which the shadow keeps.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One service instance receives every start, so any state it keeps between starts carries
	 * over.
	 */
	private final EvmeNiaAppWidgetProvider.UpdateService service =
			Robolectric.buildService(EvmeNiaAppWidgetProvider.UpdateService.class).create().get();
	/**
	 * Start ids count up from 1 across the test.
	 */
	private int starts;

	/** Runs the service for each start asked of it, as the system does. */
	private void runStartedServices() {
		// Whatever the main looper has queued runs first, since that work may start the service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null)
			service.onStartCommand(started, 0, ++starts);
	}

	@Test
	public void showsTheFirstArticleThenNextShowsTheSecondAndATapOpensIt() throws Exception {
		SiteServer site = SiteServer.startAsProxy(new File("stubs/site"));
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(EvmeNiaAppWidgetProvider.class, R.layout.widget_news_wait);
		runStartedServices();
		// Only the loading text shows until the alarm's broadcast has been handled.
		assertEquals(Arrays.asList(app.getString(R.string.loading)), Host.texts(widgets.getViewFor(id)));

		// The load ends before the widget's alarm goes off; then the alarm's broadcast reaches the provider
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("ImagesWidgetThread"))
				thread.join();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent is unwrapped to its saved intent and handed to a new provider
		// instance, as a broadcast would be.
		new EvmeNiaAppWidgetProvider().onReceive(app, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
		runStartedServices();
		// "1/5" is the shown article's place among the five feed items.
		assertEquals(Arrays.asList("1/5", app.getString(R.string.next), NewsTest.FEED.get(0), NewsTest.date("2015-11-07T21:30:00Z")),
				Host.texts(widgets.getViewFor(id)));

		widgets.getViewFor(id).findViewById(R.id.w_bt_next).performClick();
		runStartedServices();
		assertEquals(Arrays.asList("2/5", app.getString(R.string.next), NewsTest.FEED.get(1), NewsTest.date("2015-11-05T20:00:00Z")),
				Host.texts(widgets.getViewFor(id)));

		// w_ll2 is the article area. The tap starts ArticleActivity for the article now shown, the
		// second one.
		widgets.getViewFor(id).findViewById(R.id.w_ll2).performClick();
		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals(NewsTest.FEED.get(1), ((TextView) article.findViewById(R.id.tvTitle)).getText().toString());
		site.stop();
	}

}
