/*
 * Runs face detection on camera preview frames and turns the movement of one user-chosen face into
 * gimbal steps that keep it near the image centre. Preview bytes arrive through onFrameAvailable
 * into a single-slot buffer guarded by frameLock. A background thread wraps each buffer into a
 * vision Frame and feeds the detector, whose MultiProcessor creates per-face trackers that call
 * back into onUpdate and onTargetLost. attachView must supply a GraphicOverlay before start,
 * because the overlay is dereferenced when scanning starts and when touches are handled.
 */
package com.gardario.android.anywhere.vision;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;

import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.CameraController5;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.SettingsHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.OldRecorderActivity;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.TVUApplication;

import java.nio.ByteBuffer;

public class GoogleVisionFaceTracker extends SettingsHelper implements GraphicTracker.TrackerListener {

    private static final String TAG = "GoogleVisionTrackApi";
    /**
     * Set by attachView and again by setupDetector; all drawing, coordinate scaling and focus
     * calls go through it.
     */
    private volatile GraphicOverlay overlay;
    /**
     * Null after stop or release until start or attachView builds a new one; the frame thread
     * checks for null and isOperational before each receiveFrame.
     */
    private volatile FaceDetector detector = null;
    private ReceiveFrameThread frameThread = null;
    /**
     * Single pending preview buffer: non-null means a frame waits for the thread, and it is read
     * and replaced only while holding frameLock.
     */
    private byte[] frameData = null;
    /**
     * Cleared under frameLock by stopScanner and release so a waiting thread wakes and exits;
     * startScanner sets it back.
     */
    private volatile boolean running = true;
    /**
     * selectedId is the detector's face id matched in onUpdate; focusId is the graphic's tracking
     * id handed to the overlay and detector.
     */
    private int selectedId, focusId;
    private boolean focused = false;
    private static final int ERROR_DIALOG_REQUEST_CODE = 9001;
    private final int osmoStepSize = 10; // 默认OSMO Mobile 2步幅为10
    /**
     * Pixels of offset per gimbal step; setFocusedFace lowers it to osmoStepSize for one device
     * name.
     */
    private int stepSize = 20; // 默认步幅为20
    private Context context;
    /**
     * Override size from setWidth and setHeight; zero means unset, so getPreviewSize falls back to
     * the camera size.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays -1 until the frame thread copies the display orientation in before building its first
     * frame.
     */
    private int rotation = -1;
    /**
     * Zero-length array used only as the monitor for the frame handoff between onFrameAvailable,
     * the frame thread, and stop or release.
     */
    private final byte[] frameLock = new byte[0];
    private Rect trackRect = new Rect();
    /**
     * Posted with a delay by stopScanner so drawn faces are wiped on the main thread.
     */
    private Runnable clearFocusRunnable = new Runnable() {
        @Override
        public void run() {
            overlay.clearGraphics();
        }
    };

    /**
     * Posted from onTargetLost to the main thread; context must be the activity type matching
     * AppSettings.useNewRecorder or the cast fails.
     */
    private Runnable refreshRecorderRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppSettings.useNewRecorder) {
                ((RecorderActivity) context).showFocusItemLost();
            } else {
                ((OldRecorderActivity) context).showFocusItemLostToast();
            }
        }
    };
    /**
     * Stays 0 unless the device-name check in startScanner copies ChatSettingView.cameraIndex;
     * onUpdate flips the vertical direction by it.
     */
    private int cameraIndex;

    GoogleVisionFaceTracker(Context context) {
        this.context = context;
    }

    /**
     * Records which face to follow: onUpdate matches later faces by selectedId, while focusId goes
     * to the overlay and detector so GraphicTracker can report when that track ends.
     */
    private void setFocusedFace(Face face, FaceGraphic faceGraphic){
        this.selectedId = face.getId();
        this.focusId = faceGraphic.getTrackingId();
        overlay.setFocusId(focusId);
        detector.setFocus(focusId);
        focused = true;
        if (DjiStatusManager.getInstance().getDeviceName().equals("OSMO MOBILE 2")) {
            stepSize = osmoStepSize;
        }
    }

    /**
     * Rebuilds the detector after a stop using the last overlay, so attachView must have run
     * first. The overlay is given the image size from getPreviewSize and the camera index, and a
     * frame thread is started only if none exists.
     */
    private void startScanner() {
        if (detector == null) {
            setupDetector(overlay);
        }
        Logger4.error(TAG, "startScanner: RecorderActivity.current_camera_index = " + ChatSettingView.cameraIndex);
        cameraIndex = 0;
        if (DjiStatusManager.getInstance().getDeviceName().equals("OSMO MOBILE 2")) {
            cameraIndex = ChatSettingView.cameraIndex;
        }
        overlay.setImageInfo(getPreviewSize().getWidth(),
                getPreviewSize().getHeight(), cameraIndex);
        running = true;
        if (frameThread == null) {
            frameThread = new ReceiveFrameThread("ProcessReceiveFrameThread");
            frameThread.start();
        }
    }

    /**
     * Order matters: running is cleared and waiters woken under the lock, then the thread is
     * joined before the detector is released, so receiveFrame cannot run after release. Clearing
     * focused stops onUpdate from moving the gimbal, and the overlay is wiped 200 ms later on the
     * main thread.
     */
    private void stopScanner(){
        synchronized (frameLock) {
            running = false;
            frameLock.notifyAll();
        }
        focused = false;
        mainHandler.postDelayed(clearFocusRunnable, 200);
        if (frameThread != null) {
            try {
                frameThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            frameThread = null;
            detector.release();
            detector = null;
        }
    }

    // 控件坐标转图像坐标
    private void scaleRect(Rect rect) {
        // Divides each edge by the overlay's scale factors in place; for example, a left of 300
        // with a width factor of 1.5 becomes 200, and the int cast truncates.
        rect.left = (int) (rect.left / overlay.getWidthScaleFactor());
        rect.top = (int) (rect.top / overlay.getHeightScaleFactor());
        rect.right = (int) (rect.right / overlay.getWidthScaleFactor());
        rect.bottom = (int) (rect.bottom / overlay.getHeightScaleFactor());
    }

    /**
     * These static accessors let ReceiveFrameThread reach the outer fields; the frame-data ones
     * are only called while holding frameLock.
     */
    static boolean isRunning(GoogleVisionFaceTracker tracker) {
        return tracker.running;
    }

    static Context getContext(GoogleVisionFaceTracker tracker) {
        return tracker.context;
    }

    static byte[] getFrameData(GoogleVisionFaceTracker tracker) {
        return tracker.frameData;
    }

    static void setFrameData(GoogleVisionFaceTracker tracker, byte[] data) {
        tracker.frameData = data;
    }

    static int getRotation(GoogleVisionFaceTracker tracker) {
        return tracker.rotation;
    }

    static boolean isSupportedFormat(GoogleVisionFaceTracker tracker, int format) {
        return tracker.isSupportedImageFormat(format);
    }

    static FaceDetector getDetector(GoogleVisionFaceTracker tracker) {
        return tracker.detector;
    }

    static Size previewSizeOf(GoogleVisionFaceTracker tracker) {
        return tracker.getPreviewSize();
    }

    static byte[] getFrameLock(GoogleVisionFaceTracker tracker) {
        return tracker.frameLock;
    }

    static GraphicOverlay getOverlay(GoogleVisionFaceTracker tracker) {
        return tracker.overlay;
    }

    static void setRotation(GoogleVisionFaceTracker tracker, int rotation) {
        tracker.rotation = rotation;
    }

    /**
     * Arithmetic shift halves non-negative sizes rounding down, e.g. 1280 gives 640 and 201 gives
     * 100.
     */
    private int halve(int value) { return value >> 1; }

    /**
     * Consumer side of the handoff: waits for a buffer, turns it into a Frame under the lock,
     * empties the slot, then runs detection outside the lock so onFrameAvailable can deposit the
     * next buffer meanwhile.
     */
    private class ReceiveFrameThread extends Thread {

        ReceiveFrameThread(String name) {
            super(name);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void run() {
            super.run();

            while (true) {
                Frame frame;
                synchronized (frameLock){
                    if (!isRunning(GoogleVisionFaceTracker.this)) {
                        break;
                    }
                    // Empty slot: sleep until onFrameAvailable or stop/release notifies, then loop
                    // so running is checked first.
                    if (getFrameData(GoogleVisionFaceTracker.this) == null){
                        try {
                            frameLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // Orientation is read again for every frame, so rotation between frames is
                    // applied.
                    setRotation(GoogleVisionFaceTracker.this,
                            CameraController5.getInstance().getDisplayOrientation());

                    int imageFormat;
                    // Formats other than NV16, YV12 and NV21 are labelled NV21 instead of being
                    // rejected.
                    if (isSupportedFormat(GoogleVisionFaceTracker.this,
                            CameraController2.getInstance().getImageFormat())) {
                        imageFormat = CameraController2.getInstance().getImageFormat();
                    } else {
                        imageFormat = ImageFormat.NV21;
                    }

                    // A buffer smaller than width times height cannot hold the luma plane, so it
                    // is dropped; for 1280x720 at least 921600 bytes are needed, and an NV21
                    // buffer of 1382400 bytes passes.
                    if (previewSizeOf(GoogleVisionFaceTracker.this).getHeight()
                            * previewSizeOf(GoogleVisionFaceTracker.this).getWidth()
                            > getFrameData(GoogleVisionFaceTracker.this).length){
                        setFrameData(GoogleVisionFaceTracker.this, null);
                        continue;
                    }
                    // ByteBuffer.wrap shares the array instead of copying it.
                    frame = new Frame.Builder()
                            .setImageData(ByteBuffer.wrap(getFrameData(GoogleVisionFaceTracker.this)),
                                    previewSizeOf(GoogleVisionFaceTracker.this).getWidth(),
                                    previewSizeOf(GoogleVisionFaceTracker.this).getHeight(),
                                    imageFormat)
                            .setRotation(
                                    getRotation(GoogleVisionFaceTracker.this)).build();
                    // Emptying the slot lets onFrameAvailable accept the next buffer.
                    setFrameData(GoogleVisionFaceTracker.this, null);
                }

                // The frame is skipped while the detector is null or not yet operational.
                if (getDetector(GoogleVisionFaceTracker.this) != null
                        && getDetector(GoogleVisionFaceTracker.this).isOperational()) {
                    getDetector(GoogleVisionFaceTracker.this).receiveFrame(frame);
                }
            }
        }
    }

    /**
     * Shows the Play services resolution dialog when services are unavailable; start goes on to
     * startScanner either way.
     */
    private void checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS){
            Dialog dialog = AppSettings.useNewRecorder ? GoogleApiAvailability.getInstance()
                    .getErrorDialog(
                            (RecorderActivity)context, resultCode, ERROR_DIALOG_REQUEST_CODE)
                    : GoogleApiAvailability.getInstance().getErrorDialog(
                    (OldRecorderActivity) context, resultCode, ERROR_DIALOG_REQUEST_CODE);
            dialog.show();
        }
    }


    /**
     * Returns the override when it is enabled and both sides are set. Otherwise it returns the
     * camera preview size forced to landscape, with the longer side as width: a 720x1280 preview
     * yields 1280x720.
     */
    private Size getPreviewSize(){
        if (AppSettings.usePreviewSizeOverride && previewWidth != 0 && previewHeight != 0) {
            return new Size(previewWidth, previewHeight);
        }
        int width = CameraController2.getInstance().getPreviewSize().getWidth();
        int height = CameraController2.getInstance().getPreviewSize().getHeight();

        int realwidth = Math.min(width, height);
        int realheight = Math.max(width, height);

        return new Size(realheight, realwidth);
    }

    /**
     * Builds a tracking detector that reports every face in accurate mode, with no landmarks or
     * classification. MultiProcessor asks FaceProcessorFactory for a tracker per new face, with
     * this as listener so onUpdate and onTargetLost are called. isOperational stays false until
     * native dependencies are present, and frames are skipped until then.
     */
    private void setupDetector(GraphicOverlay overlay) {
        this.overlay = overlay;

        detector  = new FaceDetector.Builder(TVUApplication.getAppContext())
                .setTrackingEnabled(true)
                .setClassificationType(FaceDetector.NO_CLASSIFICATIONS)
                .setLandmarkType(FaceDetector.NO_LANDMARKS)
                .setProminentFaceOnly(false)
                .setMode(FaceDetector.ACCURATE_MODE)
                .build();
        FaceProcessorFactory processorFactory = new FaceProcessorFactory(overlay, this);
        detector.setProcessor(
                new MultiProcessor.Builder<>(processorFactory).build());
        if (!detector.isOperational()) {
            Logger4.warn(TAG, "Detector dependencies are not yet available.");
        }
    }

    private boolean isSupportedImageFormat(int format){
        return format == ImageFormat.NV16 || format == ImageFormat.YV12
                || format == ImageFormat.NV21;
    }


    /**
     * Called by a GraphicTracker when the focused track ends; clearing focused halts gimbal
     * movement, and the UI notice is posted to the main thread.
     */
    @Override
    public void onTargetLost() {
        focused = false;
        mainHandler.post(refreshRecorderRunnable);
    }

    @Override
    public void onTargetFound(int id, Object item) {

    }

    /**
     * Producer side: a buffer is taken only when the slot is empty, so frames arriving while one
     * is pending are dropped, and the thread is woken only on a fresh deposit.
     */
    @Override
    public void onFrameAvailable(byte[] bytes) {
        synchronized (frameLock){
            if (frameData == null){
                frameData = bytes;
                frameLock.notifyAll();
            }
        }
    }

    /**
     * Same shutdown order as stopScanner, but it leaves focus and drawn graphics untouched and
     * does nothing when no thread was started.
     */
    @Override
    public void release() {
        if (frameThread != null) {
            synchronized (frameLock) {
                running = false;
                frameLock.notifyAll();
            }
            try {
                frameThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            frameThread = null;
            detector.release();
            detector = null;
        }
    }


    /**
     * Maps the tap from screen to image coordinates: raw position minus the overlay's screen
     * origin, divided by the scale factors. The first face whose box contains the tap wins at
     * once; otherwise the face with the smallest squared distance to the tap is chosen. With no
     * FaceGraphic on the overlay nothing changes.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        int[] location = new int[2];
        overlay.getLocationOnScreen(location);
        float tapX = (x - location[0]) / overlay.getWidthScaleFactor();
        float tapY = (y - location[1]) / overlay.getHeightScaleFactor();
        Face bestFace = null;
        FaceGraphic bestGraphic = null;
        float minSq = Float.MAX_VALUE;
        for (GraphicOverlay.Graphic g : overlay.getGraphics()) {
            if (!(g instanceof FaceGraphic)) continue;
            FaceGraphic graphic = (FaceGraphic) g;
            Face face = graphic.getFace();
            Rect bnd = graphic.getBoxRect();
            scaleRect(bnd);
            if (bnd.contains((int) tapX, (int) tapY)) {
                bestFace = face;
                bestGraphic = graphic;
                break;
            }
            float cx = bnd.left + face.getWidth() / 2.0f;
            float cy = bnd.top + face.getHeight() / 2.0f;
            float dx = tapX - cx;
            float dy = tapY - cy;
            // Squared distance is enough because only the ordering matters.
            float dsq = (dx * dx) + (dy * dy);
            if (dsq < minSq) {
                minSq = dsq;
                bestFace = face;
                bestGraphic = graphic;
            }
        }
        // The chosen graphic becomes the only one drawn before focus is recorded.
        if (bestFace != null) {
            overlay.setSingleGraphic(bestGraphic);
            setFocusedFace(bestFace, bestGraphic);
        }
    }

    /**
     * Also records the height override read by getPreviewSize.
     */
    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        previewHeight = height;
    }

    /**
     * A GraphicOverlay replaces the overlay and gets a new detector; other views only reach the
     * superclass.
     */
    @Override
    public void attachView(View view) {
        super.attachView(view);
        if (view instanceof GraphicOverlay){
            overlay = (GraphicOverlay) view;
            setupDetector(overlay);
        }
    }

    /**
     * Also records the width override read by getPreviewSize.
     */
    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        previewWidth = width;
    }

    @Override
    public void start() {
        checkPlayServices();
        startScanner();
    }

    @Override
    public void stop() {
        stopScanner();
    }

    /**
     * Steers the gimbal toward the focused face on each detector update. The offset is face centre
     * minus image centre in image pixels, divided by stepSize and zeroed within one step of
     * centre. Example with a 1280x720 preview and stepSize 20: a 200x200 face at (700, 300) gives
     * offsets 160 and 40, so moveGimbal receives -2 for Y and 8 for X.
     */
    @Override
    public void onUpdate(Object item) {
        if (item instanceof Face) { // 人脸识别
            Face f = (Face) item;
            Logger4.error(TAG, "oNewItem: f = " + f + "--" +
                    f.getId() + "--mfocusedid = " + focusId + "--mSelectedId = " + selectedId);
            if (focused) {
                if (f.getId() == selectedId) { // 当前人脸即选定的人脸
                    PointF p = f.getPosition();
                    // 注意这里的位置是图像的像素位置，不是控件的位置
                    trackRect.left = (int) p.x;
                    trackRect.top = (int) p.y;
                    trackRect.right = (int) (p.x + f.getWidth());
                    trackRect.bottom = (int) (p.y + f.getHeight());

                    int faceOuterHalfWidth = halve((int) (f.getWidth())); // 人脸外框区域宽度的一半
                    int faceOuterHalfHeight = halve((int) (f.getHeight())); // 人脸外框区域高度的一半

                    int centerX = halve(getPreviewSize().getWidth()); // 图像中心点的X坐标
                    int centerY = halve(getPreviewSize().getHeight()); // 图像中心点的Y坐标

                    // 在X轴的偏移量
                    int offsetX = (int) (p.x + (faceOuterHalfWidth) - (centerX));
                    // 在Y轴的偏移量
                    int offsetY = (int) (p.y + (faceOuterHalfHeight) - (centerY));
                    // Integer division truncates toward zero, so offsets of 25 and -25 become 1
                    // and -1 steps.
                    int smallOffestX = offsetX / stepSize;
                    int smallOffestY;
                    if (stepSize == 10) { // OSMO Mobile 2 上前后摄像头的Y轴转动方向相反
                        if (cameraIndex == 1) { // 前置
                            smallOffestY = offsetY / stepSize;
                        } else { // 后置摄像
                            smallOffestY = -offsetY / stepSize;
                        }
                    } else { // 其他设备
                        smallOffestY = -offsetY / stepSize;
                    }

                    if (Math.abs(offsetX) < stepSize) { // 与图像中心点的偏移小于步幅则云台X轴不转动
                        smallOffestX = 0;
                    }
                    if (Math.abs(offsetY) < stepSize) { // 与图像中心点的偏移小于步幅则云台Y轴不转动
                        smallOffestY = 0;
                    }
                    // Vertical steps are passed first, horizontal second.
                    DjiStatusManager.getInstance().moveGimbal(smallOffestY, smallOffestX);
                }
            }
        }
    }

}
