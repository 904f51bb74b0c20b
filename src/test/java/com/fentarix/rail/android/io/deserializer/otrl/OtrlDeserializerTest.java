/*
 * Checks the station, route and group station Gson deserializers by registering each on a new
 * GsonBuilder and parsing inline JSON. The station tests show that each "result" entry is joined
 * to its "links" object by its "station" key. They also show that a missing season flag object or
 * crs ends in NullPointerException. The route is read from the "result" object. Group stations are
 * handed pair by pair to a predicate, and parsing yields null. FreshApp.reset runs after each
 * test, so no singleton carries over.
 */
package com.fentarix.rail.android.io.deserializer.otrl;

import com.fentarix.rail.android.FreshApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;

import com.fentarix.rail.android.io.model.otrl.GroupStationPredicate;
import com.fentarix.rail.android.io.model.otrl.Route;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.retrofit.routes.RouteResponse;
import com.fentarix.rail.android.io.retrofit.stations.StationResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtrlDeserializerTest {
    @After
    public void forgetTheApp() {
        FreshApp.reset();
    }


    /** The type StationUpdateService registers the group station deserializer for. */
    private static final Type OPERATIONS = new TypeToken<List<ContentProviderOperation>>() {
    }.getType();

    /**
     * s1 has every link field, and its flags differ between default, season and smartcard, so
     * reading one group's flags from another fails an assertion. s2 lacks nlc, address and
     * coordinates and has an empty facilities array.
     */
    private static final String STATIONS = "{"
            + "\"result\": ["
            + "  {\"station\": \"s1\","
            + "   \"default\": {\"origin\": true, \"destination\": false, \"viaAvoid\": true},"
            + "   \"season\": {\"origin\": false, \"destination\": true, \"viaAvoid\": false},"
            + "   \"smartcard\": {\"origin\": true, \"destination\": true, \"viaAvoid\": false}},"
            + "  {\"station\": \"s2\","
            + "   \"default\": {\"origin\": false, \"destination\": false, \"viaAvoid\": false},"
            + "   \"season\": {\"origin\": false, \"destination\": false, \"viaAvoid\": false},"
            + "   \"smartcard\": {\"origin\": false, \"destination\": false, \"viaAvoid\": true}}"
            + "],"
            + "\"links\": {"
            + "  \"s1\": {\"name\": \"Brighton\", \"crs\": \"BTN\", \"nlc\": \"5268\", \"latitude\": 50.829,"
            + "          \"longitude\": -0.141, \"address\": \"Queens Road\","
            + "          \"categories\": [\"Underground\", \"NationalRail\"], \"facilities\": [\"Toilets\", \"Wifi\"]},"
            + "  \"s2\": {\"name\": \"Bus Stop\", \"crs\": \"XBS\", \"categories\": [\"Bus\"], \"facilities\": []}"
            + "}}";

    private static Gson stationGson() {
        // Only StationResponse has a custom deserializer here, so the test exercises just that
        // adapter.
        return new GsonBuilder().registerTypeAdapter(StationResponse.class, new StationResponseDeserializer()).create();
    }

    @Test
    public void stationsJoinTheirFlagsWithTheirLinkedDescriptions() {
        List<Station> stations = stationGson().fromJson(STATIONS, StationResponse.class).getStations();

        assertEquals(2, stations.size());
        Station brighton = stations.get(0);
        assertEquals("Brighton", brighton.getName());
        assertEquals("BTN", brighton.getCrs());
        assertEquals("5268", brighton.getNlc());
        assertEquals(50.829, brighton.getLatitude(), 1e-9);
        assertEquals(-0.141, brighton.getLongitude(), 1e-9);
        assertEquals("Queens Road", brighton.getAddress());
        // True because s1's categories include "NationalRail"; s2 has only "Bus", so it is false
        // for the bus stop.
        assertTrue(brighton.isNationalRail());
        assertEquals(Arrays.asList("Toilets", "Wifi"), brighton.getDetailedFacilities());
        assertTrue(brighton.isDefaultOrigin());
        assertFalse(brighton.isDefaultDestination());
        // The "viaAvoid" flag of each group is read as the via flag: default true for s1.
        assertTrue(brighton.isDefaultVia());
        assertFalse(brighton.isSeasonOrigin());
        assertTrue(brighton.isSeasonDestination());
        assertTrue(brighton.isSmartcardOrigin());
        assertTrue(brighton.isSmartcardDestination());
        assertFalse(brighton.isSmartcardVia());

        Station bus = stations.get(1);
        assertEquals("XBS", bus.getCrs());
        // Link fields that are absent read as null, and an empty facilities array gives an empty
        // list rather than null.
        assertNull(bus.getNlc());
        assertNull(bus.getAddress());
        assertFalse(bus.isNationalRail());
        assertTrue(bus.getDetailedFacilities().isEmpty());
        assertTrue(bus.isSmartcardVia());
    }

    /**
     * The season object is left out. The NullPointerException reaches the caller unwrapped from
     * fromJson, which is what the expected exception checks.
     */
    @Test(expected = NullPointerException.class)
    public void aStationWithoutItsSeasonFlagsIsRefused() {
        String json = "{\"result\": [{\"station\": \"s1\","
                + " \"default\": {\"origin\": true, \"destination\": true, \"viaAvoid\": true},"
                + " \"smartcard\": {\"origin\": true, \"destination\": true, \"viaAvoid\": true}}],"
                + " \"links\": {\"s1\": {\"name\": \"Brighton\", \"crs\": \"BTN\"}}}";
        stationGson().fromJson(json, StationResponse.class);
    }

    /**
     * A link with only a name fails the same way, so crs is required where nlc and address are
     * not.
     */
    @Test(expected = NullPointerException.class)
    public void aLinkedStationWithoutACrsCodeIsRefused() {
        String json = "{\"result\": [{\"station\": \"s1\","
                + " \"default\": {\"origin\": true, \"destination\": true, \"viaAvoid\": true},"
                + " \"season\": {\"origin\": true, \"destination\": true, \"viaAvoid\": true},"
                + " \"smartcard\": {\"origin\": true, \"destination\": true, \"viaAvoid\": true}}],"
                + " \"links\": {\"s1\": {\"name\": \"Brighton\"}}}";
        stationGson().fromJson(json, StationResponse.class);
    }

    @Test
    public void routeIsReadFromTheResult() {
        Gson gson = new GsonBuilder().registerTypeAdapter(RouteResponse.class, new RouteResponseDeserializer()).create();
        // The route code is parsed but not asserted; only the name and description are checked.
        Route route = gson.fromJson("{\"result\": {\"code\": \"00000\", \"name\": \"Any permitted\","
                + " \"description\": \"Travel by any permitted route.\"}}", RouteResponse.class).getRoute();

        assertEquals("Any permitted", route.getName());
        assertEquals("Travel by any permitted route.", route.getDescription());
    }

    /**
     * Without "description" the deserializer throws NullPointerException, so both route text
     * fields are required.
     */
    @Test(expected = NullPointerException.class)
    public void routeWithoutADescriptionIsRefused() {
        Gson gson = new GsonBuilder().registerTypeAdapter(RouteResponse.class, new RouteResponseDeserializer()).create();
        gson.fromJson("{\"result\": {\"code\": \"00000\", \"name\": \"Any permitted\"}}", RouteResponse.class);
    }

    @Test
    public void groupStationsHandEachCodePairToThePredicate() {
        final List<String> seen = new ArrayList<>();
        // Records each call as "nlc/crs", so the assertion checks both the pairing and the order
        // of the calls.
        GroupStationFakeCrsTypeDeserializer deserializer = new GroupStationFakeCrsTypeDeserializer(new GroupStationPredicate() {
            @Override
            public void process(String nlc, String crs) {
                seen.add(nlc + "/" + crs);
            }
        });
        Gson gson = new GsonBuilder().registerTypeAdapter(OPERATIONS, deserializer).create();

        // The result is typed as Object because the deserializer produces no operations. Its work
        // is the predicate calls, and it returns null, as assertNull confirms.
        Object result = gson.fromJson("[{\"Crs\": \"G01\", \"Nlc\": \"1072\"}, {\"Crs\": \"G02\", \"Nlc\": \"5268\"}]", OPERATIONS);

        assertNull(result);
        // The calls follow the array order, with Nlc passed first: "1072/G01", then "5268/G02".
        assertEquals(Arrays.asList("1072/G01", "5268/G02"), seen);
    }

    @Test(expected = JsonParseException.class)
    public void groupStationsMustBeAnArray() {
        // The predicate is null, so the JsonParseException for a top-level object shows the input
        // is refused before any pair reaches the predicate.
        Gson gson = new GsonBuilder().registerTypeAdapter(OPERATIONS,
                new GroupStationFakeCrsTypeDeserializer(null)).create();
        gson.fromJson("{\"Crs\": \"G01\", \"Nlc\": \"1072\"}", OPERATIONS);
    }
}
