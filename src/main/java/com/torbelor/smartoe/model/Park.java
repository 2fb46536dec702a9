/*
 * One park, with a name, a code, a long ID and latitude and longitude as doubles. Values are
 * stored and returned exactly as set, with no checks.
 */
package com.torbelor.smartoe.model;

public class Park {
    private String ParkName;
    private String ParkCode;
    private long ID;
    private double Lat;
    private double Lng;

    public String getParkName() {
        return ParkName;
    }

    public void setParkName(String parkName) {
        ParkName = parkName;
    }

    public String getParkCode() {
        return ParkCode;
    }

    public void setParkCode(String parkCode) {
        ParkCode = parkCode;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }
}
