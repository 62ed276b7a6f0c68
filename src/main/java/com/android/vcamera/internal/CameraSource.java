/*
 * Opens a device camera through the legacy Camera API and sets its preview size, frame rate, NV21
 * format, rotation, focus and optional zoom. It then streams preview frames to the frameReceiver
 * field on a dedicated worker thread. start opens the camera once and launches the worker; stop
 * and release join the worker before releasing the camera. Each frame goes from the camera
 * callback to FrameProcessor, which holds at most one pending ByteBuffer, then to the worker,
 * which passes it to frameReceiver under the shared lock and returns the array to the camera. Four
 * preallocated arrays, mapped to their ByteBuffers in bufferMap, circulate between the camera and
 * the worker.
 */
package com.android.vcamera.internal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.gardario.android.anywhere.tvuscan.base.GraphicOverlay;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

public class CameraSource extends FrameSource<ByteBuffer> {
    /**
     * Every callback buffer is sized from this format's bits per pixel, and receivers get raw
     * bytes in this layout.
     */
    public static final int PREVIEW_FORMAT = ImageFormat.NV21;
    /**
     * Target size only; choosePreviewSize picks the supported preview size closest to it, which
     * may differ.
     */
    public static final int PREVIEW_WIDTH = 1920;
    public static final int PREVIEW_HEIGHT = 1080;

    private static final String TAG = "CameraConfiguration";
    /**
     * Name for the off-screen SurfaceTexture used when start gets no SurfaceHolder, so the preview
     * still has a target.
     */
    private static final int DUMMY_TEXTURE_NAME = 100;
    /**
     * Largest width/height ratio difference at which a preview and a picture size count as the
     * same shape.
     */
    private static final float ASPECT_RATIO_TOLERANCE = 0.01f;
    /**
     * Becomes 30000 in chooseFpsRange, because the Camera API gives frame rates multiplied by
     * 1000.
     */
    private static final float DESIRED_FPS = 30.0f;
    private static final boolean FRAME_PROCESSING_ENABLED = true;

    private Camera camera;
    protected Activity activity;
    private SurfaceTexture surfaceTexture;
    private Thread processingThread;
    /**
     * Read only when the camera is opened, so a change made while it is open applies after the
     * next stop and start.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Mode 1 requests zoom index 2 when zoom is supported; any other value leaves zoom at the
     * camera default.
     */
    private int zoomMode = 0;
    /**
     * Set by applyRotation and stays -1 until a camera has been opened.
     */
    private int rotationDegrees = -1;
    private Size previewSize;
    /**
     * Held by the worker around each frameReceiver.process call.
     */
    private final Object lock = new Object();
    private final FrameProcessor frameProcessor;
    /**
     * Keyed by array reference, so a callback's byte[] finds the ByteBuffer created for that exact
     * array; cleared on stop.
     */
    private final IdentityHashMap<byte[], ByteBuffer> bufferMap = new IdentityHashMap();
    /**
     * Copied into the FrameProcessor at each start, so a value set while stopped still applies to
     * the next start.
     */
    private boolean dropFrames = false;

    /**
     * Only builds the FrameProcessor; the camera is opened later, by start.
     */
    public CameraSource(Activity activity, GraphicOverlay graphicOverlay, int zoomMode) {
        super(activity, graphicOverlay);
        this.activity = activity;
        this.zoomMode = zoomMode;
        this.frameProcessor = new FrameProcessor();
        WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
    }

    /**
     * Opens the camera matching cameraFacing and applies every setting before the preview starts.
     * Each failure (no camera with that facing, open error, no preview size, no fps range) becomes
     * an IOException that start passes to its caller.
     */
    @SuppressLint("InlinedApi")
    private Camera createCamera() throws IOException {
        int cameraId = findCameraId(cameraFacing);
        if (cameraId == -1) {
            throw new IOException("Could not find requested camera.");
        } else {
            Camera camera = null;
            try {
                camera = Camera.open(cameraId);
            } catch (Exception exception) {
                Logger4.error(TAG, "createCamera: fail to open camera, error = " + exception.getMessage());
            }

            if (camera == null) {
                throw new IOException("Fail to open camera.");
            } else {
                PreviewSizePair sizePair = choosePreviewSize(camera, PREVIEW_WIDTH, PREVIEW_HEIGHT);
                if (sizePair == null) {
                    throw new IOException("Could not find suitable preview size.");
                } else {
                    // Stored before the buffers are sized, since allocateBuffer and getPreviewSize
                    // both read it.
                    previewSize = sizePair.previewSize;
                    Logger4.debug(TAG, "Camera preview size: " + previewSize);
                    
                    int[] fpsRange = chooseFpsRange(camera, DESIRED_FPS);
                    if (fpsRange == null) {
                        throw new IOException("Could not find suitable preview frames per second range.");
                    } else {
                        Logger4.debug(TAG, "Camera preview fps range : " + Arrays.toString(fpsRange));
                        Camera.Parameters parameters = camera.getParameters();
                        Size pictureSize = sizePair.pictureSize;
                        // Null when no picture size shares a preview size's aspect ratio; the
                        // picture size then stays at the camera default.
                        if (pictureSize != null) {
                            Logger4.debug(TAG, "Camera picture size: " + pictureSize);
                            parameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
                        }

                        parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
                        parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
                        parameters.setPreviewFormat(PREVIEW_FORMAT);

                        // Needs the camera id to read the sensor orientation; its rotation
                        // parameter only takes effect at setParameters below.
                        applyRotation(camera, parameters, cameraId);

                        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        } else {
                            Logger4.info(TAG, "Camera auto focus is not supported on this device.");
                        }

                        if (zoomMode == 1 && parameters.isZoomSupported()) {
                            parameters.setZoom(2);
                        }

                        // Settings made on parameters apply only at this call, so the focus and
                        // zoom choices above must come before it.
                        camera.setParameters(parameters);
                        camera.setPreviewCallbackWithBuffer(new PreviewCallbackAdapter());
                        // With several buffers queued the camera can fill new frames while one
                        // waits and another is processed; the camera skips any frame that arrives
                        // with no buffer queued.
                        camera.addCallbackBuffer(allocateBuffer(previewSize));
                        camera.addCallbackBuffer(allocateBuffer(previewSize));
                        camera.addCallbackBuffer(allocateBuffer(previewSize));
                        camera.addCallbackBuffer(allocateBuffer(previewSize));
                        return camera;
                    }
                }
            }
        }
    }

    /**
     * Sizes one frame from the format's bits per pixel, rounded up, plus one byte. For 1920x1080
     * NV21 at 12 bits that is 1920*1080*12/8 = 3110400, so 3110401 bytes. The array is registered
     * in bufferMap so enqueueFrame can find its ByteBuffer.
     */
    @SuppressLint("InlinedApi")
    private byte[] allocateBuffer(Size size) {
        int bitsPerPixel = ImageFormat.getBitsPerPixel(PREVIEW_FORMAT);
        // The long cast keeps height*width*bits from overflowing int before the division.
        byte[] bytes = new byte[(int) Math.ceil((long) size.getHeight() * size.getWidth() * bitsPerPixel / 8.0) + 1];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // The worker hands buffer.array() back to the camera, so the wrapper must be backed by
        // this exact array.
        if (buffer.hasArray() && buffer.array() == bytes) {
            bufferMap.put(bytes, buffer);
            return bytes;
        } else {
            throw new IllegalStateException("Failed to create valid buffer for camera source.");
        }
    }

    /**
     * Pairs each supported preview size with the first picture size whose aspect ratio is within
     * 0.01 of it, leaving out preview sizes that have no such match. For example, preview
     * 1920x1080 (1.778) pairs with a 4000x2250 picture (1.778) but not with 4000x3000 (1.333). If
     * nothing pairs, every preview size is returned with a null picture size.
     */
    public static List<PreviewSizePair> getPreviewSizePairs(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        List<PreviewSizePair> pairs = new ArrayList();
        Iterator it = previewSizes.iterator();

        while(it.hasNext()) {
            Camera.Size previewSize = (Camera.Size)it.next();
            float previewAspectRatio = (float)previewSize.width / (float)previewSize.height;
            Iterator pit = pictureSizes.iterator();

            while(pit.hasNext()) {
                Camera.Size pictureSize = (Camera.Size)pit.next();
                float pictureAspectRatio = (float)pictureSize.width / (float)pictureSize.height;
                if (Math.abs(previewAspectRatio - pictureAspectRatio) < ASPECT_RATIO_TOLERANCE) {
                    pairs.add(new PreviewSizePair(previewSize, pictureSize));
                    break;
                }
            }
        }

        if (pairs.size() == 0) {
            Logger4.warn(TAG, "No preview sizes have a corresponding same-aspect-ratio picture size");
            it = previewSizes.iterator();

            while(it.hasNext()) {
                Camera.Size size = (Camera.Size)it.next();
                pairs.add(new PreviewSizePair(size, (Camera.Size)null));
            }
        }

        return pairs;
    }

    /**
     * Returns the index of the first camera with the requested facing, or -1 when there is none;
     * createCamera treats -1 as an error.
     */
    private static int findCameraId(int cameraFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();

        for(int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the first supported range whose bounds both equal the desired rate, which is a fixed
     * rate. Otherwise it returns the first range the camera lists. With 30 fps, [15000,30000] then
     * [30000,30000] gives the second; [7500,30000] then [15000,24000] gives the first.
     */
    @SuppressLint("InlinedApi")
    private static int[] chooseFpsRange(Camera camera, float desiredPreviewFps) {
        int desiredFps = (int)(desiredPreviewFps * 1000.0F);
        Camera.Parameters parameters = camera.getParameters();
        List<int[]> supportedPreviewFpsRanges = parameters.getSupportedPreviewFpsRange();
        int[] previewFpsRange = (int[])supportedPreviewFpsRanges.get(0);
        Iterator it = supportedPreviewFpsRanges.iterator();

        while(it.hasNext()) {
            int[] range = (int[])it.next();
            int upperLimit = range[1];
            int lowerLimit = range[0];
            if (desiredFps == upperLimit && desiredFps == lowerLimit) {
                return range;
            }
        }

        return previewFpsRange;
    }

    /**
     * Picks the pair whose preview size has the smallest sum of width and height differences from
     * the target; ties keep the earlier pair, and an empty list gives null. For 1920x1080,
     * 1280x720 and 2560x1440 both score 640+360=1000, so the one listed first wins, while
     * 1920x1088 scores 8 and beats both.
     */
    public static PreviewSizePair choosePreviewSize(Camera camera, int desiredWidth, int desiredHeight) {
        PreviewSizePair selectedPair = null;
        int minDiff = Integer.MAX_VALUE;
        Iterator it = getPreviewSizePairs(camera).iterator();

        while(it.hasNext()) {
            PreviewSizePair pair = (PreviewSizePair)it.next();
            Size size = pair.previewSize;
            int diff = Math.abs(size.getWidth() - desiredWidth) + Math.abs(size.getHeight() - desiredHeight);
            if (diff < minDiff) {
                selectedPair = pair;
                minDiff = diff;
            }
        }

        return selectedPair;
    }

    /**
     * Combines display rotation with sensor orientation. rotationDegrees is the rotation of
     * captured frames, and the display orientation is mirrored for the front camera. Back camera,
     * sensor 90, display rotation 1: (90-90+360)%360 = 0. Front camera, sensor 270, rotation 0:
     * rotationDegrees 270, display angle (360-270)%360 = 90.
     */
    private void applyRotation(Camera camera, Camera.Parameters parameters, int cameraId) {
        WindowManager windowManager = (WindowManager)this.activity.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch(rotation) {
        case 0:
            degrees = 0;
            break;
        case 1:
            degrees = 90;
            break;
        case 2:
            degrees = 180;
            break;
        case 3:
            degrees = 270;
                break;
        // An unknown rotation value is logged and treated as 0 degrees.
        default:
            Logger4.error(TAG, "Bad rotation value: " + rotation);
        }

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int angle;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (cameraInfo.orientation + degrees) % 360;
            this.rotationDegrees = angle;
            // The front camera preview is mirrored, so its display orientation is the complement
            // of the frame rotation.
            angle = (360 - angle) % 360;
        } else {
            angle = (cameraInfo.orientation - degrees + 360) % 360;
            this.rotationDegrees = angle;
        }

         Logger4.debug(TAG, "Display rotation is: " + rotation);
         Logger4.debug(TAG, "Camera face is: " + cameraInfo.facing);
         Logger4.debug(TAG, "Camera rotation is: " + cameraInfo.orientation);
         Logger4.debug(TAG, "RotationDegrees is: " + this.rotationDegrees);

         camera.setDisplayOrientation(angle);
         // Frame rotation goes into the picture parameters, which take effect when createCamera
         // calls setParameters.
         parameters.setRotation(this.rotationDegrees);
    }

    /**
     * Opens the camera only when none is open. A second start returns at once, so facing or zoom
     * changes wait until after stop. The preview starts before the worker thread, and a frame that
     * arrives first simply waits in pendingBuffer.
     */
    @RequiresPermission(Manifest.permission.CAMERA)
    private synchronized CameraSource startCamera(SurfaceHolder surfaceHolder) throws IOException {
        if (this.camera != null) {
            return this;
        } else {
            this.camera = createCamera();
            if (surfaceHolder == null) {
                this.surfaceTexture = new SurfaceTexture(DUMMY_TEXTURE_NAME);
                this.camera.setPreviewTexture(this.surfaceTexture);
            } else {
                this.camera.setPreviewDisplay(surfaceHolder);
            }

            this.camera.startPreview();
            // A fresh thread is made on every start while the FrameProcessor is reused, so its
            // running and dropFrames flags are reset before the thread starts.
            this.processingThread = new Thread(this.frameProcessor);
            this.frameProcessor.setRunning(true);
            this.frameProcessor.setDropFrames(this.dropFrames);
            this.processingThread.start();
            return this;
        }
    }

    /**
     * Tears down in order. The worker is stopped and joined first, so no process call or buffer
     * return runs against a released camera. Then the preview stops, the callback and preview
     * targets are detached, and the camera is released. With nothing open it only resets the
     * worker flag and clears the buffers.
     */
    private synchronized void stopCamera() {
        this.frameProcessor.setRunning(false);
        if (this.processingThread != null) {
            try {
                // If this thread is interrupted, the worker reference is cleared without waiting
                // for it to end.
                this.processingThread.join();
            } catch (InterruptedException exception) {
                Logger4.debug(TAG, "Frame processing thread interrupted on release.");
            }

            this.processingThread = null;
        }

        if (this.camera != null) {
            this.camera.stopPreview();
            // Detaching the callback stops further frames reaching enqueueFrame during teardown.
            this.camera.setPreviewCallbackWithBuffer(null);

            // Errors while clearing the preview targets are only logged, so release still runs.
            try {
                this.camera.setPreviewTexture(null);
                this.surfaceTexture = null;
                this.camera.setPreviewDisplay(null);
            } catch (Exception exception) {
                Logger4.error(TAG,"Failed to clear camera preview: " + exception);
            }

            this.camera.release();
            this.camera = null;
        }

        // The old buffers are dropped, including a frame left pending; createCamera registers a
        // fresh set.
        synchronized(this.frameProcessor.lock) {
            this.frameProcessor.pendingBuffer = null;
        }
        this.bufferMap.clear();
    }

    @Override
    public int getCameraFacing() {
        return this.cameraFacing;
    }

    @Override
    public Size getPreviewSize() {
        return this.previewSize;
    }

    @Override
    public int getRotationDegrees() {
        return this.rotationDegrees;
    }

    /**
     * True from a successful start until stop or release.
     */
    @Override
    public boolean isCameraOpen() {
        return this.camera != null;
    }

    @Override
    public void release() {
        // Joining the worker in stopCamera waits for any frameReceiver.process call to finish.
        this.stopCamera();
    }

    /**
     * 0 and 1 are the platform's back and front facing constants; the value is used at the next
     * open, not applied to an open camera.
     */
    @Override
    public synchronized void setCameraFacing(int cameraFacing) {
        if (cameraFacing == 0 || cameraFacing == 1) {
            this.cameraFacing = cameraFacing;
        } else {
            throw new IllegalArgumentException("Invalid camera: " + cameraFacing);
        }
    }

    /**
     * Applies to the running worker at once and, through the field, to later starts.
     */
    @Override
    public void setFrameDropping(boolean dropFrames) {
        this.dropFrames = dropFrames;
        if (this.frameProcessor != null) {
            this.frameProcessor.setDropFrames(dropFrames);
        }
    }

    /**
     * If createCamera throws, this.camera is never assigned, so isCameraOpen stays false.
     */
    @Override
    @RequiresPermission(Manifest.permission.CAMERA)
    public void start(@Nullable SurfaceHolder surfaceHolder) throws IOException {
        this.startCamera(surfaceHolder);
    }

    /**
     * Same teardown as release; start can be called again afterwards because createCamera
     * registers a new set of buffers.
     */
    @Override
    public void stop() {
        this.stopCamera();
    }

    /**
     * Does no work on the callback thread and only forwards each filled array to the
     * FrameProcessor.
     */
    private class PreviewCallbackAdapter implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            CameraSource.this.frameProcessor.enqueueFrame(bytes, camera);
        }
    }

    /**
     * Hand-off between the camera callback and the worker: a single pendingBuffer slot guarded by
     * lock, so at most one frame waits and a newer frame replaces one not yet taken.
     */
    private class FrameProcessor implements Runnable {
        private final Object lock = new Object();
        private boolean running = true;
        /**
         * This default is overwritten by startCamera before the worker thread starts.
         */
        private boolean dropFrames = true;
        private ByteBuffer pendingBuffer;

        FrameProcessor() {
        }

        /**
         * notifyAll wakes a waiting worker so it sees running false and returns.
         */
        void setRunning(boolean running) {
            synchronized(this.lock) {
                this.running = running;
                this.lock.notifyAll();
            }
        }

        void setDropFrames(boolean drop) {
            this.dropFrames = drop;
        }

        /**
         * Runs on the camera callback. A frame still pending goes back to the camera first, so the
         * newer frame replaces it. With dropFrames false, the new array's ByteBuffer becomes
         * pendingBuffer and the worker is woken. With dropFrames true, the array goes straight
         * back to the camera and no frame reaches the worker.
         */
        void enqueueFrame(byte[] bytes, Camera camera) {
            synchronized(this.lock) {
                if (this.pendingBuffer != null) {
                    camera.addCallbackBuffer(this.pendingBuffer.array());
                    this.pendingBuffer = null;
                }

                if (!this.dropFrames) {
                    // An array missing from bufferMap is neither queued nor returned to the
                    // camera.
                    if (!CameraSource.this.bufferMap.containsKey(bytes)) {
                        Logger4.debug(TAG,"Skipping frame. Could not find ByteBuffer associated with the image data from the camera.");
                        return;
                    }

                    this.pendingBuffer = (ByteBuffer)CameraSource.this.bufferMap.get(bytes);
                    this.lock.notifyAll();
                } else {
                    camera.addCallbackBuffer(bytes);
                }

            }
        }

        /**
         * Loops until running is false or the wait is interrupted. It takes the pending buffer
         * under lock, then calls process outside that lock so the callback can queue the next
         * frame meanwhile.
         */
        @Override
        @SuppressLint("InlinedApi")
        public void run() {
            while(true) {
                ByteBuffer buffer;
                synchronized(this.lock) {
                    while(this.running && this.pendingBuffer == null) {
                        try {
                            this.lock.wait();
                        } catch (InterruptedException exception) {
                            Logger4.debug(TAG, "Frame processing loop terminated.", exception);
                            return;
                        }
                    }

                    // Checked after waking so a stop request wins over a pending frame, which
                    // stopCamera then clears.
                    if (!this.running) {
                        return;
                    }

                    buffer = this.pendingBuffer;
                    this.pendingBuffer = null;
                }

                // The array is returned in finally, so a receiver that throws does not take a
                // buffer out of circulation.
                try {
                    synchronized(CameraSource.this.lock) {
                        if(CameraSource.this.frameReceiver != null) {
                            CameraSource.this.frameReceiver.process(buffer);
                        }
                    }
                } catch (Exception exception) {
                    Logger4.error(TAG, "Exception thrown from receiver.", exception);
                } finally {
                    // The camera is still set here because stopCamera joins this thread before
                    // releasing it.
                    CameraSource.this.camera.addCallbackBuffer(buffer.array());
                }
            }
        }
    }

    /**
     * Preview size together with its same-ratio picture size, or a null picture size when
     * getPreviewSizePairs found none.
     */
    public static class PreviewSizePair {
        public final Size previewSize;
        @Nullable
        public final Size pictureSize;

        /**
         * Copies the camera's size fields into android.util.Size values.
         */
        PreviewSizePair(Camera.Size previewSize, @Nullable Camera.Size pictureSize) {
            this.previewSize = new Size(previewSize.width, previewSize.height);
            this.pictureSize = pictureSize != null ? new Size(pictureSize.width, pictureSize.height) : null;
        }

        public PreviewSizePair(Size previewSize, @Nullable Size pictureSize) {
            this.previewSize = previewSize;
            this.pictureSize = pictureSize;
        }
    }
}
