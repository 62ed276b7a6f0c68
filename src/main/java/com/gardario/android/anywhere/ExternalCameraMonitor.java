/*
 * Tracks which Camera2 cameras report the external hardware level and raises events when that set
 * changes. CameraManager availability callbacks run on a private HandlerThread, as do the open,
 * close, disconnect and error hooks. Each one calls scheduleRefresh, which collapses a burst of
 * events into one refreshCameraState run. That run re-queries the ids, swaps the cached list under
 * cacheLock, picks the last id as active and notifies listeners. It then posts toasts to the main
 * thread and rebuilds the text summary. startMonitor must run before events are handled off the
 * caller's thread; after stopMonitor, refreshes run synchronously on whichever thread triggers
 * them.
 */
package com.gardario.android.anywhere;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.vcamera.internal.BaseUtils;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.LensInfoCollector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExternalCameraMonitor {

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class,
     * and class initialisation makes that creation thread-safe without explicit locking.
     */
    private static class CameraMonitorHolder {
        private static final ExternalCameraMonitor instance = new ExternalCameraMonitor();

        static ExternalCameraMonitor getInstance() {
            return instance;
        }
    }

    private static final String TAG = "SonyDeviceHelper";

    /**
     * Never changed in place: it is always replaced by a new list while holding cacheLock, and
     * getCameraIds hands callers a copy.
     */
    private List<String> cameraIds = new ArrayList<>();
    private final Object cacheLock = new Object();

    /**
     * Ids this process has opened, reported through onCameraOpened, so their unavailable callbacks
     * can be ignored instead of being read as unplugged devices.
     */
    private Set<String> openedCameraIds = new HashSet<>();
    private final Object openedLock = new Object();

    /**
     * Delay in milliseconds before a scheduled refresh runs; each new event restarts it, so a
     * refresh happens 100 ms after the last event in a burst.
     */
    private final int pollIntervalMs = 100;

    private CameraManager cameraManager;

    /**
     * Bound to monitorThread's looper; null before startMonitor and after stopMonitor, which makes
     * scheduleRefresh fall back to a synchronous refresh.
     */
    private Handler handler;

    private HandlerThread monitorThread;

    private CameraManager.AvailabilityCallback availabilityCallback;

    private String cameraInfo = "";

    public interface CameraIdsListener {
        void onCameraIdsChanged(List<String> cameraIds);
    }

    private List<CameraIdsListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Set to the last external id after each change in the id set, or to null when none remain;
     * callers may also set it directly.
     */
    private String activeCameraId = null;

    private ExternalCameraMonitor() {
    }

    public static ExternalCameraMonitor getInstance() {
        return CameraMonitorHolder.getInstance();
    }

    /**
     * Looks up the camera service once and caches it; returns false only when the system service
     * lookup gives null.
     */
    private boolean ensureCameraManager() {
        if (null != cameraManager) return true;
        cameraManager =
                (CameraManager) BaseUtils.getApplication().getSystemService(Context.CAMERA_SERVICE);
        if (null == cameraManager) {
            Logger4.debug(TAG, "ensureCameraManager: This device doesn't support Camera2 API.");
            return false;
        }
        return true;
    }

    private boolean isCameraOpened(String cameraId) {
        synchronized (openedLock) {
            return openedCameraIds.contains(cameraId);
        }
    }

    /**
     * True only when the camera's INFO_SUPPORTED_HARDWARE_LEVEL equals the EXTERNAL level. A
     * lookup failure, an unknown id or a missing key all count as not external.
     */
    private boolean isExternalCamera(String cameraId) {
        if (!ensureCameraManager()) {
            Logger4.debug(TAG, "isValidExternalCamera: This device doesn't support Camera2 API.");
            return false;
        }

        final CameraCharacteristics characteristics;
        try {
            characteristics = cameraManager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException | IllegalArgumentException e) {
            Logger4.error(TAG, "isValidExternalCamera: error = " + e.getMessage());
            return false;
        }
        Integer supportedHardwareLevel =
                characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (null == supportedHardwareLevel) {
            Logger4.error(TAG, "can not get INFO_SUPPORTED_HARDWARE_LEVEL");
            return false;
        }
        return supportedHardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL;
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One shared Runnable instance, so that removeCallbacks in scheduleRefresh can find and cancel
     * a pending refresh.
     */
    private Runnable refreshRunnable = ExternalCameraMonitor.this::refreshCameraState;

    private void scheduleRefresh() {
        Handler handler = this.handler;
        if (null != handler) {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, pollIntervalMs);
        } else {
            // no monitor thread running: refresh synchronously
            refreshCameraState();
        }
    }

    /**
     * Diffs the freshly queried ids against the cached ones. Listeners are notified only when an
     * id was added or removed, and they receive the full current list, not the delta.
     */
    private void refreshCameraState() {
        final List<String> currentIds = queryCameraIds();
        List<String> previousIds;
        synchronized (cacheLock) {
            previousIds = new ArrayList<>(this.cameraIds);
            this.cameraIds = new ArrayList<>(currentIds);
        }
        List<String> added = new ArrayList<>(currentIds);
        added.removeAll(previousIds); // id 新增
        List<String> removed = new ArrayList<>(previousIds);
        removed.removeAll(currentIds); // id 移除了
        Logger4.debug(TAG, "updateCameraIdCache: currentIds --- " + currentIds);
        if (!added.isEmpty() || !removed.isEmpty()) {
            Logger4.debug(TAG, "onCameraAdded: " + added);
            Logger4.debug(TAG, "onCameraRemoved: " + removed);
            // Example: previous [] and current ["5", "7"] gives active "7", because the last id in
            // getCameraIdList order wins.
            if (!currentIds.isEmpty()) {
                setActiveCameraId(currentIds.get(currentIds.size() - 1));
            } else {
                setActiveCameraId(null);
            }
            for (CameraIdsListener l : listeners) {
                l.onCameraIdsChanged(currentIds);
            }
        }
        // Toasts fire only on a transition between zero and some cameras. For example, ["5"] to []
        // shows the no-camera message and clears the resolution list, [] to ["5"] shows the resume
        // prompt, and ["5"] to ["5", "7"] shows nothing.
        boolean noCameraAfterRemoval = !previousIds.isEmpty() && currentIds.isEmpty();
        boolean cameraResume = previousIds.isEmpty() && !currentIds.isEmpty();
        // Toast and view work must run on the main looper, but this method usually runs on the
        // monitor thread, so it is posted.
        mainHandler.post(() -> {
            if (noCameraAfterRemoval) {
                Toast.makeText(BaseUtils.getApplication(), R.string.str_sony_no_camera, Toast.LENGTH_LONG).show();
                ChatSettingView.buildResolutionList(null,-1);
            } else if (cameraResume) {
                Toast.makeText(BaseUtils.getApplication(), R.string.str_sony_camera_resume_prompt, Toast.LENGTH_LONG).show();
            }
        });
        buildCameraInfo();
    }


    /**
     * Writes one "camera id:" line per cached id, followed by its preview sizes as an array
     * string. getCameraInfo returns the last text built.
     */
    private void buildCameraInfo() {
        StringBuilder cameras = new StringBuilder();
        for (String cameraId : cameraIds) {
            cameras.append("camera id: ").append(cameraId).append("\n");
            cameras.append(
                    Arrays.toString(LensInfoCollector.getPreviewSizes(BaseUtils.getApplication(), cameraId))).append("\n");
        }
        cameraInfo = cameras.toString();
    }

    /**
     * Ignores a listener that is already registered, so each listener is called once per change.
     */
    public void addListener(CameraIdsListener listener) {
        if (listeners.contains(listener)) return;
        listeners.add(listener);
    }

    public List<String> getCameraIds() {
        synchronized (cacheLock) {
            return new ArrayList<>(cameraIds);
        }
    }

    /**
     * Returns external ids in the order getCameraIdList gives them. If the id list cannot be read,
     * it returns an empty list, which a refresh treats as every camera having been removed.
     */
    public List<String> queryCameraIds() {
        if (!ensureCameraManager()) {
            return Collections.emptyList();
        }
        try {
            final List<String> ids = new ArrayList<>();
            for (final String id : cameraManager.getCameraIdList()) {
                if (isExternalCamera(id)) {
                    ids.add(id);
                }
            }
            return ids;
        } catch (CameraAccessException | IllegalArgumentException e) {
            Logger4.error(TAG, "getCurrentCameraIds: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    public String getActiveCameraId() {
        return activeCameraId;
    }

    public String getCameraInfo() {
        return cameraInfo;
    }

    public boolean isPdtDevice() {
        return Build.MODEL.contains("PDT");
    }

    /**
     * The close, disconnect and error hooks all drop the id from the opened set before scheduling
     * a refresh. That way a later unavailable event for the same id is no longer ignored.
     */
    public void onCameraClosed(String cameraId) {
        synchronized (openedLock) {
            openedCameraIds.remove(cameraId);
        }
        Logger4.debug(TAG, "onCameraClosed: " + cameraId);
        scheduleRefresh();
    }

    public void onCameraDisconnected(String cameraId) {
        synchronized (openedLock) {
            openedCameraIds.remove(cameraId);
        }
        Logger4.debug(TAG, "onCameraDisconnected: " + cameraId);
        scheduleRefresh();
    }

    public void onCameraError(String cameraId, int error) {
        synchronized (openedLock) {
            openedCameraIds.remove(cameraId);
        }
        Logger4.error(TAG, "onCameraError: " + cameraId + ", error = " + error);
        scheduleRefresh();
    }

    /**
     * Records the id so that onCameraUnavailable skips it while this process holds it open.
     */
    public void onCameraOpened(String cameraId) {
        synchronized (openedLock) {
            openedCameraIds.add(cameraId);
        }
        Logger4.debug(TAG, "onCameraOpened: " + cameraId);
        scheduleRefresh();
    }

    public void removeListener(CameraIdsListener listener) {
        listeners.remove(listener);
    }

    public void setActiveCameraId(String cameraId) {
        this.activeCameraId = cameraId;
    }

    /**
     * Starts a new looper thread only if none is alive, which makes repeated calls cheap. The
     * first cache fill here sets the active id but does not notify listeners.
     */
    public void startMonitor() {
        if (monitorThread == null || !monitorThread.isAlive()) {
            monitorThread = new HandlerThread("sony-device-monitor");
            monitorThread.start();
            this.handler = new Handler(monitorThread.getLooper());
        }
        // Without a camera service the thread stays up, but no callback is registered.
        if (!ensureCameraManager()) return;
        synchronized (cacheLock) {
            cameraIds = new ArrayList<>(queryCameraIds());
            Logger4.debug(TAG, "getCurrentCameraIds: " + cameraIds.size());
            if (!cameraIds.isEmpty()) {
                this.setActiveCameraId(cameraIds.get(cameraIds.size() - 1));
            }
        }
        // The callback is built once and kept even after stopMonitor, so the same object is
        // registered and unregistered on every start and stop.
        if (availabilityCallback == null) {

            availabilityCallback =
                    new CameraManager.AvailabilityCallback() {
                        @Override
                        public void onCameraAvailable(@NonNull String cameraId) {
                            ExternalCameraMonitor.this.scheduleRefresh();
                            Logger4.debug(TAG, "onCameraAvailable: " + cameraId);
                        }

                        @Override
                        public void onCameraUnavailable(@NonNull String cameraId) {
                            Logger4.debug(TAG, "onCameraUnavailable: " + cameraId);
                            // Opening a camera makes the framework report it unavailable. Ignoring
                            // ids opened here stops the active device from being treated as
                            // unplugged.
                            if (ExternalCameraMonitor.this.isCameraOpened(cameraId)) {
                                Logger4.debug(
                                        TAG, "onCameraUnavailable: ignore opened camera " + cameraId);
                                return;
                            }
                            ExternalCameraMonitor.this.scheduleRefresh();
                        }
                    };
        }
        // Callbacks are delivered on the monitor thread's handler. Registering also makes the
        // framework report the cameras that are currently available, which in turn schedules a
        // refresh.
        cameraManager.registerAvailabilityCallback(availabilityCallback, handler);
    }

    /**
     * Does nothing unless a callback was created by startMonitor. Pending refreshes are dropped,
     * the thread is quit and joined, and handler is nulled before the opened set is cleared.
     */
    public void stopMonitor() {
        if (cameraManager != null && availabilityCallback != null) {
            cameraManager.unregisterAvailabilityCallback(availabilityCallback);
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (null != monitorThread) {
                monitorThread.quitSafely();
                try {
                    monitorThread.join();
                } catch (InterruptedException e) {
                    Logger4.error(
                            TAG, "stopCameraDeviceMonitor join thread error :" + e.getMessage());
                } finally {
                    monitorThread = null;
                }
            }
            synchronized (openedLock) {
                openedCameraIds.clear();
            }
        }
    }
}
