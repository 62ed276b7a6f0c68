package com.gardario.android.anywhere;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.android.vcamera.internal.ActivityStackTracker;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.RvfManager;
import com.android.vcamera.internal.ScreenUtils;
import com.android.vcamera.internal.TimeFormatUtils;
import com.android.vcamera.internal.TimestampFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Process-wide settings and state of the app: storage folders, screen size, the live, record and
 * source state the recorder screens share with the camera and encoder layers, and small helpers
 * (files, clipboard, dialogs, notifications, restart). Every field is static, so a change is seen
 * by every reader in the process. initialize, called by AppStart, fills the folders and sizes
 * from the context.
 */
public class AppSettings {

    private static final String TAG = "AppSettings";

    // focus offset used by CameraController2.applyMeteringArea
    public static final boolean FOCUS_OFFSET_ENABLED = false;
    public static final int FOCUS_WIDTH = 200;
    public static final int FOCUS_HEIGHT = 120;

    public static final boolean NATIVE_CAMERA = true;
    public static final boolean SPECIAL_DEVICE_FLAG = false;

    /**
     * Action value RSelectionHelper.startOrStopR passes to the engine to stop the R.
     */
    public static final int STOP_R = 1;
    public static int currentRid = STOP_R;

    private static Context appContext;
    private static Object registeredListener;

    // storage, filled by initialize
    public static String baseDir;
    public static String workDir;
    public static String secondaryDir;
    public static String cacheDir;
    public static String rootDir;
    public static String recordDir;
    public static String galleryDir;
    public static String mediaDirectory;
    public static String snapshotDir;
    public static String imageDir;
    public static String METADATA_DIR;
    public static String externalThumbnailPath;
    public static String filePrefix = "IMG_";
    public static String snapshotPrefix = "IMG_";
    public static boolean useTimestampName = false;
    public static boolean useTimestampNames = false;

    // screen and view sizes in pixels, filled by initialize
    public static int screenWidth;
    public static int screenHeight;
    public static int displayWidth;
    public static int panelHeight;
    public static int tallyCameraId;
    public static int tallyOutputId;
    public static int previewWidth;
    public static int previewHeight;
    public static int previewViewWidth;
    public static int previewViewHeight;
    public static int cameraWidth;
    public static int cameraHeight;
    public static int uvcPreviewWidth;
    public static int uvcPreviewHeight;
    public static int minWidth;
    public static int screenWidthThreshold;
    public static boolean narrowScreen = false;
    public static boolean smallScreen = false;
    public static boolean landscapeMode = false;

    // video resolution, the preview default of ChatSettingView
    public static int videoWidth = 1280;
    public static int videoHeight = 720;
    public static int resolutionWidth = 1280;
    public static int resolutionHeight = 720;

    // app start and theme
    public static boolean needsRestart = true;
    public static boolean useNewTheme = true;
    public static boolean useNewRecorder = true;
    public static boolean useNewRecorderUi = true;
    public static boolean newGuideEnabled = true;
    public static boolean startEventName = true;
    public static boolean startupEventId = false;
    public static boolean skipCameraInit = false;
    public static boolean audio3aDisabled = false;
    public static boolean isInBackground = false;
    public static boolean exiting = false;
    public static boolean isExiting = false;
    public static boolean restartOnResume = false;
    public static boolean restartOnScreenOn = false;
    public static boolean restartPending = false;
    public static boolean runningOnWsa = false;
    public static boolean wsaPlatform = false;

    // recorder activity state: 3 created, 4 resumed, 5 paused, 6 destroyed
    public static int activityState;
    public static int activityStatus;
    public static int mTvuStreamState;
    public static int uiMode;
    public static int focusKeyMode;
    public static int captureMode;
    public static int currentState;
    public static int lastState;
    public static int pauseState;
    public static int workMode;
    public static int layoutMode;
    public static int previewMode;

    // live state, 1 while live
    public static int liveStatus;
    public static int liveState;
    public static int streamStatus;
    public static int streamState;
    public static int liveRunning;
    public static int isStreaming;
    public static int rStatus;
    public static int liveMode;
    public static int liveRetryCount;
    public static int liveSettingState;
    public static long liveStartTime;
    public static long liveStopTime;
    public static int bandwidthLevel;
    public static boolean lowBitrateMode = false;
    public static boolean showLiveHint = false;
    public static int powerCheckMode;
    public static int powerSaveMode;
    public static int selectedReceiverId;

    // local recording state, 1 while recording
    public static int recordStatus;
    public static int recordState;
    public static int recordRunning;
    public static int recordingState;
    public static int mediaRecordState;
    public static int isRecording;
    public static int recordingEnabled;
    public static int localRecordingEnabled;
    public static int recordAudioFlag;
    public static int recordMode;
    public static int screenRecordMode;
    public static boolean screenLocked = false;
    public static boolean screenPaused = false;
    public static boolean backgroundMode = false;

    // video sources
    public static boolean altCameraEnabled = true;
    public static boolean cameraSourceActive = true;
    public static boolean cropSupported = true;
    public static boolean frameRateCheckEnabled = true;
    public static boolean nativeCameraSupported = true;
    public static boolean useCameraApi = true;
    public static boolean tapFocusEnabled = true;
    public static boolean captureSupported = true;
    public static boolean camera2Enabled = true;
    public static boolean useNativeCamera = false;
    public static boolean usingNativeCamera = false;
    public static boolean nativeCameraSelected = false;
    public static boolean nativeCameraEnabled = false;
    public static boolean glRenderEnabled = true;
    public static boolean useUvcCamera = false;
    public static boolean uvcActive = false;
    public static boolean uvcSourceActive = false;
    public static boolean uvcCameraEnabled = false;
    public static boolean uvcCameraMode = false;
    public static boolean uvcCropEnabled = false;
    public static boolean uvcCropActive = false;
    public static boolean uvcReconnecting = false;
    public static boolean useOsmo = false;
    public static boolean osmoSourceActive = false;
    public static boolean djiActive = false;
    public static boolean externalActive = false;
    public static boolean externalSourceMode = false;
    public static boolean externalSourceSelected = false;
    public static boolean remoteMode = false;
    public static boolean remoteSourceMode = false;
    public static boolean localPreviewEnabled = false;
    public static boolean secondarySourceOn = false;
    public static boolean restrictExternalFrames = false;
    public static boolean allowExternalFrames = false;
    public static boolean localFileSwitch = false;
    public static boolean localParseStopped = false;
    public static boolean zeroSlotEnabled = false;
    public static boolean isCompositeMode = false;
    public static boolean switchingSource = false;
    public static boolean isSwitchingSource = false;
    public static boolean sourceChanging = false;
    public static boolean sourceSwitched = false;
    public static boolean sourceChangePending = false;
    public static boolean switchedToCamera = false;
    public static boolean switchedToExternal = false;
    public static boolean switchingCamera = false;
    public static boolean cameraSwitching = false;
    public static boolean cameraChanged = false;
    public static boolean cameraChangePending = false;
    public static boolean cameraReleasePending = false;
    public static boolean reopenCameraWhenAvailable = false;
    public static boolean reportCameraState = false;
    public static boolean skipCameraSwitch = false;
    public static boolean skipNextCameraToggle = false;
    public static boolean defaultFrontCamera = false;
    public static boolean defaultSecondCamera = false;
    public static boolean limitFrontCamera720p = false;
    public static boolean fullCameraMode = false;
    public static int cameraStatus;
    public static int cameraLockState;
    public static int remoteLockState;

    // preview and rendering
    public static boolean renderActive = true;
    public static boolean renderPreviewWhenIdle = true;
    public static boolean alwaysRenderPreview = false;
    public static boolean bypassRender = false;
    public static boolean resetPending = false;
    public static boolean firstFramePending = false;
    public static boolean nativeFirstFramePending = false;
    public static boolean glPreviewPending = false;
    public static boolean fixedPreviewLayout = false;
    public static boolean fixedPreviewSize = false;
    public static boolean fullPreview = false;
    public static boolean keepPreview = false;
    public static boolean needResetPreviewLayout = false;
    public static boolean previewShrunk = false;
    public static boolean previewSizeChanged = false;
    public static boolean resolutionChanged = false;
    public static boolean simplePreviewLayout = false;
    public static boolean skipPreviewLayout = false;
    public static boolean skipPreviewResize = false;
    public static boolean skipReplaceRender = false;
    public static boolean usePreviewSizeOverride = false;
    public static boolean usePreviewView = false;
    public static boolean useTextureView = false;
    public static boolean keepOverlayLayoutSize = false;
    public static boolean overlayEnabled = false;
    public static boolean frameEffectsEnabled = false;
    public static boolean frameForwardingEnabled = false;
    public static boolean frameChanged = false;
    public static boolean convertAsYv12 = false;
    public static boolean semiPlanarDisabled = false;
    public static int previewOnly;

    // crop, pan and tracking
    public static boolean cropEnabled = false;
    public static boolean cropChanged = false;
    public static boolean cropDirty = false;
    public static boolean cropModeChanged = false;
    public static boolean cropPending = false;
    public static boolean cropVisible = false;
    public static boolean cropZoomActive = false;
    public static boolean objectTracking = false;
    public static boolean objectTrackingEnabled = false;
    public static boolean objectTrackingOn = false;
    public static boolean areaSelectEnabled = true;
    public static boolean centerFocusOnly = false;

    // camera controls
    public static boolean zoomEnabled = true;
    public static boolean beautyEnabled = true;
    public static boolean beautySupported = true;
    public static boolean effectsDisabled = false;
    public static boolean restrictedMode = false;
    public static boolean cameraControlsDisabled = false;
    public static boolean manualControlsLocked = false;
    public static boolean adjustmentLocked = false;
    public static boolean controlsLocked = false;
    public static boolean hideFlashlight = false;
    public static boolean bluetoothFocusEnabled = false;
    public static boolean mirrorEnabled = false;
    public static boolean rotateEnabled = false;
    public static boolean compactMode = false;
    public static boolean touchBlocked = false;

    // encoders
    public static boolean useH265 = false;
    public static boolean h265Enabled = false;
    public static boolean hevcEnabled = false;
    public static boolean h265Supported = false;
    public static boolean h265Encoder = false;
    public static boolean h265Decoder = false;
    public static boolean hevcSupported = false;
    public static boolean mtkDetected = false;
    public static boolean mtkEnabled = true;
    public static boolean mtkHevcEnabled = true;
    public static boolean mtkHevcEncoderFound = false;
    public static boolean encoderRestarting = false;
    public static boolean codecResetPending = false;
    public static boolean autoResolution = false;
    public static boolean resumeLowFpsCheck = false;
    public static boolean fpsCheckEnabled = false;
    public static boolean sharedFramerateKey = false;
    public static boolean suppressFpsKey = false;
    public static boolean useGlobalFrameRate = false;
    public static boolean sendEncodedFlag = false;
    public static int rawFrameEnabled = 1;
    public static int rawSendMode = 1;
    public static int outstreamControl = 1;
    public static int captureAudioLTO;
    public static int ppstreamVideoType;
    public static int frameNtpFlag;

    // audio
    public static boolean monoAudio = false;
    public static boolean forceMonoAudio = false;
    public static boolean disableStereoPref = false;
    public static boolean audioRouteChanged = false;

    // return video (VFB / RVF)
    public static boolean vfbEnabled = false;
    public static boolean vfbLocked = false;
    public static boolean vfbVisible = false;
    public static boolean rvfActive = false;
    public static boolean rvfRunning = false;
    public static boolean rvfVisible = false;
    public static boolean rvfExpanded = false;
    public static boolean rvfInFront = false;
    public static boolean rvfMode = false;
    public static boolean rvfPlaying = false;
    public static boolean rvfPreviewEnabled = false;
    public static boolean receiverRvfEnabled = false;
    public static boolean stopRequested = false;
    public static boolean voiceCallBlocked = false;

    // party line, calls and remote sessions
    public static int partylineMode;
    public static int partylineLimit = 60;
    public static boolean autoRestartPreview = false;
    public static boolean ignoreVoipCalls = false;
    public static boolean otherSessionActive = false;
    public static boolean rtilActive = false;
    public static boolean rtilStopPending = false;
    public static boolean listenSocketEnabled = false;
    public static int tallyStatus;

    // scan screen
    public static boolean scanQrMode = false;
    public static boolean inputLicenseMode = false;
    public static boolean scanConfirmed = false;
    public static boolean scanHandled = false;
    public static boolean scanResultPending = false;
    public static boolean scanTipShown = false;

    // debug
    public static boolean catchDebug = false;
    public static boolean catchDebugEnabled = false;
    public static boolean simpleDebug = false;
    public static boolean simpleDebugEnabled = false;
    public static boolean debugEnabled = false;
    public static boolean saveDebugInfo = false;
    public static boolean showDebugInfo = false;
    public static boolean logEnabled = false;
    public static boolean showLog = false;
    public static boolean disableCmdProbe = false;
    public static int debugOption;

    // misc
    public static boolean featureEnabled = false;
    public static boolean captureAllowed = false;
    public static boolean eventHandlerActive = false;
    public static boolean refreshRequested = false;
    public static boolean reloadRequested = false;
    public static boolean dustproofSpeedPending = false;
    public static boolean noSignalSpeedPending = false;
    public static double gpsLatitude;
    public static double gpsLongitude;
    public static double latitude;
    public static double longitude;
    public static String mediaMindAppKey = "";
    public static String mediaMindAppSecret = "";

    /**
     * Keeps the application context, cancels the notification of the given id (the "restart the
     * app" notification that showNotification posted before an exit), fills the storage folders
     * and screen sizes, and reads the saved settings the encoders and MediaMind use.
     */
    public static void initialize(Context context, int notificationId) {
        appContext = context.getApplicationContext();

        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }

        File base = appContext.getExternalFilesDir(null);
        if (base == null) {
            base = appContext.getFilesDir();
        }
        baseDir = base.getAbsolutePath();
        workDir = baseDir;
        secondaryDir = appContext.getFilesDir().getAbsolutePath();
        cacheDir = appContext.getCacheDir().getAbsolutePath();
        externalThumbnailPath = cacheDir + "/external_thumbnail.jpg";

        // Recordings, snapshots and their metadata go to the same folder StorageHelper uses for
        // the internal storage.
        File media = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (media == null) {
            media = new File(appContext.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        String mediaDir = media.getAbsolutePath();
        createDir(mediaDir);
        rootDir = mediaDir;
        recordDir = mediaDir;
        galleryDir = mediaDir;
        mediaDirectory = mediaDir;
        snapshotDir = mediaDir;
        imageDir = mediaDir;
        METADATA_DIR = mediaDir;

        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        displayWidth = screenWidth;
        panelHeight = screenHeight;
        tallyCameraId = screenWidth;
        tallyOutputId = screenHeight;
        previewWidth = screenWidth;
        previewHeight = screenHeight;
        previewViewWidth = screenWidth;
        previewViewHeight = screenHeight;
        cameraWidth = screenWidth;
        cameraHeight = screenHeight;
        uvcPreviewWidth = screenWidth;
        uvcPreviewHeight = screenHeight;

        SharedPreferences configPrefs = appContext.getSharedPreferences(ChatSettingView.CONFIGURATION_PREF, Context.MODE_PRIVATE);
        useH265 = configPrefs.getBoolean(ChatSettingView.USE_H265, false);
        h265Enabled = useH265;
        hevcEnabled = useH265;
        mediaMindAppKey = configPrefs.getString(ChatSettingView.STREAM_APP_KEY, appContext.getString(R.string.release_url_appkey));
        mediaMindAppSecret = configPrefs.getString(ChatSettingView.STREAM_SIGNATURE, appContext.getString(R.string.release_url_appsecret));

        h265Encoder = hasCodec(MediaFormat.MIMETYPE_VIDEO_HEVC, true);
        h265Decoder = hasCodec(MediaFormat.MIMETYPE_VIDEO_HEVC, false);
        Logger4.debug(TAG, "initialize: baseDir = " + baseDir + ", screen = " + screenWidth + "x" + screenHeight);
    }

    private static boolean hasCodec(String mime, boolean encoder) {
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder() != encoder) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    // ---- files

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Reads the text of a file in baseDir, without the trailing line break. A missing or
     * unreadable file gives an empty string.
     */
    public static String readFileText(String name) {
        File file = new File(baseDir, name);
        if (!file.exists()) {
            return "";
        }
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int offset = 0;
            while (offset < data.length) {
                int read = in.read(data, offset, data.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return new String(data, 0, offset, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            Logger4.error(TAG, "readFileText: " + name + ", " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readConfig(String name) {
        return readFileText(name);
    }

    public static String getString(String name) {
        return readFileText(name);
    }

    /**
     * Writes the text into a file in baseDir, replacing what it held.
     */
    public static void writeFile(String name, String content) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(baseDir, name));
        try {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    /**
     * Hands a saved picture or recording to the media scanner, so it shows in the gallery.
     */
    public static void refreshGallery(String path) {
        if (TextUtils.isEmpty(path) || appContext == null) {
            return;
        }
        MediaScannerConnection.scanFile(appContext, new String[]{path}, null, null);
    }

    public static void backupFile(String path) {
        refreshGallery(path);
    }

    public static void notifyFileSaved(String path) {
        refreshGallery(path);
    }

    public static void addSnapshot(String path) {
        refreshGallery(path);
    }

    public static void addGalleryFile(Object file) {
        refreshGallery(file == null ? null : String.valueOf(file));
    }

    public static void addGalleryItem(Object file) {
        addGalleryFile(file);
    }

    // ---- names and text

    public static String getTimestamp() {
        return TimeFormatUtils.timestampNow();
    }

    public static String newSnapshotName() {
        return TimeFormatUtils.timestampNow();
    }

    /**
     * The file name form of a time in milliseconds, the same pattern as TimeFormatUtils.
     */
    public static String formatTimestamp(long millis) {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSS", Locale.US).format(millis);
    }

    public static String formatSnapshotName(long millis) {
        return formatTimestamp(millis);
    }

    /**
     * The log form of a time in milliseconds, as TimestampFormat writes it.
     */
    public static String formatTime(long millis) {
        synchronized (TimestampFormat.TIMESTAMP_FORMAT) {
            return TimestampFormat.TIMESTAMP_FORMAT.format(millis);
        }
    }

    /**
     * The part of a peer id after its "0x" prefix; an id without "x" is returned whole.
     */
    public static String formatPeerId(String peerId) {
        if (peerId == null) {
            return "";
        }
        return peerId.substring(peerId.indexOf("x") + 1);
    }

    public static long formatResponseCode(long responseCode) {
        return AppFlags.toResponseCode(responseCode);
    }

    /**
     * Service URLs are stored trimmed and without a trailing slash.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        String result = url.trim();
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * As normalizeUrl; an empty URL falls back to the VoIP service URL of the resources.
     */
    public static String normalizeUrlWithContext(Context context, String url) {
        if (TextUtils.isEmpty(url) || url.trim().isEmpty()) {
            url = context.getString(R.string.release_url_voip);
        }
        return normalizeUrl(url);
    }

    public static String formatTpcUrl(String url) {
        return normalizeUrl(url);
    }

    /**
     * The engine's text without NUL padding and surrounding blanks; null gives "".
     */
    public static String normalizeString(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\0", "").trim();
    }

    /**
     * Splits on the separator taken literally, dropping blanks and empty parts, so an empty text
     * gives an empty array.
     */
    public static String[] splitToArray(String text, String separator) {
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            for (String part : text.split(Pattern.quote(separator))) {
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) {
                    parts.add(trimmed);
                }
            }
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Splits on the marker taken literally. The result always has at least one element.
     */
    public static String[] splitByMarker(String text, String marker) {
        if (text == null) {
            return new String[]{""};
        }
        return text.split(Pattern.quote(marker), -1);
    }

    public static String getJsonString(String json, String key) {
        return AppFlags.parseField(json, new String[]{key});
    }

    /**
     * Lower-case hex digest of the UTF-8 text, e.g. hash("MD5", "abc") gives
     * "900150983cd24fb0d6963f7d28e17f72". An unknown algorithm gives "".
     */
    public static String hash(String algorithm, String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            byte[] bytes = messageDigest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger4.error(TAG, "hash: " + e.getMessage());
            return "";
        }
    }

    public static String digest(String algorithm, String text) {
        return hash(algorithm, text);
    }

    public static String getStackTrace(Thread thread) {
        if (thread == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : thread.getStackTrace()) {
            builder.append(element.toString()).append('\n');
        }
        return builder.toString();
    }

    /**
     * A copied party text can hold words around the link. The link is the run of text from
     * "http" to the next blank; text without "http" is only trimmed.
     */
    public static String parseJoinUrl(String text) {
        if (text == null) {
            return "";
        }
        int start = text.indexOf("http");
        if (start < 0) {
            return text.trim();
        }
        int end = start;
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
            end++;
        }
        return text.substring(start, end);
    }

    // ---- clipboard: party links and codes are copied and picked up through it

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    private static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    private static void clearClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboard.clearPrimaryClip();
        } else {
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    public static String getPartyLink(Context context) {
        return getClipboardText(context);
    }

    public static String getPendingLink(Context context) {
        return getClipboardText(context);
    }

    public static String getPartyLineCodes(Context context) {
        return getClipboardText(context);
    }

    public static String getSavedPartyInfo(Context context) {
        return getClipboardText(context);
    }

    public static void clearPartyLink(Context context) {
        clearClipboard(context);
    }

    public static void clearPendingLink(Context context) {
        clearClipboard(context);
    }

    public static void clearPartyLineCodes(Context context) {
        clearClipboard(context);
    }

    public static void clearSavedPartyInfo(Context context) {
        clearClipboard(context);
    }

    /**
     * A closed join dialog drops the copied link, so it is not offered again on the next resume.
     */
    public static void onJoinClosed(Context context) {
        clearClipboard(context);
    }

    // ---- screen and layout

    public static boolean isTablet() {
        return ScreenUtils.isTablet();
    }

    public static boolean isLargeScreen() {
        return ScreenUtils.isTablet();
    }

    public static boolean isPortraitMode() {
        return ScreenUtils.isPortrait();
    }

    /**
     * The party line puts its controls in one bottom bar in portrait and in two side bars in
     * landscape; every caller asks the same question under one of these names.
     */
    public static boolean isPhone() {
        return isPortraitMode();
    }

    public static boolean isBottomBarLayout() {
        return isPortraitMode();
    }

    public static boolean isBottomControlMode() {
        return isPortraitMode();
    }

    public static boolean useBottomControlBar() {
        return isPortraitMode();
    }

    /**
     * In portrait the preview and the slider panels share the height.
     */
    public static boolean isSplitView() {
        return isPortraitMode();
    }

    /**
     * Which quarter of the screen a point lies in: 0 top left, 1 bottom right, 2 bottom left,
     * 3 top right. applyMeteringArea moves the focus area a quarter of its size towards the
     * centre accordingly.
     */
    public int getMeteringRegion(int x, int y) {
        boolean right = x > screenWidth / 2;
        boolean bottom = y > screenHeight / 2;
        if (bottom) {
            return right ? 1 : 2;
        }
        return right ? 3 : 0;
    }

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void setFullScreen(Window window) {
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    public static void setupRootView(View view) {
        view.setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * A focusable popup has its own window, which shows the system bars again unless its content
     * hides them too.
     */
    public static void showPopup(PopupWindow popup) {
        View contentView = popup.getContentView();
        if (contentView != null) {
            contentView.setSystemUiVisibility(IMMERSIVE_FLAGS);
        }
        popup.update();
    }

    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void applyDisplaySettings(Activity activity) {
        setFullScreen(activity.getWindow());
    }

    /**
     * Brightness on the 0..255 scale of the light slider; a negative value gives the window back
     * the system brightness.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (brightness < 0) {
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            params.screenBrightness = Math.min(brightness, 255f) / 255f;
        }
        activity.getWindow().setAttributes(params);
    }

    public static void setWindowBrightness(Activity activity, float brightness) {
        setScreenBrightness(activity, brightness);
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The press feedback of the PIP button, or null while the button can't be used.
     */
    public static Animation buildPipAnimation(View pipView, TextView pipText) {
        if (pipView == null || pipText == null || !pipView.isEnabled()) {
            return null;
        }
        ScaleAnimation animation = new ScaleAnimation(1f, 0.85f, 1f, 0.85f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    // ---- dialogs and prompts

    public static Dialog createMessageDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }

    public static Dialog createMessageDialog(Context context, String message) {
        return createMessageDialog(context, context.getString(R.string.str_prompt), message);
    }

    public static Dialog createPromptDialog(Context context, String title, String message) {
        return createMessageDialog(context, title, message);
    }

    /**
     * Changed server settings take effect after a restart: OK restarts the app, cancel keeps it
     * running with the old ones.
     */
    public static Dialog createDialog(final Context context, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.str_prompt)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> restartApp(context, AppStart.class))
                .create();
    }

    public static void showRestrictedModePrompt(Context context) {
        Toast.makeText(context, R.string.str_appsettings_restricted_mode, Toast.LENGTH_SHORT).show();
    }

    public static void showEffectsDisabledTip(Context context) {
        Toast.makeText(context, R.string.str_appsettings_effects_disabled, Toast.LENGTH_SHORT).show();
    }

    public static void handleVfbLocked(Context context) {
        Toast.makeText(context, R.string.str_appsettings_vfb_locked, Toast.LENGTH_SHORT).show();
    }

    public static void closeVfb(Activity activity) {
        RvfManager.getInstance().stopRvf();
    }

    // ---- notifications

    /**
     * Posts a notification that opens AppStart when tapped. initialize cancels it by the same id.
     */
    public static void showNotification(Context context, int id, int icon, String title, String message) {
        Intent intent = new Intent(context, AppStart.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            postNotification(context, id, icon, title, message, pendingIntent,
                    NotificationManager.IMPORTANCE_DEFAULT, null, false);
        } else {
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(id, notification);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void postNotification(Context context, int id, int icon, String title, String message,
                                        PendingIntent pendingIntent, int importance, Uri sound, boolean ongoing) {
        AppFlags.showChannelNotification(context, id, icon, title, message, pendingIntent, importance, sound, ongoing);
    }

    // ---- restart and exit

    /**
     * Stamps the restart time, which AppStart waits on before it starts the engine again, and
     * starts the given activity as the root of a new task.
     */
    public static void restartApp(Context context, Class<?> cls) {
        context.getSharedPreferences(ChatSettingView.CONFIGURATION_PREF, Context.MODE_PRIVATE).edit()
                .putLong(AppStart.RESTART_DELAYED_TIME_KEY, System.currentTimeMillis()).apply();
        context.startActivity(Intent.makeRestartActivityTask(new ComponentName(context, cls)));
    }

    public static void restartApp(Context context) {
        restartApp(context, AppStart.class);
    }

    public static void restartTo(Context context, Class<?> cls) {
        restartApp(context, cls);
    }

    public static void exitApp(Activity activity) {
        ActivityStackTracker.getInstance().finishAllAndExit();
    }

    // ---- state helpers

    public static boolean isStreaming() {
        return liveStatus == 1;
    }

    /**
     * With the GL preview the camera renders through its surface texture, so frames need no
     * separate render pass.
     */
    public static boolean isGlPreviewEnabled() {
        return glRenderEnabled;
    }

    public static boolean requestRecordStatus() {
        return isGlPreviewEnabled();
    }

    /**
     * Camera frames are dropped while the encoder restarts.
     */
    public static boolean shouldDropPreviewFrames() {
        return encoderRestarting;
    }

    public static boolean isLegacyDevice() {
        if (appContext == null) {
            return false;
        }
        CameraManager manager = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            String cameraId = String.valueOf(ChatSettingView.getCurrent_camera_index());
            Integer level = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            return level != null && level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
        } catch (CameraAccessException | IllegalArgumentException e) {
            Logger4.error(TAG, "isLegacyDevice: " + e.getMessage());
            return false;
        }
    }

    /**
     * 2 selects H.265 for the encoders, any other value H.264.
     */
    public static void setVideoCodec(int codecType) {
        hevcEnabled = codecType == 2;
        h265Enabled = hevcEnabled;
    }

    public static void updateState(int state) {
        currentState = state;
    }

    public static void saveLastState(int state) {
        lastState = state;
    }

    public static void registerListener(Object listener) {
        registeredListener = listener;
    }

    // ---- codecs

    public static MediaCodec createEncoder(String mimeType) {
        try {
            return MediaCodec.createEncoderByType(mimeType);
        } catch (IOException e) {
            throw new IllegalStateException("no encoder for " + mimeType, e);
        }
    }

    public static MediaCodec createCodecByType(String mimeType) {
        return createEncoder(mimeType);
    }

    public static MediaCodec createCodecByName(String name) {
        try {
            return MediaCodec.createByCodecName(name);
        } catch (IOException e) {
            throw new IllegalStateException("no codec " + name, e);
        }
    }

    /**
     * The decoders ask for planar YUV 4:2:0 (I420); a codec that gives semi-planar output (NV12)
     * instead has its chroma split into the U and V planes. Other output is returned as it is.
     */
    public static byte[] convertFrame(byte[] data, int width, int height, MediaCodec codec) {
        if (data == null || codec == null) {
            return data;
        }
        int colorFormat;
        try {
            MediaFormat format = codec.getOutputFormat();
            if (!format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
                return data;
            }
            colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        } catch (IllegalStateException e) {
            return data;
        }
        int ySize = width * height;
        int quarter = ySize / 4;
        if (colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                || data.length < ySize + 2 * quarter) {
            return data;
        }
        byte[] i420 = new byte[ySize + 2 * quarter];
        System.arraycopy(data, 0, i420, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            i420[ySize + i] = data[ySize + 2 * i];
            i420[ySize + quarter + i] = data[ySize + 2 * i + 1];
        }
        return i420;
    }

    public static byte[] convertDecodedFrame(byte[] data, int width, int height, MediaCodec codec) {
        return convertFrame(data, width, height, codec);
    }
}
