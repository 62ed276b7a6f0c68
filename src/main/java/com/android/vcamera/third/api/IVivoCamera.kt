/*
 * Defines the camera control contract that a client drives, plus the callback interfaces through
 * which results come back. A client passes initSdk an Application and learns the outcome through
 * VCamInitCallback. Then open takes a VCameraParam and a VCameraCallback, which receives open,
 * close, failure, metadata and first-frame events. Settings travel as FeatureParamMap objects into
 * startPreview, updateParam and the touch calls. Features are queried with typed VFeatures.Key
 * values, so each query's result type follows its key.
 */
package com.android.vcamera.third.api

import android.app.Application
import android.hardware.camera2.CaptureResult
import android.media.Image
import android.opengl.GLSurfaceView
import android.util.Range
import android.view.Surface

import com.android.vcamera.internal.CameraParam
import com.android.vcamera.internal.FrameBuffers

interface IVivoCamera {
    /**
     * 相机初始化
     * @param context 上下文信息
     * @param callback 相机初始化结果回调
     */
    fun initSdk(context: Application, callback: VCamInitCallback)

    /**
     * 相机开启
     * @param param 相机开启参数
     * @param callback 相机开启数状态等回调数据流
     */
    fun open(param: VCameraParam, callback: VCameraCallback)
    fun close()

    fun startPreview(
        surface: Surface,
        recordSurface: Surface,
        paramMap: FeatureParamMap,
        callback: MetadataCallbackProxy
    )

    fun stopPreview()

    /**
     * There are two startRecording overloads: this one takes nullable preview and record surfaces,
     * and the other takes no arguments.
     */
    fun startRecording(previewSurface: Surface?, recordSurface: Surface?)

    fun startRecording()
    fun stopRecording()

    fun capture(callback: VCaptureCallback)

    fun updateParam(paramMap: FeatureParamMap)


    fun touchAF(paramMap: FeatureParamMap, callback: VAFCallback)
    fun touchAE(paramMap: FeatureParamMap, isSupportRenderAF: Boolean)

    fun setGLSurfaceView(glSurfaceView: GLSurfaceView)

    fun setAntiMistouchPolicy(isAntiMistouchOn: Boolean)

    /**
     * The result is nullable, so callers must handle null before reading the range bounds.
     */
    fun getSupportedZoomRange(): Range<Float>?

    fun <T> getDefaultData(key: VFeatures.Key<T>): T?

    fun <T> isVFeatureSupported(key: VFeatures.Key<T>): Boolean

    interface VCamInitCallback {
        fun onInitStatus(status: Boolean)
    }

    interface VCameraCallback {
        fun onOpened()
        fun onClosed()
        fun onMetadataCallback(result: CaptureResult)
        fun onFailure(errorCode: Int, msg: String)
        fun onSurfacePrepared()
        fun onMetadataPartial(result: CaptureResult)
        fun onAssistToolDataCallback(assistToolType: Int, data: IntArray, colorSpaceData: Array<IntArray>)

        fun onFirstFrameAvailable()
        /**
         * This method has an empty default body, as do the capture start, complete and fail
         * callbacks and the AF cancel and start callbacks. Implementers override these only when
         * they need them, while the other methods in each callback interface are abstract.
         */
        fun onFeatureMutexRule(paramMap: FeatureParamMap) {

        }

    }

    interface VCaptureCallback {
        fun onCaptureImageCallback(frameBuffers: FrameBuffers?)
        fun onCaptureStarted(frameNumber: Long) {

        }

        fun onCaptureCompleted(
            frameNumber: Long, captureResult: CaptureResult?
        ) {

        }

        fun onCaptureFailed(frameNumber: Long) {

        }
    }

    interface VAFCallback {
        fun onAFCanceled() {

        }

        fun onAFStarted() {

        }

        fun onAFCompleted()
    }

    interface ImageDataCallbackProxy {
        fun onImageDataCallback(cameraParam: CameraParam, image: Image?)
    }

    interface MetadataCallbackProxy {
        fun onMetadataPartial(result: CaptureResult)
    }

}
