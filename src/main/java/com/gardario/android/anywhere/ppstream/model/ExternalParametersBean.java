/*
 * Gson-mapped stream output settings: destination ip and port, audio and video codec names,
 * latency, packet size, extra parameters, language, stream type and id, mode, a nested
 * OutputShmDTO, pixel format and an audio track list. Three fields start with defaults (AAC, H264,
 * yuv420p), and the rest start as null or zero. No setter checks its input.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExternalParametersBean {

    @SerializedName("ip")
    private String ip;
    /**
     * Stored as a String, so it is written to JSON as a quoted value and read back without any
     * numeric check.
     */
    @SerializedName("port")
    private String port;
    /**
     * An absent JSON key keeps this default because Gson fills fields after the implicit
     * no-argument constructor runs, but an explicit JSON null replaces it with null.
     */
    @SerializedName("audioCode")
    private String audioCode = "AAC";
    @SerializedName("videoCode")
    private String videoCode = "H264";
    /**
     * Primitive ints start at 0 and are always written by Gson, even if never set, because they
     * cannot be null.
     */
    @SerializedName("latency")
    private int latency;
    @SerializedName("packetSize")
    private int packetSize;
    @SerializedName("advParams")
    private String advParams;
    @SerializedName("audioLang")
    private String audioLang;
    @SerializedName("streamType")
    private String streamType;
    @SerializedName("mode")
    private int mode;
    /**
     * When null, this nested object is left out of the JSON unless the Gson instance uses
     * serializeNulls.
     */
    @SerializedName("outputShm")
    private OutputShmDTO outputShm;
    @SerializedName("pixelFormat")
    private String pixelFormat = "yuv420p";
    @SerializedName("streamId")
    private String streamId;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show through this
     * bean.
     */
    @SerializedName("audioTrackMap")
    private List<Integer> audioTrackMap;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getAudioCode() {
        return audioCode;
    }

    public void setAudioCode(String audioCode) {
        this.audioCode = audioCode;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public void setVideoCode(String videoCode) {
        this.videoCode = videoCode;
    }

    public int getLatency() {
        return latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    public String getAdvParams() {
        return advParams;
    }

    public void setAdvParams(String advParams) {
        this.advParams = advParams;
    }

    public String getAudioLang() {
        return audioLang;
    }

    public void setAudioLang(String audioLang) {
        this.audioLang = audioLang;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public OutputShmDTO getOutputShm() {
        return outputShm;
    }

    public void setOutputShm(OutputShmDTO outputShm) {
        this.outputShm = outputShm;
    }

    public String getPixelFormat() {
        return pixelFormat;
    }

    public void setPixelFormat(String pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public List<Integer> getAudioTrackMap() {
        return audioTrackMap;
    }

    public void setAudioTrackMap(List<Integer> audioTrackMap) {
        this.audioTrackMap = audioTrackMap;
    }

    /**
     * Prints every field: outputShm through its own toString and the track list through
     * List.toString.
     */
    @Override
    public String toString() {
        return "ExternalParametersBean{" +
                "ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", audioCode='" + audioCode + '\'' +
                ", videoCode='" + videoCode + '\'' +
                ", latency=" + latency +
                ", packetSize=" + packetSize +
                ", advParams='" + advParams + '\'' +
                ", audioLang='" + audioLang + '\'' +
                ", streamType='" + streamType + '\'' +
                ", mode=" + mode +
                ", outputShm=" + outputShm +
                ", pixelFormat='" + pixelFormat + '\'' +
                ", streamId='" + streamId + '\'' +
                ", audioTrackMap=" + audioTrackMap +
                '}';
    }
}
