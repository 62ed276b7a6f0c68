package com.android.vcamera.internal;

import java.io.File;

/**
 * File size helpers for downloads.
 */
public class FileSpaceUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * Size already on disk at path (a file, or a folder summed over its files) in the unit sizeType
     * names: 1 bytes, 2 KB, 3 MB, 4 GB. A missing path gives 0, e.g. before a download starts.
     */
    public static double getFreeSpaceRatio(String path, int sizeType) {
        long bytes = sizeOf(new File(path));
        switch (sizeType) {
            case SIZETYPE_KB:
                return bytes / 1024.0;
            case SIZETYPE_MB:
                return bytes / 1048576.0;
            case SIZETYPE_GB:
                return bytes / 1073741824.0;
            default:
                return bytes;
        }
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
