/*
 * Runs SDK initialisation once per process and then reports the outcome to the caller on the main
 * thread. A shared atomic flag records success, and the lock makes sure only one caller performs
 * the setup. The setup steps are algorithm power init, registry init, and then camera manager init
 * if the registry succeeds. Later calls see the flag and report success without repeating any
 * work.
 */
package com.android.vcamera.internal

import com.android.vcamera.third.api.IVivoCamera
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun initSdkLambda(host: VivoCameraImpl, callback: IVivoCamera.VCamInitCallback) {
    val tag = "IVivoCameraImpl"
    VCameraLog.logInfo(tag, "initSdk: start version 0.1.0.7 ")
    val context = host.context
    VCameraLog.logDebug("VCameraManager", "realInit start:" + AlgoServiceHolder.resultFlag.get())
    val initStatus: Boolean
    // This fast path skips the lock once an earlier call has succeeded.
    if (AlgoServiceHolder.resultFlag.get()) {
        VCameraLog.logDebug("VCameraManager", "First sdk already init")
        initStatus = true
    } else {
        // Checked again under the lock so that only one caller runs the init.
        initStatus = synchronized(AlgoServiceHolder.LOCK) {
            if (AlgoServiceHolder.resultFlag.get()) {
                VCameraLog.logDebug("VCameraManager", "Second sdk already init")
                true
            } else {
                CaptureTrace.beginSection("VCameraCoreManagerInit")
                // Logging is enabled when the property is "yes" or unset, since "yes" is the
                // default.
                VCameraLog.enabled = SystemProps.get("persist.sys.log.ctrl", "yes") == "yes"
                CameraCoreManager.getInstance().initVivoAlgoPower(context)
                CaptureTrace.endSection("VCameraCoreManagerInit")
                CaptureTrace.beginSection("VModeCharacteristicsTableInit")
                val result = CameraRegistry.getInstance().init(context)
                VCameraLog.logDebug("VCameraManager", "VModeCharacteristicsTable init result = $result")
                // The flag is set only on success. If the registry init returns false, the next
                // call retries the whole setup under the lock.
                if (result) {
                    CaptureTrace.endSection("VModeCharacteristicsTableInit")
                    CaptureTrace.beginSection("SnapFacadeInit")
                    CameraBootstrap.getInstance().initCameraManager(context)
                    CaptureTrace.endSection("SnapFacadeInit")
                    AlgoServiceHolder.resultFlag.set(result)
                }
                result
            }
        }
    }
    VCameraLog.logInfo(tag, "initSdk: end")
    // The callback is notified on Main with true or false, whether this call did the init or found
    // it already done.
    withContext(Dispatchers.Main) {
        InitStatusContinuation(callback, initStatus, host).notifyInitStatus()
    }
}
