/*
 * Routes camera operations from one process-wide object to one of three backends: the
 * PlatformSelector instance when GlobalConstant.USE_ALTERNATE_CAMERA or isCamera2 is set,
 * CameraController4 during a two-camera session, or CameraController5 otherwise. openDriver or
 * openDualCameras must run first, because they set the path flags, cameraId and the preference
 * files that the setters and closeCamera use. Many setters pass the value to the chosen backend,
 * then post an AdjustEvent on the EventBus from EventBusHelper when one exists, and some also call
 * AgoraRemoteControlApi. Exposure scrolling keeps its own state across onScrollExposure, onUserTap
 * and resetState.
 */
package com.android.vcamera.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.util.Size;

import androidx.annotation.RequiresApi;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.GlobalConstant;
import com.gardario.android.anywhere.HdmiDeviceHelper;
import com.gardario.android.anywhere.camera.CameraEvent;
import com.gardario.android.anywhere.component.CameraScale;
import com.gardario.android.anywhere.mainview.SliderMenuMessageType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class CameraController2 {

    /**
     * Per-camera preference keys append cameraId to these prefixes, so camera 1 stores its flags
     * under "FOCUS1" and "EXPOSURE1" in focusPrefs.
     */
    private static final String FOCUS_PREF_KEY = "FOCUS";
    private static final String EXPOSURE_PREF_KEY = "EXPOSURE";

    public static final String SUPPORT_TWO_CAMERAS_KEY = "SUPPORT_TWO_CAMERAS";

    private static final String TAG = "cp";

    /**
     * Zoom ratio bounds returned by getMaxZoomRatio and getMinZoomRatio when isCamera2 is false;
     * the Camera2 path asks PlatformSelector instead.
     */
    private static final float MAX_ZOOM = 5.f;

    /**
     * Seeds lastScrollDelta after a reset or tap, and is the numerator of the scroll-to-stride
     * factor in setExposureCompensation.
     */
    private static final float DEFAULT_STEP = 0.1f;

    private static final float MIN_ZOOM = 1.0f;

    /**
     * Set by openDriver and used as the preference-key suffix; openDualCameras leaves it
     * unchanged.
     */
    private int cameraId;

    /**
     * When USE_ALTERNATE_CAMERA is off, this picks PlatformSelector over CameraController5 in most
     * routes; openDriver sets it from the lookup and clears it on HDMI-supported devices, and
     * openDualCameras sets it to true.
     */
    private boolean isCamera2 = false;
    /**
     * Becomes true only after openDualCameras has opened both cameras; closeCamera clears it, and
     * routes that test it first send work to CameraController4.
     */
    public boolean isDualCamera = false;

    /**
     * Scroll total in gesture units, or in stride units when exposureInverted is true;
     * onScrollExposure adds to it and setExposureCompensation rewrites it when the stride hits a
     * limit.
     */
    private float exposureCompensation = 0;
    /**
     * Previous scroll amount, used only for its sign: a sign change against the new amount
     * releases exposureLocked. It starts positive, so a first negative scroll counts as a change.
     */
    private float lastScrollDelta = DEFAULT_STEP;
    /**
     * Set when a computed stride reaches the minimum or maximum; while set, onScrollExposure stops
     * adding to exposureCompensation.
     */
    private boolean exposureLocked = false;
    private boolean exposureInverted = false;

    /**
     * One AdjustEvent, created on first use and shared by setExposureCompensation, adjustZoom and
     * setExposureValue; each call overwrites its type and value and posts the same object.
     */
    private AdjustEvent exposureMessage;

    /**
     * Both stay null until openDriver opens the CONFIGURATION and CONTROL_FOCUS preference files;
     * writes to focusPrefs are skipped while it is null.
     */
    private SharedPreferences configPrefs;
    private SharedPreferences focusPrefs;

    /**
     * Created when the class loads; with the private constructor, getInstance always returns this
     * object.
     */
    private static CameraController2 INSTANCE = new CameraController2();

    /**
     * Result of PlatformSelector.findCameraId for the id given to openDriver; -1 means not found
     * and leads to the CameraController5 path.
     */
    private int cameraLevel = -1;
    /**
     * 0 until openDriver runs, which sets 2 for the PlatformSelector path or 1 for
     * CameraController5; describeState reports it as camera_api.
     */
    public int apiType = 0;

    private CameraController2() {
    }

    /**
     * Case-insensitive substring test: "sat0" and "Wide_SAT" both match, null does not.
     * getCameraIds drops matching names and setSceneMode ignores them.
     */
    public static boolean isSatName(String name) {
        return name != null && name.toUpperCase().contains("SAT");
    }

    /**
     * True when the static flag is set, or when a two-camera session is open and Build.MODEL
     * starts with the prefix tested here.
     */
    public static boolean isSpecialDevice() {
        return AppSettings.SPECIAL_DEVICE_FLAG || (CameraController2.getInstance().isDualCamera && Build.MODEL.startsWith("SM-S90"));
    }

    public static CameraController2 getInstance() {
        return INSTANCE;
    }

    public static boolean initialized = false;


    /**
     * The two-camera check comes first because openDualCameras also sets isCamera2; with neither
     * flag the result is an empty string.
     */
    public String getFpsRange() {

        if (isDualCamera) {
            return CameraController4.getInstance().describeFpsRanges();
        }
        if (isCamera2) {
            return PlatformSelector.getInstance().describeFpsRange();
        }
        return "";
    }

    /**
     * USE_ALTERNATE_CAMERA and the Camera2 path both read PlatformSelector.getSupportedFps; the
     * legacy path returns CameraController5.getWhiteBalanceModes.
     */
    public List<Integer> getSupportedFormats() {

        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            return PlatformSelector.getInstance().getSupportedFps();
        }
        if (isCamera2) {
            return PlatformSelector.getInstance().getSupportedFps();
        }
        return CameraController5.getInstance().getWhiteBalanceModes();
    }

    /**
     * Returns an empty array unless isCamera2Api holds, which also guards the cast below. Names
     * passing isSatName are removed, so {"Wide", "SAT1", "Tele"} yields {"Wide", "Tele"}.
     */
    public String[] getCameraIds() {

        if (!isCamera2Api()) {
            return new String[0];
        }
        final String[] names = ((VivoImageReaderCamera) PlatformSelector.getInstance()).getBackCameraTypes();
        final List<String> list = new ArrayList<>();

        for (final String name : names) {
            if (!isSatName(name)) {
                list.add(name);
            }
        }

        return list.toArray(new String[0]);
    }

    /**
     * For any other selector type, the id itself is returned as the name.
     */
    public String getCameraName(String id) {
        if (isCamera2Api()) {
            return ((VivoImageReaderCamera) PlatformSelector.getInstance()).getCameraTypeName(id);
        }
        return id;
    }

    /**
     * Reads PlatformSelector.isTorchOn under USE_ALTERNATE_CAMERA or on the Camera2 path, else
     * CameraController5.hasFrontCamera; the status getters below route by the same flags.
     */
    public boolean isAutoExposure() {

        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            return PlatformSelector.getInstance().isTorchOn();
        }
        if (isCamera2) {
            return PlatformSelector.getInstance().isTorchOn();
        }
        return CameraController5.getInstance().hasFrontCamera();
    }

    /**
     * True for any non-null, non-zero value from getWhiteBalance; the null check must come first
     * because comparing with 0 unboxes the Integer.
     */
    public boolean isFocusAuto() {
        final Integer mode = getWhiteBalance();
        return mode != null && mode != 0;
    }

    public boolean isCamera2() {

        return isCamera2;
    }

    /**
     * Routes to PlatformSelector.isAutoFocus or CameraController5.isAutoExposureOn; closeCamera
     * saves this result under the EXPOSURE key.
     */
    public boolean isExposureAuto() {

        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            return PlatformSelector.getInstance().isAutoFocus();
        }
        if (isCamera2) {
            return PlatformSelector.getInstance().isAutoFocus();
        }
        return CameraController5.getInstance().isAutoExposureOn();
    }

    public boolean isOpen2() {

        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            return PlatformSelector.getInstance().isOpen();
        }
        if (isCamera2) {
            return PlatformSelector.getInstance().isOpen();
        }
        return CameraController5.getInstance().isOpen();
    }

    /**
     * findCameraId returns -1 for an id PlatformSelector does not know.
     */
    public boolean hasCamera(final Context context, final String cameraId) {

        return PlatformSelector.getInstance().findCameraId(context, cameraId) != -1;
    }

    /**
     * Under USE_ALTERNATE_CAMERA only isFlashSupported decides; otherwise it also needs the
     * Camera2 path with no two-camera session. getDisplayZoom passes this result to
     * ZoomInterpolator.
     */
    public boolean isDualCameraActive() {
        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            return PlatformSelector.getInstance().isFlashSupported();
        }
        return isCamera2 && !isDualCamera && PlatformSelector.getInstance().isFlashSupported();
    }

    /**
     * Depends on the runtime type of the PlatformSelector instance, not on isCamera2; each
     * VivoImageReaderCamera cast in this class sits behind this test.
     */
    public boolean isCamera2Api() {
        return PlatformSelector.getInstance() instanceof VivoImageReaderCamera;
    }

    /**
     * Opens one camera for preview: it checks permission, loads preferences, picks the path, then
     * opens and starts the camera. On a failed permission check, open or prepare it posts an
     * EventBus event and returns false. On the legacy path context must be an Activity because of
     * the cast below.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean openDriver(final Context context, final Handler handler, final int cameraId, final int w, final int h, final int frameRate,
                              final int bufferSize, final GLSurfaceView glSurfaceView) {

        // Permission is checked before any field is written, so a refused call leaves cameraId,
        // the preferences and isCamera2 as they were.
        if (!PermissionHelper.isPermissionGranted(context, Manifest.permission.CAMERA)) {
            final EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                bus.post(GlobalConstant.PermissionDeniedMsg.MSG_TYPE_DENY_CAMERA_PERMISSION);
            }
            return false;
        }

        this.configPrefs = context.getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
        this.focusPrefs = context.getSharedPreferences("CONTROL_FOCUS", Context.MODE_PRIVATE);

        this.cameraId = cameraId;
        this.previewHeight = h;

        // The int id is passed as a string; -1 means PlatformSelector does not list it.
        cameraLevel = PlatformSelector.getInstance().findCameraId(context, String.valueOf(cameraId));
        isCamera2 = cameraLevel != -1;

        // An HDMI-supported device uses CameraController5 even when the lookup found the id;
        // cameraLevel keeps the lookup result.
        if (HdmiDeviceHelper.getInstance().isDeviceSupported()) {
            isCamera2 = false;
        }

        Logger4.debug(TAG, "openDriver: isOpenCamera2 " + isCamera2 + "," + "W=" + w + ",H=" + h + " Lv:" + cameraLevel + " 4k switch = " + ChatSettingView.exploreThemeShown);

        if (isCamera2) {

            this.apiType = 2;

            // Preferences are loaded and the preview size, buffer size and frame rate are
            // configured before openCamera is called.
            PlatformSelector.getInstance().loadPreferences(context);
            PlatformSelector.getInstance().configure(glSurfaceView, handler, new Size(w, h), bufferSize, frameRate);
            if (!PlatformSelector.getInstance().openCamera(String.valueOf(cameraId))) {
                notifyOpenFailed();
                return false;
            }

        } else {

            this.apiType = 1;
            // An already open CameraController5 camera is reused; openCamera returning null counts
            // as failure.
            if (!CameraController5.getInstance().isOpen() && CameraController5.getInstance().openCamera(context, cameraId, glSurfaceView) == null) {
                notifyOpenFailed();
                return false;
            }

            if (!CameraController5.getInstance().prepareCamera(context, w, h, frameRate, cameraId)) {
                // The format is read before closeCamera, which also saves the auto flags and posts
                // MESSAGE_TYPE_HIDE_MENU; the format goes out as the event's content string.
                int cameraFormat = CameraController5.getInstance().findCameraFormat(context, "" + cameraId);
                closeCamera();
                if (EventBusHelper.getInstance().getBus() != null) {
                    // setContent changes the shared static PREPARE_CAMERA_FAILED object, so the
                    // content stays on it until something sets it again.
                    final CameraEvent event = CameraEvent.PREPARE_CAMERA_FAILED;
                    event.setContent(String.valueOf(cameraFormat));
                    EventBusHelper.getInstance().getBus().post(event);
                }
                return false;
            }

            // Orientation is set before the preview starts, and the preview callback with its
            // buffer size is attached after.
            CameraController5.getInstance().setCameraDisplayOrientation((Activity) context, cameraId);
            CameraController5.getInstance().startPreview();
            CameraController5.getInstance().setPreviewCallback(handler, bufferSize);

            final EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                // Of the two paths, only CameraController5 posts MESSAGE_TYPE_SHOW_MENU here.
                bus.post(SliderMenuMessageType.MESSAGE_TYPE_SHOW_MENU);
            }
        }
        return true;
    }

    /**
     * Opens two cameras through CameraController4: a hardware check, the flash preference,
     * configuration with one size and message code per camera, then camera A and camera B in that
     * order. isCamera2 is set to true first, so it stays true when this returns false;
     * isDualCamera becomes true only on success.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean openDualCameras(Context context, Handler handler, int cameraId1, int cameraId2, int w1, int h1,
                                   int w2, int h2, int frameRate, int messageWhatA, int messageWhatB, GLSurfaceView glSurfaceView) {
        isCamera2 = true;
        int level = CameraController4.getInstance().checkHardwareLevel(context, String.valueOf(cameraId1), String.valueOf(cameraId2));
        if (level == -1) {
            notifyOpenFailed();
            return false;
        }

        CameraController4.getInstance().loadFlashPreference(context);
        CameraController4.getInstance().configure(glSurfaceView, handler, new Size(w1, h1), new Size(w2, h2), messageWhatA, messageWhatB, frameRate);
        if (!CameraController4.getInstance().openCameraA(context, String.valueOf(cameraId1))) {
            notifyOpenFailed();
            return false;
        }

        try {
            // Waits 100 ms on the calling thread between opening camera A and camera B.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!CameraController4.getInstance().openCameraB(context, String.valueOf(cameraId2))) {
            // When camera B fails, the CameraController4 session is closed so camera A does not
            // stay open.
            CameraController4.getInstance().closeCamera();
            notifyOpenFailed();
            return false;
        }
        isDualCamera = true;
        return true;
    }

    private void notifyOpenFailed() {
        if (EventBusHelper.getInstance().getBus() != null) {
            EventBusHelper.getInstance().getBus().post(CameraEvent.OPEN_CAMERA_FAILED);
        }
    }

    /**
     * Clears the scroll state, applies exposure 0 without the remote request, and turns exposure
     * auto off, which also saves false under the EXPOSURE key and posts the auto-mode event.
     */
    public void resetState() {

        this.exposureCompensation = 0;
        this.lastScrollDelta = DEFAULT_STEP;
        this.exposureLocked = false;
        this.exposureInverted = false;

        setExposureValue(0, false);
        setExposureAuto(false);
    }

    /**
     * Saves the flag under FOCUS plus cameraId and applies it through
     * PlatformSelector.setAutoExposureLock or CameraController5.setAutoFocusEnabled. It posts
     * MESSAGE_TYPE_CONTROL_AUTO_MODE, and when auto is false it also posts the current
     * getFocusDistance. AgoraRemoteControlApi.requestAutoFocus runs whether or not a bus exists.
     */
    public void setFocusAuto(boolean auto) {
        {

            if (focusPrefs != null) {
                focusPrefs.edit().putBoolean(FOCUS_PREF_KEY + cameraId, auto).apply();
            }

            if (GlobalConstant.USE_ALTERNATE_CAMERA) {
                PlatformSelector.getInstance().setAutoExposureLock(auto);
            } else {
                if (isCamera2) {
                    PlatformSelector.getInstance().setAutoExposureLock(auto);
                } else {
                    CameraController5.getInstance().setAutoFocusEnabled(auto);
                }
            }

            final EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                bus.post(new AdjustEvent(SliderMenuMessageType.MESSAGE_TYPE_CONTROL_AUTO_MODE, 0.0F));
                if (!auto) {
                    bus.post(new AdjustEvent(SliderMenuMessageType.MESSAGE_TYPE_ADJUST_FOCUS, getFocusDistance()));
                }
            }

            AgoraRemoteControlApi.getInstance().requestAutoFocus();
        }
    }

    /**
     * Same sequence as setFocusAuto with the EXPOSURE key, applied through
     * PlatformSelector.setTorchEnabled or CameraController5.setAutoExposureLock, and with a single
     * event.
     */
    public void setExposureAuto(boolean auto) {

        if (focusPrefs != null) {
            focusPrefs.edit().putBoolean(EXPOSURE_PREF_KEY + cameraId, auto).apply();
        }

        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            PlatformSelector.getInstance().setTorchEnabled(auto);
        } else {

            if (isCamera2) {
                PlatformSelector.getInstance().setTorchEnabled(auto);
            } else {
                CameraController5.getInstance().setAutoExposureLock(auto);
            }
        }

        final EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new AdjustEvent(SliderMenuMessageType.MESSAGE_TYPE_CONTROL_AUTO_MODE, 0.0F));
        }

        AgoraRemoteControlApi.getInstance().requestAutoExposure();
    }

    /**
     * Converts a scroll total into an exposure stride, clamps it to
     * getMinExposure..getMaxExposure, and posts it as MESSAGE_TYPE_ADJUST_EXPOSURE; no backend
     * setter is called here. It does nothing unless AppSettings.NATIVE_CAMERA is set.
     */
    public void setExposureCompensation(float value) {

        if (!AppSettings.NATIVE_CAMERA) {
            Logger4.error(TAG, "Not native camera. ingore set exposure compensation");
            return;
        }

        final int min = getMinExposure();
        final int max = getMaxExposure();
        // factor = DEFAULT_STEP / step * 0.1; with a step of 0.1 the factor is 0.1, so ten scroll
        // units make one stride.
        final float factor = (float) (DEFAULT_STEP / getExposureStep() * 0.1);

        // Rounds toward zero: with factor 0.1, a value of 25 gives floor(2.5) = 2 and -25 gives
        // ceil(-2.5) = -2. When exposureInverted is true the factor is skipped and the value
        // itself is rounded.
        int stride = (int) ((value >= 0) ? (exposureInverted ? (Math.floor((double) value)) : Math.floor((double) (value * factor)))
                : (exposureInverted ? (Math.ceil((double) value)) : Math.ceil((double) (value * factor))));

        // Clamp to the supported range and stop accumulating further scrolling in that direction
        if (stride <= min) {
            stride = min;
            this.exposureLocked = true;
            // The total is rewritten in scroll units to match the clamped stride. With max 4 and
            // factor 0.1, a value of 50 gives stride 5, clamped to 4, and exposureCompensation
            // becomes 40, so reversing direction leaves the limit at once. A stride exactly at a
            // limit also locks.
            this.exposureCompensation = exposureInverted ? stride : stride / factor;
        } else if (stride >= max) {
            stride = max;
            this.exposureLocked = true;
            this.exposureCompensation = exposureInverted ? stride : stride / factor;
        }

        if (exposureMessage == null) {
            exposureMessage = new AdjustEvent();
        }
        exposureMessage.setType(SliderMenuMessageType.MESSAGE_TYPE_ADJUST_EXPOSURE);
        exposureMessage.setValue(stride);

        final EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(exposureMessage);
        }

        // The remote request is made even when no bus is available.
        AgoraRemoteControlApi.getInstance().requestExposure();
    }

    /**
     * Adds a scroll amount unless locked at a limit, then reapplies the total. A sign change
     * releases the lock first: after 0.1, an amount of -3 gives a negative product. An amount of 0
     * is stored as lastScrollDelta, so the next call sees a zero product and cannot release the
     * lock.
     */
    public void onScrollExposure(float amount) {
        if (lastScrollDelta * amount < 0f) {
            this.exposureLocked = false;
        }
        if (!exposureLocked) {
            exposureCompensation += amount;
        }
        setExposureCompensation(exposureCompensation);
        lastScrollDelta = amount;
    }

    /**
     * A tap starts a new exposure slide: the accumulated scroll and the lock at a range limit are
     * cleared, so the next onScrollExposure starts from zero.
     */
    public void onUserTap() {
        this.exposureCompensation = 0;
        this.lastScrollDelta = DEFAULT_STEP;
        this.exposureLocked = false;
    }

    /**
     * The zoom that pinch and remote zoom build on (CameraScale.scaleFactor) goes back to the
     * lowest ratio; setScale applies it.
     */
    public void resetScale() {
        // On the legacy path this is MIN_ZOOM, 1.0; unlike setScale, nothing is posted.
        CameraScale.scaleFactor = getMinZoomRatio();
    }

    public float getScale() {
        // CameraScale.scaleFactor is a static field, so any code that writes it changes what this
        // returns.
        return CameraScale.scaleFactor;
    }

    /**
     * Sets the exposure offset that the scroll gesture builds on and applies it.
     */
    public void setScaleOffset(float offset) {
        this.exposureCompensation = offset;
        setExposureCompensation(offset);
    }

    /**
     * Stores the scale and posts it through adjustZoom; no backend zoom call happens here.
     */
    public void setScale(float scale) {
        CameraScale.scaleFactor = scale;
        adjustZoom(scale);
    }

    /**
     * Last exposure that setExposureValue sent to AgoraRemoteControlApi with update set; because
     * it starts at 0, a first update to 0 sends no request.
     */
    private int lastExposureValue = 0;

    /**
     * Passes the point and radius to PlatformSelector.clampZoom, to CameraController4.setZoom
     * during a two-camera session, or to CameraController5.setZoomLevel, and returns that float.
     */
    public float applyFocusPoint(final float x, final float y, final float radius) {

        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            return PlatformSelector.getInstance().clampZoom(x, y, radius);
        }

        if (isCamera2) {
            if (isDualCamera) {
                return CameraController4.getInstance().setZoom(x, y, radius);
            }
            return PlatformSelector.getInstance().clampZoom(x, y, radius);
        }

        return CameraController5.getInstance().setZoomLevel(x, y, radius);
    }

    /**
     * Posts the value as MESSAGE_TYPE_ADJUST_ZOOM through the shared exposureMessage, which keeps
     * the zoom type until an exposure method sets it again.
     */
    public void adjustZoom(final float value) {

        if (exposureMessage == null) {
            exposureMessage = new AdjustEvent();
        }
        exposureMessage.setType(SliderMenuMessageType.MESSAGE_TYPE_ADJUST_ZOOM);
        exposureMessage.setValue(value);

        final EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(exposureMessage);
        }
    }

    /**
     * Applies exposure through PlatformSelector.setFlashMode or
     * CameraController5.setExposureCompensation and always posts
     * MESSAGE_TYPE_UPDATE_EXPOSURE_PARAMETER. With update it also posts
     * MESSAGE_TYPE_ADJUST_EXPOSURE, and it requests a remote exposure update only when the value
     * changed: 2 then 2 sends one request.
     */
    public void setExposureValue(final int exposure, boolean update) {

        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            PlatformSelector.getInstance().setFlashMode(exposure);
        } else {
            if (isCamera2) {
                PlatformSelector.getInstance().setFlashMode(exposure);
            } else {
                CameraController5.getInstance().setExposureCompensation(exposure);
            }

        }

        final EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new AdjustEvent(SliderMenuMessageType.MESSAGE_TYPE_UPDATE_EXPOSURE_PARAMETER, exposure));
        }

        if (update) {

            if (exposureMessage == null) {
                exposureMessage = new AdjustEvent();
            }
            exposureMessage.setValue(exposure);
            exposureMessage.setType(SliderMenuMessageType.MESSAGE_TYPE_ADJUST_EXPOSURE);

            if (bus != null) {
                bus.post(exposureMessage);
            }

            if (lastExposureValue != exposure) {
                lastExposureValue = exposure;
                AgoraRemoteControlApi.getInstance().requestExposure();
            }
        }
    }

    /**
     * Affects only how setExposureCompensation rounds and stores its total.
     */
    public void setExposureInverted(boolean inverted) {
        this.exposureInverted = inverted;
    }

    /**
     * Routes to PlatformSelector.setFocusMode or CameraController5.setFlashlight; nothing is
     * posted.
     */
    public void setCameraLevel(int level) {
        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            PlatformSelector.getInstance().setFocusMode(level);
        } else {
            if (isCamera2) {
                PlatformSelector.getInstance().setFocusMode(level);
                return;
            }
            CameraController5.getInstance().setFlashlight(level);
        }
    }

    /**
     * On the legacy path the frame array is handed back through
     * CameraController5.addCallbackBuffer; on the Camera2 path the call does nothing.
     */
    public void onPreviewFrame(byte[] frame) {
        if (!isCamera2) {
            CameraController5.getInstance().addCallbackBuffer(frame);
        }
    }

    /**
     * Routes distance to PlatformSelector.setZoomRatio or CameraController5.setFocusDistance. With
     * force it posts MESSAGE_TYPE_ADJUST_FOCUS and requests a remote focus update; without force
     * it posts only MESSAGE_TYPE_UPDATE_FOCUS_PARAMETER.
     */
    public void setFocusDistance(float distance, boolean force) {
        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            PlatformSelector.getInstance().setZoomRatio(distance);
        } else {

            if (isCamera2) {
                PlatformSelector.getInstance().setZoomRatio(distance);
            } else {
                CameraController5.getInstance().setFocusDistance(distance);
            }
        }

        final EventBus bus = EventBusHelper.getInstance().getBus();
        if (force) {
            if (bus != null) {
                bus.post(new AdjustEvent(SliderMenuMessageType.MESSAGE_TYPE_ADJUST_FOCUS, distance));
            }
            AgoraRemoteControlApi.getInstance().requestFocusDistance();
        } else {
            if (bus != null) {
                bus.post(new AdjustEvent(SliderMenuMessageType.MESSAGE_TYPE_UPDATE_FOCUS_PARAMETER, distance));
            }
        }
    }

    /**
     * Saves both auto flags first, because isFocusAuto and isExposureAuto query the backend that
     * is closed below. It then closes a two-camera session, calls PlatformSelector.resetFocus or
     * stops and closes CameraController5, and posts MESSAGE_TYPE_HIDE_MENU. isCamera2 and apiType
     * keep their values.
     */
    public void closeCamera() {

        {

            if (focusPrefs != null) {
                focusPrefs.edit().putBoolean(FOCUS_PREF_KEY + cameraId, isFocusAuto())
                        .putBoolean(EXPOSURE_PREF_KEY + cameraId, isExposureAuto()).apply();
            }

            if (isDualCamera) {
                CameraController4.getInstance().closeCamera();
                isDualCamera = false;
                Logger4.debug(TAG, "Camera2ApiWithTwoCameras --> close");
            }

            if (GlobalConstant.USE_ALTERNATE_CAMERA) {
                PlatformSelector.getInstance().resetFocus();
            } else {

                if (isCamera2) {
                    PlatformSelector.getInstance().resetFocus();
                } else {

                    CameraController5.getInstance().stopPreview();
                    CameraController5.getInstance().closeCamera();
                }
            }

            final EventBus bus = EventBusHelper.getInstance().getBus();
            if (bus != null) {
                bus.post(SliderMenuMessageType.MESSAGE_TYPE_HIDE_MENU);
            }
        }
    }

    /**
     * Names matching isSatName are ignored, and the type reaches only a VivoImageReaderCamera
     * selector.
     */
    public void setSceneMode(String mode) {
        if (isSatName(mode)) return;
        if (isCamera2Api()) {
            ((VivoImageReaderCamera) PlatformSelector.getInstance()).setCurrentCameraType(mode);
        }
    }

    /**
     * Closes the Camera2Helper cameras that checkCameraSupport opens.
     */
    public void releaseResources() {
        Camera2Helper.getInstance().close();
    }

    /**
     * Routes to PlatformSelector.setOrientation, to CameraController4.setWhiteBalanceModeBoth
     * during a two-camera session, or to CameraController5.setWhiteBalanceMode, then records
     * lastWhiteBalance and posts MESSAGE_TYPE_ADJUST_WB. value must be non-null because the final
     * comparison unboxes it, and a value of 0 skips the remote request.
     */
    public void setWhiteBalance(Integer value) {

        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            PlatformSelector.getInstance().setOrientation(value);
        } else {
            if (isDualCamera) {
                CameraController4.getInstance().setWhiteBalanceModeBoth(value);
            } else {
                if (isCamera2) {
                    PlatformSelector.getInstance().setOrientation(value);
                } else {
                    CameraController5.getInstance().setWhiteBalanceMode(value);
                }
            }
        }

        lastWhiteBalance = value;
        final EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new AdjustEvent(SliderMenuMessageType.MESSAGE_TYPE_ADJUST_WB, value));
        }

        if (value != 0) {
            AgoraRemoteControlApi.getInstance().requestWhiteBalance(value);
        }
    }

    /**
     * Queries the hardware level of camera "0" and opens it through Camera2Helper, then does the
     * same for camera "1"; the listeners set cameraAOpen and cameraBOpen as the cameras open, fail
     * or disconnect. A failed level for camera 0 returns before camera 1 is checked, while a
     * failure for camera 1 is only logged.
     */
    public void checkCameraSupport(Context context, Size previewSize) {


        int level = Camera2Helper.getInstance().queryHardwareLevelA(context, "0");


        if (level == -1) {
            Logger4.error(TAG, "fail to check camera 0 supported level");
            return;
        } else {
            Camera2Helper.getInstance().openPrimaryCamera(context, "0", new Camera2Helper.CameraStateListener() {
                @Override
                public void onCameraError() {
                    Logger4.debug(TAG, "onCameraErrorA");
                    cameraAOpen = false;
                }

                @Override
                public void onCameraOpened() {
                    Logger4.debug(TAG, "onCameraOpenA");
                    cameraAOpen = true;

                }

                @Override
                public void onCameraDisconnected() {
                    Logger4.debug(TAG, "onCameraDisconnectedA");
                    cameraAOpen = false;
                }
            });
        }

        level = Camera2Helper.getInstance().queryHardwareLevelB(context, "1");
        if (level == -1) {
            Logger4.error(TAG, "fail to check camera 1 supported level");
        } else {
            Camera2Helper.getInstance().openSecondaryCamera(context, "1", new Camera2Helper.CameraStateListener() {
                @Override
                public void onCameraError() {
                    Logger4.debug(TAG, "onCameraErrorB");
                    cameraBOpen = false;
                }

                @Override
                public void onCameraOpened() {
                    Logger4.debug(TAG, "onCameraOpenB");
                    cameraBOpen = true;

                }

                @Override
                public void onCameraDisconnected() {
                    Logger4.debug(TAG, "onCameraDisconnectedB");
                    cameraBOpen = false;
                }
            });
        }
    }

    /**
     * Requests a PreviewStats snapshot whichever path is in use.
     */
    public void applyParameters() {
        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            PreviewStats.requestSnapshot();
        } else {

            PreviewStats.requestSnapshot();
        }
    }

    /**
     * Routes to PlatformSelector.isPreviewSizeSupported or CameraController5.hasPreviewSize;
     * USE_ALTERNATE_CAMERA is not consulted.
     */
    public boolean isSupportedSize(int w, int h) {
        if (isCamera2) {
            return PlatformSelector.getInstance().isPreviewSizeSupported(w, h);
        }
        return CameraController5.getInstance().hasPreviewSize(w, h);
    }

    /**
     * With FOCUS_OFFSET_ENABLED, builds a rectangle of the same size whose center moves by a
     * quarter of FOCUS_WIDTH and FOCUS_HEIGHT; otherwise rect is used as given. The chosen
     * rectangle goes to PlatformSelector.setFocusArea or CameraController5.setFocusArea, and that
     * result is returned.
     */
    public boolean applyMeteringArea(Rect rect, AppSettings appSettings) {

        android.graphics.Rect focusArea = null;
        if (AppSettings.FOCUS_OFFSET_ENABLED) {
            final int width = rect.right - rect.left;
            final int height = rect.bottom - rect.top;

            int centerX = rect.left + width / 2;
            int centerY = rect.top + height / 2;

            // Shift the center by a quarter of the focus size, direction chosen by the region
            final int region = appSettings.getMeteringRegion(centerX, centerY);
            // Region 1 moves the center left and up, 2 right and up, 3 left and down, and any
            // other value right and down. Example with FOCUS_WIDTH 80 and FOCUS_HEIGHT 40: rect
            // (100,100)-(300,200) has center (200,150), and region 1 moves it to (180,140).
            switch (region) {
                default:
                    centerX += AppSettings.FOCUS_WIDTH / 4;
                    centerY += AppSettings.FOCUS_HEIGHT / 4;
                    break;
                case 1:
                    centerX -= AppSettings.FOCUS_WIDTH / 4;
                    centerY -= AppSettings.FOCUS_HEIGHT / 4;
                    break;
                case 2:
                    centerX += AppSettings.FOCUS_WIDTH / 4;
                    centerY -= AppSettings.FOCUS_HEIGHT / 4;
                    break;
                case 3:
                    centerX -= AppSettings.FOCUS_WIDTH / 4;
                    centerY += AppSettings.FOCUS_HEIGHT / 4;
                    break;
            }
            focusArea = new android.graphics.Rect();
            // Half sizes use integer division, so an odd width of 201 gives a rectangle 200 wide.
            // In the example above the result is (80,90)-(280,190).
            focusArea.left = centerX - width / 2;
            focusArea.right = centerX + width / 2;
            focusArea.top = centerY - height / 2;
            focusArea.bottom = centerY + height / 2;
        }

        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            if (focusArea != null && AppSettings.FOCUS_OFFSET_ENABLED) {
                return PlatformSelector.getInstance().setFocusArea(focusArea);
            }
            return PlatformSelector.getInstance().setFocusArea(rect);

        } else {

            if (isCamera2) {
                if (focusArea != null && AppSettings.FOCUS_OFFSET_ENABLED) {
                    return PlatformSelector.getInstance().setFocusArea(focusArea);
                }
                return PlatformSelector.getInstance().setFocusArea(rect);
            } else {
                if (focusArea != null && AppSettings.FOCUS_OFFSET_ENABLED) {
                    return CameraController5.getInstance().setFocusArea(focusArea);
                }
                return CameraController5.getInstance().setFocusArea(rect);
            }
        }
    }

    /**
     * Returns PlatformSelector.getCameraId on the Camera2 path or under USE_ALTERNATE_CAMERA, else
     * CameraController5.getExposureCompensation.
     */
    public int getSupportLevel() {

        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            return PlatformSelector.getInstance().getCameraId();
        } else {

            if (isCamera2) {
                return PlatformSelector.getInstance().getCameraId();
            } else {
                return CameraController5.getInstance().getExposureCompensation();
            }
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * Routes to PlatformSelector.getMinZoomRatio or CameraController5.getZoom; setFocusAuto posts
     * this value when auto focus is turned off.
     */
    public float getFocusDistance() {

        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            return PlatformSelector.getInstance().getMinZoomRatio();
        } else {

            if (isCamera2) {
                return PlatformSelector.getInstance().getMinZoomRatio();
            } else {
                return CameraController5.getInstance().getZoom();
            }
        }
    }

    /**
     * The Camera2 path returns 2 when AppSettings.isLegacyDevice is true and 3 otherwise; the
     * legacy path asks CameraController5.getPreviewMode.
     */
    public int getCameraMode() {

        if (isCamera2) {
            return AppSettings.isLegacyDevice() ? 2 : 3;
        }
        return CameraController5.getInstance().getPreviewMode();
    }

    /**
     * Routes to PlatformSelector.getZoomRatio or CameraController5.getMinZoom.
     */
    public float getLensPosition() {

        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            return PlatformSelector.getInstance().getZoomRatio();
        } else {

            if (isCamera2) {
                return PlatformSelector.getInstance().getZoomRatio();
            } else {
                return CameraController5.getInstance().getMinZoom();
            }
        }
    }

    /**
     * Routes to PlatformSelector.getFlashMode or CameraController5.getCurrentFocusMode;
     * isFocusAuto derives its answer from this value.
     */
    public Integer getWhiteBalance() {

        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            return PlatformSelector.getInstance().getFlashMode();
        } else {

            if (isCamera2) {
                return PlatformSelector.getInstance().getFlashMode();
            } else {
                return CameraController5.getInstance().getCurrentFocusMode();
            }
        }
    }

    /**
     * Current camera type from the VivoImageReaderCamera selector, or an empty string for any
     * other selector.
     */
    public String getSensorInfo() {
        if (isCamera2Api()) {
            return ((VivoImageReaderCamera) PlatformSelector.getInstance()).getCurrentCameraType();
        }

        return "";
    }

    /**
     * Routes to PlatformSelector.getAfMode or CameraController5.getCurrentWhiteBalance.
     */
    public Integer getFlashMode() {
        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            return PlatformSelector.getInstance().getAfMode();
        } else {

            if (isCamera2) {
                return PlatformSelector.getInstance().getAfMode();
            } else {
                return CameraController5.getInstance().getCurrentWhiteBalance();
            }
        }
    }

    /**
     * Routes to PlatformSelector.getMaxZoomRatio or CameraController5.getExposureStep;
     * setExposureCompensation divides by this value.
     */
    public float getExposureStep() {
        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            return PlatformSelector.getInstance().getMaxZoomRatio();
        } else {

            if (isCamera2) {
                return PlatformSelector.getInstance().getMaxZoomRatio();
            } else {
                return CameraController5.getInstance().getExposureStep();
            }
        }
    }

    /**
     * Static, so it holds the last value passed to setWhiteBalance for the whole process; it is -1
     * until the first call.
     */
    public static Integer lastWhiteBalance = -1;

    /**
     * Written by the Camera2Helper listeners in checkCameraSupport; false until an open is
     * reported.
     */
    public boolean cameraAOpen = false;
    public boolean cameraBOpen = false;

    /**
     * Preview height from the last openDriver call, shown as h in describeState.
     */
    public int previewHeight = 0;

    /**
     * Builds one status line such as camera_api=1 fmt=X/17 h=720 followed by the render fps and
     * range, where X is getPixelFormat and 17 is the NV21 value on the legacy path. A
     * VivoImageReaderCamera selector appends its debug text with no separator.
     */
    public String describeState() {

        String description =
                "camera_api=" + apiType + " fmt=" + getPixelFormat() + "/" + getImageFormat() + " h=" + previewHeight + " render_fps=" + FrameRenderer.fps + " fps_range=" + getFpsRange();

        if (isCamera2Api()) {
            description = description + ((VivoImageReaderCamera) PlatformSelector.getInstance()).getDebugInfo();
        }

        return description;
    }

    public float getZoomValue() {
        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            return PlatformSelector.getInstance().getCurrentZoom();
        } else {

            if (isCamera2) {
                return PlatformSelector.getInstance().getCurrentZoom();
            } else {
                return CameraController5.getInstance().getFocusDistance();
            }
        }
    }

    /**
     * Fixed by the path rather than queried: YUV_420_888 for Camera2, NV21 otherwise.
     */
    public int getImageFormat() {

        if (isCamera2) {
            return ImageFormat.YUV_420_888;
        }
        return ImageFormat.NV21;
    }

    /**
     * Upper clamp for setExposureCompensation, read from PlatformSelector.getExposureValue or
     * CameraController5.getMaxExposure.
     */
    public int getMaxExposure() {
        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            return PlatformSelector.getInstance().getExposureValue();
        } else {

            if (isCamera2) {
                return PlatformSelector.getInstance().getExposureValue();
            } else {
                return CameraController5.getInstance().getMaxExposure();
            }
        }
    }

    /**
     * The Camera2 path asks PlatformSelector.getMaxZoom; the legacy path returns MAX_ZOOM, 5.0.
     */
    public float getMaxZoomRatio() {
        if (isCamera2) {
            return PlatformSelector.getInstance().getMaxZoom();
        }

        return MAX_ZOOM;
    }

    /**
     * Lower clamp for setExposureCompensation, read from PlatformSelector.getSensorOrientation or
     * CameraController5.getMinExposure.
     */
    public int getMinExposure() {
        if (GlobalConstant.USE_ALTERNATE_CAMERA) {
            return PlatformSelector.getInstance().getSensorOrientation();
        } else {

            if (isCamera2) {
                return PlatformSelector.getInstance().getSensorOrientation();
            } else {
                return CameraController5.getInstance().getMinExposure();
            }
        }
    }

    /**
     * The Camera2 path asks PlatformSelector.getMinZoom; the legacy path returns MIN_ZOOM, 1.0.
     */
    public float getMinZoomRatio() {
        if (isCamera2) {
            return PlatformSelector.getInstance().getMinZoom();
        }

        return MIN_ZOOM;
    }

    /**
     * Passes the minimum zoom ratio and isDualCameraActive to ZoomInterpolator.interpolate.
     */
    public float getDisplayZoom() {
        return ZoomInterpolator.interpolate(getMinZoomRatio(), isDualCameraActive());
    }

    /**
     * Routes to PlatformSelector.getPreviewSize or CameraController5.getPreviewSizeValue; as in
     * getPixelFormat, USE_ALTERNATE_CAMERA is not consulted.
     */
    public Size getPreviewSize() {
        if (isCamera2) {
            return PlatformSelector.getInstance().getPreviewSize();
        }
        return CameraController5.getInstance().getPreviewSizeValue();
    }

    public int getPixelFormat() {

        if (isCamera2) {
            return PlatformSelector.getInstance().getPreviewFormat();
        }
        return CameraController5.getInstance().getFormat();
    }
}
