/*
 * Exposes the app's SQLite tables to other components under one content authority, where each URI
 * path segment names the table of the same name. A static UriMatcher turns every incoming URI into
 * a code for either a whole table or one row, and query, insert, update, delete and getType all
 * switch on that code. Each data method opens the database through the helper assigned in
 * onCreate. Each write that changes at least one row notifies observers of the request URI, and
 * query registers its cursors on their request URI, so they can learn of those writes.
 */
package evmenia.lite.android.app.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class FH_ContentProvider extends ContentProvider {

	// ---url to access the provider :
	private static final String AUTHORITY = "evmenia.lite.android.app.contentprovider";

	/**
	 * Path segments double as SQLite table names, so each constant here must equal the name a
	 * table class creates; the shown FH_DB_* classes declare these same strings.
	 */
	private static final String TEAMS_TABLE = "teams";
	private static final String ICERING_TABLE = "icering";
	private static final String FEEDS_TABLE = "feeds";
	private static final String ARTICLES_TABLE = "articles";
	private static final String RESULTS_TABLE = "results";
	private static final String LOADING_TABLE = "loading";
	private static final String FAVS_TABLE = "favorites";
	private static final String CALENDAR_TABLE = "calendar";

	/**
	 * Base URIs callers pass in for whole-table access; appending a numeric row id, as in
	 * CONTENT_URI_TEAMS followed by /5, matches the single-row code instead, and insert builds its
	 * returned URI from these bases.
	 */
	public static final Uri CONTENT_URI_TEAMS = Uri.parse("content://"
			+ AUTHORITY + "/" + TEAMS_TABLE);
	public static final Uri CONTENT_URI_ICERING = Uri.parse("content://"
			+ AUTHORITY + "/" + ICERING_TABLE);
	public static final Uri CONTENT_URI_RESULTS = Uri.parse("content://"
			+ AUTHORITY + "/" + RESULTS_TABLE);
	public static final Uri CONTENT_URI_CALENDAR = Uri.parse("content://"
			+ AUTHORITY + "/" + CALENDAR_TABLE);
	public static final Uri CONTENT_URI_LOADING = Uri.parse("content://"
			+ AUTHORITY + "/" + LOADING_TABLE);
	public static final Uri CONTENT_URI_FAVS = Uri.parse("content://"
			+ AUTHORITY + "/" + FAVS_TABLE);
	public static final Uri CONTENT_URI_FEEDS = Uri.parse("content://"
			+ AUTHORITY + "/" + FEEDS_TABLE);
	public static final Uri CONTENT_URI_ARTICLES = Uri.parse("content://"
			+ AUTHORITY + "/" + ARTICLES_TABLE);

	// ---constant to identify the requested operation
	private static final int TEAMS_ALL = 10;
	/**
	 * The tens digit picks the table and the units digit picks the scope: 0 means the whole table,
	 * 1 means one row by id.
	 */
	private static final int TEAMS_ONE = 11;
	private static final int ICERING_ALL = 20;
	private static final int ICERING_ONE = 21;
	private static final int FEEDS_ALL = 30;
	private static final int FEEDS_ONE = 31;
	private static final int ARTICLES_ALL = 40;
	private static final int ARTICLES_ONE = 41;
	private static final int RESULTS_ALL = 50;
	private static final int RESULTS_ONE = 51;
	private static final int LOADING_ALL = 60;
	private static final int LOADING_ONE = 61;
	private static final int FAVS_ALL = 70;
	private static final int FAVS_ONE = 71;
	private static final int CALENDAR_ALL = 80;
	private static final int CALENDAR_ONE = 81;

	/**
	 * NO_MATCH is what match returns for any URI not registered below, and every switch in this
	 * class sends that value to its default branch, which throws IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		// The # wildcard accepts only a run of digits, so teams/5 yields TEAMS_ONE while teams/abc
		// yields NO_MATCH; the row ids later concatenated into SQL clauses are therefore always
		// digit strings.
		uriMatcher.addURI(AUTHORITY, TEAMS_TABLE + "/#", TEAMS_ONE);
		uriMatcher.addURI(AUTHORITY, TEAMS_TABLE, TEAMS_ALL);
		uriMatcher.addURI(AUTHORITY, ICERING_TABLE + "/#", ICERING_ONE);
		uriMatcher.addURI(AUTHORITY, ICERING_TABLE, ICERING_ALL);
		uriMatcher.addURI(AUTHORITY, FEEDS_TABLE + "/#", FEEDS_ONE);
		uriMatcher.addURI(AUTHORITY, FEEDS_TABLE, FEEDS_ALL);
		uriMatcher.addURI(AUTHORITY, ARTICLES_TABLE + "/#", ARTICLES_ONE);
		uriMatcher.addURI(AUTHORITY, ARTICLES_TABLE, ARTICLES_ALL);
		uriMatcher.addURI(AUTHORITY, RESULTS_TABLE + "/#", RESULTS_ONE);
		uriMatcher.addURI(AUTHORITY, RESULTS_TABLE, RESULTS_ALL);
		uriMatcher.addURI(AUTHORITY, LOADING_TABLE + "/#", LOADING_ONE);
		uriMatcher.addURI(AUTHORITY, LOADING_TABLE, LOADING_ALL);
		uriMatcher.addURI(AUTHORITY, FAVS_TABLE + "/#", FAVS_ONE);
		uriMatcher.addURI(AUTHORITY, FAVS_TABLE, FAVS_ALL);
		uriMatcher.addURI(AUTHORITY, CALENDAR_TABLE + "/#", CALENDAR_ONE);
		uriMatcher.addURI(AUTHORITY, CALENDAR_TABLE, CALENDAR_ALL);
	}

	// ---the database helper opens the SQLiteDatabase used to query, insert,
	// delete and update the data
	private FH_SqlLiteDB_Handler dbHelper;

	/**
	 * Every other method opens the database through dbHelper, so it must be assigned here before
	 * any query, insert, update or delete. The file name and version are handed to the helper.
	 */
	@Override
	public boolean onCreate() {
		// ---instantiate the database helper---
		dbHelper = new FH_SqlLiteDB_Handler(getContext(),
				FH_SqlLiteDB.DATABASE_NAME, null,
				FH_SqlLiteDB.DATABASE_VERSION);
		return false;
	}

	// ---update specified data---
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {

		// Only teams, feeds, results, loading, favorites and calendar URIs are handled here;
		// articles and icering URIs reach the default branch and throw, so a new updatable table
		// needs its own pair of cases.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		String rowID;
		switch (uriMatcher.match(uri)) {
		case TEAMS_ALL:
			count = db.update(TEAMS_TABLE, values, where, selectionArgs);
			break;
		case TEAMS_ONE:
			// The row id is inlined and ANDed with the caller's where, which is wrapped in
			// parentheses so an OR inside it cannot widen the match: teams/5 with where "name=?"
			// becomes "_id=5 AND (name=?)", and a null or empty where leaves just "_id=5".
			// selectionArgs bind only to the ? marks of the caller's where.
			rowID = uri.getLastPathSegment();
			count = db.update(TEAMS_TABLE, values, FH_DB_Teams.COLUMN_ID + "=" + rowID
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), selectionArgs);
			break;
		case FEEDS_ALL:
			count = db.update(FEEDS_TABLE, values, where, selectionArgs);
			break;
		case FEEDS_ONE:
			rowID = uri.getLastPathSegment();
			count = db.update(FEEDS_TABLE, values, FH_DB_Feeds.COLUMN_ID + "=" + rowID
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), selectionArgs);
			break;
		case RESULTS_ALL:
			count = db.update(RESULTS_TABLE, values, where, selectionArgs);
			break;
		case RESULTS_ONE:
			rowID = uri.getLastPathSegment();
			count = db.update(RESULTS_TABLE, values, FH_DB_Results.COLUMN_ID + "="
					+ rowID
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					selectionArgs);
			break;
		case LOADING_ALL:
			count = db.update(LOADING_TABLE, values, where, selectionArgs);
			break;
		case LOADING_ONE:
			rowID = uri.getLastPathSegment();
			count = db.update(LOADING_TABLE, values, FH_DB_Loading.COLUMN_ID + "="
					+ rowID
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					selectionArgs);
			break;
		case FAVS_ALL:
			count = db.update(FAVS_TABLE, values, where, selectionArgs);
			break;
		case FAVS_ONE:
			rowID = uri.getLastPathSegment();
			count = db.update(FAVS_TABLE, values, FH_DB_Favs.COLUMN_ID + "="
					+ rowID
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					selectionArgs);
			break;
		case CALENDAR_ALL:
			count = db.update(CALENDAR_TABLE, values, where, selectionArgs);
			break;
		case CALENDAR_ONE:
			rowID = uri.getLastPathSegment();
			count = db.update(CALENDAR_TABLE, values, FH_DB_Calendar.COLUMN_ID + "="
					+ rowID
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Observers hear only about real changes, so an update that matches no rows triggers no
		// requery; the notified URI is exactly the one passed in, whether table or row.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;

	}

	// ---delete all rows or a specific row---
	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		// Every table except icering is handled, and an icering URI throws. On a whole-table URI a
		// null where makes SQLiteDatabase.delete remove every row and return how many it removed.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;

		String rowID;
		switch (uriMatcher.match(uri)) {
		case TEAMS_ALL:
			count = db.delete(TEAMS_TABLE, where, selectionArgs);
			break;
		case TEAMS_ONE:
			// Builds the same "_id=<id> AND (where)" clause as update, so teams/7 removes at most
			// the row with id 7, and none if the caller's extra condition fails for it.
			rowID = uri.getLastPathSegment();
			count = db.delete(TEAMS_TABLE, FH_DB_Teams.COLUMN_ID + "=" + rowID
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), selectionArgs);
			break;
		case FEEDS_ALL:
			count = db.delete(FEEDS_TABLE, where, selectionArgs);
			break;
		case FEEDS_ONE:
			rowID = uri.getLastPathSegment();
			count = db.delete(FEEDS_TABLE, FH_DB_Feeds.COLUMN_ID + "=" + rowID
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), selectionArgs);
			break;
		case ARTICLES_ALL:
			count = db.delete(ARTICLES_TABLE, where, selectionArgs);
			break;
		case ARTICLES_ONE:
			rowID = uri.getLastPathSegment();
			count = db.delete(ARTICLES_TABLE, FH_DB_Articles.COLUMN_ID + "=" + rowID
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), selectionArgs);
			break;
		case RESULTS_ALL:
			count = db.delete(RESULTS_TABLE, where, selectionArgs);
			break;
		case RESULTS_ONE:
			rowID = uri.getLastPathSegment();
			count = db.delete(RESULTS_TABLE, FH_DB_Results.COLUMN_ID + "=" + rowID
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), selectionArgs);
			break;
		case LOADING_ALL:
			count = db.delete(LOADING_TABLE, where, selectionArgs);
			break;
		case LOADING_ONE:
			rowID = uri.getLastPathSegment();
			count = db.delete(LOADING_TABLE, FH_DB_Loading.COLUMN_ID + "=" + rowID
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), selectionArgs);
			break;
		case FAVS_ALL:
			count = db.delete(FAVS_TABLE, where, selectionArgs);
			break;
		case FAVS_ONE:
			rowID = uri.getLastPathSegment();
			count = db.delete(FAVS_TABLE, FH_DB_Favs.COLUMN_ID + "=" + rowID
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), selectionArgs);
			break;
		case CALENDAR_ALL:
			count = db.delete(CALENDAR_TABLE, where, selectionArgs);
			break;
		case CALENDAR_ONE:
			rowID = uri.getLastPathSegment();
			count = db.delete(CALENDAR_TABLE, FH_DB_Calendar.COLUMN_ID + "=" + rowID
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// A delete that removes nothing sends no notification, so open cursors are not requeried
		// needlessly.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	// ---returns the MIME type of the data at the given URI---
	@Override
	public String getType(Uri uri) {
		// Each of the sixteen codes the matcher can produce has a type here: a dir type for
		// whole-table URIs and an item type for single-row URIs, each with a per-table subtype.
		// Unmatched URIs throw rather than return null.
		String strType;
		switch (uriMatcher.match(uri)) {
		case TEAMS_ALL:
			strType = "vnd.android.cursor.dir/evmenia.lite.android.app.contentprovider.teams";
			break;
		case TEAMS_ONE:
			strType = "vnd.android.cursor.item/evmenia.lite.android.app.contentprovider.teams";
			break;
		case ICERING_ALL:
			strType = "vnd.android.cursor.dir/evmenia.lite.android.app.contentprovider.icering";
			break;
		case ICERING_ONE:
			strType = "vnd.android.cursor.item/evmenia.lite.android.app.contentprovider.icering";
			break;
		case FEEDS_ALL:
			strType = "vnd.android.cursor.dir/evmenia.lite.android.app.contentprovider.feed";
			break;
		case FEEDS_ONE:
			strType = "vnd.android.cursor.item/evmenia.lite.android.app.contentprovider.feed";
			break;
		case ARTICLES_ALL:
			strType = "vnd.android.cursor.dir/evmenia.lite.android.app.contentprovider.article";
			break;
		case ARTICLES_ONE:
			strType = "vnd.android.cursor.item/evmenia.lite.android.app.contentprovider.article";
			break;
		case RESULTS_ALL:
			strType = "vnd.android.cursor.dir/evmenia.lite.android.app.contentprovider.results";
			break;
		case RESULTS_ONE:
			strType = "vnd.android.cursor.item/evmenia.lite.android.app.contentprovider.results";
			break;
		case LOADING_ALL:
			strType = "vnd.android.cursor.dir/evmenia.lite.android.app.contentprovider.loading";
			break;
		case LOADING_ONE:
			strType = "vnd.android.cursor.item/evmenia.lite.android.app.contentprovider.loading";
			break;
		case FAVS_ALL:
			strType = "vnd.android.cursor.dir/evmenia.lite.android.app.contentprovider.favs";
			break;
		case FAVS_ONE:
			strType = "vnd.android.cursor.item/evmenia.lite.android.app.contentprovider.favs";
			break;
		case CALENDAR_ALL:
			strType = "vnd.android.cursor.dir/evmenia.lite.android.app.contentprovider.calendar";
			break;
		case CALENDAR_ONE:
			strType = "vnd.android.cursor.item/evmenia.lite.android.app.contentprovider.calendar";
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return (strType);
	}

	// ---insert specified data---
	@Override
	public Uri insert(Uri _uri, ContentValues _initialValues) {
		// Only whole-table URIs are accepted; a row URI such as teams/5 falls to the default
		// branch and throws. Each case pairs the target table with the base URI used to build the
		// result.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id = 0;
		Uri insertIdUri;

		switch (uriMatcher.match(_uri)) {
		case TEAMS_ALL:
			insertIdUri = CONTENT_URI_TEAMS;
			// With a null nullColumnHack an empty ContentValues cannot form a valid INSERT, and
			// SQLiteDatabase.insert then returns -1 rather than throwing.
			id = db.insert(TEAMS_TABLE, null, _initialValues);
			break;
		case ICERING_ALL:
			insertIdUri = CONTENT_URI_ICERING;
			id = db.insert(ICERING_TABLE, null, _initialValues);
			break;
		case FEEDS_ALL:
			insertIdUri = CONTENT_URI_FEEDS;
			id = db.insert(FEEDS_TABLE, null, _initialValues);
			break;
		case ARTICLES_ALL:
			insertIdUri = CONTENT_URI_ARTICLES;
			id = db.insert(ARTICLES_TABLE, null, _initialValues);
			break;
		case RESULTS_ALL:
			insertIdUri = CONTENT_URI_RESULTS;
			id = db.insert(RESULTS_TABLE, null, _initialValues);
			break;
		case LOADING_ALL:
			insertIdUri = CONTENT_URI_LOADING;
			id = db.insert(LOADING_TABLE, null, _initialValues);
			break;
		case FAVS_ALL:
			insertIdUri = CONTENT_URI_FAVS;
			id = db.insert(FAVS_TABLE, null, _initialValues);
			break;
		case CALENDAR_ALL:
			insertIdUri = CONTENT_URI_CALENDAR;
			id = db.insert(CALENDAR_TABLE, null, _initialValues);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + _uri);
		}
		// id is the new rowid, positive on success; on failure it is -1, no notification is sent,
		// and the returned URI still ends in /-1. A row given id 5 in teams yields
		// CONTENT_URI_TEAMS followed by /5, which matches TEAMS_ONE for later reads.
		if (id > 0) {
			getContext().getContentResolver().notifyChange(_uri, null);
		}
		return (Uri.parse(insertIdUri + "/" + id));
	}

	/**
	 * Returns rows of one table, or one row when the URI ends in a numeric id, shaped by the
	 * caller's projection, selection, arguments and sort order.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// ---SQLiteQueryBuilder is a helper class
		// that creates the
		// proper SQL syntax for us---
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		// ---run a query---
		Cursor c;
		// Each case names the table and, when the caller passed a null projection, substitutes
		// that table class's full column list so the cursor always carries named columns.
		switch (uriMatcher.match(uri)) {
		case TEAMS_ALL:
			if (projection == null) {
				projection = FH_DB_Teams.projection;
			}
			queryBuilder.setTables(TEAMS_TABLE);
			break;
		case TEAMS_ONE:
			if (projection == null) {
				projection = FH_DB_Teams.projection;
			}
			queryBuilder.setTables(TEAMS_TABLE);
			String idTeams = uri.getLastPathSegment();
			// appendWhere adds the id condition to the builder's WHERE, and SQLiteQueryBuilder
			// ANDs it with the caller's selection, so teams/5 with selection "name=?" runs with
			// WHERE (_id=5) AND (name=?).
			queryBuilder.appendWhere(FH_DB_Teams.COLUMN_ID + "=" + idTeams);
			break;
		case ICERING_ALL:
			if (projection == null) {
				projection = FH_DB_Icering.projection;
			}
			queryBuilder.setTables(ICERING_TABLE);
			break;
		case ICERING_ONE:
			if (projection == null) {
				projection = FH_DB_Icering.projection;
			}
			queryBuilder.setTables(ICERING_TABLE);
			String idIcering = uri.getLastPathSegment();
			queryBuilder.appendWhere(FH_DB_Icering.COLUMN_ID + "=" + idIcering);
			break;
		case FEEDS_ALL:
			if (projection == null) {
				projection = FH_DB_Feeds.projection;
			}
			queryBuilder.setTables(FEEDS_TABLE);
			break;
		case FEEDS_ONE:
			if (projection == null) {
				projection = FH_DB_Feeds.projection;
			}
			queryBuilder.setTables(FEEDS_TABLE);
			String idFeeds = uri.getLastPathSegment();
			queryBuilder.appendWhere(FH_DB_Feeds.COLUMN_ID + "=" + idFeeds);
			break;
		case ARTICLES_ALL:
			if (projection == null) {
				projection = FH_DB_Articles.projection;
			}
			queryBuilder.setTables(ARTICLES_TABLE);
			break;
		case ARTICLES_ONE:
			if (projection == null) {
				projection = FH_DB_Articles.projection;
			}
			queryBuilder.setTables(ARTICLES_TABLE);
			String idArticles = uri.getLastPathSegment();
			queryBuilder.appendWhere(FH_DB_Articles.COLUMN_ID + "=" + idArticles);
			break;
		case RESULTS_ALL:
			if (projection == null) {
				projection = FH_DB_Results.projection;
			}
			queryBuilder.setTables(RESULTS_TABLE);
			break;
		case RESULTS_ONE:
			if (projection == null) {
				projection = FH_DB_Results.projection;
			}
			String idResults = uri.getLastPathSegment();
			queryBuilder.setTables(RESULTS_TABLE);
			queryBuilder.appendWhere(FH_DB_Results.COLUMN_ID + "=" + idResults);
			break;
		case LOADING_ALL:
			if (projection == null) {
				projection = FH_DB_Loading.projection;
			}
			queryBuilder.setTables(LOADING_TABLE);
			break;
		case LOADING_ONE:
			if (projection == null) {
				projection = FH_DB_Loading.projection;
			}
			queryBuilder.setTables(LOADING_TABLE);
			String idLoading = uri.getLastPathSegment();
			queryBuilder.appendWhere(FH_DB_Loading.COLUMN_ID + "=" + idLoading);
			break;
		case FAVS_ALL:
			if (projection == null) {
				projection = FH_DB_Favs.projection;
			}
			queryBuilder.setTables(FAVS_TABLE);
			break;
		case FAVS_ONE:
			if (projection == null) {
				projection = FH_DB_Favs.projection;
			}
			queryBuilder.setTables(FAVS_TABLE);
			String idFavs = uri.getLastPathSegment();
			queryBuilder.appendWhere(FH_DB_Favs.COLUMN_ID + "=" + idFavs);
			break;
		case CALENDAR_ALL:
			if (projection == null) {
				projection = FH_DB_Calendar.projection;
			}
			queryBuilder.setTables(CALENDAR_TABLE);
			break;
		case CALENDAR_ONE:
			if (projection == null) {
				projection = FH_DB_Calendar.projection;
			}
			queryBuilder.setTables(CALENDAR_TABLE);
			String idCalendar = uri.getLastPathSegment();
			queryBuilder.appendWhere(FH_DB_Calendar.COLUMN_ID + "=" + idCalendar);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		// There is no grouping or having clause. The cursor is returned open, and the caller is
		// responsible for closing it. It watches the queried URI, which the changes notify.
		c = queryBuilder.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}
}
