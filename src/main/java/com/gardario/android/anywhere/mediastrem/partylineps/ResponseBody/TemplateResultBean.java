/*
 * Receives one result object that Gson decodes from JSON, filling each field from the key named in
 * its SerializedName. Lombok's Data then supplies getters, setters, equals, hashCode and toString.
 */
package com.gardario.android.anywhere.mediastrem.partylineps.ResponseBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class TemplateResultBean {
    /**
     * A key missing from the JSON leaves a long or int field at 0, so a stored 0 cannot be told
     * apart from a zero that was sent.
     */
    @Expose
    @SerializedName("createTime")
    private long createTime;

    @Expose
    @SerializedName("deleteFlag")
    private int deleteFlag;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("programId")
    private long programId;

    @Expose
    @SerializedName("sort")
    private int sort;

    /**
     * String fields stay null when their key is missing from the JSON.
     */
    @Expose
    @SerializedName("thumbnailId")
    private String thumbnailId;

    @Expose
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    @Expose
    @SerializedName("updateTime")
    private long updateTime;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("fileId")
    private String fileId;

    @Expose
    @SerializedName("layout")
    private String layout;

    @Expose
    @SerializedName("overlay")
    private String overlay;


}
