/*
 * Gson model for one entry of a stream copier list, mapping each JSON key named in @SerializedName
 * onto a field. @Data adds accessors, equals, hashCode and toString.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class QueryStreamCopierListResult {

    @SerializedName("index")
    private Integer index;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("resolution")
    private String resolution;
    @SerializedName("bitrate")
    private String bitrate;
    /**
     * This field and thirdPartUserId are typed as Object, so Gson fills them with whatever JSON
     * shape arrives, such as a String, Double, List or Map, and callers must check the type before
     * casting.
     */
    @SerializedName("copierType")
    private Object copierType;
    @SerializedName("rtmpUrl")
    private String rtmpUrl;
    @SerializedName("thirdPartUserId")
    private Object thirdPartUserId;
    @SerializedName("encodingVBitrate")
    private String encodingVBitrate;
    @SerializedName("encodingFrames")
    private String encodingFrames;
    @SerializedName("encodingFps")
    private String encodingFps;
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private Integer type;
    @SerializedName("copierName")
    private String copierName;
}
