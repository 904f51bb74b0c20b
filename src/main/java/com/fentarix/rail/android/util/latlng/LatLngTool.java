package com.fentarix.rail.android.util.latlng;

import com.google.android.gms.maps.model.LatLng;

/**
 * Great-circle computations on a spherical earth of the mean radius.
 */
public final class LatLngTool {

    /**
     * Mean earth radius in meters; a distance divided by it is the angle at the earth's centre, so
     * 6371009 m is one radian.
     */
    public static final double EARTH_RADIUS_METERS = 6371009.0;

    private LatLngTool() {
    }

    /**
     * The point reached from start after travelling the distance along the great circle that
     * leaves start at the bearing (degrees clockwise from north).
     */
    public static LatLng travel(LatLng start, double bearing, double distance, LengthUnit unit) {
        double angular = unit.toMeters(distance) / EARTH_RADIUS_METERS;
        double theta = Math.toRadians(bearing);
        double lat1 = Math.toRadians(start.latitude);
        double lng1 = Math.toRadians(start.longitude);

        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angular)
                + Math.cos(lat1) * Math.sin(angular) * Math.cos(theta));
        // atan2 keeps the sign of the east-west step, so a bearing of 270 moves west.
        double lng2 = lng1 + Math.atan2(Math.sin(theta) * Math.sin(angular) * Math.cos(lat1),
                Math.cos(angular) - Math.sin(lat1) * Math.sin(lat2));
        // Normalise the longitude to [-180, 180)
        double lngDegrees = (Math.toDegrees(lng2) + 540.0) % 360.0 - 180.0;
        // lng2 stays above -360 degrees, so adding 540 keeps the % operand positive; 190 becomes
        // (190 + 540) % 360 - 180 = -170.
        return new LatLng(Math.toDegrees(lat2), lngDegrees);
    }
}
