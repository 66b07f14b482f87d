package com.dorrivik.base_libs.utils;

import android.content.Context;

import java.io.File;

/**
 * Clears what the app has cached.
 */
public class DataCleanManager {

    /**
     * Deletes the contents of the internal and external cache folders. Shared preferences and
     * databases stay: they hold the signed-in user.
     */
    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
