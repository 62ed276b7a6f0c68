package com.android.vcamera.internal;

import java.nio.file.FileSystemLoopException;

public final class FileSystemLoopFactory {
    /**
     * Creates a {@link FileSystemLoopException} for the given file.
     */
    public static FileSystemLoopException create(String file) {
        // Only builds the exception; the caller decides whether to throw it.
        return new FileSystemLoopException(file);
    }
}
