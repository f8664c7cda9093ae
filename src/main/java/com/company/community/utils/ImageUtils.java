package com.company.community.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class ImageUtils {

    /**
     * A new object name for an upload under folder, e.g. image/2f1c....jpg.
     */
    public static String createPath(Context context, String folder, String suffix) {
        return folder + "/" + UUID.randomUUID() + suffix + ".jpg";
    }

    /**
     * A new empty file for the camera to write its photo to; null when it cannot be made.
     */
    public static File createImageFile(Context context) {
        try {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            return File.createTempFile("JPEG_" + System.currentTimeMillis(), ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The bitmap scaled down to at most 120 px a side, small enough for a WeChat thumbnail.
     */
    public static Bitmap createBitmapThumbnail(Bitmap bitmap, boolean needRecycle) {
        float scale = Math.min(1f, 120f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (needRecycle && thumbnail != bitmap) {
            bitmap.recycle();
        }
        return thumbnail;
    }
}
