/*
 * Runs remote RTIL VoIP commands against one voice channel and answers them over a native message
 * pipe. handleCommand drops null or late commands, then records the command id and metadata, and
 * joins, queries, stops or mutes through VoipChannelManager. Each build*Response method wraps its
 * content with that id and metadata, serializes it with Gson, writes it to the pipe and resets the
 * id to NONE, so a command is answered at most once. Join details stored by a successful JOIN feed
 * later replies until resetData clears them. notifyStopByCallee reports a stop over HTTP and posts
 * failures to the event bus.
 */
package com.gardario.android.anywhere.rtilVoip;

import android.text.TextUtils;

import com.android.vcamera.internal.StopByCalleeRequest;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.PeerConfig;
import com.android.vcamera.internal.PeerEncoderInfo;
import com.android.vcamera.internal.ApiResponse;
import com.android.vcamera.internal.ResponseWrapper;
import com.android.vcamera.internal.TypedPayload;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.EncoderListResponse;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.VoipChannelManager;
import com.android.vcamera.internal.Logger3;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.anywhere.agora.chat.models.HttpResponse;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;
import com.gardario.android.anywhere.rtilVoip.RtilVoipConstants.RtilVoipCommand;
import com.gardario.android.anywhere.rtilVoip.models.TVURtilVoIPMsgType;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import com.gardario.android.engine.TVUEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class TVURtilVoipApi {

    private static final String TAG = "TVURtilVoipApi";

    /**
     * Compared against the errorCode field of the stop-by-callee HTTP reply; any other value is
     * treated as a failure.
     */
    private static final String SUCCESS_CODE = "0x0";

    /**
     * All four reply builders write to this pipe name with PIPE_MSG_ID.
     */
    private static final String PIPE_NAME = "0000000100000021";

    private static final int PIPE_MSG_ID = 1002;

    /**
     * A command whose metadata timestamp is this many milliseconds old or older is dropped without
     * a reply.
     */
    private static final int TIMEOUT_MS = 8000;
    private static final int ZERO = 0;

    private static final int ONE = 1;

    /**
     * Stays null until the first join and is "" after resetData; TextUtils.isEmpty treats both as
     * no active channel, which is how JOIN decides whether a session is already running.
     */
    private String meetingChannel; // partyCode

    private String channelToken; // partycode token

    private String audienceToken;

    private Integer rtilCode; // rtilCodePgm

    private Integer hostRtilCode;

    private Integer audienceRtilCode;

    private String projectType; // project

    private String rPid;

    private Integer mode; // Mode 0：host

    private Boolean mutexAudio;

    /**
     * Id of the command still owed a reply, or NONE; every build*Response method returns at once
     * while it is NONE.
     */
    private int commandId = RtilVoipCommand.NONE;

    /**
     * The metadata of the pending command, echoed back in its reply so the sender can match the
     * answer.
     */
    private Object metadata = null;

    private final Gson gson = new Gson();

    private final PreferenceHelper configs = PreferenceHelper.getInstance("CONFIGURATION");

    /**
     * Holder idiom: INSTANCE is created when getInstance first loads this nested class, and JVM
     * class initialization guarantees it is created once.
     */
    private static class SingletonHolder {
        private static final TVURtilVoipApi INSTANCE = new TVURtilVoipApi();
        private static TVURtilVoipApi getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static TVURtilVoipApi getInstance() {
        return SingletonHolder.getInstance();
    }

    private TVURtilVoipApi() {
    }

    /**
     * Null, zero and negative codes are all rejected, so the -1 written by resetData also counts
     * as invalid.
     */
    private boolean isInvalidCode(Integer code) {
        return code == null || code <= 0;
    }

    /**
     * Parameter names differ from the fields they fill: pgm becomes rtilCode, con becomes
     * hostRtilCode and redirect becomes mutexAudio.
     */
    private TVUCCRemoteInfo.Encoder buildEncoder(String channel, String project, Integer pgm, Integer con, Integer mode, Boolean redirect, String rPid, Integer audienceCode) {
        TVUCCRemoteInfo.Encoder encoder = new TVUCCRemoteInfo.Encoder();
        encoder.setChannel(channel);
        encoder.setRtilCode(pgm);
        encoder.setHostRtilCode(con);
        encoder.setMode(mode);
        encoder.setProject(project);
        encoder.setMutexAudio(redirect);
        encoder.setrPid(rPid);
        encoder.setAudienceRtilCode(audienceCode);
        return encoder;
    }

    /**
     * Answers JOIN and STOP with an error code taken from the message type and the payload as
     * error text. The single stored channel encoder is attached on success, and also for
     * IS_RUNNING, so a repeated join of the same channel still returns the current session
     * details.
     */
    public void buildCommonResponse(boolean success, TypedPayload typedPayload) {
        if (commandId == RtilVoipCommand.NONE)
            return;
        TVURtilVoIPMsgType msgType = typedPayload.getMsgType();
        Object payload = typedPayload.getPayload();
        ResponseWrapper<EncoderListResponse> wrapper = new ResponseWrapper<>();
        wrapper.setDataType(commandId);
        wrapper.setMetaData(metadata);
        EncoderListResponse encoderListResponse = new EncoderListResponse();
        encoderListResponse.setSuccess(success);
        encoderListResponse.setErrorCode(msgType.getErrorCode());
        encoderListResponse.setErrorMsg(payload == null ? "" : (String) payload);
        List<TVUCCRemoteInfo.Encoder> encoders = new ArrayList<>();
        // For example, a second JOIN for the channel already joined fails with IS_RUNNING but
        // still lists the encoder, while EXCEED_COUNT or JOIN_FAILURE replies carry an empty list.
        if (success || TVURtilVoIPMsgType.TVU_RTIL_VOIP_MSG_TYPE_IS_RUNNING == msgType) {
            encoders.add(buildEncoder(meetingChannel, projectType, rtilCode, hostRtilCode, mode, mutexAudio, rPid, audienceRtilCode));
        }
        encoderListResponse.setEncoders(encoders);
        wrapper.setContent(encoderListResponse);
        // The full generic type is passed so that Gson resolves the content type parameter of the
        // wrapper.
        String messageBody = gson.toJson(wrapper, new TypeToken<ResponseWrapper<EncoderListResponse>>() {}.getType());
        Logger3.debug(TAG, "buildCommonResponseJson: message body = " + messageBody);
        TVUEngine.getInstance().native_write_msg_pipe(PIPE_NAME, PIPE_MSG_ID, messageBody);
        commandId = RtilVoipCommand.NONE;
        // Only successful results are posted to the event bus, with true as the payload; failures
        // are reported through the pipe reply alone.
        if (success)
            postMessage(msgType, true);
    }

    /**
     * Replies to MUTE without channel details; an empty errorMsg is serialized as an empty string.
     */
    public void buildMuteResponse(boolean success, String errorMsg) {
        if (commandId == RtilVoipCommand.NONE)
            return;
        ResponseWrapper<ApiResponse> wrapper = new ResponseWrapper<>();
        wrapper.setDataType(commandId);
        wrapper.setMetaData(metadata);
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setSuccess(success);
        apiResponse.setErrorMsg(errorMsg);
        wrapper.setContent(apiResponse);
        String messageBody = gson.toJson(wrapper, new TypeToken<ResponseWrapper<ApiResponse>>() {}.getType());
        Logger3.debug(TAG, "buildMuteResponseJson: message body = " + messageBody);
        TVUEngine.getInstance().native_write_msg_pipe(PIPE_NAME, PIPE_MSG_ID, messageBody);
        commandId = RtilVoipCommand.NONE;
    }

    /**
     * Reports this device as a client with capacity for one session. The running count is 1 while
     * either the RTIL channel is joined or a separate voice call is active, since both occupy the
     * one slot.
     */
    public void buildQueryClientResponse() {
        if (commandId == RtilVoipCommand.NONE)
            return;
        ResponseWrapper<PeerConfig> wrapper = new ResponseWrapper<>();
        wrapper.setDataType(commandId);
        wrapper.setMetaData(metadata);
        PeerConfig peerConfig = new PeerConfig();
        peerConfig.setPeerId(ChatSettingView.getDevicePeerId());
        boolean isJoinedState = VoipChannelManager.getInstance().isJoined() || VoiceCallManager.isInCall();
        peerConfig.setRunningNumber(isJoinedState ? ONE : ZERO);
        peerConfig.setMaximumNumber(1);
        wrapper.setContent(peerConfig);
        String messageBody = gson.toJson(wrapper, new TypeToken<ResponseWrapper<PeerConfig>>() {}.getType());
        Logger3.debug(TAG, "buildQueryClientResponseJson: message body = " + messageBody);
        TVUEngine.getInstance().native_write_msg_pipe(PIPE_NAME, PIPE_MSG_ID, messageBody);
        commandId = RtilVoipCommand.NONE;
    }

    /**
     * Lists the stored session only while the channel is joined and the requested channel is empty
     * or equal to the stored one. For example, asking for "B" while joined to "A" returns an empty
     * encoder list.
     */
    public void buildQueryResponse(String channel) {
        if (commandId == RtilVoipCommand.NONE)
            return;
        ResponseWrapper<PeerEncoderInfo> wrapper = new ResponseWrapper<>();
        wrapper.setDataType(commandId);
        wrapper.setMetaData(metadata);
        PeerEncoderInfo peerEncoderInfo = new PeerEncoderInfo();
        String devicePeerId = ChatSettingView.getDevicePeerId();
        peerEncoderInfo.setPeerId(devicePeerId);
        List<TVUCCRemoteInfo.Encoder> encoderList = new ArrayList<>();
        if (VoipChannelManager.getInstance().isJoined() && (TextUtils.isEmpty(channel) || channel.equals(this.meetingChannel))) {
            encoderList.add(buildEncoder(meetingChannel, projectType, rtilCode, hostRtilCode, mode, mutexAudio, rPid, audienceRtilCode));
        }
        peerEncoderInfo.setEncoders(encoderList);
        wrapper.setContent(peerEncoderInfo);
        String messageBody = gson.toJson(wrapper, new TypeToken<ResponseWrapper<PeerEncoderInfo>>() {}.getType());
        Logger3.debug(TAG, "buildQueryResponseJson: message body = " + messageBody);
        TVUEngine.getInstance().native_write_msg_pipe(PIPE_NAME, PIPE_MSG_ID, messageBody);
        commandId = RtilVoipCommand.NONE;
    }

    public String getUniformApiUrl() {
        // Falls back to a built-in base URL when the CONFIGURATION preferences hold no
        // UNIFORMAPI_URL entry.
        return configs.getString("UNIFORMAPI_URL", "https://api.company.example");
    }

    /**
     * Only meaningful in host mode (mode 0) with a stored host code. For example, a stored 5 and
     * an argument of 7 give true, while any other mode gives false.
     */
    public boolean isRtilCodeMismatch(int hostRtilCode) {
        // The null checks come first because comparing the Integer fields unboxes them.
        if (mode != null && this.hostRtilCode != null && mode == 0)
            return hostRtilCode != this.hostRtilCode;
        return false;
    }

    public void handleCommand(TVUCCRemoteInfo.Content content, TVUCCRemoteInfo.Metadata metadata, int command) {
        if (content == null || metadata == null) {
            Logger3.error(TAG, "content or metadata is null, so return");
            return;
        }
        long currentTimestamp = System.currentTimeMillis();
        // For example, a timestamp of 1000 received at 9000 gives a difference of 8000, which
        // equals the limit, so the command is dropped.
        if (currentTimestamp - metadata.getTimestamp() >= TIMEOUT_MS) { // 超时8秒
            Logger3.error(TAG, "command is too late, drop it");
            return;
        }
        // Stored before the switch so that whichever reply builder runs can pick up the id and
        // metadata.
        this.commandId = command;
        this.metadata = metadata;
        switch (command) {
            case RtilVoipCommand.JOIN:
                String meetingChannel = content.getMeetingChannel();
                String channelToken = content.getChannelToken();
                Integer rtilCode = content.getRtilCodePgm();
                String audienceToken = content.getAudienceToken();
                Integer audienceRtilCode = content.getAudienceRtilCode();
                // Checks run in a fixed order: an active voice call, then an already joined
                // channel, then missing fields, then the host code. The first match decides the
                // failure reply, and no state changes on any failure.
                if (VoiceCallManager.isInCall()) {
                    TypedPayload typedPayload = new TypedPayload();
                    typedPayload.setMsgType(TVURtilVoIPMsgType.TVU_RTIL_VOIP_MSG_TYPE_EXCEED_COUNT);
                    typedPayload.setPayload(RtilVoipConstants.IN_PROGRESS_MSG);
                    buildCommonResponse(false, typedPayload);
                } else if (!TextUtils.isEmpty(this.meetingChannel)) {
                    TypedPayload typedPayload = new TypedPayload();
                    if (this.meetingChannel.equals(meetingChannel)) {
                        typedPayload.setMsgType(TVURtilVoIPMsgType.TVU_RTIL_VOIP_MSG_TYPE_IS_RUNNING);
                        typedPayload.setPayload(RtilVoipConstants.RTIL_RUNNING_MSG);
                    } else {
                        typedPayload.setMsgType(TVURtilVoIPMsgType.TVU_RTIL_VOIP_MSG_TYPE_EXCEED_COUNT);
                        typedPayload.setPayload(RtilVoipConstants.MAX_CONNECTION_MSG);
                    }
                    buildCommonResponse(false, typedPayload);
                } else if (TextUtils.isEmpty(meetingChannel) || TextUtils.isEmpty(channelToken) || isInvalidCode(rtilCode) || TextUtils.isEmpty(audienceToken) || isInvalidCode(audienceRtilCode)) {
                    TypedPayload typedPayload = new TypedPayload();
                    typedPayload.setMsgType(TVURtilVoIPMsgType.TVU_RTIL_VOIP_MSG_TYPE_JOIN_FAILURE);
                    if (TextUtils.isEmpty(meetingChannel)) {
                        typedPayload.setPayload(RtilVoipConstants.PARTYCODE_INVALID_MSG);
                    } else if (TextUtils.isEmpty(channelToken) || TextUtils.isEmpty(audienceToken)) {
                        typedPayload.setPayload(RtilVoipConstants.TOKEN_INVALID_MSG);
                    } else {
                        typedPayload.setPayload(RtilVoipConstants.RTIL_CODE_INVALID_MSG);
                    }
                    buildCommonResponse(false, typedPayload);
                } else {
                    Integer mode = content.getMode();
                    Integer hostRtilCode = content.getHostRtilCode();
                    // A host-mode join (mode 0) also needs a positive host code. A null mode skips
                    // this check.
                    if (mode != null && mode == 0 && isInvalidCode(hostRtilCode)) {
                        TypedPayload failure = new TypedPayload();
                        failure.setMsgType(TVURtilVoIPMsgType.TVU_RTIL_VOIP_MSG_TYPE_JOIN_FAILURE);
                        failure.setPayload(RtilVoipConstants.HOST_RTIL_CODE_INVALID_MSG);
                        buildCommonResponse(false, failure);
                        return;
                    }
                    // Nothing is written to the pipe on this path: commandId stays JOIN so that a
                    // later buildCommonResponse call can send the join result with these stored
                    // details.
                    this.meetingChannel = meetingChannel;
                    this.channelToken = channelToken;
                    this.rtilCode = rtilCode;
                    this.hostRtilCode = hostRtilCode;
                    this.mode = mode;
                    this.audienceToken = audienceToken;
                    this.audienceRtilCode = audienceRtilCode;
                    this.mutexAudio = content.getMutexAudio();
                    this.projectType = content.getProjectType();
                    this.rPid = content.getrPid();
                    VoipChannelManager.getInstance().joinChannel(this.meetingChannel, this.channelToken, this.rtilCode, this.audienceToken, this.audienceRtilCode);
                    // The stored mutexAudio value is applied right after the join request is made.
                    VoipChannelManager.getInstance().muteLocalAudio(this.mutexAudio);
                }
                break;
            case RtilVoipCommand.QUERY:
                buildQueryResponse(content.getMeetingChannel());
                break;
            case RtilVoipCommand.STOP:
                String requestedChannel = content.getMeetingChannel();
                TypedPayload stopPayload = new TypedPayload();
                // An empty requested channel stops whatever channel is current; a named channel
                // must match the stored one.
                if (!TextUtils.isEmpty(requestedChannel) && !requestedChannel.equals(this.meetingChannel)) {
                    stopPayload.setMsgType(TVURtilVoIPMsgType.TVU_RTIL_VOIP_MSG_TYPE_NOT_EXIST);
                    stopPayload.setPayload(RtilVoipConstants.CHANNEL_NOT_FOUND_MSG);
                    buildCommonResponse(false, stopPayload);
                } else {
                    VoipChannelManager.getInstance().leaveChannel();
                    stopPayload.setMsgType(TVURtilVoIPMsgType.TVU_RTIL_VOIP_MSG_TYPE_STOP_SUCCESS);
                    buildCommonResponse(true, stopPayload);
                    // Must come after the reply is built, because the success reply lists the
                    // encoder built from the stored fields that resetData clears.
                    resetData();
                }
                break;
            case RtilVoipCommand.QUERY_CLIENT:
                buildQueryClientResponse();
                break;
            case RtilVoipCommand.MUTE:
                // Only the live audio state changes; the stored mutexAudio field keeps its JOIN
                // value for later encoder replies.
                VoipChannelManager.getInstance().muteLocalAudio(content.getMutexAudio());
                buildMuteResponse(true, "");
                break;
            default:
                break;
        }
    }

    /**
     * Clears both the pending command and the session. Codes become -1, which isInvalidCode
     * rejects, and the channel becomes "", which JOIN treats as no running session.
     */
    public void resetData() {
        Logger3.debug(TAG, "resetData: ");
        commandId = RtilVoipCommand.NONE;
        metadata = null;
        meetingChannel = "";
        channelToken = "";
        rtilCode = -1;
        hostRtilCode = -1;
        mode = 0;
        mutexAudio = false;
        projectType = "";
        rPid = "";
        audienceToken = "";
        audienceRtilCode = -1;
    }

    /**
     * Sends the stored rPid and channel with this device's peer id as JSON to the stop-by-callee
     * path. The post is asynchronous, so the fields are read now, before the callback runs.
     * Success posts nothing; failures post MANUAL_STOP_FAILURE with a formatted message.
     */
    public void notifyStopByCallee() {
        String uniformApiUrl = getUniformApiUrl();
        uniformApiUrl = uniformApiUrl + RtilVoipConstants.STOP_BY_CALLEE_PATH;
        StopByCalleeRequest request = new StopByCalleeRequest();
        request.setRPid(rPid);
        request.setMeetingChannel(meetingChannel);
        request.setPeerId(ChatSettingView.getDevicePeerId());
        String jsonStr = gson.toJson(request);
        Logger3.debug(TAG, "sendHttpToNotifyStopRTILVoIP: url = " + uniformApiUrl + ", jsonStr = " + jsonStr);
        Okhttp3Utils.doPostEnqueueByJsonStr(uniformApiUrl, jsonStr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger3.error(TAG, "sendHttpToNotifyStopRTILVoIP: onFailure error = " + e.getMessage());
                String errorMessage = String.format(RtilVoipConstants.STOP_FAILED_FORMAT, e.getMessage());
                postMessage(TVURtilVoIPMsgType.TVU_RTIL_VOIP_MSG_TYPE_MANUAL_STOP_FAILURE, errorMessage);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-200 answers are closed before the event is posted, and their body is never
                // read.
                if (response.code() != 200) {
                    String errorMessage = String.format(RtilVoipConstants.STOP_FAILED_FORMAT, response.message());
                    response.close();
                    postMessage(TVURtilVoIPMsgType.TVU_RTIL_VOIP_MSG_TYPE_MANUAL_STOP_FAILURE, errorMessage);
                    return;
                }
                String body = response.body().string();
                Logger3.debug(TAG, "sendHttpToNotifyStopRTILVoIP: body = " + body);
                HttpResponse httpResponse = gson.fromJson(body, HttpResponse.class);
                // HTTP 200 alone is not success; the errorCode in the JSON body must also equal
                // SUCCESS_CODE.
                if (!SUCCESS_CODE.equals(httpResponse.getErrorCode())) {
                    String errorMessage = String.format(RtilVoipConstants.STOP_FAILED_FORMAT, httpResponse.getErrorInfo());
                    postMessage(TVURtilVoIPMsgType.TVU_RTIL_VOIP_MSG_TYPE_MANUAL_STOP_FAILURE, errorMessage);
                }
            }
        });
    }

    /**
     * Quietly skips posting when the helper has no bus.
     */
    public void postMessage(TVURtilVoIPMsgType msgType, Object payload) {
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null)
            bus.post(new TypedPayload(msgType, payload));
    }
}
