package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import com.android.vcamera.internal.PanelVisibilityCallback;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.PartyLineDialog;
import com.android.vcamera.internal.PictureDataHelper;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.CodecVideoRecorder;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.PartyCodeDialog;
import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.RvfVideoHelper;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.CameraControlPanel;
import com.android.vcamera.internal.RectangleView;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.MediaHubManager;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.VoipChannelManager;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.PartylineView;
import com.gardario.android.anywhere.component.AudioProgressBar;
import com.gardario.android.anywhere.component.CameraMenuList;
import com.gardario.android.anywhere.component.DrawScaleLine;
import com.gardario.android.anywhere.component.ScanWithSelectRDialog;
import com.gardario.android.anywhere.oldviewholder.BottomMenuViewHolder;
import com.gardario.android.anywhere.oldviewholder.RightMenuViewHolder;
import com.gardario.android.anywhere.oldviewholder.TopViewViewHolder;
import com.gardario.android.anywhere.rvf.RvfSoundView;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import com.gardario.android.engine.TVUEngine;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main recording screen. It handles gestures, clicks, the settings popup, the preview container
 * and panel callbacks, and initViews2 wires up its views.
 */
public class OldRecorderActivity extends BaseRecorderActivity
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnClickListener,
        MediaMindStoryContract.Presenter, ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback {

    /**
     * Message codes. None of them equals the literal codes 1, 7, 8 and 47 that the timer tasks
     * below post to handler.
     */
    private static final int MSG_MEDIA_STATE_CHANGED = 14;
    private static final int MSG_LIVE_STATE = 15;
    private static final int MSG_RESTART_LIVE = 19;

    /**
     * Static, so every instance shares it. initViews2 sets it from CodecVideoRecorder.canRecord()
     * before the record button is styled.
     */
    public static boolean fullRecordEnabled;

    private Runnable pendingRunnable;
    private boolean audioRouteSettingEnabled = false;

    private Timer timer = null;
    private IfbAudioPlayer ifbAudioHelper = null;

    private int focusProgress = 0;

    private LooperThread looperThread;
    private CameraMessageHandler encoderHandler = null;
    private int previewWidth = 320;

    private String currentUrl = null;
    private String currentFileName = null;
    private SettingsHelper cameraEventHandler = null;
    private SettingsHelper cameraController = null;
    private ChatEngine audioController;
    private PartyLineJoinDialog audioProgressController;


    private View cameraControlPanel;
    private CameraControlPanel adjustController;

    private VfbPopup djiController;

    public View liveInfoView;
    private TextView debugLeftText;
    private TextView debugInfoText;


    private ChatSettingView cameraSettings2;

    private PictureDataHelper linkDialog;

    private GestureDetector gestureDetector;
    private float pinchScale;

    public View controlPanel;
    private View controlsView;


    long joinTimestamp = 0L;


    private View bottomPanel;
    private View mLeftView;
    private View bottomBar2;
    private BottomMenuViewHolder bottomMenu;
    private RightMenuViewHolder mRightMenuHolder;
    private TopViewViewHolder topViewHolder;
    private ImageView flashImageView;
    private ImageView hideImageBottom;
    private RvfPreviewView rvfContainer;

    private Button liveButton;
    private Button partylineButton;
    private Button recordButton2;
    private Button recordButton;
    private Button pauseButton;
    private Button zoomButton;
    private Button focusButton;
    private View anchorView;

    private TextView actionTextView;
    private TextView accountText;
    private TextView fpsText;
    private TextView bitrateTextView;
    private TextView batteryTextView;
    private TextView hintText;
    private TextView batteryText;
    private TextView statusText2;
    private TextView statusText;
    private TextView bitrateText;
    private TextView bottomInfoText;
    private TextView liveResolutionText;
    private TextView zoomText;
    private TextView infoText;
    private TextView bottomInfoText2;
    private TextView streamCountText;

    private ImageView overlayImage;
    private ImageView flashImage;
    private ImageView cameraIconButton;
    private ImageView aesIndicatorView;
    private ImageView leftImage;
    private ImageView cameraImageView;


    private DrawScaleLine scaleLine;


    private ImageView remoteCameraViewingImage;
    private ImageView externalCameraImage;
    private ImageView cameraIcon;
    private ImageView endVoipImage;



    private CameraMenuList cameraMenuList;

    private AudioProgressBar leftAudioProgressBar;

    private AudioProgressBar audioProgress;

    private ImageView djiSwitchIcon;
    private ImageView bottomStatusImage;


    private FocusRectView audioHelper = null;

    private ScanWithSelectRDialog scanDialog;
    private RvfSoundView rvfSoundView;

    private AlertDialog alertDialog;

    private PartyLineDialog partylineDialog;


    private ImageView cameraSettingsImage;
    private ImageView handHeldDeviceImage;

    private RelativePopupWindow popupWindow2;

    private LoadingHelper loadingDialog;

    private RectangleView rectangleView;

    private PartyCodeDialog audioRouteManager;
    private Button focusButton2;

    /**
     * Every button click is reported to analytics first. Only the MediaMind button leaves the
     * popup open and requests the story list; any other button dismisses it.
     */
    private ChatSettingView.OnSettingButtonListener buttonClickListener = new ChatSettingView.OnSettingButtonListener() {
        @Override
        public void onSettingButtonClick(View view) {
            int id = view.getId();
            AnalyticsEventMapper.getInstance().onButtonClick(id);
            if (id == R.id.buttonMediaMind) {
                MediaMindManager.getInstance().requestStoryList();
            } else {
                dismissPopupWindow();
            }
        }
    };


    /**
     * Posts code 7 on each run. The counter is incremented before sending, so the first message
     * carries 1. A new task instance starts again from 0.
     */
    public class ElapsedTimerTask extends TimerTask {
        @Override
        public void run() {
            // run() executes on the Timer thread, while handler delivers the message on its own
            // looper.
            elapsedSeconds++;
            Message message = Message.obtain();
            message.what = 7;
            message.arg1 = elapsedSeconds;
            handler.sendMessage(message);
        }

        private int elapsedSeconds = 0;
    }

    /**
     * The counter is stored on the activity, not in the task. It posts 47 once when the counter
     * reads 3 and 8 once when it reads 6. After that the counter keeps rising, so nothing more is
     * posted until something else resets it.
     */
    public class ElapsedTimerTask2 extends TimerTask {
        @Override
        public void run() {
            if (getFocusFlashCount(OldRecorderActivity.this) == 3) {
                handler.sendEmptyMessage(47);
            }

            if (getFocusFlashCount(OldRecorderActivity.this) == 6) {
                handler.sendEmptyMessage(8);
            }

            // This read and write are separate calls made from the Timer thread, so the increment
            // is not atomic.
            setFocusFlashCount(OldRecorderActivity.this, getFocusFlashCount(OldRecorderActivity.this) + 1);
        }
    }


    /**
     * Posts code 1. It sends before incrementing, so the first arg1 is 0, unlike ElapsedTimerTask,
     * whose first value is 1.
     */
    public class TickTask extends TimerTask {
        private int tickCount = 0;

        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = tickCount;
            tickCount++;
            handler.sendMessage(message);
        }
    }

    /**
     * Background looper thread for CameraMessageHandler. It runs at urgent-audio priority.
     */
    class LooperThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // prepare() must come before Looper.myLooper(), which returns null on a thread without
            // a looper.
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");
            // A handler is created only if none is set yet, so an existing handler keeps its
            // original looper.
            if (getLocalHandler(OldRecorderActivity.this) == null) {
                setLocalHandler(OldRecorderActivity.this, new CameraMessageHandler(Looper.myLooper()));
            }
            // Blocks this thread until the looper is quit.
            Looper.loop();
        }
    }

    /**
     * Finds and wires the views. cameraController and cameraEventHandler must already be assigned
     * before this runs, because both start as null and are dereferenced below.
     */
    private void initViews2() {
        ScreenStateHelper.query();

        // Holds a pixel size taken from a dimension resource.
        focusProgress = getResources().getDimensionPixelSize(R.dimen.MENU_MARGIN_BOTTOM_HEIGHT);

        fullRecordEnabled = CodecVideoRecorder.canRecord();

        bitrateTextView = findViewById(R.id.r_info);
        hintText = findViewById(R.id.live_time);

        statusText2 = findViewById(R.id.live_status);

        statusText2.setText(getText(R.string.live_status_standby));
        statusText2.setTextColor(getResources().getColor(R.color.light_grey_2));
        statusText2.setBackgroundResource(R.drawable.live_info_bg_standby);
        batteryText = findViewById(R.id.recording_status);
        // Shows the recording prompt with a zero elapsed time.
        batteryText.setText(String.format(getString(R.string.recording_prompt), formatTime(0)));

        batteryTextView = findViewById(R.id.voip_status);

        statusText = findViewById(R.id.live_bitrate);
        bitrateText = findViewById(R.id.live_wifi_bitrate);
        bottomInfoText = findViewById(R.id.live_4g_bitrate);

        liveResolutionText = findViewById(R.id.live_resolution);
        zoomText = findViewById(R.id.tv_zoom_ratio);
        infoText = findViewById(R.id.tv_phone_battery);
        leftImage = findViewById(R.id.image_phone_battery);

        bottomInfoText2 = findViewById(R.id.tv_image_cpu_temperature);
        cameraImageView = findViewById(R.id.image_cpu_temperature);

        actionTextView = findViewById(R.id.buttonStartRText);
        accountText = findViewById(R.id.buttonAccountText);
        fpsText = findViewById(R.id.buttonSettingText);

        streamCountText = findViewById(R.id.tvStreamCount);


        debugLeftText = findViewById(R.id.tv_show_debug_left);
        // Lets the debug text scroll inside its fixed-size view.
        debugLeftText.setMovementMethod(ScrollingMovementMethod.getInstance());
        debugInfoText = findViewById(R.id.tv_show_debug_right);
        debugInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());

        aesIndicatorView = findViewById(R.id.image_encrypt_lock);

        liveButton = findViewById(R.id.buttonStartR);
        liveButton.setOnClickListener(this);
        partylineButton = findViewById(R.id.buttonPartyline);
        partylineButton.setOnClickListener(this);
        recordButton2 = findViewById(R.id.buttonStream);
        recordButton2.setOnClickListener(this);
        recordButton = findViewById(R.id.buttonRecord);
        recordButton.setOnClickListener(this);
        // Only the background turns grey. The click listener is still attached, so taps still
        // reach onClick.
        if (!fullRecordEnabled) {
            recordButton.setBackgroundResource(R.drawable.button_full_record_grey);
        }
        pauseButton = findViewById(R.id.buttonUpload);
        pauseButton.setOnClickListener(this);
        focusButton2 = findViewById(R.id.buttonScanBarcode);
        focusButton2.setOnClickListener(this);
        zoomButton = findViewById(R.id.buttonAccount);
        zoomButton.setOnClickListener(this);
        focusButton = findViewById(R.id.buttonSetting);
        focusButton.setOnClickListener(this);
        anchorView = findViewById(R.id.setting_anchor);

        controlPanel = findViewById(R.id.top_live_info_layout);
        controlsView = findViewById(R.id.top_status_view);
        topViewHolder = new TopViewViewHolder(controlsView);

        liveInfoView = findViewById(R.id.live_info);

        bottomPanel = findViewById(R.id.menu_l);
        bottomMenu = new BottomMenuViewHolder(bottomPanel);


        bottomBar2 = findViewById(R.id.right_menu_list);
        mRightMenuHolder = new RightMenuViewHolder(bottomBar2);
        switchToPLImgview = mRightMenuHolder.getSwitchToPLImgview();

        cameraMenuList = findViewById(R.id.camera_menu_list);

        flashImage = findViewById(R.id.panOff_imgview);
        flashImage.setOnClickListener(cropModeClickListener);

        overlayImage = cameraMenuList.getVfb_imgview();
        // This is the only view lookup here guarded against null.
        if (overlayImage != null) {
            overlayImage.setOnClickListener(this);
        }

        rvfSoundView = findViewById(R.id.rvf_sound_view);
        flashImageView = findViewById(R.id.iv_hideSurface);
        hideImageBottom = findViewById(R.id.iv_showSurface);
        flashImageView.setOnClickListener(this);
        hideImageBottom.setOnClickListener(this);
        rvfContainer = new RvfPreviewView(this);
        rvfContainer.setVfbContainerChangeListener(this);
        djiController = new VfbPopup(this);
        djiController.setListener(new VfbPopup.VfbListener() {
            @Override
            public void onStart(String srcSourceName, String streamName) {
                // A "MediaHub" stream starts MediaHub RVF whatever the flag says. With
                // receiverRvfEnabled set, any other stream stops RVF instead of starting it.
                if (AppSettings.receiverRvfEnabled) {
                    if ("MediaHub".equals(streamName)) {
                        getLiveController(OldRecorderActivity.this).showLoading(getString(R.string.msg_waiting));
                        MediaHubManager.getInstance().startRvf();
                        getVfbTransferManager(OldRecorderActivity.this).hide();
                    } else {
                        getVfbTransferManager(OldRecorderActivity.this).hide();
                        RvfVideoHelper.getInstance().stopRvf();
                    }
                } else {
                    if ("MediaHub".equals(streamName)) {
                        getLiveController(OldRecorderActivity.this).showLoading(getString(R.string.msg_waiting));
                        MediaHubManager.getInstance().startRvf();
                        getVfbTransferManager(OldRecorderActivity.this).hide();
                    } else {
                        // The checks run in order: online receivers, then a stream name, then
                        // receiver version support. Each failure shows a message and returns
                        // without hiding the popup, so the user can pick again.
                        if (TextUtils.isEmpty(ChatEngine.getOnlineReceiverIds())) {
                            popMessageView.showMessage(R.string.tvu_rvf_no_online_receive);
                            return;
                        }
                        if (TextUtils.isEmpty(streamName)) {
                            popMessageView.showMessage(R.string.tvu_rvf_not_select_receive);
                            return;
                        }
                        // RVF starts only after the receiver reports that its version is
                        // supported.
                        boolean success = TVUEngine.getInstance().isReceiveVersionSupport(streamName);
                        if (success) {
                            getVfbTransferManager(OldRecorderActivity.this).hide();
                            getLiveController(OldRecorderActivity.this).showLoading(getString(R.string.msg_waiting));
                            RvfVideoHelper.getInstance().startRvf(srcSourceName, streamName);
                        } else {
                            popMessageView.showMessage(R.string.tvu_rvf_receive_version_not_support);
                        }
                    }
                }
            }

            @Override
            public void onDismissed() {

            }
        });


        externalCameraImage = findViewById(R.id.externalCamera_imgview);
        externalCameraImage.setOnClickListener(this);

        cameraMenuList.setExternalCamera_imgview(externalCameraImage);

        cameraIconButton = findViewById(R.id.imgVideoEditor);
        cameraIconButton.setOnClickListener(this);
        handHeldDeviceImage = findViewById(R.id.img_hand_held_device);
        handHeldDeviceImage.setOnClickListener(this);
        cameraSettingsImage = findViewById(R.id.img_camera_settings);
        cameraSettingsImage.setOnClickListener(this);
        endVoipImage = findViewById(R.id.end_voip_imgview);
        endVoipImage.setOnClickListener(this);
        cameraIcon = findViewById(R.id.exposurePanel);
        cameraIcon.setOnClickListener(this);

        initDjiLayouts();

        remoteCameraViewingImage = findViewById(R.id.iv_remote_camera_viewing);
        remoteCameraViewingImage.setOnClickListener(this);

        cameraSettings2 = new ChatSettingView(this, null, this);
        gestureDetector = new GestureDetector(OldRecorderActivity.this, this);
        cameraSettings2.setOnSettingButtonListener(buttonClickListener);
        // Being focusable and touchable outside means a touch outside the popup dismisses it.
        popupWindow2 = new RelativePopupWindow(cameraSettings2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setFocusable(true);


        // A loading dialog that is already showing is re-shown with its current message
        if (loadingDialog != null && loadingDialog.isShowing()) {
            String message = loadingDialog.getMessage();
            loadingDialog.dismissLoading();
            loadingDialog.showLoading(message);
        } else {
            // A dialog that exists but is not showing is replaced by a new one, not reused.
            loadingDialog = new LoadingHelper(this);
        }

        rootLayout.addView(popMessageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        previewRect = findViewById(R.id.preview_rect);
        // The tally indicator is restored from the preview rect's current status.
        int tally = previewRect.getTallyStatus();
        updateTallyStatus(tally);

        djiSwitchIcon = findViewById(R.id.object_track_mode_off);
        bottomStatusImage = findViewById(R.id.object_track_mode_on);
        // Runs only when both tracking icons exist. The "off" icon is made visible only when
        // switching is not allowed, and it is never hidden here.
        if (bottomStatusImage != null && djiSwitchIcon != null) {
            if (!isSwitchToDjiShotAllowed()) {
                djiSwitchIcon.setVisibility(View.VISIBLE);
            }
            djiSwitchIcon.setOnClickListener(this);
            bottomStatusImage.setOnClickListener(this);
        }


        mLeftView = findViewById(R.id.vision_overlay);

        cameraController.attachView(mLeftView);
        cameraEventHandler.attachView(mLeftView);


        // temperatureMonitor may be absent, and then the temperature views are left unbound.
        if (temperatureMonitor != null) {
            temperatureMonitor.setIconView(cameraImageView);
            temperatureMonitor.setTemperatureView(bottomInfoText2);
        }

        leftAudioProgressBar = findViewById(R.id.audio_bar_left);
        audioProgress = findViewById(R.id.audio_bar_right);


        partylineView = new PartylineView(this);
        partylineView.setOnClickLeaveChannelListener(new PartylineView.PartylineCallback() {
            @Override
            public void onAudioMuteToggled() {
                // The request helper is created lazily on first use and then reused.
                if (partyLineRequest == null) {
                    partyLineRequest = new PartyLineRequest(OldRecorderActivity.this);
                }
                // Ends the party on the server side using the current partyCode.
                partyLineRequest.sendEndPartyRequest(partyCode, new PartyLineRequest.EndPartyCallback() {
                    @Override
                    public void onSuccess() {
                        String party = AppSettings.getSavedPartyInfo(OldRecorderActivity.this);
                        // Saved party info is cleared only when it mentions the current partyId.
                        if (!TextUtils.isEmpty(party) && party.contains(partyId)) {
                            AppSettings.clearSavedPartyInfo(OldRecorderActivity.this);
                        }
                        partyCode = "";
                        partyId = "";
                    }

                    @Override
                    public void onError(String message) {
                        // Even on error the local party code and id are cleared, so a failed end
                        // request still forgets the party locally.
                        partyCode = "";
                        partyId = "";
                        popMessageView.showMessageText(getString(R.string.str_delete_party_line_error) + " " + message);
                    }
                });
            }

            @Override
            public void onChannelLeft(String channelId, boolean keepLive) {
                if (partyLineRequest != null) {
                    partyLineRequest.notifyLeftChannel(channelId);
                }
                // The live stream is stopped only when keepLive is false and a stream is running
                // (status 1).
                if (!keepLive && AppSettings.streamStatus == 1) {
                    stopLiveStream();
                }
            }

            @Override
            public void onClose() {
                handlePartylineClose();
            }

            @Override
            public void onCloseRequested() {
                if (partylineView != null) {
                    partylineView.leaveChannel();
                }
            }

            @Override
            public void onCloseMenu() {
                closePartylineMenu();
            }

            @Override
            public void onPbpChanged() {
                relayShowPartyLine(OldRecorderActivity.this, partyId);
            }

            @Override
            @RequiresApi(api = 24)
            public void onPageSelected(int position) {
                // Uses the texture preview when GL preview is not forced and texture preview is
                // possible; otherwise it shows the GL surface.
                if (!GlobalConstant.forceGlPreview && canUseTexturePreview(0)) {
                    startTexturePreview();
                    autoFitTextureView.setVisibility(View.VISIBLE);
                } else {
                    tvuGLSurfaceView.setVisibility(View.VISIBLE);
                }
                restorePreviewLayout();
                rootLayout.removeView(partylineView);
                // The camera buttons are re-enabled only when nothing is active: no stream,
                // recording, voice call, VoIP channel or receiver RVF. Otherwise they stay
                // disabled as onRefresh left them.
                if (AppSettings.streamStatus != 1 &&
                        AppSettings.recordStatus != 1 &&
                        !VoiceCallManager.callConnected &&
                        !VoipChannelManager.getInstance().isJoined() &&
                        !AppSettings.receiverRvfEnabled) {
                    getSnapshotButton(OldRecorderActivity.this).setEnabled(true);
                    getZoomButton(OldRecorderActivity.this).setEnabled(true);
                    getFocusButton(OldRecorderActivity.this).setEnabled(true);
                    getCameraButton(OldRecorderActivity.this).setEnabled(true);
                    getTertiaryImage(OldRecorderActivity.this).setEnabled(true);
                }
                // Unlike the buttons above, this menu item is re-enabled unconditionally.
                getCameraMenuList(OldRecorderActivity.this).setMenuItemEnabled(getPreviewImage2(OldRecorderActivity.this), true);
                getRecordingPresenter(OldRecorderActivity.this).refresh();

                if (!AgoraManager.getInstance().isRecordingEnabled()) {
                    // Putting null for a key removes it from SharedPreferences, and apply() writes
                    // asynchronously. The party data is dropped only when Agora recording is off.
                    prefs.edit()
                            .putString("AGORA_PARTY_URL", null)
                            .putString("AGORA_PARTY_CODE", null)
                            .putString("AGORA_PARTY_NAME", null)
                            .putString("AGORA_PARTY_ENV", null)
                            .putString("AGORA_SLOT_NUM", null)
                            .apply();
                    setPartylineActive(false);
                }

                refreshPartylineButton();

                if (PartyLineRequest.debugEnabled) {
                    // Position 16 triggers the status update only in debug mode.
                    if (position == 16) {
                        relayUpdateStatus(OldRecorderActivity.this, -1);
                    }
                }
            }

            @Override
            public void onRefresh() {
                // The local preview is paused unless Agora is in local-audio-only mode.
                if (!AgoraManager.getInstance().isLocalAudioOnly()) {
                    pauseLocalPreview();
                }
                AgoraManager.getInstance().setCommentatorMode(false);
                partylineView.setVisibility(View.INVISIBLE);
                getPartylineMiniView().setVisibility(View.VISIBLE);

                // These disable calls mirror the enable calls in onPageSelected, which restores
                // them once nothing is active.
                getSnapshotButton(OldRecorderActivity.this).setEnabled(false);
                getZoomButton(OldRecorderActivity.this).setEnabled(false);
                getFocusButton(OldRecorderActivity.this).setEnabled(false);
                getCameraButton(OldRecorderActivity.this).setEnabled(false);
                getTertiaryImage(OldRecorderActivity.this).setEnabled(false);
                getCameraMenuList(OldRecorderActivity.this).setMenuItemEnabled(getPreviewImage2(OldRecorderActivity.this), false);
            }
        });
        cameraControlPanel = findViewById(R.id.right_camera_control_panel);
        // The panel receives encoderHandler as it is at this moment. Assigning the field later
        // does not update the panel.
        adjustController = new CameraControlPanel(this, cameraControlPanel, encoderHandler, 27);

        adjustController.setListener(this);

        adjustController.setCallback(new PanelVisibilityCallback() {
            @Override
            public void onPanelOpened() {
                hideTopMenus();
                OldRecorderActivity.getResolutionText(OldRecorderActivity.this).setVisibility(View.INVISIBLE);
                OldRecorderActivity.getLeftImage(OldRecorderActivity.this).setVisibility(View.INVISIBLE);
                OldRecorderActivity.getNetworkText(OldRecorderActivity.this).setVisibility(View.INVISIBLE);
                OldRecorderActivity.getMiddleImage(OldRecorderActivity.this).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPanelClosed() {
                relayShowPartyControls(OldRecorderActivity.this);
                OldRecorderActivity.getResolutionText(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                OldRecorderActivity.getLeftImage(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                OldRecorderActivity.getNetworkText(OldRecorderActivity.this).setVisibility(View.VISIBLE);
                OldRecorderActivity.getMiddleImage(OldRecorderActivity.this).setVisibility(View.VISIBLE);
            }
        });

        // Created once. Later calls keep the existing dialog.
        if (audioProgressController == null) {
            audioProgressController = new PartyLineJoinDialog(this);
        }

        // The join listener is attached only when the dialog is created, so repeated calls never
        // add a second listener.
        if (audioRouteManager == null) {
            audioRouteManager = new PartyCodeDialog(this);
            audioRouteManager.setOnJoinListener(new PartyCodeDialog.OnJoinListener() {
                @Override
                public void onJoin(String partyName, String partyCode, String partyNameX) {
                    OldRecorderActivity activity = OldRecorderActivity.this;
                    joinPartyLine(activity, partyName, activity.prefs, activity, partyCode, partyNameX);
                    // The source dialog is dismissed after joining, but only if it exists.
                    if (OldRecorderActivity.getSourceController(OldRecorderActivity.this) != null) {
                        getSourceController(OldRecorderActivity.this).dismiss();
                    }
                }
            });
        }

        scanDialog = new ScanWithSelectRDialog(this, R.style.BottomSheetDialogStyle);

        partylineDialog = new PartyLineDialog(this);

        audioHelper = new FocusRectView(this);
    }
}
