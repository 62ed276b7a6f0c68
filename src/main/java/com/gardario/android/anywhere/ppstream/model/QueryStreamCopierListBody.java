/*
 * Request body that Gson writes out under the keys rId and module, with accessors from @Data.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class QueryStreamCopierListBody {

    @SerializedName("rId")
    private String rId;
    @SerializedName("module")
    private String module;
}
