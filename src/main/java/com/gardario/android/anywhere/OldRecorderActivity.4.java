package com.gardario.android.anywhere;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AgoraRemoteControlApi;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.FocusManager;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.IntercomTalkApi;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MediaHubManager;
import com.android.vcamera.internal.MediaMindManager;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.PartyLineJoinDialog;
import com.android.vcamera.internal.PpVerticalHelper;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.ViewCallback2;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gardario.android.anywhere.agora.AGJoinPartyInfo;
import com.gardario.android.anywhere.agora.AGJoinPartyResult;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.AgoraPartyJoiner;
import com.gardario.android.anywhere.agora.PartylineRenameManager;
import com.gardario.android.anywhere.agora.commentator.HttpRequestApi;
import com.gardario.android.anywhere.agora.commentator.PartylineTalkbackStatus;
import com.gardario.android.anywhere.model.BehaviorBean;
import com.gardario.android.anywhere.model.PgmChangeInfoBean;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;
import com.gardario.android.anywhere.rtilVFB.TVURtilVFBApi;
import com.gardario.android.anywhere.rtilVFB.bean.RtilVFBMessageBean901;
import com.gardario.android.anywhere.rtilVoip.TVURtilVoipApi;
import com.gardario.android.engine.TVUEngine;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class OldRecorderActivity extends BaseRecorderActivity implements
    View.OnClickListener, GestureDetector.OnGestureListener,
    RvfPreviewView.VfbContainerChangeListener, ViewCallback2,
    GestureDetector.OnDoubleTapListener, MediaMindStoryContract.Presenter, ActivityCallback {
  private static final int DEFAULT_ZOOM_STEP = 3;
  private static final int MSG_41 = 41;
  private static final int ACTION_SIGN_IN = 33;

  private OldRecorderActivity recorderActivity;

  private Button focusButton2;
  private Timer recordingTimer = null;
  private TextView batteryTextView;
  private Timer timer = null;
  private int elapsedSeconds = 0;
  private boolean autoPanEnabled = false;

  private int currentHeight = 0;
  private TextView batteryText;

  private TextView accountText;

  private ShakeDetector cropController;
  public View bottomBar;
  private PartyLineJoinDialog audioProgressController;

  private AppConfig cameraSettings2;

  private TextView bottomInfoText2;

  private IfbAudioPlayer audioConfig = null;

  // Posts message 47 on the third tick and message 8 on the sixth, counting every tick.
  public class FocusFlashTask extends TimerTask {
    @Override public void run() {
      if (OldRecorderActivity.getFocusFlashCount(OldRecorderActivity.this) == 3) {
        handler.sendEmptyMessage(47);
      }
      if (OldRecorderActivity.getFocusFlashCount(OldRecorderActivity.this) == 6) {
        handler.sendEmptyMessage(8);
      }
      // The count is increased after both checks, so each threshold fires on the tick that starts
      // at that value.
      OldRecorderActivity activity = OldRecorderActivity.this;
      OldRecorderActivity.setFocusFlashCount(activity, OldRecorderActivity.getFocusFlashCount(activity) + 1);
    }
  }

  /**
   * Each timer tick posts message 1 with the tick index in arg1. The index starts at 0 and is kept
   * per task instance, so a new task restarts from 0.
   */
  public class TickTask extends TimerTask {
    private int tickCount = 0;

    @Override public void run() {
      Message message = Message.obtain();
      message.what = 1;
      message.arg1 = tickCount;
      tickCount++;
      handler.sendMessage(message);
    }

  }

  // Background thread that owns the looper of the local handler.
  class LocalLooperThread extends Thread {
    @Override public void run() {
      // -19 is Android's urgent-audio priority, which puts this thread above normal and display
      // threads.
      android.os.Process.setThreadPriority(-19);
      // Looper.prepare must run before Looper.myLooper, or there is no looper to bind the handler
      // to.
      Looper.prepare();
      Thread.currentThread().setName("Thread-LocalThread");
      // An existing handler is kept, so a second thread like this would still run a loop while
      // messages go to the earlier looper.
      if (OldRecorderActivity.getLocalHandler(OldRecorderActivity.this) == null) {
        OldRecorderActivity.setLocalHandler(OldRecorderActivity.this, new LooperHandler(Looper.myLooper()));
      }
      // loop blocks until the looper quits. Nothing after it runs while messages are being
      // handled.
      Looper.loop();
    }
  }

  /**
   * Handles one remote command given as JSON. Parse failure, a missing dataType or missing content
   * shows a server-error toast and does nothing else. Each dataType runs at most one branch.
   */
  private void execCommandFromRemote(String jsonStr) {
    Logger4.debug("TVURecorderActivity", "execCommandFromRemote: jsonStr = " + jsonStr);
    TVUCCRemoteInfo<TVUCCRemoteInfo.Content> remoteCmd = null;
    try {
      remoteCmd = TVUCCRemoteInfo.fromJson(jsonStr, new
          TypeToken<TVUCCRemoteInfo<TVUCCRemoteInfo.Content>>() {
          }.getType());
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
    // A JsonSyntaxException leaves remoteCmd null, so malformed JSON falls into this same toast
    // path.
    if (remoteCmd == null || remoteCmd.getDataType() == null) {
      MessageToaster.showToast(R.string.str_server_error);
      return;
    }

    int dataType = remoteCmd.getDataType();
    Logger4.error("TVURecorderActivity", "execCommandFromRemote: dataType = " + dataType);
    // Type 100 is handled before the analytics call and before the content check, so it works even
    // when content is absent.
    if (dataType == 100) {
      final String title = remoteCmd.getData();
      MediaMindManager.getInstance().selectStory(title);
      MessageToaster.showToast(String.format(getString(R.string.tip_new_alert_msg), remoteCmd.getData()), 10);
      return;
    }

    AnalyticsEventMapper.getInstance().onButtonClick(dataType);
    TVUCCRemoteInfo.Content remoteContent = remoteCmd.getContent();
    if (remoteContent == null) {
      MessageToaster.showToast(R.string.str_server_error);
      return;
    }
    // The age check runs only when a timestamp is present. A timestamp that is not a number drops
    // the command silently, with no toast.
    if (remoteContent.getTimestamp() != null) {
      String cmdName = TVUCCRemoteInfo.getTvuccRemoteActionByType(this, dataType);
      long timeStamp;
      try {
        timeStamp = Long.parseLong(remoteContent.getTimestamp());
      } catch (NumberFormatException e) {
        Logger4.error("TVURecorderActivity", "execCommandFromRemote: invalid timestamp " + remoteContent.getTimestamp());
        return;
      }
      long cur = System.currentTimeMillis();
      // Commands at least 60000 ms old are refused, but only for types that have an action name.
      // Example: sent at 1000, now 61000, difference 60000, so it is refused. Unnamed types are
      // never aged out.
      if (!TextUtils.isEmpty(cmdName) && (cur - timeStamp) >= 60000) {
        appendLogLine(String.format(getString(R.string.str_tvucc_remote_msg_invalid), cmdName));
        return;
      }
    }
    // Both zoom bounds are read for every command, not only for the zoom case.
    float minZoom = CameraController2.getInstance().getMinZoomRatio();
    float maxZoom = CameraController2.getInstance().getMaxZoomRatio();

    switch (dataType) {
      case 120: {//定焦
        // Focus, zoom and exposure are applied only in activity state 4. Commands in any other
        // state are dropped, not queued.
        if (AppSettings.activityState != 4) break;
        List<Double> point = remoteContent.getPoint();
        if (point == null || point.size() < 2 || point.get(0) == null || point.get(1) == null) {
          break;
        }
        double focusX = point.get(0);
        double focusY = point.get(1);
        // Coordinates are truncated to int, and the rectangle has zero size at that point. For
        // example, (10.7, 20.2) becomes Rect(10, 20, 10, 20).
        Rect currentRect = new Rect((int) focusX, (int) focusY, (int) focusX, (int) focusY);
        applyFocusArea(currentRect);
        Logger4.debug("TVURecorderActivity", "focus before: point[" + focusX + ", " + focusY + "], after ["
            + focusX + ", " + focusY + "]");
        break;
      }
      case 121: {
        if (AppSettings.activityState != 4) break;
        if (remoteContent.getLevel() == null || remoteContent.getLevel().isEmpty()
            || !(remoteContent.getLevel().get(0) instanceof Double)) {
          break;
        }
        cropController.start();
        double level = (Double) remoteContent.getLevel().get(0);
        float mScaleFactor = minZoom;
        // Levels 0 and 100 are pinned to the exact bounds. Anything between scales the span and
        // adds 1. Example: min 1, max 8, level 50 gives 7 * 50 / 100 + 1 = 4.5. The level is not
        // clamped here.
        if (level == 0.0) {
          mScaleFactor = minZoom;
        } else if (level == 100.0) {
          mScaleFactor = maxZoom;
        } else {
          mScaleFactor = (float) ((maxZoom - minZoom) * level / 100 + 1);
        }
        CameraController2.getInstance().applyFocusPoint(maxZoom, minZoom, mScaleFactor);

        Logger4.debug("TVURecorderActivity", "zoom before: level=" + level + ", after mScaleFactor=" + mScaleFactor);
        break;
      }
      case 122: {
        if (AppSettings.activityState != 4) break;
        if (remoteContent.getLevel() == null || remoteContent.getLevel().isEmpty()
            || !(remoteContent.getLevel().get(0) instanceof Double)) {
          break;
        }
        cropController.start();

        CameraController2.getInstance().setExposureInverted(true);
        int max = CameraController2.getInstance().getMaxExposure();
        double expLevel = (Double) remoteContent.getLevel().get(0);
        // A level of 50 maps to the maximum exposure. Example: max 12, level 25 gives 12 * 25 / 50
        // = 6. The level is not clamped, so 100 gives twice the maximum.
        double temp = max * expLevel / 50;
        CameraController2.getInstance().setExposureCompensation((float) temp);

        Logger4.debug("TVURecorderActivity", "exposure before level=" + expLevel + ", after " + temp);
        break;
      }
      case 123: {
        // Crop moves need a camera source, pan mode on and activity state 4.
        if (!(isCameraSourceActive()
            && AppConfig.guideShown && AppSettings.activityState == 4)) {
          break;
        }
        List<Double> moveTo = remoteContent.getPoint();
        if (moveTo == null || moveTo.size() < 2 || moveTo.get(0) == null || moveTo.get(1) == null) {
          break;
        }
        cropController.start();
        double moveX = moveTo.get(0);
        double moveY = moveTo.get(1);
        // The remote point is an offset from the screen centre; ">> 1" halves each dimension.
        // Example: a 1920x1080 screen with offset (100, -50) gives (1060, 490).
        double newX = moveX + (screenSize.getWidth() >> 1);
        double newY = moveY + (screenSize.getHeight() >> 1);
        applyCropAtPoint((float) newX, (float) newY);
        Logger4.debug("TVURecorderActivity", "crop before: point[" + moveX + ", " + moveY + "], after ["
            + newX + ", " + newY + "]");
        break;
      }
      case 124: {
        boolean panEnabled = remoteContent.getOpenStatus() != 0;
        // The pan-mode preference is set to manual before any early exit, so even a command that
        // changes nothing records manual mode.
        preferences.edit().putString(getString(R.string.str_key_pan_mode_pref), getString(R.string.pan_mode_manual)).apply();
        // Skipped when pan mode already matches the request and auto pan is off. An enable request
        // while auto pan is on still runs, which hands control over to manual.
        if (AppConfig.guideShown == panEnabled && !autoPanEnabled) {
          break;
        }
        // In state 5 the remote gets an all-zero resolution reply and no pan state changes.
        if (AppSettings.activityState == 5) {
          TVUCCRemoteInfo.sendResolutionToMsgPipe(0, 0, 0, 0, false);
          break;
        }
        refreshOnResume();
        AppSettings.cropDirty = true;
        // Pan state and the crop preference are stored before the state-4 check. A command
        // arriving while the activity is not resumed still persists, and only the toast and UI
        // message 8 are skipped.
        AppConfig.guideShown = panEnabled;
        autoPanEnabled = false;
        preferences.edit().putBoolean(getString(R.string.str_key_crop_pref), panEnabled).apply();
        if (AppSettings.activityState != 4) {
          Logger4.debug("TVURecorderActivity", "execCommandFromRemote: ignore open or close crop because main" +
              " activity not in onResume status");
          break;
        }
        if (AppConfig.guideShown) {
          MessageToaster.showToast(R.string.str_enable_pan_mode);
        } else {
          MessageToaster.showToast(R.string.str_disable_pan_mode);
        }
        sendUiMessages(8);
        break;
      }
      case 125:
        if (AppSettings.activityState == 4) {
          resetCropState();
        }
        break;
      case 126: {
        sendResolutionToRemote();
      }
      break;
      // Auto pan mirrors the manual case, but the skip test compares only autoPanEnabled.
      // guideShown is set to the same value, so pan mode follows auto pan.
      case 128: {
        boolean panEnabled = remoteContent.getOpenStatus() != 0;
        preferences.edit().putString(getString(R.string.str_key_pan_mode_pref), getString(R.string.pan_mode_auto)).apply();
        if (autoPanEnabled == panEnabled) {
          break;
        }
        if (AppSettings.activityState == 5) {
          TVUCCRemoteInfo.sendResolutionToMsgPipe(0, 0, 0, 0, false);
          break;
        }
        refreshOnResume();
        autoPanEnabled = panEnabled;
        AppSettings.cropDirty = true;
        AppConfig.guideShown = panEnabled;
        preferences.edit().putBoolean(getString(R.string.str_key_crop_pref), autoPanEnabled).apply();
        if (AppSettings.activityState != 4) {
          Logger4.debug("TVURecorderActivity", "execCommandFromRemote: ignore open or close crop because main" +
              " activity not in onResume status");
          break;
        }
        if (autoPanEnabled) {
          MessageToaster.showToast(R.string.str_enable_auto_pan_mode);
        } else {
          MessageToaster.showToast(R.string.str_disable_auto_pan_mode);
        }
        sendUiMessages(8);
        break;
      }
      // Commands that make this device leave the meeting it joined
      case 137:
      case 145:
      case 148: {
        // Ignored unless the meeting channel is one this device joined. Because this uses return,
        // nothing after the switch would run either.
        if (!AgoraManager.getInstance().isUserPresent(remoteContent.getMeetingChannel())) {
          Logger4.error("TVURecorderActivity", "partyline: do nothing if meeting id do not exist in all " +
              "joined meeting!");
          return;
        }
        AgoraManager.getInstance().setSessionTag("RemoteCmd:" + dataType);

        EventBus bus = EventBusHelper.getInstance().getBus();
        // The leave request goes out only if a bus exists. The dialog below is shown in either
        // case, so the user can see a leave message even when no leave was posted.
        if (bus != null) {
          AGJoinPartyInfo msgbus = new AGJoinPartyInfo("leaveMeeting");
          bus.post(msgbus);
        }
        // Only the dialog text differs: 145 is a forced exit, 148 a plain leave, and 137 a leave
        // initiated by the producer.
        if (dataType == 145) {
          PartylineRenameManager.getInstance().showMessageDialog(recorderActivity,
              getString(R.string.agora_leave_party_title), getString(R.string.agora_force_exit));
        } else if (dataType == 148) {
          PartylineRenameManager.getInstance().showMessageDialog(recorderActivity,
              getString(R.string.agora_leave_party_title), getString(R.string.agora_leave_party_message));
        } else {
          PartylineRenameManager.getInstance().showMessageDialog(recorderActivity,
              getString(R.string.agora_leave_party_title), getString(R.string.agora_leave_party_from_producer));
        }
      }
      break;
      case 149:
        // Deny-raise-hand needs both the current channel and an rtil code equal to the local uid.
        // The speaker and questioner cases further down check only the channel, apart from 151 and
        // 152.
        if (AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel()) &&
            AgoraManager.getInstance().isLocalUid(remoteContent.getRtilCodePgm())) {
          if (partylineView != null) {
            partylineView.denyRaiseHand();
          }
        } else {
          Logger4.error("TVURecorderActivity", "partyline: the channel id and rtilCode is not the same, so " +
              "ignore deny raise hand!");
        }
        break;
      case 208: {
        PgmChangeInfoBean pgmChangeInfo = remoteContent.getPgmChangeInfo();
        if (pgmChangeInfo != null) {
          HttpRequestApi.getInstance().checkSendSimplifiedMetadata(pgmChangeInfo.getNewPgmSlot());
        }
        break;
      }
      case 209:
        if ("muteRtilCodes".equals(remoteContent.getKey())) {
          // The value is cast straight to String, so this branch expects a string payload under
          // the key "muteRtilCodes". The codes are stored first and then applied.
          AgoraManager.getInstance().setMuteRtilCodes((String) remoteContent.getValue());
          AgoraManager.getInstance().applyMuteRtilCodes();
        }
        break;
      case 129: {
        String newDeviceName = remoteContent.getDeviceName();
        // The new name goes both to the native engine and to preferences, so it survives a
        // restart.
        TVUEngine.getInstance().native_set_token_name(newDeviceName);
        preferences.edit().putString(getString(R.string.str_key_devicename_pref), newDeviceName).apply();
        appendLogLine("onReceive: new device name = " + newDeviceName);

        if (cameraSettings2 != null) {
          cameraSettings2.dismissDialogIfShowing();
        }
      }
      break;
      case 130:
        tallyController.reset();
        updateTallyStatus(tallyController.getTallyStatus());
        break;
      case 131:
        // Green with mode 1 and red with mode 2 use the stored tally camera and output ids. Reset
        // clears both.
        tallyController.applyTally(AppSettings.tallyCameraId, AppSettings.tallyOutputId, Color.GREEN, 1);
        updateTallyStatus(tallyController.getTallyStatus());
        break;
      case 132:
        tallyController.applyTally(AppSettings.tallyCameraId, AppSettings.tallyOutputId, Color.RED, 2);
        updateTallyStatus(tallyController.getTallyStatus());
        break;
      case 136: {
        // A join is accepted only from the initial join status, so a join sent while already
        // joining or joined is dropped.
        if (!AgoraManager.getInstance().isJoinStatusInitial()) {
          Logger4.error("TVURecorderActivity", "partyline: not in initial status, so ignore join meeting!");
          break;
        }
        String randomId = remoteContent.getUid();
        // An empty uid falls back to the user account as the room id.
        if (TextUtils.isEmpty(randomId)) {
          randomId = remoteContent.getUserAccount();
        }
        AgoraManager.getInstance().setScreenSharing(true);
        AgoraManager.getInstance().setRemoteTalkback(remoteContent.getIsVertical() == 1);

        EventBus eventBus = EventBusHelper.getInstance().getBus();
        if (eventBus != null) {
          // AGJoinPartyInfo fields are reused as carriers. Width goes in shareUrl, height in
          // shareCode, fps in replayUrl (default 15) and bitrate in liveUrl (default "0").
          AGJoinPartyInfo msgbus = new AGJoinPartyInfo();
          msgbus.setPartyId("joinMeeting");
          msgbus.setPartyType(1);
          msgbus.setPartyCode(remoteContent.getMeetingChannel());//channel id

          msgbus.setLogoUrl(remoteContent.getMeetingToken());//token
          msgbus.setRoomId(randomId);
          msgbus.setStreamUrl(remoteContent.getChannelProfile());

          msgbus.setVideoCodec(remoteContent.getGalleryMode());
          String videoRes = remoteContent.getResolution();
          videoRes = DisplayConfig.parseResolution(videoRes);
          // The resolution is split on "x": "1280x720" gives 1280 and 720. Any other shape leaves
          // width and height unset rather than failing the join.
          String[] resParam = videoRes.split("x");
          if (resParam.length == 2) {
            msgbus.setShareUrl(String.valueOf(resParam[0]));
            msgbus.setShareCode(String.valueOf(resParam[1]));
          }
          Integer fps = remoteContent.getFps();
          msgbus.setReplayUrl(fps == null ? String.valueOf(15) : String.valueOf(fps));
          String bitrate = remoteContent.getBitrate();
          msgbus.setLiveUrl(TextUtils.isEmpty(bitrate) ? "0" : bitrate);

          eventBus.post(msgbus);
        }
        break;
      }
      case 138:
        hideCropViews();
        if (partylineView != null) {
          partylineView.setShowingSafetyArea(false);
          partylineView.hideSafetyZone();
        }
        break;
      case 139:
        showSafetyPrompt();
        if (partylineView != null) {
          partylineView.setShowingSafetyArea(true);
          partylineView.scheduleMainViewUpdate();
        }
        break;
      case 140:
        if (partylineView != null) {
          partylineView.cancelCurrentOutput();
          AgoraManager.getInstance().setPrivilegedUids(remoteContent.getBackupRtilCodes());
          AgoraManager.getInstance().setOutputSources(remoteContent.getAllOutputList());
          partylineView.setHasGLMainWindow(false);
          partylineView.applyOutputConfig(remoteContent.getOutputType(), remoteContent.getExternalOutputParty(),
              remoteContent.getSlotNum(), remoteContent.getRtilCodePgm(),
              Boolean.parseBoolean(remoteContent.getExternalOutput()), remoteContent.getPbpInfo() == null ? null : remoteContent
                  .getPbpInfo().getPbpSources());
        }
        break;
      case 141: {
        Integer pgmRtilCode = remoteContent.getRtilCodePgm();
        Integer rtilCode = remoteContent.getCrewRtilCode();
        if (partylineView != null && pgmRtilCode != null && rtilCode != null) {
          partylineView.setPrivateConversationRtilCode(pgmRtilCode, rtilCode);
          partylineView.refreshPrivateLayout();
        }
        break;
      }
      case 142:
        if (partylineView != null) {
          partylineView.closePrivateConversation(remoteContent.getCrewRtilCode());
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
      case 146: {
        TVUCCRemoteInfo<AGJoinPartyResult.JoinPartylineResult> joinPartylineInfo = null;
        try {
          // The whole JSON is parsed a second time with a different content type, because the join
          // result does not fit the generic Content shape.
          joinPartylineInfo = TVUCCRemoteInfo.fromJson(jsonStr, new TypeToken<TVUCCRemoteInfo<AGJoinPartyResult.JoinPartylineResult>>() {
          }.getType());
        } catch (JsonSyntaxException e) {
          e.printStackTrace();
        }

        if (joinPartylineInfo == null || joinPartylineInfo.getContent() == null) {
          MessageToaster.showToast(R.string.str_server_error);
          return;
        }
        String joinedCode = joinPartylineInfo.getContent().getRealPartyCode();
        if (partylineView != null) {
          // The partyline view is marked as switching and reset before the join result is posted.
          partylineView.setSwitchingParty(true);
          partylineView.resetPartylineState();
        }
        AgoraPartyJoiner.postJoinResult(joinPartylineInfo.getContent(), joinedCode);
        break;
      }
      case 151:
        if (AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel()) &&
            AgoraManager.getInstance().isLocalUid(remoteContent.getRtilCodePgm())) {
          if (partylineView != null) {
            partylineView.setQuestioner(remoteContent.getPosition());
          }
        } else {
          Logger4.error("TVURecorderActivity", "partyline: the channel id and rtilCode is not the same, so " +
              "ignore set questioner!");
        }
        break;
      case 152:
        if (AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel()) &&
            AgoraManager.getInstance().isLocalUid(remoteContent.getRtilCodePgm())) {
          if (partylineView != null) {
            partylineView.cancelQuestioner();
          }
        } else {
          Logger4.error("TVURecorderActivity", "partyline: the channel id and rtilCode is not the same, so " +
              "ignore cancel questioner!");
        }
        break;
      case 153:
        if (!AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel())) {
          Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so " +
              "ignore set speaker!");
        } else {
          if (partylineView != null) {
            partylineView.setSpeaker(remoteContent.getRtilCodePgm());
          }
        }
        break;
      case 154:
        if (!AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel())) {
          Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so " +
              "ignore cancel speaker!");
        } else {
          if (partylineView != null) {
            partylineView.cancelSpeaker();
          }
        }
        break;
      case 155:
        if (!AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel())) {
          Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so " +
              "ignore set questionSpeaker!");
        } else {
          if (partylineView != null) {
            partylineView.setQuestionSpeaker(remoteContent.getRtilCodePgm());
          }
        }
        break;
      case 156:
        if (!AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel())) {
          Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so " +
              "ignore cancel questionSpeaker!");
        } else {
          if (partylineView != null) {
            partylineView.cancelQuestionSpeaker();
          }
        }
        break;
      case 157: {
        List<BehaviorBean> list = remoteContent.getBehaviorItemList();
        if (list != null && list.size() > 0) {
          // Entries run in list order. A call entry from a channel other than the current one
          // returns from the whole method, dropping the entries after it. A bad mark skips only
          // its own entry.
          for (BehaviorBean bean : list) {
            if ("noAudio".equals(bean.getKey())) {
              if (partylineView != null) {
                partylineView.muteLocalAudioFromRemote(Boolean.parseBoolean(bean.getValue()));
              }
            } else if ("noCamera".equals(bean.getKey())) {
              if (partylineView != null) {
                partylineView.muteLocalVideoFromRemote(Boolean.parseBoolean(bean.getValue()));
              }
            } else if ("nickName".equals(bean.getKey())) {
              if (partylineView != null) {
                partylineView.updateNickName(bean.getValue(), remoteContent.getRtilCodePgm());
                partylineView.refreshShareScreenNickName(remoteContent.getRtilCodePgm());
              }
            } else if ("organization".equals(bean.getKey())) {
              if (partylineView != null) {
                partylineView.saveCompanyName(bean.getValue());
              }
            } else if ("callAll".equals(bean.getKey()) ||
                "callHost".equals(bean.getKey()) ||
                "callPip".equals(bean.getKey())) {
              if (!AgoraManager.getInstance().isCurrentChannel(bean.getInitiator())) {
                Logger4.error("TVURecorderActivity", "partyline: not current channel, so ignore talkback status!");
                return;
              }
              HttpRequestApi.getInstance().setReceiveTalkbackTypeChangeMsg(true);
              int remoteUid;
              try {
                remoteUid = Integer.parseInt(bean.getMark());
              } catch (NumberFormatException e) {
                Logger4.error("TVURecorderActivity", "partyline: invalid talkback mark " + bean.getMark());
                continue;
              }
              boolean isMute = Boolean.parseBoolean(bean.getValue());

              PartylineTalkbackStatus talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_NONE;
              switch (bean.getKey()) {
                case "callAll":
                  talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_ALL;
                  break;
                case "callHost":
                  talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_COORD;
                  // callHost changes audio for the remote uid and for every talkback uid. This is
                  // skipped when the remote uid is this device's own uid.
                  if (AgoraManager.getInstance().getLocalUid() != remoteUid) {
                    AgoraManager.getInstance().setRemoteAudioMuted(remoteUid, isMute);
                    List<Integer> talkbackList = AgoraManager.getInstance().getTalkBackList();
                    if (talkbackList != null && !talkbackList.isEmpty()) {
                      for (Integer i : talkbackList) {
                        AgoraManager.getInstance().setRemoteAudioMuted(i, isMute);
                      }
                    }
                  }
                  break;
                case "callPip":
                  talkbackStatus = PartylineTalkbackStatus.PARTYLINE_TALKBACK_STATUS_GROUP;
                  break;
                default:
                  break;
              }
              partylineView.showRemoteTalkbackStatus(remoteUid, talkbackStatus, isMute);
            }
          }
        }
        break;
      }
      case 158:
        // A share screen from another channel returns early. A non-numeric rtil code is logged and
        // ignored.
        if (!AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel())) {
          Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so " +
              "ignore set share screen!");
          return;
        }
        if (partylineView != null) {
          if (remoteContent.getShareScreen() != null) {
            try {
              partylineView.setShareScreen(Integer.parseInt(remoteContent.getShareScreen().getRtilCode()));
            } catch (NumberFormatException e) {
              Logger4.error("TVURecorderActivity", "partyline: invalid share screen rtilCode!");
            }
          }
        }
        break;
      case 159:
        if (!AgoraManager.getInstance().isCurrentChannel(remoteContent.getMeetingChannel())) {
          Logger4.error("TVURecorderActivity", "partyline: the channel id is not the same, so " +
              "ignore cancel share screen!");
        } else {
          if (partylineView != null) {
            partylineView.cancelShareScreen();
          }
        }
        break;
      case 160:
        if (partylineView != null) {
          partylineView.setHasGLMainWindow(false);
          partylineView.handleTalkMessage(remoteContent.getOutputType(),
              remoteContent.getMeetingChannel(), remoteContent.getSlotNum(), remoteContent.getRtilCodePgm());
        }
        break;
      case 161: {
        String width = null;
        String height = null;
        String bitrate = null;
        String fps = null;
        AGJoinPartyResult.JoinQuality quality = remoteContent.getJoinQuality();
        if (quality != null) {
          width = quality.getWidth();
          height = quality.getHeight();
          bitrate = quality.getBitrate();
          fps = quality.getFps();
        }
        // An explicit encoder configuration needs all four quality fields. Otherwise the encoder
        // falls back to the resolution string. A number that will not parse changes nothing, with
        // no fallback.
        if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height) && !TextUtils.isEmpty(bitrate)
            && !TextUtils.isEmpty(fps)) {
          try {
            AgoraManager.getInstance().setEncoderConfiguration(Integer.parseInt(width), Integer.parseInt(height),
                Integer.parseInt(bitrate), Integer.parseInt(fps));
          } catch (NumberFormatException e) {
            Logger4.error("TVURecorderActivity", "partyline: invalid join quality parameters!");
          }
        } else if (!TextUtils.isEmpty(remoteContent.getResolution())) {
          AgoraManager.getInstance().setEncoderResolution(remoteContent.getResolution());
        }
        break;
      }
      case 170: {
        Integer mute = remoteContent.getRtilCodePgm();
        // The uid is always excluded. Its render view and joined entry are removed only when it is
        // already joined and the view is in private chat role mode.
        AgoraManager.getInstance().addExcludedUid(mute);
        if (AgoraManager.getInstance().getJoinedUids().contains(mute)) {
          if (partylineView != null) {
            if (partylineView.isPrivateChatRoleMode()) {
              partylineView.removeRenderView(mute, true);
              AgoraManager.getInstance().getJoinedUids().remove(mute);
            }
          }
        }
        break;
      }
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
      case 173:
        if (partylineView != null) {
          partylineView.setRoleInfo(remoteContent.getGalleryRole(), remoteContent.getRoleName(), remoteContent.getExternalOutputParty(),
              remoteContent.getRtilCodePgm());
        }
        break;
      case 174:
        if (partylineView != null) {
          partylineView.cancelSetRoleInGalleryMode(remoteContent.getGalleryRole(), remoteContent.getRtilCodePgm());
        }
        break;
      case 177: {
        if (partylineView != null) {
          partylineView.setRenamePending(true);
        }
        String targetCode = remoteContent.getTargetCode();
        PartylineRenameManager.getInstance().showRenameDialog(this, targetCode, 0, this);
        break;
      }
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
          partylineView.onControlParticipantTalkBack(remoteContent.getRtilCodePgm(), true);
        }
        break;
      case 183:
        if (partylineView != null) {
          partylineView.onControlParticipantTalkBack(remoteContent.getRtilCodePgm(), false);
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
      case 190:
        if (chatManager != null) {
          chatManager.refresh();
        }
        if (flipController != null) {
          flipController.resendFlipVideo();
        }
        break;
      case 191: {
        int buttonType = remoteContent.getButtonType();
        int operationType = remoteContent.getOperationType();
        if (partylineView != null) {
          // Button types 9 and 10 are primary and secondary actions, 12 is matting and 15 is focus
          // lock. For 12 and 15, operation 1 enables and 0 disables and resets.
          if (buttonType == 9) {
            partylineView.performPrimaryButtonAction();
          } else if (buttonType == 10) {
            partylineView.performSecondaryButtonAction();
          } else if (buttonType == 12) {
            PpVerticalHelper.getInstance().setMattingEnabled(operationType == 1);
            if (operationType == 0) {
              partylineView.resetMattingState();
            }
            partylineView.refreshMattingButton();
          } else if (buttonType == 13) {
            // The raise-hand request is not repeated if a hand is already raised.
            if (operationType == 1 && !AgoraManager.getInstance().isHandRaised()) {
              partylineView.raiseHand();
            }
          } else if (buttonType == 15) {
            FocusManager.getInstance().setFocusLockEnabled(operationType == 1);
            if (operationType == 0) {
              partylineView.resetFocusState();
            }
          }
        }
        break;
      }
      case 195: {
        Integer rtilCodePgm = remoteContent.getRtilCodePgm();
        Integer degree = remoteContent.getDegree();
        if (partylineView != null) {
          partylineView.setRemoteRotation(rtilCodePgm, degree);
        }
        break;
      }
      case 196:
        if (partylineView != null) {
          Integer muteOrNot = remoteContent.getMute();
          // Only mute values 1 and 0 act; any other value changes nothing.
          if (muteOrNot == 1) {
            setGlobalMuteState(partylineView, true);
            partylineView.setInGlobal(true);
          } else if (muteOrNot == 0) {
            partylineView.setInGlobal(true);
            partylineView.setInGlobalCtlMute(false);
          }
        }
        break;
      case 197:
        if (partylineView != null) {
          // Global full screen is left before the main window is examined.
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
          Integer operate = remoteContent.getOperateType();
          setGlobalMuteState(partylineView, operate == 1);
        }
        break;
      case 199:
        if (partylineView != null) {
          Integer operate = remoteContent.getOperateType();
          partylineView.toSwitchModeWithMessage(operate);
        }
        break;
      case 200:
        partylineView.dismissDialog();
        break;
      case 201:
        if (partylineView != null) {
          partylineView.setHasGLMainWindow(false);
          partylineView.applyOutput(remoteContent.getOutputType(), remoteContent.getMeetingChannel(),
              remoteContent.getOutput());
        }
        break;
      case 203:
        if (partylineView != null) {
          applyOutputCommand(partylineView, remoteContent);
        }
        break;
      case 204:
        // The output command is skipped while intercom talk is shown.
        if (partylineView != null && !partylineView.isIntercomTalkShown()) {
          applyOutputCommand(partylineView, remoteContent);
          partylineView.updateOutput(remoteContent.getOutput());
        }
        break;
      case 205: {
        Integer enable = remoteContent.getEnable();
        String talkType = remoteContent.getTalkType();
        List<Integer> talkbackList = AgoraManager.getInstance().getTalkBackList();
        Logger4.debug("TVURecorderActivity", "groupTalk: enable = " + enable + ", talkType = " + talkType);
        int talkTypeIndex = -1;
        // Unknown talk types map to -1 and do nothing. Enable 1 turns talk on and unmutes talkback
        // uids; enable 0 mutes them.
        switch (talkType) {
          case "member":
            talkTypeIndex = 0;
            break;
          case "room":
            talkTypeIndex = 1;
            break;
          case "group":
            talkTypeIndex = 2;
            break;
          default:
            break;
        }
        switch (talkTypeIndex) {
          case 0: {
            TVUCCRemoteInfo.MemberSetting memberSetting = remoteContent.getMemberSetting();
            if (memberSetting != null
                && AgoraManager.getInstance().isCurrentChannel(memberSetting.getSubPartyCode())) {
              Integer memberRtilCode = memberSetting.getRtilCode();
              partylineView.setMemberTalkEnabled(memberRtilCode, enable.intValue() == 1);
              // For a member setting, talkback audio is changed only when that member is this
              // device.
              if (AgoraManager.getInstance().getLocalUid() == memberSetting.getRtilCode().intValue()
                  && talkbackList != null && !talkbackList.isEmpty()) {
                for (Integer uid : talkbackList) {
                  AgoraManager.getInstance().setRemoteAudioMuted(uid, enable.intValue() == 0);
                }
              }
            }
            break;
          }
          case 1:
            partylineView.setGroupTalkEnabled(enable.intValue() == 1);
            if (talkbackList != null && !talkbackList.isEmpty()) {
              for (Integer uid : talkbackList) {
                AgoraManager.getInstance().setRemoteAudioMuted(uid, enable.intValue() == 0);
              }
            }
            break;
          case 2: {
            TVUCCRemoteInfo.GroupSetting groupSetting = remoteContent.getGroupSetting();
            if (groupSetting != null
                && AgoraManager.getInstance().isCurrentChannel(groupSetting.getSubPartyCode())) {
              partylineView.setGroupTalkEnabled(enable.intValue() == 1);
              if (talkbackList != null && !talkbackList.isEmpty()) {
                for (Integer uid : talkbackList) {
                  AgoraManager.getInstance().setRemoteAudioMuted(uid, enable.intValue() == 0);
                }
              }
            }
            break;
          }
          default:
            break;
        }
        break;
      }
      case 211:
        partylineView.applyBehavior(remoteContent.getBehaviorBean());
        break;
      case 213:
        AgoraManager.getInstance().setFilteredAiUid(-1);
        break;
      case 214:
        partylineView.removeAiAssistantView(remoteContent.getRtilCodePgm());
        break;
      // These types go straight to the remote-control API along with their type number.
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
        AgoraRemoteControlApi.getInstance().parseCommand(remoteContent, dataType);
        break;
      case 226:
      case 227:
      case 228:
      case 234:
        if (captureController != null) {
          captureController.handleCaptureValue(remoteContent.getValue(), dataType);
        }
        break;
      case 230:
        FocusManager.getInstance().handleCommand(remoteContent, dataType);
        break;
      case 232:
        PpVerticalHelper.getInstance().handleRemoteInfo(remoteContent, dataType);
        break;
      case 401:
      case 402:
      case 403:
      case 404:
        TVURtilVoipApi.getInstance().handleCommand(remoteContent, remoteCmd.getMetadata(),
            dataType);
        break;
      case 500:
        IntercomTalkApi.getInstance().handleCommand(remoteContent, dataType);
        break;
      case 901:
        // 加入VFB
        if (AppConfig.uvcCameraEnabled) {
          Logger4.debug("TVURecorderActivity", "RTIL_VFB_MESSAGE" + jsonStr);
          MessageToaster.showToast(R.string.str_rtil_vfb_message);
          RtilVFBMessageBean901 messageBean = TVURtilVFBApi.getInstance().buildJoinJson(jsonStr);
          MediaHubManager.getInstance().setVfbBean(messageBean);
          TVURtilVFBApi.getInstance().sendVFB901Message(jsonStr, messageBean);
        }
        break;
      case 902:
        // 离开VFB
        if (AppConfig.uvcCameraEnabled) {
          Logger4.debug("TVURecorderActivity", "RTIL_VFB_LEAVE" + jsonStr);
          TVURtilVFBApi.getInstance().buildLeaveResponseJson(jsonStr);
          MediaHubManager.getInstance().setVfbLeft(true);
          TVURtilVFBApi.getInstance().sendVFB902Message(jsonStr);
        }
        break;
      case 903:
        if (AppConfig.uvcCameraEnabled) {
          Logger4.debug("TVURecorderActivity", "RTIL_VFB_QUERY" + jsonStr);
          TVURtilVFBApi.getInstance().sendVFB903Message(jsonStr);
        }
        break;
      // Center commands are forwarded together with the command metadata, like the VoIP range 401
      // to 404.
      case 1101:
      case 1102:
      case 1103:
      case 1104:
      case 1105:
      case 1106:
        TVURtilCenterApi.getInstance().handleCommand(remoteContent, remoteCmd.getMetadata(),
            dataType);
        break;
      default:
        break;
    }

  }
}
