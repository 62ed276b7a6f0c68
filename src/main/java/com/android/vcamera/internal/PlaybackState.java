/*
 * Mutable timing, pause and retry fields; seekTarget starts at -1, and every other field starts at
 * zero or false.
 */
package com.android.vcamera.internal;

public final class PlaybackState {
    public long startTime;
    public long lastUpdateTime;
    public long elapsedTime;
    public long bufferedTime;
    public boolean paused;
    public int retryCount;
    public long seekTarget = -1;
}
