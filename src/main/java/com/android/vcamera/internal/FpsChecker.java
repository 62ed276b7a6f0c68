/*
 * Checks, one camera at a time, whether each camera in a list can deliver a fixed target frame
 * rate, and reports each result and a final map to a listener. start queues the ids and calls
 * processNextCamera. That method reads the camera's characteristics and builds an ImageReader
 * output. It then either accepts the camera at once, when a [target,target] AE range is
 * advertised, or opens the camera and streams preview frames into the reader. Verdicts travel as
 * MSG_START (success) or MSG_STOP (failure) to one handler thread, where onCheckResult records the
 * result, closes the camera and moves to the next id. mOpenLock holds one permit across an open so
 * closing waits for it, and mLock guards the device, session, reader and state shared with camera
 * callbacks.
 */
package com.android.vcamera.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class FpsChecker {
    private static final String TAG = "CameraFpsChecker";

    private Context mContext;
    private Size mPreviewSize;
    private CameraManager mCameraManager;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCaptureSession;
    private CameraCharacteristics mCharacteristics;
    private CaptureRequest.Builder mRequestBuilder;
    private StreamConfigurationMap mMap;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private Surface mSurface;
    private ImageReader mImageReader;

    /**
     * Frames counted in the current one-second window; reset to 0 when each window closes and for
     * each new camera.
     */
    private int mFrameCount;
    /**
     * Number of one-second windows whose count fell more than 5 below mTargetFps; more than 3
     * within the 5 second span fails the camera.
     */
    private int mLowFpsCount;
    private String mCameraId;
    private Integer mHardwareLevel = -1;
    /**
     * Reader format: YUV_420_888 unless the camera lists YV12; reset for each camera in
     * processNextCamera.
     */
    private int mPreviewFormat = ImageFormat.YUV_420_888;
    private final Object mLock = new Object();
    /**
     * One permit, taken by openCamera2 and returned once the open succeeds or fails, so
     * closeCamera2 blocks until a pending open has settled.
     */
    private final Semaphore mOpenLock = new Semaphore(1);
    private int mTargetFps = 30;

    /**
     * Ids still to check, consumed from the front by processNextCamera.
     */
    private final Deque<String> mPendingCameras = new ArrayDeque<>();
    /**
     * Outcome for each camera in check order, since LinkedHashMap keeps insertion order.
     */
    private final Map<String, Boolean> mResults = new LinkedHashMap<>();

    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPENED = 1;
    private static final int STATE_PREVIEW = 2;
    /**
     * Written under mLock; onDisconnected and onError read STATE_CLOSED as a sign that onOpened
     * never ran and the open permit is still held.
     */
    private int mState = STATE_CLOSED;
    /**
     * 0 means no frame yet for the current camera; the open timeout only fails a camera while this
     * stays 0.
     */
    private long mFirstFrameTime = 0;
    private long mLastFrameTime = 0;

    private static final int MSG_START = 1;
    private static final int MSG_STOP = 2;
    private static final int MSG_OPEN_TIMEOUT = 3;

    // 裸数据回调
    private final ImageReader.OnImageAvailableListener mImageAvailListener = new ImageReader.OnImageAvailableListener() {
        // Runs on mHandler's thread. Each image is closed in finally so the reader, which holds at
        // most 5 images, keeps delivering; only the arrival of a frame is counted, not its
        // content.
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = null;
            try {
                image = reader.acquireNextImage();
                mFrameCount++;
                // The first frame of a camera starts both the 5 second span and the first
                // one-second window.
                if (mFirstFrameTime == 0) {
                    mFirstFrameTime = System.currentTimeMillis();
                }
                if (mLastFrameTime == 0) {
                    mLastFrameTime = System.currentTimeMillis();
                }
                long currentTime = System.currentTimeMillis();
                long timeInterval = currentTime - mFirstFrameTime;
                if (timeInterval < 5000) {
                    long currentInterval = currentTime - mLastFrameTime;
                    // A window closes on the first frame more than 1000 ms after the last one;
                    // with mTargetFps 30, a count of 24 gives 24 + 5 = 29 < 30 and is low, while
                    // 25 gives 30 and is not.
                    if (currentInterval > 1000) {
                        mLastFrameTime = currentTime;
                        if (mFrameCount + 5 < mTargetFps) {
                            Logger3.debug(TAG, "current fps = " + mFrameCount);
                            mLowFpsCount++;
                        }
                        mFrameCount = 0;
                    }
                } else {
                    // At 5000 ms the verdict is posted: more than 3 low windows fails, otherwise
                    // the camera passes; mFirstFrameTime moves on so a new span starts.
                    Logger3.error(TAG, "onImageAvailable: low_fps_count = " + mLowFpsCount);
                    mFirstFrameTime = currentTime;
                    if (mLowFpsCount > 3) {
                        Logger3.error(TAG, "onImageAvailable: not support current frame rate");
                        postStopMessage();
                    } else {
                        Logger3.error(TAG, "onImageAvailable: support current frame rate");
                        postStartMessage();
                    }
                }
            } finally {
                if (image != null) {
                    image.close();
                }
            }
        }
    };

    // 启动相机相关
    private final CameraDevice.StateCallback mCameraDeviceStateCb = new CameraDevice.StateCallback() {
        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // STATE_CLOSED here means onOpened never ran, so the permit taken in openCamera2 is
            // still held and is returned here; after onOpened it was already released.
            synchronized (mLock) {
                if (mState == STATE_CLOSED) {
                    mOpenLock.release();
                }
                mState = STATE_CLOSED;
                cameraDevice.close();
            }
            // Reports failure through the handler, which also closes this camera and goes on to
            // the next one.
            postStopMessage();
            Logger3.debug(TAG, "onDisconnected: ");
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            synchronized (mLock) {
                if (mState == STATE_CLOSED) {
                    mOpenLock.release();
                }
                mState = STATE_CLOSED;
                cameraDevice.close();
            }
            postStopMessage();
            Logger3.error(TAG, "onError: " + error);
        }

        @Override
        public void onOpened(CameraDevice camera) {
            // State and device are set under mLock before the session is created, so onConfigured
            // finds mCameraDevice set unless closeCamera2 has cleared it in the meantime.
            synchronized (mLock) {
                mState = STATE_OPENED;
                mOpenLock.release();
                mCameraDevice = camera;
                createCaptureSession();
            }
            // If no frame arrives within 15 s, MSG_OPEN_TIMEOUT fails this camera; this also ends
            // the check when onConfigureFailed only logs.
            mHandler.sendEmptyMessageDelayed(MSG_OPEN_TIMEOUT, 1000 * 15);
            Logger3.debug(TAG, "onOpened: ");
        }
    };

    /**
     * onFpsResult is called once for each checked camera, and onFinished once when the queue is
     * empty, with a copy of the results.
     */
    public interface FpsCheckListener {
        void onFpsResult(String cameraId, boolean success, int targetFps);

        void onFinished(Map<String, Boolean> results, int targetFps);
    }

    /**
     * True only when the camera advertises an AE range whose lower and upper bounds both equal
     * mTargetFps, e.g. [30,30] for a target of 30; [15,30] does not count.
     */
    private boolean isFixedFpsRangeSupported() {
        if (mCharacteristics == null) {
            Logger3.error(TAG, "frameRangeSupport: mCharacteristics object not init");
            return false;
        }
        Range<Integer> range = null;
        Range<Integer>[] fpsRanges = mCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (fpsRanges != null) {
            for (Range<Integer> r : fpsRanges) {
                if (mTargetFps == r.getLower() && mTargetFps == r.getUpper()) {
                    range = r;
                    Logger3.debug(TAG, "Found fixed fps range, use it");
                    break;
                }
            }
        }
        return (range != null);
    }

    private void initHandler() {
        // Created once and reused by later start calls until stopOpenCameraThread drops the
        // thread.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("fps-check");
            mHandlerThread.start();
            // Each message ends in onCheckResult on this thread; START and STOP first cancel any
            // pending open timeout. Returning false lets the Handler's own handleMessage run as
            // well, which does nothing here.
            mHandler = new Handler(mHandlerThread.getLooper(), message -> {
                switch (message.what) {
                    case MSG_START:
                        mHandler.removeMessages(MSG_OPEN_TIMEOUT);
                        onCheckResult(true);
                        break;
                    case MSG_STOP:
                        mHandler.removeMessages(MSG_OPEN_TIMEOUT);
                        onCheckResult(false);
                        break;
                    case MSG_OPEN_TIMEOUT:
                        // A timeout that arrives after frames have started is ignored, and the 5
                        // second measurement decides instead.
                        if (mFirstFrameTime == 0) {
                            mHandler.removeMessages(MSG_OPEN_TIMEOUT);
                            onCheckResult(false);
                        }
                        break;
                }
                return false;
            });
        }
    }

    /**
     * Asks auto exposure for exactly mTargetFps; needs mRequestBuilder from createCaptureSession,
     * so it is called from onConfigured.
     */
    private void setCamera2Fps() {
        if (mCharacteristics == null) {
            Logger3.error(TAG, "setCamera2Fps: mCharacteristics object not init");
            return;
        }
        Range<Integer> fpsRange = new Range<>(mTargetFps, mTargetFps);
        Logger3.debug(TAG, "Set camera FPS [" + fpsRange.getLower() + "," + fpsRange.getUpper() + "]");
        mRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
    }

    /**
     * Needs mCameraManager, which checkHardwareLevel sets. Returns true only when mCameraId is in
     * the id list, after creating a reader sized to mPreviewSize with up to 5 images and its
     * listener on mHandler.
     */
    private boolean setUpCameraOutputs() {
        if (mCameraManager == null) {
            Logger3.debug(TAG, "setUpCameraOutputs: This device doesn't support Camera2 API.");
            return false;
        }
        try {
            for (final String cameraId : mCameraManager.getCameraIdList()) {
                if (cameraId.equals(mCameraId)) {
                    final CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(cameraId);
                    mMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    for (int format : mMap.getOutputFormats()) {
                        // YV12 is chosen whenever it is listed; the loop goes on only to log every
                        // format.
                        if (format == ImageFormat.YV12) {
                            mPreviewFormat = ImageFormat.YV12;
                        }
                        Logger3.debug(TAG, "support preview format: " + format);
                    }
                    Logger3.debug(TAG, "found preview format: " + mPreviewFormat);
                    synchronized (mLock) {
                        mImageReader = ImageReader.newInstance(mPreviewSize.getWidth(), mPreviewSize.getHeight(), mPreviewFormat, 5);
                        mImageReader.setOnImageAvailableListener(mImageAvailListener, mHandler);
                        mSurface = mImageReader.getSurface();
                        // Also sets mCharacteristics, which isFixedFpsRangeSupported and
                        // setCamera2Fps read.
                        mCharacteristics = characteristics;
                    }

                    return true;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            Logger3.error(TAG, "setUpCameraOutputs: CameraAccessException: " + e.getMessage());
        }

        return false;
    }

    /**
     * Called from onOpened with mLock held. Builds a preview request with stabilization on and the
     * reader surface as its only target; the repeating request starts in onConfigured.
     */
    private void createCaptureSession() {
        try {
            mRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
            List<Surface> surfaces = new ArrayList<>();
            surfaces.add(mSurface);
            mRequestBuilder.addTarget(mSurface);
            mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Logger3.error(TAG, "onConfigureFailed: Failed to configure camera.");
                }

                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The camera is already closed
                    synchronized (mLock) {
                        if (mCameraDevice == null) {
                            return;
                        }
                        try {
                            setCamera2Fps();
                            session.setRepeatingRequest(mRequestBuilder.build(), null, mHandler);
                            mState = STATE_PREVIEW;
                        } catch (CameraAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        // The session is stored even if starting the request threw, so
                        // closeCamera2 still closes it.
                        mCaptureSession = session;
                    }
                }

            }, mHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    private void postStartMessage() {
        Message msg = mHandler.obtainMessage(MSG_START);
        mHandler.sendMessage(msg);
    }

    private void postStopMessage() {
        Message msg = mHandler.obtainMessage(MSG_STOP);
        mHandler.sendMessage(msg);
    }

    private void processNextCamera() {
        // An empty queue ends the run: listeners get a copy of the results, so the later clear in
        // start does not change it, and the thread is stopped.
        if (mPendingCameras.isEmpty()) {
            mListener.onFinished(new LinkedHashMap<>(mResults), mTargetFps);
            stopOpenCameraThread();
            return;
        }
        // Counters, timestamps and format are reset so measurements from the previous camera do
        // not carry over.
        mCameraId = mPendingCameras.poll();
        mFrameCount = 0;
        mLowFpsCount = 0;
        mLastFrameTime = 0;
        mFirstFrameTime = 0;
        mPreviewFormat = ImageFormat.YUV_420_888;

        // Failures before an open post MSG_STOP, so they take the same onCheckResult path and the
        // queue keeps moving.
        if (checkHardwareLevel(mContext) == -1) {
            postStopMessage();
            return;
        }

        if (!setUpCameraOutputs()) {
            postStopMessage();
            return;
        }
        // An advertised fixed range counts as success without opening the camera; only the other
        // cameras get a live frame measurement.
        if (isFixedFpsRangeSupported()) {
            postStartMessage();
        } else {
            if (!openCamera2()) {
                postStopMessage();
            }
        }
    }

    /**
     * Runs on the handler thread. The result is recorded and reported before the camera is closed,
     * and closing ends before the next camera is set up, because fields such as mImageReader and
     * mCameraDevice are reused.
     */
    private void onCheckResult(boolean success) {
        mResults.put(mCameraId, success);
        mListener.onFpsResult(mCameraId, success, mTargetFps);
        closeCamera2();
        processNextCamera();
    }

    /**
     * Also sets mCameraManager, which later steps use. Returns the camera's
     * INFO_SUPPORTED_HARDWARE_LEVEL, or -1 when the service, the characteristics or the level is
     * missing; any level that is found is only logged, not rejected.
     */
    public int checkHardwareLevel(Context context) {
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (mCameraManager == null) {
            Logger3.debug(TAG, "isHardwareLevelSupported: This device doesn't support Camera2 API.");
            return -1;
        }

        CameraCharacteristics characteristics;
        try {
            characteristics = mCameraManager.getCameraCharacteristics(mCameraId);
        } catch (CameraAccessException | IllegalArgumentException e) {
            Logger3.error(TAG, "isHardwareSupportedLevel: can not get CameraCharacteristics for camera " + mCameraId + ": " + e.getMessage());
            return -1;
        }

        mHardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);

        if (mHardwareLevel == null) {
            Logger3.error(TAG, "can not get INFO_SUPPORTED_HARDWARE_LEVEL");
            return -1;
        }

        switch (mHardwareLevel) {
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
                Logger3.warn(TAG, "hardware supported level:LEVEL_LEGACY");
                break;
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
                Logger3.warn(TAG, "hardware supported level:LEVEL_LIMITED");
                break;
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
                Logger3.warn(TAG, "hardware supported level:LEVEL_FULL");
                break;
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3:
                Logger3.warn(TAG, "hardware supported level:LEVEL_3");
                break;
            default:
                break;
        }

        return mHardwareLevel;
    }

    /**
     * Waits up to 2500 ms for the open permit; running out of time throws a RuntimeException out
     * of this method instead of returning false. After a successful call the permit stays taken
     * until a device callback releases it; after a caught exception it is given back here.
     */
    @SuppressLint("MissingPermission")
    public boolean openCamera2() {
        final Handler handler = mHandler;
        boolean acquired = false;
        try {
            if (!mOpenLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            acquired = true;
            mCameraManager.openCamera(mCameraId, mCameraDeviceStateCb, handler);
            return true;
        } catch (CameraAccessException | InterruptedException | SecurityException e) {
            if (acquired) {
                mOpenLock.release();
            }
            Logger3.error(TAG, "openCamera2: " + e.getMessage());
        }

        return false;
    }

    /**
     * Lets the looper finish the messages already queued, then clears the field so the next start
     * creates a new thread.
     */
    public void stopOpenCameraThread() {
        if (mHandlerThread == null) {
            return;
        }
        mHandlerThread.quitSafely();
        mHandlerThread = null;
        Logger3.debug(TAG, "stopOpenCameraThread");
    }

    /**
     * A no-op default, so callbacks never reach a null listener before start sets one.
     */
    private FpsCheckListener mListener = new FpsCheckListener() {
        @Override
        public void onFpsResult(String cameraId, boolean success, int targetFps) {

        }

        @Override
        public void onFinished(Map<String, Boolean> results, int targetFps) {

        }
    };

    /**
     * Replaces any earlier queue, results and listener, then checks the first camera on the
     * caller's thread; later cameras are checked on the handler thread.
     */
    public void start(@NonNull Context context, @NonNull Size previewSize,
                       @NonNull List<String> pendingCameras, int targetFps, @NonNull FpsCheckListener listener) {
        mContext = context;
        mPreviewSize = previewSize;
        mTargetFps = targetFps;
        mListener = listener;
        mPendingCameras.clear();
        mPendingCameras.addAll(pendingCameras);
        mResults.clear();
        initHandler();
        processNextCamera();
    }


    /**
     * Takes the open permit first, so it waits for a pending open before closing session, device
     * and reader, in that order, under mLock; each is set to null, so a repeat call skips what is
     * already closed.
     */
    public void closeCamera2() {
        Logger3.debug(TAG, "closeCamera2");
        try {
            mOpenLock.acquire();

            synchronized (mLock) {
                mState = STATE_CLOSED;
                if (null != mCaptureSession) {
                    mCaptureSession.close();
                    mCaptureSession = null;
                    Logger3.debug(TAG, "close capture session succeed!");
                }
                if (null != mCameraDevice) {
                    mCameraDevice.close();
                    mCameraDevice = null;
                    Logger3.debug(TAG, "close camera device succeed!");
                }
                if (null != mImageReader) {
                    mImageReader.close();
                    mImageReader = null;
                    Logger3.debug(TAG, "close image reader successd!");
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.");
        } finally {
            mOpenLock.release();
        }
    }
}
