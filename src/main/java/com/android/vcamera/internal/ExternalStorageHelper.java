package com.android.vcamera.internal;

import android.content.Context;
import android.os.Environment;

import com.gardario.android.anywhere.TVUApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps finished recordings on the removable SD card when the user asks for it.
 */
public final class ExternalStorageHelper {

    private static final String TAG = "ExternalStorageHelper";

    /**
     * When set, a finished recording is copied to the SD card instead of being added to the
     * gallery folder.
     */
    public static boolean mediaToSdEnabled = false;

    private ExternalStorageHelper() {
    }

    /**
     * The app's movie folder on the removable card, or on the primary storage when no card is
     * mounted.
     */
    public static String getExternalSdPath() {
        Context context = TVUApplication.getAppContext();
        File[] dirs = context.getExternalFilesDirs(Environment.DIRECTORY_MOVIES);
        for (File dir : dirs) {
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                return dir.getAbsolutePath();
            }
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        return dir == null ? context.getFilesDir().getAbsolutePath() : dir.getAbsolutePath();
    }

    public static boolean copyFileToExternalSdCard(String srcPath, String dstPath) {
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Logger4.error(TAG, "copy " + srcPath + " to " + dstPath + " failed: " + e.getMessage());
            return false;
        }
    }
}
