package com.gardario.android.anywhere;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.view.ViewCompat;
import com.android.vcamera.internal.CallbackHolder;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AppState2;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.CameraParameterHelper;
import com.android.vcamera.internal.ReverseGeocodeThread;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.FocusRectView;
import com.android.vcamera.internal.EventLogger;
import com.gardario.android.anywhere.RecorderPanel;
import com.android.vcamera.internal.RtilCenterMessage;
import com.android.vcamera.internal.RvfSurfaceView;
import com.android.vcamera.internal.ScanToolbarController;
import com.android.vcamera.internal.TypedPayload;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.MediaMindMessage;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.ViewCallback2;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.AudioSink;
import com.android.vcamera.internal.SettingsHelper;
import com.android.vcamera.internal.VoipChannelManager;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.DjiStatusManager;
import com.android.vcamera.internal.TvuMediaRecorder;
import com.android.vcamera.internal.Logger3;
import com.android.vcamera.internal.AgoraRemoteControlApi;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.CameraScale;
import com.gardario.android.anywhere.component.DrawLine;
import com.gardario.android.anywhere.component.DrawScaleLine;
import com.gardario.android.anywhere.extSource.ExternalSourceView;
import com.gardario.android.anywhere.mainview.MainViewControlPanel;
import com.gardario.android.anywhere.mainview.SliderMenuMessageType;
import com.gardario.android.anywhere.model.PermissionDetailUsageBean;
import com.gardario.android.anywhere.ppstream.model.PushStreamMessageBean;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen that drives capture: routes taps, scrolls and touches to focus, crop, zoom and
 * picture-in-picture, runs the record toggle, and reacts to event-bus messages for permissions,
 * RTIL, VoIP, push stream, MediaMind and the slide menu.
 */
public class RecorderActivity extends BaseRecorderActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaMindStoryContract.Presenter, ViewCallback2, RvfPreviewView.Listener, ActivityCallback {

    private static final int MESSAGE_CODE_32 = 32;
    private final static int DEBUG_MESSAGE_CODE = 33;
    private static final int MESSAGE_VOIP_STOP = 37;
    private static final int MESSAGE_CODE_39 = 39;
    private static final int MESSAGE_PARTY_ACTION = 40;
    private static final int REQUEST_CODE_169 = 169;
    private static final int REQUEST_CODE_168 = 168;
    private static final long DELAY_20_MS = 20L;
    private static final long DELAY_50_MS = 50L;
    private static final int DEFAULT_LIMIT = 100;

    /**
     * Static, so the count lives across activity instances. CounterTickTask raises it and onScroll
     * sets it back to 0. Only the exact values 3 and 6 post messages, so each posts once per run
     * up from 0.
     */
    public static int cameraIndexState = 0;

    /**
     * Static, so the slide tip is shown at most three times per process, not three times per
     * activity instance.
     */
    private static int maxRetryCount = 3;

    private TextView zoomText;
    private ImageView overlayIcon;
    private float touchDownY, touchDownX;
    private ReverseGeocodeThread cameraSettingsHelper;
    private LoadingHelper loadingDialog;
    private GestureDetector gestureDetector;
    private DrawLine zoomLine;
    private DrawScaleLine scaleLine;
    private RvfSurfaceView rvfSurfaceView;
    private RecorderPanel cameraController2;
    private View mainRecordView;
    private CameraParameterHelper cameraParameterHelper;
    private TextView batteryText, bufferText, debugInfoText;
    private MainViewControlPanel mainViewController;
    private ImageView cameraButton;
    private ImageView switchCameraButton;
    private ExternalSourceView externalSourceView;
    private ImageView leftTallyImage;
    private ScanToolbarController networkStateReceiver;
    private ImageView liveButton;
    private TextView recordingHint;

    private Timer pollTimer = null;

    private Timer refreshTimer = null;

    private int displayMode = 0;

    private IfbAudioPlayer ifbAudioPlayer = null;

    private AudioSink audioSink = null;

    private FocusRectView cameraFocusView = null;

    private CameraMessageHandler uiHandler = null;

    private boolean cropPending = false;
    private boolean autoPanEnabled = false;

    private SettingsHelper audioRouteHelper = null;

    private boolean isPreviewReady = false;

    /**
     * Set only by switchToPartyline to ignore repeat calls within 1000 ms.
     */
    long lastActionTime = 0;
    boolean isLongPressing = false;

    private long lastClickTime = 0L;

    private boolean autoHideEnabled = true;

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        if (isFeatureEnabled()) {
            handleBluetoothFocusKey();
        } else {
            if (AgoraManager.getInstance().isLocalAudioOnly()) {
                return false;
            }
            if (RecorderState.objectTrackingEnabled) {
                //Object Tracking
                audioRouteHelper.handleTrackingTouch(e);
                AnalyticsEventMapper.getInstance().onButtonClick("TapObjectTrackFocus");
                return true;
            }

            AppState2.getInstance().onUserTap();


            // A pending crop swallows exactly one tap. That tap clears the flag and gets no focus
            // handling.
            if(cropPending){
                // Crop gesture was pending, clear it and skip tap handling
                cropPending = false;
                return false;
            }else if (isPreviewRunning() && RecorderState.cameraSourceType == 4) {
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
                if (DjiStatusManager.getInstance().isConnected() && !RecorderState.touchFocusEnabled) {
                    // Handle DJI drone camera focus
                    PointF pointF = new PointF();
                    // Divides by screen size to get a 0..1 point. On a 1080-wide screen, x = 540
                    // gives 0.5. x and y are floats, so the division keeps the fraction.
                    pointF.x = x / RecorderState.screenWidth;
                    pointF.y = y / RecorderState.screenHeight;
                    DjiStatusManager.getInstance().setFocusPoint(pointF);
                    computeFocusArea(touchFocusArea);
                    AnalyticsEventMapper.getInstance().onButtonClick("TapSetDJICameraFocus");
                }
                // Runs after the drone branch, so a tap can set the drone focus point and also
                // reach this block.
                if (RecorderState.touchFocusEnabled) {
                    if (RecorderState.faceFocusEnabled) {
                        // Only accept taps in the central area
                        if (x < RecorderState.screenWidth / 4 || y < RecorderState.screenHeight / 4 || x > RecorderState.screenWidth / 4 * 3 || y > RecorderState.screenHeight / 4 * 3) {
                            return false;
                        }
                        updatePreviewCrop(touchFocusArea);
                        AppState2.getInstance().setExposureCompensation(0.0F);
                        // The counter is decremented only while positive, so it stays at 0 and the
                        // tip stops.
                        if (maxRetryCount > 0) {
                            MessageToaster.showMessageRes(R.string.str_slide_tip);
                            maxRetryCount--;
                        }
                        AnalyticsEventMapper.getInstance().onButtonClick("TapSetCameraFocus");
                    } else {
                        updatePreviewCrop(touchFocusArea);
                        AppState2.getInstance().setExposureCompensation(0.0F);
                        if (maxRetryCount > 0) {
                            MessageToaster.showMessageRes(R.string.str_slide_tip);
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

    public class CounterTickTask extends TimerTask {

        public CounterTickTask(){
        }

        public void run() {
            // Runs on the Timer thread and only posts to handler, so the message handling runs on
            // that handler's thread.
            if (cameraIndexState == 3) {
                handler.sendEmptyMessage(47);
            }
            if (cameraIndexState == 6) {
                handler.sendEmptyMessage(8);
            }
            cameraIndexState++;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is reapplied each time focus returns. Insets are requested only once the
        // root layout exists.
        if (hasFocus) {
            ScreenStateHelper.applyImmersiveMode();
            if (null != rootLayout) {
                ViewCompat.requestApplyInsets(rootLayout);
            }
        }
    }



    public class RecordingTickTask extends TimerTask {
        private int tickCount = 0;

        public void run() {
            // Counts before sending, so the first message carries 1. Scheduled with 0 delay, it
            // fires at once and then every second.
            tickCount++;
            // Message.obtain takes a pooled message; once sent, the handler owns it.
            Message tickMessage = Message.obtain();
            tickMessage.what = 7;
            tickMessage.arg1 = tickCount;
            handler.sendMessage(tickMessage);
        }
    }


    public class TickTask extends TimerTask {
        private int tickCount = 0;

        public void run() {
            Message tickMessage = Message.obtain();
            // Sends before counting, so the first message carries 0, unlike RecordingTickTask.
            tickMessage.what = 1;
            tickMessage.arg1 = tickCount;
            tickCount++;
            handler.sendMessage(tickMessage);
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
                PermissionOverlay.show(mainRecordView, permissionDetailUsageBean.getArg1(), permissionDetailUsageBean.getArg2());
                break;
            case PERMISSION_DETAIL_USAGE_TYPE_HIDE_WINDOW:
                // Recording is restarted or stopped only when arg1 is 0. The overlay is hidden in
                // every case.
                if (permissionDetailUsageBean.getArg1() == 0) {
                    // While live, the restart is posted as messages; otherwise recording is
                    // stopped right here.
                    if (RecorderState.liveState == 1) {
                        Logger3.debug("TVURecorderActivity", "send message to restart media record after grant permissions");
                        sendMessages(8, 16);
                    } else {
                        Logger3.debug("TVURecorderActivity", "send message to stop media record after grant permissions");
                        stopMediaRecord(false, 8);
                    }
                }
                PermissionOverlay.hide();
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
                showRtilAuthDialog(this, String.valueOf(tvuRtilCenterMessage.getPayload()), 0);
                break;
            case TVU_RTIL_CENTER_MSG_TYPE_SHOW_REMOTE_VIEWING:
                // A payload that is not a Boolean is ignored, and no state changes.
                if (tvuRtilCenterMessage.getPayload() instanceof Boolean) {
                    boolean isRemoteViewing = (boolean) tvuRtilCenterMessage.getPayload();
                    overlayIcon.setVisibility(isRemoteViewing ? View.VISIBLE : View.GONE);
                    PreferenceStore.putBoolean("CAMERA_REMOTE_VIEWING_STATUS", isRemoteViewing);
                    // While viewed remotely, the tally, camera and live buttons are disabled and
                    // the menu is collapsed.
                    if (isRemoteViewing) {
                        MessageToaster.showWithIcon(
                                String.format(getString(R.string.str_is_viewing_remotely), TVURtilCenterApi.getInstance().describeServices()),
                                5, R.drawable.ic_remote_camera_viewing_svg);
                        MessageToaster.persist();
                        PreferenceStore.putString("NOTIFY_STOP_PREVIEW_SERVICE_BODY",
                                TVURtilCenterApi.getInstance().buildNotifyStopPreviewBody(3));
                        leftTallyImage.setEnabled(false);
                        cameraButton.setEnabled(false);
                        liveButton.setEnabled(false);
                        cameraController2.setMenuExpanded(false);
                    } else {
                        if (TVURtilCenterApi.getInstance().isRtilMode()) {
                            AgoraManager.getInstance().leaveRtilChannel();
                        }
                        TVURtilCenterApi.getInstance().reset();
                        PreferenceStore.putString("NOTIFY_STOP_PREVIEW_SERVICE_BODY", "");
                        // Buttons are re-enabled only when not live, not recording, and with no
                        // call, VoIP channel or busy session. Scan is re-enabled separately;
                        // updateScanEnabled applies its own checks.
                        if (RecorderState.liveState != 1 && RecorderState.recordState != 1) {
                            if (!VoiceCallManager.callConnected && !VoipChannelManager.getInstance().isJoined() && !RecorderState.sessionBusy) {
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
                TVURtilCenterApi.getInstance().start();
                break;
            case TVU_RTIL_CENTER_MSG_TYPE_STOP:
                // The RTIL mode is checked before release, reset and stop, so the channel is left
                // first.
                if (TVURtilCenterApi.getInstance().isRtilMode()) {
                    AgoraManager.getInstance().leaveRtilChannel();
                }
                TVURtilCenterApi.getInstance().releaseSession();
                TVURtilCenterApi.getInstance().reset();
                TVURtilCenterApi.getInstance().stop();
                break;
            case TVU_RTIL_CENTER_MSG_TYPE_SET_SERVICE_AUTH:
                showRtilAuthDialog(this, String.valueOf(tvuRtilCenterMessage.getPayload()), 2);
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
                MessageToaster.showMessage(String.valueOf(message.getPayload()));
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
                networkStateReceiver.startScan(animationType);
                break;
            case PUSH_STREAM_MESSAGE_TYPE_ALREADY_LIVE:
            case PUSH_STREAM_MESSAGE_TYPE_POP_MESSAGE:
                MessageToaster.showMessage(message);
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
                partylineView.updatePushStreamMessage(message);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The clipboard is checked only when the preference is on (default false) and not already
        // in a partyline.
        boolean isEnableClipboardAutoDetect = sharedPreferences.getBoolean(getString(R.string.str_key_access_clipboard_pref), false);
        if (!AgoraManager.getInstance().isInPartyline() && isEnableClipboardAutoDetect) {
            checkPartyLinkOnStart();
        }
        cameraParameterHelper.refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * POSTING runs on the publisher's thread, which may not be the main thread, so this path does
     * no UI work. State 0 carries a video frame; any other state carries audio.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onScreenRecordData(CallbackHolder callbackHolder) {
        if (callbackHolder.getState() == 0) {
            if (null != videoResourceManager) {
                videoResourceManager.onScreenRecordFrame(callbackHolder.getObserver());
            }
        } else {
            if (null != audioRecorder) {
                audioRecorder.writeData(callbackHolder.getListener().buffer, callbackHolder.getListener().size);
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Forwards scrolls only when the focus view exists and is attached to the root layout.
        // Only vertical movement on source type 4 counts, and it resets cameraIndexState.
        if (isAltCameraEnabled() && cameraFocusView != null && rootLayout.indexOfChild(cameraFocusView) != -1) {
            if (distanceY != 0 && RecorderState.cameraSourceType == 4) {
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
        loadingDialog.setMessage(string);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While object tracking is on, every touch goes to tracking and the scale and gesture
        // detectors never see it.
        if (RecorderState.objectTrackingEnabled) {
            //Object Tracking
            audioRouteHelper.handleTrackingTouch(event);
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
                    if (AppConfig.guideShown && !autoPanEnabled) {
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
                if (AppConfig.guideShown && !autoPanEnabled && isLongPressing) {
                    operateCropAt(event.getX(), event.getY());
                } else if (PictureInPictureManager.getInstance().isActive() && isLongPressing) {
                    videoResourceManager.movePip(event.getX(), event.getY());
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

    @Override
    public void onHandheldSwitchMenu() {
        appendLog("HandheldEvent: Receive Switch Menu");
        // Posted to the UI thread because refreshOverlay changes views.
        runOnUiThread(this::refreshOverlay);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartCheck(MediaMindMessage tvuMediaMindMessage) {
        switch (tvuMediaMindMessage.getType()) {
            case MEDIA_MIND_MSG_TYPE_HTTP_REQUEST_DEBUG_INFO:
                appendLog(tvuMediaMindMessage.getContent());
                break;
            case MEDIA_MIND_MSG_TYPE_TRANSLATE_R_NAME:
                String name = tvuMediaMindMessage.getContent();
                Logger3.error("TVURecorderActivity", "onStartCheck: name = " + name);
                MessageToaster.showMessage(String.format(getString(R.string.media_mind_try_live_msg), name));
                break;
            case MEDIA_MIND_MSG_TYPE_GET_STORY_LIST_SERVER_ERROR:
                String mediaId = tvuMediaMindMessage.getContent();
                MessageToaster.showMessage(String.format(getString(R.string.media_mind_get_story_list_server_error), mediaId));
                break;
            case MEDIA_MIND_MSG_TYPE_GET_STORY_LIST_REQUEST_ERROR:
                String paramJson = tvuMediaMindMessage.getContent();
                MessageToaster.showMessage(String.format(getString(R.string.media_mind_get_story_list_request_error), paramJson));
                break;
            case MEDIA_MIND_MSG_TYPE_GET_RECEIVER_NAME_FAIL:
                String mId = tvuMediaMindMessage.getContent();
                MessageToaster.showMessage(String.format(getString(R.string.media_mind_not_get_receiver_name), mId));
                // On a receiver-name failure, the dialog is closed and the uuid binding dropped.
                // Other errors only show a message.
                dismissDialog(16);
                MediaMindManager.getInstance().unbindUuid();
                break;
            case MEDIA_MIND_MSG_TYPE_LIVE_ERROR:
                String name1 = tvuMediaMindMessage.getContent();
                dismissDialog(16);
                MessageToaster.showMessage(name1);
                break;
            case MEDIA_MIND_MSG_TYPE_BIND_STORY_ID_SERVER_ERROR:
                String bindStoryServerError = tvuMediaMindMessage.getContent();
                MessageToaster.showMessage(String.format(getString(R.string.media_mind_story_bind_server_error), bindStoryServerError));
                // The story pair is saved on bind errors only while liveState is not 0.
                if (RecorderState.liveState != 0) {
                    MediaMindManager.getInstance().saveStoryPair();
                }
                break;
            case MEDIA_MIND_MSG_TYPE_BIND_STORY_ID_REQUEST_ERROR:
                String bindStoryRequestError = tvuMediaMindMessage.getContent();
                MessageToaster.showMessage(String.format(getString(R.string.media_mind_story_bind_request_error), bindStoryRequestError));
                if (RecorderState.liveState != 0) {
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
                if (TVUPermissionUtil.checkPermission(0) && !Build.MODEL.startsWith("BKL")) {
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
            if (RecorderState.liveState == 1 || RecorderState.recordState == 1 || VoiceCallManager.callConnected
                    || VoipChannelManager.getInstance().isJoined() || RecorderState.sessionBusy
                    || AgoraManager.getInstance().isInPartyline()) {
                scanEnabled = false;
            }
        } else {
            scanEnabled = false;
        }
        networkStateReceiver.setScanEnabled(scanEnabled);
    }

    public void toggleRecording() {
        if (RecorderState.recordState == 0) {
            EventLogger.getInstance().logSimpleEvent("record_start");
            // Start is refused while live when isRecordingLongEnough holds. The early return also
            // skips the remote-control sync.
            if (RecorderState.liveState == 1 && isRecordingLongEnough()) {
                EventLogger.getInstance().logFailure("record_start", "video_drop_frames");
                MessageToaster.showMessageRes(R.string.tip_system_not_power);
                return;
            }
            // State is set and controls disabled before the recorder starts, so a second call
            // takes the stop branch.
            RecorderState.recordState = 1;
            leftTallyImage.setEnabled(false);
            cameraButton.setEnabled(false);
            liveButton.setEnabled(false);
            networkStateReceiver.setScanEnabled(false);

            TvuMediaRecorder.getInstance().startRecording();
            // A new timer on each start; the first tick runs at once and then every 1000 ms.
            pollTimer = new Timer("Timer-recording_timer");
            pollTimer.schedule(new RecordingTickTask(), 0L, 1000L);
            // Only one helper thread at a time. Stop ends it and nulls the field, so the next
            // start creates a new one.
            if (cameraSettingsHelper == null) {
                cameraSettingsHelper = new ReverseGeocodeThread();
                cameraSettingsHelper.start();
            }
            mainViewController.onRecordStarted();
        } else {
            // State is cleared first, then the timer and recorder are stopped.
            RecorderState.recordState = 0;
            EventLogger.getInstance().logSimpleEvent("record_stop");

            cancelRecordingTimer();
            TvuMediaRecorder.getInstance().stopRecording();
            // Controls come back only when nothing else needs them locked: live, a call, a VoIP
            // channel, a busy session or a partyline.
            if (RecorderState.liveState != 1 && !VoiceCallManager.callConnected && !VoipChannelManager.getInstance().isJoined() && !RecorderState.sessionBusy && !AgoraManager.getInstance().isInPartyline()) {
                leftTallyImage.setEnabled(true);
                cameraButton.setEnabled(true);
                liveButton.setEnabled(true);
                networkStateReceiver.setScanEnabled(true);
            }
            if (cameraSettingsHelper != null) {
                cameraSettingsHelper.stopThread();
                cameraSettingsHelper = null;
            }
            mainViewController.onRecordStopped();
            recordingHint.setVisibility(View.GONE);
        }
        // Runs after both start and stop so the remote side sees the new state.
        AgoraRemoteControlApi.getInstance().syncRecordState();
    }

    public void onStartLiveClicked() {
        if (RecorderState.debugMode) {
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
        if (RecorderState.debugMode) {
            appendLog("Click to stop live...");
        }
    }

    @Override
    public void switchToPartyline(View view) {
        long currentTime = System.currentTimeMillis();
        // Ignores calls within 1000 ms of the last accepted one. The first call passes because
        // lastActionTime starts at 0.
        if (currentTime - lastActionTime < 1000) return;

        lastActionTime = currentTime;
        partylineView.setVisibility(View.VISIBLE);
        getRecordView().setVisibility(View.INVISIBLE);
        leaveRecordView();
        AgoraManager.getInstance().setPartylineVisible(true);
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

    public RecorderPanel getRecorderPanel() {
        return cameraController2;
    }

    public ExternalSourceView getExternalSourceView() {
        // Created on first use and reused after that.
        if (externalSourceView == null) {
            externalSourceView = new ExternalSourceView(this, R.style.streamDialog);
        }
        return externalSourceView;
    }
}
