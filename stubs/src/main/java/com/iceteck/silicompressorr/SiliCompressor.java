// Stand-in for the SiliCompressor image library, which no registry serves: compress() scales the
// image down to at most 1280px on its long side and writes it as JPEG (quality 80).
package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads only the image bounds first, then doubles a power-of-two sample size until the long side
 * fits, decodes at that size and writes the JPEG; a 4000px side stops at sample 4 and decodes at
 * 1000px.
 */
public class SiliCompressor {

    private static final int MAX_SIDE = 1280;

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    public String compress(String imagePath, File destination, boolean deleteSourceImage) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longSide / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + imagePath);
        }
        FileOutputStream out = new FileOutputStream(destination);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        if (deleteSourceImage) {
            new File(imagePath).delete();
        }
        return destination.getAbsolutePath();
    }
}
