/*
 * Holds video recording settings taken from a CameraConfig and exposes some of them through the
 * VideoRecorder getters. The constructor copies the camera, surface holder, size, bit rate, frame
 * rate and mute state. Subclasses can read and change the protected fields directly.
 */
package com.android.vcamera.internal;

import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * Every lifecycle and setter method is a no-op, and getColorFormat always returns 0; subclasses supply
 * real behaviour.
 */
public class VideoRecorderBase implements VideoRecorder {
    private static final String TAG = "TVUVideoRecoder";
    /**
     * Initial values survive only for fields the constructor leaves alone, namely orientation and
     * audioSampleRate.
     */
    protected boolean audioEnabled = false;
    protected int audioSampleRate = 0;
    protected int bitRate = 1024*1024;
    protected Camera camera;
    protected int frameRate = 30;
    protected int maxHeight = 1080;
    protected int maxWidth = 1920;
    protected int orientation = 0;
    protected SurfaceHolder surfaceHolder;
    protected int videoHeight = 480;
    protected int videoWidth = 640;

    /**
     * Video size and maximum size both start from the config's width and height, and audioEnabled
     * is the inverse of muted.
     */
    public VideoRecorderBase(CameraConfig config) {
        this.camera = config.camera;
        this.surfaceHolder = config.surfaceHolder;
        this.videoWidth = config.width;
        this.videoHeight = config.height;
        this.maxWidth = config.width;
        this.maxHeight = config.height;
        this.bitRate = config.bitrate;
        this.frameRate = config.frameRate;
        this.audioEnabled = !config.muted;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop(boolean async) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void reset() {
    }

    @Override
    public int getColorFormat() {
        return 0;
    }

    @Override
    public void prepare() {
    }

    /**
     * Width and height come from maxWidth and maxHeight, which equal the configured size unless a
     * subclass changes them.
     */
    @Override
    public int getWidth() {
        return this.maxWidth;
    }

    @Override
    public int getHeight() {
        return this.maxHeight;
    }

    @Override
    public void setSize(int w, int h) {
    }

    /**
     * Stays 0 unless a subclass assigns orientation.
     */
    @Override
    public int getRotation() {
        return this.orientation;
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public int getFrameRate() {
        return this.frameRate;
    }

    /**
     * getZoom reports the bitRate field, and setZoom leaves it unchanged.
     */
    @Override
    public int getZoom() {
        return this.bitRate;
    }

    @Override
    public void setZoom(int i) {
    }

    @Override
    public void setCallback(MediaPacket.RawFrame callback) {
    }

    @Override
    public void encode(MediaPacket.RawFrame frame) {
    }
}
