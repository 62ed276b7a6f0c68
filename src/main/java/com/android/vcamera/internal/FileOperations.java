/*
 * Thin wrappers over java.io.File for checking existence, building a File from a path and reading
 * a file's length. createFile only creates the File object and does not touch the disk.
 */
package com.android.vcamera.internal;

import java.io.File;

class FileOperations {
    public boolean fileExists(File file) {
        return file.exists();
    }

    public File createFile(String filePath) {
        return new File(filePath);
    }

    public long getFileLength(File file) {
        return file.length();
    }
}
