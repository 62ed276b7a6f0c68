package com.android.vcamera.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.mainview.SliderMenuMessageType;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Camera2 classes exist only from Lollipop on, so the annotation marks the level this class is
 * written against; every caller shares the one object returned by getInstance.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class CameraController4 {
    private static final String TAG = "un";

    /**
     * Lazily created by getInstance on its first call and never cleared, so both cameras' state
     * lives in one object for the life of the process.
     */
    private static CameraController4 instance = null;
    /**
     * One permit per camera: openCameraA takes it before calling openCamera, and stateCallbackA
     * gives it back once the device reports; closeCamera takes it as well, so closing waits for an
     * open that is still in flight.
     */
    private final Semaphore cameraLockA = new Semaphore(1);
    private final Semaphore cameraLockB = new Semaphore(1);
    /**
     * Monitor for camera A's device, reader, surface, texture, session and handler fields; the
     * device callbacks, the session callback, closeCamera and releaseBackgroundThreads all lock it
     * before changing them.
     */
    private final Object lockA = new Object();
    private final Object lockB = new Object();
    private static final int STATE_A_CLOSED = 0;
    private static final int STATE_B_CLOSED = 0;
    private static final int STATE_A_OPENED = 1;
    private static final int STATE_B_OPENED = 1;
    private static final int STATE_A_CONFIGURED = 2;
    private static final int STATE_B_CONFIGURED = 2;
    private static final int STATE_PREVIEWING = 3;
    /**
     * stateA goes to OPENED in onOpened and to CONFIGURED once the repeating request is accepted,
     * and back to CLOSED on disconnect, error or closeCamera.
     */
    private int stateA = STATE_A_CLOSED;
    private int stateB = STATE_B_CLOSED;

    /**
     * Frame rate requested through configure; applyCamera2Fps looks for a fixed range equal to it
     * and otherwise picks the range whose upper bound is nearest.
     */
    private int targetFps;
    protected String cameraIdA;
    protected String cameraIdB;
    /**
     * True when camera A reports no minimum focus distance or a distance of 0; set by
     * configure3AControlsA and read by submitFocusArea to choose between AF off and an AF trigger.
     */
    private boolean noAfRunA = false;
    private boolean noAfRunB = false;
    private GLSurfaceView glView;
    private SurfaceHolder surfaceHolder;
    /**
     * Caller's handler from configure: both ImageReader listeners and both capture-session
     * callbacks run on its thread, and every frame Message is sent to it.
     */
    private Handler handler;
    /**
     * Both managers come from the same system service in checkHardwareLevel; until that call they
     * are null and setUpCameraA/B return false.
     */
    private CameraManager managerA;
    private CameraManager managerB;
    private Integer hardwareLevelA;
    private Integer hardwareLevelB;
    private CameraDevice deviceA;
    private CameraDevice deviceB;
    private ImageReader imageReaderA;
    private ImageReader imageReaderB;
    private Surface surfaceA;
    private Surface surfaceB;
    /**
     * Per-camera pools of reusable arrays, each capped at IMAGE_BUFFER_COUNT: the preview pool
     * holds full frames of luma plus chroma, the image pool holds scratch copies of the V plane;
     * offer on a full queue returns false and the array is dropped.
     */
    private BlockingQueue<byte[]> previewBufferA = new LinkedBlockingQueue<>(IMAGE_BUFFER_COUNT);
    private BlockingQueue<byte[]> imageBufferA = new LinkedBlockingQueue<>(IMAGE_BUFFER_COUNT);
    private BlockingQueue<byte[]> previewBufferB = new LinkedBlockingQueue<>(IMAGE_BUFFER_COUNT);
    private BlockingQueue<byte[]> imageBufferB = new LinkedBlockingQueue<>(IMAGE_BUFFER_COUNT);

    private Size previewSizeA;
    private Size previewSizeB;
    private CameraCaptureSession sessionA;
    private CameraCaptureSession sessionB;
    /**
     * Message.what values from configure, letting the receiving handler tell camera A's frames
     * from camera B's.
     */
    private int messageWhatA;
    private int messageWhatB;
    private boolean flashAvailableA;
    private boolean flashAvailableB;
    /**
     * GL texture name created in onOpened for the SurfaceTexture and reset to -1 by closeCamera.
     */
    public static int textureIdA;
    public static int textureIdB;
    private CameraCharacteristics characteristicsA;
    private CameraCharacteristics characteristicsB;
    /**
     * Range applied by applyCamera2Fps; it is cleared to null at the start of each call and stays
     * null when the camera lists no ranges, which describeFpsRanges prints as an empty string.
     */
    private Range<Integer> fpsRangeA;
    private Range<Integer> fpsRangeB;
    private long lastFrameTimestamp;
    private long lastUpdateTime;
    /**
     * Built once in startPreviewA and kept; every later setter changes fields on it and rebuilds,
     * so settings such as torch, AWB mode, AF regions and crop accumulate across calls.
     */
    private CaptureRequest.Builder requestBuilderA;
    private CaptureRequest.Builder requestBuilderB;
    private int frameCount;
    private SharedPreferences preferences;
    /**
     * Torch preference loaded by loadFlashPreference; only the value 2 turns the torch on when a
     * preview request is built.
     */
    private int flashSwitch;
    /**
     * Created once in openCameraA and reused by later opens; its Looper drives stateCallbackA
     * until releaseBackgroundThreads quits and joins it.
     */
    private HandlerThread threadA;
    private HandlerThread threadB;
    private StreamConfigurationMap streamMapA;
    private StreamConfigurationMap streamMapB;
    /**
     * Shared by both cameras: set to YUV_420_888 whenever a camera's stream map lists it,
     * otherwise it keeps its previous value, and it sizes both ImageReaders and the lookup in
     * isPreviewSizeSupported.
     */
    private int imageFormat;
    /**
     * Filled from camera B's characteristics in setUpCameraB and read only by setZoom, which
     * accepts zoom values up to this limit.
     */
    private float maxDigitalZoom;
    private long lastCaptureTime;
    /**
     * Camera B's active sensor array; setZoom centers its crop rectangle inside this area.
     */
    private Rect activeArrayRect;
    private Handler handlerA;
    private Handler handlerB;
    private File outputFile;

    /**
     * Size of every buffer pool and the maxImages limit of each ImageReader.
     */
    private static final int IMAGE_BUFFER_COUNT = 5;

    /**
     * Returns the single shared controller, creating it on first call; configuration lives in the
     * instance, so every caller sees the same cameras and buffers.
     */
    public static CameraController4 getInstance() {
        if (instance == null) {
            instance = new CameraController4();
        }
        return instance;
    }

    private int computeResolutionFlags(Size[] INPUT_SIZES) {
        int flag = 0;
        if (INPUT_SIZES == null || INPUT_SIZES.length == 0) {
            return flag;
        }
        for (Size sz : INPUT_SIZES) {
            Logger4.debug(TAG, "checkPreviewSize: " + sz.getWidth() + " * " + sz.getHeight());
            if (sz.getWidth() == 1920 && sz.getHeight() == 1080) {
                flag = flag | 8;
            } else if (sz.getWidth() == 1280 && sz.getHeight() == 720) {
                flag = flag | 4;
            } else if (sz.getWidth() == 640 && sz.getHeight() == 480) {
                flag = flag | 0x10;
            } else if (sz.getWidth() == 3840 && sz.getHeight() == 2160) {
                /** 8M */
                flag = flag | 0x100;
            }
        }
        return flag;
    }

    /**
     * Pre-fills camera A's preview pool with arrays sized for a 4:2:0 frame: width times height
     * for luma plus half that again for chroma, e.g. 1280x720 gives 921600 + 460800 = 1382400
     * bytes.
     */
    private void initPreviewBuffersA(Size size) {
        int length = size.getWidth() * size.getHeight() * 3 / 2;
        byte[] buffer;
        for (int i = 0; i < IMAGE_BUFFER_COUNT; i++) {
            buffer = new byte[length];
            Logger4.debug(TAG, "initBuffer: " + length);
            // Once the queue already holds five arrays offer returns false, so a second configure
            // call does not grow the pool; arrays of an old size are replaced in the listener when
            // their length no longer matches.
            previewBufferA.offer(buffer);
        }

    }

    private void initPreviewBuffersB(Size size) {
        int length = size.getWidth() * size.getHeight() * 3 / 2;
        byte[] buffer;
        for (int i = 0; i < IMAGE_BUFFER_COUNT; i++) {
            buffer = new byte[length];
            Logger4.debug(TAG, "initBuffer: " + length);
            previewBufferB.offer(buffer);
        }

    }

    private int pendingFrames = 0;

    /**
     * Runs on the configure handler for each frame of camera A: copies the Y and U planes into a
     * pooled array, places bytes from a scratch copy of the V plane into it, and posts the array
     * with size and timestamp extras to the same handler.
     */
    private final ImageReader.OnImageAvailableListener listenerA = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = null;
            try {
                // Counts frames since the last once-per-second log below.
                frameCount++;
                // The reader holds at most IMAGE_BUFFER_COUNT images, and the finally block's
                // close returns each one; without it acquireNextImage fails once all are held.
                image = reader.acquireNextImage();
                if (image == null) {
                    throw new NullPointerException("Image can not be null!");
                }
                // When AppSettings.shouldDropPreviewFrames() is true the frame is dropped. The finally block still
                // closes the image.
                if (AppSettings.shouldDropPreviewFrames()) {
                    return;
                }
                // For YUV_420_888 the planes are always Y, U, V in that order.
                ByteBuffer y = image.getPlanes()[0].getBuffer();
                ByteBuffer u = image.getPlanes()[1].getBuffer();
                ByteBuffer v = image.getPlanes()[2].getBuffer();

                // remaining() gives each plane's byte count including any row or pixel stride
                // padding, so these sizes follow the buffers the camera hands out rather than the
                // crop width and height.
                int ySize = y.remaining();
                int uSize = u.remaining();
                int vSize = v.remaining();
                // Target size is luma plus half of luma, matching the arrays made by
                // initPreviewBuffersA; e.g. ySize 307200 gives off 460800.
                int off = ySize + (ySize / 2);
                int width = image.getCropRect().width();
                // Chroma in 4:2:0 has half as many rows as luma, so the crop height is halved with
                // a right shift, e.g. 480 becomes 240.
                int height = (image.getCropRect().height()) >> 1;
                /** get vu frame buffer data */
                byte[] imageVBuffer = imageBufferA.poll(20, TimeUnit.MILLISECONDS);
                // poll waits at most 20 ms; an empty pool or an array of the wrong length is
                // replaced by a new allocation of the plane's current size, so the pool adapts
                // after a size change.
                if (imageVBuffer != null) {
                    if (imageVBuffer.length != vSize) {
                        imageVBuffer = new byte[vSize];
                    }
                } else {
                    imageVBuffer = new byte[vSize];
                }

                // Same reuse rule for the output array; a length mismatch is logged and a fresh
                // array of off bytes is used instead.
                byte[] previewBuffer = previewBufferA.poll(20, TimeUnit.MILLISECONDS);
                if (previewBuffer != null) {
                    if (previewBuffer.length != off) {
                        Logger4.debug(TAG, "onImageAvailable: preview size changed,old size = " + previewBuffer.length + "--new size = " + off);
                        previewBuffer = new byte[off];
                    }
                } else {
                    previewBuffer = new byte[off];
                }

                // Y fills the front of the array and the U plane's bytes follow directly after it
                // at offset ySize.
                y.get(previewBuffer, 0, ySize);
                u.get(previewBuffer, ySize, uSize);
                v.get(imageVBuffer);
                // startX is the index of the last byte of the first chroma row in the output, i.e.
                // ySize plus width minus 1.
                int startX = ySize + width - 1;
                // maxRows and vuRows are how many whole rows of width bytes fit in the V copy and
                // in the space after luma; both are 0 when the crop width is 0, which keeps the
                // loop from dividing or running.
                int maxRows = width > 0 ? (imageVBuffer.length + 1) / width : 0;
                int vuRows = width > 0 ? (previewBuffer.length - ySize) / width : 0;
                // The loop bound is the smallest of the chroma row count and the two fits, never
                // below 0; e.g. width 640, height 240, V length 153599 and output 460800 with
                // ySize 307200 give min(240, 240, 240) = 240.
                int safeRows = Math.max(0, Math.min(height, Math.min(maxRows, vuRows)));
                int uvOff = startX;

                // With width 640 the first pass has readOff 640, copies V byte 638 into output
                // index 307839, then moves uvOff to startX + 640 = 308479; each pass writes one
                // byte per row.
                for (int r = 1; r <= safeRows; r++) {
                    int readOff = width * r;
                    if (uvOff < 0 || uvOff >= previewBuffer.length) {
                        break;
                    }
                    if (readOff < 2) {
                        break;
                    }
                    // The three breaks stop the loop before any index falls outside either array,
                    // so a short plane ends the copy early instead of throwing.
                    int vIndex = readOff - 2;
                    if (vIndex >= imageVBuffer.length) {
                        break;
                    }
                    previewBuffer[uvOff] = imageVBuffer[vIndex];
                    uvOff = startX + readOff;
                }

                // The V scratch array goes back to its pool whatever happens to the frame Message.
                imageBufferA.offer(imageVBuffer);

                // Image timestamps are in nanoseconds, so 1000*1000*1000 is one second; the log
                // then shows roughly the frames received in that second and the count restarts.
                long diff = image.getTimestamp() - lastFrameTimestamp;
                if (diff >= 1000 * 1000 * 1000) {
                    Logger4.debug(TAG, "onImageAvailableA: capture frames from camera2 is " + frameCount);
                    frameCount = 0;
                    lastFrameTimestamp = image.getTimestamp();
                }
                // A Message is sent only when a handler was configured and DeviceFlags reports
                // available; otherwise the output array is not returned to the pool, and a later
                // frame allocates a new one once its 20 ms poll finds the pool empty.
                if (handler != null && DeviceFlags.getInstance().isAvailable()) {
                    Message msg = Message.obtain();
                    msg.obj = previewBuffer;
                    msg.what = messageWhatA;
                    // The camera id is sent as an int. A non-numeric id throws
                    // NumberFormatException, which is caught and logged below.
                    msg.arg1 = Integer.parseInt(cameraIdA);
                    // getData creates the bundle when the Message has none, so the extras written
                    // here travel with it.
                    Bundle bundle = msg.getData();
                    // The timestamp extra is the wall-clock time in milliseconds minus 33, not the
                    // sensor timestamp of the image.
                    bundle.putLong("CAMERA_DATA_TIMESTAMP", (System.currentTimeMillis() - 33));
                    bundle.putInt("CAMERA_PREVIEW_SIZE_WIDTH", previewSizeA.getWidth());
                    bundle.putInt("CAMERA_PREVIEW_SIZE_HEIGHT", previewSizeA.getHeight());
                    bundle.putInt("CAMERA_DATA_COLOR_FORMAT", 3);
                    msg.setData(bundle);
                    /** send frame data to the handler */
                    handler.sendMessage(msg);
                    previewBufferA.offer(previewBuffer);
                }
            } catch (IllegalStateException | NullPointerException | InterruptedException | NumberFormatException e) {
                // Errors are only logged, so a bad frame is skipped and the listener keeps
                // receiving later frames.
                Logger4.error(TAG, "onImageAvailable: " + e.getMessage());
            } finally {
                // image stays null only when acquireNextImage itself failed, so every image that
                // was acquired is closed, including frames dropped by shouldDropPreviewFrames.
                if (image != null) {
                    image.close();
                }
            }
        }
    };

    private int unusedCounter = 0;
    /**
     * Camera B's frame listener: the same repacking as listenerA, but with camera B's pools,
     * previewSizeB, messageWhatB and cameraIdB.
     */
    private final ImageReader.OnImageAvailableListener listenerB = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = null;
            try {
                // frameCount and lastFrameTimestamp are the same fields listenerA updates.
                frameCount++;
                image = reader.acquireNextImage();
                if (image == null) {
                    throw new NullPointerException("Image can not be null!");
                }
                // Returning here still runs the finally block, so the dropped image is closed.
                if (AppSettings.shouldDropPreviewFrames()) {
                    return;
                }
                ByteBuffer y = image.getPlanes()[0].getBuffer();
                ByteBuffer u = image.getPlanes()[1].getBuffer();
                ByteBuffer v = image.getPlanes()[2].getBuffer();

                // Sizes come from camera B's plane buffers, independent of camera A's frame size.
                int ySize = y.remaining();
                int uSize = u.remaining();
                int vSize = v.remaining();
                // Output length for camera B; an array from previewBufferB of any other length is
                // replaced.
                int off = ySize + (ySize / 2);
                int width = image.getCropRect().width();
                int height = (image.getCropRect().height()) >> 1;
                /** get vu frame buffer data */
                byte[] imageVBuffer = imageBufferB.poll(20, TimeUnit.MILLISECONDS);
                // Missing or wrong-sized scratch arrays are reallocated to the V plane's current
                // size.
                if (imageVBuffer != null) {
                    if (imageVBuffer.length != vSize) {
                        imageVBuffer = new byte[vSize];
                    }
                } else {
                    imageVBuffer = new byte[vSize];
                }

                byte[] previewBuffer = previewBufferB.poll(20, TimeUnit.MILLISECONDS);
                if (previewBuffer != null) {
                    if (previewBuffer.length != off) {
                        Logger4.debug(TAG, "onImageAvailable: preview size changed,old size = " + previewBuffer.length + "--new size = " + off);
                        previewBuffer = new byte[off];
                    }
                } else {
                    previewBuffer = new byte[off];
                }

                // Y then U are copied contiguously from offset 0, as in listenerA.
                y.get(previewBuffer, 0, ySize);
                u.get(previewBuffer, ySize, uSize);
                v.get(imageVBuffer);
                // Same indexing as listenerA: the first write lands at the end of the first chroma
                // row.
                int startX = ySize + width - 1;
                int maxRows = width > 0 ? (imageVBuffer.length + 1) / width : 0;
                int vuRows = width > 0 ? (previewBuffer.length - ySize) / width : 0;
                int safeRows = Math.max(0, Math.min(height, Math.min(maxRows, vuRows)));
                int uvOff = startX;

                // safeRows bounds the loop, and the checks inside stop it before any out-of-range
                // index.
                for (int r = 1; r <= safeRows; r++) {
                    int readOff = width * r;
                    if (uvOff < 0 || uvOff >= previewBuffer.length) {
                        break;
                    }
                    if (readOff < 2) {
                        break;
                    }
                    int vIndex = readOff - 2;
                    if (vIndex >= imageVBuffer.length) {
                        break;
                    }
                    previewBuffer[uvOff] = imageVBuffer[vIndex];
                    uvOff = startX + readOff;
                }

                // Scratch array returned to camera B's pool for the next frame.
                imageBufferB.offer(imageVBuffer);

                // Logs camera B's frame count once per second of sensor time.
                long diff = image.getTimestamp() - lastFrameTimestamp;
                if (diff >= 1000 * 1000 * 1000) {
                    Logger4.debug(TAG, "onImageAvailableB: capture frames from camera2 is " + frameCount);
                    frameCount = 0;
                    lastFrameTimestamp = image.getTimestamp();
                }
                // Frames of camera B go to the same handler as camera A's, told apart by
                // messageWhatB and arg1.
                if (handler != null && DeviceFlags.getInstance().isAvailable()) {
                    Message msg = Message.obtain();
                    msg.obj = previewBuffer;
                    msg.what = messageWhatB;
                    // A non-numeric cameraIdB throws NumberFormatException, which the catch below
                    // logs, so no Message is sent for that frame.
                    msg.arg1 = Integer.parseInt(cameraIdB);
                    Bundle bundle = msg.getData();
                    bundle.putLong("CAMERA_DATA_TIMESTAMP", (System.currentTimeMillis() - 33));
                    bundle.putInt("CAMERA_PREVIEW_SIZE_WIDTH", previewSizeB.getWidth());
                    bundle.putInt("CAMERA_PREVIEW_SIZE_HEIGHT", previewSizeB.getHeight());
                    bundle.putInt("CAMERA_DATA_COLOR_FORMAT", 3);
                    msg.setData(bundle);
                    /** send frame data to the handler */
                    handler.sendMessage(msg);
                    previewBufferB.offer(previewBuffer);
                }
            } catch (IllegalStateException | NullPointerException | InterruptedException | NumberFormatException e) {
                // The frame is skipped; the finally block still releases the image to the reader.
                Logger4.error(TAG, "onImageAvailable: " + e.getMessage());
            } finally {
                // Closing returns the image slot to imageReaderB.
                if (image != null) {
                    image.close();
                }
            }
        }
    };

    /**
     * Looks up camera A's characteristics for the given id and creates its ImageReader and
     * surface; needs checkHardwareLevel for managerA and configure for previewSizeA and handler,
     * and returns false when the manager is missing, the id is not listed or access fails.
     */
    private boolean setUpCameraA(Context context, @NonNull String bcm) {
        if (managerA == null) {
            Logger4.debug(TAG, "setUpCameraOutputs: This device doesn't support Camera2 API.");
            return false;
        }
        boolean result = false;
        try {
            // Ids are matched by string equality against the manager's list, so an unknown id
            // leaves result false without throwing.
            for (String id : managerA.getCameraIdList()) {
                if (id.equals(bcm)) {
                    CameraCharacteristics cameraCharacteristics = managerA.getCameraCharacteristics(id);
                    // The stream map is kept for isPreviewSizeSupported and for scanning output
                    // formats below.
                    streamMapA = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    Boolean isFlash = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    // A missing FLASH_INFO_AVAILABLE entry counts as no flash, which makes
                    // setFlashMode and the torch setup skip camera A.
                    flashAvailableA = isFlash == null ? false : isFlash;
                    Logger4.debug(TAG, "flash support:" + flashAvailableA);

                    // The loop runs over every format so each one is logged; imageFormat becomes
                    // YUV_420_888 only if it appears.
                    for (int format : streamMapA.getOutputFormats()) {
                        if (format == ImageFormat.YUV_420_888) {
                            imageFormat = format;
                        }
                        Logger4.debug(TAG, "support format: " + Integer.toHexString(format));
                    }
                    // Reader, surface and characteristics are published under lockA because the
                    // device and session callbacks read them on other threads.
                    synchronized (lockA) {
                        // The reader matches the configured preview size and holds at most five
                        // images; its listener runs on the configure handler.
                        imageReaderA = ImageReader.newInstance(previewSizeA.getWidth(), previewSizeA.getHeight(), imageFormat, IMAGE_BUFFER_COUNT);
                        imageReaderA.setOnImageAvailableListener(listenerA, handler);
                        surfaceA = imageReaderA.getSurface();
                        characteristicsA = cameraCharacteristics;
                    }
                    // Success means the reader exists; the device itself is opened later by
                    // openCameraA.
                    result = true;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            Logger4.error(TAG, "setUpCameraOutputs: CameraAccessException: " + e.getMessage());
        }
        return result;
    }

    /**
     * Camera B's setup, like setUpCameraA but also recording the maximum digital zoom and the
     * active array that setZoom needs.
     */
    private boolean setUpCameraB(Context context, @NonNull String bcm) {
        if (managerB == null) {
            Logger4.debug(TAG, "setUpCameraOutputs: This device doesn't support Camera2 API.");
            return false;
        }
        boolean result = false;
        try {
            for (String id : managerB.getCameraIdList()) {
                if (id.equals(bcm)) {
                    CameraCharacteristics cameraCharacteristics = managerB.getCameraCharacteristics(id);
                    streamMapB = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    Boolean isFlash = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    // SCALER_AVAILABLE_MAX_DIGITAL_ZOOM bounds the zoom values setZoom accepts.
                    maxDigitalZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                    flashAvailableB = isFlash == null ? false : isFlash;
                    // Crop rectangles in setZoom are computed in this array's coordinates.
                    activeArrayRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                    Logger4.debug(TAG, "flash support:" + flashAvailableB);

                    for (int format : streamMapB.getOutputFormats()) {
                        if (format == ImageFormat.YUV_420_888) {
                            imageFormat = format;
                        }
                        Logger4.debug(TAG, "support format: " + Integer.toHexString(format));
                    }
                    // Camera B's reader and surface are published under lockB for its callbacks.
                    synchronized (lockB) {
                        // Camera B's reader uses previewSizeB and the shared imageFormat.
                        imageReaderB = ImageReader.newInstance(previewSizeB.getWidth(), previewSizeB.getHeight(), imageFormat, IMAGE_BUFFER_COUNT);
                        imageReaderB.setOnImageAvailableListener(listenerB, handler);
                        surfaceB = imageReaderB.getSurface();
                        characteristicsB = cameraCharacteristics;
                    }
                    result = true;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            Logger4.error(TAG, "setUpCameraOutputs: CameraAccessException: " + e.getMessage());
        }
        return result;
    }

    /**
     * Device callbacks for camera A, run on handlerA. Each callback sets stateA and releases
     * cameraLockA once per open, which ends the wait started in openCameraA: a disconnect or error
     * after onOpened releases nothing more. On disconnect or error
     * the device is closed and deviceA is cleared, so a late onConfigured sees null and does
     * nothing.
     */
    private final CameraDevice.StateCallback stateCallbackA = new CameraDevice.StateCallback() {
        // Runs on handlerA after openCameraA; all of the steps below happen under lockA so
        // closeCamera cannot interleave with them.
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            synchronized (lockA) {
                /** camera state switch */
                stateA = STATE_A_OPENED;
                // This release ends the open that openCameraA began by taking the permit, letting
                // another open or closeCamera proceed.
                cameraLockA.release();
                deviceA = camera;
                // The texture and its SurfaceTexture are made fresh for each open, and closeCamera
                // releases them.
                textureIdA = GlUtil.createTexture(true);
                surfaceTextureA = new SurfaceTexture(textureIdA);
                // Preview setup needs deviceA and surfaceTextureA, so it must come after both are
                // assigned.
                startPreviewA();
            }
            Logger4.debug(TAG, "onOpened:A");
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            synchronized (lockA) {
                /** camera state switch */
                stateA = STATE_A_CLOSED;
                if (deviceA != camera) {
                    cameraLockA.release();
                }
                // A device that disconnected or failed is closed here so its resources are freed
                // before the field is cleared.
                camera.close();
                deviceA = null;
            }
            Logger4.debug(TAG, "onDisconnected:A");
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            synchronized (lockA) {
                /** camera state switch */
                stateA = STATE_A_CLOSED;
                if (deviceA != camera) {
                    cameraLockA.release();
                }
                camera.close();
                deviceA = null;
            }
            Logger4.error(TAG, "onError:A");
        }
    };

    /**
     * Camera B's device callbacks, run on handlerB; they follow the same permit and lock rules as
     * stateCallbackA with lockB and cameraLockB.
     */
    private final CameraDevice.StateCallback stateCallbackB = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            synchronized (lockB) {
                /** camera state switch */
                stateB = STATE_B_OPENED;
                // Ends the open started by openCameraB.
                cameraLockB.release();
                deviceB = camera;
                textureIdB = GlUtil.createTexture(true);
                surfaceTextureB = new SurfaceTexture(textureIdB);
                // startPreviewB uses deviceB, surfaceTextureB and surfaceB, all assigned by this
                // point.
                startPreviewB();
            }
            Logger4.debug(TAG, "onOpened:B");
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            synchronized (lockB) {
                /** camera state switch */
                stateB = STATE_B_CLOSED;
                if (deviceB != camera) {
                    cameraLockB.release();
                }
                // The failed or disconnected device is closed before deviceB is cleared.
                camera.close();
                deviceB = null;
            }
            Logger4.debug(TAG, "onDisconnected:B");
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            synchronized (lockB) {
                /** camera state switch */
                stateB = STATE_B_CLOSED;
                if (deviceB != camera) {
                    cameraLockB.release();
                }
                camera.close();
                deviceB = null;
            }
            Logger4.error(TAG, "onError:B");
        }
    };

    /**
     * Created in onOpened from the new texture id, and released and set to null by closeCamera.
     */
    private SurfaceTexture surfaceTextureA = null;
    private SurfaceTexture surfaceTextureB = null;

    /**
     * Sets automatic focus, exposure and white balance on camera A's builder before the first
     * repeating request; each mode is set only if the camera lists it, so an unsupported mode is
     * never requested.
     */
    private void configure3AControlsA(CaptureRequest.Builder builder) {
        // CONTROL_MODE_AUTO lets the individual AF, AE and AWB modes below take effect.
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);

        // A null or 0 minimum focus distance means a fixed-focus lens, e.g. 0.0f sets noAfRunA
        // true and leaves AF mode at the template's value.
        Float minFocusDist = characteristicsA.get(
                CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);

        /** If MINIMUM_FOCUS_DISTANCE is 0, lens is fixed-focus and we need to skip the AF run. */
        noAfRunA = (minFocusDist == null || minFocusDist == 0);

        Logger4.debug(TAG, "setup3AControlsLocked: mNoAFRun flag is  " + noAfRunA);

        // Focus modes are set only for lenses that can focus.
        if (!noAfRunA) {
            /** If there is a "continuous video" mode available, use it, otherwise default to AUTO. */
            if (hasValue(characteristicsA.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES), CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
                // Continuous video focus is preferred; plain AUTO is the fallback when it is not
                // listed.
                builder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            } else {
                builder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_AUTO);
            }
        }
        /** If auto-exposure is available, turn it on. */
        if (hasValue(characteristicsA.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES), CaptureRequest.CONTROL_AE_MODE_ON)) {
            // AE_MODE_ON keeps auto exposure running without flash control.
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        }

        /** If there is an auto-magical white balance control mode available, use it. */
        if (hasValue(characteristicsA.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES), CaptureRequest.CONTROL_AWB_MODE_AUTO)) {
            /** Allow AWB to run auto-magically if this device supports this */
            builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
        }
    }

    /**
     * Camera B's 3A setup, the same rules as configure3AControlsA applied to characteristicsB and
     * requestBuilderB.
     */
    private void configure3AControlsB(CaptureRequest.Builder builder) {
        // Auto control mode so the per-algorithm modes below are used.
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);

        // Fixed-focus detection for camera B; the result is stored in noAfRunB.
        Float minFocusDist = characteristicsB.get(
                CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);

        /** If MINIMUM_FOCUS_DISTANCE is 0, lens is fixed-focus and we need to skip the AF run. */
        noAfRunB = (minFocusDist == null || minFocusDist == 0);

        Logger4.debug(TAG, "setup3AControlsLocked: mNoAFRun flag is  " + noAfRunB);

        // Focus modes are only set when camera B's lens can focus.
        if (!noAfRunB) {
            /** If there is a "continuous video" mode available, use it, otherwise default to AUTO. */
            if (hasValue(characteristicsB.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES), CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
                // Continuous video AF when listed, otherwise AUTO.
                builder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            } else {
                builder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_AUTO);
            }
        }
        /** If auto-exposure is available, turn it on. */
        if (hasValue(characteristicsB.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES), CaptureRequest.CONTROL_AE_MODE_ON)) {
            // Auto exposure on when camera B lists it.
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        }

        /** If there is an auto-magical white balance control mode available, use it. */
        if (hasValue(characteristicsB.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES), CaptureRequest.CONTROL_AWB_MODE_AUTO)) {
            /** Allow AWB to run auto-magically if this device supports this */
            builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
        }
    }

    /**
     * Called from onOpened under lockA: builds camera A's preview request targeting only surfaceA
     * and asks for a capture session over that surface; the rest of setup happens in onConfigured
     * on the configure handler.
     */
    @SuppressWarnings("WeakerAccess")
    private void startPreviewA() {
        try {
            surfaceTextureA.setDefaultBufferSize(previewSizeA.getWidth(), previewSizeA.getHeight());
            Surface previewSurface = new Surface(surfaceTextureA);
            previewSurface.release();
            /** We set up a CaptureRequest.Builder with the output Surface. */
            requestBuilderA = deviceA.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // Stabilization is requested on the preview request.
            requestBuilderA.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
            // The ImageReader surface is the request's only output, so frames reach the app only
            // through listenerA.
            requestBuilderA.addTarget(surfaceA);

            /** Set torch */
            if (flashAvailableA) {
                // Torch state comes from the stored preference at open time; setFlashMode changes
                // it later without updating flashSwitch.
                if (flashSwitch == 2) {
                    requestBuilderA.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                } else {
                    requestBuilderA.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                }
            }
            /** Here, we create a CameraCaptureSession for camera preview. */
            deviceA.createCaptureSession(Arrays.asList(surfaceA), new CameraCaptureSession.StateCallback() {
                // Runs on the configure handler once the session is ready; it installs the session
                // and starts the repeating preview request.
                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    // Holding lockA while checking deviceA means a close or error that already
                    // cleared the device makes this return before any request is sent.
                    synchronized (lockA) {
                        /** The camera is already closed */
                        if (null == deviceA) {
                            return;
                        }

                        /** When the session is ready, we start displaying the preview. */
                        sessionA = cameraCaptureSession;
                        // FPS range and 3A modes must be on the builder before build(), since the
                        // built request is the one sent as the repeating request.
                        try {
                            /** Pick the preview FPS range. */
                            applyCamera2Fps(characteristicsA);
                            /** set focus, exposure and white balance to auto */
                            configure3AControlsA(requestBuilderA);
                            /** Finally, we start displaying the camera preview. */
                            cameraCaptureSession.setRepeatingRequest(requestBuilderA.build(), null, handler);
                            // stateA reaches CONFIGURED only when setRepeatingRequest did not
                            // throw.
                            stateA = STATE_A_CONFIGURED;
                        } catch (CameraAccessException | IllegalStateException e) {
                            e.printStackTrace();
                        }
                        // A white balance left by CameraController2 is re-applied unless it holds
                        // -1; setWbModeA skips it when the builder already has that mode.
                        if (CameraController2.lastWhiteBalance != -1) {
                            setWbModeA(CameraController2.lastWhiteBalance);
                        }
                        /** Tell the UI that the menu can be shown. */
                        EventBus bus = EventBusHelper.getInstance().getBus();
                        // The menu event is posted only when EventBusHelper has a bus.
                        if (bus != null) {
                            bus.post(SliderMenuMessageType.MESSAGE_TYPE_SHOW_MENU);
                        }
                    }
                }

                // Only logs: sessionA stays null, so the setters that need it return early.
                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    Logger4.error(TAG, "onConfigureFailed: Failed to configure camera.");
                }
            }, handler);
        } catch (CameraAccessException | UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Camera B's preview setup, like startPreviewA but with deviceB, surfaceB and requestBuilderB.
     */
    @SuppressWarnings("WeakerAccess")
    private void startPreviewB() {
        try {
            surfaceTextureB.setDefaultBufferSize(previewSizeB.getWidth(), previewSizeB.getHeight());
            Surface previewSurface = new Surface(surfaceTextureB);
            previewSurface.release();
            /** We set up a CaptureRequest.Builder with the output Surface. */
            requestBuilderB = deviceB.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // Video stabilization requested for camera B.
            requestBuilderB.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
            // Camera B's frames go only to imageReaderB through this target.
            requestBuilderB.addTarget(surfaceB);

            /** Set torch */
            if (flashAvailableB) {
                // Torch on camera B only when the preference holds 2 and the camera has a flash.
                if (flashSwitch == 2) {
                    requestBuilderB.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                } else {
                    requestBuilderB.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                }
            }
            /** Here, we create a CameraCaptureSession for camera preview. */
            deviceB.createCaptureSession(Arrays.asList(surfaceB), new CameraCaptureSession.StateCallback() {
                // Session ready for camera B; installs it and starts the repeating request on the
                // configure handler.
                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    // Returns early when deviceB was cleared by a close, disconnect or error in
                    // the meantime.
                    synchronized (lockB) {
                        /** The camera is already closed */
                        if (null == deviceB) {
                            return;
                        }

                        /** When the session is ready, we start displaying the preview. */
                        sessionB = cameraCaptureSession;
                        // FPS and 3A go into requestBuilderB before it is built for the repeating
                        // request.
                        try {
                            /** Pick the preview FPS range. */
                            applyCamera2Fps(characteristicsB);
                            /** set focus, exposure and white balance to auto */
                            configure3AControlsB(requestBuilderB);
                            /** Finally, we start displaying the camera preview. */
                            cameraCaptureSession.setRepeatingRequest(requestBuilderB.build(), null, handler);
                            // stateB becomes CONFIGURED only when the repeating request was
                            // accepted.
                            stateB = STATE_B_CONFIGURED;
                        } catch (CameraAccessException | IllegalStateException e) {
                            e.printStackTrace();
                        }
                        // Re-applies CameraController2's last white balance to camera B unless it
                        // holds -1.
                        if (CameraController2.lastWhiteBalance != -1) {
                            setWbModeB(CameraController2.lastWhiteBalance);
                        }
                        /** Tell the UI that the menu can be shown. */
                        EventBus bus = EventBusHelper.getInstance().getBus();
                        if (bus != null) {
                            bus.post(SliderMenuMessageType.MESSAGE_TYPE_SHOW_MENU);
                        }
                    }
                }

                // Only logs; sessionB stays null.
                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    Logger4.error(TAG, "onConfigureFailed: Failed to configure camera.");
                }
            }, handler);
        } catch (CameraAccessException | UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search: true when key appears in the array, false for a null or empty array.
     */
    private static boolean hasValue(int[] setting, int key) {
        if (setting == null) {
            return false;
        }
        // Returns at the first match.
        for (int i = 0; i < setting.length; i++) {
            if (setting[i] == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the range whose upper bound is nearest desiredFps, breaking ties with isBetterRange;
     * the array must hold at least one range, which applyCamera2Fps checks.
     */
    private Range<Integer> selectClosestFpsRange(Range<Integer>[] availableRanges, int desiredFps) {
        // Starting from the first element is harmless, since comparing it with itself is a tie
        // that isBetterRange rejects.
        Range<Integer> bestRange = availableRanges[0];
        int bestDist = computeRangeDistance(bestRange, desiredFps);
        // E.g. desired 25 with [15,30], [24,24], [30,30] gives distances 5, 1, 5, so [24,24] wins.
        for (Range<Integer> range : availableRanges) {
            int dist = computeRangeDistance(range, desiredFps);
            boolean better = false;
            // A strictly smaller distance always replaces the current best.
            if (dist < bestDist) {
                better = true;
            } else if (dist == bestDist) {
                /** prefer fixed over range */
                better = isBetterRange(range, bestRange);
            }
            // E.g. desired 30 with [24,30] then [15,30]: both distances are 0, both are ranges
            // with upper 30, so the lower minimum makes [15,30] win.
            if (better) {
                bestRange = range;
                bestDist = dist;
            }
        }
        Logger4.debug(TAG, "Use closest FPS range [" + bestRange.getLower() + "," + bestRange.getUpper() + "] for " + desiredFps);
        return bestRange;
    }

    /**
     * Renders a range as "[lower,upper]" for describeFpsRanges, or "" when null.
     */
    private String formatRange(Range<Integer> range) {
        if (range == null) {
            return "";
        }
        return "[" + String.valueOf(range.getLower()) + "," + String.valueOf(range.getUpper()) + "]";
    }

    /**
     * Returns camera A's exposure compensation range in steps, or null before setUpCameraA has
     * stored its characteristics.
     */
    private Range<Integer> getExposureCompensationRange() {
        if (characteristicsA == null) {
            Logger4.error(TAG, "getCamera2ExpRange: mCharacteristics object not init");
            return null;
        }
        return characteristicsA.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
    }

    /**
     * Only the upper bound counts toward the distance, e.g. [7,30] against 24 gives 6 and [24,24]
     * gives 0.
     */
    private int computeRangeDistance(Range<Integer> range, int desiredFps) {
        int upper = range.getUpper();
        int targetFps = upper;
        return Math.abs(desiredFps - targetFps);
    }

    /**
     * Changes camera A's AWB mode and resubmits the repeating request on handlerA; it returns
     * early with no session or when the builder already holds the mode.
     */
    private void setWbModeA(int mode) {
        if (sessionA == null) {
            Logger4.error(TAG, "setCamera2WBModeA: camera session is null!");
            return;
        }
        // A mode already on the builder is skipped, so repeated calls resend nothing.
        if ((int) requestBuilderA.get(CaptureRequest.CONTROL_AWB_MODE) == mode) {
            Logger4.error(TAG, "setCamera2WBModeA: mode has been set!" + mode);
            return;
        }
        Logger4.debug(TAG, "setCamera2WBModeA: " + mode);
        // The mode stays on the builder, so later rebuilds by other setters keep it.
        requestBuilderA.set(CaptureRequest.CONTROL_AWB_MODE, mode);
        try {
            // Resubmitting replaces the running repeating request so the new mode takes effect on
            // later frames.
            sessionA.setRepeatingRequest(requestBuilderA.build(), null, handlerA);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Camera B's counterpart of setWbModeA, using sessionB, requestBuilderB and handlerB.
     */
    private void setWbModeB(int mode) {
        if (sessionB == null) {
            Logger4.error(TAG, "setCamera2WBModeB: camera session is null!");
            return;
        }
        // Skips resubmitting when camera B's builder already holds this mode.
        if ((int) requestBuilderB.get(CaptureRequest.CONTROL_AWB_MODE) == mode) {
            Logger4.error(TAG, "setCamera2WBModeB: mode has been set!" + mode);
            return;
        }
        Logger4.debug(TAG, "setCamera2WBModeB: " + mode);
        requestBuilderB.set(CaptureRequest.CONTROL_AWB_MODE, mode);
        try {
            // Replaces camera B's repeating request with one carrying the new AWB mode.
            sessionB.setRepeatingRequest(requestBuilderB.build(), null, handlerB);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tie-break for ranges at equal distance: true when check should replace other.
     */
    private boolean isBetterRange(Range<Integer> check, Range<Integer> other) {
        // equals is used because == on Integer objects compares references rather than values.
        boolean checkFixed = check.getLower().equals(check.getUpper());
        boolean otherFixed = other.getLower().equals(other.getUpper());
        // Exactly one is fixed: the fixed one wins, e.g. [30,30] beats [15,30].
        if (checkFixed != otherFixed) {
            return checkFixed;
        }
        /** Both are fixed or both are ranges: prefer the one with lower max. */
        if (!check.getUpper().equals(other.getUpper())) {
            // Both fixed or both ranges with different upper bounds: the smaller upper bound wins,
            // e.g. [15,24] beats [15,30].
            return check.getUpper() < other.getUpper();
        }
        /** Same upper: prefer the one with lower min. */
        return check.getLower() < other.getLower();
    }

    /**
     * True when camera A accepts at least one AF metering region, which decides whether
     * submitFocusArea sets CONTROL_AF_REGIONS.
     */
    private boolean supportsAfRegions() {
        return (characteristicsA.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0);
    }

    /**
     * Chooses and applies the target FPS range for whichever camera the characteristics belong to;
     * the camera is told apart by reference equality with characteristicsB, and anything else
     * counts as camera A.
     */
    private void applyCamera2Fps(CameraCharacteristics mCharacteristics) {
        // Clears the stored range first, so an early return leaves null rather than a range from
        // an earlier session.
        storeFpsRange(mCharacteristics, null);

        // Without characteristics nothing is set on the builder and the template's FPS range
        // stays.
        if (mCharacteristics == null) {
            Logger4.error(TAG, "setCamera2Fps: mCharacteristics object not init");
            return;
        }
        // The cast is needed because the key's value type is an array of a generic type.
        Range<Integer>[] availableRanges = (Range<Integer>[]) mCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        Range<Integer> chosenRange = null;
        // No listed ranges leaves the builder's range at the template default.
        if (availableRanges == null || availableRanges.length <= 0) {
            return;
        }
        for (Range<Integer> range : availableRanges) {
            Logger4.debug(TAG, "Get camera FPS [" + range.getLower() + "," + range.getUpper() + "]");
        }
        int desiredFps = this.targetFps;
        // An exact fixed range wins outright, e.g. targetFps 30 with [30,30] listed uses [30,30].
        for (Range<Integer> range : availableRanges) {
            if (desiredFps == range.getLower() && desiredFps == range.getUpper()) {
                Logger4.debug(TAG, "Found fixed fps range, use it");
                chosenRange = range;
                break;
            }
        }
        // Without an exact fixed match the nearest upper bound decides.
        if (chosenRange == null) {
            chosenRange = selectClosestFpsRange(availableRanges, desiredFps);
        }
        Logger4.debug(TAG, "Set camera FPS [" + chosenRange.getLower() + "," + chosenRange.getUpper() + "]");
        // Records the choice for describeFpsRanges before writing it to the builder.
        storeFpsRange(mCharacteristics, chosenRange);
        // Reference comparison with characteristicsB selects the builder, so this must run after
        // setUpCameraB stored that object and after the builder was created in startPreview.
        CaptureRequest.Builder builder = mCharacteristics == this.characteristicsB ? requestBuilderB : requestBuilderA;
        builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, chosenRange);
    }

    /**
     * Saves the range into fpsRangeB when the characteristics are camera B's, otherwise into
     * fpsRangeA.
     */
    private void storeFpsRange(CameraCharacteristics mCharacteristics, Range<Integer> chosenRange) {
        if (mCharacteristics == this.characteristicsB) {
            this.fpsRangeB = chosenRange;
        } else {
            this.fpsRangeA = chosenRange;
        }
    }

    /**
     * flash switch
     */
    public void setFlashMode(int mode) {
        // Acts on camera A only and does nothing before its session exists or when it has no
        // flash; mode 2 turns the torch on and any other value turns it off.
        if (sessionA == null || !flashAvailableA) {
            Logger4.error(TAG, "set_flashlight: Camera2 object not init or not support flash");
            return;
        }
        /** Set torch */
        if (mode == 2) {
            // The torch setting is written to the builder, so later rebuilds keep it until this is
            // called again.
            requestBuilderA.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        } else {
            requestBuilderA.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        }
        // Resubmitting the repeating request applies the new flash mode.
        try {
            sessionA.setRepeatingRequest(requestBuilderA.build(), null, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * brightness
     */
    public void setExposureCompensation(int compensation) {
        // Compensation is in steps of getExposureCompensationStep EV, within
        // getExposureCompensationMin..Max, e.g. step 1/3 and value 3 gives +1 EV; acts on camera A
        // only.
        if (sessionA == null) {
            Logger4.error(TAG, "setCamera2Exp: camera session is null!");
            return;
        }
        // The value stays on the builder and is carried into every later rebuild.
        requestBuilderA.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, compensation);
        try {
            sessionA.setRepeatingRequest(requestBuilderA.build(), null, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * white balance
     */
    public void setWhiteBalanceMode(int mode) {
        // Camera A only; unlike setWbModeA it resubmits on the configure handler rather than
        // handlerA.
        if (sessionA == null) {
            Logger4.error(TAG, "setCamera2WBMode: camera session is null!");
            return;
        }
        // A mode equal to the current builder value is logged and not resent.
        if ((int) requestBuilderA.get(CaptureRequest.CONTROL_AWB_MODE) == mode) {
            Logger4.error(TAG, "setCamera2WBMode: mode has been set!" + mode);
            return;
        }

        requestBuilderA.set(CaptureRequest.CONTROL_AWB_MODE, mode);
        try {
            // Applies the new AWB mode through a fresh repeating request.
            sessionA.setRepeatingRequest(requestBuilderA.build(), null, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each camera checks its own session and current mode, so one can change while the other is
     * skipped.
     */
    public void setWhiteBalanceModeBoth(int mode) {
        setWbModeA(mode);
        setWbModeB(mode);
    }

    /**
     * Stops each camera's HandlerThread: quitSafely lets messages already due finish, and join
     * waits for the thread to end before the fields are cleared.
     */
    public void releaseBackgroundThreads() {
        if (this.threadA != null) {
            /* Cleanly shut down the background thread and block until it finishes. */
            this.threadA.quitSafely();

            try {
                // If join is interrupted the thread field stays set, so a later call tries again.
                this.threadA.join();
                this.threadA = null;
                // handlerA is cleared under lockA, the same monitor openCameraA uses when it
                // creates it.
                synchronized (lockA) {
                    handlerA = null;
                }
            } catch (InterruptedException e) {
                // Only logs; the handler field keeps its old value in that case.
                e.printStackTrace();
            }
        }

        // Same shutdown for camera B's thread and handler.
        if (this.threadB != null) {
            // Lets camera B's pending callbacks run before the Looper stops.
            this.threadB.quitSafely();

            try {
                this.threadB.join();
                this.threadB = null;
                synchronized (lockB) {
                    handlerB = null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks an exact width and height against camera A's output sizes for imageFormat; false
     * before setUpCameraA, or when the format lists no sizes.
     */
    public boolean isPreviewSizeSupported(int w, int h) {
        if (streamMapA == null) {
            Logger4.error(TAG, "findDefinedPreviewSize: Camera2 object not init");
            return false;
        }
        // Sizes are looked up for the shared imageFormat, so they depend on the format chosen
        // during setup.
        Size[] sizes = streamMapA.getOutputSizes(imageFormat);
        if (sizes == null || sizes.length == 0) {
            return false;
        }
        // Only exact matches count, e.g. 1280x720 does not match a listed 1920x1080.
        for (Size size : sizes) {
            if (size.getWidth() == w && size.getHeight() == h) {
                Logger4.debug(TAG, "find user specified resolution:" + w + "*" + h);
                return true;
            }
        }
        return false;
    }

    /**
     * EV per compensation step for camera A, e.g. a Rational of 1/3 gives about 0.333; 0 when
     * characteristics or the entry are missing.
     */
    public float getExposureCompensationStep() {
        if (characteristicsA == null) {
            Logger4.error(TAG, "getCamera2ExpRange: mCharacteristics object not init");
            return 0;
        }
        // CONTROL_AE_COMPENSATION_STEP is stored as a Rational.
        Rational rational = characteristicsA.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        // A missing entry returns 0 instead of throwing.
        return rational == null ? 0.f : (float) rational.floatValue();
    }

    /**
     * Upper compensation step for camera A, 0 when the range is unknown.
     */
    public int getExposureCompensationMax() {
        Range<Integer> range = getExposureCompensationRange();
        return range == null ? 0 : range.getUpper();
    }

    /**
     * Lower compensation step for camera A, 0 when the range is unknown.
     */
    public int getExposureCompensationMin() {
        Range<Integer> range = getExposureCompensationRange();
        return range == null ? 0 : range.getLower();
    }

    /**
     * Camera A's AWB modes without OFF, for a selection list; null before setup or when no modes
     * are listed, and an empty list when OFF is the only mode.
     */
    public List<Integer> getSupportedWbModes() {
        if (characteristicsA == null) {
            Logger4.error(TAG, "getSupportedWBModes: mCharacteristics object not init");
            return null;
        }
        List<Integer> supportedModes = null;
        // Read from camera A's characteristics only; camera B's modes are not consulted.
        int[] modes = characteristicsA.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        if (modes != null && modes.length != 0) {
            supportedModes = new ArrayList<>();
            for (int mode : modes) {
                // OFF is left out so the list holds only automatic or preset modes.
                if (mode == CaptureRequest.CONTROL_AWB_MODE_OFF) {
                    continue;
                }
                supportedModes.add(mode);
            }
        }
        // Callers must handle a null result as well as an empty list.
        return supportedModes;
    }

    /**
     * Shared format chosen during camera setup; it stays at its previous value when YUV_420_888
     * was not listed.
     */
    public int getImageFormat() {
        return imageFormat;
    }

    /**
     * Size passed to configure for camera A, which also sized its ImageReader.
     */
    public Size getPreviewSizeA() {
        return previewSizeA;
    }

    public Size getPreviewSizeB() {
        return previewSizeB;
    }

    /**
     * E.g. "fpsRangeA=[30,30],fpsRangeB=" when camera B has no range stored.
     */
    public String describeFpsRanges() {
        return "fpsRangeA=" + formatRange(fpsRangeA)
                + ",fpsRangeB=" + formatRange(fpsRangeB);
    }

    /**
     * Null before camera A opens and after closeCamera.
     */
    public SurfaceTexture getSurfaceTextureA() {
        return surfaceTextureA;
    }

    /**
     * touch to focus on the given area
     */
    public boolean submitFocusArea(Rect area) {
        // Camera A only: cancels any AF trigger, sets AF mode AUTO (OFF for a fixed-focus lens),
        // points the AF region at area when supported and fires an AF start; area is a rectangle
        // in active-array coordinates, and the result is true whenever a session exists, even if a
        // capture threw.
        if (sessionA == null) {
            Logger4.error(TAG, "submitFocusAreaToCamera2: camera2 object not init");
            return false;
        }

        // Runs on the configure handler when the trigger capture completes and returns camera A to
        // its normal preview request.
        CameraCaptureSession.CaptureCallback focusCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                super.onCaptureCompleted(session, request, result);
                try {
                    // Fixed-focus lenses skip the cancel and mode restore; only the repeating
                    // request is resent.
                    if (!noAfRunA) {
                        /** After this, the camera will go back to the normal state of preview. */
                        requestBuilderA.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                        // The cancel is sent as a one-shot capture, and the trigger is set back to
                        // IDLE right after so the repeating request does not keep sending a
                        // trigger on every frame.
                        sessionA.capture(requestBuilderA.build(), null, handler);
                        // IDLE leaves the AF state alone in every later request built from this
                        // builder.
                        requestBuilderA.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
                        requestBuilderA.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                        // Restores continuous video focus when listed, otherwise AUTO, matching
                        // configure3AControlsA.
                        if (hasValue(characteristicsA.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES), CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
                            requestBuilderA.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                        } else {
                            requestBuilderA.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO);
                        }
                        if (hasValue(characteristicsA.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES), CaptureRequest.CONTROL_AE_MODE_ON)) {
                            requestBuilderA.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                        }
                    }
                    // Resumes the repeating preview with the builder's current settings; the AF
                    // region set for the touch stays on the builder.
                    sessionA.setRepeatingRequest(requestBuilderA.build(), null, handler);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        };

        // Each capture below is a single request sent alongside the running repeating request.
        try {
            // Cancel any existing AF trigger (repeated touches, etc.)
            requestBuilderA.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            // A fixed-focus lens gets AF off, any other lens gets AUTO so the trigger below can
            // run.
            requestBuilderA.set(CaptureRequest.CONTROL_AF_MODE, noAfRunA ? CameraMetadata.CONTROL_AF_MODE_OFF : CameraMetadata.CONTROL_AF_MODE_AUTO);
            // The cancel request goes out before the region and trigger are set, clearing any
            // earlier touch focus.
            sessionA.capture(requestBuilderA.build(), null, handler);
            // METERING_WEIGHT_MAX gives the area full weight; an invalid rectangle throws
            // IllegalArgumentException, which the catch logs.
            MeteringRectangle gMeteringRectangle = new MeteringRectangle(area, MeteringRectangle.METERING_WEIGHT_MAX);
            // Devices reporting zero AF regions are not sent a region; the trigger still fires.
            if (supportsAfRegions()) {
                requestBuilderA.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{gMeteringRectangle});
            }
            // START begins a focus scan; focusCallback later sends CANCEL and IDLE.
            requestBuilderA.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            // Only this capture carries focusCallback, so the restore runs once, after the trigger
            // frame.
            sessionA.capture(requestBuilderA.build(), focusCallback, handler);
        } catch (CameraAccessException | IllegalArgumentException e) {
            Logger4.error(TAG, "submitFocusAreaToCamera2: " + e.getMessage());
        }
        // True means a session existed, not that focus succeeded.
        return true;
    }

    /**
     * config camera params
     */
    public void configure(GLSurfaceView glView, Handler handler, Size pvSizeA, Size pvSizeB, int messageWhatA, int messageWhatB, int fps) {
        // Stores the view, frame handler, preview sizes, message codes and FPS target; it must run
        // before openCameraA/B, which build the readers from these sizes and register listeners on
        // this handler.
        surfaceHolder = glView.getHolder();
        this.glView = glView;
        this.handler = handler;
        this.previewSizeA = pvSizeA;
        this.previewSizeB = pvSizeB;
        this.messageWhatA = messageWhatA;
        this.messageWhatB = messageWhatB;
        this.targetFps = fps;

        // Pools are filled here; calling configure again adds nothing to a pool that already holds
        // five arrays.
        initPreviewBuffersA(pvSizeA);
        initPreviewBuffersB(pvSizeB);
    }

    /**
     * Reads the torch preference from a private preferences file; with no stored value it defaults
     * to 1, so the torch stays off.
     */
    public void loadFlashPreference(Context context) {
        // MODE_PRIVATE limits the preferences file to this app.
        preferences = context.getSharedPreferences("flashlight_control", Context.MODE_PRIVATE);
        // Only 2 turns the torch on in startPreviewA/B.
        flashSwitch = preferences.getInt("upload_info_switch", 1);
    }

    /**
     * Obtains both CameraManagers, which setUpCameraA/B need, then returns camera A's
     * INFO_SUPPORTED_HARDWARE_LEVEL, or -1 if a manager, a camera's characteristics or either
     * level is missing; camera B's level is checked but not returned.
     */
    public int checkHardwareLevel(Context context, String cameraIdA, String cameraIdB) {
        // Both fields receive the same system service.
        managerA = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        managerB = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        if (managerA == null) {
            Logger4.error(TAG, "isHardwareLevelSupported: This device doesn't support Camera2 API.(A)");
            return -1;
        }
        if (managerB == null) {
            Logger4.error(TAG, "isHardwareLevelSupported: This device doesn't support Camera2 API.(B)");
            return -1;
        }
        CameraCharacteristics cameraCharacteristicsA = null;
        CameraCharacteristics cameraCharacteristicsB = null;
        // An unknown id or access failure is caught here and becomes a -1 return through the null
        // checks below.
        try {
            cameraCharacteristicsA = managerA.getCameraCharacteristics(cameraIdA);
            cameraCharacteristicsB = managerB.getCameraCharacteristics(cameraIdB);
        } catch (CameraAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (cameraCharacteristicsA == null) {
            Logger4.error(TAG, "can not get CameraCharacteristics(A)");
            return -1;
        }
        if (cameraCharacteristicsB == null) {
            Logger4.error(TAG, "can not get CameraCharacteristics(B)");
            return -1;
        }
        // Camera B's level only affects whether -1 is returned.
        hardwareLevelA = cameraCharacteristicsA.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        hardwareLevelB = cameraCharacteristicsB.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (hardwareLevelA == null) {
            Logger4.error(TAG, "can not get INFO_SUPPORTED_HARDWARE_LEVEL(A)");
            return -1;
        }
        if (hardwareLevelB == null) {
            Logger4.error(TAG, "can not get INFO_SUPPORTED_HARDWARE_LEVEL(B)");
            return -1;
        }
        // Returned as camera A's hardware level, compared by callers against the CameraMetadata
        // level constants.
        return hardwareLevelA;
    }

    /**
     * True from onOpened until disconnect, error or closeCamera clears deviceA.
     */
    public boolean isCameraAOpen() {
        return deviceA != null;
    }

    /**
     * Sets up camera A's reader, takes its permit, makes sure its callback thread exists and
     * requests the open; true means the request was issued, and onOpened on handlerA finishes the
     * work later.
     */
    @SuppressWarnings("MissingPermission")
    public boolean openCameraA(Context context, String cameraIdA) {
        Logger4.debug(TAG, "openCamera2A == >start");
        /** Set up camera A */
        if (!setUpCameraA(context, cameraIdA)) {
            // Setup failure returns before the permit is taken, so nothing is left held.
            return false;
        }
        // Stored here because listenerA sends it as each frame Message's arg1.
        this.cameraIdA = cameraIdA;
        Logger4.debug(TAG, "openCamera2A == >setUpCameraOutputsA");
        try {
            /** 等待相机打开/关闭锁*/
            if (!cameraLockA.tryAcquire(2500L, TimeUnit.MILLISECONDS)) {
                // Waits up to 2.5 s for the permit; the timeout's RuntimeException is not caught
                // below and reaches the caller.
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            Logger4.debug(TAG, "openCamera2A == >openCamCameraOpenCloseLockA.tryAcquire");

            // The thread and handler are made once and reused across later opens until
            // releaseBackgroundThreads clears them.
            if (threadA == null) {
                /** 创建运行相机回调线程*/
                threadA = new HandlerThread("camera callback");
                // The thread must be started before its Looper exists for the Handler.
                threadA.start();
                // handlerA is published under lockA, matching releaseBackgroundThreads, which
                // clears it under the same lock.
                synchronized (lockA) {
                    /** 创建 thread 一个新的 handler */
                    handlerA = new Handler(threadA.getLooper());
                }
            }
            /** 直接打开相机*/
            managerA.openCamera(cameraIdA, stateCallbackA, handlerA);
            Logger4.debug(TAG, "openCamera2A == >openCameraA");
            // The permit stays taken until stateCallbackA reports.
            return true;
        } catch (CameraAccessException | SecurityException e) {
            // openCamera threw, so no callback will come; the permit is given back here.
            cameraLockA.release();
            Logger4.error(TAG, "openCamera2A: " + e.getMessage());
        } catch (InterruptedException e) {
            // An interrupted wait never got the permit, so nothing is released.
            Logger4.error(TAG, "openCamera2A: " + e.getMessage());
        }
        return false;
    }

    /**
     * Camera B's open, the same sequence as openCameraA with its own permit, thread, handler and
     * callbacks.
     */
    @SuppressWarnings("MissingPermission")
    public boolean openCameraB(Context context, String cameraIdB) {
        Logger4.debug(TAG, "openCamera2B == >start");
        /** Set up camera B*/
        if (!setUpCameraB(context, cameraIdB)) {
            return false;
        }
        this.cameraIdB = cameraIdB;
        Logger4.debug(TAG, "openCamera2B == >setUpCameraOutputsB");
        try {
            /** 等待相机打开/关闭锁*/
            if (!cameraLockB.tryAcquire(2500L, TimeUnit.MILLISECONDS)) {
                // Camera B waits up to 2.5 s; the timeout's RuntimeException propagates to the
                // caller.
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            Logger4.debug(TAG, "openCamera2B == >openCamCameraOpenCloseLockA.tryAcquire");

            // Camera B's callback thread is created on first open and reused.
            if (threadB == null) {
                /** 创建运行相机回调线程*/
                threadB = new HandlerThread("camera callback");
                threadB.start();
                synchronized (lockB) {
                    /** 获取本线程looper并使用指定线程创建处理程序*/
                    handlerB = new Handler(threadB.getLooper());
                }
            }
            /** 直接打开相机*/
            managerB.openCamera(cameraIdB, stateCallbackB, handlerB);
            Logger4.debug(TAG, "openCamera2B == >openCameraB");
            return true;
        } catch (CameraAccessException | SecurityException e) {
            // Gives back camera B's permit when openCamera threw and no callback will arrive.
            cameraLockB.release();
            Logger4.error(TAG, "openCamera2B: " + e.getMessage());
        } catch (InterruptedException e) {
            Logger4.error(TAG, "openCamera2B: " + e.getMessage());
        }
        return false;
    }

    /**
     * Closes both cameras in turn, each under its permit and lock, then joins the callback
     * threads; acquire has no timeout, so it waits for any open still pending.
     */
    public void closeCamera() {
        try {
            // Taking the permit first means a pending onOpened has run before anything is closed.
            cameraLockA.acquire();

            // Under lockA the session callbacks cannot run between the steps below.
            synchronized (lockA) {
                stateA = STATE_A_CLOSED;
                // Session, device, reader and SurfaceTexture are closed in that order, and each
                // field is nulled so later setters see no session.
                if (null != sessionA) {
                    sessionA.close();
                    sessionA = null;
                    Logger4.debug(TAG, "close capture session succeed!");
                }
                if (null != deviceA) {
                    deviceA.close();
                    deviceA = null;
                    Logger4.debug(TAG, "close camera device succeed!");
                }
                // Once the reader is closed, surfaceA belongs to no live reader until setUpCameraA
                // makes a new one.
                if (imageReaderA != null) {
                    imageReaderA.close();
                    imageReaderA = null;
                    Logger4.debug(TAG, "close image reader successd!");
                }
                // Texture release is guarded because it exists only after onOpened.
                if (surfaceTextureA != null) {
                    surfaceTextureA.release();
                    surfaceTextureA = null;
                    // -1 tells other code that no texture is current for camera A.
                    textureIdA = -1;
                    Logger4.debug(TAG, "close surfaceTexture ");
                }
            }

            // Camera B's permit is taken only after camera A is fully closed.
            cameraLockB.acquire();
            synchronized (lockB) {
                stateB = STATE_B_CLOSED;
                if (null != sessionB) {
                    sessionB.close();
                    sessionB = null;
                    Logger4.debug(TAG, "close capture session succeed!");
                }
                if (null != deviceB) {
                    deviceB.close();
                    deviceB = null;
                    Logger4.debug(TAG, "close camera device succeed!");
                }
                if (imageReaderB != null) {
                    imageReaderB.close();
                    imageReaderB = null;
                    Logger4.debug(TAG, "close image reader successd!");
                }
                if (surfaceTextureB != null) {
                    surfaceTextureB.release();
                    surfaceTextureB = null;
                    textureIdB = -1;
                    Logger4.debug(TAG, "close surfaceTexture ");
                }
            }
            // Threads are joined after both devices are closed, so callbacks already queued for
            // them run first.
            releaseBackgroundThreads();
        } catch (InterruptedException e) {
            // The interrupt becomes an unchecked exception, and the finally block still runs.
            throw new RuntimeException("Interrupted while trying to lock camera closing.");
        } finally {
            // Both permits are released here, which leaves them free for the next openCameraA/B.
            cameraLockA.release();
            cameraLockB.release();
        }
    }

    /**
     * camera zoom
     */
    public float setZoom(float maxZoom, float minZoom, float zoomValue) {
        // Zooms camera B by cropping its active array and returns a dial position between 100 and
        // 492 mapped from minZoom..maxZoom, or 0 when there is no session, the special case below
        // applies, or the zoom is out of range.
        if (sessionB == null || characteristicsB == null) {
            Logger4.error(TAG, "setCamera2Zoom: camera2 object not init");
            return 0;
        }

        // With CameraController2 reporting a dual camera and the device model starting with this
        // prefix, zoom returns 0 without changing the crop.
        if (CameraController2.getInstance().isDualCamera && Build.MODEL.startsWith("SM-S90")) {
            return 0;
        }

        /** zoom position returned to the caller */
        float arclayoutZoom = 0.0F;

        // Only zoom in (0, maxDigitalZoom] changes the crop; other values resend the request
        // unchanged and return 0.
        if (zoomValue > 0 && zoomValue <= maxDigitalZoom) {
            // Crop width is the array width divided by the zoom, floored, e.g. 4000 wide at zoom
            // 2.0 gives 2000.
            int deltaX = (int) Math.floor((activeArrayRect.width() / zoomValue));
            // Left offset centers the crop, e.g. (4000 - 2000) / 2 = 1000; for 3000 high, top is
            // 750.
            int left = (activeArrayRect.width() - deltaX) / 2;
            int deltaY = (int) Math.floor((activeArrayRect.height() / zoomValue));
            int top = (activeArrayRect.height() - deltaY) / 2;
            int maxX = deltaX + left;
            int maxY = deltaY + top;
            Logger4.debug(TAG, String.format("crop region(left=%d, top=%d, right=%d, bottom=%d) zoom(%.2f)", left, top, maxX, maxY, zoomValue));
            // The crop stays on the builder, so later rebuilds keep this zoom, e.g. Rect(1000,
            // 750, 3000, 2250) for 4000x3000 at zoom 2.0.
            requestBuilderB.set(CaptureRequest.SCALER_CROP_REGION, new Rect(left, top, maxX, maxY));
            // Linear map of zoom onto 100..492, e.g. min 1, max 8, zoom 2 gives 1 * 392 / 7 + 100
            // = 156.
            arclayoutZoom = (zoomValue - minZoom) * 392.0F / (maxZoom - minZoom) + 100.0F;
        }

        try {
            // Resubmits camera B's repeating request so the new crop takes effect.
            sessionB.setRepeatingRequest(requestBuilderB.build(), null, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // 0 whenever the zoom was out of range, even though the request was still resent.
        return arclayoutZoom;
    }
}
