package com.gardario.android.anywhere;
import android.app.Activity;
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
import com.android.vcamera.internal.ServiceUtils;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.PpVerticalHelper;
import com.android.vcamera.internal.PictureDataHelper;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.ExternalStorageHelper;
import com.android.vcamera.internal.ActivityHelper;
import com.android.vcamera.internal.GpsLocationThread;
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
import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.FrameTimer;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.MediaHubManager;
import com.android.vcamera.internal.PartyLineLinkHelper;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.PreviewStats;

import com.android.vcamera.internal.ScanToolbarController;
import com.android.vcamera.internal.ScteInsertionHelper;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.VoipChannelManager;
import com.android.vcamera.internal.VturboUtil;
import com.android.vcamera.internal.LinkSpeedCard;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.gardario.android.anywhere.agora.PartylineView;
import com.gardario.android.anywhere.component.AudioProgressBar;
import com.gardario.android.anywhere.component.DrawScaleLine;
import com.gardario.android.anywhere.component.SelectRView;
import com.gardario.android.anywhere.extSource.ExternalSourceView;
import com.gardario.android.anywhere.mainview.MainViewControlPanel;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import dji.v5.ux.core.base.widget.BaseTelemetryWidget;
import dji.v5.ux.core.widget.altitude.AGLAltitudeWidget;
import dji.v5.ux.core.widget.battery.BatteryWidget;
import dji.v5.ux.core.widget.distancehome.DistanceHomeWidget;
import dji.v5.ux.core.widget.horizontalvelocity.HorizontalVelocityWidget;
import dji.v5.ux.core.widget.verticalvelocity.VerticalVelocityWidget;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.android.vcamera.internal.AppRateHelper;
import com.android.vcamera.internal.BrowserHelper;
import com.android.vcamera.internal.YuvCroper;
import com.android.vcamera.internal.CameraParameterHelper;
import com.android.vcamera.internal.ChatManager;
import com.android.vcamera.internal.CaptureController;
import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.agora.remotecontrol.RemoteControlLockView;
import com.gardario.android.anywhere.settings.ScanDeviceDialog;
import com.android.vcamera.internal.CodecVideoRecorder;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.LocalParseManager;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.ScteInfoDialog;
import com.android.vcamera.internal.ZoomHelper;
import com.gardario.android.anywhere.component.ImagePopup;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;
import android.os.Build;

import com.android.vcamera.internal.AudioRecorder;

import com.android.vcamera.internal.CropSettings;

import com.android.vcamera.internal.EffectManager;
import com.android.vcamera.internal.FeatureFlags;
import com.android.vcamera.internal.HdrCapabilityUtil;
import com.android.vcamera.internal.OpenGLFrameReader;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.RectangleView;
import com.android.vcamera.internal.PartyLineDialog;
import com.android.vcamera.internal.VideoConfig;
import com.android.vcamera.internal.VideoDecoderView;
import com.android.vcamera.internal.VideoRecorder;
import com.android.vcamera.internal.VideoRecorderBase;
import com.android.vcamera.internal.VideoRecorderFactory;
import com.gardario.android.anywhere.component.CameraScale;
import com.gardario.android.anywhere.overlay.OverlaySourceDialog;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;
import com.gardario.android.anywhere.service.TVUBackgroundModeService;
import com.gardario.android.anywhere.service.TVUVoiceListenerService;
import android.content.IntentFilter;

import com.android.vcamera.internal.UvcCameraManager;
import com.android.vcamera.internal.RvfManager;
import com.android.vcamera.internal.VideoState;
import com.android.vcamera.internal.CaptureManager;
import com.android.vcamera.internal.TvuMediaRecorder;
import com.android.vcamera.internal.Logger3;
import java.util.Formatter;
import java.util.Locale;
import android.graphics.Color;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.IntercomTalkApi;
import com.android.vcamera.internal.FocusManager;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gardario.android.anywhere.agora.AGJoinPartyInfo;
import com.gardario.android.anywhere.agora.AGJoinPartyResult;
import com.gardario.android.anywhere.agora.AgoraPartyJoiner;
import com.gardario.android.anywhere.agora.commentator.HttpRequestApi;
import com.gardario.android.anywhere.agora.commentator.PartylineTalkbackStatus;
import com.gardario.android.anywhere.agora.PartylineRenameManager;
import com.gardario.android.anywhere.model.BehaviorBean;
import com.gardario.android.anywhere.model.PgmChangeInfoBean;
import com.gardario.android.anywhere.rtilVFB.TVURtilVFBApi;
import com.gardario.android.anywhere.rtilVFB.bean.RtilVFBMessageBean901;
import com.gardario.android.anywhere.rtilVoip.TVURtilVoipApi;
import org.greenrobot.eventbus.EventBus;
import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.android.vcamera.internal.MetadataCallback;
import com.android.vcamera.internal.MetadataInfo;
import com.android.vcamera.internal.MetadataParser;
import com.android.vcamera.internal.PbpModeManager;
import com.gardario.android.anywhere.agora.RotationMessage;
import android.content.res.Configuration;
import com.android.vcamera.internal.AgoraRemoteControlApi;
import com.android.vcamera.internal.DensityUtils;
import com.gardario.android.anywhere.component.PanelSizeListenerRegistry;
import com.android.vcamera.internal.ActionMessage;
import com.android.vcamera.internal.AdjustEvent;
import com.android.vcamera.internal.ConnectionState;
import com.gardario.android.anywhere.bottomPanel.BottomPanelMsg;
import com.gardario.android.anywhere.camera.CameraEvent;
import com.gardario.android.anywhere.localparse.LocalParseEventMsg;
import java.util.Arrays;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.ProgressDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.android.vcamera.internal.EventBusMessage;
import com.android.vcamera.internal.FrameRenderManager;
import com.android.vcamera.internal.IpParseManager;
import com.android.vcamera.internal.MobileConnManager;
import com.android.vcamera.internal.ScanHelper;
import com.android.vcamera.internal.TemperatureMonitor;
import com.gardario.android.anywhere.component.TvuGLSurfaceView;
import com.gardario.android.anywhere.model.MediaMindStoryListBean;
import com.gardario.android.anywhere.overlay.OverlayCaptureHelper;
import com.gardario.android.anywhere.vision.DetectorApiFactory;
import android.view.KeyEvent;
import com.android.vcamera.internal.TokenRequester;
import com.android.vcamera.internal.DeviceFlags;
import com.gardario.android.anywhere.mediaMind.MediaMindEventBusMsgType;
import com.gardario.android.anywhere.model.SourceItem;
import com.android.vcamera.internal.AGMessageBean;
import com.android.vcamera.internal.CameraState;
import com.android.vcamera.internal.FeatureConflictMessages;
import com.android.vcamera.internal.FlipVideoController;
import com.android.vcamera.internal.IntPairState;
import com.android.vcamera.internal.LoginMessageEvent;
import com.android.vcamera.internal.ReverseGeocodeThread;
import com.gardario.android.anywhere.agora.AGEventBusMsgType;
import com.gardario.android.anywhere.agora.AGDialogManager;
import com.gardario.android.anywhere.login.LoginApi;
import com.gardario.android.anywhere.rvf.RvfMessageType;
import java.util.HashMap;
import java.util.Objects;
import com.android.vcamera.internal.CallbackHolder;
import com.android.vcamera.internal.RtilCenterMessage;
import com.android.vcamera.internal.TypedPayload;
import com.android.vcamera.internal.MediaMindMessage;
import com.gardario.android.anywhere.component.DrawLine;
import com.gardario.android.anywhere.mainview.SliderMenuMessageType;
import com.gardario.android.anywhere.model.PermissionDetailUsageBean;
import com.gardario.android.anywhere.ppstream.model.PushStreamMessageBean;
import android.os.BaseBundle;
import android.view.Menu;
import android.view.MenuItem;
import com.android.vcamera.internal.DebugInfoEvent;
import com.android.vcamera.internal.PartyCodeParser;
import com.gardario.android.anywhere.component.PopMessageView;
import com.gardario.android.anywhere.osmo.OsmoMessageType;
import com.gardario.android.anywhere.rtilVFB.RvfRtilMessageBean;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import android.media.AudioManager;
import com.android.vcamera.internal.BackgroundReplaceProcessor;
import com.android.vcamera.internal.DecoderStruct;
import com.android.vcamera.internal.DynamicRangeNames;
import com.android.vcamera.internal.LinkSpeedInfoParser;
import com.android.vcamera.internal.StatsHolder;
import com.android.vcamera.internal.SystemLoadMonitor;
import com.gardario.android.anywhere.mainview.link.LinkSpeedInfo;
import org.webrtc.audio.WebRtcAudioTrack;
import com.android.vcamera.internal.NativeCaptureRenderEncPresenter;
import com.android.vcamera.internal.VideoResourceManager;
import com.android.vcamera.internal.PermissionUsageDetailPopup;
import com.android.vcamera.internal.RtilCenterAuthDialog;
import com.android.vcamera.internal.ProgressHost;
import com.gardario.android.anywhere.nativeCapRenderEncMode.view.AutoFitTextureView;
import com.android.vcamera.internal.FrameListener;
import com.gardario.android.anywhere.model.TVUPairCallback;
import com.android.vcamera.internal.AudioLevelMonitor;
import com.gardario.android.anywhere.component.GridLineView;
import com.gardario.android.anywhere.component.DrawPreviewRect;

/**
 * Main recording screen. It routes clicks, flings and event-bus messages to the preview, panels
 * and managers. Its onDestroy tears everything down and then ends the process.
 * <p>
 * Recorder screen. It receives gestures, clicks and view callbacks, and execCommandFromRemote
 * dispatches remote controller commands by data type.
 * <p>
 * Recording screen that reacts to camera, source, tally and control events and passes encoder
 * changes as messages to its handlers.
 * <p>
 * Screen that drives capture: routes taps, scrolls and touches to focus, crop, zoom and
 * picture-in-picture, runs the record toggle, and reacts to event-bus messages for permissions,
 * RTIL, VoIP, push stream, MediaMind and the slide menu.
 * <p>
 * Recorder screen. Its UI handler reacts to numbered messages from timer tasks and other threads
 * for live status, recording, voice calls, preview layout and panels.
 */
@SuppressWarnings("deprecation")
public class RecorderActivity extends BaseRecorderActivity
        implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener,
        MediaMindStoryContract.Presenter, ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback, FrameListener, TVUPairCallback {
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
    private ActivityHelper cameraController2;
    /**
     * The party line dialog of debug mode, made when it is first shown.
     */
    private ChatManager chatManager;
    private RemoteControlLockView remoteControlLockView;
    private StatusListener rotatablePanel;
    /**
     * The handheld gimbal that takes the remote gimbal commands, once one is connected.
     */
    private CaptureController captureController;
    /**
     * Lists the handheld devices and connects one.
     */
    private ScanDeviceDialog scanDeviceDialog;
    /**
     * Takes each camera preview buffer back once every consumer has had it.
     */
    private final CameraController2 frameListener = CameraController2.getInstance();
    private ScheduledExecutorService scheduler ;
    int displayMode;
    private int elapsedSeconds;
    private Timer checkRListTimer = null;

    private IfbAudioPlayer ifbAudioPlayer = null;

    private int pendingState = 0;


    private SafetyZoneView safetyZoneView;
    private HorizontalSafetyGuideLine safetyGuideLine;
    private RvfPreviewView engineController;
    private boolean isLiveInProgress = false;
    private int lastWidth = 0;

    private boolean autoHideEnabled = true;
    private long lastClickAnimationTime = 0;
    private long lastSwapTapTime = 0;
    private Runnable hideSafetyRunnable;

    /**
     * The "av_config_pre" preferences, which keep the selected camera id.
     */
    private SharedPreferences cameraPrefs;
    private int cameraId;
    /**
     * Codec and colour mode of the stream, read from the settings in loadConfig.
     */
    private int encoderMode;
    private String hdrMode;
    private String recordType = "";
    private String liveInfoText;
    private int layoutMode;
    private int batteryLevel;
    private int recordListTick = 0;
    private int currentLiveState;
    private int scaledWidth;
    private int scaledHeight;
    private boolean receiverRegistered = false;
    private boolean clearPartyLinkOnStart = false;
    private boolean isActivityRecycled = false;
    private String tokenName;
    private String partyLineCode = "";
    private String partyLineId = "";
    private String partyUserName;
    private String partyChannel;
    private final List<String> psClientMessages = new ArrayList<>();
    private final Rect pipRect = new Rect();
    /**
     * Serialises starting and stopping the recorders, and the metering updates.
     */
    private final ScreenStateHelper screenStateHelper = new ScreenStateHelper();
    private final TouchPanController touchPanController = new TouchPanController();
    private VideoResourceManager videoResourceManager;
    private VoiceCallManager voiceCallManager;
    private FlipVideoController flipVideoController;
    private TemperatureMonitor temperatureMonitor;
    private MobileConnManager mobileConnManager;
    private TokenRequester tokenRequester;
    private AutoPanManager autoPanManager;
    private GridLineView gridLineView;
    private DrawPreviewRect previewRect;
    private FrameLayout previewField;
    private ImageView partylineSwitchView;
    private ImageView rotatableIcon;

    private AutoPanManager.AutoPanListener tapListener = new AutoPanManager.AutoPanListener() {
        @Override
        public void onTargetMoved(Point point) {
            RecorderActivity.forwardCropRect(RecorderActivity.this, point.x, point.y);
        }
    };

    public RecorderActivity() {
        bottomMargin = 1000;
    }

    protected void showTokenDialog(final String token, String message) {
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
                    RecorderActivity.invokeOnLiveStarted(RecorderActivity.this);
                    if (!enabled) {
                        EventLogger.getInstance().logManualEvent("live_start", false);
                    }
                    RecorderActivity.getMainView(RecorderActivity.this).onLiveStarted(enabled);
                    RecorderActivity.getScanToolbarController(RecorderActivity.this).showLiveState();
                    PpVerticalHelper.getInstance().handleLiveRName(rName);

                    if (!TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_LIVE)) {
                        TVUPermissionUtil.request(RecorderActivity.getOwnerActivity(RecorderActivity.this), 1);
                    }

                } else {
                    boolean enabled = liveState == 1;
                    RecorderActivity.invokeOnLiveStopped(RecorderActivity.this);
                    if (!enabled) {
                        EventLogger.getInstance().logManualEvent("live_stop", false);
                    }
                    RecorderActivity.applyTorch(RecorderActivity.this, false);
                    RecorderActivity.getMainView(RecorderActivity.this).onLiveStopped();
                    RecorderActivity.getScanToolbarController(RecorderActivity.this).showIdleState();
                    RecorderActivity.getLiveStatusView(RecorderActivity.this).hide();
                }
                RecorderActivity.getLoadingDialog(RecorderActivity.this).hide();
                applyTallyStatus(previewRect.getTallyStatus());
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
                RecorderActivity.invokeRegisterRecordedFile(RecorderActivity.this, filePath);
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
                        RecorderActivity.setRecordState(RecorderActivity.this, 1);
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
                    RecorderActivity.invokeExecuteRemoteCommand(RecorderActivity.this, msgStr);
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
                if (RecorderActivity.getLastBatteryLevel(RecorderActivity.this) != batteryLevel
                        || isCharging != RecorderActivity.isLastCharging(RecorderActivity.this)) {
                    updateBatteryIcon(batteryLevel, RecorderActivity.getBatteryText(RecorderActivity.this),
                            RecorderActivity.getBatteryIcon(RecorderActivity.this), isCharging);
                    RecorderActivity.setLastBatteryLevel(RecorderActivity.this, batteryLevel);
                    RecorderActivity.setLastCharging(RecorderActivity.this, isCharging);
                }
            } else if ("key_dji_info_change".equals(intent.getAction())) {
                RecorderActivity.invokeUpdateDjiBatteryDisplay(RecorderActivity.this, intent);
            } else if ("dji_mode_status_changed".equals(intent.getAction())) {
                boolean status = intent.getBooleanExtra("extra_dji_mode_status_changed", false);
                Logger4.debug("TVURecorderActivity", "onReceive: dji mode status changed = " + status);
                getExternalSourceView().setSourceEnabled(!status || DeviceInfo2.getInstance().isAvailable());
            } else if ("key_scale_reach_the_critical".equals(intent.getAction())) {
                boolean isOverWeight = intent.getBooleanExtra("extra_scale_reach_the_critical", false);
                RecorderActivity.invokeShowScaleLimitMessage(RecorderActivity.this, isOverWeight);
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
                            NtpHelper.getInstance().requestRestartListenSocket();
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
                if (AgoraManager.getInstance().isJoinedChannel() && partylineView != null && !AgoraManager.getInstance().isLocalAudioOnly()) {
                    popMessageView.showResMessage(R.string.str_party_limit_audio_only_mode);
                    AgoraManager.getInstance().setTalkbackMode(true);
                    AgoraManager.getInstance().setAudioOnly(true);
                    partylineView.applyAudioOnly(true);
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
                RecorderActivity.invokeHandleStatusAction(RecorderActivity.this, intent.getAction());
            }
        }
    };

    /**
     * A DJI OSMO MOBILE 2 is about to give way to a source of the source dialog: its warning goes.
     */
    public void prepareOsmoMobile2() {
        hideHintIcon();
    }

    private void hideHintIcon() {
        ImageView warningView = djiWarningView;
        if (warningView != null) {
            warningView.setVisibility(View.GONE);
        }
        if (AppSettings.audioRouteChanged) {
            audioRouteHelper.stop();
            AppSettings.audioRouteChanged = false;
        }
    }

    private void sendRefreshMessage() {
        handler.sendEmptyMessage(32);
    }

    static boolean isAutoStartEnabled(RecorderActivity activity) {
        return activity.autoHideEnabled;
    }

    static ImageView getLeftTallyImage(RecorderActivity activity) {
        return activity.leftTallyImage;
    }

    static ImageView getCameraButton(RecorderActivity activity) {
        return activity.cameraButton;
    }

    static ImageView getLiveButton(RecorderActivity activity) {
        return activity.liveButton;
    }

    static PopupWindow getSourcePopup(RecorderActivity activity) {
        return activity.popupWindow3;
    }

    static TextView getVoiceTextView(RecorderActivity activity) {
        return activity.batteryText2;
    }

    static ImageView getFlashIcon(RecorderActivity activity) {
        return activity.flashIcon;
    }

    static TextView getSpeedTextView(RecorderActivity activity) {
        return activity.statusText2;
    }

    static View getSecondaryView(RecorderActivity activity) {
        return activity.hideView;
    }

    static TextView getRecordingPromptView(RecorderActivity activity) {
        return activity.recordingHint;
    }

    static TextView getBatteryText(RecorderActivity activity) {
        return activity.batteryText;
    }

    static TextView getDebugInfoView(RecorderActivity activity) {
        return activity.debugInfoText;
    }

    static PartylineView getPartylineView(RecorderActivity activity) {
        return activity.partylineView;
    }

    /**
     * Reads elapsedSeconds, the field setElapsedSeconds writes.
     */
    static int getCounterValue(RecorderActivity activity) {
        return activity.elapsedSeconds;
    }

    static int getRecordState(RecorderActivity activity) {
        return activity.displayMode;
    }

    static void setRecordState(RecorderActivity activity, int state) {
        activity.displayMode = state;
    }

    /**
     * Reads lastCallConnected, the field setLastCallConnected writes: the call state seen on the last poll.
     */
    static boolean wasCallConnected(RecorderActivity activity) {
        return activity.lastCallConnected;
    }

    static boolean isVoiceAudioReady(RecorderActivity activity) {
        return activity.tvuAudioConnected;
    }

    static boolean invokeIsFrameRateLow(RecorderActivity activity) {
        return activity.isFrameRateLow();
    }

    static boolean isPreviewUpdateRunning(RecorderActivity activity) {
        return activity.isPreviewUpdating;
    }

    static void setLastBatteryLevel(RecorderActivity activity, int level) {
        activity.lastBatteryLevel = level;
    }

    static void clearLiveMonitor(RecorderActivity activity) {
        activity.cameraFocusView = null;
    }

    static void invokeHideExposureControls(RecorderActivity activity) {
        activity.hideExposureControls();
    }

    static ImageView getBatteryIcon(RecorderActivity activity) {
        return activity.batteryIcon;
    }

    static void invokeExecuteRemoteCommand(RecorderActivity activity, String message) {
        activity.executeRemoteCommand(message);
    }

    static void invokeShowSelectionDialog(RecorderActivity activity, String message) {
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
	private static final int MSG_LIVE_STARTED = 7;
	public static int elapsedMinutes = 0;
	public static boolean connectedFlag = false;
	public static List<Map<String, Object>> recentItems = new ArrayList<>();
	private static final int DEFAULT_TIMEOUT_SECONDS = 5;
	private static final int MODE_SIX = 6;
	public static final int MSG_RECORD = 18;
	private static final int LAYOUT_MODE_DEFAULT = 8;
	private TextView statusText2, recordingHint, zoomText, statusText3, statusText, bufferText, debugInfoText;
	private Timer recordTimer = null, refreshTimer = null;
	private FocusRectView cameraFocusView = null;
	private SelectRView selectRView;
	private ImageView phoneBatteryIcon, cpuTemperatureIcon, aesIndicator, overlayIcon, batteryIcon, audioButton;
	private TextView batteryText, batteryText2;
	private LinearLayout bottomBar2;
	private float lastZoomValue;
	private AudioProgressBar audioProgressBar, audioProgressBarRight;
	private IfbAudioPlayer audioMixerHelper = null;
	private ConstraintLayout bottomControlMenu;
	private PopupWindow popupWindow3;
	private VfbPopup encoderController;
	public View contentView, bottomBar;
	private View controlPanelView, bottomControls, bottomControls2, cameraParameterView,
			bottomRibbonView, hideView, cropView;
	private GestureDetector gestureDetector;
	private boolean isPreviewReady = false, autoPanEnabled = false;
	private MainViewControlPanel mainViewController;
	private SettingsHelper audioRouteHelper = null, audioMixer = null;
	private ImageView backIcon, controlIconOne, previewImage, djiStatusIcon, djiWarningView,
			leftTallyImage, cameraButton, liveButton;
	private CameraMessageHandler uiHandler = null;
	private ScanToolbarController scanToolbarController;
	private boolean statusFlag = false;
	
	private PartyLineJoinDialog linkController;

	private LinkSpeedCard linkSpeedPanel;

	private PartyLineLinkHelper partyLineLinkHelper;

	private LoadingHelper loadingDialog;

	private DrawScaleLine scaleLine;

	private ExternalSourceView externalSourceView;

	long lastActionTime = 0L;

	private void sendResolutionToPipe() {
		int width = AppSettings.videoWidth;
		int height = AppSettings.videoHeight;
		// Scaled dimensions are sent as 0 unless the guide is shown.
		int scaledW = ChatSettingView.guideShown ? scaledWidth : 0;
		int scaledH = ChatSettingView.guideShown ? scaledHeight : 0;
		TVUCCRemoteInfo.sendResolutionToMsgPipe(width, height, scaledW, scaledH, autoPanEnabled);
	}

	static SettingsHelper getAudioMixer(RecorderActivity activity) {
		return activity.audioMixer;
	}

	static void invokeUpdateStatusViews(RecorderActivity activity) {
		activity.updateStatusViews();
	}

	private void initTelemetryWidgets() {
		BaseTelemetryWidget distanceWidget = (DistanceHomeWidget) bottomBar.findViewById(R.id.dji_distance);
		distanceWidget.setUnitTextSize(10);
		distanceWidget.setLabelTextSize(10);
		distanceWidget.setValueTextSize(10);

		BaseTelemetryWidget altitudeWidget = (AGLAltitudeWidget) bottomBar.findViewById(R.id.dji_altitude);
		altitudeWidget.setUnitTextSize(10);
		altitudeWidget.setLabelTextSize(10);
		altitudeWidget.setValueTextSize(10);

		BaseTelemetryWidget horizontalVelocityWidget = (HorizontalVelocityWidget) bottomBar.findViewById(R.id.dji_horizon_velocity);
		horizontalVelocityWidget.setUnitTextSize(10);
		horizontalVelocityWidget.setLabelTextSize(10);
		horizontalVelocityWidget.setValueTextSize(10);

		BaseTelemetryWidget verticalVelocityWidget = (VerticalVelocityWidget) bottomBar.findViewById(R.id.dji_vertical_velocity);
		verticalVelocityWidget.setUnitTextSize(10);
		verticalVelocityWidget.setLabelTextSize(10);
		verticalVelocityWidget.setValueTextSize(10);

		BatteryWidget batteryWidget = bottomBar.findViewById(R.id.dji_status_battery);
		batteryWidget.setSingleBatteryPercentageTextSize(10);
	}

	static SettingsHelper getAudioRouteHelper(RecorderActivity activity) {
		return activity.audioRouteHelper;
	}

	static boolean invokeCanSwitchToDjiShot(RecorderActivity activity) {
		return activity.canSwitchToDjiShot();
	}
	
	private void initDjiStatusViews() {
        // only when the DJI UX views are enabled
        if (!ChatSettingView.pipComposeEnabled) return;

        // get view from stub
        ViewStub stubController = findViewById(R.id.dji_status_ux_layout);
        ViewStub stubBottomBar = findViewById(R.id.dji_top_info);

        // inflate & assign
        controlPanelView = stubController.inflate();
        // A ViewStub can be inflated only once, because it removes itself from the layout. A
        // second pass through this method would get null from findViewById and fail, so it must
        // run once per content view.
        bottomBar = stubBottomBar.inflate();

        batteryText = bottomBar.findViewById(R.id.dji_status_flight_control_battery_text);
        batteryIcon = bottomBar.findViewById(R.id.dji_status_flight_control_battery_icon);

        // Both inflated DJI views start hidden; they are not shown here.
        controlPanelView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);

        // The telemetry widgets are looked up inside bottomBar. This call must stay after the
        // inflation; when DJI UX is disabled it is never reached.
        initTelemetryWidgets();
}
	
	private void onLiveStarted() {
		AppSettings.liveStatus = 1;
		// The shared static counters restart from zero for each live session.
		elapsedMinutes = 0;
		liveState = 0;
		leftTallyImage.setEnabled(false);
		cameraButton.setEnabled(false);
		liveButton.setEnabled(false);
		scanToolbarController.setScanEnabled(false);
		// The null check keeps a repeated start from adding a second one-second ticker. The first
		// tick fires immediately (delay 0), then every 1000 ms until cancelMyTimer clears it in
		// onLiveStopped.
		if (recordTimer == null) {
			recordTimer = new Timer("Timer-MyTimerTask");
			recordTimer.schedule(new TickTask(), 0L, 1000L);
		}
		// Marks recording as paused for the preview stats while live runs; onLiveStopped sets it
		// back to false.
		PreviewStats.recordingPaused = true;
		hideIdleControls();
		VturboUtil.getInstance().startDualData();
	}

	static Handler getMainHandler(RecorderActivity activity) {
		return activity.mainHandler;
	}

	static void invokeShowBottomBar(RecorderActivity activity) {
		activity.showBottomBar();
	}

	// Sends the running tick count to the handler once per schedule period.
	public class TickTask extends TimerTask {

		private int tickCount = 0;

		@Override
		public void run() {
			Message msg = Message.obtain();
			msg.what = 1;
			// arg1 carries the count before incrementing, so the first message reports 0, and
			// after one minute of ticks the message carries 59.
			msg.arg1 = tickCount;
			tickCount++;
			handler.sendMessage(msg);
		}
	}

	private void onLiveStopped() {
		AppSettings.liveStatus = 0;
		// Controls are re-enabled only when no other session still holds the camera: recording,
		// voice call, VoIP channel, RVF or an Agora channel. While any of these is active they
		// stay disabled even after live ends.
		if (AppSettings.recordStatus != 1 && !VoiceCallManager.callConnected && !VoipChannelManager.getInstance().isJoined() && !AppSettings.rvfActive && !AgoraManager.getInstance().isJoinedChannel()) {
			leftTallyImage.setEnabled(true);
			cameraButton.setEnabled(true);
			liveButton.setEnabled(true);
			scanToolbarController.setScanEnabled(true);
		}

		Message msg = Message.obtain();
		// Posts message 5 to the handler before the tick timer is cancelled.
		msg.what = 5;
		handler.sendMessage(msg);

		cancelMyTimer();
		PreviewStats.recordingPaused = false;

		// Reapplies the current layout mode after live ends.
		applyLayoutMode(layoutMode);

		// The flag is cleared before restartStream so the restart runs once per stop, even if
		// restartStream leads back here.
		if (AppSettings.restartPending) {
			AppSettings.restartPending = false;
			restartStream();
		}
		refreshControlState();
		VturboUtil.getInstance().stopDualData();
	}
	
	private CountDownTimer countDownTimer =null;
	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		ScreenStateHelper.refresh();
		// Connection state is sampled once here; it is not tracked afterwards.
		connectedFlag = FrameTimer.canRecord();
		bottomBar2 = findViewById(R.id.layout_top_status);
		statusText2 = findViewById(R.id.tv_live_status);
		// The engine's BITRATE_UPDATE shows in the live bitrate of the top bar.
		bitrateText = findViewById(R.id.tv_live_bitrate);
		resolutionText = findViewById(R.id.tv_live_resolution);
		recordingHint = findViewById(R.id.tv_recording_status);
		// The recording prompt starts at elapsed time 0.
		recordingHint.setText(String.format(getString(R.string.recording_prompt), formatElapsedTime(0)));
		zoomText = findViewById(R.id.tv_zoom_ratio);
		batteryText2 = findViewById(R.id.tv_tvu_voice);
		flashIcon = findViewById(R.id.iv_tvu_voice);
		
		statusText3 = findViewById(R.id.tv_battery);
		statusText = findViewById(R.id.tv_temperature);
		aesIndicator = findViewById(R.id.iv_encrypt_lock);
		phoneBatteryIcon = findViewById(R.id.iv_phone_battery);
		cpuTemperatureIcon = findViewById(R.id.iv_cpu_temperature);
		overlayIcon = findViewById(R.id.iv_remote_camera_viewing);

		overlayIcon.setOnClickListener(this);
		partylineSwitchView = findViewById(R.id.iv_switch_to_partyline);

		bufferText = findViewById(R.id.tv_show_debug_left);
		bufferText.setMovementMethod(ScrollingMovementMethod.getInstance());
		debugInfoText = findViewById(R.id.tv_show_debug_right);
		debugInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());
		contentView = findViewById(R.id.live_info);
		bottomControls = findViewById(R.id.ux_layout_cover);
		gestureDetector = new GestureDetector(RecorderActivity.this, this);
		initDjiStatusViews();
		this.selectRView = new SelectRView(RecorderActivity.this, null);
		this.selectRView.setOnReceiverSelectListener(this::dismissTip);
		this.popupWindow3 = new PopupWindow(this.selectRView);
		this.popupWindow3.setOutsideTouchable(true);
		this.popupWindow3.setFocusable(true);
		// Closing the receiver picker brings the bottom bar back.
		this.popupWindow3.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				RecorderActivity.this.showBottomBar();
			}
		});
		// A colour of 0 gives a fully transparent background.
		this.popupWindow3.setBackgroundDrawable(new ColorDrawable(0));
		// If a loading dialog is already showing, it is hidden and shown again with the same
		// message so the text survives re-initialisation. A dialog that exists but is hidden is
		// replaced by a new one.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			String text = loadingDialog.getMessage();
			loadingDialog.hideLoading();
			loadingDialog.showLoading(text);
		} else {
			loadingDialog = new LoadingHelper(this);
		}
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		rootLayout.addView(popMessageView, new ViewGroup.LayoutParams(-1, -2));
		previewRect = findViewById(R.id.preview_rect);

		setTallyStatus(previewRect.getTallyStatus());
		cropView = findViewById(R.id.vision_overlay);
		// Both helpers are dereferenced without a null check, so they must exist before initViews
		// runs.
		audioMixer.attachView(cropView);
		audioRouteHelper.attachView(cropView);
		// The temperature monitor is optional; without it the icon and text views are left
		// unbound.
		if (temperatureMonitor != null) {
			temperatureMonitor.setIconView(cpuTemperatureIcon);
			temperatureMonitor.setTemperatureView(statusText);
		}

		bottomControlMenu = findViewById(R.id.main_bottom_control_menu);
		cameraController2 = new ActivityHelper(this, bottomControlMenu);
		ScteInsertionHelper.getInstance().addListener(cameraController2);
		cameraController2.setMenuToggleListener(open -> setCameraParamsEnabled(open));

		this.cameraButton = cameraController2.getSettingView();
		this.leftTallyImage = cameraController2.getUploadView();
		this.liveButton = cameraController2.getVideoEditorView();
		backIcon = cameraController2.getEndVoipView();
		djiStatusIcon = cameraController2.getExposurePanel();
		djiStatusIcon.setOnClickListener(this);
		this.audioButton = findViewById(R.id.img_hand_held_device);
		this.audioButton.setOnClickListener(this);
		djiWarningView = cameraController2.getObjectTrackMode();
		// The tracking view may be absent. When present, it is shown only if switching to a DJI
		// shot is not allowed.
		if(djiWarningView != null) {
			if (!canSwitchToDjiShot()) {
				djiWarningView.setVisibility(View.VISIBLE);
				djiWarningView.setImageResource(R.drawable.ic_bottom_control_object_tracking_bg_normal);
			}

		}
		bottomRibbonView = cameraController2.getVfbView();
		if (bottomRibbonView != null) {
			showGuideView();
		}
		soundView = findViewById(R.id.rvf_sound_view);
		previewImage = findViewById(R.id.iv_hideSurface);
		controlIconOne = findViewById(R.id.iv_showSurface);
		previewImage.setOnClickListener(this);
		controlIconOne.setOnClickListener(this);
		engineController = new RvfPreviewView(this);
		engineController.setVfbContainerChangeListener(this);
		encoderController = new VfbPopup(this);

		encoderController.setListener(new VfbPopup.VfbListener() {
			@Override
			public void onDismissed() {
				// Closing the VFB popup resets the VFB button image and re-enables it.
				getCameraController(RecorderActivity.this).getVfbView().setImageResource(R.drawable.ic_bottom_control_vfb_bg_normal);
				getCameraController(RecorderActivity.this).getVfbView().setEnabled(true);
			}

			@Override
			public void onStart(String transmitter, String receiver) {
				// A MediaHub receiver is handled the same way whether or not RVF is active. Any
				// other receiver stops RVF when it is active and starts it when it is not.
				if (AppSettings.rvfActive) {
					if ("MediaHub".equals(receiver)) {
						getLoadingDialog(RecorderActivity.this).showLoading(getString(R.string.msg_waiting));
						MediaHubManager.getInstance().requestVfb();
						getLiveController(RecorderActivity.this).hide();
					} else {
						getLiveController(RecorderActivity.this).hide();
						RvfManager.getInstance().stopRvf();
					}
				} else {
					if ("MediaHub".equals(receiver)) {
						getLoadingDialog(RecorderActivity.this).showLoading(getString(R.string.msg_waiting));
						MediaHubManager.getInstance().requestVfb();
						getLiveController(RecorderActivity.this).hide();
					} else {
						// Checks run in order: an online receiver must exist, then one must be
						// selected, then its version must be supported. The early returns leave
						// the live controller visible.
						if (TextUtils.isEmpty(ChatEngine.getRList())) {
							popMessageView.showResMessage(R.string.tvu_rvf_no_online_receive);
							return;
						}
						if (TextUtils.isEmpty(receiver)) {
							popMessageView.showResMessage(R.string.tvu_rvf_not_select_receive);
							return;
						}
						if (TVUEngine.getInstance().isReceiveVersionSupport(receiver)) {
							getLiveController(RecorderActivity.this).hide();
							getLoadingDialog(RecorderActivity.this).showLoading(getString(R.string.msg_waiting));
							RvfManager.getInstance().startRvf(transmitter, receiver);
						} else {
							popMessageView.showResMessage(R.string.tvu_rvf_receive_version_not_support);
						}
					}
				}
			}
		});
		this.hideView = findViewById(R.id.main_right_control_panel);
		bottomControls2 = findViewById(R.id.main_top_status);
		cameraParameterView = findViewById(R.id.view_camera_parameter);
		cameraParameterHelper = new CameraParameterHelper(this, this.cameraParameterView);
		mainViewController = new MainViewControlPanel(this, this.hideView, this.uiHandler, 27);
		// onLiveStarted and onLiveStopped call setScanEnabled on this object, so neither may run
		// before initViews has created it.
		scanToolbarController = new ScanToolbarController(this, bottomControls2, configPrefs);
		ScteInsertionHelper.getInstance().addListener(scanToolbarController);
		scanToolbarController.getSelectRView().setOnClickListener(this);
		linkSpeedPanel = new LinkSpeedCard(findViewById(R.id.layout_link_speed_panel));
		linkSpeedPanel.setListener(visible -> getScanToolbarController(RecorderActivity.this).setBitrateExpanded(visible));
		scanToolbarController.setExpandListener(new ScanToolbarController.ExpandListener() {
			@Override
			public void onExpandClicked() {
				getLiveStatusView(RecorderActivity.this).toggle();
			}
		});
		// The audio bars belong to the scan toolbar, so they can only be taken after it is
		// constructed above.
		audioProgressBar = scanToolbarController.getLeftAudioBar();
		audioProgressBarRight = scanToolbarController.getRightAudioBar();
		// Pop-up messages are anchored to the top status bar.
		this.popMessageView.setAnchor(this.bottomControls2);
		this.partylineView = new PartylineView(this);
		this.partylineView.setOnClickLeaveChannelListener(new PartylineView.PartylineCallback() {
			@Override // com.gardario.android.anywhere.agora.PartylineView.PartylineCallback
			public void onCloseRequested() {
				if (RecorderActivity.this.partylineView != null) {
					RecorderActivity.this.partylineView.setupMuteInfoListener();
				}
			}


			@RequiresApi(api = 24)
			@Override // com.gardario.android.anywhere.agora.PartylineView.PartylineCallback
			public void onPageSelected(int reason) {
				// The camera preview is restored only when the GL surface is not used and camera 0
				// is in use; otherwise the GL surface is shown.
				if (!GlobalConstant.useGlSurface && RecorderActivity.this.shouldUseCamera(0)) {
					RecorderActivity.this.refreshViews();
					RecorderActivity.this.getCameraPreview().setVisibility(View.VISIBLE);
				} else {
					RecorderActivity.this.tvuGLSurfaceView.setVisibility(View.VISIBLE);
				}
				RecorderActivity.this.restoreMainView();
				RecorderActivity.this.rootLayout.removeView(RecorderActivity.this.partylineView);
				// The Agora channel has just been left, so unlike onLiveStopped it is not part of
				// this check. The remaining sessions still keep the icons disabled.
				if (!(AppSettings.liveStatus == 1 || AppSettings.recordStatus == 1 || VoiceCallManager.callConnected || VoipChannelManager.getInstance().isJoined() || AppSettings.rvfActive)) {
					RecorderActivity.getLeftTallyImage(RecorderActivity.this).setEnabled(true);
					RecorderActivity.getCameraButton(RecorderActivity.this).setEnabled(true);
					RecorderActivity.getLiveButton(RecorderActivity.this).setEnabled(true);
				}
				getScanToolbarController(RecorderActivity.this).setScanEnabled(true);
				getCameraController(RecorderActivity.this).getVfbView().setEnabled(true);
				RecorderActivity.getMainView(RecorderActivity.this).onPartylineClosed();
				RecorderActivity.getCameraController(RecorderActivity.this).updateOverlayState();
				// Stored party details are wiped only when the party is not kept, so a kept party
				// can be rejoined from preferences.
				if (!AgoraManager.getInstance().isRecordingEnabled()) {
					RecorderActivity.this.preferences.edit().putString("AGORA_PARTY_URL", null).putString("AGORA_PARTY_CODE", null).putString("AGORA_PARTY_NAME", null).putString("AGORA_PARTY_ENV", null).putString("AGORA_SLOT_NUM", null).apply();
					RecorderActivity.this.setPartylineJoined(false);
				}
				RecorderActivity.this.refreshControlState();
				if (PartyLineRequest.debugEnabled && reason == 16) {
					RecorderActivity.getMainView(RecorderActivity.this).setStreamLevel(-1);
				}
			}


			@Override // com.gardario.android.anywhere.agora.PartylineView.PartylineCallback
			public void onCloseMenu() {
				RecorderActivity.this.toggleScreenRecord();
			}


			@Override // com.gardario.android.anywhere.agora.PartylineView.PartylineCallback
			public void onClose() {
				RecorderActivity.this.showSettings();
			}


			@Override // com.gardario.android.anywhere.agora.PartylineView.PartylineCallback
			public void onPbpChanged() {
				RecorderActivity recorderActivity = RecorderActivity.this;
				RecorderActivity.forwardShowPartyLine(recorderActivity, recorderActivity.partyLineCode);
			}


			@Override
			public void onAudioMuteToggled() {
				// The request object is created lazily on first use and then reused.
				if (RecorderActivity.this.partyLineRequest == null) {
					RecorderActivity.this.partyLineRequest = new PartyLineRequest(RecorderActivity.this);
				}
				RecorderActivity.this.partyLineRequest.sendEndPartyRequest(RecorderActivity.this.partyLineId, new PartyLineRequest.EndPartyCallback() {
					@Override // com.android.vcamera.internal.PartyLineRequest.EndPartyCallback
					public void onSuccess() {
						String savedCodes = AppSettings.getPartyLineCodes(RecorderActivity.this);
						// Saved codes are cleared only when they include the code of the party
						// being ended.
						if (!TextUtils.isEmpty(savedCodes) && savedCodes.contains(RecorderActivity.this.partyLineCode)) {
							AppSettings.clearPartyLineCodes(RecorderActivity.this);
						}
						RecorderActivity recorderActivity = RecorderActivity.this;
						recorderActivity.partyLineId = "";
						recorderActivity.partyLineCode = "";
					}


					@Override // com.android.vcamera.internal.PartyLineRequest.EndPartyCallback
					public void onError(final String str) {
						// The id and code are cleared even on failure. The message is posted to
						// the UI thread because this callback may arrive on another thread.
						RecorderActivity recorderActivity = RecorderActivity.this;
						recorderActivity.partyLineId = "";
						recorderActivity.partyLineCode = "";
						RecorderActivity.this.runOnUiThread(() -> {
							RecorderActivity.this.popMessageView.showMessage(RecorderActivity.this.getString(R.string.str_delete_party_line_error) + " " + str);
						});
					}
				});
			}


			@Override // com.gardario.android.anywhere.agora.PartylineView.PartylineCallback
			public void onResult(String partyId, boolean keepLive) {
				if (RecorderActivity.this.partyLineRequest != null) {
					RecorderActivity.this.partyLineRequest.sendEndPartyLine(partyId);
				}
				// Live stops only when the caller did not ask to keep it and live is actually
				// running.
				if (!keepLive && AppSettings.liveStatus == 1) {
					RecorderActivity.this.stopLive();
				}
			}


			@Override // com.gardario.android.anywhere.agora.PartylineView.PartylineCallback
			public void onRefresh() {
				if (!AgoraManager.getInstance().isLocalAudioOnly()) {
					RecorderActivity.this.startLocalPreview();
				}
				AgoraManager.getInstance().setCommentatorMode(false);
				// The partyline view keeps its layout space while hidden, and the channel stays
				// joined.
				RecorderActivity.this.partylineView.setVisibility(View.INVISIBLE);
				RecorderActivity.this.getPreviewView().setVisibility(View.VISIBLE);
				// While the partyline is hidden but still joined, these controls stay disabled as
				// they are during other sessions. onChannelLeft re-enables them.
				RecorderActivity.getLeftTallyImage(RecorderActivity.this).setEnabled(false);
				RecorderActivity.getCameraButton(RecorderActivity.this).setEnabled(false);
				RecorderActivity.getLiveButton(RecorderActivity.this).setEnabled(false);
				RecorderActivity.getScanToolbarController(RecorderActivity.this).setScanEnabled(false);
				RecorderActivity.getCameraController(RecorderActivity.this).getVfbView().setEnabled(false);
			}
		});
		// Both objects are created only once, so the link listener set below stays the one
		// attached on the first pass through initViews.
		if (linkController == null) {
			linkController = new PartyLineJoinDialog(this);
		}
		updatePanel = new PartyLineDialog(this);

		if (partyLineLinkHelper == null) {
			partyLineLinkHelper = new PartyLineLinkHelper(RecorderActivity.this);
			partyLineLinkHelper.setOnLinkListener(new PartyLineLinkHelper.OnLinkListener() {
				@Override // com.android.vcamera.internal.PartyLineLinkHelper.OnLinkListener
				public void onLink(String joinUrl, String partyCode, String partyName) {
					RecorderActivity recorderActivity = RecorderActivity.this;
					recorderActivity.joinPartyLine(recorderActivity, joinUrl, recorderActivity.preferences, recorderActivity, partyCode, partyName);
					// After a link triggers a join, the join dialog is dismissed if it exists.
					if (RecorderActivity.getLinkDialog(RecorderActivity.this) != null) {
						RecorderActivity.getLinkDialog(RecorderActivity.this).dismiss();
					}
				}
			});
		}
		cameraFocusView = new FocusRectView(this);

	}
    /**
     * This field is static, so setDisplayValue changes the text for every instance.
     */
    private static String naText = "N/A";

    public static void setDisplayValue(String newValue) {
        naText = newValue;
    }

    /**
     * Message codes for handler. They must stay distinct from each other and from the literal 5
     * used in handleLiveResult.
     */
    public static final int MSG_PREVIEW_START = 9;
    private static final int MSG_PREVIEW_STOP = 10;
    private static final int MAX_BARS = 15;
    /**
     * These static accessors reach private members from outside. Several forward to methods whose
     * names differ from their own, so check the target before relying on the name.
     */
    static boolean isPreviewReady(RecorderActivity activity) {
        return activity.isPreviewReady;
    }

    static void invokeUpdateOverlayPreviewState(RecorderActivity activity) {
        activity.updateOverlayPreviewState();
    }

    public static final int MSG_SWITCH_CAMERA = 16;
    private static final int MSG_NETWORK = 19;
    private boolean cropPending = false;
    private static final int FRAME_INTERVAL_MS = 20;

    private static final int MSG_LIVE_RESULT = 21;
    private static final int MSG_ERROR = 22;

    private boolean isFeatureEnabled() {return ChatSettingView.checkFpsEnabled;}

    static ConstraintLayout getBottomControlMenu(RecorderActivity activity) {
        return activity.bottomControlMenu;
    }

    static void invokeResetCameraScale(RecorderActivity activity) {
        activity.resetCameraScale();
    }

    private boolean isVolumeKey(int keyCode) {
        // 24 and 25 are KeyEvent VOLUME_UP and VOLUME_DOWN, and 131 and 132 are F1 and F2.
        return keyCode == 131 || keyCode == 132 || keyCode == 24 || keyCode == 25;
    }

    public final static int MSG_ORIENTATION = 23;
    /**
     * Camera index 1 switches the flashlight control off and returns before the icon is touched.
     * For other cameras the stored value 2 shows the on icon. Any other value, including the
     * default 1, shows the off icon.
     */
    private void updateFlashlightIcon() {
        if (ChatSettingView.getCurrent_camera_index() == 1) {
            cameraController2.updateFlashlightState(false);
            return;
        } else {
            cameraController2.updateFlashlightState(true);
        }
        SharedPreferences prefs = getSharedPreferences("flashlight_control", Context.MODE_PRIVATE);
        int states = prefs.getInt("upload_info_switch", 1);
        if (states == 2) {
            Logger4.debug("TVUFlashLight", "set_flashlight: setFlashMode(parameter.FLASH_MODE_TORCH)");
            cameraController2.getFlashlightView().setImageResource(R.drawable.ic_bottom_control_flash_on_bg);
        } else {
            Logger4.debug("TVUFlashLight", "set_flashlight: setFlashMode(parameter.FLASH_MODE_OFF)");
            cameraController2.getFlashlightView().setImageResource(R.drawable.ic_bottom_control_flash_off_bg);
        }
    }

    public static final int MSG_RESET = 25;
    public static final int MSG_RESTART = 26;
    static ActivityHelper getCameraController(RecorderActivity activity) {
        return activity.cameraController2;
    }

    static void invokeRegisterRecordedFile(RecorderActivity activity, String path) {
        activity.registerRecordedFile(path);
    }
    public static final int MSG_REFRESH_UI = 44;

    private static final int MSG_HIDE_PANEL = 28;

    /**
     * 168 and 169 are KeyEvent ZOOM_IN and ZOOM_OUT.
     */
    private boolean isHeadsetKey(int keyCode) {
        return keyCode == 169 || keyCode == 168;
    }

    private void showLogoutDialog(final String account) {
        new AlertDialog.Builder(RecorderActivity.this).setTitle(R.string.title_logout_info)
                .setMessage("Account: " + account)
                .setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LoginCache.logout();
                    }
                }).setNegativeButton(R.string.alert_no, null).show();
    }

    static ScheduledExecutorService getScheduler(RecorderActivity activity) {
        return activity.scheduler;
    }

    static void invokeShowScaleLimitMessage(RecorderActivity activity, boolean show) {
        activity.showScaleLimitMessage(show);
    }

    /**
     * A key counts only when it is non-null, non-empty and does not begin with the character "0".
     * Any value starting with "0" is treated as no key.
     */
    private boolean hasEncryptionKey() {
        String encryptionKey = AppSettings.readConfig("encryption.conf");
        boolean hasKey = !TextUtils.isEmpty(encryptionKey)
                && !encryptionKey.startsWith("0");
        Logger4.debug("TVURecorderActivity", "encryption key set: " + hasKey);
        return hasKey;
    }

    static FocusRectView getLiveMonitor(RecorderActivity activity) {
        return activity.cameraFocusView;
    }

    static void invokeOnLiveStopped(RecorderActivity activity) {
        activity.onLiveStopped();
    }

    int cropLeft;
    int cropTop;
    int cropRight;
    int cropBottom;

    private boolean cropModeActive = false;
    private boolean safetyGuideShown = false;
    private boolean partyLineJoined = false;
    /**
     * Positions the crop frame in preview-view pixels and hands its top-left corner to the
     * recorder in encoder pixels. It does nothing unless live is in progress and
     * ChatSettingView.guideShown is set. The crop size comes from BaseRecorderActivity.cropWidth
     * and cropHeight, which are in encoder pixels.
     */
    private void showCropRectView(int rectLeft, int rectTop) {

        if (!isLiveInProgress()) {
            return;
        }
        if (!ChatSettingView.guideShown) {
            return;
        }

        View view = getPreviewView();
        if (null != view) {
            float viewWidth = view.getWidth();
            float viewHeight = view.getHeight();

            float encoderWidth = videoRecorder.getWidth();
            float encoderHeight = videoRecorder.getHeight();

            // Each ratio is view pixels per encoder pixel. With a 1920x1080 view and a 1280x720
            // encoder both ratios are 1.5, so a 640x360 crop covers 960x540 on screen. This is
            // float division, so a zero encoder size gives Infinity or NaN instead of throwing.
            float widthRatio = viewWidth / encoderWidth;
            float heightRatio = viewHeight / encoderHeight;

            this.cropLeft = rectLeft;
            this.cropTop = rectTop;
            Rect rect = new Rect();
            view.getHitRect(rect);
            cropRight = (int) (cropLeft + BaseRecorderActivity.cropWidth * widthRatio);
            cropBottom = (int) (cropTop + BaseRecorderActivity.cropHeight * heightRatio);
            // Left and top are clamped to 0 first, then right and bottom are clamped to the hit
            // rect, moving the opposite edge with them. Because the right and bottom checks run
            // last, they set the final position when both sides overflow.
            if (cropLeft < 0) {
                Logger4.error("TVURecorderActivity", "showCropRectView: left");
                cropLeft = 0;
                cropRight = (int) (cropLeft + BaseRecorderActivity.cropWidth * widthRatio);
            }
            if (cropTop < 0) {
                Logger4.error("TVURecorderActivity", "showCropRectView: top");
                cropTop = 0;
                cropBottom = (int) (cropTop + BaseRecorderActivity.cropHeight * heightRatio);
            }

            if (cropRight > rect.width()) {
                Logger4.error("TVURecorderActivity", "showCropRectView: right");
                cropRight = rect.width();
                cropLeft = (int) (cropRight - BaseRecorderActivity.cropWidth * widthRatio);
            }

            if (cropBottom > rect.height()) {
                Logger4.error("TVURecorderActivity", "showCropRectView: bottom");
                cropBottom = rect.height();
                cropTop = (int) (cropBottom - BaseRecorderActivity.cropHeight * heightRatio);
            }

            // Dividing by the ratios converts back to encoder pixels. A cropLeft of 300 at ratio
            // 1.5 gives 200, and the int cast truncates.
            videoRecorder.setSize((int) (cropLeft / widthRatio), (int) (cropTop / heightRatio));

            Logger4.debug("TVURecorderActivity", "showCropRectView (rectLeft * rectTop) = " + cropLeft + " * " + cropTop
                    + ",widthRatio=" + widthRatio + ",heightRatio=" + heightRatio + ",  "
                    +  (int) (cropLeft / widthRatio) + ", "
                    + (int) (cropTop / heightRatio) + ",   " + rect);

            // The overlay is drawn through the handler, so this method may be called from a thread
            // other than the one that draws the rect.
            handler.post(() -> showRectOverlay(rect));
        }
    }

    static View getCropView(RecorderActivity activity) {
        return activity.cropView;
    }

    static void invokeOnLiveStarted(RecorderActivity activity) {
        activity.onLiveStarted();
    }
    private ImageView statusIcon;
    private LinearLayout statusLayout;
    private RvfSoundView rvfSoundView;
    private PartyLineJoinDialog partyLineJoinDialog;
    private PictureDataHelper pictureDataHelper;
    private OverlayFrameLayout overlayFrameLayout;
    private LocalParseManager localParseManager;
    private MediaHubManager mediaHubManager;
    private int lastBatteryLevel;
    private ZoomHelper zoomHelper;
    private View mainRecordView;
    private ScteInfoDialog scteDialog;
    private CameraParameterHelper cameraParameterHelper;

    private void showOverlayViews() {
        if (null != controlPanelView) {
            controlPanelView.setVisibility(View.VISIBLE);
        }
        // bottomControls is not null-checked and must be set before this runs.
        bottomControls.setVisibility(View.VISIBLE);
    }

    static ImagePopup getPopupImage(RecorderActivity activity) {
        return activity.imagePopup;
    }

    static void refreshFlashlight(RecorderActivity activity) {
        activity.updateFlashlightIcon();
    }

    private boolean isLiveRightsAvailable() {
        return DjiStatusManager.getInstance().isConnected() &&
                DjiStatusManager.getInstance().isStreamReady();
    }

    /**
     * catchDebug takes priority over simpleDebug. Both turn on the engine debug view, and only
     * catchDebug shows debugInfoText.
     */
    private void applyDebugVisibility() {
        AppSettings.catchDebug =  configPrefs.getBoolean("CATCH_DEBUG", false);
        AppSettings.simpleDebug =  preferences.getBoolean(getString(R.string.str_key_simple_debug), false);
        if (AppSettings.catchDebug) {
            bufferText.setVisibility(View.VISIBLE);
            debugInfoText.setVisibility(View.VISIBLE);

            TVUEngine.getInstance().setDebugViewShowing(true);
        } else if (AppSettings.simpleDebug) {
            bufferText.setVisibility(View.VISIBLE);
            debugInfoText.setVisibility(View.GONE);

            TVUEngine.getInstance().setDebugViewShowing(true);
        } else {
            bufferText.setVisibility(View.GONE);
            debugInfoText.setVisibility(View.GONE);

            TVUEngine.getInstance().setDebugViewShowing(false);
        }
    }

    static int getLastBatteryLevel(RecorderActivity activity) {
        return activity.lastBatteryLevel;
    }

    static void forwardCropRect(final RecorderActivity activity, int left, int top) {
        activity.showCropRectView(left, top);
    }

    /**
     * Returns false for an OSMO MOBILE 2 in portrait mode, or while the DJI warning is visible, in
     * which case a tip is shown. It returns true when no DJI device is connected.
     */
    private boolean canSwitchToDjiShot() {
        if (DjiStatusManager.getInstance().isConnected()) {
            if (DjiStatusManager.getInstance().getModelName().equals("OSMO MOBILE 2")) {
                if(DjiStatusManager.getInstance().isPortraitMode()){
                    return false;
                }
            }
            if (djiWarningView.getVisibility() == View.VISIBLE) {
                Logger4.error("TVURecorderActivity", "isSwitchToDjiShot: bug occur----");
                popMessageView.showResMessage(R.string.osmo_switch_frequently_error_tip);
                return false;
            }
        }
        return true;
    }

    private void centerCropRect() {
        float viewWidth = getPreviewView().getWidth();
        float viewHeight = getPreviewView().getHeight();

        float encoderWidth = videoRecorder.getWidth();
        float encoderHeight = videoRecorder.getHeight();

        float widthRatio = viewWidth / encoderWidth;
        float heightRatio = viewHeight / encoderHeight;
        // The cast applies to the whole difference before the division by 2, so halving is integer
        // division. For a 1921-wide view and a 960-wide crop, (int) 961 / 2 gives 480. The result
        // still passes through the clamping and live checks in showCropRectView.
        int suggestedLeft = (int) (viewWidth - BaseRecorderActivity.cropWidth * widthRatio) / 2;
        int suggestedTop = (int) (viewHeight - BaseRecorderActivity.cropHeight * heightRatio) / 2;

        showCropRectView(suggestedLeft, suggestedTop);
    }

    static TextView getRecorderErrorTextView(RecorderActivity activity) {
        return activity.bufferText;
    }

    static void applyTorch(RecorderActivity activity, boolean enable) {
        activity.setTorch(enable);
    }

    /**
     * Only a CodecVideoRecorder can report true here. Any other recorder, or null, gives false.
     */
    private boolean isRecordingPaused() {
        VideoRecorder videoRecorder = this.videoRecorder;
        boolean recordPauseState = false;
        if (videoRecorder instanceof CodecVideoRecorder) {
            recordPauseState = ((CodecVideoRecorder) videoRecorder).usesSemiPlanarFormat();
        }
        return recordPauseState;
    }

    static LinkSpeedCard getLiveStatusView(RecorderActivity activity) {
        return activity.linkSpeedPanel;
    }

    static void forwardShowPartyLine(RecorderActivity activity, String titleName) {
        activity.showPartyLine(titleName);
    }

    /**
     * The selection is recorded even when the popup is not showing.
     */
    private void dismissTip(String ridname) {
        scanToolbarController.setSelectedR(ridname);
        if (popupWindow3 != null && popupWindow3.isShowing()) {
            popupWindow3.dismiss();
        }
    }

    static MainViewControlPanel getMainView(RecorderActivity activity) {
        return activity.mainViewController;
    }

    static void invokeShrinkRvfPreview(RecorderActivity activity) {
        activity.shrinkRvfPreview();
    }
    private ImagePopup imagePopup;

    /**
     * true hides the camera controls and the parameter panel. false shows the controls, and shows
     * the parameter panel only when its preference is on.
     */
    private void setCameraParamsEnabled(boolean enabled) {
        if (enabled) {
            hideCameraControls();
            cameraParameterHelper.hide();
        } else {
            showCameraControls();
            boolean enableFocusParam = preferences.getBoolean(getString(R.string.str_key_camera_parameter_pref), false);
            if (enableFocusParam) {
                cameraParameterHelper.show();
            }
        }
    }

    private void noopHook() {}

    static ImageView getDjiWarningView(RecorderActivity activity) {
        return activity.djiWarningView;
    }

    static void invokeDisableControlsTemporarily(RecorderActivity activity) {
        activity.disableControlsTemporarily();
    }

    /**
     * The click is simulated only when the record button exists and is enabled.
     */
    private void performMainViewClick() {
        if (mainViewController != null
                && mainViewController.getRecordButton() != null
                && mainViewController.getRecordButton().isEnabled()) {
            mainViewController.getRecordButton().performClick();
        }
    }

    private void showGuideView() {
        if (null != bottomRibbonView) {
            bottomRibbonView.setVisibility(View.VISIBLE);
        }
    }

    static LoadingHelper getLoadingDialog(RecorderActivity activity) {
        return activity.loadingDialog;
    }

    static void invokeStartRecord(RecorderActivity activity, int state, boolean enable, int mode) {
        activity.startRecord(state, enable, mode);
    }

    private void stopAudioChannel() {
        if (null != flipVideoController) {
            flipVideoController.resendFlipVideo();
        }
    }

    /**
     * The flag goes to setScteVisible. Turning it off also stops a running ad countdown.
     */
    private void setTorch(boolean enable) {
        if (null != cameraController2) {
            cameraController2.setScteVisible(enable);
        }
        if (!enable) {
            if (ScteInsertionHelper.getInstance().isAdPlaying()) {
                ScteInsertionHelper.getInstance().stopCountdown();
            }
        }
    }

    static VfbPopup getLiveController(RecorderActivity activity) {
        return activity.encoderController;
    }

    static void invokeCancelJoinTimeout(RecorderActivity activity) {
        activity.cancelJoinTimeout();
    }

    private void hideMainView() {

        if (null != mainViewController) {
            mainViewController.handleVolumeKey(false);
        }
    }

    /**
     * Built once and registered as a ScteInsertionHelper listener only on first creation, so
     * repeat calls do not add duplicate listeners.
     */
    private void showQualityDialog() {
        if (scteDialog == null) {
            scteDialog = new ScteInfoDialog(mActivity);
            ScteInsertionHelper.getInstance().addListener(scteDialog);
        }
        scteDialog.show();
    }

    static RvfPreviewView getMediaPresenter(RecorderActivity activity) {
        return activity.engineController;
    }

    static void invokeStopRecording(RecorderActivity activity, boolean enable, int mode) {
        activity.stopRecording(enable, mode);
    }

    private void showMainView() {
        if (null != mainViewController) {
            mainViewController.handleVolumeKey(true);
        }
    }

    /**
     * The views and the hide runnable are built lazily when any of the four is missing. This
     * relies on updateSafetyZoneLayout assigning the three views, otherwise the setVisibility
     * calls below throw. The hint hides itself 3000 ms after each call.
     */
    private void showSafetyGuide() {
        if (null == safetyZoneView
                || null == safetyGuideLine
                || null == hintLayout
                || null == hideSafetyRunnable) {
            updateSafetyZoneLayout();
            hideSafetyRunnable = () -> hideHintLayout();
        }

        safetyZoneView.setVisibility(View.VISIBLE);
        safetyGuideLine.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.VISIBLE);
        hintLayout.postDelayed(hideSafetyRunnable, 3000);
    }

    static SelectRView getSelectRView(RecorderActivity activity) {
        return activity.selectRView;
    }

    static String invokeFormatElapsedTime(RecorderActivity activity, int mssState) {
        return activity.formatElapsedTime(mssState);
    }

    /**
     * A messageRes of -1 means no message. Any resultCode other than 0 or 4 logs a timed failure,
     * dismisses the loading dialog and sets displayMode to 1. The flag picks the event name, and
     * true logs under "live_stop".
     */
    private void handleLiveResult(int messageRes, long resultCode, boolean isStop)
    {
        if (messageRes != -1) {
            popMessageView.showResMessage(messageRes);
        }
        if (resultCode != 0 && resultCode != 4) {
            EventLogger.getInstance().logTimedFailure(isStop ? "live_stop" : "live_start", resultCode);
            loadingDialog.dismiss();
            displayMode = 1;
            // Pending what=5 messages are removed before sending a new one, so at most one is
            // queued. The literal 5 must not collide with the MSG_ constants.
            handler.removeMessages(5);
            Message msg = Message.obtain();
            msg.what = 5;
            handler.sendMessage(msg);
        }
    }

    static ZoomHelper getZoomHelper(RecorderActivity activity) {
        return activity.zoomHelper;
    }

    static void invokeToggleExternalSource(RecorderActivity activity) {
        activity.toggleExternalSource();
    }

    /**
     * Maps a live start or stop result code to a message resource. Only 0 and 4 count as success,
     * and 4 also toggles the current R through RSelectionHelper. Codes not listed keep messageRes
     * at -1, so no message is shown, but handleLiveResult still treats them as failures.
     * resultCode is a long, so the 0x8000... constants must keep their L suffix to compare as
     * positive values.
     */
    private void handleLiveCommandResult(boolean state, long resultCode, String rname) {
        Logger4.debug("TVURecorderActivity", "startOrStopLiveWithRName state: " + resultCode +", " + rname);
        int messageRes = -1;
        if (resultCode == 0) {
            messageRes = -1;
            Logger4.debug("TVURecorderActivity", "startOrStopLiveWithRName success. ");

            if(state) {
                AppRateHelper.getInstance().requestReview(this);
            }
        } else if (resultCode == 4) {
            RSelectionHelper.startOrStopR(AppSettings.currentRid);
            if(state) {
                AppRateHelper.getInstance().requestReview(this);
            }
        } else if (resultCode == 1) {
            messageRes = R.string.str_already_live_with_T;
        }
        else if(resultCode == 2) {
            messageRes = R.string.str_r_no_live_right;
        }
        else if(resultCode == 3) {
            messageRes = R.string.str_r_wrong_peerid;
        }
        else if(resultCode == 5) {
            messageRes = R.string.str_not_pair_with_r;
        }
        else if(resultCode == 6) {
            messageRes = R.string.str_can_not_connect_r;
        }
        else if(resultCode == 7 || resultCode == 0x80010000L) {
            messageRes = R.string.str_unknown_command_type;
        }
        else if(resultCode == 0x80010001L) {
            messageRes = R.string.str_incorrect_source;
        }
        else if (resultCode == 0x80010004L) {
            messageRes = R.string.str_can_not_start_live;
        }
        else if (resultCode == 0x80010006L) {
            messageRes = R.string.str_live_time_out;
        }
        else if(resultCode == 0x8000FFFFL) {
            messageRes = R.string.str_live_fail_unknown;
        }
        else if (resultCode == 8) {
            messageRes = R.string.str_invalid_request_parameter;
        }
        else if (resultCode == 9) {
            messageRes = R.string.str_no_live_feature;
        }
        else if (resultCode == 10) {
            messageRes = R.string.str_live_already_stopped;
        }
        else if (resultCode == 11) {
            messageRes = R.string.str_hdr_non_support;
        }
        else if (resultCode == 12) {
            messageRes = R.string.str_device_no_camera;
        }
        else if (resultCode == 129 || resultCode == 0x80010002L || resultCode == 0x80010005L) {
            messageRes = R.string.str_already_live_with_T;
        }
        else if (resultCode == 130) {
            messageRes = R.string.str_device_no_live_right;
        }
        else if (resultCode == -6) {
            messageRes = R.string.tip_select_online_receiver;
        }
        else if (resultCode == -3) {
            messageRes = R.string.tip_ntp_not_sync;
        }
        else if (resultCode == -1) {
            messageRes = R.string.str_live_command_request_error;
        }
        else if (resultCode == -2) {
            messageRes = R.string.str_live_command_request_timeout;
        }
        else if (resultCode == -7) {
            messageRes = R.string.str_live_invalid_http_url;
        }
        RecorderActivity theActivity = this;
        // messageRes is reassigned above, so it is not effectively final. The lambda needs this
        // final copy.
        int message = messageRes;
        // The result handling shows messages and dismisses the loading dialog, so it is moved onto
        // the UI thread.
        runOnUiThread(()-> {
                theActivity.handleLiveResult(message, resultCode, state);
            });
    }

    /**
     * Does nothing in RTIL mode. The listener is replaced on every call, so only the latest one
     * receives callbacks.
     */
    private void showPartyLine(String titleName) {
        if(TVURtilCenterApi.getInstance().isRtilMode()) {
            return;
        }

        if (chatManager == null) {
            chatManager = new ChatManager(this);
        }
        chatManager.setTitleName(titleName);
        chatManager.setListener(new ChatManager.Listener() {
            @Override
            public void onOpenUrl(String url) {
                BrowserHelper.open(RecorderActivity.this, url, "PartyLine");
            }

            @Override
            public void onJoinStateChanged(boolean joined) {
                if (AgoraManager.getInstance().isJoinedChannel()) {
                    if (null != flipVideoController) {
                        flipVideoController.resendFlipVideo();
                    }
                }
            }

            @Override
            public void onCopyPeerList(String peerLists) {
                // An empty or null peer list is neither copied nor announced.
                if (!TextUtils.isEmpty(peerLists)) {

                    // 将列表复制到剪切板
                    AppSettings.copyToClipboard(peerLists, RecorderActivity.this);
                    Toast.makeText(RecorderActivity.this, getString(R.string.str_copy_tips),  Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onMuteChanged(boolean enable) {

                partylineView.showPgmPreview(enable);
            }

            @Override
            public void onAudioOnlyLimit(String reason) {
                popMessageView.showResMessage(R.string.str_party_limit_audio_only_mode);
            }

            @Override
            public void onSpeakerChanged(boolean enable) {
                partylineView.setSpeakerState(enable);
            }
        });
        chatManager.show();
    }

    static ScanToolbarController getScanToolbarController(RecorderActivity activity) {
        return activity.scanToolbarController;
    }

    static void invokeSwitchCameraSource(RecorderActivity activity) {
        activity.switchCameraSource();
    }

    /**
     * While sideMenuView is attached to rootLayout it handles the camera data check, and the
     * main view switch is skipped.
     */
    private void refreshCameraData() {
        if (rootLayout.indexOfChild(partylineView) != -1) {
            partylineView.onSwitchCamera();
            return;
        }
        if (mainViewController != null) {
            mainViewController.switchCameraFromButton();
        }
    }

    static View getRecordButton(RecorderActivity activity) {
        return activity.mainRecordView;
    }

    static void invokeUpdateDjiBatteryDisplay(RecorderActivity activity, Intent intent) {
        activity.updateDjiBatteryDisplay(intent);
    }

    /**
     * Safe to call from any thread, because the check is moved onto the UI thread.
     */
    private void scheduleCameraCheck() {
        Logger4.error("TVURecorderActivity", "scheduleCameraDataCheck: ");
        final RecorderActivity activity = this;
        runOnUiThread(() -> activity.refreshCameraData());
    }
    /**
     * The default 320x180 keeps a 16:9 shape for the shrunken preview.
     */
    private int rvfWidth = 320;
    private int rvfHeight = 180;

    /**
     * A tap on the small preview brings it back to full size and shrinks the return video into
     * the corner, drawn right before the preview. Taps within 1500 ms of the last accepted one
     * are ignored.
     */
    private final View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (System.currentTimeMillis() - lastSwapTapTime < 1500L) {
                return;
            }
            lastSwapTapTime = System.currentTimeMillis();
            AppSettings.cropVisible = false;
            rvfDecoderView.removeListener(gridLineView);
            View preview = getPreviewView();
            if (preview instanceof PanelSizeListenerRegistry) {
                ((PanelSizeListenerRegistry) preview).addListener(gridLineView);
            }
            enlargeGlSurfacePreview();
            shrinkRvfPreview();
            int previewIndex = rootLayout.indexOfChild(preview);
            if (previewIndex < 0) {
                previewIndex = 3;
            }
            rootLayout.removeView(engineController);
            previewIndex--;
            rootLayout.addView(engineController, previewIndex);
        }
    };

    /**
     * Shrinks the preview to rvfWidth by rvfHeight, anchored at the start edge and centred
     * vertically. The GL surface is put on top in Z order so it stays visible over the full-screen
     * content. Taps on the small preview go to previewClickListener.
     */
    private void shrinkPreview() {
        Logger4.debug("TVURecorderActivity", "shrinkGlSurfacePreview: ");
        previewImage.setVisibility(View.VISIBLE);

        View view = getPreviewView();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
        layoutParams.width = rvfWidth;
        layoutParams.height = rvfHeight;
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        view.setLayoutParams(layoutParams);

        if (view == tvuGLSurfaceView) {
            tvuGLSurfaceView.setInterceptor(true);
            tvuGLSurfaceView.setZOrderOnTop(true);
            tvuGLSurfaceView.setZOrderMediaOverlay(true);
        } else if (view == autoFitTextureView) {
            autoFitTextureView.setInterceptor(true);
        }
        view.setOnClickListener(previewClickListener);
    }

    static RecorderActivity getOwnerActivity(RecorderActivity activity) {
        return activity.mActivity;
    }

    static void invokeUpdateSafetyZoneLayout(RecorderActivity activity) {
        activity.updateSafetyZoneLayout();
    }
    private static final int MAX_RETRY_COUNT = 5;
    private static final int MESSAGE_ERROR = 22;
    private static final int MESSAGE_CODE_29 = 29;
    private static final int MESSAGE_CODE_30 = 30;
    private static final int MESSAGE_CODE_32 = 32;
    private static final int LAYOUT_MODE_34 = 34;
    private static final int LAYOUT_MODE_35 = 35;
    private static final int MESSAGE_CODE_36 = 36;
    private static final int MESSAGE_VOIP_STOP = 37;
    private static final int MESSAGE_CODE_38 = 38;
    private static final int MESSAGE_STATUS_UPDATE = 39;
    private static final int MESSAGE_CODE_40 = 40;
    private static final int MODE_FORTY_THREE = 43;
    /**
     * Static, so it is shared by every instance. It is written from the timer thread and from the
     * UI thread.
     */
    public static int cameraIndexState = 0;
    private PopupWindow popupWindow;
    private LocalThread localThread;
    private PictureInPictureManager pipManager;
    private PartyLineDialog updatePanel;
    private RectangleView cropRectView;
    private LocalParseManager nativeParseReceiver;
    private CameraScale cameraScale;
    private CropSettings cropController;
    private IpParseManager ipParseReceiver;
    private DrawScaleLine drawScaleLine;
    private VideoDecoderView decoderView;
    private ConstraintLayout constraintLayout;
    private ActivityHelper controlBar;
    private OverlaySourceDialog overlaySourceDialog;
    private ScteInfoDialog scteInfoDialog;
    private View tipsView;
    private View tipsBackgroundView;
    private ImageView flashIcon;
    private TextView bitrateText;
    private TextView fpsText;
    private TextView tallyText;
    private TextView resolutionText;
    private TextView recordTimeText;
    private Timer myTimer = null;
    private Timer recordingTimer = null;
    private Timer focusFlashTimer = null;
    private boolean bottomBarAllowed = false;
    private SettingsHelper resolutionHolder = null;
    /**
     * Reschedules itself every 20 ms until isPreviewUpdating is cleared. stopPreviewUpdate also
     * removes any copy that is already queued.
     */
    private final Runnable previewUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!RecorderActivity.isPreviewUpdateRunning(RecorderActivity.this)) {
                return;
            }
            RecorderActivity.updatePreviewFrame(RecorderActivity.this);
            RecorderActivity.getMainHandler(RecorderActivity.this).postDelayed(this, CHECK_INTERVAL_MS);
        }
    };
    private final Runnable stopPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            RecorderActivity.this.stopFramePreview();
        }
    };
    private boolean isPreviewUpdating = false;
    private boolean previewMode = false;
    private boolean pendingScreenCaptureRestart = false;
    boolean isLongPressing = false;

    /**
     * Unlike TickTask, this increments first, so the first recording prompt shows 1 and after n
     * runs the last shows n.
     */
    public class RecordingTickTask extends TimerTask {
        private int tickCount = 0;
        @Override
        public void run() {
            tickCount++;
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = tickCount;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs once per second on the timer thread and counts seconds since the last reset. At 3 it
     * posts message 47 and at 6 message 8, then keeps counting without sending more.
     */
    public class FocusFlashTask extends TimerTask {
        @Override
        public void run() {
            if (RecorderActivity.cameraIndexState == 3) {
                RecorderActivity.this.handler.sendEmptyMessage(47);
            }
            if (RecorderActivity.cameraIndexState == 6) {
                RecorderActivity.this.handler.sendEmptyMessage(8);
            }
            RecorderActivity.cameraIndexState++;
        }
    }

    public class UiRefreshTask extends TimerTask {
        private int count = 0;

        /**
         * Unlike RecordingTickTask, the count is sent before it is incremented, so the first
         * message carries arg1 = 0.
         */
        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = count;
            count++;
            RecorderActivity.this.handler.sendMessage(message);
        }
    }

    /**
     * Looper.prepare must run before the handler is built so the CameraMessageHandler binds to this
     * thread's looper. Looper.loop then blocks until stopLocalThread quits that looper.
     */
    class LocalThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");
            if (RecorderActivity.getUiHandler(RecorderActivity.this) == null) {
                RecorderActivity.setCameraHandler(RecorderActivity.this, new CameraMessageHandler(Looper.myLooper()));
            }
            Looper.loop();
        }
    }

    /**
     * Only one crop rectangle is shown at a time. The stored crop edges are shifted by the given
     * rect's origin, for example cropLeft 100 with rect.left 40 gives a left edge of 140.
     */
    private void drawCropRect(Rect rect) {
        removeRvfContainer();
        int left = rect.left;
        int top = rect.top;
        cropRectView = new RectangleView(this);
        cropRectView.setRectangle(new Rect(cropLeft + left, cropTop + top, cropRight + left, cropBottom + top));
        rootLayout.addView(cropRectView);
    }

    /**
     * The preview and decoder views share the same size, 320x180 by default, a 16:9 box pinned to
     * the start edge.
     */
    private void shrinkRvfPreview() {
        Logger4.debug("TVURecorderActivity", "shrinkRvfPreview: ");
        previewImage.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams relp = (FrameLayout.LayoutParams) engineController.getLayoutParams();
        relp.width = rvfWidth;
        relp.height = rvfHeight;
        relp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        engineController.setLayoutParams(relp);
        FrameLayout.LayoutParams relp1 = (FrameLayout.LayoutParams) rvfDecoderView.getLayoutParams();
        relp1.width = rvfWidth;
        relp1.height = rvfHeight;
        rvfDecoderView.setLayoutParams(relp1);
        engineController.setRvfSurfaceViewClickListener(true);
    }

    static long getLastSwapTapTime(RecorderActivity activity) {
        return activity.lastSwapTapTime;
    }

    static String getNaText() {
        return naText;
    }

    private void hideHintLayout() {
        View view = hintLayout;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            hintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * setPackage limits resolution to this app's own components.
     */
    private void startPackageAction(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    static PartyLineDialog getUpdatePanel(RecorderActivity activity) {
        return activity.updatePanel;
    }

    static void setNaText(String text) {
        naText = text;
    }

    /**
     * The click is forwarded only when the camera button exists and is enabled, so a locked button
     * is never triggered from here.
     */
    private void clickCameraButton() {
        MainViewControlPanel controlPanel = this.mainViewController;
        if (controlPanel != null && controlPanel.getCameraButton() != null
                && this.mainViewController.getCameraButton().isEnabled()) {
            this.mainViewController.getCameraButton().performClick();
        }
    }

    /**
     * A stop that is already queued is dropped first, so it cannot end the preview just started.
     * Calling again with the same mode while running does nothing. A different mode restarts the
     * loop without calling stopFramePreview.
     */
    private void startPreviewUpdate(boolean mode) {
        mainHandler.removeCallbacks(stopPreviewRunnable);
        if (isPreviewUpdating && this.previewMode == mode) {
            return;
        }
        stopPreviewUpdate(false);
        this.previewMode = mode;
        // The flag must be set before posting, because the runnable exits at once while it is
        // false.
        isPreviewUpdating = true;
        startFramePreview();
        updateMainViewPreviewMode();
        mainHandler.postDelayed(previewUpdateRunnable, CHECK_INTERVAL_MS);
    }

    static PartyLineJoinDialog getLinkDialog(RecorderActivity activity) {
        return activity.linkController;
    }

    // Maps a touch rectangle on the preview to camera focus coordinates in [-1000, 1000].
    private Rect computeFocusArea(Rect touchRegion) {
        // Integer arithmetic, for example on a 1080-wide container: left 270 gives 270 * 2000 /
        // 1080 - 1000 = -500, and left 1080 gives 1000. The container must already be laid out
        // with a nonzero size, or the division throws ArithmeticException.
        Rect focusArea = new Rect();
        focusArea.set(touchRegion.left * 2000 / getPreviewContainer().getWidth() - 1000,
                touchRegion.top * 2000 / getPreviewContainer().getHeight() - 1000,
                touchRegion.right * 2000 / getPreviewContainer().getWidth() - 1000,
                touchRegion.bottom * 2000 / getPreviewContainer().getHeight() - 1000);
        int x = touchRegion.left;
        int y = touchRegion.top;
        // Resetting the shared counter restarts the focus flash sequence even when the timer is
        // already running. The timer is created only once and stays until cancelFocusFlashTimer.
        cameraIndexState = 0;
        if (focusFlashTimer == null) {
            focusFlashTimer = new Timer("Timer-focus_flash_timer");
            focusFlashTimer.schedule(new FocusFlashTask(), 0L, 1000L);
        }
        // The view is detached before it is re-added, because adding a view that still has a
        // parent throws IllegalStateException.
        rootLayout.removeView(cameraFocusView);
        cameraFocusView.setFocusPosition(x, y);
        rootLayout.addView(cameraFocusView);
        return focusArea;
    }

    private void refreshOverlay() {
        MainViewControlPanel controlPanel = this.mainViewController;
        if (controlPanel != null) {
            controlPanel.reselectCurrentItem();
        }
    }

    /**
     * Only one 8 s join timeout runs at a time. cancelJoinTimeout clears the field so the next
     * call starts a fresh one. On expiry the party line is left, the view reset and the user told.
     */
    private void startJoinTimeout() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(8000L, 1000L) {
                @Override
                public void onFinish() {
                    RecorderActivity.this.leavePartyLine(true);
                    RecorderActivity.getPartylineView(RecorderActivity.this).resetPartylineState();
                    EventLogger.getInstance().logFailure("partyline_start", "join_timeout");
                    RecorderActivity activity = RecorderActivity.this;
                    activity.popMessageView.showMessage(activity.getString(R.string.agora_join_party_timeout));
                    AgoraManager.getInstance().setSessionTag("internal:timeout");
                    AgoraManager.getInstance().postHideMoveTip();
                    AgoraManager.getInstance().leaveChannel();
                    RecorderActivity.invokeCancelJoinTimeout(RecorderActivity.this);
                }

                @Override
                public void onTick(long millisUntilFinished) {}
            };
            countDownTimer.start();
        }
    }

    static PopupWindow getPopupWindow(RecorderActivity activity) {
        return activity.popupWindow;
    }

    private void hideBottomBar() {
        View view = bottomBar;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
            popMessageView.setHeightOffset(0);
        }
    }

    /**
     * Both the buttons and touch are re-enabled 5 s later. The null checks cover the control bar
     * being released in the meantime.
     */
    private void disableControlsTemporarily() {
        cameraController2.getControlView().setEnabled(false);
        cameraController2.setTouchEnabled(false);
        constraintLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RecorderActivity.getCameraController(RecorderActivity.this) != null) {
                    RecorderActivity.getCameraController(RecorderActivity.this).setButtonsEnabled(true);
                }
                if (RecorderActivity.getCameraController(RecorderActivity.this) != null) {
                    RecorderActivity.getCameraController(RecorderActivity.this).setTouchEnabled(true);
                }
            }
        }, 5000L);
    }

    static View getTipsView(RecorderActivity activity) {
        return activity.tipsView;
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is nulled and the next use creates
     * a new one.
     */
    private void cancelCheckRListTimer() {
        Timer timer = this.checkRListTimer;
        if (timer != null) {
            timer.cancel();
            this.checkRListTimer = null;
            Logger4.debug("TVURecorderActivity", "wait check_r_list_timer cancel done");
        }
    }

    /**
     * The bar's height is read in a posted runnable because it is not measured until the next
     * layout pass. hideBottomBar resets the offset to 0.
     */
    private void showBottomBar() {
        View view = bottomBar;
        if (view != null && view.getVisibility() != View.VISIBLE && bottomBarAllowed) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.post(new Runnable() {
                @Override
                public void run() {
                    RecorderActivity activity = RecorderActivity.this;
                    activity.popMessageView.setHeightOffset(activity.bottomBar.getHeight());
                }
            });
        }
    }

    /**
     * Keeps at most one live camera thread, and a finished thread is replaced.
     */
    private void startLocalThread() {
        Thread thread = localThread;
        if (thread != null && thread.isAlive()) {
            return;
        }
        localThread = new LocalThread();
        localThread.start();
    }

    static int getLastWidth(RecorderActivity activity) {
        return activity.lastWidth;
    }

    /**
     * Clearing the field lets computeFocusArea create and start a new flash timer on the next
     * focus.
     */
    private void cancelFocusFlashTimer() {
        Timer timer = this.focusFlashTimer;
        if (timer != null) {
            timer.cancel();
            this.focusFlashTimer = null;
            Logger4.debug("TVURecorderActivity", "wait focus_flash_timer cancel done");
        }
    }

    /**
     * Enabling is refused while either the camera lock or the remote lock state is 1. Disabling
     * always applies.
     */
    @Override
    protected void setControlsEnabled(boolean enabled) {
        if (enabled && (AppSettings.cameraLockState == 1 || AppSettings.remoteLockState == 1)) {
            return;
        }
        leftTallyImage.setEnabled(enabled);
        cameraButton.setEnabled(enabled);
        liveButton.setEnabled(enabled);
        scanToolbarController.setScanEnabled(enabled);
    }

    /**
     * Runs entirely under recorderLock, and the finally block releases it even when a camera fails
     * to open and the method returns early. Such an early return also skips creating the audio and
     * video recorders, the preview size update and the UI refresh.
     */
    private void startRecord(int cameraIndex, boolean isMuted, int mode) {
        Logger4.debug("TVURecorderActivity", "startRecord: " + mode);
        screenStateHelper.lock();
        try {
            PreviewStats.lowFpsCount = 0;
            VideoRecorder.CameraConfig config = new VideoRecorder.CameraConfig();
            int captureWidth = BaseRecorderActivity.videoWidth;
            int captureHeight = BaseRecorderActivity.videoHeight;
            // In crop mode the encoded size is fixed at 1920x1080 (2560x1440 for models starting
            // with "SM-G93" when high-res crop is on). The capture size above stays at the
            // configured video size, so the crop selects a region inside the larger capture.
            if (isCropModeSupported() && CropSettings.cropEnabled) {
                if (CropSettings.highResCropEnabled && Build.MODEL.startsWith("SM-G93")) {
                    config.width = 2560;
                    config.height = 1440;
                } else {
                    config.width = 1920;
                    config.height = 1080;
                }
                enableCropMode();
            } else {
                disableCropMode();
                cropController.reset();
                config.width = BaseRecorderActivity.videoWidth;
                config.height = BaseRecorderActivity.videoHeight;
            }
            config.frameRate = BaseRecorderActivity.frameRate;
            // Mode is a bit set, and the branches below are tested in order, so bit 1 wins over
            // 0x80, then 0x100, then 0x20. The external-device and native branches are reached
            // only when none of these bits is set.
            boolean isPipModePBP = (mode & 0x20) == 32;
            boolean isPipModeN = (mode & 0x80) == 128;
            boolean isPipModePBPTwo = (mode & 0x100) == 256;
            if ((mode & 1) == 1) {
                Logger4.debug("TVURecorderActivity", "open camera isPipMode");
                if (!CameraController2.getInstance().openDriver(this, uiHandler, cameraIndex,
                        DeviceFlags.getInstance().getWidth(), DeviceFlags.getInstance().getHeight(),
                        config.frameRate, 27, tvuGLSurfaceView)) {
                    return;
                }
                onCameraOpened();
            } else if (isPipModeN) {
                Logger4.debug("TVURecorderActivity", "open camera isPipModeN");
                if (!CameraController2.getInstance().openDualCameras(this, uiHandler, 1, 0,
                        DeviceFlags.getInstance().getWidth(), DeviceFlags.getInstance().getHeight(),
                        config.width, config.height, config.frameRate, 27, 44, tvuGLSurfaceView)) {
                    return;
                }
            } else if (isPipModePBPTwo) {
                Logger4.debug("TVURecorderActivity", "open camera isPipModePBP_N_TWO");
                CameraController2 controller = CameraController2.getInstance();
                CameraMessageHandler handler = uiHandler;
                int width = config.width;
                int height = config.height;
                if (!controller.openDualCameras(this, handler, 1, 0, width, height, width, height,
                        config.frameRate, 27, 44, tvuGLSurfaceView)) {
                    return;
                }
                onCameraOpened();
            } else if (isPipModePBP) {
                Logger4.debug("TVURecorderActivity", "open camera isPipModePBP");
                if (!CameraController2.getInstance().openDriver(this, uiHandler, cameraIndex, config.width,
                        config.height, config.frameRate, 27, tvuGLSurfaceView)) {
                    return;
                }
                onCameraOpened();
            } else if (GlobalConstant.useExternalDevice) {
                VideoConfig videoConfig = new VideoConfig();
                // The interval is 1800 when REQUEST_IFRAME is true or unset, and 1 when it is
                // false.
                videoConfig.iFrameInterval = configPrefs.getBoolean("REQUEST_IFRAME", true) ? 1800 : 1;
                videoConfig.encoderMode = encoderMode;
                videoConfig.width = config.width;
                videoConfig.height = config.height;
                videoConfig.frameRate = config.frameRate;
                videoConfig.cameraId = cameraIndex;
                videoConfig.hdrMode = hdrMode;
                videoConfig.hdrEnabled = HdrCapabilityUtil.isHdrEnabled(videoConfig.hdrMode);
                AbstractMapProducer.start(autoFitTextureView, videoConfig);
            } else if ((AppSettings.glRenderEnabled || EffectManager.getInstance().isAnyEnabled())
                    && !AppSettings.uvcActive) {
                Logger4.debug("TVURecorderActivity", "open camera native");
                // In this branch a failed open aborts only when ExternalCameraMonitor is not
                // active. When it is active, recording setup continues but the camera parameters
                // and the opened callback are skipped.
                if (!CameraController2.getInstance().openDriver(this, uiHandler, cameraIndex, config.width,
                        config.height, config.frameRate, 27, tvuGLSurfaceView)
                        && !ExternalCameraMonitor.getInstance().isPdtDevice()) {
                    return;
                }
                if (!ExternalCameraMonitor.getInstance().isPdtDevice()) {
                    initCameraParams();
                    onCameraOpened();
                }
            }
            OpenGLFrameReader.getInstance().enable();
            if (!AppSettings.fixedPreviewSize) {
                applyPreviewSize(config.width, config.height);
            }
            // The audio recorder is created once and reused by later calls. The same instance is
            // handed to both parse receivers and to AgoraManager, so replacing it means updating
            // all three.
            if (audioRecorder == null) {
                Logger4.debug("TVURecorderActivity", "start TVUAudioRecorder");
                if (!AppSettings.forceMonoAudio) {
                    audioRecorder = new AudioRecorder(mActivity,
                            preferences.getBoolean(getString(R.string.str_key_stereo_mode_pref), false));
                    Logger4.debug("TVURecorderActivity",
                            "start   stereo: "
                            + preferences.getBoolean(getString(R.string.str_key_stereo_mode_pref),
                            AppSettings.forceMonoAudio));
                } else {
                    audioRecorder = new AudioRecorder(mActivity, false);
                    Logger4.debug("TVURecorderActivity", "start   stereo: false");
                }
                audioRecorder.startRecording();
                audioRecorder.setVolumeListener(new AudioLevelMonitor.VolumeListener() {
                    @Override
                    public void onVolumeLevel(int level) {
                        RecorderActivity.getLeftAudioBar(RecorderActivity.this).setProgressAnimated(level);
                        RecorderActivity.getRightAudioBar(RecorderActivity.this).setProgressAnimated(level);
                    }
                });
                streamDataUdpReceiveListener.setAudioListener(audioRecorder);
                mIpParseManager.attachSource(audioRecorder);
                AgoraManager.getInstance().setAudioSink(audioRecorder);
            }
            if (videoRecorder == null) {
                Logger4.debug("TVURecorderActivity", "start mVideoRecorder");
                if (GlobalConstant.useExternalDevice) {
                    videoRecorder = new VideoRecorderBase(config);
                    videoResourceManager.bindPreviewSurface(null, config.width, config.height);
                } else {
                    videoRecorder = VideoRecorderFactory.create(config);
                    videoRecorder.start();
                    videoResourceManager.bindPreviewSurface(tvuGLSurfaceView, config.width, config.height);
                }
                videoResourceManager.applyResolution(videoRecorder, config.width, config.height);
                // A pending restart is consumed here, so the capture restarts at most once per
                // request, at the new encoder size.
                if (TVUScreenRecorderService.isCapturing() || pendingScreenCaptureRestart) {
                    screenRecorder.resize(config.width, config.height);
                    pendingScreenCaptureRestart = false;
                }
                // The message is sent only when the GL path has an external source and blur is
                // off. It is skipped whenever the width is 3840 or the height is 2160, since each
                // dimension is tested on its own.
                if (AppSettings.glRenderEnabled && getExternalSourceView().hasExternalSource()
                        && !EffectManager.getInstance().isModuleEnabled("blur")
                        && BaseRecorderActivity.videoWidth != 3840
                        && BaseRecorderActivity.videoHeight != 2160) {
                    uiHandler.sendEmptyMessage(42);
                }
            }
            pictureDataHelper.setTargetSize(captureWidth, captureHeight);
            screenRecorder.setCaptureSize(config.width, config.height);
            // The IFB player and the mixer are created only on the first call. Later calls do not
            // apply a new isMuted value.
            if (this.ifbAudioPlayer == null) {
                this.ifbAudioPlayer = new IfbAudioPlayer(this);
                this.ifbAudioPlayer.start(isMuted);
            }
            if (gpsLocationThread == null) {
                gpsLocationThread = new GpsLocationThread(this);
                gpsLocationThread.start();
            }
            audioRouteHelper.setWidth(config.width);
            audioRouteHelper.setHeight(config.height);
            updateRecordingUi();
            if (cameraScale == null) {
                cameraScale = new CameraScale(this);
                cameraScale.setOnCameraZoomEventListener(this);
            }
            refreshLayout();
            refreshStatusBar();
            refreshControls();
        } finally {
            screenStateHelper.unlock();
        }
    }

    static TextView getRecordTimeText(RecorderActivity activity) {
        return activity.recordTimeText;
    }

    private void cancelMyTimer() {
        Timer timer = this.recordTimer;
        if (timer != null) {
            timer.cancel();
            this.recordTimer = null;
            Logger4.debug("TVURecorderActivity", "wait Mytimer cancel done");
        }
    }

    /**
     * The touch point goes to the renderer whenever tracking is on, even when crop mode is off.
     */
    private void operateCropAt(float x, float y) {
        if (PictureInPictureManager.getInstance().isPipEnabled()) {
            videoResourceManager.onTouchFocus(x, y);
        }
        if (isCropModeSupported() && CropSettings.cropEnabled) {
            Point point = YuvCroper.computeCropCenterPoint(x, y, BaseRecorderActivity.cropWidth,
                    BaseRecorderActivity.cropHeight, videoRecorder.getWidth(), videoRecorder.getHeight(),
                    getPreviewContainer().getWidth(), getPreviewContainer().getHeight());
            int left = point.x;
            int top = point.y;
            Logger4.debug("TVURecorderActivity", "operateCrop: (left * top) = " + left + " * " + top);
            showCropRectAt(left, top);
        }
    }

    private void stopPreviewUpdateAndRefresh() {
        stopPreviewUpdate(true);
    }

    static TextView getBitrateText(RecorderActivity activity) {
        return activity.bitrateText;
    }

    private void cancelRecordingTimer() {
        Timer timer = this.pollTimer;
        if (timer != null) {
            timer.cancel();
            this.pollTimer = null;
            Logger4.debug("TVURecorderActivity", "wait recording_timer cancel done");
        }
    }

    /**
     * stopFramePreview runs only when a refresh is requested and the loop was actually running, so
     * repeated calls are harmless.
     */
    private void stopPreviewUpdate(boolean withRefresh) {
        boolean wasUpdating = this.isPreviewUpdating;
        this.isPreviewUpdating = false;
        mainHandler.removeCallbacks(previewUpdateRunnable);
        mainHandler.removeCallbacks(stopPreviewRunnable);
        if (withRefresh && wasUpdating) {
            stopFramePreview();
        }
    }

    static TextView getFpsText(RecorderActivity activity) {
        return activity.fpsText;
    }

    /**
     * Crop mode is turned off before the settings are reset, and the UI is reset before the status
     * update is shown.
     */
    private void resetCropAndUpdate(int status) {
        setCropMode(false);
        CropSettings.reset();
        resetCropUi();
        updateStatus(status);
    }

    private void cancelJoinTimeout() {
        CountDownTimer timer = countDownTimer;
        if (timer != null) {
            timer.cancel();
            countDownTimer = null;
        }
    }

    static TextView getResolutionText(RecorderActivity activity) {
        return activity.resolutionText;
    }

    /**
     * When the clear flag is set, a matching party link is removed and the flag reset, and no join
     * dialog is shown on this pass. Otherwise, after about 1 s off the UI thread, the dialog is
     * shown on the UI thread if a matching link exists.
     */
    private void checkPartyLinkOnStart() {
        if (clearPartyLinkOnStart) {
            String url = AppSettings.getPartyLink(this);
            if (!TextUtils.isEmpty(url)
                    && (url.contains("commentator.example") || url.contains("partyline.example"))) {
                AppSettings.clearPartyLink(this);
            }
            clearPartyLinkOnStart = false;
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt only shortens the wait; the link check still runs.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                RecorderActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String url = AppSettings.getPartyLink(RecorderActivity.this);
                        if (!TextUtils.isEmpty(url)
                                && (url.contains("commentator.example") || url.contains("partyline.example"))) {
                            RecorderActivity.getLinkDialog(RecorderActivity.this).setListener(new PartyLineJoinDialog.JoinListener() {
                                @Override
                                public void onEmpty() {
                                    RecorderActivity.this.popMessageView.showResMessage(R.string.str_link_error);
                                }

                                @Override
                                public void onSubmit(String link) {
                                    RecorderActivity.joinPartyLine(RecorderActivity.this, link);
                                }

                                @Override
                                public void onCancel() {
                                    RecorderActivity.getUpdatePanel(RecorderActivity.this).show();
                                }
                            });
                            RecorderActivity.getLinkDialog(RecorderActivity.this).setJoinContent(url);
                            RecorderActivity.getLinkDialog(RecorderActivity.this).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void updateMainViewPreviewMode() {
        MainViewControlPanel controlPanel = this.mainViewController;
        if (controlPanel != null && AppSettings.glRenderEnabled) {
            controlPanel.setPreviewMode(previewMode);
        }
    }

    /**
     * quitSafely lets messages that are already due finish before the loop exits, and join then
     * waits for the thread to end. The fields are cleared only after a successful join. On
     * interrupt they are kept and the interrupt flag is restored.
     */
    private void stopLocalThread() {
        Handler handler = uiHandler;
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
        try {
            Thread thread = localThread;
            if (thread != null) {
                thread.join();
                localThread = null;
                uiHandler = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        Logger4.debug("TVURecorderActivity", "wait MyLocalThread successfully");
    }

    static void setCameraHandler(RecorderActivity activity, CameraMessageHandler handler) {
        activity.uiHandler = handler;
    }

    // True when the measured frame rate is at least 5 below the target frame rate.
    private boolean isFrameRateLow() {
        return (DeviceInfo2.getInstance().isActive() ? LocalParseManager.getInstance().frameRate
                : BaseRecorderActivity.frameRate) - PreviewStats.lastFps >= 5L;
    }
    private boolean tvuAudioConnected = false;
    private GpsLocationThread gpsLocationThread = null;
    private String recordPath = null;
    private String outputPath = null;
    private boolean lastCallConnected = false;
    private boolean isDjiConnected = false;
    private boolean lastCharging = false;
    private static final int FLAG_NO_VIDEO = 32;
    StringBuilder timeBuilder;
    Formatter timeFormatter;
    int displayRotation;
    int displayWidth;
    int displayHeight;

    private static final int MSG_SWITCH_CAMERA2 = 42;
    private static final int MSG_ZOOM_CHANGED = 41;
    public static final int MODE_FORTY_FIVE = 45;
    public static final int CAMERA_DATA_CODE = 46;

    private void stopRecording(boolean keepActivity, int flags) {
        Logger3.debug("TVURecorderActivity", "begin to stop media record");
        // Bits of flags: 1 stops everything, 2 stops the player, 8 stops the encoder, 32 means no
        // video. Bit 16 works the other way: when keepActivity is true and bit 16 is clear,
        // stopAudioMixer is set and the audio, GPS and mixer threads below are left running.
        boolean stopAll = (flags & 1) == 1;
        boolean noVideo = (flags & FLAG_NO_VIDEO) == FLAG_NO_VIDEO;
        boolean stopPlayer = (flags & 2) == 2;
        boolean stopEncoder = (flags & 8) == 8;
        boolean stopAudioMixer = keepActivity && (flags & 16) != 16;

        // The lock is released in the finally block, so it is freed even on the early returns
        // inside the try.
        if (screenStateHelper != null) {
            screenStateHelper.lock();
        }

        try {
            OpenGLFrameReader.getInstance().disable();
            PreviewStats.lowFpsCount = 0;

            // A split is only requested when recording MP4 A/V in record mode 1 with no source
            // switch, screen capture, UVC camera or full stop pending. Any of those ends the file
            // instead of splitting it.
            if (AppSettings.recordMode == 1 && !TVUScreenRecorderService.isCapturing() && !AppSettings.switchedToCamera
                    && !AppSettings.switchedToExternal && getString(R.string.recordtype_options_mp4_av).equalsIgnoreCase(recordType)
                    && !AppSettings.uvcActive && !stopEncoder && !AppSettings.switchingSource && !stopAll && !noVideo) {
                TvuMediaRecorder.getInstance().requestSplit();
            }

            if (cameraScale != null) {
                cameraScale = null;
            }

            if (stopPlayer) {
                VideoState.Flags.skipCompose = true;
                if (videoResourceManager != null) {
                    videoResourceManager.startPool();
                }
            }

            CameraController2.getInstance().closeCamera();

            // shutdownNow interrupts running tasks. The field is nulled so a later stop does not
            // shut it down twice.
            if (scheduler != null) {
                scheduler.shutdownNow();
                scheduler = null;
            }

            Logger3.debug("TVURecorderActivity", "begin to stop VideoRecorder");
            // The encoder is only torn down when stopping it, switching source, or in native
            // capture mode. Otherwise videoRecorder survives the call.
            if (stopEncoder || AppSettings.switchingSource || GlobalConstant.nativeCaptureMode) {
                if (GlobalConstant.nativeCaptureMode && (stopEncoder || AppSettings.switchingSource)) {
                    AbstractMapProducer.release();
                }
                if (videoRecorder != null) {
                    CaptureManager.getInstance().release();
                    // Screen capture is paused, and a screen capture restart marked, before the recorder
                    // stops, so capture does not keep feeding a stopped recorder.
                    if (TVUScreenRecorderService.isCapturing()) {
                        pendingScreenCaptureRestart = true;
                        ScreenRecordController.setPaused(true);
                    }

                    videoRecorder.stop(stopAudioMixer);
                    videoRecorder = null;
                    if (videoResourceManager != null) {
                        videoResourceManager.stopRecordingPipeline();
                    }
                }
                // Cleared here because this block is what consumes a pending source switch.
                AppSettings.switchingSource = false;
            }

            // Full stop, picture-in-picture and no-video all return before the audio player, mixer
            // and GPS are released.
            if (stopAll || PictureInPictureManager.getInstance().isPipEnabled() || noVideo) {
                return;
            } else if (stopAudioMixer) {
                Logger3.error("TVURecorderActivity", "no need close some threads if want to switch to other activity quickly!!!");
                return;
            }

            Logger3.debug("TVURecorderActivity", "begin to stop AudioRecorder");
            // The player is detached from AgoraManager before release so no audio is pushed into a
            // released player.
            if (audioRecorder != null) {
                AgoraManager.getInstance().setAudioSink(null);
                audioRecorder.stopRecording();
                audioRecorder.setVolumeListener(null);
                audioRecorder = null;
            }

            Logger3.debug("TVURecorderActivity", "begin to stop AudioPlayer");
            if (audioMixerHelper != null) {
                audioMixerHelper.stop(false);
                audioMixerHelper = null;
            }

            Logger3.debug("TVURecorderActivity", "begin to stop gps");
            if (gpsLocationThread != null) {
                gpsLocationThread.stopAndJoin();
                gpsLocationThread = null;
            }

            if (audioMixer != null) {
                audioMixer.stop();
            }
        } finally {
            if (screenStateHelper != null) {
                screenStateHelper.unlock();
            }
        }

        Logger3.debug("TVURecorderActivity", "end to stop media record");
    }

    static CameraMessageHandler getUiHandler(RecorderActivity activity) {
        return activity.uiHandler;
    }

    /**
     * Writes recordPath, the field getRecordPath reads.
     */
    static void setRecordPath(RecorderActivity activity, String recordPath) {
        activity.recordPath = recordPath;
    }

    private void replaceRecording() {
        if (AppSettings.rvfActive) {
            RvfManager.getInstance().stopRvf();
        }

        if (AppSettings.objectTracking) {
            cameraController2.toggleObjectTracking();
        }

        videoResourceManager.stopBackgroundProcess("replace");

        if (PictureInPictureManager.getInstance().isPipEnabled()) {
            getExternalSourceView().release();
        }

        if (!AppSettings.usingNativeCamera) {
            stopEncoder();
        }
    }

    /**
     * Both branches pad hours to two digits. For example, 125 gives "00:02:05" and 3725 gives
     * "01:02:05". Hours do not wrap: 90000 gives "25:00:00".
     */
    private String formatElapsedTime(int seconds) {
        int secs = seconds % 60;
        int mins = (seconds / 60) % 60;
        int hours = seconds / 3600;

        if (timeBuilder == null) {
            timeBuilder = new StringBuilder();
            timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        }

        // The Formatter appends to the shared builder, so it must be emptied before each call.
        timeBuilder.setLength(0);
        if (hours > 0) {
            return timeFormatter.format("%02d:%02d:%02d", hours, mins, secs).toString();
        } else {
            return timeFormatter.format("%02d:%02d:%02d", 0, mins, secs).toString();
        }
    }

    static String getRecordPath(RecorderActivity activity) {
        return activity.recordPath;
    }

    /**
     * Writes outputPath, the field getOutputPath reads.
     */
    static void setOutputPath(RecorderActivity activity, String outputPath) {
        activity.outputPath = outputPath;
    }

    private void toggleSettingsPopup() {
        // The AutoPanManager is created only once, and only after the preview is ready. Its
        // listener forwards each target point to forwardCropRect.
        if (isPreviewReady) {
            if (autoPanManager == null) {
                autoPanManager = new AutoPanManager(this);
                autoPanManager.bindView(cropView);
                autoPanManager.setListener(tapListener);
                autoPanManager.startAutoPan();
            }
        } else {
            hidePopupWindow();
        }
    }

    private void registerStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TVU_R_STATUS");
        intentFilter.addAction("android.intent.action.BITRATE_UPDATE");
        intentFilter.addAction("android.intent.action.TVU_FRESH_G_GALLARY");
        intentFilter.addAction("android.intent.action.TVU_T_WARNING");
        intentFilter.addAction("android.intent.action.TVU_T_NAME");
        intentFilter.addAction("android.net.wifi.p2p.STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.p2p.PEERS_CHANGED");
        intentFilter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED");
        intentFilter.addAction("android.intent.action.TVU_DISCOV_PEERS");
        intentFilter.addAction("TVU_RESET_P2P_SERVICE");
        intentFilter.addAction("r_send_message_action");
        intentFilter.addAction("r_send_message_from_native");
        intentFilter.addAction("key_dji_sdk_connection_change");
        intentFilter.addAction("SHOW_THUMBNAIL_ACTION");
        intentFilter.addAction("unsupported_dji_model");
        intentFilter.addAction("DELAY_RESTART_APP");
        intentFilter.addAction("KEY_UVCCAMERA_CONNECT_CHANGE");
        intentFilter.addAction("WARNING_ENCODER_SLOW");
        intentFilter.addAction("encoder_request_iframe");
        intentFilter.addAction("disconnect_tvu_voice");
        intentFilter.addAction("decline_ifb");
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction("key_dji_info_change");
        intentFilter.addAction("dji_mode_status_changed");
        intentFilter.addAction("key_scale_reach_the_critical");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("android.intent.action.ENTER_LOW_PERFORMANCE");
        intentFilter.addAction("KEY_UVCCAMERA_CHANGE_RESOLUTION");
        intentFilter.addAction("key_dji_video_size_changed");
        intentFilter.addAction("android.intent.action.HDMIIN_PLUGGED");
        intentFilter.addAction("verify_hostname_action");

        // Not exported: other apps may not send these actions. Before API 33 the flag is
        // ignored, so there the app's signature permission keeps other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(recorderReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(recorderReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // Set after registration so teardown knows an unregister is needed.
        receiverRegistered = true;
    }

    private void updatePreviewCrop(Rect previewRect) {
        // If the lock is not obtained within the 2000 timeout, this metering update is dropped
        // rather than queued.
        if (screenStateHelper.tryLock(2000)) {
            try {
                Rect focusArea = computeFocusArea(previewRect);
                // With Camera2 or native capture the raw preview rect is used. Otherwise the
                // computed focus area is used.
                Rect targetArea = CameraController2.getInstance().isCamera2() || GlobalConstant.nativeCaptureMode ? previewRect : focusArea;
                CameraController2.getInstance().applyMeteringArea(targetArea, screenStateHelper);
            } finally {
                screenStateHelper.unlock();
            }
        }
    }

    static String getOutputPath(RecorderActivity activity) {
        return activity.outputPath;
    }

    /**
     * Writes elapsedSeconds.
     */
    static void setElapsedSeconds(RecorderActivity activity, int elapsedSeconds) {
        activity.elapsedSeconds = elapsedSeconds;
    }

    private void handleStatusAction(final String action) {
        switch (action) {
            case "key_dji_sdk_connection_change":
                // While the guide is shown, external devices are refused and nothing is posted.
                if (ChatSettingView.guideShown) {
                    popMessageView.showResMessage(R.string.str_not_support_external_device_tip);
                    return;
                }
                if (DjiStatusManager.getInstance().isConnected()) {
                    if (DeviceInfo2.getInstance().isRunning()) {
                        DeviceInfo2.getInstance().stop();
                    }
                } else {
                    hideHintIcon();
                    hideBottomBar();
                }
                break;
            case "KEY_UVCCAMERA_CONNECT_CHANGE":
                if (ChatSettingView.guideShown) {
                    popMessageView.showResMessage(R.string.str_not_support_external_device_tip);
                    return;
                }
                break;
        }

        // A delay of 0 still defers the work until after the current message on the handler's
        // thread. The connection state is therefore read again inside run().
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("key_dji_sdk_connection_change".equals(action)) {
                    Logger3.error("TVURecorderActivity", "run: dji is connect = " + DjiStatusManager.getInstance().isConnected()
                            + "--produce name = " + DjiStatusManager.getInstance().getProductName());
                    if (invokeCanSwitchToDjiShot(RecorderActivity.this)) {
                        invokeToggleExternalSource(RecorderActivity.this);
                        Logger3.debug("TVURecorderActivity", "DJI connection changed: ");
                    } else {
                        getDjiWarningView(RecorderActivity.this).setVisibility(View.VISIBLE);
                        getDjiWarningView(RecorderActivity.this).setImageResource(R.drawable.ic_bottom_control_object_tracking_bg_normal);
                    }
                } else if ("KEY_UVCCAMERA_CONNECT_CHANGE".equals(action)) {
                    invokeSwitchCameraSource(RecorderActivity.this);
                    Logger3.debug("TVURecorderActivity", "UVCCamera device connect changed");
                }
            }
        }, 0L);
    }

    private void updateStatusBarHeight(boolean visible) {
        int height = visible ? getResources().getDimensionPixelSize(R.dimen.top_status_rotation_room) : 0;
        // The height is only set when it changes, which avoids a relayout on every call.
        if (bottomBar2.getMinimumHeight() != height) {
            bottomBar2.setMinimumHeight(height);
        }
    }

    private void toggleExternalSource() {
        AppSettings.switchingSource = true;
        // && binds tighter than ||, so the camera branch runs when DJI is disconnected, or when
        // neither the native camera nor the media thread is active.
        if (!AppSettings.usingNativeCamera && !DeviceInfo2.getInstance().isRunning()
                || !DjiStatusManager.getInstance().isConnected()) {
            GlobalConstant.useCameraSource = true;
            GlobalConstant.useDjiSource = false;
            djiStatusIcon.setVisibility(View.GONE);
            hideExposureControls();
            isDjiConnected = false;
            if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
                hideBottomBar();
            }

            getExternalSourceView().setCameraButtonEnabled(true);
            getExternalSourceView().setSwitchButtonEnabled(true);

            // If the media thread is running, the switch is abandoned with the flag cleared. The
            // stream start/stop and refreshState below are skipped.
            if (DeviceInfo2.getInstance().isRunning()) {
                AppSettings.switchingSource = false;
                return;
            }

            if (!AppSettings.usingNativeCamera) {
                popMessageView.showResMessage(R.string.str_switch_to_camera);
            }
            stopObjectTracking();
            AppSettings.usingNativeCamera = true;
            AppSettings.switchedToCamera = true;
            djiWarningView.setVisibility(View.GONE);
            applyFlags();
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                videoResourceManager.releaseCamera();
            }
            getExternalSourceView().setZoomEnabled(CameraController2.initialized);
            getExternalSourceView().setZoomBarVisible(CameraController2.initialized);
        } else {
            // The media thread is stopped before DJI becomes the source, so the two do not run
            // together.
            if (DeviceInfo2.getInstance().isRunning()) {
                DeviceInfo2.getInstance().stop();
            }
            GlobalConstant.useDjiSource = true;
            GlobalConstant.useCameraSource = false;
            AppSettings.djiActive = true;
            AppSettings.switchedToExternal = true;
            AppSettings.usingNativeCamera = false;
            getExternalSourceView().setZoomEnabled(true);
            getExternalSourceView().setCameraButtonEnabled(false);
            getExternalSourceView().setSwitchButtonEnabled(true);
            popMessageView.showMessage(String.format(getString(R.string.str_connected_osmo_platform),
                    DjiStatusManager.getInstance().getProductName()));
            isDjiConnected = DjiStatusManager.getInstance().isConnected();
            if (isDjiConnected) {
                showBottomBar();
                DjiStatusManager.getInstance().syncState();
            }
            djiStatusIcon.setVisibility(View.VISIBLE);
            hideExposureControls();
        }

        // The DJI stream runs only when the native camera is off and no media thread is running.
        // Every other state stops it.
        if (!AppSettings.usingNativeCamera && !DeviceInfo2.getInstance().isRunning()) {
            DjiStatusManager.getInstance().attachResourceManager(videoResourceManager);
            DjiStatusManager.getInstance().startStream();
        } else {
            DjiStatusManager.getInstance().stopStream();
        }
        getExternalSourceView().refreshState();
    }

    static AudioProgressBar getLeftAudioBar(RecorderActivity activity) {
        return activity.audioProgressBar;
    }

    /**
     * Writes lastCharging.
     */
    static void setLastCharging(RecorderActivity activity, boolean charging) {
        activity.lastCharging = charging;
    }

    private void enlargeGlSurfacePreview() {
        Logger3.debug("TVURecorderActivity", "enlargeGlSurfacePreview: ");
        View view = getPreviewView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // -1 is MATCH_PARENT, so the preview fills its parent.
        params.width = -1;
        params.height = -1;
        layoutPreviewView(view, BaseRecorderActivity.previewWidth, BaseRecorderActivity.previewHeight);
        if (view == tvuGLSurfaceView) {
            tvuGLSurfaceView.setInterceptor(false);
            tvuGLSurfaceView.setVisibility(View.VISIBLE);
            // Z order is reset so the enlarged surface no longer draws above other views.
            tvuGLSurfaceView.setZOrderOnTop(false);
            tvuGLSurfaceView.setZOrderMediaOverlay(false);
        } else if (view == autoFitTextureView) {
            autoFitTextureView.setInterceptor(false);
        }
        // Once enlarged, the preview no longer reacts to clicks.
        view.setOnClickListener(null);
    }

    private void setUploadInfoEnabled() {
        // apply() writes asynchronously, so a reader right after this call may still see the old
        // value in storage.
        getSharedPreferences("flashlight_control", MODE_PRIVATE)
                .edit()
                .putInt("upload_info_switch", 1)
                .apply();
    }

    private void switchCameraSource() {
        AppSettings.switchingSource = true;
        // Resetting to 0 means the next switch is not measured against an earlier one.
        GlobalConstant.lastSourceSwitchTime = 0L;

        // A connected UVC camera takes priority. Otherwise the activity falls back to the native
        // camera.
        if (UvcCameraManager.getInstance().isConnected()) {
            if (DeviceInfo2.getInstance().isRunning()) {
                DeviceInfo2.getInstance().stop();
            }
            AppSettings.usingNativeCamera = false;
            AppSettings.uvcActive = true;
            AppSettings.switchedToExternal = true;
            showLastFramePrompt(false);
            getExternalSourceView().setZoomEnabled(true);
            getExternalSourceView().setCameraButtonEnabled(false);
            getExternalSourceView().setSwitchButtonEnabled(true);
            UvcCameraManager.getInstance().setFrameListener(videoResourceManager);
            applyFlags(16);
        } else {
            getExternalSourceView().setCameraButtonEnabled(true);
            getExternalSourceView().setSwitchButtonEnabled(true);
            // The external source is released before the running-thread check, so it is freed even
            // when the switch is abandoned.
            videoResourceManager.shutdownCheckExecutor();
            if (DeviceInfo2.getInstance().isRunning()) {
                AppSettings.switchingSource = false;
                return;
            }
            AppSettings.usingNativeCamera = true;
            AppSettings.uvcActive = false;
            AppSettings.switchedToCamera = true;
            getExternalSourceView().setZoomEnabled(CameraController2.initialized);
            getExternalSourceView().setZoomBarVisible(CameraController2.initialized);
            videoResourceManager.clearPool();
            getExternalSourceView().resetZoom();
            popMessageView.showResMessage(R.string.str_switch_to_camera);
            applyFlags(16);
            Logger3.debug("USBMonitor", "Switching to native camera");
        }
        getExternalSourceView().refreshState();
        if (mainViewController != null) {
            // The mic follows the UVC state: it is muted while the UVC camera is the source.
            mainViewController.setMicMuted(AppSettings.uvcActive);
        }
    }

    static AudioProgressBar getRightAudioBar(RecorderActivity activity) {
        return activity.audioProgressBarRight;
    }

    static void setLastCallConnected(RecorderActivity activity, boolean lastCallConnected) {
        activity.lastCallConnected = lastCallConnected;
    }

    private void enlargeRvfPreview() {
        Logger3.debug("TVURecorderActivity", "enlargeRvfPreview: ");
        // The layout params belong to engineController, but the sizing uses rvfDecoderView with
        // the RVF stream dimensions.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) engineController.getLayoutParams();
        params.width = -1;
        params.height = -1;
        params.gravity = Gravity.CENTER;
        layoutPreviewView(rvfDecoderView, RvfManager.getInstance().getWidth(), RvfManager.getInstance().getHeight());
        engineController.setRvfSurfaceViewClickListener(false);
    }

    private void resetCameraScale() {
        CameraController2.getInstance().resetScale();
        // The scale after reset is read first, then reapplied once the offset is zeroed. This way
        // the scale takes effect without the old offset before the crop is recentred.
        float currentScale = CameraController2.getInstance().getScale();
        mShakeDetector.stop();
        CameraController2.getInstance().setScaleOffset(0.0f);
        CameraController2.getInstance().setScale(currentScale);
        centerCropRect();
    }

    /**
     * Returns cameraParameterHelper.
     */
    static CameraParameterHelper getCameraParameterHelper(RecorderActivity activity) {
        return activity.cameraParameterHelper;
    }

    /**
     * Writes autoHideEnabled.
     */
    static void setPreviewRotated(RecorderActivity activity, boolean autoHideEnabled) {
        activity.autoHideEnabled = autoHideEnabled;
    }
    public static int globalState;
    private static final int CODE_33 = 33;
    private static final int CODE_42 = 42;
    private static final int CODE_47 = 47;
    private ImageView firstImageView;
    private ImageView secondImageView;
    private ImageView thirdImageView;
    private TextView textView;
    private Timer firstTimer = null;
    private Timer secondTimer = null;
    private int firstCounter = 0;
    private int secondCounter = 0;

    /**
     * Returns true only for a non-null list that has at least count elements, with the first count
     * all non-null; later entries are not checked. For [10.0, null], count 1 is true and count 2
     * is false. This guards the unboxing into double below.
     */
    private static boolean hasValues(List<Double> values, int count) {
        if (values == null || values.size() < count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (values.get(i) == null) {
                return false;
            }
        }
        return true;
    }

    // Runs one command pushed by a remote controller: parses the JSON and applies it according to its data type.
    private void execCommandFromRemote(String jsonStr){
        Logger4.debug("TVURecorderActivity", "execCommandFromRemote: jsonStr = " + jsonStr);

        TVUCCRemoteInfo tvuccRemoteInfo = null;
        // Only JSON syntax errors are caught here; they leave the result null, so the server-error
        // toast below covers both a bad parse and a missing type.
        try {
            tvuccRemoteInfo = TVUCCRemoteInfo.fromJson(jsonStr, new TypeToken<TVUCCRemoteInfo<TVUCCRemoteInfo.Content>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (tvuccRemoteInfo == null || tvuccRemoteInfo.getDataType() == null) {
            popMessageView.showResMessage(R.string.str_server_error);
            return;
        }

        // dataType is known to be non-null here, so the comparisons and the switch below unbox it
        // safely.
        Integer dataType = tvuccRemoteInfo.getDataType();
        Logger4.error("TVURecorderActivity", "execCommandFromRemote: dataType = " + dataType);

        // Story selection is handled before the analytics call and the age check, so it is never
        // counted and never rejected as stale.
        if (dataType == 100) {
            String story_code = tvuccRemoteInfo.getData();
            MediaMindManager.getInstance().selectStory(story_code);

            popMessageView.showMessageWithType(String.format(getString(R.string.tip_new_alert_msg), tvuccRemoteInfo.getData()), 10);
            return;
        }

        // Recorded for every type that reaches here, including commands that are later dropped as
        // stale and types the switch does not handle.
        AnalyticsEventMapper.getInstance().onButtonClick(dataType);

        TVUCCRemoteInfo.Content rcontent = (TVUCCRemoteInfo.Content) tvuccRemoteInfo.getContent();

        // The timestamp is optional; without it the age check is skipped entirely.
        String timestamp = rcontent.getTimestamp();
        if (timestamp != null){
            String action_str = TVUCCRemoteInfo.getTvuccRemoteActionByType(this,dataType);
            long command_time;
            try {
                // An unparsable timestamp drops the command even for types without an action name,
                // which would otherwise skip the age check.
                command_time = Long.parseLong(timestamp);
            } catch (NumberFormatException e) {
                Logger4.error("TVURecorderActivity", "execCommandFromRemote: invalid timestamp = " + timestamp);
                return;
            }
            // Only types with a non-empty action name are aged out. The timestamp is read as epoch
            // milliseconds: for example, now = 1_000_060_000 and timestamp = 1_000_000_000 gives
            // 60000, which is dropped. A timestamp in the future gives a negative age and is
            // accepted.
            if (!TextUtils.isEmpty(action_str) && (System.currentTimeMillis() - command_time) >= 60 * 1000) {
                // ignore a command that is at least one minute old
                appendLog(String.format(getString(R.string.str_tvucc_remote_msg_invalid), action_str));
                return;
            }
        }

        // Both zoom limits are read for every command, though only the zoom case uses them.
        float ctl_min_zoom = CameraController2.getInstance().getMinZoomRatio();
        float ctl_max_zoom = CameraController2.getInstance().getMaxZoomRatio();
        // Nothing follows the switch, so return and break both end the command. Types not listed
        // have no effect.
        switch (dataType) {
                case 130:
                    previewRect.hide();
                    onTallyStatusChanged(previewRect.getTallyStatus());
                    break;
                case 131:
                    previewRect.showRect(AppSettings.screenWidth, AppSettings.screenHeight, Color.GREEN, 1);
                    onTallyStatusChanged(previewRect.getTallyStatus());
                    break;
                case 132:
                    previewRect.showRect(AppSettings.screenWidth, AppSettings.screenHeight, Color.RED, 2);
                    onTallyStatusChanged(previewRect.getTallyStatus());
                    break;
                case 120: {
                    // The camera commands 120 to 123 are ignored unless activityState is 4; the
                    // log text below treats other values as the activity not being resumed.
                    if (AppSettings.activityState != 4) {
                        return;
                    }
                    List<Double> point = rcontent.getPoint();
                    if (!hasValues(point, 2)) {
                        Logger4.error("TVURecorderActivity", "execCommandFromRemote: invalid focus point");
                        break;
                    }
                    // Coordinates are truncated to int and the Rect has zero size at that point,
                    // so (12.7, 40.2) becomes Rect(12, 40, 12, 40).
                    double focus_x_before = point.get(0); // left
                    double focus_y_before = point.get(1); // up
                    updatePreviewCrop(new Rect((int) focus_x_before, (int) focus_y_before, (int) focus_x_before, (int) focus_y_before));
                    Logger4.debug("TVURecorderActivity", "focus before: point[" + focus_x_before + ", " + focus_y_before + "], after [" + focus_x_before + ", " +  focus_y_before + "]");
                    break;
                }
                case 121: {
                    if (AppSettings.activityState != 4) {
                        return;
                    }
                    List<Double> levelSlide = rcontent.getLevel();
                    if (!hasValues(levelSlide, 1)) {
                        Logger4.error("TVURecorderActivity", "execCommandFromRemote: invalid zoom level");
                        break;
                    }
                    mShakeDetector.start();
                    double slide = levelSlide.get(0);
                    // Slide 0 keeps the minimum zoom and 100 gives exactly the maximum. In between
                    // the factor is (max - min) * slide / 100 + 1; with min 1 and max 8, slide 50
                    // gives 4.5. Values outside 0..100 are not clamped.
                    float mScaleFactor = ctl_min_zoom;
                    if (slide != 0) {
                        if (slide == 100) {
                            mScaleFactor = ctl_max_zoom;
                        } else {
                            mScaleFactor = (float) ((ctl_max_zoom - ctl_min_zoom) * slide / 100 + 1);
                        }
                    }
                    CameraController2.getInstance().adjustZoom(mScaleFactor);
                    Logger4.debug("TVURecorderActivity", "zoom before: level=" + slide + ", after mScaleFactor=" + mScaleFactor);
                    break;
                }
                case 122: {
                    if (AppSettings.activityState != 4) {
                        return;
                    }
                    List<Double> exposure = rcontent.getLevel();
                    if (!hasValues(exposure, 1)) {
                        Logger4.error("TVURecorderActivity", "execCommandFromRemote: invalid exposure level");
                        break;
                    }
                    mShakeDetector.start();
                    // Inverted exposure is set on every command before the compensation is
                    // applied.
                    CameraController2.getInstance().setExposureInverted(true);
                    int maxExposure = CameraController2.getInstance().getMaxExposure();
                    double exposureValue = exposure.get(0);
                    // The level is scaled by 1/50, so level 50 gives maxExposure and -50 gives
                    // -maxExposure. With maxExposure 12, level 25 gives 6.0.
                    double exposureCompensation = (maxExposure * exposureValue) / 50;
                    CameraController2.getInstance().setExposureCompensation((float)exposureCompensation);
                    Logger4.debug("TVURecorderActivity", "exposure before level=" + exposureValue + ", after " + exposureCompensation);
                    break;
                }
                case 123: {
                    // Remote crop moves only while the alternate camera is enabled, crop mode is
                    // on, and activityState is 4.
                    if (!isAltCameraEnabled() || !ChatSettingView.guideShown || AppSettings.activityState != 4) {
                        return;
                    }
                    List<Double> point2 = rcontent.getPoint();
                    if (!hasValues(point2, 2)) {
                        Logger4.error("TVURecorderActivity", "execCommandFromRemote: invalid crop point");
                        break;
                    }
                    mShakeDetector.start();
                    double crop_x_before = point2.get(0);
                    double crop_y_before = point2.get(1);
                    // The remote point is an offset from the preview centre. For a 1920x1080
                    // preview, (-100, 50) becomes (860, 590).
                    double crop_x_after = (BaseRecorderActivity.previewWidth >> 1) + crop_x_before;
                    double crop_y_after = (BaseRecorderActivity.previewHeight >> 1) + crop_y_before;
                    operateCropAt((float)crop_x_after, (float)crop_y_after);
                    Logger4.debug("TVURecorderActivity", "crop before: point[" + crop_x_before + ", " + crop_y_before + "], after [" + crop_x_after + ", " +  crop_y_after + "]");
                    break;
                }
                case 124: {
                    boolean crop = rcontent.getOpenStatus() != 0;
                    // reset pan mode
                    preferences.edit().putString(getString(R.string.str_key_pan_mode_pref),
                            getString(R.string.pan_mode_manual)).apply();
                    // The manual pan-mode preference is already written before this check, so it
                    // changes even when the command ends here or in the status-5 branch. The
                    // command is a no-op only when the crop state already matches and auto pan is
                    // off. If auto pan was on, a matching crop value still goes through and turns
                    // auto pan off.
                    if (ChatSettingView.guideShown == crop && !autoPanEnabled) {
                        break;
                    }
                    // In status 5 the command only replies with an all-zero resolution; no crop
                    // state changes.
                    if (AppSettings.activityState == 5) {
                        TVUCCRemoteInfo.sendResolutionToMsgPipe(0, 0, 0, 0, false);
                        break;
                    }
                    // The recording is replaced before the crop flags change. State and the crop
                    // preference are updated even when activityState is not 4; only the toast and
                    // the view refresh are skipped then.
                    replaceRecording();
                    AppSettings.cropModeChanged = true;
                    ChatSettingView.guideShown = crop;
                    autoPanEnabled = false;
                    preferences.edit().putBoolean(getString(R.string.str_key_crop_pref), crop).apply();
                    if (AppSettings.activityState != 4) {
                        Logger4.debug("TVURecorderActivity", "execCommandFromRemote: ignore open or close crop because main activity not in onResume status");
                        break;
                    }
                    if (ChatSettingView.guideShown) {
                        popMessageView.showResMessage(R.string.str_enable_pan_mode);
                    } else {
                        popMessageView.showResMessage(R.string.str_disable_pan_mode);
                    }
                    sendConfigureChange(8);
                    break;
                }
                case 125:
                    if (AppSettings.activityState == 4) {
                        resetCameraScale();
                    }
                    break;
                case 126:
                    sendResolutionToPipe();
                    break;

                case 128: {
                    boolean auto_pan = rcontent.getOpenStatus() != 0;
                    // set pan mode
                    preferences.edit().putString(getString(R.string.str_key_pan_mode_pref),
                            getString(R.string.pan_mode_auto)).apply();
                    // guideShown follows auto_pan, so enabling auto pan also turns crop on and
                    // disabling it turns crop off. The crop preference is stored from
                    // autoPanEnabled.
                    if (autoPanEnabled == auto_pan) {
                        break;
                    }
                    if (AppSettings.activityState == 5) {
                        TVUCCRemoteInfo.sendResolutionToMsgPipe(0, 0, 0, 0, false);
                        break;
                    }
                    replaceRecording();
                    autoPanEnabled = auto_pan;
                    AppSettings.cropModeChanged = true;
                    ChatSettingView.guideShown = auto_pan;
                    preferences.edit().putBoolean(getString(R.string.str_key_crop_pref), autoPanEnabled).apply();
                    if (AppSettings.activityState != 4) {
                        Logger4.debug("TVURecorderActivity", "execCommandFromRemote: ignore open or close crop because main activity not in onResume status");
                        break;
                    }
                    if (autoPanEnabled) {
                        popMessageView.showResMessage(R.string.str_enable_auto_pan_mode);
                    } else {
                        popMessageView.showResMessage(R.string.str_disable_auto_pan_mode);
                    }
                    sendConfigureChange(8);
                    break;
                }

                case 129: {
                    String deviceName = rcontent.getDeviceName();
                    // The new name goes to the native engine, is persisted, and the helper is
                    // notified when one is present.
                    TVUEngine.getInstance().native_set_token_name(deviceName);
                    preferences.edit().putString(getString(R.string.str_key_devicename_pref), deviceName).apply();
                    appendLog("onReceive: new device name = " + deviceName);
                    if (cameraController2 != null) {
                        cameraController2.dismissSettingsDialog();
                    }
                    break;
                }

            case 136: {
                // A join is accepted only from the initial join status, so a repeated join while
                // one is in progress is ignored.
                if (!AgoraManager.getInstance().isJoinStatusInitial()) {
                    Logger4.error("TVURecorderActivity", "partyline: not in initial status, so ignore join meeting!");
                    return;
                }
                String userAccount = rcontent.getUid();
                // The uid takes precedence; the user account is used only when the uid is empty.
                if (TextUtils.isEmpty(userAccount)) {
                    userAccount = rcontent.getUserAccount();
                }

                // Screen sharing and remote talkback are set even when no bus is available, in
                // which case no join request is posted.
                AgoraManager.getInstance().setScreenSharing(true);
                AgoraManager.getInstance().setRemoteTalkback(rcontent.getIsVertical() == 1);
                EventBus eventBus4 = EventBusHelper.getInstance().getBus();
                if (eventBus4 != null) {
                    // join meeting
                    AGJoinPartyInfo joinPartyInfo = new AGJoinPartyInfo();
                    joinPartyInfo.setPartyId("joinMeeting");
                    joinPartyInfo.setPartyType(1);
                    joinPartyInfo.setPartyCode(rcontent.getMeetingChannel());
                    joinPartyInfo.setLogoUrl(rcontent.getMeetingToken());
                    joinPartyInfo.setRoomId(userAccount);
                    joinPartyInfo.setStreamUrl(rcontent.getChannelProfile());
                    joinPartyInfo.setVideoCodec(rcontent.getGalleryMode());
                    // Width and height are set only when the normalized resolution splits into
                    // exactly two parts, such as "1280x720" into "1280" and "720"; otherwise they
                    // stay unset.
                    String resolution = DisplayConfig.normalizeResolution(rcontent.getResolution());
                    String[] array = resolution.split("x");
                    if (array.length == 2) {
                        joinPartyInfo.setShareUrl(String.valueOf(array[0]));
                        joinPartyInfo.setShareCode(String.valueOf(array[1]));
                    }
                    Integer fps = rcontent.getFps();
                    // An absent fps defaults to 15, and an empty bitrate is sent as "0".
                    String fpsStr = fps == null ? String.valueOf(15) : String.valueOf(fps);
                    joinPartyInfo.setReplayUrl(fpsStr);
                    String bitrate = rcontent.getBitrate();
                    joinPartyInfo.setLiveUrl(TextUtils.isEmpty(bitrate) ? "0" : bitrate);
                    eventBus4.post(joinPartyInfo);
                }
                break;
            }
            case 137:
            case 145:
            case 148: {
                // Types 137, 145 and 148 all leave the meeting, and only if the channel is among
                // the joined meetings. The session tag records the type, such as "RemoteCmd:145".
                // The dialog is shown even when no leave was posted.
                if (!AgoraManager.getInstance().isUserPresent(rcontent.getMeetingChannel())) {
                    Logger4.error("TVURecorderActivity", "partyline: do nothing if meeting id do not exist in all joined meeting!");
                    return;
                }
                AgoraManager.getInstance().setSessionTag("RemoteCmd:" + dataType);
                EventBus eventBus4 = EventBusHelper.getInstance().getBus();
                if (eventBus4 != null) {
                    eventBus4.post(new AGJoinPartyInfo("leaveMeeting"));
                }

                if (dataType == 145) {
                    PartylineRenameManager.getInstance().showMessageDialog(mActivity,
                            getString(R.string.agora_leave_party_title), getString(R.string.agora_force_exit));
                } else if (dataType == 148) {
                    PartylineRenameManager.getInstance().showMessageDialog(mActivity,
                            getString(R.string.agora_leave_party_title), getString(R.string.agora_leave_party_message));
                } else {
                    // Hungup from remote controller
                    PartylineRenameManager.getInstance().showMessageDialog(mActivity,
                            getString(R.string.agora_leave_party_title), getString(R.string.agora_leave_party_from_producer));
                }
            }
            break;

                case 208: {
                PgmChangeInfoBean pgmInfo = rcontent.getPgmChangeInfo();
                if (pgmInfo != null) {
                    HttpRequestApi.getInstance().checkSendSimplifiedMetadata(pgmInfo.getNewPgmSlot());
                }
                break;
                }

            case 209:
                // Only the muteRtilCodes key is handled, and its value must be a String for the
                // cast. The codes are stored before they are applied.
                if ("muteRtilCodes".equals(rcontent.getKey())) {
                    AgoraManager.getInstance().setRemoteMutedUidList((String) rcontent.getValue());
                    AgoraManager.getInstance().applyPendingRemoteMutes();
                }
                break;

            case 149:
                // Types 149, 151 and 152 require both the current channel and the local uid. Types
                // 153 to 156 check only the channel.
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())
                        || !AgoraManager.getInstance().isLocalUid(rcontent.getRtilCodePgm())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id and rtilCode is not the same, so ignore deny raise hand!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.denyRaiseHand();
                }
                break;

            case 151:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())
                        || !AgoraManager.getInstance().isLocalUid(rcontent.getRtilCodePgm())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id and rtilCode is not the same, so ignore set questioner!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.setQuestioner(rcontent.getPosition());
                }
                break;
            case 152:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())
                        || !AgoraManager.getInstance().isLocalUid(rcontent.getRtilCodePgm())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id and rtilCode is not the same, so ignore cancel questioner!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.cancelQuestioner();
                }
                break;
            case 153:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so ignore set speaker!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.setSpeaker(rcontent.getRtilCodePgm());
                }
                break;
            case 154:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so ignore cancel speaker!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.cancelSpeaker();
                }
                break;
            case 155:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so ignore set questionSpeaker!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.setQuestionSpeaker(rcontent.getRtilCodePgm());
                }
                break;
            case 156:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so ignore cancel questionSpeaker!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.cancelQuestionSpeaker();
                }
                break;

                case 157: {
                List<BehaviorBean> behaviorBeans = rcontent.getBehaviorItemList();
                if (behaviorBeans != null && behaviorBeans.size() > 0) {
                    for (BehaviorBean behavior : behaviorBeans) {
                        // Items are applied in list order. Each known key is handled and then
                        // continues; unknown keys are ignored.
                        if ("noAudio".equals(behavior.getKey())) {
                            if (partylineView != null) {
                                partylineView.muteLocalAudioFromRemote(Boolean.parseBoolean(behavior.getValue()));
                            }
                            continue;
                        }
                        if ("noCamera".equals(behavior.getKey())) {
                            if (partylineView != null) {
                                partylineView.muteLocalVideoFromRemote(Boolean.parseBoolean(behavior.getValue()));
                            }
                            continue;
                        }
                        if ("nickName".equals(behavior.getKey())) {
                            if (partylineView != null) {
                                partylineView.updateNickName(behavior.getValue(), rcontent.getRtilCodePgm());
                                partylineView.refreshShareScreenNickName(rcontent.getRtilCodePgm());
                            }
                            continue;
                        }
                        if ("organization".equals(behavior.getKey())) {
                            if (partylineView != null) {
                                partylineView.saveCompanyName(behavior.getValue());
                            }
                            continue;
                        }
                        if ("callAll".equals(behavior.getKey())
                                || "callHost".equals(behavior.getKey())
                                || "callPip".equals(behavior.getKey())) {
                            String callInitiant = behavior.getInitiator();
                            // A talkback item from another channel ends the whole command with
                            // return, so any later items in the list are never applied. An item
                            // with a bad uid below only skips itself.
                            if (!AgoraManager.getInstance().isCurrentChannel(callInitiant)) {
                                Logger4.error("TVURecorderActivity", "partyline: not current channel, so ignore talkback status!");
                                return;
                            }
                            // This flag is set before the uid is parsed, so it stays set even when
                            // the uid turns out to be invalid.
                            HttpRequestApi.getInstance().setReceiveTalkbackTypeChangeMsg(true);
                            int uid;
                            try {
                                uid = Integer.parseInt(behavior.getMark());
                            } catch (NumberFormatException e) {
                                Logger4.error("TVURecorderActivity", "partyline: invalid talkback uid = " + behavior.getMark());
                                continue;
                            }
                            boolean isOpen = Boolean.parseBoolean(behavior.getValue());
                            PartylineTalkbackStatus type = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_NONE;
                            switch (behavior.getKey()) {
                                case "callHost":
                                    type = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_COORD;
                                    // besides the caller, also apply the state to every member on the talkback list
                                    if (AgoraManager.getInstance().getLocalUid() != uid) {
                                        AgoraManager.getInstance().setRemoteAudioMuted(uid, isOpen);
                                        List<Integer> talkbackUids = AgoraManager.getInstance().getTalkBackUids();
                                        if (talkbackUids != null && !talkbackUids.isEmpty()) {
                                            for (int talkback_uid : talkbackUids) {
                                                AgoraManager.getInstance().setRemoteAudioMuted(talkback_uid, isOpen);
                                            }
                                        }
                                    }
                                    break;
                                case "callAll":
                                    type = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_ALL;
                                    break;
                                case "callPip":
                                    type = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_GROUP;
                                    break;
                                default:
                                    break;
                            }
                            partylineView.showRemoteTalkbackStatus(uid, type, isOpen);
                        }
                    }
                }
                break;
                }
            case 158:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so ignore set share screen!");
                    return;
                }
                // The share-screen rtilCode arrives as a string; a non-numeric value is logged and
                // nothing changes.
                if (partylineView != null && rcontent.getShareScreen() != null) {
                    try {
                        partylineView.setShareScreen(Integer.parseInt(rcontent.getShareScreen().getRtilCode()));
                    } catch (NumberFormatException e) {
                        Logger4.error("TVURecorderActivity", "partyline: invalid share screen rtilCode = " + rcontent.getShareScreen().getRtilCode());
                    }
                }
                break;
            case 159:
                if (!AgoraManager.getInstance().isCurrentChannel(rcontent.getMeetingChannel())) {
                    Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so ignore cancel share screen!");
                    return;
                }
                if (partylineView != null) {
                    partylineView.cancelShareScreen();
                }
                break;
            case 160:
                if (partylineView != null) {
                    partylineView.setHasGLMainWindow(false);
                    partylineView.handleTalkMessage(rcontent.getOutputType(), rcontent.getMeetingChannel(), rcontent.getSlotNum(), rcontent.getRtilCodePgm());
                }
                break;
            case 204:
            // Type 204 applies only while there is no GL main window and also sets the audio
            // output. Type 203 below updates the output regardless and leaves the audio output
            // alone.
            if (partylineView != null && !partylineView.isIntercomTalkShown()) {
                partylineView.setOutput(rcontent.getOutputType(), rcontent.getMeetingChannel(), rcontent.getOutput(),
                        Boolean.parseBoolean(rcontent.getExternalOutput()), rcontent.getPbpInfo() == null ? null : rcontent.getPbpInfo().getPbpSources());
                partylineView.setRoleInGalleryMode(rcontent.getOutput());
            }
            break;
            case 203:
                if (partylineView != null) {
                    partylineView.setOutput(rcontent.getOutputType(), rcontent.getMeetingChannel(), rcontent.getOutput(),
                            Boolean.parseBoolean(rcontent.getExternalOutput()), rcontent.getPbpInfo() == null ? null : rcontent.getPbpInfo().getPbpSources());
                }
            break;
            case 205: {
                Integer enable = rcontent.getEnable();
                String talkType = rcontent.getTalkType();
                List<Integer> talkbackUids = AgoraManager.getInstance().getTalkBackUids();
                Logger4.debug("TVURecorderActivity", "groupTalk: enable = " + enable + ", talkType = " + talkType);
                // Only enable == 1 turns talk on, and only enable == 0 mutes the talkback uids;
                // any other value turns talk off without muting. Group needs the group's sub-party
                // to be the current channel. Member also needs that, and mutes talkback only when
                // the member is the local uid. Room applies unconditionally.
                switch (talkType) {
                    case "group": {
                        TVUCCRemoteInfo.GroupSetting groupSetting = rcontent.getGroupSetting();
                        if (groupSetting != null
                                && AgoraManager.getInstance().isCurrentChannel(groupSetting.getSubPartyCode())) {
                            partylineView.setAllParticipantsMute(enable == 1);
                            if (talkbackUids != null && !talkbackUids.isEmpty()) {
                                for (int talkback_uid : talkbackUids) {
                                    AgoraManager.getInstance().setRemoteAudioMuted(talkback_uid, enable == 0);
                                }
                            }
                        }
                        break;
                    }
                    case "member": {
                        TVUCCRemoteInfo.MemberSetting memberSetting = rcontent.getMemberSetting();
                        if (memberSetting != null
                                && AgoraManager.getInstance().isCurrentChannel(memberSetting.getSubPartyCode())) {
                            Integer rtilCode = memberSetting.getRtilCode();
                            partylineView.setParticipantMute(rtilCode, enable == 1);
                            if (AgoraManager.getInstance().getLocalUid() == memberSetting.getRtilCode().intValue()
                                    && talkbackUids != null && !talkbackUids.isEmpty()) {
                                for (int talkback_uid : talkbackUids) {
                                    AgoraManager.getInstance().setRemoteAudioMuted(talkback_uid, enable == 0);
                                }
                            }
                        }
                        break;
                    }
                    case "room":
                        partylineView.setAllParticipantsMute(enable == 1);
                        if (talkbackUids != null && !talkbackUids.isEmpty()) {
                            for (int talkback_uid : talkbackUids) {
                                AgoraManager.getInstance().setRemoteAudioMuted(talkback_uid, enable == 0);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            case 141: {
                Integer rtilCodePgm = rcontent.getRtilCodePgm();
                Integer crewRtilCode = rcontent.getCrewRtilCode();

                // The external output crew is updated only when both codes are present.
                if (partylineView != null && rtilCodePgm != null && crewRtilCode != null) {
                    partylineView.setPrivateConversationRtilCode(rtilCodePgm, crewRtilCode);
                    partylineView.startPrivateConversation();
                }
            }
            break;
            case 142: {
                Integer crewRtilCode = rcontent.getCrewRtilCode();
                if (partylineView != null) {
                    partylineView.closePrivateConversation(crewRtilCode);
                }
            }
            break;
            case 143:
                if (partylineView != null) {
                    partylineView.muteLocalAudioFromRemote(true);
                }
                break;
            case 144:
                if (partylineView != null) {
                    partylineView.muteLocalAudioFromRemote(false);
                }
                break;
            case 139:
                showSafetyGuide();
                if (partylineView != null) {
                    partylineView.setShowingSafetyArea(true);
                    partylineView.scheduleMainViewUpdate();
                }
                break;

            case 138:
                hideSafetyZone();
                if (partylineView != null) {
                    partylineView.setShowingSafetyArea(false);
                    partylineView.hideSafetyZone();
                }
                break;
            case 146: {
                // The same JSON is parsed again with the join-result content type, because this
                // type's content differs from the generic Content. A parse failure or missing
                // content shows the server-error toast.
                TVUCCRemoteInfo tvuccRemoteInfo2 = null;
                try {
                    tvuccRemoteInfo2 = TVUCCRemoteInfo.fromJson(jsonStr, new TypeToken<TVUCCRemoteInfo<AGJoinPartyResult.JoinPartylineResult>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (tvuccRemoteInfo2 == null || tvuccRemoteInfo2.getContent() == null) {
                    popMessageView.showResMessage(R.string.str_server_error);
                    return;
                }
                String finalPartyCode = ((AGJoinPartyResult.JoinPartylineResult) tvuccRemoteInfo2.getContent()).getRealPartyCode();
                if (partylineView != null) {
                    // The view is marked as switching before the join result is posted.
                    partylineView.setSwitchingParty(true);
                    partylineView.resetPartylineState();
                }
                AgoraPartyJoiner.postJoinResult((AGJoinPartyResult.JoinPartylineResult) tvuccRemoteInfo2.getContent(), finalPartyCode);
                break;
            }

            case 213:
                AgoraManager.getInstance().setFilteredAiUid(-1);
                break;

            case 214:
                partylineView.removeAiAssistantView(rcontent.getRtilCodePgm());
                break;

            case 140:
                if (partylineView != null) {
                    partylineView.cancelCurrentOutput();
                    AgoraManager.getInstance().setPrivilegedUids(rcontent.getBackupRtilCodes());
                    AgoraManager.getInstance().setOutputSources(rcontent.getAllOutputList());
                    partylineView.setHasGLMainWindow(false);
                    partylineView.setOutputForParty(rcontent.getOutputType(), rcontent.getExternalOutputParty(),
                            rcontent.getSlotNum(), rcontent.getRtilCodePgm(), Boolean.parseBoolean(rcontent.getExternalOutput()),
                            rcontent.getPbpInfo() == null ? null : rcontent.getPbpInfo().getPbpSources());
                }
                break;
            case 195: {
                Integer uid = rcontent.getRtilCodePgm();
                Integer degree = rcontent.getDegree();
                if (partylineView != null) {
                    partylineView.rotateVideoView(uid, degree);
                }
            }
            break;

            case 196:
                if (partylineView != null) {
                    // 1 mutes the camera and enters global; 0 enters global and clears the global
                    // control mute; any other value is ignored.
                    int mute = rcontent.getMute();
                    if (mute == 1) {
                        partylineView.muteLocalVideoFromRemote(true);
                        partylineView.setInGlobal(true);
                    } else if (mute == 0) {
                        partylineView.setInGlobal(true);
                        partylineView.setInGlobalCtlMute(false);
                    }
                }
                break;

            case 197:
                if (partylineView != null) {
                    // Full screen is reset only if it was 1. The GL main window is cleared only
                    // while in global mode.
                    if (partylineView.getGlobalFullScreen() == 1) {
                        partylineView.toSwitchModeWithMessage(0);
                    }
                    if (partylineView.isMainWindowShown()) {
                        if (partylineView.isIntercomTalkShown()) {
                            partylineView.cancelCurrentOutput();
                            partylineView.setHasGLMainWindow(false);
                        }
                        partylineView.setInGlobal(false);
                    }
                }
                break;
            case 198:
                if (partylineView != null) {
                    int operateType = rcontent.getOperateType();
                    // Only operateType 1 mutes the camera; any other value unmutes it.
                    boolean isSelf = operateType == 1;
                    partylineView.muteLocalVideoFromRemote(isSelf);
                }
                break;

            case 199: {
                if (partylineView != null) {
                    int operateType = rcontent.getOperateType();
                    partylineView.toSwitchModeWithMessage(operateType);
                }
            }
            break;

            case 200:
                if (partylineView != null) {
                    partylineView.dismissDialog();
                }
                break;
            case 201:
                if (partylineView != null) {
                    partylineView.setHasGLMainWindow(false);
                    partylineView.dispatchTalkStatus(rcontent.getOutputType(), rcontent.getMeetingChannel(), rcontent.getOutput());
                }
                break;
            case 178:
                if (partylineView != null) {
                    partylineView.setLockName(true);
                }
                break;
            case 179:
                if (partylineView != null) {
                    partylineView.setLockName(false);
                }
                break;
            case 180:
                if (partylineView != null) {
                    partylineView.onEnableTalkBackFeature(true);
                }
                break;
            case 181:
                if (partylineView != null) {
                    partylineView.onEnableTalkBackFeature(false);
                }
                break;
            case 182:
                if (partylineView != null) {
                    partylineView.onControlParticipantTalkBack(rcontent.getRtilCodePgm(), true);
                }
                break;
            case 183:
                if (partylineView != null) {
                    partylineView.onControlParticipantTalkBack(rcontent.getRtilCodePgm(), false);
                }
                break;
            case 184:
                if (partylineView != null) {
                    partylineView.setFreeTalkInGalleyMode(true);
                }
                break;
            case 185:
                if (partylineView != null) {
                    partylineView.setFreeTalkInGalleyMode(false);
                }
                break;
            case 186:
                if (partylineView != null) {
                    partylineView.setLockPublicTextChat(false);
                }
                break;
            case 187:
                if (partylineView != null) {
                    partylineView.setLockPublicTextChat(true);
                }
                break;
            case 188:
                if (partylineView != null) {
                    partylineView.setLockPrivateTextChat(false);
                }
                break;
            case 189:
                if (partylineView != null) {
                    partylineView.setLockPrivateTextChat(true);
                }
                break;
            case 161: {
                AGJoinPartyResult.JoinQuality joinQuality = rcontent.getJoinQuality();
                String width = null, height = null, bitrate = null, fps = null;
                if (joinQuality != null) {
                    width = joinQuality.getWidth();
                    height = joinQuality.getHeight();
                    bitrate = joinQuality.getBitrate();
                    fps = joinQuality.getFps();
                }

                // The encoder is configured from the join quality only when all four fields are
                // present and numeric, and then the resolution string is skipped. Any missing or
                // non-numeric field falls back to the resolution string, if there is one.
                if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height) && !TextUtils.isEmpty(bitrate)
                        && !TextUtils.isEmpty(fps)) {
                    try {
                        AgoraManager.getInstance().setEncoderConfiguration(Integer.parseInt(width), Integer.parseInt(height),
                                Integer.parseInt(bitrate), Integer.parseInt(fps));
                        break;
                    } catch (NumberFormatException e) {
                        Logger4.error("TVURecorderActivity", "partyline: invalid join quality " + width + "x" + height + ", bitrate = " + bitrate + ", fps = " + fps);
                    }
                }
                if (!TextUtils.isEmpty(rcontent.getResolution())) {
                    AgoraManager.getInstance().setEncoderResolution(rcontent.getResolution());
                }
                break;
            }

            case 190:
                // Each controller that is present switches camera; both may run.
                if (chatManager != null) {
                    chatManager.refresh();
                }
                if (flipVideoController != null) {
                    flipVideoController.resendFlipVideo();
                }
                break;

            case 177: {
                if (partylineView != null) {
                    partylineView.setSwitchingParty(true);
                }
                String targetCode = rcontent.getTargetCode();
                PartylineRenameManager.getInstance().showRenameEntry(this, targetCode, 0, this);
                break;
            }

            case 191: {
                // With no partylineView nothing runs, including the focus lock for type 15. Type
                // 13 hides from the viewfinder only on operationType 1 and only when not already
                // hidden. Types other than 9, 10, 12, 13 and 15 are ignored.
                int behaviorType = rcontent.getButtonType();
                int operationType = rcontent.getOperationType();
                boolean isOpen = operationType == 1;
                if (partylineView == null) {
                    break;
                }
                if (behaviorType == 9) {
                    partylineView.toggleMic();
                } else if (behaviorType == 10) {
                    partylineView.toggleVideo();
                } else if (behaviorType == 12) {
                    IntercomTalkApi.getInstance().setInterviewing(isOpen);
                    if (operationType == 0) {
                        partylineView.clearIntercomPrivateStatus();
                    }
                    partylineView.updateIntercomTalkVisibility();
                } else if (behaviorType == 13) {
                    if (operationType == 1) {
                        if (!partylineView.isHandRaised()) {
                            partylineView.raiseHand();
                        }
                    }
                } else if (behaviorType == 15) {
                    FocusManager.getInstance().setPushToTalkEnabled(operationType == 1);
                    if (operationType == 0) {
                        partylineView.disableAllTalking();
                    }
                }
            }
            break;

            case 173:
                if (partylineView != null) {
                    partylineView.setRoleInfo(rcontent.getGalleryRole(), rcontent.getRoleName(),
                            rcontent.getExternalOutputParty(), rcontent.getRtilCodePgm());
                }
                break;
            case 174:
                if (partylineView != null) {
                    partylineView.cancelSetRoleInGalleryMode(rcontent.getGalleryRole(), rcontent.getRtilCodePgm());
                }
                break;
            case 171:
                if (partylineView != null) {
                    partylineView.muteLocalVideoFromRemote(true);
                }
                break;
            case 172:
                if (partylineView != null) {
                    partylineView.muteLocalVideoFromRemote(false);
                }
                break;

            // These types are forwarded unchanged with their data type. The VoIP and center
            // handlers below also receive the metadata.
            case 215:
            case 216:
            case 217:
            case 218:
            case 219:
            case 220:
            case 221:
            case 222:
            case 223:
            case 224:
            case 225:
            case 229:
            case 233:
            case 235:
            case 237:
            case 259:
                AgoraRemoteControlApi.getInstance().parseCommand(rcontent, dataType);
                break;
            case 226:
            case 227:
            case 228:
            case 234:
                if (captureController != null) {
                    captureController.onRemoteCommand(rcontent.getValue(), dataType);
                }
                break;

            case 230:
                FocusManager.getInstance().handleCommand(rcontent, dataType);
                break;

            case 232:
                IntercomTalkApi.getInstance().parseCommand(rcontent, dataType);
                break;

            case 211:
                partylineView.handleControlBehavior(rcontent.getBehaviorBean());
                break;

            case 500:
                PpVerticalHelper.getInstance().handleRemoteInfo(rcontent, dataType);
                break;

            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
                TVURtilVoipApi.getInstance().handleCommand(rcontent, tvuccRemoteInfo.getMetadata(), dataType);
                break;

            case 901:
                // VFB commands 901 to 903 are dropped silently unless the UVC camera is enabled.
                if (ChatSettingView.uvcCameraEnabled) {
                    Logger4.debug("TVURecorderActivity", "RTIL_VFB_MESSAGE" + jsonStr);
                    popMessageView.showResMessage(R.string.str_rtil_vfb_message);
                    // The join bean is built from the raw JSON, passed to the hub join, and only
                    // then is the reply sent.
                    RtilVFBMessageBean901 messageBean = TVURtilVFBApi.getInstance().buildJoinJson(jsonStr);
                    MediaHubManager.getInstance().joinVfb(messageBean);
                    TVURtilVFBApi.getInstance().sendVFB901Message(jsonStr, messageBean);
                }
                break;

            case 902:
                if (ChatSettingView.uvcCameraEnabled) {
                    Logger4.debug("TVURecorderActivity", "RTIL_VFB_LEAVE" + jsonStr);
                    TVURtilVFBApi.getInstance().buildLeaveResponseJson(jsonStr);
                    MediaHubManager.getInstance().leaveVfb(true);
                    TVURtilVFBApi.getInstance().sendVFB902Message(jsonStr);
                }
                break;

            case 903:
                if (ChatSettingView.uvcCameraEnabled) {
                    Logger4.debug("TVURecorderActivity", "RTIL_VFB_QUERY" + jsonStr);
                    TVURtilVFBApi.getInstance().sendVFB903Message(jsonStr);
                }
                break;

            case 1101:
            case 1102:
            case 1103:
            case 1104:
            case 1105:
            case 1106:
                TVURtilCenterApi.getInstance().handleCommand(rcontent, tvuccRemoteInfo.getMetadata(), dataType);
                break;

            case 170: {
                // The uid is always added to the excluded list. Its video is muted and it is
                // removed from the joined list only when it is currently joined and the view is
                // joined.
                Integer blockUid = rcontent.getRtilCodePgm();
                AgoraManager.getInstance().addExcludedUid(blockUid);
                if (AgoraManager.getInstance().getJoinedUids().contains(blockUid) && partylineView != null && partylineView.isPrivateChatRoleMode()) {
                    partylineView.removeRenderView(blockUid, true);
                    // blockUid is an Integer, so this calls remove(Object) and drops that uid from
                    // the list; an int argument would select remove(int index) and drop whatever
                    // sits at that position instead.
                    AgoraManager.getInstance().getJoinedUids().remove(blockUid);
                }
                break;
            }
        }

    }

    private static final String TAG = "TVURecorderActivity";

    private static final String TAG_FLASH_LIGHT = "TVUFlashLight";
    private static final int DEBUG_MESSAGE_CODE = 33;
    private static final int STATE_FOCUS_LOCK = 38;
    private static final int MESSAGE_PARTY_ACTION = 40;

    public int screenHeight;
    private VideoDecoderView rvfDecoderView;
    private ImageView controlIconTwo;
    private ImageView controlIconThree;
    private ImageView controlIconFour;
    private ImageView controlIconFive;

    private AlertDialog alertDialog;

    private ActivityHelper recorderPanel;
    private static final int MODE_FIRST = 1;
    private static final int MODE_FIFTH = 5;

    private TextView recordingTime;
    private TextView infoText;

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            onStatusRefresh();
        }
    };
    private boolean isMuted2 = false;

    private void fallBackToDefaultResolution() {
        // This only acts when the chosen size is unsupported. The preference, the preview and the
        // engine format are all switched to the default, so the three stay in agreement.
        if (!CameraController2.getInstance().isSupportedSize(videoWidth, videoHeight)) {

            // still using default in app, because some device don't support 720*480
            Logger4.debug(TAG, "Not find user specified resolution:" +
                    videoWidth + "*" + videoHeight + " using default 720p" +
                    ", because some device don't support 720 x 480 with camera2");

            videoWidth = ChatSettingView.previewWidth;
            videoHeight = ChatSettingView.previewHeight;
            ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
            applyPreviewSize(videoWidth, videoHeight);

            //update engine with default format
            TVUEngine.getInstance().native_send_formatInput(videoWidth,
                    videoHeight, frameRate);
        }
    }


    private void handleBluetoothFocusKey() {
        Logger4.debug(TAG, "Bluetooth controller focus key received");
        // The key is ignored in local audio-only mode, when bluetoothFocusEnabled is set, without
        // a ready camera, or unless focusKeyMode is 4.
        if (AgoraManager.getInstance().isLocalAudioOnly() || AppSettings.bluetoothFocusEnabled)
            return;
        if (!isCameraReady() || AppSettings.focusKeyMode != 4 || cameraFocusView == null)
            return;
        View targetView = getPreviewView();
        if (targetView == null || targetView.getWidth() <= 0 || targetView.getHeight() <= 0)
            return;

        int rectWidth = cameraFocusView.getFocusRectSize();
        int rectHeight = cameraFocusView.getFocusRectSize();
        // A square of the focus size centred in the preview. For example, a 1080x1920 view with
        // size 200 gives a rect of 440,860 to 640,1060.
        int left = targetView.getWidth() / 2 - rectWidth / 2;
        int top = targetView.getHeight() / 2 - rectHeight / 2;
        Rect focusRect = new Rect(left, top, targetView.getWidth() / 2 + rectWidth / 2,
                targetView.getHeight() / 2 + rectHeight / 2);

        // The DJI path runs only when the camera API is off. It focuses at the normalized centre
        // and returns, so the camera branch never runs as well.
        if (DjiStatusManager.getInstance().isConnected() && !AppSettings.useCameraApi) {
            DjiStatusManager.getInstance().focusAt(new PointF(0.5F, 0.5F));
            computeFocusArea(focusRect);
            AnalyticsEventMapper.getInstance().onButtonClick("BluetoothControllerSetDJICameraFocus");
            return;
        }

        if (AppSettings.useCameraApi) {
            updatePreviewCrop(focusRect);
            // After a key-driven focus, exposure compensation goes back to neutral.
            CameraController2.getInstance().setExposureCompensation(0.0f);
            AnalyticsEventMapper.getInstance().onButtonClick("BluetoothControllerSetCameraFocus");
        }
    }

    /**
     * These static accessors expose private fields and methods to code that holds an activity
     * reference.
     */
    static AlertDialog getAlertDialog(RecorderActivity activity) {
        return activity.alertDialog;
    }

    static void setScheduler(RecorderActivity activity, ScheduledExecutorService scheduler) {
        activity.scheduler = scheduler;
    }

    private void resizeRvfSurface(int width, int height) {
        // The height keeps the source aspect at the fixed rvf width: 320 * 1080 / 1920 = 180. It
        // is stored before the null check, so it is updated even when there is no surface. Width
        // must be nonzero.
        rvfHeight = (int) (rvfWidth * 1.0f / width * (height * 1.0f));
        Logger4.debug(TAG, "resizeRvfSurface: width = " + width + ", " + height + ", " + rvfWidth + ", " + rvfHeight);

        View surface = rvfDecoderView;
        if (surface == null)
            return;

        // The simple layout sizes the surface to the full source size and ignores rvfHeight.
        if (AppSettings.simplePreviewLayout) {
            resizeView(surface, width, height);
            return;
        }

        ViewGroup.LayoutParams layoutParams = surface.getLayoutParams();
        layoutParams.height = rvfHeight;

        rvfDecoderView.setLayoutParams(layoutParams);
    }

    static int getDisplayMode(RecorderActivity activity) {
        return activity.displayMode;
    }

    static void writeLastBatteryLevel(RecorderActivity activity, int lastBatteryLevel) {
        activity.lastBatteryLevel = lastBatteryLevel;
    }

    private void registerRecordedFile(String filePath) {
        // Metadata XML is written only for the mp4 A/V record type. Parsing uses the given path,
        // while the names inside the XML come from getOutputPath.
        if (recordType.equals(getString(R.string.recordtype_options_mp4_av))) {
            MetadataParser.parse(filePath, new MetadataCallback() {
                @Override
                public void onParsed(MetadataInfo info) {

                    // The time is the text between the first "_" and ".mp4" of the output path, so
                    // "rec_123.mp4" gives "123". Without ".mp4" in the path, indexOf returns -1
                    // and substring throws.
                    MetadataXmlHelper.getInstance().setTime(
                            getOutputPath(RecorderActivity.this).substring(getOutputPath(RecorderActivity.this).indexOf("_") + 1, getOutputPath(RecorderActivity.this).indexOf(".mp4")));
                    MetadataXmlHelper.getInstance().setDuration(info.getDuration());
                    MetadataXmlHelper.getInstance().setFileName(getOutputPath(RecorderActivity.this));

                    String xmlContent = MetadataXmlHelper.getInstance().generateXml();
                    MetadataXmlHelper.getInstance().writeFile(getRecordPath(RecorderActivity.this), xmlContent);
                }

                @Override
                public void onFailure(Throwable error) {
                    Logger4.error(TAG, "onFailure: error = " + error.getMessage());
                }
            });
        }
    }

    static ImageView getDjiStatusIcon(RecorderActivity activity) {
        return activity.djiStatusIcon;
    }

    static void setLastSwapTapTime(RecorderActivity activity, long lastSwapTapTime) {
        activity.lastSwapTapTime = lastSwapTapTime;
    }

    private void showScaleLimitMessage(boolean isMax) {
        if (isMax) {
            popMessageView.showResMessage(R.string.scale_reach_limit_max);
        } else {
            popMessageView.showResMessage(R.string.scale_reach_limit_min);
        }
    }

    static ImageView getControlIconTwo(RecorderActivity activity) {
        return activity.controlIconTwo;
    }

    static void setLastWidth(RecorderActivity activity, int lastWidth) {
        activity.lastWidth = lastWidth;
    }

    private void resetPendingRefresh() {
        // This runs once per ready state, because the flag is cleared first.
        if (!isPreviewReady)
            return;
        isPreviewReady = false;

        // Both callbacks are removed before reposting, so the repeating hide loop stops and at
        // most one refresh is queued.
        mainHandler.removeCallbacks(hideRunnable);
        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.postDelayed(refreshRunnable, 50);

    }

    private void updateDjiBatteryDisplay(Intent intent) {
        if (intent != null && ChatSettingView.pipComposeEnabled) {
            // A missing extra reads as 0 and shows as low battery. Low means below 40.
            int remain = intent.getIntExtra("dji_info_control_battery", 0);
            if (remain < 40) {
                batteryText.setTextColor(getResources().getColor(R.color.dji_remote_control_low_battery));
                batteryIcon.setImageResource(R.drawable.dji_status_flight_control_battery_lower);
            } else {
                batteryText.setTextColor(getResources().getColor(R.color.dji_remote_control_normal_battery));
                batteryIcon.setImageResource(R.drawable.dji_status_flight_control_battery_normal);
            }
            batteryText.setText(String.format(getString(R.string.dji_info_battery), remain));
        }
    }

    static ImageView getPreviewImage(RecorderActivity activity) {
        return activity.previewImage;
    }

    static void invokeCancelFocusFlashTimer(RecorderActivity activity) {
        activity.cancelFocusFlashTimer();
    }

    private void loadPanModePreference() {
        // A refresh is sent only when a current item exists.
        if (ExternalCameraMonitor.getInstance().getActiveCameraId() != null)
        {
            sendRefreshMessage();
        }

        if(ChatSettingView.guideShown) {
            String panMode = preferences.getString(getString(R.string.str_key_pan_mode_pref),
                    getString(R.string.pan_mode_manual));
            // Auto pan is on for "Auto" in any case, or for the second literal matched exactly. It
            // is always off until the guide has been shown.
            autoPanEnabled = panMode.equalsIgnoreCase("Auto") ||
                    panMode.equals("\u81ea\u52a8");
        } else {
            autoPanEnabled = false;
        }
    }

    static ImageView getControlIconThree(RecorderActivity activity) {
        return activity.controlIconThree;
    }

    static void invokeCancelRecordingTimer(RecorderActivity activity) {
        activity.cancelRecordingTimer();
    }

    private void updateSafetyZoneLayout() {
        if (safetyZoneView == null)
            safetyZoneView = findViewById(R.id.safetyZone);
        View target = getPreviewView();
        // Width and height come from the layout params, so they must hold explicit pixel sizes,
        // not MATCH_PARENT or WRAP_CONTENT.
        ViewGroup.LayoutParams params = target.getLayoutParams();
        int width = params.width;
        int height = params.height;
        // The safety zone is a 9:16 box as tall as the preview and centred across it. A shift
        // binds looser than * and -, so with height 1920 and screen 2400: w = 1920 * 9 / 16 = 1080
        // and top = (2400 - 1920) / 2 = 240.
        int w = height * 9 >> 4;
        Rect rect = new Rect();
        rect.top = screenHeight - height >> 1;
        rect.left = target.getLeft() + (width - w >> 1);
        rect.right = rect.left + w;
        rect.bottom = rect.top + height;
        safetyZoneView.setPreviewRect(rect);

        if (safetyGuideLine == null)
            safetyGuideLine = findViewById(R.id.guidelineHorizontal);

        rect = new Rect();
        // The guide band is one third of the preview height, moved up by half the
        // screen-to-preview gap. For example, 1920 and 2400 give h = 640 and top = 640 - 240 =
        // 400.
        int h = height / 3;
        rect.top = h - (Math.abs(height - screenHeight) >> 1);
        rect.left = target.getLeft();
        rect.right = rect.left + width;
        rect.bottom = rect.top + h;

        safetyGuideLine.setPreviewRect(rect);

        if (hintLayout == null)
            hintLayout = findViewById(R.id.safety_prompt);
        FrameLayout.LayoutParams frd = (FrameLayout.LayoutParams) hintLayout.getLayoutParams();
        // The hint is centred over the preview using its fixed params width, so that width must be
        // an explicit size.
        int left = target.getLeft() + (width - frd.width >> 1);
        frd.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        frd.setMarginStart(left);
        hintLayout.setLayoutParams(frd);
    }

    static ImageView getControlIconFour(RecorderActivity activity) {
        return activity.controlIconFour;
    }

    static void invokeResetAndSetMode(RecorderActivity activity, int mode) {
        activity.resetAndSetMode(mode);
    }

    private void sendRefreshMessage2() {
        Message message = Message.obtain();
        message.what = 29;
        handler.sendMessage(message);
    }

    static ImageView getControlIconFive(RecorderActivity activity) {
        return activity.controlIconFive;
    }

    static boolean invokeIsRecordingLongEnough(RecorderActivity activity) {
        return activity.isRecordingLongEnough();
    }

    private void applyPreviewSize(int width, int height) {

        if (!AppSettings.skipPreviewResize)
            resizeView(getPreviewView(), width, height);
    }

    static boolean isLastCharging(RecorderActivity activity) {
        return activity.lastCharging;
    }

    static void invokeHandleStatusAction(RecorderActivity activity, String status) {
        activity.handleStatusAction(status);
    }

    private void showSelectionDialog(String title) {
        AppSettings.createMessageDialog(this, title).show();
        // The listener is registered after the dialog is shown.
        AppSettings.registerListener(this);
    }

    private void sendUpdateMessage() {
        Message message = Message.obtain();
        message.what = 21;
        handler.sendMessage(message);
    }

    static boolean isLastCallConnected(RecorderActivity activity) {
        return activity.lastCallConnected;
    }

    static void invokeEnlargeGlPreview(RecorderActivity activity) {
        activity.enlargeGlSurfacePreview();
    }

    private void hideExposureControls() {
        if (controlPanelView != null) {
            controlPanelView.setVisibility(View.GONE);
        }
        // bottomControls and djiStatusIcon are used without null checks and must be set before
        // this runs.
        bottomControls.setVisibility(View.GONE);
        djiStatusIcon.setImageResource(R.drawable.ic_bottom_control_exposure_bg_normal);
    }

    private void sendModeChangeMessage() {
        Message message = Message.obtain();
        message.what = 28;
        handler.sendMessage(message);
    }

    @Override
    public void onZoomStart() {
        zoomText.setVisibility(View.VISIBLE);
    }

    public void onDeviceOrientationChanged(int lastRotation, int currentRotation) {
        Logger4.debug(TAG, "onDeviceOrientationChanged: current deviceRotation = " + lastRotation + ", current displayRotation = " + currentRotation);

        if (AgoraManager.getInstance().isJoinedChannel()) {
            if (flipVideoController != null)
                flipVideoController.sendFlipVideo(AgoraManager.getInstance().getPartyCode(), AgoraManager.getInstance().getLocalUid(), lastRotation, currentRotation, PreviewStats.getInstance().isMirrorCorrection());
        }

        // A current rotation of 1 maps to 270 degrees; every other value maps to 90.
        int targetRotation = currentRotation == 1 ? 270 : 90;

        // normalize the rotation into the range -180..180
        int animatorStart = targetRotation - lastRotation;
        // Fold the difference into the range -180..180 so each widget turns the short way. For
        // example, target 270 and last 0 gives 270, which becomes -90. Target 90 and last 270
        // gives -180, which stays as it is because only values below -180 are raised.
        while (animatorStart > 180) {
            animatorStart -= 360;
        }
        while (animatorStart < -180) {
            animatorStart = animatorStart + 360;
        }

        Logger4.debug(TAG, "OrientationHelper onDeviceOrientationChangedXX rotation: " + animatorStart);

        if (null != loadingDialog) {
            loadingDialog.onStatusChanged(animatorStart);
        }

        if (null != bottomBar2) {
            bottomBar2.animate().rotation(animatorStart).setDuration(300);
            // The status bar height is adjusted only while the bar is turned away from 0 degrees.
            boolean visible = animatorStart == 0;
            updateStatusBarHeight(!visible);
        }

        if (null != aesIndicator) {
            aesIndicator.animate().rotation(animatorStart).setDuration(300);
        }

        if (null != selectRView) {
            selectRView.onStatusChanged(animatorStart);
        }
        if (null != encoderController) {
            encoderController.onStatusChanged(animatorStart);
        }

        // This is the only receiver called without a null check, so getExternalSourceView() must
        // return a view here.
        getExternalSourceView().onStatusChanged(animatorStart);

        if (null != partylineView) {
            partylineView.onStatusChanged(animatorStart);
        }

        if (null != rotatablePanel) {
            rotatablePanel.onStatusChanged(animatorStart);
        }
        if (null != linkController) {
            linkController.onStatusChanged(animatorStart);
        }

        if (null != partyLineLinkHelper) {
            partyLineLinkHelper.onStatusChanged(animatorStart);
        }

        if (null != cameraController2) {
            cameraController2.onStatusChanged(animatorStart);
        }

        if (null != mainViewController) {
            mainViewController.onStatusChanged(animatorStart);
        }

        if (null != cameraFocusView) {
            cameraFocusView.onStatusChanged(animatorStart);
        }

        if (null != remoteControlLockView) {
            remoteControlLockView.onStatusChanged(animatorStart);
        }

        if (null != cameraParameterHelper) {
            cameraParameterHelper.onStatusChanged(animatorStart);
        }

        if (null != linkSpeedPanel) {
            linkSpeedPanel.setRotation(animatorStart);
        }

        // The shared rotation is stored after the local widgets get it and before the bus post, so
        // listeners that read DisplayConfig see the new value.
        DisplayConfig.rotation = animatorStart;

        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new RotationMessage(RotationMessage.RotationMessageType.ROTATION_MESSAGE_TYPE, animatorStart));
        }

        if (null != rotatableIcon) {
            rotatableIcon.animate().rotation(animatorStart).setDuration(300);
        }

        if (null != overlayIcon) {
            overlayIcon.animate().rotation(animatorStart).setDuration(300);
        }
    }

    @Override
    protected Animation createClickAnimation(final View view) {
        long currentTime = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted one get no animation; null is returned for
        // them.
        if (currentTime - lastClickAnimationTime < 1000) {
            return null;
        }
        lastClickAnimationTime = currentTime;
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.back_scale);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view is disabled and dimmed for the whole animation and is re-enabled 500 ms
                // after it ends.
                view.setEnabled(false);
                view.setAlpha(0.3f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                        view.setAlpha(1f);
                    }
                }, 500);

                if (AppSettings.useCameraApi || PictureInPictureManager.getInstance().isPipEnabled() || EffectManager.getInstance().isAnyEnabled() || PbpModeManager.getInstance().getMode() != null) {
                    // On a dual camera nothing more happens, and invokeDisableControlsTemporarily is skipped as well.
                    if (CameraController2.getInstance().isDualCamera)
                        return;

                    // Mode priority: picture-in-picture first, then PBP, then the "replace"
                    // effect, otherwise 0.
                    int mode;
                    if (PictureInPictureManager.getInstance().isPipEnabled()) {
                        mode = MODE_FIRST;
                    } else if (PbpModeManager.getInstance().isEnabled()) {
                        mode = FLAG_NO_VIDEO;
                    } else if (EffectManager.getInstance().isModuleEnabled("replace")) {
                        mode = MODE_SECOND;
                    } else {
                        mode = 0;
                    }
                    invokeResetAndSetMode(RecorderActivity.this, mode);
                } else {
                    switchCamera();
                }

                invokeDisableControlsTemporarily(RecorderActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return anim;
    }

    @Override
    protected void setAudioButtonVisible(boolean visible) {
        // audioButton may not exist yet, so a null button is skipped.
        if (audioButton != null)
            audioButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void handlePushMessage(String message) {
        mainViewController.sendPushMessage(message);
    }

    @Override
    public void onZoomChanged(float value) {


        // One decimal place, so 2.345 shows "2.3 x". String.format uses the default locale for the
        // decimal sign.
        zoomText.setText(String.format("%.1f x", value));

        cameraParameterHelper.setZoom(value);
    }

    @Override
    public void onRvfShown() {
        Logger4.debug(TAG, "onInitRvfSurface: ");
        // rvfWidth and rvfHeight must be loaded before shrinkRvfPreview and the offset sums below.
        rvfWidth = (int) getResources().getDimension(R.dimen.vfb_surface_width);
        rvfHeight = (int) getResources().getDimension(R.dimen.vfb_surface_height);
        // Inserted at child index 3 to set its stacking order, so rootLayout must already hold at
        // least three children.
        rootLayout.addView(engineController, 3);
        engineController.addRvfSurfaceView();
        soundView.reset();

        rvfDecoderView = engineController.getRvfSurfaceView();
        loadingDialog.hide();

        encoderController.initView();
        shrinkRvfPreview();

        int default_padding = (int) getResources().getDimension(R.dimen.default_padding);
        // These centre the image and sound views within the rvf box. For example, width 320 and
        // image width 40 give a left offset of (320 - 40) / 2 = 140.
        int previewImage_left = (rvfWidth - (int) getResources().getDimension(R.dimen.vfb_hide_image_width)) >> 1;
        int previewImage_top = (rvfHeight + (int) getResources().getDimension(R.dimen.vfb_hide_image_height)) >> 1;
        int controlIconOne_top = (int) ((getResources().getDimension(R.dimen.bottom_panel_height) - getResources().getDimension(R.dimen.vfb_hide_image_height)) / 2.0F);
        int rvfSoundView_left = (rvfWidth - (int) getResources().getDimension(R.dimen.vfb_sound_view_width)) >> 1;
        int rvfSoundView_top = (rvfHeight - (int) getResources().getDimension(R.dimen.vfb_sound_view_height) - default_padding) >> 1;
        previewImage.setTranslationX(previewImage_left);
        previewImage.setTranslationY(previewImage_top);
        controlIconOne.setTranslationX(previewImage_left);
        // Negative Y translations move these views upward.
        controlIconOne.setTranslationY(-controlIconOne_top);
        soundView.setTranslationX(rvfSoundView_left);
        soundView.setTranslationY(-rvfSoundView_top);
    }

    @Override
    public void onValueReceived(MediaMindStoryContract.StoryView storyView) {

    }

    public void onSwitchFrontRearCamera() {
        appendLog("HandheldEvent: switchFrontRearCamera");
        // Posted to the UI thread so the click runs where view changes are allowed.
        runOnUiThread(() -> {
            clickRecordButton();
        });
    }

    @Override
    protected void removeRvfContainer() {
        if (cropRectView != null) {
            // The field is cleared after removal, so a repeated call does nothing.
            rootLayout.removeView(cropRectView);
            cropRectView = null;
        }
    }

    @Override
    protected void onReleaseResources() {
    }
    public View fl_bottom;
    public int currentIndex;
    private float downX;
    private float downY;
    private Timer timer = null;
    private int retryCount = 0;
    private int frameFps = 0;
    private boolean layoutReady = false;
    private boolean controlsLocked = false;
    private String pendingMessage = null;
    private SettingsHelper auxRouteHelper = null;
    private boolean overlayShown = false;

    public void dropIfbFromCaller(final String strCaller) {
        // strCaller must not be null. A caller ID that is blank after trimming gets the decline
        // message instead of the caller name.
        String tips = strCaller.trim().equals("")?"Caller ID is empty, decline the IFB":"LIVE time, drop the IFB from "+strCaller;
        popMessageView.showMessage(tips);
    }


    @Override
    public void onStop2() {
        appendLog("HandheldEvent: onWheelDown");
        // runOnUiThread runs the call at once on the main thread and posts it from any other
        // thread.
        runOnUiThread(this::hideMainView) ;
    }

    @Override
    protected void shutdownExecutor() {
        // Nulling the field makes repeated calls do nothing.
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }
    /**
     * The second camera counts as selected only when the alt camera is enabled and the current
     * index is 1.
     */
    public boolean isSecondCameraSelected() {
        if (!AppSettings.altCameraEnabled) {
            return false;
        }
        return ChatSettingView.getCurrent_camera_index() == 1;
    }

    /**
     * The grid overlay and its size listener are removed while rvfDecoderView is still set,
     * because it is nulled right after. engineController leaves the layout before its surface view
     * is removed.
     */
    @Override
    public void onRvfHidden() {
        Logger4.debug("TVURecorderActivity", "onDestroyRvfSurface: ");
        rvfDecoderView.removeListener(gridLineView);
        View container = getPreviewContainer();
        if (container instanceof PanelSizeListenerRegistry) {
            ((PanelSizeListenerRegistry) container).removeListener(gridLineView);
        }
        rootLayout.removeView(engineController);
        rvfDecoderView = null;
        engineController.removeRvfSurfaceView();

        loadingDialog.hide();
        encoderController.updateStartButton();
        controlIconOne.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);
        soundView.setVisibility(View.GONE);
        // Controls are re-enabled only in preview mode 0.
        if (AppSettings.previewMode == 0) {
            setControlsEnabled(true);
        }
        // The pending flag is cleared before enlarging, so the enlarge runs once per request.
        if (AppSettings.glPreviewPending) {
            AppSettings.glPreviewPending = false;
            enlargeGlSurfacePreview();
        }
    }

    public boolean isAltCameraEnabled() {
        return AppSettings.altCameraEnabled;
    }
    @Override
    public void onPause2() {
        appendLog("HandheldEvent: onWheelUp");
        runOnUiThread(this::showMainView) ;
    }

    public void stopObjectTracking() {
        // Does nothing when tracking is already off. The flag is cleared only after the helper is
        // released and the icon reset.
        if (!AppSettings.objectTrackingEnabled) return;
        audioRouteHelper.release();
        djiWarningView.setImageResource(R.drawable.ic_bottom_control_object_tracking_bg_normal);
        AppSettings.objectTrackingEnabled = false;
    }


    public void switchToNativeCameraView() {
        Logger4.debug("TVURecorderActivity", "switchToNativeCameraView ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCameraController(RecorderActivity.this).updateFlashlightState(true);
                showLastFramePrompt(false);
            }
        });
    }
    public void switchToThirdPartyCameraView() {
        Logger4.debug("TVURecorderActivity", "switchToThirdPartyCameraView ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With skipCameraSwitch set, the preview keeps its current attachment.
                if (!AppSettings.skipCameraSwitch) {
                    layoutPreviewView(getPreviewView(),
                            videoWidth, videoHeight);
                }
                getCameraController(RecorderActivity.this).updateFlashlightState(true);
                // An active DJI device takes precedence over a connected UVC camera; only one
                // branch runs.
                if (DjiStatusManager.getInstance().isDjiActive()) {
                    invokeShowBottomBar(RecorderActivity.this);
                    ImageView iv = getDjiStatusIcon(RecorderActivity.this);
                    iv.setVisibility(View.VISIBLE);
                    invokeHideExposureControls(RecorderActivity.this);
                }
                else if (UvcCameraManager.getInstance().isConnected()) {
                    popMessageView.showResMessage(R.string.str_switch_to_uvccamera);
                    showLastFramePrompt(false);
                }
            }
        });
    }
    public void showFocusItemLost() {
        popMessageView.showResMessage(R.string.focus_item_lost);
    }
    public void showHangupVoipDialog() {
        voiceCallManager = TVUVoiceListenerService.getVoiceCallManager();
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, 2);
        String txt = String.format(getString(R.string.str_hangup_voip_tip), voiceCallManager.getCallerName());
        // The dialog has no back-key cancel or outside-touch dismiss, so only Cancel or OK closes
        // it. activityInstance must be set before this is called.
        builder.setMessage(txt).setCancelable(false)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Inside a joined channel the remote side is told the callee stopped.
                        // Otherwise the call is ended and hung up locally.
                        if (VoipChannelManager.getInstance().isJoined()) {
                            TVURtilVoipApi.getInstance().notifyStopByCallee();
                        }
                        else {
                                    voiceCallManager.stopSendAudio();
                                    voiceCallManager.hangUpAll();
                        }
                    }
                });

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onResume2() {
        appendLog("HandheldEvent: onClickVideoRecord");
        runOnUiThread(this::performMainViewClick) ;
    }

    @Override
    public void onZoomEnd() {
        this.zoomText.setVisibility(View.INVISIBLE);
        AgoraRemoteControlApi.getInstance().scheduleZoom();
    }

    @Override
    protected void loadConfig() {
        String resolution = "";
        String cfg_fps = "";
        String cur_frame_key = "";
        String hdr_mode = "hdr_off";
        int interlaced = 0;
        String strCam = String.valueOf(0);

        boolean pdtDevice = ExternalCameraMonitor.getInstance().isPdtDevice();
        boolean highRes = VturboUtil.getInstance().isDualDataActive();
        try {
            if (preferences != null && cameraPrefs != null) {
                resolution = ResolutionPreferences.getInstance().getResolution();
                // On this device type cameraId is forced to 0. The active id falls back to "0"
                // when none is reported. The fps key always carries the resolution and camera id,
                // and HDR is read per camera.
                if (pdtDevice) {
                    cameraId = 0;
                    String mId = ExternalCameraMonitor.getInstance().getActiveCameraId();
                    if (mId == null) {
                        mId = String.valueOf(cameraId);
                    }
                    strCam = mId;
                    cur_frame_key = getString(R.string.str_key_framerate_pref);
                    cur_frame_key += resolution + strCam;
                    cfg_fps = preferences.getString(cur_frame_key, getString(R.string.framerate_values_30p));
                    hdr_mode = preferences.getString(getString(R.string.str_key_hdr_pref) + strCam, "hdr_off");
                    Logger4.debug("TVURecorderActivity", "LoadConfig------: cfg_fps :" + cfg_fps + ", fps_key = " + cur_frame_key);
                }
                else if (highRes) {
                    int mCurFwdCamera = cameraId;
                    cameraId = cameraPrefs.getInt("cameraid", 0);
                    // The high-res path allows only the fourth and sixth resolutions. Any other
                    // value is replaced by the fourth and saved.
                    if (!resolution.equals(getString(R.string.fourth_resolution)) && !resolution.equals(getString(R.string.sixth_resolution))) {
                        resolution = getString(R.string.fourth_resolution);
                        ResolutionPreferences.getInstance().setResolution(resolution);
                    }
                    cur_frame_key = getString(R.string.str_key_framerate_pref);
                    // The fps key gets a resolution and camera suffix only when the alt camera is
                    // on, the crop option is off and suppressFpsKey is false. Otherwise every
                    // camera and resolution shares the bare key.
                    if (isAltCameraEnabled() && !ChatSettingView.guideShown && !AppSettings.suppressFpsKey) {
                        cur_frame_key += resolution + cameraId;
                    }

                    // A non-zero retryCount means an earlier config was applied. If the stored
                    // camera id differs from the one in use before this call, fps is read from the
                    // previous camera's key. Any reset below still writes to the new key.
                    if (retryCount != 0 && mCurFwdCamera != cameraId) {
                        String tmp_cur_frame_key = getString(R.string.str_key_framerate_pref);
                        tmp_cur_frame_key += resolution + mCurFwdCamera;
                        cfg_fps = preferences.getString(tmp_cur_frame_key, getString(R.string.framerate_values_30p));
                    }
                    else {
                        cfg_fps = preferences.getString(cur_frame_key, getString(R.string.framerate_values_30p));
                    }
                    ChatSettingView.setCurrent_camera_index(cameraId);
                    strCam = String.valueOf(cameraId);
                    // This branch accepts only 25p, 30p, 50p or 60p. Anything else is reset to 30p
                    // and saved under cur_frame_key.
                    if (cfg_fps.equals(getString(R.string.framerate_values_25p)) || cfg_fps.equals(getString(R.string.framerate_values_30p)) || cfg_fps.equals(getString(R.string.framerate_values_50p)) || cfg_fps.equals(getString(R.string.framerate_values_60p))) {

                    } else {
                        cfg_fps = getString(R.string.framerate_values_30p);
                        preferences.edit().putString(cur_frame_key, cfg_fps).apply();
                    }
                    Logger4.debug("TVURecorderActivity", "LoadConfig------: cfg_fps :" + cfg_fps + ", fps_key = " + cur_frame_key);
                }
                else {
                    int defaultId = (AppSettings.defaultSecondCamera?1:0);
                    cameraId = cameraPrefs.getInt("cameraid", defaultId);
                    if (HdmiDeviceHelper.getInstance().isDeviceSupported()) {
                        resolution = HdmiDeviceHelper.getInstance().getResolutionText(cameraId, resolution);
                    }
                    ChatSettingView.guideShown = preferences.getBoolean(getString(R.string.str_key_crop_pref), false);

                    cur_frame_key = getString(R.string.str_key_framerate_pref);
                    if (isAltCameraEnabled() && !ChatSettingView.guideShown && !AppSettings.suppressFpsKey) {
                        cur_frame_key += resolution + cameraId;
                    }
                    cfg_fps = preferences.getString(cur_frame_key, getString(R.string.framerate_values_30p));
                    hdr_mode = preferences.getString(getString(R.string.str_key_hdr_pref) + cameraId, "hdr_off");
                    Logger4.debug("TVURecorderActivity", "LoadConfig: cfg_fps :" + cfg_fps + ", fps_key = " + cur_frame_key);
                    // 24p is not kept: it is replaced by 25p and saved back under the same key.
                    if (cfg_fps.equals(getString(R.string.framerate_values_24p))) {
                        cfg_fps = getString(R.string.framerate_values_25p);
                        preferences.edit().putString(cur_frame_key, cfg_fps).apply();
                    }
                    loadPanModePreference();
                    // A stored crop flag is cleared and saved when the alt camera is disabled.
                    // frameChanged is reset whenever the flag was set on load.
                    if (ChatSettingView.guideShown) {
                        if (!AppSettings.altCameraEnabled) {
                            ChatSettingView.guideShown = false;
                            preferences.edit().putBoolean(getString(R.string.str_key_crop_pref), ChatSettingView.guideShown).apply();
                        }
                        AppSettings.frameChanged = false;
                    }
                    ChatSettingView.setCurrent_camera_index(cameraId);
                    strCam = String.valueOf(cameraId);
                }
            }
        }catch (ClassCastException ex) {
            Logger4.error("TVURecorderActivity", "Catch exception");
            ex.printStackTrace();
        }
        hdrMode = hdr_mode;
        applyCameraId(strCam);
        initCamera();

        // interlaced only drops the fourth and sixth resolutions to 1280x720. The high-res path
        // ignores it.
        if (isAltCameraEnabled() && ChatSettingView.guideShown) {
            interlaced = 1;
        }

        if (resolution.equals(getString(R.string.thrid_resolution))) {
            videoWidth = 1280;
            videoHeight = 720;
        } else if (resolution.equals(getString(R.string.fourth_resolution))) {
            if (highRes) {
                videoWidth = 1920;
                videoHeight = 1080;
            }
            else if (interlaced == 0) {
                videoWidth = 1920;
                videoHeight = 1080;
            } else {
                videoWidth = 1280;
                videoHeight = 720;
                ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
            }
        } else if (resolution.equals(getString(R.string.fifth_resolution))) {
            videoWidth = 640;
            videoHeight = 480;
            AppSettings.frameChanged = false;
        } else if (resolution.equals(getString(R.string.sixth_resolution))) {

            // needForceRes and needUvc apply only when the second camera is selected. Either one,
            // or interlaced, drops 3840x2160 to 720p and saves the third resolution.
            boolean needForceRes = (isSecondCameraSelected() && AppSettings.fullCameraMode);
            boolean needUvc = (isSecondCameraSelected() && !DeviceInfo2.getInstance().isSupported());

            if (highRes) {
                videoWidth = 3840;
                videoHeight = 2160;
            } else if (interlaced != 0 || needForceRes || needUvc) {
                videoWidth = 1280;
                videoHeight = 720;
                ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
            } else if ("HMA-AL00".equals(Build.MODEL) && ChatSettingView.screenAudioOnly) {
                videoWidth = 1280;
                videoHeight = 720;
                ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
            } else if (Build.MODEL.startsWith("BKL")) {
                videoWidth = 3840;
                videoHeight = 2160;
            } else {
                if (!ChatSettingView.exploreThemeShown) {
                    videoWidth = 1920;
                    videoHeight = 1080;
                    ResolutionPreferences.getInstance().setResolution(getString(R.string.fourth_resolution));
                } else {
                    videoWidth = 3840;
                    videoHeight = 2160;
                }
            }
        } else if (resolution.equals(getString(R.string.seventh_resolution))) {
            // The seventh and second resolutions both force a fixed interlaced rate, 50i and 60i.
            // The rate is saved only when it differs from the stored one.
            videoWidth = 640;
            videoHeight = 480;
            String strPref = getString(R.string.framerate_values_50i);
            if (!strPref.equals(cfg_fps)) {
                cfg_fps = strPref;
                preferences.edit().putString(cur_frame_key, cfg_fps).apply();
            }
        } else if (resolution.equals(getString(R.string.second_resolution))) {
            videoWidth = 640;
            videoHeight = 480;
            String strPref = getString(R.string.framerate_values_60i);
            if (!strPref.equals(cfg_fps)) {
                cfg_fps = strPref;
                preferences.edit().putString(cur_frame_key, cfg_fps).apply();
            }
        } else {
            // Unknown resolution text falls back to 1280x720, and the third resolution is saved so
            // later loads agree.
            videoWidth = 1280;
            videoHeight = 720;
            ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
        }

        applyFramerate(cfg_fps);
        // UVC mode overrides the sizes chosen above. Only the third, fifth and fourth resolutions
        // are kept; anything else becomes 720p and is saved.
        if (AppSettings.uvcActive) {
            if (resolution.equals(getString(R.string.thrid_resolution))) {
                videoWidth = 1280;
                videoHeight = 720;
            } else if (resolution.equals(getString(R.string.fifth_resolution))) {
                videoWidth = 640;
                videoHeight = 480;
            }
            else if (resolution.equals(getString(R.string.fourth_resolution))) {
                videoWidth = 1920;
                videoHeight = 1080;
            }
            else {
                videoWidth = 1280;
                videoHeight = 720;
                ResolutionPreferences.getInstance().setResolution(getString(R.string.thrid_resolution));
            }
            // Preview starts only if the UVC camera accepted the size.
            if (UvcCameraManager.getInstance().setPreviewSize(videoWidth, videoHeight)) {
                UvcCameraManager.getInstance().startPreview();
            }
            if (!AppSettings.skipCameraSwitch) {
                applyPreviewSize(videoWidth, videoHeight);
            }
        }

        applyFramerate(cfg_fps);
        boolean isInterlaced = resolveInterlaced(resolution, cfg_fps);

        TVUEngine.getInstance().native_send_formatInput(videoWidth, videoHeight, frameRate, isInterlaced);

        // frame-rate strings end with their scan letter, which is moved to the front here
        String hzString = cfg_fps.substring(cfg_fps.length()-1) + cfg_fps.substring(0, cfg_fps.length()-1);
        // Precondition: resolution must contain an "x" with text after it, and cfg_fps must be
        // non-empty. If prefs were null or the try block failed, both stay "", and this line and
        // the substring above throw. For "1280x720" and "30p" the info text gets "720" and "p30".
        liveInfoText = String.format(getString(R.string.live_info_config), resolution.split("x")[1].trim(), hzString);

        Logger4.debug("TVURecorderActivity", "LoadConfig: resolution:" + videoWidth + "*" + videoHeight + " default_fps:" + frameRate
                + " camera:" + strCam + " mWidth: " + retryCount + " mHeight: " + pendingState + " mFps: " + frameFps
                + " interlaced: " + isInterlaced);
        // retryCount, pendingState and frameFps hold the width, height and fps applied by the
        // previous call, with zero meaning none yet. So the first call records the values but
        // never sets resolutionChanged.
        if (videoHeight != pendingState || videoWidth != retryCount || frameRate != frameFps) {
            AppSettings.frameChanged = false;
            if (retryCount != 0 && pendingState != 0) {
                AppSettings.resolutionChanged = true;
            }
            retryCount = videoWidth;
            pendingState = videoHeight;
            frameFps = frameRate;
            // The no-signal image is only replaced when the container already has a background. A
            // height of 480 gets its own image; every other height shares one.
            if (getPreviewContainer().getBackground() != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int idSrc;
                        if (videoHeight == 480) {
                            idSrc = R.drawable.tv_no_signal_480p;
                        }
                        else {
                            idSrc = R.drawable.tv_no_signal;
                        }
                        getPreviewContainer().setBackground(getDrawable(idSrc));
                    }
                });
            }
        }
    }

    /**
     * Only landscape and portrait show the panel; any other orientation does nothing. The title
     * view must have a start drawable, because its width is read from index 0.
     */
    public void showSelectRPanel(){

        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE){

            int dp10 = DensityUtils.dpToPx(this, 10.0F);

            int topH = bottomControls2.getHeight();
            int topW = bottomControls2.getWidth();
            int dp20 = DensityUtils.dpToPx(this, 10.0F);
            int drawableWidth2 = scanToolbarController.getSelectRView().getCompoundDrawablesRelative()[0].getIntrinsicWidth();
            Logger4.debug("TVURecorderActivity", "showSelectRPanel: top view w*h = "+topW+" * "+topH+", drawableWidth="+drawableWidth2);

            selectRView.refreshRList();
            int deviceHeight = AppSettings.panelHeight;

            // The height is two fifths of panelHeight, e.g. 1000 px gives 400. The width is the
            // bar width less the title icon, so the popup lines up with the title text.
            popupWindow3.setHeight((deviceHeight*2/5));
            popupWindow3.setWidth(topW - drawableWidth2);

            Rect rootPos = new Rect();
            bottomControls2.getGlobalVisibleRect(rootPos);
            int x = rootPos.left + drawableWidth2;
            // The popup's top sits 1 dp below the bar's height, and x is shifted right by the icon
            // width.
            int y = topH + DensityUtils.dpToPx(this, 1.0F);
            popupWindow3.showAtLocation(bottomControls2, Gravity.START|Gravity.TOP, x, y);
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            selectRView.refreshRList();
            // In portrait the height is three tenths of panelHeight, e.g. 1000 px gives 300,
            // and the width that of the top bar, centered in the root layout.
            popupWindow3.setHeight(AppSettings.panelHeight*3/10);
            popupWindow3.setWidth(bottomControls2.getWidth());
            popupWindow3.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        }
    }


    @Override
    protected void startScreenRecordUi() {
        // UI changes and the start notice happen only when no live session is in progress. The
        // Agora encoder drops to 720p whenever the channel is joined, live or not.
        if (!isLiveInProgress) {

            if (GlobalConstant.NOTIFY_RECORD_START) {
                notifyRecordStart();
            }

            popMessageView.showResMessage(R.string.str_screen_record_start);
            cameraController2.getScreenRecordView().setImageResource(R.drawable.ic_screen_record_green);
            if (partylineView != null) {
                partylineView.getIvScreenShareControl().setImageResource(R.drawable.ic_screen_record_green);
            }
        }
        if (AgoraManager.getInstance().isJoinedChannel()) {
            AgoraManager.getInstance().setEncoderTo720p();
        }
    }

    private int firstResume = 0;

    public static final int DEFAULT_DELAY_MILLIS = 1000;
    private View djiInfoView;
    StringBuilder durationBuilder;
    Formatter durationFormatter;
    private ConstraintLayout controlButtonLayout;
    private View bottomButtonLayout;
    private View videSelectV;
    private TextView timerTextView;
    private ImageView djiConnectionIcon;
    private ImageView importButton;
    private ImageView exposureButton;
    private ImageView captureButton;
    private TextView statusLabel;
    private TextView debugTextView;
    private int timerCount = 0;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private boolean trackingActive = false;

    /**
     * Counts ticks on the timer thread and hands them to handler as what 7. count is incremented
     * first, so the first message carries 1.
     */
    public class StatusTimerTask extends TimerTask {
        private int count = 0;

        @Override
        public void run() {
            count++;
            Message message = Message.obtain();
            message.what = 7;
            message.arg1 = count;
            RecorderActivity.this.handler.sendMessage(message);
        }
    }

    /**
     * Posts what 1 and uses the value before incrementing, so the first message carries 0.
     */
    public class RecordTimerTask extends TimerTask {
        private int count = 0;

        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = count++;
            RecorderActivity.this.handler.sendMessage(message);
        }
    }

    @Override
    public void onError(String errorMsg) {
        popMessageView.showMessage(errorMsg);
    }

    public void appendLog(String status) {
        if (AppSettings.logEnabled) {
            debugTextView.append(AppSettings.formatTime(System.currentTimeMillis()) + " " + status + " \\n\n");
            // Scrolls only once the text is taller than the view. For example, 30 lines of 20 px
            // in a 400 px view give an offset of 200, which keeps the last line at the bottom.
            int off = debugTextView.getLineCount() * debugTextView.getLineHeight()
                    - debugTextView.getHeight();
            if (off > 0) {
                debugTextView.scrollTo(0, off);
            }
        }
    }

    public void onStatusRefresh() {
        refreshView();
    }

    public void onPreviewReady() {
        postPreviewLayout(getPreviewContainer(), BaseRecorderActivity.PREVIEW_WIDTH, BaseRecorderActivity.PREVIEW_HEIGHT);
        AppSettings.setWindowBrightness(this, -255f);
    }

    @Override
    public void onConnectionStateChanged(ConnectionState ed) {
        super.onConnectionStateChanged(ed);
        if (ed != null) {
            appendLog("HandheldEvent: onDeviceConnectionStateUpdate: connect = "
                    + (ed.getConnectionState() == 1));
        }
    }

    public void toggleTransfer() {
        // Mode 0 cannot open the VFB popup, so the button is reset to its normal state and an
        // error is shown. Any other mode (default 1) toggles the popup.
        int modeValue = configPrefs.getInt("MODE_VALUE", 1);
        if (modeValue == 0) {
            cameraController2.getVfbView().setImageResource(R.drawable.ic_bottom_control_vfb_bg_normal);
            cameraController2.getVfbView().setEnabled(true);
            popMessageView.showResMessage(R.string.str_vfb_transfer_mode_err);
        } else if (encoderController.isPopupShowing()) {
            encoderController.hide();
        } else {
            encoderController.show(rootLayout);
        }
    }

    @Override
    protected void onScreenRecordStop() {
        // During a live session the encoder config and screen-record icons are left untouched. The
        // Agora encoder is restored in either case.
        if (!isLiveInProgress) {
            if (!GlobalConstant.keepEncoderConfig
                    && isCameraSource(0)) {
                sendConfigureChange();
            }
            popMessageView.showResMessage(R.string.str_screen_record_stop);

            cameraController2.getScreenRecordView().setImageResource(R.drawable.ic_screen_record);
            if (partylineView != null) {
                partylineView.getIvScreenShareControl().setImageResource(R.drawable.ic_screen_record);
            }
        }

        if (AgoraManager.getInstance().isJoinedChannel()) {
            AgoraManager.getInstance().restoreEncoderConfiguration();
        }
    }

    @Override
    protected void refreshLoginState() {
        super.refreshLoginState();
        final boolean loggedIn = LoginCache.isLoggedIn();
        if (!loggedIn) {
            showSignInPrompt();
        } else {
            mainViewController.addPushStreamFragment();
        }
    }

    public void toggleLive() {
        if (!TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_LIVE)) {
            TVUPermissionUtil.request(this, TVUPermissionUtil.PERMISSION_TYPE_LIVE);
            return;
        } else if (!NtpHelper.hasNtpOffset() && AppSettings.liveStatus == 0) {
            popMessageView.showResMessage(R.string.tip_ntp_not_sync);
            return;
        }

        // Ignore requests while a start or stop command is still outstanding.
        if (elapsedMinutes == 1) {
            return;
        }

        if (AppSettings.liveStatus == 0) {
            EventLogger.getInstance().logManualEvent("live_start", true);
            logStartLiveClick();
            liveState = 1;
            AppSettings.liveStartTime = System.currentTimeMillis();
        } else {
            EventLogger.getInstance().logManualEvent("live_stop", true);
            logStopLiveClick();
            // liveState is set to 1 on both the start and the stop path.
            liveState = 1;
            AppSettings.liveStopTime = System.currentTimeMillis();
            // The push stream is stopped locally before the stop command is sent.
            mainViewController.stopPushStream();
        }
        // Marked pending before the command goes out, so a second tap during the request returns
        // early.
        elapsedMinutes = 1;
        loadingDialog.show(getString(R.string.msg_waiting));

        // Read after the branches above, which do not change liveStatus, so it matches the branch
        // taken.
        boolean isStop = AppSettings.liveStatus == 1;
        RSelectionHelper.startOrStopLiveWithRName(RSelectionHelper.getSelectedRName(), isStop,
                (responseTimeMs, errorMsg) -> {
            handleLiveCommandResult(isStop, responseTimeMs, errorMsg);
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(ActionMessage bp) {
        // matches() is a full-string regex match. This pattern has no special characters, so it
        // behaves like equals.
        if (bp.getAction().matches("add_gallary")) {
            AppSettings.addGalleryItem(bp.getData());
        }
    }

    @Override
    protected void changeLiveStatus(int liveStatus) {
        Logger4.debug("TVURecorderActivity", "changeLiveStatus: tallyStatus = "+ liveStatus);
        int status;

        int drawable;

        // Pick the badge background and text for the tally / live state
        switch (liveStatus) {
            case 1:
                drawable = R.drawable.tally_preview_bg;
                status = R.string.str_top_panel_pvm;
                break;
            case 2:
                drawable = R.drawable.live_status_bg;
                status = R.string.str_top_panel_pgm;
                break;
            // Without a tally, the badge follows the live status: live, then standby once NTP is
            // synced, otherwise NTP syncing.
            default:
                drawable = R.drawable.live_status_bg;
                if (AppSettings.liveStatus != 1) {
                    drawable = R.drawable.live_info_bg_standby;
                }
                if (AppSettings.liveStatus == 1) {
                    status = R.string.live_status_live;
                } else if (NtpHelper.hasNtpOffset()) {
                    status = R.string.live_status_standby;
                } else {
                    status = R.string.live_status_ntp_syncing;
                }
                break;
        }

        statusText2.setBackgroundResource(drawable);
        statusText2.setText(status);
        statusText2.setTextColor(getResources().getColor(R.color.white));
        statusText2.setVisibility(View.VISIBLE);
        if (partylineView != null) {
            partylineView.showPromptView(drawable, status, true);
        }
    }

    public void restartEncoder(int sourceType) {
        Logger4.debug("TVURecorderActivity", "Restart encoder");
        AppSettings.encoderRestarting = true;

        // encoderRestarting stays true for the whole sequence and is cleared in finally even if a
        // step throws.
        try {
            loadConfig();

            if (isCameraSource(sourceType)) {
                startCamera();
            } else {
                stopCamera();
            }

            // The camera is put into the state the new source needs before recording is stopped
            // and restarted.
            stopRecording(true, sourceType);

            try {
                // Short pause between stop and start. It blocks the calling thread for 200 ms, and
                // an interrupt only cuts it short.
                Thread.sleep(200L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            startRecord(cameraId, true, sourceType);
        } finally {
            AppSettings.encoderRestarting = false;
        }
    }

    long lastClickTime = -1;

    public void toggleCrop() {
        final long now = System.currentTimeMillis();
        // Taps within 800 ms of the last accepted tap are ignored. lastClickTime starts at -1, so
        // the first tap always passes.
        if (now - lastClickTime < 800) {
            return;
        }

        lastClickTime = System.currentTimeMillis();
        boolean cropEnabled = autoPanEnabled || ChatSettingView.guideShown;
        String prefPanMode = preferences.getString(getString(R.string.str_key_pan_mode_pref), getString(R.string.pan_mode_manual));
        // The preference holds a display label, so both spellings of each mode are accepted.
        boolean isManualPan = prefPanMode.equalsIgnoreCase("Manual")||prefPanMode.equals("手动");
        boolean isAutoPan = prefPanMode.equalsIgnoreCase("Auto")||prefPanMode.equals("自动");

        AppSettings.cropChanged = true;
        // An active auto-pan or a shown guide turns crop off instead, with a message that depends
        // on the pan mode.
        if (cropEnabled) {
            ChatSettingView.guideShown = false;

            if (isManualPan) {
                 popMessageView.showResMessage(R.string.str_disable_pan_mode);
            } else if (isAutoPan) {
                autoPanEnabled = false;
                popMessageView.showResMessage(R.string.str_disable_auto_pan_mode);
            }
            cropEnabled = false;
        }

        // Update UI
        cameraController2.updateCropState();
        preferences.edit().putBoolean(getString(R.string.str_key_crop_pref), cropEnabled).apply();
        sendConfigureChange();
    }

    public void switchSource() {
        // With neither pending flag set, the source goes back to the camera. Otherwise the pending
        // switch to DJI or UVC is completed.
        stopObjectTracking();
        if (!AppSettings.switchingSource && !GlobalConstant.SourceState.switching) {
            if (DeviceInfo2.getInstance().isActive()) {
                DeviceInfo2.getInstance().stop();
            } else {
                sendConfigureChange();
            }
            AppSettings.switchingSource = true;
            AppSettings.cameraChangePending = true;
            getExternalSourceView().setPlaybackEnabled(CameraController2.initialized);
            getExternalSourceView().setSourceActive(CameraController2.initialized);
            getExternalSourceView().setMuted(false);
            getExternalSourceView().setVisible(true);
            if (DjiStatusManager.getInstance().isConnected()) {
                djiConnectionIcon.setVisibility(View.GONE);
                releaseDjiSource();
            } else if (UvcCameraManager.getInstance().isConnected()) {
                AppSettings.uvcActive = false;

                touchPanController.stopPan();
            }
            popMessageView.showResMessage(R.string.str_switch_to_camera);
        } else {
            boolean x = DjiStatusManager.getInstance().isConnected();
            // Pan mode 4, unless a DJI device is present, in which case 2 is used.
            int panMode = 4;
            if (x) {
                if (DjiStatusManager.getInstance().getDevice() == null) {
                    toggleExternalSource();
                } else {
                    AppSettings.switchingSource = false;
                    AppSettings.djiActive = true;
                    AppSettings.sourceChangePending = true;
                    sendConfigureChange();

                    popMessageView.showResMessage(R.string.str_switch_to_osmo);
                    panMode = 2;
                }
                AnalyticsEventMapper.getInstance().onButtonClick("ExtSourceSwitchToDJI");
            } else if (UvcCameraManager.getInstance().isConnected()) {
                if (UvcCameraManager.getInstance().getFrameListener() == null) {
                    switchCameraSource();
                } else {
                    AppSettings.switchingSource = false;
                    AppSettings.uvcActive = true;
                    AppSettings.sourceChangePending = true;
                    sendConfigureChange();
                    // The last-frame prompt appears after 2 s, and only if the touch pan is not
                    // locked by then.
                    Handler handler = this.handler;
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            if (!touchPanController.locked) {
                                showLastFramePrompt(true);
                            }
                        }
                    };
                    handler.postDelayed(r, 2000L);
                }

                AnalyticsEventMapper.getInstance().onButtonClick("ExtSourceSwitchToUVC");
            }
            GlobalConstant.SourceState.switching = false;
            getExternalSourceView().setSourceActive(true);
            getExternalSourceView().setPlaybackEnabled(true);
            getExternalSourceView().setMuted(false);
            getExternalSourceView().setVisible(true);
            // With PiP on, the configure change carries flag 1; with a PbpModeManager mode it
            // carries 32. Otherwise no configure change is sent here.
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                touchPanController.setPanMode(panMode);
                sendConfigureChange(1);
            } else if (PbpModeManager.getInstance().getMode() != null) {
                touchPanController.setPanMode(panMode);
                sendConfigureChange(32);
            }
        }
        // Runs on both paths so the source view reflects the updated state.
        getExternalSourceView().refresh();
    }

    public void stopExternalSource() {
        // Only the first active source in this order is stopped. Screen sharing is cleared
        // regardless.
        if (DeviceInfo2.getInstance().isActive()) {
            DeviceInfo2.getInstance().stop();
            getExternalSourceView().refresh();
        } else if (DjiStatusManager.getInstance().isConnected()) {
            hideBottomBar();
            djiConnectionIcon.setVisibility(View.GONE);
            if (djiInfoView != null) {
                djiInfoView.setVisibility(View.GONE);
            }
            getExternalSourceView().refresh();
        } else if (UvcCameraManager.getInstance().isConnected()) {
            AppSettings.uvcActive = false;

            touchPanController.stopPan();
            getExternalSourceView().refresh();
        }
        if (AgoraManager.getInstance().isScreenSharing()) {
            AgoraManager.getInstance().setScreenSharing(false);
        }
    }

    @Override
    protected void onRefreshViews() {
        super.onRefreshViews();
        if (LoginCache.isLoggedIn()) {
            cameraController2.showSignOutIconAsync();
        } else {
            cameraController2.showSignInIconAsync();
        }
        noopHook();
        applyDebugVisibility();

        boolean isEnabled = preferences.getBoolean(getString(R.string.str_key_aes_encryption_pref), false);
        if (isEnabled) {
            aesIndicator.setVisibility(View.VISIBLE);
        } else {
            aesIndicator.setVisibility(View.GONE);
        }
    }

    public void showOverlayDialog() {
        getOverlaySourceDialog().show();
    }

    public void stopSession() {
        showQualityDialog();
        ScteInsertionHelper.getInstance().requestDefaultScte();
    }

    public void sendConfigureChange(Integer...xArray) {
        Logger4.info("TVURecorderActivity", "configure_change: flags = " + Arrays.toString(xArray), true);
        Message msg = Message.obtain();

        int sum = 0;
        // The flags are OR-ed into one bit mask. No arguments give 0, and (1, 32) gives 33. Each
        // element must be non-null, since unboxing a null Integer throws.
        for (Integer x : xArray) {
            sum |= x;
        }
        msg.what = 9;
        msg.arg1 = sum;
        // This is handled on the LocalThread looper, so uiHandler must already have been created
        // there.
        uiHandler.sendMessage(msg);
    }

    public void postPreviewLayout(View preview, int width, int height) {
        Message msg = Message.obtain();
        msg.what = 19;
        msg.obj = preview;
        msg.arg1 = width;
        msg.arg2 = height;
        handler.sendMessage(msg);
    }

    @Override
    protected void onPreviewVisibilityChanged(boolean visible) {
        // Agora is switched before the base class handles the change.
        AgoraManager.getInstance().setLocalAudioOnly(visible);
        super.onPreviewVisibilityChanged(visible);
        if (visible) {
            // Controls are faded to alpha 0 while the preview is visible, and narrowScreen is
            // recomputed from the current container width.
            videSelectV.setAlpha(0f);
            controlButtonLayout.setAlpha(0f);
            hideControlsPanel();

            AppSettings.narrowScreen = getPreviewContainer().getWidth() < AppSettings.minWidth;
            applyPreviewSize(BaseRecorderActivity.PREVIEW_WIDTH, BaseRecorderActivity.PREVIEW_HEIGHT);
        } else {
            videSelectV.setAlpha(1);
            controlButtonLayout.setAlpha(1);
            showControlsPanel();
        }
        if (partylineView != null) {
            partylineView.setLocalPreview(visible);
        }
    }

    @Override
    protected void postSwitchRequest(boolean enabled, int arg) {
        Message msg = Message.obtain();
        // The flag travels boxed in obj, and arg1 carries the caller's argument.
        msg.obj = enabled;
        msg.arg1 = arg;
        msg.what = 41;
        uiHandler.sendMessage(msg);
    }

    @Override
    protected void onControlStateChanged(boolean enabled) {
        cameraController2.onControlStateChanged(enabled);
    }

    @Override
    protected void postToggleRequest(boolean enabled, int arg) {
        Message msg = Message.obtain();
        msg.obj = enabled;
        msg.arg1 = arg;
        msg.what = 30;
        uiHandler.sendMessage(msg);
    }

    public void showLinkDialog() {
        linkController.setListener(new PartyLineJoinDialog.JoinListener() {
            @Override
            public void onEmpty() {
                RecorderActivity.this.popMessageView.showResMessage(R.string.str_link_error);
            }

            @Override
            public void onSubmit(String text) {
                // Submitted text is processed on the LocalThread handler as what 45. Empty input
                // is reported through onEmpty instead.
                Message msg = new Message();
                msg.obj = text;
                msg.what = 45;
                RecorderActivity.getUiHandler(RecorderActivity.this).sendMessage(msg);
            }

            @Override
            public void onCancel() {
                // Cancelling returns to the update panel.
                RecorderActivity.getUpdatePanel(RecorderActivity.this).show();
            }
        });
        linkController.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdjustProgressMessage(AdjustEvent sh) {
        // A null type returns early, since switching on a null enum throws NullPointerException.
        if (sh.getType() == null) {
            return;
        }
        switch (sh.getType()) {
            case MESSAGE_TYPE_ADJUST_ZOOM:
                mainViewController.addSettingObserver(sh);
                cameraParameterHelper.updateZoom(sh.getValue());
                break;
            case MESSAGE_TYPE_ADJUST_EXPOSURE:
                mainViewController.addSettingListener(sh);
                break;
            case MESSAGE_TYPE_ADJUST_MIC:
                 if (partylineView != null) {
                     // A value of 0 means muted.
                     partylineView.controlLocalAudioStatus(sh.getValue() == 0);
                 }
                break;
            case MESSAGE_TYPE_ADJUST_FOCUS:
                mainViewController.removeSettingListener(sh);
                cameraParameterHelper.refreshFocus();
                break;
            case MESSAGE_TYPE_CONTROL_AUTO_MODE:
                mainViewController.pauseSettingsPopup();
                cameraParameterHelper.refreshFocus();
                cameraParameterHelper.refreshExposure();
                break;
            case MESSAGE_TYPE_ADJUST_WB:
                // The white-balance value is truncated to int.
                cameraParameterHelper.updateWhiteBalance((int) sh.getValue());
                break;
            case MESSAGE_TYPE_UPDATE_EXPOSURE_PARAMETER:
                cameraParameterHelper.refreshExposure();
                break;
            case MESSAGE_TYPE_UPDATE_FOCUS_PARAMETER:
                cameraParameterHelper.refreshFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ScreenStateHelper.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomPanelMsg(BottomPanelMsg msg) {
        switch (msg) {
            case HIDE_TOP_DJI_INFO:
                hideBottomBar();
                break;
            case SHOW_TOP_DJI_INFO:
                showBottomBar();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraMsg(CameraEvent evt) {
        if (evt == CameraEvent.OPEN_CAMERA_FAILED) {
             popMessageView.showMessage("Open Camera Failed!");
             // With PiP on, an open failure also asks for PiP to be closed, but only if an event
             // bus exists.
             if (PictureInPictureManager.getInstance().isPipEnabled() && EventBusHelper.getInstance().getBus() != null) {
                EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAL_PARSE_EVENT_CLOSE_PIP);
             }
        } else if (evt == CameraEvent.PREPARE_CAMERA_FAILED) {
            Logger4.error("TVURecorderActivity", "camera: PREPARE_CAMERA_FAILED");
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                if (EventBusHelper.getInstance().getBus() != null) {
                    EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAL_PARSE_EVENT_CLOSE_PIP);
                }
            } else if (!HdmiDeviceHelper.getInstance().isDeviceSupported()) {
                try {
                    // Only the first comma-separated field of the content is read. Empty or
                    // non-numeric content throws NumberFormatException, which is caught below and
                    // leaves the resolution unchanged.
                    int supportFlags = Integer.parseInt(evt.getContent().split(",")[0]);
                    String firstRes = getResources().getString(R.string.sixth_resolution);
                    String secondRes = getResources().getString(R.string.fourth_resolution);
                    String thirdRes = getResources().getString(R.string.thrid_resolution);
                    String fourthRes = getResources().getString(R.string.fifth_resolution);

                    boolean isFirst = (supportFlags & 8) != 0;
                    boolean isSecond = (supportFlags & 4) != 0;
                    boolean isThird = (supportFlags & 0x10) != 0;

                    String res = ResolutionPreferences.getInstance().getResolution();
                    // The ladder runs firstRes, secondRes, thirdRes, fourthRes. Bit 8 allows
                    // secondRes, 4 allows thirdRes and 0x10 allows fourthRes, and the code takes
                    // the highest allowed step below the current one. For example, at firstRes
                    // with supportFlags 0x14 the result is thirdRes, because bit 8 is clear and bit 4 is
                    // set. Nothing lies below fourthRes, so at fourthRes or with supportFlags 0 only the
                    // toast is shown.
                    if (supportFlags != 0 && !fourthRes.equals(res)) {
                        // Step down to the next resolution the camera reports as supported
                        String supportedRes;
                        if (thirdRes.equals(res)) {
                            supportedRes = isThird ? fourthRes : "";
                        } else if (secondRes.equals(res)) {
                            if (isSecond) {
                                supportedRes = thirdRes;
                            } else if (isThird) {
                                supportedRes = fourthRes;
                            } else {
                                supportedRes = "";
                            }
                        } else if (!firstRes.equals(res)) {
                            // A resolution outside the four known steps has no lower step.
                            supportedRes = "";
                        } else if (isFirst) {
                            supportedRes = secondRes;
                        } else if (isSecond) {
                            supportedRes = thirdRes;
                        } else if (isThird) {
                            supportedRes = fourthRes;
                        } else {
                            supportedRes = "";
                        }
                        if (TextUtils.isEmpty(supportedRes)) {
                            popMessageView.showMessage("no support resolution found");
                            return;
                        }
                        // The new resolution is stored before the configure change so that the
                        // change picks it up.
                        ResolutionPreferences.getInstance().setResolution(supportedRes);
                        Logger4.error("TVURecorderActivity", "camera: final resolution: " + supportedRes);
                        sendConfigureChange();
                    } else {
                         popMessageView.showMessage("no support resolution found");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if (evt == CameraEvent.RESOLUTION_CHANGED) {
            Logger4.debug("TVURecorderActivity", "camera: RESOLUTION_CHANGED " + evt.getContent());
            // Flag 1 for PiP, 32 for a PbpModeManager mode, otherwise 0, which sendConfigureChange
            // sends as an empty mask.
            int flags = 0;
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                flags = 1;
            } else if (PbpModeManager.getInstance().getMode() != null) {
                flags = 32;
            }
            sendConfigureChange(flags);
        } else if (evt == CameraEvent.SONY_CAMERA_AVAILABLE) {
            Logger4.debug("TVURecorderActivity", "camera: SONY_CAMERA_AVAILABLE " + evt.getContent());
            int flags = 0;
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                flags = 1;
            } else if (PbpModeManager.getInstance().getMode() != null) {
                flags = 32;
            }
            sendConfigureChange(flags);
        }
    }
    /**
     * Derived from LAYOUT_MODE_35, so it is 35 + 1 = 36. It follows that constant rather than a
     * literal.
     */
    private static final int MSG_MAX_SIZE = LAYOUT_MODE_35 + 1;
    /**
     * Static, so entries outlive an activity instance. onCreate clears it before the polling timer
     * starts.
     */
    public static List<Map<String, Object>> sRList = new ArrayList<Map<String, Object>>();
    private View debugInfoView, popupView;
    private boolean isCropOnGoing = false;

    private RecorderActivity mActivity;
    public int mScreenWidth;
    public int mScreenHeight;
    private ChatEngine chatEngine;
    private ImagePopup mPopBigImage;

    private ShakeDetector mShakeDetector;
    private LocalParseManager streamDataUdpReceiveListener;
    private IpParseManager mIpParseManager;

    private TextView bps2TextView;
    private ImageView mImgCtrl2;

    public class ClockTask extends TimerTask {
        private int mCount = 0;

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 1;
            // Post-increment, so the first message carries arg1 = 0, unlike TickTask.
            msg.arg1 = mCount++;
            handler.sendMessage(msg);
        }
    }
    private Timer tickTimer = null;

    @Override
    public void onClick(View v) {
        // Every click is reported, including ids that the switch below ignores.
        AnalyticsEventMapper.getInstance().onButtonClick(v.getId());
        switch (v.getId()) {
            case R.id.tv_select_r:
                // The panel is not reopened while it is showing, and the bottom bar is hidden only
                // when the panel actually opens.
                if (!this.popupWindow3.isShowing()) {
                    showSelectRPanel();
                    hideBottomBar();
                }
                break;
            case R.id.img_hand_held_device: {
                if (scanDeviceDialog == null) {
                    scanDeviceDialog = new ScanDeviceDialog(this, 0);
                }
                this.scanDeviceDialog.show3();
                break;
            }
            case R.id.iv_hideSurface:
                // Which preview view is hidden depends on AppSettings.useTextureView. The
                // iv_showSurface branch must mirror this choice.
                if(AppSettings.useTextureView) {
                    this.getTextureView().setVisibility(View.GONE);
                } else {
                    this.engineController.setVisibility(View.GONE);
                }
                soundView.setVisibility(View.GONE);
                this.previewImage.setVisibility(View.GONE);
                controlIconOne.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_showSurface:
                if(AppSettings.useTextureView) {
                    this.getTextureView().setVisibility(View.VISIBLE);
                } else {
                    this.engineController.setVisibility(View.VISIBLE);
                }
                // The sound view stays hidden while the preview tip is visible.
                if (!engineController.isRvfSurfaceViewTipVisible()) {
                    soundView.setVisibility(View.VISIBLE);
                }
                this.previewImage.setVisibility(View.VISIBLE);
                controlIconOne.setVisibility(View.GONE);
                break;
            case R.id.iv_remote_camera_viewing:
                RtilCenterAuthDialog.showRtilAuthDialog(RecorderActivity.this, null, 1);
                break;
            case R.id.exposurePanel:
                // A null controlPanelView counts as hidden, so the click shows the overlays.
                if (controlPanelView != null && controlPanelView.getVisibility() == View.VISIBLE) {
                    hideExposureControls();
                    djiStatusIcon.setImageResource(R.drawable.ic_bottom_control_exposure_bg_normal);
                } else {
                    showOverlayViews();
                    djiStatusIcon.setImageResource(R.drawable.ic_bottom_control_exposure_bg);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigureChanged(final String msg) {
        // Callers may be off the UI thread, and the dialog has to be created and shown on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    AppSettings.createDialog(getOwnerActivity(RecorderActivity.this), msg).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // In this state no views or helpers are created. onDestroy checks the same state and skips
        // teardown.
        if (AppSettings.needsRestart) {
            return;
        }
        setUploadInfoEnabled();
        Logger3.debug("TVURecorderActivity", "onCreate");
        // Renames the main thread so log lines from it are easy to tell apart.
        Thread.currentThread().setName("UI-thread");
        AppSettings.activityState = 3;
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.record_activity);
        EventBusHelper.getInstance().getBus().register(this);
        AgoraManager.getInstance().createRtcEngine(this, null);
        mActivity = this;
        cameraPrefs = getSharedPreferences("av_config_pre", Context.MODE_PRIVATE);
        recordType = preferences.getString(getString(R.string.str_key_recordtype_pref), getString(R.string.recordtype_options_mp4_av));
        tokenRequester = new TokenRequester(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        startLocalThread();
        // The handler must exist before ChatEngine, which receives it, and before any timer task
        // posts to it.
        handler = new UiHandler();
        UiHandler mainHandler = (UiHandler) handler;
        chatEngine = new ChatEngine(this, mainHandler);

        previewField = (FrameLayout) findViewById(R.id.preview_field);
        rootLayout = previewField;
        ViewCompat.setOnApplyWindowInsetsListener(previewField, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                // Padding keeps content clear of the system bars and the display cutout. The
                // insets are returned unconsumed, so child views still receive them.
                windowInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                v.setPadding(windowInsets.left, windowInsets.top, windowInsets.right, windowInsets.bottom);
                v.setBackgroundResource(R.color.black);
                Logger3.debug("TVURecorderActivity", "onApplyWindowInsets insets = " + windowInsets);
                return insets;
            }
        });

        // Inflated with a null parent, so the layout root's own layout params are not applied.
        mainRecordView = LayoutInflater.from(this).inflate(R.layout.main_record_activity, null);
        previewField.addView(mainRecordView);

        debugInfoView = LayoutInflater.from(this).inflate(R.layout.debug_info_layout, null);
        // Width and height are overwritten below. Height is 3/5 of the screen, e.g. 1080 * 3 / 5 =
        // 648 px, with 100 dp margins on each side.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = mScreenHeight * 3 / 5;
        params.leftMargin = DensityUtils.dipToPx(mActivity, 100.0F);
        params.rightMargin = DensityUtils.dipToPx(mActivity, 100.0F);
        params.gravity = Gravity.CENTER;

        // Index -1 appends the view, so the debug panel sits on top of the main record view.
        previewField.addView(debugInfoView, -1, params);

        // audioRouteHelper holds the face-detect API and audioMixer the barcode-detect API. Both
        // are released in onDestroy.
        audioRouteHelper = new DetectorApiFactory().createFaceDetectApi(this);
        audioMixer = new DetectorApiFactory().createBarcodeDetectApi(this);

        temperatureMonitor = new TemperatureMonitor(this);
        setTemperatureMonitor(temperatureMonitor);
        temperatureMonitor.startMonitoring();

        registerStatusReceiver();

        initViews();

        // Defaults are reset first, then loaded config overrides them, then the result is applied.
        appSettings.resetDefaults();
        appSettings.loadConfig();
        appSettings.applyConfig();

        if (!sRList.isEmpty()) {
            sRList.clear();
        }
        checkRListTimer = new Timer("Timer-check_r_list_timer");
        // First run is immediate (delay 0), then every 1000 ms, on the timer's own thread.
        checkRListTimer.schedule(new StatusPollTask(), 0, 1000);

        configPrefs.edit().putBoolean("REQUEST_IFRAME", true).apply();

        configPrefs.edit().putBoolean("SHOW_GUIDE_IN_NEW_THEME", false).apply();
        // The stored preference is rewritten on every create to match hasEncryptionKey().
        if (hasEncryptionKey()) {
            preferences.edit().putBoolean(getString(R.string.str_key_aes_encryption_pref), true).apply();
        } else {
            preferences.edit().putBoolean(getString(R.string.str_key_aes_encryption_pref), false).apply();
        }

        imagePopup = new ImagePopup(this);
        tvuGLSurfaceView = (TvuGLSurfaceView) findViewById(R.id.glSurfaceView);
        overlayFrameLayout = (OverlayFrameLayout) findViewById(R.id.group_overlay);
        OverlayCaptureHelper.getInstance().setOverlayFrameLayout(overlayFrameLayout);
        FrameRenderManager.getInstance().init(tvuGLSurfaceView);
        OpenGLFrameReader.getInstance().setCallback(uiHandler, 27);
        tvuGLSurfaceView.setVisibility(View.VISIBLE);
        tvuGLSurfaceView.addListener(overlayFrameLayout);

        appSettings.startServices();
        mShakeDetector = new ShakeDetector(this);
        mShakeDetector.setListener(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake() {
                invokeResetCameraScale(RecorderActivity.this);
                TVUCCRemoteInfo.sendResetToMsgPipe();
            }
        });

        ChatSettingView.uploadInfoEnabled = preferences.getBoolean(
                getString(R.string.str_key_enable_uvc_pref), false);
        // UVC camera support is initialised only when the UVC preference is on. It defaults to
        // false.
        if (ChatSettingView.uploadInfoEnabled) {
            UvcCameraManager.getInstance().init(this, AppSettings.uvcPreviewWidth,
                    AppSettings.uvcPreviewHeight);
        }
        // modeController is the video sink for the local parser, the IP parser and picture data.
        // It must be obtained before those setters run.
        videoResourceManager = getExternalSourceView().getModeController();
        videoResourceManager.setListener(audioRouteHelper);
        MediaMindManager.getInstance().init(this);
        // A MediaMind story notification, opened through AppStart, names the story to select.
        MediaMindManager.getInstance().selectStory(getIntent().getStringExtra("media_mind_offline_story"));
        streamDataUdpReceiveListener = LocalParseManager.getInstance();
        streamDataUdpReceiveListener.setContext(this);
        streamDataUdpReceiveListener.setVideoSink(videoResourceManager);
        streamDataUdpReceiveListener.setEnabled(preferences.getBoolean(
                getString(R.string.str_key_local_clip_loop_pref), false));
        mIpParseManager = IpParseManager.getInstance();
        mIpParseManager.init(this);
        mIpParseManager.setVideoSink(videoResourceManager);
        // The engine's status broadcasts (TVU_R_STATUS, TVU_FRESH_G_GALLARY, ...) go out through
        // the application context.
        TVUEngine.getInstance().initialize(getApplicationContext());
        // The engine is given the parse receivers only after they are configured.
        TVUEngine.getInstance().setNativeParseReceiveListener(
                streamDataUdpReceiveListener);
        TVUEngine.getInstance().setmNativeIpParseReceiveInterface(
                mIpParseManager);
        PreviewStats.setFrontCameraActive(
                preferences.getBoolean(getString(R.string.str_key_mirror_front_camera), false));
        pictureDataHelper = PictureDataHelper.getInstance();
        pictureDataHelper.setListener(videoResourceManager);

        AnalyticsEventMapper.getInstance().init(this);
        AnalyticsEventMapper.getInstance().onButtonClick(AppSettings.startEventName);

        GetDeviceConfig.sendDeviceConfigCommandToMsgpipe(configPrefs);
        TVUEngine.getInstance().needMsgpipeWaitMobileInit(0);

        ScanHelper.scan(this, new ScanHelper.ScanCallback() {
            @Override
            public void onStart() {
                // getLoadingDialog may return null, so each use is guarded.
                if (getLoadingDialog(RecorderActivity.this) != null) {
                    getLoadingDialog(RecorderActivity.this).setMessage(getString(R.string.msg_scan_media));
                }
            }

            @Override
            public void onComplete() {
                // Dismiss only when the dialog is showing.
                if (getLoadingDialog(RecorderActivity.this) != null && getLoadingDialog(RecorderActivity.this).isShowing()) {
                    getLoadingDialog(RecorderActivity.this).dismiss();
                }
            }
        });

        // Auto split defaults to on when the preference is unset.
        TvuMediaRecorder.getInstance().setSplitEnabled(preferences.getBoolean(getString(R.string.str_key_auto_split_switch), true));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 16:
                dialog = new ProgressDialog(this);
                dialog.setCancelable(false);
                break;
            default:
                break;
        }
        return dialog;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDebugBindEvent(EventBusMessage event) {

        // Other message types are ignored.
        switch (event.getMsgType()) {
            case MEDIA_MIND_MSG_TYPE_DEBUG_INFO_BIND_STORY:
                appendLog("onBind Story, uuid = " + event.getTimestamp());
                break;
            case MEDIA_MIND_MSG_TYPE_DEBUG_INFO_UNBIND_STORY:
                appendLog("unBind story");
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs only for a real exit, not a recycled activity or the early-return state
        // from onCreate. It ends in System.exit(0), so every cleanup step must come before that
        // call.
        if (!isActivityRecycled && !AppSettings.needsRestart) {
            if (null != mobileConnManager) {
                mobileConnManager.stopMobileConnection();
            }
            AgoraManager.getInstance().destroy();
            DjiStatusManager.getInstance().release();
            EffectManager.getInstance().releaseAll();
            TvuMediaRecorder.getInstance().releaseRecorder();
            if (voiceCallManager != null) {
                voiceCallManager.hangUpAll();
                voiceCallManager.stopSendAudio();
            }
            if (mainViewController != null) {
                mainViewController.stopStreamService();
            }
            Logger3.debug("TVURecorderActivity", "onDestroy");
            if (temperatureMonitor != null) {
                temperatureMonitor.release();
                temperatureMonitor = null;
            }
            if (null != externalSourceView) {
                externalSourceView.setBlurEnabled(false);
                externalSourceView = null;
            }
            if (voiceCallManager != null) {
                voiceCallManager.unregisterLoginListeners();
                voiceCallManager.stopDialing();
            }
            mActivity = null;
            AppSettings.activityState = 6;
            AppSettings.isExiting = true;

            if (null != audioMixer) {
                audioMixer.release();
            }
            if (null != audioRouteHelper) {
                audioRouteHelper.release();
            }
            stopRecording(false, 0);
            if (receiverRegistered && null != recorderReceiver) {
                unregisterReceiver(recorderReceiver);
                receiverRegistered = false;
            }
            cancelRecordingTimer();
            cancelFocusFlashTimer();
            cancelMyTimer();
            cancelCheckRListTimer();

            OpenGLFrameReader.getInstance().release();
            // Capture is stopped and released only if it was started.
            if (CaptureManager.getInstance().isStarted()) {
                CaptureManager.getInstance().stop();
                CaptureManager.getInstance().release();
            }
            if (OverlayCaptureHelper.getInstance().isRunning()) {
                OverlayCaptureHelper.getInstance().stopAll();
            }
            stopLocalThread();

            // The debug text is saved while appSettings is still usable, before its release below.
            if (AppSettings.saveDebugInfo && debugInfoText != null) {
                String debugInfoString = debugInfoText.getText().toString();
                if (!TextUtils.isEmpty(debugInfoString) && appSettings != null) {
                    appSettings.saveTextFile(debugInfoString, "debug_info_anywhere.txt");
                }
            }
            if (appSettings != null) {
                appSettings.release();
            }

            // Audio is stopped before the engine is finalized.
            TVUEngine.getInstance().native_audio_stop();
            TVUEngine.getInstance().native_finalize();
            Logger3.debug("TVURecorderActivity", "TvuApplication exit");
            EventBus eventHub = EventBusHelper.getInstance().getBus();
            if (null != eventHub) {
                eventHub.unregister(this);
            }

            if (appSettings != null) {
                appSettings.flush();
            }
            UvcCameraManager.getInstance().unregisterUsbListener();
            if (screenRecorder != null) {
                screenRecorder.unbindAndStop();
            }
            // Terminates the process. Nothing after this line runs.
            System.exit(0);
        } else {
            Logger3.debug("TVURecorderActivity", "new theme onDestroy STATUS_RECYCLE !");
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are ignored while the focus view is attached to previewField. They are also
        // ignored when either event is missing, since the down event can be null.
        if ((null != cameraFocusView && (-1 != (previewField.indexOfChild(cameraFocusView)))) || e1 == null || e2 == null) {
            return false;
        }
        if (AgoraManager.getInstance().isLocalAudioOnly()) {
            return false;
        }
        // Set on every fling that gets past the guards, in either direction.
        isCropOnGoing = true;
        float diffY = e2.getY() - e1.getY();
        // Only a downward move over 100 px hides the dock. Anything else, e.g. diffY = 80 or an
        // upward fling, takes the show branch.
        if (diffY > 100.0f) {
            hideBottomBar();
            onStop2();
            AnalyticsEventMapper.getInstance().onButtonClick("SwipeDownHideDock");
        } else {
            // The bottom bar is shown only while djiStatusIcon is visible. The analytics event is
            // still sent either way.
            if (djiStatusIcon.getVisibility() == View.VISIBLE) {
                showBottomBar();
            }
            noopHook();
            AnalyticsEventMapper.getInstance().onButtonClick("SwipeUpShowDock");
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetStoryList(MediaMindStoryListBean event) {
        MediaMindManager.getInstance().showStoryList(event);
    }

    @Override
    public void onHideProgress() {
        runOnUiThread(() -> loadingDialog.hideProgress());
    }

    int currentPosition;

    private int clickCount = 0;

    private int scrollCount = 0;

    private int flingCount = 0;

    private boolean isMenuShown = false;

    private int switchCount = 0;

    /**
     * Runs on the main thread, so the views below are touched directly. Only the three party ids
     * handled here have an effect; any other id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinMeeting(AGJoinPartyInfo info) {
        switch (info.getPartyId()) {
            case "refuseMultipleHosts" :
                popMessageView.showResMessage(R.string.str_party_refuse_multiple_hosts);
                break;
            case "joinMeeting" : {
                // A video codec value of 18 is refused: the saved party keys are cleared and the
                // method returns before any join, timeout or party state is set.
                if (String.valueOf(18).equals(info.getVideoCodec())) {
                    popMessageView.showResMessage(R.string.str_party_not_support_mode);
                    // 清除原有的房间信息
                    preferences.edit().putString("AGORA_PARTY_URL", null)
                            .putString("AGORA_PARTY_CODE", null)
                            .putString("AGORA_PARTY_NAME", null)
                            .putString("AGORA_PARTY_ENV", null)
                            .putString("AGORA_SLOT_NUM", null)
                            .apply();
                    return;
                }
                String channel = info.getPartyCode();
                final String agoraPartyLable = info.getLogoUrl();
                final Object slotNo = info.getRoomId();
                // Channel, label and slot must all be non-empty; otherwise nothing is joined and
                // only the parameter error is shown.
                if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(agoraPartyLable) && !TextUtils.isEmpty((String) slotNo)) {
                    setJoinLoading(false);

                    // 加入party loader提示
                    String joinText = String.format(getString(R.string.agora_join_channel), channel);
                    // The joining text appears only when there is a party view that is not already
                    // in a channel.
                    if (null != partylineView && !partylineView.isPgmTransitioning()) {
                        loadingDialog.showText(joinText);
                    }

                    // party本地设置
                    if (null != info.getMode() && null != partylineView) {
                        if (1 == info.getMode()) {
                            partylineView.setOpenAudioMatrix(true);
                        } else {
                            partylineView.setOpenAudioMatrix(false);
                        }
                    }
                    if (null != info.getPriority()) {
                        if (1 == info.getPriority()) {
                            IntercomTalkApi.getInstance().setInterviewing(true);
                        } else {
                            IntercomTalkApi.getInstance().setInterviewing(false);
                        }
                    }
                    if (null != info.getMaxUsers()) {
                        if (1 == info.getMaxUsers()) {
                            FocusManager.getInstance().setPushToTalkEnabled(true);
                        } else {
                            FocusManager.getInstance().setPushToTalkEnabled(false);
                        }
                    }
                    // Each of these non-empty strings is fed to Integer.parseInt, so it must hold
                    // a decimal integer or a NumberFormatException escapes this handler.
                    if (!TextUtils.isEmpty(info.getStreamUrl())) {
                        AgoraManager.getInstance().setChannelProfile(Integer.parseInt(info.getStreamUrl()));
                    }
                    if (!TextUtils.isEmpty(info.getAudioCodec())) {
                        AgoraManager.getInstance().setEncoderResolution(info.getAudioCodec());
                    }
                    if (!TextUtils.isEmpty(info.getVideoCodec())) {
                        if (null != partylineView) {
                            partylineView.setChannelMode(Integer.parseInt(info.getVideoCodec()));
                        }
                    }
                    // Party types 1 and 2 skip engine setup and join by channel name; every other
                    // type sets up the engine first and joins by client version.
                    if (info.getPartyType() != 1 && info.getPartyType() != 2) {
                        // Runs before the audio profile, encoder and join calls below.
                        AgoraManager.getInstance().recreateRtcEngine(this, info.getSdkVersion());
                        if (!TextUtils.isEmpty(info.getPushUrl())) {
                            AgoraManager.getInstance().setClientRole(Integer.parseInt(info.getPushUrl()));
                        }
                        // The encoder is configured only when all four values are present; any one
                        // being empty leaves the encoder as it was.
                        if (!TextUtils.isEmpty(info.getShareUrl()) && !TextUtils.isEmpty(info.getShareCode()) &&
                                !TextUtils.isEmpty(info.getLiveUrl()) && !TextUtils.isEmpty(info.getReplayUrl())) {
                            AgoraManager.getInstance().setEncoderConfiguration(Integer.parseInt(info.getShareUrl()),
                                    Integer.parseInt(info.getShareCode()), Integer.parseInt(info.getLiveUrl()), Integer.parseInt(info.getReplayUrl()));
                        }
                        // On this path the slot must parse as an int; the other branch also
                        // accepts a slot that is not all digits.
                        AgoraManager.getInstance().joinChannel(info.getClientVersion(), agoraPartyLable, Integer.parseInt((String) slotNo));
                        if (null != info.getJoinState() && null != info.getJoinState().getGlobalControl()) {
                            final AGJoinPartyInfo.PartyJoinState joinState = info.getJoinState();
                            // The message is posted to the UI thread because onError may arrive on
                            // another thread and views can only be changed on the main thread.
                            tokenRequester.setCallback(new TokenRequester.ErrorCallback() {
                                @Override
                                public void onError(String message) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            popMessageView.showMessage(message);
                                        }
                                    });
                                }
                            });
                            // A true result takes the output from the global control fields; false
                            // takes it from the session and layout fields instead.
                            if (tokenRequester.handleJoinResult(joinState, (String) slotNo)) {
                                if (null != partylineView) {
                                    boolean isViewer = "1".equals(info.getPartyName());
                                    partylineView.setInGlobalCtlMute(isViewer);
                                    // Always true here, while the other branch sets it only when a
                                    // platform value is given.
                                    partylineView.setHasGLMainWindow(true);
                                    // An empty platform maps to -1.
                                    partylineView.setCommonMainWinId(!TextUtils.isEmpty(info.getPlatform()) ? Integer.parseInt(info.getPlatform()) : -1);
                                    partylineView.setRoleCount(joinState.getGlobalControl().getFullScreen());
                                    // Full screen is locked only when the global control value
                                    // equals 1; the same value is also passed as the role count.
                                    partylineView.setFullScreenLock(1 == joinState.getGlobalControl().getFullScreen());
                                    partylineView.setOutput(joinState.getGlobalControl().getOutputType(),
                                            String.valueOf(joinState.getGlobalControl().getPartyCode()),
                                            joinState.getGlobalControl().getOutput(), false, null);
                                    partylineView.setInGlobal(true);
                                }
                            } else {
                                if (null != partylineView) {
                                    boolean isViewer = "1".equals(info.getPartyName());
                                    partylineView.setInGlobalCtlMute(isViewer);
                                    partylineView.setHasGLMainWindow(!TextUtils.isEmpty(info.getPlatform()));
                                    partylineView.setCommonMainWinId(!TextUtils.isEmpty(info.getPlatform()) ? Integer.parseInt(info.getPlatform()) : -1);
                                    partylineView.setRoleCount(joinState.getGlobalControl().getFullScreen());
                                    partylineView.setFullScreenLock(1 == joinState.getGlobalControl().getFullScreen());
                                    partylineView.setOutput(info.getSessionId(), info.getLayoutId(),
                                            !TextUtils.isEmpty(info.getPlatform()) ? Integer.parseInt(info.getPlatform()) : -1,
                                            Boolean.parseBoolean(info.getLayoutName()), info.getPbpSources());
                                    partylineView.setInGlobal(true);
                                }
                            }
                        } else {
                            if (null != partylineView) {
                                partylineView.setOutput(info.getSessionId(), info.getLayoutId(),
                                        !TextUtils.isEmpty(info.getPlatform()) ? Integer.parseInt(info.getPlatform()) : -1,
                                        Boolean.parseBoolean(info.getLayoutName()), info.getPbpSources());
                            }
                        }

                        if (!TextUtils.isEmpty(info.getRegion()) && !TextUtils.isEmpty(info.getDeviceId())) {
                            if (null != partylineView) {
                                partylineView.setPrivateConversationRtilCode(Integer.parseInt(info.getRegion()),
                                        Integer.parseInt(info.getDeviceId()));
                            }
                        }
                        if (null != partylineView && !TextUtils.isEmpty(info.getDisplayName())) {
                            partylineView.setManagerRtilCode(Integer.parseInt(info.getDisplayName()));
                        }
                        if (null != partylineView && !TextUtils.isEmpty(info.getPullUrl())) {
                            partylineView.setShareScreen(Integer.parseInt(info.getPullUrl()));
                        }
                        if (null != partylineView && !TextUtils.isEmpty(info.getApiKey())) {
                            partylineView.setSpeaker(Integer.parseInt(info.getApiKey()));
                        }
                        if (null != partylineView && !TextUtils.isEmpty(info.getSignature())) {
                            partylineView.setQuestionSpeaker(Integer.parseInt(info.getSignature()));
                        }
                        if (partylineView != null) {
                            // Boolean.parseBoolean is true only for "true" in any letter case;
                            // null or any other text gives false.
                            partylineView.onEnableTalkBackFeature(Boolean.parseBoolean(info.getLayoutMode()));
                            partylineView.onControlLocalTalkBackStatus(Boolean.parseBoolean(info.getUserToken()));
                            partylineView.setEnableFreeTalk(Boolean.parseBoolean(info.getChannelName()));
                            // The null check means a missing value leaves public chat unlocked;
                            // without it, parseBoolean(null) would be false and lock it.
                            partylineView.setLockPublicTextChat(null != info.getMediaServer() && !Boolean.parseBoolean(info.getMediaServer()));
                            // Same rule for private chat: locked only when a value is present and
                            // is not "true".
                            partylineView.setLockPrivateTextChat(null != info.getRecordingUrl() && !Boolean.parseBoolean(info.getRecordingUrl()));
                            partylineView.setEndPartyByRemoteCmd(false);
                        }
                    } else {
                        if (!TextUtils.isEmpty(info.getShareUrl()) && !TextUtils.isEmpty(info.getShareCode()) &&
                                !TextUtils.isEmpty(info.getLiveUrl()) && !TextUtils.isEmpty(info.getReplayUrl())) {
                            AgoraManager.getInstance().setEncoderConfiguration(Integer.parseInt(info.getShareUrl()),
                                    Integer.parseInt(info.getShareCode()), Integer.parseInt(info.getLiveUrl()), Integer.parseInt(info.getReplayUrl()));
                        }
                        // A slot made only of digits is passed as an int; any other slot object is
                        // passed unchanged.
                        AgoraManager.getInstance().joinChannel(channel,
                                agoraPartyLable, TextUtils.isDigitsOnly((String) slotNo) ? Integer.parseInt((String) slotNo) : slotNo);
                    }
                    // 检测是否加入party超时
                    startJoinTimeout();
                    partyUserName = info.getUserName();

                    partyChannel = channel;
                    if (PartyLineRequest.debugEnabled) {
                        showPartyLine(channel);
                    }

                    // This comes after the encoder configuration above, so during screen capture
                    // 720p is the setting that remains.
                    if (TVUScreenRecorderService.isCapturing()) {
                        AgoraManager.getInstance().setEncoderTo720p();
                    }
                    applyChannelState(info.getChannelKey(), AgoraManager.getInstance().getPartyCode());
                } else {
                    popMessageView.showResMessage(R.string.agora_param_error);
                }
            }
            break;
            // Moving and leaving both bring the party control bars back.
            case "moveMeeting":
            case "leaveMeeting" : {
                if (null != partylineView) {
                    partylineView.showControlBars();
                }
            }
            break;
            default:break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
        // Only the first Back event goes to the home screen instead of leaving the activity;
        // repeated events fall through to the checks below.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (paramKeyEvent.getRepeatCount() == 0)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } catch (Exception e) {
                Logger4.error(
                        "TVURecorderActivity",
                        "onKeyDown: excepton occur, error = " + e.getMessage());
            }
            // Back is consumed even when starting the home screen throws; the error is only
            // logged.
            return true;
        }

        if (isFeatureEnabled()) {
            // A held focus key is consumed on every repeat but triggers focus only once.
            if (keyCode == KeyEvent.KEYCODE_FOCUS) {
                if (paramKeyEvent.getRepeatCount() == 0) {
                    handleBluetoothFocusKey();
                }
                return true;
            }
        }

        if (isFeatureEnabled() && isHeadsetKey(keyCode)) {
            restartPreviewState(keyCode == KeyEvent.KEYCODE_ZOOM_OUT);
            return true;
        }

        // Volume keys are always consumed, so they never reach the default volume handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // When the feature claims the key, the press does nothing here; the matching key-up
            // toggles live instead.
            if (isFeatureEnabled() && isVolumeKey(keyCode)) {
                return true;
            }
            if (audioRecorder != null) {
                audioRecorder.adjustVolume(VoiceCallManager.callConnected,
                        keyCode == KeyEvent.KEYCODE_VOLUME_UP);
            }
            return true;
        }

        return super.onKeyDown(keyCode, paramKeyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With the feature off, every key-up goes to the default handling.
        if (!isFeatureEnabled()) {
            return super.onKeyUp(keyCode, event);
        }

        if (isHeadsetKey(keyCode)) {
            resetPendingRefresh();
            return true;
        }

        if (isVolumeKey(keyCode)) {
            toggleLive();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sticky, so the last event is delivered even if it was posted before this subscriber
     * registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLocalParseMsg(LocalParseEventMsg event) {
        switch (event) {
            case LOCAL_PARSE_IP_STREAM_START : {
                AppSettings.cameraSourceActive = false;
                if (PictureInPictureManager.getInstance().isPipEnabled()) {
                    LocalParseManager.getInstance().setEnabled(true);
                    touchPanController.setPanMode(32);
                    applyDisplayMode(1);
                } else if (PbpModeManager.getInstance().isPbpEnabled()) {
                    LocalParseManager.getInstance().setEnabled(true);
                    touchPanController.setPanMode(32);
                    applyDisplayMode(32);
                } else {
                    resetLocalSource();
                    LocalParseManager.getInstance().setEnabled(true);
                    touchPanController.resetPan();
                    applyDisplayMode();
                }
                getExternalSourceView().refreshSelectionStates();
                getExternalSourceView().restoreSelection();
            }
            break;
            case LOCAl_PARSE_START : {
                if (LocalParseManager.getInstance().isEnabled()) {
                    LocalParseManager.getInstance().setEnabled(false);
                }
                showLastFramePrompt(false);
                Logger4.error("TVURecorderActivity", "onLocalParseMsg: LOCAl_PARSE_START");
                getExternalSourceView().selectItem(getExternalSourceView().getPlayingItem());
                AppSettings.cameraSourceActive = false;
                touchPanController.disablePan();
                LocalParseManager.getInstance().toggleGroup();
                // The display is reapplied only when an effect is active, or when device info is
                // not ready and the device flags are unavailable.
                boolean needRefresh = false;
                if (EffectManager.getInstance().isAnyEnabled()) {
                    // Only an active blur makes all effects reset; other effects stay on but still
                    // force the refresh.
                    if (EffectManager.getInstance().isModuleEnabled("blur")) {
                        EffectManager.getInstance().resetAll();
                    }
                    needRefresh = true;
                }
                if (!DeviceInfo2.getInstance().isReady()) {
                    if (!DeviceFlags.getInstance().isAvailable()) {
                        needRefresh = true;
                    }
                } else {
                    DeviceInfo2.getInstance().release();
                }
                getExternalSourceView().getPbp16Text().setText(getString(R.string.str_pbp_view_name));
                getExternalSourceView().getPbp8Text().setText(getString(R.string.str_pbp_view_name));
                getExternalSourceView().setPipButtonsState(true);
                getExternalSourceView().setFacePipButtonsState(true);
                getExternalSourceView().setBlurButtonsState(true);
                getExternalSourceView().setPbpEnabled(true);
                hideBottomBar();
                djiStatusIcon.setVisibility(View.GONE);
                hideHintIcon();
                cameraController2.updateExternalCameraState(true);
                getExternalSourceView().setSourceClickable(true);
                hideExposureControls();

                if (needRefresh) {
                    applyDisplayMode(0);
                }
            }
            break;
            case LOCAL_PARSE_STOP : {
                // A stop while a file is changing is ignored and returns before the sticky event
                // is removed below.
                if (DeviceInfo2.getInstance().isChangingFile()) {
                    Logger4.error("TVURecorderActivity", "onLocalParseMsg: is changing file");
                    return;
                }
                Logger4.error("TVURecorderActivity", "onLocalParseMsg: LOCAl_PARSE_STOP");
                TVUEngine.getInstance().native_send_formatInput(BaseRecorderActivity.videoWidth,
                        BaseRecorderActivity.videoHeight, BaseRecorderActivity.frameRate);
                if (((GlobalConstant.LocalParseConfig) null).exitPreviewOnStop) {
                    exitLocalPreview();
                    return;
                } else {
                    getExternalSourceView().restoreSelection();
                    showLastFramePrompt(false);
                    getExternalSourceView().setPipButtonsState(CameraController2.initialized);
                    getExternalSourceView().setFacePipButtonsState(false);
                    getExternalSourceView().setBlurButtonsState(true);
                    // pauseState 1, set in onPause, and any value of 5 or more skip source
                    // reconfiguration.
                    if (AppSettings.pauseState < 5 && AppSettings.pauseState != 1) {
                        if (PbpModeManager.getInstance().getMode() == null && !PictureInPictureManager.getInstance().isPipEnabled()) {
                            if (!EffectManager.getInstance().isAnyEnabled()) {
                                AppSettings.cameraSourceActive = true;
                                resetLocalSource();
                                touchPanController.resetPan();
                            } else if (EffectManager.getInstance().isModuleEnabled("replace")) {
                                if (CameraController2.initialized) {
                                    applyDisplayMode(256);
                                } else {
                                    applyDisplayMode();
                                }
                                return;
                            }
                            touchPanController.setPanTarget("replace");
                            applyDisplayMode();
                        } else if (!LocalParseManager.getInstance().isEnabled()) {
                            SourceItem item = getExternalSourceView().getPlayingItem();
                            // A playing item with id 1 leaves the source as it is.
                            if (item != null && item.getId() != 1) {
                                AppSettings.cameraSourceActive = true;
                                resetLocalSource();
                                touchPanController.resetPan();
                                applyDisplayMode();
                            }
                        }
                        getExternalSourceView().restoreSelection();
                        getExternalSourceView().refreshSelectionStates();
                    } else {
                        Logger4.error("TVURecorderActivity", "LOCAL_PARSE_STOP: no need to invoke configure_change()");
                    }
                    if (DjiStatusManager.getInstance().isConnected()
                            && "OSMO MOBILE 2".equals(DjiStatusManager.getInstance().getModelName())) {
                        djiWarningView.setVisibility(View.VISIBLE);
                    }
                }
            }
            break;
            case LOCAl_PARSE_DISABLE_SOURCE_BUTTON :
                cameraController2.updateExternalCameraState(false);
                break;
            case LOCAL_FILE_CHANGE_PICTURE :
                showLastFramePrompt(false);
                getExternalSourceView().selectItem(getExternalSourceView().getPlayingItem());
                cameraController2.updateExternalCameraState(true);
                getExternalSourceView().setSourceClickable(true);
                break;
            case LOCAL_PARSE_EVENT_ERROR_MSG :
                cameraController2.updateExternalCameraState(true);
                touchPanController.disablePan();
                getExternalSourceView().setSourceClickable(true);
                getExternalSourceView().restoreSelection();
                popMessageView.showMessage(event.getMessage());
                break;
            case EXTERNAl_THUMBNAIL_CREATED : {
                getExternalSourceView().notifyListChanged();
            }
            break;
            case EXTERNAL_NO_UVC_DATA : {
                // The same pauseState rule as the stop case; this return also skips the sticky
                // removal below.
                if (AppSettings.pauseState >= 5 || AppSettings.pauseState == 1) {
                    return;
                }
                touchPanController.disablePan();
                // This break leaves the switch, so unlike the return above the sticky event is
                // still removed.
                if ("0".equals(ChatSettingView.deviceIdCache)) {
                    showLastFramePrompt(true);
                    break;
                }
                appSettings.setSourceType(appSettings.defaultSource);
                popMessageView.showResMessage(R.string.str_uvc_no_signal);
                getExternalSourceView().clearListSelection();
                if (!EffectManager.getInstance().isModuleEnabled("replace")) {
                    touchPanController.clearPan();
                }
                exitLocalPreview();
            }
            break;
            case LOCAL_PARSE_EVENT_BG_NATIVE_CAMERA : {
                getExternalSourceView().applyModeState();
            }
            break;
            case LOCAL_PARSE_EVENT_CLOSE_PIP : {
                if (PictureInPictureManager.getInstance().isPipEnabled()) {
                    getExternalSourceView().stopPipMode();
                } else if (EffectManager.getInstance().isModuleEnabled("replace")) {
                    getExternalSourceView().stopFacePipMode();
                } else if (EffectManager.getInstance().isModuleEnabled("blur")) {
                    getExternalSourceView().stopBlurMode();
                }
            }
            break;
            case LOCAL_START_COPY_PICTURE_RAW_DATA : {
                // The replace effect is switched off 500 ms later on the UI handler rather than at
                // once.
                uiHandler.postDelayed(() -> EffectManager.getInstance().setEnabled("replace", false), 500L);
            }
            break;
            default:break;
        }
        // Removing the sticky event keeps it from being delivered again when a subscriber
        // registers; only paths that reach the end of the switch get here.
        EventBusHelper.getInstance().getBus().removeStickyEvent(event);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Set on every long press; focus is triggered only when the feature is enabled.
        isLongPressing = true;
        if (isFeatureEnabled()) {
            handleBluetoothFocusKey();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaMindStatusChange(MediaMindEventBusMsgType event) {
        switch (event) {
            case MEDIA_MIND_MSG_TYPE_NOT_USEFUL_RECEIVER :
                popMessageView.showResMessage(R.string.media_mind_not_useful_receiver);
                // The loading dialog shown for the ready status is dismissed both here and when a
                // usable receiver is found.
                dismissDialog(16);
                break;
            case MEDIA_MIND_MSG_TYPE_CHECK_R_LIVE_STATUS_READY :
                Logger4.error("TVURecorderActivity", "handleMessage: show loading view");
                showDialog(16);
                break;
            case MEDIA_MIND_MSG_TYPE_NOT_FIND_SPECIFIC_CODEC_TIP :
                popMessageView.showResMessage(R.string.media_mind_not_find_specific_codec);
                MediaMindManager.getInstance().dismissVoiceDialog();
                break;
            case MEDIA_MIND_MSG_TYPE_CHECK_R_LIVE_STATUS_FIND_USEFUL_R :
                Logger4.error("TVURecorderActivity", "handleMessage: hide loading view");
                MediaMindManager.getInstance().dismissStoryDialog();
                MediaMindManager.getInstance().saveStoryPair();
                dismissDialog(16);
                break;
            case MEDIA_MIND_MSG_TYPE_BIND_STORY_ID_SUCCESS :
                popMessageView.showResMessage(R.string.media_mind_story_bind_tip);
                break;
            case MEDIA_MIND_MSG_TYPE_NET_ERROR :
                popMessageView.showResMessage(R.string.net_error_tip);
                break;
            case MEDIA_MIND_MSG_TYPE_UPLOAD_AUDIO_FILE_SUCCESS :
                popMessageView.showResMessage(R.string.media_mind_post_audio_success);
                break;
            case MEDIA_MIND_MSG_TYPE_UPLOAD_AUDIO_FILE_FAIL :
                popMessageView.showResMessage(R.string.media_mind_post_audio_fail);
                break;
            case MEDIA_MIND_MSG_TYPE_GET_NULL_STORY_LIST :
                popMessageView.showResMessage(R.string.media_mind_response_data_is_null);
                break;
            case MEDIA_MIND_MSG_TYPE_REQUEST_I_FRAME :
                requestIFrame();
                break;
            default:break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // one that started the activity.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPreviewUpdateAndRefresh();

        if (popupWindow3.isShowing()) {
            popupWindow3.dismiss();
        }

        cameraController2.setMenuExpanded(false);
        Logger4.debug("TVURecorderActivity", "onPause");
        // Marks the paused state that the local-parse handlers check before reconfiguring the
        // source.
        AppSettings.pauseState = 1;
        // A running recording is toggled off, unless screen capture is running.
        if (AppSettings.recordStatus == 1
                && !TVUScreenRecorderService.isCapturing()) {
            toggleRecording();
        }
        stopBackgroundTasks();
        if (imagePopup != null) {
            imagePopup.dismissPopup();
        }

        // PiP pauses the pan and reapplies the display; PBP stops the pan. Both flag a source
        // switch, and the pan is reset in every case afterwards.
        if (PictureInPictureManager.getInstance().isPipEnabled()) {
            touchPanController.pausePan();
            AppSettings.restartOnResume = true;
            applyDisplayMode();
        }
        if (PbpModeManager.getInstance().getMode() != null) {
            touchPanController.stopPan();
            AppSettings.restartOnResume = true;
        }
        touchPanController.resetPan();
        if (DeviceInfo2.getInstance().isChangingFile()) {
            DeviceInfo2.getInstance().stop();
        }
        mShakeDetector.stop();
    }
    public static final long DEFAULT_DELAY_MS = 0L;
    private static final int MSG_CODE_20 = 20;
    private static final int MSG_CODE_2 = 2;
    private static final int MSG_CODE_3 = 3;
    private ReverseGeocodeThread reverseGeocodeThread;
    private boolean isMuted = false;
    public int currentCameraIndex;
    private ImageView iconImageView;
    private ImageView indicatorImageView;
    int viewMode;
    private int rotationAngle = 180;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionDeniedMsg(GlobalConstant.PermissionDeniedMsg msg) {
        // Other PermissionDeniedMsg values show nothing.
        switch (msg) {
            case MSG_TYPE_DENY_CAMERA_PERMISSION:
                popMessageView.showResMessage(R.string.str_deny_camera_permission);
                break;
            case MSG_TYPE_DENY_RECORD_AUDIO_PERMISSION:
                popMessageView.showResMessage(R.string.str_deny_record_audio_permission);
                break;
            case MSG_TYPE_DENY_STORAGE_PERMISSION:
                popMessageView.showResMessage(R.string.str_deny_storage_permission);
                break;
        }
    }

    @Override
    public void onPopResultInfo(final String resultInfo) {
        // Result info can arrive off the main thread, so the UI update is posted to it. Controls
        // are updated before the result is shown.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateControls(true);
                AGDialogManager.getInstance().showToast(getOwnerActivity(RecorderActivity.this), resultInfo);
            }
        });
    }

    /**
     * Because the subscription is sticky, the last posted RVF state is delivered on registration
     * even if it was posted before.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRVFMessage(RvfMessageType type) {
        switch (type) {
            case RVF_MSG_START_SUCCESS:
                onRvfStarted();
                onRvfShown();
                engineController.setRtil(false);
                soundView.setRtilMode(false);
                break;
            case RVF_MSG_START_FAIL:
                loadingDialog.dismiss();
                popMessageView.showResMessage(R.string.tvu_rvf_request_fail_tip);
                break;
            case RVF_MSG_STOP_FAIL:
                loadingDialog.dismiss();
                popMessageView.showResMessage(R.string.tvu_rvf_request_fail_tip);
                break;
            case RVF_MSG_STOP_ACTION:
                onRvfStopped();
                onRvfHidden();
                break;
            case RVF_MSG_STOP_SUCCESS:
                onRvfStopped();
                onRvfHidden();
                break;
            case RVF_MSG_DECODE_FIRST_FRAME:
                // The first decoded frame ends loading and swaps the tip for the sound view.
                // Lost-frame events only recolor the tip.
                loadingDialog.dismiss();
                engineController.setRvfSurfaceViewTipVisibility(false);
                soundView.setVisibility(View.VISIBLE);
                showRvfErrorTip(false);
                break;
            case RVF_MSG_NOT_RECEIVE_DATA:
                loadingDialog.dismiss();
                popMessageView.showResMessage(R.string.tvu_rvf_request_fail_tip);
                showRvfErrorTip(true);
                break;
            case RVF_MSG_LOST_FRAME:
                soundView.setVfbTipColor(Color.RED);
                break;
            case RVF_MSG_NO_LOST_FRAME:
                soundView.setVfbTipColor(Color.WHITE);
                break;
        }

        // Sticky events stay on the bus after delivery. Removing the event here stops the same RVF
        // state from being delivered again when this subscriber registers later. Keep this after
        // the switch so the current event is still handled once.
        EventBusHelper.getInstance().getBus().removeStickyEvent(type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onReceiveAgoraMessage(AGMessageBean vca) {
        int uid = vca.getUid();
        AGEventBusMsgType agType = vca.getMsgType();
        // Case labels are the ordinals of AGEventBusMsgType.
        switch (agType.ordinal()) {
            case 0: {
                partylineView.showRenderView((String) vca.getContent(), uid);
                FlipVideoController controller = flipVideoController;
                if (controller != null) {
                    controller.queryFlipVideo(uid);
                }
                HttpRequestApi.getInstance().getList(uid);
                break;
            }

            case 1: {
                partylineView.removeRenderView(uid, true);
                mainViewController.setStreamLevel(uid);
                break;
            }

            case 2: {
                // A missing permission is requested, but the join continues without waiting for
                // the result.
                if (!TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_PARTYLINE)) {
                    TVUPermissionUtil.request(this, TVUPermissionUtil.PERMISSION_TYPE_PARTYLINE);
                }
                onJoinFinished();
                loadingDialog.dismiss();
                // In RTIL mode the join is only reported. All of the commentator and partyline
                // setup below is skipped.
                if (TVURtilCenterApi.getInstance().isRtilMode()) {
                    TVURtilCenterApi.getInstance().sendCommandSuccess();
                    break;
                }
                AgoraManager.getInstance().setCommentatorMode(true);
                preferences.edit().putString("AGORA_PARTY_CODE", AgoraManager.getInstance().getPartyCode()).apply();
                boolean switchCamera = false;
                // The partyline view is set up and added only on its first join. Later joins, such
                // as a party switch, reuse it and skip the camera switch logic.
                if (!partylineView.isAttachedToWindow()) {
                    switchCamera = GlobalConstant.DEFAULT_RESTART_CAMERA;
                    partylineView.resizeVideoLayout(AppSettings.screenWidth, AppSettings.screenHeight);
                    // Inserting at debugInfoView's index places the partyline before it in child
                    // order, so the debug view stays drawn on top.
                    rootLayout.addView(partylineView, rootLayout.indexOfChild(debugInfoView));
                    partylineView.setVisibility(View.VISIBLE);
                    getCameraPreview().setVisibility(View.INVISIBLE);
                    boolean isSpeaking = AgoraManager.getInstance().isRecordingEnabled() || AgoraRemoteControlApi.getInstance().hasSwitchCameraSetting();
                    // This branch runs only when neither recording nor remote control is active
                    // and camera index 0 is current. It then stores camera id 1 and forces a
                    // restart, whatever DEFAULT_RESTART_CAMERA holds.
                    if (!isSpeaking && ChatSettingView.getCurrent_camera_index() == 0) {
                        AgoraManager.getInstance().setReconnecting(true);
                        // The flag is cleared at most once, and TVU_ENABLE_CAMERA2 is persisted as
                        // false before the restart below reads the preferences.
                        if (ChatSettingView.exploreThemeShown) {
                            ChatSettingView.exploreThemeShown = false;
                            configPrefs.edit().putBoolean("TVU_ENABLE_CAMERA2", false).apply();
                        }
                        cameraPrefs.edit().putInt("cameraid", 1).apply();
                        switchCamera = true;
                    }
                    if (switchCamera) {
                        restartCamera();
                    }
                    mainViewController.onPartyJoined();
                    cameraController2.hidePanels();
                }
                partylineView.setSwitchingParty(false);
                partylineView.showRenderView((String) vca.getContent(), uid);
                partylineView.notifyMediaState(1);
                partylineView.switchDynamicLayout();
                PartylineRenameManager.getInstance().resetRenameDialog();
                AgoraManager.getInstance().postHideMoveTip();
                applyTallyStatus(previewRect.getTallyStatus());
                if (VoiceCallManager.callConnected || VoipChannelManager.getInstance().isJoined()) {
                    partylineView.setTitleVisible(true);
                } else {
                    partylineView.setTitleVisible(false);
                }
                partylineView.initRtmChatDialog();
                // The controller is created on first join and reused afterwards. Other cases only
                // query it when it already exists.
                if (flipVideoController == null) {
                    flipVideoController = new FlipVideoController();
                }
                // The local rotation and front-camera state are sent after the partyline is ready.
                // This lets remote views orient this stream.
                flipVideoController.sendFlipVideo(AgoraManager.getInstance().getPartyCode(),
                        AgoraManager.getInstance().getLocalUid(),
                        CameraState.deviceRotation,
                        CameraState.displayRotation, PreviewStats.getInstance().isMirrorCorrection());
                HttpRequestApi.getInstance().getEventState();
                HttpRequestApi.getInstance().getList(uid);
                HttpRequestApi.getInstance().getGroupTalkMark();
                HttpRequestApi.getInstance().queryIntercomPrivateChat();
                HttpRequestApi.getInstance().queryAudioMixerConfig();
                FocusManager.getInstance().queryPushToTalkList();
                TVURtilCenterApi.getInstance().queryPreviewingServices();
                AgoraRemoteControlApi.getInstance().parseGlobalSetting(AgoraManager.getInstance().getAnywhereSetting());
                refreshPartyUi();
                break;
            }

            case 3: {
                if (partylineView != null) {
                    partylineView.hangupDefault();
                }
                break;
            }

            case 4: {
                updateControls(true);
                onJoinFinished();
                loadingDialog.dismiss();
                if (TVURtilCenterApi.getInstance().isRtilMode()) {
                    TVURtilCenterApi.getInstance().sendCommonResponse(false, "Fail to join party");
                    AgoraManager.getInstance().leaveChannel();
                    break;
                }
                popMessageView.showMessage(String.format(getString(R.string.agora_join_party_failure), vca.getContent()));
                // On a join failure, the session tag is set from the failure data before the party
                // info is refreshed and the channel is left.
                AgoraManager.getInstance().setSessionTag("internal:" + vca.getContent());
                AgoraManager.getInstance().postHideMoveTip();
                AgoraManager.getInstance().leaveChannel();
                break;
            }

            case 19: {
                // Remote control is turned off in the partyline only while recording is enabled.
                if (AgoraManager.getInstance().isRecordingEnabled()) {
                    partylineView.setRecordingEnabledWithDialog(false);
                }
                break;
            }

            case 5: {
                partylineView.changeRemoteVideoMutedStatus(uid, (Boolean) vca.getContent());
                break;
            }

            case 6: {
                partylineView.changeRemoteVideoMutedStatus(uid, false);
                break;
            }

            case 7: {
                Boolean isSpeaking = (Boolean) vca.getContent();
                // The same flag sets both audio arguments. Case 8 clears both.
                partylineView.setRemoteMutedState(uid, isSpeaking, isSpeaking);
                break;
            }

            case 8: {
                partylineView.setRemoteMutedState(uid, false, false);
                break;
            }

            case 9: {
                int networkStatus = (int) vca.getContent();
                // A network status of 20 or more counts as good. Anything lower marks the user's
                // network as poor.
                partylineView.updateLocalAudio(networkStatus >= 20);
                break;
            }

            case 10: {
                partylineView.updateVolumeLevels((HashMap) vca.getContent());
                break;
            }

            case 11: {
                Object object = vca.getContent();
                if (object instanceof HashMap) {
                    HashMap<String, Object> aRenameBroadcastMap = (HashMap<String, Object>) object;
                    partylineView.setPartylineLocalParams((String) aRenameBroadcastMap.get("PARTYLINE_NICKNAME"),
                            (Boolean) aRenameBroadcastMap.get("PARTYLINE_VIDEO_STATUS"),
                            (Boolean) aRenameBroadcastMap.get("PARTYLINE_AUDIO_STATUS"),
                            (Boolean) aRenameBroadcastMap.get("PARTYLINE_SPEAKER_STATUS"));
                }
                break;
            }

            case 12: {
                int timeLeft = (int) vca.getContent();
                // The value is the height the dialog gives up: zero or less leaves it at full
                // screen height, so 1920 with 300 gives 1620.
                int duration = timeLeft <= 0 ? AppSettings.screenHeight : AppSettings.screenHeight - timeLeft;
                PartylineRenameManager.getInstance().setDialogHeight(duration);
                break;
            }

            case 13: {
                Object object = vca.getContent();
                if (object instanceof Map) {
                    Map map = (Map) object;
                    partylineView.updateShareScreenNickNames(map);
                }
                break;
            }

            case 14: {
                // The tally status arrives in the uid field and the stream id in the data. Data
                // that is not numeric makes parseInt throw.
                int tallyStatus = (int) vca.getUid();
                int streamId = Integer.parseInt(String.valueOf(vca.getContent()));
                partylineView.updateShareScreenNickName(tallyStatus, streamId);
                break;
            }

            case 15: {
                partylineView.removeAiAssistantView(vca.getUid());
                break;
            }

            case 16: {
                Object object = vca.getContent();
                if (object instanceof Map) {
                    Map map = (Map) object;
                    partylineView.applyFlipVideoStates(map);
                }
                break;
            }

            case 17: {
                if (partylineView != null) {
                    partylineView.showToast((String) vca.getContent());
                }
                break;
            }

            case 18: {
                // Data equal to 1 means the leave succeeded. Any other value resets the partyline
                // through onLeave().
                boolean isLeaveSuccess = (int) vca.getContent() == 1;
                if (!isLeaveSuccess) {
                    partylineView.hangupDefault();
                    return;
                }
                break;
            }

            case 23: {
                if (partylineView != null) {
                    if (partylineView.isPrivateChatRoleMode()) {
                        // In listener mode the local user is not added to its own view. Remote
                        // users are added directly.
                        if (uid != AgoraManager.getInstance().getLocalUid()) {
                            partylineView.showRenderView((String) vca.getContent(), uid);
                        }
                    } else {
                        // Users already shown as program are updated in place. All others get a
                        // new remote view, and then program views, state and tally are refreshed.
                        if (partylineView.getCurrentPgmUids().contains(uid)) {
                            partylineView.showExternalMainView((String) vca.getContent(), uid);
                        } else {
                            partylineView.setPartyStreamMuted((String) vca.getContent(), uid, true);
                        }
                        partylineView.applyOutputSourceMutes();
                        partylineView.muteBackupStreamOnJoin(uid);
                        partylineView.muteExternalPartyStream(uid);
                    }
                }
                FlipVideoController controller = flipVideoController;
                if (controller != null) {
                    controller.queryFlipVideo(uid);
                }
                HttpRequestApi.getInstance().getList(uid);
                break;
            }

            case 24: {
                if (partylineView != null) {
                    partylineView.removeRenderView(uid, true);
                }
                break;
            }

            case 25: {
                if (partylineView != null && partylineView.getCurrentPgmUids().contains(uid)) {
                    partylineView.refreshItemLayout(uid);
                }
                break;
            }

            case 26: {
                int type = (int) vca.getContent();
                // Only type 2 while in listener mode changes the channel role. Other types are
                // ignored.
                if (type == 2) {
                    if (partylineView != null && partylineView.isPrivateChatRoleMode()) {
                        AgoraManager.getInstance().updateChannelRole(1);
                    }
                }
                break;
            }

            case 27: {
                if (partylineView != null) {
                    partylineView.setRemoteMutedState(uid, (Boolean) vca.getContent(), (Boolean) vca.getContent());
                }
                break;
            }

            case 28: {
                if (partylineView != null) {
                    partylineView.changeRemoteVideoMutedStatus(uid, (Boolean) vca.getContent());
                }
                break;
            }

            case 20: {
                if (partylineView != null) {
                    partylineView.updateItemState(vca.getUid(), (Integer) vca.getContent());
                }
                break;
            }

            case 21: {
                Boolean isSucceeded = (Boolean) vca.getContent();
                if (isSucceeded) {
                    popMessageView.showMessage(getString(R.string.agora_network_resume));
                } else {
                    popMessageView.showMessage(getString(R.string.agora_network_poor));
                }
                break;
            }

            case 22: {
                if (partylineView != null) {
                    // The button passed on depends on commentator mode. This keeps the switch tied
                    // to whichever camera control is in use.
                    View ivSwitchCamera = AgoraManager.getInstance().isCommentatorMode() ? partylineView.getIvSwitchCamera() : mainViewController.getCameraButton();
                    mainViewController.switchCamera(ivSwitchCamera);
                }
                RecorderActivity activity = this;
                // The audio channel stop is delayed 1500 ms after the camera switch. It runs even
                // when partyline is null.
                handler.postDelayed(() -> activity.stopAudioChannel(), 1500L);
                break;
            }

            case 30: {
                Object object = vca.getContent();
                if (object instanceof Map) {
                    Map map = (Map) object;
                    partylineView.showQueriedTalkbackStatus(map);
                }
                break;
            }

            case 31: {
                partylineView.applyGroupMemberSettings((List) vca.getContent());
                break;
            }

            case 32: {
                partylineView.setQuestionPromptVisible((Boolean) vca.getContent());
                break;
            }

            case 33: {
                Object object = vca.getContent();
                if (object instanceof List) {
                    IntercomTalkApi.getInstance().handleChatResults((List) object);
                }
                break;
            }

            case 34: {
                // Mode 256 is used only when Camera2 is initialized and PBP is enabled. Every
                // other state uses the default restart.
                if (CameraController2.initialized && PbpModeManager.getInstance().isEnabled()) {
                    restartCamera(256);
                } else {
                    restartCamera();
                }
                break;
            }

            case 38:
                applyCrop((Boolean) vca.getContent());
                break;
            case 37:
                if (Objects.equals(vca.getContent(), true)) {
                    // A true value while minimized only turns commentator mode back on and
                    // returns. When not minimized, the go-back button is clicked. A false value
                    // re-applies the current partyline visibility.
                    if (partylineView.isMinimized()) {
                        AgoraManager.getInstance().setCommentatorMode(true);
                        return;
                    }

                    partylineView.getIvGoBack().performClick();
                } else {
                    switchToPartyline(partylineSwitchView);
                }
                break;
            case 35:
            // The outer if has no braces, so its body is the inner if/else. The break below runs
            // either way. When the feature check fails, nothing is shown.
            case 36:
                if (FeatureConflictMessages.checkFeatureAvailable(mActivity, popMessageView, "External Source"))
                    if (previewHeight == 2160 && previewWidth == 3840) {
                        popMessageView.showMessage(getString(R.string.local_file_parse_str_4k_resolution));
                        break;
                    } else {
                        getExternalSourceView().show();
                        getExternalSourceView().dismiss();

                        // Only the PBP 16:9 remote-control type presses the PBP button. Case 35 or
                        // 36 otherwise falls through to the media button.
                        if (agType == AGEventBusMsgType.AG_MSG_TYPE_REMOTE_CONTROL_PBP_16_9) {
                            getExternalSourceView().getPbpButton().performClick();
                        } else
                            getExternalSourceView().getMediaButton().performClick();
                    }
                    break;

            case 43:
                if (DeviceFlags.getInstance().isAvailable())
                    touchPanController.resetPan();
                getExternalSourceView().stopSource();
                break;

            case 44: {
                partylineView.refreshTalkStatus();
                break;
            }

            case 45: {
                IntPairState intPairState = (IntPairState) vca.getContent();
                partylineView.handleIntercomTalkChange(intPairState);
                break;
            }

            case 46: {
                if (vca.getContent() instanceof List) {
                    partylineView.refreshGroupTalkStatus((List) vca.getContent());
                }
                break;
            }

            case 39: {
                partylineView.setSpeakerState((Boolean) vca.getContent());
                break;
            }

            case 40: {
                // Any value other than the two channel names, including null, routes audio to the
                // speaker.
                if ("channel_bluetooth".equals(vca.getContent())) {
                    if (audioRecorder != null) {
                        audioRecorder.enableBluetooth();
                    }
                } else if ("channel_headset".equals(vca.getContent())) {
                    if (audioRecorder != null) {
                        audioRecorder.enableWireHeadset();
                    }
                } else {
                    if (audioRecorder != null) {
                        audioRecorder.enableMic();
                    }
                }
                if (mainViewController != null) {
                    mainViewController.refreshAudioRoute();
                }
                break;
            }

            case 41: {
                // The remote trigger clicks the action button only while it is enabled, so it
                // never bypasses the button's disabled state.
                if (mainViewController != null && mainViewController.getRecordButton() != null
                        && mainViewController.getRecordButton().isEnabled()) {
                    mainViewController.getRecordButton().performClick();
                }
                break;
            }

            case 42: {
                // The restart modes are tried in a fixed priority: stream mode, then PBP with
                // Camera2, then a PBP source, then the "replace" feature, then the default.
                // Changing the order changes which mode wins when several apply.
                if (PictureInPictureManager.getInstance().isPipEnabled()) {
                    restartCamera(1);
                } else if (CameraController2.initialized && PbpModeManager.getInstance().isEnabled()) {
                    restartCamera(256);
                } else if (PbpModeManager.getInstance().getSource() != null) {
                    restartCamera(32);
                } else if (EffectManager.getInstance().isModuleEnabled("replace")) {
                    if (CameraController2.initialized) {
                        restartCamera(256);
                    } else {
                        restartCamera();
                    }
                } else {
                    restartCamera();
                }
                break;
            }

            case 47: {
                if (partylineView != null) {
                    int speakerUid = vca.getUid();
                    partylineView.handleInterview(speakerUid, (Boolean) vca.getContent());
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLoginMessage(LoginMessageEvent lmE) {
        String content = lmE.getContent();
        switch (lmE.getType()) {
            case LoginSuccess:
                // show sign out UI
                cameraController2.showSignOutIconAsync();
                refreshLoginState();
                // The session refresh timer starts only on login success and stops on logout or
                // account deletion.
                LoginApi.getInstance().startRefreshSessionTimer();
                writeLog("AutoLoginSuccess: " + content);
                break;
            case LoginFailure:
                // show loginUI
                cameraController2.showSignInIconAsync();
                writeLog("AutoLoginFailure: " + content);
                break;
            case LogOutSuccess:
            // Deleting an account takes the same path as sign-out. The login cache, cookies and
            // session refresh timer are all cleared.
            case DeleteAccountSuccess:
                // show loginUI
                refreshLoginState();
                cameraController2.showSignInIconAsync();
                LoginCache.logout();
                LoginApi.getInstance().clearCookieAndCache(this);
                LoginApi.getInstance().stopRefreshSessionTimer();
                writeLog("LogOutSuccess: " + content);
                break;
            case LogOutFailure:
                // show sign out UI
                cameraController2.showSignOutIconAsync();
                writeLog("LogOutFailure: " + content);
                break;
            case RefreshSessionSuccess:
                writeLog("RefreshSessionSuccess: " + content);
                break;
            case RefreshSessionFailure:
                writeLog("RefreshSessionFailure: " + content);
                break;
            case DeleteAccountFailure:
                writeLog("DeleteAccountFailure: " + content);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOverlayEventMessage(OverlayCaptureHelper.OverlayEvent event) {
        if (event == OverlayCaptureHelper.OverlayEvent.OverlayRunningStart) {
            // A pending preview size change is applied once and its flag cleared before the
            // capture restart.
            if (AppSettings.previewSizeChanged) {
                AppSettings.previewSizeChanged = false;
                applyPreviewSize(previewWidth, previewHeight);
            }
            // Overlay start and stop touch the camera and frame reader only while CaptureManager
            // is not started. Beauty does the same only while the overlay is not running. On start
            // the camera restarts before the reader starts, and on stop the reader stops first.
            if (!CaptureManager.getInstance().isStarted()) {
                restartCamera(LAYOUT_MODE_DEFAULT);
                OpenGLFrameReader.getInstance().start();
            }
        } else if (event == OverlayCaptureHelper.OverlayEvent.OverlayRunningStop) {
            if (!CaptureManager.getInstance().isStarted()) {
                OpenGLFrameReader.getInstance().stop();
                restartCamera(LAYOUT_MODE_DEFAULT);
            }
        } else if (event == OverlayCaptureHelper.OverlayEvent.BeautyRunningStart) {
            if (!OverlayCaptureHelper.getInstance().isRunning()) {
                restartCamera(LAYOUT_MODE_DEFAULT);
                OpenGLFrameReader.getInstance().start();
            }
        } else if (event == OverlayCaptureHelper.OverlayEvent.BeautyRunningStop) {
            if (!OverlayCaptureHelper.getInstance().isRunning()) {
                OpenGLFrameReader.getInstance().stop();
                restartCamera(LAYOUT_MODE_DEFAULT);
            }
        }

        if (cameraController2 != null) {
            // The external camera state is enabled only when neither capture nor overlay is
            // running. It is re-evaluated after every overlay event.
            cameraController2.updateExternalCameraState(!CaptureManager.getInstance().isStarted() && !OverlayCaptureHelper.getInstance().isRunning());
        }
    }
    private static final int MESSAGE_CODE_39 = 39;
    private static final int REQUEST_CODE_169 = 169;
    private static final int REQUEST_CODE_168 = 168;
    private static final long DELAY_20_MS = 20L;
    private static final long DELAY_50_MS = 50L;
    private static final int DEFAULT_LIMIT = 100;

    /**
     * Static, so the slide tip is shown at most three times per process, not three times per
     * activity instance.
     */
    private static int maxRetryCount = 3;
    private float touchDownY, touchDownX;
    private DrawLine zoomLine;
    private VideoDecoderView rvfSurfaceView;
    private ImageView switchCameraButton;

    private Timer pollTimer = null;

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        if (isFeatureEnabled()) {
            handleBluetoothFocusKey();
        } else {
            if (AgoraManager.getInstance().isLocalAudioOnly()) {
                return false;
            }
            if (AppSettings.objectTrackingEnabled) {
                //Object Tracking
                audioRouteHelper.onTouchEvent(e);
                AnalyticsEventMapper.getInstance().onButtonClick("TapObjectTrackFocus");
                return true;
            }

            CameraController2.getInstance().onUserTap();


            // A pending crop swallows exactly one tap. That tap clears the flag and gets no focus
            // handling.
            if(cropPending){
                // Crop gesture was pending, clear it and skip tap handling
                cropPending = false;
                return false;
            }else if (isPreviewRunning() && AppSettings.captureMode == 4) {
                float x = e.getX();
                float y = e.getY();

                // Records whether the tap fell inside the picture-in-picture rectangle before any
                // focus work.
                PictureInPictureManager.getInstance().setTouchInside(pipRect.contains((int) x, (int) y));

                // Square focus area centred on the tap. With a size of 100 and a tap at (300,
                // 200), halfSize is 50 and the rect is (250, 150, 350, 250). It is not clamped, so
                // near an edge it can reach past the view.
                int size = cameraFocusView.getFocusRectSize();
                int halfSize = size / 2;
                int left = (int) (x - halfSize);
                int right = (int) (x + halfSize);
                int top = (int) (y - halfSize);
                int bottom = (int) (y + halfSize);
                Rect touchFocusArea = new Rect(left, top, right, bottom);
                if (DjiStatusManager.getInstance().isConnected() && !AppSettings.tapFocusEnabled) {
                    // Handle DJI drone camera focus
                    PointF pointF = new PointF();
                    // Divides by screen size to get a 0..1 point. On a 1080-wide screen, x = 540
                    // gives 0.5. x and y are floats, so the division keeps the fraction.
                    pointF.x = x / AppSettings.screenWidth;
                    pointF.y = y / AppSettings.screenHeight;
                    DjiStatusManager.getInstance().setFocusPoint(pointF);
                    computeFocusArea(touchFocusArea);
                    AnalyticsEventMapper.getInstance().onButtonClick("TapSetDJICameraFocus");
                }
                // Runs after the drone branch, so a tap can set the drone focus point and also
                // reach this block.
                if (AppSettings.tapFocusEnabled) {
                    if (AppSettings.centerFocusOnly) {
                        // Only accept taps in the central area
                        if (x < AppSettings.screenWidth / 4 || y < AppSettings.screenHeight / 4 || x > AppSettings.screenWidth / 4 * 3 || y > AppSettings.screenHeight / 4 * 3) {
                            return false;
                        }
                        updatePreviewCrop(touchFocusArea);
                        CameraController2.getInstance().setExposureCompensation(0.0F);
                        // The counter is decremented only while positive, so it stays at 0 and the
                        // tip stops.
                        if (maxRetryCount > 0) {
                            popMessageView.showResMessage(R.string.str_slide_tip);
                            maxRetryCount--;
                        }
                        AnalyticsEventMapper.getInstance().onButtonClick("TapSetCameraFocus");
                    } else {
                        updatePreviewCrop(touchFocusArea);
                        CameraController2.getInstance().setExposureCompensation(0.0F);
                        if (maxRetryCount > 0) {
                            popMessageView.showResMessage(R.string.str_slide_tip);
                            maxRetryCount--;
                        }
                        AnalyticsEventMapper.getInstance().onButtonClick("TapSetCameraFocus");
                    }
                }
            }
        }

        // Reports the tap as not consumed even after focus was set.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        startService(new Intent(this, TVUBackgroundModeService.class).setAction("stop"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is reapplied each time focus returns. Insets are requested only once the
        // root layout exists.
        if (hasFocus) {
            AppSettings.setFullScreen(getWindow());
            if (null != rootLayout) {
                ViewCompat.requestApplyInsets(rootLayout);
            }
        }
    }



    /**
     * on receive permission detail usage message
     *
     * @param permissionDetailUsageBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePermissionDetailUsageMessage(PermissionDetailUsageBean permissionDetailUsageBean) {
        switch (permissionDetailUsageBean.getUsageType()) {
            case PERMISSION_DETAIL_USAGE_TYPE_SHOW_WINDOW:
                getPermissionPopup().showDetailRes(mainRecordView, permissionDetailUsageBean.getArg1(), permissionDetailUsageBean.getArg2());
                break;
            case PERMISSION_DETAIL_USAGE_TYPE_HIDE_WINDOW:
                // Recording is restarted or stopped only when arg1 is 0. The overlay is hidden in
                // every case.
                if (permissionDetailUsageBean.getArg1() == 0) {
                    // While live, the restart is posted as messages; otherwise recording is
                    // stopped right here.
                    if (AppSettings.liveStatus == 1) {
                        Logger3.debug("TVURecorderActivity", "send message to restart media record after grant permissions");
                        sendMessages(8, 16);
                    } else {
                        Logger3.debug("TVURecorderActivity", "send message to stop media record after grant permissions");
                        stopRecording(false, 8);
                    }
                }
                getPermissionPopup().close();
                break;
        }
    }

    /**
     * @param tvuRtilCenterMessage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRtilCenterMessage(RtilCenterMessage tvuRtilCenterMessage) {
        switch (tvuRtilCenterMessage.getType()) {
            case TVU_RTIL_CENTER_MSG_TYPE_AUTH:
                RtilCenterAuthDialog.showRtilAuthDialog(this, String.valueOf(tvuRtilCenterMessage.getPayload()), 0);
                break;
            case TVU_RTIL_CENTER_MSG_TYPE_SHOW_REMOTE_VIEWING:
                // A payload that is not a Boolean is ignored, and no state changes.
                if (tvuRtilCenterMessage.getPayload() instanceof Boolean) {
                    boolean isRemoteViewing = (boolean) tvuRtilCenterMessage.getPayload();
                    overlayIcon.setVisibility(isRemoteViewing ? View.VISIBLE : View.GONE);
                    PreferenceHelper.getInstance("RTIL_CENTER_PREF").putBoolean("CAMERA_REMOTE_VIEWING_STATUS", isRemoteViewing);
                    // While viewed remotely, the tally, camera and live buttons are disabled and
                    // the menu is collapsed.
                    if (isRemoteViewing) {
                        popMessageView.showMessageFull(
                                String.format(getString(R.string.str_is_viewing_remotely), TVURtilCenterApi.getInstance().describeServices()),
                                5, R.drawable.ic_remote_camera_viewing_svg);
                        popMessageView.persist();
                        PreferenceHelper.getInstance("RTIL_CENTER_PREF").putString("NOTIFY_STOP_PREVIEW_SERVICE_BODY",
                                TVURtilCenterApi.getInstance().buildNotifyStopPreviewBody(3));
                        leftTallyImage.setEnabled(false);
                        cameraButton.setEnabled(false);
                        liveButton.setEnabled(false);
                        cameraController2.setMenuExpanded(false);
                    } else {
                        if (TVURtilCenterApi.getInstance().isRtilMode()) {
                            AgoraManager.getInstance().leaveChannel();
                        }
                        TVURtilCenterApi.getInstance().reset();
                        PreferenceHelper.getInstance("RTIL_CENTER_PREF").putString("NOTIFY_STOP_PREVIEW_SERVICE_BODY", "");
                        // Buttons are re-enabled only when not live, not recording, and with no
                        // call, VoIP channel or busy session. Scan is re-enabled separately;
                        // updateScanEnabled applies its own checks.
                        if (AppSettings.liveStatus != 1 && AppSettings.recordStatus != 1) {
                            if (!VoiceCallManager.callConnected && !VoipChannelManager.getInstance().isJoined() && !AppSettings.rvfActive) {
                                leftTallyImage.setEnabled(true);
                                cameraButton.setEnabled(true);
                                liveButton.setEnabled(true);
                            }
                        }
                        updateScanEnabled(true);//set Scan controller Enable
                    }
                }
                break;
            case TVU_RTIL_CENTER_MSG_TYPE_START:
                TVURtilCenterApi.getInstance().postJoinMeeting();
                break;
            case TVU_RTIL_CENTER_MSG_TYPE_STOP:
                // The RTIL mode is checked before release, reset and stop, so the channel is left
                // first.
                if (TVURtilCenterApi.getInstance().isRtilMode()) {
                    AgoraManager.getInstance().leaveChannel();
                }
                TVURtilCenterApi.getInstance().sendCommandSuccess();
                TVURtilCenterApi.getInstance().reset();
                TVURtilCenterApi.getInstance().showRemoteViewing();
                break;
            case TVU_RTIL_CENTER_MSG_TYPE_SET_SERVICE_AUTH:
                RtilCenterAuthDialog.showRtilAuthDialog(this, String.valueOf(tvuRtilCenterMessage.getPayload()), 2);
                break;
            default:
                break;
        }
    }

    /**
     * on receive voip message ,handle this message in UI thread
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRtilVoIPMessage(TypedPayload message) {
        // Obtained for every message type but sent only for the two success cases.
        Message msg = Message.obtain();

        switch (message.getMsgType()) {
            case TVU_RTIL_VOIP_MSG_TYPE_START_SUCCESS:
                msg.what = 36;
                handler.sendMessage(msg);
                break;
            case TVU_RTIL_VOIP_MSG_TYPE_STOP_SUCCESS:
                msg.what = MESSAGE_VOIP_STOP;
                handler.sendMessage(msg);
                break;
            case TVU_RTIL_VOIP_MSG_TYPE_MANUAL_STOP_FAILURE:
                popMessageView.showMessage(String.valueOf(message.getPayload()));
                break;
            default:
                break;
        }
    }

    /**
     * on push stream message receive
     *
     * @param pushStreamMessageBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvPushStreamMessage(PushStreamMessageBean pushStreamMessageBean) {
        String message = pushStreamMessageBean.getMessage();
        switch (pushStreamMessageBean.getMessageType()) {
            case PUSH_STREAM_MESSAGE_TYPE_CREATE_PARTY:
                // Goes to uiHandler, not handler, so handling 46 depends on uiHandler being set.
                Message handlerMessage = new Message();
                handlerMessage.what = 46;
                uiHandler.sendMessage(handlerMessage);
                break;
            case PUSH_STREAM_MESSAGE_TYPE_SCAN_BARCODE:
                // Empty or null text gives 0, and an integer equal to 1 gives 1. Any other integer
                // gives 0. Text that is not an integer throws NumberFormatException here.
                int animationType = TextUtils.isEmpty(message) ? 0 : (Integer.parseInt(message) == 1 ? 1 : 0);
                scanToolbarController.startScan(animationType);
                break;
            case PUSH_STREAM_MESSAGE_TYPE_ALREADY_LIVE:
            case PUSH_STREAM_MESSAGE_TYPE_POP_MESSAGE:
                popMessageView.showMessage(message);
                break;
            case PUSH_STREAM_MESSAGE_TYPE_UPDATE_ICON:
                // Empty text picks the plain icon; any text picks the red one. The text, even
                // empty, is still passed on as the count.
                if (TextUtils.isEmpty(message)) {
                    mainViewController.setPpStreamBackground(R.drawable.ic_ppstream_svg);
                } else {
                    mainViewController.setPpStreamBackground(R.drawable.ic_ppstream_svg_red);
                }
                mainViewController.setPpStreamCount(message);
                partylineView.setPushStreamNickName(message);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings screen's resolution, frame rate and HDR are read before the camera opens.
        loadConfig();
        // The camera thread opens the camera and starts the recorders (message 41).
        postSwitchRequest(true, 0);
        // The clipboard is checked only when the preference is on (default false) and not already
        // in a partyline.
        boolean isEnableClipboardAutoDetect = preferences.getBoolean(getString(R.string.str_key_access_clipboard_pref), false);
        if (!AgoraManager.getInstance().isCommentatorMode() && isEnableClipboardAutoDetect) {
            checkPartyLinkOnStart();
        }
        cameraParameterHelper.refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Live, party line and VoIP go on in the background under the foreground service.
        ServiceUtils.startServiceCompat(new Intent(this, TVUBackgroundModeService.class));
    }

    /**
     * POSTING runs on the publisher's thread, which may not be the main thread, so this path does
     * no UI work. State 0 carries a video frame; any other state carries audio.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onScreenRecordData(CallbackHolder callbackHolder) {
        if (callbackHolder.getState() == 0) {
            if (null != videoResourceManager) {
                videoResourceManager.enqueueFrame(callbackHolder.getObserver());
            }
        } else {
            if (null != audioRecorder) {
                audioRecorder.onRemoteAudio(callbackHolder.getListener().data, callbackHolder.getListener().timestamp);
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Forwards scrolls only when the focus view exists and is attached to the root layout.
        // Only vertical movement on source type 4 counts, and it resets cameraIndexState.
        if (isAltCameraEnabled() && cameraFocusView != null && rootLayout.indexOfChild(cameraFocusView) != -1) {
            if (distanceY != 0 && AppSettings.captureMode == 4) {
                cameraIndexState = 0;
                return cameraFocusView.onScroll(e1, e2, distanceX, distanceY);
            }
        }
        return false;
    }

    @Override
    public void onShowDebugInfo(final String str) {
        // Posts to the UI thread so appendLog touches views there, whichever thread calls this.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                appendLog(str);
            }
        });
    }

    @Override
    public void onShowProgress(String string) {
        // The join task calls this from the OkHttp thread that started it; the view changes on the UI thread.
        runOnUiThread(() -> loadingDialog.setMessage(string));
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While object tracking is on, every touch goes to tracking and the scale and gesture
        // detectors never see it.
        if (AppSettings.objectTrackingEnabled) {
            //Object Tracking
            audioRouteHelper.onTouchEvent(event);
            AnalyticsEventMapper.getInstance().onButtonClick("TouchObjectTrackFocus");
            return true;
        }
        // An exception from the scale detector is logged and ignored, so the gesture detector
        // below still gets the event.
        try {
            CameraScale.scaleDetector.onTouchEvent(event);
        } catch (Exception e) {
            Logger3.debug("TVURecorderActivity", "Got mScaleGestureDetector exception");
        }
        gestureDetector.onTouchEvent(event);

        // Masking drops the pointer index bits so POINTER_DOWN and POINTER_UP match their cases.
        int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        event.getPointerCount();

        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The long-press flag is cleared only on ACTION_UP. The pan is reported only when
                // the guide was shown and auto pan is off.
                if (isLongPressing) {  //Pan
                    isLongPressing = false;
                    if (ChatSettingView.guideShown && !autoPanEnabled) {
                        AnalyticsEventMapper.getInstance().onButtonClick("LongPressAdjustPAN");
                    }
                }
                // Overlay lines are removed and nulled on the final up and on pointer up, so the
                // next gesture starts without them.
                if (zoomLine != null) {
                    rootLayout.removeView(zoomLine);
                    zoomLine = null;
                }
                if (scaleLine != null) {
                    rootLayout.removeView(scaleLine);
                    scaleLine = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Crop takes priority. Picture-in-picture moves only when crop does not apply.
                if (ChatSettingView.guideShown && !autoPanEnabled && isLongPressing) {
                    operateCropAt(event.getX(), event.getY());
                } else if (PictureInPictureManager.getInstance().isActive() && isLongPressing) {
                    videoResourceManager.focusAt(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                zoomText.setVisibility(View.INVISIBLE);
                //Zoom
                AnalyticsEventMapper.getInstance().onButtonClick("ZoomGestureZoom");
                if (zoomLine != null) {
                    rootLayout.removeView(zoomLine);
                    zoomLine = null;
                }
                if (scaleLine != null) {
                    rootLayout.removeView(scaleLine);
                    scaleLine = null;
                }
                break;
            // Other actions, such as cancel, return false and are not consumed.
            default:
                return false;
        }
        return true;
    }

    public void onHandheldSwitchMenu() {
        appendLog("HandheldEvent: Receive Switch Menu");
        // Posted to the UI thread because refreshOverlay changes views.
        runOnUiThread(this::refreshOverlay);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartCheck(MediaMindMessage tvuMediaMindMessage) {
        switch (tvuMediaMindMessage.getType()) {
            case MEDIA_MIND_MSG_TYPE_HTTP_REQUEST_DEBUG_INFO:
                appendLog(tvuMediaMindMessage.getMessage());
                break;
            case MEDIA_MIND_MSG_TYPE_TRANSLATE_R_NAME:
                String name = tvuMediaMindMessage.getMessage();
                Logger3.error("TVURecorderActivity", "onStartCheck: name = " + name);
                popMessageView.showMessage(String.format(getString(R.string.media_mind_try_live_msg), name));
                break;
            case MEDIA_MIND_MSG_TYPE_GET_STORY_LIST_SERVER_ERROR:
                String mediaId = tvuMediaMindMessage.getMessage();
                popMessageView.showMessage(String.format(getString(R.string.media_mind_get_story_list_server_error), mediaId));
                break;
            case MEDIA_MIND_MSG_TYPE_GET_STORY_LIST_REQUEST_ERROR:
                String paramJson = tvuMediaMindMessage.getMessage();
                popMessageView.showMessage(String.format(getString(R.string.media_mind_get_story_list_request_error), paramJson));
                break;
            case MEDIA_MIND_MSG_TYPE_GET_RECEIVER_NAME_FAIL:
                String mId = tvuMediaMindMessage.getMessage();
                popMessageView.showMessage(String.format(getString(R.string.media_mind_not_get_receiver_name), mId));
                // On a receiver-name failure, the dialog is closed and the uuid binding dropped.
                // Other errors only show a message.
                dismissDialog(16);
                MediaMindManager.getInstance().unbindUuid();
                break;
            case MEDIA_MIND_MSG_TYPE_LIVE_ERROR:
                String liveError = tvuMediaMindMessage.getMessage();
                dismissDialog(16);
                popMessageView.showMessage(liveError);
                break;
            case MEDIA_MIND_MSG_TYPE_BIND_STORY_ID_SERVER_ERROR:
                String bindStoryServerError = tvuMediaMindMessage.getMessage();
                popMessageView.showMessage(String.format(getString(R.string.media_mind_story_bind_server_error), bindStoryServerError));
                // The story pair is saved on bind errors only while liveState is not 0.
                if (AppSettings.liveStatus != 0) {
                    MediaMindManager.getInstance().saveStoryPair();
                }
                break;
            case MEDIA_MIND_MSG_TYPE_BIND_STORY_ID_REQUEST_ERROR:
                String bindStoryRequestError = tvuMediaMindMessage.getMessage();
                popMessageView.showMessage(String.format(getString(R.string.media_mind_story_bind_request_error), bindStoryRequestError));
                if (AppSettings.liveStatus != 0) {
                    MediaMindManager.getInstance().saveStoryPair();
                }
                break;
            default:
                break;
        }
    }

    /**
     * on receive slide menu message
     *
     * @param slideMenuMessageType
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSlideMenuMessage(SliderMenuMessageType slideMenuMessageType) {
        switch (slideMenuMessageType) {
            case MESSAGE_TYPE_SHOW_MENU:
                // Devices whose model starts with "BKL" never get the menu, even with the
                // permission granted.
                if (TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_DEFAULT) && !Build.MODEL.startsWith("BKL")) {
                    mainViewController.showControls();
                    cameraParameterHelper.onMenuShown();
                    if (cameraController2 != null) {
                        cameraController2.refreshLayout();
                    }
                }
                break;
            case MESSAGE_TYPE_HIDE_MENU:
                // Hiding the menu turns auto hide off; nothing here turns it back on.
                autoHideEnabled = false;
                mainViewController.resumeSettingsPopup();
                mainViewController.resetPanel();
                if (cameraController2 != null) {
                    cameraController2.refreshLayout();
                }
                break;

        }
    }

    @Override
    protected void updateScanEnabled(boolean enabled) {
        boolean scanEnabled;
        // Scan is enabled only when asked for and nothing blocks it: live, recording, a call, a
        // VoIP channel, a busy session or a partyline.
        if (enabled) {
            scanEnabled = true;
            if (AppSettings.liveStatus == 1 || AppSettings.recordStatus == 1 || VoiceCallManager.callConnected
                    || VoipChannelManager.getInstance().isJoined() || AppSettings.rvfActive
                    || AgoraManager.getInstance().isCommentatorMode()) {
                scanEnabled = false;
            }
        } else {
            scanEnabled = false;
        }
        scanToolbarController.setScanEnabled(scanEnabled);
    }

    public void toggleRecording() {
        if (AppSettings.recordStatus == 0) {
            EventLogger.getInstance().logSimpleEvent("record_start");
            // Start is refused while live when isRecordingLongEnough holds. The early return also
            // skips the remote-control sync.
            if (AppSettings.liveStatus == 1 && isRecordingLongEnough()) {
                EventLogger.getInstance().logFailure("record_start", "video_drop_frames");
                popMessageView.showResMessage(R.string.tip_system_not_power);
                return;
            }
            // State is set and controls disabled before the recorder starts, so a second call
            // takes the stop branch.
            AppSettings.recordStatus = 1;
            leftTallyImage.setEnabled(false);
            cameraButton.setEnabled(false);
            liveButton.setEnabled(false);
            scanToolbarController.setScanEnabled(false);

            TvuMediaRecorder.getInstance().startRecording();
            // A new timer on each start; the first tick runs at once and then every 1000 ms.
            pollTimer = new Timer("Timer-recording_timer");
            pollTimer.schedule(new RecordingTickTask(), 0L, 1000L);
            // Only one helper thread at a time. Stop ends it and nulls the field, so the next
            // start creates a new one.
            if (reverseGeocodeThread == null) {
                reverseGeocodeThread = new ReverseGeocodeThread();
                reverseGeocodeThread.start();
            }
            mainViewController.onRecordStarted();
        } else {
            // State is cleared first, then the timer and recorder are stopped.
            AppSettings.recordStatus = 0;
            EventLogger.getInstance().logSimpleEvent("record_stop");

            cancelRecordingTimer();
            TvuMediaRecorder.getInstance().stopRecording();
            // Controls come back only when nothing else needs them locked: live, a call, a VoIP
            // channel, a busy session or a partyline.
            if (AppSettings.liveStatus != 1 && !VoiceCallManager.callConnected && !VoipChannelManager.getInstance().isJoined() && !AppSettings.rvfActive && !AgoraManager.getInstance().isCommentatorMode()) {
                leftTallyImage.setEnabled(true);
                cameraButton.setEnabled(true);
                liveButton.setEnabled(true);
                scanToolbarController.setScanEnabled(true);
            }
            if (reverseGeocodeThread != null) {
                reverseGeocodeThread.stopThread();
                reverseGeocodeThread = null;
            }
            mainViewController.onRecordStopped();
            recordingHint.setVisibility(View.GONE);
        }
        // Runs after both start and stop so the remote side sees the new state.
        AgoraRemoteControlApi.getInstance().requestRecordStatus();
    }

    public void onStartLiveClicked() {
        if (GlobalConstant.debugMode) {
            debugInfoText.append("\n");
            appendLog("Click to start live...");
        }
    }

    @Override
    protected void dismissPopups() {
        super.dismissPopups();
        mainViewController.dismissSettingsPopup();
    }

    public void onStopLiveClicked() {
        if (GlobalConstant.debugMode) {
            appendLog("Click to stop live...");
        }
    }

    public void switchToPartyline(View view) {
        long currentTime = System.currentTimeMillis();
        // Ignores calls within 1000 ms of the last accepted one. The first call passes because
        // lastActionTime starts at 0.
        if (currentTime - lastActionTime < 1000) return;

        lastActionTime = currentTime;
        partylineView.setVisibility(View.VISIBLE);
        getRecordView().setVisibility(View.INVISIBLE);
        leaveRecordView();
        AgoraManager.getInstance().setCommentatorMode(true);
        AnalyticsEventMapper.getInstance().onButtonClick("ClickOnReturnPartyline");
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }
    public MainViewControlPanel getMainViewController() {
        return mainViewController;
    }
    public SettingsHelper getSettingsHelper() {
        return audioRouteHelper;
    }

    public ActivityHelper getRecorderPanel() {
        return cameraController2;
    }

    public ExternalSourceView getExternalSourceView() {
        // Created on first use and reused after that.
        if (externalSourceView == null) {
            externalSourceView = new ExternalSourceView(this, R.style.streamDialog);
        }
        return externalSourceView;
    }
    public static final int ONE_SECOND_MS = 1000;
    public static final long INITIAL_DELAY = 0L;
    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long FIVE_MINUTES_MS = 300000L;
    private float touchOffset;
    Formatter formatter;
    int counter;
    private Timer updateTimer = null;
    private String pendingText = null;
    private boolean initialized = false;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void scheduleCameraDataCheck() {
        // Only devices whose model starts with "BKL" get the check. The null test keeps at most
        // one scheduler alive at a time.
        if (Build.MODEL.startsWith("BKL") && scheduler == null) {
            // One worker thread, named "camera_data_check".
            scheduler = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory.Builder().setName("camera_data_check").build());

            // runs after 5s unless incoming camera data cancels the scheduler first
            scheduler.schedule(()->{
                scheduleCameraCheck();
            }, 5000L, TimeUnit.MILLISECONDS);
        }
    }


    /**
     * Runs on the LooperThread's looper, not the main thread, so every view change below is posted
     * with runOnUiThread.
     */
    class CameraMessageHandler extends Handler {
        public CameraMessageHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The first frame shuts down the pending five-second check, interrupting it if it
                // is running. Clearing the field lets scheduleCameraDataCheck create a new
                // scheduler later.
                case 27: {
                    if(getScheduler(RecorderActivity.this) != null) {
                        Logger3.error("TVURecorderActivity", "scheduleCameraDataCheck: cancel ");
                        getScheduler(RecorderActivity.this).shutdownNow();
                        setScheduler(RecorderActivity.this, null);
                    }
                    BaseBundle bundle = msg.getData();
                    long timeStamp = bundle.getLong("CAMERA_DATA_TIMESTAMP");
                    int width = bundle.getInt("CAMERA_PREVIEW_SIZE_WIDTH");
                    int height = bundle.getInt("CAMERA_PREVIEW_SIZE_HEIGHT");
                    int cameraType = bundle.getInt("CAMERA_DATA_COLOR_FORMAT");
                    // The same byte array from msg.obj goes to the engine, both previews and the
                    // frame listener, in that order. msg.arg1 is passed through unchanged.
                    videoResourceManager.onPrimaryDataReceived((byte[]) msg.obj, width, height, timeStamp, msg.arg1, cameraType);
                    audioRouteHelper.onFrameAvailable((byte[]) msg.obj);
                    audioMixer.onFrameAvailable((byte[]) msg.obj);
                    if (frameListener != null) {
                        frameListener.onPreviewFrame((byte[])msg.obj);
                    }
                    break;
                }
                // External camera frames go only to the engine, not to the previews or the frame
                // listener.
                case 44: {
                    BaseBundle bundle = msg.getData();
                    long timeStamp = bundle.getLong("CAMERA_DATA_TIMESTAMP");
                    int width = bundle.getInt("CAMERA_PREVIEW_SIZE_WIDTH");
                    int height = bundle.getInt("CAMERA_PREVIEW_SIZE_HEIGHT");
                    int cameraType = bundle.getInt("CAMERA_DATA_COLOR_FORMAT");
                    videoResourceManager.onSecondaryDataReceived((byte[]) msg.obj, width, height, timeStamp, msg.arg1, cameraType);
                    break;
                }
                case 45: {
                    String codeText = (String) msg.obj;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // null or an empty array goes to handleInvalidPartylineCode. One part
                            // is the code. With two parts the second is stored in
                            // PartyCodeParser.extraCode; otherwise that field keeps its old value.
                            // With more than two parts the launcher still opens, with an empty
                            // code.
                            String[] parts = PartyCodeParser.split(codeText);
                            if (parts != null && parts.length > 0) {
                                String partyCode;
                                if (parts.length == 1) {
                                    partyCode = parts[0];
                                } else if (parts.length == 2) {
                                    partyCode = parts[0];
                                    PartyCodeParser.extraCode = parts[1];
                                } else {
                                    partyCode = "";
                                }
                                AgoraPartyJoiner.joinMeeting(getOwnerActivity(RecorderActivity.this), null, partyCode, null,
                                        preferences, RecorderActivity.this);
                                return;
                            }
                            handleInvalidPartylineCode(RecorderActivity.this, codeText);
                        }
                    });
                    break;
                }
                case 10002: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getBottomControlMenu(RecorderActivity.this).setVisibility(View.VISIBLE);
                            // The GPU panel reappears only when the menu is hidden and the
                            // preference is on. The preference defaults to off.
                            if (!getCameraController(RecorderActivity.this).isMenuVisible()) {
                                if (preferences.getBoolean(getString(R.string.str_key_camera_parameter_pref), false)) {
                                    getCameraParameterHelper(RecorderActivity.this).show();
                                }
                            }
                        }
                    });
                    break;
                }
                case 10001: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the GPU panel whether or not it was shown.
                            getBottomControlMenu(RecorderActivity.this).setVisibility(View.INVISIBLE);
                            getCameraParameterHelper(RecorderActivity.this).hide();
                        }
                    });
                    break;
                }
                // The encoder restarts with msg.arg1. While an Agora channel is joined, remote
                // control is sent the new resolution and frame rate.
                case 9: {
                    Logger3.debug("TVURecorderActivity", "receive restart_recorder\n");
                    restartEncoder(msg.arg1);
                    if (AgoraManager.getInstance().isJoinedChannel()) {
                        AgoraManager.getInstance().setReconnecting(false);
                        AgoraRemoteControlApi.getInstance().requestResolutionFps();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getCameraParameterHelper(RecorderActivity.this).refresh();
                        }
                    });
                    break;
                }
                // Each request replaces the previous partyLineRequest. Its callbacks may arrive
                // off the main thread, so every UI change is posted.
                case 46: {
                    partyLineRequest = new PartyLineRequest(RecorderActivity.this);
                    partyLineRequest.sendPageRequest(new PartyLineRequest.PageCallback() {
                        private void updateLoading(boolean isLoading) {
                            if (isLoading) {
                                getLoadingDialog(RecorderActivity.this).show();
                                return;
                            }
                            getLoadingDialog(RecorderActivity.this).hide();
                        }

                        @Override
                        public void onResult(String data) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    joinPartyLine(RecorderActivity.this, null, preferences, RecorderActivity.this, data, "");
                                }
                            });
                        }

                        @Override
                        public void onError(String errorMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    popMessageView.showMessage(getString(R.string.str_get_page_error) + " " + errorMsg);
                                }
                            });
                        }

                        @Override
                        public void onLoading(boolean isLoading) {
                            runOnUiThread(() -> updateLoading(isLoading));
                        }
                    });
                    break;
                }
                case 38: {
                    CameraController2.getInstance().closeCamera();
                    break;
                }
                // msg.obj must be a non-null Boolean, since it is unboxed. Preview mode is
                // forwarded only when RVF preview is enabled, but the live state is always
                // forwarded.
                case 41: {
                    refreshLiveStatus();
                    if (AppSettings.rvfPreviewEnabled) {
                        invokeStopRecording(RecorderActivity.this, ((Boolean) msg.obj), msg.arg1);
                    }
                    invokeStartRecord(RecorderActivity.this, currentLiveState, (Boolean) msg.obj, msg.arg1);
                    break;
                }
                case 30: {
                    invokeStopRecording(RecorderActivity.this, (Boolean) msg.obj, msg.arg1);
                    break;
                }
                // Unknown message codes go to the base Handler.
                default: {
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateResolutionPref(OsmoMessageType messageType) {
        switch (messageType) {
            case OSMO_MESSAGE_SUPPORT_1080P_STREAM: {
                appendLog(DjiStatusManager.getInstance().getDeviceName() + " support 1080P");
                break;
            }
            case OSMO_MESSAGE_NOT_SUPPORT_1080P_STREAM: {
                appendLog(DjiStatusManager.getInstance().getDeviceName() + " not support 1080P");
                break;
            }
            case OSMO_MESSAGE_SUPPORT_SET_PHOTO_ASPECT_RATIO: {
                appendLog(DjiStatusManager.getInstance().getDeviceName() + " support aspect ratio");
                break;
            }
            case OSMO_MESSAGE_NOT_SUPPORT_SET_PHOTO_ASPECT_RATIO: {
                appendLog(DjiStatusManager.getInstance().getDeviceName() + " not support aspect ratio");
                break;
            }
        }
    }

    /**
     * Created on first use and reused after that.
     */
    public OverlaySourceDialog getOverlaySourceDialog(){
        if(overlaySourceDialog == null){
            overlaySourceDialog = new OverlaySourceDialog(RecorderActivity.this, R.style.streamDialog);
        }
        return overlaySourceDialog;
    }

    /**
     * Queues a reconnect (case 38) on the LooperThread. uiHandler must already exist.
     */
    public void sendCameraCaptureMessage() {
        Message message = Message.obtain();
        message.what = 38;
        uiHandler.sendMessage(message);
    }

    public PopMessageView getPopMessageView() {
        return popMessageView;
    }

    @Override
    public void onRvfSurfaceClick() {
        // Taps less than 1500 ms after the last accepted tap are ignored. With an accepted tap at
        // 10000 ms, a tap at 11200 is dropped and one at 11600 is taken. Only accepted taps move
        // the timestamp.
        if (System.currentTimeMillis() - lastSwapTapTime < 1500L) {
            return;
        }
        lastSwapTapTime = System.currentTimeMillis();
        AppSettings.rvfExpanded = true;
        // A view that still has a parent cannot be added again, so it is removed first. Re-adding
        // it at index 0 makes it the first child drawn, behind its siblings.
        rootLayout.removeView(engineController);
        rootLayout.addView(engineController, 0);
        previewImage.setVisibility(View.GONE);
        View vfbPreview = getVfbPreview();
        // The grid line view is registered only when the preview supports panel size listeners.
        if (vfbPreview instanceof PanelSizeListenerRegistry) {
            ((PanelSizeListenerRegistry) vfbPreview).addListener(gridLineView);
        }
        rvfDecoderView.addListener(gridLineView);
        enlargeRvfPreview();
        shrinkPreview();
    }

    // Members the merged pieces call.

    /**
     * The frame that holds the preview views (R.id.preview_field).
     */
    public FrameLayout getPreviewContainer() {
        return previewField;
    }

    /**
     * The texture view that shows the return video.
     */
    public VideoDecoderView getTextureView() {
        return rvfDecoderView;
    }

    public View getRecordView() {
        return mainRecordView;
    }

    public View getCameraPreview() {
        return getPreviewView();
    }

    public View getVfbPreview() {
        return AppSettings.useTextureView ? getTextureView() : engineController;
    }

    private PermissionUsageDetailPopup permissionPopup;

    private PermissionUsageDetailPopup getPermissionPopup() {
        if (permissionPopup == null) {
            permissionPopup = new PermissionUsageDetailPopup(this);
        }
        return permissionPopup;
    }

    public View getPreviewLayout() {
        return getPreviewView();
    }

    /**
     * Turns the torch setting over (2 on, 1 off), which updateFlashlightIcon shows.
     */
    public void toggleFlashlight(View view) {
        SharedPreferences prefs = getSharedPreferences("flashlight_control", Context.MODE_PRIVATE);
        int state = prefs.getInt("upload_info_switch", 1) == 2 ? 1 : 2;
        prefs.edit().putInt("upload_info_switch", state).apply();
        // The camera takes the torch state (2 on, 1 off).
        CameraController2.getInstance().setCameraLevel(state);
        updateFlashlightIcon();
    }

    private void writeLog(String log) {
        appendLog(log);
    }

    private boolean isLiveInProgress() {
        return isLiveInProgress;
    }

    private void showCropRectAt(int left, int top) {
        showCropRectView(left, top);
    }

    private void showRectOverlay(Rect rect) {
        drawCropRect(rect);
    }

    @Override
    public void onRequestIframe() {
        requestIFrame();
    }

    /**
     * Restarts capture in the given display mode: 1 picture-in-picture, 32 picture-by-picture,
     * 256 background replacement.
     */
    private void applyDisplayMode(int mode) {
        sendConfigureChange(mode);
    }

    private void applyDisplayMode() {
        sendConfigureChange();
    }

    private void applyFlags(int flags) {
        sendConfigureChange(flags);
    }

    private void applyFlags() {
        sendConfigureChange();
    }

    private void resetLocalSource() {
        LocalParseManager.getInstance().setEnabled(false);
    }

    /**
     * The tip that the picture shows the last frame of a source that stopped.
     */
    @Override
    public void showLastFramePrompt(boolean show) {
        if (tipsView != null) {
            tipsView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showRvfErrorTip(boolean show) {
        engineController.setRvfSurfaceViewTipVisibility(show);
    }

    private boolean isCameraSource(int flags) {
        return AppSettings.usingNativeCamera;
    }

    private void startCamera() {
        AppSettings.cameraStatus = 1;
    }

    /**
     * Stops the encoder; the next start creates it again.
     */
    @Override
    protected void stopEncoder() {
        stopRecording(true, 8);
    }

    private void initCamera() {
        CameraController2.getInstance().resetState();
    }

    private void onCameraOpened() {
        AppSettings.cameraStatus = 1;
        scheduleCameraDataCheck();
    }

    private void initCameraParams() {
        CameraController2.getInstance().applyParameters();
    }

    private boolean isCameraReady() {
        return CameraController2.getInstance().isOpen2();
    }

    private boolean isPreviewRunning() {
        // The camera preview runs while the camera is open (isCameraOpened on the old screen).
        return isCameraReady();
    }

    private boolean shouldUseCamera(int cameraIndex) {
        return ChatSettingView.getCurrent_camera_index() == cameraIndex;
    }

    private boolean isCropModeSupported() {
        return isAltCameraEnabled();
    }

    private void enableCropMode() {
        setCropMode(true);
    }

    private void disableCropMode() {
        setCropMode(false);
    }

    private void setCropMode(boolean enabled) {
        cropModeActive = enabled;
    }

    private void resetCropUi() {
        removeRvfContainer();
        cropLeft = 0;
        cropTop = 0;
        cropRight = 0;
        cropBottom = 0;
    }

    private void applyCrop(Boolean enabled) {
        CropSettings.cropEnabled = enabled != null && enabled;
        sendConfigureChange();
    }

    /**
     * Frame rate from a setting value such as "30p", "50i" or "59.94p".
     */
    private void applyFramerate(String fps) {
        float value = Float.parseFloat(fps.substring(0, fps.length() - 1));
        frameRate = Math.round(value);
    }

    private boolean resolveInterlaced(String resolution, String fps) {
        return fps.endsWith("i");
    }

    private void applyResolution() {
        applyResolution(0);
    }

    private void applyResolution(int flags) {
        loadConfig();
        sendConfigureChange(flags);
    }

    private void applyLayoutMode(int mode) {
        AppSettings.layoutMode = mode;
        refreshLayout();
    }

    private void refreshLayout() {
        applyPreviewSize(videoWidth, videoHeight);
    }

    // startRecord calls these three on the camera thread; the views change on the UI thread.
    private void refreshStatusBar() {
        runOnUiThread(() -> updateStatusBarHeight(bottomBar2.getVisibility() == View.VISIBLE));
    }

    private void refreshControls() {
        runOnUiThread(() -> setControlsEnabled(AppSettings.liveStatus != 1 && AppSettings.recordStatus != 1));
    }

    private void refreshControlState() {
        refreshControls();
    }

    private void updateControls(boolean enabled) {
        setControlsEnabled(enabled);
    }

    private void refreshViews() {
        onRefreshViews();
    }

    private void refreshView() {
        onRefreshViews();
    }

    private void updateRecordingUi() {
        runOnUiThread(() -> resolutionText.setText(videoWidth + "x" + videoHeight));
    }

    private void updateStatusViews() {
        updateStatusBarHeight(true);
    }

    private void updateBitrate(int bitrate) {
        bitrateText.setText(String.valueOf(bitrate));
    }

    private void updateHeartbeat(boolean alive) {
        AppSettings.cameraStatus = alive ? 1 : 0;
    }

    private void updateOverlayPreviewState() {
        cameraController2.updateOverlayState();
    }

    private void applyTallyStatus(int status) {
        setTallyStatus(status);
    }

    private void onTallyStatusChanged(int status) {
        setTallyStatus(status);
    }

    private void setTallyStatus(int status) {
        changeLiveStatus(status);
    }

    private void startFramePreview() {
        isPreviewReady = true;
    }

    private void stopFramePreview() {
        isPreviewReady = false;
    }

    private void startLocalPreview() {
        getPreviewView().setVisibility(View.VISIBLE);
    }

    private void exitLocalPreview() {
        LocalParseManager.getInstance().setEnabled(false);
        showLastFramePrompt(false);
    }

    private void startVoiceUi() {
        batteryText2.setVisibility(View.VISIBLE);
    }

    private void stopVoiceUi() {
        batteryText2.setVisibility(View.GONE);
    }

    private void showSettings() {
        startPackageAction("android.intent.action.TVU_SETTINGS");
    }

    private void showSignInPrompt() {
        cameraController2.showSignInIconAsync();
    }

    private void showControlsPanel() {
        hideView.setVisibility(View.VISIBLE);
    }

    private void hideControlsPanel() {
        hideView.setVisibility(View.GONE);
    }

    private void showCameraControls() {
        bottomControlMenu.setVisibility(View.VISIBLE);
    }

    private void hideCameraControls() {
        bottomControlMenu.setVisibility(View.GONE);
    }

    private void hideIdleControls() {
        hideCameraControls();
    }

    private void hidePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void restoreMainView() {
        getPreviewView().setVisibility(View.VISIBLE);
        mainRecordView.setVisibility(View.VISIBLE);
    }

    private void leaveRecordView() {
        hideBottomBar();
    }

    private void setPartylineJoined(boolean joined) {
        partyLineJoined = joined;
    }

    private void setJoinLoading(boolean loading) {
        if (loading) {
            loadingDialog.showLoading(getString(R.string.msg_waiting));
        } else {
            loadingDialog.dismiss();
        }
    }

    private void restartStream() {
        sendConfigureChange();
    }

    /**
     * Zoom in or out by one step from a headset or Bluetooth key.
     */
    private void restartPreviewState(boolean zoomOut) {
        mainViewController.applyZoom(!zoomOut);
    }

    private void resetAndSetMode(int mode) {
        AppSettings.captureMode = mode;
        sendConfigureChange();
    }

    private void releaseDjiSource() {
        DjiStatusManager.getInstance().stopStream();
        GlobalConstant.useDjiSource = false;
        GlobalConstant.useCameraSource = true;
    }

    private void refreshPanels() {
        cameraController2.hidePanels();
    }

    private void refreshLiveStatus() {
        currentLiveState = ChatSettingView.getCurrent_camera_index();
    }

    private void refreshPartyUi() {
        if (partylineView != null) {
            partylineView.refreshControlVisibility();
        }
    }

    private void onJoinFinished() {
        cancelJoinTimeout();
        setPartylineJoined(true);
    }

    private boolean isRecordingLongEnough() {
        return elapsedMinutes >= 1;
    }

    private void notifyRecordStart() {
        EventLogger.getInstance().logSimpleEvent("record_start");
    }

    private void logStartLiveClick() {
        AnalyticsEventMapper.getInstance().onButtonClick("StartLive");
    }

    private void logStopLiveClick() {
        AnalyticsEventMapper.getInstance().onButtonClick("StopLive");
    }

    private void clickRecordButton() {
        performMainViewClick();
    }

    private void stopBackgroundTasks() {
        videoResourceManager.stopAllBackgroundProcesses();
    }

    private void handleLowPerformance() {
        EffectManager.getInstance().resetAll();
    }

    private void onPeriodicCheck() {
        sendRefreshMessage();
    }

    private String getStreamInfo() {
        return videoWidth + "x" + videoHeight + "@" + frameRate;
    }

    private String getCurrentStatus() {
        return liveInfoText;
    }

    private String getAvailableReceivers() {
        String list = ChatEngine.getRList();
        return list == null ? "" : list;
    }

    private void prepareRtil() {
        AppSettings.rvfActive = true;
        onRvfStarted();
        onRvfShown();
    }

    private void finishRtil() {
        AppSettings.rtilStopPending = false;
        onRvfStopped();
        // As on the old screen: only a hub video that started has a view to take down.
        if (AppSettings.rtilActive) {
            onRvfHidden();
        }
        AppSettings.rtilActive = false;
    }

    public void switchCamera() {
        switchCamera(null);
    }

    public void stopLive() {
        if (AppSettings.liveStatus == 1) {
            toggleLive();
        }
    }

    private void leavePartyLine(boolean keepLive) {
        cancelJoinTimeout();
        if (partylineView != null) {
            partylineView.hangupDefault();
        }
        if (!keepLive && AppSettings.liveStatus == 1) {
            stopLive();
        }
    }

    /**
     * Stores the party of a link where the party line view reads it, then joins it.
     */
    private void joinPartyLine(Context context, String joinUrl, SharedPreferences prefs, ProgressHost host,
                               String partyCode, String partyName) {
        prefs.edit().putString("AGORA_PARTY_URL", joinUrl).putString("AGORA_PARTY_CODE", partyCode)
                .putString("AGORA_PARTY_NAME", partyName).apply();
        partyLineCode = partyCode;
        AgoraPartyJoiner.joinMeeting((Activity) context, joinUrl, partyCode, null, prefs, host);
    }

    static void joinPartyLine(RecorderActivity activity, String link) {
        activity.joinPartyLine(activity, link, activity.preferences, activity, PartyCodeParser.extraCode, null);
    }

    /**
     * Scales the view to fit the preview container at the aspect ratio of width x height.
     */
    private void layoutPreviewView(View view, int width, int height) {
        View container = getPreviewContainer();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width > 0 && height > 0 && container.getWidth() > 0 && container.getHeight() > 0) {
            float scale = Math.min(container.getWidth() / (float) width, container.getHeight() / (float) height);
            params.width = Math.round(width * scale);
            params.height = Math.round(height * scale);
            previewWidth = params.width;
            previewHeight = params.height;
        }
        view.setLayoutParams(params);
    }

    private void resizeView(View view, int width, int height) {
        // startRecord calls this on the camera thread; the layout change runs on the UI thread.
        runOnUiThread(() -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        });
    }

    private void executeRemoteCommand(String command) {
        execCommandFromRemote(command);
    }

    private void sendMessages(int... flags) {
        Message msg = Message.obtain();
        msg.what = 9;
        for (int flag : flags) {
            msg.arg1 |= flag;
        }
        uiHandler.sendMessage(msg);
    }

    private void applyChannelState(String channelKey, String partyCode) {
        partyChannel = channelKey;
        partyLineCode = partyCode;
    }

    static void handleInvalidPartylineCode(RecorderActivity activity, String code) {
        activity.popMessageView.showResMessage(R.string.str_link_error);
    }

    static void updatePreviewFrame(RecorderActivity activity) {
        activity.tvuGLSurfaceView.requestRender();
    }

    static void onRecordStopped(RecorderActivity activity) {
        activity.mainViewController.onRecordStopped();
        activity.refreshControls();
    }

    public AudioRecorder getRecordController() {
        return audioRecorder;
    }

    /***
     * RVF_MSG_START_SUCCESS_RTIL
     * RVF_MSG_STOP_SUCCESS_RTIL
     * RVF_MSG_DECODE_FIRST_FRAME_RTIL
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRVFMessage(RvfRtilMessageBean messageBean) {
        switch (messageBean.getType()) {
            case RVF_MSG_START_SUCCESS_RTIL:
                prepareRtil();
                // Uses only the first queued RTIL message and throws if the list is empty. The
                // party code is joined with "" to turn it into a String.
                RtilVFBMessageBean901 bean = (RtilVFBMessageBean901) MediaHubManager.getInstance().getRtilMessages().get(0);
                MediaHubManager.getInstance().startRtilPlayback(engineController.getRvfSurfaceView(), bean.getContent().getPartyCode() + "", bean.getContent().getRemoteRtilCode(), 2);
                engineController.setRtil(true);
                soundView.setRtilMode(true);
                break;
            case RVF_MSG_STOP_SUCCESS_RTIL:
                // finishRtil runs only if a stop was requested. The flag is cleared on every stop
                // success.
                if (AppSettings.rtilStopPending) {
                    finishRtil();
                }
                AppSettings.rtilStopPending = false;
                break;
            case RVF_MSG_DECODE_FIRST_FRAME_RTIL:
                loadingDialog.hide();
                engineController.setRvfSurfaceViewTipVisibility(false);
                soundView.setVisibility(View.VISIBLE);
                // Controls stay disabled from the first decoded RTIL frame. The start and stop
                // failures in the other handler re-enable them.
                setControlsEnabled(false);
                break;
            // These three start failures share one handling: show the message and hide the loading
            // dialog.
            case RVF_MSG_START_TYPE_OTHER_RTIL:
            case RVF_MSG_START_TYPE_TIMEOUT_RTIL:
            case RVF_MSG_START_TYPE_FAILED_RTIL:
                popMessageView.showMessage(messageBean.getMessage());
                loadingDialog.hide();
                break;
        }
        EventBusHelper.getInstance().getBus().removeStickyEvent(messageBean);
    }

    /***
     * RVF_MSG_START_FAIL
     * RVF_MSG_STOP_FAIL
     * RVF_MSG_HTTP_REQUEST_DEBUG_INFO
     * RVF_MSG_RESOLUTION_CHANGED
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRVFMessage(DebugInfoEvent cameraMessageEvent) {
        RvfMessageType messageType = cameraMessageEvent.getType();
        switch (messageType) {
            case RVF_MSG_START_FAIL:
                loadingDialog.hide();
                appendLog("VFB Start Error MSG: " + getString(R.string.tvu_rvf_request_fail_tip) + ":" + cameraMessageEvent.getMessage());
                popMessageView.showMessage(getString(R.string.tvu_rvf_request_fail_tip) + ":" + cameraMessageEvent.getMessage());
                setControlsEnabled(true);
                break;

            case RVF_MSG_STOP_FAIL:
                loadingDialog.hide();
                appendLog("VFB Stop Error MSG: " + getString(R.string.tvu_rvf_request_fail_tip) + ":" + cameraMessageEvent.getMessage());
                popMessageView.showMessage(getString(R.string.tvu_rvf_request_fail_tip) + ":" + cameraMessageEvent.getMessage());
                setControlsEnabled(true);
                break;
            case RVF_MSG_HTTP_REQUEST_DEBUG_INFO:
                appendLog(cameraMessageEvent.getMessage());
                break;
            case RVF_MSG_RESOLUTION_CHANGED:
                String resolution = cameraMessageEvent.getMessage();
                // Expects "WxH", e.g. "1280x720" resizes to 1280 by 720. A value with no "x" or
                // non-numeric parts is caught and logged, and the surface keeps its size. Null or
                // empty is skipped.
                if (!TextUtils.isEmpty(resolution)) {
                    try {
                        String[] values = resolution.split("x");
                        resizeRvfSurface(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * The gesture and menu callbacks below all return false, so no event is consumed and no
     * options menu is shown.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
        return Boolean.FALSE;
    }

    @Override
    public void onShowPress(MotionEvent paramMotionEvent) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        return Boolean.FALSE;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        return Boolean.FALSE;
    }

    @Override
    public boolean onDoubleTap(MotionEvent paramMotionEvent) {
        return Boolean.FALSE;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent paramMotionEvent) {
        return Boolean.FALSE;
    }

    @Override
    public boolean onDown(MotionEvent paramMotionEvent) {
        return Boolean.FALSE;
    }

    private static final int MESSAGE_HUNGUP_CALL = 15;
    public static final int MESSAGE_CODE_25 = 25;
    private static final int MESSAGE_NTP_NOT_SYNC = 34;
    private static final int MESSAGE_CODE_43 = 43;

    private boolean isPreviewStarted = false;
    private String currentSourceName = null;
    private boolean hasAudioReceive = false;
    private boolean isSwitching = false;
    boolean isPanelShown = false;
    private int panelWidth = 320;
    private int panelOffset = 0;
    private RelativeLayout cropLayout;
    private int currentMode;
    private VfbPopup vfbPopup;
    private ImageView modeIcon;
    private ImageView settingsIcon;
    private ImageView switchIcon;
    private TextView tipText;

    private class UiHandler extends Handler {

        @Override
        public void handleMessage(Message message) {

            switch (message.what) {

                case 1:
                    if (getMainView(RecorderActivity.this) != null) {
                        getMainView(RecorderActivity.this).dismissLivePopup();
                    }
                    String errorText = formatElapsedTime(message.arg1);
                    List<LinkSpeedInfo> speedInfos = LinkSpeedInfoParser.parseSpeedInfos(
                            TVUEngine.getInstance().getSlotSpeedInfo());
                    // Sums the speed of every link slot into one total for the tip dialog.
                    long totalSpeed = 0;
                    for (LinkSpeedInfo speedInfo : speedInfos) {
                        totalSpeed += speedInfo.getSpeed();
                    }

                    // A yellow dot on the speed text shows that no NTP offset is known yet.
                    if (!NtpHelper.hasNtpOffset()) {
                        getSpeedTextView(RecorderActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_yellow_circle_tip, 0, 0, 0);

                    } else {
                        getSpeedTextView(RecorderActivity.this).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    getScanToolbarController(RecorderActivity.this).updateLiveInfo(errorText, totalSpeed, getCurrentStatus());
                    getLiveStatusView(RecorderActivity.this).setData(speedInfos);
                    break;
                case 3:
                    // liveRunning == 1 means live is running: the controls are locked and the
                    // source popup is closed.
                    if (AppSettings.liveRunning == 1) {
                        getLeftTallyImage(RecorderActivity.this).setEnabled(false);
                        getCameraButton(RecorderActivity.this).setEnabled(false);
                        getLiveButton(RecorderActivity.this).setEnabled(false);
                        if (getSourcePopup(RecorderActivity.this).isShowing()) {
                            getSourcePopup(RecorderActivity.this).dismiss();
                        }
                    } else {
                        if (getSourcePopup(RecorderActivity.this) != null
                                && getSourcePopup(RecorderActivity.this).isShowing()) {
                            getSourcePopup(RecorderActivity.this).dismiss();
                        }
                        String receiverName = RSelectionHelper.getSelectedRName();
                        // Falls back to the "select receiver" text when the stored name is not
                        // among the available receivers.
                        getScanToolbarController(RecorderActivity.this).setSelectedR(
                                !getAvailableReceivers().contains(receiverName)
                                        ? getString(R.string.str_top_panel_select_r)
                                        : receiverName);
                        // Re-enabling needs every other busy state to be clear, so one active
                        // feature keeps the controls locked.
                        if (AppSettings.recordRunning != 1 && !VoiceCallManager.callConnected
                                && !VoipChannelManager.getInstance().isJoined() && !AppSettings.externalActive
                                && !AgoraManager.getInstance().isJoinedChannel()) {
                            getLeftTallyImage(RecorderActivity.this).setEnabled(true);
                            getCameraButton(RecorderActivity.this).setEnabled(true);
                            getLiveButton(RecorderActivity.this).setEnabled(true);
                        }
                    }
                    refreshControls();
                    break;
                // Unlike case 3, this does not enable the top icon and does not check the external
                // source or Agora before unlocking.
                case 4:
                    if (getSourcePopup(RecorderActivity.this) != null
                            && getSourcePopup(RecorderActivity.this).isShowing()) {
                        getSourcePopup(RecorderActivity.this).dismiss();
                    }
                    getScanToolbarController(RecorderActivity.this).setSelectedR(getString(R.string.str_top_panel_select_r));
                    if (AppSettings.recordRunning != 1 && !VoiceCallManager.callConnected
                            && !VoipChannelManager.getInstance().isJoined()) {
                        getCameraButton(RecorderActivity.this).setEnabled(true);
                        getLiveButton(RecorderActivity.this).setEnabled(true);
                    }
                    break;
                // Only this path also clears AppSettings.liveRunning; case 6 resets the counters
                // and stops live but leaves that flag as it is.
                case 5:
                    AppSettings.liveRunning = 0;
                    liveState = 0;
                    elapsedMinutes = 0;
                    setRecordState(RecorderActivity.this, 0);
                    getLoadingDialog(RecorderActivity.this).hide();
                    break;
                case 6:
                    liveState = 0;
                    elapsedMinutes = 0;
                    getLoadingDialog(RecorderActivity.this).hide();
                    break;
                case 7:
                    getRecordingPromptView(RecorderActivity.this).setText(String.format(
                            getString(R.string.recording_prompt),
                            formatElapsedTime(message.arg1)));
                    getRecordingPromptView(RecorderActivity.this).setVisibility(View.VISIBLE);
                    break;
                case 8:
                    if (getLiveMonitor(RecorderActivity.this) != null) {
                        getLiveMonitor(RecorderActivity.this).hide();
                        rootLayout.removeView(getLiveMonitor(RecorderActivity.this));
                        clearLiveMonitor(RecorderActivity.this);
                    }
                    cameraIndexState = 0;
                    break;
                case 12:
                    // The flag is cleared before onRecordStopped runs, so the callback already
                    // sees recording as stopped.
                    AppSettings.recordRunning = 0;
                    EventLogger.getInstance().logSimpleEvent("record_stop");
                    onRecordStopped(RecorderActivity.this);
                    // TvuMediaRecorder is stopped only for the MP4 audio/video record type.
                    if (recordType.equals(getString(R.string.recordtype_options_mp4_av))) {
                        TvuMediaRecorder.getInstance().stopRecording();
                    }
                    break;
                // These codes are consumed here on purpose so they never reach the base handler.
                case 13:
                case 16:
                    break;


                case 18:
                    final long offset = NtpHelper.getNtpOffset();
                    final DecoderStruct decoderStruct = LocalParseManager.getInstance().getCurrentGroup();
                    final long videoSysTime = TVUEngine.getInstance().getStatisticsVideoSysTime();
                    final long audioSysTime = TVUEngine.getInstance().getStatisticsAudioSysTime();
                    final long videoTime = TVUEngine.getInstance().getStatisticsVideoPts();
                    final long audioTime = TVUEngine.getInstance().getStatisticsAudioPts();

                    final String debugInfo = getString(R.string.str_top_show_info);
                    // The argument order must match the placeholders in str_top_show_info one for
                    // one. Adding or moving a value without editing the string shifts every later
                    // field or fails the format.
                    String tmpDbgInfo = String.format(debugInfo,
                            AudioRecorder.lastFrameCount, AudioRecorder.encodeFps, AudioRecorder.queueSize, AudioRecorder.avgOffsetMs / 1000d, DjiStatusManager.framesPerSecond, StatsHolder.Levels.levelC, StatsHolder.Levels.levelD,
                            SystemLoadMonitor.fps, PreviewStats.lastFps, FrameTimer.framesPerSecond,
                            RvfManager.lastFrameCount, RvfManager.lastVideoRecvCount, RvfManager.lastLostFrameCount, RvfManager.lastPendingCount,
                            (offset/1000.0) + ", " + TVUEngine.getInstance().native_post_ntp_offset_now() / 1000.0, //-- ntp
                            VoiceCallManager.connectionStatus,
                            String.valueOf(VoiceCallManager.getConnectedPeers().size()),
                            decoderStruct.parseVideoSpeed, decoderStruct.parseAudioSpeed,
                            StatsHolder.Levels.levelE, AudioRecorder.lastReadFailCount,

                            PreviewStats.lastDroppedFrames,
                            FrameTimer.errorCount, FrameTimer.outputBitrateKbps, VoiceCallManager.connectionStats,
                            RvfManager.audioPacketCount, RvfManager.audioFrameRate, RvfManager.lastAudioLostFrames,
                            RvfManager.reservedStat,

                            videoSysTime / 1000, // Video time stamp system time
                            videoTime / 1000,// Video PTS
                            (videoSysTime - videoTime) / 1000,// Video interval
                            audioSysTime / 1000, // Audio time stamp system time
                            audioTime / 1000,// Audio PTS
                            (audioSysTime - audioTime) / 1000,// Audio interval
                            partylineView == null ? "" : partylineView.getDebugInfo(),
                            AudioRecorder.echoCancelerEnabled, AudioRecorder.echoCancelerStatus,
                            RvfManager.queueSize, RvfManager.lastDecoderCount, RvfManager.decodeMethod,
                            TVUEngine.getInstance().IsMsgPipeConnectSuccess() ? 1 : 0,
                            
                            FrameTimer.targetBitrateKbps,

                            EffectManager.getInstance().isModuleEnabled("replace")? BackgroundReplaceProcessor.faceFound : "N/A",

                            StatsHolder.Levels.levelA, StatsHolder.Levels.levelB, GlobalConstant.debugMode ? 1 : 0, !FrameTimer.usingSoftwareCodec ? 1 : 0, AppSettings.previewOnly,

                            UvcCameraManager.getInstance().getRateInfo(),  getStreamInfo(), audioRecorder == null ? AudioRecorder.getCurrentChannelName() : audioRecorder.getDebugInfo(),
                            CameraController2.getInstance().getFpsRange());
                    getDebugInfoView(RecorderActivity.this).setText(tmpDbgInfo + "\n" + DynamicRangeNames.getCapabilitySummary());
                    break;
                case 19:
                    PictureInPictureManager.getInstance().setPipActive(false);
                    // The sender must put the target view in obj and the layout size in arg1/arg2.
                    View targetView = (View) message.obj;
                    layoutPreviewView(targetView, message.arg1, message.arg2);
                    if (targetView == tvuGLSurfaceView) {
                        getCropView(RecorderActivity.this).setLayoutParams(targetView.getLayoutParams());
                    }

                    invokeUpdateSafetyZoneLayout(RecorderActivity.this);

                    // FullScreen display fullscreen button
                    getMainView(RecorderActivity.this).setFullScreen(BaseRecorderActivity.previewWidth == 0);

                    ViewGroup.LayoutParams lp = getSecondaryView(RecorderActivity.this).getLayoutParams();
                    // Width rule for the secondary view, with a black area of 320. A 900-wide
                    // 640x480 preview gives 450. A 500-wide one gives 250, raised to 320. Any
                    // other size gives the full preview width. A preview no wider than 320, or
                    // fullPreview, always gives 320.
                    if (BaseRecorderActivity.previewWidth > getResources().getDimension(R.dimen.recorder_activity_black_area) && !AppSettings.fullPreview) {
                        if (message.arg1 == 640 && message.arg2 == 480) {
                            lp.width = BaseRecorderActivity.previewWidth / 2;
                            if (lp.width < getResources().getDimension(R.dimen.recorder_activity_black_area)) {
                                lp.width = (int) getResources().getDimension(R.dimen.recorder_activity_black_area);
                            }
                        } else
                            lp.width = BaseRecorderActivity.previewWidth;
                    } else {
                        // Preview area is smaller than the panel
                        lp.width = (int) getResources().getDimension(R.dimen.recorder_activity_black_area);
                    }
                    getSecondaryView(RecorderActivity.this).setLayoutParams(lp);

                    // Update Error Information BOX
                    popMessageView.refreshAnchorPosition();
                    break;
                case 20:
                    getLoadingDialog(RecorderActivity.this).hide();
                    // Live is stopped before the warning appears, and obj must be a String.
                    AlertDialog alertDialog = new AlertDialog.Builder(RecorderActivity.this, AlertDialog.THEME_HOLO_DARK)
                            .setTitle(getString(R.string.str_warning))
                            .setMessage((String) message.obj)
                            .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                    // The message view is looked up only after show(), because the dialog's views
                    // do not exist before that.
                    TextView message2 = (TextView) alertDialog.findViewById(android.R.id.message);
                    message2.setTextSize(14);
                    message2.setGravity(Gravity.CENTER);
                    message2.setTextColor(getResources().getColor(R.color.light_grey_2));
                    break;
                case 21:
                    refreshFlashlight(RecorderActivity.this);
                    break;
                case 37:
                    // Exit from voice mode, the reverse of case 36. The audio callback is cleared
                    // first so the track stops feeding the recorder before the UI changes.
                    WebRtcAudioTrack.setAudioCallBack(null);

                    if (getAlertDialog(RecorderActivity.this) != null && getAlertDialog(RecorderActivity.this).isShowing())
                        getAlertDialog(RecorderActivity.this).dismiss();

                    getVoiceTextView(RecorderActivity.this).setVisibility(View.GONE);
                    getFlashIcon(RecorderActivity.this).setVisibility(View.GONE);

                    // Controls come back only when no live, recording, external source or Agora
                    // channel still needs them locked.
                    if (AppSettings.liveRunning != 1 && AppSettings.recordRunning != 1
                            && !AppSettings.externalActive && !AgoraManager.getInstance().isJoinedChannel()) {
                        getLeftTallyImage(RecorderActivity.this).setEnabled(true);
                        getCameraButton(RecorderActivity.this).setEnabled(true);
                        getLiveButton(RecorderActivity.this).setEnabled(true);
                        getScanToolbarController(RecorderActivity.this).setScanEnabled(true);
                    }

                    if (partylineView != null) {
                        partylineView.setTitleVisible(false);
                    }
                    stopVoiceUi();
                    break;
                case 36:
                    // The audio callback and the switch to MODE_NORMAL apply only when voice audio
                    // is ready; the UI below changes either way.
                    if (isVoiceAudioReady(RecorderActivity.this)) {
                        if (ChatSettingView.pbpEnabled) {
                            WebRtcAudioTrack.setAudioCallBack(audioRecorder);
                        }
                        if (ChatSettingView.stopCameraOnSwitch) {
                            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                            Logger3.debug(TAG, "TVUAudioRecorder: TVUVOICE_START and setMode: MODE_NORMAL");
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        }
                    }

                    getVoiceTextView(RecorderActivity.this).setVisibility(View.VISIBLE);
                    getFlashIcon(RecorderActivity.this).setVisibility(View.VISIBLE);

                    // Controls are locked for the call and are unlocked again only by case 37.
                    getLeftTallyImage(RecorderActivity.this).setEnabled(false);
                    getCameraButton(RecorderActivity.this).setEnabled(false);
                    getLiveButton(RecorderActivity.this).setEnabled(false);
                    getScanToolbarController(RecorderActivity.this).setScanEnabled(false);

                    if (partylineView != null) {
                        partylineView.setTitleVisible(true);
                    }

                    startVoiceUi();
                    break;
                // Paired with MESSAGE_CODE_29, which refreshes and shows the same panel again.
                case MSG_HIDE_PANEL:
                    getCameraController(RecorderActivity.this).dismissPanel();
                    getCameraController(RecorderActivity.this).getExternalCameraView().setVisibility(View.GONE);
                    getExternalSourceView().dismiss();
                    break;
                case MESSAGE_CODE_29:
                    refreshPanels();
                    getCameraController(RecorderActivity.this).show();
                    getCameraController(RecorderActivity.this).getExternalCameraView().setVisibility(View.VISIBLE);
                    break;
                case 47:
                    if(getLiveMonitor(RecorderActivity.this) != null){
                        getLiveMonitor(RecorderActivity.this).hide();
                        getLiveMonitor(RecorderActivity.this).setAlpha(0.5f);
                    }
                    break;
                // Losing NTP sync also unbinds the MediaMind UUID, not only shows the prompt.
                case MESSAGE_NTP_NOT_SYNC:
                    // NTP error prompt
                    popMessageView.showResMessage(R.string.tip_ntp_not_sync);
                    MediaMindManager.getInstance().unbindUuid();
                    break;
                case 32:
                    // The connect button stays selected until the guide has been shown.
                    getCameraController(RecorderActivity.this).getExternalCameraView().setSelected(!ChatSettingView.guideShown);
                    break;
                case 33:
                    // The flag is set before the click, so a later message 32 shows the button as
                    // not selected.
                    ChatSettingView.guideShown = true;
                    boolean isOk = getCameraController(RecorderActivity.this).getExternalCameraView().callOnClick();
                    // callOnClick returns false when no click listener is attached.
                    Logger3.error(TAG, "connectOrDisconnectWithExternalCameras: isOk = " + isOk);
                    break;
                default:
                    // Codes not handled here go to the base Handler.
                    super.handleMessage(message);
                    break;
            }
        }
        // end of handleMessage function.
    }
    // Reschedules itself every CHECK_INTERVAL_MS for as long as the preview is ready
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // The readiness check comes before the overlay state update, so nothing is updated once
            // the preview is not ready, and the chain of posts ends there.
            if (!isPreviewReady(RecorderActivity.this))
                return;

            invokeUpdateOverlayPreviewState(RecorderActivity.this);
            getMainHandler(RecorderActivity.this).postDelayed(this, CHECK_INTERVAL_MS * 1);
        }
    };
    private TextView topTextView;
    private ImageView cameraIcon;
    private ImageView micIcon;

    public class StatusPollTask extends TimerTask {
        private int setCounter = 0;  // Ticks since the last connection check
        private boolean lastConnected = false;  // Result of the last connection check
        private int idleTicks = 0;  // Count consecutive idle ticks
        private int stuckCount = 0;  // Count consecutive low-power ticks

        /**
         * Runs on the Timer thread, so UI work is handed to the handler as messages rather than
         * done here.
         */
        @Override
        public void run() {
            // The counter goes 1 to 9, then reaches 10 and is set back to 0, so
            // onPeriodicCheck runs on every 10th tick.
            int c = getCounterValue(RecorderActivity.this);
            setElapsedSeconds(RecorderActivity.this, c + 1);

            if (getCounterValue(RecorderActivity.this) >= 10) {
                setElapsedSeconds(RecorderActivity.this, 0);
                onPeriodicCheck();
            }

            if (!NtpHelper.getInstance().isTimeLocked()) {
                NtpHelper.getInstance().requestSyncCheck();
            }
            AppSettings.updateState(AppSettings.liveStatus);

            // Written on every tick. apply() commits to disk asynchronously.
            getSharedPreferences("msg_pipe_sp", Context.MODE_PRIVATE).edit()
                    .putBoolean("msg_pipe_connection",
                            TVUEngine.getInstance().IsMsgPipeConnectSuccess())
                    .apply();

            // Check the connection every 10 ticks
            if (setCounter == 10) {
                boolean currentConnected = FrameTimer.canRecord();
                lastConnected = currentConnected;
                // Messages go out only when the state flips: 12 when recording becomes
                // unavailable, 13 when it returns.
                if (connectedFlag != currentConnected) {
                    connectedFlag = currentConnected;

                    if (!connectedFlag) {
                        Message msgStatusChanged = Message.obtain();
                        msgStatusChanged.what = 12;
                        handler.sendMessage(msgStatusChanged);
                    } else {
                        Message msgStatusChanged = Message.obtain();
                        msgStatusChanged.what = 13;
                        handler.sendMessage(msgStatusChanged);
                    }
                }
                setCounter = 0;  // Reset counter at 10
            }
            // Incremented after the reset, so the first connection check comes on the 11th run and
            // later checks every 10th run.
            setCounter++;

            if (temperatureMonitor != null) {
                temperatureMonitor.check();
            }

            if (AudioRecorder.running.get()
                    && (FrameTimer.running.get() || NativeCaptureRenderEncPresenter.cameraOpened.get())) {
                updateHeartbeat(true);
            }
            if (AppSettings.refreshRequested
                    || AppSettings.reloadRequested) {
                Message msg = Message.obtain();
                msg.what = 18;
                handler.sendMessage(msg);
            }
            // stuckCount is kept unchanged while not live with the camera on, so the count resumes
            // from there later.
            if (AppSettings.liveStatus == 1
                    && AppSettings.cameraStatus == 1) {
                if (invokeIsFrameRateLow(RecorderActivity.this)) {
                    // Pre-increment fires only when the count reaches exactly 5. The reset runs
                    // later on the handler thread, so ticks in between push it past 5 and cannot
                    // fire it twice.
                    if (++stuckCount == 5) {
                        handler.post(() -> {
                            RecorderActivity.StatusPollTask.this.stuckCount = 0;
                            toggleRecording();
                            popMessageView.showResMessage(R.string.tip_system_not_power);
                        });
                    }
                } else {
                    stuckCount = 0;
                }
            }

            // Check live connection timeout
            if (liveState == 1) {
                int liveStatus = AppSettings.liveStatus;
                if (liveStatus == 0) {
                    // With idleTicks > 8, the timeout needs nine idle ticks while elapsedMinutes
                    // is 1. A record state of 1 forces the disconnect at once.
                    if ((elapsedMinutes == 1 && idleTicks > 8)
                            || getRecordState(RecorderActivity.this) == 1) {
                        // Only the timeout path logs a failure. A forced stop with record state 1
                        // does not.
                        if (getRecordState(RecorderActivity.this) == 0) {
                            EventLogger.getInstance().logFailure("live_start", "status_timeout");
                        }
                        setRecordState(RecorderActivity.this, 0);
                        idleTicks = 0; // Reset counter
                        Message msgMsgPipeDisconnect = Message.obtain();
                        msgMsgPipeDisconnect.what = 5;
                        handler.sendMessage(msgMsgPipeDisconnect);
                    } else {
                        idleTicks++;
                    }
                } else if (liveStatus == 1) {
                    if (elapsedMinutes == 1 && idleTicks > 8) {
                        EventLogger.getInstance().logFailure("live_stop", "status_timeout");
                        idleTicks = 0; // Reset counter
                        Message msgMsgPipeDisconnect = Message.obtain();
                        msgMsgPipeDisconnect.what = 6;
                        handler.sendMessage(msgMsgPipeDisconnect);
                    } else {
                        idleTicks++;
                    }
                } else {
                    // Any liveStatus other than 0 or 1 restarts the idle count.
                    idleTicks = 0; // Reset counter
                }
            } else {
                elapsedMinutes = 0;
                idleTicks = 0;      // Reset ticks
            }

            // Check the record list every other tick
            if (recordListTick == 1) {
                String na = ChatEngine.getRList();
                // getNaText() is dereferenced, so it must never return null. Storing the new text
                // before messaging sends one start or stop message per change.
                if (!getNaText().equals(na)) {
                    if (liveState == 1) {
                        // Returning here ends the whole tick, so recordListTick is not reset and
                        // the voice call, RVF, rotation and timestamp steps are skipped; the list
                        // is compared again on the next tick.
                        return;
                    }
                    setNaText(na);
                    if (TextUtils.isEmpty(na)) {
                        Message msgRecordingStop = Message.obtain();
                        msgRecordingStop.what = 4;
                        handler.sendMessage(msgRecordingStop);
                    } else {
                        Message msgRecordingStart = Message.obtain();
                        msgRecordingStart.what = 3;
                        handler.sendMessage(msgRecordingStart);
                    }
                }
                recordListTick = 0;
            } else {
                recordListTick++;
            }

            if (voiceCallManager != null) {
                voiceCallManager.refreshCallState();
            }
            // lastCallConnected holds the last seen call state, so 36 or 37 is sent once per change.
            if (wasCallConnected(RecorderActivity.this) != VoiceCallManager.callConnected) {
                setLastCallConnected(RecorderActivity.this, VoiceCallManager.callConnected);
                if (VoiceCallManager.callConnected) {
                    Message msg = Message.obtain();
                    msg.what = 36;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 37;
                    handler.sendMessage(msg);
                }
            }

            if (voiceCallManager != null && wasCallConnected(RecorderActivity.this) && AppSettings.stopRequested) {
                voiceCallManager.stopSendAudio();
                voiceCallManager.hangUpAll();

            }

            if (AppSettings.rvfActive && AppSettings.stopRequested) {
                RvfManager.getInstance().stopRvf();
            }

            boolean shouldRotate = AppSettings.rvfVisible || AppSettings.vfbVisible || PictureInPictureManager.getInstance().isPipEnabled();
            // Acts only in uiMode 4 and only on a change. The stored state is updated even when
            // the bus is null and nothing is posted.
            if (isAutoStartEnabled(RecorderActivity.this) != shouldRotate && AppSettings.uiMode == 4) {
                setPreviewRotated(RecorderActivity.this, shouldRotate);
                EventBus bus = EventBusHelper.getInstance().getBus();
                if (shouldRotate) {
                    if (bus != null) {
                        bus.post(SliderMenuMessageType.MESSAGE_TYPE_SHOW_MENU);
                    }
                } else {
                    if (bus != null) {
                        bus.post(SliderMenuMessageType.MESSAGE_TYPE_HIDE_MENU);
                    }
                }
            }

            if (TVURtilCenterApi.getInstance().hasServices()) {
                PreferenceHelper.getInstance("RTIL_CENTER_PREF").putLong("CAMERA_REMOTE_VIEWING_TIMESTAMP", System.currentTimeMillis());
            }
        }
    }
}
