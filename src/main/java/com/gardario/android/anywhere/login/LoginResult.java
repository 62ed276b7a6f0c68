/*
 * Gson model of the account server's reply: an errorCode, an errorInfo text and a result holding
 * user data. LoginApi treats errorCode "0x0" as success and reads session, first name, email, user
 * id and tag list from UserInfo2, turning the Tag key/value pairs into cookie entries.
 * LoginPresenterImpl also parses UserInfo2 on its own from user-info JSON. @Expose only matters
 * for a Gson built with excludeFieldsWithoutExposeAnnotation; the plain new Gson() used by the
 * callers maps every field, and each SerializedName matches its field name.
 */
package com.gardario.android.anywhere.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResult {
    @Expose
    @SerializedName("errorCode")
    private String errorCode;
    @Expose
    @SerializedName("errorInfo")
    private String errorInfo;
    @Expose
    @SerializedName("result")
    private UserInfo2 result;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public UserInfo2 getResult() {
        return result;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setResult(UserInfo2 result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "errorCode='" + errorCode + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * User data in a login result. A missing JSON key leaves its field null, so callers check
     * tagList for null before iterating.
     */
    public static class UserInfo2 {
        @Expose
        @SerializedName("userId")
        private String userId;
        @Expose
        @SerializedName("session")
        private String session;
        @Expose
        @SerializedName("firstName")
        private String firstName;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("tagList")
        private List<Tag> tagList;
        /**
         * LoginPresenterImpl overwrites this with the login type it is given whenever that value
         * is non-empty.
         */
        @Expose
        @SerializedName("loginType")//最后登录类型
        private String loginType;

        public String getEmail() {
            return email;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLoginType() {
            return loginType;
        }

        public String getSession() {
            return session;
        }

        public List<Tag> getTagList() {
            return tagList;
        }

        public String getUserId() {
            return userId;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLoginType(String loginType) {
            this.loginType = loginType;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public void setTagList(List<Tag> tagList) {
            this.tagList = tagList;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "UserInfo{" +
                    "userId='" + userId + '\'' +
                    ", session='" + session + '\'' +
                    ", firstName='" + firstName + '\'' +
                    ", email='" + email + '\'' +
                    ", tagList=" + tagList +
                    '}';
        }
    }

    /**
     * LoginApi appends a tag to the session cookie string only when tagKey and tagValue are both
     * non-empty and tagKey starts with neither "partyline" nor "commentator".
     */
    public static class Tag {
        @Expose
        @SerializedName("tagKey")
        private String tagKey;
        @Expose
        @SerializedName("tagValue")
        private String tagValue;
        @Expose
        @SerializedName("targetClient")
        private String targetClient;

        public String getTagKey() {
            return tagKey;
        }

        public String getTagValue() {
            return tagValue;
        }

        public String getTargetClient() {
            return targetClient;
        }

        public void setTagKey(String tagKey) {
            this.tagKey = tagKey;
        }

        public void setTagValue(String tagValue) {
            this.tagValue = tagValue;
        }

        public void setTargetClient(String targetClient) {
            this.targetClient = targetClient;
        }

        @Override
        public String toString() {
            return "Tag{" +
                    "tagKey='" + tagKey + '\'' +
                    ", tagValue='" + tagValue + '\'' +
                    ", targetClient='" + targetClient + '\'' +
                    '}';
        }
    }
}
