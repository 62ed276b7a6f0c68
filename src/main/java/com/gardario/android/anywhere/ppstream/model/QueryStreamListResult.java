/*
 * Holds one page of a channel-list response as Gson reads it, with paging counters at the top
 * level and each entry as a nested bean. Lombok @Data supplies accessors, equals, hashCode and
 * toString for both classes.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class QueryStreamListResult {

    @SerializedName("total")
    private Integer total;
    @SerializedName("pageNum")
    private Integer pageNum;
    @SerializedName("pages")
    private Integer pages;
    /**
     * If the JSON has no "list" key, this stays null, because Gson leaves unmatched fields at
     * their defaults.
     */
    @SerializedName("list")
    private List<StreamDetailInfoBean> list;

    /**
     * Static, so Gson can build each entry without an enclosing result instance.
     */
    @Data
    public static class StreamDetailInfoBean {

        @SerializedName("id")
        private String id;
        @SerializedName("nickName")
        private String nickName;
        @SerializedName("createTime")
        private Long createTime;
        @SerializedName("updateTime")
        private Long updateTime;
        @SerializedName("externalParameters")
        private String externalParameters;
        @SerializedName("bitrate")
        private String bitrate;
        @SerializedName("resolution")
        private String resolution;
        /**
         * Declared as Object, so Gson picks the runtime type from the JSON: a number arrives as
         * Double, a string as String, and an object as a map.
         */
        @SerializedName("targetId")
        private Object targetId;
        @SerializedName("type")
        private String type;
        @SerializedName("userId")
        private String userId;
        @SerializedName("deleteFlag")
        private Integer deleteFlag;
        @SerializedName("importType")
        private String importType;
        @SerializedName("authType")
        private String authType;
        @SerializedName("isCrop")
        private Boolean isCrop;
        @SerializedName("pushTime")
        private String pushTime;
        @SerializedName("subType")
        private String subType;
        @SerializedName("living")
        private Boolean living;
        @SerializedName("rid")
        private String rid;
        /**
         * Also Object, so callers must check the runtime type before casting.
         */
        @SerializedName("autoResolution")
        private Object autoResolution;
        @SerializedName("rtmpUrl")
        private String rtmpUrl;
        @SerializedName("audioTrackMap")
        private Object audioTrackMap;
        @SerializedName("rtmpType")
        private Integer rtmpType;
    }
}
