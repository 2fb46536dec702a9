package com.sytanix.qrlib;

import android.util.Log;

public class ByteLogger {
    public static void logHex(String tag, byte[] bytes) {

        StringBuffer str = new StringBuffer();

        if (bytes != null) {
            for (byte b : bytes) {
                int first = 0xff & b;

                String first_str = Integer.toHexString(first);

                str.append(first_str).append("  ");
            }
        }
        Log.i(tag, str.toString());
    }
}
