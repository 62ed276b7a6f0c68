package com.gardario.android.anywhere;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.ActivityHelper;
import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.CameraParameterPanel;
import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.FrameTimer;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.MediaHubManager;
import com.android.vcamera.internal.PartyLineLinkHelper;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.PreviewStats;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.RvfVideoHelper;
import com.android.vcamera.internal.ScanToolbarController;
import com.android.vcamera.internal.ScteInsertionHelper;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.VoipChannelManager;
import com.android.vcamera.internal.VturboUtil;
import com.android.vcamera.internal.LinkSpeedCard;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.PartylineView;
import com.gardario.android.anywhere.component.AudioProgressBar;
import com.gardario.android.anywhere.component.DrawScaleLine;
import com.gardario.android.anywhere.component.SelectRView;
import com.gardario.android.anywhere.extSource.ExternalSourceView;
import com.gardario.android.anywhere.mainview.MainViewControlPanel;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;
import com.gardario.android.anywhere.overlay.OverlayFrameLayout;
import com.gardario.android.anywhere.rvf.RvfSoundView;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import com.gardario.android.engine.TVUEngine;

import dji.v5.ux.core.base.widget.BaseTelemetryWidget;
import dji.v5.ux.core.widget.altitude.AGLAltitudeWidget;
import dji.v5.ux.core.widget.battery.BatteryWidget;
import dji.v5.ux.core.widget.distancehome.DistanceHomeWidget;
import dji.v5.ux.core.widget.horizontalvelocity.HorizontalVelocityWidget;
import dji.v5.ux.core.widget.verticalvelocity.VerticalVelocityWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter,
		ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback {
	private static final int MSG_LIVE_STARTED = 7;
	public static int elapsedMinutes = 0;
	public static int liveState = 0;
	public static boolean connectedFlag = false;
	public static List<Map<String, Object>> recentItems = new ArrayList<>();
	private static final int DEFAULT_TIMEOUT_SECONDS = 5;
	private static final int MSG_MAX_SIZE = 36;
	private static final int MODE_SIX = 6;
	public static final int MSG_RECORD = 18;
	private static final int LAYOUT_MODE_DEFAULT = 8;
	private TextView statusText2, recordingHint, zoomText, statusText3, statusText, bufferText, debugInfoText;
	private Timer recordTimer = null, refreshTimer = null;
	private int displayMode = 0;
	private FocusRectView cameraFocusView = null;
	private RvfSoundView soundView;
	private SelectRView selectRView;
	private OverlayFrameLayout overlayLayout;
	private ImageView phoneBatteryIcon, cpuTemperatureIcon, aesIndicator, overlayIcon, batteryIcon, audioButton;
	private TextView batteryText, batteryText2;
	private LinearLayout bottomBar2;
	private float lastZoomValue;
	private AudioProgressBar audioProgressBar, audioProgressBarRight;
	private IfbAudioPlayer audioMixerHelper = null;
	private ConstraintLayout bottomControlMenu;
	private PopupWindow popupWindow3;
	private VfbPopup encoderController;
	private RvfPreviewView engineController;
	public View contentView, bottomBar;
	private View controlPanelView, bottomControls, bottomControls2, cameraParameterView,
			bottomRibbonView, hideView, cropView;
	private GestureDetector gestureDetector;
	private boolean isPreviewReady = false, autoPanEnabled = false;
	private ActivityHelper cameraController2;
	private MainViewControlPanel mainViewController;
	private SettingsHelper audioRouteHelper = null, audioMixer = null;
	private ImageView backIcon, controlIconOne, previewImage, djiStatusIcon, djiWarningView,
			leftTallyImage, cameraButton, liveButton;
	private CameraMessageHandler uiHandler = null;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ScanToolbarController networkStateReceiver;

	private boolean isLiveInProgress = false;
	private boolean statusFlag = false;
	
	private PartyLineJoinDialog linkController;

	private LinkSpeedCard linkSpeedPanel;

	private PartyLineLinkHelper deviceHelper;

	private LoadingHelper loadingDialog;

	private CameraParameterPanel cameraParameterHelper;

	private DrawScaleLine scaleLine;

	private ExternalSourceView externalSourceView;

	long lastActionTime = 0L;

	private void sendResolutionToPipe() {
		int width = AppSettings.videoWidth;
		int height = AppSettings.videoHeight;
		// Scaled dimensions are sent as 0 unless the guide is shown.
		int scaledW = AppConfig.guideShown ? scaledWidth : 0;
		int scaledH = AppConfig.guideShown ? scaledHeight : 0;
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
        if (!AppConfig.djiUxEnabled) return;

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
		networkStateReceiver.setScanEnabled(false);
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
			networkStateReceiver.setScanEnabled(true);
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
		connectedFlag = FrameTimer.isConnected();
		bottomBar2 = findViewById(R.id.layout_top_status);
		statusText2 = findViewById(R.id.tv_live_status);
		recordingHint = findViewById(R.id.tv_recording_status);
		// The recording prompt starts at elapsed time 0.
		recordingHint.setText(String.format(getString(R.string.recording_prompt), formatElapsedTime(0)));
		zoomText = findViewById(R.id.tv_zoom_ratio);
		batteryText2 = findViewById(R.id.tv_tvu_voice);
		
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
		audioMixer.attachOverlayView(cropView);
		audioRouteHelper.attachOverlayView(cropView);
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
						getLiveSession(RecorderActivity.this).showLoading(getString(R.string.msg_waiting));
						MediaHubManager.getInstance().requestVfb();
						getLiveController(RecorderActivity.this).hide();
					} else {
						getLiveController(RecorderActivity.this).hide();
						RvfVideoHelper.getInstance().stopRvf();
					}
				} else {
					if ("MediaHub".equals(receiver)) {
						getLiveSession(RecorderActivity.this).showLoading(getString(R.string.msg_waiting));
						MediaHubManager.getInstance().requestVfb();
						getLiveController(RecorderActivity.this).hide();
					} else {
						// Checks run in order: an online receiver must exist, then one must be
						// selected, then its version must be supported. The early returns leave
						// the live controller visible.
						if (TextUtils.isEmpty(ChatEngine.getRecordList())) {
							popMessageView.showMessage(R.string.tvu_rvf_no_online_receive);
							return;
						}
						if (TextUtils.isEmpty(receiver)) {
							popMessageView.showMessage(R.string.tvu_rvf_not_select_receive);
							return;
						}
						if (TVUEngine.getInstance().isReceiveVersionSupport(receiver)) {
							getLiveController(RecorderActivity.this).hide();
							getLiveSession(RecorderActivity.this).showLoading(getString(R.string.msg_waiting));
							RvfVideoHelper.getInstance().startRvf(transmitter, receiver);
						} else {
							popMessageView.showMessage(R.string.tvu_rvf_receive_version_not_support);
						}
					}
				}
			}
		});
		this.hideView = findViewById(R.id.main_right_control_panel);
		bottomControls2 = findViewById(R.id.main_top_status);
		cameraParameterView = findViewById(R.id.view_camera_parameter);
		cameraParameterHelper = new CameraParameterPanel(this, this.cameraParameterView);
		mainViewController = new MainViewControlPanel(this, this.hideView, this.uiHandler, 27);
		// onLiveStarted and onLiveStopped call setScanEnabled on this object, so neither may run
		// before initViews has created it.
		networkStateReceiver = new ScanToolbarController(this, bottomControls2, preferences);
		ScteInsertionHelper.getInstance().addListener(networkStateReceiver);
		networkStateReceiver.getSelectRView().setOnClickListener(this);
		linkSpeedPanel = new LinkSpeedCard(findViewById(R.id.layout_link_speed_panel));
		linkSpeedPanel.setListener(visible -> getTipDialog(RecorderActivity.this).setLinkSpeedExpanded(visible));
		networkStateReceiver.setExpandListener(new ScanToolbarController.ExpandListener() {
			@Override
			public void onExpand() {
				getLiveStatusView(RecorderActivity.this).toggle();
			}
		});
		// The audio bars belong to the scan toolbar, so they can only be taken after it is
		// constructed above.
		audioProgressBar = networkStateReceiver.getLeftAudioBar();
		audioProgressBarRight = networkStateReceiver.getRightAudioBar();
		// Pop-up messages are anchored to the top status bar.
		this.popMessageView.setAnchor(this.bottomControls2);
		this.partylineView = new PartylineView(this);
		this.partylineView.setOnClickLeaveChannelListener(new PartylineView.PartylineCallback() {
			@Override // com.gardario.android.anywhere.agora.PartylineView.PartylineCallback
			public void onLeaveChannelClicked() {
				if (RecorderActivity.this.partylineView != null) {
					RecorderActivity.this.partylineView.leaveChannel();
				}
			}


			@RequiresApi(api = 24)
			@Override // com.gardario.android.anywhere.agora.PartylineView.PartylineCallback
			public void onChannelLeft(int reason) {
				// 0 is View.VISIBLE. The camera preview is restored only when the GL surface is
				// not used and camera 0 is in use; otherwise the GL surface is shown.
				if (!GlobalConstant.useGlSurface && RecorderActivity.this.shouldUseCamera(0)) {
					RecorderActivity.this.refreshViews();
					RecorderActivity.this.cameraPreview.setVisibility(0);
				} else {
					RecorderActivity.this.tvuGLSurfaceView.setVisibility(0);
				}
				RecorderActivity.this.restoreMainView();
				RecorderActivity.this.rootLayout.removeView(RecorderActivity.this.partylineView);
				// The Agora channel has just been left, so unlike onLiveStopped it is not part of
				// this check. The remaining sessions still keep the icons disabled.
				if (!(AppSettings.liveStatus == 1 || AppSettings.recordStatus == 1 || VoiceCallManager.callConnected || VoipChannelManager.getInstance().isJoined() || AppSettings.rvfActive)) {
					RecorderActivity.getTopIcon(RecorderActivity.this).setEnabled(true);
					RecorderActivity.getSecondaryIcon(RecorderActivity.this).setEnabled(true);
					RecorderActivity.getLockIcon(RecorderActivity.this).setEnabled(true);
				}
				getTipDialog(RecorderActivity.this).setScanEnabled(true);
				getCameraController(RecorderActivity.this).getVfbView().setEnabled(true);
				RecorderActivity.getMainView(RecorderActivity.this).onPartylineClosed();
				RecorderActivity.getCameraController(RecorderActivity.this).updateOverlayState();
				// Stored party details are wiped only when the party is not kept, so a kept party
				// can be rejoined from preferences.
				if (!AgoraManager.getInstance().isPartyKept()) {
					RecorderActivity.this.preferences.edit().putString("AGORA_PARTY_URL", null).putString("AGORA_PARTY_CODE", null).putString("AGORA_PARTY_NAME", null).putString("AGORA_PARTY_ENV", null).putString("AGORA_SLOT_NUM", null).apply();
					RecorderActivity.this.setPartylineJoined(false);
				}
				RecorderActivity.this.refreshControlState();
				if (PartyLineRequest.debugEnabled && reason == 16) {
					RecorderActivity.getMainView(RecorderActivity.this).setStreamLevel(-1);
				}
			}


			@Override // com.gardario.android.anywhere.agora.PartylineView.PartylineCallback
			public void onSwitchCameraClicked() {
				RecorderActivity.this.switchCamera();
			}


			@Override // com.gardario.android.anywhere.agora.PartylineView.PartylineCallback
			public void onSettingsClicked() {
				RecorderActivity.this.showSettings();
			}


			@Override // com.gardario.android.anywhere.agora.PartylineView.PartylineCallback
			public void onShareClicked() {
				RecorderActivity recorderActivity = RecorderActivity.this;
				RecorderActivity.forwardShowPartyLine(recorderActivity, recorderActivity.partyLineCode);
			}


			@Override
			public void onEndPartyClicked() {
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
							RecorderActivity.this.popMessageView.showText(RecorderActivity.this.getString(R.string.str_delete_party_line_error) + " " + str);
						});
					}
				});
			}


			@Override // com.gardario.android.anywhere.agora.PartylineView.PartylineCallback
			public void onPartyLineLeft(String partyId, boolean keepLive) {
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
			public void onHideClicked() {
				if (!AgoraManager.getInstance().isLocalVideoActive()) {
					RecorderActivity.this.startLocalPreview();
				}
				AgoraManager.getInstance().setPartylineShown(false);
				// 4 is View.INVISIBLE: the partyline view keeps its layout space while hidden, and
				// the channel stays joined.
				RecorderActivity.this.partylineView.setVisibility(4);
				RecorderActivity.this.getPreviewView().setVisibility(0);
				// While the partyline is hidden but still joined, these controls stay disabled as
				// they are during other sessions. onChannelLeft re-enables them.
				RecorderActivity.getTopIcon(RecorderActivity.this).setEnabled(false);
				RecorderActivity.getSecondaryIcon(RecorderActivity.this).setEnabled(false);
				RecorderActivity.getLockIcon(RecorderActivity.this).setEnabled(false);
				RecorderActivity.getTipDialog(RecorderActivity.this).setScanEnabled(false);
				RecorderActivity.getCameraController(RecorderActivity.this).getVfbView().setEnabled(false);
			}
		});
		// Both objects are created only once, so the link listener set below stays the one
		// attached on the first pass through initViews.
		if (linkController == null) {
			linkController = new PartyLineJoinDialog(this);
		}

		if (deviceHelper == null) {
			deviceHelper = new PartyLineLinkHelper(RecorderActivity.this);
			deviceHelper.setOnLinkListener(new PartyLineLinkHelper.OnLinkListener() {
				@Override // com.android.vcamera.internal.PartyLineLinkHelper.OnLinkListener
				public void onLink(String str, String str2, String str3) {
					RecorderActivity recorderActivity = RecorderActivity.this;
					recorderActivity.joinPartyLine(recorderActivity, str, recorderActivity.preferences, recorderActivity, str2, str3);
					// After a link triggers a join, the join dialog is dismissed if it exists.
					if (RecorderActivity.getLinkController(RecorderActivity.this) != null) {
						RecorderActivity.getLinkController(RecorderActivity.this).dismiss();
					}
				}
			});
		}
		cameraFocusView = new FocusRectView(this);

	}
}
