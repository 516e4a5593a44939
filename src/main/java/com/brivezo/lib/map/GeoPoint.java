/*
 * An immutable point stored in integer microdegrees; it is serializable, so it can travel inside
 * serializable models, and toString prints latitude before longitude.
 */
package com.brivezo.lib.map;

import java.io.Serializable;

/**
 * 经纬度点，以微度（度 x 1e6）保存，例如 39.9 度为 39900000。
 */
public class GeoPoint implements Serializable {

    private static final long serialVersionUID = -3406329618540736406L;

    /**
     * int holds plus or minus 180 degrees in microdegrees with room to spare.
     */
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    @Override
    public String toString() {
        return "GeoPoint{" + latitudeE6 + ", " + longitudeE6 + "}";
    }
}
