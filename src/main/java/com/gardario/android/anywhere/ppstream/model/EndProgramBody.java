/*
 * Holds one productionId under the same JSON key; a null boxed Integer is left out by Gson unless
 * serializeNulls is set.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class EndProgramBody {

    @Expose
    @SerializedName("productionId")
    private Integer productionId;

}
