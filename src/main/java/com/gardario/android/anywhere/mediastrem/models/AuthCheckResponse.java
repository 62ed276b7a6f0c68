/*
 * Holds an authorization-check reply, with Gson mapping each JSON key named in @SerializedName
 * onto its field and Lombok's @Data generating accessors, equals, hashCode and toString. It
 * bundles RTMP push details, per-platform user names and IDs, encoding settings, crop and
 * audio-track options, and an OutputShmDTO.
 */
package com.gardario.android.anywhere.mediastrem.models;

import com.google.gson.annotations.SerializedName;
import com.gardario.android.anywhere.ppstream.model.OutputShmDTO;

import java.util.List;

import lombok.Data;

@Data
public class AuthCheckResponse {
    @SerializedName("rtmpUrl")
    private String rtmpUrl;
    @SerializedName("streamKey")
    private String streamKey;
    @SerializedName("fbUserId")
    private String fbUserId;
    @SerializedName("description")
    private String description;
    @SerializedName("bitrate")
    private String bitrate;
    @SerializedName("mediaId")
    private String mediaId;
    @SerializedName("childId")
    private String childId;
    @SerializedName("title")
    private String title;
    @SerializedName("resolution")
    private String resolution;
    @SerializedName("category")
    private String category;
    @SerializedName("token")
    private String token;
    /**
     * As a primitive, this reads false when the key is absent.
     */
    @SerializedName("valid")
    private boolean valid;
    @SerializedName("rtmpUrlToken")
    private String rtmpUrlToken;
    @SerializedName("fbUserName")
    private String fbUserName;
    @SerializedName("ytbUserName")
    private String ytbUserName;
    @SerializedName("authType")
    private String authType;
    @SerializedName("twUserId")
    private String twUserId;
    @SerializedName("twUserName")
    private String twUserName;
    @SerializedName("insUsername")
    private String insUsername;
    @SerializedName("yizhiboUserId")
    private String yizhiboUserId;
    @SerializedName("yizhiboUserName")
    private String yizhiboUserName;
    /**
     * Primitive ints such as this one read 0 when the key is absent, not null.
     */
    @SerializedName("vertical")
    private int vertical;
    @SerializedName("ksUserName")
    private String KsUserName;
    @SerializedName("coverImg")
    private String coverImg;
    /**
     * The JSON key "crop" lands in cropBean, so Lombok names the accessors getCropBean and
     * setCropBean.
     */
    @SerializedName("crop")
    private CropBean cropBean;
    /**
     * For a boolean named isCrop, Lombok generates isCrop() and setCrop().
     */
    @SerializedName("isCrop")
    private boolean isCrop;
    @SerializedName("gopSizeMs")
    private int gopSizeMs;
    @SerializedName("mode")
    private int mode;
    @SerializedName("privacy")
    private String privacy;
    @SerializedName("pageId")
    private String pageId;
    @SerializedName("pageAccessToken")
    private String pageAccessToken;
    @SerializedName("audioTrackMap")
    private List<Integer> audioTrackMap;
    @SerializedName("outputShm")
    private OutputShmDTO outputShm;
    /**
     * These initializers run in the no-argument constructor Gson uses, so a reply without these
     * keys keeps AAC and H264.
     */
    @SerializedName("audioCode")
    private String audioCode = "AAC";
    @SerializedName("videoCode")
    private String videoCode = "H264";
}
