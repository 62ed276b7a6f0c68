/*
 * Gson-mapped data with the JSON keys name, origin and features, where each feature pairs a name
 * with a value of any type. Lombok generates accessors, equals, hashCode, toString, and
 * no-argument and all-argument constructors for both classes.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreateProgramBody {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("origin")
    private String origin;

    @Expose
    @SerializedName("features")
    private List<ProgramFeature> features;

    public static @Data
    @NoArgsConstructor
    @AllArgsConstructor
    class ProgramFeature {
        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("value")
        private Object value;
    }
}
