// Stand-in for dji.v5.manager.interfaces.ICameraStreamManager (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.v5.manager.interfaces;

import dji.sdk.keyvalue.value.common.ComponentIndexType;

import java.util.List;

public interface ICameraStreamManager {

    enum FrameFormat {
        NV21,
        YUV420_888,
        RGBA_8888
    }

    interface CameraFrameListener {
        void onFrame(byte[] frameData, int offset, int length, int width, int height, FrameFormat format);
    }

    interface AvailableCameraUpdatedListener {
        void onAvailableCameraUpdated(List<ComponentIndexType> availableCameraList);
    }

    void addFrameListener(ComponentIndexType index, FrameFormat format, CameraFrameListener listener);

    void removeFrameListener(CameraFrameListener listener);

    void addAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener);

    void removeAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener);
}
