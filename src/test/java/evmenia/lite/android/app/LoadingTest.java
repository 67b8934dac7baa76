/*
 * Runs LoadingActivity against SiteServer, which is made this JVM's HTTP proxy, so the activity
 * fetches its usual URLs but gets the page files of stubs/site. It then checks the rows the
 * activity stored, through FH_SqlLiteDB. Each test goes through load, which starts the server,
 * runs the activity for one division, reads its result extras and only then opens the database.
 * stopSite closes the database and stops the server after each test. The served pages carry dates
 * computed from today's UTC date, so the schedules hold games of the day.
 */
package evmenia.lite.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evmenia.lite.android.app.db.FH_ContentProvider;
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
	/**
	 * One database helper is shared by load and the tests. It is opened only after the activity
	 * has run, and is closed again while the first test relaunches the activity.
	 */
	private final FH_SqlLiteDB db = new FH_SqlLiteDB(RuntimeEnvironment.getApplication());

	@After
	public void stopSite() throws Exception {
		db.closeDB();
		site.stop();
	}

	/** Runs LoadingActivity for the division as a first visit of its row; returns {Result, Calendar}. */
	private int[] load(File pages, String division) throws Exception {
		// Every plain HTTP request of the app now goes to this server. It answers only the URLs
		// listed in the folder's pages.txt and gives 404 for the rest.
		site = SiteServer.startAsProxy(pages);
		Activity loading = Host.launch(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
				.putExtra("division", division));
		// Extras missing from the result intent read as 0, so a load that set no values gives [0,
		// 0]. A failed load gives [-1, -1].
		Intent result = shadowOf(loading).getResultIntent();
		db.openDB();
		return new int[] {result.getIntExtra("Result", 0), result.getIntExtra("Calendar", 0)};
	}

	@Test
	public void pointstreakDivisionFillsStandingsScheduleBracketAndTodaysScore() throws Exception {
		// Both Result and Calendar are 1, the outcome these tests take as a complete load.
		assertEquals("[1, 1]", Arrays.toString(load(new File("stubs/site"), "magnus")));

		List<String> bracket = new ArrayList<String>();
		// These are the first eight play-off rows. The three getPO*w values are joined with no
		// separator, so "441" reads as 4, 4 and 1.
		for (Result r : db.getResults_PO("2015", "magnus").subList(0, 8))
			bracket.add(r.getPos() + " " + r.getTeamName() + " " + r.getPO4w() + r.getPO2w() + r.getPO1w());
		assertEquals("[1 Rouen 441, 2 Gap 441, 3 Grenoble 400, 4 Angers 400, 5 Amiens 100, 6 Briançon 000, "
				+ "7 Strasbourg 000, 8 Epinal 000]", bracket.toString());
		// the play-off schedule's game of today, updated by the live scoreboard
		Schedule today = db.getSchedule(new String[] {"division", "date", "team1"}, new String[] {"magnus", "now", "Gap"});
		assertEquals("Finale Match 3 Rouen 2 - 1 2e période 14:22", today.getJournee() + " " + today.getTeam2().getName()
				+ " " + today.getScore() + " " + today.getProgress());
		// Sheet links for this division are kept relative, starting with boxscore.html.
		assertTrue(today.getGamesheetURL().startsWith("boxscore.html?gameid="));
		// HCMAG, tied with Brest (empty position cell), shares its 4th place of the play-down: 4 + 8
		Team hcmag = db.getTeam("magnus", "HCMAG");
		assertEquals("12", db.getResult("2015", hcmag, 2).getPos());

		// with Gap a favourite, each of its games comes first under its day's header
		db.insertFav("magnus", "Gap");
		// A row with ID 0 is a day header. The loop remembers the last header's index and requires
		// each Gap game to sit right after it, so a second Gap game under the same header (header
		// + 2) would fail.
		List<Schedule> games = db.getSchedules("division", "magnus", true);
		int header = -1;
		for (int i = 0; i < games.size(); i++)
			if (games.get(i).getID() == 0)
				header = i;
			else if (games.get(i).getTeam1().getName().equals("Gap") || games.get(i).getTeam2().getName().equals("Gap"))
				assertEquals(header + 1, i);

		// an hour later, a game day's refresh updates each team's own rows, the regular season's and the play-down's apart
		ContentValues hourAgo = new ContentValues();
		// The timestamp is in Unix seconds, set one hour back through the content provider so that
		// the relaunch below finds an older load.
		hourAgo.put("timestamp", System.currentTimeMillis() / 1000 - 3600);
		RuntimeEnvironment.getApplication().getContentResolver().update(FH_ContentProvider.CONTENT_URI_LOADING, hourAgo, null, null);
		// The helper is closed during the second load and reopened to read the refreshed rows.
		db.closeDB();
		Host.launch(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class).putExtra("division", "magnus"));
		db.openDB();
		// After the refresh there are still 14 rows, and HCMAG's place in the second phase is
		// still 12.
		assertEquals(14, db.getResults("2015", "magnus", "", 0).size());
		assertEquals("12", db.getResult("2015", hcmag, 2).getPos());
	}

	@Test
	public void gameSheetLoadedByItsUrlKeepsTheRunningScore() throws Exception {
		// The division is loaded first so that today's game row and its sheet URL exist. The
		// second launch then passes only gamesheetURL, with no division.
		load(new File("stubs/site"), "magnus");
		Schedule today = db.getSchedule(new String[] {"division", "date", "team1"}, new String[] {"magnus", "now", "Gap"});
		Intent sheet = shadowOf(Host.launch(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
				.putExtra("gamesheetURL", today.getGamesheetURL()))).getResultIntent();
		// -1 is the default, so the extra must actually be set to 1.
		assertEquals(1, sheet.getIntExtra("GameLive", -1));
		assertTrue(sheet.getStringExtra("GL-Game"), sheet.getStringExtra("GL-Game").contains("25:45: <b>2-1</b> - <b>Gap</b>"));
	}

	@Test
	public void hockeyfranceDivisionFillsPoulesCarreFinalAndGameSheetLinks() throws Exception {
		assertEquals("[1, 1]", Arrays.toString(load(new File("stubs/site"), "d3")));

		Result first = db.getResults("2015", "d3", "D", 0).get(0);
		assertEquals("1 Montpellier 14 37", first.getPos() + " " + first.getTeamName() + " " + first.getGP() + " " + first.getPoints());
		// the page names the visitor "La Roche sur Yon" (the alias of "La Roche sur Yon 2")
		Schedule game = db.getSchedule(new String[] {"division", "team1", "team2"}, new String[] {"d3", "Rennes", "La Roche sur Yon 2"});
		assertEquals("A 5 - 1", game.getPoule() + " " + game.getScore());
		// Unlike the other division, sheet links here are absolute URLs.
		assertTrue(game.getGamesheetURL().startsWith("http://www.hockeyfrance.com/feuille-de-match?id="));
		Schedule today = db.getSchedule(new String[] {"division", "date", "team1"}, new String[] {"d3", "now", "Rennes"});
		assertEquals("Carré final Champigny 2 - 1", today.getJournee() + " " + today.getTeam2().getName() + " " + today.getScore());
	}

	@Test
	public void pageMissingFromTheSiteReportsTheLoadAsFailed() throws Exception {
		// The site is copied file by file into the temporary folder, leaving out hf/cdf.html.
		// pages.txt still indexes that page's URL, so the server finds no file for it and answers
		// 404.
		Path site = new File("stubs/site").toPath();
		Path copy = temp.getRoot().toPath();
		for (Path file : (Iterable<Path>) Files.walk(site)::iterator)
			if (!Files.isDirectory(file) && !file.endsWith("hf/cdf.html"))
				Files.copy(file, Files.createDirectories(copy.resolve(site.relativize(file)).getParent()).resolve(file.getFileName()));

		// The missing page makes the whole load report -1 in both extras.
		assertEquals("[-1, -1]", Arrays.toString(load(copy.toFile(), "cdf")));
	}
}
