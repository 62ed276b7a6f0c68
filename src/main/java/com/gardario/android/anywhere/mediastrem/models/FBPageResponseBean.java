package com.gardario.android.anywhere.mediastrem.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * The Graph API answer to /{user-id}/accounts: the pages the user manages, each with the page
 * access token used to post live video there.
 */
@Data
public class FBPageResponseBean {
    @SerializedName("data")
    private List<DataBean> data;

    @Data
    public static class DataBean {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("category")
        private String category;
        @SerializedName("access_token")
        private String accessToken;
    }
}
