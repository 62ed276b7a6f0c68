/*
 * Returns app directory paths as strings, falling back to an empty string when the directory is
 * null or, for the external ones, when external storage is not mounted.
 */
package com.android.vcamera.internal;

import android.os.Environment;

import java.io.File;

public class StoragePathUtils {
    private static String getAbsolutePathOrEmpty(File file) {
        return file == null ? "" : file.getAbsolutePath();
    }

    public static String getExternalCacheDirPath() {
        if (isExternalStorageUnmounted()) {
            return "";
        }
        File externalCacheDir = EditorUtils.getApplication().getExternalCacheDir();
        return getAbsolutePathOrEmpty(externalCacheDir);
    }

    /**
     * Returns the parent of the app's external cache directory, or an empty string when there is
     * none.
     */
    public static String getExternalCacheParentPath() {
        if (isExternalStorageUnmounted()) {
            return "";
        }
        File externalCacheDir = EditorUtils.getApplication().getExternalCacheDir();
        if (externalCacheDir == null) {
            return "";
        }
        return getAbsolutePathOrEmpty(externalCacheDir.getParentFile());
    }

    public static String getCacheDirPath() {
        return getAbsolutePathOrEmpty(EditorUtils.getApplication().getCacheDir());
    }

    public static String getDataDirPath() {
        return getAbsolutePathOrEmpty(EditorUtils.getApplication().getDataDir());
    }

    private static boolean isExternalStorageUnmounted() {
        // Only the exact state "mounted" counts; a read-only state such as "mounted_ro" is treated
        // as unmounted.
        return !"mounted".equals(Environment.getExternalStorageState());
    }
}
