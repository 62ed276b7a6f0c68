/*
 * Launch activity that prepares the device identity, the engine configuration and the
 * certificates, then forwards the launch link to a recorder screen and finishes itself. Each
 * onResume asks the permission helper for permissions, and its result arrives in onResult, which
 * runs setup, checks the peer ID, starts an asynchronous device-name request, waits for a computed
 * delay and hands off through redirectToRecorder. The hand-off can first probe the cameras through
 * a pre-initialize callback that is moved onto the UI thread, or skip the probe. lastAppVersion is
 * read once in onCreate and gates one-time migrations for installs below 1370. errorDialog is
 * filled by failing setup steps and checked right after setup, and the static cloudDeviceName is
 * filled by the network callback and read during the hand-off.
 */
package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Size;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.VivoImageReaderCamera;
import com.android.vcamera.internal.StartupTracker;
import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.PermissionHelper;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.CertificateHelper;
import com.android.vcamera.internal.Logger4;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.gardario.android.anywhere.service.RegistrationIntentService;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.anywhere.model.GetDeviceConfig;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;
import com.gardario.android.anywhere.settings.TVUPrivacyActivity;
import com.gardario.android.engine.TVUEngine;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the platform permission-result callback, whose results go to the helper, and the
 * helper's own result callback, so onResult is the single point where startup continues after
 * permissions.
 */
public class AppStart extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        PermissionHelper.Callback2 {
    private static final String TAG = AppStart.class.getSimpleName();
    private static final String TPS_URL_GLOBAL = "https://tpsvc.streamco.example";
    private static final String TPS_URL_CN = "https://tpsvc.streamco-cn.example";
    private static final String MSGPIPE_WSS_CERT_FILE = "msgpipe_wss_cacert.pem";
    private static final String AMAZON_CERT_FILE = "tvu_amazon_cacert.pem";
    private static final String SIGNED_WSS_CERT_FILE = "signed_wss_cacert.pem";
    public static final String TOKEN_NAME_FILE = "TVUTokenName.txt";
    private static final String LAST_APP_VERSION_KEY = "LAST_APP_VERSION";
    public static final String START_ACTIVITY_KEY = "start_activity_name_key";
    private static final String MSGPIPE_HOST_GLOBAL = "msgpipe.packco.example";
    private static final String MSGPIPE_HOST_CN = "msgpipe.packco-cn.example";
    private static final String BLOB_HOST_GLOBAL = "blob.packco.example";
    private static final String BLOB_HOST_CN = "blob.packco-cn.example";
    private static final String OLD_BRAND = "packco";
    private static final String NEW_BRAND = "streamco";
    public static final String SHOW_PRIVACY_KEY = "show_privacy";
    private static final String PRIVACY_DIALOG_TAG = "fragment_dialog_privacy";

    /**
     * Preference key for a wall-clock timestamp in milliseconds; computeRestartDelay measures the
     * time since it.
     */
    public static final String RESTART_DELAYED_TIME_KEY = "RESTART_DELAYED_TIME";
    private static final long RESTART_DELAY_MIN_MS = 500; // 最小延时时间
    private static final long RESTART_DELAY_MAX_MS = 4000; // 最大延时时间

    public static final String INTENT_EXTRA_PATH_KEY = "INTENT_EXTRA_PATH";
    public static final String INTENT_EXTRA_INFO_KEY = "INTENT_EXTRA_INFO";
    public static final String INTENT_EXTRA_URL_KEY = "INTENT_EXTRA_URL";
    public static final String INTENT_EXTRA_JOIN_ID_KEY = "INTENT_EXTRA_JOIN_ID";
    public static final String INTENT_EXTRA_ENV_KEY = "INTENT_EXTRA_ENV";
    public static final String INTENT_EXTRA_SLOT_ID_KEY = "INTENT_EXTRA_SLOT_ID";
    public static final String INTENT_URL_KEY = "INTENT_URL";

    private static final String PAIR_CODE_PARAM = "pairCode";
    private static final String URL_PARAM = "url";
    private static final String ID_PARAM = "id";
    private static final String JOIN_ID_PARAM = "join_id";
    public static final String ENV_PARAM = "env";
    public static final String SLOT_NUM_PARAM = "slotNum";

    private PermissionHelper permissionHelper;
    private SharedPreferences appPrefs;
    private SharedPreferences defaultPrefs;
    private PreferenceHelper rtilPrefs;
    /**
     * Read once in onCreate, where 0 means no version was recorded. migrateLegacyUrls writes 1370
     * to preferences but never to this field, so every gate in the same launch still sees the old
     * value.
     */
    private int lastAppVersion;
    /**
     * Set by setup steps that fail; onResult shows it and stops when it is non-null, and onPause
     * clears it only when it is showing.
     */
    private AlertDialog errorDialog;
    private boolean showGuideInNewTheme;
    /**
     * onCreate overwrites the empty default with getStringExtra, which returns null when the extra
     * is absent; the value is forwarded unchanged to the recorder intent.
     */
    private String notificationStoryId = "";

    public static final String TOKEN_PATH = "/token";
    public static final String PARTYLINE_PATH = "/partyline";
    public static final String TOKEN_ENV_PATH = "/tvucc/token_enviroment.action";
    /**
     * Static, so it survives across activity instances; written by the fetchDeviceName callback
     * and read by syncDeviceName, and it may still be null or hold an earlier value when it is
     * read.
     */
    public static String cloudDeviceName;
    private final String INVALID_PEER_ID = "9359746e9bca88b0";

    public static final String GCM_PREFS_NAME = "gcm_registration";
    public static final String GCM_TOKEN_KEY = "gcm_registration_token";
    public static final String TOKEN_SENT_KEY = "sentTokenToServer";

    public AppStart() {
    }

    /**
     * Writes the server-side name to the engine and to the device-name preference only when it is
     * non-empty and differs from the local name. A null or empty remote name leaves both
     * unchanged.
     */
    private void syncDeviceName() {
        String nameRemote = cloudDeviceName;
        String nameLocal = ChatSettingView.getDeviceName(this);
        Logger4.error(TAG, "getDeviceInfo: deviceNameFromCC = " + nameRemote + ", localName = " + nameLocal);
        if (!TextUtils.isEmpty(nameRemote) && !nameRemote.equals(nameLocal)) {
            TVUEngine.getInstance().native_set_token_name(nameRemote);
            defaultPrefs.edit().putString(getString(R.string.str_key_devicename_pref), nameRemote).apply();
        }
    }

    /**
     * For installs below 1370, including first run with 0, the preference is forced on before it
     * is read; otherwise the user's choice is kept, with true as the default. The value is cached
     * in the global flag and pushed to the engine.
     */
    private void initRawFrameSend() {
        if (1370 > lastAppVersion) {
            defaultPrefs.edit().putBoolean(getString(R.string.str_key_frame_transmission), true).apply();
        }
        GlobalConstant.EngineFlags.enableRawFrameSend = defaultPrefs.getBoolean(getString(R.string.str_key_frame_transmission), true);
        TVUEngine.getInstance().setEnableRawFrameSend(GlobalConstant.EngineFlags.enableRawFrameSend);
    }

    /**
     * Rejects null, empty and whitespace-only strings, "unknown" in any letter case, and strings
     * made only of zeros. For example "0000" fails and "00a0" passes; the regex must match the
     * whole string.
     */
    private boolean isValidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (id.trim().isEmpty()) {
            return false;
        }
        if ("unknown".equalsIgnoreCase(id)) {
            return false;
        }
        return !id.matches("^[0]*$");
    }

    /**
     * Returns true only on SUCCESS. A recoverable error still returns false but is not logged.
     */
    private boolean checkGooglePlayServices() {
        int status = GooglePlayServicesUtil.
                isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (!GooglePlayServicesUtil.isUserRecoverableError(status)) {
                Logger4.info(TAG, "This device do not support google service!");
            }
            return false;
        }
        return true;
    }

    /**
     * The 640x480 support probe runs only when permissions were granted and no two-camera result
     * is stored yet (0). The Handler is created on the calling thread, which is the UI thread when
     * this is reached through dispatchCameraInit.
     */
    private void initCameraThenStart(final boolean permissionResult, final int supportTwoCamera, long delayMills) {
        if (permissionResult && supportTwoCamera == 0) {
            CameraController2.getInstance().checkCameraSupport(this, new Size(640, 480));
        }
        new Handler().postDelayed(() -> startMainActivityAfterCamera(permissionResult, supportTwoCamera), delayMills);
    }

    /**
     * Copies three PEM assets into the base directory and, on success, gives the engine the signed
     * certificate path. An IOException from any asset skips the engine call.
     */
    private void loadWssCertificate() {
        String path = AppSettings.baseDir;
        String msgPipeCertPath = path + "/" + MSGPIPE_WSS_CERT_FILE;
        String amazonCertPath= path + "/" + AMAZON_CERT_FILE;
        String signedCertPath = path + "/" + SIGNED_WSS_CERT_FILE;

        boolean successful = false;
        try {
            InputStream isMsgPipeCert = getAssets().open(MSGPIPE_WSS_CERT_FILE);
            successful = CertificateHelper.copyAssetFile(isMsgPipeCert, msgPipeCertPath);

            InputStream isAmazonCert = getAssets().open(AMAZON_CERT_FILE);
            successful = CertificateHelper.copyAssetFile(isAmazonCert, amazonCertPath);

            InputStream isSignedCert = getAssets().open(SIGNED_WSS_CERT_FILE);
            successful = CertificateHelper.copyAssetFile(isSignedCert, signedCertPath);
        } catch (IOException e1) {
            e1.printStackTrace();
            successful = false;
        }
        if (successful) {
            String tpc_url = appPrefs.getString("TPC_URL", getString(R.string.release_url_tpc));
            // Release is decided by prefix, so any path under either service host counts as
            // release.
            boolean isRelease = tpc_url.startsWith(TPS_URL_GLOBAL) || tpc_url.startsWith(TPS_URL_CN);
            TVUEngine.getInstance().SetWssCertificatePath(signedCertPath, isRelease);
        }
    }

    /**
     * An existing ID is kept when .serial holds a valid ID and serial.source exists; the display
     * label is then restored from serial.source. Otherwise the first valid source wins:
     * ANDROID_ID, then Build.SERIAL below API 26, then a random UUID. The ID goes to .serial and
     * the label to serial.source, and a write failure leaves an error dialog for onResult.
     */
    private void ensureSerialFile() {
        String uniqueId = AppSettings.readFileText(".serial");
        if (isValidId(uniqueId) && AppSettings.fileExists(AppSettings.baseDir + "/serial.source")) {
            ChatSettingView.deviceNameCache = AppSettings.readFileText("serial.source");
            Logger4.error(TAG, "getDeviceIMEI: This is an legal ID, do nothing!");
            return;
        }
        Logger4.error(TAG, "getDeviceIMEI: unique ID is illegal or source file not exist!");
        PrintStream stream = null;
        String androidId = null;
        String customId = null;
        String imeiNumber = null;

        if (!isValidId(imeiNumber)) {
            androidId = android.provider.Settings.Secure.getString(getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            if (!isValidId(androidId)) {
                // Build.SERIAL is read only below Android O; on newer levels customId stays null
                // and the UUID path is taken.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    customId = Build.SERIAL;
                    ChatSettingView.deviceNameCache = "Serial: " + customId;
                }
                if (!isValidId(customId)) {
                    uniqueId = UUID.randomUUID().toString();
                }
            }
        }
        Logger4.debug(TAG, "getDeviceIMEI: " + imeiNumber + ", ANDROID_ID: " + androidId + ", customId = "
                + customId + ", uniqueId = " + uniqueId);
        try {
            // autoflush is true, and the file is overwritten rather than appended, so .serial
            // always holds exactly the chosen ID line.
            stream = new PrintStream(new FileOutputStream(AppSettings.baseDir + "/.serial"),
                    true);
            if (isValidId(imeiNumber)) {
                stream.println(imeiNumber);
                ChatSettingView.deviceNameCache = "IMEI: " + imeiNumber;
            } else if (isValidId(androidId)) {
                stream.println(androidId);
                ChatSettingView.deviceNameCache = "Android ID: " + androidId;
            } else if (isValidId(customId)) {
                stream.println(customId);
            } else {
                if (!isValidId(uniqueId)) {
                    uniqueId = UUID.randomUUID().toString();
                }
                stream.println(uniqueId);
                ChatSettingView.deviceNameCache = "UUID: " + uniqueId;
            }
            // For the Build.SERIAL branch the "Serial: ..." label set earlier is the one written;
            // the other branches write their own prefix, such as "Android ID: <id>".
            AppSettings.writeFile("serial.source", ChatSettingView.deviceNameCache);
        } catch (IOException e) {
            errorDialog = createErrorDialog("Failed to write content into .serial" +
                    " file, please restart the app to try again:\nError msg: " +
                    e.getMessage());
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Returns what is left of a 4000 ms window since the stored timestamp, otherwise 500 ms. A
     * timestamp stored 1000 ms ago gives 3000, and one stored 3900 ms ago gives 100, so results
     * range from 1 to 4000. No stored value (0), a gap of 4000 ms or more, or a future timestamp
     * (negative delta) gives 500.
     */
    private long computeRestartDelay() {
        long deltaTime = System.currentTimeMillis() - appPrefs.getLong(RESTART_DELAYED_TIME_KEY, 0);
        if (deltaTime < RESTART_DELAY_MAX_MS && deltaTime >= 0) {
            return RESTART_DELAY_MAX_MS - deltaTime;
        }
        return RESTART_DELAY_MIN_MS;
    }

    /**
     * Order matters: applyEngineConfig reads .serial back to set the engine serial, so it must run
     * after ensureSerialFile writes it. Setup errors reported through CertificateHelper are shown
     * as a long toast.
     */
    private void initEngineAndPermissions() {
        CertificateHelper.setErrorCallback(this, new CertificateHelper.ErrorCallback() {
            @Override
            public void onError(String errorMsg) {
                Toast.makeText(AppStart.this, "2131904707 : " + errorMsg, Toast.LENGTH_LONG).show();
            }
        });

        AppSettings.createDir(AppSettings.workDir);

        ensureSerialFile();

        applyEngineConfig();

        ensureGcmToken();
        TVUEngine.getInstance().getAndroidVersionName("10.4.37.1370");
    }

    /**
     * Records the two-camera result under the same condition that ran the probe, then starts
     * native audio, forwards the launch intent and syncs the device name.
     */
    private void startMainActivityAfterCamera(boolean permissionResult, int supportTwoCamera) {
        if (permissionResult && supportTwoCamera == 0) {
            checkTwoCameras();
        }

        TVUEngine.getInstance().native_audio_start();

        Intent intent = getIntent();
        redirectToRecorder(intent);
        syncDeviceName();
    }

    /**
     * Same hand-off as startMainActivityAfterCamera without the two-camera check; used when camera
     * init is skipped.
     */
    private void startMainActivityNoCamera() {
        TVUEngine.getInstance().native_audio_start();
        Intent recorderIntent = getIntent();
        redirectToRecorder(recorderIntent);
        syncDeviceName();
    }

    /**
     * Drops the callback once the activity is finishing or destroyed, because it can arrive after
     * the activity has gone. The pre-init result is only logged and does not change the path
     * taken.
     */
    private void onCameraPreinitResult(final boolean result, final boolean permissionResult,
                                       final int supportTwoCamera, final long delayMills) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        Logger4.debug(TAG, "vivo camera SDK pre-initialize result: " + result);
        initCameraThenStart(permissionResult, supportTwoCamera, delayMills);
    }

    /**
     * Moves the pre-initialize callback onto the UI thread so the camera probe and Handler
     * creation happen there.
     */
    private void dispatchCameraInit(final boolean permissionResult, final int supportTwoCamera, final long delayMills,
                                    final boolean result) {
        runOnUiThread(() -> onCameraPreinitResult(result, permissionResult, supportTwoCamera,
                delayMills));
    }

    /**
     * Only on first run (lastAppVersion 0) does a non-empty name from the token file go into the
     * device-name preference; later runs keep the preference as it is.
     */
    private void readTokenNameFromFile() {
        if (lastAppVersion != 0) {
            Logger4.debug(TAG, "readTokenNameFromFile: no need read token name from file, just from Preference!");
            return;
        }
        String tokenNameFromFile = AppSettings.readFileText(TOKEN_NAME_FILE);
        Logger4.debug(TAG, "readTokenNameFromFile: read token name = " + tokenNameFromFile);
        if (!TextUtils.isEmpty(tokenNameFromFile)) {
            defaultPrefs.edit().putString(getString(R.string.str_key_devicename_pref), tokenNameFromFile).apply();
        }
    }

    /**
     * Builds the recorder intent from the launch intent and then finishes this activity. When the
     * launch intent has no URI, a URI saved under extra_restart_app is used instead. Link
     * parameters become extras only for MAIN or VIEW actions with a URI: for example
     * "/partyline?pairCode=AB&id=7" gives path "/partyline", info "AB" and join id "7", because
     * join_id is absent.
     */
    private void redirectToRecorder(Intent intent) {
        Intent recorderIntent = new Intent();
        String action = intent.getAction();
        Uri uri = intent.getData();

        String extraRestartData = appPrefs.getString("extra_restart_app", null);
        Logger4.debug(TAG, "redirectTo: action=" + action + ", uri=" + uri + ", extraData = " +
                extraRestartData);
        if (uri == null && !TextUtils.isEmpty(extraRestartData)) {
            uri = Uri.parse(extraRestartData);
            // The saved restart link is cleared as soon as it is read, so it is used once.
            appPrefs.edit().putString("extra_restart_app", null).apply();
        }


        if ((Intent.ACTION_MAIN.equals(action) || Intent.ACTION_VIEW.equals(action)) && uri != null) {
            Logger4.debug(TAG, "redirectTo: " + uri.toString() + ",scheme:" + uri.getScheme() + ",host:" + uri.getHost()
                    + ",path:" + uri.getPath());
            recorderIntent.putExtra(INTENT_URL_KEY, uri.toString());
            recorderIntent.putExtra(INTENT_EXTRA_PATH_KEY, uri.getPath());
            recorderIntent.putExtra(INTENT_EXTRA_INFO_KEY, uri.getQueryParameter(PAIR_CODE_PARAM));
            recorderIntent.putExtra(INTENT_EXTRA_URL_KEY, uri.getQueryParameter(URL_PARAM));
            String join_id = uri.getQueryParameter(JOIN_ID_PARAM);

            // join_id takes precedence, and id is the fallback when join_id is missing or empty.
            join_id = TextUtils.isEmpty(join_id) ? uri.getQueryParameter(ID_PARAM) : join_id;
            recorderIntent.putExtra(INTENT_EXTRA_JOIN_ID_KEY, join_id);
            recorderIntent.putExtra(INTENT_EXTRA_ENV_KEY, uri.getQueryParameter(ENV_PARAM));
            recorderIntent.putExtra(INTENT_EXTRA_SLOT_ID_KEY, uri.getQueryParameter(SLOT_NUM_PARAM));
        }

        // On first run only, Camera2 is turned off in both preference stores unless the disable
        // flag is already set; on Pixel models it is turned off either way.
        if (lastAppVersion == 0 && (!appPrefs.getBoolean("TVU_DISABLE_CAMERA2", false)
                || (Build.MODEL.startsWith("Pixel")))) {
            appPrefs.edit().putBoolean("TVU_ENABLE_CAMERA2", false)
                    .putBoolean("TVU_DISABLE_CAMERA2", true).apply();
            defaultPrefs.edit().putBoolean(getString(R.string.str_key_enable_camera2), false).apply();
        }

        recorderIntent.putExtra("media_mind_offline_story", notificationStoryId);

        // The theme flag was read in onCreate.
        if (AppSettings.useNewTheme) {
            recorderIntent.setClass(this, RecorderActivity.class);
        } else {
            recorderIntent.setClass(this, OldRecorderActivity.class);
        }
        StartupTracker.getInstance().markStart(1);
        startActivity(recorderIntent);
        // Finishing removes this launcher from the back stack, so Back from the recorder does not
        // return here.
        finish();
    }

    /**
     * Sends an asynchronous GET for this peer's device record. On HTTP 200 with errorCode "0x0",
     * result.name is stored in cloudDeviceName; failures, other status codes and JSON errors leave
     * it unchanged.
     */
    private void fetchDeviceName() {
        final String peerId = ChatSettingView.getDevicePeerId();
        final String url = ChatSettingView.getTvuccBaseUrlPrefix(appPrefs) +
                "ccp/tvucc-device/device/getDevice?peerId=" + peerId;
        Logger4.error(TAG, "getDeviceInfo: request url = " + url);

        Okhttp3Utils.doGetEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger4.error(TAG, "getDeviceInfo: onFailure error = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so it is logged for every response. A
                // missing errorCode, result or name throws JSONException, which is caught.
                String jsonResult = response.body().string();
                Logger4.error(TAG, "getDeviceInfo: onResponse body = " + jsonResult);

                if (response.code() == 200) {
                    try {
                        JSONObject jsonBody = new JSONObject(jsonResult);
                        String errorCode = jsonBody.getString("errorCode");
                        boolean successful = "0x0".equals(errorCode);
                        if (successful) {
                            JSONObject jsonObject = jsonBody.getJSONObject("result");
                            cloudDeviceName = jsonObject.getString("name");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Registers the stored push token, or "N/A" when none is stored, with 2 when USE_H265 is set
     * and otherwise 1. When Play services are available and the token is not yet marked as sent,
     * the registration service is started to obtain one.
     */
    private void ensureGcmToken() {
        final SharedPreferences sharedPreferences = getSharedPreferences(GCM_PREFS_NAME, Context.MODE_PRIVATE);
        String token = sharedPreferences.getString(GCM_TOKEN_KEY, "N/A");
        boolean useH265 = appPrefs.getBoolean("USE_H265", false);
        ChatEngine.setTerminalInfo(this, token, useH265 ? 2 : 1);
        if (checkGooglePlayServices()) {
            boolean isSentToken = sharedPreferences.getBoolean(TOKEN_SENT_KEY, false);
            if (isSentToken) {
                ChatEngine.setTerminalInfo(this, token, useH265 ? 2 : 1);
                Logger4.debug(TAG, "Token retrieved and sent to server!");
            } else {
                Logger4.debug(TAG, "Start service to fetch the InstanceID token!");
                startService(new Intent(this, RegistrationIntentService.class));
            }
        }
    }

    /**
     * Loads the device config, migrates legacy hosts, repairs non-https alert URLs and, for
     * installs below 1370, normalizes the stored service URLs and sets MODE_VALUE to 1. It then
     * pushes every endpoint to the engine, using built-in defaults where nothing is stored, and
     * sets the paths and the serial. Certificates are loaded last because that step reads the
     * TPC_URL written above.
     */
    private void applyEngineConfig() {
        GetDeviceConfig.loadDeviceConfigWhenAppStart(this, appPrefs);
        migrateLegacyUrls(appPrefs);

        String alert_url = appPrefs.getString("ALERT_URL", getString(R.string.release_url_alert));
        // Only non-empty URLs that do not start with https are rewritten, and only when they
        // contain one of the two known hosts; any other URL is left as it is.
        if (!TextUtils.isEmpty(alert_url) && !alert_url.startsWith("https")) {
            if (alert_url.contains("cc-ms.streamco.example")) {
                appPrefs.edit().putString("ALERT_URL", getString(R.string.release_url_alert)).apply();
            } else if (alert_url.contains("cc.streamco-cn.example")) {
                appPrefs.edit().putString("ALERT_URL", getString(R.string.cn_url_alert)).apply();
            }
        }

        if (1370 > lastAppVersion) {
            appPrefs.edit().putInt("MODE_VALUE", 1).apply();

            String tpc_url = AppSettings.normalizeUrl(appPrefs.getString("TPC_URL", getString(R.string.release_url_tpc)));
            appPrefs.edit().putString("TPC_URL", tpc_url).apply();

            String tpds_url = AppSettings.normalizeUrl(appPrefs.getString("TPDS_URL", getString(R.string.release_url_tpds)));
            appPrefs.edit().putString("TPDS_URL", tpds_url).apply();

            String voip_url = AppSettings.normalizeUrlWithContext(this, appPrefs.getString("VOIP_URL", getString(R.string.release_url_voip)));
            appPrefs.edit().putString("VOIP_URL", voip_url).apply();
        }

        String cur_mode = appPrefs.getString("MODE", "Release");

        String peer_service_ip = appPrefs.getString("PEER_SERVICE_IP",
                "transport.streamco.example");
        int peer_service_port = appPrefs.getInt("PEER_SERVICE_PORT",
                3970);
        String msg_pipe_ip = appPrefs.getString("MSG_PIPE_IP",
                "msgpipe.streamco.example");
        int msg_pipe_port = appPrefs.getInt("MSG_PIPE_PORT",
                443);
        String token_ip = appPrefs.getString("TOKEN_IP",
                "token.streamco.example");
        int token_port = appPrefs.getInt("TOKEN_PORT",
                80);
        String blob_ip = appPrefs.getString("BLOB_IP",
                "blob.streamco.example");
        int blob_port = appPrefs.getInt("BLOB_PORT",
                443);
        String user_service_url = appPrefs.getString("USER_SERVICE_URL",
                "http://userservice.streamco.example/userservice");
        String tvume_url = appPrefs.getString("TVUME_URL",
                "http://www.chatme.example/chatmeservice");
        String tpds_url = appPrefs.getString("TPDS_URL",
                "https://tpsvc.streamco.example/tp/servlet/TPDSService");
        String tpc_url = appPrefs.getString("TPC_URL",
                "https://tpsvc.streamco.example/tp/tr/TransferServlet");
        int log_value = appPrefs.getInt("LOG_VALUE",
                3);
        int mode_type = appPrefs.getInt("MODE_VALUE",
                1);

        Logger4.debug(TAG, "peer_service_ip:" + peer_service_ip + ", peer_service_port:" + peer_service_port);
        TVUEngine.getInstance().SetPsUrl(peer_service_ip, peer_service_port);
        Logger4.debug(TAG, "msg_pipe_ip:" + msg_pipe_ip + ", msg_pipe_port:" + msg_pipe_port);
        TVUEngine.getInstance().SetMsgPipeUrl(msg_pipe_ip, msg_pipe_port);
        Logger4.debug(TAG, "user_service_url:" + user_service_url + ", tvume_url:" + tvume_url);
        TVUEngine.getInstance().native_chat_set_url(user_service_url, tvume_url);
        Logger4.debug(TAG, "tpds_url:" + tpds_url);
        TVUEngine.getInstance().SetTpdsUrl(tpds_url);
        Logger4.debug(TAG, "tpc_url:" + tpc_url);
        TVUEngine.getInstance().SetTpcUrl(tpc_url);
        Logger4.debug(TAG, "log_value:" + log_value);
        TVUEngine.getInstance().SetLogLevel(log_value);
        Logger4.debug(TAG, "mode_type: " + mode_type);
        TVUEngine.getInstance().SetModeType(mode_type);
        Logger4.debug(TAG, "blob_ip:" + blob_ip + ", blob_port:" + blob_port);
        TVUEngine.getInstance().native_set_blob_info(blob_ip, blob_port);

        TVUEngine.getInstance().setTVUPath(AppSettings.baseDir, AppSettings.secondaryDir);

        // Reads back the file ensureSerialFile wrote. An empty result leaves an error dialog, and
        // onResult then stops before the peer-ID check.
        String serialNumber = AppSettings.readFileText(".serial");
        if (!TextUtils.isEmpty(serialNumber)) {
            TVUEngine.getInstance().setSerial(serialNumber);
        } else {
            errorDialog = createErrorDialog("The content of .serial file is empty " +
                    "when read it, please restart the app to try again");
        }

        loadWssCertificate();
    }

    /**
     * Non-cancelable dialog whose only button finishes the activity, so a setup failure cannot be
     * skipped; it is built here and shown by onResult.
     */
    private AlertDialog createErrorDialog(String msg) {
        AlertDialog errorDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.str_prompt)
                .setMessage(msg)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        return errorDialog;
    }

    /**
     * Runs only for installs below 1370. It renames old-brand message-pipe and blob hosts and sets
     * port 443 when a host matches a release or CN default. Otherwise it marks a global or CN
     * config label as private, turns on local clip looping, and records 1370 so later launches
     * skip this block.
     */
    private void migrateLegacyUrls(final SharedPreferences appPrefs) {
        if (1370 > lastAppVersion) {
            String blob_ip = appPrefs.getString("BLOB_IP", getString(R.string.release_blob_ip));
            String msgpipe_ip = appPrefs.getString("MSG_PIPE_IP", getString(R.string.release_msgpipe_ip));
            String config_label = appPrefs.getString("DEVICE_CONFIG_LABEL", getString(R.string.str_region_global_value));

            if (MSGPIPE_HOST_GLOBAL.equals(msgpipe_ip) || MSGPIPE_HOST_CN.equals(msgpipe_ip)) {
                // Every occurrence of OLD_BRAND in the host is replaced with NEW_BRAND, and the
                // result is then compared against the default hosts below.
                msgpipe_ip = msgpipe_ip.replace(OLD_BRAND, NEW_BRAND);
                appPrefs.edit().putString("MSG_PIPE_IP", msgpipe_ip).apply();
            }

            if (getString(R.string.release_msgpipe_ip).equals(msgpipe_ip) || getString(R.string.cn_msgpipe_ip).equals(msgpipe_ip)) {
                appPrefs.edit().putInt("MSG_PIPE_PORT", 443).apply();
            } else if (getString(R.string.str_region_global_value).equals(config_label) || getString(R.string.str_region_cn_value).equals(config_label)) {
                appPrefs.edit().putString("DEVICE_CONFIG_LABEL", "private").apply();
            }

            // The marker is written here, but the lastAppVersion field keeps its old value, so the
            // later below-1370 gates in applyEngineConfig and initRawFrameSend still run in this
            // launch.
            appPrefs.edit().putInt("LAST_APP_VERSION", 1370).apply();
            if (!defaultPrefs.getBoolean(getString(R.string.str_key_local_clip_loop_pref), false)) {
                defaultPrefs.edit().putBoolean(getString(R.string.str_key_local_clip_loop_pref), true).apply();
            }

            if (BLOB_HOST_GLOBAL.equals(blob_ip) || BLOB_HOST_CN.equals(blob_ip)) {
                blob_ip = blob_ip.replace(OLD_BRAND, NEW_BRAND);
                appPrefs.edit().putString("BLOB_IP", blob_ip).apply();
            }

            if (getString(R.string.release_blob_ip).equals(blob_ip) || getString(R.string.cn_blob_ip).equals(blob_ip)) {
                appPrefs.edit().putInt("BLOB_PORT", 443).apply();
            }
        }
    }

    /**
     * Stores 1 when both camera handles opened during the probe and 2 otherwise; only 1 also marks
     * the controller initialized. Camera resources are released in both cases.
     */
    private void checkTwoCameras() {
        CameraController2 controller2 = CameraController2.getInstance();
        boolean supportTwoCamera = controller2.cameraAOpen && controller2.cameraBOpen;
        if (supportTwoCamera) {
            Logger4.debug(TAG, "checkTwoCamera :this device support open two camera at same time");
            appPrefs.edit().putInt("SUPPORT_TWO_CAMERAS", 1).apply();
            CameraController2.initialized = true;
        } else {
            Logger4.debug(TAG, "checkTwoCamera :this device do not support open two camera at same time");
            appPrefs.edit().putInt("SUPPORT_TWO_CAMERAS", 2).apply();
        }
        CameraController2.getInstance().releaseResources();
    }

    /**
     * Main startup sequence after permissions. It runs setup, stops if an error dialog was stored,
     * rejects a known invalid peer ID and saves a valid one, starts the device-name request and
     * computes the delay. It then either skips camera init or pre-initializes the camera and
     * continues through dispatchCameraInit, with permissionResult deciding whether the probe runs.
     */
    @Override
    public void onResult(boolean permissionResult) {
        Logger4.debug(TAG, "onPermissionsGranted, isSuccess = " + permissionResult);

        // onResume can call this again; once redirectToRecorder has called finish, further calls
        // do nothing.
        if (isFinishing()) {
            return;
        }

        initEngineAndPermissions();

        if (errorDialog != null) {
            errorDialog.show();
            return;
        }

        String peer_id = TVUEngine.getInstance().native_get_peerID();
        // The comparison ignores case; a match stops startup with a dialog that shows the .serial
        // content.
        if (INVALID_PEER_ID.equalsIgnoreCase(peer_id)) {
            errorDialog = createErrorDialog("Generating PID failed, please restart the app to try again:\n" +
                    "Error msg: string in file: " + AppSettings.readFileText(".serial"));
            errorDialog.show();
            return;
        } else {
            appPrefs.edit().putString("DEVICE_PEER_ID", peer_id).apply();
        }
        Logger4.debug(TAG, "onResume: peerID is " + peer_id);

        fetchDeviceName();

        // The delay is computed before the hand-off is scheduled, using the timestamp stored under
        // RESTART_DELAYED_TIME_KEY.
        long restartDelay = computeRestartDelay();
        Logger4.debug(TAG, "onResume: delayed " + restartDelay + "ms before restart main activity");

        initRawFrameSend();

        boolean skipCameraInit = AppSettings.skipCameraInit;
        if (skipCameraInit) {
            CameraController2.initialized = false;
            // In this path initialized stays false and no two-camera result is recorded.
            new Handler().postDelayed(() -> startMainActivityNoCamera(), restartDelay);
            return;
        }
        // 0 means the cameras have not been probed yet; initialized is true only when 1 was
        // recorded.
        final int supportTwoCamera = appPrefs.getInt("SUPPORT_TWO_CAMERAS", 0);
        CameraController2.initialized = (supportTwoCamera == 1);
        VivoImageReaderCamera.preInitialize2(result -> dispatchCameraInit(permissionResult, supportTwoCamera,
                restartDelay, result));
    }

    /**
     * Loads preferences and flags used later; engine setup waits for the permission result
     * triggered in onResume. lastAppVersion is read here, before any migration writes the marker.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.needsRestart = false;
        AppSettings.initialize(this.getApplicationContext(), 16);
        appPrefs = TVUApplication.getPreferences();

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        ChatSettingView.stopCameraOnSwitch = defaultPrefs.getBoolean(getString(R.string.str_key_voip_stereo_mode_pref), false);

        // The stereo preference is kept equal to: 3A not enabled in preferences and not disabled
        // globally. For example, false and false give true, and the preference is written only
        // when the stored value differs.
        final boolean enableStereoAudio = !defaultPrefs.getBoolean(getString(R.string.str_key_enable_audio_3a), false) &&
                !AppSettings.audio3aDisabled;
        boolean isStereoAudioStored = defaultPrefs.getBoolean(getString(R.string.str_key_stereo_mode_pref), false);
        if (isStereoAudioStored != enableStereoAudio) {
            defaultPrefs.edit().putBoolean(getString(R.string.str_key_stereo_mode_pref), enableStereoAudio).apply();
        }

        rtilPrefs = PreferenceHelper.getInstance("RTIL_CENTER_PREF");

        lastAppVersion = appPrefs.getInt(LAST_APP_VERSION_KEY, 0);

        AppSettings.useNewTheme = defaultPrefs.getBoolean(getString(R.string.str_key_new_theme), true);
        if (AppSettings.useNewTheme) {
            showGuideInNewTheme = appPrefs.getBoolean("SHOW_GUIDE_IN_NEW_THEME", true);
        }

        Intent intent = getIntent();
        if (intent != null) {
            notificationStoryId = intent.getStringExtra("media_mind_offline_story");
            Logger4.error(TAG, "onCreate: mNotificationStoryId = " + notificationStoryId);
        }

        GetDeviceConfig.setDeviceConfigEnabled(false);

        permissionHelper = new PermissionHelper(this);
        permissionHelper.setCallback(this);

        // A session left marked active has its flag cleared, and the five stored party fields are
        // cleared together in a single apply.
        boolean previous_status = rtilPrefs.getBoolean("CAMERA_REMOTE_VIEWING_STATUS", false);
        if (previous_status) {
            rtilPrefs.putBoolean("CAMERA_REMOTE_VIEWING_STATUS", false);
            appPrefs.edit().putString("AGORA_PARTY_URL", null)
                    .putString("AGORA_PARTY_CODE", null)
                    .putString("AGORA_PARTY_NAME", null)
                    .putString("AGORA_PARTY_ENV", null)
                    .putString("AGORA_SLOT_NUM", null).apply();
        }

        long time = rtilPrefs.getLong("CAMERA_REMOTE_VIEWING_TIMESTAMP", 0);
        // remote viewing stopped within the last 15 seconds: notify the preview service
        if (System.currentTimeMillis() - time <= 15000L) {
            final String body = rtilPrefs.getString("NOTIFY_STOP_PREVIEW_SERVICE_BODY", "");
            if (!TextUtils.isEmpty(body)) {
                TVURtilCenterApi.getInstance().sendStopPreviewHttp(body);
            }
            // Reset to 0 so a later launch sees a large gap and does not send the stop notice
            // again.
            rtilPrefs.putLong("CAMERA_REMOTE_VIEWING_TIMESTAMP", 0L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the callback so a late permission result cannot reach this destroyed activity.
        if (permissionHelper != null) {
            permissionHelper.setCallback(null);
            permissionHelper = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dialogs are dismissed when the activity leaves the foreground; a cleared errorDialog
        // means the next onResult starts without an error unless setup fails again.
        TVUPrivacyActivity.dismissPrivacyDialog(this);
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded only while the helper exists, that is, before onDestroy.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions are requested on every resume; without a helper, startup continues with
        // permissionResult false, which skips the camera probe.
        if (permissionHelper != null) {
            permissionHelper.requestPermissions();
        } else {
            onResult(false);
        }
    }
}
