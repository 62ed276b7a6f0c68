package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.BaseBundle;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Size;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.PpVerticalHelper;
import com.android.vcamera.internal.ReverseGeocodeThread;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.ExternalStorageHelper;
import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.ResolutionPreferences;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.RectangleView;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.DeviceInfo2;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.ScanWithSelectRDialog;
import com.gardario.android.anywhere.component.NtpHelper;
import com.gardario.android.anywhere.model.GetDeviceConfig;
import com.gardario.android.anywhere.model.SuperTokenInfo;
import com.gardario.android.anywhere.model.TVUCCTokenInfo;
import com.gardario.android.engine.TVUEngine;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class OldRecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter, ViewCallback2,
        RvfPreviewView.VfbContainerChangeListener, ActivityCallback {

    public static final int DEFAULT_DELAY_MS = 1000;
    private static final int MODE_PREVIEW = 3;
    public static final int MSG_CODE_NINE = 9;
    private static final int MSG_CODE_ONE = 1;
    private static final int MSG_CODE_ELEVEN = 11;
    private static final int MSG_CODE_THIRTEEN = 13;
    public static final int MSG_CODE_SEVENTEEN = 17;
    public static final int MSG_CODE_FORTY_FOUR = 44;
    private static final int MAX_PARTY_MEMBERS = 10;
    public static int ORIENTATION_STATE;
    private static final int MAX_RETRY_COUNT2 = 5;
    private static final int ACTION_SIGN_IN = 33;
    private Timer myTimer = null;
    private Timer checkRListTimer = null;
    private Timer timer = null;
    private TextView hintText;
    private ReverseGeocodeThread panController;
    private ImageView cameraIcon;
    private IfbAudioPlayer audioConfig = null;
    private TextView bottomInfoText2;
    private TextView bitrateTextView;
    private TextView statusText2;
    private TextView streamCountText;
    private int currentHeight = 0;
    private RectangleView mFocusRectView;
    private boolean isPreviewing = false;
    private Runnable pendingRunnable;
    private boolean autoPanEnabled = false;
    private String currentFileName = null;
    private boolean isSafetyZoneShown = false;
    private ChatEngine audioController;
    private boolean isLiveActive = false;
    private long lastClickTime = 0;
    private ChatSettingView cameraSettings2;
    private int bat_rem_message;
    private View controlsView;
    private ScanWithSelectRDialog scanDialog;
    private TextView batteryTextView;
    private ScheduledExecutorService scheduler;
    int batteryLevelCache;
    public View batteryVp;
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.TVU_R_STATUS".equals(intent.getAction())) {
                int status = intent.getIntExtra("status", 0);
                String rName = intent.getStringExtra("RName");
                MediaMindManager.getInstance().updateReceiverStatus(status);
                Logger4.debug("TVURecorderActivity", "status:" + status + ", rName:" + rName);
                if (status != 0) {
                    RSelectionHelper.saveRName(rName);
                    boolean notLive = (ORIENTATION_STATE == 1);
                    relayShowRecordingUi(OldRecorderActivity.this);
                    if (!notLive) {
                        EventLogger.getInstance().logManualEvent("live_start", false);
                    }
                    getRecordingPresenter(OldRecorderActivity.this).setLiveState(notLive);
                    PpVerticalHelper.getInstance().handleLiveRName(rName);
                    if (!TVUPermissionUtil.isTypeGranted(1)) {
                        TVUPermissionUtil.request(getRecorderActivity(OldRecorderActivity.this), 1);
                    }
                } else {
                    boolean notLive = (ORIENTATION_STATE == 1);
                    relayStopPreview(OldRecorderActivity.this);
                    if (!notLive) {
                        EventLogger.getInstance().logManualEvent("live_stop", false);
                    }
                    getRecordingPresenter(OldRecorderActivity.this).stopRecording();
                }

                getLiveController(OldRecorderActivity.this).refreshState();
                applyTallyStatus(tallySource.getTallyStatus());

            } else if ("android.intent.action.BITRATE_UPDATE".equals(intent.getAction())) {
                int kbps = intent.getIntExtra("bitrate", 0);
                updateBitrateText(kbps);

            } else if ("android.intent.action.TVU_FRESH_G_GALLARY".equals(intent.getAction())) {
                String path = intent.getStringExtra("file_path");
                if (ExternalStorageHelper.mediaToSdEnabled) {
                    String fName = path.substring(path.lastIndexOf('/'), path.lastIndexOf('.')) + ".mp4";
                    String dstPath = ExternalStorageHelper.getExternalSdPath() + fName;
                    ExternalStorageHelper.copyFileToExternalSdCard(path, dstPath);
                    path = dstPath;
                } else {
                    AppSettings.backupFile(path);
                }
                String fname = path.substring(path.lastIndexOf("/") + 1, path.length());
                String path_substring = AppSettings.galleryDir + "/" + fname.replace(".mp4", ".xml");
                Logger4.debug("TVURecorderActivity", "path_substring=" + path_substring + ",fname=" + fname);
                setCurrentUrl(OldRecorderActivity.this, path_substring);
                setFileName(OldRecorderActivity.this, fname);
                relayDisplayText(OldRecorderActivity.this, path);
            } else if ("android.intent.action.TVU_T_WARNING".equals(intent.getAction())) {
                String warning = intent.getStringExtra("warning");
                if (warning.startsWith("StartTransfer_Live")) {
                    TVUEngine.getInstance().setIsLive(true);
                    final long now_sec = (System.currentTimeMillis() / 1000);
                    TVUEngine.getInstance().setUUIDTimestamp(now_sec);
                    appendLogLine("StartTransfer_Live---set uuid and uuid's value :" + now_sec);
                    MediaMindManager.getInstance().startPostingLocation();
                } else if (warning.startsWith("StopTransfer")) {
                    TVUEngine.getInstance().setIsLive(false);
                    TVUEngine.getInstance().setUUIDTimestamp(0);
                    appendLogLine("StopTransfer---reset uuid , uuid = 0");
                    MediaMindManager.getInstance().stopPostingLocation();
                } else if (warning.startsWith("PsClient") && !pSClientNames.contains(warning)) {
                    pSClientNames.add(warning);
                }
                if (warning.startsWith("Receiver:")) {
                    if (!MediaMindManager.getInstance().isReceiverCheckRunning()) {
                        if (ORIENTATION_STATE == 1 && AppSettings.liveMode == 0) {
                            EventLogger.getInstance().logFailure("live_start", warning);
                        }
                        setElapsedSeconds(OldRecorderActivity.this, 1);
                        Message msg = Message.obtain();
                        msg.what = 20;
                        msg.obj = warning;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    if (!TextUtils.isEmpty(warning) && warning.startsWith("add token system pair")) {
                        TVUCCTokenInfo.isPairTokenSuccess = true;
                    } else {
                        TVUCCTokenInfo.isPairTokenSuccess = false;
                    }
                    appendLogLine(warning);
                }


            } else if ("android.intent.action.TVU_T_NAME".equals(intent.getAction())) {
                // nothing to do for this action
            } else if ("r_send_message_action".equals(intent.getAction())) {
                BaseBundle b = intent.getExtras();
                String msgStr = b.getString("r_send_message_content");
                int msgLen = b.getInt("r_send_message_length");
                int msgType = b.getInt("r_send_message_type");
                Logger4.debug("TVURecorderActivity", "msgStr:" + msgStr + ",msgLen:" + msgLen + ",msgType:" + msgType);
                if (msgType == 64) {
                    msgStr = TVUEngine.getInstance().decodeMsgPipeData(msgStr);
                    GetDeviceConfig.parseConfigResult(getRecorderActivity(OldRecorderActivity.this), configPrefs, msgStr);
                } else if (msgType == 603) {
                    NtpHelper.getInstance().handleRemoteCommand(msgStr);
                } else {
                    handleRemoteMessage(OldRecorderActivity.this, msgStr);
                }
                appendLogLine("msgStr:" + msgStr + ",msgLen:" + msgLen + ",msgType:" + msgType);
            } else if ("r_send_message_from_native".equals(intent.getAction())) {
                String content = intent.getStringExtra("r_send_message_content_from_native");
                if (content.contains("success")) {
                    SuperTokenInfo.parseEnhancedTokenInfo(getRecorderActivity(OldRecorderActivity.this), configPrefs, tokenSuffix, getRecorderActivity(OldRecorderActivity.this));
                }
                Logger4.debug("TVURecorderActivity", "token message = " + content);
                popMessageView.showMessage(content);
            } else if ("encoder_request_iframe".equals(intent.getAction())) {
                Logger4.debug("TVURecorderActivity", "get request iframe from live");
                requestIFrame();
            } else if ("SHOW_THUMBNAIL_ACTION".equals(intent.getAction())) {
                String thumbnailPath = intent.getStringExtra("THUMBNAIL_PATH");
                Logger4.debug("TVURecorderActivity", "onReceive: thmbnail path is " + thumbnailPath);
                getImagePopup(OldRecorderActivity.this).showThumbnail(thumbnailPath);
            } else if ("unsupported_dji_model".equals(intent.getAction())) {
                BaseBundle bundle = intent.getExtras();
                String model = bundle.getString("dji_model_name");
                int width = bundle.getInt("dji_frame_width");
                int height = bundle.getInt("dji_frame_height");
                popMessageView.showMessage(String.format(getString(R.string.str_unsupport_dji_tip), model, width, height));
            } else if ("DELAY_RESTART_APP".equals(intent.getAction())) {
                AppSettings.restartTo(getRecorderActivity(OldRecorderActivity.this), AppStart.class);
            } else if ("WARNING_ENCODER_SLOW".equals(intent.getAction())) {
                popMessageView.showMessage("Warning: encoder is slow, please restart app!");
            } else if ("disconnect_tvu_voice".equals(intent.getAction())) {
                popMessageView.showMessage(intent.getStringExtra("extra_disconnect_tvu_voice"));
            } else if ("decline_ifb".equals(intent.getAction())) {
                popMessageView.showMessage(intent.getStringExtra("extra_decline_ifb"));
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                batteryLevel = level * 100 / scale;

                if (getPendingCameraIndex(OldRecorderActivity.this) != batteryLevel
                        || isCharging != isPendingRotate(OldRecorderActivity.this)) {
                    updateBatteryUi(batteryLevel, getResolutionText(OldRecorderActivity.this),
                            getLeftImage(OldRecorderActivity.this),
                            isCharging);
                    setCameraState(OldRecorderActivity.this, batteryLevel);
                    setPendingRotate(OldRecorderActivity.this, isCharging);
                }
            } else if ("key_dji_info_change".equals(intent.getAction())) {
                handleIntent(OldRecorderActivity.this, intent);

            } else if ("dji_mode_status_changed".equals(intent.getAction())) {
                boolean mode_status = intent.getBooleanExtra("extra_dji_mode_status_changed", false);
                Logger4.debug("TVURecorderActivity", "onReceive: dji mode status changed = " + mode_status);
                if (mode_status && !DeviceInfo2.getInstance().isDjiAttached()) {
                    getExternalSourceView().setDjiEnabled(false);
                } else {
                    getExternalSourceView().setDjiEnabled(true);
                }
            } else if ("key_dji_video_size_changed".equals(intent.getAction())) {
                String size_str = intent.getStringExtra("key_dji_video_resolution");
                if (!TextUtils.isEmpty(size_str)) {
                    try {
                        Size dji_size = Size.parseSize(size_str);
                        ResolutionPreferences.getInstance().setResolution(dji_size.getWidth() + " x " + dji_size.getHeight());
                        updateResolution();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppSettings.restartOnScreenOn) {
                            Logger4.debug("TVURecorderActivity", "onReceive: ACTION_SCREEN_ON = restartListenSocket ");
                            NtpHelper.getInstance().restartListenSocket2();
                        }
                    }
                }, 1500);
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Logger4.debug("TVURecorderActivity", "onReceive: ACTION_SCREEN_OFF ");
                if (AppSettings.restartOnScreenOn) {
                    CameraController2.getInstance().closeCamera();
                }
            } else if ("android.intent.action.ENTER_LOW_PERFORMANCE".equals(intent.getAction())) {
                handleLowPerformance();

                if (AgoraManager.getInstance().isJoinedChannel()) {
                    if (partylineView != null) {
                        if (!AgoraManager.getInstance().isAudioOnly()) {
                            popMessageView.showResMessage(R.string.str_party_limit_audio_only_mode);
                            AgoraManager.getInstance().setTalkbackMode(true);
                            AgoraManager.getInstance().setAudioOnly(true);
                            partylineView.setAudioOnlyMode(true);
                        }
                    }
                }
            } else if ("android.intent.action.HDMIIN_PLUGGED".equals(intent.getAction())) {
                try {
                    int slot = intent.getIntExtra("slot", -1);
                    int currCameraId = ChatSettingView.getCurrent_camera_index();
                    HdmiDeviceHelper.HdmiInfo hdmiInfo = HdmiDeviceHelper.getInstance().queryPortInfo(slot);
                    boolean update = false;
                    if (slot == currCameraId && hdmiInfo.isPlugged()) {
                        update = true;
                        if (hdmiInfo.isUnsupported()) {
                            popMessageView.showMessage("no support resolution found");
                            update = false;
                        }
                    }
                    if (update) {
                        updateResolution(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("android.intent.action.MYFCM_ERROR".equals(intent.getAction())) {
                String content = intent.getStringExtra("content");
                appendLogLine("MyFcmListenerService: content = " + content);
            } else if ("KEY_UVCCAMERA_CHANGE_RESOLUTION".equals(intent.getAction())) {
                String size_str = intent.getStringExtra("KEY_UVCCAMERA_RESOLUTION");
                if (!TextUtils.isEmpty(size_str)) {
                    try {
                        Size dji_size = Size.parseSize(size_str);
                        ResolutionPreferences.getInstance().setResolution(dji_size.getWidth() + " x " + dji_size.getHeight());
                        Toast.makeText(getRecorderActivity(OldRecorderActivity.this), getString(R.string.str_uvc_change_resolution_prompt) + size_str, Toast.LENGTH_LONG).show();
                        updateResolution();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("verify_hostname_action".equals(intent.getAction())) {
                int type = intent.getIntExtra("verify_hostname_type", 0);
                boolean success = intent.getBooleanExtra("verify_hostname_result", true);
                if (!success) {
                    String errorMsg = "";
                    if (type == 1) {
                        errorMsg = String.format(getString(R.string.tip_hostname_verify_failed), configPrefs.getString("MSG_PIPE_IP", getString(R.string.release_msgpipe_ip)));
                    } else if (type == 2) {
                        errorMsg = String.format(getString(R.string.tip_hostname_verify_failed), configPrefs.getString("BLOB_IP", getString(R.string.release_blob_ip)));
                    }
                    AppSettings.createMessageDialog(OldRecorderActivity.this, getString(R.string.str_prompt), errorMsg).show();
                }
            } else {
                AppSettings.saveLastState(AppSettings.lastState);
                OldRecorderActivity.handleOtherAction(OldRecorderActivity.this, intent.getAction());
            }
        }
    };
    private AutoPanManager.AutoPanListener gestureListener = new AutoPanManager.AutoPanListener() {
        @Override
        public void onTargetMoved(Point newCenter) {
            relaySetLayoutSize(OldRecorderActivity.this, newCenter.x, newCenter.y);
        }
    };
    private int elapsedCount = 0;
    private int defaultWidth = ChatSettingView.previewWidth;
    private int defaultHeight = ChatSettingView.previewHeight;
    private ChatSettingView.OnSettingButtonListener buttonClickListener = new ChatSettingView.OnSettingButtonListener() {
        @Override
        public void onSettingButtonClick(View button) {
            int id = button.getId();
            AnalyticsEventMapper.getInstance().onButtonClick(id);
            if (id == R.id.buttonMediaMind) {
                MediaMindManager.getInstance().requestStoryList();
                return;
            }
            dismissPopupWindow();
        }
    };

    private void showTokenDialog(final String token, final String descInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(descInfo).setNegativeButton(R.string.dialog_cancel, null);
        builder.setPositiveButton(R.string.dialog_accept, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (token.contains("###")) {
                    tokenSuffix = token.split("###")[1];
                }
                String deviceName = ChatSettingView.getDeviceName(getRecorderActivity(OldRecorderActivity.this));
                TVUEngine.getInstance().native_set_token_name(deviceName);
                int tokenStatus = TVUEngine.getInstance().SetTokenStatus(token);
                Logger4.debug("TVURecorderActivity", "tokenStatus:" + tokenStatus + ",descInfo:" + descInfo);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        TextView tv = (TextView) dialog.findViewById(android.R.id.message);
        tv.setTextSize(14);

    }

    static ImageView getPreviewImage(OldRecorderActivity activity) {
        return activity.cameraIcon;
    }

    static void setFileName(OldRecorderActivity activity, String name) {
        activity.currentFileName = name;
    }

    // Prepares a looper and creates the local message handler on this thread.
    class LooperThread extends Thread {
        @Override
        public void run() {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");
            if (getLocalHandler(OldRecorderActivity.this) == null) {
                setLocalHandler(OldRecorderActivity.this, new CameraMessageHandler(Looper.myLooper()));
            }
            Looper.loop();
        }
    }
    
    public class TickTask extends TimerTask {
        private int count = 0;
        
        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = MSG_CODE_ONE;
            msg.arg1 = count;
            count = count + 1;
            mHandler.sendMessage(msg);
        }
    }
    
    public class ElapsedTimerTask extends TimerTask {
        private int count = 0;
        
        @Override
        public void run() {
            count = count + 1;
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = count;
            mHandler.sendMessage(msg);
        }
    }
}
