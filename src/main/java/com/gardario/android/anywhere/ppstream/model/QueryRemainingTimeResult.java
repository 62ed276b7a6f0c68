/*
 * Gson model holding one float amount, which stays null if the key is absent.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class QueryRemainingTimeResult {

    @SerializedName("availableAmount")
    private Float availableAmount;

}
