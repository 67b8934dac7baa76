/*
 * Robolectric tests of DivisionActivity, started with a "division" extra. The first test serves
 * stubs/site through SiteServer as the JVM's HTTP proxy. Host then runs the loading activity that
 * DivisionActivity starts for a result, and the test checks the tabs, the results table, the
 * legend dialog, the calendar and the home button. The other two tests never run the load: one
 * checks that a cancelled load is not requested again on resume, and the other that "cdl" gets two
 * tabs with the calendar second.
 */
package evmenia.lite.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SiteServer;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DivisionActivityTest {

	/**
	 * setup() runs create, start and resume, so the first resume, and with it the load request,
	 * has already happened when this returns.
	 */
	private static ActivityController<DivisionActivity> start(String division) {
		// As MainDivisionsFragment starts it
		return Robolectric.buildActivity(DivisionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				DivisionActivity.class).putExtra("division", division)).setup();
	}

	@Test
	public void loadsOnFirstResumeAndShowsTeamsResultsAndSchedule() throws Exception {
		SiteServer site = SiteServer.startAsProxy(new File("stubs/site"));
		ActivityController<DivisionActivity> controller = start("magnus");
		// Exactly one activity is started for a result. The server is stopped before any tab is
		// shown.
		assertEquals(1, Host.runStartedForResult(controller).size());
		site.stop();
		DivisionActivity activity = controller.get();
		ActionBar bar = activity.getSupportActionBar();
		// Three tabs for "magnus"; compare the two that "cdl" gets below.
		assertEquals(3, bar.getTabCount());

		bar.selectTab(bar.getTabAt(1));
		// Idling the main looper runs the work that selecting the tab posted, before the views are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> results = Host.texts(activity.findViewById(R.id.ll_results));
		// " 60 " is matched as a whole text, spaces included.
		assertTrue(results.toString(), results.contains("Rouen") && results.contains(" 60 "));
		shadowOf(activity).clickMenuItem(R.id.itemLegend);
		assertEquals(activity.getString(R.string.dialog_legend_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		bar.selectTab(bar.getTabAt(2));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.texts(activity.findViewById(android.R.id.content)).contains("Play-offs Finale Match 3"));

		// Home leads back with a plain startActivity, which getNextStartedActivity reads.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledLoadIsNotStartedAgainOnResume() {
		ActivityController<DivisionActivity> controller = start("magnus");
		// getNext removes the request, so the peek below sees only a new one.
		ShadowActivity.IntentForResult load = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(LoadingActivity.class.getName(), load.intent.getComponent().getClassName());
		// The result is delivered between pause and resume, as Host does when it hands results
		// back.
		controller.pause();
		shadowOf(controller.get()).receiveResult(load.intent, Activity.RESULT_CANCELED, null);
		controller.resume();
		// null proves that resuming after the cancel did not start a second load.
		assertNull(shadowOf(controller.get()).peekNextStartedActivityForResult());
	}

	@Test
	public void cupsHaveNoResultsTab() {
		// No server runs here; the tabs are built while the load request is left pending.
		ActionBar bar = start("cdl").get().getSupportActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tab_calendar), bar.getTabAt(1).getText());
	}
}
