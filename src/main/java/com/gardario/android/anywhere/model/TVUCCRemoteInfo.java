/*
 * Models a JSON remote-control message and sends two kinds of outgoing message over the engine's
 * message pipe. fromJson parses incoming text with a plain Gson instance into an envelope of
 * MetaData, a generic Content, a Data string and a DataType number. T is chosen by the caller, for
 * example the nested Content bean, whose fields, along with GroupSetting, MemberSetting, Encoder,
 * Value2 and ValueMessage, mirror nested JSON objects. Outgoing messages are not serialized from
 * these beans: sendResolutionToMsgPipe and sendResetToMsgPipe build the JSON by string
 * concatenation and write it to one fixed peer id with one shared message type.
 * getTvuccRemoteActionByType turns a numeric action code into text for display.
 */
package com.gardario.android.anywhere.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.AGJoinPartyResult;
import com.gardario.android.engine.TVUEngine;

import java.lang.reflect.Type;
import java.util.List;

/**
 * T is the Java type Gson builds for the "Content" key, and only the Type handed to fromJson fixes
 * it. To read content as a nested Content, pass a parameterized type for
 * TVUCCRemoteInfo<TVUCCRemoteInfo.Content>, such as one made with Gson's TypeToken. Passing the
 * raw TVUCCRemoteInfo.class leaves T unresolved, and Gson then fills content with its generic map
 * representation instead of a Content bean.
 */
public final class TVUCCRemoteInfo<T> {

    /**
     * TVUCC导播消息对象
     */
    public static final String TVUCC_REMOTE_PEER_ID = "0000000100000021";
    /**
     * Message-type argument of both native_write_msg_pipe calls below, so resolution and reset
     * messages share one pipe type and differ only in their JSON body.
     */
    private static final int TVUCC_REMOTE_MSG_TYPE = 53;
    /**
     * Written as the DataType of the resolution message, whose Data is a JSON object of sizes and
     * a flag.
     */
    private static final int TYPE_SEND_MSGPIPE_RESOLUTION = 101;
    /**
     * Written as the DataType of the reset message, whose Data is a plain string. Because the peer
     * id and pipe type are shared, DataType and the shape of Data are what set the two payloads
     * apart.
     */
    private static final int TYPE_SEND_MSGPIPE_RESET = 102;
    /**
     * Filled from the "MetaData" key and left null when that key is missing, so code reading
     * getMetadata() has to check for null.
     */
    @Expose
    @SerializedName("MetaData")
    private Metadata metadata;
    /**
     * Gson builds this from the "Content" key as whatever T resolves to in the Type given to
     * fromJson; setContent lets code replace it afterwards.
     */
    @Expose
    @SerializedName("Content")
    private T content;
    /**
     * Filled from "Data" only when that value is a JSON string, number, boolean or null. A JSON
     * object there, such as the one sendResolutionToMsgPipe writes, makes fromJson throw
     * JsonSyntaxException.
     */
    @Expose
    @SerializedName("Data")
    private String data;
    /**
     * Boxed so an absent DataType stays null instead of 0. Comparing it with an int such as 101
     * unboxes it and throws NullPointerException when it is null.
     */
    @Expose
    @SerializedName("DataType")
    private Integer dataType;

    /**
     * Gson uses this no-argument constructor to create the instance before setting fields, so any
     * field whose key is missing from the JSON keeps its default of null.
     */
    public TVUCCRemoteInfo() {

    }

    /**
     * Parses jsonStr as the type described by typeOfT and returns it as an envelope. typeOfT has
     * to be TVUCCRemoteInfo or a parameterization of it, otherwise casting the result fails with
     * ClassCastException. Malformed JSON surfaces as the declared JsonSyntaxException, and a null
     * jsonStr yields null rather than an exception.
     */
    public static <T> TVUCCRemoteInfo<T> fromJson(String jsonStr, Type typeOfT) throws JsonSyntaxException {
        // A fresh default Gson is created on every call. A default Gson reads every non-transient
        // field, so the @Expose markers here do not limit what is parsed; they only take effect
        // with a GsonBuilder set to excludeFieldsWithoutExposeAnnotation.
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, typeOfT);
    }

    /**
     * Sends the fixed remote peer a frame geometry: a background size, an inner size and whether
     * the size was chosen automatically. The numbers are inserted as decimal text without any
     * range check, so zero or negative values go out unchanged.
     */
    public static void sendResolutionToMsgPipe(int bgWidth, int bgHeight, int width, int height, boolean isAuto) {
        // Example: with own peer id P, bgWidth 1920, bgHeight 1080, width 1280, height 720 and
        // isAuto true, the body is
        // {"From":"P","To":["0000000100000021"],"Date":<ms>,"ContentType":"text/plain","Data":{"bgWidth":1920,"bgHeight":1080,"width":1280,"height":720,"isAuto":true},"DataType":101}.
        // The boolean lands as a bare JSON true or false, and Date is the epoch-millisecond clock
        // at the moment the string is built.
        String msg = "{\"From\":\"" + TVUEngine.getInstance().native_get_peerID() + "\",\"To\":[\""
                + TVUCC_REMOTE_PEER_ID + "\"],\"Date\":" + System.currentTimeMillis()
                + ",\"ContentType\":\"text/plain\",\"Data\":{\"bgWidth\":" + bgWidth + ",\"bgHeight\":" + bgHeight
                + ",\"width\":" + width + ",\"height\":" + height + ",\"isAuto\":" + isAuto
                + "},\"DataType\":" + TYPE_SEND_MSGPIPE_RESOLUTION + "}";
        // The target peer id is the same one listed in the To array, and the type is the shared
        // TVUCC_REMOTE_MSG_TYPE. The method writes once and does not look at the outcome of the
        // write.
        TVUEngine.getInstance().native_write_msg_pipe(TVUCC_REMOTE_PEER_ID, TVUCC_REMOTE_MSG_TYPE, msg);
    }

    /**
     * Sends a reset to the same peer on the same pipe type. It takes no parameters, so apart from
     * From and Date every call produces the same body.
     */
    public static void sendResetToMsgPipe() {
        // Here Data is the JSON string "reset" rather than an object, and DataType is 102, giving
        // a body ending in "Data":"reset","DataType":102}.
        String msg = "{\"From\":\"" + TVUEngine.getInstance().native_get_peerID() + "\",\"To\":[\""
                + TVUCC_REMOTE_PEER_ID + "\"],\"Date\":" + System.currentTimeMillis()
                + ",\"ContentType\":\"text/plain\",\"Data\":\"reset\",\"DataType\":" + TYPE_SEND_MSGPIPE_RESET + "}";
        TVUEngine.getInstance().native_write_msg_pipe(TVUCC_REMOTE_PEER_ID, TVUCC_REMOTE_MSG_TYPE, msg);
    }

    // maps a remote action type to its display text, empty for unknown types
    public static String getTvuccRemoteActionByType(Context context, int actionType) {
        // Starts empty and is returned unchanged for any code without a case, such as 126, 162
        // through 170, or anything below 120 or above 174. Callers therefore get an empty string,
        // never null.
        String returnStr = "";
        // Codes 120 to 125, 127, 128 and 136 to 140 read localized text from string resources
        // through context. Codes 141 to 161 and 171 to 174 return fixed English literals and never
        // touch context, so a null context fails only for the resource-backed codes. Case order
        // has no effect because each case ends with break.
        switch (actionType) {
            // Example: 128 returns the text of str_tvucc_remote_auto_pan in the language of the
            // context's current configuration.
            case 128:
                returnStr = context.getString(R.string.str_tvucc_remote_auto_pan);
                break;
            case 127:
                returnStr = context.getString(R.string.str_tvucc_remote_stop_push);
                break;
            case 124:
                returnStr = context.getString(R.string.str_tvucc_remote_manual_pan);
                break;
            case 125:
                returnStr = context.getString(R.string.str_tvucc_remote_reset);
                break;
            case 123:
                returnStr = context.getString(R.string.str_tvucc_remote_crop);
                break;
            case 120:
                returnStr = context.getString(R.string.str_tvucc_remote_focus);
                break;
            case 122:
                returnStr = context.getString(R.string.str_tvucc_remote_exposure);
                break;
            case 121:
                returnStr = context.getString(R.string.str_tvucc_remote_zoom);
                break;
            case 136:
                returnStr = context.getString(R.string.str_tvucc_remote_join_meeting);
                break;
            case 137:
                returnStr = context.getString(R.string.str_tvucc_remote_leave_meeting);
                break;
            case 138:
                returnStr = context.getString(R.string.str_tvucc_remote_hide_safe_zone);
                break;
            case 139:
                returnStr = context.getString(R.string.str_tvucc_remote_show_safe_zone);
                break;
            case 140:
                returnStr = context.getString(R.string.str_tvucc_remote_change_pgm_source);
                break;
            // From 141 on, the text is a hard-coded English phrase and is not translated along
            // with the resource strings above.
            case 141:
                returnStr = "start private conversation";
                break;
            case 142:
                returnStr = "cancel private conversation";
                break;
            case 143:
                returnStr = "manager mute audio";
                break;
            case 144:
                returnStr = "cancel manager mute audio";
                break;
            case 145:
                returnStr = "remove participant from partyline";
                break;
            case 146:
                returnStr = "switch party";
                break;
            case 147:
                returnStr = "change name";
                break;
            case 148:
                returnStr = "host end party";
                break;
            case 149:
                returnStr = "deny raise hand";
                break;
            case 150:
                returnStr = "raise hand";
                break;
            case 151:
                returnStr = "set questioner";
                break;
            case 152:
                returnStr = "cancel questioner";
                break;
            case 153:
                returnStr = "set speaker";
                break;
            case 154:
                returnStr = "cancel speaker";
                break;
            case 155:
                returnStr = "set questioner speaker";
                break;
            case 156:
                returnStr = "cancel questioner speaker";
                break;
            case 157:
                returnStr = "set behaviors";
                break;
            case 158:
                returnStr = "share screen";
                break;
            case 159:
                returnStr = "cancel share screen";
                break;
            case 160:
                returnStr = "cancel output";
                break;
            case 161:
                returnStr = "video quality";
                break;
            // Numbering jumps from 161 to 171, so 162 to 170 fall through to default and give an
            // empty string.
            case 171:
                returnStr = "manager noCamera";
                break;
            case 172:
                returnStr = "cancel manager noCamera";
                break;
            case 173:
                returnStr = "set role";
                break;
            case 174:
                returnStr = "cancel set role";
                break;
            default:
                break;
        }
        return returnStr;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Bean for the "MetaData" object, holding service, peer, environment and request identifiers
     * plus a timestamp. All fields are boxed or String, so each absent key reads back as null.
     */
    public static class Metadata {

        @Expose
        @SerializedName("serviceId")
        private String serviceId;
        /**
         * Read as a Long, unlike the String timestamp in Content. A fractional number here makes
         * Gson throw JsonSyntaxException.
         */
        @Expose
        @SerializedName("timestamp")
        private Long timestamp;
        @Expose
        @SerializedName("peerId")
        private String peerId;
        @Expose
        @SerializedName("env")
        private String env;
        @Expose
        @SerializedName("requestId")
        private String requestId;

        public String getEnv() {
            return env;
        }

        public void setEnv(String env) {
            this.env = env;
        }

        public String getPeerId() {
            return peerId;
        }

        public void setPeerId(String peerId) {
            this.peerId = peerId;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public String getServiceId() {
            return serviceId;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public Long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }

    }

    public static class Content {

        @Expose
        @SerializedName("action")
        private String action;
        @Expose
        @SerializedName("degree")
        private Integer degree;
        /**
         * The explicit null equals the default. When "point" is present, Gson replaces it with a
         * new list of Doubles, so an integer coordinate such as 3 reads back as 3.0.
         */
        @Expose
        @SerializedName("point")
        private List<Double> point = null;
        @Expose
        @SerializedName("level")
        private List<Double> level = null;
        @Expose
        @SerializedName("sourceType")
        private String sourceType;
        @Expose
        @SerializedName("deviceName")
        private String deviceName;
        @Expose
        @SerializedName("resolution")
        private String resolution;
        @Expose
        @SerializedName("enable")
        private Integer enable;
        /**
         * Key "name" is read and written through getRoleName and setRoleName; there is no getName.
         */
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("nickName")
        private String nickName;
        @Expose
        @SerializedName("serviceName")
        private String serviceName;
        @Expose
        @SerializedName("serviceNames")
        private List<String> serviceNameList;
        @Expose
        @SerializedName("partyCode")
        private String partyCode;
        /**
         * Kept as raw text. getTalkType returns it unchanged, getOperateType parses it to a
         * number, and setOperateType is its only setter.
         */
        @Expose
        @SerializedName("operateType")
        private String operateType;
        @Expose
        @SerializedName("targetCode")
        private String targetCode;

        @Expose
        @SerializedName("mutexAudio")
        private Boolean mutexAudio;

        @Expose
        @SerializedName("hostRtilCode")
        private Integer hostRtilCode;

        /**
         * Key "isSend", boxed so an absent flag reads as null rather than 0.
         */
        @Expose
        @SerializedName("isSend")
        private Integer sendStatus;
        @Expose
        @SerializedName("userAccount")
        private String userAccount;
        /**
         * Key "isReset", held as a number rather than a boolean.
         */
        @Expose
        @SerializedName("isReset")
        private Integer resetStatus;

        /**
         * The numeric "isVertical" and the Boolean "vertical" below are separate keys in separate
         * fields, and filling one does not set the other.
         */
        @Expose
        @SerializedName("isVertical")
        private Integer isVertical;

        //横竖屏
        @Expose
        @SerializedName("vertical")
        private Boolean vertical;

        @Expose
        @SerializedName("fps")
        private Integer fps;
        @Expose
        @SerializedName("bitrate")
        private String bitrate;
        @Expose
        @SerializedName("needAudio")
        private Boolean needAudio;
        @Expose
        @SerializedName("needVideo")
        private Boolean needVideo;
        @Expose
        @SerializedName("frameRate")
        private Integer frameRate;
        /**
         * Key "project"; Encoder carries the same key separately for each encoder entry.
         */
        @Expose
        @SerializedName("project")
        private String projectType;
        @Expose
        @SerializedName("rpid")
        private String rPid;
        /**
         * Key "slot" is read as a number, while slotNum below is kept as a string.
         */
        @Expose
        @SerializedName("slot")
        private Integer meetingSlot;
        @Expose
        @SerializedName("slotNum")
        private String slotNum;

        /**
         * Key "token", separate from audienceToken and meetingToken, each of which is filled from
         * its own key.
         */
        @Expose
        @SerializedName("token")
        private String channelToken;
        @Expose
        @SerializedName("channel")
        private String meetingChannel;
        /**
         * Key "channelMode" is exposed as gallery mode, and "role" below maps the same way to
         * galleryRole.
         */
        @Expose
        @SerializedName("channelMode")
        private String galleryMode;
        @Expose
        @SerializedName("role")
        private String galleryRole;
        @Expose
        @SerializedName("channelProfile")
        private String channelProfile;
        @Expose
        @SerializedName("audienceToken")
        private String audienceToken;

        /**
         * Primitive int with a getter and no setter. Gson skips JSON null for primitive fields, so
         * an absent or null "output" leaves it at 0, and 0 cannot be told apart from a missing
         * key.
         */
        @Expose
        @SerializedName("output")
        private int output;

        @Expose
        @SerializedName("mode")
        private Integer mode;

        /**
         * A String here, while Metadata reads its timestamp as a Long. A numeric JSON value is
         * still accepted and kept as its text, so 42 becomes "42".
         */
        @Expose
        @SerializedName("timestamp")
        private String timestamp;

        //账号ID
        @Expose
        @SerializedName("uid")
        private String uid;

        @Expose
        @SerializedName("operationType")
        private Integer operationType;

        /**
         * Declared as Object, so Gson picks the Java type from the JSON: a string becomes String,
         * true or false a Boolean, an object a map and an array a list. A number becomes a Double
         * by default, so 5 reads back as 5.0; check the runtime type before casting.
         */
        @Expose
        @SerializedName("value")
        private Object value;
        /**
         * Typed alternative under the separate key "value2", parsed into a Value2 bean
         * independently of value.
         */
        @Expose
        @SerializedName("value2")
        private Value2 value2;

        @Expose
        @SerializedName("isOpen")
        private Integer openStatus;

        @Expose
        @SerializedName("behavior")
        private BehaviorBean behaviorBean;

        /**
         * The single "behavior" above and this "behaviors" list come from different keys and are
         * filled independently of each other.
         */
        @Expose
        @SerializedName("behaviors")
        private List<BehaviorBean> behaviorItemList;

        @Expose
        @SerializedName("outputType")
        private String outputType;

        //上麦席位
        @Expose
        @SerializedName("position")
        private Integer position;

        //大窗口的编码通道
        @Expose
        @SerializedName("rtilCode")
        private Integer rtilCodePgm;

        /**
         * No setter exists, so this field is filled only by Gson from "outputSource".
         */
        @Expose
        @SerializedName("outputSource")
        private String outputSource;

        //内部导播list
        @Expose
        @SerializedName("allOutput")
        private List<AGJoinPartyResult.OutputSourceBean> allOutputList;

        //宫格模版
        @Expose
        @SerializedName("pbpInfo")
        private AGJoinPartyResult.PbpInfo pbpInfo;

        @Expose
        @SerializedName("externalOutputParty")
        private String externalOutputParty;
        @Expose
        @SerializedName("externalOutput")
        private String externalOutput;

        @Expose
        @SerializedName("buttonType")
        private Integer buttonType;

        @Expose
        @SerializedName("pgmChangeInfo")
        private PgmChangeInfoBean pgmChangeInfo;
        //主备切换backupRtilCodes
        @Expose
        @SerializedName("backupRtilCodes")
        private List<Integer> backupRtilCodes;

        /**
         * Holds a JSON document in string form. It has no getter of its own and is decoded on each
         * getShareScreen call.
         */
        @Expose
        @SerializedName("shareMsg")
        private String shareMsg;

        //speaker rtilCode
        @Expose
        @SerializedName("crewRtilCode")
        private Integer crewRtilCode;

        /**
         * The key is plural but maps to one object, not a list. A JSON array here would make
         * parsing fail with JsonSyntaxException, and the same holds for groupSettings below.
         */
        @Expose
        @SerializedName("memberSettings")
        private MemberSetting memberSetting;

        @Expose
        @SerializedName("groupSettings")
        private GroupSetting groupSetting;

        /**
         * Each element of the "encoders" array becomes one Encoder, and the list stays null when
         * the key is absent.
         */
        @Expose
        @SerializedName("encoders")
        private List<Encoder> encoderList;

        @Expose
        @SerializedName("globalSetting")
        private String globalSetting;

        @Expose
        @SerializedName("joinQuality")
        private AGJoinPartyResult.JoinQuality joinQuality;
        @Expose
        @SerializedName("key")
        private String key;

        @Expose
        @SerializedName("meetingToken")
        private String meetingToken;
        @Expose
        @SerializedName("audienceRtilCode")
        private Integer audienceRtilCode;
        @Expose
        @SerializedName("mute")
        private Integer mute;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Integer getDegree() {
            return degree;
        }

        public void setDegree(Integer degree) {
            this.degree = degree;
        }

        public List<Double> getPoint() {
            return point;
        }

        public void setPoint(List<Double> point) {
            this.point = point;
        }

        public List<Double> getLevel() {
            return level;
        }

        public void setLevel(List<Double> level) {
            this.level = level;
        }

        public String getSourceType() {
            return sourceType;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public Integer getEnable() {
            return enable;
        }

        public void setEnable(Integer enable) {
            this.enable = enable;
        }

        public String getRoleName() {
            return name;
        }

        public void setRoleName(String name) {
            this.name = name;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public List<String> getServiceNameList() {
            return serviceNameList;
        }

        public void setServiceNameList(List<String> serviceNameList) {
            this.serviceNameList = serviceNameList;
        }

        public String getPartyCode() {
            return partyCode;
        }

        public void setPartyCode(String partyCode) {
            this.partyCode = partyCode;
        }

        /**
         * Returns operateType as raw text, or null when absent; getOperateType gives the parsed
         * number instead.
         */
        public String getTalkType() {
            return operateType;
        }

        public String getTargetCode() {
            return targetCode;
        }

        public void setTargetCode(String targetCode) {
            this.targetCode = targetCode;
        }

        public Integer getHostRtilCode() {
            return hostRtilCode;
        }

        public void setHostRtilCode(Integer hostRtilCode) {
            this.hostRtilCode = hostRtilCode;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public Integer getSendStatus() {
            return sendStatus;
        }

        public void setSendStatus(Integer sendStatus) {
            this.sendStatus = sendStatus;
        }

        public void setOperateType(String operateType) {
            this.operateType = operateType;
        }

        public String getUserAccount() {
            return userAccount;
        }

        public void setUserAccount(String userAccount) {
            this.userAccount = userAccount;
        }

        public Integer getResetStatus() {
            return resetStatus;
        }

        public void setResetStatus(Integer resetStatus) {
            this.resetStatus = resetStatus;
        }

        public Integer getIsVertical() {
            return isVertical;
        }

        public void setIsVertical(Integer isVertical) {
            this.isVertical = isVertical;
        }

        public Integer getFps() {
            return fps;
        }

        public void setFps(Integer fps) {
            this.fps = fps;
        }

        public String getBitrate() {
            return bitrate;
        }

        public void setBitrate(String bitrate) {
            this.bitrate = bitrate;
        }

        public Boolean getNeedAudio() {
            return needAudio;
        }

        public void setNeedAudio(Boolean needAudio) {
            this.needAudio = needAudio;
        }

        public Boolean getNeedVideo() {
            return needVideo;
        }

        public void setNeedVideo(Boolean needVideo) {
            this.needVideo = needVideo;
        }

        public Integer getFrameRate() {
            return frameRate;
        }

        public void setFrameRate(Integer frameRate) {
            this.frameRate = frameRate;
        }

        public String getProjectType() {
            return projectType;
        }

        public void setProjectType(String projectType) {
            this.projectType = projectType;
        }

        public String getrPid() {
            return rPid;
        }

        public void setrPid(String rPid) {
            this.rPid = rPid;
        }

        public Integer getMeetingSlot() {
            return meetingSlot;
        }

        public void setMeetingSlot(Integer meetingSlot) {
            this.meetingSlot = meetingSlot;
        }

        public String getSlotNum() {
            return slotNum;
        }

        public void setSlotNum(String slotNum) {
            this.slotNum = slotNum;
        }

        /* meeting */

        public String getChannelToken() {
            return channelToken;
        }

        public void setChannelToken(String channelToken) {
            this.channelToken = channelToken;
        }

        public String getMeetingChannel() {
            return meetingChannel;
        }

        public void setMeetingChannel(String channel) {
            this.meetingChannel = channel;
        }

        public String getGalleryMode() {
            return galleryMode;
        }

        public void setGalleryMode(String galleryMode) {
            this.galleryMode = galleryMode;
        }

        public String getGalleryRole() {
            return galleryRole;
        }

        public void setGalleryRole(String galleryRole) {
            this.galleryRole = galleryRole;
        }

        public String getChannelProfile() {
            return channelProfile;
        }

        public void setChannelProfile(String channelProfile) {
            this.channelProfile = channelProfile;
        }

        public String getAudienceToken() {
            return audienceToken;
        }

        public void setAudienceToken(String audienceToken) {
            this.audienceToken = audienceToken;
        }

        public int getOutput() {
            return output;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public Integer getMode() {
            return mode;
        }

        public void setMode(Integer mode) {
            this.mode = mode;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public Integer getOperationType() {
            return operationType;
        }

        public void setOperationType(Integer operationType) {
            this.operationType = operationType;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public Value2 getValue2() {
            return value2;
        }

        public void setValue2(Value2 value2) {
            this.value2 = value2;
        }

        public Integer getOpenStatus() {
            return openStatus;
        }

        public void setOpenStatus(Integer openStatus) {
            this.openStatus = openStatus;
        }

        /**
         * Parses operateType as a base-10 int on every call and never returns null. "3" gives 3,
         * while null, " 3", "abc" or "3000000000" throw NumberFormatException inside, which is
         * printed and turned into 0. A result of 0 can therefore mean either the value 0 or no
         * usable value.
         */
        public Integer getOperateType() {

            int operate = 0;
            try {
                operate = Integer.parseInt(operateType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return operate;
        }

        public BehaviorBean getBehaviorBean() {
            return behaviorBean;
        }

        public void setBehaviorBean(BehaviorBean behaviorBean) {
            this.behaviorBean = behaviorBean;
        }

        public List<BehaviorBean> getBehaviorItemList() {
            return behaviorItemList;
        }

        public void setBehaviorItemList(List<BehaviorBean> behaviorItemList) {
            this.behaviorItemList = behaviorItemList;
        }

        public String getOutputType() {
            return outputType;
        }

        public void setOutputType(String outputType) {
            this.outputType = outputType;
        }

        public Integer getPosition() {
            return position;
        }

        public void setPosition(Integer position) {
            this.position = position;
        }

        public Boolean getVertical() {
            return vertical;
        }

        public void setVertical(Boolean vertical) {
            this.vertical = vertical;
        }

        public Integer getRtilCodePgm() {
            return rtilCodePgm;
        }

        public void setRtilCodePgm(Integer rtilCodePgm) {
            this.rtilCodePgm = rtilCodePgm;
        }

        public String getOutputSource() {
            return outputSource;
        }

        public List<AGJoinPartyResult.OutputSourceBean> getAllOutputList() {
            return allOutputList;
        }

        public void setAllOutputList(List<AGJoinPartyResult.OutputSourceBean> allOutputList) {
            this.allOutputList = allOutputList;
        }

        public AGJoinPartyResult.PbpInfo getPbpInfo() {
            return pbpInfo;
        }

        public void setPbpInfo(AGJoinPartyResult.PbpInfo pbpInfo) {
            this.pbpInfo = pbpInfo;
        }

        public String getExternalOutputParty() {
            return externalOutputParty;
        }

        public void setExternalOutputParty(String externalOutputParty) {
            this.externalOutputParty = externalOutputParty;
        }

        public String getExternalOutput() {
            return externalOutput;
        }

        public void setExternalOutput(String externalOutput) {
            this.externalOutput = externalOutput;
        }

        public Integer getButtonType() {
            return buttonType;
        }

        public void setButtonType(Integer buttonType) {
            this.buttonType = buttonType;
        }

        public PgmChangeInfoBean getPgmChangeInfo() {
            return pgmChangeInfo;
        }

        public void setPgmChangeInfo(PgmChangeInfoBean pgmChangeInfo) {
            this.pgmChangeInfo = pgmChangeInfo;
        }

        public List<Integer> getBackupRtilCodes() {
            return backupRtilCodes;
        }

        public void setBackupRtilCodes(List<Integer> backupRtilCodes) {
            this.backupRtilCodes = backupRtilCodes;
        }

        /**
         * Decodes shareMsg into a new AGJoinPartyResult.ShareScreen on every call, so repeated
         * calls return separate objects. If the text is not valid JSON for that type, the
         * JsonSyntaxException is printed and null is returned, so callers must handle null. Only
         * JsonSyntaxException is caught, and any other exception from the parse reaches the
         * caller.
         */
        public AGJoinPartyResult.ShareScreen getShareScreen() {
            AGJoinPartyResult.ShareScreen shareScreen = null;
            try {
                shareScreen = AGJoinPartyResult.fromJson(shareMsg, AGJoinPartyResult.ShareScreen.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            return shareScreen;
        }

        public Integer getCrewRtilCode() {
            return crewRtilCode;
        }

        public void setCrewRtilCode(Integer crewRtilCode) {
            this.crewRtilCode = crewRtilCode;
        }

        public MemberSetting getMemberSetting() {
            return memberSetting;
        }

        public void setMemberSetting(MemberSetting memberSetting) {
            this.memberSetting = memberSetting;
        }

        public GroupSetting getGroupSetting() {
            return groupSetting;
        }

        public void setGroupSetting(GroupSetting groupSetting) {
            this.groupSetting = groupSetting;
        }

        public List<Encoder> getEncoderList() {
            return encoderList;
        }

        public void setEncoderList(List<Encoder> encoderList) {
            this.encoderList = encoderList;
        }

        public String getGlobalSetting() {
            return globalSetting;
        }

        public void setGlobalSetting(String globalSetting) {
            this.globalSetting = globalSetting;
        }

        public AGJoinPartyResult.JoinQuality getJoinQuality() {
            return joinQuality;
        }

        public void setJoinQuality(AGJoinPartyResult.JoinQuality joinQuality) {
            this.joinQuality = joinQuality;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getMeetingToken() {
            return meetingToken;
        }

        public void setMeetingToken(String token) {
            this.meetingToken = token;
        }

        public Integer getAudienceRtilCode() {
            return audienceRtilCode;
        }

        public void setAudienceRtilCode(Integer audienceRtilCode) {
            this.audienceRtilCode = audienceRtilCode;
        }


        public Boolean getMutexAudio() {
            return mutexAudio;
        }

        public void setMutexAudio(Boolean mutexAudio) {
            this.mutexAudio = mutexAudio;
        }

        public Integer getMute() {
            return mute;
        }

        public void setMute(Integer mute) {
            this.mute = mute;
        }


    }
    /**
     * Bean for the "groupSettings" object. It carries only a sub-party code, while MemberSetting
     * adds an operation type and an rtilCode alongside the same subPartyCode key.
     */
    public static class GroupSetting {

        @Expose
        @SerializedName("subPartyCode")
        private String subPartyCode;

        public String getSubPartyCode() {
            return subPartyCode;
        }

        public void setSubPartyCode(String subPartyCode) {
            this.subPartyCode = subPartyCode;
        }


    }

    /**
     * Bean for the "memberSettings" object. subOperateType is kept as raw text and, unlike
     * Content's operateType, has no numeric parse helper.
     */
    public static class MemberSetting {

        @Expose
        @SerializedName("subPartyCode")
        private String subPartyCode;

        @Expose
        @SerializedName("subOperateType")
        private String subOperateType;

        @Expose
        @SerializedName("rtilCode")
        private Integer rtilCode;

        public Integer getRtilCode() {
            return rtilCode;
        }

        public void setRtilCode(Integer rtilCode) {
            this.rtilCode = rtilCode;
        }


        public String getSubPartyCode() {
            return subPartyCode;
        }

        public void setSubPartyCode(String subPartyCode) {
            this.subPartyCode = subPartyCode;
        }


        public String getSubOperateType() {
            return subOperateType;
        }

        public void setSubOperateType(String subOperateType) {
            this.subOperateType = subOperateType;
        }

    }

    /**
     * One element of the "encoders" array, repeating per entry several keys that Content also has
     * at top level: rtilCode, channel, hostRtilCode, audienceRtilCode, mode, mutexAudio, project
     * and rpid. They are read independently, so an entry and the top-level Content can hold
     * different values for the same key.
     */
    public static class Encoder {
        @Expose
        @SerializedName("rtilCode")
        private Integer rtilCode;
        @Expose
        @SerializedName("channel")
        private String channel;
        @Expose
        @SerializedName("hostRtilCode")
        private Integer hostRtilCode;
        @Expose
        @SerializedName("audienceRtilCode")
        private Integer audienceRtilCode;
        @Expose
        @SerializedName("mode")
        private Integer mode;
        @Expose
        @SerializedName("mutexAudio")
        private Boolean mutexAudio;
        @Expose
        @SerializedName("project")
        private String project;
        @Expose
        @SerializedName("rpid")
        private String rPid;


        public Integer getRtilCode() {
            return rtilCode;
        }

        public void setRtilCode(Integer rtilCode) {
            this.rtilCode = rtilCode;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public Integer getHostRtilCode() {
            return hostRtilCode;
        }

        public void setHostRtilCode(Integer hostRtilCode) {
            this.hostRtilCode = hostRtilCode;
        }

        public Integer getAudienceRtilCode() {
            return audienceRtilCode;
        }

        public void setAudienceRtilCode(Integer audienceRtilCode) {
            this.audienceRtilCode = audienceRtilCode;
        }

        public Integer getMode() {
            return mode;
        }

        public void setMode(Integer mode) {
            this.mode = mode;
        }

        public Boolean getMutexAudio() {
            return mutexAudio;
        }

        public void setMutexAudio(Boolean mutexAudio) {
            this.mutexAudio = mutexAudio;
        }

        public String getProject() {
            return project;
        }

        public void setProject(String project) {
            this.project = project;
        }

        public String getrPid() {
            return rPid;
        }

        public void setrPid(String rPid) {
            this.rPid = rPid;
        }
    }

    /**
     * Bean for the "value2" object. Its own "value" key is a String, unlike Content's Object
     * value, and msg nests a ValueMessage.
     */
    public static class Value2 {
        @Expose
        @SerializedName("groupName")
        private String groupName;
        @Expose
        @SerializedName("partyCode")
        private String partyCode;
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("talk")
        private Boolean talk;
        @Expose
        @SerializedName("startRtilCode")
        private Integer startRtilCode;
        @Expose
        @SerializedName("rtilCode")
        private Integer rtilCode;
        @Expose
        @SerializedName("receiveRtilCode")
        private Integer receiveRtilCode;

        /**
         * List from "rtilCodeList", alongside the single rtilCode, startRtilCode and
         * receiveRtilCode; it stays null when the key is missing.
         */
        @Expose
        @SerializedName("rtilCodeList")
        private List<Integer> rtilCodeList;

        @Expose
        @SerializedName("msg")
        private ValueMessage msg;

        @Expose
        @SerializedName("value")
        private String value;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getPartyCode() {
            return partyCode;
        }

        public void setPartyCode(String partyCode) {
            this.partyCode = partyCode;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Boolean getTalk() {
            return talk;
        }

        public void setTalk(Boolean talk) {
            this.talk = talk;
        }

        public Integer getStartRtilCode() {
            return startRtilCode;
        }

        public void setStartRtilCode(Integer startRtilCode) {
            this.startRtilCode = startRtilCode;
        }

        public Integer getRtilCode() {
            return rtilCode;
        }

        public void setRtilCode(Integer rtilCode) {
            this.rtilCode = rtilCode;
        }

        public Integer getReceiveRtilCode() {
            return receiveRtilCode;
        }

        public void setReceiveRtilCode(Integer receiveRtilCode) {
            this.receiveRtilCode = receiveRtilCode;
        }

        public List<Integer> getRtilCodeList() {
            return rtilCodeList;
        }

        public void setRtilCodeList(List<Integer> rtilCodeList) {
            this.rtilCodeList = rtilCodeList;
        }

        public ValueMessage getMsg() {
            return msg;
        }

        public void setMsg(ValueMessage msg) {
            this.msg = msg;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Wraps the single ack number of the "msg" object inside value2.
     */
    public static class ValueMessage {
        @Expose
        @SerializedName("ack")
        private Integer ack;

        public Integer getAck() {
            return ack;
        }

        public void setAck(Integer ack) {
            this.ack = ack;
        }

        /**
         * Produces text such as ValueMessage{ack=1}, or ValueMessage{ack=null} when the key was
         * absent, since ack is boxed.
         */
        @Override
        public String toString() {
            return "ValueMessage{" +
                    "ack=" + ack +
                    '}';
        }
    }
}
