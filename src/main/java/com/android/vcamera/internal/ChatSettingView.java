/*
 * Serves two roles: a settings panel view and a process-wide store of configuration. The view
 * inflates its layout into itself and wires its buttons to analytics calls plus one of three
 * targets: an activity started by an action intent limited to the app's own package, the
 * OnSettingButtonListener, or an About dialog. It also rotates itself and the dialog on
 * StatusListener updates. The static side holds preference key names, mutable flags that any code
 * can read or write, and helpers that build device-info and token JSON, cut URL bases from the
 * stored alert URL, build a comma-separated resolution list from a bit mask and flip the persisted
 * camera index.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.ExternalCameraMonitor;
import com.gardario.android.anywhere.R;
import com.gardario.android.engine.TVUEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSettingView extends LinearLayout implements StatusListener {

    private static final String TAG = "TVUChatSettingView";

    public static final int PREVIEW_HEIGHT_480 = 480;
    public static final String TVU_ENABLE_POWER_SAVE_MODE = "TVU_ENABLE_POWER_SAVE_MODE";
    private static final String TVUCC_PATH = "tvucc";
    public static final int PREVIEW_HEIGHT_800 = 800;
    public static final int PREVIEW_WIDTH_800 = 800;
    public static final int PREVIEW_WIDTH_640 = 640;

    // keys
    public static final String CONFIGURATION_PREF = "CONFIGURATION";
    /**
     * Key strings for preference entries; within this class only ENABLE_MEDIA_MIND is read, from
     * the CONFIGURATION_PREF file, and ALERT_URL is read from whatever preferences object the
     * caller passes.
     */
    public static final String ICE_SERVER = "ICE_SERVER";
    public static final String ICE_SERVER_US = "ICE_SERVER_US";
    public static final String STREAM_SIGNATURE = "STREAM_SIGNATURE";
    public static final String STREAM_APP_KEY = "STREAM_APP_KEY";
    public static final String MODE_KEY = "MODE";
    public static final String MODE_VALUE = "MODE_VALUE";
    public static final String STREAM_CONFIGURATION = "STREAM_CONFIGURATION";
    public static final String SCALE_WINDOW = "SCALE_WINDOW";
    public static final String REQUEST_IFRAME = "REQUEST_IFRAME";
    public static final String MODE_SWITCH = "MODE_SWITCH";
    public static final String PEER_SERVICE_IP = "PEER_SERVICE_IP";
    public static final String PEER_SERVICE_PORT = "PEER_SERVICE_PORT";
    public static final String MSG_PIPE_IP = "MSG_PIPE_IP";
    public static final String MSG_PIPE_PORT = "MSG_PIPE_PORT";
    public static final String MSG_METADATA_PORT = "MSG_METADATA_PORT";
    public static final String LOG_LEVEL = "LOG_LEVEL";
    public static final String LOG_VALUE = "LOG_VALUE";

    public static final String BLOB_IP = "BLOB_IP";
    public static final String BLOB_PORT = "BLOB_PORT";

    public static final String TVUCC_DESCRIPTION = "TVUCC_DESCRIPTION";

    public static final String ALERT_URL = "ALERT_URL";

    public static final String TVUME_URL = "TVUME_URL";
    public static final String TPC_URL = "TPC_URL";
    public static final String DEVICE_PEER_ID = "DEVICE_PEER_ID";

    public static final String SWITCH_STOP_CAMERA = "SWITCH_STOP_CAMERA";
    public static final String AUTO_SHOW_LIVE_SETTING = "AUTO_SHOW_LIVE_SETTING";

    public static final String CATCH_CRASH = "CATCH_CRASH";
    public static final String CATCH_DEBUG = "CATCH_DEBUG";
    public static final String CATCH_TRACE = "CATCH_TRACE";

    public static final String DEVICE_CONFIG_ID = "DEVICE_CONFIG_ID";
    public static final String DEVICE_CONFIG_LABEL = "DEVICE_CONFIG_LABEL";
    public static final String DEVICE_CONFIG_CONTENT = "DEVICE_CONFIG_CONTENT";
    public static final String DEVICE_CONFIG_COMMAND_TYPE = "DEVICE_CONFIG_COMMAND_TYPE";
    /**
     * Initial value of deviceIdCache.
     */
    public static final String DEFAULT_ZERO = "0";

    public static final String DEVICE_SOURCE_PID = "DEVICE_SOURCE_PID";

    public static final String MEDIAMIND_URL = "MEDIAMIND_URL";
    public static final String ENABLE_MEDIA_MIND = "ENABLE_MEDIA_MIND";

    public static final String CAMERA_DATA_TIMESTAMP = "CAMERA_DATA_TIMESTAMP";
    public static final String CAMERA_DATA_COLOR_FORMAT = "CAMERA_DATA_COLOR_FORMAT";
    public static final String CAMERA_PREVIEW_SIZE_WIDTH = "CAMERA_PREVIEW_SIZE_WIDTH";
    public static final String CAMERA_PREVIEW_SIZE_HEIGHT = "CAMERA_PREVIEW_SIZE_HEIGHT";

    public static final String TVU_ENABLE_VIDEO_EDITOR = "TVU_ENABLE_VIDEO_EDITOR";
    public static final String TVU_ENABLE_CAMERA2 = "TVU_ENABLE_CAMERA2";
    public static final String TVU_DISABLE_CAMERA2 = "TVU_DISABLE_CAMERA2";
    public static final String TVU_ENABLE_VOIP_AUDIO_MIX = "TVU_ENABLE_VOIP_AUDIO_MIX";
    public static final String TVU_ENABLE_VOIP_AGORA_MIX = "TVU_ENABLE_VOIP_AGORA_MIX";
    public static final String TVU_ENABLE_FILL_BACKGROUND = "TVU_ENABLE_FILL_BACKGROUND";
    public static final String KEY_PIP_COMPOSE_REGION = "key_pip_compose_region";
    public static final String KEY_PIP_BACKGROUND_REGION = "key_pip_background_region";
    public static final String KEY_PBP_LEFT_RATIO = "key_pbp_left_ratio";
    public static final String KEY_ENABLE_VOIP_SCREEN_MIX = "KEY_ENABLE_VOIP_SCREEN_MIX";
    public static final String PREVIEW_MAP = "PREVIEW_MAP";
    public static final String CHECK_FPS = "CHECK_FPS";
    public static final String TPDS_URL = "TPDS_URL";
    public static final String DELAY_RESTART_APP = "DELAY_RESTART_APP";
    public static final String ENABLE_UVCCAMERA = "ENABLE_UVCCAMERA";
    public static final String FLASHLIGHT_CONTROL = "flashlight_control";
    public static final String KEY_ENABLE_SCREEN_AUDIO_ONLY = "KEY_ENABLE_SCREEN_AUDIO_ONLY";
    public static final String PUSH_STREAM_SWITCH_REGION = "PUSH_STREAM_SWITCH_REGION";
    public static final String ENABLE_MTK_H265 = "ENABLE_MTK_H265";
    public static final String AV_CONFIG_PREF = "av_config_pre";
    /**
     * Written by toggleCameraIndex into the AV_CONFIG_PREF file, holding the new camera index (0
     * or 1).
     */
    public static final String CAMERA_ID_KEY = "cameraid";
    public static final String UPLOAD_INFO_SWITCH = "upload_info_switch";
    public static final String TVUCC_PHONE = "TVUCC_PHONE";
    public static final String VOIP_URL = "VOIP_URL";
    public static final String TOKEN_IP = "TOKEN_IP";
    public static final String TOKEN_PORT = "TOKEN_PORT";
    public static final String USE_H265 = "USE_H265";
    public static final String MULTI_LINK = "MULTI_LINK";
    public static final String CONTROL_FOCUS = "CONTROL_FOCUS";
    public static final String SHOW_GUIDE_IN_NEW_THEME = "SHOW_GUIDE_IN_NEW_THEME";
    public static final String USER_SERVICE_URL = "USER_SERVICE_URL";
    public static final String NEW_USER_SERVICE_URL = "NEW_USER_SERVICE_URL";
    public static final String UNIFORMAPI_URL = "UNIFORMAPI_URL";
    public static final String AGORA_MEETING_NAME = "AGORA_MEETING_NAME";
    public static final String AGORA_MEETING_TOKEN = "AGORA_MEETING_TOKEN";
    public static final String METADATA_URL = "METADATA_URL";
    public static final String SHOW_EXPLORE_THEME_DIALOG = "SHOW_EXPLORE_THEME_DIALOG";

    public static final String AGORA_PARTY_ENV = "AGORA_PARTY_ENV";
    public static final String AGORA_PARTY_CODE = "AGORA_PARTY_CODE";
    public static final String AGORA_PARTY_NAME = "AGORA_PARTY_NAME";
    public static final String AGORA_SLOT_NUM = "AGORA_SLOT_NUM";
    public static final String AGORA_PARTY_URL = "AGORA_PARTY_URL";

    public static final String PRIVATE_FLAG_KEY = "private";
    public static final String WINDOWS_NAME = "Windows";
    /**
     * Bit masks tested by buildResolutionList: FLAG_256 is bit 8, FLAG_16 bit 4 and FLAG_8 bit 3;
     * bit 2 is tested there as FLAG_1 << 2, and FLAG_2 is not tested there.
     */
    public static final int FLAG_256 = 1 << 8;
    public static final int FLAG_16 = 1 << 4;
    public static final int FLAG_8 = 1 << 3;
    public static final int FLAG_2 = 1 << 1;
    public static final int FLAG_1 = 1;
    public static final int LIMIT_291 = 291;
    public static final int SIZE_CODE_291 = LIMIT_291;
    public static final int FLAG_16_ALT = 16;
    public static final int MODE_FOUR = 4;
    public static final int MODE_THREE = 3;
    public static final int MODE_TWO = 2;
    public static final int MODE_TWO_ALT = 2;
    public static final int MODE_ONE = 1;
    public static final int MODE_ONE_ALT = 1;
    public static final int MODE_ONE_B = 1;
    public static final int MODE_ZERO = 0;
    public static final int MODE_NONE = 0;
    public static final int MODE_FOUR_ALT = 4;
    public static int streamMode = 2;

    /**
     * Mutable static state shared by all instances and callers with no locking; within this class
     * only voipScreenMixEnabled, tvuccVisible, mediaMindEnabled and cameraIndex are read or
     * written.
     */
    public static boolean guideShown = false;
    public static boolean exploreThemeShown = false;

    public static int previewWidth = 1280;
    public static int previewHeight = 720;
    public static int frameRate = 30;
    public static int modeSwitchValue = 5;

    /**
     * Rebuilt from scratch by buildResolutionList and read through getResolution_list; it is empty
     * until the first build and after a build with sizeCode -1.
     */
    private static String resolutionList = "";

    public static boolean debugEnabled = true;
    public static String deviceNameCache;
    public static String deviceIdCache = DEFAULT_ZERO;

    public static boolean traceEnabled = false;
    public static boolean crashCatchEnabled = false;
    public static int logLevel;
    /**
     * Camera selected by toggleCameraIndex, which only ever sets 0 or 1; setCurrent_camera_index
     * accepts any value.
     */
    public static int cameraIndex = 0;
    public static boolean tvuccVisible = false;
    public static boolean h265Enabled = false;
    public static boolean mediaMindEnabled = false;
    public static boolean camera2Enabled = true;
    public static boolean camera2Disabled = false;
    public static boolean mtkH265Enabled = true;
    public static boolean stopCameraOnSwitch = false;
    public static boolean autoLiveSetting = true;
    public static boolean uvcCameraEnabled = true;

    public static boolean flashlightOn = false;
    public static boolean fillBackgroundEnabled = true;
    public static boolean pipComposeEnabled = false;
    public static boolean pbpEnabled = false;
    public static boolean voipMixEnabled = false;
    public static boolean voipScreenMixEnabled = false;
    public static boolean agoraMixEnabled = false;
    public static boolean checkFpsEnabled = false;
    public static boolean uploadInfoEnabled = false;
    public static boolean videoEditorEnabled = false;
    public static boolean powerSaveEnabled = false;
    public static boolean scaleWindowEnabled = false;
    public static boolean restartAfterDelay = true;
    public static boolean screenAudioOnly = false;

    private AppCompatTextView subSettingButton;
    private AppCompatTextView alertButton;
    private AppCompatTextView aboutButton;
    private AppCompatTextView mediaMindButton;
    private AppCompatTextView tvuccButton;
    /**
     * Created in the constructor and recreated by the About click if it is null; onStatusChanged
     * rotates it along with the panel.
     */
    private AboutDialog dialog;
    /**
     * Null until setOnSettingButtonListener runs; the About click skips it while null.
     */
    private OnSettingButtonListener settingButtonListener;
    private final Context context;
    private final Activity activity;
    private final View rootView;

    public ChatSettingView(Context context, AttributeSet attrs, Activity activity) {
        super(context, attrs);

        this.context = context;
        this.activity = activity;

        // Passing this as the parent with attachToRoot true adds the layout's views to this
        // LinearLayout and returns this view itself, so rootView is the panel.
        rootView = LayoutInflater.from(context).inflate(R.layout.setting_panel_normal, this, true);

        dialog = new AboutDialog(context, R.style.CustomAppCompatDialog);

        subSettingButton = rootView.findViewById(R.id.buttonSubSetting);
        subSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEventMapper.getInstance().onButtonClick(v.getId());

                // setPackage limits resolution of the custom action to activities in this app's
                // package, so another app declaring the same action cannot receive the intent.
                Intent intent = new Intent("android.intent.action.TVU_SETTINGS");
                intent.setPackage(activity.getPackageName());
                activity.startActivity(intent);
            }
        });

        alertButton = rootView.findViewById(R.id.buttonTVUAlert);
        // Hidden when the panel is built; its click first syncs the tvucc button and only then
        // logs and opens the alert screen.
        alertButton.setVisibility(GONE);
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // make sure if tvucc button can be visible.
                updateTvuccVisibility();

                AnalyticsEventMapper.getInstance().onButtonClick(v.getId());

                Intent intent = new Intent("android.intent.action.TVU_ALERT");
                intent.setPackage(activity.getPackageName());
                activity.startActivity(intent);
            }
        });

        tvuccButton = rootView.findViewById(R.id.buttonTVUCC);
        tvuccButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEventMapper.getInstance().onButtonClick(v.getId());

                Intent intent = new Intent("android.intent.action.MultiCallWebViewActivity");
                intent.setPackage(activity.getPackageName());
                activity.startActivity(intent);
            }
        });

        mediaMindButton = rootView.findViewById(R.id.buttonMediaMind);
        SharedPreferences preferences = context.getSharedPreferences(CONFIGURATION_PREF, Context.MODE_PRIVATE);
        // Stores the flag in the static mediaMindEnabled, defaulting to true when the key is
        // absent; the button is hidden here whatever the flag holds.
        mediaMindEnabled = preferences.getBoolean(ENABLE_MEDIA_MIND, true);
        mediaMindButton.setVisibility(GONE);
        mediaMindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards straight to settingButtonListener, so a listener has to be set before
                // this button can be clicked.
                settingButtonListener.onSettingButtonClick(v);
            }
        });

        aboutButton = rootView.findViewById(R.id.buttonAbout);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEventMapper.getInstance().onButtonClick(view.getId());
                // The listener hears about the click before the About dialog is shown.
                if (settingButtonListener != null) {
                    settingButtonListener.onSettingButtonClick(view);
                }

                if (dialog == null) {
                    dialog = new AboutDialog(ChatSettingView.this.context, R.style.CustomAppCompatDialog);
                }
                dialog.show();
            }
        });
    }

    /**
     * True only when both the screen-mix flag and the recorder's Bluetooth SCO flag are set.
     */
    public static boolean isFeatureEnabled() {
        return ChatSettingView.voipScreenMixEnabled && AudioRecorder.bluetoothScoOn;
    }

    /**
     * Flips the camera index and persists it. From 0 it moves to 1 only when CameraController2
     * reports auto exposure and otherwise stays 0; from any other value it returns to 0. For
     * example, index 0 with auto exposure off stays 0, and 0 is still written.
     */
    public static void toggleCameraIndex() {
        // a pending skip consumes this toggle
        if (AppSettings.skipNextCameraToggle) {
            AppSettings.skipNextCameraToggle = false;
            return;
        }

        Context context = AppSettings.getAppContext();
        SharedPreferences preferences = context.getSharedPreferences(AV_CONFIG_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if (getCurrent_camera_index() == 0) {
            if(CameraController2.getInstance().isAutoExposure()) {
                setCurrent_camera_index(1);
            } else {
                setCurrent_camera_index(0);
            }
        } else {
            setCurrent_camera_index(0);
        }

        editor.putInt(CAMERA_ID_KEY, getCurrent_camera_index());
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // the static index was already set before this.
        editor.apply();
    }

    public static int getCurrent_camera_index() {
        return cameraIndex;
    }
    public static String getDevicePeerId() {
        // Strips everything through the first 'x' of the engine's peer ID: '0x1a2b' gives '1a2b'.
        // A value with no 'x' is returned whole, because indexOf gives -1 and the substring starts
        // at 0.
        String peerId = TVUEngine.getInstance().native_get_peerID();
        return peerId.substring(peerId.indexOf("x") + 1);
    }

    public static String getResolution_list() {
        return resolutionList;
    }

    public static String getDeviceName(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        // Reads from the default preferences under a key held in string resources, falling back to
        // LoginCache.getPeerIdSuffix() when nothing is stored.
        String deviceName = sharedPreferences.getString(
                context.getString(R.string.str_key_devicename_pref),
                LoginCache.getPeerIdSuffix());

        return deviceName;
    }

    /**
     * Returns the stored alert URL up to, but not including, its first 'tvucc'; a built-in default
     * applies when the key is absent. Null comes back when the value is empty or lacks 'tvucc'.
     * For example, 'h/a/tvucc/p.jsp' gives 'h/a/'.
     */
    public static String getTvuccBaseUrlPrefix(SharedPreferences preferences) {

        String alertUrl = preferences.getString(ALERT_URL,
                "https://alerts.example/tvucc/newAlertPage.jsp");
        if (!TextUtils.isEmpty(alertUrl)
                && alertUrl.contains(TVUCC_PATH)) {
            return alertUrl.substring(0, alertUrl.indexOf(TVUCC_PATH));
        }
        return null;
    }

    /**
     * Builds a flat JSON object whose keys contain dots, such as 'device.name', rather than nested
     * objects; the version and client type are fixed literals. A JSONException is only printed, so
     * whatever fields were already put are still returned.
     */
    public static String buildDeviceInfoJson(Context context) {
        JSONObject deviceInfo = new JSONObject();

        String deviceId = getDevicePeerId();
        String deviceName = getDeviceName(context);
        String appVersion = "10.4.37.1370";
        String clientType = "Android_T";

        try {
            deviceInfo.put("device.peerId", deviceId);
            deviceInfo.put("device.name", deviceName);
            deviceInfo.put("device.version", appVersion);
            deviceInfo.put("device.type", clientType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deviceInfo.toString();
    }

    public static String buildTokenRequestJson(Context context, String token, String phone, String description) {
        JSONObject tokenJSON = null;

        // device info json, extended with the token fields below.
        String deviceInfo = buildDeviceInfoJson(context);
        try {
            // Parses the device-info string back into an object and adds the token fields to it;
            // tokenJSON stays null only if that parse fails, and the method then returns an empty
            // string.
            tokenJSON = new JSONObject(deviceInfo);
            tokenJSON.put("tokenCode.code", token);
            // Null or empty phone and description are stored as empty strings, so both keys exist
            // in the result.
            if (TextUtils.isEmpty(phone)) {
                phone = "";
            }
            tokenJSON.put("tokenDevice.phone", phone);
            if (TextUtils.isEmpty(description)) {
                description = "";
            }
            tokenJSON.put("tokenDevice.description", description);
            // Sent as the number 1 on every request.
            tokenJSON.put("device.supportMeeting", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tokenJSON == null ? "" : tokenJSON.toString();
    }

    /**
     * Refreshes the dialog title when the dialog exists and is showing; nothing here dismisses it.
     */
    public void dismissDialogIfShowing() {
        if (dialog != null && dialog.isShowing()) {
            dialog.refreshTitle();
        }
    }

    /**
     * Mirrors the static tvuccVisible flag onto the button; set the flag before calling, since
     * this method only reads it.
     */
    public void updateTvuccVisibility() {

        if (tvuccVisible) {
            tvuccButton.setVisibility(View.VISIBLE);
        } else {
            tvuccButton.setVisibility(View.GONE);
        }

    }

    /**
     * Works like getTvuccBaseUrlPrefix but keeps the 'tvucc' segment: 'h/a/tvucc/p.jsp' gives
     * 'h/a/tvucc'. Both methods cut at the first occurrence only.
     */
    public static String getAlertUrlBase(SharedPreferences preferences) {

        String alertUrl = preferences.getString(ALERT_URL,
                "https://alerts.example/tvucc/newAlertPage.jsp");
        if (!TextUtils.isEmpty(alertUrl)
                && alertUrl.contains(TVUCC_PATH)) {
            return alertUrl.substring(0, alertUrl.indexOf(TVUCC_PATH) + TVUCC_PATH.length());
        }
        return null;
    }

    /**
     * Appends one localized name and a comma per match, so a non-empty result always ends with
     * ','. The order is fixed: bit 8, bit 3, bit 2, then two names added only when isPdtDevice()
     * is false, then bit 4.
     */
    public static void buildResolutionList(Context context, int sizeCode) {
        int resolution = sizeCode;
        // Cleared before the -1 check, so sizeCode -1 leaves an empty list rather than the
        // previous one.
        resolutionList = "";

        String name;
        if (resolution == -1) {
            return;
        }
        if ((resolution & FLAG_256) != 0) {
            name = context.getResources().getString(
                    R.string.sixth_resolution);
            resolutionList += name;
            resolutionList += ",";
        }
        if ((resolution & FLAG_8) != 0) {
            name = context.getResources().getString(
                    R.string.fourth_resolution);
            resolutionList += name;
            resolutionList += ",";
        }

        if ((resolution & FLAG_1<<2) != 0) {
            name = context.getResources().getString(
                    R.string.thrid_resolution);
            resolutionList += name;
            resolutionList += ",";
        }

        // These two names are added regardless of the bits and are skipped only if their text
        // already occurs in the list; contains is a substring test, so a name found inside an
        // earlier one is skipped too.
        if (!ExternalCameraMonitor.getInstance()
                .isPdtDevice()) {

            name = context.getResources().getString(
                    R.string.seventh_resolution);
            if (!resolutionList.contains(name)) {
                resolutionList += name;
                resolutionList += ",";
            }

            name = context.getResources().getString(
                    R.string.second_resolution);
            if (!resolutionList.contains(name)) {
                resolutionList += name;
                resolutionList += ",";
            }
        }

        // For sizeCode 24 (16 + 8) with isPdtDevice() false, the list is fourth, seventh, second,
        // fifth, each followed by a comma; with it true, only fourth and fifth.
        if ((resolution & FLAG_16) != 0) {
            name = context.getResources().getString(
                    R.string.fifth_resolution);
            resolutionList += name;
            resolutionList += ",";
        }
        Logger4.debug(TAG, "support resolution list:"
                + resolutionList);
    }

    public static void setCurrent_camera_index(int cameraIndex) {
        ChatSettingView.cameraIndex = cameraIndex;
    }

    @Override
    public void onStatusChanged(int status) {

        if (isShown()) {
            animate().rotation(status).setDuration(300);
        } else {
            setRotation(status);
        }
        if (dialog != null) {
            dialog.setRotation(status);
        }
    }

    /**
     * The media button's click requires this to have been called.
     */
    public void setOnSettingButtonListener(OnSettingButtonListener listener) {
        this.settingButtonListener = listener;
    }

    /**
     * Receives the clicked view from the media and About buttons.
     */
    public interface OnSettingButtonListener {
        void onSettingButtonClick(View settingView);
    }
}
