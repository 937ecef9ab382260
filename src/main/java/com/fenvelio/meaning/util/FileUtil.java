/*
 * Both methods resolve the folder under getExternalFilesDir(null). getNewFile goes through
 * getFolderName, so the folder exists before a path is handed out; the file itself is not created.
 */
package com.fenvelio.meaning.util;

import android.content.Context;

import java.io.File;

/**
 * Files of the sticky notes, kept in a folder of the app's external files directory.
 */
public class FileUtil {

    /**
     * Path of the folder, created when missing.
     */
    public static String getFolderName(Context context, String folder) {
        File dir = new File(context.getExternalFilesDir(null), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * A new PNG file in the folder, named by the current time in milliseconds.
     */
    public static File getNewFile(Context context, String folder) {
        // Two calls in the same millisecond return the same name.
        return new File(getFolderName(context, folder), System.currentTimeMillis() + ".png");
    }
}
