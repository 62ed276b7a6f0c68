/*
 * Pairs an id and an operator under fixed JSON keys, with accessors generated by Lombok.
 */
package com.gardario.android.anywhere.mediastrem.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class RemoveSourceFileBean {

    @SerializedName("id")
    private String id;
    @SerializedName("operator")
    private String operator;
}
