/*
 * Gson-mapped model of a paged list response: the top level holds the page count, the total and
 * the records, and each record is read into the nested RecordsResult. Lombok @Data supplies
 * accessors, equals, hashCode and toString.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class QueryProgramListResult {

    @SerializedName("pages")
    @Expose
    private Integer pages;
    /**
     * Stays null, not empty, when the JSON has no records key, so callers must check before
     * iterating.
     */
    @SerializedName("records")
    @Expose
    private List<RecordsResult> records;
    @SerializedName("total")
    @Expose
    private Integer total;

    @Data
    public static class RecordsResult {

        @SerializedName("currentProductionId")
        @Expose
        private Integer currentProductionId;
        @SerializedName("id")
        @Expose
        private Long id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("mainRid")
        @Expose
        private String mainRid;
        @SerializedName("status")
        @Expose
        private Integer status;
    }
}
