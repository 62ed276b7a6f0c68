/*
 * Chooses which cameras in a zoom-switchable camera group are active, and which one is master,
 * from the zoom ratio, capture results and app settings. The constructor parses a table of zoom
 * thresholds and type names once, which maps a zoom ratio to a camera index. selectActiveMaster
 * then layers the previous master, fallback, fusion, zoom action and force requests into a bitmask
 * in zoomParam, where bit i means camera i. setListener feeds result state back and triggers
 * reselection, while onDelay retries a switch that was deferred during a capture. Every call to
 * selectActiveMaster in this class is made while holding the instance lock.
 */
package com.android.vcamera.internal;

import android.os.ConditionVariable;

import com.android.vcamera.mode.manager.ModeConfigure;
import com.android.vcamera.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedDeque;

public final class AppSatZoomController extends BaseSatZoomController {
    private static final String TAG = "AppSatZoomController";

    /**
     * Number of zoom-switchable cameras: half the entry count of the master range string, rounded
     * down.
     */
    public final int satCameraCount;
    public boolean macroEnableFallback;
    public int curActiveMap;
    public PreviewFrameTask zoomCallback;
    public PreviewFrameTask switchTask;
    public RequestTemplate sessionParams;
    /**
     * Receives currentSupplier from the base class and a supplier bound to getName, so it can read
     * the master type at call time.
     */
    public final ZoomedCropRegionController satSessionHandler;
    /**
     * activeMap[0] holds the active-camera bitmask and activeMap[1] the master index; this same
     * instance is updated in place and returned by zoomParamSupplier.
     */
    public final AppSatParameter zoomParam = new AppSatParameter(1, 1);
    public float zoomValue = 1.0f;
    public final String[] cameraTypes;
    public int activeResultInfo;
    /**
     * Set at index i when the table lists more cameras than physical ids and type i repeats type
     * i-1; canActivateCamera counts such a camera as index i-1.
     */
    public final boolean[] fakeCameras;
    public boolean hasFakeCameras;
    /**
     * Holds satCameraCount+1 boundaries; camera i is picked for zooms from zoomThresholds[i] up to
     * zoomThresholds[i+1].
     */
    public final float[] zoomThresholds;
    public final ValueProvider3 zoomParamSupplier = () -> zoomParam;
    public final ValueProvider3 zoomRatioSupplier = () -> zoomValue;
    /**
     * Read as a lower and an upper zoom bound per camera, at indexes 2i and 2i+1, when zoomAction
     * is set.
     */
    public final float[] cameraThresholds;
    public float[] fallbackArrays;
    /**
     * Bit i set allows fallback to camera i below fallbackArrays[i]; it is taken from element 1 of
     * the result info.
     */
    public int fallbackMap;
    /**
     * The last selected master indexes, at most four, oldest first; a mix of values means a master
     * switch is still settling.
     */
    public final Deque<Integer> masterHistory = new ConcurrentLinkedDeque<>();
    public final ValueProvider3 masterSwitchingSupplier = this::isMasterChanged;
    /**
     * Static, so a new controller can restore the previous controller's fallback state when the
     * last session ended in fallback.
     */
    public static float[] sharedFallbackArrays;
    public static int sharedFallbackMap;
    public Boolean limitPreviewFps = false;

    /**
     * Starts open; reset closes it and waits on it, and setListener opens it when a result
     * confirms the requested master during a capture.
     */
    public final ConditionVariable switchLock = new ConditionVariable(true);

    public int zoomAction = 0;
    /**
     * -1 means no request; otherwise that camera's bit is forced on for the next selection pass
     * only.
     */
    public int forceActiveIndex = -1;
    public boolean pendingSwitch;
    /**
     * -1 until the first selection publishes a master.
     */
    public int curMasterIndex = -1;
    public boolean zoomInFusionRange = false;
    /**
     * Indexes cameraTypes directly, so unlike getName it needs curMasterIndex to be a valid index.
     */
    public final ValueProvider3 playerTypeSupplier = () -> AppSatZoomController.this.cameraTypes[curMasterIndex];
    public boolean captureFusionOn = false;
    public boolean enableFusion = false;
    /**
     * Master index reported in a three-element result; stays -1 while results carry only two
     * elements.
     */
    public int resultMasterIndex = -1;
    public final boolean forcePreviewFusionFpsOff;
    /**
     * IDs of captures in flight; while any remains, selectActiveMaster returns without change.
     */
    public final ArrayList<Long> capturingIds = new ArrayList<>();

    public boolean fallbackDisabled = false;
    public boolean needFallback = true;

    public AppSatZoomController(CameraCharacteristicsInfo chrInfo, boolean enableFusion, CameraCommandExecutor executor) {
        super(chrInfo, executor);
        ValueProvider3 naviSourceRef = this::getName;
        satSessionHandler = new ZoomedCropRegionController(currentSupplier, enableFusion, chrInfo, naviSourceRef);
        // The characteristic holds comma-separated text that alternates zoom thresholds and camera
        // types, starting and ending with a threshold.
        String value = new String((byte[]) defaultCamera.getCharacteristic(CameraKeys.satMasterSelectRange)).trim();
        VCameraLog.logDebug(TAG, "initCameraZoomAndType VIVO_SAT_MASTER_RANGE:" + value);
        String[] split = value.split(",");
        int length = split.length;
        int phyCameraCount = defaultCamera.getPhysicalIdsFor("SAT").size();
        VCameraLog.logDebug(TAG, "initCameraZoomAndType size:" + length + " satPhysicalSize:" + phyCameraCount);
        // For n cameras there are n+1 thresholds and n types, so the count must be odd, and it
        // must list at least one type per physical id. For example, "1.0,A,2.0,B,5.0" has 5
        // entries and gives 2 cameras; with 3 physical ids it throws.
        if ((length % 2) != 1 || (length / 2) < phyCameraCount) {
            throw new RuntimeException("sat app tag is invalid");
        }
        satCameraCount = split.length / 2;
        cameraTypes = new String[satCameraCount];
        zoomThresholds = new float[satCameraCount + 1];
        fakeCameras = new boolean[satCameraCount];
        // Even entries fill zoomThresholds and odd entries fill cameraTypes, both at i/2; the
        // example above gives thresholds [1.0, 2.0, 5.0] and types [A, B].
        for (int i = 0; i < length; i++) {
            if (i % 2 == 0) {
                zoomThresholds[i / 2] = Float.parseFloat(split[i]);
            } else {
                cameraTypes[i / 2] = split[i];
            }
        }
        // Only when more cameras are listed than physical ids: each type equal to its predecessor
        // marks the later index as fake, so types [A, B, B] mark index 2.
        if ((length / 2) > phyCameraCount) {
            for (int i = cameraTypes.length - 1; i > 0; i--) {
                if (cameraTypes[i].equals(cameraTypes[i - 1])) {
                    fakeCameras[i] = true;
                    hasFakeCameras = true;
                }
            }
        }
        cameraThresholds = (float[]) defaultCamera.getCharacteristic(CameraKeys.satCameraActiveRange);
        VCameraLog.logDebug(TAG, "AppSatZoomController mZoomArrays:" + Arrays.toString(zoomThresholds)
                + " mCameraArrays:" + Arrays.toString(cameraThresholds)
                + " mFallbackArrays:" + Arrays.toString(fallbackArrays)
                + " mCameraTypeArrays:" + Arrays.toString(cameraTypes)
                + " mSatCameraNums:" + satCameraCount
                + " mFakeCameras:" + Arrays.toString(fakeCameras));
        //调试
        forcePreviewFusionFpsOff = "1".equals(SystemProps.get("debug.camera.force.preview.fusion.fps.off", "0"));
    }

    @Override
    public final ProcessorHolder getSurfaceConfig() {
        return satSessionHandler;
    }

    @Override
    public final ValueProvider3 getRequestBuilder() {
        return zoomRatioSupplier;
    }

    @Override
    public final void setZoom(float zoomRatio, boolean needSubmit) {
        // The work runs as a task on zoomSettings, not on the caller's thread.
        zoomSettings.submit(new ZoomRunnable(() -> {
            super.setZoom(zoomRatio, needSubmit);
            synchronized (this) {
                VCameraLog.logDebug(TAG, "setZoom satZoomController value:" + zoomRatio);
                this.zoomValue = zoomRatio;
                if (enableFusion) {
                    zoomInFusionRange = CameraZoomRanges.isZoomInRangeForLens(zoomRatio, cameraTypes);
                    VCameraLog.logDebug(TAG, " isZoomValueInFusionRange : " + zoomInFusionRange + " zoomValue: " +
                            zoomValue + " mCameraTypeArrays: " + Arrays.toString(cameraTypes));
                }
                // When the caller asked to submit and zoomCallback exists, that callback pushes
                // the new state below, so selection does not also run switchTask; otherwise
                // selection runs it itself.
                selectActiveMaster(!needSubmit || zoomCallback == null);
            }
            // The crop update runs outside the lock, after the new master and map have been
            // chosen.
            satSessionHandler.updateZoom(zoomRatio);
            if (needSubmit && zoomCallback != null) {
                zoomCallback.run();
            }
        }));
    }

    @Override
    public final void onDelay(long id, boolean isCapturing) {
        synchronized (this) {
            VCameraLog.logDebug(TAG, "satCapturingCheck captureId: " + id + " setCapturing :" + isCapturing);

            if (isCapturing) {
                capturingIds.add(id);
            } else {
                // id is boxed, so this removes by value, not by position.
                capturingIds.remove(id);
                // A switch that setListener deferred during a capture is retried when a capture
                // ends, but only if the results still do not show the requested master.
                if (pendingSwitch) {
                    pendingSwitch = false;
                    if ((Boolean) masterSwitchingSupplier.get()) {
                        selectActiveMaster(true);
                    }
                }
            }
        }
    }

    @Override
    public final void onConfigChanged(PipPreviewConfig pipPreviewConfig, Object value) {
        synchronized (this) {
            if (pipPreviewConfig == VivoRequestKeys.ZOOM_ACTION) {
                zoomAction = (int) value;
                VCameraLog.logDebug(TAG, "zoomAction:" + zoomAction);
                // With fallback disabled the zoom action is only stored; setEnabled reselects once
                // fallback is re-enabled.
                if (!fallbackDisabled) {
                    selectActiveMaster(true);
                }
            } else if (pipPreviewConfig == VivoRequestKeys.ENABLE_MACRO_FALLBACK) {
                boolean macroEnable = (boolean) value;
                // Reselects only when the flag changes; the flag decides whether camera 0 may be a
                // fallback target.
                if (macroEnableFallback != macroEnable) {
                    macroEnableFallback = macroEnable;
                    selectActiveMaster(true);
                }
            } else if (pipPreviewConfig == VivoRequestKeys.SAT_FORCE_ACTIVE) {
                // True forces the last camera on for one selection pass; false clears the request.
                forceActiveIndex = (boolean) value ? satCameraCount - 1 : -1;
                selectActiveMaster(true);
            } else if (pipPreviewConfig == VivoRequestKeys.FUSION) {
                VCameraLog.logDebug(TAG, " xpa190 fusion value: " + value);
                // Read only by getCameraIds, to choose between a fusion capture and a
                // single-camera capture.
                captureFusionOn = (int) value == 1;
            } else if (pipPreviewConfig == VivoRequestKeys.REPEATING_SAT_LAST_FALLBACK) {
                // Restores fallback state saved by an earlier controller, but only when that state
                // has a non-zero map and a range array.
                if ((boolean) value && sharedFallbackMap != 0 && sharedFallbackArrays != null) {
                    VCameraLog.logDebug(TAG, "updateFallbackIfNeed mFallbackMap:" + sharedFallbackMap + " mFallbackArrays:" + Arrays.toString(sharedFallbackArrays));
                    fallbackMap = sharedFallbackMap;
                    fallbackArrays = sharedFallbackArrays;
                }
            } else if (pipPreviewConfig == VivoRequestKeys.REPEATING_SAT_PIP_LIMIT_PREVIEW_FPS) {
                // Forces the 24 fps preview value on the next selection, whatever fusion decides.
                limitPreviewFps = (boolean) value;
                selectActiveMaster(true);
            }
        }
    }

    @Override
    public final void applyConfigure(ModeConfigure configure) {
        synchronized (this) {
            VCameraLog.logDebug(TAG, "setSatParamInSessionConfig");
            // Takes the zoom, the macro flag and the last-fallback flag from the mode
            // configuration before the first selection.
            zoomValue = configure.getZoomRatio();
            boolean lastSatFallback = configure.isLastSatFallback();
            if (enableFusion) {
                zoomInFusionRange = CameraZoomRanges.isZoomInRangeForLens(zoomValue, cameraTypes);
            }
            macroEnableFallback = configure.getMacroEnableFallback();
            if (lastSatFallback && sharedFallbackMap != 0 && sharedFallbackArrays != null) {
                VCameraLog.logDebug(TAG, "updateFallbackIfNeed mFallbackMap:" + sharedFallbackMap + " mFallbackArrays:" + Arrays.toString(sharedFallbackArrays));
                fallbackMap = sharedFallbackMap;
                fallbackArrays = sharedFallbackArrays;
            }
            // Passing false computes the map and master without running switchTask.
            selectActiveMaster(false);
            if (Utils.isMTKSolution()) {
                // The values are copied so later in-place updates of zoomParam.activeMap do not reach
                // the session parameter.
                int[] index = new int[zoomParam.activeMap.length];
                System.arraycopy(zoomParam.activeMap, 0, index, 0, zoomParam.activeMap.length);
                configure.setSessionParameter(CameraRequestKeys.satInitCamIndex, index);
                VCameraLog.logDebug(TAG, " 10setSatParamInSessionConfig zoomValue: " + zoomValue
                        + " isLastSatFallback: " + lastSatFallback + " index: " + Arrays.toString(index));
            }

        }
    }

    /**
     * Passing true disables fallback-driven reselection; going back to false reselects at once, to
     * pick up zoom-action and result changes that were skipped meanwhile.
     */
    @Override
    public final void setEnabled(boolean disable) {
        synchronized (this) {
            if (fallbackDisabled != disable) {
                VCameraLog.logDebug(TAG, "setFallbackEnable :" + disable);
                fallbackDisabled = disable;
                if (!fallbackDisabled) {
                    selectActiveMaster(true);
                }
            }
        }
    }

    @Override
    public final ArrayList getCameraIds() {
        synchronized (this) {
            ArrayList<String> calIds = new ArrayList<String>();
            VCameraLog.logDebug(TAG, " getCaptureMasterType enableFusion: " + enableFusion +
                    " isCaptureFusionOn: " + captureFusionOn + " isZoomValueInFusionRange: " + zoomInFusionRange);
            // A fusion capture needs fusion support, the capture fusion flag and a zoom in the
            // fusion range; it lists the type of each active camera in index order, so
            // curActiveMap 0b101 gives types 0 and 2.
            if (enableFusion && captureFusionOn && zoomInFusionRange) {
                VCameraLog.logDebug(TAG, "fusion capture mCurActiveMap:" + curActiveMap);
                for (int i = 0; i < satCameraCount; i++) {
                    if ((curActiveMap & (1 << i)) != 0) {
                        calIds.add(cameraTypes[i]);
                    }
                }
                VCameraLog.logDebug(TAG, "fusion capture types:" + calIds);
            } else {
                // Otherwise there is one entry: the master's type, or "Master" while no valid
                // master is selected.
                calIds.add(curMasterIndex >= 0 && curMasterIndex < satCameraCount ? cameraTypes[curMasterIndex] : "Master");
            }
            return calIds;
        }
    }

    @Override
    public final String getName() {
        synchronized (this) {
            return curMasterIndex >= 0 && curMasterIndex < satCameraCount ? cameraTypes[curMasterIndex] : "Master";
        }
    }

    @Override
    public final ValueProvider3 getOutput() {
        return playerTypeSupplier;
    }

    @Override
    public final ValueProvider3 getPreviewSource() {
        return zoomParamSupplier;
    }

    @Override
    public final ValueProvider3 getInitialState() {
        return masterSwitchingSupplier;
    }

    @Override
    public final boolean isSupported() {
        return zoomInFusionRange;
    }

    @Override
    public final void reset() {
        // Waits only while the results do not yet show the requested master; the wait ends when
        // setListener opens switchLock or after 300 ms.
        if ((Boolean) masterSwitchingSupplier.get()) {
            VCameraLog.logDebug(TAG, "waitForSwitching e");
            switchLock.close();
            switchLock.block(300L);
            VCameraLog.logDebug(TAG, "waitForSwitching x");
        }
    }

    @Override
    public final void configureOutput(CameraSessionHost session, RequestTemplate sessionParams) {
        // Both tasks share the session and its parameters; sessionParams is also where
        // selectActiveMaster writes the preview fps value.
        zoomCallback = new PreviewFrameTask(session, sessionParams);
        switchTask = new PreviewFrameTask(session, sessionParams);
        this.sessionParams = sessionParams;
    }

    /**
     * Returns true when activeMap, with index added and fake cameras folded onto their
     * predecessors, counts one or two cameras. For example, map 0b001 with index 1 gives 0b011,
     * two cameras, true; map 0b011 with index 2 gives three, false; with fakeCameras[2] set, map
     * 0b010 with index 2 folds onto bit 1, one camera, true.
     */
    public final boolean canActivateCamera(int activeMap, int index, int level) {
        VCameraLog.logDebug(TAG, "canActiveAnotherCamera curMap:" + activeMap + " camIdx:" + index + " level:" + level + " mActiveResultMap:" + activeResultInfo);
        activeMap |= 1 << index;
        int mAllActiveMap = activeResultInfo | activeMap;
        // Fake bit i is moved onto bit i-1, so a fake camera and its predecessor count as one
        // camera.
        if (hasFakeCameras) {
            for (int i = 0; i < satCameraCount; i++) {
                if (fakeCameras[i]) {
                    if ((activeMap & (1 << i)) != 0) {
                        activeMap &= ~(1 << i);
                        activeMap |= 1 << (i - 1);
                    }
                    if ((mAllActiveMap & (1 << i)) != 0) {
                        mAllActiveMap &= ~(1 << i);
                        mAllActiveMap |= 1 << (i - 1);
                    }

                }
            }
        }

        int activeCount = 0;
        int resultMapCount = 0;
        for (int i = 0; i < satCameraCount; i++) {
            resultMapCount += (mAllActiveMap & (1 << i)) > 0 ? 1 : 0;
            activeCount += (activeMap & (1 << i)) > 0 ? 1 : 0;
        }
        VCameraLog.logDebug(TAG, "canActiveAnotherCamera activeTotal:" + resultMapCount + " activeCurrent:" + activeCount);

        boolean activeTotal = resultMapCount <= level + 2;
        boolean currentOk = activeCount > 0 && activeCount <= 2;
        VCameraLog.logDebug(TAG, "canActiveAnotherCamera totalOk:" + activeTotal + " currentOk:" + currentOk);
        return currentOk;
    }

    /**
     * When old is true, switchTask runs after the new state is published.
     */
    public final void selectActiveMaster(boolean old) {
        long capturingId = getCapturingId();
        if (capturingId != -1) {
            VCameraLog.logDebug(TAG, "selectActiveMapAndMaster is in capturing, captureId :" + capturingId + " return");
            return;
        }
        VCameraLog.logDebug(TAG, "selectActiveMapAndMaster e");
        // While the history still mixes values, the current master is pushed into the four-entry
        // window instead of choosing anew; if it is still mixed, the current state is resent
        // through switchTask and selection stops. Repeated calls fill the window with one value,
        // after which normal selection resumes.
        if (isMasterSwitching()) {
            VCameraLog.logDebug(TAG, "selectActiveMapAndMaster zoomRatio:" + zoomValue + " zoomAction:" + zoomAction);
            if (masterHistory.size() >= 4) {
                masterHistory.removeFirst();
            }
            if (masterHistory.size() < 4) {
                masterHistory.addLast(zoomParam.activeMap[1]);
            }
            if (isMasterSwitching()) {
                VCameraLog.logDebug(TAG, "selectActiveMapAndMaster x satParameter:" + zoomParam);
                forceActiveIndex = -1;
                zoomSettings.execute(switchTask);
                return;
            }
        }
        // Candidate map and master, built from (0, -1); nothing is published until the end of the
        // method.
        AppSatParameter tmpParam = new AppSatParameter(0, -1);

        boolean selectMaster = false;
        int activeMap;
        // The previous master is the latest history entry, or curMasterIndex when the history is
        // empty.
        int preMasterIndex = curMasterIndex;
        if (masterHistory.size() >= 4) {
            masterHistory.removeFirst();
        }
        if (!masterHistory.isEmpty()) {
            preMasterIndex = masterHistory.getLast();
        }

        //根据zoom获取需要激活的master index
        int zoomMasterIndex = -1;
        VCameraLog.logDebug(TAG, "selectActiveMapAndMaster zoomRatio:" + zoomValue + " zoomAction:" + zoomAction);
        // Takes the camera before the first threshold above the zoom, clamped to 0; a zoom at or
        // above every threshold selects the last camera. With thresholds [1.0, 2.0, 5.0]: 0.5
        // gives 0, 1.5 gives 0, 3.0 gives 1 and 6.0 gives 1.
        for (int i = 0; i < zoomThresholds.length; i++) {
            if (zoomValue < zoomThresholds[i]) {
                zoomMasterIndex = i - 1;
                if (zoomMasterIndex == -1) {
                    zoomMasterIndex = 0;
                }
                break;
            }
        }
        if (zoomMasterIndex == -1) {
            zoomMasterIndex = satCameraCount - 1;
        }
        LogUtil.logValue(zoomMasterIndex, "getZoomMasterIndex :", TAG);

        activeMap = tmpParam.activeMap[0];
        int masterIndex = tmpParam.activeMap[1];
        //强制激活
        if (forceActiveIndex != -1) {
            activeMap |= 1 << forceActiveIndex;
            tmpParam.activeMap[0] = activeMap;
            VCameraLog.logDebug(TAG, "checkForceActive mForceActive:" + forceActiveIndex + " param:" + tmpParam);
        }
        VCameraLog.logDebug(TAG, "checkPreMasterIndex zoomMasterIndex:" + zoomMasterIndex + " preMasterIndex:" + preMasterIndex);
        // The previous master is kept active, and as master, only when its index does not exceed
        // the zoom camera and canActivateCamera allows it; the zoom-camera step below may still
        // replace it as master.
        if (preMasterIndex != -1 && canActivateCamera(activeMap, preMasterIndex, 0) && preMasterIndex <= zoomMasterIndex) {
            activeMap |= 1 << preMasterIndex;
        }
        if (preMasterIndex != -1 && preMasterIndex <= zoomMasterIndex && (activeMap & (1 << preMasterIndex)) != 0) {
            masterIndex = preMasterIndex;
            selectMaster = true;
        }
        VCameraLog.logDebug(TAG, "checkPreMasterIndex curActiveMap:" + activeMap + " masterIndex:" + masterIndex + " isSelectMaster:" + selectMaster);

        tmpParam.activeMap[0] = activeMap;
        tmpParam.activeMap[1] = masterIndex;

        boolean isFallback = false;

        //fallback处理
        if (fallbackArrays != null && needFallback) {
            int fallbackMap = this.fallbackMap;
            // Works on a local copy: at zooms from fallbackArrays[0] up, a set bit 0 moves to bit
            // 1, so 0b101 becomes 0b111 and then 0b110; the field itself is unchanged.
            if (zoomValue >= fallbackArrays[0] && (fallbackMap & 0x1) == 1) {
                fallbackMap |= 0x2;
                fallbackMap -= 1;
            }

            if (fallbackMap != 0) {
                VCameraLog.logDebug(TAG, "checkFallback mFallbackMap:" + fallbackMap + " mFallbackArrays : " + Arrays.toString(fallbackArrays) +
                        " mMacroEnableFallback:" + macroEnableFallback);
                int fallbackindex = zoomMasterIndex;
                // Scans down from the zoom camera, and reaches camera 0 only with macro fallback
                // enabled. The first index whose bound exceeds the zoom and whose bit is set is
                // tried once: if it can be activated it becomes master; otherwise no other index
                // is tried.
                for (int i = zoomMasterIndex; i >= 0; i--) {
                    if (i == 0 && !macroEnableFallback) {
                        break;
                    }
                    if (zoomValue < fallbackArrays[i] && ((fallbackMap >> i) & 0x1) == 1) {
                        fallbackindex = i;
                        LogUtil.logValue(fallbackindex, "selectActiveMapAndMaster mFallbackIndex:", TAG);
                        isFallback = canActivateCamera(activeMap, fallbackindex, 1);
                        if (isFallback) {
                            activeMap |= 1 << fallbackindex;
                            masterIndex = fallbackindex;
                        }
                        break;
                    }
                }
                VCameraLog.logDebug(TAG, "checkFallback curActiveMap:" + activeMap + " masterIndex:" + masterIndex + " isFallback:" + isFallback);
                tmpParam.activeMap[0] = activeMap;
                tmpParam.activeMap[1] = masterIndex;
            }
        } else {
            VCameraLog.logDebug(TAG, "checkFallback mFallbackArrays : " + fallbackArrays + " need fall back: " + needFallback);
        }

        if (isFallback) {
            selectMaster = true;
        }

        //fusion处理mIsFusionOn
        VCameraLog.logDebug(TAG, "checkFusion mIsFusionOn:" + zoomInFusionRange);
        Integer fallbackFps = CameraZoomRanges.FPS_30;
        // Fusion adds camera zoomMasterIndex+1 unless a fallback chose a different master; success
        // selects the 24 fps preview value, otherwise 30 remains.
        if ((!isFallback || zoomMasterIndex == tmpParam.activeMap[1]) && zoomInFusionRange) {
            //fusion判断zoom是否允许打开第二个camera
            int fusionCameraIndex = zoomMasterIndex + 1;
            int curMap = tmpParam.activeMap[0];
            LogUtil.logValue(fusionCameraIndex, "checkFusion fusionCameraIndex:", TAG);
            if (fusionCameraIndex != -1 && canActivateCamera(curMap, fusionCameraIndex, 0)) {
                activeMap = 1 << fusionCameraIndex | curMap;
                tmpParam.activeMap[0] = activeMap;
                VCameraLog.logDebug(TAG, "checkFusion param:" + tmpParam);
                fallbackFps = CameraZoomRanges.FPS_24;
            }
        }

        if (limitPreviewFps) {
            fallbackFps = CameraZoomRanges.FPS_24;
        }

        // The fps value is written only with fusion support, configured session parameters and the
        // debug override off.
        if (enableFusion && sessionParams != null && !forcePreviewFusionFpsOff) {
            sessionParams.setParameter(CameraRequestKeys.autoFallbackEnable, Suppliers.ofConstant(fallbackFps));
        }
        VCameraLog.logDebug(TAG, " fusionFps: " + fallbackFps + " isSatPipLimitPreviewFps: " + limitPreviewFps);

        activeMap = tmpParam.activeMap[0];
        masterIndex = tmpParam.activeMap[1];
        //zoomIndex判断是否允许打开第三个camera
        if (canActivateCamera(activeMap, zoomMasterIndex, selectMaster ? 0 : 1)) {
            activeMap = 1 << zoomMasterIndex | activeMap;
            if (!isFallback) {
                masterIndex = zoomMasterIndex;
            }
            tmpParam.activeMap[0] = activeMap;
            tmpParam.activeMap[1] = masterIndex;
            VCameraLog.logDebug(TAG, "checkZoomIndex curActiveMap:" + activeMap + " masterIndex:" + masterIndex);
        }

        //根据zoomaction激活更多的摄像头
        activeMap = tmpParam.activeMap[0];
        // During a zoom action, each camera whose active range strictly contains the zoom is
        // added, as long as the one-or-two-camera limit allows it.
        if (zoomAction > 0) {
            for (int i = 0; i < satCameraCount; i++) {
                int curIndex = i * 2;
                if (zoomValue > cameraThresholds[curIndex] && zoomValue < cameraThresholds[curIndex + 1]) {
                    int curMap = activeMap;
                    boolean canActiveMore = canActivateCamera(curMap, i, 0);
                    if (canActiveMore) {
                        activeMap = 1 << i | curMap;
                    }
                }
            }
            LogUtil.logValue(activeMap, "checkZoomAction curActiveMap:", TAG);
            tmpParam.activeMap[0] = activeMap;
        }

        //激活选中的master
        activeMap = tmpParam.activeMap[0];
        masterIndex = tmpParam.activeMap[1];
        // With no master chosen, the lowest active camera becomes master; if the map is empty the
        // master stays -1.
        if (masterIndex == -1) {
            VCameraLog.logDebug(TAG, "selectActiveMapAndMaster masterIndex is invalid");
            for (int i = 0; i < satCameraCount; i++) {
                if ((activeMap & (1 << i)) != 0) {
                    masterIndex = i;
                    break;
                }
            }
            tmpParam.activeMap[1] = masterIndex;
        }

        // Records the chosen master; the window was trimmed earlier in this call, so the append
        // fits.
        if (masterHistory.size() < 4) {
            masterHistory.addLast(tmpParam.activeMap[1]);
        }

        // Publishes the result into the fields and into zoomParam in place, then clears the
        // one-shot force request.
        curActiveMap = tmpParam.activeMap[0];
        curMasterIndex = tmpParam.activeMap[1];
        zoomParam.activeMap[0] = curActiveMap;
        zoomParam.activeMap[1] = curMasterIndex;
        forceActiveIndex = -1;
        VCameraLog.logDebug(TAG, "selectActiveMapAndMaster x satParameter:" + zoomParam);
        if (old) {
            zoomSettings.execute(switchTask);
        }
    }

    /**
     * The oldest capture still in flight, or -1 if there is none.
     */
    public final long getCapturingId() {
        if (capturingIds.size() > 0) {
            return capturingIds.get(0);
        }
        return -1;
    }

    /**
     * True when any two neighbouring history entries differ: [1, 1, 2] gives true, [2, 2, 2, 2]
     * gives false, and an empty history gives false.
     */
    public final boolean isMasterSwitching() {
        int len = masterHistory.size();
        if (len == 0) {
            return false;
        }
        Iterator<Integer> iterator = masterHistory.iterator();
        int prev = iterator.next();
        while (iterator.hasNext()) {
            int curr = iterator.next();
            if (prev != curr) {
                VCameraLog.logDebug(TAG, "isLastMasterSwtiching size:" + len + " deque:" + masterHistory.toString());
                VCameraLog.logDebug(TAG, "isLastMasterSwtiching return true");
                return true;
            }
            prev = curr;
        }
        return false;
    }

    /**
     * Uses the reported master index when there is one; otherwise it checks whether the requested
     * master's bit is missing from the reported active map. With activeResultInfo 0b011 and
     * requested master 2, bit 2 is clear, so it returns true.
     */
    public final Boolean isMasterChanged() {
        if (resultMasterIndex != -1) {
            return resultMasterIndex != zoomParam.activeMap[1];
        }
        return ((activeResultInfo & (1 << zoomParam.activeMap[1])) == 0);
    }

    @Override
    public final void setListener(CaptureCallback2 listener) {
        synchronized (this) {
            // A null value for either key leaves the matching state unchanged.
            int[] satResultInfo = (int[]) Utils.saftyGetResultValue(listener, VivoCaptureResultKeys.satResultInfo);
            float[] fallbackRange = (float[]) Utils.saftyGetResultValue(listener, VivoCaptureResultKeys.satFallbackRange);
            // New fallback ranges are also stored in the static copy for later controllers.
            if (fallbackRange != null && fallbackArrays != fallbackRange) {
                fallbackArrays = fallbackRange;
                sharedFallbackArrays = fallbackRange;
            }
            boolean notifyMaster = false;
            if (satResultInfo != null) {
                // Element 0 is the reported active map, element 1 the fallback map and, in
                // three-element results, element 2 the master index.
                if (satResultInfo.length == 3) {
                    // During a capture, a result confirming the requested master only opens
                    // switchLock and returns, skipping every other update.
                    if (getCapturingId() != -1 && satResultInfo[2] == zoomParam.activeMap[1]) {
                        switchLock.open();
                        return;
                    }
                    if (resultMasterIndex != satResultInfo[2]) {
                        VCameraLog.logDebug(TAG, "setResultInfo satResultInfo[2]:" + satResultInfo[2]);
                    }
                    resultMasterIndex = satResultInfo[2];
                } else if (getCapturingId() != -1 && (satResultInfo[0] & (1 << zoomParam.activeMap[1])) != 0) {
                    switchLock.open();
                    return;
                }
                // A change in the reported active map or fallback map is stored, copied to the
                // static field, and triggers reselection.
                if (activeResultInfo != satResultInfo[0] || fallbackMap != satResultInfo[1]) {
                    VCameraLog.logDebug(TAG, "setResultInfo satResultInfo[0]:" + satResultInfo[0] + " satResultInfo[1]:" + satResultInfo[1]);
                    activeResultInfo = satResultInfo[0];
                    sharedFallbackMap = fallbackMap = satResultInfo[1];
                    notifyMaster = true;
                }
            }
            // Reselects while the master is still settling, or after a reported change unless
            // fallback is disabled; during a capture it only sets pendingSwitch for onDelay.
            if (isMasterSwitching() || (notifyMaster && !fallbackDisabled)) {
                long capturingId = getCapturingId();
                if (capturingId != -1) {
                    pendingSwitch = true;
                    VCameraLog.logDebug(TAG, "setResultInfo is in capturing, captureId :" + capturingId);
                } else {
                    selectActiveMaster(true);
                }
            }

        }
    }
}
