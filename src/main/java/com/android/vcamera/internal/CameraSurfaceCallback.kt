/*
 * Passes recorder events on to the given VivoCameraImpl and gets its preview going. Errors are
 * only logged, and a surface release wakes every thread waiting on the camera's lock. A new
 * recorder surface is stored only when the configured frame rate allows it. An available
 * SurfaceTexture is sized to the record size, wrapped as the preview surface and used to start
 * preview, and then any colour and LUT settings are applied to the render path.
 */
package com.android.vcamera.internal

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface

import com.android.vcamera.third.api.VFeatures
import com.android.vcamera.third.param.constant.Constants

/**
 * Callbacks from the recorder; every state change goes to the shared VivoCameraImpl and is made
 * through its static helpers.
 */
internal class CameraSurfaceCallback(mode: VivoCameraImpl) : RecorderCallback {
    private val camera = mode

    override fun onError(e: Exception) {
        Log.e("CameraRecorder", e.toString())
    }

    override fun onSurfaceReleased() {
        // notifyAll must be called while holding the monitor, so the lock is taken first; without
        // it the call throws IllegalMonitorStateException.
        synchronized(camera.lock) {
            Log.d("IVivoCameraImpl", "onRecordComplete")
            (camera.lock as Object).notifyAll()
        }
    }

    override fun onSurfaceChanged(recorderSurface: Surface, width: Int, height: Int) {
        camera.needChangeRecordSurface = false
        // The VIDEO_FPS entry must be present, or the !! throws; above the FRAME_RATE_60 value the
        // earlier recordSurface is kept and only the flag is cleared.
        if ((camera.cameraParam.getParmMapValue(VFeatures.VIDEO_FPS)!! as Number).toInt() <= Constants.VideoFps.FRAME_RATE_60.value()) {
            camera.recordSurface = recorderSurface
        }
        Log.d(
            "IVivoCameraImpl",
            " onRecordSurfaceCreated  mRecordSurface ${camera.recordSurface} " +
            "isNeedChangeRecordSurface ${camera.needChangeRecordSurface} updateDataing ${camera.updating}"
        )
        // While an update is in progress preview is not started here.
        if (!camera.updating) {
            camera.startPreviewIfReady()
        }
    }

    override fun onFirstFrameAvailable() {
        Log.d("IVivoCameraImpl", "onFirstFrameAvailable")
        camera.mVCameraCallback.onFirstFrameAvailable()
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture?) {
        // A null texture skips both the sizing and the whole block below.
        surfaceTexture?.setDefaultBufferSize(camera.recordSize.width, camera.recordSize.height)
        surfaceTexture?.let {
            val width = camera.recordSize.width
            val height = camera.recordSize.height
            Log.e(
                "IVivoCameraImpl",
                " setDefaultBufferSize surfaceTexture ${it} width ${width} height ${height} surfaceTexture.isReleased ${it.isReleased}"
            )

            // This returns from onSurfaceTextureAvailable itself, because let is inline; a
            // released texture is never wrapped in a Surface.
            if (it.isReleased) {
                return
            }

            camera.previewSurface = Surface(it)
            camera.startPreviewIfReady()
            // The lookup key joins camera type and HDR type with an underscore, e.g. type 0 and
            // HDR 1 give "0_1"; a missing key passes null to updateLutValue.
            camera.ccmMap?.let {map->
                camera.getRenderController()?.let { renderController ->
                    renderController.updateLutValue(4, map["${camera.cameraParam.cameraType}_${camera.cameraParam.getParmMapValue(VFeatures.VIDEO_HDR_TYPE)}"])
                }
            }

            Log.d("IVivoCameraImpl", " isReleased ${it.isReleased} isLutEnable ${camera.isLutsEnabled()} videoLutValue ${camera.getLutValue().size}")

            if (!it.isReleased) {
                // The LUT is marked pending and the render mode updated only when LUTs are enabled
                // and at least one LUT value exists.
                if (camera.isLutsEnabled() && camera.getLutValue().size > 0) {
                    camera.markLutsPending()
                    camera.updateRenderMode(false)
                }
            }
        }
    }
    
}
