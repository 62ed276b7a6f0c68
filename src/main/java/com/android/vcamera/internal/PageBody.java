/*
 * Request body for a paged query, serialized by Gson under the JSON names given in
 * @SerializedName; @Expose only matters when the Gson instance is built to require it. The field
 * initializers supply the defaults a caller gets without using setters: page 1 of size 999,
 * partyType 16, sorted by createTime with an empty sortDirection.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageBody {

    /**
     * pageNum : 1
     * pageSize : 999
     * partyType : 16
     * sortField : createTime
     * sortDirection : ""
     */

    @SerializedName("pageNum")
    @Expose
    private int pageNum = 1;
    @SerializedName("pageSize")
    @Expose
    private int pageSize = 999;
    @SerializedName("partyType")
    @Expose
    private int partyType = 16;
    @SerializedName("sortField")
    @Expose
    private String sortField = "createTime";
    @SerializedName("sortDirection")
    @Expose
    private String sortDirection = "";

    /**
     * Getters and setters store values as given, with no range checks, so a zero or negative page
     * number is sent unchanged.
     */
    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPartyType() {
        return partyType;
    }

    public void setPartyType(int partyType) {
        this.partyType = partyType;
    }

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public String getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }

    /**
     * Meant for logging; string fields are wrapped in single quotes, so a null sortField prints as
     * sortField='null'.
     */
    @Override
    public String toString() {
        return "PageBody{" +
                "pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", partyType=" + partyType +
                ", sortField='" + sortField + '\'' +
                ", sortDirection='" + sortDirection + '\'' +
                '}';
    }
}
