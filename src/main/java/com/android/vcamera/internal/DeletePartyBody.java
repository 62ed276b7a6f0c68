/*
 * Gson body holding the list of ids to delete under the JSON key idList. The field is marked
 * @Expose so it is kept when Gson filters by that annotation.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class DeletePartyBody {
    @SerializedName("idList")
    @Expose
    private String[] idList;

    public String[] getIdList() {
        return idList;
    }

    public void setIdList(String[] idList) {
        this.idList = idList;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each id, or "null" when no list was set.
        return "DeletePartyBody{" +
                "idList=" + Arrays.toString(idList) +
                '}';
    }
}
