/*
 * Turns camera open, close and session requests into CameraUnit jobs and queues them; when run,
 * those jobs call the companion helpers, which change the CameraModeStack. Open and close go to
 * SharedInstanceHolder.defaultInstance, while createSession goes to SchedulerProvider's default
 * scheduler. Preview, parameter, capture-request and recording calls skip the queue. They take the
 * current mode at call time and act on it in a coroutine. Only the three queued requests check the
 * disconnected flag. openCondition is closed while an open runs and reopened when it ends.
 */
package com.android.vcamera.internal

import android.hardware.camera2.CaptureRequest
import android.os.ConditionVariable
import com.android.vcamera.third.api.VCameraParam
import com.android.vcamera.third.param.key.CustomParameter
import com.android.vcamera.third.param.key.ParameterKeys
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CameraController(cameraCallback: CameraEventListener?) {
    companion object {
		private const val TAG = "CameraController"

		/**
		 * Runs as a queued CREATE_SESSION unit. If destroyed is set, it sends sessionFailed and
		 * stops. If no mode matches cameraParam, it only logs and sends no callback.
		 */
		private fun configureSession(controller: CameraController, cameraParam: CameraParam, sessionParam: SessionParam) {
			if (controller.destroyed.get()) {
				VCameraLog.logDebug("CameraController", "no need create session. mDestroyed = " + controller.destroyed.get())
				SchedulerProvider.getDefaultScheduler().dispatchCallback(CallbackType.sessionFailed)
				return
			}
			// Runs before the mode lookup, so session preparation has already happened even when
			// the lookup below finds nothing.
			controller.controlState.prepareSession()
			val findMode: MarkerInterface5? = controller.cameraModes.getCameraMode(cameraParam)
			if (findMode == null) {
				VCameraLog.logDebug("CameraController", "Can not create session 4 because cameraMode is null!")
				return
			}
			VCameraLog.logDebug("CameraController", "configSession, cameraMode: " + findMode)
			(findMode as CameraModeProxy).configSession(sessionParam)
		}

		/**
		 * Runs as a queued CLOSE unit. An empty stack still sends the closed callback, so callers
		 * always hear back. Otherwise the current mode is closed, then removeDefaultCamera drops
		 * it from the stack.
		 */
		private fun doCloseCamera(controller: CameraController) {
			if (controller.cameraModes.getCurrentMode() == null) {
				SchedulerProvider.getDefaultScheduler().dispatchCallback(CallbackType.closed)
				VCameraLog.logError("CameraController", "close camera cameraMode is null return")
				return
			}
			val topMode: MarkerInterface5 = controller.cameraModes.getCurrentMode()!!
			(topMode as CameraModeProxy).closeCamera()
			// Logged after closeCamera but before removal, so it still names the mode being
			// closed.
			VCameraLog.logDebug("CameraController", "close, cameraMode: " + controller.cameraModes.getCurrentMode())
			controller.cameraModes.removeDefaultCamera()
		}

		/**
		 * Runs as a queued OPEN or CHANGE unit. When isOpen is true and a mode already exists for
		 * cameraParam, it only sends opened. In every other case it builds a new CameraModeProxy,
		 * wires its callbacks, adds it and makes it the default. For a CHANGE (isOpen false) it
		 * first removes the entry at the last index. For example, with two entries it removes
		 * index 1.
		 */
		private fun doOpenCamera(controller: CameraController, cameraParam: CameraParam, isOpen: Boolean, removeExisting: Boolean) {
			// Closing first means threads waiting on openCondition stay blocked until the stack
			// update at the end has finished.
			controller.openCondition.close()
			if (controller.cameraModes.hasCameraMode(cameraParam) && isOpen) {
				SchedulerProvider.getDefaultScheduler().dispatchCallback(CallbackType.opened)
				VCameraLog.logInfo(TAG, "open had CameraMode")
			} else {
				if (removeExisting) {
					// Runs before the last-index lookup below, so getCameraCount already leaves
					// out the removed entry.
					controller.cameraModes.removeCameraMode(cameraParam)
				}
				controller.deviceHelper.prepare()
				// Two separate CameraModeListener instances are made: one goes to the factory and
				// one to initCallbacks.
				val create: CameraModeProxy = CameraModeFactory.create(isOpen, CameraModeListener(controller), cameraParam)
				create.initCallbacks(VifCallbackProxy(controller), CameraModeListener(controller), CaptureCallbackProxy(controller), ProviderHolder(controller), RequestHolder(controller), MetadataCallbackProxy(controller), AvHolder(controller))
				if (!isOpen) {
					val modeAt: CameraParam? = controller.cameraModes.getCameraAt(controller.cameraModes.getCameraCount() - 1)
					if (modeAt != null) {
						VCameraLog.logInfo(TAG, "open removeCameraMode needRemoveCameraParam = " + modeAt)
						controller.cameraModes.removeCameraMode(modeAt)
					}
				}
				VCameraLog.logDebug("CameraController", "open, cameraMode: " + create)
				controller.cameraModes.addCameraMode(create, cameraParam)
				controller.cameraModes.setDefaultCamera(cameraParam)
			}
			controller.openCondition.open()
		}
    }

    /**
     * Ordered store of modes keyed by CameraParam. Its current mode is the target of every
     * non-queued call.
     */
    val cameraModes: CameraModeStack
    /**
     * Within this class it is only read, in configureSession.
     */
    val destroyed: AtomicBoolean
    /**
     * When true, openCamera, closeCamera and createSession return at once without queuing
     * anything. The preview and parameter calls ignore it.
     */
    var disconnected = false
    var callback: CameraSessionWrapper? = null
    /**
     * Set when an open is queued, not when it runs. closeCamera uses it as its unit's parameter,
     * and it is still null if no open was ever requested.
     */
    var lastCameraParam: CameraParam? = null

    /**
     * Open while no open is in progress, and closed while doOpenCamera runs.
     */
    val openCondition: ConditionVariable
    val controlState: ControlState
    val deviceHelper: CameraDeviceHelper
    /**
     * Limits preview work to one running block at a time, so start and stop preview blocks never
     * run at the same time as each other.
     */
    private val previewDispatcher = Dispatchers.IO.limitedParallelism(1)

    init {
        this.cameraModes = CameraModeStack()
        this.destroyed = AtomicBoolean(false)
        // The result is not used.
        AtomicBoolean(false)
        this.openCondition = ConditionVariable()
        this.controlState = ControlState()
        // The constructor parameter is nullable but is asserted here, so passing null throws.
        this.deviceHelper = CameraDeviceHelper(cameraCallback!!, this.controlState)
    }

    /**
     * z picks the unit type: true gives OPEN and false gives CHANGE. In both cases the job calls
     * doOpenCamera with removeExisting set to true.
     */
    fun openCamera(z: Boolean, cameraParam: VCameraParam) {
        if (this.disconnected) {
            VCameraLog.logInfo(TAG, "open mDisConnected is true return")
            return
        }

        val cameraUnit = CameraUnit(
            cameraParam,
            if (z) UnitType.OPEN else UnitType.CHANGE
        ) {
            doOpenCamera(this, cameraParam, z, true)
        }
        lastCameraParam = cameraParam
        SharedInstanceHolder.defaultInstance.enqueueWithDependencies(cameraUnit)
    }

    fun closeCamera() {
        if (this.disconnected) {
            VCameraLog.logInfo(TAG, "close mDisConnected is true return")
            return
        }

        VCameraLog.logDebug(TAG, "close camera")
        val cameraUnit = CameraUnit(lastCameraParam, UnitType.CLOSE) {
            doCloseCamera(this)
        }
        SharedInstanceHolder.defaultInstance.enqueueWithDependencies(cameraUnit)
    }

    fun createSession(cameraParam: VCameraParam, sessionParam: SessionParam) {
        if (this.disconnected) {
            VCameraLog.logInfo(TAG, "createSession mDisConnected is true return cameraParam = $cameraParam")
            return
        }

        val cameraUnit = CameraUnit(cameraParam, UnitType.CREATE_SESSION) {
            configureSession(this, cameraParam, sessionParam)
        }
        SchedulerProvider.getDefaultScheduler().enqueueWithDependencies(cameraUnit)
    }

    /**
     * If there is no current mode the call does nothing. The coroutine keeps the mode it captured,
     * even if the stack changes before it runs.
     */
    fun startPreview(previewParam: PreviewParam) {
        VCameraLog.logDebug(TAG, "startPreview ")
        val mode = (cameraModes.getCurrentMode() ?: return) as CameraModeProxy

        CoroutineScope(previewDispatcher)
            .launch {
                mode.startPreviewAsync(previewParam)
            }
    }

    fun stopPreview() {
        VCameraLog.logDebug(TAG, "stopPreview")
        val mode = (cameraModes.getCurrentMode() ?: return) as CameraModeProxy

        CoroutineScope(previewDispatcher)
            .launch { mode.stopPreviewAsync() }
    }

    /**
     * Runs on plain Dispatchers.IO, so it is not ordered against the preview calls or other
     * parameter calls.
     */
    fun applyParam(type: PipPreviewConfig?, value: Any?) {
        val mode = (cameraModes.getCurrentMode() ?: return) as CameraModeProxy

        CoroutineScope(Dispatchers.IO)
            .launch {
                mode.setParamAsync(type, value)
            }
    }

    /**
     * The work runs under mode.lock and only when a session is active. If the session is active
     * but not yet configured, it logs and drops the value. The key is matched by identity (===),
     * and keys not listed are ignored. The value must have the type its branch casts to; otherwise
     * the cast throws inside the coroutine.
     */
    fun setParam(key: ParameterKey?, value: Any?) {
        val mode = (cameraModes.getCurrentMode() ?: return) as CameraModeProxy

        CoroutineScope(Dispatchers.IO)
            .launch {
                VCameraLog.logDebug("CameraModeProxyIml", "---submitParam, [" + key!!.name + " = " + value + "]")
                synchronized(mode.lock) {
                    // When no session is active, nothing happens and nothing is logged.
                    if (CameraModeProxy.isSessionActive()) {
                        if (!mode.sessionConfigured) {
                            VCameraLog.logDebug("CameraModeProxyIml",
                                "preview not ready, can not submit param, key: " + key.name + ", value: " + value)
                            return@launch
                        }
                        when {
                            ParameterKeys.zoom === key ->
                                mode.modeSdk!!.setZoomRatio(value as Float, true)
                            ParameterKeys.exposureValue === key ->
                                mode.modeSdk!!.setAfMode(value as Int, true)
                            ParameterKeys.lockAe === key ->
                                if (value as Boolean) {
                                    mode.modeSdk!!.lockAE()
                                } else {
                                    mode.modeSdk!!.unlockAE()
                                }
                            ParameterKeys.lockAwb === key ->
                                if (value as Boolean) {
                                    mode.modeSdk!!.lockAwb()
                                } else {
                                    mode.modeSdk!!.onModeReady()
                                }
                            ParameterKeys.lockAf === key ->
                                if (value as Boolean) {
                                    mode.modeSdk!!.lockAF()
                                } else {
                                    mode.modeSdk!!.unlockAF()
                                }
                            ParameterKeys.flashMode === key ->
                                mode.modeSdk!!.setParameterValue(value as Int, true)
                            ParameterKeys.autoMeter === key -> {
                                val meter = value as MeterParam
                                mode.modeSdk!!
                                    .setMeteringArea(meter.x, meter.y, meter.previewArea, true)
                            }
                            ParameterKeys.autoFocus === key -> {
                                val focus = value as CustomParameter.Focus
                                mode.modeSdk!!.setFocusArea(focus.x, focus.y, focus.previewArea)
                            }
                            ParameterKeys.cancelAutoFocus === key ->
                                mode.modeSdk!!.startPreview()
                            ParameterKeys.cancelAutoFocusWithoutAe === key ->
                                mode.modeSdk!!.stopPreview()
                            ParameterKeys.captureHightemperature === key -> {
                                mode.modeSdk!!
                                AlgoFeatureUtils.thermalThrottled = value as Boolean
                            }
                            ParameterKeys.enablePostImage === key ->
                                mode.modeSdk!!.setRecordingEnabled(value as Boolean)
                        }
                    }
                }
            }
    }

    /**
     * Passes key and value straight to the current mode on Dispatchers.IO. Nothing happens if
     * there is no mode.
     */
    fun setCaptureRequestParam(key: CaptureRequest.Key<*>?, value: Serializable?) {
        val mode = (cameraModes.getCurrentMode() ?: return) as CameraModeProxy

        CoroutineScope(Dispatchers.IO)
            .launch { mode.setCaptureRequestParamAsync(key, value) }
    }

    /**
     * Like the other direct calls, it does nothing without a current mode and does not check
     * disconnected.
     */
    fun stopRecording() {
        VCameraLog.logDebug(TAG, "stopRecording")
        val mode = (cameraModes.getCurrentMode() ?: return) as CameraModeProxy

        CoroutineScope(Dispatchers.IO)
            .launch { mode.stopRecordingAsync() }
    }
}
