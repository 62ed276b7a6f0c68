/*
 * Gson request payload naming a party and production, carrying bare rtilCode values in an int
 * array rather than wrapped objects as in the batch start body.
 */
package com.gardario.android.anywhere.mediastrem.partylineps.RequestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class BatchStopBody {

    /**
     * partyCode : 0
     * rtilCodes : [0]
     * productionId : 0
     */

    @Expose
    @SerializedName("partyCode")
    private long partyCode;
    @Expose
    @SerializedName("rtilCodes")
    private int[] rtilCodes;
    @Expose
    @SerializedName("productionId")
    private long productionId;
}
