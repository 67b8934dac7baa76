/*
 * Starts MainActivity as the launcher does, with SiteServer serving the RSS feed of stubs/site as
 * this JVM's HTTP proxy. The tests check the News list, the article screen, a refresh and a feed
 * that cannot be reached. start launches the app and runs the activities it starts for a result.
 * titles then polls the list until it matches the expected titles, because the list fills in the
 * background. Tests that change the feed work on a copy of the site folder, and WidgetTest reuses
 * FEED and date.
 */
package evmenia.lite.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import evmenia.lite.android.app.db.FH_SqlLiteDB;
import standin.SiteServer;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The News row from the program's start, with the feed of stubs/site/rss.xml. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * These are the five titles in feed order, as the list shows them after the first load.
	 */
	static final List<String> FEED = Arrays.asList("Magnus : Rouen s'impose à Gap", "Division 1 : Nice reste en tête",
			"Coupe de France : le tirage des huitièmes", "Equipe de France : la liste pour le tournoi de novembre",
			"Division 2 : Cergy-Pontoise enchaîne");

	/** A feed date as the app shows it (RSSHandler's format) */
	static String date(String instant) {
		// Instant.parse reads the feed's instant in UTC, and getDateTimeInstance formats it in the
		// default locale and time zone. The expected text therefore follows the machine that runs
		// the tests.
		return DateFormat.getDateTimeInstance().format(Date.from(Instant.parse(instant)));
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * start sets this field, and stopSite stops the server after each test.
	 */
	private SiteServer site;

	@After
	public void stopSite() throws Exception {
		site.stop();
	}

	/** Starts the stand-in on the folder and the app as the launcher does, and runs its loads. */
	private ActivityController<MainActivity> start(File folder) throws Exception {
		site = SiteServer.startAsProxy(folder);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("evmenia.lite.android.app", MainActivity.class.getName());
		// setup() creates, starts and resumes the activity. Host.runStartedForResult then handles
		// the activities it started for a result; the refresh test shows the news loader is the
		// first of them.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		Host.runStartedForResult(main);
		return main;
	}

	/** The titles the News list shows once its loader has delivered the expected ones (or after 60 s). */
	private static List<String> titles(MainActivity activity, List<String> expected) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.lvArticles);
		List<String> titles = new ArrayList<String>();
		// The condition rebuilds titles on each call. On return the list holds the last read, so
		// after a timeout the caller's assertEquals shows what was there.
		Host.waitFor(() -> {
			titles.clear();
			for (int i = 0; i < list.getCount(); i++) {
				// Each list item is a Cursor row, and the title is read by column name.
				Cursor row = (Cursor) list.getItemAtPosition(i);
				titles.add(row.getString(row.getColumnIndex("title")));
			}
			return titles.equals(expected);
		});
		return titles;
	}

	@Test
	public void firstStartListsTheFeedsArticlesOnceInFeedOrder() throws Exception {
		// The list must show exactly the five titles in this order, so an article stored twice
		// would fail.
		assertEquals(FEED, titles(start(new File("stubs/site")).get(), FEED));
	}

	@Test
	public void tappingAnArticleOpensItWithTitleDateDescriptionAndLinks() throws Exception {
		MainActivity main = start(new File("stubs/site")).get();
		titles(main, FEED);
		// Clicking row 0 starts ArticleActivity. The test builds that activity itself from the
		// started intent.
		shadowOf((ListView) main.findViewById(R.id.lvArticles)).performItemClick(0);
		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		assertEquals(FEED.get(0), ((TextView) article.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(date("2015-11-07T21:30:00Z"), ((TextView) article.findViewById(R.id.tvDate)).getText().toString());
		// as it stands in the feed: a "%" or "#" read as URL encoding would cut or garble it
		assertTrue(shadowOf((WebView) article.findViewById(R.id.wvDescription)).getLastLoadDataWithBaseURL().data
				.contains("les Dragons gagnent 4 à 2 après un troisième tiers serré, 40 % des tirs au #2."));
		article.findViewById(R.id.tvNext).performClick();
		// tvNext opens the article's link from the feed, while ivHA opens the app's own url
		// resource.
		assertEquals("http://www.passionhockey.com/articles/rouen-gap.html", shadowOf(article).getNextStartedActivity().getDataString());
		article.findViewById(R.id.ivHA).performClick();
		assertEquals(article.getString(R.string.hockeyarchives_url), shadowOf(article).getNextStartedActivity().getDataString());
	}

	@Test
	public void refreshReloadsTheFeedAndTheListShowsTheNewItems() throws Exception {
		// A copy is used because this test rewrites rss.xml.
		File folder = copyOfSite();
		ActivityController<MainActivity> main = start(folder);
		assertEquals(FEED, titles(main.get(), FEED));
		File rss = new File(folder, "rss.xml");
		String feed = new String(Files.readAllBytes(rss.toPath()), StandardCharsets.UTF_8);
		// replaceFirst puts a whole new item ahead of the first one and reopens the original item
		// after it. The new item becomes the feed's first, which is why it is expected at index 0.
		Files.write(rss.toPath(), feed.replaceFirst("<item>", "<item><title>Magnus : Gap renverse Rouen</title>"
				+ "<link>http://www.passionhockey.com/articles/gap-rouen.html</link></item><item>").getBytes(StandardCharsets.UTF_8));

		shadowOf(main.get()).clickMenuItem(R.id.itemRefresh);
		// The refresh menu item must start LoadingNewsActivity as the first activity run for a
		// result.
		assertEquals(LoadingNewsActivity.class, Host.runStartedForResult(main).get(0).getClass());
		List<String> expected = new ArrayList<String>(FEED);
		expected.add(0, "Magnus : Gap renverse Rouen");
		assertEquals(expected, titles(main.get(), expected));

		// an article stored while the list is shown (as the widget's load does) appears without a resume
		FH_SqlLiteDB db = new FH_SqlLiteDB(main.get());
		db.insertArticle(db.getFeed("url", main.get().getString(R.string.RSSUrl)), "Coupe de France : Rouen qualifié",
				new URL("http://www.passionhockey.com/articles/cdf.html"), "", "");
		expected.add("Coupe de France : Rouen qualifié");
		assertEquals(expected, titles(main.get(), expected));
	}

	@Test
	public void unreachableFeedShowsTheFeedErrorToast() throws Exception {
		// With an empty pages.txt the server answers 404 for every URL, including the feed's.
		File folder = tmp.newFolder();
		Files.write(new File(folder, "pages.txt").toPath(), new byte[0]);
		MainActivity main = start(folder).get();
		assertTrue(ShadowToast.showedToast(main.getString(R.string.toast_Feed_error)));
	}

	/**
	 * Files.walk lists each directory before its contents, so Files.copy creates every subfolder
	 * before its files are copied into it. The root is skipped because the new folder already
	 * exists.
	 */
	private File copyOfSite() throws Exception {
		File folder = tmp.newFolder();
		Path from = new File("stubs/site").toPath();
		for (Path f : (Iterable<Path>) Files.walk(from)::iterator)
			if (!f.equals(from))
				Files.copy(f, folder.toPath().resolve(from.relativize(f)));
		return folder;
	}
}
