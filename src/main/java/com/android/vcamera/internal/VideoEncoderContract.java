package com.android.vcamera.internal;

import android.media.MediaCodec;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Contract between a surface-input video encoder and the one that takes its output.
 */
public interface VideoEncoderContract {

    interface EncoderControl {
        void requestKeyFrame();

        void setBitrate(int bitrate);

        void configure(VideoConfig videoConfig);

        void setOutputCallback(EncoderOutputCallback outputCallback);

        Surface getInputSurface();

        void start();

        void stop();
    }

    interface EncoderOutputCallback {
        /**
         * type: 0 h264, 1 hevc.
         */
        void onEncodedFrame(MediaCodec.BufferInfo bufferInfo, ByteBuffer byteBuffer, int type);
    }
}
