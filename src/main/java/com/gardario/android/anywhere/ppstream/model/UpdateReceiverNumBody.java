/*
 * Gson request body that carries a program id plus a name/value pair; Lombok @Data supplies the
 * accessors, equals, hashCode and toString.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpdateReceiverNumBody {
    @SerializedName(value = "programId")
    private Long programId;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "value")
    private String value;
}
