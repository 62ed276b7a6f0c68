/*
 * Opens and tracks two independent Camera2 devices, an A (primary) side and a B (secondary) side,
 * each with its own CameraManager, lock, closed flag, listener, handler, open thread and state
 * callback. A caller first runs queryHardwareLevelA or B, which fetches that side's CameraManager
 * and reads the hardware level. It then calls openPrimaryCamera or openSecondaryCamera, which
 * checks the id and requests an asynchronous open. The state callback keeps the device, or closes
 * it at once if close() ran in between, and then tells the listener. close() marks both sides
 * closed, closes any open devices and stops the open threads.
 */
package com.android.vcamera.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class Camera2Helper {
    private static final String TAG = "tn";
    private static Camera2Helper instance = null;
    private CameraManager primaryManager;
    private CameraManager secondaryManager;
    private CameraDevice primaryDevice;
    private CameraDevice secondaryDevice;
    private Handler handlerA;
    private Handler handlerB;
    /**
     * Stays -1 until a query succeeds, and becomes null when the characteristics lack the
     * hardware-level key.
     */
    private Integer hardwareLevelA = -1;
    private Integer hardwareLevelB = -1;
    private HandlerThread openThreadA;
    private HandlerThread openThreadB;
    private CameraStateListener listenerA;
    private CameraStateListener listenerB;
    /**
     * lockA guards primaryClosed, primaryDevice and handlerA between the camera callback thread
     * and callers of open, close and stopOpenThreadA; lockB does the same for the B side.
     */
    private final Object lockA = new Object();
    private final Object lockB = new Object();
    /**
     * Set by close() and cleared by openPrimaryCamera just before it requests an open.
     */
    private boolean primaryClosed = false;
    private boolean secondaryClosed = false;
    /**
     * A device that finishes opening after close() is closed at once and the listener is not told.
     * The listener call runs outside the lock, so it never holds lockA while in user code.
     */
    private final CameraDevice.StateCallback stateCallbackA = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            Logger3.debug(TAG, "StateCallback:onOpened");
            synchronized (lockA) {
                if (primaryClosed) {
                    camera.close();
                    return;
                }
                primaryDevice = camera;
            }
            listenerA.onCameraOpened();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            Logger3.debug(TAG, "StateCallback:onDisconnected");
            // Disconnect and error are only forwarded; primaryDevice is not cleared here and the
            // error code is dropped, so closing stays with close().
            listenerA.onCameraDisconnected();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Logger3.debug(TAG, "StateCallback:onError");
            listenerA.onCameraError();
        }
    };
    /**
     * Mirrors stateCallbackA for the B side, using lockB, secondaryClosed, secondaryDevice and
     * listenerB.
     */
    private final CameraDevice.StateCallback stateCallbackB = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            Logger3.debug(TAG, "StateCallback:onOpened");
            synchronized (lockB) {
                if (secondaryClosed) {
                    camera.close();
                    return;
                }
                secondaryDevice = camera;
            }
            listenerB.onCameraOpened();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            Logger3.debug(TAG, "StateCallback:onDisconnected");
            listenerB.onCameraDisconnected();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Logger3.debug(TAG, "StateCallback:onError");
            listenerB.onCameraError();
        }
    };

    private Camera2Helper() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static Camera2Helper getInstance() {
        if (instance == null) {
            instance = new Camera2Helper();
        }
        return instance;
    }

    /**
     * Returns true only when id is in the manager's current id list. primaryManager is null until
     * queryHardwareLevelA has fetched it, so this returns false before that call. An access
     * exception is logged and also gives false.
     */
    private boolean isPrimaryCameraAvailable(Context context, String id) {
        if (primaryManager == null) {
            Logger3.debug(TAG, "setUpCameraOutputs: This device doesn't support Camera2 API.");
            return false;
        }
        try {
            String[] cameraIds = primaryManager.getCameraIdList();
            for (String str : cameraIds) {
                if (str.equals(id)) {
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            Logger3.error(TAG, "setUpCameraOutputs: CameraAccessException: " + e.getMessage());
        }
        return false;
    }

    private boolean isSecondaryCameraAvailable(Context context, String id) {
        if (secondaryManager == null) {
            Logger3.debug(TAG, "setUpCameraOutputs: This device doesn't support Camera2 API.");
            return false;
        }
        try {
            String[] cameraIds = secondaryManager.getCameraIdList();
            for (String str : cameraIds) {
                if (str.equals(id)) {
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            Logger3.error(TAG, "setUpCameraOutputs: CameraAccessException: " + e.getMessage());
        }
        return false;
    }

    /**
     * Each flag is set under its lock before the device is closed, so an onOpened running
     * concurrently either sees the flag or has already stored the device for this method to close.
     * The threads are stopped after both locks are released, so a join never waits on a thread
     * that needs one of those locks in onOpened.
     */
    public void close() {
        synchronized (lockA) {
            primaryClosed = true;
            if (primaryDevice != null) {
                primaryDevice.close();
                primaryDevice = null;
                Logger3.debug(TAG, "close camera device succeed!");
            }
        }
        synchronized (lockB) {
            secondaryClosed = true;
            if (secondaryDevice != null) {
                secondaryDevice.close();
                secondaryDevice = null;
                Logger3.debug(TAG, "close camera device succeed!");
            }
        }
        stopOpenThreadA();
        stopOpenThreadB();
    }

    /**
     * Besides returning the level, this sets primaryManager, which openPrimaryCamera depends on,
     * so it has to run first. It returns -1 when no manager, characteristics or level is
     * available. Example: a legacy device yields 2 and logs LEVEL_LEGACY.
     */
    public int queryHardwareLevelA(Context context, String id) {
        CameraCharacteristics cameraCharacteristics = null;
        primaryManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (primaryManager == null) {
            Logger3.debug(TAG, "isHardwareLevelSupported: This device doesn't support Camera2 API.");
            return -1;
        }
        try {
            cameraCharacteristics = primaryManager.getCameraCharacteristics(id);
        } catch (CameraAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (cameraCharacteristics == null) {
            Logger3.error(TAG, "isHardwareSupportedLevelA: can not get CameraCharacteristics");
            return -1;
        }
        hardwareLevelA = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (hardwareLevelA == null) {
            Logger3.error(TAG, "can not get INFO_SUPPORTED_HARDWARE_LEVEL");
            return -1;
        }
        // The switch only logs; a level outside 0 to 3 logs nothing but is still returned.
        switch (hardwareLevelA) {
            case 0:
                Logger3.warn(TAG, "hardware supported level:LEVEL_LIMITED");
                break;
            case 1:
                Logger3.warn(TAG, "hardware supported level:LEVEL_FULL");
                break;
            case 2:
                Logger3.warn(TAG, "hardware supported level:LEVEL_LEGACY");
                break;
            case 3:
                Logger3.warn(TAG, "hardware supported level:LEVEL_3");
                break;
            default:
                break;
        }
        return hardwareLevelA;
    }

    /**
     * Same steps as queryHardwareLevelA for the B side, storing secondaryManager for
     * openSecondaryCamera.
     */
    public int queryHardwareLevelB(Context context, String id) {
        CameraCharacteristics cameraCharacteristics = null;
        secondaryManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (secondaryManager == null) {
            Logger3.error(TAG, "isHardwareLevelSupported: This device doesn't support Camera2 API.");
            return -1;
        }
        try {
            cameraCharacteristics = secondaryManager.getCameraCharacteristics(id);
        } catch (CameraAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (cameraCharacteristics == null) {
            Logger3.error(TAG, "isHardwareSupportedLevelB: can not get CameraCharacteristics");
            return -1;
        }
        hardwareLevelB = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (hardwareLevelB == null) {
            Logger3.error(TAG, "can not get INFO_SUPPORTED_HARDWARE_LEVEL");
            return -1;
        }
        switch (hardwareLevelB) {
            case 0:
                Logger3.warn(TAG, "hardware supported level:LEVEL_LIMITED");
                break;
            case 1:
                Logger3.warn(TAG, "hardware supported level:LEVEL_FULL");
                break;
            case 2:
                Logger3.warn(TAG, "hardware supported level:LEVEL_LEGACY");
                break;
            case 3:
                Logger3.warn(TAG, "hardware supported level:LEVEL_3");
                break;
            default:
                break;
        }
        return hardwareLevelB;
    }

    /**
     * The listener is replaced even when this returns false. A true result only means the open was
     * requested; the outcome arrives through the listener. A missing camera permission surfaces as
     * SecurityException and gives false.
     */
    public boolean openPrimaryCamera(Context context, String id, CameraStateListener listener) {
        listenerA = listener;
        if (!isPrimaryCameraAvailable(context, id)) {
            return false;
        }
        try {
            synchronized (lockA) {
                // The flag is cleared before openCamera so that the onOpened for this request
                // keeps the device instead of closing it.
                primaryClosed = false;
            }
            // When handlerA is null, the platform delivers the state callbacks on the calling
            // thread's Looper.
            primaryManager.openCamera(id, stateCallbackA, handlerA);
            return true;
        } catch (CameraAccessException | SecurityException e) {
            Logger3.error(TAG, "openCamera2: " + e.getMessage());
            return false;
        }
    }

    /**
     * Mirrors openPrimaryCamera for the B side, relying on secondaryManager from
     * queryHardwareLevelB.
     */
    public boolean openSecondaryCamera(Context context, String id, CameraStateListener listener) {
        listenerB = listener;
        if (!isSecondaryCameraAvailable(context, id)) {
            return false;
        }
        try {
            synchronized (lockB) {
                secondaryClosed = false;
            }
            secondaryManager.openCamera(id, stateCallbackB, handlerB);
            return true;
        } catch (CameraAccessException | SecurityException e) {
            Logger3.error(TAG, "openCamera2: " + e.getMessage());
            return false;
        }
    }

    /**
     * quitSafely lets already queued messages finish, and join waits for the thread to exit before
     * the handler is cleared under the lock. If the join is interrupted, openThreadA and handlerA
     * stay set, so a later call tries again.
     */
    public void stopOpenThreadA() {
        Logger3.debug(TAG, "stopOpenCameraThreadA");
        if (openThreadA != null) {
            openThreadA.quitSafely();
            try {
                openThreadA.join();
                openThreadA = null;
                synchronized (lockA) {
                    handlerA = null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same shutdown steps as stopOpenThreadA for the B thread and handlerB.
     */
    public void stopOpenThreadB() {
        Logger3.debug(TAG, "stopOpenCameraThreadB");
        if (openThreadB != null) {
            openThreadB.quitSafely();
            try {
                openThreadB.join();
                openThreadB = null;
                synchronized (lockB) {
                    handlerB = null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onCameraOpened fires only after the device has been stored; the other two carry neither the
     * device nor an error code.
     */
    public interface CameraStateListener {
        void onCameraOpened();

        void onCameraError();

        void onCameraDisconnected();
    }
}
