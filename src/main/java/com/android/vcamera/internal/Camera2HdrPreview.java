/*
 * Runs a Camera2 preview that feeds a preview surface and a record surface, with an optional HDR
 * capture session. handleEvent takes a PreviewConfig, stores the rotation, the HDR flags and both
 * surfaces, installs a capture callback that tracks frame rate and autofocus state, and opens the
 * camera named by config.format. When HDR is active, needsCustomSession builds a
 * SessionConfiguration with dynamic-range outputs on a single-thread executor, adds the HDR scene
 * mode if the camera lists it, and creates the session itself; resetFocus shuts that executor
 * down. checkCameraId loads the chosen camera's characteristics and, unless wide-angle is forced,
 * collects and sorts the lenses that face the same way.
 */
package com.android.vcamera.internal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Build;
import android.util.SizeF;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Preview for Camera2 HDR (if supported)
 * Requires set previewSurface and recordSurface
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class Camera2HdrPreview extends Camera2Base {
    private int rotation;

    private static final String TAG = "native" + Camera2HdrPreview.class.getSimpleName();

    /**
     * Both surfaces must be set, through the setters or handleEvent, before a session is built,
     * because each is passed straight to addTarget and OutputConfiguration.
     */
    private Surface previewSurface;
    private Surface recordSurface;
    /**
     * Only read and cleared in this class. While it is false, autofocus state changes in capture
     * results are ignored.
     */
    private boolean pendingFocusUpdate = false;
    /**
     * Per-second frame counting for the capture callback; the result goes to PreviewStats.lastFps.
     */
    private long lastFpsTime = 0;
    private long frameCount = 0;
    /**
     * Single-thread executor that runs the HDR session callbacks. getOrCreateHdrExecutor creates
     * it lazily and shutdownHdrExecutor drops it.
     */
    private ScheduledThreadPoolExecutor hdrExecutor;

    @Override
    public void resetFocus() {
        super.resetFocus();
        // shutdownNow interrupts any running callback; the next HDR session creates a fresh
        // executor.
        this.shutdownHdrExecutor();
    }

    @Override
    @SuppressLint("NewApi")
    protected boolean needsCustomSession() throws CameraAccessException {
        // Returning false lets the parent build its normal session. Returning true means this
        // method has already requested the HDR session.
        if (!this.isHdrActive()) {
            return false;
        }
        List<OutputConfiguration> outputs = this.createOutputConfigurations(this.hdrProfile);
        Executor executor = this.getOrCreateHdrExecutor();
        SessionConfiguration sessionConfig = new SessionConfiguration(
            SessionConfiguration.SESSION_REGULAR,
            outputs,
            executor,
            this.sessionCallback
        );
        // The scene mode is set before build() so that it is included in the session parameters
        // the camera receives at creation.
        this.applyHdrSceneMode(this.requestBuilder);
        sessionConfig.setSessionParameters(this.requestBuilder.build());
        Logger4.debug(TAG, "startPreview: create HDR session, profile="
            + DynamicRangeNames.dynamicRangeProfileName(this.hdrProfile));
        // The session becomes usable later, through sessionCallback on the HDR executor, not when
        // this method returns.
        this.cameraDevice.createCaptureSession(sessionConfig);
        return true;
    }

    @Override
    public void flush() {
    }

    /**
     * The first reported scene mode equal to CONTROL_SCENE_MODE_HDR wins. Without a match the builder is left
     * unchanged.
     */
    private void applyHdrSceneMode(CaptureRequest.Builder requestBuilder) {
        // characteristics is filled by checkCameraId; until then no scene mode is applied.
        if (this.characteristics == null) {
            return;
        }
        int[] sceneModes = this.characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        if (sceneModes == null) {
            return;
        }
        for (int mode : sceneModes) {
            if (mode == CameraMetadata.CONTROL_SCENE_MODE_HDR) {
                // Camera2 applies CONTROL_SCENE_MODE only when CONTROL_MODE is USE_SCENE_MODE, so
                // both keys are set together.
                requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_USE_SCENE_MODE);
                requestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, CameraMetadata.CONTROL_SCENE_MODE_HDR);
                Logger4.debug(TAG, "maybeApplyHdrSceneMode: enabled HDR scene mode");
                return;
            }
        }
        Logger4.debug(TAG, "maybeApplyHdrSceneMode: HDR scene mode unsupported");
    }

    private ScheduledThreadPoolExecutor getOrCreateHdrExecutor() {
        // A shut-down executor cannot accept tasks, so it is replaced just like a missing one. A
        // single thread keeps the session callbacks in order.
        if (this.hdrExecutor == null || this.hdrExecutor.isShutdown() || this.hdrExecutor.isTerminated()) {
            this.hdrExecutor = new ScheduledThreadPoolExecutor(
                1,
                new NamedThreadFactory.Builder().setName("camera-hdr-session").build()
            );
        }
        return this.hdrExecutor;
    }

    @Override
    protected boolean checkCameraId(String id) {
        if (this.cameraManager == null) {
            Logger4.debug(TAG, "setUpCameraOutputs: This device doesn't support Camera2 API.");
            return false;
        }
        try {
            // Only the entry equal to id is processed, and the method returns from inside the loop
            // once that entry is done.
            for (String cameraId : this.cameraManager.getCameraIdList()) {
                if (!cameraId.equals(id)) {
                    continue;
                }
                CameraCharacteristics info = this.cameraManager.getCameraCharacteristics(cameraId);
                Integer lensFacing = info.get(CameraCharacteristics.LENS_FACING);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    int[] caps = info.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                    if (caps != null) {
                        for (int cap : caps) {
                            if (cap == 11) {
                                // Set only when capability value 11 is listed: true for a lens
                                // that is not front-facing, false for a front lens. If the value
                                // is absent, the field keeps its earlier value, which handleEvent
                                // resets to false.
                                this.wideAngleForced = lensFacing != null && lensFacing != CameraCharacteristics.LENS_FACING_FRONT;
                                Logger4.debug(TAG, "support logical camera: " + this.wideAngleForced + ", camera id = " + id);
                                break;
                            }
                        }
                    }
                }
                if (!this.wideAngleForced) {
                    // cameraLenses is rebuilt from every camera with the same lens facing as id,
                    // including id itself.
                    this.cameraLenses.clear();
                    for (String id1 : this.cameraManager.getCameraIdList()) {
                        CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(id1);
                        Integer lensFacing1 = characteristics.get(CameraCharacteristics.LENS_FACING);
                        // If either facing value is null, or the two differ, that camera is
                        // skipped.
                        if (lensFacing1 == null || !Objects.equals(lensFacing, lensFacing1)) {
                            continue;
                        }
                        SizeF physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                        float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                        if (physicalSize == null || focalLengths == null || focalLengths.length == 0) {
                            continue;
                        }
                        // Field of view in radians from the sensor size and the first listed focal
                        // length: 2·atan(size / (2·f)). For example, a 6.4 mm wide sensor with a 4
                        // mm focal length gives 2·atan(0.8) ≈ 1.35 rad, about 77°.
                        float fovHorizontal = (float) (2f * Math.atan(physicalSize.getWidth() / (2 * focalLengths[0])));
                        float fovVertical = (float) (2f * Math.atan(physicalSize.getHeight() / (2 * focalLengths[0])));
                        CameraLensInfo lensInfo = new CameraLensInfo();
                        lensInfo.setCameraId(id1);
                        lensInfo.setFrontFacing(lensFacing1 == CameraCharacteristics.LENS_FACING_FRONT);
                        lensInfo.setFovHorizontal(fovHorizontal);
                        lensInfo.setFovVertical(fovVertical);
                        cameraLenses.add(lensInfo);
                    }
                    // With two or more lenses, the list is sorted by fpsRangeComparator and only
                    // the first lens is marked wide-angle. A single lens is left unmarked by this
                    // step.
                    if (this.cameraLenses.size() > 1) {
                        Collections.sort(this.cameraLenses, fpsRangeComparator);
                        for (int j=0; j<this.cameraLenses.size(); j++) {
                            this.cameraLenses.get(j).setWideAngle(j == 0);
                        }
                    }
                    Logger4.debug(TAG, "sorted camera lens info: " + Arrays.toString(this.cameraLenses.toArray()));
                }
                this.streamConfigMap = info.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                this.activeArraySize = info.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                this.maxZoom = info.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                Boolean flashAvailable = info.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // A missing FLASH_INFO_AVAILABLE value counts as no flash.
                this.flashAvailable = flashAvailable != null && flashAvailable;
                // The resolution list is rebuilt from this camera's stream configuration map.
                ChatSettingView.buildResolutionList(AppSettings.getContext(),
                    LensInfoCollector.resolutionFlagsOf(this.streamConfigMap)
                );
                // characteristics is written under cameraLock as the last step before returning
                // true.
                synchronized (this.cameraLock) {
                    characteristics = info;
                }
                return true;
            }
        } catch (final Exception e) {
            Logger4.error(TAG, "setUpCameraOutputs: CameraAccessException: " + e.getMessage());
        }
        return false;
    }

    @NonNull
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private List<OutputConfiguration> createOutputConfigurations(long outputDynamicRange) {
        List<OutputConfiguration> outputConfigurations = new ArrayList<>();
        // The record output is added before the preview output, and both carry the same dynamic
        // range profile.
        OutputConfiguration recordConfiguration = new OutputConfiguration(recordSurface);
        recordConfiguration.setDynamicRangeProfile(outputDynamicRange);
        outputConfigurations.add(recordConfiguration);
        OutputConfiguration previewConfiguration = new OutputConfiguration(previewSurface);
        previewConfiguration.setDynamicRangeProfile(outputDynamicRange);
        outputConfigurations.add(previewConfiguration);
        return outputConfigurations;
    }

    public void setPreviewSurface(Surface previewSurface) {
        this.previewSurface = previewSurface;
    }

    public void setRecordSurface(Surface recordSurface) {
        this.recordSurface = recordSurface;
    }

    @Override
    protected List<Surface> createSurfaceList(CaptureRequest.Builder requestBuilder) {
        List<Surface> surfaces = new ArrayList<Surface>();
        // Both surfaces become request targets as well as session outputs. The list order (record,
        // then preview) differs from the addTarget order.
        requestBuilder.addTarget(this.previewSurface );
        requestBuilder.addTarget(this.recordSurface);
        surfaces.add(this.recordSurface);
        surfaces.add(this.previewSurface );
        return surfaces;
    }

    @Override
    public boolean isOpen() {
        // Open means a CameraDevice is held; it says nothing about whether a session exists.
        return this.cameraDevice != null;
    }

    @Override
    public boolean handleEvent(PreviewConfig config) {
        this.rotation = config.rotation;
        // Each new config clears wide-angle forcing and resets zoom to 1x.
        this.wideAngleForced = false;
        this.zoomRatio = 1.0f;
        this.hdrEnabled = config.enabled;
        this.hdrMode = config.hdrMode;
        this.previewSurface = config.previewSurface;
        this.recordSurface = config.recordSurface;
        // Each event installs a new callback in place of the previous one; it runs for every
        // completed capture.
        this.captureCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                           @NonNull CaptureRequest request,
                                           @NonNull TotalCaptureResult result) {
                super.onCaptureCompleted(session, request, result);
                long now = System.currentTimeMillis();
                CodecVideoRecorder.setLastReceivedTime(now);
                // Counts completed captures per wall-clock second. The completion that crosses
                // 1000 ms publishes the count since the last crossing. Because lastFpsTime starts
                // at 0, the first completion always crosses and publishes 0.
                long tpf = now - lastFpsTime;
                if (tpf >= 1_000L) {
                    lastFpsTime = now;
                    PreviewStats.lastFps = frameCount;
                    frameCount = 0;
                } else {
                    frameCount++;
                }
                Integer state = result.get(CaptureResult.CONTROL_AF_STATE);
                // The autofocus state is handled only while pendingFocusUpdate is set and the
                // state differs from lastAfState. The flag is cleared on the first change, so one
                // focus request is handled once.
                if (state != null && lastAfState != state && pendingFocusUpdate) {
                    Logger4.debug(TAG, "submitFocusAreaToCamera2: onCaptureCompleted state = " + state);
                    lastAfState = state;
                    pendingFocusUpdate = false;
                    if (state == CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED
                        || state == CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
                        || state == CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED
                        || state == CameraMetadata.CONTROL_AF_STATE_PASSIVE_UNFOCUSED) {
                        // Removing message 1 before sending it keeps at most one copy queued on
                        // cameraHandler.
                        cameraHandler.removeMessages(1);
                        cameraHandler.sendEmptyMessage(1);
                    }
                }
            }
        };
        // The camera id given to openCamera is the decimal string of config.format; for example, 0
        // opens camera "0".
        return this.openCamera(String.valueOf(config.format));
    }

    private void shutdownHdrExecutor() {
        if (this.hdrExecutor != null) {
            this.hdrExecutor.shutdownNow();
            this.hdrExecutor = null;
        }
    }
}
