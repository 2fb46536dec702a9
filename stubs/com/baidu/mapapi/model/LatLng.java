package com.baidu.mapapi.model;

/** Replacement for Baidu Map's coordinate (not served here). */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
