package com.android.vcamera.internal;

/**
 * Settings of a hardware encoder and of the camera preview that feeds it: size, rate, bitrate,
 * key frame interval, codec and HDR. A plain holder; the recorder screens fill it for native
 * capture mode and the encoders read it.
 */
public class VideoConfig {
    public String mimeType = "video/avc";
    public int width;
    public int height;
    public int frameRate = 30;
    public int bitrate;
    /**
     * Seconds between key frames.
     */
    public int iFrameInterval = 1;
    public int rotation;
    public int cameraId;
    /**
     * Camera output format of the preview.
     */
    public int format;
    public boolean enabled = true;
    /**
     * Colour mode setting of the stream ("SDR", an HDR name); hdrEnabled says whether it asks
     * for HDR.
     */
    public String hdrMode;
    public boolean hdrEnabled;
    public String hdrType;
    public int encoderMode;
}
