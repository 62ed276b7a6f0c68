/*
 * Holds an account as it is saved, with fields mapped to JSON keys by Gson.
 */
package com.gardario.android.anywhere.mediastrem.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.ToString;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString for all of these fields.
 * Boxed types let unset values stay null, and Gson leaves null fields out when it serializes by
 * default.
 */
@Data
@ToString
public class AccountSaveBean {

    @SerializedName("id")
    private Long id;

    @SerializedName("proMPEGRows")
    private Integer proMPEGRows;

    @SerializedName("proMPEGColumns")
    private Integer proMPEGColumns;

    @SerializedName("rtmpUrl")
    private String rtmpUrl;

    @SerializedName("nickName")
    private String nickName;

    @SerializedName("productionId")
    private Integer productionId;

    @SerializedName("proMPEGPort")
    private Integer  proMPEGPort;

    @SerializedName("type")
    private String type;

    @SerializedName("userId")
    private String userId;

    /**
     * ISSPDelegate sets this to null when it saves.
     */
    @SerializedName("resolution")
    private String resolution;

    /**
     * The video bitrate is kept as a string, not a number.
     */
    @SerializedName("vBitrate")
    private String vBitrate;

    @SerializedName("programId")
    private Long programId;

    // ISSP
    @SerializedName("streamType")
    private Integer streamType;
}
