/*
 * Removes a recovered file from disk by its path and reports whether it is gone.
 */
package com.allatix.android.library.silver.utils;

import java.io.File;

/**
 * File helpers for recovered files. Copying into a folder and building a new file path there are
 * {@link com.calrivan.full.utils.UriFileCopier#copyFile} and {@link com.calrivan.full.utils.UriFileCopier#buildUniqueFileName}.
 */
public class RecoveryUtil {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths fail isFile(), so they return false and are never deleted.
        return file.isFile() && file.delete();
    }
}
