package com.android.vcamera.internal

import android.hardware.camera2.CaptureRequest
import android.os.ConditionVariable
import com.android.vcamera.third.api.VCameraParam
import com.android.vcamera.third.param.key.CustomParameter
import com.android.vcamera.third.param.key.ParameterKeys
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Queues open, close and session work as units and forwards preview and parameter calls to the
 * mode found for the current parameter. cameraCallback must be non-null, or init throws.
 */
class CameraController(cameraCallback: CameraEventCallback?) {
    companion object {
		private const val TAG = "CameraController"

		/**
		 * Runs as a CREATE_SESSION unit. Once destroyed, it reports sessionFailed instead of
		 * configuring. If no mode matches cameraParam, it returns without dispatching any
		 * callback.
		 */
		private fun configureSession(controller: CameraController, cameraParam: CameraParam, sessionParam: CameraParams) {
			if (controller.destroyed.get()) {
				logDebug("CameraController", "no need create session. mDestroyed = " + controller.destroyed.get())
				dispatchCallback(SchedulerProvider.getDefaultScheduler(), CallbackType.sessionFailed)
				return
			}
			sharedExecutor.prepareSession()
			val findMode: CameraMode? = controller.cameraModes.findMode(cameraParam)
			if (findMode == null) {
				logDebug("CameraController", "Can not create session 4 because cameraMode is null!")
				return
			}
			logDebug("CameraController", "configSession, cameraMode: " + findMode)
			(findMode as CameraModeProxy).configSession(sessionParam)
		}

		/**
		 * Closes and pops only the top mode. With an empty stack it still dispatches closed, so a
		 * close request always gets an answer.
		 */
		private fun doCloseCamera(controller: CameraController) {
			if (controller.cameraModes.topMode() == null) {
				dispatchCallback(SchedulerProvider.getDefaultScheduler(), CallbackType.closed)
				logError("CameraController", "close camera cameraMode is null return")
				return
			}
			val topMode: CameraMode = controller.cameraModes.topMode()!!
			(topMode as CameraModeProxy).closeCamera()
			logDebug("CameraController", "close, cameraMode: " + controller.cameraModes.topMode())
			controller.cameraModes.clearTop()
		}

		/**
		 * isOpen true is a fresh open and false is a camera change. openCondition stays closed
		 * from the start of this step until the stack is updated at the end.
		 */
		private fun doOpenCamera(controller: CameraController, cameraParam: CameraParam, isOpen: Boolean, removeExisting: Boolean) {
			controller.openCondition.close()
			// Opening a parameter that already has a mode only reports opened. A change always
			// builds a new mode.
			if (controller.cameraModes.hasMode(cameraParam) && isOpen) {
				dispatchCallback(SchedulerProvider.getDefaultScheduler(), CallbackType.opened)
				logInfo(TAG, "open had CameraMode")
			} else {
				if (removeExisting) {
					controller.cameraModes.removeMode(cameraParam)
				}
				controller.deviceHelper.prepare()
				val create: CameraModeProxy = CameraModeFactory.create(isOpen, CameraModeListener(controller), cameraParam)
				create.initCallbacks(RequestHolder(controller), CameraModeListener(controller), CaptureCallback(controller), ProviderHolder(controller), StateCallbackHolder(controller), MetadataCallbackProxy(controller), ControllerCallback(controller))
				if (!isOpen) {
					// On a change, the parameter at the top of the stack (index size - 1) is
					// removed before the new mode is pushed. The new mode therefore takes its
					// place instead of stacking on it. A null result skips the removal.
					val modeAt: CameraParam? = controller.cameraModes.modeAt(controller.cameraModes.size() - 1)
					if (modeAt != null) {
						logInfo(TAG, "open removeCameraMode needRemoveCameraParam = " + modeAt)
						controller.cameraModes.removeCameraParam(modeAt)
					}
				}
				logDebug("CameraController", "open, cameraMode: " + create)
				controller.cameraModes.push(create, cameraParam)
			}
			controller.openCondition.open()
		}
    }

    val cameraModes: CameraModeStack
    val destroyed: AtomicBoolean
    var disconnected = false
    var callback: CameraCallback? = null
    var lastCameraParam: CameraParam? = null

    val openCondition: ConditionVariable
    val controlState: ControlState
    val deviceHelper: CameraDeviceHelper

    init {
        this.cameraModes = CameraModeStack()
        this.destroyed = AtomicBoolean(false)
        // The result is not used.
        AtomicBoolean(false)
        this.openCondition = ConditionVariable()
        this.controlState = ControlState()
        this.deviceHelper = CameraDeviceHelper(cameraCallback!!, this.controlState)
    }

    /**
     * z selects OPEN or CHANGE. lastCameraParam is set when the unit is submitted, not when it
     * runs, so a following closeCamera is tagged with it even if the open is still pending.
     */
    fun openCamera(z: Boolean, cameraParam: VCameraParam) {
        if (this.disconnected) {
            logInfo(TAG, "open mDisConnected is true return")
            return
        }

        val cameraUnit = CameraUnit(
            cameraParam,
            if (z) UnitType.OPEN else UnitType.CHANGE
        ) {
            doOpenCamera(this, cameraParam, z, true)
        }
        lastCameraParam = cameraParam
        SharedInstanceHolder.defaultInstance.submit(cameraUnit)
    }

    /**
     * Close takes no parameter. It tags the unit with the last parameter passed to openCamera,
     * which is null before any open.
     */
    fun closeCamera() {
        if (this.disconnected) {
            logInfo(TAG, "close mDisConnected is true return")
            return
        }

        logDebug(TAG, "close camera")
        val cameraUnit = CameraUnit(lastCameraParam, UnitType.CLOSE) {
            doCloseCamera(this)
        }
        SharedInstanceHolder.defaultInstance.submit(cameraUnit)
    }

    /**
     * Unlike open and close, this unit goes to the default scheduler rather than
     * SharedInstanceHolder.
     */
    fun createSession(cameraParam: VCameraParam, sessionParam: CameraParams) {
        if (this.disconnected) {
            logInfo(TAG, "createSession mDisConnected is true return cameraParam = $cameraParam")
            return
        }

        val cameraUnit = CameraUnit(cameraParam, UnitType.CREATE_SESSION) {
            configureSession(this, cameraParam, sessionParam)
        }
        SchedulerProvider.getDefaultScheduler().submit(cameraUnit)
    }

    /**
     * This method and those below it resolve the mode on the calling thread. They return silently
     * when no mode matches currentParam, and do the work on a background coroutine.
     */
    fun startPreview(previewParam: PreviewParam) {
        logDebug(TAG, "startPreview ")
        val mode = (cameraModes.findMode(cameraModes.currentParam) ?: return) as CameraModeProxy

        CoroutineScope(AppDispatchers.background())
            .launchSafe {
                mode.startPreviewAsync(previewParam)
            }
    }

    fun stopPreview() {
        logDebug(TAG, "stopPreview")
        val mode = (cameraModes.findMode(cameraModes.currentParam) ?: return) as CameraModeProxy

        CoroutineScope(AppDispatchers.background())
            .launchSafe { mode.stopPreviewAsync() }
    }

    fun applyParam(type: PipPreviewConfig?, value: Any?) {
        val mode = (cameraModes.findMode(cameraModes.currentParam) ?: return) as CameraModeProxy

        CoroutineScope(AppDispatchers.background())
            .launchSafe {
                mode.setParamAsync(type, value)
            }
    }

    /**
     * The value is applied only while the mode's param lock is held, submission is allowed and
     * preview is ready. Otherwise it is dropped, not queued. value must match the key: Float for
     * ZOOM_RATIO; Int for exposure compensation and flash mode; Boolean for the locks, torch,
     * mirror and HDR. Any other type makes the cast throw inside the coroutine.
     */
    fun setParam(key: ParameterKey?, value: Any?) {
        val mode = (cameraModes.findMode(cameraModes.currentParam) ?: return) as CameraModeProxy

        CoroutineScope(AppDispatchers.background())
            .launchSafe {
                logDebug("CameraModeProxyIml", "---submitParam, [" + key!!.name + " = " + value + "]")
                // Holding the lock keeps the readiness check and the request change in one step
                // with respect to other holders of this lock.
                synchronized(CameraModeProxy.paramLock(mode)) {
                    if (CameraModeProxy.canSubmitParams()) {
                        if (!CameraModeProxy.isPreviewReady(mode)) {
                            logDebug("CameraModeProxyIml",
                                "preview not ready, can not submit param, key: " + key.name + ", value: " + value)
                            return@launchSafe
                        }
                        when {
                            ParameterKeys.ZOOM_RATIO === key ->
                                CameraModeProxy.requestController(mode)!!.setZoomRatio(value as Float, true)
                            ParameterKeys.EXPOSURE_COMPENSATION === key ->
                                CameraModeProxy.requestController(mode)!!.setExposureCompensation(value as Int, true)
                            ParameterKeys.AE_LOCK === key ->
                                if (value as Boolean) {
                                    CameraModeProxy.requestController(mode)!!.lockAutoExposure()
                                } else {
                                    CameraModeProxy.requestController(mode)!!.unlockAutoExposure()
                                }
                            ParameterKeys.AWB_LOCK === key ->
                                if (value as Boolean) {
                                    CameraModeProxy.requestController(mode)!!.lockAutoWhiteBalance()
                                } else {
                                    CameraModeProxy.requestController(mode)!!.unlockAutoWhiteBalance()
                                }
                            ParameterKeys.TORCH === key ->
                                if (value as Boolean) {
                                    CameraModeProxy.requestController(mode)!!.enableTorch()
                                } else {
                                    CameraModeProxy.requestController(mode)!!.disableTorch()
                                }
                            ParameterKeys.FLASH_MODE === key ->
                                CameraModeProxy.requestController(mode)!!.setFlashMode(value as Int, true)
                            ParameterKeys.METERING === key -> {
                                val meter = value as MeterParam
                                CameraModeProxy.requestController(mode)!!
                                    .setMeteringArea(meter.x, meter.y, meter.previewArea, true)
                            }
                            ParameterKeys.FOCUS === key -> {
                                val focus = value as CustomParameter.Focus
                                CameraModeProxy.requestController(mode)!!.focusAt(focus.x, focus.y, focus.previewArea)
                            }
                            ParameterKeys.CANCEL_FOCUS === key ->
                                CameraModeProxy.requestController(mode)!!.cancelFocus()
                            ParameterKeys.RESET_METERING === key ->
                                CameraModeProxy.requestController(mode)!!.resetMetering()
                            ParameterKeys.MIRROR === key -> {
                                CameraModeProxy.requestController(mode)!!
                                CaptureRequestController.setMirror(value as Boolean)
                            }
                            ParameterKeys.HDR === key ->
                                CameraModeProxy.requestController(mode)!!.setHdr(value as Boolean)
                        }
                    }
                }
            }
    }

    fun setCaptureRequestParam(key: CaptureRequest.Key<*>?, value: Serializable?) {
        val mode = (cameraModes.findMode(cameraModes.currentParam) ?: return) as CameraModeProxy

        CoroutineScope(AppDispatchers.background())
            .launchSafe { mode.setCaptureRequestParamAsync(key, value) }
    }

    fun stopRecording() {
        logDebug(TAG, "stopRecording")
        val mode = (cameraModes.findMode(cameraModes.currentParam) ?: return) as CameraModeProxy

        CoroutineScope(AppDispatchers.background())
            .launchSafe { mode.stopRecordingAsync() }
    }
}
