/*
 * Holds an error code and an error message as two strings, set and read through plain accessors,
 * both null until set.
 */
package com.gardario.android.anywhere.model;

public class ResultBean {
    private String ErrorCode;
    private String ErrorMessage;

    public String getErrorCode() {
        return ErrorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorCode(String errorCode) {
        ErrorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }
}
