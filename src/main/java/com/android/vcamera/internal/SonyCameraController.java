/*
 * Camera2 preview controller that prefers an external camera listed by ExternalCameraMonitor and
 * falls back to camera "0". openCamera registers as an id listener, resolves the id, fits the
 * saved resolution and frame rate to that camera, persists any fallback, opens it, and posts a
 * resolution-changed event if the config moved. On id-list changes it releases a fallback or
 * removed camera through the base resetFocus and retries via chooseAndOpenCamera, which may hand
 * the id to an event bus subscriber instead. Lifecycle callbacks go to the monitor.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.preference.PreferenceManager;
import android.util.Range;
import android.util.Size;

import com.gardario.android.anywhere.ExternalCameraMonitor;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.camera.CameraEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SonyCameraController extends Camera2Preview implements ExternalCameraMonitor.CameraIdsListener {
    private static final String LOG_TAG = "SonySpecialCamera";
    /**
     * Returned when no ids are known and skipped when searching for an external camera.
     */
    private static final String DEFAULT_CAMERA_ID = "0";

    private final SharedPreferences preferences2;

    /**
     * Set from the monitor by resolveCameraId and read by lastExternalCameraId; null until
     * resolveCameraId first runs.
     */
    private List<String> cameraIds;

    public SonyCameraController() {
        // Frame rates are stored here per resolution and camera id by applyCameraConfig.
        preferences2 = PreferenceManager.getDefaultSharedPreferences(BaseUtils.getApplication());
    }

    /**
     * Re-reads the id list, then returns "0" if it is empty; the requested id if listed and base
     * findCameraId gives 4; null if listed but not level 4 and the only id; otherwise the last
     * non-"0" id. Example: ids ["0", "5"] and request "7" give "5".
     */
    private String resolveCameraId(String cameraId) {
        cameraIds = ExternalCameraMonitor.getInstance().getCameraIds();
        DynamicRangeNames.refreshCapabilities(BaseUtils.getApplication(), cameraIds);
        if (cameraIds.isEmpty()) {
            return DEFAULT_CAMERA_ID;
        }
        if (cameraIds.contains(cameraId)) {
            if (super.findCameraId(BaseUtils.getApplication(), cameraId) == 4) {
                return cameraId;
            } else if (cameraIds.size() == 1) {
                return null;
            }
        }
        return lastExternalCameraId();
    }

    /**
     * 30p and 60i both give 30, 50p and 50i both give 50; null or unknown labels give -1.
     */
    private int getFpsValue(Context context, String fps) {
        if (fps == null) {
            return -1;
        }
        if (fps.equals(context.getString(R.string.framerate_values_15p))) {
            return 15;
        } else if (fps.equals(context.getString(R.string.framerate_values_30p))
                || fps.equals(context.getString(R.string.framerate_values_60i))) {
            return 30;
        } else if (fps.equals(context.getString(R.string.framerate_values_24p))) {
            return 24;
        } else if (fps.equals(context.getString(R.string.framerate_values_25p))) {
            // 每秒传输25帧(PAL) : 25fps
            return 25;
        } else if (fps.equals(context.getString(R.string.framerate_values_50p))
                || fps.equals(context.getString(R.string.framerate_values_50i))) {
            // 50p(PAL): 50fps
            return 50;
        } else if (fps.equals(context.getString(R.string.framerate_values_60p))) {
            return 60;
        } else {
            return -1;
        }
    }

    /**
     * Keeps the target if its rate is supported, else returns the first supported of 60p, 50p,
     * 30p, 25p, 24p, else the target with a warning. Example: supported [24, 30] and target 60p
     * give 30p.
     */
    private String chooseFps(Context context, String cameraId, String targetFps) {
        List<Integer> list;
        list = getSupportedFrameRates(context, cameraId);
        // The supported list holds only 24, 25, 30, 50 or 60, so 15p, null and unknown labels
        // always go to the fallbacks.
        if (list.contains(getFpsValue(context, targetFps))) {
            return targetFps;
        }
        for (String cand : new String[]{
                context.getString(R.string.framerate_values_60p),
                context.getString(R.string.framerate_values_50p),
                context.getString(R.string.framerate_values_30p),
                context.getString(R.string.framerate_values_25p),
                context.getString(R.string.framerate_values_24p)
        }) {
            if (list.contains(getFpsValue(context, cand))) {
                return cand;
            }
        }
        Logger4.warn(LOG_TAG,
                "loadConfig: no supported fallback fps, keep " + targetFps);
        return targetFps;
    }

    /**
     * Collects which of 24, 25, 30, 50, 60 appear as an upper bound of an advertised AE target
     * range, ascending without duplicates; ranges [15,30], [30,30], [7,60] give [30, 60]. Null
     * inputs, no manager, no ranges or an exception yield an empty list.
     */
    public static List<Integer> getSupportedFrameRates(Context context, String cameraId) {
        List<Integer> ret = new ArrayList<>();

        if (context != null && cameraId != null) {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (manager == null) {
                Logger4.debug(LOG_TAG, "getSupportedFrameRates: This device doesn't support Camera2 API.");
            } else {
                try {
                    CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                    Range<Integer>[] ranges = (Range<Integer>[])
                            characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                    if (ranges != null) {
                        addIfUpperMatches(ret, ranges, 24);
                        addIfUpperMatches(ret, ranges, 25);
                        addIfUpperMatches(ret, ranges, 30);
                        addIfUpperMatches(ret, ranges, 50);
                        addIfUpperMatches(ret, ranges, 60);
                        return ret;
                    }
                } catch (CameraAccessException | IllegalArgumentException e) {
                    Logger4.error(LOG_TAG, "getSupportedFrameRates: " + e.getMessage());
                }
            }
        }

        return ret;
    }

    /**
     * Keeps the current resolution if some size matches it exactly, else the first matching
     * candidate below in listed order, else the current value with a warning.
     */
    private String chooseResolution(
            Context context,
            String currentResolution,
            Size[] sizes
    ) {
        if (isResolutionSupported(currentResolution, sizes)) {
            return currentResolution;
        }
        for (String cand : new String[]{
                context.getString(R.string.fourth_resolution),
                context.getString(R.string.thrid_resolution),
                context.getString(R.string.fifth_resolution),
                context.getString(R.string.sixth_resolution),
                context.getString(R.string.seventh_resolution),
                context.getString(R.string.second_resolution)
        }) {
            if (isResolutionSupported(cand, sizes)) {
                Logger4.debug(LOG_TAG,
                        "loadConfig: saved resolution " + currentResolution
                                + " is unsupported by current camera, fallback to " + cand);
                return cand;
            }
        }
        Logger4.warn(LOG_TAG,
                "loadConfig: no supported fallback resolution, keep " + currentResolution);
        return currentResolution;
    }

    /**
     * True at the first id other than "0"; an empty list gives false.
     */
    private boolean hasExternalCamera(List<String> cameraIds) {
        for (String id : cameraIds) {
            if (!DEFAULT_CAMERA_ID.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unparsable text, a null array or no exact width and height match give false; null entries
     * are skipped.
     */
    private boolean isResolutionSupported(String resolution, Size[] sizes) {
        Size target = parseResolution(resolution);
        if (target == null || sizes == null) {
            return false;
        }
        for (Size size : sizes) {
            if (size != null
                    && size.getWidth() == target.getWidth()
                    && size.getHeight() == target.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the settings resolution list for this camera, then fits and saves the resolution
     * and frame rate. Returns true when either had to fall back, which callers use to post a
     * resolution-changed event after opening.
     */
    private boolean applyCameraConfig(String cameraId) {
        Context context = BaseUtils.getApplication();
        Size[] previewSizes = LensInfoCollector.getPreviewSizes(context, cameraId);
        ChatSettingView.buildResolutionList(context, LensInfoCollector.countResolutionFlags(previewSizes));
        String currentResolution = ResolutionPreferences.getInstance().getResolution();
        String resolution = chooseResolution(context, currentResolution, previewSizes);
        ResolutionPreferences.getInstance().setResolution(resolution);
        boolean resolutionChanged = !resolution.equals(currentResolution);

        // The key includes the chosen resolution and camera id, so the resolution must be settled
        // first; a missing entry defaults to 30p.
        String keyFps = context.getString(R.string.str_key_framerate_pref) + resolution + cameraId;
        String fps = preferences2.getString(keyFps,
                context.getString(R.string.framerate_values_30p));
        String chosenFps = chooseFps(context, cameraId, fps);
        boolean fpsChanged = !chosenFps.equals(fps);
        if (fpsChanged) {
            Logger4.debug(LOG_TAG,
                    "loadConfig: saved fps " + fps
                            + " is unsupported by current camera, fallback to " + chosenFps);
            // Only a fallback is written back; an unchanged saved value is left alone.
            preferences2.edit().putString(keyFps, chosenFps).apply();
            fps = chosenFps;
        }
        // Same mapping as getFpsValue; an unrecognized label leaves the base frameRate unchanged.
        if (fps.equals(context
                .getString(R.string.framerate_values_15p))) {
            super.frameRate = 15;
        } else if (fps.equals(context
                .getString(R.string.framerate_values_30p))) {
            super.frameRate = 30;
        } else if (fps.equals(context
                .getString(R.string.framerate_values_24p))) {
            super.frameRate = 24;
        } else if (fps.equals(context
                .getString(R.string.framerate_values_25p))) {
            super.frameRate = 25;
        } else if (fps.equals(context
                .getString(R.string.framerate_values_50p))) {
            super.frameRate = 50;
        } else if (fps.equals(context
                .getString(R.string.framerate_values_60p))) {
            super.frameRate = 60;
        } else if (fps.equals(context
                .getString(R.string.framerate_values_50i))) {
            super.frameRate = 50;
        } else if (fps.equals(context
                .getString(R.string.framerate_values_60i))) {
            super.frameRate = 30;
        }
        return resolutionChanged || fpsChanged;
    }

    /**
     * Sets the content on the static RESOLUTION_CHANGED instance before posting; skipped when no
     * bus exists.
     */
    private void postResolutionChangedEvent() {
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (null == bus) {
            return;
        }
        CameraEvent event = CameraEvent.RESOLUTION_CHANGED;
        event.setContent(ResolutionPreferences.getInstance().getResolution());
        bus.post(event);
    }

    /**
     * Calls the base openCamera, bypassing this class's listener registration and id resolution.
     */
    private boolean openCameraInternal(String cameraId) {
        return super.openCamera(cameraId);
    }

    /**
     * Acts only while no device is set. The candidate is the last listed id, or "0" when empty,
     * and resolveCameraId may replace it. The config is applied before the id is offered to bus
     * subscribers.
     */
    private void chooseAndOpenCamera(List<String> cameraIds) {
        if (cameraDevice == null) {
            String id = resolveCameraId(cameraIds.isEmpty()
                    ? DEFAULT_CAMERA_ID : cameraIds.get(cameraIds.size() - 1));
            if (id != null) {
                boolean configChanged = applyCameraConfig(id);
                boolean postResult = postSonyCameraAvailableEvent(id);
                // When a subscriber took the event, openCameraInternal is never called and no
                // resolution event is posted.
                if (!postResult && openCameraInternal(id) && configChanged) {
                    postResolutionChangedEvent();
                }
            }
        }
    }

    /**
     * Adds expected once if any non-null range has that exact upper bound; lower bounds are
     * ignored, so [7, 30] counts for 30.
     */
    private static void addIfUpperMatches(List<Integer> ret, Range<Integer>[] range, int expected) {
        for (Range<Integer> item : range) {
            if (item == null) {
                continue;
            }
            int upper = item.getUpper();
            if (expected == upper) {
                ret.add(expected);
                break;
            }
        }
    }

    /**
     * "1920x1080" gives 1920 by 1080 with spaces trimmed; "1920X1080", "1920x" or non-integer
     * parts give null.
     */
    private Size parseResolution(String resolution) {
        if (resolution == null) {
            return null;
        }
        String[] parts = resolution.split("x");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new Size(
                    Integer.parseInt(parts[0].trim()),
                    Integer.parseInt(parts[1].trim()));
        } catch (NumberFormatException e) {
            Logger4.error(LOG_TAG, "parseResolution failed: " + resolution);
            return null;
        }
    }

    /**
     * Registers before resolving, so id changes reach onCameraIdsChanged even when this returns
     * false without opening.
     */
    @Override
    public boolean openCamera(String cameraId) {
        ExternalCameraMonitor.getInstance().addListener(this);
        String id = resolveCameraId(cameraId);
        if (id == null) {
            return false;
        }
        boolean configChanged = applyCameraConfig(id);
        // Config is applied first, so frameRate already holds the chosen value when the base opens
        // the camera.
        boolean opened = super.openCamera(id);
        if (opened && configChanged) {
            postResolutionChangedEvent();
        }
        return opened;
    }

    /**
     * Keeps the last id that is not "0", so ["0", "3", "5"] gives "5"; only "0" or no ids give
     * "0".
     */
    private String lastExternalCameraId() {
        String lastExternalCameraId = null;
        for (String cameraId : cameraIds) {
            if (!DEFAULT_CAMERA_ID.equals(cameraId)) {
                lastExternalCameraId = cameraId;
            }
        }
        return lastExternalCameraId != null ? lastExternalCameraId : DEFAULT_CAMERA_ID;
    }

    /**
     * Posts only when a bus exists and some subscriber handles CameraEvent; true tells
     * chooseAndOpenCamera not to open the camera itself.
     */
    private boolean postSonyCameraAvailableEvent(String cameraId) {
        Logger4.debug(LOG_TAG, "postSonyCameraAvailableEvent: " + cameraId);
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (null != bus && bus.hasSubscriberForEvent(CameraEvent.class)) {
            CameraEvent event = CameraEvent.SONY_CAMERA_AVAILABLE;
            event.setContent(cameraId);
            bus.post(event);
            return true;
        }
        return false;
    }

    /**
     * This and the next three hooks only forward the id, and the error code where given, to the
     * monitor singleton.
     */
    @Override
    protected void onCameraClosed(String cameraId) {
        ExternalCameraMonitor.getInstance().onCameraClosed(cameraId);
    }

    @Override
    protected void onCameraDisconnected(String cameraId) {
        ExternalCameraMonitor.getInstance().onCameraDisconnected(cameraId);
    }

    @Override
    protected void onCameraError(String cameraId, int error) {
        ExternalCameraMonitor.getInstance().onCameraError(cameraId, error);
    }

    @Override
    protected void onCameraOpened(String cameraId) {
        ExternalCameraMonitor.getInstance().onCameraOpened(cameraId);
    }

    /**
     * Empty override, so the base texture view setup is not run through this class.
     */
    @Override
    protected void configureTextureView() {
    }

    /**
     * Stores the CameraManager into the base field and returns -1 when none exists; otherwise it
     * returns 4 for every id.
     */
    @Override
    public int findCameraId(Context context, String id) {
        if ((cameraManager = (CameraManager) context.getSystemService(
                Context.CAMERA_SERVICE)) == null) {
            Logger4.debug(LOG_TAG, "isHardwareLevelSupported: This device doesn't support Camera2 API.");
            return -1;
        }

        // INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL
        return 4;
   }

    /**
     * Picks an AE range for frameRate: an exact [f, f] range, else the first range containing f,
     * else the last advertised range. Example: frameRate 25 with [15,30], [30,30] picks [15,30].
     * The choice is stored in the base class and set on the request builder.
     */
    @Override
    protected void applyFpsRange() {
        // Cleared first, so a missing characteristics object, builder or range list leaves no
        // earlier target set.
        Range targetRange = null;
        super.setTargetFpsRange(targetRange);
        CameraCharacteristics characteristics = super.characteristics;
        CaptureRequest.Builder requestBuilder = super.requestBuilder;
        if (characteristics != null && requestBuilder != null) {
            Range arrayOfRange[] = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            if (arrayOfRange != null) {
                for (Range range : arrayOfRange) {
                    Logger4.debug(LOG_TAG,
                            "Get camera FPS [" + range.getLower() + "," + range.getUpper() + "]");
                }
                for (Range range : arrayOfRange) {
                    if (this.frameRate == (Integer) range.getLower() && this.frameRate == (Integer) range.getUpper()) {
                        Logger4.debug(LOG_TAG, "Found fixed fps range, use it");
                        targetRange = range;
                        break;
                    }
                }
                if (targetRange == null) {
                    for (Range range : arrayOfRange) {
                        if (this.frameRate >= (Integer) range.getLower() && this.frameRate <= (Integer) range.getUpper()) {
                            Logger4.debug(LOG_TAG, "Found variable fps range, use it");
                            targetRange = range;
                            break;
                        }
                    }
                }

                if (targetRange == null) {
                    // We couldn't find it - use the limit
                    targetRange = new Range(arrayOfRange[arrayOfRange.length - 1].getLower(),
                            arrayOfRange[arrayOfRange.length - 1].getUpper());
                }

                Logger4.debug(LOG_TAG,
                        "Set camera FPS [" + targetRange.getLower() + "," + targetRange.getUpper() + "]");

                // set the target fps
                super.setTargetFpsRange(targetRange);
                super.requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, targetRange);
            }
            return;
        } else {
            Logger4.error(LOG_TAG, "setCamera2Fps: mCharacteristics object not init");
        }
    }

    /**
     * Unregisters before delegating, so later id changes no longer trigger reopening.
     */
    @Override
    public void resetFocus() {
        ExternalCameraMonitor.getInstance().removeListener(this);
        super.resetFocus();
    }

    /**
     * With a device open, acts only when camera "0" is open and another id appears, or when the
     * open id has vanished; then it calls the base resetFocus. chooseAndOpenCamera does nothing
     * while cameraDevice is still set.
     */
    @Override
    public void onCameraIdsChanged(List<String> cameraIds) {
        Logger4.debug(LOG_TAG, "onCameraChanged: " + cameraIds);
        DynamicRangeNames.refreshCapabilities(BaseUtils.getApplication(), cameraIds);
        if (cameraDevice != null) {
            String currentCameraId = cameraDevice.getId();
            if (DEFAULT_CAMERA_ID.equals(currentCameraId)) {
                if (!hasExternalCamera(cameraIds)) {
                    return;
                }
                Logger4.debug(LOG_TAG,
                        "onCameraChanged: external device available, close fallback camera 0");
                // Base version keeps this listener registered; the overridden resetFocus would
                // remove it.
                super.resetFocus();
            } else if (!cameraIds.contains(currentCameraId)) {
                Logger4.debug(LOG_TAG,
                        "onCameraChanged: running camera " + currentCameraId + " removed, close it");
                super.resetFocus();
            } else {
                return;
            }
        }
        chooseAndOpenCamera(cameraIds);
    }
}
