/*
 * Describes a social-media streaming target as a Lombok @Data bean; under Gson's default naming,
 * fields without @SerializedName use their own names as JSON keys, and customData maps to custom.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;
import com.gardario.android.anywhere.mediastrem.models.CustomDataBean;

import lombok.Data;

@Data
public class StreamSocialMediaBean {

    /**
     * Lombok drops the is prefix of boolean fields, so the accessors are isEnabled() and
     * setEnabled(), and likewise setAuthValid and setStreaming.
     */
    private boolean isEnabled = true;

    private boolean isAuthValid = true;

    private boolean isStreaming = false;

    private String id;

    private String mediaServiceAccountId;

    private String nickName;

    private String type;

    private String rtmpUrl;

    private Integer status;

    private String resolution;

    private String bitrate;

    private String module = "Studio";

    private String origin = "pp";

    private String page = "share";

    private String platform = "pp";

    private String version = "3.0";

    @SerializedName("custom")
    private CustomDataBean customData;

    private String copyContent;

    private Integer mode;

    private ExternalParametersBean externalParametersBean;

}
