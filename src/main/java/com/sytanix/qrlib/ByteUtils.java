/*
 * Converts between ints, shorts, longs, hex strings and byte arrays, and also joins, sums and
 * slices byte arrays. The int and short conversions are big-endian, while both long conversions
 * are little-endian, so longToBytes and bytesToLong invert each other but do not share the int
 * layout. Several methods tolerate null input and return null, zero or an empty string. The
 * fixed-width readers instead assume enough bytes are present and throw otherwise.
 */
package com.sytanix.qrlib;

import android.util.Log;

import java.util.Arrays;

public class ByteUtils {

    private static final String TAG = "ByteUtils";

    /**
     * 整数转字节数组
     */
    public static byte[] intToBytes(int n) {
        // Big-endian: 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}, and bytesToInt reverses it.
        byte[] b = new byte[4];
        b[0] = (byte) (n >> 24 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[3] = (byte) (n & 0xff);
        return b;
    }

    /**
     * long转字节数组 (小端（Little-Endian）：低位字节排放在内存的低地址端,高位字节排放在内存的高地址端)
     */
    public static byte[] longToBytes(long n) {
        byte[] bytes = new byte[8];

        // Each round takes the low byte, then shifts right eight bits, so 0x0102 yields {0x02,
        // 0x01, 0, 0, 0, 0, 0, 0}. The arithmetic shift fills the bytes of a negative value with
        // 0xFF.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (0xff & n);
            n >>= 8;
        }
        return bytes;
    }

    /**
     * 16进制数组转换为短整型
     */
    public static short bytesToShort(byte[] bytes) {
        if (bytes != null) {
            // Only the first two bytes are read, high byte first. Masking with 0xFF stops the low
            // byte's sign bits from overwriting the high byte, so {0x01, 0xFF} gives 0x01FF = 511.
            return (short) ((bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF));
        } else {
            return 0;
        }
    }

    /**
     * short转字节[2]数组
     */
    public static byte[] shortToBytes(short value) {
        byte[] result = new byte[2];
        result[0] = (byte) ((value >> 8) & 0xFF);
        result[1] = (byte) (value & 0xFF);
        return result;
    }

    /**
     * 16进制字符串转16进制数组
     */
    public static byte[] hexToBytes(String s) {
        // Each pair of characters becomes one byte and an odd trailing character is ignored, so
        // "ABC" yields {0xAB}. Any non-hex pair makes the whole call return null.
        int len = s.length();
        byte[] bytes = new byte[len / 2];
        try {
            for (int i = 0; i < len / 2; i++)
                bytes[i] = (byte) (Integer.valueOf(s.substring(i * 2, (i + 1) * 2), 16) & 0xFF);
        } catch (NumberFormatException e) {
            Log.e("NumberFormatException", e.toString());
            return null;
        }
        return bytes;
    }

    /**
     * 合并字节数组
     */
    public static byte[] concatBytes(byte[] a, byte[] b) {
        if (a == null || b == null) {
            return null;
        }

        // The result holds all of a followed by all of b, and either array may be empty.
        byte[] c = new byte[a.length + b.length];
        for (int i = 0; i < a.length; i++) {
            c[i] = a[i];
        }
        for (int i = 0; i < b.length; i++) {
            c[a.length + i] = b[i];
        }
        return c;
    }

    /**
     * byte转int
     */
    public static int bytesToInt(byte[] ary) {
        int value = 0;
        // Reads exactly ary[0..3] big-endian: fewer than four bytes throws, and extra bytes are
        // ignored. Adding the shifted bytes equals OR-ing them, because no two of them overlap.
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (ary[i] & 0xFF) << shift;
        }
        return value;
    }

    /**
     * byte转long
     */
    public static long bytesToLong(byte[] b) {
        // Little-endian counterpart of longToBytes: b[0] is the lowest byte, and at least eight
        // bytes are required.
        return (long) (b[0] & 0xFF) |
                (long) (b[1] & 0xFF) << 8 |
                (long) (b[2] & 0xFF) << 16 |
                (long) (b[3] & 0xFF) << 24 |
                (long) (b[4] & 0xFF) << 32 |
                (long) (b[5] & 0xFF) << 40 |
                (long) (b[6] & 0xFF) << 48 |
                (long) (b[7] & 0xFF) << 56;
    }

    /**
     * 累加字节数组
     */
    public static int sumBytes(byte[] bytes) {
        int sum = 0;
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                // Bytes are added as signed values, so {0x01, 0xFF} sums to 0, not 256.
                sum += bytes[i];
            }
        }
        return sum;
    }

    /**
     * byte[]转换成hex
     */
    public static String bytesToHexString(byte[] bytes) {
        String str = null;
        if ((bytes != null) && (bytes.length > 0)) {
            StringBuilder builder = new StringBuilder(bytes.length);
            for (byte b : bytes) {
                // Output is uppercase with two digits per byte, and a null or empty array yields
                // null rather than an empty string.
                builder.append(String.format("%02X", b));
            }
            str = builder.toString();
        }
        return str;
    }

    /**
     * byte数组逆序转换16进制字符串
     */
    public static String bytesToReversedHex(byte[] bArray) {
        StringBuffer sb = new StringBuffer();
        if (bArray != null) {
            // Walks from the last byte to the first, so {0x01, 0xAB} gives "AB01". toHexString
            // drops a leading zero, which is why a single digit is padded.
            for (int i = bArray.length - 1; i >= 0; i--) {
                String sTemp = Integer.toHexString(0xFF & (bArray[i]));
                if (sTemp.length() == 1) {
                    sTemp = "0" + sTemp;
                }
                sb.append(sTemp.toUpperCase());
            }
        }
        return sb.toString();
    }

    /**
     * 跳过开头三个带长度前缀的字段，提取其后的一段4字节数据
     */
    public static byte[] extractSegment(byte[] bytes) {
        try {
            if (bytes != null && bytes.length != 0) {
                // Each length byte gives the size of the field after it, so position jumps past
                // the length byte plus its field. Example: bytes[0]=2 sets position to 3,
                // bytes[3]=1 moves it to 5, and bytes[5]=0 moves it to 6. If bytes[6] is at least
                // 13, the result is bytes[10..13].
                byte dataVersionLength = bytes[0];
                int position = dataVersionLength + 1;
                byte buildingLength = bytes[position];
                position = position + 1 + buildingLength;
                byte unitNoLength = bytes[position];
                position = position + 1 + unitNoLength;
                // A value below 13 at this position yields four zero bytes instead of a copy.
                if (bytes[position] < 13) {
                    return new byte[]{0, 0, 0, 0};
                }
                return Arrays.copyOfRange(bytes, position + 4, position + 8);
            }
        } catch (Exception e) {
            // Reading a length byte past the end of the array throws and lands here, so the method
            // returns null.
            Log.i(TAG, e.toString());
        }
        return null;
    }
}
