/*
 * Declares the operations of a frame recorder: setting a frame callback, encoding raw frames, the
 * prepare, start, stop and reset calls, and setters and getters for zoom, size, mute, frame rate,
 * rotation and color format.
 */
package com.android.vcamera.internal;

import android.hardware.Camera;
import android.view.SurfaceHolder;

public interface VideoRecorder {

    void setCallback(MediaPacket.RawFrame callback);

    void encode(MediaPacket.RawFrame frame);

    void prepare();

    void start();

    void stop(boolean async);

    void reset();

    void setZoom(int zoom);

    int getZoom();

    void setSize(int width, int height);

    int getWidth();

    int getHeight();

    int getRotation();

    void setMuted(boolean muted);

    int getFrameRate();

    void flush();

    int getColorFormat();

    /**
     * Plain mutable holder for camera, preview surface and encoding settings, with no behavior and
     * Java's zero defaults.
     */
    class CameraConfig {
        public SurfaceHolder surfaceHolder;
        public Camera camera;
        public int width;
        public int height;
        public int rotation;
        public int zoom;
        public boolean muted;
        public int bitrate;
        public int frameRate;
    }
}
