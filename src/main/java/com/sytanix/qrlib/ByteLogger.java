/*
 * Writes a byte array to the Android info log as space-separated lowercase hex without zero
 * padding, so 0x0A prints as "a".
 */
package com.sytanix.qrlib;

import android.util.Log;

public class ByteLogger {
    public static void logHex(String tag, byte[] bytes) {

        StringBuffer str = new StringBuffer();

        if (bytes != null) {
            for (byte b : bytes) {
                str.append(Integer.toHexString(0xff & b)).append("  ");
            }
        }
        Log.i(tag, str.toString());
    }
}
