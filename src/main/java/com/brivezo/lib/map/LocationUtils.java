/*
 * Computes the great-circle distance between two GeoPoints on a sphere of mean Earth radius,
 * turning microdegrees back into radians first.
 */
package com.brivezo.lib.map;

/**
 * 距离计算。
 */
public final class LocationUtils {

    /** 地球平均半径（米） */
    private static final double EARTH_RADIUS_METRES = 6371000;

    private LocationUtils() {
    }

    /**
     * 两点间的球面距离（米，四舍五入）。
     */
    public static int getDistanceMeter(GeoPoint from, GeoPoint to) {
        // Dividing by 1e6 is done in double, so fractions of a degree are kept.
        double lat1 = Math.toRadians(from.getLatitudeE6() / 1e6);
        double lat2 = Math.toRadians(to.getLatitudeE6() / 1e6);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((to.getLongitudeE6() - from.getLongitudeE6()) / 1e6);

        // Haversine formula.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Even half the Earth's circumference, about 20,015,000 m, fits in an int.
        return (int) Math.round(EARTH_RADIUS_METRES * c);
    }
}
