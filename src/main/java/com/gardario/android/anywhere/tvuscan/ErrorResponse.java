/*
 * Turns a JSON error reply into a message the user can read. Gson fills the two exposed fields,
 * and getErrorMessage maps the errorCode text to a localized string resource. It falls back to a
 * generic connection-failed message whenever there is nothing usable to read. The static parse
 * helper decodes any JSON string into a type the caller chooses.
 */
package com.gardario.android.anywhere.tvuscan;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gardario.android.anywhere.R;

/**
 * Gson fills the fields by reflection; getErrorMessage reads only errorCode, and errorInfo is
 * reachable through its getter and setter.
 */
class ErrorResponse {

    @Expose
    @SerializedName("errorCode")
    private String errorCode;

    @Expose
    @SerializedName("errorInfo")
    private String errorInfo;

    /**
     * Builds a new Gson instance on every call and lets malformed JSON surface to the caller as
     * JsonSyntaxException, unlike getErrorMessage, which catches it.
     */
    public static <T> T parse(String responseString, Class<T> clazz)
            throws JsonSyntaxException {
        Gson gson = new Gson();
        return gson.fromJson(responseString, clazz);
    }

    static String getErrorMessage(Context ctx, String value) {
        // Starts with the connection-failed text, which is returned unchanged for null or empty
        // input, JSON that Gson cannot read, a null parse result, or a missing or empty errorCode.
        String errorMsg = ctx.getString(R.string.str_connection_failed);
        if (!TextUtils.isEmpty(value)) {
            ErrorResponse errorResponse;
            try {
                errorResponse = new Gson().fromJson(value, ErrorResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                errorResponse = null;
            }

            if (null != errorResponse && !TextUtils.isEmpty(errorResponse.getErrorCode())) {
                String code = errorResponse.getErrorCode();
                //根据不同的返回码统一转化为本地的错误信息
                switch (code) {
                    // Codes are matched as exact strings, so "0x1" or "0x00" fall to the
                    // unknown-exception default; for example {"errorCode":"0x02"} yields the
                    // already-paired message.
                    case "0x0":
                        errorMsg = ctx.getString(R.string.str_info_success);
                        break;
                    case "0x01":
                        errorMsg = ctx.getString(R.string.str_info_token_invalid);
                        break;
                    case "0x02":
                        errorMsg = ctx.getString(R.string.str_info_already_paired);
                        break;
                    case "0x03":
                        errorMsg = ctx.getString(R.string.str_info_exception);
                        break;
                    case "0x04":
                        errorMsg = ctx.getString(R.string.str_info_parameter_error);
                        break;
                    case "0x05":
                        errorMsg = ctx.getString(R.string.str_info_request_repeated);
                        break;
                    // Shares the same exception text as "0x03".
                    case "0x80100003":
                        errorMsg = ctx.getString(R.string.str_info_exception);
                        break;
                    default:
                        errorMsg = ctx.getString(R.string.str_info_unknown_exception);
                        break;
                }
            }
        }
        return errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
