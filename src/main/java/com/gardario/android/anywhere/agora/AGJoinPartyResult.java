/*
 * Holds the reply to a join-party request as plain value classes that Gson fills by matching each
 * @SerializedName key to a field. The outer object carries result, errorInfo and errorCode, and
 * result nests the behavior, status, quality, external-join, assistant, main-window,
 * global-control and setting objects. Data flows one way, from JSON text into fields, and every
 * getter hands back the stored reference rather than a copy, so lists returned here are the same
 * objects the instance holds. Status departs from plain mapping: it keeps privateConversation,
 * privateConversations and shareScreen as raw JSON text and decodes them on each getter call,
 * through the static fromJson helper or through org.json. No state is shared between instances and
 * no call order is required.
 */
package com.gardario.android.anywhere.agora;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top-level envelope of the reply; a key missing from the JSON leaves its field null, so a reply
 * carrying only errorCode and errorInfo yields a null getResult().
 */
public class AGJoinPartyResult {

    @SerializedName("result")
    @Expose
    private JoinPartylineResult result;

    @SerializedName("errorInfo")
    @Expose
    private String errorInfo;

    /**
     * Kept as a String, so a numeric code in the JSON arrives as its text, for example 0 becomes
     * "0", and comparisons must be made against strings rather than numbers.
     */
    @SerializedName("errorCode")
    @Expose
    private String errorCode;

    /**
     * Payload of the join reply; every object and String field stays null when its key is absent,
     * and the primitive owner stays false.
     */
    public static class JoinPartylineResult {


        @SerializedName("behavior")
        @Expose
        private Behavior behavior;
        @SerializedName("status")
        @Expose
        private Status status;


        @SerializedName("joinCode")
        @Expose
        private String joinCode;



        @SerializedName("channelProfile")
        @Expose
        private String channelProfile;

        /**
         * JSON key channelMode lands in galleryMode, so getGalleryMode and setGalleryMode read and
         * write the channelMode value, and toString prints it under the channelMode label.
         */
        @SerializedName("channelMode")
        @Expose
        private String galleryMode;


        @SerializedName("resolution")
        @Expose
        private String resolution;

        @SerializedName("tokenCode")
        @Expose
        private String tokenCode;

        @SerializedName("realPartyCode")
        @Expose
        private String realPartyCode;

        @SerializedName("title")
        @Expose
        private String title;

        @SerializedName("rtilCode")
        @Expose
        private String rtilCode;

        /**
         * Entries are Integer while rtilCode above is a String, so testing whether rtilCode
         * appears here needs a conversion first: contains("12") on a list holding 12 returns
         * false, while contains(12) returns true. The list is null when the key is absent.
         */
        @SerializedName("managerRtils")
        @Expose
        private List<Integer> managerRtils;



        @SerializedName("outputRtilCode")
        @Expose
        private String outputRtilCode;

        @SerializedName("lockName")
        @Expose
        private String lockName;

        @SerializedName("joinQuality")
        @Expose
        private JoinQuality joinQuality;

        @SerializedName("externalJoinInfo")
        @Expose
        private ExternalJoinInfo externalJoinInfo;

        @SerializedName("id")
        @Expose
        private String id;
        /**
         * Filled from the key stt; the Java name can change freely, but the key string must stay
         * stt for Gson to keep filling it.
         */
        @SerializedName("stt")
        @Expose
        private AiAssistantInfo aiAssistantInfo;

        @SerializedName("role")
        @Expose
        private String role;

        @SerializedName("parentCode")
        @Expose
        private String parentCode;
        @SerializedName("partyType")
        @Expose
        private String partyType;
        /**
         * Field and nested class share the name mainWindowJoinVO; Java keeps type and variable
         * names apart, so this compiles, but inside JoinPartylineResult a bare mainWindowJoinVO in
         * an expression refers to the field, not the class.
         */
        @SerializedName("mainWindowJoinVO")
        @Expose
        private mainWindowJoinVO mainWindowJoinVO;

        /**
         * Same naming pattern as mainWindowJoinVO: the lower-case nested class globalControl and
         * this field share one name, and in expressions the name resolves to the field.
         */
        @SerializedName("globalControl")
        @Expose
        private globalControl globalControl;


        /**
         * Primitive boolean, so an absent owner key reads as false and cannot be told apart from
         * an explicit false in the reply.
         */
        @SerializedName("owner")
        @Expose
        private boolean owner;


        @SerializedName("appId")
        @Expose
        private String appId;

        /**
         * Object form of the anywhereGlobalSetting key at result level; Status has a key with the
         * same name that Gson reads as an Integer, so the two getters return unrelated types.
         */
        @SerializedName("anywhereGlobalSetting")
        @Expose
        private AnywhereGlobalSetting anywhereGlobalSetting;

        /**
         * Nullable Boolean: a missing key gives null, and unboxing the value returned by
         * isAnywhereGlobalSettingPush into a boolean then throws NullPointerException, so test for
         * null or compare with Boolean.TRUE.
         */
        @SerializedName("anywhereGlobalSettingPush")
        @Expose
        private Boolean anywhereGlobalSettingPush;

        public Boolean isAnywhereGlobalSettingPush() {
            return anywhereGlobalSettingPush;
        }

        public void setAnywhereGlobalSettingPush(Boolean anywhereGlobalSettingPush) {
            this.anywhereGlobalSettingPush = anywhereGlobalSettingPush;
        }

        /**
         * Prints ten of the fields, with status rendered through Status.toString, which shows only
         * privateConversation and managerRtil; behavior, joinQuality, externalJoinInfo and the
         * other nested objects do not appear.
         */
        @Override
        public String toString() {
            return "JoinPartylineResult{" +
                    "tokenCode='" + tokenCode + '\'' +
                    ", joinCode='" + joinCode + '\'' +
                    ", realPartyCode='" + realPartyCode + '\'' +
                    ", rtilCode='" + rtilCode + '\'' +
                    ", appId='" + appId + '\'' +
                    ", outputRtilCode='" + outputRtilCode + '\'' +
                    ", status=" + status +
                    ", channelProfile='" + channelProfile + '\'' +
                    ", resolution='" + resolution + '\'' +
                    ", channelMode='" + galleryMode + '\'' +
                    '}';
        }

        /**
         * Returns the object form of anywhereGlobalSetting; Status.getAnywhereGlobalSetting
         * returns the Integer form of a key with the same name.
         */
        public AnywhereGlobalSetting getAnywhereGlobalSetting() {
            return anywhereGlobalSetting;
        }

        public void setAnywhereGlobalSetting(AnywhereGlobalSetting anywhereGlobalSetting) {
            this.anywhereGlobalSetting = anywhereGlobalSetting;
        }



        public String getRole() {
            return role;
        }
        public Behavior getBehavior() {
            return behavior;
        }

        public void setBehavior(Behavior behavior) {
            this.behavior = behavior;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getParentCode() {
            return parentCode;
        }

        public void setParentCode(String parentCode) {
            this.parentCode = parentCode;
        }

        public String getPartyType() {
            return partyType;
        }

        public void setPartyType(String partyType) {
            this.partyType = partyType;
        }

        public globalControl getGlobalControl() {
            return globalControl;
        }

        public void setGlobalControl(globalControl globalControl) {
            this.globalControl = globalControl;
        }

        public JoinQuality getJoinQuality() {
            return joinQuality;
        }

        public void setJoinQuality(JoinQuality joinQuality) {
            this.joinQuality = joinQuality;
        }

        public ExternalJoinInfo getExternalJoinInfo() {
            return externalJoinInfo;
        }

        public void setExternalJoinInfo(ExternalJoinInfo externalJoinInfo) {
            this.externalJoinInfo = externalJoinInfo;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getLockName() {
            return lockName;
        }

        public void setLockName(String lockName) {
            this.lockName = lockName;
        }

        public String getChannelProfile() {
            return channelProfile;
        }

        public void setChannelProfile(String channelProfile) {
            this.channelProfile = channelProfile;
        }



        public String getRealPartyCode() {
            return realPartyCode;
        }

        public void setRealPartyCode(String realPartyCode) {
            this.realPartyCode = realPartyCode;
        }



        public String getTokenCode() {
            return tokenCode;
        }

        public void setTokenCode(String tokenCode) {
            this.tokenCode = tokenCode;
        }


        public String getJoinCode() {
            return joinCode;
        }

        public void setJoinCode(String joinCode) {
            this.joinCode = joinCode;
        }

        /**
         * Returns the deserialized list itself, so adding to or removing from it changes this
         * object; null when managerRtils was absent.
         */
        public List<Integer> getManagerRtils() {
            return managerRtils;
        }

        public void setManagerRtils(List<Integer> managerRtils) {
            this.managerRtils = managerRtils;
        }

        public String getOutputRtilCode() {
            return outputRtilCode;
        }

        public void setOutputRtilCode(String outputRtilCode) {
            this.outputRtilCode = outputRtilCode;
        }

        public String getRtilCode() {
            return rtilCode;
        }

        public void setRtilCode(String rtilCode) {
            this.rtilCode = rtilCode;
        }



        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        /**
         * Returns the value that arrived under the channelMode key, not under a key named
         * galleryMode.
         */
        public String getGalleryMode() {
            return galleryMode;
        }

        public void setGalleryMode(String galleryMode) {
            this.galleryMode = galleryMode;
        }


        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }


        public boolean isOwner() {
            return owner;
        }

        public void setOwner(boolean owner) {
            this.owner = owner;
        }


        public AiAssistantInfo getAiAssistantInfo() {
            return aiAssistantInfo;
        }

        public void setAiAssistantInfo(AiAssistantInfo aiAssistantInfo) {
            this.aiAssistantInfo = aiAssistantInfo;
        }

        public mainWindowJoinVO getMainWindowJoinVO() {
            return mainWindowJoinVO;
        }

        public void setMainWindowJoinVO(mainWindowJoinVO mainWindowJoinVO) {
            this.mainWindowJoinVO = mainWindowJoinVO;
        }
    }

    /**
     * All four settings are Strings, so numeric or boolean JSON values arrive as their text, for
     * example true becomes "true", and a missing key stays null.
     */
    public static class AnywhereGlobalSetting {
        @SerializedName("defaultView")
        @Expose
        private String defaultView;
        @SerializedName("switchCamera")
        @Expose
        private String switchCamera;
        @SerializedName("lockScreen")
        @Expose
        private String lockScreen;
        @SerializedName("resolutionFps")
        @Expose
        private String resolutionFps;

        public String getDefaultView() {
            return defaultView;
        }

        public void setDefaultView(String defaultView) {
            this.defaultView = defaultView;
        }

        public String getSwitchCamera() {
            return switchCamera;
        }

        public void setSwitchCamera(String switchCamera) {
            this.switchCamera = switchCamera;
        }

        public String getLockScreen() {
            return lockScreen;
        }

        public void setLockScreen(String lockScreen) {
            this.lockScreen = lockScreen;
        }

        public String getResolutionFps() {
            return resolutionFps;
        }

        public void setResolutionFps(String resolutionFps) {
            this.resolutionFps = resolutionFps;
        }
    }

    /**
     * Filled from the stt key. Its outputRtilCode is an Integer while
     * JoinPartylineResult.outputRtilCode is a String, so matching the two needs a conversion;
     * running is a nullable Boolean and must be null-checked before unboxing.
     */
    public static class AiAssistantInfo {
        @SerializedName("outputRtilCode")
        @Expose
        private Integer outputRtilCode;
        @SerializedName("running")
        @Expose
        private Boolean running;

        public Integer getOutputRtilCode() {
            return outputRtilCode;
        }

        public void setOutputRtilCode(Integer outputRtilCode) {
            this.outputRtilCode = outputRtilCode;
        }

        public Boolean getRunning() {
            return running;
        }

        public void setRunning(Boolean running) {
            this.running = running;
        }

    }

    /**
     * The three numeric fields are primitives: absent keys read as 0, and a non-numeric value
     * under tokenExpireTime, realPartyCode or rtilCode makes Gson throw JsonSyntaxException for
     * the whole parse. realPartyCode is a long here but a String in JoinPartylineResult and
     * JoinInfo.
     */
    public static class mainWindowJoinVO {
        @SerializedName("tokenCode")
        @Expose
        private String tokenCode;
        @SerializedName("appId")
        @Expose
        private String appId;
        @SerializedName("tokenExpireTime")
        @Expose
        private long tokenExpireTime;
        @SerializedName("realPartyCode")
        @Expose
        private long realPartyCode;
        @SerializedName("rtilCode")
        @Expose
        private int rtilCode;

        public String getTokenCode() {
            return tokenCode;
        }

        public void setTokenCode(String tokenCode) {
            this.tokenCode = tokenCode;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public long getTokenExpireTime() {
            return tokenExpireTime;
        }

        public void setTokenExpireTime(long tokenExpireTime) {
            this.tokenExpireTime = tokenExpireTime;
        }

        public long getRealPartyCode() {
            return realPartyCode;
        }

        public void setRealPartyCode(long realPartyCode) {
            this.realPartyCode = realPartyCode;
        }

        public int getRtilCode() {
            return rtilCode;
        }

        public void setRtilCode(int rtilCode) {
            this.rtilCode = rtilCode;
        }


    }

    /**
     * All six flags keep the raw JSON text, so true or 1 in the reply arrives as "true" or "1"; a
     * missing key stays null, and callers must compare strings.
     */
    public static class Behavior {
        @SerializedName("talkBack")
        @Expose
        private String talkBack;
        @SerializedName("noCamera")
        @Expose
        private String noCamera;
        @SerializedName("nickName")
        @Expose
        private String nickName;
        @SerializedName("noAudio")
        @Expose
        private String noAudio;
        @SerializedName("mute")
        @Expose
        private String mute;
        @SerializedName("useCamera")
        @Expose
        private String useCamera;

        public String getTalkBack() {
            return talkBack;
        }

        public void setTalkBack(String talkBack) {
            this.talkBack = talkBack;
        }

        public String getNoCamera() {
            return noCamera;
        }

        public void setNoCamera(String noCamera) {
            this.noCamera = noCamera;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getNoAudio() {
            return noAudio;
        }

        public void setNoAudio(String noAudio) {
            this.noAudio = noAudio;
        }

        public String getMute() {
            return mute;
        }

        public void setMute(String mute) {
            this.mute = mute;
        }

        public String getUseCamera() {
            return useCamera;
        }

        public void setUseCamera(String useCamera) {
            this.useCamera = useCamera;
        }

        @Override
        public String toString() {
            return "Behavior{" +
                    "talkBack='" + talkBack + '\'' +
                    ", noCamera='" + noCamera + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", noAudio='" + noAudio + '\'' +
                    ", mute='" + mute + '\'' +
                    ", useCamera='" + useCamera + '\'' +
                    '}';
        }
    }

    /**
     * Numeric fields are primitives: fullScreen and output are int and partyCode and
     * outputTimestamp are long, so a missing key reads as 0, the same as an explicit 0 in the
     * reply.
     */
    public static class globalControl {
        @SerializedName("outputTimestamp")
        @Expose
        private long outputTimestamp;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("outputType")
        @Expose
        private String outputType;
        @SerializedName("fullScreen")
        @Expose
        private int fullScreen;
        @SerializedName("receiverNickname")
        @Expose
        private String receiverNickname;
        @SerializedName("partyCode")
        @Expose
        private long partyCode;
        /**
         * The key output is read as an int here but as a String (outputUid) in Status, so a
         * non-numeric value under this key fails only when it lands in this class.
         */
        @SerializedName("output")
        @Expose
        private int output;
        @SerializedName("outputId")
        @Expose
        private String outputId;
        @SerializedName("outputSource")
        @Expose
        private String outputSource;

        public long getOutputTimestamp() {
            return outputTimestamp;
        }

        public void setOutputTimestamp(long outputTimestamp) {
            this.outputTimestamp = outputTimestamp;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOutputType() {
            return outputType;
        }

        public void setOutputType(String outputType) {
            this.outputType = outputType;
        }

        public int getFullScreen() {
            return fullScreen;
        }

        public void setFullScreen(int fullScreen) {
            this.fullScreen = fullScreen;
        }

        public String getReceiverNickname() {
            return receiverNickname;
        }

        public void setReceiverNickname(String receiverNickname) {
            this.receiverNickname = receiverNickname;
        }

        public long getPartyCode() {
            return partyCode;
        }

        public void setPartyCode(long partyCode) {
            this.partyCode = partyCode;
        }

        public int getOutput() {
            return output;
        }

        public void setOutput(int output) {
            this.output = output;
        }

        public String getOutputId() {
            return outputId;
        }

        public void setOutputId(String outputId) {
            this.outputId = outputId;
        }

        public String getOutputSource() {
            return outputSource;
        }

        public void setOutputSource(String outputSource) {
            this.outputSource = outputSource;
        }
    }

    /**
     * width, bitrate, height and fps all arrive as text; numeric use needs parsing, and
     * Integer.parseInt on a null or non-digit value throws NumberFormatException.
     */
    public static class JoinQuality {
        @SerializedName("width")
        @Expose
        private String width;
        @SerializedName("bitrate")
        @Expose
        private String bitrate;
        @SerializedName("height")
        @Expose
        private String height;
        @SerializedName("fps")
        @Expose
        private String fps;

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getBitrate() {
            return bitrate;
        }

        public void setBitrate(String bitrate) {
            this.bitrate = bitrate;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getFps() {
            return fps;
        }

        public void setFps(String fps) {
            this.fps = fps;
        }

        @Override
        public String toString() {
            // Prints height right after width, so the output order differs from the field order.
            return "JoinQuality{" +
                    "width='" + width + '\'' +
                    ", height='" + height + '\'' +
                    ", bitrate='" + bitrate + '\'' +
                    ", fps='" + fps + '\'' +
                    '}';
        }
    }

    /**
     * Wraps the externalPartyInfo array: the list is null when the key is missing and empty when
     * the array is empty, and any element's joinInfo may itself be null.
     */
    public static class ExternalJoinInfo {
        @SerializedName("externalPartyInfo")
        @Expose
        private List<ExternalPartyInfo> externalPartyInfo;

        public List<ExternalPartyInfo> getExternalPartyInfo() {
            return externalPartyInfo;
        }

        public void setExternalPartyInfo(List<ExternalPartyInfo> externalPartyInfo) {
            this.externalPartyInfo = externalPartyInfo;
        }
    }
    /**
     * One entry of externalPartyInfo; it carries only the nested joinInfo object.
     */
    public static class ExternalPartyInfo {

        @SerializedName("joinInfo")
        @Expose
        private JoinInfo joinInfo;

        public JoinInfo getJoinInfo() {
            return joinInfo;
        }

        public void setJoinInfo(JoinInfo joinInfo) {
            this.joinInfo = joinInfo;
        }

    }

    /**
     * Carries the same four connection fields as JoinPartylineResult, tokenCode, realPartyCode,
     * rtilCode and appId, all as Strings, so one external party's values can be read with the same
     * types as the main result.
     */
    public static class JoinInfo {
        @SerializedName("tokenCode")
        @Expose
        private String tokenCode;
        @SerializedName("realPartyCode")
        @Expose
        private String realPartyCode;
        @SerializedName("rtilCode")
        @Expose
        private String rtilCode;
        @SerializedName("appId")
        @Expose
        private String appId;

        public String getTokenCode() {
            return tokenCode;
        }

        public void setTokenCode(String tokenCode) {
            this.tokenCode = tokenCode;
        }

        public String getRealPartyCode() {
            return realPartyCode;
        }

        public void setRealPartyCode(String realPartyCode) {
            this.realPartyCode = realPartyCode;
        }

        public String getRtilCode() {
            return rtilCode;
        }

        public void setRtilCode(String rtilCode) {
            this.rtilCode = rtilCode;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        @Override
        public String toString() {
            return "JoinInfo{" +
                    "tokenCode='" + tokenCode + '\'' +
                    ", realPartyCode='" + realPartyCode + '\'' +
                    ", rtilCode='" + rtilCode + '\'' +
                    ", appId='" + appId + '\'' +
                    '}';
        }
    }

    /**
     * Mixes directly mapped fields with three that hold embedded JSON text: privateConversation,
     * privateConversations and shareScreen. Those three are decoded on every getter call, so each
     * call parses again and returns a new object, and changes made to that object are not written
     * back.
     */
    public static class Status {


        @SerializedName("externalOutput")
        @Expose
        private String externalOutput;
        @SerializedName("externalOutputParty")
        @Expose
        private String externalOutputParty;
        @SerializedName("speaker")
        @Expose
        private String speaker;
        @SerializedName("allOutput")
        @Expose
        private List<OutputSourceBean> outputSourceList;
        @SerializedName("questionSpeaker")
        @Expose
        private String questionSpeaker;
        /**
         * JSON key output fills outputUid as text; globalControl reads a key with the same name as
         * an int.
         */
        @SerializedName("output")
        @Expose
        private String outputUid;
        @SerializedName("outputType")
        @Expose
        private String outputType;

        /**
         * The multiOutput key is a nested object that Gson decodes straight into PbpInfo, unlike
         * shareScreen, which is held as text and decoded later.
         */
        @SerializedName("multiOutput")
        @Expose
        private PbpInfo multiOutput;

        /**
         * Primitive long, so an absent key reads as 0.
         */
        @SerializedName("outputTimestamp")
        @Expose
        private long outputTimestamp;
        @SerializedName("outputSource")
        @Expose
        private String outputSource;
        /**
         * intercom, audioMatrix, anywhereGlobalSetting and pushToTalk are Integer wrappers that
         * stay null when absent, so unboxing any of them without a null check throws
         * NullPointerException.
         */
        @SerializedName("intercom")
        @Expose
        private Integer intercom;
        @SerializedName("freeTalk")
        @Expose
        private String freeTalk;
        @SerializedName("audioMatrix")
        @Expose
        private Integer audioMatrix;
        @SerializedName("talkBack")
        @Expose
        private String talkBack;

        /**
         * talkBack above is a single text value and talkBackList is the decoded array; Gson fills
         * them independently and nothing here keeps the two consistent.
         */
        @SerializedName("talkBackList")
        @Expose
        private List<TalkBackBean> talkBackList;

        @SerializedName("publicTextChat")
        @Expose
        private String publicTextChat;
        @SerializedName("privateTextChat")
        @Expose
        private String privateTextChat;

        /**
         * Same key name as the AnywhereGlobalSetting object in JoinPartylineResult, but read here
         * as an Integer; a JSON object under this key at Status level would make Gson throw.
         */
        @SerializedName("anywhereGlobalSetting")
        @Expose
        private Integer anywhereGlobalSetting;

        /**
         * Must arrive as a JSON string whose content is the encoded object, for example
         * "{\"rtilCode\":\"3\"}"; Gson fills a String field only from a string, number or boolean
         * token, so a bare object under this key makes the whole parse fail.
         */
        @SerializedName("privateConversation")
        @Expose
        private String privateConversation;
        /**
         * Holds JSON array text that getPrivateConversationList reads with org.json rather than
         * Gson; like privateConversation, the key must carry a string, not a raw array.
         */
        @SerializedName("privateConversations")
        @Expose
        private String privateConversations;
        @SerializedName("managerRtil")
        @Expose
        private String managerRtil;

        /**
         * Kept as text, while backupRtilCodes below is decoded into a list of Integer; no method
         * in this class splits or parses this value.
         */
        @SerializedName("muteRtilCodes")
        @Expose
        private String muteRtilCodes;
        /**
         * JSON text decoded into ShareScreen by getShareScreen; the same string-only rule as
         * privateConversation applies to this key.
         */
        @SerializedName("shareScreen")
        @Expose
        private String shareScreen;

        @SerializedName("backupRtilCodes")
        @Expose
        private List<Integer> backupRtilCodes;

        @SerializedName("globalControlMute")
        @Expose
        private String globalControlMute;

        @SerializedName("forwardMetadata")
        @Expose
        private String forwardMetadata;

        @SerializedName("pushToTalk")
        @Expose
        private Integer pushToTalk;

        /**
         * Returns the stored list itself, or null when backupRtilCodes was absent.
         */
        public List<Integer> getBackupRtilCodes() {
            return backupRtilCodes;
        }

        public void setBackupRtilCodes(List<Integer> backupRtilCodes) {
            this.backupRtilCodes = backupRtilCodes;
        }

        public String getTalkBack() {
            return talkBack;
        }

        public void setTalkBack(String talkBack) {
            this.talkBack = talkBack;
        }

        public Integer getIntercom() {
            return intercom;
        }

        public void setIntercom(Integer intercom) {
            this.intercom = intercom;
        }

        public String getFreeTalk() {
            return freeTalk;
        }

        public void setFreeTalk(String freeTalk) {
            this.freeTalk = freeTalk;
        }

        public String getOutputSource() {
            return outputSource;
        }

        public void setOutputSource(String outputSource) {
            this.outputSource = outputSource;
        }

        public long getOutputTimestamp() {
            return outputTimestamp;
        }

        public void setOutputTimestamp(long outputTimestamp) {
            this.outputTimestamp = outputTimestamp;
        }

        public String getOutputType() {
            return outputType;
        }

        public void setOutputType(String outputType) {
            this.outputType = outputType;
        }




        public String getOutputUid() {
            return outputUid;
        }

        public void setOutputUid(String outputUid) {
            this.outputUid = outputUid;
        }

        public String getQuestionSpeaker() {
            return questionSpeaker;
        }

        public void setQuestionSpeaker(String questionSpeaker) {
            this.questionSpeaker = questionSpeaker;
        }

        /**
         * Returns the stored list itself, null when allOutput was absent.
         */
        public List<OutputSourceBean> getOutputSourceList() {
            return outputSourceList;
        }

        public void setOutputSourceList(List<OutputSourceBean> outputSourceList) {
            this.outputSourceList = outputSourceList;
        }

        public PbpInfo getMultiOutput() {
            return multiOutput;
        }

        public void setMultiOutput(PbpInfo multiOutput) {
            this.multiOutput = multiOutput;
        }

        public String getSpeaker() {
            return speaker;
        }

        public void setSpeaker(String speaker) {
            this.speaker = speaker;
        }

        public String getExternalOutput() {
            return externalOutput;
        }

        public void setExternalOutput(String externalOutput) {
            this.externalOutput = externalOutput;
        }

        public String getExternalOutputParty() {
            return externalOutputParty;
        }

        public void setExternalOutputParty(String externalOutputParty) {
            this.externalOutputParty = externalOutputParty;
        }

        public List<TalkBackBean> getTalkBackList() {
            return talkBackList;
        }

        public void setTalkBackList(List<TalkBackBean> talkBackList) {
            this.talkBackList = talkBackList;
        }

        public Integer getAudioMatrix() {
            return audioMatrix;
        }

        public void setAudioMatrix(Integer audioMatrix) {
            this.audioMatrix = audioMatrix;
        }

        public String getPublicTextChat() {
            return publicTextChat;
        }

        public void setPublicTextChat(String publicTextChat) {
            this.publicTextChat = publicTextChat;
        }

        public String getPrivateTextChat() {
            return privateTextChat;
        }

        public void setPrivateTextChat(String privateTextChat) {
            this.privateTextChat = privateTextChat;
        }

        public Integer getAnywhereGlobalSetting() {
            return anywhereGlobalSetting;
        }

        public void setAnywhereGlobalSetting(Integer anywhereGlobalSetting) {
            this.anywhereGlobalSetting = anywhereGlobalSetting;
        }

        public String getManagerRtil() {
            return managerRtil;
        }

        public void setManagerRtil(String managerRtil) {
            this.managerRtil = managerRtil;
        }

        /**
         * Decodes privateConversation with fromJson on every call. A null field gives null from
         * Gson, and malformed text is caught as JsonSyntaxException, printed, and also turned into
         * null, so a null result does not say which case happened.
         */
        public PrivateConversation getPrivateConversation() {
            try {
                return fromJson(privateConversation, PrivateConversation.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return null;
        }

        public List<PrivateConversation> getPrivateConversationList() {
            List<PrivateConversation> list = new ArrayList<>();
            if (!TextUtils.isEmpty(privateConversations)) {
                try {
                    // Throws JSONException when the text is not an array, which the catch below
                    // turns into the empty list created above.
                    JSONArray jsonArray = new JSONArray(privateConversations);
                    int length = jsonArray.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            // getJSONObject throws for an element that is not an object; the loop
                            // stops there, but entries already added stay in the returned list, so
                            // [{"rtilCode":"1"},3] yields one entry.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                PrivateConversation privateConversation = new PrivateConversation();
                                // The has() checks leave absent keys as null fields; getString in
                                // Android's org.json turns a number into its text, so 5 becomes
                                // "5".
                                if (jsonObject.has("rtilCode")) {
                                    privateConversation.setRtilCode(jsonObject.getString("rtilCode"));
                                }
                                if (jsonObject.has("crewRtilCode")) {
                                    privateConversation.setCrewRtilCode(jsonObject.getString("crewRtilCode"));
                                }
                                if (jsonObject.has("realPartyCode")) {
                                    privateConversation.setRealPartyCode(jsonObject.getString("realPartyCode"));
                                }
                                list.add(privateConversation);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }

        public Integer getPushToTalk() {
            return pushToTalk;
        }

        public void setPushToTalk(Integer pushToTalk) {
            this.pushToTalk = pushToTalk;
        }

        /**
         * Same decoding as getPrivateConversation: parses shareScreen on every call and returns
         * null both for a null field and for text Gson rejects, after printing the stack trace.
         */
        public ShareScreen getShareScreen() {
            ShareScreen parsed = null;
            try {
                parsed = fromJson(shareScreen, ShareScreen.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return parsed;
        }

        public String getMuteRtilCodes() {
            return muteRtilCodes;
        }

        public void setMuteRtilCodes(String muteRtilCodes) {
            this.muteRtilCodes = muteRtilCodes;
        }

        public String getGlobalControlMute() {
            return globalControlMute;
        }

        public void setGlobalControlMute(String globalControlMute) {
            this.globalControlMute = globalControlMute;
        }

        public String getForwardMetadata() {
            return forwardMetadata;
        }

        public void setForwardMetadata(String forwardMetadata) {
            this.forwardMetadata = forwardMetadata;
        }

        /**
         * Prints privateConversation as the stored raw text, not the decoded object, and leaves
         * out every other Status field.
         */
        @Override
        public String toString() {
            return "Status{" +
                    "privateConversation='" + privateConversation + '\'' +
                    ", managerRtil='" + managerRtil + '\'' +
                    '}';
        }
    }

    /**
     * Target type of getShareScreen; Gson fills it from the embedded text, and any field whose key
     * is missing stays null.
     */
    public static class ShareScreen {
        @SerializedName("rtilCode")
        @Expose
        private String rtilCode;
        @SerializedName("initiator")
        @Expose
        private String initiator;
        @SerializedName("nickName")
        @Expose
        private String nickName;

        public String getRtilCode() {
            return rtilCode;
        }

        public void setRtilCode(String rtilCode) {
            this.rtilCode = rtilCode;
        }

        public String getInitiator() {
            return initiator;
        }

        public void setInitiator(String initiator) {
            this.initiator = initiator;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        @Override
        public String toString() {
            return "ShareScreen{" +
                    "rtilCode='" + rtilCode + '\'' +
                    ", initiator='" + initiator + '\'' +
                    ", nickName='" + nickName + '\'' +
                    '}';
        }
    }


    /**
     * Element of talkBackList; rtilCode is an Integer here, like OutputSourceBean and PbpSource,
     * but must be converted to compare with String codes such as PrivateConversation.rtilCode.
     */
    public static class TalkBackBean{

        @SerializedName("rtilCode")
        @Expose
        private Integer rtilCode;

        public Integer getRtilCode() {
            return rtilCode;
        }

        public void setRtilCode(Integer rtilCode) {
            this.rtilCode = rtilCode;
        }

        @Override
        public String toString() {
            return "TalkBackBean{" +
                    "rtilCode=" + rtilCode +
                    '}';
        }
    }


    public static class PrivateConversation {
        @SerializedName("realPartyCode")
        @Expose
        private String realPartyCode;
        @SerializedName("crewRtilCode")
        @Expose
        private String crewRtilCode;
        @SerializedName("rtilCode")
        @Expose
        private String rtilCode;

        public String getRealPartyCode() {
            return realPartyCode;
        }

        public void setRealPartyCode(String realPartyCode) {
            this.realPartyCode = realPartyCode;
        }

        public String getCrewRtilCode() {
            return crewRtilCode;
        }

        public void setCrewRtilCode(String crewRtilCode) {
            this.crewRtilCode = crewRtilCode;
        }

        public String getRtilCode() {
            return rtilCode;
        }

        public void setRtilCode(String rtilCode) {
            this.rtilCode = rtilCode;
        }

        @Override
        public String toString() {
            return "PrivateConversation{" +
                    "realPartyCode='" + realPartyCode + '\'' +
                    ", crewRtilCode='" + crewRtilCode + '\'' +
                    ", rtilCode='" + rtilCode + '\'' +
                    '}';
        }
    }


    /**
     * Element of the allOutput array; partyCode is text here while globalControl.partyCode is a
     * long, and rtilCode is a nullable Integer.
     */
    public static class OutputSourceBean {


        @SerializedName("partyCode")
        @Expose
        private String partyCode;

        @SerializedName("nickName")
        @Expose
        private String nickName;


        @SerializedName("rtilCode")
        @Expose
        private Integer rtilCode;


        @SerializedName("sourceType")
        @Expose
        private String sourceType;

        public String getPartyCode() {
            return partyCode;
        }

        public void setPartyCode(String partyCode) {
            this.partyCode = partyCode;
        }


        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }


        public Integer getRtilCode() {
            return rtilCode;
        }

        public void setRtilCode(Integer rtilCode) {
            this.rtilCode = rtilCode;
        }


        public String getSourceType() {
            return sourceType;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }


        @Override
        public String toString() {
            // Leaves nickName out, so two entries that differ only by nickName print the same.
            return "OutputSourceBean{" +
                    "partyCode='" + partyCode + '\'' +
                    ", rtilCode=" + rtilCode +
                    ", sourceType='" + sourceType + '\'' +

                    '}';
        }

    }




    /**
     * Decoded from the multiOutput object: a layout string plus a pbpSources list that is null
     * when the key is absent.
     */
    public static class PbpInfo {

        @SerializedName("layout")
        @Expose
        private String layout;
        @SerializedName("pbpSources")
        @Expose
        private List<PbpSource> pbpSources;

        public String getLayout() {
            return layout;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public List<PbpSource> getPbpSources() {
            return pbpSources;
        }

        public void setPbpSources(List<PbpSource> pbpSources) {
            this.pbpSources = pbpSources;
        }


    }

    /**
     * Both fields are nullable Integers; positions are not checked against layout or against other
     * entries, so duplicate or missing positions pass through unchanged.
     */
    public static class PbpSource {

        @SerializedName("rtilCode")
        @Expose
        private Integer rtilCode;
        @SerializedName("position")
        @Expose
        private Integer position;

        public Integer getRtilCode() {
            return rtilCode;
        }

        public void setRtilCode(Integer rtilCode) {
            this.rtilCode = rtilCode;
        }

        public Integer getPosition() {
            return position;
        }

        public void setPosition(Integer position) {
            this.position = position;
        }

    }

    public JoinPartylineResult getResult() {
        return result;
    }

    public void setResult(JoinPartylineResult result) {
        this.result = result;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }
}
