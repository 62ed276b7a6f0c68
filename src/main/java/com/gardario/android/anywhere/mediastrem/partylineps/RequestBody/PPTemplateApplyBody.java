/*
 * Gson-mapped request body holding an id, a production id and a slot number sent as text.
 */
package com.gardario.android.anywhere.mediastrem.partylineps.RequestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for these fields.
 */
@Data
public class PPTemplateApplyBody {
    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("slotNo")
    private String slotNo;
    @Expose
    @SerializedName("productionId")
    private long productionId;
}
