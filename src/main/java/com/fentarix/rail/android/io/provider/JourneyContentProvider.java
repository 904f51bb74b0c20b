/*
 * Exposes the app's SQLite tables (stations, line statuses, saved journeys, car parks, station
 * accessibility, top banner, rainbow board routes and notifications) through an Android
 * ContentProvider. Each call first maps its Uri to a match code with the shared static uriMatcher.
 * A switch on that code then picks the table and, for item Uris, builds a where clause from an
 * escaped path segment. Writes notify observers of the Uri, and station updates also notify
 * related station lists. The database field is set by onCreate and must exist before any other
 * method runs; applyBatch wraps a list of operations in one transaction.
 */
package com.fentarix.rail.android.io.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.database.DatabaseUtilsCompat;

import com.fentarix.rail.android.util.LocationUtils;
import com.fentarix.rail.android.util.NearYouCursorUtils;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.SelectionBuilder;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.UpsertBuilder;

import java.util.ArrayList;

/**
 * This ContentProvider provides the functions for retrieving, updating, deleting and adding Stations,
 * RainbowBoardRoute, TfLLineStatus, CarPark, TopBanner, Notifications, SavedJourneys and
 * StationAccessibility.
 */
public class JourneyContentProvider extends ContentProvider {

    /**
     * Match codes returned by uriMatcher. Each hundred belongs to one table: 100s otrl_stations,
     * 200s tfl_line_status, and so on up to 800s for notifications, while 900 reads otrl_stations
     * and saved_journeys together. Codes only need to be distinct, since every method switches on
     * them.
     */
    private static final int ID_STATIONS = 100;
    private static final int ID_STATIONS_CRS = 101;
    private static final int ID_STATIONS_NLC = 102;
    private static final int ID_STATIONS_SEARCH = 103;
    private static final int ID_STATIONS_RECENT = 104;
    private static final int ID_STATIONS_SAVED = 105;
    private static final int ID_STATIONS_NEAR = 106;
    private static final int ID_TFL_STATUS_ALL = 200;
    private static final int ID_TFL_STATUS_ID = 201;
    private static final int ID_SAVED_JOURNEY_ID = 300;
    private static final int ID_SAVED_JOURNEY_ALL = 301;
    private static final int ID_CAR_PARK_ALL = 401;
    private static final int ID_CAR_PARK_ID = 400;
    private static final int ID_CAR_PARK_SEARCH = 402;
    private static final int ID_STATION_ACCESSIBILITY_ALL = 501;
    private static final int ID_STATION_ACCESSIBILITY_ID = 500;
    private static final int ID_TFL_SERVICE_STATUS_TOP_BANNER = 600;
    private static final int ID_TFL_SERVICE_STATUS_RAINBOW_BOARD = 700;
    private static final int ID_TFL_SERVICE_STATUS_NOTIFICATION_ID = 800;
    private static final int ID_TFL_SERVICE_STATUS_NOTIFICATION_ALL = 801;
    private static final int ID_CRS_LIST = 900;

    /**
     * Built once at class load. Maps each path under the provider authority to one of the codes
     * above, or to UriMatcher.NO_MATCH (-1) for anything else.
     */
    public static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Set in onCreate. Every other method calls getWritableDatabase on it, so none of them may run
     * before onCreate.
     */
    public JourneyDatabase database;

    /**
     * Shared by every call to update for the stations collection Uri. It holds per-call state, so
     * it is reset and used only inside a synchronized block on itself.
     */
    public static final UpsertBuilder upsertBuilder = new UpsertBuilder();

    /**
     * Applies the operations in order inside one transaction on the writable database. Each
     * operation gets this provider and the results filled so far, so it can take back-references
     * to earlier results by index. If any operation throws, setTransactionSuccessful is skipped
     * and the finally block's endTransaction rolls every change back.
     */
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            final int size = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[size];

            // results[i] is written before operation i+1 runs, which is what back-references to
            // earlier operations depend on.
            for (int i = 0; i < size; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Reached only when no operation threw; it marks the transaction to be committed when
            // endTransaction runs.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes rows for the matched Uri and returns the count. Uris with no case here (search,
     * recent, near, car parks, line statuses, the crs list, or no match) delete nothing and return
     * 0, yet still log and notify observers.
     */
    @Override
    public int delete(@NonNull final Uri uri, final String selection, final String[] selectionArgs) {
        int deletedRows = 0;
        SQLiteDatabase db = database.getWritableDatabase();
        SelectionBuilder builder = new SelectionBuilder();
        final int matchedUri = uriMatcher.match(uri);
        switch (matchedUri) {
            case ID_STATIONS :
                builder.setTable("otrl_stations").where(selection, selectionArgs);
                deletedRows = builder.delete(db);
                break;
            case ID_STATIONS_CRS :
                builder.setTable("otrl_stations");
                // sqlEscapeString quotes the segment and doubles any single quote, so a segment
                // ABC becomes crs = 'ABC'. A caller selection is ANDed on in brackets, which keeps
                // an OR inside it from widening the match.
                final String whereCRS = "crs = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
                deletedRows = db.delete("otrl_stations", whereCRS +(!TextUtils.isEmpty(selection) ? " AND (" + selection + ") " : ""), selectionArgs);
                break;
            case ID_STATIONS_NLC :
                builder.setTable("otrl_stations");
                final String whereNLC = "nlc = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
                deletedRows = db.delete("otrl_stations", whereNLC +(!TextUtils.isEmpty(selection) ? " AND (" + selection + ") " : ""), selectionArgs);
                break;
            case ID_SAVED_JOURNEY_ID :
                // For saved_journeys/<id> the path segments are [saved_journeys, <id>], so index 1
                // is the id.
                final String whereJourneyId = "journey_id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1));
                deletedRows = builder.where(whereJourneyId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ") " : ""), selectionArgs).setTable("saved_journeys").delete(db);
                break;
            case ID_SAVED_JOURNEY_ALL:
                deletedRows = builder.where(selection, selectionArgs).setTable("saved_journeys").delete(db);
                break;
            case ID_STATION_ACCESSIBILITY_ID :
                // Deletes by station_crs alone; any caller selection and arguments are not used
                // here.
                deletedRows = builder.setTable("nre_stations_accessibility").where("station_crs = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment())).delete(db);
                break;
            case ID_TFL_SERVICE_STATUS_TOP_BANNER:
                deletedRows = db.delete("top_banner", selection, selectionArgs);
                break;
            case ID_TFL_SERVICE_STATUS_RAINBOW_BOARD:
                // Clears the whole rainbow_board_route table, whatever selection the caller
                // passes.
                deletedRows = db.delete("rainbow_board_route", null, null);
                break;
            case ID_TFL_SERVICE_STATUS_NOTIFICATION_ID:
                // As with accessibility, only the id from the Uri limits this delete.
                deletedRows = builder.setTable("notifications").where("_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment())).delete(db);
                break;
            case ID_TFL_SERVICE_STATUS_NOTIFICATION_ALL:
                deletedRows = db.delete("notifications", selection, selectionArgs);
                break;
        }
        QLog.logFormat("Deleted %d rows!", deletedRows);
        // Fires for every Uri, including when nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return deletedRows;
    }

    /**
     * Returns a dir MIME type for Uris that yield many rows and an item type for single-row Uris;
     * top_banner and rainbow_board_route report item types. The crs list Uri (900) has no case
     * here, so, like any unmatched Uri, it throws IllegalArgumentException.
     */
    @Override
    public String getType(@NonNull final Uri uri) {
        final int matchedUri = uriMatcher.match(uri);
        switch (matchedUri) {
            case ID_STATIONS :
            case ID_STATIONS_SEARCH:
            case ID_STATIONS_RECENT:
            case ID_STATIONS_NEAR:
            case ID_STATIONS_SAVED:
                return "vnd.android.cursor.dir/vnd.journeyplanner.stations";
            case ID_STATIONS_CRS :
            case ID_STATIONS_NLC :
                return "vnd.android.cursor.item/vnd.journeyplanner.stations";
            case ID_TFL_STATUS_ALL :
                return "vnd.android.cursor.dir/vnd.journeyplanner.tfl_line_status";
            case ID_TFL_STATUS_ID :
                return "vnd.android.cursor.item/vnd.journeyplanner.tfl_line_status";
            case ID_SAVED_JOURNEY_ALL :
                return "vnd.android.cursor.dir/vnd.journeyplanner.saved_journeys";
            case ID_SAVED_JOURNEY_ID :
                return "vnd.android.cursor.item/vnd.journeyplanner.saved_journeys";
            case ID_CAR_PARK_ALL:
            case ID_CAR_PARK_SEARCH:
                return "vnd.android.cursor.dir/vnd.journeyplanner.car_park";
            case ID_CAR_PARK_ID:
                return "vnd.android.cursor.item/vnd.journeyplanner.car_park";
            case ID_STATION_ACCESSIBILITY_ALL:
                return "vnd.android.cursor.dir/vnd.journeyplanner.station_accessibility";
            case ID_STATION_ACCESSIBILITY_ID:
                return "vnd.android.cursor.item/vnd.journeyplanner.station_accessibility";
            case ID_TFL_SERVICE_STATUS_TOP_BANNER:
                return "vnd.android.cursor.item/vnd.journeyplanner.top_banner";
            case ID_TFL_SERVICE_STATUS_RAINBOW_BOARD:
                return "vnd.android.cursor.item/vnd.journeyplanner.rainbow_board_route";
            case ID_TFL_SERVICE_STATUS_NOTIFICATION_ID:
                return "vnd.android.cursor.item/vnd.journeyplanner.notification";
            case ID_TFL_SERVICE_STATUS_NOTIFICATION_ALL:
                return "vnd.android.cursor.dir/vnd.journeyplanner.notifications";
            default:
                throw new IllegalArgumentException("Unsupported URI : " + uri);
        }
    }

    @Override
    public Uri insert(@NonNull final Uri uri, final ContentValues values) {
        SQLiteDatabase db = database.getWritableDatabase();
        final int matchedUri = uriMatcher.match(uri);
        switch (matchedUri) {
            case ID_STATIONS :
                db.insert("otrl_stations", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return JourneyContract.Stations.uriForCrs(values.getAsString("crs"));
            case ID_TFL_STATUS_ALL :
                db.insert("tfl_line_status", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return JourneyContract.TflLineStatus.uriForId(values.getAsString("line_id"));
            case ID_SAVED_JOURNEY_ALL :
                db.insert("saved_journeys", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // direct_trains is unboxed to be compared with 1, so values must carry it or a
                // NullPointerException is thrown. A value of 1 maps to true and any other number
                // to false.
                return JourneyContract.SavedJourneys.uriForJourney(values.getAsString("origin"), values.getAsString("via"), values.getAsString("destination"), values.getAsInteger("direct_trains") == 1,values.getAsString("toc"));
            case ID_CAR_PARK_ALL :
                db.insert("car_park", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return JourneyContract.CarPark.uriForId(values.getAsString("code"));
            case ID_STATION_ACCESSIBILITY_ALL :
                db.insert("nre_stations_accessibility", null, values);
                // Notifies the per-station Uri as well as the collection Uri, so observers of one
                // station's accessibility are told too.
                getContext().getContentResolver().notifyChange(JourneyContract.StationAccessibility.buildPathUri(values.getAsString("station_crs")), null);
                getContext().getContentResolver().notifyChange(uri, null);
                return JourneyContract.StationAccessibility.buildPathUri(values.getAsString("station_crs"));
            case ID_TFL_SERVICE_STATUS_TOP_BANNER:
                db.insert("top_banner", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return JourneyContract.TopBanner.topBannerUri;
            case ID_TFL_SERVICE_STATUS_RAINBOW_BOARD:
                db.insert("rainbow_board_route", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return JourneyContract.RainbowBoardRoute.rainbowBoardRouteUri;
            case ID_TFL_SERVICE_STATUS_NOTIFICATION_ID:
                // With CONFLICT_IGNORE, a row whose key clashes with an existing one is skipped
                // without error and the stored row stays as it was.
                db.insertWithOnConflict("notifications", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                getContext().getContentResolver().notifyChange(uri, null);
                return JourneyContract.Notifications.notificationsUri;
            default:
                throw new UnsupportedOperationException("Unknown Uri : "+uri);

        }
    }

    /**
     * Takes the shared JourneyDatabase instance for this context. Returning true tells the system
     * the provider loaded.
     */
    @Override
    public boolean onCreate() {
        database = JourneyDatabase.getInstance(getContext());
        return true;
    }

    /**
     * For most Uris the switch only sets the table and any where clause from the path. The shared
     * call after the switch then runs the query with the caller's projection, selection and sort
     * order. Car parks, station search and the crs list run their own queries and return from
     * inside the switch.
     */
    @Override
    public Cursor query(@NonNull final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final SQLiteDatabase db = database.getWritableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        Cursor cursor;
        final int matchedUri = uriMatcher.match(uri);
        switch (matchedUri) {
            case ID_STATIONS :
                builder.setTables("otrl_stations");
                break;
            case ID_STATIONS_CRS :

                // SQLiteQueryBuilder ANDs appendWhere text with the caller's selection, so the
                // path key always restricts the result.
                builder.appendWhere("crs = "+ DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                builder.setTables("otrl_stations");
                break;
            case ID_STATIONS_NLC :
                builder.appendWhere("nlc = "+ DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                builder.setTables("otrl_stations");
                break;
            case ID_TFL_STATUS_ALL :
                builder.setTables("tfl_line_status");
                break;
            case ID_TFL_STATUS_ID :
                builder.appendWhere("line_id = "+ DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                builder.setTables("tfl_line_status");
                break;
            case ID_SAVED_JOURNEY_ID :
                builder.appendWhere("journey_id = "+DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                builder.setTables("saved_journeys");
                break;
            case ID_SAVED_JOURNEY_ALL :
                builder.setTables("saved_journeys");
                break;
            case ID_CAR_PARK_ID :
                builder.appendWhere("code = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                builder.setTables("car_park");
                break;
            case ID_CAR_PARK_ALL :
                builder.setTables("car_park");
                // This first query lists all car parks by name, ignoring case; the caller's
                // sortOrder is not used.
                final Cursor allCarParks = builder.query(db, projection, selection, selectionArgs, null, null, "name COLLATE NOCASE ASC");
                // appendWhere only affects queries run after it. allCarParks above is therefore
                // unfiltered, while recentCursor below sees only rows that have a timestamp.
                builder.appendWhere("recent_timestamp IS NOT NULL");
                // Fetches up to three of the most recent car parks, newest first. LIMIT sits in
                // the order string because SQLite accepts it after ORDER BY.
                final Cursor recentCursor = builder.query(db, projection, selection, selectionArgs, null, null, "recent_timestamp DESC LIMIT 3");
                // Recent rows come first, followed by all car parks, so a recent car park appears
                // twice. With 10 car parks of which 2 have timestamps, the cursor holds 12 rows.
                // No notification Uri is set on this cursor.
                cursor = new MergeCursor(new Cursor[]{recentCursor, allCarParks});
                return cursor;
            case ID_CAR_PARK_SEARCH:
                builder.setTables("car_park");
                break;
            case ID_STATION_ACCESSIBILITY_ALL :
                builder.setTables("nre_stations_accessibility");
                break;
            case ID_STATION_ACCESSIBILITY_ID :
                builder.appendWhere("station_crs = "+ DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                builder.setTables("nre_stations_accessibility");
                break;
            case ID_STATIONS_RECENT:
                // Rows whose recent_timestamp is NULL drop out as well, since NULL != 0 is not
                // true in SQL.
                builder.appendWhere("recent_timestamp != 0");
                builder.setTables("otrl_stations");
                break;
            case ID_STATIONS_SAVED:
                builder.appendWhere("saved_timestamp != 0");
                builder.setTables("otrl_stations");
                break;
            case ID_STATIONS_NEAR:
                // For stations/near/<lat>/<lng>/<radius> the segments are [stations, near, lat,
                // lng, radius], so indexes 2 to 4 hold the numbers. A non-numeric segment throws
                // NumberFormatException.
                final float lat = Float.valueOf(uri.getPathSegments().get(2));
                final float lng = Float.valueOf(uri.getPathSegments().get(3));
                final long radius = Long.valueOf(uri.getPathSegments().get(4));
                // Limits rows in SQL to a box around the point; the step after the switch works
                // further on the resulting cursor.
                builder.appendWhere(LocationUtils.buildBoundingBoxQuery("longitude", "latitude", radius, lat, lng));
                builder.setTables("otrl_stations");
                break;
            case ID_STATIONS_SEARCH:
                // Builds a UNION of the same select run twice with different arguments. The first
                // half matches names that start with the term. The second matches names with a
                // word, after a space, that starts with the term. Both halves also match a crs
                // equal to the term, since that argument has no wildcard and LIKE ignores ASCII
                // case.
                final String searchTerm = uri.getLastPathSegment();
                String[] selectionArguments = selectionArgs != null ? selectionArgs: new String[]{};
                // The placeholders repeat in both halves, so each half needs its own two arguments
                // followed by the caller's selection arguments. For the term cam and no caller
                // arguments, the final array is [cam%, cam, % cam%, cam].
                String[] argument1 = new String[]{searchTerm + "%", searchTerm};
                argument1 = DatabaseUtilsCompat.appendSelectionArgs(argument1, selectionArguments);
                String[] argument2 = new String[]{"% " + searchTerm + "%", searchTerm};
                argument2 = DatabaseUtilsCompat.appendSelectionArgs(argument2, selectionArguments);
                selectionArguments = DatabaseUtilsCompat.appendSelectionArgs(argument1, argument2);
                // concatenateWhere wraps each part in brackets and joins them with AND. With a
                // selection this gives (name LIKE ? OR crs LIKE ?) AND (selection); without one,
                // only the first part is used.
                final String where = DatabaseUtilsCompat.concatenateWhere("name LIKE ? OR crs LIKE ?", selection);

                builder.setTables("otrl_stations");
                final String name_sql = builder.buildQuery(projection, where, null, null, null, null, null);
                builder.setDistinct(true);
                // UNION removes rows found by both halves, so a station matched twice is returned
                // once. sortOrder is applied to the combined result.
                final String union = builder.buildUnionQuery(new String[]{name_sql, name_sql}, sortOrder, null);
                cursor = db.rawQuery(union, selectionArguments);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case ID_TFL_SERVICE_STATUS_TOP_BANNER:
                builder.setTables("top_banner");
                break;
            case ID_TFL_SERVICE_STATUS_RAINBOW_BOARD:
                builder.setTables("rainbow_board_route");
                break;
            case ID_TFL_SERVICE_STATUS_NOTIFICATION_ALL:
                builder.setTables("notifications");
                break;
            case ID_TFL_SERVICE_STATUS_NOTIFICATION_ID:
                builder.appendWhere("_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                builder.setTables("notifications");
                break;
            case ID_CRS_LIST:
                // Collects up to 20 station codes: saved stations tagged 1, journey origins 2,
                // destinations 3 and non-empty vias 4. The LIMIT applies to the whole union, and
                // UNION drops repeated tag and code pairs.
                final String select_query = "select 1 as \u2019temp\u2019, crs from otrl_stations where saved_timestamp > 0 union select 2 as \u2019temp\u2019, origin from saved_journeys union select 3 as \u2019temp\u2019, destination from saved_journeys union select 4 as \u2019temp\u2019, via from saved_journeys where  coalesce(via, '') != '' limit 20;";

                cursor = db.rawQuery(select_query, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            default:
                // IllegalAccessError is an Error, not an Exception, so a caller catching Exception
                // does not catch an unmatched Uri here.
                throw new IllegalAccessError("Invalid Uri defined, check the uri path you have constructed matches\n" + uri.toString());
        }
        // Shared path for every case that breaks out of the switch. The builder's appended where
        // clauses are ANDed with the caller's selection.
        cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        //Return the nearby cursor if we want to return the cursor of all the stations near you.
        float lat = 0,lng = 0;
        // The lat and lng declared inside the switch are out of scope here, so the near case
        // parses them from the Uri again.
        if (uriMatcher.match(uri) == ID_STATIONS_NEAR) {
            lat = Float.valueOf(uri.getPathSegments().get(2));
            lng = Float.valueOf(uri.getPathSegments().get(3));
        }
        // Other Uris return the query cursor as it is. The near Uri's cursor is handed to
        // NearYouCursorUtils.nearbyCursor together with the point, the projection and 60.
        return uriMatcher.match(uri) != ID_STATIONS_NEAR ? cursor : NearYouCursorUtils.nearbyCursor(cursor, lat,lng, projection, 60);
    }

    /**
     * Updates rows for the matched Uri and returns a count. The stations collection Uri upserts
     * one station from values and returns early, while the line status and rainbow board Uris
     * insert when no row matched. Every other case falls through to the notify at the end, which
     * fires even when zero rows changed; unsupported Uris throw IllegalArgumentException.
     */
    @Override
    public int update(@NonNull final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        SQLiteDatabase db = database.getWritableDatabase();
        int updatedRows = 0, matchedUri = uriMatcher.match(uri);
        switch (matchedUri) {
            case ID_STATIONS:
                // The station key and the group flag both come from values; a missing or null
                // is_group counts as false.
                final String stationCrs = values.getAsString("crs");
                final boolean isStationGroup = Boolean.TRUE.equals(values.getAsBoolean("is_group"));
                // The builder is a shared static, so it is reset and filled under its own lock;
                // concurrent callers wait their turn.
                synchronized (upsertBuilder) {
                upsertBuilder.reset();
                // Each raw column is a subselect on the stored row with the same crs, so fields
                // the caller does not send, such as recent_timestamp, keep their stored value.
                // With no stored row, the subselect yields NULL.
                upsertBuilder.table("otrl_stations")
                        .addColumnValue("crs", stationCrs)
                        .addColumnFromValues("name", values)
                        .addRawColumn("recent_timestamp", "(SELECT recent_timestamp FROM otrl_stations WHERE crs = ? LIMIT 1)", stationCrs)
                        .addColumnIfPresent("is_group", values);
                // Group rows skip the location columns and the carried-over alias, icon,
                // saved_timestamp, facilities and address columns.
                if (!isStationGroup) {
                    upsertBuilder.addRawColumn("alias", "(SELECT alias FROM otrl_stations WHERE crs = ? LIMIT 1)", stationCrs)
                            .addRawColumn("icon", "(SELECT icon FROM otrl_stations WHERE crs = ? LIMIT 1)", stationCrs)
                            .addColumnFromValues("longitude", values)
                            .addColumnFromValues("latitude", values)
                            .addRawColumn("saved_timestamp", "(SELECT saved_timestamp FROM otrl_stations WHERE crs = ? LIMIT 1)", stationCrs)
                            .addRawColumn("facilities", "(SELECT facilities FROM otrl_stations WHERE crs = ? LIMIT 1)", stationCrs)
                            .addRawColumn("address", "(SELECT address FROM otrl_stations WHERE crs = ? LIMIT 1)", stationCrs);
                }
                upsertBuilder.execute(db);
                }
                // After this call the caller's ContentValues holds only crs; every other field it
                // carried is gone.
                values.clear();
                values.put("crs", stationCrs); //Put the crs code back in there.
                // Always reports 1, whatever execute did.
                updatedRows++;
                //Notify change to the uris.
                getContext().getContentResolver().notifyChange(JourneyContract.Stations.recentUri, null);
                getContext().getContentResolver().notifyChange(JourneyContract.Stations.savedUri, null);
                getContext().getContentResolver().notifyChange(JourneyContract.Stations.nearUri, null);
                getContext().getContentResolver().notifyChange(JourneyContract.Stations.crsUri, null);
                getContext().getContentResolver().notifyChange(uri, null);
                return updatedRows;
            case ID_STATIONS_CRS:
            case ID_STATIONS_NLC:
                // One where form serves both Uris, with the column picked by match code;
                // concatenateWhere ANDs the caller's selection onto it.
                final String stationWhere = matchedUri == ID_STATIONS_CRS
                        ? "crs = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment())
                        : "nlc = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
                updatedRows = db.update("otrl_stations", values, DatabaseUtilsCompat.concatenateWhere(stationWhere, selection), selectionArgs);
                //Check if we have actually updated anything. If not then don't do anything
                if (updatedRows > 0) {
                    //Notify change to the uris.
                    getContext().getContentResolver().notifyChange(JourneyContract.Stations.recentUri, null);
                    getContext().getContentResolver().notifyChange(JourneyContract.Stations.savedUri, null);
                    getContext().getContentResolver().notifyChange(JourneyContract.Stations.nearUri, null);
                    // Drops the cache entry keyed by the last path segment, which is the crs or
                    // nlc value of the Uri.
                    StationLruCache.getInstance().remove(uri.getLastPathSegment());
                    getContext().getContentResolver().notifyChange(JourneyContract.SavedJourneys.savedJourneysUri, null);
                }
                break;
            case ID_TFL_STATUS_ALL :
                // The key comes from values, not the Uri. If line_id is missing, String.valueOf
                // gives the text null, which is then compared as the string 'null'.
                final String lineWhere = "line_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(values.getAsString("line_id")));
                updatedRows = db.update("tfl_line_status", values, lineWhere + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ") " : ""), selectionArgs);
                // Nothing matched, so the row is inserted instead.
                if (updatedRows == 0) {
                    // insert notifies the Uri itself, and the notify at the end of this method
                    // fires again.
                    insert(uri, values);
                    updatedRows = 1;
                }
                break;
            case ID_SAVED_JOURNEY_ID :
                // Index 1 of saved_journeys/<id> is the id.
                final String savedJourneyId = "journey_id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1));
                updatedRows = db.update("saved_journeys", values, savedJourneyId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ") " : ""), selectionArgs);
                break;
            case ID_CAR_PARK_ID :
                // Matches the last path segment against the name column.
                updatedRows = db.update("car_park", values, DatabaseUtilsCompat.concatenateWhere("name = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()), selection), selectionArgs);
                break;
            case ID_STATION_ACCESSIBILITY_ID :
                // Index 1 of station_accessibility/<crs> is the crs.
                final String accessibilityId = "station_crs = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1));
                updatedRows = db.update("nre_stations_accessibility", values, accessibilityId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ") " : ""), selectionArgs);
                break;
            case ID_TFL_SERVICE_STATUS_TOP_BANNER:
                updatedRows = db.update("top_banner", values , selection, selectionArgs);
                break;
            case ID_TFL_SERVICE_STATUS_RAINBOW_BOARD:
                // The key is read from values, as in the line status case, and a zero count leads
                // to an insert below.
                final String rainbowBoardWhere = "_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(values.getAsString("_id")));
                updatedRows = db.update("rainbow_board_route", values, rainbowBoardWhere + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ") " : ""), selectionArgs);
                // Nothing matched, so the row is inserted instead.
                if (updatedRows == 0) {
                    insert(uri, values);
                    updatedRows = 1;
                }
                break;
            case ID_TFL_SERVICE_STATUS_NOTIFICATION_ALL:
                updatedRows = db.update("notifications", values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri : "+uri);
        }

        //Notify the change to the current uri and return the update rows
        getContext().getContentResolver().notifyChange(uri, null);
        return updatedRows;
    }

    /**
     * Creates a {@link UriMatcher} and adds the uris to match for the ContentProvider
     * @return {@link UriMatcher}
     */
    public static UriMatcher buildUriMatcher() {
        // NO_MATCH is the code returned for the root Uri, and any path not added below also yields
        // NO_MATCH (-1).
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        // A * matches exactly one path segment of any text, so stations/crs/ABC matches but
        // stations/crs/A/B does not.
        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "stations", ID_STATIONS);
        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "stations/crs/*", ID_STATIONS_CRS);
        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "stations/nlc/*", ID_STATIONS_NLC);
        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "stations/search/*", ID_STATIONS_SEARCH);
        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "stations/recent", ID_STATIONS_RECENT);
        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "stations/saved", ID_STATIONS_SAVED);
        // The three wildcards capture lat, lng and radius in that order, and query reads them back
        // by segment index.
        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "stations/near/*/*/*", ID_STATIONS_NEAR);

        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "tfl_line_statuses", ID_TFL_STATUS_ALL);
        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "tfl_line_statuses/*", ID_TFL_STATUS_ID);

        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "saved_journeys", ID_SAVED_JOURNEY_ALL);
        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "saved_journeys/*", ID_SAVED_JOURNEY_ID);

        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "car_parks", ID_CAR_PARK_ALL);
        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "car_parks/id/*", ID_CAR_PARK_ID);
        // car_parks/search is a fixed path with no search term segment; query treats it as the
        // plain car_park table.
        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "car_parks/search", ID_CAR_PARK_SEARCH);

        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "station_accessibility/", ID_STATION_ACCESSIBILITY_ALL);
        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "station_accessibility/*", ID_STATION_ACCESSIBILITY_ID);

        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "top_banner", ID_TFL_SERVICE_STATUS_TOP_BANNER);
        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "rainbow_board_route", ID_TFL_SERVICE_STATUS_RAINBOW_BOARD);
        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "notifications", ID_TFL_SERVICE_STATUS_NOTIFICATION_ALL);
        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "notifications/*", ID_TFL_SERVICE_STATUS_NOTIFICATION_ID);

        matcher.addURI("com.thameslinkgreatnorthern.ontrack.provider", "notifications_crs", ID_CRS_LIST);
        return matcher;

    }

}
