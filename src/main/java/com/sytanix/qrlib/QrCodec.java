package com.sytanix.qrlib;

import android.util.Base64;

/**
 * The Base64 codec the QR contents use; flags are android.util.Base64's.
 */
public class QrCodec {
    public static byte[] toBytes(String text, int flags) {
        return Base64.decode(text, flags);
    }

    public static String toText(byte[] bytes, int flags) {
        return Base64.encodeToString(bytes, flags);
    }
}
