/*
 * Starting HomeActivity over a journey.db left at an older schema version must bring it to version
 * 2304. installVersion1300 waits for the first start's database, closes and deletes it, then
 * rebuilds the old tables by hand with one saved station and one car park. Each test then starts
 * HomeActivity, which reopens the file through JourneyDatabase and runs the upgrade. The tests
 * check the saved station through the content provider, the version, and the car parks shown or
 * stored.
 */
package com.fentarix.rail.android.io.provider;

import static com.fentarix.rail.android.ui.fragment.flights.FlightsTest.await;
import static com.fentarix.rail.android.ui.fragment.flights.FlightsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app updated over an old install upgrades its journey database when it starts: stations move
 * to otrl_stations with their saved times, and the car parks come from the bundled upgrade file.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @After
    public void forgetTheApp() {
        FreshApp.reset();
    }

    /** Leaves journey.db as a version 1300 install had it, with one saved station, as the app starts again. */
    private static void installVersion1300() throws Exception {
        // Polls until both the helper and its writable database exist. Replacing the file before
        // then would race with the background open and copy.
        Context app = RuntimeEnvironment.getApplication();
        // The first start opens (and copies) the database in the background: wait, then replace it.
        await(() -> JourneyDatabase.instance != null && JourneyDatabase.instance.writableDb != null);
        JourneyDatabase.instance.close();
        // Clearing the singleton makes the next getInstance build a new helper, which opens the
        // hand-built file instead of the cached connection.
        JourneyDatabase.instance = null;
        // Removes the copied database so that openOrCreateDatabase starts from an empty file.
        app.deleteDatabase("journey.db");
        SQLiteDatabase db = app.openOrCreateDatabase("journey.db", 0, null);
        db.execSQL("CREATE TABLE nre_stations (_id INTEGER PRIMARY KEY AUTOINCREMENT, crs TEXT, name TEXT NOT NULL, alias TEXT, longitude DOUBLE, latitude DOUBLE, recent_timestamp INTEGER, saved_timestamp INTEGER, facilities TEXT, address_lines TEXT, icon TEXT, is_group INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE tfl_line_status (_id INTEGER PRIMARY KEY AUTOINCREMENT, line_id TEXT UNIQUE, line_name TEXT NOT NULL, line_status_code TEXT NOT NULL, is_active INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE saved_journeys (_id INTEGER PRIMARY KEY AUTOINCREMENT, journey_id TEXT UNIQUE, origin TEXT NOT NULL, destination TEXT NOT NULL, via TEXT, direct_trains INTEGER, toc TEXT, railcard TEXT, timestamp INTEGER)");
        db.execSQL("CREATE TABLE car_park (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT NOT NULL, operator TEXT, crs TEXT, pay_by_sms INTEGER, sms_number TEXT, pay_by_phone INTEGER, phone TEXT, pay_by_web INTEGER, url TEXT, url_with_id TEXT, free INTEGER)");
        db.execSQL("CREATE TABLE nre_stations_accessibility (_id INTEGER PRIMARY KEY AUTOINCREMENT, station_crs TEXT UNIQUE)");
        db.execSQL("CREATE TABLE top_banner (banner_id INTEGER NOT NULL, title TEXT)");
        // The nonzero saved_timestamp makes Harpenden a saved station. The test later expects the
        // same value and the alias "Home".
        db.execSQL("INSERT INTO nre_stations (crs, name, alias, saved_timestamp) VALUES (?, ?, ?, ?)", new Object[]{"HPD", "Harpenden", "Home", 1797198634107L});
        // This row must be gone after the upgrade, which shows the car parks are replaced by the
        // bundled ones rather than kept.
        db.execSQL("INSERT INTO car_park (code, name, free) VALUES (?, ?, ?)", new Object[]{"OLD", "London Midland", 1});
        // The helper compares this stored version with its own 2304 and upgrades from 1300.
        db.setVersion(1300);
        db.close();
    }

    @Test
    public void aVersion1300DatabaseIsUpgradedWithItsSavedStationAndTheBundledCarParks() throws Exception {
        installVersion1300();
        // Bound before HomeActivity, whose widgets make requests as it starts.
        FreshApp.bindRequestService();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The saved station is read back through the provider, so the check covers its move to
        // otrl_stations with its crs and time.
        Cursor saved = activity.getContentResolver().query(JourneyContract.Stations.savedUri,
                new String[]{"crs", "saved_timestamp"}, null, null, null);
        assertTrue(saved.moveToFirst());
        assertEquals("HPD", saved.getString(0));
        assertEquals(1797198634107L, saved.getLong(1));
        saved.close();
        assertEquals(2304, JourneyDatabase.getInstance(activity).getWritableDatabase().getVersion());

        View root = activity.getWindow().getDecorView();
        // find returns null when no view shows the text, so the await waits for the bundled "St
        // Albans City" to appear.
        find(root, "Car park tickets").performClick();
        await(() -> find(root, "St Albans City") != null);
        assertTrue(find(root, "London Midland") == null);
    }

    @Test
    public void aVersion1200DatabaseIsUpgradedAndTheHomeScreenOpensOnItsSavedJourney() throws Exception {
        // Starts from the 1300 layout and changes it on the same file, which no helper holds open
        // now: it drops top_banner and adds one saved journey, then marks the file as version 1200
        // so the upgrade runs from there.
        installVersion1300();
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("journey.db", 0, null);
        db.execSQL("DROP TABLE top_banner");
        db.execSQL("INSERT INTO saved_journeys (journey_id, origin, destination) VALUES (?, ?, ?)", new Object[]{"HPD-SAC", "HPD", "SAC"});
        db.setVersion(1200);
        db.close();
        FreshApp.bindRequestService();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The saved station's alias and the bundled stations' names head the saved journey.
        await(() -> find(activity.getWindow().getDecorView(), "Home to St Albans City") != null);

        db = JourneyDatabase.getInstance(activity).getWritableDatabase();
        assertEquals(2304, db.getVersion());
        // group_concat joins the names with commas. Only the three bundled car parks remain,
        // without "London Midland".
        assertEquals("Harpenden,St Albans City,Stevenage", DatabaseUtils.stringForQuery(db, "SELECT group_concat(name) FROM car_park", null));
        // The saved journey survives the upgrade with its id.
        assertEquals("HPD-SAC", DatabaseUtils.stringForQuery(db, "SELECT group_concat(journey_id) FROM saved_journeys", null));
        Cursor saved = activity.getContentResolver().query(JourneyContract.Stations.savedUri,
                new String[]{"crs", "saved_timestamp"}, null, null, null);
        assertTrue(saved.moveToFirst());
        // The station keeps its saved time through the move, as in the 1300 test.
        assertEquals("HPD 1797198634107", saved.getString(0) + " " + saved.getLong(1));
        saved.close();
    }
}
