/*
 * Response holder for a single total; totalConsumeTime stays null when the JSON lacks the key.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class QueryConsumedTimeResult {

    @SerializedName("totalConsumeTime")
    private Float totalConsumeTime;

}
