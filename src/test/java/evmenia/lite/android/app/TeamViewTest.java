/*
 * Loads division d2 through LoadingActivity, with SiteServer serving stubs/site as the HTTP proxy.
 * It then opens TeamViewActivity for Rouen 2 with the extras TeamsFragment sends. The first test
 * reads the texts of the whole window in order and follows the previous-game and refresh actions.
 * The second follows the rink button to IceringActivity. Each test gets a fresh load before it,
 * and the server is stopped after it.
 */
package evmenia.lite.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SiteServer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The team page and its rinks, on Division 2 as loaded from the websites' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeamViewTest {

	private SiteServer site;
	private TeamViewActivity activity;

	@Before
	public void openRouen2() throws Exception {
		site = SiteServer.startAsProxy(new File("stubs/site"));
		// The load must finish first because the team page reads its rows from the database.
		Host.launch(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class).putExtra("division", "d2"));
		// As TeamsFragment sends it
		activity = Robolectric.buildActivity(TeamViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				TeamViewActivity.class).putExtra("team", "Rouen 2").putExtra("division", "d2")).setup().get();
	}

	@After
	public void stopSite() throws Exception {
		site.stop();
	}

	@Test
	public void showsPouleRankGamesAndOpensAGameSheet() {
		List<String> texts = Host.texts(activity.getWindow().getDecorView());
		// The window's first four texts are the name, the nickname, the division with its poule,
		// and the rank with its points.
		assertEquals(Arrays.asList("Rouen 2", "Dragons", "Division 2 - Poule B", "Rang 3 (32 pts)"), texts.subList(0, 4));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("3 - 1", "Roanne", "Play-offs Huitième de finale Match 1", "Asnières")));

		((LinearLayout) activity.findViewById(R.id.layout_prevgame)).getChildAt(0).performClick();
		Intent gamelive = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameLiveActivity.class.getName(), gamelive.getComponent().getClassName());
		// The calendar extra defaults to -1, so a value above 0 means a real game id was passed.
		assertTrue(gamelive.getIntExtra("calendar", -1) > 0);

		shadowOf(activity).clickMenuItem(R.id.itemRefresh);
		// Refresh starts the load for a result, with the same division the page was opened with.
		assertEquals("d2", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("division"));
	}

	@Test
	public void iceringButtonListsTheTeamsRink() throws Exception {
		View icering = activity.findViewById(R.id.btIcering);
		assertEquals(View.VISIBLE, icering.getVisibility());
		icering.performClick();
		IceringActivity rinks = Robolectric.buildActivity(IceringActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView list = (ListView) rinks.findViewById(R.id.lv_icering);
		// The rink list fills in the background, so the test waits for a first row before reading
		// the texts.
		Host.waitFor(() -> list.getChildCount() > 0);

		assertEquals(Arrays.asList("Patinoire de l'Ile Lacroix", "Adresse : Avenue Jacques Chastellain, 76000 ROUEN",
				"Places : 2747"), Host.texts(list));
	}
}
