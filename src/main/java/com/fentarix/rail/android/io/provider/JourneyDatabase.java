/*
 * Opens and versions the app's SQLite database through SQLiteOpenHelper, sharing one process-wide
 * instance and one cached writable handle. getWritableDatabase is the only way in: it reuses the
 * cached handle while it is open and writable; otherwise it calls
 * DatabaseUtils.copyDatabaseFromAssets when backupEnabled is set and opens a fresh handle. close
 * clears the cache. onCreate builds the full current schema for a new file, and onUpgrade runs
 * versioned upgrade tasks in ascending order for older files, while the nested classes hold schema
 * SQL as strings.
 */
package com.fentarix.rail.android.io.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.provider.upgrade.DatabaseV13UpgradeTask;
import com.fentarix.rail.android.io.provider.upgrade.DatabaseV14UpgradeTask;
import com.fentarix.rail.android.io.provider.upgrade.DatabaseV15UpgradeTask;
import com.fentarix.rail.android.io.provider.upgrade.DatabaseV20UpgradeTask;
import com.fentarix.rail.android.io.provider.upgrade.DatabaseV21UpgradeTask;
import com.fentarix.rail.android.io.provider.upgrade.DatabaseV22UpgradeTask;
import com.fentarix.rail.android.io.provider.upgrade.DatabaseV23UpgradeTask;
import com.fentarix.rail.android.util.DatabaseUtils;

public class JourneyDatabase extends SQLiteOpenHelper {

    /**
     * It is static, so changing it affects every later reopen of the writable handle in the
     * process.
     */
    public static boolean backupEnabled = true;
    public final Context context;
    /**
     * Read and written only under this instance's lock, in getWritableDatabase and close; null
     * means the next call must open a new handle.
     */
    public volatile SQLiteDatabase writableDb = null;

    public static JourneyDatabase instance;

    public JourneyDatabase(Context context) {
        // A stored version below 2304 makes SQLiteOpenHelper call onUpgrade, while a missing file
        // gets onCreate instead.
        super(context, "journey.db", null, 2304);
        this.context = context;
    }

    @Override
    public synchronized void close() {
        super.close();
        this.writableDb = null;
    }

    /**
     * The instance is created on the first call only; later calls return it and ignore the context
     * passed in. A null context falls back to the application instance.
     */
    public static JourneyDatabase getInstance(final Context argContext) {
        if (instance == null) {
            Context context = argContext;
            if (context == null) {
                context = GAGApplication.getInstance();
            }

            instance = new JourneyDatabase(context);
        }
        return instance;
    }

    /**
     * Throws so that every caller goes through the single cached writable handle.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        throw new IllegalAccessError("Please use Writable DB only");
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        synchronized (this) {
            // A closed handle is dropped and reopened, and an open but read-only one is also
            // replaced; only an open, writable handle is returned as is.
            if (writableDb != null) {
                if (!writableDb.isOpen()) {
                    //data base is closed
                    writableDb = null;
                } else if (!writableDb.isReadOnly()) {
                    return writableDb;
                }
            }

            // Runs only when no usable cached handle exists, and always before super opens the
            // file.
            if (backupEnabled) {
                DatabaseUtils.copyDatabaseFromAssets(context, "journey",
                        "journey.db", false);
            }

            //init database
            return writableDb = super.getWritableDatabase();
        }

    }

    /**
     * SQLiteOpenHelper calls this only for a file with no schema yet, and onUpgrade does not run
     * then. Each table here must therefore already carry every column the upgrade SQL adds, such
     * as position on saved_journeys and visibility on tfl_line_status and rainbow_board_route.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        {
            // The three station_picker flags default to 1, and is_group and is_national_rail
            // default to 0, when an insert omits them.
            String createSql = "CREATE TABLE otrl_stations (_id INTEGER PRIMARY KEY AUTOINCREMENT, nlc TEXT, crs TEXT, name TEXT NOT NULL, alias TEXT, longitude DOUBLE DEFAULT 0.0, latitude DOUBLE DEFAULT 0.0, recent_timestamp INTEGER, saved_timestamp INTEGER,facilities TEXT,address TEXT,icon TEXT, is_group INTEGER DEFAULT 0 ,position INTEGER,station_picker_origin INTEGER DEFAULT 1, station_picker_destination INTEGER DEFAULT 1, station_picker_via_or_avoid INTEGER DEFAULT 1, is_national_rail INTEGER DEFAULT 0)";
            sqLiteDatabase.execSQL(createSql);
        }

        {
            // line_id is UNIQUE, so a second row with the same id fails unless the insert resolves
            // the conflict.
            String createSql = "CREATE TABLE tfl_line_status (_id INTEGER PRIMARY KEY AUTOINCREMENT, line_id TEXT UNIQUE, line_name TEXT NOT NULL, line_status_code TEXT NOT NULL, is_active INTEGER NOT NULL, visibility INTEGER DEFAULT 1, position INTEGER)";
            sqLiteDatabase.execSQL(createSql);
        }
        {
            // journey_id is UNIQUE, the same rule that keeps one row per saved-journey key.
            String createSql = "CREATE TABLE saved_journeys (_id INTEGER PRIMARY KEY AUTOINCREMENT, journey_id TEXT UNIQUE, origin TEXT NOT NULL, destination TEXT NOT NULL, via TEXT, direct_trains INTEGER, toc TEXT, railcard TEXT, timestamp INTEGER, position INTEGER)";
            sqLiteDatabase.execSQL(createSql);
        }
        {
            String createSql = "CREATE TABLE car_park (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT NOT NULL, operator TEXT, crs TEXT, pay_by_sms INTEGER, sms_number TEXT, pay_by_phone INTEGER, phone TEXT, pay_by_web INTEGER, url TEXT, url_with_id TEXT, free INTEGER, recent_timestamp INTEGER, total_capacity INTEGER, disabled_total_capacity INTEGER)";
            sqLiteDatabase.execSQL(createSql);
        }

        {
            String createSql = "CREATE TABLE nre_stations_accessibility (_id INTEGER PRIMARY KEY AUTOINCREMENT, station_crs TEXT UNIQUE, helpline_contact TEXT, custom_help_points_available TEXT, custom_help_points_note TEXT, staff_help_available TEXT, staff_help_note TEXT, induction_loop TEXT, accessible_ticket_machines_available TEXT, accessible_ticket_machines_note TEXT, accessible_booking_office_counter_available TEXT, accessible_booking_office_counter_note TEXT, ramp_for_train_access_available TEXT, ramp_for_train_access_note TEXT, nearest_station_with_more_facilities_crs TEXT, nearest_station_with_more_facilities_note TEXT, national_key_toilets_available TEXT, national_key_toilets_note TEXT, step_access_free_coverage TEXT, step_access_free_note TEXT, impaired_mobility_set_down_available TEXT, impaired_mobility_set_down_note TEXT, wheelchairs_available TEXT, wheelchairs_note TEXT, taxis_available TEXT, taxis_note TEXT, accessible_public_telephones_available TEXT, accessible_public_telephones_note TEXT, ticket_gate_available TEXT, ticket_gate_note TEXT)";
            sqLiteDatabase.execSQL(createSql);
        }
        Log.d("JourneyDatabase", "onCreate");
        {
            // Unlike the other tables, this one has no _id column; banner_id is NOT NULL but is
            // not a key.
            String createSql = "CREATE TABLE top_banner (banner_id INTEGER NOT NULL, title TEXT, summary TEXT, description TEXT, link TEXT, lastupdated TEXT, type TEXT,  severity INTEGER, source TEXT, is_dismessed INTEGER DEFAULT 0, dismiss_timestamp INTEGER)";
            Log.d("JourneyDatabase", "TopBanner.CREATE:" + createSql);
            sqLiteDatabase.execSQL(createSql);
        }
        {
            sqLiteDatabase.execSQL("CREATE TABLE rainbow_board_route (_id INTEGER PRIMARY KEY, route_name TEXT, sequence INTEGER, status_name TEXT, status_id INTEGER, group_name TEXT, background_color INTEGER, foreground_color INTEGER, traffic_light INTEGER, visibility INTEGER DEFAULT 1)");
        }
        {
            // insert_timestamp fills itself from CURRENT_TIMESTAMP when an insert leaves it out.
            sqLiteDatabase.execSQL("CREATE TABLE notifications (_id INTEGER PRIMARY KEY, title TEXT, body TEXT, start INTEGER, end INTEGER, weight INTEGER, relevance INTEGER, stations TEXT, seen INTEGER, insert_timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)");
        }
    }

    /**
     * The checks are independent ifs in ascending order, so a file at version 2100 runs the 2200
     * task and then the 2304 task, and one below 1300 runs all seven. A new task is reached on
     * existing files only if the constructor's version is raised as well.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        if (oldVersion < 1300) {
            DatabaseV13UpgradeTask task = new DatabaseV13UpgradeTask(sqLiteDatabase, context);
            task.run();
        }

        if (oldVersion < 1400) {
            DatabaseV14UpgradeTask task = new DatabaseV14UpgradeTask(sqLiteDatabase);
            task.run();
        }

        if (oldVersion < 1500) {
            DatabaseV15UpgradeTask task = new DatabaseV15UpgradeTask(sqLiteDatabase);
            task.run();
        }

        if (oldVersion < 2000) {
            DatabaseV20UpgradeTask task = new DatabaseV20UpgradeTask(sqLiteDatabase);
            task.run();
        }

        if (oldVersion < 2100) {
            DatabaseV21UpgradeTask task = new DatabaseV21UpgradeTask(sqLiteDatabase);
            task.run();
        }

        if (oldVersion < 2200) {
            DatabaseV22UpgradeTask task = new DatabaseV22UpgradeTask(sqLiteDatabase, context);
            task.run();
        }

        if (oldVersion < 2304) {
            DatabaseV23UpgradeTask task = new DatabaseV23UpgradeTask(sqLiteDatabase);
            task.run();
        }
    }

    /**
     * Statements for car_park kept as strings; each ALTER adds a column that onCreate already
     * defines for new files.
     */
    public static class CarPark implements BaseColumns {
        public static String deleteLondonMidlandSql = "DELETE FROM car_park WHERE name ='London Midland'";

        public static String addRecentTimestampSql = "ALTER TABLE car_park ADD COLUMN recent_timestamp INTEGER;";

        public static String addTotalCapacitySql = "ALTER TABLE car_park ADD COLUMN total_capacity INTEGER; ";

        public static String addDisabledTotalCapacitySql = "ALTER TABLE car_park ADD COLUMN disabled_total_capacity INTEGER;";


    }

    /**
     * Adds the position column that onCreate already gives new saved_journeys tables.
     */
    public static class SavedJourneys implements BaseColumns {
        public static String addPositionSql = "ALTER TABLE saved_journeys ADD COLUMN position INTEGER;";
    }

    /**
     * Add visibility (default 1) and position to tfl_line_status, matching onCreate's schema for
     * new files.
     */
    public static class TflLineStatus implements BaseColumns {
        public static String addVisibilitySql = "ALTER TABLE tfl_line_status ADD COLUMN visibility INTEGER DEFAULT 1;";

        public static String addPositionSql = "ALTER TABLE tfl_line_status ADD COLUMN position INTEGER;";

    }

    public static class Stations implements BaseColumns {
        public static String addPositionSql = "ALTER TABLE nre_stations ADD COLUMN position INTEGER;";

    }

    /**
     * Adds visibility with default 1, matching the rainbow_board_route schema that onCreate
     * builds.
     */
    public static class RainbowBoardRoute implements BaseColumns {
        public static String addVisibilitySql = "ALTER TABLE rainbow_board_route ADD COLUMN visibility INTEGER DEFAULT 1;";

    }

}
