/*
 * Drives a vendor camera SDK behind the Camera2Preview interface, with a process-wide SDK
 * initialization that must succeed through preInitialize2 before openCamera can obtain the shared
 * IVivoCamera. Static state guarded by stateLock2, a per-attempt id and a 1.5 s main-thread
 * timeout make sure each initialization attempt reports once to every queued caller. openCamera
 * rebuilds two ImageReaders in checkCameraId, fills a VCameraParam and opens the camera; onOpened
 * then starts preview into both reader surfaces, and onSurfacePrepared starts recording. Setting
 * changes go through updateCameraParam, which also writes each key into cameraParam so a reopen
 * reapplies it. Lens switches and shutdown both close the camera and finish in onClosed, where the
 * zoomPending and closing flags tell them apart.
 */
package com.android.vcamera.internal;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.DataSpace;
import android.hardware.HardwareBuffer;
import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Range;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.vcamera.third.api.FeatureParamMap;
import com.android.vcamera.third.api.IVivoCamera;
import com.android.vcamera.third.api.VCameraParam;
import com.android.vcamera.third.api.VFeatures;
import com.android.vcamera.third.api.VSupportResult;
import com.android.vcamera.third.api.VivoCamera;
import com.android.vcamera.third.param.constant.Constants;
import com.android.vcamera.third.param.key.CustomParameter;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapper around the vivo third-party camera SDK. SDK init runs async before opening the camera.
 */
@SuppressLint("NewApi")
public final class VivoImageReaderCamera extends Camera2Preview {

    private static final String LOG_TAG = "VivoImageReaderCamera";
    /**
     * SDK instance taken from getSdkCamera in openCamera; while it is null, updateCameraParam does
     * nothing.
     */
    private IVivoCamera camera;
    /**
     * Full parameter set sent on every open; createCameraParam builds it only while camera is
     * null, and later opens edit it in place.
     */
    private VCameraParam cameraParam;
    private FeatureParamMap featureParamMap;
    /**
     * Set just before open and cleared first in resetFocus; onOpened, openCameraInternal and
     * setFocusArea check it, so no preview start, reopen or focus request goes out once shutdown
     * has begun.
     */
    private volatile boolean opened;

    /**
     * Fixed 1920x1080 PRIVATE-format reader whose frames are drained at once; its surface is the
     * first output given to startPreview.
     */
    protected ImageReader previewImageReader;
    /**
     * Readers detached by resetFocus; they stay open until onClosed, or a failed close, so
     * surfaces the camera may still use are not closed under it.
     */
    private ImageReader stalePreviewReader;
    private ImageReader staleVideoReader;

    /**
     * SDK camera type, MASTER by default; for an external lens it holds TELE_3P5X_EXTERNAL_TYPE
     * while extLensType holds the lens id.
     */
    private String cameraType = Constants.CameraType.MASTER.value();
    /**
     * Set by resetFocus so the next onClosed releases the stale readers; cleared there, or at once
     * if closing throws.
     */
    private boolean closing = false;
    /**
     * Passed to every camera.open, both the first open and the reopen after a lens switch.
     */
    private final IVivoCamera.VCameraCallback cameraCallback = new IVivoCamera.VCameraCallback() {
        @Override
        public void onFailure(int i, String s) {
            Logger3.error(LOG_TAG, "vivo camera onFailure: " + i + ", " + s);
        }

        @Override
        public void onSurfacePrepared() {
            Logger3.debug(LOG_TAG, "onSurfacePrepared ");
            // Recording starts only after the SDK reports its surfaces ready; a positive frameRate
            // is then sent as its raw number, unlike openCamera, which maps it to a VideoFps
            // constant.
            camera.startRecording();
            if (frameRate > 0) {
                camera.updateParam(new FeatureParamMap(VFeatures.VIDEO_FPS, frameRate));
            }
        }

        @Override
        public void onOpened() {
            Logger3.debug(LOG_TAG, "onOpened ");
            // Fields are copied to locals so the null checks and the startPreview call see the
            // same objects even if resetFocus clears the fields meanwhile.
            ImageReader readerCopy = previewImageReader;
            Surface surfaceCopy = previewSurface;
            VCameraParam cameraParamCopy = cameraParam;
            if (!opened || readerCopy == null || surfaceCopy == null || cameraParamCopy == null) {
                Logger3.warn(LOG_TAG, "onOpened: camera already closing or output is unavailable, skip startPreview");
                return;
            }
            // The first surface comes from previewImageReader and the second is previewSurface,
            // the encode reader built in checkCameraId; the start result is ignored.
            camera.startPreview(readerCopy.getSurface(), surfaceCopy, cameraParamCopy.getParamMap(), result -> {});
        }

        @Override
        public void onClosed() {
            Logger3.debug(LOG_TAG, "onClosed ");
            // A pending lens switch wins: the camera reopens with the cameraParam that
            // setCurrentCameraType updated. If both flags are set, only the reopen runs here and
            // closing stays true for a later onClosed.
            if (zoomPending) {
                zoomPending = false;
                openCameraInternal();
            } else if (closing) {
                closing = false;
                closeImageReaders();
            }
        }

        @Override
        public void onFirstFrameAvailable() {
            Logger3.debug(LOG_TAG, "onFirstFrameAvailable ");
        }

        @Override
        public void onMetadataPartial(CaptureResult captureResult) {

        }

        @Override
        public void onMetadataCallback(CaptureResult captureResult) {

        }

        @Override
        public void onAssistToolDataCallback(int i, int[] ints, int[][] ints1) {

        }

        @Override
        public void onFeatureMutexRule(FeatureParamMap featureParamMap) {

        }
    };

    /**
     * Closes and forgets only the stale readers, never the live ones; calling it again once both
     * are null does nothing.
     */
    private void closeImageReaders() {
        if (stalePreviewReader != null) {
            stalePreviewReader.close();
            stalePreviewReader = null;
        }
        if (staleVideoReader != null) {
            staleVideoReader.close();
            staleVideoReader = null;
        }
    }

    /**
     * Passed to touchAF in setFocusArea; every focus event is ignored.
     */
    private final IVivoCamera.VAFCallback afCallback = new IVivoCamera.VAFCallback() {
        @Override
        public void onAFStarted() {

        }

        @Override
        public void onAFCompleted() {

        }

        @Override
        public void onAFCanceled() {

        }
    };
    /**
     * A cameraId of "0" selects BACK and any other number FRONT; a non-numeric id makes parseInt
     * throw. The SDK's default video feature map, with rotation 0, is kept in featureParamMap, and
     * then fixed HDR, auto focus distance, auto hue, rotation 0 and no external lens are set on
     * top.
     */
    private VCameraParam createCameraParam() {
        Logger3.debug(LOG_TAG, "buildParam ");
        VCameraParam param = new VCameraParam();
        if (Integer.parseInt(cameraId) == 0) {
            param.setFacing(Constants.Facing.BACK);
        } else {
            param.setFacing(Constants.Facing.FRONT);
        }
        featureParamMap = param.createDefaultVideoFeatureMap();
        featureParamMap.set(VFeatures.COMMON_CAMERA_ROTATION, 0);
        param.setCameraType(cameraType);
        param.setFeatureParamMap(featureParamMap);
        param.set(VFeatures.VIDEO_HDR_TYPE,2);
        param.set(VFeatures.COMMON_FOCUS_DISTANCE, (float) Constants.StateValue.AUTO.value());
        param.set(VFeatures.COMMON_COLOUR_HUE,Constants.StateValue.AUTO.value());
        param.set(VFeatures.COMMON_CAMERA_ROTATION, 0);
        param.set(VFeatures.VIDEO_ISEXTERNALLENS, 0);
        return param;
    }

    /**
     * Used when the SDK gives no minimum focus distance for the current camera type.
     */
    private static final float DEFAULT_FOCUS_DISTANCE = 8.3f;

    /**
     * Looks up cameraType in the map from queryCameraInfo; with no map or no entry it gives 8.3f.
     * setZoomRatio uses the result as the top of its manual focus scale.
     */
    private float getDefaultFocusDistance() {
        if (minFocusDistances != null && cameraType != null) {
            Float value = minFocusDistances.get(cameraType);
            if (value != null) {
                return value;
            }
        }
        return DEFAULT_FOCUS_DISTANCE;
    }

    /**
     * Zoom range per camera type from queryCameraInfo; null until the first open completes.
     */
    private Map<String, Range<Float>> zoomRanges;

    @Nullable
    private Range<Float> getZoomRange() {
        if (zoomRanges != null && cameraType != null) {
            Range<Float> range = zoomRanges.get(cameraType);
            if (range != null) {
                return range;
            }
        }
        if (camera != null) {
            return camera.getSupportedZoomRange();
        }
        return null;
    }

    /**
     * ISO range per camera type, fetched in queryCameraInfo.
     */
    private Map<String, Range<Integer>> isoRanges;

    /**
     * SDK camera types keyed by facing value; getCameraTypesForFacing reads it.
     */
    private Map<Integer, String[]> supportedCameraTypes;

    /**
     * Guards all static init state below; being static, every instance shares one SDK
     * initialization.
     */
    private static final Object stateLock2 = new Object();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Callers waiting on the running attempt; notifySdkInitResult drains and clears the list in
     * one locked step.
     */
    private static final List<InitResultCallback> pendingInitCallbacks = new ArrayList<>();

    private static volatile boolean sdkReady;
    private static boolean sdkInitializing;
    /**
     * Grows by one per started attempt. A result with another id, or one arriving after its
     * attempt has ended, is dropped: after a timeout ends attempt 1, a late success from attempt 1
     * finds sdkInitializing false and changes nothing.
     */
    private static long initAttemptId;
    /**
     * Null until the first completed check, then cached; the shown code never resets it.
     */
    private static volatile Boolean deviceSupported;
    private static volatile String unsupportedReason;

    /**
     * Diagnostic text: "not_run", "unsupported:" plus a reason, "disabled", or the status of the
     * last accepted init result such as "success", "failed", "timeout" or an "error:" code.
     */
    private static volatile String cameraStatus = "not_run";

    private static final long SDK_INIT_TIMEOUT_MS = 1500;
    /**
     * Timeout of the running attempt, kept so notifySdkInitResult can remove it from mainHandler
     * when a result lands first.
     */
    private static Runnable timeoutRunnable;
    /** Shared SDK instance; cleared when initialization fails. */
    private static IVivoCamera vivoCameraImpl;

    /**
     * Never waits: it returns the instance only after an accepted successful init, and null while
     * init is pending or has failed.
     */
    private static IVivoCamera getSdkCamera() {
        synchronized (stateLock2) {
            if (sdkReady) {
                return vivoCameraImpl;
            }
            return null; // SDK not ready — caller must ensure preInitialize() returned first
        }
    }

    /**
     * Receives the init outcome and the instance the attempt used, which is null when
     * getVivoCameraImpl failed.
     */
    private interface InitResultCallback {
        void onInitResult(boolean success, IVivoCamera vcam);
    }

    /**
     * Needs camera to be set; openCamera calls it after each open. It replaces all four maps with
     * fresh SDK defaults.
     */
    private void queryCameraInfo() {
        zoomRanges = camera.getDefaultData(VFeatures.VIVO_LENS_ZOOM_RANGE);
        Logger3.debug(LOG_TAG, " zoom map : " + zoomRanges);
        isoRanges = camera.getDefaultData(VFeatures.VIVO_GET_ISO_RANGE);
        Logger3.debug(LOG_TAG, " iso map : " + isoRanges);
        minFocusDistances = camera.getDefaultData(VFeatures.COMMON_LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        Logger3.debug(LOG_TAG, " lens min focus distance map : " + minFocusDistances);
        supportedCameraTypes = camera.getDefaultData(VFeatures.COMMON_SUPPORT_CAMERA_TYPES);
        if (supportedCameraTypes != null) {
            for (Map.Entry<Integer, String[]> entry : supportedCameraTypes.entrySet()) {
                Logger3.debug(LOG_TAG, " supportCameraTypes facing=" + entry.getKey() + " : " + Arrays.toString(entry.getValue()));
            }
        }
    }

    /**
     * There are three paths: if the SDK is ready, cb runs at once on this thread; if an attempt is
     * running, cb is queued and the call returns; otherwise cb is queued, a new attempt id is
     * taken, a timeout is armed and initSdk starts. Whichever of the initSdk callback, the timeout
     * or a thrown error reports first ends the attempt in notifySdkInitResult.
     */
    private static void initializeSdk(InitResultCallback cb) {
        boolean needStart;
        long attemptId = 0L;
        IVivoCamera startedCamera = null;
        try {
            synchronized (stateLock2) {
                // The ready path does not queue cb; it is called at the end, outside the lock.
                if (sdkReady && vivoCameraImpl != null) {
                    startedCamera = vivoCameraImpl;
                    needStart = false;
                } else {
                    if (cb != null) {
                        pendingInitCallbacks.add(cb);
                    }
                    // cb was queued just above, so a caller joining a running attempt is told its
                    // result.
                    if (sdkInitializing) {
                        return;
                    }
                    sdkInitializing = true;
                    attemptId = ++initAttemptId;
                    // The instance is reused across attempts unless a failure cleared it.
                    if (vivoCameraImpl == null) {
                        vivoCameraImpl = VivoCamera.getVivoCameraImpl();
                    }
                    startedCamera = vivoCameraImpl;
                    needStart = true;
                }
            }
        } catch (Throwable e) {
            Logger3.error(LOG_TAG, "initializeSdk: get vivo camera failed: " + e);
            // When getVivoCameraImpl is the call that threw, attemptId is already the new id, so
            // this failure passes the stale check and releases the queued callbacks.
            notifySdkInitResult(attemptId, false, null, "error:get_camera_impl");
            return;
        }
        if (needStart) {
            if (startedCamera == null) {
                // A null instance is reported as a failure, which clears sdkInitializing so a
                // later call can start a new attempt.
                notifySdkInitResult(attemptId, false, null, "error:camera_null");
                return;
            }
            final long finalAttemptId = attemptId;
            final IVivoCamera finalCamera = startedCamera;
            // Posted on the main looper; if initSdk reports first, notifySdkInitResult removes it,
            // and if it still fires after that, the stale check drops it.
            Runnable timeout = () -> {
                Logger3.error(LOG_TAG, "initializeSdk: timed out after " + SDK_INIT_TIMEOUT_MS + "ms");
                notifySdkInitResult(finalAttemptId, false, finalCamera, "timeout");
            };
            // Stored before posting and before initSdk runs, so any result can find and cancel it.
            synchronized (stateLock2) {
                timeoutRunnable = timeout;
            }
            mainHandler.postDelayed(timeout, SDK_INIT_TIMEOUT_MS);
            try {
                // The callback carries the attempt id captured here, so a reply that arrives after
                // a timeout or a newer attempt is ignored.
                startedCamera.initSdk(TVUApplication.getInstance(), success -> {
                    Logger3.debug(LOG_TAG, "initializeSdk: " + (success ? "success" : "failed"));
                    notifySdkInitResult(finalAttemptId, success, finalCamera, success ? "success" : "failed");
                });
            } catch (Throwable e) {
                Logger3.error(LOG_TAG, "initializeSdk: init failed: " + e);
                // A synchronous throw ends the attempt as failed, using the same attempt id.
                notifySdkInitResult(attemptId, false, startedCamera, "error:init_sdk_threw");
            }
        } else if (cb != null) {
            cb.onInitResult(true, startedCamera);
        }
    }

    /**
     * Under the lock it records the outcome, ends the attempt, drops the instance on failure and
     * takes both the queue and the timeout; outside the lock it cancels the timeout and runs each
     * callback on the thread that delivered the result, which may be the initSdk thread, the main
     * thread or the caller.
     */
    private static void notifySdkInitResult(long attemptId, boolean success, IVivoCamera cam, String status) {
        List<InitResultCallback> pending;
        Runnable timeout;
        synchronized (stateLock2) {
            // Example: if attempt 2 started after attempt 1 timed out, a reply for attempt 1 fails
            // the id check and returns here.
            if (!sdkInitializing || attemptId != initAttemptId) {
                Logger3.debug(LOG_TAG, "notifySdkInitResult: ignore stale result, attemptId=" + attemptId);
                return;
            }
            sdkReady = success;
            sdkInitializing = false;
            cameraStatus = status;
            if (!success) {
                vivoCameraImpl = null;
            }
            // Copying and clearing in one locked step means callbacks queued for a later attempt
            // are not run with this result.
            pending = new ArrayList<>(pendingInitCallbacks);
            pendingInitCallbacks.clear();
            timeout = timeoutRunnable;
            timeoutRunnable = null;
        }
        if (timeout != null) {
            mainHandler.removeCallbacks(timeout);
        }
        VturboUtil.getInstance().setDualDataActive(success);
        for (InitResultCallback c : pending) {
            c.onInitResult(success, cam);
        }
    }

    /**
     * Callback for pre-initialization result.
     */
    public interface PreInitCallback {
        void onPreInitResult(boolean success);
    }

    /**
     * Pre-initialize the vivo SDK.
     * If the SDK is already ready, the callback is invoked immediately on the calling thread.
     */
    public static void preInitialize2(@NonNull PreInitCallback callback) {

        // The checks run in order: cached device support, then the preference toggle, then SDK
        // init. Each rejection answers false on the calling thread and records why in
        // cameraStatus.
        if (!isDeviceSupported()) {
            cameraStatus = "unsupported:" + unsupportedReason;
            callback.onPreInitResult(false);
            return;
        }
        if (!isNativeCameraEnabled()) {
            cameraStatus = "disabled";
            callback.onPreInitResult(false);
            return;
        }
        // Only the success flag is passed on; the instance stays internal.
        initializeSdk((success, ignored) -> callback.onPreInitResult(success));
    }

    /**
     * The first completed call asks the SDK and caches the answer. A missing application returns
     * false without caching, so a later call tries again; a thrown check caches false with reason
     * "check_failed".
     */
    public static boolean isDeviceSupported() {
        if (deviceSupported != null) {
            return deviceSupported;
        }
        Application app = TVUApplication.getInstance();
        if (app == null)
            return false;
        boolean result = false;
        try {
            VSupportResult supportResult = VivoCamera.getDeviceSupportResult(app);
            result = supportResult.supported;
            if (!result) {
                unsupportedReason = String.valueOf(supportResult.reason);
                Logger3.debug(LOG_TAG, "isDeviceSupported: unsupported, reason=" + supportResult.reason + ", message=" + supportResult.message);
            }
        } catch (Throwable t) {
            Logger3.error(LOG_TAG, "isDeviceSupported: check failed: " + t);
            unsupportedReason = "check_failed";
        }
        deviceSupported = result;
        return result;
    }

    /**
     * 3 after touch focus or enabling the lock, 0 after a manual focus distance; getFlashMode
     * returns it.
     */
    private int afMode = 3;
    /**
     * Fixed range returned for every camera type; setFlashMode sends its value without clamping to
     * it.
     */
    private static final Range<Integer> EXPOSURE_RANGE = new Range<Integer>(-30, 30);

    @Nullable
    @Override
    protected Range<Integer> getExposureRange() {
        return EXPOSURE_RANGE;
    }

    @Override
    public String describeFpsRange() {
        return " " + frameRate;
    }

    // White balance mode -> colour temperature in kelvin
    private static final Map<Integer, Integer> wbModeTemperatures;

    static {
        // LinkedHashMap keeps insertion order, so getSupportedFps lists modes 1, 2, 4, 3, 5, 6, 8;
        // mode 1 maps to the SDK auto value rather than a kelvin figure.
        Map<Integer, Integer> map = new LinkedHashMap<>();
        map.put(1, Constants.StateValue.AUTO.value());
        map.put(2, 2700);
        map.put(4, 3000);
        map.put(3, 4200);
        map.put(5, 5500);
        map.put(6, 6500);
        map.put(8, 7500);
        wbModeTemperatures = Collections.unmodifiableMap(map);
    }

    /**
     * Last mode passed to setOrientation, including modes with no table entry; getAfMode returns
     * it.
     */
    private int wbMode = 1;

    @Override
    public List<Integer> getSupportedFps() {
        // Returns the white balance modes from the table, in table order, as a new list on each
        // call.
        return new ArrayList<>(wbModeTemperatures.keySet());
    }

    @Override
    public void setOrientation(int orientation) {
        wbMode = orientation;
        Integer temperature = wbModeTemperatures.get(orientation);
        if (temperature == null) {
            Logger3.debug(LOG_TAG, "setCameraWBMode: no fixed color temp for mode " + orientation + ", keep auto");
            return;
        }
        if (1 == orientation) {
            updateCameraParam(VFeatures.COMMON_AWB, Constants.StateValue.AUTO.value());
            updateCameraParam(VFeatures.COMMON_COLOUR_HUE, Constants.StateValue.AUTO.value());
        } else {
            updateCameraParam(VFeatures.COMMON_AWB, temperature);
        }
    }

    @Override
    public Integer getAfMode() {
        return wbMode;
    }

    @Override
    public Integer getFlashMode() {
        return afMode;
    }

    //调整曝光
    @Override
    public void setFlashMode(int mode) {
        // Stores the value in exposureCompensation and sends it as the AE exposure value.
        exposureCompensation = mode;
        updateCameraParam(VFeatures.COMMON_AE_EXPOSURE, mode);
    }

    @Override
    public boolean openCamera(String str) {
        if (!checkCameraId(str)) {
            return false;
        }
        cameraId = str;

        if (camera == null) {
            cameraParam = createCameraParam();
        } else {
            // On a reopen only id "1" selects the front camera, resetting the type to MASTER and
            // clearing the external lens.
            if (Integer.parseInt(cameraId) == 1) {
                cameraType = Constants.CameraType.MASTER.value();
                extLensType = -1;
                cameraParam.setFacing(Constants.Facing.FRONT);
            } else {
                cameraParam.setFacing(Constants.Facing.BACK);
            }
            // Uses zoom ranges from the previous queryCameraInfo for the current cameraType, then
            // the SDK range, then 1.
            float minZoom = getMinZoom2();
            zoomRatio = minZoom;
            cameraParam.set(VFeatures.COMMON_ZOOM, minZoom);
            Logger3.debug(LOG_TAG, "openCamera2: reopen camera, reset zoom to min=" + minZoom + " for type=" + cameraType);
        }

        cameraParam.setCameraType(cameraType);

        if (previewSize.getWidth() == 3840) {
            cameraParam.set(VFeatures.VIDEO_QUALITY, Constants.VideoQuality.VIDEO_QUALITY_4K.value());
        } else {
            cameraParam.set(VFeatures.VIDEO_QUALITY, Constants.VideoQuality.VIDEO_QUALITY_1080P.value());
        }

        int fps = Constants.VideoFps.FRAME_RATE_30.value();
        if (frameRate == 60) {
            fps = Constants.VideoFps.FRAME_RATE_60.value();
        } else if (frameRate == 50) {
            fps = Constants.VideoFps.FRAME_RATE_50.value();
        } else if (frameRate == 25) {
            fps = Constants.VideoFps.FRAME_RATE_25.value();
        }
        cameraParam.set(VFeatures.VIDEO_FPS, fps);

        IVivoCamera readyCamera = getSdkCamera();
        if (readyCamera == null) {
            Logger3.error(LOG_TAG, "openCamera2: vivo SDK not initialized — preInitialize() must run and complete before opening the camera");
            return false;
        }

        // opened must be true before open so onOpened proceeds; the type-specific maps are fetched
        // only after open.
        opened = true;
        camera = readyCamera;
        openCameraInternal();
        queryCameraInfo();
        return true;
    }

    /**
     * Also the reopen step called from onClosed after a lens switch, so a resetFocus in between,
     * which clears opened, stops the reopen; rotation 0 is sent after each open.
     */
    private void openCameraInternal() {
        if (camera == null || cameraParam == null || !opened) {
            return;
        }
        camera.open(cameraParam, cameraCallback);
        camera.updateParam(new FeatureParamMap(VFeatures.COMMON_CAMERA_ROTATION, 0));
    }

    @Override
    public boolean isPreviewSizeSupported(int width, int height) {
        return true;
    }

    @Override
    protected boolean checkCameraId(String cameraId) {

        if (previewSize == null) {
            Logger3.error(LOG_TAG, "setUpCameraOutputs: preview size not init");
            return false;
        }

        synchronized (stateLock) {
            ImageReader.Builder builder = new ImageReader.Builder(previewSize.getWidth(),
                    previewSize.getHeight());
            builder.setDefaultHardwareBufferFormat(HardwareBuffer.YCBCR_420_888)
                    .setMaxImages(5)
                    .setUsage(HardwareBuffer.USAGE_VIDEO_ENCODE)
                    .setDefaultDataSpace(
                            DataSpace.pack(DataSpace.STANDARD_BT709,
                                    DataSpace.TRANSFER_SMPTE_170M,
                                    DataSpace.RANGE_LIMITED)
                    );

            if (imageReader != null) {
                imageReader.close();
            }
            if (previewImageReader != null) {
                previewImageReader.close();
            }
            imageReader = builder.build();
            imageReader.setOnImageAvailableListener(imageAvailableListener,handler);
            previewSurface = imageReader.getSurface();

            ImageReader.Builder builder2 = new ImageReader.Builder(1920, 1080);
            {
                builder2.setMaxImages(5);
                builder2.setImageFormat(ImageFormat.PRIVATE);
                previewImageReader = builder2.build();
                // Each frame is acquired and closed at once so the five-image queue never fills;
                // the finally block closes the image even after an exception.
                previewImageReader.setOnImageAvailableListener(reader -> {
                    Image image = null;
                    try {
                        image = reader.acquireNextImage();
                        if (image == null) {
                            return;
                        }
                    } catch (Exception e) {
                        Logger3.error(LOG_TAG, "onPreviewImageAvailable error: " + e.getMessage());
                    } finally {
                        if (image != null) {
                            image.close();
                        }
                    }
                }, handler);
            }

            return true;
        }
    }

    @Override
    public float getMaxZoom() {
        Range<Float> zoomRange = getZoomRange();
        if (zoomRange != null)
            maxZoom = zoomRange.getUpper();
        Logger3.debug(LOG_TAG, "getMaxDigitalZoom: type=" + cameraType + ", max=" + maxZoom + ", min=" + getMinZoom2());
        return maxZoom;
    }

    @Override
    public float getMinZoom() {
        return getMinZoom2();
    }

    public float getMaxZoomRatio2() {
        // Gives 1 when no zoom range is known.
        Range<Float> zoomRange = getZoomRange();
        Logger3.debug(LOG_TAG, "getMaxZoomRatio: type=" + cameraType + ", range=" + zoomRange);
        if (zoomRange == null)
            return 1;
        return zoomRange.getUpper();
    }

    @Override
    public float getCurrentZoom() {
        return getDefaultFocusDistance();
    }

    @Override
    public void setZoomRatio(float ratio) {
        float zoom = ratio;
        focusDistance = zoom;
        afMode = 0;
        float f = getCurrentZoom() - zoom;
        if (f < 0) {
            f = 0;
        }
        updateCameraParam(VFeatures.COMMON_FOCUS_DISTANCE, f);
    }

    private Map<String, Float> minFocusDistances;

    public float getMinZoom2() {
        // Lower bound of the zoom range, or 1 when none is known.
        Range<Float> zoomRange = getZoomRange();
        if (zoomRange != null) {
            return zoomRange.getLower();
        }
        return 1;
    }

    @Override
    public void resetFocus() {
        opened = false;
        IVivoCamera camera1 = camera;
        if (imageReader != null || previewImageReader != null) {
            closeImageReaders();
            staleVideoReader = imageReader;
            stalePreviewReader = previewImageReader;
        }
        imageReader = null;
        previewImageReader = null;
        if (camera1 != null) {
            closing = true;
            try {
                camera1.stopPreview();
                camera1.stopRecording();
                camera1.close();
            } catch (Exception e) {
                Logger3.error(LOG_TAG, "closeCamera: " + e.getMessage());
                closing = false;
                closeImageReaders();
            }
        } else {
            closeImageReaders();
        }
        super.resetFocus();
    }


    @Override
    public int findCameraId(Context ctx, String cameraId) {
        return 0;
    }

    @Override
    public float clampZoom(float minZoom, float maxZoom, float ratio) {
        zoomRatio = ratio;
        float fractionZoom = ratio;

        if (isFlashSupported() && minZoom > 1) {
            if (fractionZoom < 1) {
                fractionZoom = (fractionZoom - 0.5F) * 80 / 0.5F + 100F;
            } else {
                fractionZoom = 80 * (fractionZoom) + 100F;
            }
        } else {
            fractionZoom = ZoomInterpolator.interpolate(fractionZoom, maxZoom, minZoom);
        }
        updateCameraParam(VFeatures.COMMON_ZOOM, ratio);
        return fractionZoom;
    }

    @Override
    public boolean setFocusArea(Rect rect) {
        if (camera == null || !opened) {
            Logger3.error(LOG_TAG, "submitFocusAreaToCamera: vivo camera not ready");
            return false;
        }
        float x = (rect.left + rect.right) / 2.0F;
        float y = (rect.top + rect.bottom) / 2.0F;
        Rect screenRect = new Rect(0, 0, AppSettings.screenWidth, AppSettings.screenHeight);
        CustomParameter.Focus focus = new CustomParameter.Focus(x, y, screenRect, false);
        camera.touchAF(new FeatureParamMap(VFeatures.COMMON_TOUCH_AF, focus), afCallback);
        camera.touchAE(new FeatureParamMap(VFeatures.COMMON_AE_EXPOSURE,0), false);

        afMode = 3;
        focusDistance = 0;
        updateCameraParam(VFeatures.COMMON_FOCUS_DISTANCE, (float) Constants.StateValue.AUTO.value());
        return true;
    }

    @Override
    public boolean isOpen() {
        return opened;
    }

    @Override
    public boolean isFlashSupported() {
        // True only when the zoom range minimum is below 1; with no range the minimum is 1, so
        // false.
        return this.getMinZoom2() < 1;
    }

    @Override
    public void setAutoExposureLock(boolean autoFocusLocked) {
        afMode = autoFocusLocked ? 3 : 0;
        if (autoFocusLocked) {
            focusDistance = 0;
            updateCameraParam(VFeatures.COMMON_FOCUS_DISTANCE, (float) Constants.StateValue.AUTO.value());
        }
    }

    @Override
    public boolean isTorchOn() {
        // Always true.
        return true;
    }

    public static String getCameraStatus() {
        return cameraStatus;
    }

    /**
     * Does nothing at all while camera is null, so the value is not recorded in cameraParam
     * either. Otherwise the value goes into cameraParam, so the next open reapplies it, and is
     * sent live, even while opened is false.
     */
    private <T> void updateCameraParam(VFeatures.Key<T> key, T value) {
        if (camera == null) {
            return;
        }
        Logger3.debug(LOG_TAG, "updateCameraData: " + key + "==>" + value);
        cameraParam.set(key, value);
        camera.updateParam(new FeatureParamMap(key, value));
    }

    public static final int MODE_NONE = 0;
    public static final int MODE_FIXED = 1;
    public static final int MODE_AUTO = 2;

    /**
     * Null for a null id or a missing application.
     */
    private static String getStringResource(Integer itemId) {
        Context context = TVUApplication.getInstance();
        if (itemId != null && context != null) {
            return context.getString(itemId);
        }
        return null;
    }

    /**
     * The preference defaults to false, so the SDK path stays off until it is set.
     */
    private static boolean isNativeCameraEnabled() {
        Context context = TVUApplication.getInstance();
        if (context == null) {
            return false;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.str_key_vivo_native_camera_pref), false);
    }

    @Override
    public void setFocusMode(int afMode) {
        if (afMode == 2) {
            updateCameraParam(VFeatures.COMMON_FLASH, Constants.FlashMode.TORCH.value());
        } else {
            updateCameraParam(VFeatures.COMMON_FLASH, Constants.FlashMode.OFF.value());
        }
    }

    public String[] getBackCameraTypes() {
        return getCameraTypesForFacing(Constants.Facing.BACK);
    }

    /**
     * Returns an empty array when no types are known yet, facing is null or cameraId is "1". For
     * BACK, each Tele3P5xExternal entry becomes one synthetic type per external lens id, so
     * [MASTER, Tele3P5xExternal] becomes [MASTER, prefix#0, prefix#1, prefix#2]; other facings
     * return the SDK array itself.
     */
    public String[] getCameraTypesForFacing(Constants.Facing facing) {
        if (supportedCameraTypes == null || facing == null || Integer.parseInt(cameraId) == 1) {
            return new String[0];
        }
        String[] raw = supportedCameraTypes.get(facing.value());
        if (raw == null) {
            return new String[0];
        }
        if (facing != Constants.Facing.BACK) {
            return raw;
        }
        List<String> expanded = new ArrayList<>();
        for (String type : raw) {
            if (TELE_3P5X_EXTERNAL_TYPE.equals(type)) {
                for (Integer lensId : extLensNames.keySet()) {
                    expanded.add(makeExtLensType(lensId));
                }
            } else {
                expanded.add(type);
            }
        }
        return expanded.toArray(new String[0]);
    }

    public List<Integer> getExtLensTypes() {
        // The ids 0, 1 and 2, in table order.
        return new ArrayList<>(extLensNames.keySet());
    }

    public String getExtLensName(int lensType) {
        // Null for an unknown lens id.
        return getStringResource(extLensNames.get(lensType));
    }

    private static final String TELE_3P5X_EXTERNAL_TYPE = Constants.CameraType.Tele3P5xExternal.value();
    /**
     * Synthetic camera types take the form "<external type>#<lens id>", so one string can carry
     * both the base type and the lens.
     */
    private static final String EXT_LENS_TYPE_PREFIX = TELE_3P5X_EXTERNAL_TYPE + "#";

    // Display name resources of the supported external lens types
    private static final Map<Integer, Integer> extLensNames;

    static {
        // Keys are the only values setExternalLensType accepts.
        Map<Integer, Integer> map = new LinkedHashMap<>();
        map.put(0, R.string.str_vivo_ext_lens_legacy_200mm_tele);
        map.put(1, R.string.str_vivo_ext_lens_200mm_tele);
        map.put(2, R.string.str_vivo_ext_lens_400mm_tele);
        extLensNames = Collections.unmodifiableMap(map);
    }

    private static final Map<String, Integer> cameraTypeNames;

    static {
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put(Constants.CameraType.MASTER.value(), R.string.str_vivo_camera_type_main);
        map.put(Constants.CameraType.WIDE.value(), R.string.str_vivo_camera_type_wide);
        map.put(Constants.CameraType.TELE3P5X.value(), R.string.str_vivo_camera_type_tele);
        cameraTypeNames = Collections.unmodifiableMap(map);
    }

    /**
     * Falls back to the raw type string when no resource matches; a malformed suffix parses to -1,
     * finds no name and also falls back.
     */
    public String getCameraTypeName(String cameraType) {
        String name = null;
        if (isExtLensType(cameraType)) {
            name = getStringResource(extLensNames.get(parseExtLensId(cameraType)));
        } else {
            name = getStringResource(cameraTypeNames.get(cameraType));
        }
        return name != null ? name : cameraType;
    }

    public String getCurrentCameraType() {
        // Builds the synthetic string while an external lens is active, so it can be compared with
        // entries from getCameraTypesForFacing.
        if (extLensType >= 0) {
            return makeExtLensType(extLensType);
        }
        return cameraType;
    }

    /**
     * Ignores null, empty or sat names, a missing camera, or the current type. It splits a
     * synthetic type into base type and lens id, forces back facing, writes both into cameraParam,
     * sets zoomPending and closes the camera; onClosed then reopens with the new parameters.
     */
    public void setCurrentCameraType(String type) {
        if (type == null || type.isEmpty() || CameraController2.isSatName(type)
                || camera == null) {
            return;
        }
        if (type.equals(getCurrentCameraType())) {
            Logger3.debug(LOG_TAG, "setCurrentCameraType: already " + type + ", skip camera restart");
            return;
        }
        // "prefix#1" gives lens 1 and the base external type; "prefix#x" gives -1, so the whole
        // string is used as the type.
        int newExtLensType = isExtLensType(type) ? parseExtLensId(type) : -1;
        String newType = newExtLensType >= 0 ? TELE_3P5X_EXTERNAL_TYPE : type;
        Logger3.debug(LOG_TAG, "setCurrentCameraType: " + cameraType + " -> " + newType
                + (newExtLensType >= 0 ? " (extLensType=" + newExtLensType + ")" : ""));
        cameraType = newType;
        extLensType = newExtLensType;
        cameraParam.setFacing(Constants.Facing.BACK);
        cameraParam.set(VFeatures.COMMON_CAMERA_TYPE, newType);
        cameraParam.setCameraType(newType);
        if (newExtLensType >= 0) {
            cameraParam.set(VFeatures.VIDEO_EXT_LENS_TYPE, newExtLensType);
        }
        zoomPending = true;
        camera.close();
    }

    /**
     * Accepts only ids in extLensNames and sends the change live, without reopening and without
     * changing cameraType.
     */
    public void setExternalLensType(int type) {
        if (!extLensNames.containsKey(type)) {
            Logger3.error(LOG_TAG, "setExternalLensType: unknown ext lens type " + type);
            return;
        }
        Logger3.debug(LOG_TAG, "setExternalLensType: " + type + " (" + getExtLensName(type) + ")");
        extLensType = type;
        updateCameraParam(VFeatures.VIDEO_EXT_LENS_TYPE, type);
    }

    /**
     * -1 means no external lens.
     */
    private int extLensType = -1;

    private static String makeExtLensType(int lensType) {
        return EXT_LENS_TYPE_PREFIX + lensType;
    }

    private static boolean isExtLensType(String type) {
        return type != null && type.startsWith(EXT_LENS_TYPE_PREFIX);
    }

    /**
     * Expects a string with the prefix; a non-numeric suffix gives -1 instead of throwing.
     */
    private static int parseExtLensId(String type) {
        try {
            return Integer.parseInt(type.substring(EXT_LENS_TYPE_PREFIX.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * One-line state summary; the "custom.vivo." key prefix is removed to shorten the parameter
     * dump.
     */
    public String getDebugInfo() {
        String previewStr = previewSize == null ? "" : (previewSize.getWidth() + "x" + previewSize.getHeight());
        return " vivo_camera_id=" + cameraId +
               " vivo_camera_type=" + getCurrentCameraType() +
               " vivo_preview=" + previewStr +
               " vivo_ext_lens_type=" + extLensType +
               " vivo_camera_param=" + (cameraParam != null ? cameraParam.getParamMap().toString().replace("custom.vivo.", "") : "") +
               " vivo_opened=" + opened;
    }

}
