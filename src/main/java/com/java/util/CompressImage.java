/*
 * Shrinks an image file to at most 816 pixels on its long side and 612 on its short side, then
 * writes it as a JPEG at quality 80 to a new temp file in the cache folder. It decodes twice:
 * first only the bounds, to choose a power-of-two sample size, then the pixels, and finishes with
 * an exact rescale.
 */
package com.java.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a scaled-down JPEG copy of an image into the app's cache folder.
 */
public class CompressImage {
    private static final int MAX_LONG_SIDE = 816;
    private static final int MAX_SHORT_SIDE = 612;
    private final Context context;

    public CompressImage(Context context) {
        this.context = context;
    }

    /**
     * Returns the copy's path, or the given path when it cannot be decoded or written.
     */
    public String compressImage(String path) {
        if (path == null || !new File(path).isFile()) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            return path;
        }

        options.inSampleSize = 1;
        // Doubles the sample size while the halved image would still be at least 816 by 612, so
        // the decoded image stays at or above the target and the rescale below only shrinks it.
        // Example: 4000x3000 gives 2 (2000x1500), then 4 (1000x750), and stops because 500 is
        // below 816.
        while (longSide / (options.inSampleSize * 2) >= MAX_LONG_SIDE
                && shortSide / (options.inSampleSize * 2) >= MAX_SHORT_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Takes the stricter of the two side limits and never enlarges. For 1000x750 both limits
        // give 0.816, so the result is 816x612.
        float ratio = Math.min(1f, Math.min((float) MAX_LONG_SIDE / Math.max(w, h),
                (float) MAX_SHORT_SIDE / Math.min(w, h)));
        if (ratio < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * ratio)),
                    Math.max(1, Math.round(h * ratio)), true);
            // createScaledBitmap can return the same bitmap, which must not be recycled while it
            // is still in use.
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }

        try {
            File file = File.createTempFile("IMG_", ".jpg", context.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            // Runs after the JPEG is written or has failed, so the bitmap is freed on every path.
            bitmap.recycle();
        }
    }
}
