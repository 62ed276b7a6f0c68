/*
 * Sets up a single-output JPEG capture session for a camera mode and supplies its session
 * parameters and request controllers. configureSurfaces reads a characteristic into pipelineDepth,
 * sets up the image readers, and picks one input size across the cached physical cameras. It pairs
 * that size with the JPEG format, builds a ReprocessGroup mastered by the last physical id, and
 * passes it with the session parameters to the device manager. buildSessionParameters adds
 * multi-camera session ids, the extended scene mode and the initial SAT zoom before the superclass
 * finishes the request data. The physicalSizes map is the same object as the mode info's
 * extraParams, so sizes picked per camera appear there.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Size;

import com.android.vcamera.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class CameraModeBase extends BaseCameraMode {
    private static final String TAG = "CameraModeBase";
    public Integer[] sessionTypes;
    public Integer[] sessionValues;
    public final ObjectValueHolder cameraTypeIndex = new ObjectValueHolder(Integer.valueOf(0));
    public final ObjectValueHolder cameraIdIndex = new ObjectValueHolder(Integer.valueOf(0));
    /**
     * Maps each physical camera id to the size picked for it in pickPhysicalSizes; entries are
     * added per call and are never cleared here.
     */
    public final HashMap physicalSizes = new HashMap<>();
    /**
     * Stays 0 until configureSurfaces reads it from the remosaicType characteristic.
     */
    public int pipelineDepth = 0;

    public CameraModeBase(CameraSession2 session, VModeInfo captureModeInfo, RequestTag tag, Handler listenerThreadHandler) {
        super(session, captureModeInfo, tag, listenerThreadHandler);
        // Each mode construction clears the task count held by the AlgorithmProxy singleton.
        AlgorithmProxy.getInstance().resetTaskCount();
        // Assigns the map itself, so later puts into physicalSizes are visible through
        // captureModeInfo.extraParams.
        captureModeInfo.extraParams = this.physicalSizes;
    }

    @Override // com.android.vcamera.internal.BaseCameraMode
    public CaptureRequestData buildSessionParameters() {
        // Only the "MultiCamera" camera type gets the extended scene mode and a multi-camera
        // session id.
        if ("MultiCamera".equals(this.cameraInfo.cameraType)) {
            applyExtendedSceneMode();
            int sessionId = this.characteristicsHolder.getSessionId(this.cameraInfo.cameraType);
            VCameraLog.logDebug(TAG, "config multi camera Session id, camera type: " + this.cameraInfo.cameraType + ", id: " + sessionId);
            // A session id of -1 means none is set, and no session-id parameter is written.
            if (sessionId != -1) {
                // SAT mode writes the id under the SAT key, and every other multi-camera mode
                // writes it under the bokeh key.
                if (this.cameraInfo.isSatMode()) {
                    this.configure.setSessionParameter(CameraRequestKeys.multiCameraSatSessionId, sessionId);
                } else {
                    this.configure.setSessionParameter(CameraRequestKeys.multiCameraBokehSessionId, sessionId);
                }
            }
        }
        // The initial zoom ratio becomes a session parameter only for SAT mode on an MTK solution
        // with API 30 or newer.
        if (this.cameraInfo.isSatMode() && Utils.isMTKSolution()) {
            float curZoom = this.configure.getZoomRatio();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                this.configure.setSessionParameter(CameraRequestKeys.initSatRatio, curZoom);
                VCameraLog.logDebug(TAG, "vcf create session set zoomValue = " + curZoom);
            }
        }
        return super.buildSessionParameters();
    }

    @Override // com.android.vcamera.internal.BaseCameraMode
    public CameraParameterController createCaptureController() {
        // The capture controller gets the metering controller's value provider wrapped in a
        // FieldSupplier, plus the shared executor and reprocess controller.
        return new VcfCaptureRequestHandler(this.cameraInfo, new FieldSupplier(this.meteringController.valueProvider), this.executor, this.reprocessController);
    }

    @Override // com.android.vcamera.internal.BaseCameraMode
    public final RepeatingParameterExecutor createPreviewController() {
        return new RepeatingParameterExecutor(this.cameraInfo, this.executor);
    }

    @Override // com.android.vcamera.internal.BaseCameraMode
    public final CameraParameterController buildModeRequest() {
        // The mode request controller is the same object as captureController, not a new one.
        return this.captureController;
    }

    public void applyExtendedSceneMode() {
        // CONTROL_EXTENDED_SCENE_MODE exists only from API 30, so older devices get no scene-mode
        // session parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int sceneMode = CaptureRequest.CONTROL_EXTENDED_SCENE_MODE_BOKEH_STILL_CAPTURE;
            // SAT mode turns extended scene mode off, and other modes use bokeh still capture.
            if (this.cameraInfo.isSatMode()) {
                sceneMode = CaptureRequest.CONTROL_EXTENDED_SCENE_MODE_DISABLED;
            }
            this.configure.setSessionParameter(CaptureRequest.CONTROL_EXTENDED_SCENE_MODE, sceneMode);
        }
    }

    /**
     * Passed to setSessionStreamUsage as the required count, next to the number of surfaces
     * actually supplied.
     */
    public int getRequiredSurfaceCount() {
        return 1;
    }

    /**
     * configureSurfaces pairs formats with picked sizes by index, so this array must be as long as
     * the list pickPhysicalSizes returns.
     */
    public int[] getSupportedFormats() {
        return new int[]{ImageFormat.JPEG};
    }

    /**
     * Reference size for matching a physical camera's picture size when no special size or sensor
     * crop replaces it.
     */
    public Size getDefaultPreviewSize(CameraCharacteristicsInfo cc) {
        return cc.getPixelArraySize();
    }

    /**
     * For each physical id, matches a picture size from the camera's high-res sizes against a
     * reference size and the target, then records it in physicalSizes. It returns a one-element
     * list holding the largest of those sizes.
     */
    public List pickPhysicalSizes(Size targetSize, List physicalIds) {
        Size maxInputSize = null;
        String maxInputSizeId = "";
        for (int i = 0; i < physicalIds.size(); i++) {
            CameraCharacteristicsInfo cc = AlgoServiceHolder.getCameraSpec((String) physicalIds.get(i));
            Size[] inputMap = cc.getHighResSizes();
            Size refSize = getDefaultPreviewSize(cc);
            // A non-null special size configured for this camera's type replaces the default
            // reference size.
            Set<String> definedCameras = this.configure.getSpecialSize().keySet();
            for (String cameraType : definedCameras) {
                if (cameraType != null && cameraType.equals(cc.cameraType) && this.configure.getSpecialSize().get(cameraType) != null) {
                    refSize = (Size) this.configure.getSpecialSize().get(cameraType);
                }
            }
            // A non-4:3 target on a sensor that needs cropping uses the active array size as
            // reference, overriding even a special size.
            if (!TextUtils.equals("4/3", CameraSizeUtils.getRatioName(targetSize)) && cc.needsSensorCrop()) {
                Rect sensorSize = cc.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                refSize = new Size(sensorSize.width(), sensorSize.height());
            }
            Size par = targetSize;
            Size physicalSize = CameraSizeUtils.getMatchingPictureSize(inputMap, refSize, par);
            VCameraLog.logDebug(TAG, "physical id: " + cc.cameraId + " picked size: " + physicalSize);
            this.physicalSizes.put(cc.cameraId, physicalSize);
            // Areas are compared as int products, and the strict less-than keeps the earlier id on
            // ties. For 4000x3000 and then 8000x6000, the areas are 12,000,000 and 48,000,000, so
            // the second size wins.
            if (maxInputSize == null || maxInputSize.getWidth() * maxInputSize.getHeight() < physicalSize.getWidth() * physicalSize.getHeight()) {
                maxInputSizeId = (String) physicalIds.get(i);
                maxInputSize = physicalSize;
            }
        }
        VCameraLog.logDebug(TAG, "physical id: " + maxInputSizeId + " picked maxInput Size: " + maxInputSize);
        // With no physical ids the loop never runs, so the list holds null and the logged id is
        // empty.
        return Collections.singletonList(maxInputSize);
    }

    @Override // com.android.vcamera.internal.BaseCameraMode
    public void configureSurfaces(ArrayList surfaces, Size targetSize, VCameraModeListener listener) {
        VCameraLog.logDebug(TAG, "startVcfVifSession modeName: " + this.cameraInfo.modeName + " vif type: " + VifNames.nameOf(this.cameraInfo.vifType));
        // Reads pipelineDepth before anything else in the session setup.
        this.pipelineDepth = ((Integer) this.cameraInfo.getCharacteristics().get(CameraKeys.remosaicType)).intValue();
        setupImageReader(surfaces);
        List configPhysicalIds = this.characteristicsHolder.getCachedPhysicalIds(this.cameraInfo.cameraType);
        ArrayList inputMatchSizeList = new ArrayList();
        int[] defaultFormats = getSupportedFormats();
        // The per-camera sizes are stored in physicalSizes as a side effect, and only the largest
        // comes back for the session input.
        List desiredSizeList = pickPhysicalSizes(targetSize, configPhysicalIds);
        int sizeCount = desiredSizeList.size();
        // Sizes and formats are paired by index, one Pair per entry.
        assert sizeCount == defaultFormats.length;
        for (int index = 0; index < sizeCount; index++) {
            inputMatchSizeList.add(Pair.create((Size) desiredSizeList.get(index), Integer.valueOf(defaultFormats[index])));
        }
        // The master is the last cached physical id, or an empty string when the list is empty.
        String masterId = configPhysicalIds.size() > 0 ? (String) configPhysicalIds.get(configPhysicalIds.size() - 1) : "";
        ReprocessGroup sessionConfig = new ReprocessGroup(masterId, inputMatchSizeList, ReprocessOptions.getDefault());
        setSessionStreamUsage(surfaces.size(), getRequiredSurfaceCount());
        // Session parameters are built after the stream usage is set, just before the session
        // object is created.
        CaptureRequestData sessionRequirement = buildSessionParameters();
        CaptureSession session = new CaptureSession(sessionConfig, surfaces, listener, sessionRequirement, getEisFlags());
        session.supportPreviewReference = this.configure.isSupportPreviewReference();
        // Session creation is handed to the device manager with the assembled configuration.
        this.deviceManager.createVifCaptureSession(session);
    }
}
