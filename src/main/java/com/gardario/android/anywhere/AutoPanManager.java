/*
 * Finds the face nearest the frame center in camera frames, follows it with an OpenCV KCF tracker,
 * reports smoothed crop points to an AutoPanListener and nudges camera zoom. pushFrame wraps each
 * byte array in a pooled FrameInfo2 from freeQueue and queues it on pendingQueue. AutoPanThread
 * drains that queue, converts frames to I420 in convertBuffer, detects faces, then runs
 * processFrame on each new frame until the target is lost, returning wrappers to the pool. OpenCV
 * must have loaded (tracking true) and bindView must have run before startAutoPan, because
 * processFrame draws through overlayRenderer.
 */
package com.gardario.android.anywhere;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.view.Surface;
import android.view.View;

import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.CameraState;
import com.android.vcamera.internal.FaceDetector2;
import com.android.vcamera.internal.Logger3;
import com.android.vcamera.internal.MediaPacket;
import com.android.vcamera.internal.YuvCroper;
import com.gardario.android.anywhere.component.CameraScale;
import com.gardario.android.anywhere.recorder.FilterMode;
import com.gardario.android.anywhere.recorder.RotationMode;
import com.gardario.android.anywhere.vision.GraphicOverlay;
import com.gardario.android.anywhere.vision.OpencvGraphic;
import com.gardario.android.engine.TVUEngine;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.opencv.android.InstallCallbackInterface;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Rect2d;
import org.opencv.tracking.Tracker;
import org.opencv.tracking.TrackerKCF;

/**
 * AutoPanModeManage
 *
 */
public class AutoPanManager {
    private static final String TAG = "AutoPanModeManage";
    /**
     * Bounds both queues, and 4 × 5 = 20 is the millisecond timeout of every pendingQueue poll, so
     * the worker rechecks running at least that often.
     */
    private final int queueCapacity = 5;
    private BlockingQueue<MediaPacket.FrameInfo2> pendingQueue = new LinkedBlockingQueue<>(queueCapacity);
    /**
     * Pool of reusable wrappers; pushFrame drops a frame when it is empty, so at most
     * framePoolSize frames are in flight.
     */
    private BlockingQueue<MediaPacket.FrameInfo2> freeQueue = new LinkedBlockingQueue<>(queueCapacity);
    private int frameWidth = 1920;
    private int frameHeight = 1080;
    /**
     * Computed once from the initial 1920×1080 size, so nearest-face distances are measured from
     * (960, 540).
     */
    private int centerX = frameWidth / 2; // Frame center point
    private int centerY = frameHeight / 2;
    /**
     * Tracking resolution; 1920/640 and 1080/360 both give 3, the factor widthScale and
     * heightScale return for the frame size.
     */
    private int trackWidth = 640;
    private int trackHeight = 360;
    private GraphicOverlay overlay;
    private OpencvGraphic overlayRenderer;
    private Tracker tracker;
    private Rect2d trackRect;
    private Mat trackMat;
    /**
     * Preview-to-frame ratios set in setupTracker; they stay 0 if the context is neither recorder
     * activity.
     */
    private float scaleX, scaleY;
    private float maxScale, minScale;
    private int previewWidth;
    private int scaledWidth, scaledHeight;
    private int previewHeight;
    private int previewOffsetX, previewOffsetY;
    private final int framePoolSize = 5;
    private final int lostTimeoutSec = 20;
    /**
     * Dead band in pixels for adjustZoom: a face width within 20 of the target leaves zoom alone
     * and marks it stable.
     */
    private final int jitterThreshold = 20;
    private final float zoomStep = 0.01f;
    /**
     * Change in pixels on either axis above which notifyTarget pans instead of checking zoom.
     */
    private final int moveThreshold = 20;
    private final float targetRatio = 0.25f; // 缩放后的目标宽度占比
    private int colorFormat;
    /**
     * Current frame as I420 at 1.5 bytes per pixel: 1920 × 1080 × 3/2 = 3,110,400 bytes; every
     * conversion writes here.
     */
    private byte[] convertBuffer = new byte[frameWidth * frameHeight * 3 / 2];
    /**
     * The I420 frame downscaled to 640×360, 345,600 bytes, fed to the tracker.
     */
    private byte[] trackBuffer = new byte[trackWidth * trackHeight * 3 / 2];
    private byte[] frameData;
    private FaceDetector2 faceDetector;
    private Rect[] faces;
    private boolean trackerInitialized = false;
    private boolean trackerUpdated;
    /**
     * Set by resetTracker; ends the worker's inner tracking loop so it goes back to face
     * detection.
     */
    private boolean targetLost = false; // Target lost flag
    /**
     * Volatile because pushFrame and stopAutoPan use it on other threads while the worker loops on
     * it.
     */
    private volatile boolean running;
    /**
     * True only after OpenCV has loaded; while false the worker's outer loop exits at once.
     */
    private boolean tracking;
    /**
     * False while panning or while zoom is still converging; trackPendingFrame only runs zoom
     * detection while it is false.
     */
    private boolean zoomStable = false;
    private AutoPanListener listener;// Auto-zoom listener
    private Context context;
    private AutoPanThread autoPanThread = null;
    /**
     * Called synchronously from the constructor when OpenCV is bundled, otherwise later by the
     * async loader; any status other than SUCCESS leaves tracking false.
     */
    private LoaderCallbackInterface loaderCallback = new LoaderCallbackInterface() {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    // Initialize
                    setupTracker();
                    tracking = true;
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onPackageInstall(int operation, InstallCallbackInterface callback) {
        }
    };
    /**
     * Seconds since the epoch of the last successful update; 0 means the loss timer has not
     * started.
     */
    private int lastFoundTime = 0;
    private int lastCheckTime = 0;
    /**
     * Last reported crop point; null until the first target, which is reported without smoothing.
     */
    private Point lastTarget = null;
    /**
     * A field so the worker can return the wrapper it still holds after the inner loop ends.
     */
    private MediaPacket.FrameInfo2 currentFrame;


    AutoPanManager(Context context) {
        this.context = context;
        initOpenCv();
    }

    /**
     * Picks the face whose center is nearest (960, 540); null or empty input gives null, and ties
     * keep the earlier face because the comparison is strict. Coordinates are divided by 3 into
     * tracking space, e.g. x = 960, width 300 becomes x = 320, width 100.
     */
    private Rect2d normalizeNearestFace(Rect[] faces) {
        if (faces == null || faces.length == 0) {
            return null;
        }

        int index = 0;
        double min = Integer.MAX_VALUE;
        for (int i = 0; i < faces.length; i++) {
            double distance = distanceToCenter(rectCenter(faces[i]));
            if (min > distance) {
                index = i;
                min = distance;
            }
        }

        Rect2d rect2d = new Rect2d();
        rect2d.x = (faces[index].x / widthScale(frameWidth));
        rect2d.y = (faces[index].y / heightScale(frameHeight));
        rect2d.width = (faces[index].width / widthScale(frameWidth));
        rect2d.height = (faces[index].height / heightScale(frameHeight));

        return rect2d;
    }

    private int getColorFormat() {
        return CameraController2.getInstance().getImageFormat();
    }

    /**
     * Euclidean distance from the fixed center; a face center at (1060, 640) gives sqrt(100² +
     * 100²) ≈ 141.4.
     */
    private double distanceToCenter(Point point) {
        int x = point.x;
        int y = point.y;

        int disX = Math.abs(x - centerX);
        int disY = Math.abs(y - centerY);

        return Math.sqrt(disX * disX + disY * disY);
    }

    private float heightScale(int height) {
        return (float) height / trackHeight;
    }

    /**
     * Halves with a right shift, so odd sizes round down: x = 100, width = 51 gives 125.
     */
    private Point rectCenter(Rect rect) {
        int x = rect.x + (rect.width >> 1);
        int y = rect.y + (rect.height >> 1);
        return new Point(x, y);
    }

    private float widthScale(int width) {
        return (float) width / trackWidth;
    }

    /**
     * Creates the tracker, the detector, the pooled wrappers (only if the pool is empty) and a
     * single-channel 360×640 matrix, the size of the luma plane that starts trackBuffer, then
     * caches preview geometry and the camera's zoom limits.
     */
    private void setupTracker() {
        fillFramePool();
        tracker = TrackerKCF.create();
        trackMat = new Mat(trackHeight, trackWidth, CvType.CV_8UC1);
        faceDetector = new FaceDetector2(context);
        if (context instanceof RecorderActivity) {
            RecorderActivity activity = (RecorderActivity) context;
            previewWidth = activity.tvuGLSurfaceView.getWidth();
            previewHeight = activity.tvuGLSurfaceView.getHeight();
            previewOffsetX = activity.getPreviewOffsetX();
            previewOffsetY = activity.getPreviewOffsetY();
        } else if (context instanceof OldRecorderActivity) {
            OldRecorderActivity activity = (OldRecorderActivity) context;
            previewWidth = activity.tvuGLSurfaceView.getWidth();
            previewHeight = activity.tvuGLSurfaceView.getHeight();
            previewOffsetX = activity.getPreviewOffsetX();
            previewOffsetY = activity.getPreviewOffsetY();
        }
        scaleX = (float) previewWidth / frameWidth;
        scaleY = (float) previewHeight / frameHeight;

        // The preview offset scaled by scaleX: with a 960-wide preview scaleX is 0.5, so an offset
        // of 100 gives 50; adjustZoom aims for a quarter of this.
        scaledWidth = (int) (scaleX * previewOffsetX);
        scaledHeight = (int) (scaleY * previewOffsetY);
        maxScale = CameraController2.getInstance().getMaxZoomRatio();
        minScale = CameraController2.getInstance().getMinZoomRatio();
    }

    /**
     * Planar formats (1 or YV12) and semi-planar ones (NV21 or YUV_420_888) use different engine
     * routines; any other format leaves convertBuffer holding the previous frame.
     */
    private void invertYuv(byte[] frame) {
        if (colorFormat == 1 || colorFormat == ImageFormat.YV12) {
            TVUEngine.getInstance().yuv420Invert(frame, convertBuffer, frameWidth, frameHeight, colorFormat == ImageFormat.YV12);
        } else if (colorFormat == ImageFormat.NV21 || colorFormat == ImageFormat.YUV_420_888) {
            TVUEngine.getInstance().yuv420spInvertToI420(frame, convertBuffer, frameWidth, frameHeight, colorFormat == ImageFormat.NV21);
        }
    }

    private void mirrorYuv(byte[] frame) {
        if (colorFormat == 1 || colorFormat == ImageFormat.YV12) {
            TVUEngine.getInstance().I420Mirror(frame, convertBuffer, frameWidth, frameHeight, colorFormat == ImageFormat.YV12);
        } else if (colorFormat == ImageFormat.NV21 || colorFormat == ImageFormat.YUV_420_888) {
            TVUEngine.getInstance().yuv420spToI420Mirror(frame, convertBuffer, frameWidth, frameHeight, colorFormat);
        }
    }

    /**
     * Forces re-initialisation with a fresh KCF instance, restarts the loss timer and ends the
     * worker's tracking loop through targetLost; it draws the tip, so bindView must have run.
     */
    private void resetTracker() {
        trackerInitialized = false;
        targetLost = true;
        lastFoundTime = 0;
        tracker = null;
        tracker = TrackerKCF.create();

        overlayRenderer.setShowTip(true);
        overlayRenderer.postInvalidate();
    }

    /**
     * Each value is truncated toward zero, e.g. 12.9 becomes 12.
     */
    private Rect toRect(Rect2d rect2d) {
        Rect rect = new Rect();
        rect.x = (int) rect2d.x;
        rect.y = (int) rect2d.y;
        rect.width = (int) rect2d.width;
        rect.height = (int) rect2d.height;

        return rect;
    }

    /**
     * When deviceRotation is 0 or 180 it resets and returns, which also ends the inner loop.
     * Otherwise it downscales the frame, initialises the tracker on the first frame after a reset,
     * updates trackRect in place, and either advances the loss timer or reports the new position.
     */
    private void processFrame(byte[] frameData) {
        if (CameraState.deviceRotation == 0 || CameraState.deviceRotation == 180) {
            overlayRenderer.setFound(false);
            resetTracker();
            return;
        }
        // Scale the frame for tracking.
        scaleFrame(frameData);

        // Tracking logic.
        trackMat.put(0, 0, trackBuffer);

        if (!trackerInitialized) {
            // The init result is stored, so a failed init is retried on the next frame.
            trackerInitialized = tracker.init(trackMat, trackRect);
        }

        // Update Tracker
        trackerUpdated = tracker.update(trackMat, trackRect);

        // Draw AutoPanOverlayRenderer.
        // Find target, draw track rectangle.
        // If track target failed, draw reset tip.
        overlayRenderer.setFound(trackerUpdated);

        if (!trackerUpdated) {
            // Loss timer in whole seconds: last success at 100 and still failing at 106 gives 6 >
            // 5, so the tracker resets; a failure with no prior success starts the timer now.
            lastCheckTime = (int) (System.currentTimeMillis() / 1000);
            if (lastFoundTime == 0) {
                lastFoundTime = lastCheckTime;
            }
            int lostCheckTime = lastCheckTime - lastFoundTime;
            if (lostCheckTime > 5) {
                resetTracker();
            }
        } else {
            targetLost = false;
            lastFoundTime = (int) (System.currentTimeMillis() / 1000);
            // trackRect is in 640×360 space, the image size bindView gave the overlay.
            overlayRenderer.updateTrackRect(trackRect);
            // Get the track result and change the auto-pan speed.
            notifyTarget(trackRect);
        }

        overlayRenderer.postInvalidate();
    }

    /**
     * Moves zoom one step per call toward a face width of a quarter of scaledWidth. With
     * scaledWidth 800 the target is 200: a 260-pixel face gives offset 60 > 20 and lowers
     * scaleFactor by 0.01; a 210-pixel face falls in the dead band and marks zoom stable.
     */
    private void adjustZoom(int faceWidth) {
        float targetWidth = (int) (scaledWidth * targetRatio);
        int offset = (int) (faceWidth - targetWidth);
        if (Math.abs(offset) > jitterThreshold) {
            zoomStable = false;
            if (offset > 0) {
                CameraScale.scaleFactor = Math.max(CameraScale.scaleFactor - zoomStep, minScale);
            } else {
                CameraScale.scaleFactor = Math.min(CameraScale.scaleFactor + zoomStep, maxScale);
            }
            // Hitting either limit also counts as stable, which stops further zoom detection;
            // exact equality holds because the clamp returns the limit itself.
            if (CameraScale.scaleFactor == minScale || CameraScale.scaleFactor == maxScale) {
                zoomStable = true;
            }
            CameraController2.getInstance().adjustZoom(CameraScale.scaleFactor);
        } else {
            zoomStable = true;
        }
    }

    /**
     * Maps the track center to preview pixels (x × previewWidth/640, so with a 1280 preview x =
     * 320 becomes 640), gets a crop point from YuvCroper and eases toward it. Large moves pan;
     * small ones let trackPendingFrame correct zoom.
     */
    private void notifyTarget(Rect2d rect2d) {
        if (rect2d != null) {
            Rect rect = toRect(rect2d);
            // Convert track result to the preview result;
            Point targetCenter = rectCenter(rect);
            int targetCenterX = (int) (targetCenter.x * widthScale(previewWidth));
            int targetCenterY = (int) (targetCenter.y * heightScale(previewHeight));
            View surfaceView = null;
            if (context instanceof RecorderActivity) {
                RecorderActivity activity = (RecorderActivity) context;
                surfaceView = activity.tvuGLSurfaceView;
            } else if (context instanceof OldRecorderActivity) {
                OldRecorderActivity activity = (OldRecorderActivity) context;
                surfaceView = activity.tvuGLSurfaceView;
            }
            Point cropStartPoint;

            // Uses the live surface size when the context is a recorder activity, otherwise the
            // preview size cached in setupTracker.
            if (surfaceView != null) {
                cropStartPoint = YuvCroper.computeCropCenterPoint(
                        targetCenterX, targetCenterY,
                        previewOffsetX, previewOffsetY,
                        frameWidth, frameHeight,
                        surfaceView.getWidth(), surfaceView.getHeight());
            } else {
                cropStartPoint = YuvCroper.computeCropStartPoint(
                        targetCenterX, targetCenterY,
                        previewOffsetX, previewOffsetY,
                        frameWidth, frameHeight,
                        previewWidth, previewHeight);
            }

            if (lastTarget != null) {
                int movementX = Math.abs(cropStartPoint.x - lastTarget.x);
                int movementY = Math.abs(cropStartPoint.y - lastTarget.y);

                if (movementX > moveThreshold || movementY > moveThreshold) {
                    // Moves one twentieth of the gap per frame: from 300 toward 500 gives 300 + 10
                    // = 310.
                    float offsetX = (float) ((cropStartPoint.x - lastTarget.x) / 20.0);
                    float offsetY = (float) ((cropStartPoint.y - lastTarget.y) / 20.0);
                    // Target on zoom center point.
                    if (listener != null) {
                        zoomStable = false;
                        cropStartPoint.x = (int) (lastTarget.x + offsetX);
                        cropStartPoint.y = (int) (lastTarget.y + offsetY);
                        listener.onTargetMoved(cropStartPoint);
                    }
                    // Without a listener the unsmoothed point is stored here.
                    lastTarget.x = cropStartPoint.x;
                    lastTarget.y = cropStartPoint.y;
                } else {
                    trackPendingFrame();
                }
            } else {
                lastTarget = new Point(cropStartPoint.x, cropStartPoint.y);

                if (listener != null) {
                    zoomStable = false;
                    listener.onTargetMoved(cropStartPoint);
                }
            }
        }
    }

    /**
     * Takes another pending frame (up to 20 ms), detects faces in its raw data and adjusts zoom
     * from the nearest face; the width divided by 3 in normalizeNearestFace is multiplied back by
     * 3. That frame is consumed here and never tracked.
     */
    private void trackPendingFrame() {
        if (!zoomStable) {
            try {
                MediaPacket.FrameInfo2 frame = pendingQueue.poll(queueCapacity * 4, TimeUnit.MILLISECONDS);
                if (frame != null) {
                    Rect[] faceArray = faceDetector.detectFaces(frame.data);
                    Rect2d distNearestFace = normalizeNearestFace(faceArray);
                    if (distNearestFace != null) {
                        adjustZoom((int) (distNearestFace.width * widthScale(frameWidth)));
                    }
                    frame.data = null;
                    freeQueue.offer(frame);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void fillFramePool() {
        if (freeQueue.isEmpty()) {
            for (int i = 0; i < framePoolSize; i++) {
                MediaPacket.FrameInfo2 frame = new MediaPacket.FrameInfo2();
                freeQueue.offer(frame);
            }
        }
    }

    /**
     * initDebug loads a bundled library synchronously; otherwise loaderCallback fires later and
     * tracking stays false until it does.
     */
    private void initOpenCv() {
        if (!OpenCVLoader.initDebug()) {
            Logger3.debug(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("3.4.0", context, loaderCallback);
        } else {
            Logger3.debug(TAG, "OpenCV library found inside package. Using it!");
            loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    /**
     * A frame the worker already converted is convertBuffer itself and is not converted again;
     * either way convertBuffer is downscaled into trackBuffer.
     */
    private void scaleFrame(byte[] frameData) {
        if (frameData != convertBuffer) {
            convertToI420(frameData);
        }
        TVUEngine.getInstance().ScaleI420(convertBuffer, trackBuffer, frameWidth, frameHeight, trackWidth, trackHeight, FilterMode.Filter0.getFilterMode());
    }

    /**
     * Camera id 1 is inverted at ROTATION_270 and mirrored otherwise; other cameras are rotated
     * 180 at ROTATION_270 and unrotated otherwise. All paths write into convertBuffer.
     */
    private void convertToI420(byte[] frameData) {
        boolean changed =
                CameraState.displayRotation == Surface.ROTATION_270;
        if (CameraController2.getInstance().getCameraId() == 1) {
            if (changed) {
                invertYuv(frameData);
                return;
            }
            mirrorYuv(frameData);
            return;
        }

        // rotate 180
        if (changed) {
            TVUEngine.getInstance().ConvertToI420(frameData, convertBuffer, 0, 0, frameWidth, frameHeight,
                    frameWidth, frameHeight, RotationMode.Rotate180.getRotation(), colorFormat);
        } else {
            TVUEngine.getInstance().ConvertToI420(frameData, convertBuffer, 0, 0, frameWidth, frameHeight,
                    frameWidth, frameHeight, 0, colorFormat);
        }
    }

    /**
     * Same choice as normalizeNearestFace on the faces field without a null or empty check; the
     * worker calls it only after faces.length is nonzero.
     */
    private Rect2d getNearestFace() {
        int nearestFaceIndex = 0;
        double minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < faces.length; i++) {
            Point faceCenter = rectCenter(faces[i]);
            double distance = distanceToCenter(faceCenter);
            if (minDistance > distance) {
                minDistance = distance;
                nearestFaceIndex = i;
            }
        }

        Rect2d rect2d = new Rect2d();
        rect2d.x = (faces[nearestFaceIndex].x / widthScale(frameWidth));
        rect2d.y = (faces[nearestFaceIndex].y / heightScale(frameHeight));
        rect2d.width = (faces[nearestFaceIndex].width / widthScale(frameWidth));
        rect2d.height = (faces[nearestFaceIndex].height / heightScale(frameHeight));
        return rect2d;
    }

    /**
     * While running, takes a wrapper without waiting; with all five in use the frame is dropped.
     * The array reference itself is queued, so the caller must not refill it before the worker
     * converts it.
     */
    public void pushFrame(byte[] frame) {
        if (running) {
            MediaPacket.FrameInfo2 freeFrame = freeQueue.poll();
            if (freeFrame != null) {
                freeFrame.data = frame;
                freeFrame.timestamp = System.currentTimeMillis();
                pendingQueue.offer(freeFrame);
            }
        }
    }

    public void setListener(AutoPanListener listener) {
        this.listener = listener;
    }

    /**
     * The view must be a GraphicOverlay; it is given the 640×360 tracking size so track rectangles
     * draw scaled to the view.
     */
    public void bindView(View view) {
        overlay = ((GraphicOverlay) view);
        overlay.setMode(0);
        overlay.setImageInfo(trackWidth, trackHeight, 0);
        overlayRenderer = new OpencvGraphic(overlay);
        overlay.addGraphic(overlayRenderer);
        overlayRenderer.setFound(false);
        overlayRenderer.setShowTip(true);
        overlayRenderer.postInvalidate();
    }

    /**
     * Rebuilds tracker state if stopAutoPan released trackMat, reads the camera's image format,
     * then starts a new worker; before OpenCV loads, that worker exits immediately.
     */
    public void startAutoPan() {
        running = true;
        if (tracking && trackMat == null) {
            setupTracker();
            trackerInitialized = false;
        }
        colorFormat = getColorFormat();
        Logger3.error(TAG, "startAutoPan: mCurColorFormat = " + colorFormat);
        autoPanThread = new AutoPanThread("Auto-Pan-Thread");
        autoPanThread.start();
    }

    /**
     * Joins the worker, which exits within one 20 ms poll, before releasing the matrix and
     * detector so they are not freed mid-use; nulling trackMat makes the next start call
     * setupTracker.
     */
    public void stopAutoPan() {
        running = false;
        if (autoPanThread != null) {
            try {
                autoPanThread.join();
                autoPanThread = null;
                Logger3.error(TAG, "stopAutoPan: thread stop");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (trackMat != null) {
            trackMat.release();
            trackMat = null;
        }
        if (faceDetector != null) {
            faceDetector.release();
        }
        if (overlay != null) {
            overlay.clearGraphics();
        }
    }

    public interface AutoPanListener {
        void onTargetMoved(Point cropCenterPoint);
    }

    /**
     * Outer loop detects a face to lock onto; inner loop tracks it until resetTracker sets
     * targetLost or running turns false.
     */
    private class AutoPanThread extends Thread {

        AutoPanThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            super.run();
            Logger3.error(TAG, "run: AutoPanThread Start run");
            while (running && tracking) {
                try {
                    // Retrieve the frame data from the queue
                    currentFrame = pendingQueue.poll(4 * queueCapacity, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (currentFrame == null) {
                    continue;
                }
                // If a frame is retrieved successfully, process it further
                frameData = currentFrame.data;
                if (frameData != null) {
                    convertToI420(frameData);
                    // frameData now points at convertBuffer, so detection and the first
                    // processFrame use the converted image.
                    frameData = convertBuffer;
                }
                faces = faceDetector.detectFaces(frameData);
                if (faces.length == 0) {
                    // If faces are not detected, reset the frame data.
                    frameData = null;
                    // No face: the wrapper returns to the pool and the next frame is tried.
                    freeQueue.offer(currentFrame);
                    continue;
                }
                // log info
                Logger3.error(TAG, "run: find face,face count is = " + faces.length);
                targetLost = false;
                // Get the nearest face to track,  calculate the upper left position coordinates of the face rect
                trackRect = getNearestFace();

                // Start traversing camera data on the object and track the object
                while (!targetLost && running) {
                    // frameData is null after a timed-out poll; the loop just polls again.
                    if (frameData != null) {
                        processFrame(frameData);
                        frameData = null;
                        freeQueue.offer(currentFrame);
                    }

                    try {
                        // Retrieve the frame data from the queue
                        currentFrame = pendingQueue.poll(4 * queueCapacity, TimeUnit.MILLISECONDS);
                        if (currentFrame != null) {
                            frameData = currentFrame.data;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (currentFrame != null) {
                    frameData = null;
                    freeQueue.offer(currentFrame);
                }
            }
        }
    }
}
