package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.AppLogger;
import com.android.vcamera.internal.AppRateHelper;
import com.android.vcamera.internal.AudioRouteManager;
import com.android.vcamera.internal.CameraControlPanel;
import com.android.vcamera.internal.ChatManager;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.CodecVideoRecorder;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.PartyLineDialog;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.PartyLineLauncher;
import com.android.vcamera.internal.RecorderViewCallback;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.VideoDecoderView;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.anywhere.agora.AGDialogManager;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.CameraMenuList;
import com.gardario.android.anywhere.component.HorizontalSafetyGuideLine;
import com.gardario.android.anywhere.component.SafetyZoneView;
import com.gardario.android.anywhere.component.ScanWithSelectRDialog;
import com.gardario.android.anywhere.mediastrem.MediaStreamFragment;
import com.gardario.android.anywhere.oldviewholder.TopViewViewHolder;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;
import com.gardario.android.anywhere.rvf.RvfSoundView;

public class OldRecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter, RecorderViewCallback, RvfPreviewView.VfbContainerChangeListener, ActivityCallback {

    public static final int REQUEST_CODE_PICK_COVER = 16;
    private static final int MAX_PARTY_MEMBERS = 10;
    private OldRecorderActivity recorderActivity;
    private Button recordButton;
    private ImageView bottomStatusImage;
    private ImageView djiSwitchIcon;
    private ImageView flashImageView;
    private ImageView overlayImage;
    private View mLeftView;
    private RelativeLayout cropRelativeLayout;
    private SafetyZoneView safetyZoneView;
    private HorizontalSafetyGuideLine guideLine;
    private TextView bitrateText;
    private TextView batteryText;
    private TextView statusText;
    private ChatSettingView cameraSettings2;

    private ImageView cameraSettingsImage;
    private ChatSettingView.OnSettingButtonListener buttonClickListener = new ChatSettingView.OnSettingButtonListener() {
        @Override
        public void onSettingButtonClick(View view) {
            int buttonId = view.getId();
            AnalyticsEventMapper.getInstance().onButtonClick(buttonId);
            // The MediaMind button fetches the story list; every other button just closes the
            // popup.
            if (buttonId == R.id.buttonMediaMind) {
                MediaMindManager.getInstance().requestStoryList();
            } else {
                dismissPopupWindow();
            }

        }
    };
    private ScanWithSelectRDialog scanDialog;
    private PartyLineDialog partylineDialog;
    private VideoDecoderView audioRecordState;
    private TextView bottomInfoText;
    private int elapsedSeconds = 0;
    private static final int MSG_CODE_ELEVEN = 11;
    private static final int STATUS_CODE_12 = 12;
    private static final int MSG_CODE_THIRTEEN = 13;
    private static final int MSG_MEDIA_STATE_CHANGED = 14;
    private static final int MSG_LIVE_STATE = 15;
    public static final int MSG_CODE_SEVENTEEN = 17;
    private static final int MSG_RESTART_LIVE = 19;
    private static final int MSG_STOP_RECORD = 20;
    private static final int MSG_22 = 22;
    public static final int MSG_23 = 23;
    private static final int STATUS_CODE_21 = 21;
    public static final int STATUS_CODE_18 = 18;
    private View contentView2;
    private LoadingHelper loadingDialog;
    private static final int ACTION_SIGN_IN = 33;

    private LooperThread looperThread;
    private CameraMessageHandler encoderHandler = null;

    private TextView hintText;

    private int cropSelectionIndex = -1;

    private CountDownTimer joinTimeoutTimer;

    // Runs a looper thread that owns the encoder message handler
    class LooperThread extends Thread {
        @Override
        public void run() {
            // -19 is a strongly favoured priority on the Linux nice scale, where a lower value
            // gets more CPU.
            android.os.Process.setThreadPriority(-19);
            Looper.prepare();
            Thread.currentThread().setName("Thread-LocalThread");
            // The handler is only created while encoderHandler is null, so a second run of this
            // thread keeps the first handler.
            if (encoderHandler == null) {
                encoderHandler = new CameraMessageHandler(Looper.myLooper());
            }
            Looper.loop();
        }
    }

    private View cameraControlPanel;
    private CameraControlPanel adjustController;
    private VfbPopup djiController;
    private boolean isLiveActive = false;

    private RvfPreviewView rvfContainer;
    private RvfSoundView rvfSoundView;

    private CameraMenuList cameraMenuList;
    private boolean hasPendingSwitch = false;
    boolean hasPendingSwitch2 = false;
    private PartyLineJoinDialog audioProgressController;

    private int previewWidth = 320;
    private int previewHeight = 180;

    private AudioRouteManager audioRouteManager;

    public View controlPanel;
    public static final int MSG_CODE_NINE = 9;

    private TopViewViewHolder topViewHolder;
    private View bottomBar2;
    private View bottomPanel;
    private View bottomBarView;

    private void showCameraMenu() {
        // The fade runs only when the panel is not already visible, so an open menu is not
        // re-animated.
        if (controlPanel.getVisibility() != View.VISIBLE) {
            ScreenStateHelper.fadeInView(controlPanel);
            controlPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Encryption counts as on only when the setting is non-empty and does not start with "0". The
     * log line records only whether a value is set, never the value itself.
     */
    private boolean isEncryptionEnabled() {
        String encryptionValue = AppSettings.getString("encryption.conf");
        AppLogger.debug("TVURecorderActivity", "encryption key configured: " + !TextUtils.isEmpty(encryptionValue));
        return !TextUtils.isEmpty(encryptionValue) && !encryptionValue.startsWith("0");
    }

    private Runnable pendingRunnable;

    private void replacePushStreamFragment() {
        // popMessageView is removed and added back after the fragment so that it is the last child
        // and draws above the stream view. commitNow keeps the fragment added synchronously before
        // the re-add.
        rootLayout.removeView(popMessageView);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.preview_field, new MediaStreamFragment(), "push stream")
                .commitNow();
        rootLayout.addView(popMessageView);
    }

    private void showPartyControls() {
        // Controls are only shown when the local side is not in audio-only mode. bottomBar2 stays
        // hidden while the adjust panel is open.
        if (!AgoraManager.getInstance().isLocalAudioOnly()) {
            cameraMenuList.showMenu();
            if (bottomPanel.getVisibility() != View.VISIBLE) {
                ScreenStateHelper.fadeInBar(bottomPanel);
                bottomPanel.setVisibility(View.VISIBLE);
                bottomPanel.requestLayout();
            }
            if (bottomBar2.getVisibility() != View.VISIBLE && !adjustController.isPanelVisible()) {
                ScreenStateHelper.fadeInPanel(bottomBar2);
                bottomBar2.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isDjiShotAvailable() {
        return DjiStatusManager.getInstance().isConnected() && DjiStatusManager.getInstance().isShotReady();
    }

    private void showOverlayImage() {
        if (overlayImage != null) {
            overlayImage.setVisibility(View.VISIBLE);
        }
    }

    private boolean isSwitchToDjiShotAllowed() {
        // When no DJI device is connected the switch is always allowed. A locked OSMO MOBILE 2
        // refuses it.
        if (DjiStatusManager.getInstance().isConnected()) {
            if (DjiStatusManager.getInstance().getModelName().equals("OSMO MOBILE 2") && DjiStatusManager.getInstance().isMobileLocked()) {
                return false;
            }
            // A visible switch or status icon means a previous switch has not settled, so the
            // request is refused with a tip.
            if (djiSwitchIcon.getVisibility() == View.VISIBLE || bottomStatusImage.getVisibility() == View.VISIBLE) {
                AppLogger.error("TVURecorderActivity", "isSwitchToDjiShot: bug occur----");
                popMessageView.showMessage(R.string.osmo_switch_frequently_error_tip);
                return false;
            }
        }
        return true;
    }


    private void showSafetyPrompt() {
        // Views and the hide runnable are looked up lazily. If any of them is null, all are
        // re-resolved before use.
        if (safetyZoneView == null || guideLine == null || cropRelativeLayout == null || pendingRunnable == null) {
            updateSafetyZoneLayout();
            cropRelativeLayout = (RelativeLayout) findViewById(R.id.safety_prompt);
            pendingRunnable = () -> hideAlertView();
        }
        safetyZoneView.setVisibility(View.VISIBLE);
        guideLine.setVisibility(View.VISIBLE);
        cropRelativeLayout.setVisibility(View.VISIBLE);
        // The prompt hides itself 3000 ms after being shown.
        cropRelativeLayout.postDelayed(pendingRunnable, 3000);
    }

    private boolean isRemoteControllerConnected() {
        // True only for a CodecVideoRecorder that uses a semi-planar format; any other recorder
        // gives false.
        return (videoRecorder instanceof CodecVideoRecorder)
                && ((CodecVideoRecorder) videoRecorder).usesSemiPlanarFormat();
    }

    private void clickDefaultButton() {
        // A disabled record button is never clicked on the user's behalf.
        if (recordButton != null && recordButton.isEnabled()) {
            recordButton.performClick();
        }
    }

    private void showPartyLineDialog(String avatar) {
        // Party-line chat is not offered in Rtil mode.
        if (TVURtilCenterApi.getInstance().isRtilMode()) {
            return;
        }
        chatManager.setTopic(avatar);
        chatManager.setListener(new ChatManager.SafeListener() {
            @Override
            public void onJoin(String partyLineName) {
                PartyLineLauncher.launch(OldRecorderActivity.this, partyLineName, "PartyLine");
            }

            @Override
            public void onStateChanged(boolean state) {
                // The flip video is resent only while a channel is joined.
                if (AgoraManager.getInstance().isJoinedChannel()) {
                    if (flipVideoController != null) {
                        flipVideoController.resendFlipVideo();
                    }
                }
            }

            @Override
            public void onCopy(String channel) {
                // An empty channel name is neither copied nor announced.
                if (!TextUtils.isEmpty(channel)) {
                    AppSettings.copyToClipboard(channel, OldRecorderActivity.this);
                    Toast.makeText(OldRecorderActivity.this, getString(R.string.str_copy_tips), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPgmPreviewChanged(boolean state) {
                partylineView.showPgmPreview(state);
            }

            @Override
            public void onLimitReached(String limit) {
                popMessageView.showMessage(R.string.str_party_limit_audio_only_mode);
            }

            @Override
            public void onAudioStateChanged(boolean audioOnly) {
                partylineView.updateAudioState(audioOnly);
            }
        });
        chatManager.show();
    }

    private void showMessageDialog(String message) {
        AppSettings.createMessageDialog(recorderActivity, message).show();
    }

    private void toggleVfbTransfer() {
        // MODE_VALUE defaults to 1 when unset; only an explicit 0 blocks the transfer popup.
        if (vfbPrefs.getInt("MODE_VALUE", 1) == 0) {
            popMessageView.showMessage(R.string.str_vfb_transfer_mode_err);
            return;
        }

        if (djiController.isPopupShowing()) {
            djiController.hide();
        } else {
            djiController.show(rootLayout);
        }
    }

    private void joinPartyLine(String channelName) {
        setPartylineState(true);
        AGDialogManager.getInstance().showToast(recorderActivity, channelName);
    }

    private void showLogoutDialog(String accountName) {
        new AlertDialog.Builder(recorderActivity).setTitle(R.string.title_logout_info).setMessage("Account: " + accountName).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The sign-in label is reset before the cached login is cleared.
                getDurationText(OldRecorderActivity.this).setText(R.string.sign_in);

                LoginCache.logout();
            }
        }).setNegativeButton(R.string.alert_no, null).show();
    }


    private void stopPartyAudio() {
        if (flipVideoController != null) {
            flipVideoController.resendFlipVideo();
        }
    }

    private void shrinkGlSurfacePreview() {
        AppLogger.debug("TVURecorderActivity", "shrinkGlSurfacePreview: ");
        flashImageView.setVisibility(View.VISIBLE);
        View previewView = getPreviewView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewView.getLayoutParams();
        // 320 x 180 keeps a 16:9 thumbnail.
        params.width = previewWidth;
        params.height = previewHeight;
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        int sideInset = ScreenStateHelper.sideInset;
        // With no side inset, the preview sits just right of the camera menu. Otherwise it uses
        // half the inset plus default padding: an inset of 80 px gives 40 px plus the padding.
        params.leftMargin = sideInset == 0 ? cameraMenuList.getWidth() : (sideInset >> 1) + (int) getResources().getDimension(R.dimen.default_padding);
        previewView.setLayoutParams(params);
        if (previewView == tvuGLSurfaceView) {
            // The shrunk GL surface is put on top in Z order so it stays visible over the
            // full-size view behind it.
            tvuGLSurfaceView.setInterceptor(true);
            tvuGLSurfaceView.setZOrderOnTop(true);
            tvuGLSurfaceView.setZOrderMediaOverlay(true);
        } else if (previewView == autoFitTextureView) {
            autoFitTextureView.setInterceptor(true);
        }
        previewView.setOnClickListener(reorderClickListener);
    }

    private void relayUpdateText(String text) {
        appendLogLine(text);
    }

    private void shrinkRvfPreview() {
        AppLogger.debug("TVURecorderActivity", "shrinkRvfPreview: ");
        flashImageView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams rvfContainerParams = (FrameLayout.LayoutParams) rvfContainer.getLayoutParams();
        rvfContainerParams.width = previewWidth;
        rvfContainerParams.height = previewHeight;
        rvfContainerParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        int sideInset = ScreenStateHelper.sideInset;
        rvfContainerParams.leftMargin = sideInset == 0 ? cameraMenuList.getWidth() : (sideInset >> 1) + (int) getResources().getDimension(R.dimen.default_padding);
        rvfContainer.setLayoutParams(rvfContainerParams);

        // The inner surface is resized along with its container so both stay at the thumbnail
        // size.
        FrameLayout.LayoutParams rvfSurfaceParams = (FrameLayout.LayoutParams) audioRecordState.getLayoutParams();
        rvfSurfaceParams.width = previewWidth;
        rvfSurfaceParams.height = previewHeight;
        audioRecordState.setLayoutParams(rvfSurfaceParams);
        rvfContainer.setRvfSurfaceViewClickListener(true);
    }

    private void disablePartyMic() {
        if (adjustController != null) {
            // The mic adjustment is applied only while the camera-settings image is enabled.
            if (cameraSettingsImage.isEnabled()) {
                adjustController.applyAdjustment(false);
            }
        }
    }

    private void launchIntentAction(String action) {
        Intent intent = new Intent(action);
        // Setting the package keeps the implicit intent within this app.
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    private void enablePartyMic() {
        if (adjustController != null) {
            if (cameraSettingsImage.isEnabled()) {
                adjustController.applyAdjustment(true);
            }
        }
    }


    // Leaves the party line if joining has not finished within 8 seconds
    private void startJoinTimeout() {
        if (joinTimeoutTimer == null) {
            joinTimeoutTimer = new CountDownTimer(8000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // On timeout the order is: reset party-line state, dismiss loading, log, tell
                    // the user, tag the session, then leave the channel.
                    setPartylineState(true);
                    loadingDialog.dismiss();
                    EventLogger.getInstance().logFailure("partyline_start", "join_timeout");
                    popMessageView.showText(getString(R.string.agora_join_party_timeout));
                    AgoraManager.getInstance().setSessionTag("internal:timeout");
                    AgoraManager.getInstance().postHideMoveTip();
                    AgoraManager.getInstance().leaveChannel();
                    cancelCountDownTimer();
                }
            };
            joinTimeoutTimer.start();
        }
    }

    /**
     * A messageRes of -1 means no message. Every code other than 0 and 4 logs a timed failure,
     * dismisses the loading dialog, resets elapsedSeconds to 1 and posts message 5.
     */
    private void handleLiveResult(int messageRes, long code, boolean asStop) {
        if (messageRes != -1) {
            popMessageView.showMessage(messageRes);
        }
        if (code != 0 && code != 4) {
            EventLogger.getInstance().logTimedFailure(asStop ? "live_stop" : "live_start", code);
            loadingDialog.dismiss();
            elapsedSeconds = 1;
            // Any pending message 5 is removed before a new one is sent, so at most one sits in
            // the queue.
            handler.removeMessages(5);
            Message message = Message.obtain();
            message.what = 5;
            handler.sendMessage(message);
        }
    }

    private void startLooperThread() {
        // At most one looper thread runs; a new one is only started when none exists or the last
        // one has died.
        if (looperThread != null && looperThread.isAlive()) {
            return;
        }
        looperThread = new LooperThread();
        looperThread.start();
    }

    // Maps the result code of a live start/stop command to a message resource
    private void handleLiveStateChange(boolean asStop, long code, String peerId) {
        AppLogger.debug("TVURecorderActivity", "startOrStopLiveWithRName state: " + code + ", " + peerId);
        int messageRes = -1;
        if (code == 0) {
            AppLogger.debug("TVURecorderActivity", "startOrStopLiveWithRName success. ");
            if (asStop) {
                AppRateHelper.getInstance().requestReview(this);
            }
        } else if (code == 4) {
            // A successful stop, whether code 0 or 4, is the only case that asks for an app
            // review.
            RSelectionHelper.startOrStopR(AppSettings.STOP_R);
            if (asStop) {
                AppRateHelper.getInstance().requestReview(this);
            }
        } else if (code == 1) {
            messageRes = R.string.str_already_live_with_T;
        } else if (code == 2) {
            messageRes = R.string.str_r_no_live_right;
        } else if (code == 3) {
            messageRes = R.string.str_r_wrong_peerid;
        } else if (code == 5) {
            messageRes = R.string.str_not_pair_with_r;
        } else if (code == 6) {
            messageRes = R.string.str_can_not_connect_r;
        } else if (code == 7 || code == 2147549184L) {
            messageRes = R.string.str_unknown_command_type;
        } else if (code == 2147549185L) {
            messageRes = R.string.str_incorrect_source;
        } else if (code == 2147549188L) {
            messageRes = R.string.str_can_not_start_live;
        } else if (code == 2147549190L) {
            messageRes = R.string.str_live_time_out;
        } else if (code == 2147549183L) {
            messageRes = R.string.str_live_fail_unknown;
        } else if (code == 8) {
            messageRes = R.string.str_invalid_request_parameter;
        } else if (code == 9) {
            messageRes = R.string.str_no_live_feature;
        } else if (code == 10) {
            messageRes = R.string.str_live_already_stopped;
        } else if (code == 11) {
            messageRes = R.string.str_hdr_non_support;
        } else if (code == 12) {
            messageRes = R.string.str_device_no_camera;
        } else if (code == 129 || code == 2147549186L || code == 2147549189L) {
            messageRes = R.string.str_already_live_with_T;
        } else if (code == 130) {
            messageRes = R.string.str_device_no_live_right;
        } else if (code == -6) {
            messageRes = R.string.tip_select_online_receiver;
        } else if (code == -3) {
            messageRes = R.string.tip_ntp_not_sync;
        } else if (code == -1) {
            messageRes = R.string.str_live_command_request_error;
        } else if (code == -2) {
            messageRes = R.string.str_live_command_request_timeout;
        } else if (code == -7) {
            messageRes = R.string.str_live_invalid_http_url;
        }

        final int messageId = messageRes;
        // Copied into a final local because the lambda can only capture effectively final values.
        runOnUiThread(() -> handleLiveResult(messageId, code, asStop));
    }
}
