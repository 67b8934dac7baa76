/*
 * Builds MainActivity through Robolectric and checks what it shows from the database alone. The
 * first test sees the drawer, the title and the first started load when no favourite exists. The
 * second test first stores a favourite and two games around today, then checks the favourites
 * panel.
 */
package evmenia.lite.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evmenia.lite.android.app.db.FH_SqlLiteDB;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnNewsWithTheDrawerRowsWhenThereIsNoFavourite() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// There are 28 drawer rows. With no favourite, position 1 is checked; once a favourite
		// exists, position 0 is checked instead, as the second test shows.
		assertEquals(28, drawer.getAdapter().getCount());
		assertEquals(1, drawer.getCheckedItemPosition());
		assertEquals(activity.getString(R.string.subtitle_news), activity.getSupportActionBar().getTitle());
		// At first install the news load starts first
		assertEquals(LoadingNewsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void favouritesViewShowsTheTeamWithItsLastAndNextGame() {
		FH_SqlLiteDB db = new FH_SqlLiteDB(RuntimeEnvironment.getApplication());
		db.insertFav("magnus", "Rouen");
		Team rouen = db.getTeam("magnus", "Rouen");
		Team gap = db.getTeam("magnus", "Gap");
		// The games are set 3 days before and 4 days after today's UTC date. The earlier one, with
		// score "4 - 2", is the last game; the later one, without a score, is the next.
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		db.insertSchedule("2015", rouen, gap, "magnus", "", 0, "1ère journée", today.minusDays(3).toString(),
				"20:00", "Rouen", "", "", "", "", "4 - 2", "", "");
		db.insertSchedule("2015", gap, rouen, "magnus", "", 0, "2ème journée", today.plusDays(4).toString(),
				"18:30", "Gap", "", "", "", "", "", "", "");

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Position 0 is now the checked row, because a favourite exists.
		assertEquals(0, ((ListView) activity.findViewById(R.id.left_drawer)).getCheckedItemPosition());
		// The panel's first text must be the team's name, ahead of its games.
		List<String> texts = Host.texts(activity.findViewById(R.id.ll_favs));
		assertEquals("Rouen", texts.get(0));
		assertTrue(texts.toString(), texts.contains("4 - 2"));
		assertTrue(texts.toString(), texts.contains("1ère journée"));
		assertTrue(texts.toString(), texts.contains("2ème journée"));
		assertTrue(texts.toString(), texts.contains("Gap"));
	}
}
