/*
 * Tests GameLiveActivity on games stored by running LoadingActivity against a SiteServer over
 * stubs/site. open takes the team's next or previous game from FH_SqlLiteDB and starts the sheet
 * with that game's ID as the "calendar" extra. It then waits until tvScore is visible. Tests step
 * the main looper's fake clock with idleFor to walk the refresh countdown. They stop the server
 * first, so the next fetch fails; a new alert dialog, compared by identity with the one captured
 * before, is the sign that a fetch took place.
 */
package evmenia.lite.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import evmenia.lite.android.app.db.FH_SqlLiteDB;
import standin.SiteServer;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The live game sheet, for games loaded from the websites' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameLiveTest {

	private SiteServer site;

	@Before
	public void startSite() throws Exception {
		site = SiteServer.startAsProxy(new File("stubs/site"));
	}

	@After
	public void stopSite() throws Exception {
		site.stop();
	}

	/** Loads the division and opens the sheet of the team's next (first = true) or last game. */
	private GameLiveActivity open(String division, String team, boolean next) throws Exception {
		// Host.launch returns only once the load has finished, so the games are stored before they
		// are queried.
		Host.launch(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class).putExtra("division", division));
		FH_SqlLiteDB db = new FH_SqlLiteDB(RuntimeEnvironment.getApplication());
		Team t = db.getTeam(division, team);
		// get(0) throws if the team has no such game.
		Schedule game = (next ? db.getNextSchedule(t, 1) : db.getPrevSchedule(t, 1)).get(0);
		GameLiveActivity activity = Robolectric.buildActivity(GameLiveActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GameLiveActivity.class).putExtra("calendar", game.getID())).setup().get();
		// waitFor gives up silently after 60 s; it is the assertions that follow which fail.
		Host.waitFor(() -> activity.findViewById(R.id.tvScore).getVisibility() == View.VISIBLE);
		return activity;
	}

	@Test
	public void pointstreakSheetOfTodaysGameRefreshesItselfAndOffersRetry() throws Exception {
		// The Magnus final's game 3, in progress today
		GameLiveActivity activity = open("magnus", "Rouen", true);

		List<String> texts = Host.texts(activity.getWindow().getDecorView());
		// Checked against every visible text in the window.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Gap", "2 - 1", "2e période à 14:22", "Rouen")));
		String game = ((TextView) activity.findViewById(R.id.tvGame)).getText().toString();
		assertTrue(game, game.contains("Période 2 :\n25:45: 2-1 - Gap - Simon (Hecquet, Gaillard)"));
		TextView next = (TextView) activity.findViewById(R.id.tvNextRefresh);
		assertEquals("Prochaine mise à jour dans 5 min", next.getText().toString());

		// The countdown fetches again after 5 minutes; with the site gone, the error dialog offers a retry
		site.stop();
		// The dialog shown so far; a later dialog different from it means a fetch ran.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		// Four one-minute steps bring the countdown from 5 to 1 minute with no fetch yet.
		for (int minute = 0; minute < 4; minute++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals("Prochaine mise à jour dans 1 min", next.getText().toString());
		assertEquals(loading, ShadowAlertDialog.getLatestAlertDialog());
		// The fifth minute triggers the fetch. The server is gone, so it fails, and waitFor polls
		// until the error dialog appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != loading);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Impossible de charger la feuille de match.", shadowOf(error).getMessage().toString());
		assertEquals("Réessayer", error.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void countdownGoesOnAfterPauseWithoutFetching() throws Exception {
		GameLiveActivity activity = open("magnus", "Rouen", true);
		// The server is stopped first, so any fetch from here on would show the error dialog.
		site.stop();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

		// Back at once: the five minutes are still left, and nothing is fetched
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		shadowOf(Looper.getMainLooper()).idle();
		TextView next = (TextView) activity.findViewById(R.id.tvNextRefresh);
		assertEquals("Prochaine mise à jour dans 5 min", next.getText().toString());
		// The same dialog as before proves that resuming did not fetch.
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		// When they are up, it fetches again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(1));
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals("Impossible de charger la feuille de match.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void hockeyfranceSheetShowsScoreStatusAndPeriods() throws Exception {
		// The previous game, already played, is opened rather than the next one.
		GameLiveActivity activity = open("d3", "Rennes", false);

		List<String> texts = Host.texts(activity.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Rennes", "3 - 2", "Fin du match", "Montpellier")));
		String game = ((TextView) activity.findViewById(R.id.tvGame)).getText().toString();
		assertTrue(game, game.contains("Période 3 :\n01:32: Rennes but de Perrin (Colin) en supériorité numérique"));
	}
}
