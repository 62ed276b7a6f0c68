/*
 * Request body for pushing a stream to a social-media target; Lombok @Data generates accessors,
 * equals, hashCode and toString, and @NoArgsConstructor supplies the empty constructor.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;
import com.gardario.android.anywhere.mediastrem.models.CustomDataBean;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class PushStreamToSocialMediaBody {

    @SerializedName("nickName")
    private String nickName;
    @SerializedName("id")
    private String id;
    @SerializedName("rid")
    private String rid;
    @SerializedName("module")
    private String module;
    @SerializedName("resolution")
    private String resolution;
    @SerializedName("bitrate")
    private String bitrate;
    @SerializedName("origin")
    private String origin;
    @SerializedName("page")
    private String page;
    @SerializedName("platform")
    private String platform;
    @SerializedName("version")
    private String version;
    @SerializedName("targetId")
    private String targetId;

    /**
     * Written by hand, so Lombok does not generate its own getter and setter for customData; the
     * field is sent under the "custom" key.
     */
    public CustomDataBean getCustomData() {
        return customData;
    }

    public void setCustomData(CustomDataBean customData) {
        this.customData = customData;
    }

    @SerializedName("custom")
    private CustomDataBean customData;

    /**
     * Starts at 0 and is sent as 0 unless changed; Gson's no-argument construction keeps this
     * default when parsed JSON lacks the key.
     */
    @SerializedName("mode")
    private Integer mode = 0;

}
