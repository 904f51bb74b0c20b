/*
 * Defines the content URIs, column lists and cursor helpers through which the app reads and writes
 * its provider's tables, all built as paths under one content authority. Nested classes group
 * these per table: most only expose base and per-item URIs, while RainbowBoardRoute and
 * TflLineStatus turn cursors into model lists, and Stations also builds insert operations and
 * rebuilds its whole table. Stations.refreshStations ties the pieces together: it queues a delete,
 * one insert per station, updates that restore saved and recent data read before the batch, and
 * group-station operations, then applies them all in one batch through the application's content
 * resolver.
 */
package com.fentarix.rail.android.io.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.nexusalpha.Route;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.model.tfl.LineStatus;
import com.fentarix.rail.android.io.services.StationUpdateService;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.TflUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class JourneyContract {

    /**
     * Root of every URI below; using any nested class's static URI first initialises this outer
     * class, so baseUri is always set before those fields are built from it.
     */
    public static final Uri baseUri;

    static {
        baseUri = Uri.parse("content://com.thameslinkgreatnorthern.ontrack.provider");
    }

    public static final class Notifications implements BaseColumns {

        public static final Uri notificationsUri =
                baseUri.buildUpon().appendPath("notifications").build();

        public static final Uri notificationsCrsUri =
                baseUri.buildUpon().appendPath("notifications_crs").build();

        /**
         * The order here fixes the cursor indexes for any query that passes this projection.
         */
        public static final String[] projection =
                new String[]{
                        _ID,
                        "title",
                        "body",
                        "start",
                        "end",
                        "weight",
                        "relevance",
                        "stations",
                        "seen",
                        "insert_timestamp"
                };


        /**
         * Appends one segment under the notifications URI, so "5" gives .../notifications/5;
         * Uri.Builder encodes the segment.
         */
        public static Uri buildPathUri(String path) {
            return notificationsUri.buildUpon().appendPath(path).build();
        }
    }

    public static final class RainbowBoardRoute implements BaseColumns {

        public static final Uri rainbowBoardRouteUri =
                baseUri.buildUpon().appendPath("rainbow_board_route").build();

        public static final String[] projection =
                new String[]{
                        _ID, "route_name",
                        "status_name",
                        "status_id",
                        "group_name",
                        "background_color",
                        "traffic_light",
                        "background_color",
                        "foreground_color",
                };

        /**
         * Walks every row by absolute position, so the cursor's position on entry does not matter,
         * and it is left on the last row afterwards; an empty cursor yields an empty list. Columns
         * are looked up by name, and a route is highlighted only when visibility equals 1.
         */
        public static final List<Route> routesFromCursor(Cursor cursor) {
            List<Route> lines = new ArrayList<Route>();
            Route route;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                route = new Route();
                // The row's _ID becomes the route id.
                route.setRouteId(cursor.getInt(cursor.getColumnIndex(_ID)));
                route.setRouteName(cursor.getString(cursor.getColumnIndex("route_name")));
                route.setBackgroundColor(cursor.getInt(cursor.getColumnIndex("background_color")));
                route.setForegroundColor(cursor.getInt(cursor.getColumnIndex("foreground_color")));

                route.setStatusName(cursor.getString(cursor.getColumnIndex("status_name")));

                route.setHighlighted(cursor.getInt(cursor.getColumnIndex("visibility")) == 1);
                lines.add(route);
            }
            return lines;
        }
    }

    public static final class TopBanner implements BaseColumns {
        public static final Uri topBannerUri =
                baseUri.buildUpon().appendPath("top_banner").build();


        public static final String[] projection = new String[]{
                "banner_id",
                "title",
                "summary",
                "description",
                "link",
                "lastupdated",
                "type",
                " severity",
                "source",
                "is_dismessed"
        };

    }

    public static final class StationAccessibility implements BaseColumns {
        public static final Uri stationAccessibilityUri =
                baseUri.buildUpon().appendPath("station_accessibility").build();


        /**
         * A path of "ABC" gives .../station_accessibility/ABC.
         */
        public static Uri buildPathUri(String path) {
            return stationAccessibilityUri.buildUpon().appendPath(path).build();
        }

    }

    public static final class CarPark implements BaseColumns {

        public static final Uri carParksUri =
                baseUri.buildUpon().appendPath("car_parks").build();

        /**
         * Resolves to .../car_parks/search.
         */
        public static final Uri searchUri = carParksUri.buildUpon()
                .appendPath("search").build();


        /**
         * Ids sit under an extra "id" segment, so "42" gives .../car_parks/id/42 and cannot
         * collide with the search path.
         */
        public static Uri uriForId(String id) {
            return carParksUri.buildUpon().appendPath("id")
                    .appendPath(id).build();
        }
    }

    public static final class SavedJourneys implements BaseColumns {
        public static final Uri savedJourneysUri =
                baseUri.buildUpon().appendPath("saved_journeys").build();

        public static final Uri uriForJourneyId(String id) {
            return savedJourneysUri.buildUpon().appendPath(id).build();
        }

        /**
         * Uses buildKey's text as the last segment, so two journeys share a URI only when all five
         * inputs produce the same key.
         */
        public static final Uri uriForJourney(String origin, String via,
                                              String destination,
                                              boolean directTrains,
                                              String toc) {
            String key = buildKey(origin, via, destination, directTrains, toc);
            return savedJourneysUri.buildUpon().appendPath(key).build();
        }

        /**
         * Joins the parts with '-', skipping via and toc when null and adding DIRECT only for
         * direct trains: origin AAA, via null, destination BBB, direct true and toc XY give
         * AAA-BBB-DIRECT-XY, while via CCC with direct false and toc null gives AAA-CCC-BBB.
         */
        public static final String buildKey(String origin, String via,
                                            String destination,
                                            boolean directTrains,
                                            String toc) {
            // Each call builds its key in its own buffer.
            StringBuilder keyBuffer = new StringBuilder();
            keyBuffer.append(origin).append('-');
            if (via != null) {
                keyBuffer.append(via).append('-');
            }

            keyBuffer.append(destination);
            if (directTrains) {
                keyBuffer.append('-').append("DIRECT");
            }
            if (toc != null) {
                keyBuffer.append('-').append(toc);
            }
            return keyBuffer.toString();
        }

    }

    public static final class TflLineStatus implements BaseColumns {
        public static final Uri tflLineStatusesUri =
                baseUri.buildUpon().appendPath("tfl_line_statuses").build();

        public static Uri uriForId(String lineId) {
            return tflLineStatusesUri.buildUpon().appendPath(lineId).build();
        }

        /**
         * Reads columns by fixed index rather than by name, so the cursor's positions 1, 2, 5 and
         * 6 must hold the values stored as line id, line name, active flag (1 means active) and
         * priority. The name is mapped to a line through TflUtils.findLineByName.
         */
        public static final List<LineStatus> linesFromCursor(Cursor cursor) {
            List<LineStatus> lines = new ArrayList<LineStatus>();
            LineStatus status;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                status = new LineStatus();
                status.setLineId(cursor.getString(1));
                status.setLine(TflUtils.findLineByName(cursor.getString(2)));
                status.setActive(cursor.getInt(5) == 1);
                status.setPriority(cursor.getInt(6));
                lines.add(status);
            }
            return lines;
        }
    }

    public static final class Stations implements BaseColumns {
        public static final Uri stationsUri =
                baseUri.buildUpon().appendPath("stations").build();

        public static final Uri searchUri = baseUri.buildUpon()
                .appendPath("stations")
                .appendPath("search").build();

        public static final Uri crsUri = baseUri.buildUpon()
                .appendPath("stations")
                .appendPath("crs").build();

        public static final Uri nlcUri = baseUri.buildUpon()
                .appendPath("stations")
                .appendPath("nlc").build();

        public static final Uri recentUri = baseUri.buildUpon()
                .appendPath("stations")
                .appendPath("recent").build();

        public static final Uri savedUri = baseUri.buildUpon()
                .appendPath("stations")
                .appendPath("saved").build();

        public static final Uri nearUri = baseUri.buildUpon()
                .appendPath("stations")
                .appendPath("near").build();

        /**
         * Must match the whole string, either as a run of letters and whitespace or as a lone
         * asterisk; "North Road" matches, while "A.B" fails on the dot.
         */
        public static final Pattern stationNamePattern = Pattern.compile("[a-zA-Z\\s]*|[*]");

        public static final Uri uriForCrs(String crs) {
            return crsUri.buildUpon().appendPath(crs).build();
        }

        public static final Uri uriForNlc(String nlc) {
            return nlcUri.buildUpon().appendPath(nlc).build();
        }

        /**
         * The path order is longitude, then latitude, then limit, and a limit of zero or less
         * becomes 10000: (-0.5, 51.5, 0) gives .../stations/near/-0.5/51.5/10000.
         */
        public static Uri uriForCoordinates(double longitude, double latitude, long limit) {
            if (limit <= 0) {
                limit = 10000;
            }
            return nearUri.buildUpon().appendPath(String.valueOf(longitude))
                    .appendPath(String.valueOf(latitude))
                    .appendPath(String.valueOf(limit)).build();
        }

        /**
         * Without a location, the plain stations URI is returned instead of a near URI.
         */
        public static Uri uriForLocation(Location location, long limit) {
            if (location == null) {
                return stationsUri;
            }
            return uriForCoordinates(location.getLongitude(), location.getLatitude(), limit);
        }

        /**
         * Booleans are stored as 1 or 0, and the detailed facilities are joined with commas into
         * one text column. The operation targets stationsUri, so it adds a new row rather than
         * updating one by CRS.
         */
        public static ContentProviderOperation toInsertOperation(final Station station) {
            ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newInsert(stationsUri);
            builder.withValue("nlc", station.getNlc())
                    .withValue("crs", station.getCrs())
                    .withValue("name", station.getName())
                    .withValue("longitude", station.getLongitude())
                    .withValue("latitude", station.getLatitude())
                    .withValue("address", station.getAddress())
                    .withValue("facilities",
                            TextUtils.join(",", station.getDetailedFacilities()))
                    .withValue("alias", station.getAlias())
                    .withValue("is_group", station.isGroup() ? 1 : 0)
                    .withValue("station_picker_origin", station.getDefaultOrigin() ? 1 : 0)
                    .withValue("station_picker_destination", station.getDefaultDestination() ? 1 : 0)
                    .withValue("station_picker_via_or_avoid", station.getDefaultVia() ? 1 : 0)
                    .withValue("is_national_rail", station.isNationalRail() ? 1 : 0);

            return builder.build();
        }

        /**
         * Steps run in order inside one batch: the delete empties the table, the inserts add the
         * new list, and only then do the per-CRS updates copy back values taken from the old rows.
         * That is why the query below must run before applyBatch, while the old rows still exist.
         */
        public static void refreshStations(List<Station> stations) {
            ArrayList<ContentProviderOperation> operations =
                    new ArrayList<ContentProviderOperation>();

            //Delete current stations
            operations.add(ContentProviderOperation.newDelete(stationsUri).build());

            //Add new stations
            for (Station station : stations) {
                operations.add(toInsertOperation(station));
            }
            String[] projection = new String[]{"crs", "name", "alias",
                    "recent_timestamp", "saved_timestamp", "icon", "position"};
            ContentResolver resolver = GAGApplication.getInstance().getContentResolver();
            // Only rows the user saved or used recently are read back, so their timestamps, icon,
            // alias and saved order survive the delete.
            Cursor cursor = resolver.query(Stations.stationsUri, projection,
                    "saved_timestamp != 0 OR recent_timestamp != 0", null, null);
            try {
                // Column indexes are resolved once, outside the row loop.
                int recentIndex = cursor.getColumnIndex("recent_timestamp");
                int savedIndex = cursor.getColumnIndex("saved_timestamp");
                int crsIndex = cursor.getColumnIndex("crs");
                int aliasIndex = cursor.getColumnIndex("alias");
                int iconIndex = cursor.getColumnIndex("icon");
                int positionIndex = cursor.getColumnIndex("position");

                String crs;

                ContentValues values;
                int count = cursor.getCount();
                int i;
                for (i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    //Maintain saved and recent stations
                    values = new ContentValues(4);
                    values.put("recent_timestamp", cursor.getLong(recentIndex));
                    values.put("saved_timestamp", cursor.getLong(savedIndex));
                    values.put("icon", cursor.getString(iconIndex));
                    values.put("alias", cursor.getString(aliasIndex));
                    // An absent position is copied as null, so a station with no saved order does
                    // not gain a numeric one.
                    values.put("position", cursor.isNull(positionIndex) ? null : cursor.getInt(positionIndex));
                    crs = cursor.getString(crsIndex);
                    // Each update targets the newly inserted row by CRS, so a station that keeps
                    // its CRS gets back its old timestamps, icon, alias and position.
                    operations.add(ContentProviderOperation
                            .newUpdate(Stations.uriForCrs(crs)).withValues(values).build());
                }

                // Group-station operations go last, after the restores, in the same batch.
                operations.addAll(StationUpdateService.loadGroupStationOperations(GAGApplication.getInstance()));

                //Execute batch
                try {
                    // A batch failure is only logged, so callers get no signal that the refresh
                    // did not apply.
                    resolver.applyBatch("com.thameslinkgreatnorthern.ontrack.provider", operations);
                } catch (RemoteException | OperationApplicationException e) {
                    e.printStackTrace();
                    QLog.logException(e);
                }


            } finally {
                // The cursor is closed even if building or applying the operations throws.
                cursor.close();
            }


        }

        /**
         * Applies the same saved-or-recent filter as refreshStations, but queries a database
         * directly, with the zeros bound as arguments.
         */
        public static final Cursor querySaved(SQLiteDatabase db, String table, String[] columns) {
            return db.query(table, columns, "saved_timestamp != ? OR recent_timestamp != ?",
                    new String[]{"0", "0"}, null, null, null);
        }

        public static boolean matchesNamePattern(String stationName) {
            return stationNamePattern.matcher(stationName).matches();
        }

    }

}
