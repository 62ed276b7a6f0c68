/*
 * Drives a camera mode. Callbacks are wired first, then a mode is attached and a session
 * configured. While the session is active, captures, preview, recording and parameter changes are
 * sent to the mode SDK. The active flag lives in the companion object and is shared by every
 * instance; each operation checks it under lock before touching modeSdk. Captures run either at
 * once or after a delay on an IO coroutine, and the delayed jobs are tracked so that turning the
 * session off cancels them. Session setup and close first turn the session off, then wait a
 * mode-dependent time for a pending capture to report it finished through onCaptureFinished.
 */
package com.android.vcamera.internal

import android.os.ConditionVariable
import android.os.Handler
import android.hardware.camera2.CaptureRequest
import android.os.HandlerThread
import android.os.Looper
import com.android.vcamera.mode.manager.ModeConfigure
import com.android.vcamera.third.param.key.ParameterKeys
import java.io.Serializable
import java.util.Collections
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CameraModeProxy : MarkerInterface5 {

    /**
     * Set by onModeOpened and read from capture coroutines and caller threads. The methods here
     * assert it non-null, except closeCamera, which reports an error when it is null.
     */
    @Volatile
    var modeSdk: CameraDeviceHolder? = null

    /**
     * Read only by blockIfNeeded to pick the wait time; when it is null the mode name is empty and
     * the default 3500 ms applies.
     */
    var modeInfo: CameraParam? = null
    private var callbackHub: CallbackProxyHub? = null

    /**
     * Cleared by configSession and set by markConfigured; while it is false, camera2 request
     * parameters are dropped.
     */
    var sessionConfigured = false
    /**
     * Taken from the manualExposure value of the last captureAsync call; it only shortens the
     * Advance-mode wait in blockIfNeeded.
     */
    private var fastCapture = false

    /**
     * Closed in init and opened by initCallbacks once the callback hub exists.
     */
    private val setupCondition = ConditionVariable()
    /**
     * Holds the delayed capture jobs. The list is synchronized because jobs remove themselves on
     * completion from coroutine threads, while setSessionActive cancels them from the caller's
     * thread.
     */
    private val pendingCaptures: MutableList<Job> =
        Collections.synchronizedList(ArrayList())

    @JvmField val focusController = ReferenceCounter()
    /**
     * Serializes session state changes with the SDK calls in captureNow, parameter posting and
     * stopRecording.
     */
    val lock: Any = Any()

    private val postHandler: Handler
    private val metaHandler: Handler
    private val callbackLooper: Looper

    companion object {
        /**
         * Shared by every instance: captureNow marks a capture pending and blockIfNeeded waits on
         * it.
         */
        private val captureWaiter = CaptureWaiter()

        /**
         * One flag for all instances, written only in setSessionActive, under the lock of the
         * instance that calls it.
         */
        private var sessionActive = false

        @JvmStatic
        fun isSessionActive(): Boolean = sessionActive

        /**
         * The capture in flight ended, so a waiting close or session setup may go on.
         */
        @JvmStatic
        fun onCaptureFinished() {
            captureWaiter.markDone()
        }

        /**
         * Each new instance's init overwrites this, so posts go to the callback thread of the most
         * recently created proxy.
         */
        private var callbackHandler: Handler? = null
        private fun reportCloseError() {
            val errorCode = CameraErrorCodes.CLOSE_ERROR
            SharedInstanceHolder.defaultInstance.onCallback(CallbackType.error, -1)
        }
    }


    /**
     * Reads the optional delay and manual-exposure flag from cap, which must not be null. It then
     * runs delayedCall on an IO coroutine, and the job stays in pendingCaptures until it completes
     * or setSessionActive(false) cancels it.
     */
    fun captureAsync(cap: CaptureParams?, ad: ControlState?) {
        val delay = Ref.LongRef()
        val delayKey = ParameterKeys.captureDelay
        if (cap!!.hasValue(delayKey)) {
            delay.element = (cap.getValue(delayKey) as Number).toLong()
        }
        fastCapture = false
        val fastKey = ParameterKeys.manualExposure
        if (cap.hasValue(fastKey)) {
            fastCapture = cap.getValue(fastKey) as Boolean
        }
        val job = Dispatchers.IO.createScope().launch {
                delayedCall(delay, this@CameraModeProxy, cap, ad, false)
        }
        job.invokeOnCompletion {
            pendingCaptures.remove(job)
        }
        pendingCaptures.add(job)
    }

    /**
     * Submits one capture only while the session is active; otherwise nothing is sent and the
     * logged frame id is 0.
     */
    fun captureNow(cap: CaptureParams?, ad: ControlState?, isFast: Boolean) {
        VCameraLog.logInfo("CameraModeProxyIml", "---capture E $cap")
        CaptureTrace.beginSection("capture", "needMemoryInfo")
        val frameId: Long
        synchronized(lock) {
            if (sessionActive) {
                // An enabled capture marks the shared waiter pending, so a later close or
                // configSession waits until onCaptureFinished is called or the wait time passes.
                if (cap!!.isEnabled()) {
                    captureWaiter.markPending()
                }
                val sdk = modeSdk!!
                val builder = sdk.buildModeRequest()

                builder.beginCapture()
                ParamSetUtil.applyCaptureParams(modeSdk, cap)

                val sdk2 = modeSdk!!
                val builder2 = sdk2.buildModeRequest()

                val cb = callbackHub!!
                // The capture is started and its params applied before a fresh request builder
                // submits it; the returned frame id goes to ad under ad's own monitor, together
                // with the fast flag.
                frameId = builder2.submitCapture(cb.getCaptureCallback(), callbackHandler)

                synchronized(ad!!) {
                    ad.onCaptureRequested(frameId, isFast)
                }

                CaptureStatsMonitor.getInstance().update()
            } else {
                frameId = 0L
            }
        }
        CaptureTrace.endSection("capture")
        VCameraLog.logInfo("CameraModeProxyIml", "---capture X $frameId fast = $isFast")
    }

    /**
     * Turns the session off, which cancels delayed captures, and waits for a capture in flight
     * before building and applying a new mode configuration. The session is not turned back on
     * here, and sessionConfigured stays false until markConfigured is called.
     */
    fun configSession(sessionParam: SessionParam) {
        VCameraLog.logInfo("CameraModeProxyIml", "---configSession E $sessionParam")
        CaptureTrace.beginSection("createSession", "needMemoryInfo")
        setSessionActive(false)
        blockIfNeeded()
        sessionConfigured = false

        CaptureTrace.beginSection("sdk.createModeConfig")
        // Fails when the mode SDK has not been set yet
        modeSdk!!
        val modeConfig: ModeConfigure = CameraDeviceHolder.createModeConfigure()
        CaptureTrace.endSection("sdk.createModeConfig")

        CaptureTrace.beginSection("sdk.setSessionParam")
        ParamSetUtil.setSessionParams(modeConfig, sessionParam)
        CaptureTrace.endSection("sdk.setSessionParam")

        CaptureTrace.beginSection("sdk.configure")
        val sdk2 = modeSdk!!

        sdk2.configSession(modeConfig)
        CaptureTrace.endSection("sdk.configure")

        VCameraLog.logInfo("CameraModeProxyIml", "---configSession X$sessionParam")
        CaptureTrace.endSection("createSession")
    }

    fun initCallbacks(
            vifCallbackProxy: VifCallbackProxy,
            modeStateCallbackProxy: CameraModeListener,
            captureCallbackProxy: CaptureCallbackProxy,
            focusStateListenerProxy: ProviderHolder,
            postCallbackProxy: RequestHolder,
            metadataCallbackProxy: MetadataCallbackProxy,
            aEaFtateCallbackProxy: AvHolder
    ) {
        val hub = CallbackProxyHub(this, vifCallbackProxy, modeStateCallbackProxy, captureCallbackProxy,
                focusStateListenerProxy, postCallbackProxy, metadataCallbackProxy, aEaFtateCallbackProxy)
        callbackHub = hub
        setupCondition.open()
    }

    /**
     * The mode manager opened the mode: it becomes this proxy's mode and gets the controller's
     * listeners.
     */
    fun onModeOpened(mode: CameraDeviceHolder) {
        modeSdk = mode
        // callbackHub must already exist, so initCallbacks has to run before the mode is opened.
        callbackHub!!.attach(mode)
    }

    fun markConfigured() {
        sessionConfigured = true
    }

    suspend fun startPreviewAsync(previewParam: PreviewParam) {
        StartPreviewCoroutine(previewParam, this).invokeSuspend()
    }

    fun stopPreviewAsync() {
        StopPreviewAction(this).invoke()
    }

    fun setParamAsync(key: PipPreviewConfig?, value: Any?) {
        submitParamLambda(key, value, this)
    }

    /**
     * Like setParamAsync, for a camera2 request key.
     */
    fun setCaptureRequestParamAsync(key: CaptureRequest.Key<*>?, value: Serializable?) {
        VCameraLog.logDebug("CameraModeProxyIml", "---setCaptureRequestParam, [${key!!.name} = $value]")
        // The value is posted straight to the mode as a repeating parameter under lock. It is
        // silently ignored while the session is inactive, and logged and dropped while the session
        // is not yet configured.
        synchronized(lock) {
            if (isSessionActive()) {
                if (!sessionConfigured) {
                    VCameraLog.logDebug("CameraModeProxyIml", "preview not ready, can not submit param, key: ${key.name}, value: $value")
                    return
                }
                with(modeSdk!!.cameraSettings) {
                    postRepeatingParameter(key, value)
                    submitRepeatingCommand()
                }
            }
        }
    }

    suspend fun startRecordingAsync(recordRequest: RecordingParams) {
        StartRecordingCoroutine(recordRequest, this).invokeSuspend()
    }

    fun stopRecordingAsync() {
        VCameraLog.logInternal("CameraModeProxyIml", "---stopRecording")
        CaptureTrace.beginSection("stopRecording", "needMemoryInfo")
        synchronized(lock) {
            if (isSessionActive()) {
                modeSdk!!.onRecordStop()
            }
        }
        CaptureTrace.endSection("stopRecording")
    }

    /**
     * Turning the session off also cancels and forgets every delayed capture job; captureNow then
     * refuses to submit until the session is turned on again.
     */
    fun setSessionActive(active: Boolean) {
        synchronized(lock) {
            sessionActive = active
            if (!active) {
                for (handle in pendingCaptures) {
                    handle.cancel()
                }
                pendingCaptures.clear()
            }
        }
    }

    fun blockIfNeeded() {
        VCameraLog.logDebug("CameraModeProxyIml", "blockIfNeed mWaitCaptureDone block E")

        val info = modeInfo
        val modeName: String? = if (info == null) {
            ""
        } else {
            info.mVModeInfo!!.getModeName()
        }

        // Wait time in milliseconds for a pending capture, depending on the mode
        var delta: Long = when (modeName) {
            "Panorama" -> 1L
            "SuperNight" -> 5000L
            "SuperPanorama" -> 5000L
            "scenery" -> 5000L
            "Streamer" -> 4000L
            "Advance" -> if (fastCapture) {
                1000L
            } else {
                3500L
            }

            else -> 3500L
        }

        if (focusController.isFinished()) {
            VCameraLog.logDebug("CameraModeProxyIml", "auto focusing, add wait time.")
            delta += 3000
        }

        VCameraLog.logDebug("CameraModeProxyIml", "captureBlockTime: $delta")

        // The elapsed time is measured only for the exit log.
        val now = System.currentTimeMillis()
        captureWaiter.setTimeout(delta)
        captureWaiter.await()
        val elapsed = System.currentTimeMillis() - now

        VCameraLog.logDebug("CameraModeProxyIml", "blockIfNeed mWaitCaptureDone block X $elapsed")
    }

    /**
     * Captures are stopped and awaited before the mode is closed. Without a mode SDK, an error is
     * reported on the callback thread instead. The proxy's handler threads then end once the work
     * queued on them is done.
     */
    fun closeCamera() {
        VCameraLog.logInfo("CameraModeProxyIml", "---close camera E")
        CaptureTrace.beginSection("close camera", "needMemoryInfo")

        setSessionActive(false)
        blockIfNeeded()

        // The mode is read once into a local, so the null check and the close use the same mode.
        val sdk = modeSdk
        if (sdk != null) {
            val now = System.currentTimeMillis()
            GuardManager.getInstance()
                    .signGuard(CameraEvent2.CAMERA_CLOSE, now)
            sdk.closeMode(true)

            CaptureStatsMonitor.getInstance().update()
        } else {
            callbackHandler!!.post { reportCloseError() }
        }
        postHandler.looper.quitSafely()
        metaHandler.looper.quitSafely()
        callbackLooper.quitSafely()

        CaptureTrace.endSection("close camera")
        VCameraLog.logInfo("CameraModeProxyIml", "---close camera X")
    }

    /**
     * setupCondition starts closed, so any block on it waits until initCallbacks opens it.
     */
    init {
        setupCondition.close()

        // Each instance starts three handler threads; closeCamera quits them.
        val postThread = HandlerThread("postHandlerThread")
        postThread.start()
        postHandler = Handler(postThread.looper)

        val metaThread = HandlerThread("mateHandlerThread")
        metaThread.start()
        metaHandler = Handler(metaThread.looper)

        val cbThread = HandlerThread("cameraCallbackThread")
        cbThread.start()
        callbackLooper = cbThread.looper
        callbackHandler = Handler(callbackLooper)
    }
}
