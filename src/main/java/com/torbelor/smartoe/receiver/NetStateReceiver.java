/*
 * Reacts to connectivity broadcasts. With neither mobile nor Wi-Fi connected it shows a toast;
 * otherwise it posts message 100 to the Handler given at construction.
 */
package com.torbelor.smartoe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

/**
 * BroadcastReceiver for detecting network changes.
 */
public class NetStateReceiver extends BroadcastReceiver {

    private Handler handler;

    public NetStateReceiver() {
    }

    public NetStateReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile info is null on devices without a mobile radio, and the check below treats that
        // as disconnected.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile == null || !mobile.isConnected()) && !wifi.isConnected()) {
            //不存在连接可用网络
            Toast.makeText(context, "请打开网络链接", Toast.LENGTH_SHORT).show();
        } else {
            // Only the Handler constructor sets handler, so a receiver made with the no-argument
            // constructor must not reach this line.
            handler.sendEmptyMessage(100);
        }
    }
}
