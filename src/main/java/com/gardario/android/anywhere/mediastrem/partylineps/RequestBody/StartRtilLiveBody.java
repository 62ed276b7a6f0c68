/*
 * Holds a request body that Gson writes as JSON, using the key named in each SerializedName.
 * Lombok's Data supplies the accessors, equals, hashCode and toString.
 */
package com.gardario.android.anywhere.mediastrem.partylineps.RequestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class StartRtilLiveBody {

    @Expose
    @SerializedName("userId")
    private String userId;

    /**
     * These fields are boxed types, so each can stay null, and Gson by default leaves null fields
     * out of the JSON it writes.
     */
    @Expose
    @SerializedName("productionId")
    private Long productionId;

    @Expose
    @SerializedName("partyCode")
    private Long partyCode;

    @Expose
    @SerializedName("rtilCode")
    private Integer rtilCode;


    @Expose
    @SerializedName("rid")
    private String rid;

    @Expose
    @SerializedName("tid")
    private String tid;

    @Expose
    @SerializedName("tName")
    private String tName;



}
