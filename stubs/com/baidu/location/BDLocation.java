package com.baidu.location;

/** Replacement for Baidu Location's fix (not served here), filled from android.location. */
public class BDLocation {
    double latitude, longitude;
    float radius;
    String addrStr, city, coorType;

    public float getRadius() {
        return radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    /**
     * Echoes the option's type; the values stay unconverted Android coordinates.
     */
    public String getCoorType() {
        return coorType;
    }
}
