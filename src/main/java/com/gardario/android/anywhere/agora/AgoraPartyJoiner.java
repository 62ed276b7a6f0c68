/*
 * Joins a party line as an external guest. joinMeeting either offers to rejoin a party saved in
 * preferences or starts a pass code check for a new code. The callbacks of that check then save
 * the link and may ask for a restart. checkPartylineEnv stores the API environment suffix that the
 * join request later reads, and checkEnvThenJoin chains the two. runJoinTask posts the join on an
 * AsyncTask behind a host wrapper that repeats the join after a connection failure, counting
 * attempts in the static retryCount. On success postJoinResult copies the response into
 * AgoraManager and posts one AGJoinPartyInfo on the event bus, while the static region and
 * debugInfo describe the last attempt.
 */
package com.gardario.android.anywhere.agora;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.vcamera.internal.AgoraRemoteControlApi;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.HttpPostClient;
import com.android.vcamera.internal.JsonUtils;
import com.android.vcamera.internal.Listener;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.PartyLinePassCodeChecker;
import com.android.vcamera.internal.PartyLineRequest;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.ProgressHost;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.component.ConfigurationView;
import com.gardario.android.anywhere.model.EnvResponseBean;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AgoraPartyJoiner {
  private static final String LOG_TAG = "AGJoinParty";
  private static final String TVU_COM_DOMAIN = "party-global.example";
  private static final String TVU_CN_DOMAIN = "party-cn.example";
  private static final String ACRO_BRIGHT_DOMAIN = "party-partner.example";
  private static final String REGION_GLOBAL = "global";
  private static final String REGION_CN = "cn";
  private static final String API_ENV_KEY = "apiEnv";
  /**
   * Server error code whose message onPostExecute replaces with the local "party not exist"
   * string.
   */
  private static final String PARTY_NOT_EXIST_CODE = "82201504";
  /**
   * Counted by the wrapper in runJoinTask: a first connection failure raises retryCount to 1,
   * which is below this, so the join runs again; the second raises it to 2, and the error is
   * reported.
   */
  private static final int MAX_JOIN_ATTEMPTS = 2;
  private static final int TYPE_PARTYLINE = 1;
  private static final int ROLE_GUEST = 3;
  /**
   * Set by RegionJoinRunnable from the party link's domain; here it is read only into the debug
   * summary.
   */
  private static String region = "";
  /**
   * Last formatted debug summary, rebuilt by buildDebugInfo after each join reply that arrives
   * while the context is still alive; empty until then.
   */
  private static String debugInfo = "";
  /**
   * Kept static because each retry builds a new task and wrapper; reset to 0 on success and
   * whenever a message is finally reported.
   */
  private static int retryCount = 0;

  /**
   * Sends the join request off the main thread and turns the reply into either a posted join
   * result or a message for the host. The context is held through a WeakReference, so a collected
   * activity makes the context-dependent steps skip or return null.
   */
  private static class JoinPartylineTask extends AsyncTask<CharSequence, Void, CharSequence> {
    private final WeakReference<Context> contextRef;
    private final ProgressHost callback;
    /**
     * Preset to the connection-failed string and replaced only by a completed POST, so the catch
     * in doInBackground still has that text when the request throws.
     */
    private CharSequence resultText;
    private String partyCode;
    /**
     * Set just before the POST; it stays 0 if building the body throws, and it feeds the debug
     * summary.
     */
    private long startTime;
    private String apiEnv;

    JoinPartylineTask(Context context, ProgressHost callback) {
      contextRef = new WeakReference<>(context);
      this.callback = callback;
      resultText = context.getString(R.string.str_connection_failed);
    }

    /**
     * Fills the localized failure template with the detail, or returns null once the context is
     * gone; a null message skips the connection-failed check in runJoinTask and reaches the host
     * as null.
     */
    private String buildFailureMessage(String message) {
      return contextRef != null && contextRef.get() != null
              ? String.format(contextRef.get().getString(R.string.agora_join_party_failure), message)
              : null;
    }

    /**
     * Builds the URL from the base link and the stored env suffix: base B with env "v2" gives
     * "B/uniformapi/partylinev2/party/noLogin/join", and the empty env that checkPartylineEnv
     * stores gives the plain "partyline" path.
     */
    @Override
    protected CharSequence doInBackground(CharSequence... params) {
      String apiUrl = PreferenceHelper.getInstance("CONFIGURATION", 0).getString("AGORA_PARTY_ENV", null);
      apiEnv = apiUrl;
      String joinUrl = params[0] + String.format("/uniformapi/partyline%s/party/noLogin/join", apiUrl);
      // params[1] is the party code; it is registered with the manager and the event logger before
      // the request, so later failure logs belong to it.
      partyCode = String.valueOf(params[1]);
      AgoraManager.getInstance().setPartyCode(partyCode);
      EventLogger.getInstance().startPartyline(partyCode);
      try {
        JSONObject body = new JSONObject();
        body.put("memberId", ChatSettingView.getDevicePeerId());
        body.put("partyCode", partyCode);
        body.put("role", ROLE_GUEST);
        body.put("type", TYPE_PARTYLINE);
        body.put("externalJoin", true);
        // slotNum is sent only when set, for example after joinMeeting restores it from
        // preferences.
        if (!TextUtils.isEmpty(DisplayConfig.slotNum)) {
          body.put("slotNum", DisplayConfig.slotNum);
        }
        // The behavior values are appended after the nickname entries, so the single "behaviors"
        // field carries both lists.
        JSONArray nicknames = PartylineRenameManager.getInstance().getNicknameArray();
        JSONArray behaviorArray =
            new JSONArray(JsonUtils.toJson(AgoraRemoteControlApi.getInstance().getAllBehaviorValues()));
        for (int i = 0; i < behaviorArray.length(); i++) {
          Object obj = behaviorArray.get(i);
          nicknames.put(obj);
        }
        body.put("behaviors", nicknames);
        Logger4.debug(LOG_TAG, "JoinPartylineTask: url = " + joinUrl + ",body = " + body.toString());
        if (callback != null) {
          String showInfo =
              "JoinPartylineTask: url = " + joinUrl + ",body = " + body.toString();
          callback.onShowDebugInfo(showInfo);
        }
        // Start time for the debug summary's timing.
        startTime = System.currentTimeMillis();
        resultText = HttpPostClient.doPost(joinUrl, body.toString());
      } catch (IOException | JSONException exception) {
        String exceptionName = exception.getClass().getSimpleName();
        EventLogger.getInstance().logFailure("partyline_start", exceptionName);
        cancel(true);
        if (callback != null) {
          String errorInfo = "JoinPartylineTask: exception = " + exception.getMessage();
          callback.onShowDebugInfo(errorInfo);
          // With recording enabled, the preset connection-failed text is reported, and
          // runJoinTask's wrapper retries on it; otherwise the exception message is used, which
          // retries only if it contains that text.
          String resultMessage = AgoraManager.getInstance().isRecordingEnabled()
              ? String.valueOf(resultText) : exception.getMessage();
          callback.onPopResultInfo(buildFailureMessage(resultMessage));
        }
      }
      return resultText;
    }

    /**
     * Hides progress before parsing. A reply that cannot be parsed ends with a failure message and
     * a debug summary whose result code is null. Both paths take the HTTP code from
     * HttpPostClient.lastResponseCode.
     */
    @Override
    protected void onPostExecute(CharSequence result) {
      Logger4.debug(LOG_TAG, "JoinPartylineTask: result = " + result);
      if (callback != null) {
        callback.onHideProgress();
        String resultInfo = "JoinPartylineTask: result = " + result;
        callback.onShowDebugInfo(resultInfo);
      }
      AGJoinPartyResult joinPartyResult;
      try {
        String body = String.valueOf(result);
        joinPartyResult = JsonUtils.fromJson(body, AGJoinPartyResult.class);
        // A null parse result goes down the same failure path as malformed JSON.
        if (joinPartyResult == null) {
          throw new JsonSyntaxException("empty result");
        }
      } catch (JsonSyntaxException exception) {
        String errorDetail = "JsonSyntaxException:" + HttpPostClient.lastResponseCode;
        EventLogger.getInstance().logFailure("partyline_start", errorDetail);
        if (callback != null) {
          callback.onPopResultInfo(buildFailureMessage(exception.getMessage()));
        }
        if (contextRef != null) {
          Context context = contextRef.get();
          long currentTime = System.currentTimeMillis();
          updateDebugInfo(context, partyCode, AgoraPartyJoiner.getRegion(), apiEnv, startTime,
              currentTime, HttpPostClient.lastResponseCode, null);
        }
        return;
      }
      String resultCode = joinPartyResult.getErrorCode();
      String resultMessage = joinPartyResult.getErrorInfo();
      if (contextRef != null) {
        Context context = contextRef.get();
        long currentTime = System.currentTimeMillis();
        updateDebugInfo(context, partyCode, AgoraPartyJoiner.getRegion(), apiEnv, startTime,
            currentTime, HttpPostClient.lastResponseCode, resultCode);
      }
      // "0x0" is the only code handled as success: it clears the retry count, posts the result and
      // dismisses the progress.
      if ("0x0".equals(resultCode)) {
        AgoraPartyJoiner.setRetryCount(0);
        AgoraPartyJoiner.postJoinResult(joinPartyResult.getResult(), partyCode);
        if (callback != null) {
          callback.dismissProgress();
        }
      } else {
        // The failure log falls back to the server's message when the code is empty.
        String errorCode = TextUtils.isEmpty(resultCode) ? resultMessage : resultCode;
        EventLogger.getInstance().logFailure("partyline_start", errorCode);
        if (callback != null) {
          // For PARTY_NOT_EXIST_CODE the local string replaces the server's message; every other
          // code passes the server's message to the wrapper unchanged.
          if (contextRef != null && PARTY_NOT_EXIST_CODE.equals(resultCode)) {
            Context context = contextRef.get();
            resultMessage = context.getString(R.string.str_party_not_exist);
          }
          callback.onPopResultInfo(resultMessage);
        }
      }
    }

    /**
     * Runs after the cancel(true) in doInBackground's catch, so progress is hidden on that path as
     * well.
     */
    @Override
    protected void onCancelled() {
      if (callback != null) {
        callback.onHideProgress();
      }
    }

    /**
     * Progress is shown only while the context lives and recording is off.
     */
    @Override
    protected void onPreExecute() {
      if (contextRef != null && contextRef.get() != null
          && !AgoraManager.getInstance().isRecordingEnabled()) {
        Context context = contextRef.get();
        String progressText = context.getString(R.string.agora_prepare_join_channel);
        callback.onShowProgress(progressText);
      }
    }
  }

  static String getRegion() {
    return region;
  }

  static int getRetryCount() {
    return retryCount;
  }

  static void setRegion(String value) {
    region = value;
  }

  static void setRetryCount(int value) {
    retryCount = value;
  }

  /**
   * Starts a task directly, without the environment check; the retry path and checkEnvThenJoin
   * both come through here.
   */
  static void startJoin(Context context, String joinPartyUrl, String partyCode, ProgressHost host) {
    runJoinTask(context, joinPartyUrl, partyCode, host);
  }

  static void updateDebugInfo(Context context, String partyCode, String region, String apiEnv,
      long startTime, long endTime, int responseCode, String errorCode) {
    buildDebugInfo(context, partyCode, region, apiEnv, startTime, endTime, responseCode, errorCode);
  }

  static void promptRestart(Context context, SharedPreferences preferences, String joinPartyUrl,
      String originalRegion) {
    showRestartDialog(context, preferences, joinPartyUrl, originalRegion);
  }

  /**
   * Queries the check endpoint and stores the returned env under AGORA_PARTY_ENV, which
   * doInBackground reads into the join URL. The listener gets onError for a transport failure, a
   * non-200 status, bad JSON or a code other than "0x0", and onSuccess in every other case.
   */
  public static void checkPartylineEnv(Context context, String baseUrl, String token,
      Listener listener) {
    String url = baseUrl + "/uniformapi/partyline/party/noLogin/check";
    // The party code becomes the partyCode query parameter only when it is non-empty.
    if (!TextUtils.isEmpty(token)) {
      url = url + "?partyCode=" + token;
    }
    Logger4.debug(LOG_TAG, "CheckPartylineEnvTask: url = " + url);
    Okhttp3Utils.doGetEnqueue(url, new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Logger4.error(LOG_TAG, "CheckPartylineEnvTask: onFailure = " + e.getMessage());
        if (listener != null) {
          String errorInfo = String.format(context.getString(R.string.agora_get_env_failure), e.getMessage());
          listener.onError(errorInfo);
        }
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // A non-200 response is closed without reading its body and reported with the HTTP status
        // message.
        if (response.code() != 200) {
          response.close();
          if (listener != null) {
            String errorInfo = String.format(context.getString(R.string.agora_get_env_failure), response.message());
            listener.onError(errorInfo);
          }
        } else {
          String responseBody = response.body().string();
          Logger4.debug(LOG_TAG, "CheckPartylineEnvTask: result = " + responseBody);
          // A body without the apiEnv key is still a success: the else branch stores an empty env,
          // so the join uses the plain partyline path.
          if (!TextUtils.isEmpty(responseBody) && responseBody.contains(API_ENV_KEY)) {
            EnvResponseBean bean;
            try {
              bean = new Gson().fromJson(responseBody, EnvResponseBean.class);
            } catch (JsonSyntaxException exception) {
              if (listener != null) {
                String errorInfo = String.format(context.getString(R.string.agora_get_env_failure), exception.getMessage());
                listener.onError(errorInfo);
              }
              return;
            }
            String errorCode = bean.getErrorCode();
            String errorInfo = bean.getErrorInfo();
            EnvResponseBean.EnvResult result = bean.getResult();
            if (!"0x0".equals(errorCode)) {
              if (listener != null) {
                listener.onError(errorInfo);
              }
              return;
            }
            // A success code with no result object leaves the stored env and device id unchanged,
            // yet still reports success.
            if (result != null) {
              String apiEnv = result.getApiEnv();
              PreferenceHelper.getInstance("CONFIGURATION", 0)
                  .putString("AGORA_PARTY_ENV", apiEnv);
              // Builds "key=value;" pairs: tag a/1 with commentator b/2 gives "a=1;b=2;". A pair
              // with either side empty is skipped, and with neither pair the device id becomes "".
              StringBuilder builder = new StringBuilder();
              String tagKey = result.getTagKey();
              String tagValue = result.getTagValue();
              String commentatorTagKey = result.getCommentatorTagKey();
              String commentatorTagValue = result.getCommentatorTagValue();
              if (!TextUtils.isEmpty(tagKey) && !TextUtils.isEmpty(tagValue)) {
                builder.append(tagKey);
                builder.append("=");
                builder.append(tagValue);
                builder.append(";");
              }
              if (!TextUtils.isEmpty(commentatorTagKey) && !TextUtils.isEmpty(commentatorTagValue)) {
                builder.append(commentatorTagKey);
                builder.append("=");
                builder.append(commentatorTagValue);
                builder.append(";");
              }
              LoginCache.setDeviceId(builder.toString());
            }
            if (listener != null) {
              listener.onSuccess();
            }
          } else {
            PreferenceHelper.getInstance("CONFIGURATION", 0)
                .putString("AGORA_PARTY_ENV", "");
            listener.onSuccess();
          }
        }
      }
    });
  }

  /**
   * Runs the join only after the env is stored, so the join URL uses it; check errors go straight
   * to the host, outside the retry count.
   */
  static void checkEnvThenJoin(Context context, String joinPartyUrl, String partyCode, ProgressHost host) {
    AgoraPartyJoiner.checkPartylineEnv(context, joinPartyUrl, partyCode,
        new Listener() {
          @Override
          public void onSuccess() {
            AgoraPartyJoiner.startJoin(context, joinPartyUrl, partyCode, host);
          }

          @Override
          public void onError(String errorMessage) {
            if (host != null) {
              host.onPopResultInfo(errorMessage);
            }
          }
        });
  }

  /**
   * Wraps the host so each callback is forwarded only when the host is non-null, and
   * onPopResultInfo applies the retry rule. Each retry calls startJoin, which builds a new task
   * and wrapper, while retryCount carries over in the static field; any final report also hides
   * the move tip.
   */
  private static void runJoinTask(Context context, String joinPartyUrl, String partyCode,
      ProgressHost host) {
    JoinPartylineTask task = new JoinPartylineTask(context, new ProgressHost() {
      @Override
      public void onShowProgress(String message) {
        if (host != null) {
          host.onShowProgress(message);
        }
      }
      @Override
      public void onHideProgress() {
        if (host != null) {
          host.onHideProgress();
        }
      }
      @Override
      public void dismissProgress() {
        if (host != null) {
          host.dismissProgress();
        }
      }
      @Override
      public void onPopResultInfo(String message) {
        // Connection failures are retried once before the error is reported
        if (message != null && message.contains(context.getString(R.string.str_connection_failed))) {
          // First failure: 0 becomes 1, below MAX_JOIN_ATTEMPTS, so the join runs again. Second
          // failure: 1 becomes 2, and the count resets before the report.
          setRetryCount(getRetryCount() + 1);
          if (getRetryCount() >= MAX_JOIN_ATTEMPTS) {
            setRetryCount(0);
            if (host != null) {
              host.onPopResultInfo(message);
            }
            AgoraManager.getInstance().postHideMoveTip();
          } else {
            startJoin(context, joinPartyUrl, partyCode, host);
          }
        } else {
          // Any other message, null included, resets the count so the next join starts from zero.
          setRetryCount(0);
          if (host != null) {
            host.onPopResultInfo(message);
          }
          AgoraManager.getInstance().postHideMoveTip();
        }
      }
      @Override
      public void onShowDebugInfo(String message) {
        if (host != null) {
          host.onShowDebugInfo(message);
        }
      }
    });
    // Order matters: doInBackground reads params[0] as the base URL and params[1] as the party
    // code.
    CharSequence[] params = {joinPartyUrl, partyCode};
    task.execute(params);
  }

  public static String getDebugInfo() {
    return debugInfo;
  }

  /**
   * Spreads one join response across AgoraManager setters and one AGJoinPartyInfo on the event
   * bus, and returns with nothing done when either the bus or the result is null. Receivers must
   * read each value from the setter used here, not from its name: privateRtilCode travels in
   * region, crewRtilCode in deviceId and realPartyCode in clientVersion.
   */
  public static void postJoinResult(AGJoinPartyResult.JoinPartylineResult joinResult, String token) {
    EventBus eventBus = EventBusHelper.getInstance().getBus();
    if (eventBus == null || joinResult == null) {
      return;
    }
    // In recording mode a "moveMeeting" event goes out before the join data is processed.
    if (AgoraManager.getInstance().isRecordingEnabled()) {
      AGJoinPartyInfo moveTip = new AGJoinPartyInfo("moveMeeting");
      eventBus.post(moveTip);
    }
    String connectorId;
    AgoraManager.getInstance().setPartyType(joinResult.getPartyType());
    connectorId = joinResult.getJoinCode();
    AgoraManager.getInstance().setRemoteAccount(connectorId);
    String realPartyCode = joinResult.getRealPartyCode();
    // An empty real code falls back to the code that was entered; the private conversation lookup
    // below compares against this value.
    if (TextUtils.isEmpty(realPartyCode)) {
      StringBuilder logBuilder = new StringBuilder("JoinPartylineTask: ");
      logBuilder.append("realPartyCode = ").append(token);
      Logger4.debug(LOG_TAG, logBuilder.toString());
      realPartyCode = token;
    }
    String displayName = joinResult.getId();
    List<AGJoinPartyResult.PbpSource> pbpSources = null;
    String managerRtil = null;
    String speaker = null;
    String questionSpeaker = null;
    String externalOutputParty = null;
    String outputUid = null;
    String outputSource = null;
    String externalOutput = null;
    String talkBack = null;
    String freeTalk = null;
    String publicTextChat = null;
    String privateTextChat = null;
    // These flags stay 0 when the response has no status.
    Integer audioMatrix = 0;
    Integer intercom = 0;
    Integer pushToTalk = 0;
    Integer anywhereGlobalSetting = 0;
    String privateRtilCode = null;
    String crewRtilCode = null;
    String shareRtilCode = null;
    String width = null;
    String height = null;
    String bitrate = null;
    String fps = null;
    AGJoinPartyResult.Status status = joinResult.getStatus();
    boolean isOwner = joinResult.isOwner();
    String title = joinResult.getTitle();
    // The manager rtil list is stored as the excluded uids before the owner check below.
    List<Integer> rtilCodeList = joinResult.getManagerRtils();
    AgoraManager.getInstance().setExcludedUids(rtilCodeList);
    // An owner of a special-type party with more than one manager rtil gets a
    // "refuseMultipleHosts" event and no join event.
    if (isOwner && AgoraManager.getInstance().isPartyTypeSpecial()) {
      if (rtilCodeList != null && rtilCodeList.size() > 1) {
        eventBus.post(new AGJoinPartyInfo("refuseMultipleHosts"));
        return;
      }
    }
    if (status != null) {
      if (status.getMultiOutput() != null) {
        pbpSources = status.getMultiOutput().getPbpSources();
      }
      pushToTalk = status.getPushToTalk();
      intercom = status.getIntercom();
      audioMatrix = status.getAudioMatrix();
      managerRtil = status.getManagerRtil();
      speaker = status.getSpeaker();
      questionSpeaker = status.getQuestionSpeaker();
      outputUid = status.getOutputUid();
      externalOutput = status.getExternalOutput();
      externalOutputParty = status.getExternalOutputParty();
      outputSource = status.getOutputSource();
      talkBack = status.getTalkBack();
      freeTalk = status.getFreeTalk();
      publicTextChat = status.getPublicTextChat();
      privateTextChat = status.getPrivateTextChat();
      anywhereGlobalSetting = status.getAnywhereGlobalSetting();
      AGJoinPartyResult.PrivateConversation privateConversation =
          status.getPrivateConversation();
      // A single private conversation wins. Otherwise the first list entry whose real party code
      // matches realPartyCode supplies both codes, and with no match both stay null.
      if (privateConversation != null) {
        privateRtilCode = privateConversation.getRtilCode();
        crewRtilCode = privateConversation.getCrewRtilCode();
        StringBuilder logBuilder = new StringBuilder("JoinPartylineTask: ");
        logBuilder.append("privateRtilCode = ").append(privateRtilCode).append(", ");
        logBuilder.append("crewRtilCode = ").append(crewRtilCode);
        Logger4.debug(LOG_TAG, logBuilder.toString());
      } else {
        List<AGJoinPartyResult.PrivateConversation> conversationList =
            status.getPrivateConversationList();
        if (conversationList != null && !conversationList.isEmpty()) {
          for (AGJoinPartyResult.PrivateConversation conversation : conversationList) {
            if (realPartyCode.equals(conversation.getRealPartyCode())) {
              privateRtilCode = conversation.getRtilCode();
              crewRtilCode = conversation.getCrewRtilCode();
              StringBuilder logBuilder = new StringBuilder("JoinPartylineTask: ");
              logBuilder.append("privateRtilCode2 = ").append(privateRtilCode).append(", ");
              logBuilder.append("crewRtilCode2 = ").append(crewRtilCode);
              Logger4.debug(LOG_TAG, logBuilder.toString());
              break;
            }
          }
        }
      }
      AGJoinPartyResult.ShareScreen shareScreen = status.getShareScreen();
      if (shareScreen != null) {
        shareRtilCode = shareScreen.getRtilCode();
      }
      AgoraManager.getInstance().setOutputSources(status.getOutputSourceList());
      AgoraManager.getInstance().setTalkBackList(status.getTalkBackList());
      AgoraManager.getInstance().setPrivilegedUids(status.getBackupRtilCodes());
      String forwardMetadata = status.getForwardMetadata();
      // parseBoolean yields true only for "true", ignoring case, and false for null or any other
      // text.
      boolean isForward = Boolean.parseBoolean(forwardMetadata);
      AgoraManager.getInstance().setForwardMetadata(isForward);
      AgoraManager.getInstance().setRemoteMutedUidList(status.getMuteRtilCodes());
      AgoraManager.getInstance().setChannelCode(externalOutputParty);
    }
    AGJoinPartyResult.Behavior behavior = joinResult.getBehavior();
    String userToken = null;
    if (behavior != null) {
      userToken = behavior.getTalkBack();
    }
    AGJoinPartyResult.JoinQuality joinQuality = joinResult.getJoinQuality();
    if (joinQuality != null) {
      width = joinQuality.getWidth();
      height = joinQuality.getHeight();
      bitrate = joinQuality.getBitrate();
      fps = joinQuality.getFps();
    }
    // A null push flag counts as not publishing.
    Boolean isPush = joinResult.isAnywhereGlobalSettingPush();
    boolean publishing = isPush != null && isPush.booleanValue();
    AgoraManager.getInstance().setLocalPublishing(publishing);
    // The settings are applied only when the status flag equals 1; a missing status keeps 0 and
    // clears them.
    if (anywhereGlobalSetting != null && anywhereGlobalSetting.intValue() == 1) {
      AgoraManager.getInstance().setAnywhereSetting(joinResult.getAnywhereGlobalSetting());
    } else {
      AgoraManager.getInstance().setAnywhereSetting(null);
    }
    if (joinResult.getAiAssistantInfo() != null) {
      AgoraManager.getInstance().setFilteredAiUid(joinResult.getAiAssistantInfo().getOutputRtilCode());
    }
    // The lock name is read as a boolean, and a null or empty value leaves playback unmuted.
    String useCache = joinResult.getLockName();
    boolean isForce = false;
    if (!TextUtils.isEmpty(useCache)) {
      isForce = Boolean.parseBoolean(useCache);
    }
    AgoraManager.getInstance().setPlaybackMuted(isForce);
    // 设置 parentCode
    String parentCode = joinResult.getParentCode();
    AgoraManager.getInstance().setUserAccount(parentCode);
    AGJoinPartyResult.ExternalJoinInfo externalJoinInfo = joinResult.getExternalJoinInfo();
    AgoraManager.getInstance().setExternalJoinInfo(externalJoinInfo);
    // Owner status sets PartyLineRequest's static debug flag, which the next join overwrites.
    if (isOwner) {
      PartyLineRequest.debugEnabled = true;
    } else {
      PartyLineRequest.debugEnabled = false;
    }
    // The event id "joinMeeting" and type 0 are fixed, and partyCode carries the entered code
    // rather than realPartyCode.
    AGJoinPartyInfo joinPartyInfo = new AGJoinPartyInfo();
    joinPartyInfo.setPartyId("joinMeeting");
    joinPartyInfo.setPartyType(0);
    joinPartyInfo.setPartyCode(token);
    joinPartyInfo.setLogoUrl(joinResult.getTokenCode());
    joinPartyInfo.setRoomId(joinResult.getRtilCode());
    joinPartyInfo.setStreamUrl(joinResult.getChannelProfile());
    joinPartyInfo.setAudioCodec(joinResult.getResolution());
    joinPartyInfo.setVideoCodec(joinResult.getGalleryMode());
    joinPartyInfo.setPlatform(outputUid);
    joinPartyInfo.setRegion(privateRtilCode);
    joinPartyInfo.setDeviceId(crewRtilCode);
    joinPartyInfo.setDisplayName(managerRtil);
    joinPartyInfo.setClientVersion(realPartyCode);
    joinPartyInfo.setApiKey(speaker);
    joinPartyInfo.setSignature(questionSpeaker);
    joinPartyInfo.setPushUrl(joinResult.getRole());
    joinPartyInfo.setPullUrl(shareRtilCode);
    joinPartyInfo.setSdkVersion(joinResult.getAppId());
    joinPartyInfo.setShareUrl(width);
    joinPartyInfo.setShareCode(height);
    joinPartyInfo.setLiveUrl(bitrate);
    joinPartyInfo.setReplayUrl(fps);
    joinPartyInfo.setLayoutName(externalOutput);
    joinPartyInfo.setLayoutId(externalOutputParty);
    joinPartyInfo.setLayoutType(outputSource);
    joinPartyInfo.setLayoutMode(talkBack);
    joinPartyInfo.setUserToken(userToken);
    joinPartyInfo.setChannelName(freeTalk);
    joinPartyInfo.setMediaServer(publicTextChat);
    joinPartyInfo.setRecordingUrl(privateTextChat);
    joinPartyInfo.setUserName(displayName);
    joinPartyInfo.setPbpSources(pbpSources);
    joinPartyInfo.setChannelKey(title);
    AGJoinPartyInfo.PartyJoinState joinState = new AGJoinPartyInfo.PartyJoinState();
    joinState.setGlobalControl(joinResult.getGlobalControl());
    joinState.setMainWindowJoinVO(joinResult.getMainWindowJoinVO());
    // The timestamp, output type and global mute are copied only when a status exists.
    if (status != null) {
      joinState.setTimestamp(status.getOutputTimestamp());
      joinPartyInfo.setSessionId(status.getOutputType());
      joinPartyInfo.setPartyName(status.getGlobalControlMute());
    }
    joinPartyInfo.setJoinState(joinState);
    // The three status flags travel in mode, priority and maxUsers.
    joinPartyInfo.setMode(audioMatrix);
    joinPartyInfo.setPriority(intercom);
    joinPartyInfo.setMaxUsers(pushToTalk);
    eventBus.post(joinPartyInfo);
  }

  /**
   * With no token and an initial join state, offers to rejoin the party saved in preferences. With
   * a token, refuses while a party is ongoing and otherwise starts the pass code check, whose
   * callback continues the join. With no token and a join state that is not initial, nothing
   * happens.
   */
  public static void joinMeeting(Activity activity, String baseUrl, String token, String env,
      SharedPreferences preferences, ProgressHost host) {
    if (activity == null || preferences == null) {
      Logger4.error(LOG_TAG, "joinMeeting: invalid params!!!");
      return;
    }
    // An active rtil session is stopped and its channel left before either branch, even when the
    // method then does nothing else.
    if (TVURtilCenterApi.getInstance().isRtilMode()) {
      TVURtilCenterApi.getInstance().sendStopPreviewNotify(2);
      TVURtilCenterApi.getInstance().setMode(0);
      AgoraManager.getInstance().leaveChannel();
    }
    if (TextUtils.isEmpty(token) && AgoraManager.getInstance().isJoinStatusInitial()) {
      String storedUrl = preferences.getString("AGORA_PARTY_URL", null);
      String storedToken = preferences.getString("AGORA_PARTY_CODE", null);
      String storedSubject = preferences.getString("AGORA_PARTY_NAME", null);
      String storedEnv = preferences.getString("AGORA_PARTY_ENV", null);
      // slotNum is restored before the dialog so that a confirmed rejoin sends it; this happens
      // even when no saved code exists.
      DisplayConfig.slotNum = preferences.getString("AGORA_SLOT_NUM", null);
      if (!TextUtils.isEmpty(storedToken)) {
        String subject = !TextUtils.isEmpty(storedSubject) ? storedSubject : storedToken;
        AGDialogManager.getInstance()
            .showRejoinDialog(activity, subject, new AGDialogManager.DialogCallback() {
              @Override
              public void onCancel() {
                // Cancelling clears all five saved keys, so the rejoin offer does not come back.
                preferences.edit()
                    .putString("AGORA_PARTY_URL", null)
                    .putString("AGORA_PARTY_CODE", null)
                    .putString("AGORA_PARTY_NAME", null)
                    .putString("AGORA_PARTY_ENV", null)
                    .putString("AGORA_SLOT_NUM", null).apply();
              }

              @Override
              public void onConfirm() {
                // Recurses with the saved values; the token is now non-empty, so the pass code
                // branch runs.
                joinMeeting(activity, storedUrl, storedToken, storedEnv, preferences, host);
              }
            });
        return;
      }
    } else if (!TextUtils.isEmpty(token)) {
      if (!AgoraManager.getInstance().isJoinStatusInitial()) {
        String warnContent = activity.getString(R.string.agora_party_is_ongoing);
        AgoraManager.getInstance().postPartyOngoing(warnContent);
        return;
      }
      // JoinMeetingCallback hides this progress again when the check reports back.
      host.onShowProgress("");
      PartyLinePassCodeChecker checker = new PartyLinePassCodeChecker(activity);
      checker.setListener(new JoinMeetingCallback(host, activity, preferences, baseUrl, token, env));
      checker.checkIsNeedPassCode(token);
    }
  }

  /**
   * Template arguments in order: code, region, env, start, end, HTTP code, result code. With a
   * null context, debugInfo keeps its previous text.
   */
  private static void buildDebugInfo(Context context, String token, String region, String env,
      long startTime, long endTime, int responseCode, String resultCode) {
    if (context != null) {
      String debugFormat = context.getString(R.string.str_debug_info_partyline);
      debugInfo = String.format(debugFormat, token, region, env,
          startTime, endTime, responseCode, resultCode);
    }
  }

  /**
   * The dialog cannot be dismissed by back or by an outside touch. Confirming saves the link under
   * extra_restart_app, saves the region config, posts a notification and restarts the app; Cancel
   * only closes it, so no join starts.
   */
  private static void showRestartDialog(Context context, SharedPreferences preferences,
      String joinPartyUrl, String originalRegion) {
    AlertDialog regionAlert =
        new AlertDialog.Builder(context, R.style.CustomDialogWidth)
            .setTitle(context.getString(R.string.str_prompt))
            .setMessage(context.getString(R.string.str_restart))
            .setNegativeButton(context.getString(R.string.dialog_cancel), null)
            .setPositiveButton(context.getString(R.string.dialog_ok), (dialog, which) -> {
              preferences.edit().putString("extra_restart_app", joinPartyUrl).apply();
              ConfigurationView.saveRegionConfig(context, preferences, originalRegion);
              AppSettings.showNotification(context, 16,
                  R.drawable.ic_launcher, context.getString(R.string.str_title_restart_app),
                  context.getString(R.string.str_message_restart_app));
              AppSettings.restartApp(context);
            }).create();
    regionAlert.setCancelable(false);
    regionAlert.setCanceledOnTouchOutside(false);
    regionAlert.show();
  }
}
