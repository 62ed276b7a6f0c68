/*
 * Tracks a remote-preview session driven by commands that arrive through handleCommand, and
 * answers them by writing a Gson-serialized JSON reply to the engine's native message pipe. An
 * accepted command sets commandCode and metadata, which the reply methods echo back before
 * resetting commandCode to NO_COMMAND, so at most one reply goes out per accepted command. Session
 * parameters from a join command are kept in fields and reused by postJoinMeeting, by the replies
 * and by the stop-preview body. The services list is shared state that handleCommand, addService
 * and two HTTP callbacks replace, extend or clear, and changes are announced on the EventBus
 * through showRemoteViewing.
 */
package com.gardario.android.anywhere.rtilCenter;

import android.text.TextUtils;

import com.android.vcamera.internal.NotifyStopPreviewBody;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.QueryResponseContent;
import com.android.vcamera.internal.RtilFeatureContent;
import com.android.vcamera.internal.RtilCenterMessage;
import com.android.vcamera.internal.ResponseWrapper;
import com.android.vcamera.internal.PeerInfo2;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.RtilServiceInfo;
import com.android.vcamera.internal.ApiResponse4;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.PartylineManager;
import com.android.vcamera.internal.Logger4;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.anywhere.agora.chat.models.HttpResponse;
import com.gardario.android.anywhere.agora.AGJoinPartyInfo;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;
import com.gardario.android.anywhere.rtilCenter.models.TVURtilCenterMsgType;
import com.gardario.android.engine.TVUEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class TVURtilCenterApi {
  private static final String TAG = "TVURtilCenterApi";

  /**
   * Error code the uniform API returns on success; both HTTP callbacks compare against it before
   * they touch services.
   */
  private static final String SUCCESS_CODE = "0x0";
  /**
   * Routing code and type passed with every reply to native_write_msg_pipe; all three reply
   * builders use the same pair.
   */
  private static final String MSG_PIPE_CODE = "0000000100000021";
  private static final int MSG_PIPE_TYPE = 1002;
  /**
   * handleCommand drops any command whose metadata timestamp is at least this many milliseconds
   * behind the local clock; for example, 9000 ms old is dropped and 7999 ms old is handled.
   */
  private static final int COMMAND_TIMEOUT_MS = 8 * 1000;

  private final Gson gson = new Gson();
  /**
   * Holds the per-command authority values and the stored stop-preview body; getAuthority reads it
   * with AUTH_REQUEST as the default.
   */
  private final PreferenceHelper rtilPrefs =
          PreferenceHelper.getInstance(RtilCenterConstants.PREF_NAME_RTIL_CENTER);
  /**
   * Only read for UNIFORMAPI_URL, which is the base of both HTTP endpoints.
   */
  private final PreferenceHelper configPrefs =
          PreferenceHelper.getInstance("CONFIGURATION");

  /**
   * postJoinMeeting sets MODE_RTIL and reset clears it; buildNotifyStopPreviewBody uses it to
   * choose stored session fields over live channel values, it gates COMMAND_UPDATE_PARTY, and it
   * decides the project type.
   */
  private int mode = RtilCenterConstants.MODE_IDLE;
  /**
   * Code of the command still waiting for its reply; at NO_COMMAND every reply method returns
   * early, each one sets it back after writing, and handleCommand drops an incoming command whose
   * type equals it.
   */
  private int commandCode = RtilCenterConstants.CommandCode.NO_COMMAND;
  /**
   * Metadata of the pending command, echoed in the reply wrapper.
   */
  private Object metadata = null;
  /**
   * Names of the services currently previewing; the field is not final because
   * queryPreviewingServices replaces the whole list with the server's list.
   */
  private List<String> services = new ArrayList<>();
  /**
   * FIFO of strings, touched only through enqueueMessage, pollMessage and getPendingQueue.
   */
  private Queue<String> pendingMessages = new LinkedList<>();
  // region session params
  private String channelToken;
  /**
   * Session fields are filled by COMMAND_JOIN_MEETING, partly overwritten by COMMAND_UPDATE_PARTY,
   * and restored to these defaults by reset.
   */
  private String partyCode;
  private Integer rtilCodePgm = -1;
  private Boolean needVideo = false;
  private Boolean needAudio = false;
  /**
   * Has the form WIDTHxHEIGHT and is split on 'x' by postJoinMeeting and the update path, so
   * "1280x720" gives 1280 and 720.
   */
  private String resolution;
  /**
   * A number followed by one unit character; callers strip the last character before use, so
   * "2000k" becomes "2000".
   */
  private String bitrate;
  private Integer frameRate = 0;
  private String projectType;

  // endregion

  private TVURtilCenterApi() {
  }

  /**
   * The holder idiom creates the instance on first access, and class initialization ensures it is
   * created once.
   */
  public static TVURtilCenterApi getInstance() {
    return InstanceHolder.get();
  }

  // region private methods
  private boolean sameServices(List<String> serviceNameList) {
    // Returns true only when both lists have the same size and each given name is already in
    // services, ignoring order; a null or empty input counts as different.
    if (serviceNameList == null || serviceNameList.isEmpty() || services.size() != serviceNameList.size()) {
      return false;
    }

    for (String name : serviceNameList) {
      if (!services.contains(name)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Copies its arguments one to one into a new RtilServiceInfo, so sendCommonResponse and
   * sendQueryResponse put the same set of fields into their replies.
   */
  private RtilServiceInfo buildServiceInfo(
      String partyCode,
      int rtilCodePgm,
      String resolution,
      String bitrate,
      int frameRate,
      boolean needAudio,
      boolean needVideo,
      String projectType,
      List<String> serviceNameList
  ) {
    RtilServiceInfo item = new RtilServiceInfo();
    item.setPartyCode(partyCode);
    item.setRtilCodePgm(rtilCodePgm);
    item.setResolution(resolution);
    item.setBitrate(bitrate);
    item.setFrameRate(frameRate);
    item.setNeedAudio(needAudio);
    item.setNeedVideo(needVideo);
    item.setProjectType(projectType);
    item.setServiceNameList(serviceNameList);

    return item;
  }
  // endregion

  // region public methods
  public void sendStopPreviewNotify(int msgCode) {
    // Nothing is sent while no service is previewing.
    if (!hasServices()) {
      return;
    }

    String jsonBody = buildNotifyStopPreviewBody(msgCode);
    sendStopPreviewHttp(jsonBody);
  }

  /**
   * Posts the stop notification asynchronously; only a success error code empties services and
   * republishes the remote-viewing state, while failures and non-2xx replies leave the list as it
   * is.
   */
  public void sendStopPreviewHttp(String jsonBody) {
    String url = getUniformApiUrl() + RtilCenterConstants.SERVICE_STOP_PREVIEW_PATH;
    Logger4.debug(TAG, "sendHttpToNotifyStopPreview: url = " + url + ", jsonBody = " + jsonBody);
    Okhttp3Utils.doPostEnqueueByJsonStr(
        url,
        jsonBody,
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            Logger4.error(
                TAG, "sendHttpToNotifyStopPreview: onFailure error = " + e.getMessage());
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
              String body = response.body().string();
              Logger4.debug(TAG, "sendHttpToNotifyStopPreview: body = " + body);
              HttpResponse result = gson.fromJson(body, HttpResponse.class);
              if (SUCCESS_CODE.equals(result.getErrorCode())) {
                // Clearing waits for the server's confirmation, so a rejected notification keeps
                // the services shown as viewing.
                services.clear();
                showRemoteViewing();
              }
            } else {
              response.close();
            }
          }
        });
  }

  /**
   * Asks the server which services are previewing this device's peer id, party code and local uid;
   * on success the reply replaces services and the viewing state is republished.
   */
  public void queryPreviewingServices() {
    String url = getUniformApiUrl() + RtilCenterConstants.SERVICE_PREVIEWING_PATH;
    PeerInfo2 req = new PeerInfo2();
    req.setPeerId(ChatSettingView.getDevicePeerId());
    req.setPartyCode(AgoraManager.getInstance().getPartyCode());
    req.setRtilCode(AgoraManager.getInstance().getLocalUid());

    String jsonBody = gson.toJson(req);

    Logger4.debug(TAG, "sendHttpToQueryPreviewingServices: url = " + url + ", jsonBody = " + jsonBody);
    Okhttp3Utils.doPostEnqueueByJsonStr(
        url,
        jsonBody,
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            Logger4.error(
                    TAG, "sendHttpToQueryPreviewingServices: onFailure error = " + e.getMessage());
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
              String body = response.body().string();
              Logger4.debug(TAG, "sendHttpToQueryPreviewingServices: body = " + body);

              HttpResponse<List<String>> result;
              try {
                // A TypeToken is needed because the generic element type would otherwise be
                // erased, and the list elements could not be typed as strings.
                result = gson.fromJson(body, new TypeToken<HttpResponse<List<String>>> () {}.getType());
              } catch (JsonSyntaxException e) {
                Logger4.error(TAG, "sendHttpToQueryPreviewingServices: failed to parse json, error = " + e.getMessage());
                // A malformed body leaves services untouched.
                return;
              }

              if (SUCCESS_CODE.equals(result.getErrorCode())) {
                // The list is replaced, not merged. A null result leaves the list empty.
                services = result.getResult() != null ? result.getResult() : new ArrayList<String>();
                showRemoteViewing();
              }
            } else {
              response.close();
            }
          }
        });
  }

  /**
   * Wraps the type and content in a RtilCenterMessage for subscribers; when the helper has no bus,
   * the message is dropped without notice.
   */
  public void postMessage(TVURtilCenterMsgType type, Object content) {
    EventBus eventBus = EventBusHelper.getInstance().getBus();
    if (eventBus != null) {
      eventBus.post(new RtilCenterMessage(type, content));
    }
  }

  /**
   * Hands the stored join parameters to the bus as an AGJoinPartyInfo and reuses its fields as
   * carriers: the logo URL holds the token, the room id holds rtilCodePgm, the share URL and share
   * code hold width and height, the replay URL holds the frame rate and the live URL holds the
   * bitrate.
   */
  public void postJoinMeeting() {
    EventBus eventBus = EventBusHelper.getInstance().getBus();
    if (eventBus == null) {
      return;
    }
    // The mode changes only after the bus check, so with no bus the instance keeps its current
    // mode.
    setMode(RtilCenterConstants.MODE_RTIL);
    AGJoinPartyInfo joinPartyInfo = new AGJoinPartyInfo();
    joinPartyInfo.setPartyId("joinMeeting");
    joinPartyInfo.setPartyType(2);
    joinPartyInfo.setPartyCode(partyCode);
    // channel token
    joinPartyInfo.setLogoUrl(channelToken);
    // rtilCodePgm
    joinPartyInfo.setRoomId(String.valueOf(rtilCodePgm));
    // resolution
    String[] resArr = resolution.split("x");
    // A value without exactly one 'x', such as "1080p", sets neither the width field nor the
    // height field.
    if (resArr.length == 2) {
      joinPartyInfo.setShareUrl(String.valueOf(resArr[0]));
      joinPartyInfo.setShareCode(String.valueOf(resArr[1]));
    }
    // frameRate
    joinPartyInfo.setReplayUrl(String.valueOf(frameRate));
    // bitrate
    joinPartyInfo.setLiveUrl(bitrate.substring(0, bitrate.length() - 1));

    eventBus.post(joinPartyInfo);
  }

  /**
   * Publishes, as a Boolean, whether any service is previewing; it is called after the HTTP
   * callbacks change services, after a successful join reply and after set-services handling.
   */
  public void showRemoteViewing() {
    postMessage(TVURtilCenterMsgType.TVU_RTIL_CENTER_MSG_TYPE_SHOW_REMOTE_VIEWING, hasServices());
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void enqueueMessage(String msg) {
    pendingMessages.add(msg);
  }

  /**
   * Ignores null or empty names and names already present, so this path adds no duplicates.
   */
  public void addService(String serviceName) {
    if (!TextUtils.isEmpty(serviceName) && !services.contains(serviceName)) {
      services.add(serviceName);
    }
  }

  public void sendCommandSuccess() {
    sendCommonResponse(true, "");
  }

  /**
   * Replies to the pending command with the success flag, the message and the session fields plus
   * services, and does nothing when no command is pending; for a join command it then resets the
   * session on failure or announces viewing on success.
   */
  public void sendCommonResponse(boolean success, String errorMsg) {
    if (commandCode == RtilCenterConstants.CommandCode.NO_COMMAND) {
      return;
    }

    ResponseWrapper<ApiResponse4> responseWrapper =
            new ResponseWrapper<>();
    responseWrapper.setDataType(commandCode);
    responseWrapper.setMetaData(metadata);

    ApiResponse4 content = new ApiResponse4();
    content.setSuccess(success);
    content.setErrorMsg(errorMsg);

    RtilServiceInfo dataItem =
        buildServiceInfo(
            partyCode,
            rtilCodePgm,
            resolution,
            bitrate,
            frameRate,
            needAudio,
            needVideo,
            projectType,
            services);

    content.setData(dataItem);

    responseWrapper.setContent(content);

    // The explicit type makes Gson serialize the generic content as ApiResponse4.
    String json = gson.toJson(responseWrapper, new TypeToken<ResponseWrapper<ApiResponse4>>() {}.getType());

    Logger4.debug(TAG, "buildCommonResponseJson: message body = " + json);
    TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_CODE, MSG_PIPE_TYPE, json);

    if (RtilCenterConstants.CommandCode.COMMAND_JOIN_MEETING == commandCode) {
      if (!success) {
        // reset also returns to MODE_IDLE and empties services, which undoes the join state.
        reset();
      } else {
        showRemoteViewing();
      }
    }

    commandCode = RtilCenterConstants.CommandCode.NO_COMMAND;
  }

  /**
   * Builds the stop-preview JSON from the stored session fields in MODE_RTIL and from live channel
   * values otherwise; a live 1280 by 720 encode at bitrate 2000 gives resolution "1280x720" and
   * bitrate "2000k". Peer id, project type and msgCode are set in both cases.
   */
  public String buildNotifyStopPreviewBody(int msgCode) {
    NotifyStopPreviewBody item = new NotifyStopPreviewBody();
    if (isRtilMode()) {
      item.setPartyCode(partyCode);
      item.setRtilCodePgm(rtilCodePgm);
      item.setNeedVideo(needVideo);
      item.setNeedAudio(needAudio);
      item.setResolution(resolution);
      item.setBitrate(bitrate);
      item.setFrameRate(frameRate);
    } else {
      item.setPartyCode(AgoraManager.getInstance().getPartyCode());
      item.setRtilCodePgm(AgoraManager.getInstance().getLocalUid());
      item.setNeedVideo(!AgoraManager.getInstance().isVideoMuted());
      item.setNeedAudio(!AgoraManager.getInstance().isAudioMuted());
      item.setResolution(AgoraManager.getInstance().getEncodeWidth() + "x" + AgoraManager.getInstance().getEncodeHeight());
      item.setBitrate(AgoraManager.getInstance().getBitrate() + "k");
      item.setFrameRate(AgoraManager.getInstance().getFrameRate());
    }
    item.setPeerId(ChatSettingView.getDevicePeerId());
    item.setProjectType(getRtilType());
    item.setMsgCode(msgCode);
    String json = gson.toJson(item);
    Logger4.debug(TAG, "buildNotifyStopPreviewBody: jsonBody = " + json);
    return json;
  }

  /**
   * Answers a status query with one entry per party, each carrying the live encoding values and
   * services: the main party plus each sub-channel when no code is given, or only the matching
   * party when one is. If the device is not joined or the code is unknown, the list is empty and
   * success is still true.
   */
  public void sendQueryResponse(String queriedPartyCode) {
    if (commandCode == RtilCenterConstants.CommandCode.NO_COMMAND) {
      return;
    }

    ResponseWrapper<QueryResponseContent> responseWrapper =
        new ResponseWrapper<>();
    responseWrapper.setDataType(commandCode);
    responseWrapper.setMetaData(metadata);

    QueryResponseContent content = new QueryResponseContent();
    content.setSuccess(true);
    content.setErrorMsg("");

    List<RtilServiceInfo> serviceInfoLists = new ArrayList<>();
    if (AgoraManager.getInstance().isJoinedChannel()) {
      int rtilCode = AgoraManager.getInstance().getLocalUid();
      int width = AgoraManager.getInstance().getEncodeWidth();
      int height = AgoraManager.getInstance().getEncodeHeight();
      // These locals shadow the session fields, so the query reports live values, not stored ones.
      int frameRate = AgoraManager.getInstance().getFrameRate();
      boolean needAudio = !AgoraManager.getInstance().isAudioMuted();
      boolean needVideo = !AgoraManager.getInstance().isVideoMuted();
      String bitrate = AgoraManager.getInstance().getBitrate() + "k";
      String resolution = width + "x" + height;
      String projectType = getRtilType();

      // A null or empty code selects every party the device is in.
      if (TextUtils.isEmpty(queriedPartyCode)) {
        // add current party info
        RtilServiceInfo mainPartyInfo =
                buildServiceInfo(
                        AgoraManager.getInstance().getPartyCode(),
                        rtilCode,
                        resolution,
                        bitrate,
                        frameRate,
                        needAudio,
                        needVideo,
                        projectType,
                        services);

        serviceInfoLists.add(mainPartyInfo);

        // if has been track, add track info
        if (!PartylineManager.getInstance().getSubChannelIds().isEmpty()) {
          for (String code : PartylineManager.getInstance().getSubChannelIds()) {
            RtilServiceInfo trackPartyInfo =
                    buildServiceInfo(
                            code,
                            rtilCode,
                            resolution,
                            bitrate,
                            frameRate,
                            needAudio,
                            needVideo,
                            projectType,
                            services);

            serviceInfoLists.add(trackPartyInfo);
          }
        }
      } else {
        // only add main party or one of sub party info
        if (AgoraManager.getInstance().getPartyCode().equals(queriedPartyCode)
                || PartylineManager.getInstance().getSubChannelIds().contains(queriedPartyCode)) {
          RtilServiceInfo trackPartyInfo =
                  buildServiceInfo(
                          queriedPartyCode,
                          rtilCode,
                          resolution,
                          bitrate,
                          frameRate,
                          needAudio,
                          needVideo,
                          projectType,
                          services);

          serviceInfoLists.add(trackPartyInfo);
        } else {
          content.setData(serviceInfoLists);
        }
      }
    } else {
      content.setData(serviceInfoLists);
    }

    content.setData(serviceInfoLists);
    responseWrapper.setContent(content);

    String json = gson.toJson(responseWrapper, new TypeToken<ResponseWrapper<QueryResponseContent>>() {}.getType());
    Logger4.debug(TAG, "buildQueryResponseJson: message body = " + json);
    TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_CODE, MSG_PIPE_TYPE, json);
    commandCode = RtilCenterConstants.CommandCode.NO_COMMAND;
  }

  public void sendRtilFeatureSuccess() {
    sendRtilFeatureResponse(true, "");
  }

  public void sendRtilFeatureResponse(boolean success, String errorMsg) {
    if (commandCode == RtilCenterConstants.CommandCode.NO_COMMAND) {
      return;
    }

    ResponseWrapper<RtilFeatureContent> responseWrapper =
        new ResponseWrapper<>();
    responseWrapper.setDataType(commandCode);
    responseWrapper.setMetaData(metadata);

    RtilFeatureContent content = new RtilFeatureContent();
    content.setSuccess(success);
    content.setErrorMsg(errorMsg);

    RtilFeatureContent.Authority items = new RtilFeatureContent.Authority();
    items.setCommandCenter(getAuthority(RtilCenterConstants.CMD_CC));
    items.setChannel(getAuthority(RtilCenterConstants.CMD_CHANNEL));
    items.setSearch(getAuthority(RtilCenterConstants.CMD_SEARCH));
    content.setData(items);

    responseWrapper.setContent(content);

    String json = gson.toJson(responseWrapper, new TypeToken<ResponseWrapper<RtilFeatureContent>>() {}.getType());
    Logger4.debug(TAG, "buildRtilFeatureResponseJson: message body = " + json);
    TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_CODE, MSG_PIPE_TYPE, json);
    commandCode = RtilCenterConstants.CommandCode.NO_COMMAND;
  }

  /**
   * Returns an empty string when there are no services, otherwise the list's text form, such as
   * "[a, b]".
   */
  public String describeServices() {
    if (services == null || services.isEmpty()) {
      return "";
    }
    return Arrays.toString(services.toArray());
  }

  /**
   * Reads the base URL from the CONFIGURATION store and falls back to a built-in default when it
   * is unset.
   */
  public String getUniformApiUrl() {
    return configPrefs.getString("UNIFORMAPI_URL", "https://api.example");
  }

  public int getMode() {
    return mode;
  }

  /**
   * Returns the live queue itself, so callers can change it directly.
   */
  public Queue<String> getPendingQueue() {
    return pendingMessages;
  }

  /**
   * Returns an empty string outside MODE_RTIL; the result is used as the project type in replies
   * and stop bodies.
   */
  public String getRtilType() {
    return isRtilMode() ? RtilCenterConstants.RTIL_CENTER_TYPE : "";
  }

  /**
   * Maps the three command names to their stored authority and returns AUTH_REQUEST for any other
   * string; handleCommand passes service names here, so only names equal to these three get a
   * stored value, and a null argument throws from the string switch.
   */
  public int getAuthority(String command) {
    switch (command) {
      case RtilCenterConstants.CMD_CC:
        return rtilPrefs.getInt(RtilCenterConstants.AUTH_COMMAND_CENTER, RtilCenterConstants.AUTH_REQUEST);
      case RtilCenterConstants.CMD_CHANNEL:
        return rtilPrefs.getInt(RtilCenterConstants.AUTH_CHANNEL, RtilCenterConstants.AUTH_REQUEST);
      case RtilCenterConstants.CMD_SEARCH:
        return rtilPrefs.getInt(RtilCenterConstants.AUTH_SEARCH, RtilCenterConstants.AUTH_REQUEST);
      default:
        return RtilCenterConstants.AUTH_REQUEST;
    }
  }

  /**
   * Returns the live list, which reset and the HTTP callbacks change in place.
   */
  public List<String> getServiceList() {
    return services;
  }

  public boolean hasServices() {
    return services != null && !services.isEmpty();
  }

  public boolean isRtilMode() {
    return mode == RtilCenterConstants.MODE_RTIL;
  }

  /**
   * Accepts a command only when content and metadata are present, its type differs from the
   * pending one and its timestamp is less than COMMAND_TIMEOUT_MS old; it then becomes the pending
   * command and is dispatched by type, and an unknown type stays pending with no reply.
   */
  public void handleCommand(TVUCCRemoteInfo.Content content, TVUCCRemoteInfo.Metadata meta, int type) {
    if (content == null || meta == null) {
      Logger4.error(TAG, "content or metadata is null, so return");
      return;
    }

    // The same type as the still-pending command counts as a repeat, so a second join that arrives
    // before the first is answered is dropped.
    if (commandCode == type) {
      Logger4.error(TAG, "receive repeated message, drop it");
      return;
    }

    long currTime = System.currentTimeMillis();
    // A timestamp 8000 ms behind the clock gives 8000 >= 8000 and is dropped; a timestamp ahead of
    // the clock gives a negative difference and passes.
    if (currTime - meta.getTimestamp() >= COMMAND_TIMEOUT_MS) {
      Logger4.error(TAG, "command is too late, drop it");
      return;
    }

    // These are stored before dispatch because every reply method reads them.
    commandCode = type;
    metadata = meta;

    switch (commandCode) {
      case RtilCenterConstants.CommandCode.COMMAND_JOIN_MEETING:
        // Join parameters are taken only while the channel is in its initial join state; otherwise
        // the command gets a success reply without joining.
        if (AgoraManager.getInstance().isJoinStatusInitial()) {
          // parse and post join meeting command
          channelToken = content.getChannelToken();
          partyCode = content.getPartyCode();
          rtilCodePgm = content.getRtilCodePgm();
          needVideo = content.getNeedVideo();
          needAudio = content.getNeedAudio();
          resolution = content.getResolution();
          bitrate = content.getBitrate();
          frameRate = content.getFrameRate();
          projectType = content.getProjectType();

          List<String> serviceNameList = content.getServiceNameList();
          if (serviceNameList != null && (!serviceNameList.isEmpty())) {
            // Names are checked in order: unasked names trigger an auth prompt and granted names
            // start at once, while the first refused name sends a failure and ends the method, so
            // earlier names stay started.
            for (String name : serviceNameList) {
              int auth = getAuthority(name);
              if (auth == RtilCenterConstants.AUTH_REQUEST) {
                // if we don't have authority, need to ask authorization from user
                postMessage(TVURtilCenterMsgType.TVU_RTIL_CENTER_MSG_TYPE_AUTH, name);
              } else if (auth == RtilCenterConstants.START_PREVIEW) {
                // if user has already authorized
                addService(name);
                postMessage(TVURtilCenterMsgType.TVU_RTIL_CENTER_MSG_TYPE_START, name);
              } else if (auth == RtilCenterConstants.AUTH_REFUSED) {
                // if user has already refused, response request failed
                sendCommonResponse(false, "User has refused authorization");
                return;
              }
            }
          } else {
            sendCommonResponse(false, "Invalid params, server name is empty");
          }
        } else {
          Logger4.error(TAG, "partyline: not in initial status, so ignore join meeting!");
          sendCommonResponse(true, "partyline: not in initial status");
        }
        break;
      case RtilCenterConstants.CommandCode.COMMAND_STOP_MEETING:
        // parse and post stop meeting command
        String stopPartyCode = content.getPartyCode();
        // An empty code stops whatever is running; a non-empty code must equal the stored
        // partyCode.
        if (!TextUtils.isEmpty(stopPartyCode)) {
          if (!stopPartyCode.equals(partyCode)) {
            getInstance()
                    .sendCommonResponse(
                            false, "Stopping party code is not consistent with the rtil encoder party code");
            return;
          }
        }

        // No reply is written here, so commandCode stays pending until a later reply call.
        postMessage(TVURtilCenterMsgType.TVU_RTIL_CENTER_MSG_TYPE_STOP, null);
        break;
      case RtilCenterConstants.CommandCode.COMMAND_QUERY_STATUS:
        // An empty code in the command asks for every party.
        sendQueryResponse(content.getPartyCode());
        break;
      case RtilCenterConstants.CommandCode.COMMAND_UPDATE_PARTY:
        // Only valid after a join has switched the mode to MODE_RTIL.
        if (isRtilMode()) {
          String updatePartyCode = content.getPartyCode();
          if (TextUtils.isEmpty(updatePartyCode) || (!updatePartyCode.equals(partyCode))) {
            sendCommonResponse(false, "Updating party code is not consistent with the rtil encoder party code");
            return;
          }

          needVideo = content.getNeedVideo();
          needAudio = content.getNeedAudio();
          resolution = content.getResolution();
          bitrate = content.getBitrate();
          frameRate = content.getFrameRate();

          // Mute flags are applied before the encoder check, so they take effect even when the
          // size or bitrate is empty.
          AgoraManager.getInstance().setAudioMuted(!needAudio);
          AgoraManager.getInstance().setVideoMuted(!needVideo);

          // "1920x1080" with "4000k" at 30 gives setEncoderConfiguration(1920, 1080, 4000, 30); a
          // non-numeric part makes parseInt throw.
          if (!TextUtils.isEmpty(resolution) && !TextUtils.isEmpty(bitrate) && frameRate != null) {
            String[] resArr = resolution.split("x");
            String bitRate = bitrate.substring(0, bitrate.length() - 1);
            if (resArr.length == 2) {
              AgoraManager.getInstance()
                      .setEncoderConfiguration(Integer.parseInt(resArr[0]), Integer.parseInt(resArr[1]), Integer.parseInt(bitRate), frameRate);
            }
          }
          sendCommandSuccess();
          // Stores a stop body built from the updated fields so that it reflects the new settings.
          rtilPrefs.putString(RtilCenterConstants.NOTIFY_STOP_BODY_KEY,
                  buildNotifyStopPreviewBody(RtilCenterConstants.STOP_PREVIEW));
        } else {
          sendCommonResponse(false, "Not start rtil encoder");
        }
        break;
      case RtilCenterConstants.CommandCode.COMMAND_FEATURE_QUERY:
        sendRtilFeatureSuccess();
        break;
      case RtilCenterConstants.CommandCode.COMMAND_SET_SERVICES:
        // set authority
        List<String> serviceNameList = content.getServiceNameList();
        // A null list is an error, while an empty list is a valid request that keeps no services.
        if (serviceNameList == null) {
          sendRtilFeatureResponse(false, "service name array is null");
          return;
        }

        if (serviceNameList.isEmpty()) {
          sendRtilFeatureSuccess();
          // In MODE_RTIL an empty list keeps both the session and services.
          if (!isRtilMode()) {
            // no services left outside rtil mode: clear state and update remote viewing
            reset();
            showRemoteViewing();
          }
          break;
        }

        // The list is rebuilt only when the request differs from what is held; an identical set
        // keeps services as they are.
        if (!sameServices(serviceNameList)) {
          services.clear();
        }

        // Only the first reply reaches the pipe, because each reply clears commandCode; with a
        // granted name followed by a refused one, only the success is sent, while every granted
        // name is still added.
        for (String name : serviceNameList) {
          int auth = getAuthority(name);
          if (auth == RtilCenterConstants.AUTH_REQUEST) {
            // if we don't have authority, need to ask authorization from user
            postMessage(TVURtilCenterMsgType.TVU_RTIL_CENTER_MSG_TYPE_SET_SERVICE_AUTH, name);
          } else if (auth == RtilCenterConstants.START_PREVIEW) {
            // if user has already authorized
            addService(name);
            sendRtilFeatureSuccess();
            showRemoteViewing();
          } else if (auth == RtilCenterConstants.AUTH_REFUSED) {
            // if user has already refused, response request failed
            sendRtilFeatureResponse(false, "User has refused authorization");
          }
        }
        break;
    }
  }

  /**
   * Returns null when the queue is empty.
   */
  public String pollMessage() {
    return pendingMessages.poll();
  }

  /**
   * Returns to idle with no pending command and default session values; services is cleared in
   * place, so holders of getServiceList see it empty.
   */
  public void reset() {
    setMode(RtilCenterConstants.MODE_IDLE);
    commandCode = RtilCenterConstants.CommandCode.NO_COMMAND;
    metadata = null;
    channelToken = "";
    partyCode = "";
    rtilCodePgm = -1;
    needVideo = false;
    needAudio = false;
    resolution = "";
    bitrate = "";
    projectType = "";
    frameRate = 0;
    services.clear();
  }
  // endregion

  private static class InstanceHolder {
    private static final TVURtilCenterApi INSTANCE = new TVURtilCenterApi();

    public static TVURtilCenterApi get() {
      return INSTANCE;
    }
  }
}
