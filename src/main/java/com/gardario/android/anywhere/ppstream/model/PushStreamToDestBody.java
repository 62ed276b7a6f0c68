/*
 * Holds the request body for pushing a stream to a destination. A caller fills it through the
 * setters, and Gson then writes each field under the key named in its @SerializedName annotation.
 * Gson reads the fields directly, not the accessors, so a key changes only by editing its
 * annotation. The primitive fields (targetId, sessionId and the four booleans) are always written,
 * as 0 or false when unset. String, List and nested-object fields left null are omitted under
 * Gson's default settings. toString lists every field for logging.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushStreamToDestBody {

    @SerializedName("rId")
    private String rId;
    @SerializedName("id")
    private String id;
    @SerializedName("bitrate")
    private String bitrate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    @SerializedName("resolution")
    private String resolution;
    /**
     * targetId is a long here and is sent as a JSON number, 0 when never set; the social-media
     * body and the destination-info result carry the same key as a String.
     */
    @SerializedName("targetId")
    private long targetId;
    @SerializedName("clusterFlag")
    private boolean clusterFlag;
    /**
     * Sent as a JSON array of integers, for example [0, 1]; a null list is left out of the output
     * rather than sent as an empty array.
     */
    @SerializedName("audioTrackMap")
    private List<Integer> audioTrackMap;
    /**
     * Serialized as a nested JSON object, and omitted entirely when null.
     */
    @SerializedName("outputShm")
    private OutputShmDTO outputShm;
    @SerializedName("platform")
    private String platform;
    @SerializedName("origin")
    private String origin;
    @SerializedName("module")
    private String module;
    /**
     * An int, so an unset session id is sent as 0 rather than left out.
     */
    @SerializedName("sessionId")
    private int sessionId;
    /**
     * Like the other boolean flags, always present in the body; leaving it unset sends false.
     */
    @SerializedName("ignoreGridLimit")
    private boolean ignoreGridLimit;
    @SerializedName("useCluster")
    private boolean useCluster;
    @SerializedName("format")
    private String format;
    @SerializedName("instanceId")
    private String instanceId;

    @SerializedName("enableSCTE")
    private boolean enableSCTE; //true,false

    public boolean isEnableSCTE() {
        return enableSCTE;
    }

    public void setEnableSCTE(boolean enableSCTE) {
        this.enableSCTE = enableSCTE;
    }

    public String getRId() {
        return rId;
    }

    public void setRId(String rId) {
        this.rId = rId;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public boolean isClusterFlag() {
        return clusterFlag;
    }

    public void setClusterFlag(boolean clusterFlag) {
        this.clusterFlag = clusterFlag;
    }

    public List<Integer> getAudioTrackMap() {
        return audioTrackMap;
    }

    public void setAudioTrackMap(List<Integer> audioTrackMap) {
        this.audioTrackMap = audioTrackMap;
    }

    public OutputShmDTO getOutputShm() {
        return outputShm;
    }

    public void setOutputShm(OutputShmDTO outputShm) {
        this.outputShm = outputShm;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isIgnoreGridLimit() {
        return ignoreGridLimit;
    }

    public void setIgnoreGridLimit(boolean ignoreGridLimit) {
        this.ignoreGridLimit = ignoreGridLimit;
    }

    public boolean isUseCluster() {
        return useCluster;
    }

    public void setUseCluster(boolean useCluster) {
        this.useCluster = useCluster;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public String toString() {
        // Only the String fields are wrapped in quotes; targetId, the flags, the list and
        // outputShm are appended through their own string forms, so a null list or object prints
        // as bare null.
        return "PushStreamToDestBody{" +
                "rId='" + rId + '\'' +
                ", id='" + id + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", resolution='" + resolution + '\'' +
                ", targetId=" + targetId +
                ", clusterFlag=" + clusterFlag +
                ", audioTrackMap=" + audioTrackMap +
                ", outputShm=" + outputShm +
                ", platform='" + platform + '\'' +
                ", origin='" + origin + '\'' +
                ", module='" + module + '\'' +
                ", sessionId=" + sessionId +
                ", ignoreGridLimit=" + ignoreGridLimit +
                ", useCluster=" + useCluster +
                ", format='" + format + '\'' +
                ", instanceId='" + instanceId + '\'' +
                ", enableSCTE=" + enableSCTE +
                '}';
    }
}
