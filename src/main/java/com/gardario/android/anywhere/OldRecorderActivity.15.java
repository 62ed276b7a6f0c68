package com.gardario.android.anywhere;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.view.ViewCompat;
import com.android.vcamera.internal.CallbackHolder;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.OpenGLFrameReader;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.RtilCenterMessage;
import com.android.vcamera.internal.TypedPayload;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.MediaMindMessage;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.CameraControlPanel;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.CameraSettings;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.VoipChannelManager;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.CaptureManager;
import com.android.vcamera.internal.Logger3;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.CameraMenuList;
import com.gardario.android.anywhere.component.CameraScale;
import com.gardario.android.anywhere.component.DrawLine;
import com.gardario.android.anywhere.component.DrawScaleLine;
import com.gardario.android.anywhere.mainview.SliderMenuMessageType;
import com.gardario.android.anywhere.model.PermissionDetailUsageBean;
import com.gardario.android.anywhere.osmo.OsmoMessageType;
import com.gardario.android.anywhere.overlay.OverlayCaptureHelper;
import com.gardario.android.anywhere.ppstream.model.PushStreamMessageBean;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Recorder screen that routes touch gestures, event-bus messages and callbacks from the camera,
 * overlay, remote-viewing, push-stream and media-mind parts to the views it owns. Most event
 * handlers run on the main thread; onScreenRecordData does not.
 */
public class OldRecorderActivity extends BaseRecorderActivity implements
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        View.OnClickListener, MediaMindStoryContract.Presenter, ViewCallback2,
        RvfPreviewView.VfbContainerChangeListener, ActivityCallback {

    private static final int ACTION_SIGN_IN = 33;

    private static final int CLIPBOARD_REQUEST_CODE = 40;

    private static final int MSG_WHAT_32 = 32;

    long joingTime = 0;

    private GestureDetector gestureDetector;
    private DrawLine mDrawLine;
    private DrawScaleLine mScaleLine;


    private LoadingHelper loadingDialog;
    private TextView debugInfoText;
    private TextView debugLeftText;
    private TextView statusText2;


    private FocusRectView audioHelper = null;
    private Button recordButton;
    private Button pauseButton;
    private Button focusButton;
    private Button focusButton2;
    private TextView zoomText;
    private ImageView remoteCameraViewingImage;

    private View controlsView;

    private ImageView cameraIconButton;
    private TextView infoText;
    private TextView batteryText;
    private TextView fpsText;
    private View contentView;
    private VfbPopup djiController;
    private CameraMenuList cameraMenuList;
    private CameraControlPanel adjustController;
    private static int mSlideTip = 3;


    private float posX;
    private float posY;

    private SettingsHelper cameraEventHandler = null;

    private int mFocusFlashCount = 0;


    /**
     * Does nothing unless AppSettings.showDebugInfo is set. After appending, it scrolls so the
     * last line stays visible. For example, 40 lines of 20 px give 800 px; in a 500 px view that
     * scrolls to 300.
     */
    public void appendLogLine(String text) {
        if (AppSettings.showDebugInfo) {
            String logText = AppSettings.formatTime(System.currentTimeMillis())
                    + " " + text + " \\n\n";
            debugInfoText.append(logText);
            int offset = debugInfoText.getLineCount()
                    * debugInfoText.getLineHeight();
            if (offset > debugInfoText.getHeight()) {
                debugInfoText.scrollTo(0, offset - debugInfoText.getHeight());
            }
        }
    }

    private Timer timer = null;
    private int tickSeconds = 0;

    /**
     * Each run posts a message with what = 1 and arg1 set to the tick count, starting at 0. The
     * timer thread runs this, so the update only reaches the UI through the handler. The count
     * lives in the task, so a new TickTask restarts at 0.
     */
    public class TickTask extends TimerTask {
        private int timerData = 0;

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = timerData;
            timerData++;
            handler.sendMessage(msg);
        }

    }

    /**
     * Runs a dedicated looper for the local camera handler at urgent-audio priority.
     * Looper.prepare() must come before Looper.myLooper(), otherwise the handler would get a null
     * looper. A handler that is already registered is kept. loop() blocks until the looper quits.
     */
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

    private IfbAudioPlayer audioConfig = null;
    private CameraSettings cameraSettings = null;


    @Override
    protected void dismissPanels() {
        super.dismissPanels();
        adjustController.dismissPopups();
    }

    @Override
    protected void updateSwitchButtonState(boolean isSwitch) {
        // The button is enabled only when isSwitch is true and none of these hold: media record
        // state or stream state is 1, a voice or VoIP call is active, another session is active,
        // or the party line is joined.
        boolean bTrue = isSwitch && AppSettings.mediaRecordState != 1 && AppSettings.streamState != 1 && !VoiceCallManager.callConnected && !VoipChannelManager.getInstance()
                .isInCall() && !AppSettings.otherSessionActive && !AgoraManager.getInstance()
                .isInPartyline();
        focusButton2.setEnabled(bTrue);
    }

    private int focusProgress = 0;


    /**
     * With object tracking on, every touch goes to the tracker and neither gesture detector sees
     * it. Otherwise, both detectors receive every event before the switch, so tap and scroll
     * detection is unaffected by what the switch returns.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (AppSettings.objectTrackingEnabled) {
            cameraEventHandler.onTouch(event);

            AnalyticsEventMapper.getInstance().logEvent("TouchObjectTrackFocus");

            return true;
        }
        // A failure in the shared scale detector is only logged, so the rest of the touch handling
        // still runs.
        try {
            CameraScale.scaleGestureDetector.onTouchEvent(event);
        } catch (Exception e) {
            Logger3.debug("TVURecorderActivity", "Got mScaleGestureDetector exception");
        }
        this.gestureDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        // Masking strips the pointer-index bits, so multi-touch actions match their constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                posX = event.getX();
                posY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging only has an effect while hasPendingSwitch2 is set. It moves the crop in
                // vfm mode without auto pan, and otherwise drags the picture-in-picture window.
                if (AppConfig.vfmMode && !autoPanEnabled && hasPendingSwitch2) {
                    float x = event.getX();
                    float y = event.getY();
                    applyCropAtPoint(x, y);
                } else if (PictureInPictureManager.getInstance().isPipEnabled() && hasPendingSwitch2) {
                    float x = event.getX();
                    float y = event.getY();
                    videoResourceManager.onTouchMove(x, y);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            // A finger lifting during a pinch ends the zoom, so the zoom label and guide lines are
            // removed.
            case MotionEvent.ACTION_POINTER_UP:
                zoomText.setVisibility(View.INVISIBLE);
                AnalyticsEventMapper.getInstance().logEvent("ZoomGestureZoom");
                if (mDrawLine != null) {
                    rootLayout.removeView(mDrawLine);
                    mDrawLine = null;
                }
                if (mScaleLine != null) {
                    rootLayout.removeView(mScaleLine);
                    mScaleLine = null;
                }
                break;
            // Clearing hasPendingSwitch2 stops later moves from cropping or dragging. The guide
            // lines are removed here as well, because a single-finger gesture never reaches
            // ACTION_POINTER_UP.
            case MotionEvent.ACTION_UP:
                if (hasPendingSwitch2) {
                    hasPendingSwitch2 = false;
                    if (AppConfig.vfmMode && !autoPanEnabled) {
                        AnalyticsEventMapper.getInstance().logEvent("LongPressAdjustPAN");
                    }
                }
                if (mDrawLine != null) {
                    rootLayout.removeView(mDrawLine);
                    mDrawLine = null;
                }
                if (mScaleLine != null) {
                    rootLayout.removeView(mScaleLine);
                    mScaleLine = null;
                }
                break;
            default:
                // Actions not listed above, such as cancel, are reported as not consumed.
                return false;
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (isCameraActive() && audioHelper != null && rootLayout.indexOfChild(audioHelper) != -1) {
            if (distanceY == 0) return false;
            if (AppSettings.captureMode == 4) {
                mFocusFlashCount = 0;
                return audioHelper.handleScroll(e1, e2, distanceX, distanceY);
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The checks run in a set order. An open party line swallows the tap. Object tracking takes it
     * next. Any pending focus is cancelled before the remaining checks, so even ignored taps
     * cancel it.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        if (AgoraManager.getInstance().isPartylineShowing()) {
            return false;
        }

        if (AppSettings.objectTrackingEnabled) {
            cameraEventHandler.onTouch(e);

            AnalyticsEventMapper.getInstance().logEvent("TapObjectTrackFocus");

            return true;
        }

        CameraController2.getInstance().cancelPendingFocus();

        // An isPreviewing flag consumes exactly one tap and is cleared by it.
        if (isPreviewing) {
            isPreviewing = false;
            return false;
        }
        if (!isCameraOpened()) {
            return false;
        }
        if (AppSettings.captureMode != 4) {
            return false;
        }

        final float x = e.getX();
        final float y = e.getY();
        final boolean is_in_pip = pipRect.contains((int) x, (int) y);

        PictureInPictureManager.getInstance().setTouchInPip(is_in_pip);

        final int length = audioHelper.getFocusRectSize();
        final int width = audioHelper.getFocusRectSize();

        // The focus rectangle is centered on the tap, and the half-size uses integer division. A
        // size of 100 at (300, 200) gives (250, 150, 350, 250).
        final Rect r = new Rect((int) (x - width / 2), (int) (y - length / 2), (int) (width / 2 + x), (int) (length / 2 + y));
        // The DJI focus point is normalized to 0..1 by screen size; x = 540 on a 1080 px screen
        // gives 0.5. This path only runs when tap focus is off, and the method then returns at the
        // next check.
        if (DjiStatusManager.getInstance().isConnected() && !AppSettings.tapFocusEnabled) {
            final PointF p = new PointF();
            p.x = x / AppSettings.screenWidth;
            p.y = y / AppSettings.screenHeight;
            DjiStatusManager.getInstance().setFocusPoint(p);
            computeFocusRect(r);

            AnalyticsEventMapper.getInstance().logEvent("TapSetDJICameraFocus");
        }

        if (!AppSettings.tapFocusEnabled) {
            return false;
        }

        final int sWidth = AppSettings.screenWidth;
        final int sHeight = AppSettings.screenHeight;

        // Integer division happens before multiplying. On a 1080x1920 screen, x must fall in
        // 270..810 and y in 480..1440.
        if (AppSettings.centerFocusOnly) {
            // only taps inside the central area of the screen set the focus
            final boolean inside = x >= sWidth / 4 && y >= sHeight / 4 && x <= sWidth / 4 * 3 && y <= sHeight / 4 * 3;

            if (!inside) {
                return false;
            }

            applyFocusArea(r);
            // Every accepted tap resets the focus progress to 0.
            CameraController2.getInstance().setFocusProgress(.0f);

            {
                // mSlideTip is static, so the hint shows at most three times per process across
                // all instances.
                if (mSlideTip > 0) {
                    MessageToaster.showMessageRes(R.string.str_slide_tip);
                    mSlideTip--;
                }

                AnalyticsEventMapper.getInstance().logEvent("TapSetCameraFocus");
            }

            return false;

        } else {
            applyFocusArea(r);
            CameraController2.getInstance().setFocusProgress(.0f);

            {
                if (mSlideTip > 0) {
                    MessageToaster.showMessageRes(R.string.str_slide_tip);
                    mSlideTip--;
                }

                AnalyticsEventMapper.getInstance().logEvent("TapSetCameraFocus");
            }
            return false;
        }

    }


    @Override
    public void onShowDebugInfo(final String info) {
        // The text view may only be touched on the UI thread. runOnUiThread runs the update at
        // once if the caller is already there.
        runOnUiThread(() -> relayUpdateText(info));
    }

    @Override
    public void onShowProgress(String title) {
        loadingDialog.show(title);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Insets are requested again only when focus is regained, after the screen state refresh.
        if (hasFocus) {
            ScreenStateHelper.refresh();
            if (rootLayout != null) {
                ViewCompat.requestApplyInsets(rootLayout);
            }
        }

    }

    private boolean isPreviewing = false;

    private boolean autoPanEnabled = false;

    @Override
    public void onResume() {
        super.onResume();
        // Only stream state 0 resets the record button; other states leave it as it is.
        switch (AppSettings.streamState) {
            case 0:
                recordButton.setVisibility(View.INVISIBLE);
                recordButton.setEnabled(false);
                recordButton.setBackgroundResource(R.drawable.button_record_bg_style);
                recordButton.setVisibility(View.VISIBLE);
                recordButton.setEnabled(true);
                batteryText.setVisibility(View.INVISIBLE);
                break;
        }

        boolean access_clipboard = preferences.getBoolean(getString(R.string.str_key_access_clipboard_pref), false);
        // The clipboard link check runs only when the preference is on and the party line is not
        // joined.
        if (!AgoraManager.getInstance().isInPartyline() && access_clipboard) {
            checkCommentatorLink();
        }
    }

    /**
     * POSTING mode runs this on the poster's thread, not the main thread. State 0 carries a video
     * frame; any other state carries audio data. A frame arriving before its consumer exists is
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onScreenRecordData(CallbackHolder holder) {
        if (holder.getState() == 0) {
            if (videoResourceManager != null) {
                videoResourceManager.onScreenFrame(holder.getObserver());
            }
        } else {
            if (audioRecorder != null) {
                audioRecorder.writeFrame(holder.getListener().data, holder.getListener().size);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOverlayEventMessage(OverlayCaptureHelper.OverlayEvent mq) {
        // Overlay and beauty share the frame reader. A start resumes reading only if the other one
        // is not already running, and a stop pauses it only then. Message 8 is sent before
        // resuming and after pausing.
        if (mq == OverlayCaptureHelper.OverlayEvent.OverlayRunningStart) {
            if (AppSettings.needResetPreviewLayout) {
                AppSettings.needResetPreviewLayout = false;
                applyPreviewLayout(BaseRecorderActivity.previewWidth, BaseRecorderActivity.previewHeight);
            }

            if (!CaptureManager.getInstance().isRunning()) {
                sendLocalMessages(8);
                OpenGLFrameReader.getInstance()
                        .resumeReading();
            }

        } else if (mq == OverlayCaptureHelper.OverlayEvent.OverlayRunningStop) {
            if (!CaptureManager.getInstance().isRunning()) {
                OpenGLFrameReader.getInstance()
                        .pauseReading();
                sendLocalMessages(8);
            }

        } else if (mq == OverlayCaptureHelper.OverlayEvent.BeautyRunningStart) {
            if (!OverlayCaptureHelper.getInstance().isOverlayRunning()) {
                sendLocalMessages(8);
                OpenGLFrameReader.getInstance()
                        .resumeReading();
            }

        } else if (mq == OverlayCaptureHelper.OverlayEvent.BeautyRunningStop) {
            if (!OverlayCaptureHelper.getInstance().isOverlayRunning()) {
                OpenGLFrameReader.getInstance()
                        .pauseReading();
                sendLocalMessages(8);
            }
        }
        // The external camera can be chosen only while neither capture nor overlay is running.
        if (cameraMenuList != null) {
            cameraMenuList.setExternalCameraEnable(!CaptureManager.getInstance().isRunning() && !OverlayCaptureHelper.getInstance().isOverlayRunning());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePermissionDetailUsageMessage(PermissionDetailUsageBean mq) {
        switch (mq.getUsageType()) {

            case PERMISSION_DETAIL_USAGE_TYPE_SHOW_WINDOW:
                PermissionOverlay.show(contentView, mq.getArg1(), mq.getArg2());
                break;

            case PERMISSION_DETAIL_USAGE_TYPE_HIDE_WINDOW:
                // Only a hide with arg1 0 touches recording: it restarts recording if media record
                // state is 1 and stops it otherwise. The overlay is dismissed for every hide.
                if (mq.getArg1() == 0) {
                    if (AppSettings.mediaRecordState == 1) {
                        Logger3.debug("TVURecorderActivity", "send message to restart media record after grant permissions");
                        sendLocalMessages(8, 16);
                    } else {
                        Logger3.debug("TVURecorderActivity", "send message to stop media record after grant permissions");
                        stopMediaRecord(false, 8);
                    }
                }
                PermissionOverlay.dismiss();
                break;

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRtilCenterMessage(RtilCenterMessage mq) {
        switch (mq.getType()) {

            case TVU_RTIL_CENTER_MSG_TYPE_AUTH:
                // String.valueOf turns a null payload into the text "null".
                handleRtilCenterAuth(this, String.valueOf(mq.getPayload()), 0);

                break;
            case TVU_RTIL_CENTER_MSG_TYPE_SHOW_REMOTE_VIEWING:
                // Payloads that are not a Boolean are ignored.
                if (mq.getPayload() instanceof Boolean) {
                    boolean isViewing = (Boolean) mq.getPayload();
                    remoteCameraViewingImage.setVisibility(isViewing ? View.VISIBLE : View.GONE);
                    PreferenceStore.putBoolean("CAMERA_REMOTE_VIEWING_STATUS", isViewing);
                    if (isViewing) {
                        MessageToaster.showIconMessage(String.format(getString(R.string.str_is_viewing_remotely), TVURtilCenterApi.getInstance().getViewerName()), 5, R.drawable.ic_remote_camera_viewing_svg);
                        PreferenceStore.putString("NOTIFY_STOP_PREVIEW_SERVICE_BODY", TVURtilCenterApi.getInstance().getMessage(3));
                        pauseButton.setEnabled(false);
                        focusButton.setEnabled(false);
                        cameraIconButton.setEnabled(false);
                    } else {
                        // The remote channel is left only while remote viewing is still active,
                        // and always before stopRemoteViewing.
                        if (TVURtilCenterApi.getInstance().isRemoteViewing()) {
                            AgoraManager.getInstance().leaveRemoteChannel();
                        }
                        TVURtilCenterApi.getInstance().stopRemoteViewing();
                        PreferenceStore.putString("NOTIFY_STOP_PREVIEW_SERVICE_BODY", "");
                        // These buttons come back only when nothing else holds them. The party
                        // line is not checked here; updateSwitchButtonState handles the switch
                        // button separately.
                        if (!(AppSettings.mediaRecordState == 1 || AppSettings.streamState == 1
                                || VoiceCallManager.callConnected
                                || VoipChannelManager.getInstance().isInCall()
                                || AppSettings.otherSessionActive)) {
                            pauseButton.setEnabled(true);
                            focusButton.setEnabled(true);
                            cameraIconButton.setEnabled(true);
                        }

                        updateSwitchButtonState(true);
                    }
                }
                break;

            case TVU_RTIL_CENTER_MSG_TYPE_START:
                TVURtilCenterApi.getInstance().start();
                break;

            case TVU_RTIL_CENTER_MSG_TYPE_STOP:
                // The remote channel is left before the API is released and stopped.
                if (TVURtilCenterApi.getInstance().isRemoteViewing()) {
                    AgoraManager.getInstance().leaveRemoteChannel();
                }
                TVURtilCenterApi.getInstance().release();
                TVURtilCenterApi.getInstance().stopRemoteViewing();
                TVURtilCenterApi.getInstance().stop();
                break;


            case TVU_RTIL_CENTER_MSG_TYPE_SET_SERVICE_AUTH:
                handleRtilCenterAuth(this, String.valueOf(mq.getPayload()), 2);
                break;

        }
    }

    boolean hasPendingSwitch2 = false;

    @Override
    public void onSwitchMenu() {
        Logger3.debug("TVURecorderActivity", "Receive Switch Menu");
        appendLogLine("HandheldEvent: Receive Switch Menu");
        // The popup is toggled on the UI thread.
        this.runOnUiThread(() -> toggleRecordPopup());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSlideMenuMessage(SliderMenuMessageType messageType) {
        switch (messageType) {
            case MESSAGE_TYPE_HIDE_MENU:
                adjustController.hide();
                adjustController.hideSubMenu();
                adjustController.dismissPopups();
                break;

            case MESSAGE_TYPE_SHOW_MENU:
                // The menu stays hidden until permission 0 is granted, and is never shown on
                // models starting with "BKL".
                if (!TVUPermissionUtil.isGranted(0)) {
                    break;
                }

                if (!Build.MODEL.startsWith("BKL")) {
                    adjustController.show();
                    adjustController.showSubMenu();
                }
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateResolutionPref(OsmoMessageType mq) {
        switch (mq) {

            case OSMO_MESSAGE_NOT_SUPPORT_1080P_STREAM:
                appendLogLine(DjiStatusManager.getInstance().getDeviceName() + " not support 1080P");
                break;

            case OSMO_MESSAGE_NOT_SUPPORT_SET_PHOTO_ASPECT_RATIO:
                appendLogLine(DjiStatusManager.getInstance().getDeviceName() + " not support aspect ratio");
                break;
            case OSMO_MESSAGE_SUPPORT_1080P_STREAM:
                appendLogLine(DjiStatusManager.getInstance().getDeviceName() + " support 1080P");
                break;
            case OSMO_MESSAGE_SUPPORT_SET_PHOTO_ASPECT_RATIO:
                appendLogLine(DjiStatusManager.getInstance().getDeviceName() + " support aspect ratio");
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvPushStreamMessage(PushStreamMessageBean mq) {
        String msg = mq.getMessage();
        switch (mq.getMessageType()) {
            case PUSH_STREAM_MESSAGE_TYPE_UPDATE_ICON:
                // An empty message selects the plain stream icon; any other message selects the
                // red icon and is shown as the status.
                if (TextUtils.isEmpty(msg)) {
                    setRecordButtonBackground(R.drawable.icon_stream);
                } else {
                    setRecordButtonBackground(R.drawable.icon_stream_red);
                }
                showStatusText(msg);
                partylineView.updateStreamStatus(msg);
                break;
            case PUSH_STREAM_MESSAGE_TYPE_SCAN_BARCODE:
                // The scanner gets 1 only when the message is the number 1, and 0 when it is empty
                // or any other number.
                openScanner((TextUtils.isEmpty(msg) || Integer.parseInt(msg) != 1)?0:1);
                break;
            case PUSH_STREAM_MESSAGE_TYPE_CREATE_PARTY:
                initPageLoader();
                break;
            case PUSH_STREAM_MESSAGE_TYPE_POP_MESSAGE:
            case PUSH_STREAM_MESSAGE_TYPE_ALREADY_LIVE:
                MessageToaster.showMessage(msg);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRtilVoIPMessage(TypedPayload mq) {
        Message msg = Message.obtain();
        // Start and stop successes reach the handler as what 36 and 37.
        switch (mq.getMsgType()) {
            case TVU_RTIL_VOIP_MSG_TYPE_START_SUCCESS:
                msg.what = 36;
                handler.sendMessage(msg);
                break;
            case TVU_RTIL_VOIP_MSG_TYPE_STOP_SUCCESS:
                msg.what = 37;
                handler.sendMessage(msg);
                break;
            case TVU_RTIL_VOIP_MSG_TYPE_MANUAL_STOP_FAILURE:
                MessageToaster.showMessage(String.valueOf(mq.getPayload()));
                break;
            default:
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartCheck(MediaMindMessage mq) {
        switch (mq.getType()) {
            case MEDIA_MIND_MSG_TYPE_TRANSLATE_R_NAME:
                String name = mq.getMessage();
                Logger3.error("TVURecorderActivity", "onStartCheck: name = " + name);
                String tip = String.format(getString(R.string.media_mind_try_live_msg), name);
                MessageToaster.showMessage(tip);
                break;

            // Failing to get the receiver name closes dialog 16 and cancels the live session.
            case MEDIA_MIND_MSG_TYPE_GET_RECEIVER_NAME_FAIL:
                String errorInfo = mq.getMessage();
                tip = String.format(getString(R.string.media_mind_not_get_receiver_name), errorInfo);
                MessageToaster.showMessage(tip);
                dismissDialog(16);
                MediaMindManager.getInstance().cancelLive();
                break;
            case MEDIA_MIND_MSG_TYPE_HTTP_REQUEST_DEBUG_INFO:
                appendLogLine(mq.getMessage());
                break;

            case MEDIA_MIND_MSG_TYPE_GET_STORY_LIST_REQUEST_ERROR:
                errorInfo = mq.getMessage();
                tip = String.format(getString(R.string.media_mind_get_story_list_request_error), errorInfo);
                MessageToaster.showMessage(tip);
                break;
            case MEDIA_MIND_MSG_TYPE_GET_STORY_LIST_SERVER_ERROR:
                errorInfo = mq.getMessage();
                tip = String.format(getString(R.string.media_mind_get_story_list_server_error), errorInfo);
                MessageToaster.showMessage(tip);
                break;
            case MEDIA_MIND_MSG_TYPE_BIND_STORY_ID_REQUEST_ERROR:
                errorInfo = mq.getMessage();
                tip = String.format(getString(R.string.media_mind_story_bind_request_error), errorInfo);
                MessageToaster.showMessage(tip);
                // Live is stopped on bind errors only when media record state is not 0.
                if (AppSettings.mediaRecordState != 0) {
                    MediaMindManager.getInstance().stopLive();
                }
                break;
            case MEDIA_MIND_MSG_TYPE_BIND_STORY_ID_SERVER_ERROR:
                errorInfo = mq.getMessage();
                tip = String.format(getString(R.string.media_mind_story_bind_server_error), errorInfo);
                MessageToaster.showMessage(tip);
                if (AppSettings.mediaRecordState != 0) {
                    MediaMindManager.getInstance().stopLive();
                }
                break;
            case MEDIA_MIND_MSG_TYPE_LIVE_ERROR:
                String errorTip = mq.getMessage();
                dismissDialog(16);
                MessageToaster.showMessage(errorTip);
                break;
            default:
                break;
        }
    }

    /**
     * joingTime starts at 0, so the first click always passes the one-second guard.
     */
    @Override
    public void switchToPartyline(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // ignore repeated clicks within one second
        if (currentTimeMillis - joingTime < 1000L) {
            return;
        }
        joingTime = currentTimeMillis;
        partylineView.setVisibility(View.VISIBLE);
        getRecorderView().setVisibility(View.INVISIBLE);
        onPartylineShown();
        AgoraManager.getInstance().setPartylineVisible(true);
        AnalyticsEventMapper.getInstance().logEvent("ClickOnReturnPartyline");
    }
}
