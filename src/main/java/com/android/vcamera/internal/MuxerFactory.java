/*
 * Creates a MediaMuxer that writes to an already open file descriptor in the given output format,
 * letting the constructor's IOException reach the caller.
 */
package com.android.vcamera.internal;

import android.media.MediaMuxer;

import java.io.FileDescriptor;
import java.io.IOException;

public final class MuxerFactory {
    public static MediaMuxer create(FileDescriptor fd, int format) throws IOException {
        return new MediaMuxer(fd, format);
    }
}
