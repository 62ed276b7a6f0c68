/*
 * Gson data holder for five strings read from the JSON keys apiKey, graphql, region, env and
 * version, each with a plain getter and setter. Missing keys leave the fields null.
 */
package com.gardario.android.anywhere.agora.commentator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueryAudioMixerConfigResult {
    /**
     * No field has a default, so every getter can return null when the key was absent from the
     * parsed JSON.
     */
    @Expose
    @SerializedName("apiKey")
    private String apiKey;//	string
    @Expose
    @SerializedName("graphql")
    private String graphql;//	string
    @Expose
    @SerializedName("region")
    private String region;//	string
    @Expose
    @SerializedName("env")
    private String env;//	string
    /**
     * Kept as the raw string; nothing here checks or normalizes its value.
     */
    @Expose
    @SerializedName("version")
    private String version;//	string

    public String getApiKey() {
        return apiKey;
    }

    public String getEnv() {
        return env;
    }

    public String getGraphql() {
        return graphql;
    }

    public String getRegion() {
        return region;
    }

    public String getVersion() {
        return version;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setGraphql(String graphql) {
        this.graphql = graphql;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints every field, the api key included, so logging this object writes the key into the
        // log.
        return "QueryAudioMixerConfigResult{" +
                "apiKey='" + apiKey + '\'' +
                ", graphql='" + graphql + '\'' +
                ", region='" + region + '\'' +
                ", env='" + env + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
