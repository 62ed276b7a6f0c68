package com.android.vcamera.internal;

/**
 * Makes the camera recorder of the recorder screens: the MediaCodec one.
 */
public class VideoRecorderFactory {

    public static VideoRecorder create(VideoRecorder.CameraConfig config) {
        return new CodecVideoRecorder(config);
    }
}
