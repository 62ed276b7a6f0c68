// Stand-in for dji.v5.manager.datacenter.MediaDataCenter (DJI Mobile SDK v5), whose SDK needs DJI's native code and a connected DJI device.
package dji.v5.manager.datacenter;

import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.v5.manager.interfaces.ICameraStreamManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * No product is connected, so no camera is available and no frame arrives; a listener added is
 * told at once that the list of cameras is empty.
 */
public class MediaDataCenter {
    private static final MediaDataCenter INSTANCE = new MediaDataCenter();

    private final ICameraStreamManager cameraStreamManager = new ICameraStreamManager() {
        private final List<CameraFrameListener> frameListeners = new ArrayList<>();
        private final List<AvailableCameraUpdatedListener> cameraListeners = new ArrayList<>();

        @Override
        public synchronized void addFrameListener(ComponentIndexType index, FrameFormat format, CameraFrameListener listener) {
            frameListeners.add(listener);
        }

        @Override
        public synchronized void removeFrameListener(CameraFrameListener listener) {
            frameListeners.remove(listener);
        }

        @Override
        public void addAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener) {
            synchronized (this) {
                cameraListeners.add(listener);
            }
            listener.onAvailableCameraUpdated(Collections.<ComponentIndexType>emptyList());
        }

        @Override
        public synchronized void removeAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener) {
            cameraListeners.remove(listener);
        }
    };

    public static MediaDataCenter getInstance() {
        return INSTANCE;
    }

    public ICameraStreamManager getCameraStreamManager() {
        return cameraStreamManager;
    }
}
