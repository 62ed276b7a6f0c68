/*
 * Carries the settings for one stream session as a Gson-mapped bean: target URLs and tokens, login
 * fields, encoding options such as bitrate, resolution, GOP size and codecs, a crop region and
 * nested shared-memory output settings. Lombok's @Data supplies accessors, equals, hashCode and
 * toString, and each JSON key equals its field name except crop.
 */
package com.gardario.android.anywhere.mediastrem.models;

import com.google.gson.annotations.SerializedName;
import com.gardario.android.anywhere.ppstream.model.OutputShmDTO;

import java.util.List;

import lombok.Data;

@Data
public class AuthInfoBean {
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("mediaId")
    private String mediaId;
    /**
     * Gson builds the object through the implicit no-arg constructor, so this "0" stays when the
     * JSON has no authType key.
     */
    @SerializedName("authType")
    private String authType = "0";
    @SerializedName("key")
    private String key;
    @SerializedName("bitrate")
    private String bitrate;

    @SerializedName("resolution")
    private String resolution;
    @SerializedName("category")
    private String category;
    /**
     * As with authType, "pp" stays when the key is absent.
     */
    @SerializedName("page")
    private String page = "pp";
    @SerializedName("platform")
    private String platform = "pp";
    @SerializedName("rtmpUrl")
    private String rtmpUrl;
    @SerializedName("rtmpUrlToken")
    private String rtmpUrlToken;
    @SerializedName("insUsername")
    private String insUsername;
    @SerializedName("insPassword")
    private String insPassword;
    @SerializedName("vertical")
    private int vertical;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("code")
    private String code;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("coverImg")
    private String coverImg;
    /**
     * The wire name is "crop", but the Lombok accessors follow the field name, giving getCropBean
     * and setCropBean.
     */
    @SerializedName("crop")
    private CropBean cropBean;
    /**
     * Lombok drops the "is" prefix here, giving isCrop() and setCrop(boolean).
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

    @SerializedName("audioCode")
    private String audioCode;

    @SerializedName("videoCode")
    private String videoCode;

    @SerializedName("subType")
    private String subType;

    //Cluster
    @SerializedName("clusterFlag")
    private boolean clusterFlag;

    @SerializedName("streamKey")
    private String streamKey;

}
