package com.android.vcamera.internal;

import android.util.Size;

/**
 * One output stream of a reprocess input: its kind, size, format and buffer count, with optional
 * per-stream settings.
 */
public final class StreamSpec {
    public CaptureType streamType;
    public Size size;
    public int format;
    public int bufferCount;
    public Object settings;
}
