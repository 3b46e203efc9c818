/*
 * Shrinks a photo file to a bitmap whose longer side is at most 1024 pixels and turns it upright,
 * in two passes. A bounds-only decode picks a power-of-two sample size, then a full decode at that
 * size is scaled and rotated by one Matrix. getInstant hands out a lazily created shared instance,
 * and the class keeps no other state.
 */
package com.eldator.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Makes smaller bitmaps of photos before they are uploaded.
 */
public class ImageUtils {
    private static final int MAX_SIZE = 1024;
    private static ImageUtils instance;

    public static ImageUtils getInstant() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * Decodes the file down-sampled so that its longer side is at most about MAX_SIZE pixels, and
     * turned upright as its EXIF orientation says. Returns null when the file cannot be decoded.
     */
    public Bitmap getCompressedBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        // Doubles the sample size while halving once more would still leave the longer side at or
        // above 1024. For 4000x3000, 4000/2=2000 continues and 4000/4=1000 stops, so inSampleSize
        // is 2. If the bounds decode fails, both sizes are -1 and the loop never runs.
        while (Math.max(options.outWidth, options.outHeight) / (inSampleSize * 2) >= MAX_SIZE) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        // Finishes the shrink exactly: the 2000-pixel side from the example gives 1024/2000=0.512
        // and ends at 1024. Images already smaller get a scale above 1 and are never enlarged.
        float scale = (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        if (scale < 1) {
            matrix.postScale(scale, scale);
        }
        try {
            // Rotations are posted after the scale, so both happen in the single createBitmap call
            // below.
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
        } catch (IOException e) {
            // An unreadable EXIF block only skips the rotation; the scaling still applies.
            e.printStackTrace();
        }
        // With no scaling and no rotation, the decoded bitmap itself is returned and no copy is
        // made.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
