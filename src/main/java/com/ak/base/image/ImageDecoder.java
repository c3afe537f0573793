/*
 * Decodes a bitmap from a file path or a byte array in two passes when a target size is given. A
 * bounds-only pass reads the image's dimensions, sampleSize picks a power-of-two reduction, and a
 * second pass decodes at that reduction. When either requested dimension is 0 or below, a single
 * pass decodes at full size.
 */
package com.ak.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images, sampled down to the requested size (0 keeps the full size).
 */
public class ImageDecoder {

    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth
            // and outHeight.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeBytes(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int size = 1;
        // Doubles only while one more halving still meets both requested sizes, so the result
        // never falls below the request. Example: 4000x3000 for 1000x700 gives 2 (2000x1500), then
        // 4 (1000x750); 8 would give a width of 500, below 1000, so 4 is returned.
        while (width / (size * 2) >= reqWidth && height / (size * 2) >= reqHeight) {
            size *= 2;
        }
        return size;
    }
}
