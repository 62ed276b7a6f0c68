/*
 * Holds the result of an environment lookup: an error code, error text, and a nested result with
 * an API environment name and three key/value tag pairs. Gson fills it, matching each field to the
 * JSON key in its @SerializedName. @Expose keeps the fields included when the Gson instance is
 * built to skip fields without that annotation.
 */
package com.gardario.android.anywhere.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnvResponseBean {

    /**
     * Stored as the raw string, with no parsing to a number, so any comparison against it must use
     * the server's exact text.
     */
    @Expose
    @SerializedName("errorCode")
    private String errorCode;
    @Expose
    @SerializedName("errorInfo")
    private String errorInfo;
    /**
     * Stays null when the JSON has no "result" key, so callers must check it before reading the
     * tag pairs.
     */
    @Expose
    @SerializedName("result")
    private EnvResult result;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public EnvResult getResult() {
        return result;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setResult(EnvResult result) {
        this.result = result;
    }

    /**
     * Three separate key/value pairs (general, commentator, audio mixer) next to the environment
     * name, each kept as a plain string with no checks; any key missing from the JSON leaves its
     * field null.
     */
    public static class EnvResult {
        @Expose
        @SerializedName("apiEnv")
        private String apiEnv;
        @Expose
        @SerializedName("tagKey")
        private String tagKey;
        @Expose
        @SerializedName("tagValue")
        private String tagValue;
        @Expose
        @SerializedName("commentatorTagKey")
        private String commentatorTagKey;
        @Expose
        @SerializedName("commentatorTagValue")
        private String commentatorTagValue;
        @Expose
        @SerializedName("audioMixerTagKey")
        private String audioMixerTagKey;
        @Expose
        @SerializedName("audioMixerTagValue")
        private String audioMixerTagValue;

        public String getApiEnv() {
            return apiEnv;
        }

        public String getAudioMixerTagKey() {
            return audioMixerTagKey;
        }

        public String getAudioMixerTagValue() {
            return audioMixerTagValue;
        }

        public String getCommentatorTagKey() {
            return commentatorTagKey;
        }

        public String getCommentatorTagValue() {
            return commentatorTagValue;
        }

        public String getTagKey() {
            return tagKey;
        }

        public String getTagValue() {
            return tagValue;
        }

        /**
         * Setters here use differently named parameters but only assign the value, with no
         * trimming or validation.
         */
        public void setApiEnv(String val) {
            apiEnv = val;
        }

        public void setAudioMixerTagKey(String audioMixerTagKey) {
            this.audioMixerTagKey = audioMixerTagKey;
        }

        public void setAudioMixerTagValue(String audioMixerTagValue) {
            this.audioMixerTagValue = audioMixerTagValue;
        }

        public void setCommentatorTagKey(String commentatorTagKey) {
            this.commentatorTagKey = commentatorTagKey;
        }

        public void setCommentatorTagValue(String commentatorTagValue) {
            this.commentatorTagValue = commentatorTagValue;
        }

        public void setTagKey(String tag) {
            tagKey = tag;
        }

        public void setTagValue(String value) {
            tagValue = value;
        }

    }
}
