/*
 * Static facade that forwards type 8 and type 9 QR payload requests unchanged to QrCodeBuilder and
 * returns its Base64 result or null.
 */
package com.sytanix.qrlib;

public class QrUtil {

    /**
     * 生成类型8的二维码内容
     */
    public static String createZlQrCode8(String plainText) {
        return QrCodeBuilder.buildQrCode(plainText);
    }

    /**
     * 生成带有效时间段的类型9二维码内容
     */
    public static String createZlQrCode9(String plainText, long startTime, long duration) {
        return QrCodeBuilder.buildFlapDoorQrCode(plainText, startTime, duration);
    }
}
