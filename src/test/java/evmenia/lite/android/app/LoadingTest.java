package evmenia.lite.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evmenia.lite.android.app.db.FH_SqlLiteDB;
import standin.SiteServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A division load as LoadingActivity runs it, from the websites' stand-in (stubs/site). */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private SiteServer site;
	private final FH_SqlLiteDB db = new FH_SqlLiteDB(RuntimeEnvironment.getApplication());

	@After
	public void stopSite() throws Exception {
		db.closeDB();
		site.stop();
	}

	/** Runs LoadingActivity for the division as a first visit of its row; returns {Result, Calendar}. */
	private int[] load(File pages, String division) throws Exception {
		site = SiteServer.startAsProxy(pages);
		Activity loading = Host.launch(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
				.putExtra("division", division));
		Intent result = shadowOf(loading).getResultIntent();
		db.openDB();
		return new int[] {result.getIntExtra("Result", 0), result.getIntExtra("Calendar", 0)};
	}

	@Test
	public void pointstreakDivisionFillsStandingsScheduleBracketAndTodaysScore() throws Exception {
		assertEquals("[1, 1]", Arrays.toString(load(new File("stubs/site"), "magnus")));

		List<String> bracket = new ArrayList<String>();
		for (Result r : db.getResults_PO("2015", "magnus").subList(0, 8))
			bracket.add(r.getPos() + " " + r.getTeamName() + " " + r.getPO4w() + r.getPO2w() + r.getPO1w());
		assertEquals("[1 Rouen 441, 2 Gap 441, 3 Grenoble 400, 4 Angers 400, 5 Amiens 100, 6 Briançon 000, "
				+ "7 Strasbourg 000, 8 Epinal 000]", bracket.toString());
		// the play-off schedule's game of today, updated by the live scoreboard
		Schedule today = db.getSchedule(new String[] {"division", "date", "team1"}, new String[] {"magnus", "now", "Gap"});
		assertEquals("Finale Match 3 Rouen 2 - 1 2e période 14:22", today.getJournee() + " " + today.getTeam2().getName()
				+ " " + today.getScore() + " " + today.getProgress());
		assertTrue(today.getGamesheetURL().startsWith("boxscore.html?gameid="));
	}

	@Test
	public void hockeyfranceDivisionFillsPoulesCarreFinalAndGameSheetLinks() throws Exception {
		assertEquals("[1, 1]", Arrays.toString(load(new File("stubs/site"), "d3")));

		Result first = db.getResults("2015", "d3", "D", 0).get(0);
		assertEquals("1 Montpellier 14 37", first.getPos() + " " + first.getTeamName() + " " + first.getGP() + " " + first.getPoints());
		// the page names the visitor "La Roche sur Yon" (the alias of "La Roche sur Yon 2")
		Schedule game = db.getSchedule(new String[] {"division", "team1", "team2"}, new String[] {"d3", "Rennes", "La Roche sur Yon 2"});
		assertEquals("A 5 - 1", game.getPoule() + " " + game.getScore());
		assertTrue(game.getGamesheetURL().startsWith("http://www.hockeyfrance.com/feuille-de-match?id="));
		Schedule today = db.getSchedule(new String[] {"division", "date", "team1"}, new String[] {"d3", "now", "Rennes"});
		assertEquals("Carré final Champigny 2 - 1", today.getJournee() + " " + today.getTeam2().getName() + " " + today.getScore());
	}

	@Test
	public void pageMissingFromTheSiteReportsTheLoadAsFailed() throws Exception {
		Path site = new File("stubs/site").toPath();
		Path copy = temp.getRoot().toPath();
		for (Path file : (Iterable<Path>) Files.walk(site)::iterator)
			if (!Files.isDirectory(file) && !file.endsWith("hf/cdf.html"))
				Files.copy(file, Files.createDirectories(copy.resolve(site.relativize(file)).getParent()).resolve(file.getFileName()));

		assertEquals("[-1, -1]", Arrays.toString(load(copy.toFile(), "cdf")));
	}
}
