/*
 * Gson-mapped model of one social media entry, read field by field from the JSON keys named in
 * @SerializedName. Lombok @Data generates accessors and value equality.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class QuerySocialMediaInfoResult {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("deleteFlag")
    @Expose
    private Integer deleteFlag;
    /**
     * Both timestamps are boxed Long values, so a missing key leaves them null rather than zero,
     * and unboxing one then throws NullPointerException.
     */
    @SerializedName("createTime")
    @Expose
    private Long createTime;
    @SerializedName("updateTime")
    @Expose
    private Long updateTime;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("nickName")
    @Expose
    private String nickName;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("authType")
    @Expose
    private String authType;
    @SerializedName("childId")
    @Expose
    private String childId;
    @SerializedName("resolution")
    @Expose
    private String resolution;
    @SerializedName("bitrate")
    @Expose
    private String bitrate;
}
