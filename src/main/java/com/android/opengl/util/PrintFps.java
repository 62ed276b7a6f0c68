/*
 * Counts frames and logs a rounded frame rate about once a second, and logs an error when a frame
 * timestamp is negative or not larger than the one before. Counters are per-instance fields, so
 * one instance should track one stream.
 */
package com.android.opengl.util;

import android.util.Log;

import com.android.vcamera.internal.CaptureTrace;

import java.util.concurrent.TimeUnit;

public class PrintFps {
    public final String tag = "PrintFps";
    public int frameCount;
    public long lastTimestamp;
    public long lastPrintTime;

    public void printFps(String logTag, long timeStamp) {
        printFps(logTag, timeStamp, false, TimeUnit.NANOSECONDS);
    }

    public void printFps(String logTag, long timeStamp, boolean isVerbose) {
        printFps(logTag, timeStamp, isVerbose, TimeUnit.NANOSECONDS);
    }

    public void printFps(String logTag, long timeStamp, boolean isVerbose, TimeUnit timeUnit) {
        // Wall time is kept in microseconds, so the 1000000 threshold below is one second.
        long currentTime = System.nanoTime() / 1000;
        frameCount++;
        if (timeStamp - lastTimestamp <= 0 || timeStamp <0 ) {
            Log.e(tag, logTag + "error timeStamp: " + timeStamp + " lastTimestamp " + lastTimestamp + " diff " + (timeStamp - lastTimestamp));
        }
        if (isVerbose && CaptureTrace.enabled) {
            Log.d(tag, logTag + " timeStamp: " + timeStamp + " lastTimestamp " + lastTimestamp + " diff " + (timeStamp - lastTimestamp));
        }
        lastTimestamp = timeStamp;
        long diff = currentTime - lastPrintTime;

        // 每秒打印一次FPS
        if (diff >= 1000000) {
            // Example: 45 frames over a diff of 1500000 gives 45 / 1.5 = 30 FPS.
            double fps = frameCount / (diff / 1000000.0);
            Log.d(tag, logTag + "FPS: " + Math.round(fps) + " timeStamp " + timeStamp);
            frameCount = 0;
            lastPrintTime = currentTime;
        }
    }

}
