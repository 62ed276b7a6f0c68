/*
 * Holds the fields of a request body that Gson turns into JSON, with Lombok @Data generating the
 * accessors, equals, hashCode and toString. A new instance starts with every numeric flag at 1 and
 * the bookmark ids at "all", and it is sent with those values unless a setter changes them.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class QueryUserSourceBody {
    @SerializedName("online")
    @Expose
    private Integer online = 1;
    @SerializedName("living")
    @Expose
    private Integer living = 1;
    @SerializedName("condition")
    @Expose
    private String condition;
    @SerializedName("pack")
    @Expose
    private Integer pack = 1;
    @SerializedName("anywhere")
    @Expose
    private Integer anywhere = 1;
    @SerializedName("offline")
    @Expose
    private Integer offline = 1;
    @SerializedName("token")
    @Expose
    private Integer token = 1;
    @SerializedName("bookmardIds")
    @Expose
    private String bookmardIds = "all";
    @SerializedName("noCamera")
    @Expose
    private Integer noCamera = 1;
}
