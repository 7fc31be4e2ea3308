/*
 * Maps an add-on file name to the app's external files directory, where DownloadService saves
 * files and the tests look for them.
 */
package com.solrovex.addons.all.pe.glgl;

import android.content.Context;

import java.io.File;

public class FileUtil {
    /**
     * The file of that name in the app's own external files folder.
     */
    public static File getFile(Context context, String fileName) {
        return new File(context.getExternalFilesDir(null), fileName);
    }
}
