/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (not available to this
 * build): one fix reported by the stand-in LocationClient.
 */
package com.baidu.location;

/**
 * Holds only coordinates, city and code; the library's class also has getLocType, getRadius and
 * address getters.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String cityCode;

    BDLocation(double latitude, double longitude, String city, String cityCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.cityCode = cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** City name, e.g. "北京市"; null when unknown. */
    public String getCity() {
        return city;
    }

    /** The stand-in has no Baidu city codes: always "". */
    public String getCityCode() {
        return cityCode;
    }

    @Override
    public String toString() {
        return "BDLocation{latitude=" + latitude + ", longitude=" + longitude + ", city=" + city + "}";
    }
}
