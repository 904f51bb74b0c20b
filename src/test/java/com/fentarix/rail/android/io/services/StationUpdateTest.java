/*
 * Checks that the station update replaces the provider's stations with the list served by a local
 * HttpServer while keeping the saved stations. The server sends fixed station config JSON at
 * /config/stations and otrl_api_url is pointed at it; two saved stations are inserted with
 * positions opposite to their insertion order. The test reports Wi-Fi and an 80% battery, delivers
 * the single-update intent to WakefulStationUpdateReceiver and then runs
 * StationUpdateService.onHandleWork with that intent on the test thread. Afterwards it reads the
 * saved stations ordered by position and counts all stations.
 */
package com.fentarix.rail.android.io.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.app.receivers.WakefulStationUpdateReceiver;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The station list update replaces the stations with the OTRL server's list and keeps what the
 * user made of them: saved and recent times, and the order of the saved stations.
 */
@RunWith(RobolectricTestRunner.class)
public class StationUpdateTest {

    private HttpServer server;

    @After
    public void forgetTheApp() {
        server.stop(0);
        FreshApp.reset();
    }

    /**
     * One entry of the links object keyed by id; the id is reused as the nlc, and coordinates and
     * category are the same for every station.
     */
    private static String station(String id, String name, String crs) {
        return "\"" + id + "\": {\"name\": \"" + name + "\", \"crs\": \"" + crs + "\", \"nlc\": \"" + id
                + "\", \"latitude\": 51.8, \"longitude\": -0.3, \"categories\": [\"NationalRail\"], \"facilities\": []}";
    }

    private void startStationServer() throws Exception {
        // Every station is allowed as origin, destination and via/avoid in all three flag sets.
        String flags = "\"default\": {\"origin\": true, \"destination\": true, \"viaAvoid\": true},"
                + " \"season\": {\"origin\": true, \"destination\": true, \"viaAvoid\": true},"
                + " \"smartcard\": {\"origin\": true, \"destination\": true, \"viaAvoid\": true}";
        // The result lists stations 1, 2 and 3 by id, each pointing at an entry in links; the
        // bytes are built once, so every request gets the same answer.
        byte[] answer = ("{\"result\": [{\"station\": \"1\", " + flags + "}, {\"station\": \"2\", " + flags + "},"
                + " {\"station\": \"3\", " + flags + "}], \"links\": {" + station("1", "Harpenden", "HPD") + ", "
                + station("2", "St Albans City", "SAC") + ", " + station("3", "Stevenage", "SVG") + "}}")
                .getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config/stations", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // Set after the server starts, because the URL needs the port the system picked.
        PropertyManagerFactory.getInstance().properties.setProperty("otrl_api_url",
                "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Each inserted row carries a saved timestamp and a position in the saved list.
     */
    private static void save(Context app, String crs, String name, long time, int position) {
        ContentValues values = new ContentValues();
        values.put("crs", crs);
        values.put("name", name);
        values.put("saved_timestamp", time);
        values.put("position", position);
        app.getContentResolver().insert(JourneyContract.Stations.stationsUri, values);
    }

    @Test
    public void anUpdateKeepsTheSavedStationsTimesAndOrder() throws Exception {
        startStationServer();
        Context app = RuntimeEnvironment.getApplication();
        // HPD gets position 1 and SVG position 0, the reverse of insertion order; their timestamps
        // differ by 1 ms, so each kept time can be told apart.
        save(app, "HPD", "Harpenden", 1797198634107L, 1);
        save(app, "SVG", "Stevenage", 1797198634108L, 0);

        // On Wi-Fi with a charged battery, the single update the app schedules runs the service.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // A sticky broadcast stays available to later queries for ACTION_BATTERY_CHANGED, which is
        // how a level of 80 reaches code that checks the battery.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        // The intent names the receiver class explicitly and carries a 1000 ms retry delay.
        Intent update = new Intent("com.fentarix.rail.android.app.receivers.SINGLE_STATION_UPDATE")
                .setClass(app, WakefulStationUpdateReceiver.class).putExtra("retry_delay", 1000L);
        // The receiver is called directly, and the same intent is then handed to the service, as
        // the system would do with the enqueued work.
        new WakefulStationUpdateReceiver().onReceive(app, update);
        Robolectric.setupService(StationUpdateService.class).onHandleWork(update);

        // Sorting by position should give SVG first and HPD second if the update kept the order.
        Cursor saved = app.getContentResolver().query(JourneyContract.Stations.savedUri,
                new String[]{"crs", "saved_timestamp"}, null, null, "position");
        assertEquals(2, saved.getCount());
        saved.moveToFirst();
        assertEquals("SVG", saved.getString(0));
        // The timestamps must come back exactly as saved, not reset by the replaced rows.
        assertEquals(1797198634108L, saved.getLong(1));
        saved.moveToNext();
        assertEquals("HPD", saved.getString(0));
        assertEquals(1797198634107L, saved.getLong(1));
        saved.close();
        // The stations are the server's.
        Cursor all = app.getContentResolver().query(JourneyContract.Stations.stationsUri, new String[]{"crs"}, null, null, null);
        // Three rows means the list now matches the server's three stations: HPD and SVG remain
        // and SAC has been added.
        assertEquals(3, all.getCount());
        all.close();
    }
}
