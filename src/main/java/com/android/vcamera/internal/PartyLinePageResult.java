/*
 * Gson model for one page of party line results: a total count and a list of entries, mapped from
 * the JSON keys "total" and "list". @Expose marks both fields for Gson builders that only handle
 * exposed fields. A missing key leaves total at 0 or list at null.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PartyLinePageResult {
    @SerializedName("total")
    @Expose
    private int total;

    @SerializedName("list")
    @Expose
    private ArrayList<PartyLineBean> list;


    public ArrayList<PartyLineBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(ArrayList<PartyLineBean> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "PartyLinePageResult{" +
            "total=" + total +
            ", list=" + list +
            '}';
    }
}
