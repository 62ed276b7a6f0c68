package com.android.vcamera.internal

import android.app.Application
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.opengl.GLSurfaceView
import android.provider.Settings
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.Surface
import com.android.vcamera.third.api.FeatureParamMap
import com.android.vcamera.third.api.IVivoCamera
import com.android.vcamera.third.api.VCameraParam
import com.android.vcamera.third.api.VFeatures
import com.android.vcamera.third.api.VideoLutValue
import com.android.vcamera.third.param.constant.Constants
import com.android.vcamera.third.param.constant.SizeUtil
import com.android.vcamera.third.param.key.CustomParameter
import com.android.vcamera.third.param.key.ParameterKeys
import com.android.vcamera.util.Utils
import com.android.vcamera.util.strategy.MemoryStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * IVivoCamera 的核心实现，负责串联相机控制、渲染管线和功能参数。
 */
class VivoCameraImpl : IVivoCamera {
    private var lutValue: VideoLutValue = VideoLutValue()

    private val frameBuffer = Array(75) { IntArray(200) }

    private val paramMutexRules = ParamProcessorChain()
    private val segmentCount = 3
    private val segmentSize = 3

    val sessionController: CameraController = CameraController(VivoCameraCallback(this)).apply {
        callback = CameraSessionWrapper(this@VivoCameraImpl)
    }

    val lock = Any()

    init {
        CopyOnWriteArrayList<Any>()
    }

    @JvmField
    var previewSurface: Surface? = null
    @JvmField
    var recordSurface: Surface? = null
    private lateinit var memoryStrategyImpl: MemoryStrategy
    private var assistToolType = 0
    private var rotation = 0
    private var lutsEnabled = false
    private var lutsPending = false
    private lateinit var mGlsurfaceView: GLSurfaceView
    private var needReconfigureSurface = false
    private var previewRefreshToken = 0L
    private var recording = false
    lateinit var cameraParam: VCameraParam
    lateinit var mCurrentMetadata: CaptureResult

    @JvmField
    var isOpen = false
    private var frameIndexes: IntArray? = null
    private var antiMistouch = false

    var isUserOpen = false
    var capturing = false
    private var liveManager: VivoCameraProxy? = null
    var needChangeRecordSurface = false
    var updating = false
    private var closed = false

    lateinit var mVCameraCallback: IVivoCamera.VCameraCallback
    var captureCallback: IVivoCamera.VCaptureCallback? = null
    var metadataCallbackProxy: IVivoCamera.MetadataCallbackProxy? = null
    var afCallback: IVivoCamera.VAFCallback? = null
    private var retryCount = 0
    private var frameTarget = 0
    private var renderController: GLRenderController? = null
    var sdkInited: Boolean = false
    var context: Context? = null

    private var ccmCache: CcmDataStore? = null

    /**
     * Forces the LUT value to be re-uploaded on the next updateParam at low frame rate.
     */
    fun markLutsPending() {
        lutsPending = true
    }

    /**
     * 在 SDK 已初始化、相机已打开且预览与录像 Surface 都就绪时启动预览。
     */
    fun startPreviewIfReady() {
        Log.d(
            TAG, "startPreview isSdkInited " + sdkInited +
                    " isOpen " + isOpen +
                    " mPreviewSurface " + previewSurface +
                    " mRecordSurface " + recordSurface
        )
        // Both surfaces are required. A no-op metadata proxy is passed because no client callback
        // exists here.
        if (!sdkInited || !isOpen) return
        if (previewSurface == null || recordSurface == null) return
        startPreview(previewSurface!!, recordSurface!!, cameraParam.paramMap, NoOpMetadataCallbackProxy())
    }

    /**
     * The lock serializes stop steps. The screen-lock setting is restored only when this class
     * wrote it, which it does unless the anti-mistouch policy is set.
     */
    private fun stopRecordingInternal() {
        synchronized(lock) {
            VCameraLog.logDebug(TAG, "stopRecording start")
            if (!antiMistouch && context != null) setScreenLockDisabled(false)
            if (getPreviewMode() == 1) {
                sessionController.stopRecording()
                if (isRenderControllerReady()) {
                    CaptureStopHelper.stop()
                }
            }
            renderController?.stopRecord()
            if (isRenderControllerReady()) {
                (lock as java.lang.Object).wait(2000L)
            }
            VCameraLog.logDebug(TAG, "stopRecording end")
            recording = false
        }
    }

    fun isRenderControllerReady(): Boolean {
        return renderController != null
    }

    /**
     * 构建预览请求参数包：将 VFeatures 参数项翻译为底层相机请求参数。
     */
    fun buildPreviewRequest(): PreviewParam {
        val jVar = PreviewParam()

        // 帧率与模式控制
        if (isLowFrameRate) {
            jVar.putSerializable(CameraRequestKeys.uiSwitchState, 32)
        }
        jVar.putNumber(ParameterKeys.sceneMode, 0)

        val videoQualityMode: Constants.VideoQuality = Constants.VideoQuality.VIDEO_QUALITY_4K

        val tag = CameraRequestKeys.videoMode
        val parmMapValue = cameraParam.getParmMapValue(VFeatures.VIDEO_QUALITY)
        // 4K maps to 4000, 1080P maps to 1080, and a missing or other quality maps to 0.
        val qualityMode = if (parmMapValue != null && parmMapValue.toInt() == videoQualityMode.value()) 4000 else {
            if (parmMapValue != null && parmMapValue.toInt() == Constants.VideoQuality.VIDEO_QUALITY_1080P.value()) 1080 else 0
        }
        jVar.putSerializable(tag, qualityMode)

        jVar.putSerializable(CameraRequestKeys.multiObjectTrack, 1)
        jVar.putSerializable(CameraRequestKeys.echoMode, 2)

        // 3rd_log 处理
        val keysss = VFeatures.VIDEO_HDR_TYPE
        jVar.putSerializable(
            CameraRequestKeys.thirdLogMode,
            if (cameraParam.equalsKeyValue(keysss, 1)) 1 else 0
        )
        Log.d(
            TAG,
            "VIVO_CONTROL_3RD_LOG_MODE " + cameraParam.equalsKeyValue(
                keysss,
                1
            )
        )

        // 逐项转换功能参数
        var z = true
        var z2 = true
        for ((key, vvv) in cameraParam.paramMap.paramMap) {
            val curKey = key as VFeatures.Key<*>

            when (curKey) {
                VFeatures.COMMON_ZOOM -> {
                    // The request takes the zoom scaled for the camera type, while the map keeps
                    // the user value.
                    val zoomValue = VideoAssistUtils.scaleByCameraType(
                        cameraParam.cameraType,
                        (vvv as Float)
                    )
                    VCameraLog.logDebug(TAG, "configsession set zoom value $zoomValue  ")
                    jVar.putNumber(ParameterKeys.zoom, zoomValue)
                }

                VFeatures.COMMON_FLASH -> {
                    jVar.putNumber(ParameterKeys.flashMode, vvv as Int)
                }

                VFeatures.VIDEO_STABLE_TYPE -> {
                    if (!cameraParam.equalsKeyValue(
                            VFeatures.VIDEO_STABLE_TYPE,
                            Constants.VideoStableType.VIVO_EIS_CONFIG_OFF.value()
                        )
                    ) {
                        // For both Camera2 keys, 1 is ON and 0 is OFF. Every stable type except
                        // the OFF config enables both video and optical stabilization.
                        jVar.putSerializable(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, 1)
                        jVar.putSerializable(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, 1)
                    } else {
                        jVar.putSerializable(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, 0)
                        jVar.putSerializable(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, 0)
                    }
                }

                VFeatures.COMMON_ISO -> {
                    // A manual ISO clears z, which stops the per-entry auto-exposure defaults from
                    // overwriting it.
                    if (!cameraParam.equalsKeyValue(VFeatures.COMMON_ISO, Constants.StateValue.AUTO.value())) {
                        jVar.putSerializable(CaptureRequest.CONTROL_MODE, 1)
                        jVar.putSerializable(CaptureRequest.SENSOR_SENSITIVITY, vvv as Int)
                        z = false
                    } else {
                        jVar.putSerializable(CaptureRequest.SENSOR_SENSITIVITY, 0)
                    }
                    VCameraLog.logDebug(
                        TAG, " createPreviewParam COMMON_ISO " + vvv +
                                " paramMap  hash code " + cameraParam.hashCode() +
                                " cameraParam hashCode" + cameraParam.paramMap.hashCode() +
                                " cameraParam.paramMap.paramMap " + cameraParam.paramMap.paramMap.hashCode() +
                                cameraParam.paramMap.paramMap
                    )
                }

                VFeatures.COMMON_AWB -> {
                    if (!cameraParam.equalsKeyValue(VFeatures.COMMON_AWB, Constants.StateValue.AUTO.value())) {
                        jVar.putSerializable(CaptureRequest.CONTROL_MODE, 1)
                        jVar.putSerializable(CaptureRequest.CONTROL_AWB_MODE, 0)
                        jVar.putSerializable(
                            CameraRequestKeys.colourTemperature,
                            vvv as Int
                        )
                        z2 = false
                    } else {
                        jVar.putSerializable(CaptureRequest.CONTROL_MODE, 1)
                    }
                    VCameraLog.logDebug(TAG, " createPreviewParam VIVO_CONTROL_AWB_MODE $vvv")
                }

                VFeatures.COMMON_COLOUR_HUE -> {
                    if (!cameraParam.equalsKeyValue(VFeatures.COMMON_COLOUR_HUE, Constants.StateValue.AUTO.value())) {
                        jVar.putSerializable(CaptureRequest.CONTROL_AWB_MODE, 0)
                        jVar.putSerializable(CameraRequestKeys.colourHue, vvv as Int)
                        z2 = false
                    } else {
                        jVar.putSerializable(CaptureRequest.CONTROL_MODE, 1)
                    }
                    VCameraLog.logDebug(TAG, "createPreviewParam VIVO_KEY_COLOUR_HUE $vvv")
                }

                VFeatures.COMMON_SHUTTER_SPEED -> {
                    VCameraLog.logDebug(TAG, "  createPreviewParam VIVO_CONTROL_EXPOSURE_TIME $vvv")
                    if (!cameraParam.equalsKeyValue(
                            VFeatures.COMMON_SHUTTER_SPEED,
                            Constants.StateValue.AUTO.value().toLong()
                        )
                    ) {
                        jVar.putSerializable(CaptureRequest.CONTROL_MODE, 1)
                        jVar.putSerializable(CaptureRequest.CONTROL_AE_MODE, 1)
                        jVar.putSerializable(CaptureRequest.SENSOR_EXPOSURE_TIME, vvv as Long)
                        z = false
                    } else {
                        jVar.putSerializable(
                            CaptureRequest.SENSOR_EXPOSURE_TIME,
                            0L
                        )
                    }
                }

                VFeatures.COMMON_AE_EXPOSURE -> {
                    VCameraLog.logDebug(TAG, " COMMON_AE_EXPOSURE $vvv")
                    if (!cameraParam.equalsKeyValue(VFeatures.COMMON_AE_EXPOSURE, 0)) {
                        jVar.putSerializable(CaptureRequest.CONTROL_MODE, 2)
                        jVar.putSerializable(
                            CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
                            vvv as Int
                        )
                        z = false
                    }
                }

                VFeatures.COMMON_FOCUS_DISTANCE -> {
                    VCameraLog.logDebug(TAG, "  createPreviewParam COMMON_FOCUS_DISTANCE $vvv")
                    // A manual focus distance turns AF off (mode 0) so that the lens distance
                    // takes effect.
                    if (!cameraParam.equalsKeyValue(
                            VFeatures.COMMON_FOCUS_DISTANCE,
                            Constants.StateValue.AUTO.value().toFloat()
                        )
                    ) {
                        jVar.putSerializable(CaptureRequest.CONTROL_MODE, 1)
                        jVar.putSerializable(CaptureRequest.CONTROL_AF_MODE, 0)
                        jVar.putSerializable(
                            CaptureRequest.LENS_FOCUS_DISTANCE,
                            vvv as Float
                        )
                    }
                }

                VFeatures.COMMON_FLASH_BRIGHTNESS -> {
                    jVar.putSerializable(CameraRequestKeys.ledCurrentLevel, vvv as Int)
                }

                VFeatures.COMMON_EYE_DETECT -> {
                    jVar.putObject(VivoRequestKeys.EYE_DETECT, vvv as Int)
                }

                VFeatures.COMMON_INTENSITY -> {
                    val floats = vvv as FloatArray
                    Log.d(
                        TAG,
                        "onSessionCreated updateParam: COMMON_INTENSITY " + floats.contentToString()
                    )
                    jVar.putSerializable(CameraRequestKeys.effectAdjusterIntensity, floats)
                }

                VFeatures.BIT_EFFECT_ADJUSTER -> {
                    val ints = vvv as IntArray
                    Log.d(
                        TAG,
                        "onSessionCreated updateParam: BIT_EFFECT_ADJUSTER " + ints.contentToString()
                    )
                    jVar.putSerializable(CameraRequestKeys.bitEffectAdjuster, ints)
                }

                VFeatures.MULTI_STYLE_TYPE -> {
                    val ints = vvv as IntArray
                    Log.d(
                        TAG,
                        "onSessionCreated updateParam: MULTI_STYLE_TYPE " + ints.contentToString()
                    )
                    jVar.putSerializable(CameraRequestKeys.portraitLutPreview, ints)
                }

                VFeatures.FOCUS_IS_NEAR_OBJECT_MODE -> {
                    val nearObjectMode = vvv as Int
                    Log.d(TAG, "onSessionCreated updateParam: FOCUS_IS_NEAR_OBJECT_MODE $nearObjectMode")
                    // The same value goes to one of two keys, depending on the device.
                    if (CameraScaleProvider.useAeLuxIndex()) {
                        jVar.putSerializable(CameraRequestKeys.aeLuxIndexValue, nearObjectMode)
                    } else {
                        jVar.putSerializable(CameraRequestKeys.nearObjectMode, nearObjectMode)
                    }
                }

                VFeatures.EXPOSURE_METERING_MODE -> {
                    val meteringMode = vvv as Int
                    Log.d(TAG, "onSessionCreated updateParam: EXPOSURE_METERING_MODE $meteringMode")
                    jVar.putObject(VivoRequestKeys.REPEATING_EXPOSURE_METERING_MODE, meteringMode)
                }

                else -> {
                    VCameraLog.logVerbose(TAG, "createPreviewParam do not handle: $curKey, $vvv")
                }
            }

            // This runs after every map entry, not once after the loop. Until a manual ISO,
            // shutter or exposure-compensation entry clears z, each pass writes the auto-exposure
            // defaults. What the request ends up holding therefore depends on the map's iteration
            // order. Once z is false, the defaults are no longer written.
            if (z) {
                jVar.putSerializable(CaptureRequest.SENSOR_EXPOSURE_TIME, 0L)
                jVar.putSerializable(CaptureRequest.SENSOR_SENSITIVITY, 0)
                jVar.putSerializable(CaptureRequest.CONTROL_MODE, 2)
                jVar.putSerializable(CaptureRequest.CONTROL_AE_MODE, 1)
            }
            // Same per-entry pattern for white balance. AWB mode 1 (Camera2 AUTO) is written after
            // every entry until a manual AWB or hue entry clears z2.
            if (z2) {
                jVar.putSerializable(CaptureRequest.CONTROL_AWB_MODE, 1)
            }
        }

        // 构建 trackRegion
        jVar.putSerializable(
            CameraRequestKeys.trackRegion, arrayOf<Int?>(
                0, 0, 0, 0, recordSize.width,
                recordSize.height
            )
        )

        // 互斥规则
        paramMutexRules.applyRequest(jVar, cameraParam.paramMap)
        // 开启预览参数默认写入 totalEnable = true
        jVar.putObject(VivoRequestKeys.TOTAL_ENABLE, true)
        return jVar
    }

    fun setPreviewSurface(surface: Surface?) {
        previewSurface = surface
    }

    /**
     * A capture is accepted only after the first result metadata arrives and while no other
     * capture is in flight. The request reuses that metadata, so the capture matches the latest
     * preview frame.
     */
    override fun capture(captureCallback: IVivoCamera.VCaptureCallback) {
        if (this::mCurrentMetadata.isInitialized && !capturing) {
            capturing = true
            this.captureCallback = captureCallback
            val controller = sessionController
            val request = CaptureParams()
            val currentTimeMillis = System.currentTimeMillis()
            request.captureResult = mCurrentMetadata
            request.vendorValues.put(VivoRequestKeys.CAPTURE_START_TIME, currentTimeMillis)
            request.vendorValues.put(VivoRequestKeys.CAPTURE_REQUEST_TIME, currentTimeMillis)
            request.requestValues.put(CameraRequestKeys.echoMode, 1)
            request.vendorValues.put(VivoRequestKeys.THIRD_PARTY_CAPTURE, true)
            request.vendorValues.put(VivoRequestKeys.CAPTURE_TYPE, 0)
            // Both lookups throw when the result lacks the key. By then capturing is already true
            // and the callback is stored.
            val sensorTimestamp = mCurrentMetadata.get(CaptureResult.SENSOR_TIMESTAMP)
                ?: throw IllegalArgumentException("value can not be null")
            request.vendorValues.put(VivoRequestKeys.SENSOR_TIMESTAMP, sensorTimestamp)
            val captureHint = mCurrentMetadata.get(VivoCaptureResultKeys.captureHint)
                ?: throw IllegalArgumentException("value can not be null")
            request.requestValues.put(CameraRequestKeys.captureHint, captureHint)
            val cameraModes = controller.cameraModes
            val mode = cameraModes.getCurrentMode()
            // Without an active mode the request is dropped silently.
            if (mode != null) {
                (mode as CameraModeProxy).captureAsync(request, controller.controlState)
            }
        }
    }

    /**
     * Renderers are marked releasing before the session closes fully. Release runs on each
     * renderer's GL thread through queueEvent, and the references are nulled so a later
     * setGLSurfaceView builds new ones.
     */
    override fun close() {
        VCameraLog.logDebug(TAG, "close")
        sessionController.closeCamera()
        val controller = renderController
        if (controller != null) {
            val renderer = controller.primaryRenderer
            if (renderer != null) {
                renderer.releasing = true
                renderer.renderState = 3
            }
        }
        previewSurface = null
        closed = false
        val token = previewRefreshToken
        // A zero token means none was acquired, for example when debugClose was set in
        // startPreview. The release itself is skipped while debugClose is set.
        if (token != 0L) {
            val fpsTag = ScreenFpsUtils.TAG
            synchronized(ScreenFpsUtils::class.java) {
                if (!ScreenFpsUtils.debugClose) {
                    RefreshRateClient.releaseRefreshRate(token)
                    Log.d(fpsTag, " release $token")
                }
            }
            previewRefreshToken = 0L
        }
        val rc = renderController
        if (rc != null) {
            Log.d("GLRenderController", " release  " + rc.secondaryRenderer)
            val primary = rc.primaryRenderer
            if (primary != null) {
                Log.d(primary.tag, "release ")
                primary.queueEvent(ReleaseTask(primary))
                primary.released = true
                rc.primaryRenderer = null
            }
            val secondary = rc.secondaryRenderer
            if (secondary != null) {
                Log.d(secondary.tag, "release ")
                secondary.queueEvent(ReleaseTask(secondary))
                secondary.released = true
                rc.secondaryRenderer = null
            }
            rc.renderType = 0
        }
    }

    /**
     * VIDEO and STAGE_VIDEO preview at the record size with a 1080P picture size and enabledFlag
     * false. Other modes use 4:3 preview and picture sizes with enabledFlag true.
     */
    private fun configurePreview(
        surface: Surface,
        surface2: Surface?,
        featureParamMap: FeatureParamMap
    ) {
        val sessionParam = SessionParam()
        sessionParam.previewSize = SizeUtil.PREVIEW_SIZE_4_3
        val z =
            (cameraParam.modeName == Constants.CameraMode.VIDEO.value())
        val size = if (z) {
            sessionParam.previewSize = recordSize
            sessionParam.enabledFlag = false
            SizeUtil.RECORD_QUALITY_1080P
        } else if (cameraParam.modeName == Constants.CameraMode.STAGE_VIDEO.value()) {
            sessionParam.previewSize = recordSize
            sessionParam.enabledFlag = false
            SizeUtil.RECORD_QUALITY_1080P
        } else {
            sessionParam.enabledFlag = true
            SizeUtil.PICTURE_SIZE_4_3
        }
        sessionParam.pictureSize = size
        VCameraLog.logDebug(TAG, " previewSize " + sessionParam.previewSize)
        sessionParam.previewSurface = surface
        if (surface2 != null) {
            sessionParam.recordSurface = surface2
        }
        sessionParam.assistToolType = assistToolType
        // VIDEO_ISEXTERNALLENS must be present as a Number, or this throws.
        sessionParam.externalLensType = (featureParamMap.get(VFeatures.VIDEO_ISEXTERNALLENS) as Number).toInt()
        sessionParam.isFront = cameraParam.facing == Constants.Facing.FRONT
        paramMutexRules.applySession(sessionParam, featureParamMap)
        sessionController.createSession(cameraParam, sessionParam)
        memoryStrategyImpl.applyStrategies(cameraParam)
    }

    /**
     * Opens the camera for cameraParam. The mode info resolved here is what getSupportedZoomRange
     * later reads.
     */
    private fun realOpenCamera(z: Boolean) {
        val cameraType = cameraParam.cameraType
        val cameraType2 = cameraParam.cameraType
        // Tele3P5xExternal with ext-lens type 2 and a supported 400 mode resolves mode info as
        // Tele3P5xExternal400. cameraParam keeps the plain type.
        val cameraType3 = if (cameraType == Constants.CameraType.Tele3P5xExternal.value() &&
            cameraParam.paramMap.containsKey(VFeatures.VIDEO_EXT_LENS_TYPE) &&
            cameraParam.paramMap.get(VFeatures.VIDEO_EXT_LENS_TYPE) as Int == 2 &&
            AlgoServiceHolder.isModeSupported(2, "Video", "Tele3P5xExternal400")
        ) {
            "Tele3P5xExternal400"
        } else {
            cameraType2
        }
        val hashCode = cameraParam.hashCode()
        val h = isUserOpen
        val facing = cameraParam.facing
        VCameraLog.logDebug(
            TAG,
            "realOpenCamera: start cameraMode: " + cameraParam + ", cameraType: " + cameraType + " hash code " + hashCode + ", " +
                    "isUserOpen: " + h + ", facing: " + facing + " createMode " + z + " newCameraType " + cameraType3
        )
        // Index 1 is any non-back facing and 2 is back. getDefaultData uses the same numbering.
        val cameraIndex = if (cameraParam.facing != Constants.Facing.BACK) 1 else 2
        val modeInfo = AlgoServiceHolder.getModeInfo(cameraIndex, cameraParam.modeName, cameraType3)
        cameraParam.mVModeInfo = modeInfo

        // The exposure and ISO ranges are read only for the log line.
        val range = modeInfo.characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)
        val range2 = modeInfo.characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)

        sessionController.openCamera(z, cameraParam)
        val arrays = modeInfo.supportedSizes.contentToString()
        val hashCode2 = cameraParam.hashCode()
        VCameraLog.logDebug(
            TAG, " realOpenCamera: end $modeInfo supportedVideoSizes  " + arrays +
                    " exposureRange " + range + " isoRange " + range2 + " hash code " + hashCode2
        )
    }

    /**
     * Returns z unchanged on every path. Its real effect is choosing the render mode. A VIDEO_FPS
     * of 120 or 240, a 4K record size, or a VIDEO_STABLE_TYPE diff equal to SUPEREIS_MASTER
     * selects mode 1. Any other stable-type diff below 4K selects mode 2, unless fps is 120 or
     * 240. Below 4K with no stable-type diff, the mode is left as it was, apart from the 120/240
     * case.
     */
    private fun needReCreateSession(featureParamMap: FeatureParamMap, z: Boolean): Boolean {
        val diffParamMap = VideoAssistUtils.diffParams(
            cameraParam.paramMap, featureParamMap
        )
        val curKey = VFeatures.VIDEO_STABLE_TYPE
        val cameraValue = diffParamMap.get(curKey)
        val cameraParam2 = featureParamMap.get(curKey)
        val resultValue = featureParamMap.get(curKey)
        Log.d(
            TAG,
            " diffParamMap $cameraValue cameraParam $cameraParam2 resultParamMap $resultValue"
        )
        val resultValue2 = featureParamMap.get(VFeatures.VIDEO_FPS) as Int?
        if (resultValue2 != null && (resultValue2 == Constants.VideoFps.FRAME_RATE_120.value() || resultValue2 == Constants.VideoFps.FRAME_RATE_240.value())) {
            renderController?.setEncodeType(1)
        }
        if (this.recordSize.height < SizeUtil.RECORD_QUALITY_4K.height) {
            if (!diffParamMap.containsKey(curKey)) {
                return z
            }
            val superEisSwitch = (featureParamMap.equalsKeyValue(
                curKey,
                Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPEREIS_MASTER.value()
            ) && cameraParam.equalsKeyValue(
                curKey,
                Constants.VideoStableType.VIVO_EIS_CONFIG_ON_VIDEO_SAT.value()
            )) || (cameraParam.equalsKeyValue(
                curKey,
                Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPEREIS_MASTER.value()
            ) && featureParamMap.equalsKeyValue(
                curKey,
                Constants.VideoStableType.VIVO_EIS_CONFIG_ON_VIDEO_SAT.value()
            ))
            if (!diffParamMap.equalsKeyValue(
                    curKey, Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPEREIS_MASTER.value()
                )
            ) {
                if ((resultValue2 == null || (resultValue2 != Constants.VideoFps.FRAME_RATE_120.value() &&
                            resultValue2 != Constants.VideoFps.FRAME_RATE_240.value()))
                ) {
                    renderController?.setEncodeType(2)
                }
                return z
            }
        }
        renderController?.setEncodeType(1)
        return z
    }

    /**
     * Reports every key as supported.
     */
    override fun <T> isVFeatureSupported(vFeaturesKey: VFeatures.Key<T>): Boolean {
        return true
    }

    /**
     * Reports to the client which parameters a change forces. It also flags surface
     * reconfiguration when video quality changes or the fps crosses the 60 boundary. Nothing is
     * reported when the diff is empty.
     */
    private fun applyMutexRule(featureParamMap: FeatureParamMap, z: Boolean) {
        val curParamsMap = cameraParam.paramMap
        val diffParamMap = VideoAssistUtils.diffParams(curParamsMap, featureParamMap)
        if (diffParamMap.size() > 0) {
            // A quality change is left to the record-surface path when a record surface change is
            // already pending.
            if (diffParamMap.containsKey(VFeatures.VIDEO_QUALITY) && !needChangeRecordSurface) {
                VCameraLog.logDebug(TAG, " isNeedChangeRecordSurface ")
                needReconfigureSurface = true
            }
            if (diffParamMap.containsKey(VFeatures.VIDEO_FPS)) {
                // lowFpsMode flips only across 60 fps. For example, 30 → 60 keeps it true, while
                // 60 → 120 sets it false and forces a reconfigure.
                val z2 = RenderNodeLut3d.sNeedEnableUsing3dLut
                val resultValue = diffParamMap.get(VFeatures.VIDEO_FPS) as Int?
                if (resultValue != null) {
                    val z3 =
                        resultValue.toInt() <= Constants.VideoFps.FRAME_RATE_60.value()
                    RenderNodeLut3d.sNeedEnableUsing3dLut = z3
                    if (z2 != z3) {
                        needReconfigureSurface = true
                    }
                }
            }
            // Zoom range bounds are reported only when the incoming map carries them.
            if (!featureParamMap.containsKey(VFeatures.COMMON_ZOOM_RANGE_MIN)) {
                diffParamMap.paramMap.remove(VFeatures.COMMON_ZOOM_RANGE_MIN)
            }
            if (!featureParamMap.containsKey(VFeatures.COMMON_ZOOM_RANGE_MAX)) {
                diffParamMap.paramMap.remove(VFeatures.COMMON_ZOOM_RANGE_MAX)
            }
            // With z false, ISO and shutter are dropped from the report. Only the
            // exposure-compensation path passes true so that their reset to auto is reported.
            if (!z) {
                diffParamMap.paramMap.remove(VFeatures.COMMON_ISO)
                diffParamMap.paramMap.remove(VFeatures.COMMON_SHUTTER_SPEED)
            }

            mVCameraCallback.onFeatureMutexRule(diffParamMap)
        }
    }

    fun updateRenderMode(z: Boolean) {
        // Render type is a bit set used only at low frame rate. The base is 4; bit 8 of
        // assistToolType gives 20, otherwise bit 4 gives 12; LUTs add 32. Example: assistToolType
        // 12 has bit 8, so i = 20; with LUTs on after setup, i = 52. At 120/240 fps the type is
        // always 1.
        if (isLowFrameRate) {
            var i = 4
            if ((assistToolType and 8) != 0) {
                i = 20
            } else if ((assistToolType and 4) != 0) {
                i = 12
            }
            // z is true only when called from setGLSurfaceView. The LUT bit and LUT upload
            // therefore wait for the first updateParam.
            if (lutsEnabled && !z) {
                i = i or 32
            }
            renderController?.setRenderType(i)
            // The LUT value is pushed once per pending change, and pendingness is cleared only
            // here.
            if (lutsEnabled && lutsPending && !z) {
                renderController?.updateLutValue(32, lutValue)
                lutsPending = false
                return
            }
            return
        }
        renderController?.setRenderType(1)
    }

    /**
     * Any quality other than 1080P, including none, is treated as 4K.
     */
    val recordSize: Size
        get() {
            val resultValue = cameraParam.paramMap.get(VFeatures.VIDEO_QUALITY) as Int?
            return if (resultValue == null || resultValue
                    .toInt() != Constants.VideoQuality.VIDEO_QUALITY_1080P.value()
            ) SizeUtil.RECORD_QUALITY_4K else SizeUtil.RECORD_QUALITY_1080P
        }

    fun setOpen(isOpen: Boolean) {
        this.isOpen = isOpen
    }

    /**
     * Mode 1 covers no render controller, 4K, 120/240 fps and super-EIS master; mode 2 covers
     * everything else. Recording and stopping take the session-controller path only in mode 1.
     */
    private fun getPreviewMode(): Int {
        return if (renderController == null) 1 else if (recordSize.height == SizeUtil.RECORD_QUALITY_4K.height) 1 else if (cameraParam.equalsKeyValue(
                VFeatures.VIDEO_FPS,
                Constants.VideoFps.FRAME_RATE_240.value()
            ) || cameraParam.equalsKeyValue(
                VFeatures.VIDEO_FPS,
                Constants.VideoFps.FRAME_RATE_120.value()
            ) || cameraParam.equalsKeyValue(
                VFeatures.VIDEO_STABLE_TYPE,
                Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPEREIS_MASTER.value()
            )
        ) 1
        else 2
    }

    /**
     * Fails fast when the device check fails, and the callback then reports false once. Otherwise
     * the result comes from a second check on the main dispatcher. memoryStrategyImpl is created
     * here, so configurePreview needs initSdk to have run first.
     */
    override fun initSdk(application: Application, vCamInitCallback: IVivoCamera.VCamInitCallback) {
        VCameraLog.logDebug(TAG, "initSdk")
        val result = DeviceSupportChecker.checkSupport(application.applicationContext)
        if (!result.supported) {
            VCameraLog.logError(TAG, "initSdk: device not supported, $result")
            vCamInitCallback.onInitStatus(false)
            return
        }
        val appContext = application.applicationContext
        context = appContext
        ccmCache = CcmDataStore(appContext)

        // Only packages listed in LIVE_APP_PACKAGES register themselves with the camera manager.
        // Reflection failures are logged and init continues.
        if (LIVE_APP_PACKAGES.contains(application.applicationContext.packageName)) {
            if (liveManager == null) {
                val proxy = VivoCameraProxy()
                try {
                    if (proxy.proxyTarget == null) {
                        val method = ReflectUtils.findVivoMethod("getInstance")
                        if (method != null) {
                            val instance: Any? = try {
                                method.isAccessible = true
                                method.invoke(null)
                            } catch (e: InvocationTargetException) {
                                Log.e(ReflectUtils.TAG, e.message.toString())
                                null
                            } catch (e: Exception) {
                                Log.e(ReflectUtils.TAG, e.message.toString())
                                null
                            }
                            proxy.proxyTarget = instance
                        }
                    }
                } catch (e: Exception) {
                    Log.e(VivoCameraProxy.LOG.value, "initialize manager error $e")
                }
                liveManager = proxy
            }
            val manager = liveManager
            if (manager != null) {
                val packageName = application.applicationContext.packageName
                try {
                    if (manager.proxyMethod == null) {
                        manager.proxyMethod =
                            ReflectUtils.findVivoMethod("setLiveAppPackages", String::class.java)
                        Log.d(
                            VivoCameraProxy.LOG.value,
                            "setLiveAppPackages:  " + manager.proxyMethod
                        )
                    }
                    // The package is set only when both the manager instance and the method were
                    // resolved.
                    if (manager.proxyTarget != null && manager.proxyMethod != null) {
                        Log.d(VivoCameraProxy.LOG.value, "setLiveAppPackages   $packageName")
                        manager.proxyMethod!!.invoke(manager.proxyTarget, packageName)
                    } else {
                        Log.e(VivoCameraProxy.LOG.value, "setLiveAppPackages return")
                    }
                } catch (e: Exception) {
                    Log.e(VivoCameraProxy.LOG.value, "setValue failed $e")
                }
            }
            Log.d(TAG, "real init")
        } else {
            Log.w(TAG, "real init return")
        }

        // sdkInited turns true only here, so startPreviewIfReady does nothing until this check
        // passes.
        Dispatchers.Main.createScope().launch {
            val supportResult = DeviceSupportChecker.checkSupport(context!!)
            if (supportResult.supported) {
                VCameraLog.logDebug(TAG, "InitSdk support")
                sdkInited = true
            } else {
                VCameraLog.logError(TAG, "InitSdk error $supportResult")
            }
            VCameraLog.logDebug(TAG, "InitSdk mInitSdk $sdkInited")
            vCamInitCallback.onInitStatus(sdkInited)
        }

        SceneManagerBootstrap.initSuperProcess(application)
        VideoAssistUtils.checkAndCopyAssets(context!!)
        val smi = MemoryStrategy()
        memoryStrategyImpl = smi
        smi.loadConfig()
    }

    /**
     * Null until open() has resolved mode info.
     */
    override fun getSupportedZoomRange(): Range<Float>? {
        if (this::cameraParam.isInitialized && cameraParam.mVModeInfo != null) {
            val mVMode = cameraParam.mVModeInfo!!
            return mVMode.characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)
        }
        return null
    }

    val ccmMap: Map<*, *>?
        get() = ccmCache?.readAllData()

    fun setRecordSurface(surface: Surface?) {
        recordSurface = surface
    }

    /**
     * Per-camera maps are keyed by camera type. Front entries are prefixed with "Front". Unknown
     * keys return null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getDefaultData(key: VFeatures.Key<T>): T? {
        if (key == VFeatures.VIDEO_CCM_3x3) {
            return ccmMap as T?
        }
        if (key == VFeatures.COMMON_SUPPORT_CAMERA_TYPES) {
            val hashMap: HashMap<Int, Array<String>> = HashMap()
            hashMap.put(
                Constants.Facing.FRONT.value(), AlgoServiceHolder.getSupportedCameraTypes(1)
            )
            hashMap.put(
                Constants.Facing.BACK.value(), AlgoServiceHolder.getSupportedCameraTypes(2)
            )
            return hashMap as T?
        } else if (key == VFeatures.COMMON_VIVO_FOCALLEN_35mm) {
            val hashMap2: HashMap<String?, Float?> = HashMap()
            for (cameraType in AlgoServiceHolder.getSupportedCameraTypes(2)) {
                val cameraCharacteristics = CameraCharacteristicsLookup.getCharacteristicsForCamera(
                    2,
                    cameraType
                )
                // Throws when the camera's characteristics lack a 35 mm focal length.
                val fl = (cameraCharacteristics.get(CameraKeys.focalLength35mm) as Number?)!!.toFloat()
                hashMap2.put(cameraType, fl)
                Log.d(TAG, "getDefautData focalLen35mm cameraType " + cameraType + " " + fl)
            }
            for (cameraType2 in AlgoServiceHolder.getSupportedCameraTypes(1)) {
                val cameraCharacteristics2 =
                    CameraCharacteristicsLookup.getCharacteristicsForCamera(1, cameraType2)
                hashMap2.put(
                    "Front" + cameraType2,
                    (cameraCharacteristics2.get(CameraKeys.focalLength35mm) as Number?)!!.toFloat()
                )
            }
            return hashMap2 as T?
        } else if (key == VFeatures.COMMON_LENS_INFO_MINIMUM_FOCUS_DISTANCE) {
            val hashMap3: HashMap<String?, Float?> = HashMap()
            for (cameraType3 in AlgoServiceHolder.getSupportedCameraTypes(2)) {
                val cameraCharacteristics3 =
                    CameraCharacteristicsLookup.getCharacteristicsForCamera(2, cameraType3)
                val fl2 =
                    (cameraCharacteristics3.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE) as Number?)!!
                        .toFloat()
                hashMap3.put(cameraType3, fl2)
                Log.d(TAG, "getDefautData minFocusDistance cameraType " + cameraType3 + " " + fl2)
            }
            for (cameraType4 in AlgoServiceHolder.getSupportedCameraTypes(1)) {
                val cameraCharacteristics4 =
                    CameraCharacteristicsLookup.getCharacteristicsForCamera(1, cameraType4)
                hashMap3.put(
                    "Front" + cameraType4,
                    (cameraCharacteristics4.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE) as Number?)!!
                        .toFloat()
                )
            }
            return hashMap3 as T?
        } else if (key == VFeatures.VIVO_LENS_ZOOM_RANGE) {
            val hashMap4: HashMap<String?, Range<Float>?> = HashMap()
            // Master starts at 1.5 on PD2454 and at 1 elsewhere. It ends 0.1 below the tele switch
            // zoom: if teleSwitchZoom() returns 3.5, master covers 1.5–3.4 and tele covers 3.5–10.
            if (Utils.getProject() == PROJECT_PD2454) {
                hashMap4.put(
                    Constants.CameraType.MASTER.value(),
                    Range<Float>(
                        java.lang.Float.valueOf(1.5f),
                        java.lang.Float.valueOf(CameraScaleProvider.teleSwitchZoom() - 0.1f)
                    )
                )
                hashMap4.put(
                    Constants.CameraType.WIDE.value(), Range<Float>(
                        java.lang.Float.valueOf(0.6f), java.lang.Float.valueOf(
                            1.49f
                        )
                    )
                )
            } else {
                hashMap4.put(
                    Constants.CameraType.MASTER.value(),
                    Range<Float>(
                        java.lang.Float.valueOf(1f),
                        java.lang.Float.valueOf(CameraScaleProvider.teleSwitchZoom() - 0.1f)
                    )
                )
                hashMap4.put(
                    Constants.CameraType.WIDE.value(), Range<Float>(
                        java.lang.Float.valueOf(0.6f), java.lang.Float.valueOf(
                            0.9f
                        )
                    )
                )
            }
            hashMap4.put(
                Constants.CameraType.TELE3P5X.value(), Range<Float>(
                    java.lang.Float.valueOf(CameraScaleProvider.teleSwitchZoom()),
                    java.lang.Float.valueOf(10f)
                )
            )
            hashMap4.put(
                Constants.CameraType.Tele3P5xExternal.value(), Range<Float>(
                    java.lang.Float.valueOf(CameraScaleProvider.teleSwitchZoom()),
                    java.lang.Float.valueOf(10f)
                )
            )
            hashMap4.put(
                Constants.CameraType.SAT.value(), Range<Float>(
                    java.lang.Float.valueOf(0.6f), java.lang.Float.valueOf(
                        10f
                    )
                )
            )
            return hashMap4 as T?
        } else if (key == VFeatures.VIVO_GET_ISO_RANGE) {
            val hashMap5: HashMap<String?, Range<Int>?> = HashMap()
            // ISO ranges by camera type. Wide drops to 50–3200 on low-ISO-wide devices.
            if (isLowFrameRate) {
                hashMap5.put(Constants.CameraType.MASTER.value(), Range<Int>(800, 12800))
                if (CameraScaleProvider.isLowIsoWide()) {
                    hashMap5.put(Constants.CameraType.WIDE.value(), Range<Int>(50, 3200))
                } else {
                    hashMap5.put(Constants.CameraType.WIDE.value(), Range<Int>(800, 12800))
                }
                hashMap5.put(Constants.CameraType.TELE3P5X.value(), Range<Int>(400, 12800))
                hashMap5.put(Constants.CameraType.Tele3P5xExternal.value(), Range<Int>(400, 12800))
                hashMap5.put(Constants.CameraType.SAT.value(), Range<Int>(800, 12800))
                return hashMap5 as T?
            }
            hashMap5.put(Constants.CameraType.MASTER.value(), Range<Int>(800, 12800))
            if (CameraScaleProvider.isLowIsoWide()) {
                hashMap5.put(Constants.CameraType.WIDE.value(), Range<Int>(50, 3200))
            } else {
                hashMap5.put(Constants.CameraType.WIDE.value(), Range<Int>(800, 12800))
            }
            hashMap5.put(Constants.CameraType.TELE3P5X.value(), Range<Int>(400, 12800))
            hashMap5.put(Constants.CameraType.Tele3P5xExternal.value(), Range<Int>(400, 12800))
            hashMap5.put(Constants.CameraType.SAT.value(), Range<Int>(800, 12800))
            return hashMap5 as T?
        } else if (key == VFeatures.VIVO_GET_TEMP) {
            return ShellTempReader.getShellTemperature() as T?
        } else {
            return null
        }
    }

    fun getRecordSurface(): Surface? {
        return recordSurface
    }

    override fun setAntiMistouchPolicy(g: Boolean) {
        antiMistouch = g
    }

    /**
     * Needs open() to have run, with VIDEO_FPS and COMMON_CAMERA_ROTATION in the map; the casts
     * throw otherwise. A new controller replaces any earlier one.
     */
    override fun setGLSurfaceView(glSurfaceView: GLSurfaceView) {
        Log.d(TAG, "setGLSurfaceView glSurfaceView $glSurfaceView")
        mGlsurfaceView = glSurfaceView
        val listener = CameraSurfaceCallback(this)
        renderController = GLRenderController(glSurfaceView, listener)
        val measuredWidth = mGlsurfaceView.measuredWidth
        val measuredHeight = mGlsurfaceView.measuredHeight
        val viewSize = Size(measuredWidth, measuredHeight)
        val width = recordSize.width
        val height = recordSize.height
        val videoSize = Size(width, height)
        val fps: Int = cameraParam.getParmMapValue(VFeatures.VIDEO_FPS)!!
        val ctx = this.context
        // Example: 60 fps with HDR type 1 gives 5 or 2 = 7. 120 fps without HDR gives 1.
        val baseType = if (isLowFrameRate) 5 else 1
        val renderType = if (cameraParam.equalsKeyValue(VFeatures.VIDEO_HDR_TYPE, 1)) baseType or 2 else baseType
        val previewMode = getPreviewMode()
        val cameraRotation = cameraParam.getParmMapValue(VFeatures.COMMON_CAMERA_ROTATION) as Int
        val renderContext = RenderContext(
            fps, ctx, viewSize, videoSize, glSurfaceView, renderType, previewMode, cameraRotation
        )
        val rc = renderController
        if (rc != null) {
            Log.d("GLRenderController", "init renderContext $renderContext")
            rc.encoderConfig = renderContext
            // Renderers are created only when missing, so a controller keeps them until close()
            // nulls them.
            if (rc.primaryRenderer == null) {
                rc.primaryRenderer = GlPreviewRenderer(rc.surfaceView, rc.encoderConfig)
            }
            if (rc.secondaryRenderer == null) {
                rc.secondaryRenderer = EncoderRenderer(renderContext, rc.errorHandler)
            }
            rc.secondaryRenderer.setupEncoder()
            rc.primaryRenderer.frameListener = rc.listenerHolder
        }
        updateRenderMode(true)
    }

    fun getRenderController(): GLRenderController? {
        return renderController
    }

    /**
     * AE is locked or unlocked according to z only when the map carries COMMON_AE_EXPOSURE.
     */
    override fun touchAE(featureParamMap: FeatureParamMap, z: Boolean) {
        if (featureParamMap.containsKey(VFeatures.COMMON_AE_EXPOSURE)) {
            sessionController.setParam(ParameterKeys.lockAe, z)
        }
    }

    /**
     * Unlocks AE and AF, cancels any scan unless a lock is requested, then meters and focuses. AF
     * is locked again last, so the lock applies to the new focus point.
     */
    override fun touchAF(
        featureParamMap: FeatureParamMap,
        vAFCallback: IVivoCamera.VAFCallback
    ) {
        afCallback = vAFCallback
        if (featureParamMap.containsKey(VFeatures.COMMON_TOUCH_AF)) {
            val focus = featureParamMap.get(VFeatures.COMMON_TOUCH_AF) as CustomParameter.Focus
            sessionController.setParam(ParameterKeys.lockAe, false)
            sessionController.setParam(ParameterKeys.lockAf, false)
            if (!focus.lock) {
                sessionController.setParam(ParameterKeys.cancelAutoFocus, true)
            }
            sessionController.setParam(
                ParameterKeys.autoMeter,
                MeterParam(focus.x, focus.y, focus.previewArea)
            )
            sessionController.setParam(
                ParameterKeys.autoFocus,
                featureParamMap.get(VFeatures.COMMON_TOUCH_AF)
            )
            if (focus.lock) {
                sessionController.setParam(ParameterKeys.lockAf, true)
            }
        }
    }

    override fun stopPreview() {
        VCameraLog.logDebug(TAG, "stopPreview " + isOpen)
        if (isOpen) {
            sessionController.stopPreview()
        }
    }

    /**
     * On the render path, stopping is posted to the "VIEngine-Swap" handler, which is created on
     * first use and then reused. Without a render controller it runs on the caller's thread.
     */
    override fun stopRecording() {
        if (isRenderControllerReady()) {
            val poster = SingletonHolder2.instance
            if (poster.backgroundHandler == null) {
                poster.backgroundHandler = MainThreadPoster.createHandler("VIEngine-Swap")
            }
            poster.backgroundHandler!!.post {
                stopRecordingInternal()
            }
            return
        }
        stopRecordingInternal()
    }

    /**
     * Does nothing when the camera is not open. Otherwise it replaces the stored parameter map
     * with the given one before the session is built from it.
     */
    override fun startPreview(
        previewSurface: Surface,
        surface: Surface,
        featureParamMap: FeatureParamMap,
        metadataCallbackProxy: IVivoCamera.MetadataCallbackProxy
    ) {
        VCameraLog.logDebug(TAG, "startPreview paramMap:$featureParamMap isOpen $isOpen")
        if (!isOpen) {
            VCameraLog.logDebug(TAG, "error $isOpen")
            return
        }
        this.metadataCallbackProxy = metadataCallbackProxy
        cameraParam.previewSurface = previewSurface
        cameraParam.recordSurface = surface
        cameraParam.paramMap.setParamMap(featureParamMap)
        configurePreview(previewSurface, surface, cameraParam.paramMap)
        val intValue2 = cameraParam.getParmMapValue(VFeatures.VIDEO_FPS) as Int
        synchronized(ScreenFpsUtils::class.java) {
            ScreenFpsUtils.previewFps = intValue2
            val i = ScreenFpsUtils.fpsDebugLevel
            val i2 = ScreenFpsUtils.previewFps
            val z = ScreenFpsUtils.debugClose
            Log.d(
                ScreenFpsUtils.TAG,
                "acquirePreviewRefrenshCase debug_screen_Fps " + i + " previewFps " + i2 + " debug_screen_close " + z
            )
            // A positive debug level overrides the preview fps used for the refresh case.
            if (i > 0) {
                ScreenFpsUtils.previewFps = i
            }
            // The token is kept for close(). Zero means nothing was acquired.
            previewRefreshToken = (if (z) 0L else ScreenFpsUtils.acquireRefreshCase())
        }
    }

    override fun startRecording() {
        startRecording(null, null)
    }

    /**
     * On the render path a main record surface is required. The no-argument overload passes null
     * and so throws there.
     */
    override fun startRecording(surface: Surface?, surface2: Surface?) {
        if (surface == null && isRenderControllerReady()) {
            throw RuntimeException("startRecording mainRecordSurface is null !!")
        }
        VCameraLog.logDebug(TAG, "startRecording")
        recording = true
        if (!antiMistouch && context != null) setScreenLockDisabled(true)
        val jw = RecordingParams()
        val resultValue = cameraParam.getParmMapValue(VFeatures.VIDEO_HDR_TYPE) as Int?
        jw.videoHdrOn =
            (resultValue != null && resultValue.toInt() == Constants.StateValue.ON.value())
        jw.videoRecordState = 0
        jw.isFront = (cameraParam.facing == Constants.Facing.FRONT)
        val resultValue2 = cameraParam.getParmMapValue(VFeatures.VIDEO_FPS) as Int?
        jw.fpsRange = Range<Int>(20, resultValue2 ?: 30)
        // In preview mode 1 the session's video mode records, started on the main dispatcher.
        if (getPreviewMode() == 1) {
            val cameraModes = sessionController.cameraModes
            val activeMode = cameraModes.getCurrentMode()
            if (activeMode != null) {
                val videoMode = activeMode as CameraModeProxy
                Dispatchers.Main.createScope()
                    .launch {
                        videoMode.startRecordingAsync(jw)
                    }
            }
        }
        // Only at 60 fps or below does the GL path take the encoder surfaces. At 120/240 fps
        // recording relies on mode 1 alone.
        if (resultValue2 != null && resultValue2
                .toInt() <= Constants.VideoFps.FRAME_RATE_60.value()
        ) {
            val glRender = this.renderController
            if (glRender != null) {
                val cameraRotation = cameraParam.getParmMapValue(
                    VFeatures.COMMON_CAMERA_ROTATION
                ) as Int
                glRender.primaryRenderer.setRotation(cameraRotation)
            }
            val rc = this.renderController
            if (rc != null) {
                Log.d(
                    "GLRenderController",
                    " startRecord started " + rc.recording + " recordSurface " + surface
                )
                // Guarded by rc.recording, so a repeated start does not rebind the encoder. Render
                // type 1 routes frames through the secondary renderer, and any other type through
                // the primary.
                if (!rc.recording) {
                    if (rc.encoderConfig.renderType == 1) {
                        rc.secondaryRenderer.setVideoEncoder(surface, surface2)
                    } else {
                        rc.primaryRenderer.setVideoEncoder(surface, surface2)
                    }
                    rc.recording = true
                }
            }
        }
    }

    /**
     * The first call creates cameraParam and passes createMode = true to realOpenCamera. Later
     * calls update type, facing and the map in place and pass false.
     */
    override fun open(
        vCameraParam: VCameraParam,
        vCameraCallback: IVivoCamera.VCameraCallback
    ) {
        this.mVCameraCallback = vCameraCallback
        val facing = vCameraParam.facing
        val modeName = vCameraParam.modeName
        val type = vCameraParam.cameraType
        VCameraLog.logDebug(
            TAG,
            "open start facing " + facing + " modeName " + modeName + " cameraType " + type
        )
        val z: Boolean = if (!this::cameraParam.isInitialized) {
            cameraParam = VCameraParam(
                vCameraParam.facing,
                vCameraParam.modeName,
                vCameraParam.cameraType
            )
            Log.d(TAG, "open start  0 paramMap " + vCameraParam.paramMap)
            cameraParam.setFeatureParamMap(vCameraParam.paramMap)
            true
        } else {
            cameraParam.cameraType = vCameraParam.cameraType
            cameraParam.facing = vCameraParam.facing
            cameraParam.set(VFeatures.COMMON_CAMERA_TYPE, vCameraParam.cameraType)
            cameraParam.setFeatureParamMap(vCameraParam.paramMap)
            false
        }
        // The cast requires VIDEO_ASSIST_TOOL_TYPE in the caller's map, and throws when it is
        // absent.
        assistToolType =
            vCameraParam.getParmMapValue(VFeatures.VIDEO_ASSIST_TOOL_TYPE) as Int
        isUserOpen = true
        paramMutexRules.setupForMode(
            vCameraParam
                .modeName
        )
        realOpenCamera(z)
        // Sets the renderer's low-fps flag for the opened fps, using the same 60 fps boundary as
        // updateParam.
        val resultValue = cameraParam.getParmMapValue(VFeatures.VIDEO_FPS) as Int?
        if (resultValue != null) {
            RenderNodeLut3d.sNeedEnableUsing3dLut = resultValue
                .toInt() <= Constants.VideoFps.FRAME_RATE_60.value()
        }
    }

    /**
     * Writes a global setting, 1 while recording and 0 after. Settings.Global writes need
     * WRITE_SECURE_SETTINGS. Failures are logged and recording continues.
     */
    private fun setScreenLockDisabled(z: Boolean) {
        try {
            Settings.Global.putInt(
                context!!.contentResolver,
                "cctv_live_not_allow_screenlock",
                if (z) 1 else 0
            )
        } catch (e: Exception) {
            Log.e(
                TAG,
                "setSettingsValue: faile" + e.message
            )
        }
    }

    override fun updateParam(featureParamMap: FeatureParamMap) {
        VCameraLog.logInfo(TAG, "updateParam: start $featureParamMap")
        updating = true
        var type: Any? = cameraParam.cameraType
        var modeName: Any? = cameraParam.modeName
        var isNeedReCreateSession = false
        for ((entryKey, vvv) in featureParamMap.paramMap) {
            val key = entryKey as VFeatures.Key<*>
            if (key == VFeatures.COMMON_ZOOM) {
                val zoom = vvv as Float
                val scaledZoom = VideoAssistUtils.scaleByCameraType(cameraParam.cameraType, zoom)
                VCameraLog.logDebug(TAG, "set zoom value " + scaledZoom + "  isopen " + isOpen)
                cameraParam.paramMap.set(VFeatures.COMMON_ZOOM, zoom)
                // While closed, only sending the zoom is skipped and the remaining entries are
                // still processed. The zoom is already stored unscaled, so the next
                // buildPreviewRequest rescales and applies it.
                if (isOpen) sessionController.setParam(ParameterKeys.zoom, scaledZoom)
            } else if (key == VFeatures.COMMON_FLASH) {
                sessionController.setParam(ParameterKeys.flashMode, vvv as Int)
            } else if (key == VFeatures.COMMON_INTENSITY) {
                val floats = vvv as FloatArray
                Log.d(
                    TAG, "updateParam: COMMON_INTENSITY "
                            + floats.contentToString()
                )
                cameraParam.paramMap.set(VFeatures.COMMON_INTENSITY, floats)
                sessionController.setCaptureRequestParam(
                    CameraRequestKeys.effectAdjusterIntensity, floats
                )
            } else if (key == VFeatures.BIT_EFFECT_ADJUSTER) {
                val bitEffectAdjuster = vvv as IntArray
                Log.d(
                    TAG, "updateParam: BIT_EFFECT_ADJUSTER "
                            + bitEffectAdjuster.contentToString()
                )
                cameraParam.paramMap.set(VFeatures.BIT_EFFECT_ADJUSTER, bitEffectAdjuster)
                sessionController.setCaptureRequestParam(
                    CameraRequestKeys.bitEffectAdjuster, bitEffectAdjuster
                )
            } else if (key == VFeatures.MULTI_STYLE_TYPE) {
                val multiStyle = vvv as IntArray
                Log.d(
                    TAG, "updateParam: MULTI_STYLE_TYPE "
                            + multiStyle.contentToString()
                )
                cameraParam.paramMap.set(VFeatures.MULTI_STYLE_TYPE, multiStyle)
                sessionController.setCaptureRequestParam(
                    CameraRequestKeys.portraitLutPreview, multiStyle
                )
            } else if (key == VFeatures.EXPOSURE_METERING_MODE) {
                val meteringMode = vvv as Int
                Log.d(TAG, "updateParam: EXPOSURE_METERING_MODE $meteringMode")
                cameraParam.paramMap.set(VFeatures.EXPOSURE_METERING_MODE, meteringMode)
                sessionController.applyParam(VivoRequestKeys.REPEATING_EXPOSURE_METERING_MODE, meteringMode)
            } else if (key == VFeatures.FOCUS_IS_NEAR_OBJECT_MODE) {
                val nearObjectMode = vvv as Int
                Log.d(TAG, "updateParam: FOCUS_IS_NEAR_OBJECT_MODE $nearObjectMode")
                if (CameraScaleProvider.useAeLuxIndex()) {
                    sessionController.setCaptureRequestParam(
                        CameraRequestKeys.aeLuxIndexValue, nearObjectMode
                    )
                } else {
                    sessionController.setCaptureRequestParam(
                        CameraRequestKeys.nearObjectMode, nearObjectMode
                    )
                }
            } else if (key == VFeatures.VIDEO_BEAUTY_TYPE) {
                // The mutex rules run before the value is stored, so they see the incoming map
                // rather than the stored one.
                paramMutexRules.applyFrame(sessionController, featureParamMap)
                cameraParam.paramMap.set(VFeatures.VIDEO_BEAUTY_TYPE, vvv as Int)
            } else if (key == VFeatures.VIDEO_BEAUTY_LEVEL) {
                paramMutexRules.applyFrame(sessionController, featureParamMap)
                cameraParam.paramMap.set(VFeatures.VIDEO_BEAUTY_LEVEL, vvv as Int)
            } else if (key == VFeatures.COMMON_FLASH_BRIGHTNESS) {
                sessionController.setCaptureRequestParam(
                    CameraRequestKeys.ledCurrentLevel, vvv as Int
                )
            } else if (key == VFeatures.HORIZON_ORIENTATION) {
                // Applied to the EIS configuration only. Nothing is stored in cameraParam.
                EisAdditionConfigurer.superEisHorizon =
                    featureParamMap.equalsKeyValue(VFeatures.HORIZON_ORIENTATION, Constants.StateValue.ON.value())
            } else if (key == VFeatures.COMMON_EYE_DETECT) {
                sessionController.applyParam(VivoRequestKeys.EYE_DETECT, vvv as Int)
            } else if (key == VFeatures.COMMON_CAMERA_ROTATION) {
                val cameraRotation = vvv as Int
                cameraParam.set(VFeatures.COMMON_CAMERA_ROTATION, cameraRotation)
                renderController?.setCaptureMode(cameraRotation)
                rotation = (vvv as Number).toInt()
            } else if (key == VFeatures.PHOTO_HDR_ENABLE) {
                val cStateValue = vvv as Int
                val stateValue: Int = Constants.StateValue.ON.value()
                sessionController.applyParam(
                    VivoRequestKeys.PHOTO_HDR_ENABLE,
                    cStateValue == stateValue
                )
                sessionController.applyParam(
                    VivoRequestKeys.PHOTO_HDR_PREVIEW_ENABLE,
                    cStateValue == stateValue
                )
            } else if (key == VFeatures.VIDEO_CCM_3x3) {
                val map = featureParamMap.get(VFeatures.VIDEO_CCM_3x3) as Map<*, *>
                ccmCache!!.saveMapToFile(map)
                renderController?.updateLutValue(
                    4,
                    map.get(
                        (cameraParam.cameraType + "_"
                                + cameraParam.getParmMapValue(VFeatures.VIDEO_HDR_TYPE)
                            .toString())
                    )
                )
                // Like the zoom case, this leaves updateParam entirely while closed. It does so
                // only after the CCM map is persisted and pushed to the renderer.
                if (!isOpen) return
            } else if (key == VFeatures.COMMON_CAMERA_RECORD_SURFACE) {
                // Clears any pending record surface change. A null surface keeps the previous
                // recordSurface, while the map still records the null value.
                needChangeRecordSurface = false
                cameraParam.recordSurface = recordSurface
                val surface = featureParamMap.get(
                    VFeatures.COMMON_CAMERA_RECORD_SURFACE
                ) as Surface?
                if (surface != null) {
                    recordSurface = surface
                    cameraParam.recordSurface = recordSurface
                }
                cameraParam.set(
                    VFeatures.COMMON_CAMERA_RECORD_SURFACE,
                    featureParamMap.get(VFeatures.COMMON_CAMERA_RECORD_SURFACE)
                )
            } else if (key == VFeatures.COMMON_TOUCH_AF) {
                val focus = vvv as CustomParameter.Focus
                sessionController.setParam(ParameterKeys.autoFocus, focus)
                sessionController.setParam(
                    ParameterKeys.autoMeter,
                    MeterParam(focus.x, focus.y, focus.previewArea)
                )
            } else if (key == VFeatures.COMMON_ISO) {
                Log.d(
                    TAG, " COMMON_ISO value " + vvv + "  hash code " + cameraParam.hashCode() +
                            " cameraParam hashCode" + cameraParam.paramMap.hashCode() +
                            " cameraParam.paramMap.paramMap " + cameraParam.paramMap.paramMap.hashCode() +
                            cameraParam.paramMap.paramMap
                )
                // Camera2 values: AE mode 1 is ON. Sensitivity 0 is written on the auto branch,
                // and the manual branch writes the requested ISO.
                if (featureParamMap.equalsKeyValue(VFeatures.COMMON_ISO, Constants.StateValue.AUTO.value())) {
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_MODE, 1
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_AE_MODE, 1
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.SENSOR_SENSITIVITY, 0
                    )
                } else {
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_MODE, 1
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.SENSOR_SENSITIVITY, vvv as Int
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_AE_MODE, 1
                    )
                }
                cameraParam.set(VFeatures.COMMON_ISO, vvv as Int)
                VCameraLog.logDebug(
                    TAG, " COMMON_ISO value " + vvv + " hash code " + cameraParam.hashCode() +
                            " cameraParam hashCode" + cameraParam.paramMap.hashCode() +
                            " cameraParam.paramMap.paramMap " + cameraParam.paramMap.paramMap.hashCode() +
                            cameraParam.paramMap.paramMap
                )
            } else if (key == VFeatures.COMMON_AWB) {
                // Camera2 AWB mode 1 is AUTO and 0 is OFF. A manual AWB value is sent as a colour
                // temperature.
                if (featureParamMap.equalsKeyValue(VFeatures.COMMON_AWB, Constants.StateValue.AUTO.value())) {
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_MODE, 1
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_AWB_MODE, 1
                    )
                } else {
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_MODE, 1
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_AWB_MODE, 0
                    )
                    sessionController.setCaptureRequestParam(
                        CameraRequestKeys.colourTemperature, vvv as Int
                    )
                }
                cameraParam.set(VFeatures.COMMON_AWB, vvv as Int)
                VCameraLog.logDebug(TAG, " VIVO_CONTROL_AWB_MODE $vvv")
            } else if (key == VFeatures.COMMON_COLOUR_HUE) {
                // Returning hue to auto also clears the colour temperature, so a manual AWB
                // temperature does not survive the switch.
                if (featureParamMap.equalsKeyValue(VFeatures.COMMON_COLOUR_HUE, Constants.StateValue.AUTO.value())) {
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_MODE, 1
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_AWB_MODE, 1
                    )
                    sessionController.setCaptureRequestParam(CameraRequestKeys.colourTemperature, 0)
                    sessionController.setCaptureRequestParam(CameraRequestKeys.colourHue, 0)
                } else {
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_AWB_MODE, 0
                    )
                    sessionController.setCaptureRequestParam(
                        CameraRequestKeys.colourHue, vvv as Int
                    )
                }
                cameraParam.set(VFeatures.COMMON_COLOUR_HUE, vvv as Int)
                VCameraLog.logDebug(TAG, " VIVO_CONTROL_AWB_MODE $vvv")
            } else if (key == VFeatures.COMMON_SHUTTER_SPEED) {
                VCameraLog.logDebug(TAG, " VIVO_CONTROL_EXPOSURE_TIME $vvv")
                if (featureParamMap.equalsKeyValue(
                        VFeatures.COMMON_SHUTTER_SPEED, Constants.StateValue.AUTO.value().toLong()
                    )
                ) {
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_MODE, 1
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_AE_MODE, 1
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.SENSOR_EXPOSURE_TIME, 0L
                    )
                } else {
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_MODE, 1
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_AE_MODE, 1
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.SENSOR_EXPOSURE_TIME, vvv as Long
                    )
                }
                cameraParam.set(VFeatures.COMMON_SHUTTER_SPEED, vvv as Long)
            } else if (key == VFeatures.COMMON_AE_EXPOSURE) {
                VCameraLog.logDebug(TAG, " COMMON_AE_EXPOSURE $vvv")
                if (featureParamMap.equalsKeyValue(VFeatures.COMMON_AE_EXPOSURE, Constants.StateValue.AUTO.value())) {
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, 0
                    )
                } else {
                    // Clearing exposure time and sensitivity to 0 hands both back to auto exposure
                    // while compensation is applied.
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_MODE, 2
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.SENSOR_EXPOSURE_TIME, 0L
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.SENSOR_SENSITIVITY, 0
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, vvv as Int
                    )
                    val featureParamMap2 = FeatureParamMap()
                    // Manual exposure compensation forces ISO and shutter back to auto. They are
                    // reported through the mutex callback (z = true keeps them in the diff) and
                    // stored, so buildPreviewRequest does not restore a manual ISO or shutter
                    // later.
                    featureParamMap2[VFeatures.COMMON_ISO] =
                        Constants.StateValue.AUTO.value()
                    featureParamMap2[VFeatures.COMMON_SHUTTER_SPEED] =
                        Constants.StateValue.AUTO.value().toLong()
                    applyMutexRule(featureParamMap2, true)
                    cameraParam.set(
                        VFeatures.COMMON_ISO, Constants.StateValue.AUTO.value()
                    )
                    cameraParam.set(
                        VFeatures.COMMON_SHUTTER_SPEED, Constants.StateValue.AUTO.value().toLong()
                    )
                }
                cameraParam.set(VFeatures.COMMON_AE_EXPOSURE, vvv as Int)
            } else if (key == VFeatures.COMMON_FOCUS_DISTANCE) {
                VCameraLog.logDebug(TAG, " COMMON_FOCUS_DISTANCE $vvv")
                // Camera2 AF modes: 3 is CONTINUOUS_VIDEO for AUTO, and 1 is AUTO for ON. Any
                // other value is a manual distance with AF mode 0 (OFF).
                if (featureParamMap.equalsKeyValue(
                        VFeatures.COMMON_FOCUS_DISTANCE, Constants.StateValue.AUTO.value().toFloat()
                    )
                ) {
                    Log.d(
                        TAG,
                        "COMMON_FOCUS_DISTANCE: CONTINUE "
                    )
                    sessionController.setParam(ParameterKeys.cancelAutoFocus, true)
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_AF_MODE, 3
                    )
                } else if (featureParamMap.equalsKeyValue(
                        VFeatures.COMMON_FOCUS_DISTANCE, Constants.StateValue.ON.value().toFloat()
                    )
                ) {
                    Log.d(
                        TAG,
                        "COMMON_FOCUS_DISTANCE: AUTO "
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_AF_MODE, 1
                    )
                } else {
                    // Any AF lock and running focus scan are released before the manual distance
                    // is set.
                    sessionController.setParam(ParameterKeys.lockAf, false)
                    sessionController.setParam(ParameterKeys.cancelAutoFocus, true)
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_MODE, 1
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.CONTROL_AF_MODE, 0
                    )
                    sessionController.setCaptureRequestParam(
                        CaptureRequest.LENS_FOCUS_DISTANCE, vvv as Float
                    )
                }
                cameraParam.set(VFeatures.COMMON_FOCUS_DISTANCE, vvv as Float)
            } else if (key == VFeatures.VIDEO_ASSIST_TOOL_TYPE) {
                // Only the low two bits decide whether the session is recreated. For example, 1 →
                // 5 keeps bits 01 and does not recreate, while 1 → 2 does.
                if (((vvv as Int) and 3) != (assistToolType and 3)) {
                    isNeedReCreateSession = true
                }
                assistToolType = (vvv as Number).toInt()
                cameraParam.set(VFeatures.VIDEO_ASSIST_TOOL_TYPE, vvv as Int)
                // A non-zero tool type caps 120 and 240 fps at 60. It writes into the caller's
                // map, which is then reported through the mutex callback and stored as the current
                // parameters.
                if (assistToolType != 0) {
                    if (!cameraParam.equalsKeyValue(
                            VFeatures.VIDEO_FPS, Constants.VideoFps.FRAME_RATE_240.value()
                        )
                    ) {
                        if (cameraParam.equalsKeyValue(
                                VFeatures.VIDEO_FPS, Constants.VideoFps.FRAME_RATE_120.value()
                            )
                        ) {
                            featureParamMap.set(
                                VFeatures.VIDEO_FPS, Constants.VideoFps.FRAME_RATE_60.value()
                            )
                        }
                    } else {
                        featureParamMap.set(
                            VFeatures.VIDEO_FPS, Constants.VideoFps.FRAME_RATE_60.value()
                        )
                    }
                    applyMutexRule(featureParamMap, false)
                    cameraParam.setFeatureParamMap(featureParamMap)
                }
            } else if (key == VFeatures.VIDEO_LUTS_ENABLE) {
                val lutsState = vvv as Int
                // pendingness is set only when the on/off state actually flips. Resending the same
                // state does not trigger a LUT re-upload.
                lutsPending = (lutsState == Constants.StateValue.ON.value()) != lutsEnabled
                lutsEnabled = lutsState == Constants.StateValue.ON.value()
            } else if (key == VFeatures.VIDEO_LUTS_VALUE) {
                lutValue = vvv as VideoLutValue
                lutsPending = true
            } else {
                val featureParamMap3 = paramMutexRules.mutexRule(
                    cameraParam.paramMap, featureParamMap
                )
                // The camera type is taken from the mutex result, not the raw update. A rule can
                // therefore change the target type, and that triggers the reopen below.
                if (featureParamMap3.containsKey(VFeatures.COMMON_CAMERA_TYPE)) {
                    type = featureParamMap3.get(VFeatures.COMMON_CAMERA_TYPE)
                }
                // z2 is true when the update carries an ext-lens type, or when the mutex result
                // changes none of fps, camera type or external lens. It becomes the
                // session-recreation flag.
                val z2 =
                    (featureParamMap.containsKey(VFeatures.VIDEO_EXT_LENS_TYPE) || (!featureParamMap3.containsKey(
                        VFeatures.VIDEO_FPS
                    ) && !featureParamMap3.containsKey(VFeatures.COMMON_CAMERA_TYPE) && !featureParamMap3.containsKey(
                        VFeatures.VIDEO_ISEXTERNALLENS
                    )))
                applyMutexRule(featureParamMap3, false)
                if (key == VFeatures.COMMON_CAMERA_MODE) {
                    modeName = featureParamMap.get(VFeatures.COMMON_CAMERA_MODE)
                }
                // At low frame rate the renderer preview size follows quality. Any value other
                // than 1080P uses 4K, the same rule as recordSize.
                if (key == VFeatures.VIDEO_QUALITY && this.isLowFrameRate) {
                    val quality = featureParamMap.get(
                        VFeatures.VIDEO_QUALITY
                    ) as Int
                    if (quality == Constants.VideoQuality.VIDEO_QUALITY_1080P.value()) {
                        renderController?.setPreviewSize(SizeUtil.RECORD_QUALITY_1080P)
                    } else {
                        renderController?.setPreviewSize(SizeUtil.RECORD_QUALITY_4K)
                    }
                }
                VCameraLog.logDebug(
                    TAG, "mcurrentTyp  " + type
                            + " COMMON_CAMERA_TYPE " + cameraParam.cameraType + " mCurrentCameraParam :" + cameraParam.hashCode()
                            + " video_stable_type " + cameraParam.getParmMapValue(
                        VFeatures.VIDEO_STABLE_TYPE
                    ) + "-- VIDEO_HDR_TYPE :" + featureParamMap3.get(
                        VFeatures.VIDEO_HDR_TYPE
                    ) + " -- VIDEO_FPS :" + featureParamMap3.get(
                        VFeatures.VIDEO_FPS
                    ) + " -- VIDEO_QUALITY :" + featureParamMap3.get(
                        VFeatures.VIDEO_QUALITY
                    )
                )
                val resultValue7 = featureParamMap3.get(
                    VFeatures.VIDEO_FPS
                ) as Int?
                if (resultValue7 != null && key == VFeatures.VIDEO_FPS) {
                    // Uses the fps from the mutex result, since the new map is stored only below.
                    // It flags reconfiguration only when the 60 fps boundary is crossed.
                    val z3 = RenderNodeLut3d.sNeedEnableUsing3dLut
                    val z4 =
                        resultValue7.toInt() <= Constants.VideoFps.FRAME_RATE_60.value()
                    RenderNodeLut3d.sNeedEnableUsing3dLut = z4
                    if (z3 != z4) {
                        needReconfigureSurface = true
                    }
                }
                // An HDR type change always needs a surface reconfiguration.
                if (key == VFeatures.VIDEO_HDR_TYPE) {
                    needReconfigureSurface = true
                }
                // needReCreateSession returns z2 on every path, so this line sets
                // isNeedReCreateSession to z2. It assigns rather than ORs. If an earlier
                // VIDEO_ASSIST_TOOL_TYPE entry in the same map set the flag to true, a later entry
                // reaching this branch replaces that value.
                isNeedReCreateSession = needReCreateSession(featureParamMap3, z2)
                cameraParam.setFeatureParamMap(featureParamMap3)
            }
        }
        val result =
            cameraParam.getParmMapValue(VFeatures.COMMON_CAMERA_TYPE)
        VCameraLog.logDebug(
            TAG, " mcurrentTyp  " + type
                    + " COMMON_CAMERA_TYPE " + result + " cameraParam.cameraType " + cameraParam.cameraType + " hash code " + cameraParam.hashCode() + " isNeedReCreateSession: " + isNeedReCreateSession + " isNeedChangeRecordSurface: " + needChangeRecordSurface
        )
        updateRenderMode(false)
        // A pending surface reconfiguration overrides everything below it. This call then does no
        // session recreation, no camera-type switch and no reopen, and the flag is cleared here.
        if (needReconfigureSurface) {
            updating = false
            needReconfigureSurface = false
            return
        }
        // The same camera type means no reopen, unless the external-tele 400 switch below applies.
        if (type == cameraParam.cameraType) {
            // 外接长焦切换到 400 模式时需要重新打开相机
            val switchToExternal400 = isRenderControllerReady() &&
                    featureParamMap.containsKey(VFeatures.VIDEO_EXT_LENS_TYPE) &&
                    featureParamMap.containsKey(VFeatures.COMMON_CAMERA_TYPE) &&
                    AlgoServiceHolder.isModeSupported(2, "Video", "Tele3P5xExternal400") &&
                    (featureParamMap.get(VFeatures.COMMON_CAMERA_TYPE) as String) ==
                    Constants.CameraType.Tele3P5xExternal.value()
            if (!switchToExternal400) {
                // A mode name change reopens the camera only on the render path. In both cases it
                // returns without recreating the session.
                if (modeName != cameraParam.modeName) {
                    cameraParam.set(VFeatures.COMMON_CAMERA_MODE, modeName as String)
                    cameraParam.modeName = modeName as String
                    if (isRenderControllerReady()) {
                        isOpen = false
                        realOpenCamera(false)
                    }
                    updating = false
                    return
                }
                // The session is recreated only when no record surface change is pending and a
                // preview surface has already been given to startPreview.
                if (isNeedReCreateSession && !needChangeRecordSurface) {
                    if (cameraParam.previewSurface != null) {
                        var surface2 = recordSurface
                        // On the render path the record surface is the field set by
                        // setRecordSurface. Without a render controller, the one stored in
                        // cameraParam is used.
                        if (!isRenderControllerReady()) {
                            surface2 = cameraParam.recordSurface
                        }
                        configurePreview(
                            cameraParam.previewSurface!!,
                            surface2,
                            cameraParam.paramMap
                        )
                    }
                }
                updating = false
                return
            }
        }
        Log.d(TAG, " realOpenCamera start  hash code " + cameraParam.hashCode() + " mcurrentTyp " + type)
        // In preview mode 1, recording runs through the session controller, so it is stopped
        // before the camera is reopened under it.
        if (recording && getPreviewMode() == 1) {
            sessionController.stopRecording()
            if (isRenderControllerReady()) {
                CaptureStopHelper.stop()
            }
        }
        cameraParam.set(VFeatures.COMMON_CAMERA_TYPE, type as String)
        cameraParam.cameraType = type as String
        // Without a render controller only the new type is recorded and no reopen happens. Setting
        // isOpen false makes startPreview, stopPreview and the zoom path treat the camera as
        // closed until setOpen(true).
        if (isRenderControllerReady()) {
            isOpen = false
            realOpenCamera(false)
        }
        updating = false
    }

    fun getLutValue(): VideoLutValue {
        return lutValue
    }

    /**
     * A missing VIDEO_FPS counts as low frame rate, and so does anything up to 60.
     */
    val isLowFrameRate: Boolean
        get() {
            val resultValue =
                cameraParam.getParmMapValue(VFeatures.VIDEO_FPS) as Int?
            return resultValue?.toInt()==null || resultValue
                .toInt() <= Constants.VideoFps.FRAME_RATE_60.value()
        }

    fun isLutsEnabled(): Boolean {
        return lutsEnabled
    }

    companion object {
        private const val TAG = "IVivoCameraImpl"
        const val PROJECT_PD2454: String = "PD2454"
        val LIVE_APP_PACKAGES: List<String> = listOf(
            "com.suma.mdt.camera",
            "com.rongyun.pushlive",
            "com.vivo.camera.demo",
            "com.rongyun.cet",
            "com.gardario.android.anywhere"
        )
    }

}
