/*
 * Gson request payload naming a production, a party and a list of settings entries that each carry
 * one rtilCode; Lombok @Data supplies the getters and setters callers use to fill it before
 * serialization.
 */
package com.gardario.android.anywhere.mediastrem.partylineps.RequestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * 批量开始请求参数
 */
@Data
public class BatchStartBody {

    /**
     * productionId : 0
     * partyCode : 0
     * liveSettings : [{"rtilCode":0}]
     */

    @Expose
    @SerializedName("productionId")
    private long productionId;
    @Expose
    @SerializedName("partyCode")
    private long partyCode;
    /**
     * A null list is left out of the JSON by default Gson, while the primitive ids above are
     * always sent, as 0 if never set.
     */
    @Expose
    @SerializedName("liveSettings")
    private List<liveSettingsBean> liveSettings;

    @Data
    public static class liveSettingsBean {
        /**
         * rtilCode : 0
         */

        @Expose
        @SerializedName("rtilCode")
        private int rtilCode;
    }
}
