package com.baidu.location;

/** Replacement for Baidu Location's options (not served here). */
public class LocationClientOption {
    boolean openGps, needAddress;
    String coorType;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * Ignored in this stub; only setIsNeedAddress decides whether an address is looked up.
     */
    public void setAddrType(String addrType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
