package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for Baidu Location (not served here), handing on to android.location: while
 * started, LocationManager sends updates every scan span, and Geocoder gives the address when
 * the options ask for one.
 */
public class LocationClient {
    private final LocationManager manager;
    private final Geocoder geocoder;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            BDLocation fix = new BDLocation();
            fix.latitude = location.getLatitude();
            fix.longitude = location.getLongitude();
            fix.radius = location.getAccuracy();
            // Coordinates stay as Android reports them, in WGS84, whatever coorType names, while
            // Baidu converts them to that type.
            fix.coorType = option.coorType;
            if (option.needAddress && Geocoder.isPresent()) {
                try {
                    List<Address> found = geocoder.getFromLocation(fix.latitude, fix.longitude, 1);
                    if (found != null && !found.isEmpty()) {
                        fix.addrStr = found.get(0).getAddressLine(0);
                        fix.city = found.get(0).getLocality();
                    }
                } catch (Exception e) {
                    Log.w("LocationClient", "no address: " + e);
                }
            }
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.geocoder = new Geocoder(context.getApplicationContext());
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            // In this stub a scan span of 0 asks for updates as often as they come, whereas Baidu
            // locates only once for a span under 1000 ms.
            manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w("LocationClient", "no location: " + e);
        }
    }

    public void stop() {
        manager.removeUpdates(updates);
    }

    public void restart() {
        stop();
        start();
    }
}
