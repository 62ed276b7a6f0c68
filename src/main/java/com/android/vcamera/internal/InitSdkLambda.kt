package com.android.vcamera.internal

import com.android.vcamera.third.api.IVivoCamera
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun initSdkLambda(host: CaptureState, callback: IVivoCamera.VCamInitCallback) {
    val tag = "IVivoCameraImpl"
    Logger2.logInfo(tag, "initSdk: start version 0.1.0.7 ")
    val context = host.context
    Logger2.logDebug("VCameraManager", "realInit start:" + VCameraManager.initialized.get())
    val initStatus: Boolean
    // Lock-free fast path once init has succeeded.
    if (VCameraManager.initialized.get()) {
        Logger2.logDebug("VCameraManager", "First sdk already init")
        initStatus = true
    } else {
        // Checked again under the lock so that only one caller runs the init.
        initStatus = synchronized(VCameraManager.initLock) {
            if (VCameraManager.initialized.get()) {
                Logger2.logDebug("VCameraManager", "Second sdk already init")
                true
            } else {
                Tracer.begin("VCameraCoreManagerInit")
                // Logging is enabled only when the property reads "yes".
                Logger2.logEnabled = SystemPropertyUtil.get("persist.sys.log.ctrl", "yes") == "yes"
                VCameraCoreManager.getInstance().init(context)
                Tracer.end("VCameraCoreManagerInit")
                Tracer.begin("VModeCharacteristicsTableInit")
                val result = VModeCharacteristicsTable.getInstance().init(context)
                Logger2.logDebug("VCameraManager", "VModeCharacteristicsTable init result = $result")
                // On failure initialized stays false, so the next call runs the whole init again,
                // including VCameraCoreManager.
                if (result) {
                    Tracer.end("VModeCharacteristicsTableInit")
                    Tracer.begin("SnapFacadeInit")
                    SnapFacade.getInstance().init(context)
                    Tracer.end("SnapFacadeInit")
                    // Set last, so the fast path never sees true before SnapFacade is ready.
                    VCameraManager.initialized.set(result)
                }
                result
            }
        }
    }
    Logger2.logInfo(tag, "initSdk: end")
    // The callback always runs on the main thread, with false when the table init failed.
    withContext(Dispatchers.Main) {
        InitStatus(callback, initStatus, host)
    }
}
