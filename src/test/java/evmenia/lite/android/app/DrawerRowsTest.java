/*
 * Drives MainActivity's drawer and checks what each tapped row puts in content_frame. A SiteServer
 * over stubs/site runs as the HTTP proxy around each test. start fills the database by running
 * LoadingActivity once per division through Host.launch, then builds MainActivity. Tests that need
 * a favourite write it with fav before start. tap clicks a fixed list position and idles the main
 * looper, so the shown content is in place before it is read. The position constants tie every
 * test to the drawer's current row order.
 */
package evmenia.lite.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import evmenia.lite.android.app.db.FH_SqlLiteDB;
import standin.SiteServer;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

/** The division rows of MainActivity's drawer, with data loaded from the websites' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DrawerRowsTest {

	// Drawer list positions
	private static final int LM_RESULT = 4, LM_SCHEDULE = 5, LM_PLAYOFF = 6, D1_RESULT = 10, D1_PLAYOFF = 12,
			D3_TEAMS = 19, D3_RESULT = 20, D3_SCHEDULE = 21, CDF_TEAMS = 23, CDF_SCHEDULE = 24, CDL_TEAMS = 26, CDL_SCHEDULE = 27;

	/**
	 * One server per test, started and stopped by the methods below.
	 */
	private SiteServer site;
	private MainActivity main;

	@Before
	public void startSite() throws Exception {
		site = SiteServer.startAsProxy(new File("stubs/site"));
	}

	@After
	public void stopSite() throws Exception {
		site.stop();
	}

	/** Loads the divisions as LoadingActivity does, then starts MainActivity (its first-install loads stay pending). */
	private void start(String... divisions) throws InterruptedException {
		// Each division is loaded by its own LoadingActivity, in turn. With no arguments nothing
		// is loaded.
		for (String division : divisions)
			Host.launch(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class).putExtra("division", division));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Passes the row as both position and id, with no row view.
	 */
	private View tap(int row) {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, row, row);
		// Lets the posted content change finish before content_frame is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.findViewById(R.id.content_frame);
	}

	/**
	 * Writes the favourite straight into the database. It is called before the screen is built, so
	 * it is already stored when the screen reads it.
	 */
	private static void fav(String division, String team) {
		new FH_SqlLiteDB(RuntimeEnvironment.getApplication()).insertFav(division, team);
	}

	@Test
	public void teamsRowShowsOneGridPerPouleAndOpensTheTappedTeam() throws Exception {
		// "cdl" is loaded too, for the cup grid checked at the end.
		start("d3", "cdl");
		ViewGroup grids = (ViewGroup) tap(D3_TEAMS).findViewById(R.id.ll_teamsdivision);
		// Four grids, the last labelled "Poule D".
		assertEquals(4, grids.getChildCount());
		assertEquals("Poule D", ((TextView) grids.getChildAt(3).findViewById(R.id.TeamGrid_TextView)).getText().toString());
		GridView pouleA = (GridView) grids.getChildAt(0).findViewById(R.id.TeamGrid_GridView);
		assertEquals(8, pouleA.getCount());
		// The clicked view is built from the adapter for position 7, the eighth team of poule A.
		pouleA.performItemClick(pouleA.getAdapter().getView(7, null, pouleA), 7, 7);
		Intent team = shadowOf(main).getNextStartedActivity();
		assertEquals(TeamViewActivity.class.getName(), team.getComponent().getClassName());
		// Read as a CharSequence, which passes whether the sender put a String or another
		// CharSequence.
		assertEquals("Rennes", team.getCharSequenceExtra("team").toString());
		assertEquals("d3", team.getStringExtra("division"));

		// The Coupe de la Ligue: one grid of its cup teams, with no poule label
		grids = (ViewGroup) tap(CDL_TEAMS).findViewById(R.id.ll_teamsdivision);
		assertEquals(1, grids.getChildCount());
		// The one cup grid hides its label instead of showing an empty one.
		assertEquals(View.GONE, grids.getChildAt(0).findViewById(R.id.TeamGrid_TextView).getVisibility());
		List<String> names = Host.texts(grids);
		assertTrue(names.toString(), names.containsAll(Arrays.asList("Rouen", "Caen", "France U20")));
	}

	@Test
	public void resultRowsShowTheStandingsWithSeparatorsFavouritesAndNoResultText() throws Exception {
		// Gap is marked as a favourite so that its standings row turns red.
		fav("magnus", "Gap");
		start("magnus", "d3");
		TableLayout table = (TableLayout) tap(LM_RESULT).findViewById(R.id.result_tablayout);
		// header, 8 teams, the green and orange lines, 6 teams
		assertEquals(17, table.getChildCount());
		// Index 0 is the header and 1 to 8 are the eight teams, so children 9 and 10 are the two
		// coloured lines.
		assertEquals(Color.rgb(0, 255, 0), ((ColorDrawable) table.getChildAt(9).getBackground()).getColor());
		assertEquals(Color.rgb(255, 153, 0), ((ColorDrawable) table.getChildAt(10).getBackground()).getColor());
		// Rows 1 and 2 are the first two teams: Rouen, then the favourite Gap.
		TextView first = (TextView) table.getChildAt(1).findViewById(R.id.tvTeam), second = (TextView) table.getChildAt(2).findViewById(R.id.tvTeam);
		assertEquals("Rouen", first.getText().toString());
		assertEquals("Gap", second.getText().toString());
		assertEquals(Color.RED, second.getCurrentTextColor());
		assertTrue(first.getCurrentTextColor() != Color.RED);

		List<String> d3 = Host.texts(tap(D3_RESULT));
		assertTrue(d3.toString(), d3.containsAll(Arrays.asList("Carré final", "Poule A", "Poule B", "Poule C", "Poule D")));

		// Division 1 was not loaded in this test, so its result screen holds only the no_result
		// text.
		assertEquals(Arrays.asList(main.getString(R.string.no_result)), Host.texts(tap(D1_RESULT)));
	}

	@Test
	public void scheduleRowPagesByDateFromTheCurrentJourney() throws Exception {
		fav("magnus", "Gap");
		start("magnus");
		tap(LM_SCHEDULE);
		ViewFlipper pages = (ViewFlipper) main.findViewById(R.id.flipper);
		Spinner dates = (Spinner) main.findViewById(R.id.calendar_spinner);
		// 19 pages, one per match date.
		assertEquals(19, pages.getChildCount());
		// The page shown first is kept so that the arrow moves can be checked relative to it.
		int today = pages.getDisplayedChild();
		// The spinner entry for the shown page ends with today's UTC date in dd-MM-yyyy form.
		assertTrue(dates.getSelectedItem().toString().endsWith(LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))));

		main.findViewById(R.id.calendar_button_right).performClick();
		// One step right, then two steps left, lands one page before today. The spinner follows
		// the arrows as well.
		assertEquals(today + 1, pages.getDisplayedChild());
		main.findViewById(R.id.calendar_button_left).performClick();
		main.findViewById(R.id.calendar_button_left).performClick();
		assertEquals(today - 1, pages.getDisplayedChild());
		assertEquals(today - 1, dates.getSelectedItemPosition());

		dates.setSelection(0);
		// The spinner's selection callback is posted, so the looper must run before the page
		// changes.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pages.getDisplayedChild());
		// The last regular-season day: the site lists Rouen - Bordeaux first, the favourite's game goes first
		ListView day = (ListView) pages.getCurrentView();
		// Positions 1 and 2 are the first two games of that day, read from fresh views built by
		// the adapter.
		View game = day.getAdapter().getView(1, null, day);
		assertEquals("Gap", ((TextView) game.findViewById(R.id.tvTeam1)).getText().toString());
		assertEquals(View.VISIBLE, game.findViewById(R.id.ivFav).getVisibility());
		assertEquals(View.GONE, day.getAdapter().getView(2, null, day).findViewById(R.id.ivFav).getVisibility());

		// Tapping a game opens its sheet, with the game's Schedule ID as the "calendar" extra.
		day.performItemClick(game, 1, 1);
		Intent sheet = shadowOf(main).getNextStartedActivity();
		assertEquals(GameLiveActivity.class.getName(), sheet.getComponent().getClassName());
		// The default of -1 makes a missing extra fail, unless the ID itself is -1.
		assertEquals(((Schedule) day.getAdapter().getItem(1)).getID(), sheet.getIntExtra("calendar", -1));
	}

	@Test
	public void playoffRowsFillTheBracketsWithWinsAndWinnersInBold() throws Exception {
		// Both divisions are loaded so that each bracket has its data.
		start("magnus", "d1");
		tap(LM_PLAYOFF);
		// Each slot is checked for the team text, the win count with its leading space, and
		// whether the name is bold.
		assertSlot("(4) Angers", " 4", true, R.id.tvPO_TeamName_Quart1_4, R.id.tvPO_TeamName_Quart1_4_w);
		assertSlot("(5) Amiens", " 1", false, R.id.tvPO_TeamName_Quart1_5, R.id.tvPO_TeamName_Quart1_5_w);
		assertSlot("Rouen", " 4", true, R.id.tvPO_TeamName_Demi1_2, R.id.tvPO_TeamName_Demi1_2_w);
		assertSlot("Rouen", " 1", false, R.id.tvPO_TeamName_Finale1, R.id.tvPO_TeamName_Finale1_w);

		// Division 1: 2 wins in quarter and semi-finals, 3 in the final
		tap(D1_PLAYOFF);
		assertSlot("(5) Neuilly / Marne", " 2", true, R.id.tvPO_TeamName_Quart1_5, R.id.tvPO_TeamName_Quart1_5_w);
		assertSlot("Neuilly / Marne", " 1", false, R.id.tvPO_TeamName_Demi1_1, R.id.tvPO_TeamName_Demi1_1_w);
		assertSlot("Nice", " 3", true, R.id.tvPO_TeamName_Finale1, R.id.tvPO_TeamName_Finale1_w);
	}

	/**
	 * A null typeface counts as not bold, and only the exact BOLD style passes, so BOLD_ITALIC
	 * would fail.
	 */
	private void assertSlot(String team, String wins, boolean winner, int id, int id_w) {
		TextView name = (TextView) main.findViewById(id), count = (TextView) main.findViewById(id_w);
		assertEquals(team, name.getText().toString());
		assertEquals(wins, count.getText().toString());
		assertEquals(winner, name.getTypeface() != null && name.getTypeface().getStyle() == Typeface.BOLD);
	}

	@Test
	public void divisionThreeAndCupRowsTakeTheirOwnTitle() throws Exception {
		// Nothing is loaded: the titles and subtitles come from resources, not from data.
		start();
		// Each triple is a drawer position, the expected title string and the expected subtitle
		// string.
		int[][] rows = { { D3_TEAMS, R.string.tab_teams, R.string.div_d3 }, { D3_RESULT, R.string.tab_result, R.string.div_d3 },
				{ D3_SCHEDULE, R.string.tab_calendar, R.string.div_d3 }, { CDF_TEAMS, R.string.tab_teams, R.string.div_cdf },
				{ CDF_SCHEDULE, R.string.tab_calendar, R.string.div_cdf }, { CDL_TEAMS, R.string.tab_teams, R.string.div_cdl },
				{ CDL_SCHEDULE, R.string.tab_calendar, R.string.div_cdl } };
		for (int[] row : rows) {
			tap(row[0]);
			assertEquals(main.getString(row[1]), main.getSupportActionBar().getTitle());
			assertEquals(main.getString(row[2]), main.getSupportActionBar().getSubtitle());
		}
	}

	/**
	 * Builds MainActivity without start, so the first-install requests are run here by Host.
	 */
	@Test
	public void refreshOnFavouritesReloadsTheFavouritesDivisions() throws Exception {
		fav("d3", "Rennes");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Host.runStartedForResult(controller); // first install: news and full load
		main = controller.get();
		// After first install, the drawer's checked row is position 0.
		assertEquals(0, ((ListView) main.findViewById(R.id.left_drawer)).getCheckedItemPosition());

		shadowOf(main).clickMenuItem(R.id.itemRefresh);
		// Peeked and not taken, so that runStartedForResult below runs this same load.
		ShadowActivity.IntentForResult load = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(LoadingActivity.class.getName(), load.intent.getComponent().getClassName());
		// Only the favourite's division is reloaded, and the load is flagged as manual.
		assertEquals(Arrays.asList("d3"), load.intent.getStringArrayListExtra("divisions"));
		assertTrue(load.intent.getBooleanExtra("manual", false));
		// get(0) is the refresh load, the first activity run.
		Activity loading = Host.runStartedForResult(controller).get(0);
		assertEquals(1, shadowOf(loading).getResultIntent().getIntExtra("Result", -1));
		assertEquals(1, shadowOf(loading).getResultIntent().getIntExtra("Calendar", -1));
		// Neither failure toast was shown after the load.
		assertFalse(ShadowToast.showedToast(main.getString(R.string.load_result_failed)));
		assertFalse(ShadowToast.showedToast(main.getString(R.string.load_calendar_failed)));
	}
}
