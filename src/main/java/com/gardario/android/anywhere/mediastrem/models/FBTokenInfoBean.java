package com.gardario.android.anywhere.mediastrem.models;

import com.google.gson.annotations.SerializedName;

/**
 * The Facebook account handed from the login to the key request: the user id, the short-lived
 * access token and the account name ("unknown" when Facebook gave no profile).
 */
public class FBTokenInfoBean {
    @SerializedName("fbUserId")
    private String fbUserId;
    @SerializedName("shortLivedToken")
    private String shortLivedToken;
    @SerializedName("fbUserName")
    private String fbUserName;

    public String getShortLivedToken() {
        return shortLivedToken;
    }

    public String getFbUserName() {
        return fbUserName;
    }

    public void setFbUserId(String fbUserId) {
        this.fbUserId = fbUserId;
    }

    public void setShortLivedToken(String shortLivedToken) {
        this.shortLivedToken = shortLivedToken;
    }

    public void setFbUserName(String fbUserName) {
        this.fbUserName = fbUserName;
    }
}
