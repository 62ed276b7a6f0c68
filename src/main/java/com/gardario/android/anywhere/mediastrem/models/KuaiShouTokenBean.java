package com.gardario.android.anywhere.mediastrem.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Token from the Kuaishou code exchange: the key sent with the account and the Kuaishou user.
 * The name is "unknown" when the platform gave none.
 */
@Data
public class KuaiShouTokenBean {
    @SerializedName("key")
    private String key;
    @SerializedName("ksUserId")
    private String ksUserId;
    @SerializedName("ksUserName")
    private String ksUserName;
}
