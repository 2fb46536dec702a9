package com.baidu.location;

/** Replacement for Baidu Location's listener (not served here). */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
