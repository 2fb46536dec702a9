/*
 * Builds Base64 QR payloads that share one frame: version bytes 00 01, a two-byte big-endian
 * length, a two-byte type id, the Base64-decoded caller content, and then a trailer. Type 8
 * appends the current time in milliseconds as eight little-endian bytes. Type 9 appends sixteen
 * bytes holding start and end times in seconds plus a checksum, masked by xorWithKey. Both
 * builders catch any exception, log it and return null.
 */
package com.sytanix.qrlib;

import android.util.Base64;
import android.util.Log;

public class QrCodeBuilder {

    private static final String TAG = "QrCodeBuilder";

    /**
     * 生成类型8的二维码内容
     */
    public static String buildQrCode(String plainText) {
        String result = null;
        if (plainText != null) {
            try {
                byte[] dataVersionBytes = new byte[]{0x00, 0x01};
                byte[] typeBytes = new byte[]{0x08, 0x00};
                byte[] content = Base64.decode(plainText, Base64.DEFAULT);
                // The length counts only the type id and the content; the eight-byte timestamp
                // trailer sits outside it. The short cast wraps when the content exceeds 32765
                // bytes.
                byte[] dataLength = ByteUtils.shortToBytes((short) (typeBytes.length + content.length));
                byte[] reserveData = ByteUtils.longToBytes(System.currentTimeMillis());
                // The copy offsets below are running sums of the earlier field lengths: 0, 2, 4,
                // then 4 plus the content length.
                byte[] stringBytes = new byte[dataVersionBytes.length + dataLength.length + typeBytes.length + content.length + reserveData.length];

                System.arraycopy(dataVersionBytes, 0, stringBytes, 0, dataVersionBytes.length);
                System.arraycopy(dataLength, 0, stringBytes, dataVersionBytes.length, dataLength.length);
                System.arraycopy(typeBytes, 0, stringBytes, dataVersionBytes.length + dataLength.length, typeBytes.length);
                System.arraycopy(content, 0, stringBytes, dataVersionBytes.length + dataLength.length + typeBytes.length, content.length);
                System.arraycopy(reserveData, 0, stringBytes, dataVersionBytes.length + dataLength.length + typeBytes.length + content.length, reserveData.length);
                // Base64.DEFAULT wraps long output into lines and ends it with a newline, and that
                // newline is part of the returned string.
                result = Base64.encodeToString(stringBytes, Base64.DEFAULT);
            } catch (Exception e) {
                Log.i(TAG, "createZlQrCode.." + e.toString());
            }
        }
        return result;
    }

    /**
     * 生成带有效时间段的闸机二维码内容 (类型9)
     */
    public static String buildFlapDoorQrCode(String plainText, long startTime, long duration) {
        String result = null;
        try {
            byte[] dataVersionBytes = new byte[]{0x00, 0x01};
            byte[] typeIdBytes = new byte[]{0x09, 0x00};
            // Invalid Base64 throws IllegalArgumentException, which the catch turns into a null
            // result.
            byte[] contentBytes = Base64.decode(plainText, Base64.DEFAULT);
            // Milliseconds are truncated to whole seconds in a 32-bit int. For example, startTime
            // 1500 with duration 60000 gives start 1 and end 61.
            byte[] startTimeBytes = ByteUtils.intToBytes((int) (startTime / 1000));
            byte[] endTimeBytes = ByteUtils.intToBytes((int) ((startTime + duration) / 1000));

            //校验码
            byte[] checkBytes = ByteUtils.shortToBytes(checksum(startTimeBytes, endTimeBytes));

            // Only the first two reserve bytes carry the checksum; the other six stay zero.
            byte[] reserveDataBytes = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            if (checkBytes != null && checkBytes.length == 2) {
                reserveDataBytes[0] = checkBytes[0];
                reserveDataBytes[1] = checkBytes[1];
            }
            // Sixteen bytes in order: start seconds, end seconds, then the reserve block. This
            // matches the key length that xorWithKey needs.
            byte[] rawTime = new byte[startTimeBytes.length + endTimeBytes.length + reserveDataBytes.length];

            System.arraycopy(startTimeBytes, 0, rawTime, 0, startTimeBytes.length);
            System.arraycopy(endTimeBytes, 0, rawTime, startTimeBytes.length, endTimeBytes.length);
            System.arraycopy(reserveDataBytes, 0, rawTime, startTimeBytes.length + endTimeBytes.length, reserveDataBytes.length);

            byte[] times = xorWithKey(rawTime);

            // Unlike type 8, this length includes the masked time trailer.
            byte[] dataLengthBuffer = ByteUtils.shortToBytes((short) (typeIdBytes.length + contentBytes.length + times.length));
            byte[] stringBytes = new byte[dataVersionBytes.length + dataLengthBuffer.length + typeIdBytes.length + contentBytes.length + times.length];

            System.arraycopy(dataVersionBytes, 0, stringBytes, 0, dataVersionBytes.length);
            System.arraycopy(dataLengthBuffer, 0, stringBytes, dataVersionBytes.length, dataLengthBuffer.length);
            System.arraycopy(typeIdBytes, 0, stringBytes, dataVersionBytes.length + dataLengthBuffer.length, typeIdBytes.length);
            System.arraycopy(contentBytes, 0, stringBytes, dataVersionBytes.length + dataLengthBuffer.length + typeIdBytes.length, contentBytes.length);
            System.arraycopy(times, 0, stringBytes, dataVersionBytes.length + dataLengthBuffer.length + typeIdBytes.length + contentBytes.length, times.length);

            result = Base64.encodeToString(stringBytes, Base64.DEFAULT);
        } catch (Exception e) {
            Log.i(TAG, "createZlQrCodeForFlapDoor.." + e.toString());
            result = null;
        }

        return result;
    }

    /**
     * 计算校验码
     */
    public static short checksum(byte[] startTimeBytes, byte[] endTimeBytes) {
        // Sums every byte as an unsigned value into a 16-bit total. With start {0,0,0,1} and end
        // {0,0,0,61} the result is 62. Arrays of any length are accepted, and sums above 32767
        // wrap.
        short result = 0;

        //开始时间和结束时间求和
        for (int i = 0; i < startTimeBytes.length; i++) {
            result = (short) (result + (startTimeBytes[i] & 0x00ff));
        }
        for (int i = 0; i < endTimeBytes.length; i++) {
            result = (short) (result + (endTimeBytes[i] & 0x00ff));
        }

        return result;
    }

    /**
     * 异或key
     */
    private static byte[] xorWithKey(byte[] data) {
        // If the guard below fails, the input array itself is returned unmasked.
        byte[] result = data;
        // The key is a 16-character ASCII string, so getBytes yields 16 bytes.
        byte[] encryptKey = "thisjustfortime!".getBytes();

        if (data != null && encryptKey != null && data.length >= 16 && encryptKey.length >= 16) {
            result = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                // Each byte is XORed with the key byte at the same index, so the key must be at
                // least as long as data. buildFlapDoorQrCode passes exactly 16 bytes, and applying
                // the same XOR again restores the input.
                result[i] = (byte) (data[i] ^ encryptKey[i]);
            }
        }
        return result;
    }
}
