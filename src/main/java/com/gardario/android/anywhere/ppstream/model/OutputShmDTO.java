/*
 * Holds the shared-memory names that a JSON payload gives for audio and video data, plus the audio
 * channel count. Gson maps each field by its @SerializedName key, and toString prints all four
 * values.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;

public class OutputShmDTO {


    /**
     * 音频block数据地址
     */
    @SerializedName("ashMName")
    private String ashMName;

    /**
     * 音频声道
     */
    @SerializedName("audioChannelNum")
    private int audioChannelNum;

    /**
     * 共享内存名
     */
    @SerializedName("sharedMemoryName")
    private String sharedMemoryName;

    /**
     * 视频block数据地址
     */
    @SerializedName("vshMName")
    private String vshMName;

    public String getAshMName() {
        return this.ashMName;
    }

    /**
     * Returns 0 when the JSON had no audioChannelNum key, since the primitive field keeps its
     * default.
     */
    public int getAudioChannelNum() {
        return this.audioChannelNum;
    }

    public String getSharedMemoryName() {
        return this.sharedMemoryName;
    }

    public String getVshMName() {
        return this.vshMName;
    }

    public void setAshMName(String ashMName) {
        this.ashMName = ashMName;
    }

    public void setAudioChannelNum(int audioChannelNum) {
        this.audioChannelNum = audioChannelNum;
    }

    public void setSharedMemoryName(String sharedMemoryName) {
        this.sharedMemoryName = sharedMemoryName;
    }

    public void setVshMName(String vshMName) {
        this.vshMName = vshMName;
    }

    @Override
    public String toString() {
        // Prints fields in an order unlike the declaration and quotes the strings. For example,
        // ashMName "a", sharedMemoryName "s", vshMName "v" and 2 channels print
        // OutputShmDTO{ashMName='a', sharedMemoryName='s', vshMName='v', audioChannelNum=2}; a
        // null name prints as 'null'.
        return "OutputShmDTO{ashMName='" + ashMName + '\'' +
                ", sharedMemoryName='" + sharedMemoryName + '\'' +
                ", vshMName='" + vshMName + '\'' +
                ", audioChannelNum=" + audioChannelNum +
                '}';
    }
}
