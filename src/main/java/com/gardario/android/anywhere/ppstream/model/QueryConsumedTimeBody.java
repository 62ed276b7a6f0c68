/*
 * Request body with defaults: by default Gson, a fresh instance serializes as
 * {"pageIndex":1,"pageSize":1,"paging":false,"type":1}, and the null time bounds are omitted until
 * set.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class QueryConsumedTimeBody {
    @SerializedName("pageIndex")
    private Integer pageIndex = 1;
    @SerializedName("pageSize")
    private Integer pageSize = 1;
    @SerializedName("paging")
    private Boolean paging = false;
    @SerializedName("createTimeFrom")
    private Long createTimeFrom;
    @SerializedName("createTimeTo")
    private Long createTimeTo;
    @SerializedName("type")
    private Integer type = 1;
}
