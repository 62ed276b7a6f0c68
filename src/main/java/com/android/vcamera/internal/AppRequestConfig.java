/*
 * Holds the settings for one request: a fixed tag and a name, mutable scheduling counters, and
 * fixed video width, height, frame rate and bitrate taken from the constructor.
 */
package com.android.vcamera.internal;

public final class AppRequestConfig {

    public final String tag;

    public final String name;

    public int priority;

    public int state;

    public int timeoutMs;

    public int retryCount;

    public int flags;

    public int mode;

    public int interval;

    public int counter;

    public final int width;

    public final int height;

    public final int fps;

    public final int bitrate;

    public AppRequestConfig(String name, int priority, int timeoutMs, int interval, int width, int height,
            int fps, int bitrate) {
        // These defaults are overwritten further down. Priority, timeoutMs and interval end up
        // with the constructor arguments, while state, retryCount, flags, mode and counter end at
        // 0.
        this.priority = -1;
        this.state = 0;
        this.timeoutMs = -1;
        this.retryCount = 0;
        this.flags = 0;
        this.mode = 0;
        this.interval = 20;
        this.counter = 0;
        android.os.Process.myPid();
        tag = "AppRequest";
        this.name = name;
        this.priority = priority;
        this.state = 0;
        this.timeoutMs = timeoutMs;
        this.retryCount = 0;
        this.flags = 0;
        this.mode = 0;
        this.interval = interval;
        this.counter = 0;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
    }
}
