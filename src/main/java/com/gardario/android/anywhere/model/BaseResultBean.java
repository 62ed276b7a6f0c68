/*
 * Generic envelope Gson fills from JSON: errorCode and errorInfo strings plus a payload of type T
 * in result.
 */
package com.gardario.android.anywhere.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResultBean<T> {

    @Expose
    @SerializedName(value = "errorCode")
    private String errorCode;

    @Expose
    @SerializedName(value = "errorInfo")
    private String errorInfo;

	/**
	 * Gson needs the full parameterized type, for example a TypeToken, to build result as T; a raw
	 * class leaves T unknown.
	 */
	@Expose
    @SerializedName(value = "result")
    private T result;
    
	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

}
