/*
 * Gson request payload carrying a production id, logo overlays that reuse the logo type nested in
 * the template update body, a pips list, two long time values and an isAFV flag.
 */
package com.gardario.android.anywhere.mediastrem.partylineps.RequestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class PPOverlayCutBody {


    /**
     * productionId : 0
     * logos : [{"id":"0","zorder":0,"alpha":0.8,"url":"","xOffset":0,"yOffset":0,"height":300,"width":300}]
     * pips : []
     * timestamp : 0
     * actionTime : 0
     * isAFV : true
     */

    @Expose
    @SerializedName("productionId")
    private long productionId;
    @Expose
    @SerializedName("logos")
    private List<PPUpTemplateBody.PPTemplateLogos> logos;
    /**
     * The wildcard element type lets callers pass a list of any element type.
     */
    @Expose
    @SerializedName("pips")
    private List<?> pips;
    @Expose
    @SerializedName("timestamp")
    private long timestamp;
    @Expose
    @SerializedName("actionTime")
    private long actionTime;
    /**
     * For a boolean field named isAFV, Lombok generates isAFV() and setAFV() rather than getIsAFV,
     * while the JSON key stays isAFV.
     */
    @Expose
    @SerializedName("isAFV")
    private boolean isAFV;
}
