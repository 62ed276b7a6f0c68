package com.gardario.android.anywhere;

/**
 * Process-wide flags shared by the recorder screens, the camera layer and the encoders. Every
 * field is static, so a change is seen by every reader in the process.
 */
public class GlobalConstant {

    // camera
    public static final boolean USE_ALTERNATE_CAMERA = false;
    public static final boolean DEFAULT_RESTART_CAMERA = false;
    public static boolean needRestartCamera;
    public static boolean forceGlPreview;
    public static boolean useGlSurface;

    // capture mode
    public static final boolean PRODUCER_MODE = false;
    public static boolean nativeCaptureMode;

    // screen recording
    public static final boolean NOTIFY_RECORD_START = false;
    public static boolean screenCaptureSource;
    public static boolean keepEncoderConfig;

    // sources
    public static boolean useCameraSource;
    public static boolean useDjiSource;
    public static boolean nativeSelected;
    public static boolean osmoSelected;
    public static boolean useExternalDevice;
    public static boolean localSourceActive;
    public static long lastSourceSwitchTime;
    public static long sourceSwitchTime;

    // frame processing
    public static boolean pendingFirstFrame;
    public static boolean skipPreProcess;

    // debug overlay
    public static boolean debugMode;
    public static boolean showDebug;

    /**
     * Posted on the EventBus when a permission the capture needs was denied.
     */
    public enum PermissionDeniedMsg {
        MSG_TYPE_DENY_CAMERA_PERMISSION,
        MSG_TYPE_DENY_STORAGE_PERMISSION,
        MSG_TYPE_DENY_RECORD_AUDIO_PERMISSION
    }

    /**
     * Set by AppStart from the frame transmission preference and passed to the engine.
     */
    public static class EngineFlags {
        public static boolean enableRawFrameSend;
    }

    public static class EncoderFlags {
        public static boolean sendRawFrame;
    }

    public static class MediaUtils {
        public static boolean rawFrameEnabled;
    }

    public static class StreamMode {
        public static boolean rawFrames;
    }

    /**
     * A switch to an external source has been requested and not completed yet.
     */
    public static class SourceState {
        public static boolean switching;
    }

    public static class SourceSwitch {
        public static boolean pending;
    }

    public static class ModeLock {
        public static boolean switching;
    }

    // local file parsing
    public static class Flags {
        public static boolean parseInProgress;
    }

    public static class GlobalVariable {
        public static boolean active;
    }

    public static class LocalParseConfig {
        public static boolean exitPreviewOnStop;
    }

    public static class Coder {
        public static boolean active;
    }
}
