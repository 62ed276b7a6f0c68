/*
 * Tracks which camera modes are open and routes open and mode-change requests for them, using one
 * shared instance. Static helpers read CameraRegistry to check whether a facing, mode name and
 * camera type combination is supported, find the camera id and its characteristics, and build a
 * VModeInfo from them. changeMode first offers each live entry in openModes to checkSameMode,
 * which can keep the current mode or rebuild one on the same device. If no entry is reused,
 * changeMode closes every mode and calls openNewMode, which records a new entry and queues the
 * open on PipelineHolder. chooseMode builds the concrete mode object from the mode name, camera
 * type and facing, using a different table when Utils.isVCF2AndHigherVersion is true. The instance
 * methods share openModes, openId and currentModeInfo.
 */
package com.android.vcamera.internal;

import android.os.Handler;

import com.android.vcamera.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reached through getInstance. The instance methods read and write openModes, openId and
 * currentModeInfo directly, so every caller sees the same record of open modes.
 */
public final class AlgoServiceHolder {
    /**
     * Assigned once, in the static initializer, when the class loads.
     */
    public static final Object LOCK;
    /**
     * Written only inside getInstance. Because it is volatile, a thread that reads a non-null
     * value sees a fully built instance.
     */
    public static volatile AlgoServiceHolder instance;
    /**
     * Maps each mode key to a ConfigHolder6 that holds the mode's VModeInfo (baseConfig), the mode
     * object (primaryConfig) and the camera session (secondaryConfig). openNewMode adds a fresh
     * entry for each new open. checkSameMode swaps an entry when it reuses a device. The map is
     * also passed into every CameraDeviceCallback.
     */
    public final ConcurrentHashMap<CaptureMode, ConfigHolder6> openModes = new ConcurrentHashMap<>(2);
    /**
     * Set to the requested mode at the start of changeMode and openNewMode, before any camera has
     * opened for it.
     */
    public VModeInfo currentModeInfo;
    /**
     * Wall-clock millis taken when an open or mode change starts. The same value is signed into
     * GuardManager for CAMERA_OPEN. A mode change that ends in a reopen takes a second, newer
     * value in openNewMode.
     */
    public long openId;

    /**
     * Process-wide flags that start false and are shared by all callers of the class.
     */
    public static volatile AtomicBoolean sessionFlag = new AtomicBoolean(false);
    public static volatile AtomicBoolean resultFlag = new AtomicBoolean(false);

    /**
     * Returns the camera types that the "Video" mode supports for a facing, copied into a new
     * array in registry order.
     */
    public static String[] getSupportedCameraTypes(int facing) {
        CameraRegistry table = CameraRegistry.getInstance();
        // Only facing 1 is looked up as front. Every other value, including 2 and invalid ones,
        // reads the back-facing characteristics.
        ArrayList supportedTypes = table.getModeCharacteristics(facing == 1, "Video").supportedCameraTypes;
        if (supportedTypes.size() == 0) {
            VCameraLog.logError("VModeCharacteristicsTable", "mode $modeName should support at least 1 camera type");
            // Throwing null raises a NullPointerException after the log line. An empty list is
            // therefore a hard failure, and callers never receive a zero-length array.
            throw null;
        }
        int size = supportedTypes.size();
        String[] types = new String[size];
        // Copies element by element with a cast, because the registry list is a raw ArrayList.
        for (int index = 0; index < size; index++) {
            types[index] = (String) supportedTypes.get(index);
        }
        return types;
    }

    /**
     * Answers from the registry alone. Facing 1 is front, and every other value is looked up as
     * back. For example, facing 2 with "Portrait" and "Bokeh" reads the back Portrait entry and
     * checks whether its type list contains "Bokeh".
     */
    public static boolean isModeSupported(int facing, String modeName, String cameraType) {
        CameraRegistry registry = CameraRegistry.getInstance();
        Boolean isFacingFront = facing == 1;
        ModeCharacteristics modeCharacteristics = registry.getModeCharacteristics(isFacingFront, modeName);
        Boolean supported;
        if (modeCharacteristics != null) {
            // Uses the list's contains, so the camera type must match an entry exactly, with the
            // same case.
            supported = modeCharacteristics.supportedCameraTypes.contains(cameraType);
        } else {
            // A mode with no characteristics for that facing is logged and reported as
            // unsupported, without throwing.
            VCameraLog.logWarning("VModeCharacteristicsTable", " modeName: " + modeName + " isFacingFront: " + isFacingFront + " cameraType: " + cameraType + " is not supported.");
            supported = Boolean.FALSE;
        }

        return supported;
    }

    /**
     * Hands the callback to the bootstrap's camera implementation.
     */
    public static void submitSnapTask(AppVifCallback callback) {
        CameraBootstrap bootstrap = CameraBootstrap.getInstance();
        // The callback is stored on the bootstrap before the executor is checked, so it stays
        // recorded even when the exception below is thrown.
        bootstrap.cameraConfig = callback;
        CameraImpl snapExecutor = bootstrap.cameraImpl;
        if (snapExecutor == null) {
            // Fails loudly when the bootstrap has no CameraImpl, instead of dropping the callback
            // silently.
            throw new CameraException("snapExecutor get fail");
        } else {
            snapExecutor.setCallback(callback);
        }
    }

    /**
     * Callback for closeOtherModes that closes one map entry's mode unless that entry belongs to
     * the mode being kept.
     */
    public static void closeRedundantMode(
            CaptureMode currentModeName,
            CaptureMode preModeName,
            ConfigHolder6 modeEntry
    ) {
        // Keys are compared by reference, not equals. Only the exact key object passed as the
        // current mode is spared, and an equal but separate CaptureMode would be closed.
        if (preModeName != currentModeName) {
            CameraDeviceHolder mode = modeEntry.primaryConfig;
            if (mode != null) {
                VCameraLog.logDebug("VCameraMode", "removeRedundantModeFromMapCloseCamera");
                // Closes the mode object only. The entry stays in openModes, and removing it is
                // left to the caller.
                mode.closeMode(true);
            }
        }
    }

    /**
     * Direct lookup in the registry's alias map, cast to String. The name is returned as stored,
     * with no fallback to modeName.
     */
    public static String getModeAlias(String modeName) {
        return (String) CameraRegistry.getInstance().modeAliases.get(modeName);
    }

    /**
     * Closes the mode of every entry except the one keyed by currentModeName, and leaves all
     * entries in the map.
     */
    public final void closeOtherModes(CaptureMode currentModeName) {
        // With a single entry nothing is closed, even if that entry's key differs from
        // currentModeName.
        if (openModes.size() > 1) {
            openModes.forEach((preModeName, modeEntry) ->
                    closeRedundantMode(currentModeName, preModeName, modeEntry)
            );
        }
    }

    /**
     * Maps facing and camera type to a camera id through the registry's per-facing tables.
     * getModeInfo treats a null result as fatal.
     */
    public static String getCameraId(int facing, String cameraType) {
        switch (facing) {
            case 1:
                return (String) CameraRegistry.getInstance().frontCameraIds.get(cameraType);
            case 2:
                return (String) CameraRegistry.getInstance().backCameraIds.get(cameraType);
            // Any facing other than 1 (front) or 2 (back) gets null here, with no lookup.
            default:
                return null;
        }
    }

    /**
     * Builds the mode object for a VModeInfo on an existing camera session, passing all four
     * arguments to its constructor. The result can be null where no branch matches. In the VCF2
     * table that happens for "Master" under Normal or StagePhoto, and for unlisted mode names,
     * when facing is neither 1 nor 2. In the other table it happens for camera types with no case
     * under Normal, EIS, Portrait and Humanities.
     */
    public static BaseCameraMode chooseMode(CameraSession2 cameraSession2,
                       VModeInfo vModeInfo,
                       RequestTag callback,
                       Handler handler) {
        BaseCameraMode baseCameraMode = null;

        VCameraLog.logLifecycleMode("VCameraManager", "chooseMode modeName = " + vModeInfo.modeName + " CameraType = " + vModeInfo.cameraType + " facing = " + FacingNames.facingToString(vModeInfo.facingType));

        // On VCF2 or later, the whole choice is made in this block, which returns before the
        // second table is reached.
        if (Utils.isVCF2AndHigherVersion()) {
            VCameraLog.logDebug("VCameraManager", "chooseVcfMode E");
            // Normal and StagePhoto share one camera-type table.
            switch (vModeInfo.modeName) {
                case "Normal":
                case "StagePhoto": {
                    switch (vModeInfo.cameraType) {
                        case "RTBOnly": {
                            baseCameraMode = new RtbOnlyMode(cameraSession2, vModeInfo, callback, handler);
                            break;
                        }
                        case "Master": {
                            // Facing 2 picks the back class and facing 1 the front class. Any
                            // other facing leaves the result null.
                            if (vModeInfo.facingType == 2) {
                                baseCameraMode = new NormalMainMode(cameraSession2, vModeInfo, callback, handler);
                            } else if (vModeInfo.facingType == 1) {
                                baseCameraMode = new FrontNormalMainMode2(cameraSession2, vModeInfo, callback, handler);
                            }
                            break;
                        }
                        case "AuxMain": {
                            baseCameraMode = new FrontNormalMainMode2(cameraSession2, vModeInfo, callback, handler);
                            break;
                        }
                        // Any camera type not listed above gets NormalMainMode, whatever the
                        // facing.
                        default: {
                            baseCameraMode = new NormalMainMode(cameraSession2, vModeInfo, callback, handler);
                            break;
                        }
                    }
                    break;
                }
                case "Remosic": {
                    // Only facing 2 gets the VCF remosaic class. Every other facing falls to the
                    // front class.
                    if (vModeInfo.facingType == 2) {
                        baseCameraMode = new VcfRemosicMode(cameraSession2, vModeInfo, callback, handler);
                    } else {
                        baseCameraMode = new FrontNormalMainMode2(cameraSession2, vModeInfo, callback, handler);
                    }
                    break;
                }
                case "SlowVideo":
                    // Slow video is limited to Master, AuxMain, Tele3x, Tele3xLong and Tele3P5x.
                    // Setting the system property debug.slowvideo.ois to "yes" lifts the limit for
                    // every camera type. For example, "Wide" throws while the property reads its
                    // default "no", and goes through when it is "yes".
                    if (!vModeInfo.cameraType.equals("Master") && !vModeInfo.cameraType.equals("AuxMain") && !vModeInfo.cameraType.equals("Tele3x") && !vModeInfo.cameraType.equals("Tele3xLong") && !vModeInfo.cameraType.equals("Tele3P5x") && !"yes".equals(SystemProps.get("debug.slowvideo.ois", "no"))) {
                        throw new RuntimeException("current camera type" + vModeInfo.cameraType + " do not support slow video mode");
                    }
                    // The platform check alone picks between the two slow-motion classes, for
                    // every allowed camera type.
                    if (Utils.isMTKSolution()) {
                        baseCameraMode = new SlowMotionVideoMode(cameraSession2, vModeInfo, callback, handler);
                    } else {
                        baseCameraMode = new SlowMotionRecordMode(cameraSession2, vModeInfo, callback, handler);
                    }
                    break;
                case "SuperPanorama":
                    baseCameraMode = new PreviewCaptureSession(cameraSession2, vModeInfo, callback, handler);
                    break;
                // Five video-style modes share one rule: camera type SAT gets MtkRequestBuilder
                // and every other type gets VideoModeController.
                case "StageVideo":
                case "SpatialVideo":
                case "ShortVideo":
                case "MovieEffect":
                case "Video":
                    if (vModeInfo.cameraType.equals("SAT")) {
                        baseCameraMode = new MtkRequestBuilder(cameraSession2, vModeInfo, callback, handler);
                    } else {
                        baseCameraMode = new VideoModeController(cameraSession2, vModeInfo, callback, handler);
                    }
                    break;
                case "SpatialPhoto":
                    baseCameraMode = new BackSpatialMode(cameraSession2, vModeInfo, callback, handler);
                    break;
                case "MotionCloseupVideo":
                    // This list drops AuxMain and has no property override, so AuxMain throws here
                    // even though it is allowed for SlowVideo above.
                    if (!vModeInfo.cameraType.equals("Master") && !vModeInfo.cameraType.equals("Tele3x") && !vModeInfo.cameraType.equals("Tele3xLong") && !vModeInfo.cameraType.equals("Tele3P5x")) {
                        throw new RuntimeException("current camera type" + vModeInfo.cameraType + " do not support motion closeup video mode");
                    }
                    baseCameraMode = new SlowMotionRecordMode(cameraSession2, vModeInfo, callback, handler);
                    break;
                case "VideoAdvanced":
                    baseCameraMode = new VcfAdvancedModeSession(cameraSession2, vModeInfo, callback, handler);
                    break;
                case "MultiVideoDevice":
                    baseCameraMode = new VideoMultiDeviceMode(cameraSession2, vModeInfo, callback, handler);
                    break;
                case "StepBeauty": {
                    baseCameraMode = new StepBeautyMode(cameraSession2, vModeInfo, callback, handler);
                    break;
                }
                case "Ar": {
                    baseCameraMode = new ArModeRequestConfigurator(cameraSession2, vModeInfo, callback, handler);
                    break;
                }
                case "food": {
                    // The three bokeh food types get the bokeh builder, and every other type gets
                    // the plain configurator.
                    switch (vModeInfo.cameraType) {
                        case "Bokeh":
                        case "BokehFood2":
                        case "BokehTele2L": {
                            baseCameraMode = new FoodBokehRequestBuilder(cameraSession2, vModeInfo, callback, handler);
                            break;
                        }
                        default: {
                            baseCameraMode = new CaptureConfigurator(cameraSession2, vModeInfo, callback, handler);
                            break;
                        }
                    }
                    break;
                }
                case "SuperMicro":
                    baseCameraMode = new PreviewCaptureSession2(cameraSession2, vModeInfo, callback, handler);
                    break;
                case "SuperNight":
                case "scenery": {
                    // SuperNight and scenery reuse the Normal classes: facing 2 gets the back
                    // class, and any other facing gets the front class.
                    if (vModeInfo.facingType == 2) {
                        baseCameraMode = new NormalMainMode(cameraSession2, vModeInfo, callback, handler);
                    } else {
                        baseCameraMode = new FrontNormalMainMode2(cameraSession2, vModeInfo, callback, handler);
                    }
                    break;
                }
                case "Advance":
                    baseCameraMode = new AdvanceModeConfig(cameraSession2, vModeInfo, callback, handler);
                    break;
                case "MultiExposure":
                    baseCameraMode = new MultiExposureCaptureSession(cameraSession2, vModeInfo, callback, handler);
                    break;
                case "Portrait": {
                    // Back facing is chosen by camera type. Anything other than facing 2 gets
                    // CaptureModeBase whatever the camera type.
                    if (vModeInfo.facingType == 2) {
                        switch (vModeInfo.cameraType) {
                            case "MasterSelfie":
                            case "WideSelfie": {
                                baseCameraMode = new SelfiePortraitMode(cameraSession2, vModeInfo, callback, handler);
                                break;
                            }
                            case "SAT":
                            case "Bokeh":
                            case "BokehTele2":
                            case "BokehTele3":
                            case "BokehTele4":
                            case "BokehTele2L":
                            case "BokehTele3L":
                            case "BokehTele4L":
                            case "BokehTele3P5M":
                            case "BokehTele3P5":
                            case "Bokeh1P5":
                            case "BokehTUW":
                            case "BokehTele3P5ML": {
                                baseCameraMode = new BackPortraitMainMode(cameraSession2, vModeInfo, callback, handler);
                                break;
                            }
                            default: {
                                baseCameraMode = new CaptureModeBase(cameraSession2, vModeInfo, callback, handler);
                            }
                        }
                    } else {
                        baseCameraMode = new CaptureModeBase(cameraSession2, vModeInfo, callback, handler);
                    }
                    break;
                }
                case "Document": {
                    // Document has a separate class for SAT and one shared class for every other
                    // camera type.
                    if (!vModeInfo.cameraType.equals("SAT")) {
                        baseCameraMode = new VcfDocumentMode(cameraSession2, vModeInfo, callback, handler);
                    } else {
                        baseCameraMode = new VcfDocumentSatMode(cameraSession2, vModeInfo, callback, handler);
                    }
                    break;
                }
                case "ArtMoon":
                    baseCameraMode = new ArtMoonModeSession(cameraSession2, vModeInfo, callback, handler);
                    break;
                case "SupperMoon":
                    baseCameraMode = new ExtendedSceneMode(cameraSession2, vModeInfo, callback, handler);
                    break;
                case "Panorama":
                    baseCameraMode = new PanoramaSession(cameraSession2, vModeInfo, callback, handler);
                    break;
                case "Streamer":
                    baseCameraMode = new VcfStreamerMode(cameraSession2, vModeInfo, callback, handler);
                    break;
                case "FastVideo":
                    baseCameraMode = new FastVideoMode(cameraSession2, vModeInfo, callback, handler);
                    break;
                case "Humanities": {
                    // Every camera type gets a class here, through the default branch, so
                    // Humanities never yields null in this table.
                    switch (vModeInfo.cameraType) {
                        case "MasterSelfie":
                        case "WideSelfie": {
                            baseCameraMode = new SelfieHumanitiesMode(cameraSession2, vModeInfo, callback, handler);
                            break;
                        }
                        case "SAT":
                        case "Bokeh":
                        case "BokehTele2":
                        case "BokehTele3":
                        case "BokehTele4":
                        case "BokehTele2L":
                        case "BokehTele3L":
                        case "BokehTele4L":
                        case "BokehTele3P5M":
                        case "BokehTele3P5":
                        case "Bokeh1P5":
                        case "BokehTUW":
                        case "BokehTele3P5ML": {
                            baseCameraMode = new BokehSessionNode(cameraSession2, vModeInfo, callback, handler);
                            break;
                        }
                        default: {
                            baseCameraMode = new HumanitiesMainMode(cameraSession2, vModeInfo, callback, handler);
                            break;
                        }
                    }
                    break;
                }
                default:
                    // Mode names not listed above choose by facing only. A facing other than 1 or
                    // 2 leaves the result null.
                    if (vModeInfo.facingType == 2) {
                        baseCameraMode = new NormalMainMode(cameraSession2, vModeInfo, callback, handler);
                    } else if (vModeInfo.facingType == 1) {
                        baseCameraMode = new FrontNormalMainMode2(cameraSession2, vModeInfo, callback, handler);
                    }
                    break;
            }
            VCameraLog.logDebug("VCameraManager", "choose mode x");
            return baseCameraMode;
        }

        // Reached only when the VCF2 check is false, so on this path the choice is logged twice.
        VCameraLog.logLifecycleMode("VCameraManager", "chooseMode modeName = " + vModeInfo.modeName + " CameraType = " + vModeInfo.cameraType + " facing = " + FacingNames.facingToString(vModeInfo.facingType));
        switch (vModeInfo.modeName) {
            case "Normal": {
                // This switch has no default. A camera type with no case, such as "BokehTele2",
                // leaves the result null.
                switch (vModeInfo.cameraType) {
                    case "RTBOnly": {
                        baseCameraMode = new RtbOnlyMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "Master":
                    case "Macro": {
                        // Master and Macro share the facing split. A facing other than 1 or 2
                        // leaves the result null.
                        if (vModeInfo.facingType == 2) {
                            baseCameraMode = new VideoSizeNode(cameraSession2, vModeInfo, callback, handler);
                        } else if (vModeInfo.facingType == 1) {
                            baseCameraMode = new FrontMainMode(cameraSession2, vModeInfo, callback, handler);
                        }
                        break;
                    }
                    case "Tele3x":
                    case "Tele5x":
                    case "Tele3P5xExternal":
                    case "Tele3P5xExternal400":
                    case "Tele2P5x":
                    case "Tele3P5x":
                    case "Tele3xLong":
                    case "Tele":
                    case "Perisope": {
                        baseCameraMode = new VideoSizeNode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "MasterSelfie": {
                        baseCameraMode = new VideoSizeNode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "WideSelfie":
                    case "Wide": {
                        baseCameraMode = new PhysicalCameraSizeMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "SAT": {
                        baseCameraMode = new BackNormalSatCameraMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "Bokeh": {
                        baseCameraMode = new BokehCameraConfig(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "AuxMain": {
                        baseCameraMode = new FrontMainMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                }
                break;
            }
            case "Remosic": {
                if (vModeInfo.facingType == 2) {
                    baseCameraMode = new RemosaicArtProcessor(cameraSession2, vModeInfo, callback, handler);
                } else {
                    baseCameraMode = new FrontMainMode(cameraSession2, vModeInfo, callback, handler);
                }
                break;
            }
            case "SlowVideo": {
                // Unlike the VCF2 table, this list has no AuxMain and no debug property override,
                // so AuxMain throws on this path.
                if (!vModeInfo.cameraType.equals("Master") && !vModeInfo.cameraType.equals("Tele3x") && !vModeInfo.cameraType.equals("Tele3xLong") && !vModeInfo.cameraType.equals("Tele3P5x")) {
                    throw new RuntimeException("current camera type" + vModeInfo.cameraType + " do not support slow video mode");
                }
                if (Utils.isMTKSolution()) {
                    baseCameraMode = new SlowMotionVideoMode(cameraSession2, vModeInfo, callback, handler);
                } else {
                    baseCameraMode = new SlowMotionRecordMode(cameraSession2, vModeInfo, callback, handler);
                }
                break;
            }
            // SuperPanorama maps to a different class here than in the VCF2 table.
            case "SuperPanorama": {
                baseCameraMode = new FrontVideoMainMode(cameraSession2, vModeInfo, callback, handler);
                break;
            }
            case "ShortVideo": {
                baseCameraMode = new ShortVideoMode(cameraSession2, vModeInfo, callback, handler);
                break;
            }
            case "MotionCloseupVideo": {
                if (!vModeInfo.cameraType.equals("Master") && !vModeInfo.cameraType.equals("Tele3x") && !vModeInfo.cameraType.equals("Tele3xLong") && !vModeInfo.cameraType.equals("Tele3P5x")) {
                    throw new RuntimeException("current camera type" + vModeInfo.cameraType + " do not support motion closeup video mode");
                }
                baseCameraMode = new SlowMotionRecordMode(cameraSession2, vModeInfo, callback, handler);
                break;
            }
            case "VideoAdvanced": {
                // Only SAT gets the SAT-specific advanced video class. Every other camera type
                // gets the general one.
                if (vModeInfo.cameraType.equals("SAT")) {
                    baseCameraMode = new AdvancedVideoSatMode(cameraSession2, vModeInfo, callback, handler);
                } else {
                    baseCameraMode = new VideoAdvancedMode(cameraSession2, vModeInfo, callback, handler);
                }
                break;
            }
            case "StarrySky": {
                baseCameraMode = new VideoSizeNode(cameraSession2, vModeInfo, callback, handler);
                break;
            }
            case "StepBeauty": {
                baseCameraMode = new FrontMainMode(cameraSession2, vModeInfo, callback, handler);
                break;
            }
            case "Ar": {
                baseCameraMode = new ArModeRequestConfigurator(cameraSession2, vModeInfo, callback, handler);
                break;
            }
            case "EIS": {
                // EIS has no default. Types not listed, such as "Wide", leave the result null.
                switch (vModeInfo.cameraType) {
                    case "Master":
                    case "AuxMain": {
                        baseCameraMode = new VideoSizeNode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "Tele3x":
                    case "Tele5x":
                    case "Tele3P5xExternal":
                    case "Tele3P5xExternal400":
                    case "Tele2P5x":
                    case "Tele3P5x":
                    case "Tele3xLong":
                    case "Tele": {
                        baseCameraMode = new PhysicalCameraSizeMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "SAT": {
                        baseCameraMode = new BackNormalSatCameraMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                }
                break;
            }
            case "food": {
                switch (vModeInfo.cameraType) {
                    case "Bokeh":
                    case "BokehFood2":
                    case "BokehTele2L": {
                        baseCameraMode = new BokehCameraMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    default: {
                        baseCameraMode = new FoodMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                }
                break;
            }
            case "Video": {
                // Both SAT and NightVideoSAT go to VideoSatMode. Every other camera type gets
                // VideoModeController.
                if (!vModeInfo.cameraType.equals("SAT") && !vModeInfo.cameraType.equals("NightVideoSAT")) {
                    baseCameraMode = new VideoModeController(cameraSession2, vModeInfo, callback, handler);
                } else {
                    baseCameraMode = new VideoSatMode(cameraSession2, vModeInfo, callback, handler);
                }
                break;
            }
            case "SuperMicro": {
                baseCameraMode = new ArtProcessorChainFactory(cameraSession2, vModeInfo, callback, handler);
                break;
            }
            case "SuperNight": {
                // For facing 2 the SAT type picks the night SAT class. For any other facing,
                // "Wide" picks PhysicalCameraSizeMode and every other type picks
                // SessionTypeController.
                if (vModeInfo.facingType == 2) {
                    if (vModeInfo.cameraType.equals("SAT")) {
                        baseCameraMode = new NightSatCaptureMode(cameraSession2, vModeInfo, callback, handler);
                    } else {
                        baseCameraMode = new CaptureRequestController(cameraSession2, vModeInfo, callback, handler);
                    }
                } else {
                    if (vModeInfo.cameraType.equals("Wide")) {
                        baseCameraMode = new PhysicalCameraSizeMode(cameraSession2, vModeInfo, callback, handler);
                    } else {
                        baseCameraMode = new SessionTypeController(cameraSession2, vModeInfo, callback, handler);
                    }
                }
                break;
            }
            case "Advance": {
                baseCameraMode = new AdvanceMode(cameraSession2, vModeInfo, callback, handler);
                break;
            }
            case "Portrait": {
                // Portrait has no default, so types without a case, such as "SAT", leave the
                // result null.
                switch (vModeInfo.cameraType) {
                    case "RTBOnly": {
                        baseCameraMode = new RtbOnlyMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "Master": {
                        // A Master camera with a facing other than 1 or 2 leaves the result null.
                        if (vModeInfo.facingType == 2) {
                            baseCameraMode = new PortraitCameraMode(cameraSession2, vModeInfo, callback, handler);
                        } else if (vModeInfo.facingType == 1) {
                            baseCameraMode = new FrontMainMode(cameraSession2, vModeInfo, callback, handler);
                        }
                        break;
                    }
                    case "Tele3x":
                    case "Tele5x":
                    case "Tele3P5xExternal":
                    case "Tele3P5xExternal400":
                    case "Tele2P5x":
                    case "Tele3P5x":
                    case "Tele3xLong":
                    case "Tele": {
                        baseCameraMode = new PortraitCameraMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "MasterSelfie": {
                        baseCameraMode = new PortraitCameraMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "WideSelfie":
                    case "Wide": {
                        baseCameraMode = new PhysicalCameraSizeMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "Bokeh":
                    case "BokehTele2":
                    case "BokehTele3":
                    case "BokehTele4":
                    case "BokehTele2L":
                    case "BokehTele3L":
                    case "BokehTele4L":
                    case "BokehTele3P5M":
                    case "BokehTele3P5":
                    case "Bokeh1P5":
                    case "BokehTUW":
                    case "BokehTele3P5ML": {
                        baseCameraMode = new BokehPortraitMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "AuxMain": {
                        baseCameraMode = new FrontMainMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                }
                break;
            }
            case "Document": {
                if (!vModeInfo.cameraType.equals("SAT")) {
                    baseCameraMode = new PhysicalCameraSizeMode(cameraSession2, vModeInfo, callback, handler);
                } else {
                    baseCameraMode = new BackNormalSatCameraMode(cameraSession2, vModeInfo, callback, handler);
                }
                break;
            }
            case "SupperMoon": {
                // BokehMoon is handled first and breaks out before the allowed-type check below.
                if (vModeInfo.cameraType.equals("BokehMoon")) {
                    baseCameraMode = new BokehMoonMode(cameraSession2, vModeInfo, callback, handler);
                    break;
                }
                // Apart from BokehMoon, only Tele5x, Tele2P5x, Tele and Master may use this mode.
                // Any other camera type throws.
                if (!vModeInfo.cameraType.equals("Tele5x") && !vModeInfo.cameraType.equals("Tele2P5x") && !vModeInfo.cameraType.equals("Tele") && !vModeInfo.cameraType.equals("Master")) {
                    throw new RuntimeException("current camera type" + vModeInfo.cameraType + " do not support SuperMoon Mode");
                }
                baseCameraMode = new PreviewBuilder(cameraSession2, vModeInfo, callback, handler);
                break;
            }
            case "Panorama":
                baseCameraMode = new PanoramaSession(cameraSession2, vModeInfo, callback, handler);
                break;
            case "Streamer": {
                baseCameraMode = new StreamerModeSession(cameraSession2, vModeInfo, callback, handler);
                break;
            }
            case "FastVideo": {
                if (vModeInfo.cameraType.equals("SAT")) {
                    baseCameraMode = new FastVideoSatMode2(cameraSession2, vModeInfo, callback, handler);
                } else {
                    baseCameraMode = new FastVideoMode2(cameraSession2, vModeInfo, callback, handler);
                }
                break;
            }
            case "Humanities": {
                // With no default and no SAT case, a SAT camera type leaves the result null on
                // this path. The VCF2 table maps SAT to BokehSessionNode.
                switch (vModeInfo.cameraType) {
                    case "RTBOnly": {
                        baseCameraMode = new RtbOnlyMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "Master":
                    case "Tele3x":
                    case "Tele5x":
                    case "Tele3P5xExternal":
                    case "Tele3P5xExternal400":
                    case "Tele2P5x":
                    case "Tele3P5x":
                    case "Tele3xLong":
                    case "MasterSelfie":
                    case "Tele": {
                        baseCameraMode = new PreviewController(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "WideSelfie":
                    case "Wide": {
                        baseCameraMode = new PhysicalCameraSizeMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                    case "Bokeh":
                    case "BokehTele2":
                    case "BokehTele3":
                    case "BokehTele4":
                    case "BokehTele2L":
                    case "BokehTele3L":
                    case "BokehTele4L":
                    case "BokehTele3P5M":
                    case "BokehTele3P5":
                    case "Bokeh1P5":
                    case "BokehTUW":
                    case "BokehTele3P5ML": {
                        baseCameraMode = new BokehHumanitiesMode(cameraSession2, vModeInfo, callback, handler);
                        break;
                    }
                }
                break;
            }
            default: {
                // Any mode name not listed above gets VideoSizeNode whatever the facing, so this
                // table's default never yields null.
                baseCameraMode = new VideoSizeNode(cameraSession2, vModeInfo, callback, handler);
            }
        }
        return baseCameraMode;
    }

    /**
     * Looks up the characteristics stored in the registry for the camera id and casts them.
     * getModeInfo passes the result straight into VModeInfo.
     */
    public static CameraCharacteristicsInfo getCameraSpec(String cameraId) {
        return (CameraCharacteristicsInfo) CameraRegistry.getInstance().characteristicsById.get(cameraId);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static synchronized AlgoServiceHolder getInstance() {
        AlgoServiceHolder inst = instance;
        if (inst == null) {
            // The method is already synchronized on the class object, so this block re-enters the
            // same monitor the caller holds.
            synchronized (AlgoServiceHolder.class) {
                inst = instance;
                if (inst == null) {
                    inst = new AlgoServiceHolder();
                    instance = inst;
                }
            }
        }
        return inst;
    }

    /**
     * Validates the combination, resolves its camera id and builds a VModeInfo from that camera's
     * characteristics. For example, facing 1 with "Normal" and "Master" checks the front Normal
     * entry, looks up frontCameraIds for "Master", then fetches that id's characteristics.
     */
    public static VModeInfo getModeInfo(
            int facing,
            String modeName,
            String cameraType
    ) {
        VCameraLog.logDebug("VCameraManager", "getModeInfo E");

        if (!isModeSupported(facing, modeName, cameraType)) {
            VCameraLog.logError("VCameraManager", "do not support facing: " + FacingNames.facingToString(facing) + " modeName: " + modeName + "cameraType: " + cameraType);
            // An unsupported combination is logged and returns null, without throwing.
            return null;
        }

        String cameraId = getCameraId(facing, cameraType);
        if (cameraId == null) {
            VCameraLog.logError("VCameraManager", "cameraId must not be null!!!");
            // A combination the registry supports but that has no camera id for its facing is
            // fatal: throwing null raises a NullPointerException.
            throw null;
        }
        VCameraLog.logInfo("VCameraManager", "getModeInfo cameraType: " + cameraType + " cameraId: " + cameraId + " facing: " + FacingNames.facingToString(facing) + " mode Name:" + modeName);
        VModeInfo modeInfo = new VModeInfo(getCameraSpec(cameraId), cameraType, modeName);
        VCameraLog.logDebug("VCameraManager", "getModeInfo X");

        return modeInfo;
    }

    /**
     * Queues an open of the mode's camera id on the core manager's scheduler as message 2. The
     * request carries a CameraDeviceCallback bound to openModes and the given openId. openNewMode
     * uses this path for vif type 3 and passes a null openId.
     */
    public final void openCameraWithDummyId(VModeInfo vModeInfo, RequestTag callback, Handler handler, Object openId) {
        String methodTag = "openCameraPrepare";
        CaptureTrace.beginSection(methodTag);
        CameraCoreManager coreManager = CameraCoreManager.getInstance();
        String cameraId = vModeInfo.cameraInfo.cameraId;
        // The callback receives the shared openModes map and the openId exactly as passed.
        CameraDeviceCallback deviceCallback = new CameraDeviceCallback(vModeInfo, callback, handler, openModes, openId);
        VCameraLog.logLifecycleCamera("VCameraCoreManager", cameraId, " receive open camera request with dummyIdMap.");
        // message 2: open request through the dummy-id path
        coreManager.scheduleHandler.removeMessages(2);
        // Because the removeMessages call above discards any dummy-id open still queued, only the
        // newest request of this kind is handled. The request also carries the core manager's
        // callbackHandler.
        coreManager.scheduleHandler.obtainMessage(2, new ThreadBinding(cameraId, vModeInfo, deviceCallback, coreManager.callbackHandler)).sendToTarget();
        // The trace section covers only building and posting the request, not the open itself,
        // which runs later on the scheduler.
        CaptureTrace.endSection(methodTag);
    }

    /**
     * Switches the app to a new mode. It first tries to reuse a live entry through checkSameMode.
     * If none is reusable, it closes every open mode and calls openNewMode.
     */
    public final void changeMode(
            VModeInfo changeModeInfo,
            ModeProxyImpl callback,
            Handler handler
    ) {
        String methodTag = "changeMode";
        CaptureTrace.beginSection(methodTag);
        // A fresh id is taken here. openNewMode takes another one if a full reopen follows.
        long gid = System.currentTimeMillis();
        VCameraLog.logDebug("VCameraManager", "beginOpenCamera createMode = false  openId = " + gid);
        openId = gid;
        GuardManager.getInstance().signGuard(CameraEvent2.CAMERA_OPEN, gid);
        GuardManager.getInstance().appendGuardInfo("beginOpenCamera createMode = false  openId = " + gid, CameraEvent2.CAMERA_OPEN);
        // Recorded before any reuse check, so currentModeInfo holds the requested mode even while
        // the switch is in progress.
        currentModeInfo = changeModeInfo;
        // stays true unless an open entry could be reused for the new mode
        boolean needToAddCamera = true;

        StringBuilder oldModesInfo = new StringBuilder("OpenModes : ");
        StringBuilder openCameraIDLog = new StringBuilder("openCameraId : ");


        // This loop only builds log text. An entry without a camera session is logged as " null".
        for (ConfigHolder6 holder : openModes.values()) {
            oldModesInfo.append(holder.baseConfig);
            oldModesInfo.append("\n");
            CameraSession2 camera = holder.secondaryConfig;
            openCameraIDLog.append(camera == null ? " null" : camera.getInstanceId());
            openCameraIDLog.append(" ");
        }

        VCameraLog.logLifecycleMode("VCameraManager", "openId = " + openId + "change mode from " + "ModeName" + "   \n [oldModesInfo] " + oldModesInfo.toString() + "  \n [newModeInfo] " + changeModeInfo + "  \n [openCameraIDLog]" + openCameraIDLog);

        // Iterates over a snapshot, because checkSameMode removes and adds map entries. The
        // snapshot fixes which entries this loop visits.
        for (Map.Entry<CaptureMode, ConfigHolder6> modeEntry : new HashSet<>(openModes.entrySet())) {
            // Entries without a camera session cannot be reused, so they are skipped.
            if (modeEntry.getValue().secondaryConfig != null) {
                // checkSameMode returns false when it has taken over the change, either by keeping
                // or by rebuilding the mode. The loop then stops and no new camera is opened.
                if (!checkSameMode(modeEntry.getKey(), modeEntry.getValue(), changeModeInfo, callback, handler)) {
                    needToAddCamera = false;
                    break;
                }
            }
        }
        // The trace section ends here, so it covers only the reuse check and not the reopen below.
        CaptureTrace.endSection(methodTag);
        if (needToAddCamera) {
            for (CaptureMode preModeName : openModes.keySet()) {
                ConfigHolder6 modeEntry = openModes.get(preModeName);
                // The key set is read while the map may change. An entry removed between keySet
                // and get makes this throw a NullPointerException instead of closing nothing.
                Objects.requireNonNull(modeEntry);
                CameraDeviceHolder mode = modeEntry.primaryConfig;
                if (mode != null) {
                    VCameraLog.logDebug("VCameraMode", "closeOnChangeMode");
                    // Closes each mode object but leaves its entry in openModes.
                    mode.closeMode(true);
                }
            }
            VCameraLog.logDebug("VCameraManager", "change mode from camera ids: " + openCameraIDLog.toString() + " to camera id:" + changeModeInfo.cameraInfo.cameraId);
            // Reached only when no entry was reused. It records the new entry and queues the open
            // of the new camera.
            openNewMode(changeModeInfo, callback, handler);
        }
    }


    /**
     * Returns false when it has handled the change itself, and true when this entry cannot serve
     * the new mode. Callers must read the result that way round. The caller must pass an entry
     * whose secondaryConfig is non-null.
     */
    public final boolean checkSameMode(
            CaptureMode preModeName,
            ConfigHolder6 modeEntry,
            VModeInfo currentModeInfo,
            ModeProxyImpl callback,
            Handler handler
    ) {
        VModeInfo oldModeInfo = modeEntry.baseConfig;
        // First case: mode name, camera id, vif type and cameraType are all equal. The
        // existing mode is reported as-is and nothing is reopened.
        if (currentModeInfo.modeName.equals(oldModeInfo.modeName) && currentModeInfo.cameraInfo.cameraId.equals(oldModeInfo.cameraInfo.cameraId) && currentModeInfo.vifType == oldModeInfo.vifType && Objects.equals(currentModeInfo.cameraType, oldModeInfo.cameraType)) {
            VCameraLog.logDebug("VCameraManager", "change mode in same changModeInfo,camera id: " + currentModeInfo.cameraInfo.cameraId);
            // Clears PipelineHolder's pending work, which includes opens that openNewMode has
            // queued and not yet run.
            PipelineHolder.instance.clearQueue();

            // Closes every other entry's mode and keeps this one. Those entries stay in the map.
            closeOtherModes(preModeName);
            // The two posts run in order on the handler: first an open result with null, then a
            // ready notice carrying the existing mode object.
            handler.post(() -> callback.onOpenResult(null));
            handler.post(() -> {
                CameraDeviceHolder existingMode = modeEntry.primaryConfig;
                callback.onModeReady(existingMode);
            });
            // The guards for both CAMERA_OPEN and CAMERA_CLOSE are dismissed, because nothing is
            // opened or closed for this entry.
            GuardManager.getInstance().dismissGuard("Same modeInfo", CameraEvent2.CAMERA_OPEN, CameraEvent2.CAMERA_CLOSE);
            return false;
        } else if (currentModeInfo.cameraInfo.cameraId.equals(modeEntry.secondaryConfig.getInstanceId()) && currentModeInfo.cameraInfo.isReconfigAllowed()) {
            VCameraLog.logDebug("VCameraManager", "change mode in same camera id: " + currentModeInfo.cameraInfo.cameraId + ",just need to create VCameraMode instance");
            // The old mode object is closed with false before the replacement is built.
            modeEntry.primaryConfig.closeMode(false);
            CameraSession2 newCamera;
            // A change of vif type may require wrapping or unwrapping the device. With the same
            // vif type, the session only receives the new mode info.
            boolean modeChanged = currentModeInfo.vifType != oldModeInfo.vifType;
            if (modeChanged) {
                // vif type 3 needs the device wrapped with a new callback; leaving it unwraps the device
                if (currentModeInfo.vifType == 3) {
                    CameraSession2 camera = modeEntry.secondaryConfig;
                    // Only a CameraDeviceImpl is wrapped. Any other session receives the new mode
                    // info and is reused unchanged.
                    if (camera instanceof CameraDeviceImpl) {
                        newCamera = new RawVifCameraDevice(((CameraDeviceImpl) camera), new CameraDeviceCallback(currentModeInfo, callback, handler, openModes, null));
                    } else {
                        modeEntry.secondaryConfig.dispatchEvent(currentModeInfo);
                        newCamera = modeEntry.secondaryConfig;
                    }
                } else {
                    CameraSession2 camera = modeEntry.secondaryConfig;
                    // Leaving vif type 3 unwraps the device and gives it a fresh callback.
                    // Like the wrapping branch, that callback gets a null openId.
                    if (camera instanceof RawVifCameraDevice) {
                        CameraDeviceImpl device = ((RawVifCameraDevice) camera).deviceImpl;
                        newCamera = device;
                        device.deviceStateListener = new CameraDeviceCallback(currentModeInfo, callback, handler, openModes, null);
                    } else {
                        modeEntry.secondaryConfig.dispatchEvent(currentModeInfo);
                        newCamera = modeEntry.secondaryConfig;
                    }
                }
            } else {
                modeEntry.secondaryConfig.dispatchEvent(currentModeInfo);
                newCamera = modeEntry.secondaryConfig;
            }
            // Builds the replacement mode object on the kept or rewrapped session. For example,
            // moving from Normal to Portrait on the same Master camera id lands here.
            BaseCameraMode chosenMode = chooseMode(newCamera, currentModeInfo, callback, handler);
            CameraDeviceHolder mode = chosenMode;
            // Only onModeReady is posted on this path. onOpenResult is posted only by the first
            // case.
            handler.post(() -> callback.onModeReady(mode));
            // Only the CAMERA_OPEN guard is dismissed here, unlike the first case.
            GuardManager.getInstance().dismissGuard("same camera id", CameraEvent2.CAMERA_OPEN);
            closeOtherModes(preModeName);
            // The old key is removed, and a new key built from the chosen mode's camera info takes
            // its place. The new entry holds the mode object, the session it runs on and that
            // camera info.
            openModes.remove(preModeName);
            openModes.put(new CaptureMode(chosenMode.cameraInfo), new ConfigHolder6(chosenMode, newCamera, chosenMode.cameraInfo));
            return false;

        }

        // Neither case matched, for example because the new mode uses a different camera id. The
        // caller may try other entries or reopen.
        return true;
    }

    /**
     * Same as the dummy-id path, except that it posts message 1 with a SessionHolder. openNewMode
     * uses it for every vif type other than 3.
     */
    public final void openCameraAsync(VModeInfo vModeInfo, RequestTag callback, Handler handler, Object openId) {
        String methodTag = "openCameraPrepare";
        CaptureTrace.beginSection(methodTag);
        CameraCoreManager coreManager = CameraCoreManager.getInstance();
        String cameraId = vModeInfo.cameraInfo.cameraId;
        CameraDeviceCallback deviceCallback = new CameraDeviceCallback(vModeInfo, callback, handler, openModes, openId);
        VCameraLog.logLifecycleCamera("VCameraCoreManager", cameraId, " receive open camera request.");
        // message 1: regular open request
        coreManager.scheduleHandler.removeMessages(1);
        coreManager.scheduleHandler.obtainMessage(1, new SessionHolder(cameraId, vModeInfo, deviceCallback, coreManager.callbackHandler)).sendToTarget();
        CaptureTrace.endSection(methodTag);
    }

    /**
     * Starts opening a mode that no existing device serves. It stamps a new openId and guard,
     * records the mode as current and adds its entry before the open runs.
     */
    public final void openNewMode(VModeInfo vModeInfo, ModeProxyImpl callback, Handler handler) {
        VCameraLog.logLifecycleMode("VCameraManager", "openId = " + openId + " create mode VModeInfo :" + vModeInfo.toString());
        long gid = System.currentTimeMillis();
        VCameraLog.logDebug("VCameraManager", "beginOpenCamera createMode = true  openId = " + gid);
        openId = gid;
        GuardManager.getInstance().signGuard(CameraEvent2.CAMERA_OPEN, gid);
        GuardManager.getInstance().appendGuardInfo("beginOpenCamera createMode = true  openId = " + gid, CameraEvent2.CAMERA_OPEN);
        currentModeInfo = vModeInfo;
        CaptureMode captureMode = new CaptureMode(vModeInfo);
        // The entry is added before the open is queued, so the mode is already in openModes while
        // its open is pending. A key equal to an existing one replaces that entry.
        openModes.put(captureMode, new ConfigHolder6(vModeInfo));
        // Vif type 3 opens through the dummy-id path. Every other type uses the regular
        // asynchronous open. Both run on PipelineHolder, whose pending work checkSameMode can
        // clear.
        if (vModeInfo.vifType == 3) {
            // The queued open passes null as the open id, not the openId field set above.
            PipelineHolder.instance.execute(() -> openCameraWithDummyId(vModeInfo, callback, handler, null));
        } else {
            PipelineHolder.instance.execute(() -> openCameraAsync(vModeInfo, callback, handler, null));
        }
    }


    static {
        // The lock object is created once, when the class initializes.
        Object lock = new Object();
        LOCK = lock;
    }
}
