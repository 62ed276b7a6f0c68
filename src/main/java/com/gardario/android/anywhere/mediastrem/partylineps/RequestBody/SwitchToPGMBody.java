/*
 * Carries a request body that Gson writes as JSON, with accessors and value methods generated by
 * Lombok's Data.
 */
package com.gardario.android.anywhere.mediastrem.partylineps.RequestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class SwitchToPGMBody  {

    @Expose
    @SerializedName("rid")
    private String rid;

    @Expose
    @SerializedName("selectedSharedMemory")
    private String selectedSharedMemory;

    /**
     * These three fields are primitives, so an unset one is written as 0 rather than left out.
     */
    @Expose
    @SerializedName("subTimestamp")
    private long subTimestamp;

    @Expose
    @SerializedName("productionId")
    private long productionId;

    @Expose
    @SerializedName("actionTime")
    private long actionTime;

}
