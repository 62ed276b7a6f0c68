/*
 * Tracks a region the user selects across camera frames with an OpenCV CSRT tracker. It turns the
 * distance between the tracked box and the frame centre into gimbal rotation steps. Frame
 * producers call onFrameAvailable, which borrows a holder from emptyFrames and queues it on
 * pendingFrames. A background TrackingThread drains that queue, converts each kept frame to a
 * 640x360 I420 image, loads its luma into a Mat, updates the tracker and returns the holder to
 * emptyFrames. onCrop supplies the starting box and OpencvGraphic draws the result. start uses
 * overlay, width and height, so attachView and the size setters must run first; stop joins the
 * thread and releases the Mats.
 */
package com.gardario.android.anywhere.vision;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.MediaPacket;
import com.android.vcamera.internal.Logger3;
import com.android.vcamera.internal.SettingsHelper;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.OldRecorderActivity;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.recorder.FilterMode;
import com.gardario.android.anywhere.recorder.RotationMode;
import com.gardario.android.engine.TVUEngine;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.opencv.android.InstallCallbackInterface;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect2d;
import org.opencv.tracking.Tracker;
import org.opencv.tracking.TrackerCSRT;

/**
 * Registered as the overlay's crop listener in attachView, so a finished selection arrives through
 * onCrop.
 */
public class OpencvTrackingOverlay extends SettingsHelper implements GraphicOverlay.OnCropListener {

    private static final String TAG = "OpencvTrack";

    private Context context;

    private Tracker tracker;

    private MediaPacket.FrameInfo2 currentFrame = null;

    private static final int QUEUE_CAPACITY = 5;

    /**
     * Frames holding data that wait for the tracking thread; both queues hold at most five
     * entries, so when tracking falls behind, frames are dropped rather than piling up.
     */
    private BlockingQueue<MediaPacket.FrameInfo2> pendingFrames = new LinkedBlockingQueue<>(QUEUE_CAPACITY);

    /**
     * Pool of reusable frame holders filled by fillEmptyFrames; onFrameAvailable skips a frame
     * when this pool is empty, and the thread offers each holder back after use.
     */
    private BlockingQueue<MediaPacket.FrameInfo2> emptyFrames = new LinkedBlockingQueue<>(QUEUE_CAPACITY);

    /**
     * trackedRect is the tracker's live box, written by onCrop and by tracker.update;
     * selectionRect keeps the last box the tracker found, so it can still be drawn while the
     * target is lost.
     */
    private Rect2d trackedRect, selectionRect = new Rect2d();

    /**
     * Reused by toAndroidRect, so the Rect it returns is overwritten on each call.
     */
    private android.graphics.Rect selectionBounds = new Rect();

    private OpencvGraphic wrapper;

    private Mat grayFrame;  // Luma plane of the scaled frame

    /**
     * Allocated in start only when orientation equals flagEnabled; whether it is null decides if
     * the tracker sees a horizontally mirrored image.
     */
    private Mat flippedFrame = null;

    private boolean opencvLoaded = false;

    private boolean trackerInitialized = false;

    private boolean targetFound = false;

    private boolean lostTarget = false;     // Indicating the tracking status

    /**
     * Flipped on every frame with data, so only every second frame is tracked and the skipped ones
     * go straight back to the pool.
     */
    private boolean frameSkipToggle = false;

    private TrackingThread trackingThread = null;

    /**
     * Volatile because start and stop write it on the caller's thread while TrackingThread reads
     * it in its loop.
     */
    private volatile boolean running = false;

    /**
     * Set by onCrop and cleared by stop; both the producer side and the thread check it before
     * doing any work.
     */
    private volatile boolean hasSelection = false;

    private int width, height;

    // Target Size
    private int targetWidth = 640, targetHeight = 360;

    // Camera Format
    private int cameraFormat;

    /**
     * Full-resolution I420 buffer sized width*height*3/2 in start; for example, 1280x720 gives
     * 1,382,400 bytes.
     */
    private byte[] yuvBuffer;

    // UI
    private GraphicOverlay overlay;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private final int flagEnabled = 1;

    private final int flagDisabled = 0;

    private int orientation = 0;

    /**
     * Gimbal steps written by computeOffsets and passed to rotateGimbal.
     */
    private int offsetX, offsetY;

    /**
     * Loads OpenCV at once; opencvLoaded and the tracker are set only after the loader callback
     * reports success, which on the asynchronous path may come later.
     */
    OpencvTrackingOverlay(Context context) {
        this.context = context;

        // Next we should load opencv lib
        loadOpenCv();
    }

    private class TrackingThread extends Thread {
        TrackingThread(String name) {
            super(name);
        }

        /**
         * Exits at once if OpenCV had not loaded when the thread started, so no tracking happens
         * in that run.
         */
        public void run() {
            super.run();

            if (!opencvLoaded) {
                Logger3.error(TAG, "run: opencv lib load error");
                return;
            }

            Logger3.error(TAG, "run: isStart=" + running);

            while (running) {
                // Without a selection there is no box to track, so the loop idles in 20 ms steps.
                if (!hasSelection) {
                    try {
                        Thread.sleep(20);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Waits at most 20 ms, so the loop re-checks running often and stop's join can
                    // return quickly.
                    currentFrame = pendingFrames.poll(20, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (currentFrame == null) {
                    continue;
                }

                frameData = currentFrame.data;  // Get the frame data

                if (frameData == null) {
                    continue;
                }

                frameSkipToggle = !frameSkipToggle;

                if(frameSkipToggle) {
                    emptyFrames.offer(currentFrame);
                    continue;
                }

                // Convert the data to I420 and scale it
                convertFrame(frameData);

                // I420 puts the Y plane first, and the one-channel Mat holds exactly 640x360
                // bytes, which is that plane.
                grayFrame.put(0, 0, scaledFrame);   // Put data to grey frame

                // The tracker is initialised once, on the first tracked frame, with the box from
                // onCrop; after that it is only updated, and update writes the new box back into
                // trackedRect.
                if (flippedFrame != null) {
                    Core.flip(grayFrame, flippedFrame, 1); // 1 means horizontal
                    if (!trackerInitialized) {
                        trackerInitialized = tracker.init(flippedFrame, trackedRect);
                    }
                    targetFound = tracker.update(flippedFrame, trackedRect);
                } else {
                    if (!trackerInitialized) {
                        trackerInitialized = tracker.init(grayFrame, trackedRect);
                    }
                    targetFound = tracker.update(grayFrame, trackedRect);
                }
                wrapper.setFound(targetFound);
                // Update the bounding box
                if (targetFound) {
                    // On the first find after a loss the message is shown once; clearing
                    // lostTarget stops it repeating.
                    if (lostTarget) {
                        lostTarget = false;
                        showLostTargetMessage();
                    }
                    copySelection(trackedRect);
                    wrapper.updateTrackRect(trackedRect);
                } else {
                    lostTarget = true;
                    // While the target is lost, the last found box is still drawn.
                    wrapper.updateTrackRect(selectionRect);
                }
                // Uses postInvalidate because this runs off the main thread.
                wrapper.postInvalidate();

                // Clear the frame data
                frameData = null;
                // Push frame back to the queue
                emptyFrames.offer(currentFrame);    // Now we can read new frame from this buffer

                // The gimbal moves only when the target was found in this frame.
                if (!targetFound) {
                    continue;
                }

                Rect r = toAndroidRect(trackedRect);   // r: Tracking box
                int targetW = targetWidth;
                int targetH = targetHeight;

                // The offsets are in 640x360 scaled coordinates, because the tracker ran on the
                // scaled frame.
                computeOffsets(r, targetW, targetH, orientation);
                DjiStatusManager.getInstance().rotateGimbal(offsetY, offsetX);
            }
        }
    }

    /**
     * Refills only when the pool is empty, so a repeated start does not add holders beyond what
     * the queue can take.
     */
    private void fillEmptyFrames() {
        //Fill the frame pool, if it's empty
        if (!emptyFrames.isEmpty()) {
            return;
        }
        for (int i = 0; i < QUEUE_CAPACITY; i++) {
            MediaPacket.FrameInfo2 frameInfo = new MediaPacket.FrameInfo2();
            emptyFrames.offer(frameInfo);
        }
    }

    @Override
    public void onCrop(Rect rect) {
        // A zero width or height, such as a tap with no drag, is ignored and leaves any earlier
        // selection in place.
        if (rect.width() != 0 && rect.height() != 0) { // If the rect size is valid
            hasSelection = true;    // Now we can try to use it
            overlay.setIsSelectedArea(true);
            trackedRect.x = rect.left;
            trackedRect.y = rect.top;
            trackedRect.width = Math.abs(rect.right - rect.left);
            trackedRect.height = Math.abs(rect.bottom - rect.top);
        }
    }

    @Override
    public void onFrameAvailable(byte[] data) {
        if (!running || !hasSelection) {
            return;
        }

        // poll does not block, so when no holder is free the frame is dropped and the callback
        // returns at once.
        MediaPacket.FrameInfo2 frame = emptyFrames.poll(); // Get one frame buffer, if null, then skip this frame

        if(frame == null){
            return;
        }

        // Stores the caller's array itself, not a copy; the thread reads it later.
        frame.data = data;
        frame.timestamp = System.currentTimeMillis();

        pendingFrames.offer(frame);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        overlay.onTouchEvent(event);
    }


    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        this.height = height;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // The attached view must be a GraphicOverlay, or the cast throws.
        overlay = (GraphicOverlay) view;
        overlay.setMode(GraphicOverlay.MODE_SELECT);
        overlay.setmUpCallback(this);
    }

    private byte[] frameData = null;

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        this.width = width;
    }

    /**
     * Sized for the scaled I420 output, 640*360*3/2 = 345,600 bytes; it is built from the field
     * values when the object is constructed.
     */
    private byte[] scaledFrame = new byte[targetWidth * targetHeight * 3 / 2];

    @Override
    public void start() {
        Logger3.error(TAG, "start: mWidth = " + width + "--mHeight=" + height);
        fillEmptyFrames();
        // A cameraIndex equal to flagEnabled (1) later selects the mirrored Mat and the inverted
        // offset signs.
        orientation = ChatSettingView.cameraIndex;
        overlay.setImageInfo(targetWidth, targetHeight, orientation);

        wrapper = new OpencvGraphic(overlay); // This is used to draw rect
        // Cancels a clear still pending from an earlier stop, so it cannot wipe the new graphic.
        mainHandler.removeCallbacks(clearRunnable);
        overlay.clearGraphics();
        overlay.addGraphic(wrapper);

        // Init the original frame mat
        grayFrame = new Mat(targetHeight, targetWidth, CvType.CV_8UC1);
        // Mirrored copy of the frame for the tracker
        if (orientation == flagEnabled) {
            flippedFrame = new Mat(targetHeight, targetWidth, CvType.CV_8UC1);
        }

        // Then start to run
        running = true;

        // Init the I420 buffer
        yuvBuffer = new byte[this.width * this.height * 3 / 2];

        cameraFormat = queryCameraFormat();

        // Reuses the tracker created by the loader callback; stop sets it to null, so a restart
        // creates a fresh one.
        if (tracker == null) {
            tracker = TrackerCSRT.create();
        }

        if (trackingThread == null) {
            trackingThread = new TrackingThread("Opencv_tracking_thread");
            trackingThread.start();
        }
    }

    @Override
    public void stop() {
        // Stop the tracking and reset the status
        running = false;
        trackerInitialized = false; // Tracker should also reset
        lostTarget = false; // Now we didn't lose the target

        overlay.setIsSelectedArea(false);
        if (trackingThread != null) {
            try {
                // Waits for the loop to end so the Mats released below are no longer in use by the
                // thread.
                trackingThread.join();
                Logger3.error(TAG, "stop: Opencv Tracking stop");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            trackingThread = null;
        }
        trackerInitialized = false; // The joined thread may have set it again

        // Release grey frame
        grayFrame.release();
        grayFrame = null;

        if (flippedFrame != null) {
            flippedFrame.release();
            flippedFrame = null;
        }
        // Must do it on main thread
        mainHandler.postDelayed(clearRunnable, 100);
        // Clear selection
        hasSelection = false;

        overlay.resetSelection();

        // Release tracker
        tracker = null;
    }

    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            overlay.clearGraphics();
        }
    };

    /**
     * Brings each known camera format to full-size I420 in yuvBuffer, then scales it to 640x360
     * into scaledFrame; any other format value, including -1 from queryCameraFormat, is scaled as
     * if the data were already I420.
     */
    private void convertFrame(byte[] data) {
        switch (cameraFormat) {
            case ImageFormat.NV16:
                TVUEngine.getInstance().ConvertToI420(data, yuvBuffer, 0, 0, width, height, width, height, RotationMode.Rotate0.getRotation(), ImageFormat.NV16);
                TVUEngine.getInstance().ScaleI420(yuvBuffer, scaledFrame, width, height, targetWidth, targetHeight, FilterMode.Filter0.getFilterMode());
                break;
            case ImageFormat.NV21:
                TVUEngine.getInstance().ConvertNV21ToI420(data, yuvBuffer, width, height);
                TVUEngine.getInstance().ScaleI420(yuvBuffer, scaledFrame, width, height, targetWidth, targetHeight, FilterMode.Filter0.getFilterMode());

                break;
            case ImageFormat.YV12:
                TVUEngine.getInstance().ConvertYV12ToI420(data, yuvBuffer, data.length, width, height);
                TVUEngine.getInstance().ScaleI420(yuvBuffer, scaledFrame, width, height, targetWidth, targetHeight, FilterMode.Filter0.getFilterMode());
                break;
            default:
                TVUEngine.getInstance().ScaleI420(data, scaledFrame, width, height, targetWidth, targetHeight, FilterMode.Filter0.getFilterMode());
                break;
        }
    }

    /**
     * Example: a box with left 400, top 100 and size 80x60 in a 640x360 frame has its centre at
     * (440,130) against the frame centre (320,180), so dx=120 and dy=-50; orientation 0 gives
     * offsetY=5, offsetX=12, and orientation 1 gives offsetY=-5, offsetX=-12.
     */
    private void computeOffsets(Rect r, int targetW, int targetH, int orientation){
        int sX = halve(r.width());
        int sY = halve(r.height());

        int centerX = halve(targetW);
        int centerY = halve(targetH);

        int dx = r.left + sX - centerX;
        int dy = r.top + sY - centerY;

        if(orientation == flagEnabled){
            offsetY = (dy / 10);
            offsetX = (-dx / 10);
        }else{
            offsetY = (-dy / 10 );
            offsetX = dx / 10;
        }

        // A dead zone: a distance under 10 pixels on an axis gives no rotation on that axis;
        // integer division also truncates, so dx=19 gives a step of 1.
        if(Math.abs(dx) < 10) offsetX = 0;
        if(Math.abs(dy) < 10) offsetY = 0;
    }
    // Show the message on the main thread
    private void showLostTargetMessage() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The context must be the recorder activity that matches the setting, or the cast
                // fails.
                if (AppSettings.useNewRecorder)
                    ((RecorderActivity) context).getPopMessageView().showResMessage(R.string.lost_target_already_find);
                else
                    ((OldRecorderActivity) context).getPopMessageView().showResMessage(R.string.lost_target_already_find);
            }
        });
    }

    // Keep the last found box for when the target is lost
    private void copySelection(Rect2d rect) {

        selectionRect.x = rect.x;
        selectionRect.y = rect.y;

        selectionRect.width = rect.width;
        selectionRect.height = rect.height;
    }

    /**
     * Called only from the loader callback, so trackedRect exists only after OpenCV has loaded
     * successfully.
     */
    private void createTracker() {
        tracker = TrackerCSRT.create();
        trackedRect = new Rect2d();
    }

    private Rect toAndroidRect(Rect2d rect) {
        // The casts truncate toward zero, so x=12.7 gives a left of 12.
        selectionBounds.left = (int) rect.x;
        selectionBounds.top = (int) rect.y;
        selectionBounds.right = (int) ( rect.x + rect.width);
        selectionBounds.bottom = (int) ( rect.y + rect.height);
        return selectionBounds;
    }

    private int halve(int size) {
        return size >> 1;
    }

    /**
     * -1 matches no ImageFormat case, so convertFrame treats the frames as I420; otherwise the
     * format reported by the camera controller is used.
     */
    private int queryCameraFormat() {
        if (DjiStatusManager.getInstance().isConnected() && !DjiStatusManager.getInstance().getDeviceName().equals("OSMO MOBILE 2")) {
            return -1;
        }
        return CameraController2.getInstance().getImageFormat();
    }

    private LoaderCallbackInterface loaderCallback = new LoaderCallbackInterface() {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    createTracker();
                    opencvLoaded = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPackageInstall(int operation, InstallCallbackInterface callback) {

        }
    };

    private void loadOpenCv() {
        // initDebug uses a library bundled in the app; if it is absent, initAsync goes through the
        // OpenCV Manager and calls back later.
        if (!OpenCVLoader.initDebug()) {
            Logger3.debug(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("3.4.0", context, loaderCallback);
        } else {
            Logger3.debug(TAG, "OpenCV library found inside package. Using it!");
            // Called directly so the bundled path goes through the same success steps as the
            // asynchronous one.
            loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

}
