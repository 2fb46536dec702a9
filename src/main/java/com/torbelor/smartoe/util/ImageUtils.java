/*
 * Saves bitmaps as JPEG files, loads them back, and encodes them as Base64 text, all at quality
 * 90.
 */
package com.torbelor.smartoe.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    private static int saved;

    /** Writes the picture under GlobalSetting.IMAGE_FILE and gives its path, or null. */
    public static String saveImageToFold(Bitmap bitmap) {
        File dir = new File(GlobalSetting.IMAGE_FILE);
        dir.mkdirs();
        // The counter keeps names apart when two saves fall in the same millisecond, e.g.
        // 1000_0.jpg then 1000_1.jpg.
        File file = new File(dir, System.currentTimeMillis() + "_" + (saved++) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getImageBitmap(String path) {
        // BitmapFactory gives null when the file is missing or not an image.
        return BitmapFactory.decodeFile(path);
    }

    public static String imageToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP leaves out line breaks, so the string fits in one JSON value.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
