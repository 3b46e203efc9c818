package com.eldator.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for the picked and cropped student photos.
 */
public class FileUtil {
    private static FileUtil instance;

    public static FileUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FileUtil();
        }
        return instance;
    }

    /**
     * Makes an empty file "<baseName>.jpg" in dir, creating dir when missing. An existing file of
     * that name is reused.
     */
    public File createImageTempFile(File dir, String baseName) throws IOException {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, baseName + ".jpg");
        file.createNewFile();
        return file;
    }

    /**
     * Returns the file path MediaStore keeps for the uri, the path of a file uri, or null.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst() && index >= 0) {
                    path = cursor.getString(index);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
