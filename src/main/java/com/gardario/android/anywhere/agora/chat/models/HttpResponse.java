package com.gardario.android.anywhere.agora.chat.models;

/**
 * The party API's reply: errorCode "0x0" means success, and result then holds the data.
 */
public class HttpResponse<T> {
    private String errorCode;
    private String errorInfo;
    private T result;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public T getResult() {
        return result;
    }
}
