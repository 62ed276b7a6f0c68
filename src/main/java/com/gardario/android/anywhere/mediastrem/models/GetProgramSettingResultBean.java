/*
 * Holds one program-settings JSON response as a tree of plain objects built by Gson. Gson creates
 * each class through its implicit no-argument constructor and writes the private fields directly
 * by reflection, matching JSON keys to the @SerializedName values rather than to the Java field
 * names. The top-level bean holds one DataDTO, SourceDTO, FeaturesDTO, OverlayPVWDTO and
 * OverlayPGMDTO each, plus a list of ButtonListDTO, and callers reach nested values through
 * chained getters such as getSource().getPgm().getSlot(). No method validates, copies or derives a
 * value: getters return the stored reference and setters replace it. A key absent from the JSON
 * leaves a reference field null and a primitive field at 0 or false.
 */
package com.gardario.android.anywhere.mediastrem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of the response tree; each field is filled from the JSON key named in its annotation, so a
 * field can be renamed in Java without changing the wire format, but changing an annotation value
 * changes which key is read.
 */
public class GetProgramSettingResultBean {

    /**
     * Declared long, so a JSON number above 2,147,483,647, such as 5,000,000,000, is stored as is;
     * the same number in an int field makes Gson throw JsonSyntaxException.
     */
    @SerializedName("createTime")
    private long createTime;
    /**
     * Null when the key is absent or holds JSON null, so a chain such as
     * getData().getLBandLogoResolution() needs a null check at each step.
     */
    @SerializedName("data")
    private DataDTO data;
    /**
     * Typed Object, so Gson builds a generic value from whatever the JSON holds: a JSON object
     * becomes a map, an array a list, a number a Double and text a String. In this class the field
     * is read only by toString.
     */
    @SerializedName("playBehaviorMap")
    private Object playBehaviorMap;
    /**
     * Gson's String handling also accepts a JSON number or boolean and keeps its text, so
     * "sceneId": 12 arrives as the String "12".
     */
    @SerializedName("sceneId")
    private String sceneId;
    @SerializedName("createUserId")
    private String createUserId;
    /**
     * Holds the pvw and pgm source objects; null if the key is absent, and getSource().getPgm()
     * then throws NullPointerException.
     */
    @SerializedName("source")
    private SourceDTO source;
    /**
     * Same long range rule as createTime; a missing key leaves 0, indistinguishable from an
     * explicit 0 in the JSON.
     */
    @SerializedName("updateTime")
    private long updateTime;
    @Expose
    @SerializedName("driveBucketId")
    private Long driveBucketId;
    /**
     * An int field takes a JSON integer or a numeric string such as "3"; a value like 1.5 or true
     * makes parsing fail for the whole response.
     */
    @SerializedName("singularType")
    private int singularType;
    /**
     * Largest nested object; its String, int and boolean fields each fix which JSON forms Gson
     * accepts for that key.
     */
    @SerializedName("features")
    private FeaturesDTO features;
    /**
     * The wildcard element type gives Gson no element class, so elements come out as generic
     * values: a numeric element 3 reads back as the Double 3.0 and an object element as a map, and
     * callers must cast.
     */
    @SerializedName("graphicUrls")
    private List<?> graphicUrls;
    /**
     * Same generic-element rule as graphicUrls.
     */
    @SerializedName("logoFileList")
    private List<?> logoFileList;
    @Expose
    @SerializedName("driveId")
    private String driveId;
    @SerializedName("name")
    private String name;
    @SerializedName("ownerUserId")
    private String ownerUserId;
    /**
     * Long like the timestamps; each ButtonListDTO also carries its own programId, and nothing
     * here checks that the two agree.
     */
    @SerializedName("programId")
    private long programId;
    /**
     * FeaturesDTO has a separate region field filled from its own JSON key; the two are never
     * synchronised.
     */
    @SerializedName("region")
    private String region;
    @SerializedName("mainRid")
    private String mainRid;
    /**
     * Unlike FeaturesDTO.playList, which is a String, this one is a list of generic values; the
     * two come from keys at different nesting levels.
     */
    @SerializedName("playList")
    private List<?> playList;
    @SerializedName("webRDomain")
    private String webRDomain;
    /**
     * OverlayPVWDTO and OverlayPGMDTO have identical fields but are distinct types, so one cannot
     * be assigned where the other is expected.
     */
    @SerializedName("overlayPVW")
    private OverlayPVWDTO overlayPVW;
    @SerializedName("overlayPGM")
    private OverlayPGMDTO overlayPGM;
    /**
     * Unlike the wildcard lists, the declared element type lets Gson build a ButtonListDTO for
     * every array element, in JSON array order.
     */
    @SerializedName("buttonList")
    private List<ButtonListDTO> buttonList;

    /**
     * Returns the stored list itself, so a caller that changes it changes what this bean and
     * toString see.
     */
    public List<ButtonListDTO> getButtonList() {
        return buttonList;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public DataDTO getData() {
        return data;
    }

    /**
     * May return null; unboxing it into a long, for example long id = bean.getDriveBucketId(),
     * throws NullPointerException when the key was absent.
     */
    public Long getDriveBucketId() {
        return driveBucketId;
    }

    public String getDriveId() {
        return driveId;
    }

    public FeaturesDTO getFeatures() {
        return features;
    }

    /**
     * Through List<?> a caller can read elements but can add nothing except null.
     */
    public List<?> getGraphicUrls() {
        return graphicUrls;
    }

    public List<?> getLogoFileList() {
        return logoFileList;
    }

    public String getMainRid() {
        return mainRid;
    }

    public String getName() {
        return name;
    }

    public OverlayPGMDTO getOverlayPGM() {
        return overlayPGM;
    }

    public OverlayPVWDTO getOverlayPVW() {
        return overlayPVW;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public List<?> getPlayList() {
        return playList;
    }

    public long getProgramId() {
        return programId;
    }

    public String getRegion() {
        return region;
    }

    public String getSceneId() {
        return sceneId;
    }

    /**
     * Returns 0 both when the key was absent and when the JSON sent 0.
     */
    public int getSingularType() {
        return singularType;
    }

    public SourceDTO getSource() {
        return source;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getWebRDomain() {
        return webRDomain;
    }

    /**
     * Gson does not call setters while parsing; it writes fields directly, so logic added to any
     * setter in this tree does not run during deserialisation. Setters store the given reference
     * without copying it.
     */
    public void setButtonList(List<ButtonListDTO> buttonList) {
        this.buttonList = buttonList;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * Accepts null, which is how the absent state of this boxed field is restored.
     */
    public void setDriveBucketId(Long driveBucketId) {
        this.driveBucketId = driveBucketId;
    }

    public void setDriveId(String driveId) {
        this.driveId = driveId;
    }

    public void setFeatures(FeaturesDTO features) {
        this.features = features;
    }

    public void setGraphicUrls(List<?> graphicUrls) {
        this.graphicUrls = graphicUrls;
    }

    public void setLogoFileList(List<?> logoFileList) {
        this.logoFileList = logoFileList;
    }

    public void setMainRid(String mainRid) {
        this.mainRid = mainRid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverlayPGM(OverlayPGMDTO overlayPGM) {
        this.overlayPGM = overlayPGM;
    }

    public void setOverlayPVW(OverlayPVWDTO overlayPVW) {
        this.overlayPVW = overlayPVW;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public void setPlayList(List<?> playList) {
        this.playList = playList;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSingularType(int singularType) {
        this.singularType = singularType;
    }

    public void setSource(SourceDTO source) {
        this.source = source;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setWebRDomain(String webRDomain) {
        this.webRDomain = webRDomain;
    }

    /**
     * Lists every one of the 23 fields of this class, in an order different from their
     * declaration.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null name prints as name='null', the
        // same as the literal text "null"; unquoted fields such as driveBucketId print null bare.
        // Among the nested types only SourceDTO overrides toString, so features, data, the
        // overlays and each button element print as their class name, for example
        // GetProgramSettingResultBean$FeaturesDTO, followed by '@' and a hex hash code, while
        // lists print their elements in brackets, such as [a, b].
        return "GetProgramSettingResultBean{" +
                "driveBucketId=" + driveBucketId +
                ", driveId='" + driveId + '\'' +
                ", name='" + name + '\'' +
                ", ownerUserId='" + ownerUserId + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", programId=" + programId +
                ", region='" + region + '\'' +
                ", source=" + source +
                ", mainRid='" + mainRid + '\'' +
                ", features=" + features +
                ", playList=" + playList +
                ", sceneId='" + sceneId + '\'' +
                ", graphicUrls=" + graphicUrls +
                ", overlayPVW=" + overlayPVW +
                ", overlayPGM=" + overlayPGM +
                ", playBehaviorMap=" + playBehaviorMap +
                ", logoFileList=" + logoFileList +
                ", buttonList=" + buttonList +
                ", data=" + data +
                ", webRDomain='" + webRDomain + '\'' +
                ", singularType=" + singularType +
                '}';
    }

    /**
     * Static nested class, so Gson can create it without an enclosing GetProgramSettingResultBean
     * instance; the same holds for every nested type in this tree.
     */
    public static class DataDTO {
        /**
         * Filled from the JSON key lBandLogoResolution; the accessor names with a capital L do not
         * affect the JSON mapping, which uses only the field and its annotation.
         */
        @SerializedName("lBandLogoResolution")
        private LBandLogoResolutionDTO lBandLogoResolution;

        public LBandLogoResolutionDTO getLBandLogoResolution() {
            return lBandLogoResolution;
        }

        public void setLBandLogoResolution(LBandLogoResolutionDTO lBandLogoResolution) {
            this.lBandLogoResolution = lBandLogoResolution;
        }

        /**
         * Pair of int dimensions; both stay 0 when absent, so integer arithmetic such as width
         * 1920 divided by a missing height throws ArithmeticException.
         */
        public static class LBandLogoResolutionDTO {
            @SerializedName("width")
            private int width;
            @SerializedName("height")
            private int height;

            /**
             * The getters are ordered by name, not by JSON order; Gson matches keys by name, so
             * the key order in the JSON does not matter.
             */
            public int getHeight() {
                return height;
            }

            public int getWidth() {
                return width;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }
    }

    /**
     * Groups the pvw and pgm source entries with a generic slots value; the only nested class in
     * the tree with its own toString.
     */
    public static class SourceDTO {
        @SerializedName("pvw")
        private PvwDTO pvw;
        @SerializedName("pgm")
        private PgmDTO pgm;
        /**
         * Typed Object, so Gson builds a generic map, list, Double or String from whatever the
         * slots key holds.
         */
        @SerializedName("slots")
        private Object slots;

        public PgmDTO getPgm() {
            return pgm;
        }

        public PvwDTO getPvw() {
            return pvw;
        }

        public Object getSlots() {
            return slots;
        }

        public void setPgm(PgmDTO pgm) {
            this.pgm = pgm;
        }

        public void setPvw(PvwDTO pvw) {
            this.pvw = pvw;
        }

        public void setSlots(Object slots) {
            this.slots = slots;
        }

        /**
         * pvw and pgm print through Object.toString, giving the binary class name with '$'
         * separators, such as GetProgramSettingResultBean$SourceDTO$PvwDTO, then '@' and a hex
         * hash code, because neither type overrides toString.
         */
        @Override
        public String toString() {
            return "SourceDTO{" +
                    "pvw=" + pvw +
                    ", pgm=" + pgm +
                    ", slots=" + slots +
                    '}';
        }

        /**
         * Same six keys as PgmDTO, but a separate type: moving values between the two needs
         * field-by-field copying.
         */
        public static class PvwDTO {
            /**
             * A String here, whereas ButtonListDTO reads its id key as a long; the same key name
             * has different types at different levels.
             */
            @SerializedName("id")
            private String id;
            @SerializedName("shareMemoryName")
            private String shareMemoryName;
            @SerializedName("slot")
            private String slot;
            @SerializedName("vmShareMemoryName")
            private String vmShareMemoryName;
            /**
             * lastSwitchTime and lastSwitchTimestamp come from two separate keys and are both
             * long; nothing in this class relates one to the other.
             */
            @SerializedName("lastSwitchTime")
            private long lastSwitchTime;
            @SerializedName("lastSwitchTimestamp")
            private long lastSwitchTimestamp;

            public String getId() {
                return id;
            }

            public long getLastSwitchTime() {
                return lastSwitchTime;
            }

            public long getLastSwitchTimestamp() {
                return lastSwitchTimestamp;
            }

            public String getShareMemoryName() {
                return shareMemoryName;
            }

            public String getSlot() {
                return slot;
            }

            public String getVmShareMemoryName() {
                return vmShareMemoryName;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLastSwitchTime(long lastSwitchTime) {
                this.lastSwitchTime = lastSwitchTime;
            }

            public void setLastSwitchTimestamp(long lastSwitchTimestamp) {
                this.lastSwitchTimestamp = lastSwitchTimestamp;
            }

            public void setShareMemoryName(String shareMemoryName) {
                this.shareMemoryName = shareMemoryName;
            }

            public void setSlot(String slot) {
                this.slot = slot;
            }

            public void setVmShareMemoryName(String vmShareMemoryName) {
                this.vmShareMemoryName = vmShareMemoryName;
            }
        }

        /**
         * Mirrors PvwDTO field for field; a change to one type's keys has to be made in the other
         * by hand to keep them parallel.
         */
        public static class PgmDTO {
            @SerializedName("id")
            private String id;
            @SerializedName("shareMemoryName")
            private String shareMemoryName;
            @SerializedName("slot")
            private String slot;
            @SerializedName("vmShareMemoryName")
            private String vmShareMemoryName;
            /**
             * Long, so values above the int maximum of 2,147,483,647 are kept; 0 when absent.
             */
            @SerializedName("lastSwitchTime")
            private long lastSwitchTime;
            @SerializedName("lastSwitchTimestamp")
            private long lastSwitchTimestamp;

            public String getId() {
                return id;
            }

            public long getLastSwitchTime() {
                return lastSwitchTime;
            }

            public long getLastSwitchTimestamp() {
                return lastSwitchTimestamp;
            }

            public String getShareMemoryName() {
                return shareMemoryName;
            }

            public String getSlot() {
                return slot;
            }

            public String getVmShareMemoryName() {
                return vmShareMemoryName;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLastSwitchTime(long lastSwitchTime) {
                this.lastSwitchTime = lastSwitchTime;
            }

            public void setLastSwitchTimestamp(long lastSwitchTimestamp) {
                this.lastSwitchTimestamp = lastSwitchTimestamp;
            }

            public void setShareMemoryName(String shareMemoryName) {
                this.shareMemoryName = shareMemoryName;
            }

            public void setSlot(String slot) {
                this.slot = slot;
            }

            public void setVmShareMemoryName(String vmShareMemoryName) {
                this.vmShareMemoryName = vmShareMemoryName;
            }
        }
    }

    /**
     * Mixes int, String and boolean fields. Each type sets what Gson accepts for its key: int
     * takes an integer or a numeric string, String takes any string, number or boolean as text,
     * and boolean takes true, false or a string read with Boolean.parseBoolean, so "1" becomes
     * false while the JSON number 1 fails the whole parse.
     */
    public static class FeaturesDTO {
        @SerializedName("accountRank")
        private String accountRank;
        @SerializedName("accuratePlayer")
        private int accuratePlayer;
        @SerializedName("advanceMIX")
        private int advanceMIX;
        @SerializedName("audioChannelNum")
        private String audioChannelNum;
        @SerializedName("audioMixer")
        private int audioMixer;
        @SerializedName("audioMixerGraphQL")
        private int audioMixerGraphQL;
        @SerializedName("autoPlay")
        private int autoPlay;
        /**
         * One of only two boolean fields in this class; its getter is isAutoRecord, and an absent
         * key leaves false.
         */
        @SerializedName("autoRecord")
        private boolean autoRecord;
        @SerializedName("autoReplayRecording")
        private int autoReplayRecording;
        @SerializedName("closeVmUseCallBack")
        private int closeVmUseCallBack;
        /**
         * A String, so whatever the JSON holds, number or text, is kept as text, and numeric
         * comparison needs parsing first.
         */
        @SerializedName("cloudRecord")
        private String cloudRecord;
        @SerializedName("cropBorder")
        private int cropBorder;
        @SerializedName("cutInOut")
        private int cutInOut;
        @SerializedName("cutPgm2Pvw")
        private int cutPgm2Pvw;
        @SerializedName("directLiveWithGrid")
        private int directLiveWithGrid;
        @SerializedName("eegCaption")
        private int eegCaption;
        @SerializedName("fileListEnable")
        private String fileListEnable;
        @SerializedName("fixMainRid")
        private int fixMainRid;
        @SerializedName("flowics")
        private int flowics;
        @SerializedName("followerMode")
        private String followerMode;
        @SerializedName("followerModeEnable")
        private int followerModeEnable;
        @SerializedName("forceDeinterlace")
        private int forceDeinterlace;
        @SerializedName("format")
        private String format;
        @SerializedName("formatAlert")
        private int formatAlert;
        @SerializedName("freeStreamNum")
        private int freeStreamNum;
        @SerializedName("graphicUrl")
        private int graphicUrl;
        @SerializedName("gridResolution")
        private String gridResolution;
        @SerializedName("gridVbitrate")
        private String gridVbitrate;
        @SerializedName("hlsJson")
        private int hlsJson;
        @SerializedName("imageType")
        private String imageType;
        @SerializedName("imageVersion")
        private String imageVersion;
        @SerializedName("instanceType")
        private String instanceType;
        @SerializedName("isVertical")
        private String isVertical;
        /**
         * Filled from the key lBand; its accessors are named getLBand and setLBand.
         */
        @SerializedName("lBand")
        private int lBand;
        @SerializedName("liveCaption")
        private int liveCaption;
        @SerializedName("localRecord")
        private String localRecord;
        @SerializedName("logoEnable")
        private String logoEnable;
        /**
         * An absent key leaves 0, so comparing a file count against it treats a missing limit as a
         * limit of zero.
         */
        @SerializedName("maxUploadFileCount")
        private int maxUploadFileCount;
        @SerializedName("nativeCaption")
        private int nativeCaption;
        @SerializedName("nativeOverlaySupport")
        private int nativeOverlaySupport;
        @SerializedName("newQuadviewSupport")
        private int newQuadviewSupport;
        @SerializedName("notifyAllSources2AudioMixer")
        private int notifyAllSources2AudioMixer;
        /**
         * Key matching is case-sensitive: only the upper-case key NYT fills this field, and a
         * lower-case nyt key in the JSON is ignored.
         */
        @SerializedName("NYT")
        private int nyt;
        /**
         * Absent key gives false, the same as an explicit false.
         */
        @SerializedName("oneProductionSameTime")
        private boolean oneProductionSameTime;
        @SerializedName("output2Grid")
        private int output2Grid;
        @SerializedName("output2HLS")
        private String output2HLS;
        @SerializedName("output2NewGrid")
        private int output2NewGrid;
        @SerializedName("output2R")
        private String output2R;
        @SerializedName("output2SRT")
        private int output2SRT;
        @SerializedName("output2Zixi")
        private int output2Zixi;
        /**
         * outputDelay and outputDelayTime are Strings while tDefaultDelay is an int, so any
         * numeric use of these two needs parsing, and Integer.parseInt throws
         * NumberFormatException on non-numeric text.
         */
        @SerializedName("outputDelay")
        private String outputDelay;
        @SerializedName("outputDelayTime")
        private String outputDelayTime;
        @SerializedName("overlayLatch")
        private int overlayLatch;
        @SerializedName("overlayV2")
        private int overlayV2;
        /**
         * The upper-case key PGMRecording maps to the field pGMRecording, whose accessors are
         * getPGMRecording and setPGMRecording.
         */
        @SerializedName("PGMRecording")
        private String pGMRecording;
        @SerializedName("packUseRTIL")
        private int packUseRTIL;
        @SerializedName("partyLine")
        private String partyLine;
        @SerializedName("partylineSource")
        private int partylineSource;
        @SerializedName("payWall")
        private String payWall;
        @SerializedName("playBehavior")
        private int playBehavior;
        @SerializedName("playFromBeginning")
        private int playFromBeginning;
        /**
         * A String here, unlike the top-level playList, which is a list.
         */
        @SerializedName("playList")
        private String playList;
        @SerializedName("playlistBumperSupport")
        private int playlistBumperSupport;
        @SerializedName("proMEPGSource")
        private int proMEPGSource;
        @SerializedName("proMPEG")
        private int proMPEG;
        @SerializedName("ptzControl")
        private int ptzControl;
        @SerializedName("receiverNum")
        private int receiverNum;
        @SerializedName("recordMarker")
        private int recordMarker;
        @SerializedName("recordSources")
        private String recordSources;
        @SerializedName("recordingMarker")
        private int recordingMarker;
        @SerializedName("refereeReviewApp")
        private int refereeReviewApp;
        @SerializedName("refereeReviewAppSupport")
        private int refereeReviewAppSupport;
        /**
         * Independent of the top-level region field; each is read from its own key.
         */
        @SerializedName("region")
        private String region;
        @SerializedName("remoteRecording")
        private int remoteRecording;
        @SerializedName("replayApp")
        private int replayApp;
        @SerializedName("replayAppProgramAutoShutdown")
        private String replayAppProgramAutoShutdown;
        @SerializedName("replayAppSupport")
        private int replayAppSupport;
        @SerializedName("rps")
        private String rps;
        @SerializedName("rtmp")
        private int rtmp;
        @SerializedName("sidecar")
        private int sidecar;
        @SerializedName("singular")
        private String singular;
        @SerializedName("singularTransition")
        private int singularTransition;
        @SerializedName("slotNickName")
        private int slotNickName;
        @SerializedName("sourceDelay")
        private String sourceDelay;
        @SerializedName("srtSource")
        private int srtSource;
        @SerializedName("streamNum")
        private int streamNum;
        /**
         * Filled from the key tDefaultDelay, accessed through getTDefaultDelay and
         * setTDefaultDelay.
         */
        @SerializedName("tDefaultDelay")
        private int tDefaultDelay;
        @SerializedName("transition")
        private int transition;
        @SerializedName("urlSource")
        private String urlSource;
        @SerializedName("useAudioMixer")
        private int useAudioMixer;
        @SerializedName("useClipPlayerForReplaySlot")
        private int useClipPlayerForReplaySlot;
        @SerializedName("useMediaService")
        private int useMediaService;
        @SerializedName("useMonitor")
        private int useMonitor;
        @SerializedName("useObjectKey")
        private int useObjectKey;
        @SerializedName("useRTIL")
        private int useRTIL;
        @SerializedName("useSCTE")
        private int useSCTE;
        @SerializedName("workflowNBA")
        private int workflowNBA;
        @SerializedName("youtubeSource")
        private int youtubeSource;
        /**
         * Last of the FeaturesDTO fields; every int field here defaults to 0 when its key is
         * absent.
         */
        @SerializedName("zixiSource")
        private int zixiSource;

        /**
         * Each getter returns its field unchanged, with no parsing or defaulting beyond Gson's 0,
         * false or null.
         */
        public String getAccountRank() {
            return accountRank;
        }

        public int getAccuratePlayer() {
            return accuratePlayer;
        }

        public int getAdvanceMIX() {
            return advanceMIX;
        }

        public String getAudioChannelNum() {
            return audioChannelNum;
        }

        public int getAudioMixer() {
            return audioMixer;
        }

        public int getAudioMixerGraphQL() {
            return audioMixerGraphQL;
        }

        public int getAutoPlay() {
            return autoPlay;
        }

        public int getAutoReplayRecording() {
            return autoReplayRecording;
        }

        public int getCloseVmUseCallBack() {
            return closeVmUseCallBack;
        }

        public String getCloudRecord() {
            return cloudRecord;
        }

        public int getCropBorder() {
            return cropBorder;
        }

        public int getCutInOut() {
            return cutInOut;
        }

        public int getCutPgm2Pvw() {
            return cutPgm2Pvw;
        }

        public int getDirectLiveWithGrid() {
            return directLiveWithGrid;
        }

        public int getEegCaption() {
            return eegCaption;
        }

        public String getFileListEnable() {
            return fileListEnable;
        }

        public int getFixMainRid() {
            return fixMainRid;
        }

        public int getFlowics() {
            return flowics;
        }

        public String getFollowerMode() {
            return followerMode;
        }

        public int getFollowerModeEnable() {
            return followerModeEnable;
        }

        public int getForceDeinterlace() {
            return forceDeinterlace;
        }

        public String getFormat() {
            return format;
        }

        public int getFormatAlert() {
            return formatAlert;
        }

        public int getFreeStreamNum() {
            return freeStreamNum;
        }

        public int getGraphicUrl() {
            return graphicUrl;
        }

        public String getGridResolution() {
            return gridResolution;
        }

        public String getGridVbitrate() {
            return gridVbitrate;
        }

        public int getHlsJson() {
            return hlsJson;
        }

        public String getImageType() {
            return imageType;
        }

        public String getImageVersion() {
            return imageVersion;
        }

        public String getInstanceType() {
            return instanceType;
        }

        public String getIsVertical() {
            return isVertical;
        }

        public int getLBand() {
            return lBand;
        }

        public int getLiveCaption() {
            return liveCaption;
        }

        public String getLocalRecord() {
            return localRecord;
        }

        public String getLogoEnable() {
            return logoEnable;
        }

        public int getMaxUploadFileCount() {
            return maxUploadFileCount;
        }

        public int getNativeCaption() {
            return nativeCaption;
        }

        public int getNativeOverlaySupport() {
            return nativeOverlaySupport;
        }

        public int getNewQuadviewSupport() {
            return newQuadviewSupport;
        }

        public int getNotifyAllSources2AudioMixer() {
            return notifyAllSources2AudioMixer;
        }

        public int getNyt() {
            return nyt;
        }

        public int getOutput2Grid() {
            return output2Grid;
        }

        public String getOutput2HLS() {
            return output2HLS;
        }

        public int getOutput2NewGrid() {
            return output2NewGrid;
        }

        public String getOutput2R() {
            return output2R;
        }

        public int getOutput2SRT() {
            return output2SRT;
        }

        public int getOutput2Zixi() {
            return output2Zixi;
        }

        public String getOutputDelay() {
            return outputDelay;
        }

        public String getOutputDelayTime() {
            return outputDelayTime;
        }

        public int getOverlayLatch() {
            return overlayLatch;
        }

        public int getOverlayV2() {
            return overlayV2;
        }

        public String getPGMRecording() {
            return pGMRecording;
        }

        public int getPackUseRTIL() {
            return packUseRTIL;
        }

        public String getPartyLine() {
            return partyLine;
        }

        public int getPartylineSource() {
            return partylineSource;
        }

        public String getPayWall() {
            return payWall;
        }

        public int getPlayBehavior() {
            return playBehavior;
        }

        public int getPlayFromBeginning() {
            return playFromBeginning;
        }

        public String getPlayList() {
            return playList;
        }

        public int getPlaylistBumperSupport() {
            return playlistBumperSupport;
        }

        public int getProMEPGSource() {
            return proMEPGSource;
        }

        public int getProMPEG() {
            return proMPEG;
        }

        public int getPtzControl() {
            return ptzControl;
        }

        public int getReceiverNum() {
            return receiverNum;
        }

        public int getRecordMarker() {
            return recordMarker;
        }

        public String getRecordSources() {
            return recordSources;
        }

        public int getRecordingMarker() {
            return recordingMarker;
        }

        public int getRefereeReviewApp() {
            return refereeReviewApp;
        }

        public int getRefereeReviewAppSupport() {
            return refereeReviewAppSupport;
        }

        public String getRegion() {
            return region;
        }

        public int getRemoteRecording() {
            return remoteRecording;
        }

        public int getReplayApp() {
            return replayApp;
        }

        public String getReplayAppProgramAutoShutdown() {
            return replayAppProgramAutoShutdown;
        }

        public int getReplayAppSupport() {
            return replayAppSupport;
        }

        public String getRps() {
            return rps;
        }

        public int getRtmp() {
            return rtmp;
        }

        public int getSidecar() {
            return sidecar;
        }

        public String getSingular() {
            return singular;
        }

        public int getSingularTransition() {
            return singularTransition;
        }

        public int getSlotNickName() {
            return slotNickName;
        }

        public String getSourceDelay() {
            return sourceDelay;
        }

        public int getSrtSource() {
            return srtSource;
        }

        public int getStreamNum() {
            return streamNum;
        }

        public int getTDefaultDelay() {
            return tDefaultDelay;
        }

        public int getTransition() {
            return transition;
        }

        public String getUrlSource() {
            return urlSource;
        }

        public int getUseAudioMixer() {
            return useAudioMixer;
        }

        public int getUseClipPlayerForReplaySlot() {
            return useClipPlayerForReplaySlot;
        }

        public int getUseMediaService() {
            return useMediaService;
        }

        public int getUseMonitor() {
            return useMonitor;
        }

        public int getUseObjectKey() {
            return useObjectKey;
        }

        public int getUseRTIL() {
            return useRTIL;
        }

        public int getUseSCTE() {
            return useSCTE;
        }

        public int getWorkflowNBA() {
            return workflowNBA;
        }

        public int getYoutubeSource() {
            return youtubeSource;
        }

        public int getZixiSource() {
            return zixiSource;
        }

        /**
         * The boolean getters use the is prefix and sit after all the get methods.
         */
        public boolean isAutoRecord() {
            return autoRecord;
        }

        public boolean isOneProductionSameTime() {
            return oneProductionSameTime;
        }

        /**
         * Like every setter in this tree, stores the value without checking it and is not used by
         * Gson during parsing.
         */
        public void setAccountRank(String accountRank) {
            this.accountRank = accountRank;
        }

        public void setAccuratePlayer(int accuratePlayer) {
            this.accuratePlayer = accuratePlayer;
        }

        public void setAdvanceMIX(int advanceMIX) {
            this.advanceMIX = advanceMIX;
        }

        public void setAudioChannelNum(String audioChannelNum) {
            this.audioChannelNum = audioChannelNum;
        }

        public void setAudioMixer(int audioMixer) {
            this.audioMixer = audioMixer;
        }

        public void setAudioMixerGraphQL(int audioMixerGraphQL) {
            this.audioMixerGraphQL = audioMixerGraphQL;
        }

        public void setAutoPlay(int autoPlay) {
            this.autoPlay = autoPlay;
        }

        public void setAutoRecord(boolean autoRecord) {
            this.autoRecord = autoRecord;
        }

        public void setAutoReplayRecording(int autoReplayRecording) {
            this.autoReplayRecording = autoReplayRecording;
        }

        public void setCloseVmUseCallBack(int closeVmUseCallBack) {
            this.closeVmUseCallBack = closeVmUseCallBack;
        }

        public void setCloudRecord(String cloudRecord) {
            this.cloudRecord = cloudRecord;
        }

        public void setCropBorder(int cropBorder) {
            this.cropBorder = cropBorder;
        }

        public void setCutInOut(int cutInOut) {
            this.cutInOut = cutInOut;
        }

        public void setCutPgm2Pvw(int cutPgm2Pvw) {
            this.cutPgm2Pvw = cutPgm2Pvw;
        }

        public void setDirectLiveWithGrid(int directLiveWithGrid) {
            this.directLiveWithGrid = directLiveWithGrid;
        }

        public void setEegCaption(int eegCaption) {
            this.eegCaption = eegCaption;
        }

        public void setFileListEnable(String fileListEnable) {
            this.fileListEnable = fileListEnable;
        }

        public void setFixMainRid(int fixMainRid) {
            this.fixMainRid = fixMainRid;
        }

        public void setFlowics(int flowics) {
            this.flowics = flowics;
        }

        public void setFollowerMode(String followerMode) {
            this.followerMode = followerMode;
        }

        public void setFollowerModeEnable(int followerModeEnable) {
            this.followerModeEnable = followerModeEnable;
        }

        public void setForceDeinterlace(int forceDeinterlace) {
            this.forceDeinterlace = forceDeinterlace;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setFormatAlert(int formatAlert) {
            this.formatAlert = formatAlert;
        }

        public void setFreeStreamNum(int freeStreamNum) {
            this.freeStreamNum = freeStreamNum;
        }

        public void setGraphicUrl(int graphicUrl) {
            this.graphicUrl = graphicUrl;
        }

        public void setGridResolution(String gridResolution) {
            this.gridResolution = gridResolution;
        }

        public void setGridVbitrate(String gridVbitrate) {
            this.gridVbitrate = gridVbitrate;
        }

        public void setHlsJson(int hlsJson) {
            this.hlsJson = hlsJson;
        }

        public void setImageType(String imageType) {
            this.imageType = imageType;
        }

        public void setImageVersion(String imageVersion) {
            this.imageVersion = imageVersion;
        }

        public void setInstanceType(String instanceType) {
            this.instanceType = instanceType;
        }

        public void setIsVertical(String isVertical) {
            this.isVertical = isVertical;
        }

        public void setLBand(int lBand) {
            this.lBand = lBand;
        }

        public void setLiveCaption(int liveCaption) {
            this.liveCaption = liveCaption;
        }

        public void setLocalRecord(String localRecord) {
            this.localRecord = localRecord;
        }

        public void setLogoEnable(String logoEnable) {
            this.logoEnable = logoEnable;
        }

        public void setMaxUploadFileCount(int maxUploadFileCount) {
            this.maxUploadFileCount = maxUploadFileCount;
        }

        public void setNativeCaption(int nativeCaption) {
            this.nativeCaption = nativeCaption;
        }

        public void setNativeOverlaySupport(int nativeOverlaySupport) {
            this.nativeOverlaySupport = nativeOverlaySupport;
        }

        public void setNewQuadviewSupport(int newQuadviewSupport) {
            this.newQuadviewSupport = newQuadviewSupport;
        }

        public void setNotifyAllSources2AudioMixer(int notifyAllSources2AudioMixer) {
            this.notifyAllSources2AudioMixer = notifyAllSources2AudioMixer;
        }

        public void setNyt(int nyt) {
            this.nyt = nyt;
        }

        /**
         * Setter for the second boolean field; it sits in alphabetical order among the int and
         * String setters.
         */
        public void setOneProductionSameTime(boolean oneProductionSameTime) {
            this.oneProductionSameTime = oneProductionSameTime;
        }

        public void setOutput2Grid(int output2Grid) {
            this.output2Grid = output2Grid;
        }

        public void setOutput2HLS(String output2HLS) {
            this.output2HLS = output2HLS;
        }

        public void setOutput2NewGrid(int output2NewGrid) {
            this.output2NewGrid = output2NewGrid;
        }

        public void setOutput2R(String output2R) {
            this.output2R = output2R;
        }

        public void setOutput2SRT(int output2SRT) {
            this.output2SRT = output2SRT;
        }

        public void setOutput2Zixi(int output2Zixi) {
            this.output2Zixi = output2Zixi;
        }

        public void setOutputDelay(String outputDelay) {
            this.outputDelay = outputDelay;
        }

        public void setOutputDelayTime(String outputDelayTime) {
            this.outputDelayTime = outputDelayTime;
        }

        public void setOverlayLatch(int overlayLatch) {
            this.overlayLatch = overlayLatch;
        }

        public void setOverlayV2(int overlayV2) {
            this.overlayV2 = overlayV2;
        }

        public void setPGMRecording(String pGMRecording) {
            this.pGMRecording = pGMRecording;
        }

        public void setPackUseRTIL(int packUseRTIL) {
            this.packUseRTIL = packUseRTIL;
        }

        public void setPartyLine(String partyLine) {
            this.partyLine = partyLine;
        }

        public void setPartylineSource(int partylineSource) {
            this.partylineSource = partylineSource;
        }

        public void setPayWall(String payWall) {
            this.payWall = payWall;
        }

        public void setPlayBehavior(int playBehavior) {
            this.playBehavior = playBehavior;
        }

        public void setPlayFromBeginning(int playFromBeginning) {
            this.playFromBeginning = playFromBeginning;
        }

        public void setPlayList(String playList) {
            this.playList = playList;
        }

        public void setPlaylistBumperSupport(int playlistBumperSupport) {
            this.playlistBumperSupport = playlistBumperSupport;
        }

        public void setProMEPGSource(int proMEPGSource) {
            this.proMEPGSource = proMEPGSource;
        }

        public void setProMPEG(int proMPEG) {
            this.proMPEG = proMPEG;
        }

        public void setPtzControl(int ptzControl) {
            this.ptzControl = ptzControl;
        }

        public void setReceiverNum(int receiverNum) {
            this.receiverNum = receiverNum;
        }

        public void setRecordMarker(int recordMarker) {
            this.recordMarker = recordMarker;
        }

        public void setRecordSources(String recordSources) {
            this.recordSources = recordSources;
        }

        public void setRecordingMarker(int recordingMarker) {
            this.recordingMarker = recordingMarker;
        }

        public void setRefereeReviewApp(int refereeReviewApp) {
            this.refereeReviewApp = refereeReviewApp;
        }

        public void setRefereeReviewAppSupport(int refereeReviewAppSupport) {
            this.refereeReviewAppSupport = refereeReviewAppSupport;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setRemoteRecording(int remoteRecording) {
            this.remoteRecording = remoteRecording;
        }

        public void setReplayApp(int replayApp) {
            this.replayApp = replayApp;
        }

        public void setReplayAppProgramAutoShutdown(String replayAppProgramAutoShutdown) {
            this.replayAppProgramAutoShutdown = replayAppProgramAutoShutdown;
        }

        public void setReplayAppSupport(int replayAppSupport) {
            this.replayAppSupport = replayAppSupport;
        }

        public void setRps(String rps) {
            this.rps = rps;
        }

        public void setRtmp(int rtmp) {
            this.rtmp = rtmp;
        }

        public void setSidecar(int sidecar) {
            this.sidecar = sidecar;
        }

        public void setSingular(String singular) {
            this.singular = singular;
        }

        public void setSingularTransition(int singularTransition) {
            this.singularTransition = singularTransition;
        }

        public void setSlotNickName(int slotNickName) {
            this.slotNickName = slotNickName;
        }

        public void setSourceDelay(String sourceDelay) {
            this.sourceDelay = sourceDelay;
        }

        public void setSrtSource(int srtSource) {
            this.srtSource = srtSource;
        }

        public void setStreamNum(int streamNum) {
            this.streamNum = streamNum;
        }

        public void setTDefaultDelay(int tDefaultDelay) {
            this.tDefaultDelay = tDefaultDelay;
        }

        public void setTransition(int transition) {
            this.transition = transition;
        }

        public void setUrlSource(String urlSource) {
            this.urlSource = urlSource;
        }

        public void setUseAudioMixer(int useAudioMixer) {
            this.useAudioMixer = useAudioMixer;
        }

        public void setUseClipPlayerForReplaySlot(int useClipPlayerForReplaySlot) {
            this.useClipPlayerForReplaySlot = useClipPlayerForReplaySlot;
        }

        public void setUseMediaService(int useMediaService) {
            this.useMediaService = useMediaService;
        }

        public void setUseMonitor(int useMonitor) {
            this.useMonitor = useMonitor;
        }

        public void setUseObjectKey(int useObjectKey) {
            this.useObjectKey = useObjectKey;
        }

        public void setUseRTIL(int useRTIL) {
            this.useRTIL = useRTIL;
        }

        public void setUseSCTE(int useSCTE) {
            this.useSCTE = useSCTE;
        }

        public void setWorkflowNBA(int workflowNBA) {
            this.workflowNBA = workflowNBA;
        }

        public void setYoutubeSource(int youtubeSource) {
            this.youtubeSource = youtubeSource;
        }

        public void setZixiSource(int zixiSource) {
            this.zixiSource = zixiSource;
        }
    }

    /**
     * Same seven keys as OverlayPVWDTO, but a separate type.
     */
    public static class OverlayPGMDTO {
        /**
         * Long, so values above 2,147,483,647 are kept; 0 when absent.
         */
        @SerializedName("lastActionTime")
        private long lastActionTime;
        @SerializedName("mac")
        private String mac;
        @SerializedName("name")
        private String name;
        /**
         * A flag read from the JSON key empty, not computed from the lists: nothing checks it
         * against logos, pips or urls.
         */
        @SerializedName("empty")
        private boolean empty;
        /**
         * logos, pips and urls are wildcard lists whose elements Gson builds as generic maps,
         * lists, Doubles or Strings.
         */
        @SerializedName("logos")
        private List<?> logos;
        @SerializedName("pips")
        private List<?> pips;
        @SerializedName("urls")
        private List<?> urls;

        public long getLastActionTime() {
            return lastActionTime;
        }

        public List<?> getLogos() {
            return logos;
        }

        public String getMac() {
            return mac;
        }

        public String getName() {
            return name;
        }

        public List<?> getPips() {
            return pips;
        }

        public List<?> getUrls() {
            return urls;
        }

        /**
         * Returns the stored flag, not a size check, so an overlay whose three lists all hold
         * elements still reports true if the JSON sent true.
         */
        public boolean isEmpty() {
            return empty;
        }

        public void setEmpty(boolean empty) {
            this.empty = empty;
        }

        public void setLastActionTime(long lastActionTime) {
            this.lastActionTime = lastActionTime;
        }

        public void setLogos(List<?> logos) {
            this.logos = logos;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPips(List<?> pips) {
            this.pips = pips;
        }

        public void setUrls(List<?> urls) {
            this.urls = urls;
        }
    }

    /**
     * Same keys and behaviour as OverlayPGMDTO; its empty flag is likewise unrelated to its list
     * contents.
     */
    public static class OverlayPVWDTO {
        @SerializedName("lastActionTime")
        private long lastActionTime;
        @SerializedName("mac")
        private String mac;
        @SerializedName("name")
        private String name;
        /**
         * Read from the key empty; false when the key is absent.
         */
        @SerializedName("empty")
        private boolean empty;
        @SerializedName("logos")
        private List<?> logos;
        @SerializedName("pips")
        private List<?> pips;
        @SerializedName("urls")
        private List<?> urls;

        public long getLastActionTime() {
            return lastActionTime;
        }

        public List<?> getLogos() {
            return logos;
        }

        public String getMac() {
            return mac;
        }

        public String getName() {
            return name;
        }

        public List<?> getPips() {
            return pips;
        }

        public List<?> getUrls() {
            return urls;
        }

        /**
         * Returns the flag as parsed, not whether logos, pips or urls hold anything.
         */
        public boolean isEmpty() {
            return empty;
        }

        public void setEmpty(boolean empty) {
            this.empty = empty;
        }

        public void setLastActionTime(long lastActionTime) {
            this.lastActionTime = lastActionTime;
        }

        public void setLogos(List<?> logos) {
            this.logos = logos;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPips(List<?> pips) {
            this.pips = pips;
        }

        public void setUrls(List<?> urls) {
            this.urls = urls;
        }
    }

    /**
     * One entry of buttonList; Gson creates one instance per array element, keeping the array
     * order.
     */
    public static class ButtonListDTO {
        /**
         * A per-button copy of a program id; nothing compares it with the top-level programId.
         */
        @SerializedName("programId")
        private long programId;
        /**
         * Nothing checks that button numbers are unique or sorted; list position and buttonNo can
         * disagree.
         */
        @SerializedName("buttonNo")
        private int buttonNo;
        @SerializedName("transitionName")
        private String transitionName;
        /**
         * An int, so a fractional JSON duration such as 0.5 makes parsing fail, while a numeric
         * string such as "500" is accepted.
         */
        @SerializedName("transitionDuration")
        private int transitionDuration;
        /**
         * transitionCode and transitionName are kept as given; no method checks one against the
         * other.
         */
        @SerializedName("transitionCode")
        private String transitionCode;
        @SerializedName("buttonName")
        private String buttonName;
        /**
         * A String, so a key sent as a JSON number arrives as its text.
         */
        @SerializedName("shortcutKey")
        private String shortcutKey;
        /**
         * A long here, while PvwDTO and PgmDTO read their id key as a String.
         */
        @SerializedName("id")
        private long id;

        public String getButtonName() {
            return buttonName;
        }

        public int getButtonNo() {
            return buttonNo;
        }

        public long getId() {
            return id;
        }

        public long getProgramId() {
            return programId;
        }

        public String getShortcutKey() {
            return shortcutKey;
        }

        public String getTransitionCode() {
            return transitionCode;
        }

        /**
         * Returns 0 when the duration key was absent.
         */
        public int getTransitionDuration() {
            return transitionDuration;
        }

        public String getTransitionName() {
            return transitionName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public void setButtonNo(int buttonNo) {
            this.buttonNo = buttonNo;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setProgramId(long programId) {
            this.programId = programId;
        }

        public void setShortcutKey(String shortcutKey) {
            this.shortcutKey = shortcutKey;
        }

        public void setTransitionCode(String transitionCode) {
            this.transitionCode = transitionCode;
        }

        public void setTransitionDuration(int transitionDuration) {
            this.transitionDuration = transitionDuration;
        }

        /**
         * Last setter; like the others it stores the value as given.
         */
        public void setTransitionName(String transitionName) {
            this.transitionName = transitionName;
        }
    }
}
