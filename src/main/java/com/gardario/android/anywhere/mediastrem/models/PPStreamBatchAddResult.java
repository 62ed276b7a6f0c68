/*
 * Holds a record that Gson maps to and from JSON by the given keys; Lombok's @Data generates its
 * accessors, equals, hashCode and toString.
 */
package com.gardario.android.anywhere.mediastrem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class PPStreamBatchAddResult {

    @Expose
    @SerializedName("deleteFlag")
    private Boolean deleteFlag;
    @Expose
    @SerializedName("flag")
    private String flag;
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("mediaServiceAccountId")
    private String mediaServiceAccountId;
    @Expose
    @SerializedName("programId")
    private Long programId;
    @Expose
    @SerializedName("userId")
    private String userId;
}
