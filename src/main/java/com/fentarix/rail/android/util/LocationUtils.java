/*
 * Location helpers: they check whether GPS or network providers exist or are enabled, measure
 * distance in meters and miles, and build a SQL bounding-box selection. Provider checks turn
 * IllegalArgumentException and SecurityException into false instead of throwing. Only the
 * SecurityException is logged. distanceMeters writes its result into the shared static
 * distanceResult array on every call.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.util.latlng.LatLngTool;
import com.fentarix.rail.android.util.latlng.LengthUnit;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;

public final class LocationUtils {

    /**
     * Rounds to two decimals; for example, 1609.34 m converts to about 1.0000 miles and is shown
     * as "1.00".
     */
    public static final DecimalFormat distanceFormat = new DecimalFormat("0.00");

    /**
     * Holds the one-element output that Location.distanceBetween writes into.
     */
    public static final float[] distanceResult = new float[1];

    public static final boolean hasGpsProvider(LocationManager locationManager) {
        return hasProvider(locationManager, LocationManager.GPS_PROVIDER);
    }

    public static String formatMiles(float meters) {
        return distanceFormat.format(metersToMiles(meters));
    }

    /**
     * Takes longitude before latitude for each point and reorders them to the latitude-first order
     * that Location.distanceBetween expects. The slot is zeroed first so a stale value is not read
     * back.
     */
    public static final float distanceMeters(double startLng, double startLat, double endLng, double endLat) {
        distanceResult[0] = 0.0f;
        Location.distanceBetween(startLat, startLng, endLat, endLng, distanceResult);
        return distanceResult[0];
    }

    public static final boolean isGpsEnabled(LocationManager locationManager) {
        return isProviderEnabled(locationManager, LocationManager.GPS_PROVIDER);
    }

    /**
     * Uses the application's LocationManager and is true when a network or GPS provider exists,
     * whether or not it is enabled.
     */
    public static final boolean hasLocationProvider() {
        LocationManager lockManager = (LocationManager) GAGApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return hasAnyProvider(lockManager);
    }

    public static final boolean hasAnyProvider(LocationManager locationManager) {
        return hasNetworkProvider(locationManager) || hasGpsProvider(locationManager);
    }

    /**
     * Uses the application's LocationManager, so callers need no Context.
     */
    public static final boolean isLocationEnabled() {
        LocationManager lockManager = (LocationManager) GAGApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return isLocationUsable(lockManager);
    }

    /**
     * Needs a provider to exist and GPS or network to be enabled.
     */
    public static final boolean isLocationUsable(LocationManager locationManager) {
        return hasAnyProvider(locationManager) && (isGpsEnabled(locationManager) || isNetworkEnabled(locationManager));
    }

    public static final boolean hasNetworkProvider(LocationManager locationManager) {
        return hasProvider(locationManager, LocationManager.NETWORK_PROVIDER);
    }

    public static final boolean isNetworkEnabled(LocationManager locationManager) {
        return isProviderEnabled(locationManager, LocationManager.NETWORK_PROVIDER);
    }

    /**
     * A null from getProvider means the device lacks that provider.
     */
    public static final boolean hasProvider(LocationManager locationManager, String provider) {
        try {
            return (locationManager.getProvider(provider) != null);
        } catch (IllegalArgumentException e) {
            // No location provider
        } catch (SecurityException e) {
            QLog.logException("LocationProvider", e);
        }
        return false;
    }

    /**
     * Any failure to ask the manager counts as disabled.
     */
    public static final boolean isProviderEnabled(LocationManager locationManager, String provider) {
        try {
            return locationManager.isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            // No location provider
        } catch (SecurityException e) {
            QLog.logException("LocationProvider", e);
        }
        return false;
    }

    /**
     * Example: 1000 m converts to about 0.621 miles.
     */
    public static float metersToMiles(double meters) {
        return (float) (meters * 0.000621371192);
    }

    /**
     * Builds a selection string that keeps only rows inside the bounding box
     * (N, E, S, W) of the given distance in meters around the location.
     */
    public static String buildBoundingBoxQuery(String locationX, String locationY, long boundingDistance, float lng, float lat) {
        // Travels boundingDistance meters north, east, south and west from the centre. W and E
        // longitudes bound locationX, and N and S latitudes bound locationY, all with strict
        // comparisons. The column names are inserted verbatim, and the padding spaces let the
        // clause be joined to other selection text.
        LatLng location = new LatLng(lat, lng);
        LatLng N = LatLngTool.travel(location, 0, boundingDistance, LengthUnit.METER);
        LatLng E = LatLngTool.travel(location, 90, boundingDistance, LengthUnit.METER);
        LatLng S = LatLngTool.travel(location, 180, boundingDistance, LengthUnit.METER);
        LatLng W = LatLngTool.travel(location, 270, boundingDistance, LengthUnit.METER);
        return " " + locationX + " > " + W.longitude + " AND " + locationX + " < " + E.longitude +
                " AND " + locationY + " < " + N.latitude + " AND " + locationY + " > " + S.latitude + " ";
    }
}
