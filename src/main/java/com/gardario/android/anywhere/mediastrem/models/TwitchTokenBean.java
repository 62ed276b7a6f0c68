package com.gardario.android.anywhere.mediastrem.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Token from the Twitch code exchange: the key sent with the account and the Twitch user. The
 * name is "unknown" when the platform gave none.
 */
@Data
public class TwitchTokenBean {
    @SerializedName("key")
    private String key;
    @SerializedName("twUserId")
    private String twUserId;
    @SerializedName("twUserName")
    private String twUserName;
}
