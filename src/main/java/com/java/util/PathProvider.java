/*
 * Turns a picked image Uri into a readable file path. A file Uri gives its own path. Any other Uri
 * is looked up in the MediaStore data column, and when that yields nothing the content is copied
 * to a temp file in the cache folder.
 */
package com.java.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked image's Uri into a file path the app can read.
 */
public class PathProvider {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // A null cursor, no row, a missing column or a null value all fall through to the copy
            // below, and so does any exception from the query.
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0 && cursor.getString(column) != null) {
                    return cursor.getString(column);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing here also covers the early return above.
            if (cursor != null) cursor.close();
        }
        return copyToCache(context, uri);
    }

    /**
     * For providers without a _data column: copies the content into the cache folder.
     */
    private static String copyToCache(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            File file = File.createTempFile("picked_", ".jpg", context.getCacheDir());
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string, not null, tells the caller that the copy failed.
            return "";
        }
    }
}
