/*
 * Request body fixed at construction: the only constructor takes all three values and there are no
 * accessors, so only Gson's field reflection and toString read them.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueryProgramListBody {

    @Expose
    @SerializedName("pageIndex")
    private Integer pageIndex;
    @Expose
    @SerializedName("pageSize")
    private Integer pageSize;
    @Expose
    @SerializedName("name")
    private String name;

    public QueryProgramListBody(Integer pageIndex, Integer pageSize, String name) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.name = name;
    }

    @Override
    public String toString() {
        return "QueryProgramListBody{" +
                "pageIndex=" + pageIndex +
                ", pageSize=" + pageSize +
                ", name='" + name + '\'' +
                '}';
    }
}
