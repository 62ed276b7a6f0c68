/*
 * Feeds Camera2 preview frames either to a GL SurfaceTexture or to an ImageReader whose frames are
 * posted to a Handler as byte arrays. configure must run first: it stores the view, handler, size,
 * rotation and frame rate, resets the inherited zoom and exposure state, and fills the frame
 * buffer pool. checkCameraId then reads the chosen camera's characteristics, rebuilds the lens
 * list, prefers YV12 and creates the ImageReader, and createSurfaceList picks the capture target.
 * resetFocus tears the GL side down again.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.engine.TVUEngine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Camera2Preview extends LensInfoCollector {

    /**
     * Capacity of both buffer pools and the maxImages count of the ImageReader.
     */
    private static final int QUEUE_CAPACITY = 5;
    /**
     * Delay between render requests, about 30 per second, and the offset subtracted from the
     * wall-clock time sent with each frame.
     */
    private static final int FRAME_INTERVAL_MS = 33;

    /**
     * Static, so every instance shares one texture; resetFocus deletes it and stores -1, and
     * createSurfaceList replaces it.
     */
    public static int sharedTextureId;

    /**
     * Reusable whole-frame arrays; an offer made while five are already held is dropped.
     */
    private BlockingQueue<byte[]> frameBuffers = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
    /**
     * Scratch arrays for the V plane in the non-YV12 path; it starts empty, so the first frame
     * allocates one.
     */
    private BlockingQueue<byte[]> chromaBuffers = new LinkedBlockingQueue<>(QUEUE_CAPACITY);

    private GLSurfaceView glSurfaceView;
    private ScheduledFuture<?> renderTask;
    private ScheduledExecutorService renderExecutor;
    private Surface textureSurface;
    private byte[] convertedFrame;

    /**
     * Becomes YV12 when checkCameraId finds that output format; it sets both the ImageReader
     * format and which copy path each frame takes.
     */
    private int previewFormat = ImageFormat.YUV_420_888;
    private int displayRotation;
    private int frameCount;

    protected Size previewSize;
    protected Handler handler = null;

    protected HandlerThread handlerThread = null;

    protected SurfaceTexture surfaceTexture = null;
    private long lastTimestamp;

    /**
     * Must run before checkCameraId and createSurfaceList, which read previewSize and handler set
     * here.
     */
    public void configure(final GLSurfaceView glView, Handler handler, Size defaultPreviewSize, int reportedRotation, int fps) {
        this.glSurfaceView = glView;
        this.handler = handler;
        this.previewSize = defaultPreviewSize;
        this.displayRotation = reportedRotation;
        this.frameRate = fps;

        wideAngleForced = false;
        zoomPending = false;
        zoomRatio = 1.0f;
        autoExposure = true;
        exposureCompensation = 0;
        focusDistance = 0.0f;

        initBuffers(defaultPreviewSize);
    }

    /**
     * Each buffer holds width*height*3/2 bytes, e.g. 1280x720 gives 1,382,400; on a repeated call,
     * offers made while the pool is full are dropped.
     */
    private void initBuffers(Size defaultSize) {
        int bufferSize = defaultSize.getWidth() * defaultSize.getHeight() * 3 / 2;
        for (int i = 0; i < QUEUE_CAPACITY; ++i) {
            byte[] buffer = new byte[bufferSize];
            Logger3.debug(TAG, "initBuffer: " + bufferSize);
            frameBuffers.offer(buffer);
        }
    }

    /**
     * Calls requestRender on one new thread, first at once and then 33 ms after each run ends
     * (fixed delay), so a slow render pushes later ones back; each tick also pauses
     * SystemLoadMonitor.
     */
    private void startRenderService() {
        renderExecutor = Executors.newSingleThreadScheduledExecutor();
        renderTask = renderExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                SystemLoadMonitor.setPaused(true);
                glSurfaceView.requestRender();
            }
        }, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
        Logger3.debug(TAG, "startRenderService: ");
    }

    /**
     * Does nothing unless a task exists; nulling both fields lets the frame listener start a fresh
     * loop later.
     */
    private void stopRenderService() {
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
            if (renderExecutor != null) {
                renderExecutor.shutdownNow();
                renderExecutor = null;
            }
            Logger3.debug(LensInfoCollector.TAG, "stopRenderService: ");
        }
    }

    /**
     * The render loop stops before anything is released, and the Surface goes before the
     * SurfaceTexture it wraps; with no surfaceTexture nothing is released.
     */
    @Override
    public void resetFocus() {
        super.resetFocus();

        stopRenderService();

        if (surfaceTexture != null) {
            if (textureSurface != null) {
                textureSurface.release();
                textureSurface = null;
            }
            surfaceTexture.release();
            surfaceTexture = null;
            if (sharedTextureId != -1) {
                GlUtil.deleteTexture(sharedTextureId);
                sharedTextureId = -1;
            }
            Logger3.debug(LensInfoCollector.TAG, "close surfaceTexture ");
        }
    }

    /**
     * True only when cameraId is listed and its lens list and ImageReader were set up; false
     * without a cameraManager, for an unlisted id, or after any logged exception, including a
     * missing stream map.
     */
    @Override
    protected boolean checkCameraId(String cameraId) {
        if (null == cameraManager) {
            Logger3.debug(TAG, "setUpCameraOutputs: This device doesn't support Camera2 API.");
            return false;
        }

        try {
            for (String id : cameraManager.getCameraIdList()) {
                if (id.equals(cameraId)) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);

                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    // Below API 28 wideAngleForced keeps its current value.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                        if (capabilities != null) {
                            for (int capability : capabilities) {
                                if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA) {
                                    // LENS_FACING_FRONT is 0, so only a logical camera that is not
                                    // front-facing forces wide angle and skips the lens scan.
                                    wideAngleForced = (facing != null && facing != 0);
                                    Logger3.debug(TAG, "support logical camera: " + wideAngleForced + ", camera id = " + cameraId);
                                    break;
                                }
                            }
                        }
                    }

                    // Every camera facing the same way, the chosen one included, is listed; those
                    // lacking sensor size or focal lengths are left out.
                    if (!wideAngleForced) {
                        cameraLenses.clear();
                        String[] list = cameraManager.getCameraIdList();
                        for (String innerId : list) {
                            CameraCharacteristics innerCharacteristics = cameraManager.getCameraCharacteristics(innerId);
                            Integer innerFacing = innerCharacteristics.get(CameraCharacteristics.LENS_FACING);
                            if (innerFacing != null && Objects.equals(facing, innerFacing)) {
                                SizeF sensorSize = innerCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                                float[] focalLengths = innerCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);

                                if (sensorSize != null && focalLengths != null && focalLengths.length != 0) {
                                    // Field of view is 2*atan(size / (2*focal)) radians with the
                                    // first focal length, e.g. a 6.4 mm sensor width at 4.0 mm
                                    // gives 2*atan(0.8), about 1.35 rad.
                                    float widthFov = (float) (Math.atan(sensorSize.getWidth() / (focalLengths[0] * 2.0f)) * 2.0f);
                                    float heightFov = (float) (Math.atan(sensorSize.getHeight() / (focalLengths[0] * 2.0f)) * 2.0f);

                                    CameraLensInfo lensInfoEntry = new CameraLensInfo();
                                    lensInfoEntry.setCameraId(innerId);
                                    lensInfoEntry.setFrontFacing(innerFacing == 0);
                                    lensInfoEntry.setFovHorizontal(widthFov);
                                    lensInfoEntry.setFovVertical(heightFov);

                                    cameraLenses.add(lensInfoEntry);
                                }
                            }
                        }

                        if (cameraLenses.size() > 1) {// sort if more than 1 lens found
                            Collections.sort(cameraLenses, fpsRangeComparator);
                            // Only index 0 after sorting is flagged wide angle; a single lens gets
                            // no flag here.
                            for (int lensIndex = 0; lensIndex < cameraLenses.size(); lensIndex++) {
                                cameraLenses.get(lensIndex).setWideAngle(lensIndex == 0);
                            }
                        }
                        Logger3.debug(TAG, "sorted camera lens info: " + Arrays.toString(cameraLenses.toArray()));
                    }

                    streamConfigMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                    maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                    Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

                    flashAvailable = available != null && available;

                    // YV12 is chosen if listed anywhere; otherwise previewFormat stays as it was.
                    int[] formats = streamConfigMap.getOutputFormats();
                    for (int format : formats) {
                        if (format == ImageFormat.YV12) {
                            previewFormat = format;
                        }
                        Logger3.debug(TAG, "support preview format: " + format);
                    }

                    Logger3.debug(TAG, "flash support:" + flashAvailable + ", found preview format: " + previewFormat);

                    configureTextureView();

                    // Reader, surface and characteristics are published together under stateLock;
                    // the reader uses previewSize, the chosen format and up to five images,
                    // calling back on handler's thread.
                    synchronized (stateLock) {
                        imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), previewFormat, QUEUE_CAPACITY);
                        imageReader.setOnImageAvailableListener(imageAvailableListener, handler);
                        previewSurface = imageReader.getSurface();
                        this.characteristics = characteristics;
                    }

                    return true;
                }
            }
        } catch (Exception ex) {
            Logger3.error(TAG, "setUpCameraOutputs: CameraAccessException: " + ex.getMessage());
        }

        return false;
    }

    protected void configureTextureView() {
        if (glSurfaceView != null) {
            ChatSettingView.buildResolutionList(glSurfaceView.getContext(), resolutionFlagsOf(streamConfigMap));
        }
    }

    /**
     * Exact width and height match among sizes for the current previewFormat, so the answer
     * depends on checkCameraId having run; false before then or when none are listed.
     */
    public boolean isPreviewSizeSupported(int width, int height) {
        if (streamConfigMap == null) {
            Logger3.error(TAG, "findDefinedPreviewSize: Camera2 object not init");
            return false;
        }

        Size[] outputSizes = streamConfigMap.getOutputSizes(previewFormat);
        if (outputSizes == null || outputSizes.length == 0) {
            return false;
        }
        for (Size size : outputSizes) {
            if (size.getWidth() == width && size.getHeight() == height) {
                Logger3.debug(TAG, "find user specified resolution:" + width + "*" + height);
                return true;
            }
        }
        return false;
    }

    /**
     * Each call makes a new texture and SurfaceTexture sized to previewSize; with GL preview off
     * the ImageReader surface from checkCameraId is the target instead, though the texture Surface
     * is still kept for resetFocus.
     */
    @Override
    protected List<Surface> createSurfaceList(final CaptureRequest.Builder builder) {
        sharedTextureId = GlUtil.createTexture(true);

        surfaceTexture = new SurfaceTexture(sharedTextureId);
        surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        final Surface outputSurface = new Surface(surfaceTexture);
        textureSurface = outputSurface;

        List<Surface> surfaceList = new ArrayList<>();

        if (AppSettings.isGlPreviewEnabled()) {
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    Logger3.debug(TAG, "onFrameAvailable: ");
                    // Starts the render loop on the first frame only, then removes the listener.
                    if (renderTask == null) {
                        startRenderService();
                        Camera2Preview.this.surfaceTexture.setOnFrameAvailableListener(null);
                    }
                }
            }, handler);

            builder.addTarget(outputSurface);
            surfaceList.add(outputSurface);

        } else {
            builder.addTarget(previewSurface);
            surfaceList.add(previewSurface);
        }

        return surfaceList;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

	/**
	 * Copies each image's planes into a pooled buffer of ySize*3/2 bytes and posts convertedFrame
	 * with rotation, camera id and size. Closing the image in finally frees one of the reader's
	 * five slots; otherwise acquireNextImage would throw once five are held.
	 */
	protected final ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            ++frameCount;
            Image image = null;
            try {
                image = reader.acquireNextImage();
                if (image == null) {
                    throw new NullPointerException("Image can not be null!");
                }

                byte[] data = null;

                ByteBuffer yByteBuffer = image.getPlanes()[0].getBuffer();
                ByteBuffer uByteBuffer = image.getPlanes()[1].getBuffer();
                ByteBuffer vByteBuffer = image.getPlanes()[2].getBuffer();
                int ySize = yByteBuffer.remaining();
                int uSize = uByteBuffer.remaining();
                int vSize = vByteBuffer.remaining();

                int countCapacity = ySize + ySize / 2;
                int width = image.getCropRect().width();
                int height = image.getCropRect().height();

                // Waits up to 20 ms for a pooled buffer, allocating one if none comes or its size
                // differs.
                data = frameBuffers.poll(20, TimeUnit.MILLISECONDS);
                if (data == null || data.length != countCapacity) {
                    data = new byte[countCapacity];
                }
                yByteBuffer.get(data, 0, ySize);

                // Non-YV12 path: U bytes, capped at ySize/2, follow Y directly and V goes to a
                // scratch array.
                if (previewFormat != ImageFormat.YV12 && !AppSettings.convertAsYv12) {
                    byte[] tmpBuffer = chromaBuffers.poll(20, TimeUnit.MILLISECONDS);
                    if (tmpBuffer == null || tmpBuffer.length != vSize) {
                        tmpBuffer = new byte[vSize];
                    }

                    uSize = uSize > ySize / 2 ? ySize / 2 : uSize;
                    uByteBuffer.get(data, ySize, uSize);
                    vByteBuffer.get(tmpBuffer);

                    int h = (height >> 1);
                    int strideStart = ySize + width - 1;
                    int len = tmpBuffer.length;

                    // rows is bounded by half the height and by whole width-sized rows in V and
                    // after Y. Row i writes data[ySize + i*width - 1] from V[i*width - 2]; with
                    // width 4, row 1 copies V[2] to data[ySize+3], row 2 V[6] to data[ySize+7].
                    int rows = Math.min(width > 0 ? (len + 1) / width : 0, width > 0 ? (data.length - ySize) / width : 0);
                    rows = Math.max(0, Math.min(h, rows));
                    int pos = strideStart;

                    // Fill the last byte of each interleaved chroma row from the V plane
                    for (int i = 1; i <= rows; i++) {
                        int idx = i * width - 2;
                        if (pos < 0 || pos >= data.length || idx < 0 || idx >= len) {
                            break;
                        }
                        data[pos] = tmpBuffer[idx];
                        pos = strideStart + i * width;
                    }

                    chromaBuffers.offer(tmpBuffer);
                    convertedFrame = data;
                } else {

                    // YV12 path: V then U follow Y, each capped at ySize/4, and the engine writes
                    // NV12 into convertedFrame, reallocated only when the frame size changes.
                    vSize = vSize > ySize / 4 ? ySize / 4 : vSize;
                    uSize = uSize > ySize / 4 ? ySize / 4 : uSize;
                    vByteBuffer.get(data, ySize, vSize);
                    uByteBuffer.get(data, vSize + ySize, uSize);
                    if (convertedFrame == null || convertedFrame.length != countCapacity) {
                        convertedFrame = new byte[countCapacity];
                    }
                    TVUEngine.getInstance().ConvertYV12ToNV12(data, convertedFrame, width, height);
                }

                // 1,000,000,000 ns is one second of sensor time; each time it passes, the window
                // restarts and frameCount clears.
                if ((image.getTimestamp() - lastTimestamp) >= 1000000000) {
                    lastTimestamp = image.getTimestamp();
                    frameCount = 0;
                }

                // Without a handler the frame is dropped and its buffer never returns to the pool.
                if (handler != null) {
                    Message callbackMsg = Message.obtain();
                    callbackMsg.obj = convertedFrame;
                    callbackMsg.what = displayRotation;
                    // cameraId must be a decimal integer. A NumberFormatException is caught and
                    // logged below.
                    callbackMsg.arg1 = Integer.parseInt(cameraId);
                    Bundle bundle = callbackMsg.getData();

                    // Sends wall-clock time minus one frame interval, not the sensor timestamp.
                    bundle.putLong("CAMERA_DATA_TIMESTAMP", System.currentTimeMillis() - FRAME_INTERVAL_MS);
                    bundle.putInt("CAMERA_PREVIEW_SIZE_WIDTH", previewSize.getWidth());
                    bundle.putInt("CAMERA_PREVIEW_SIZE_HEIGHT", previewSize.getHeight());
                    bundle.putInt("CAMERA_DATA_COLOR_FORMAT", 3);

                    callbackMsg.setData(bundle);
                    handler.sendMessage(callbackMsg);

                    frameBuffers.offer(data);
                }
            } catch (IllegalStateException | NullPointerException | InterruptedException | NumberFormatException ex) {
                Logger3.error(TAG, "onImageAvailable: " + ex.getMessage());
            } finally {
                if (image != null) {
                    image.close();
                }
            }
        }
    };
}
