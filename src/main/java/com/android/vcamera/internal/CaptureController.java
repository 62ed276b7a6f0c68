package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface CaptureController {

    void start();

    void setState(@Nullable ConnectionState connectionState);

    ConnectionState getState();

    void setValue(Object key, int value);

    String[] getCameraIds();

    void setFrameListener(FrameListener listener);

    String getName();

    void updateState(@NonNull ConnectionState state);

    void release();

    /**
     * Applies the default timeout of 10 seconds.
     */
    default void applyDefaultTimeout() {
        // 10000L stands for 10 seconds, so setTimeout is given its value in milliseconds.
        setTimeout(10000L);
    }

    void setTimeout(long timeout);
}
