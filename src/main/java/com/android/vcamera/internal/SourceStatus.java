package com.android.vcamera.internal;

/**
 * Per source, the state of its sink after its last frame: the time in ms that frame arrived.
 */
public class SourceStatus {

    public static final SourceStatus current = new SourceStatus();

    public volatile long uvcCamera;
    public volatile long localParse;
    public volatile long picture;
    public volatile long nativeCamera;
    public volatile long secondaryCamera;
}
