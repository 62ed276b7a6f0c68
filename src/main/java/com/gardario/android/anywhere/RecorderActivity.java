package com.gardario.android.anywhere;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Size;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.PpVerticalHelper;
import com.android.vcamera.internal.PictureDataHelper;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.ExternalStorageHelper;
import com.android.vcamera.internal.ActivityHelper;
import com.android.vcamera.internal.ResolutionPreferences;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.DeviceInfo2;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.HorizontalSafetyGuideLine;
import com.gardario.android.anywhere.component.SafetyZoneView;
import com.gardario.android.anywhere.component.NtpHelper;
import com.gardario.android.anywhere.model.GetDeviceConfig;
import com.gardario.android.anywhere.model.SuperTokenInfo;
import com.gardario.android.anywhere.model.TVUCCTokenInfo;
import com.gardario.android.anywhere.overlay.OverlayFrameLayout;
import com.gardario.android.anywhere.rvf.RvfSoundView;
import com.gardario.android.engine.TVUEngine;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class RecorderActivity extends BaseRecorderActivity
        implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener,
        MediaMindStoryContract.Presenter, ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback {

    private static String naText = "N/A";
    private final int bottomMargin;
    private static final int MSG_CLOSE_DIALOG =  4;
    private static final int MSG_UPDATE_STATUS = 5;
    private static final int MSG_LIVE_START =  11;
    private static final int MSG_LIVE_STOP =  12;
    private static final int MSG_FLASH_UPDATE = 13;
    private static final int MSG_CROP_UPDATE = 14;
    public static final int MSG_START_RECORDING = 16;
    public static final int MSG_STOP_RECORDING = 17;
    private static final int MSG_UPDATE_LAYOUT = 33;
    private static final int MSG_HIDE_TIPS = 36;
    public static final int MSG_DJI_INFO_CHANGED = 44;

    private static final int MSG_SEND_PIPE_TEXT = 47;

    private static final long CHECK_INTERVAL_MS = 20L;

    private static final int MODE_SECOND = 2;
    private static final int MODE_THIRD = 3;
    private static final int MODE_FOURTH = 3;

    // 1 while the live stream is started
    public static int liveState;

    public View rootView;
    private RvfSoundView soundView;
    private RelativeLayout hintLayout;
    private OverlayFrameLayout overlayLayout;
    private PictureDataHelper hostController;
    private ActivityHelper cameraController2;
    private ImageView batteryIcon;
    private TextView batteryText2;
    private TextView statusText3;
    private ImageView backIcon;
    private ScheduledExecutorService scheduler ;
    int displayMode;

    private Timer recordTimer = null;
    private Timer checkRListTimer = null;
    private Timer refreshTimer = null;

    private IfbAudioPlayer ifbAudioPlayer = null;

    private int pendingState = 0;


    private SafetyZoneView safetyZoneView;
    private HorizontalSafetyGuideLine safetyGuideLine;
    private TextView zoomText;
    private ImageView phoneBatteryIcon;
    private ImageView djiWarningView;
    private ImageView cameraButton;
    private ImageView audioButton;
    private RvfPreviewView engineController;
    private TextView statusText;
    private View debugInfoView;
    private TextView debugInfoText;
    private ImageView djiStatusIcon;
    private SettingsHelper audioRouteHelper = null;
    private boolean isPreviewReady = false;
    private boolean isLiveInProgress = false;
    private int lastWidth = 0;

    private boolean autoHideEnabled = true;
    private long lastClickTime2 = 0;
    private long lastActionTime2 = 0;
    private Runnable hideSafetyRunnable;

    private AutoPanManager.AutoPanListener tapListener = new AutoPanManager.AutoPanListener() {
        @Override
        public void onTargetMoved(Point point) {
            RecorderActivity.forwardCropRect(RecorderActivity.this, point.x, point.y);
        }
    };

    public RecorderActivity() {
        bottomMargin = 1000;
    }

    private void showTokenDialog(final String token, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (token.contains("###")){
                            tokenName = token.split("###")[1];
                        }
                        String localUserName = ChatSettingView.getDeviceName(RecorderActivity.getOwnerActivity(RecorderActivity.this));
                        TVUEngine.getInstance().native_set_token_name(localUserName);
                        Logger4.debug("TVURecorderActivity", "tokenStatus:" + TVUEngine.getInstance().SetTokenStatus(token) + ",descInfo:" + message);
                    }
                });

        Dialog dialog = builder.create();
        dialog.show();
        TextView messageText = dialog.findViewById(android.R.id.message);
        messageText.setTextSize(14);
    }

    public class CounterTickTask extends TimerTask {

        @Override
        public void run() {
            if (cameraIndexState == 3) {
                handler.sendEmptyMessage(47);
            }
            if (cameraIndexState == 6) {
                handler.sendEmptyMessage(8);
            }
            cameraIndexState++;
        }
    }


    private BroadcastReceiver recorderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("android.intent.action.TVU_R_STATUS".equals(intent.getAction())) {
                int status = intent.getIntExtra("status", 0);
                String rName = intent.getStringExtra("RName");
                MediaMindManager.getInstance().updateReceiverStatus(status);
                Logger4.debug("TVURecorderActivity", "status:" + status + ", rName:" + rName);

                if (status != 0) {
                    RSelectionHelper.saveRName(rName);
                    // peers whose id has "fffffff11" at index 2 turn the torch on
                    String peerId = TVUEngine.getInstance().native_get_R_peerID(rName);
                    if (!TextUtils.isEmpty(peerId) && peerId.toLowerCase().startsWith("fffffff11" ,2 )) {
                        RecorderActivity.applyTorch(RecorderActivity.this, true);
                    }

                    boolean enabled = liveState == 1;
                    RecorderActivity.updateCropPreview(RecorderActivity.this);
                    if (!enabled) {
                        EventLogger.getInstance().logManualEvent("live_start", false);
                    }
                    RecorderActivity.getMainView(RecorderActivity.this).onLiveStarted(enabled);
                    RecorderActivity.getTipDialog(RecorderActivity.this).onLiveStarted();
                    PpVerticalHelper.getInstance().handleLiveRName(rName);

                    if (!TVUPermissionUtil.isTypeGranted(1)) {
                        TVUPermissionUtil.request(RecorderActivity.getOwnerActivity(RecorderActivity.this), 1);
                    }

                } else {
                    boolean enabled = liveState == 1;
                    RecorderActivity.prepareOverlay(RecorderActivity.this);
                    if (!enabled) {
                        EventLogger.getInstance().logManualEvent("live_stop", false);
                    }
                    RecorderActivity.applyTorch(RecorderActivity.this, false);
                    RecorderActivity.getMainView(RecorderActivity.this).onLiveStopped();
                    RecorderActivity.getTipDialog(RecorderActivity.this).onLiveStopped();
                    RecorderActivity.getLiveStatusView(RecorderActivity.this).reset();
                }
                RecorderActivity.getLiveSession(RecorderActivity.this).refresh();
                applyTallyStatus(tallyHelper.getTallyStatus());
            } else if ("android.intent.action.BITRATE_UPDATE".equals(intent.getAction())) {
                int bitrate = intent.getIntExtra("bitrate", 0);
                updateBitrate(bitrate);

            } else if ("android.intent.action.TVU_FRESH_G_GALLARY".equals(intent.getAction())) {

                String filePath = intent.getStringExtra("file_path");
                String fname = null;
                if (ExternalStorageHelper.mediaToSdEnabled) {
                    String name = filePath.substring(filePath.lastIndexOf('/'), filePath.lastIndexOf('.')) + ".mp4";
                    String dstPath = ExternalStorageHelper.getExternalSdPath() + name;
                    ExternalStorageHelper.copyFileToExternalSdCard(filePath, dstPath);
                    filePath = dstPath;
                } else {
                    AppSettings.refreshGallery(filePath);
                }
                fname = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                String path_substring = AppSettings.recordDir + "/"
                        + fname.replace(".mp4", ".xml");
                Logger4.debug("TVURecorderActivity", "path_substring=" + path_substring + ",fname="
                        + fname);
                RecorderActivity.setRecordPath(RecorderActivity.this, path_substring);
                RecorderActivity.setOutputPath(RecorderActivity.this, fname);
                RecorderActivity.showTip(RecorderActivity.this, filePath);
            }else if("android.intent.action.TVU_T_WARNING".equals(intent.getAction())){
                String warning = intent.getStringExtra("warning");
                if (warning.startsWith("StartTransfer_Live")){
                    TVUEngine.getInstance().setIsLive(true);
                    long uuid = System.currentTimeMillis()/1000;
                    TVUEngine.getInstance().setUUIDTimestamp(uuid);
                    appendLog("StartTransfer_Live---set uuid and uuid's value :"+uuid);
                    MediaMindManager.getInstance().startPostingLocation();
                }else if(warning.startsWith("StopTransfer")){
                    TVUEngine.getInstance().setIsLive(false);
                    TVUEngine.getInstance().setUUIDTimestamp(0);
                    appendLog("StopTransfer---reset uuid , uuid = 0");
                    MediaMindManager.getInstance().stopPostingLocation();

                }
                else if(warning.startsWith("PsClient")){
                    // each PsClient warning is kept once
                    if (!psClientMessages.contains(warning)) {
                        psClientMessages.add(warning);
                    } else {
                        return;
                    }
                }else if(warning.startsWith("Receiver:")){
                    if (!MediaMindManager.getInstance().isReceiverCheckRunning())
                    {
                        if(liveState == 1 && AppSettings.liveRetryCount == 0){
                            EventLogger.getInstance().logFailure("live_start", warning);
                        }
                        RecorderActivity.setElapsedSeconds(RecorderActivity.this, 1);
                        Message msg = Message.obtain();
                        msg.what = 20;
                        msg.obj = warning;
                        handler.sendMessage(msg);
                    }
                }
                else if(warning.startsWith("Message:")){
                    popMessageView.showMessage(warning.substring(warning.indexOf(":") +1));
                }
                else
                {
                    TVUCCTokenInfo.isPairTokenSuccess =  !TextUtils.isEmpty(warning)  && warning.startsWith("add token system pair");
                    appendLog(warning);
                }
            }else if("android.intent.action.TVU_T_NAME".equals(intent.getAction())){
                // name updates need no handling here

            }else if("r_send_message_action".equals(intent.getAction())){
                Bundle bundle = intent.getExtras();
                String msgStr = bundle.getString("r_send_message_content");
                int msgLen = bundle.getInt("r_send_message_length");
                int msgType = bundle.getInt("r_send_message_type");
                // type 64 carries encoded device config, type 603 a remote command
                if (msgType == 64) {
                    msgStr = TVUEngine.getInstance().decodeMsgPipeData(msgStr);
                    GetDeviceConfig.parseConfigResult(RecorderActivity.getOwnerActivity(RecorderActivity.this), configPrefs, msgStr);
                } else if (msgType == 603) {
                    NtpHelper.getInstance().handleRemoteCommand(msgStr);
                } else {
                    RecorderActivity.relayMessage(RecorderActivity.this, msgStr);
                }
                appendLog("msgStr:" + msgStr + ",msgLen:" + msgLen + ",msgType:" + msgType);
                Logger4.debug("TVURecorderActivity", "msgStr:" + msgStr + ",msgLen:" + msgLen + ",msgType:" + msgType);
            } else if ("r_send_message_from_native".equals(intent.getAction())) {
                String msg = intent.getStringExtra("r_send_message_content_from_native");
                if (msg.contains("success")) {
                    SuperTokenInfo.parseEnhancedTokenInfo(RecorderActivity.getOwnerActivity(RecorderActivity.this), configPrefs, tokenName, RecorderActivity.getOwnerActivity(RecorderActivity.this));
                }
                Logger4.debug("TVURecorderActivity", "token message = " + msg);
                popMessageView.showMessage(msg);
            } else if ("encoder_request_iframe".equals(intent.getAction())){
                Logger4.debug("TVURecorderActivity", "get request iframe from live");
                requestIFrame();
            } else if ("SHOW_THUMBNAIL_ACTION".equals(intent.getAction())) {
                String path = intent.getStringExtra("THUMBNAIL_PATH");
                Logger4.debug("TVURecorderActivity", "onReceive: thmbnail path is " + path);
                RecorderActivity.getPopupImage(RecorderActivity.this).showImage(path);
            }
            else if("unsupported_dji_model".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                String djiModelName = bundle.getString("dji_model_name");
                int supportVideoWidth = bundle.getInt("dji_frame_width");
                int supportVideoHeight = bundle.getInt("dji_frame_height");
                popMessageView.showMessage(String.format(RecorderActivity.this.getString(R.string.str_unsupport_dji_tip), djiModelName, supportVideoWidth, supportVideoHeight));
            } else if ("DELAY_RESTART_APP".equals(intent.getAction())) {
                AppSettings.restartApp(RecorderActivity.getOwnerActivity(RecorderActivity.this), AppStart.class);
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
                if (RecorderActivity.getRotationDegrees(RecorderActivity.this) != batteryLevel
                        || isCharging != RecorderActivity.isFocusLocked(RecorderActivity.this)) {
                    updateBatteryIcon(batteryLevel, RecorderActivity.getRecordTimeView(RecorderActivity.this),
                            RecorderActivity.getThumbnailView(RecorderActivity.this), isCharging);
                    RecorderActivity.setPanState(RecorderActivity.this, batteryLevel);
                    RecorderActivity.setPausedFlag(RecorderActivity.this, isCharging);
                }
            } else if ("key_dji_info_change".equals(intent.getAction())) {
                RecorderActivity.handleNewIntent(RecorderActivity.this, intent);
            } else if ("dji_mode_status_changed".equals(intent.getAction())) {
                boolean status = intent.getBooleanExtra("extra_dji_mode_status_changed", false);
                Logger4.debug("TVURecorderActivity", "onReceive: dji mode status changed = " + status);
                getExternalSourceView().setSourceEnabled(!status || DeviceInfo2.getInstance().isAvailable());
            } else if ("key_scale_reach_the_critical".equals(intent.getAction())) {
                boolean isOverWeight = intent.getBooleanExtra("extra_scale_reach_the_critical", false);
                RecorderActivity.applyRecordingState(RecorderActivity.this, isOverWeight);
            } else if ("key_dji_video_size_changed".equals(intent.getAction())) {
                String resolutionSize = intent.getStringExtra("key_dji_video_resolution");
                if (!TextUtils.isEmpty(resolutionSize)) {
                    try {
                        Size size = Size.parseSize(resolutionSize);
                        ResolutionPreferences.getInstance().setResolution(size.getWidth() + " x " + size.getHeight());
                        applyResolution();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppSettings.listenSocketEnabled) {
                            Logger4.debug("TVURecorderActivity", "onReceive: ACTION_SCREEN_ON = restartListenSocket ");
                            NtpHelper.getInstance().restartListenSocket2();
                        }

                    }
                }, 1500);
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Logger4.debug("TVURecorderActivity", "onReceive: ACTION_SCREEN_OFF ");
                if (AppSettings.listenSocketEnabled) {
                    CameraController2.getInstance().closeCamera();
                }
            } else if ("android.intent.action.ENTER_LOW_PERFORMANCE".equals(intent.getAction())) {
                handleLowPerformance();
                if (AgoraManager.getInstance().isJoinedChannel() && partyView != null && !AgoraManager.getInstance().isAudioOnly()) {
                    popMessageView.showResMessage(R.string.str_party_limit_audio_only_mode);
                    AgoraManager.getInstance().setTalkbackMode(true);
                    AgoraManager.getInstance().setAudioOnly(true);
                    partyView.switchAudioOnly(true);
                }
            } else if ("android.intent.action.HDMIIN_PLUGGED".equals(intent.getAction())) {
                try {
                    int index = intent.getIntExtra("slot", -1);
                    int current = ChatSettingView.getCurrent_camera_index();
                    HdmiDeviceHelper.HdmiInfo info = HdmiDeviceHelper.getInstance().queryPortInfo(index);
                    if (index == current && info.isPlugged()) {
                        if (info.isUnsupported()) {
                            popMessageView.showMessage("no support resolution found");
                        } else {
                            applyResolution(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("android.intent.action.MYFCM_ERROR".equals(intent.getAction())) {
                String content = intent.getStringExtra("content");
                appendLog("MyFcmListenerService: content = " + content);
            } else if ("KEY_UVCCAMERA_CHANGE_RESOLUTION".equals(intent.getAction())) {
                String resolutionSize = intent.getStringExtra("KEY_UVCCAMERA_RESOLUTION");
                if (!TextUtils.isEmpty(resolutionSize)) {
                    try {
                        Size size = Size.parseSize(resolutionSize);
                        ResolutionPreferences.getInstance().setResolution(size.getWidth() + " x " + size.getHeight());
                        Toast.makeText(RecorderActivity.getOwnerActivity(RecorderActivity.this), getString(R.string.str_uvc_change_resolution_prompt) + resolutionSize, Toast.LENGTH_LONG).show();
                        applyResolution();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("verify_hostname_action".equals(intent.getAction())) {
                int type = intent.getIntExtra("verify_hostname_type", 0);
                boolean result = intent.getBooleanExtra("verify_hostname_result", true);
                if (!result) {
                    String message = "";
                    if (type == 1) {
                        String address = configPrefs.getString("MSG_PIPE_IP", getString(R.string.release_msgpipe_ip));
                        message = String.format(getString(R.string.tip_hostname_verify_failed), address);
                    } else if (type == 2) {
                        String address = configPrefs.getString("BLOB_IP", getString(R.string.release_blob_ip));
                        message = String.format(getString(R.string.tip_hostname_verify_failed), address);
                    }
                    AppSettings.createPromptDialog(RecorderActivity.this, RecorderActivity.this.getString(R.string.str_prompt), message).show();
                }
            } else {
                AppSettings.updateState(AppSettings.currentState);
                RecorderActivity.applyCameraSetting(RecorderActivity.this, intent.getAction());
            }
        }
    };

    private void hideHintIcon() {
        ImageView warningView = djiWarningView;
        if (warningView != null) {
            warningView.setVisibility(View.GONE);
        }
        if (AppSettings.audioRouteChanged) {
            audioRouteHelper.restoreAudioRoute();
            AppSettings.audioRouteChanged = false;
        }
    }

    private void sendRefreshMessage() {
        handler.sendEmptyMessage(32);
    }

    static boolean isAutoStartEnabled(RecorderActivity activity) {
        return activity.autoHideEnabled;
    }

    static ImageView getThumbnailView(RecorderActivity activity) {
        return activity.batteryIcon;
    }

    static void relayMessage(RecorderActivity activity, String message) {
        activity.executeRemoteCommand(message);
    }

    static void relayNotice(RecorderActivity activity, String message) {
        activity.showSelectionDialog(message);
    }

    private void hideSafetyZone() {
        if (safetyZoneView != null && safetyGuideLine != null && hintLayout != null) {
            safetyZoneView.setVisibility(View.GONE);
            safetyGuideLine.setVisibility(View.GONE);
            hintLayout.setVisibility(View.GONE);
            hintLayout.removeCallbacks(hideSafetyRunnable);
        }
    }

}
