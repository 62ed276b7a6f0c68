/*
 * Static factory that builds a NoSuchFileException from file, other file and reason, and returns
 * it without throwing.
 */
package com.android.vcamera.internal;

import java.nio.file.NoSuchFileException;

public final class FileExceptionFactory {
    public static final NoSuchFileException newNoSuchFileException(final String file, final String otherFile, final String reason) {
        return new NoSuchFileException(file, otherFile, reason);
    }
}
