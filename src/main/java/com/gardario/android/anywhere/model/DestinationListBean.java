package com.gardario.android.anywhere.model;

import java.util.List;

/**
 * Holds an error info string, an error code and a list of ContentBean entries. It is the container
 * that a list of ContentBean objects is read into.
 */
public class DestinationListBean {

	private String errorInfo;
	private String errorCode;
	private List<ContentBean> content;

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public List<ContentBean> getContent() {
		return content;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setContent(List<ContentBean> content) {
		// Keeps the caller's list reference, so later changes to that list show through
		// getContent.
		this.content = content;
	}

	@Override
	public String toString() {
		// The content list is printed through each ContentBean's own toString.
		return "DestinationListBean{" +
				"errorInfo='" + errorInfo + '\'' +
				", errorCode='" + errorCode + '\'' +
				", content=" + content +
				'}';
	}
}
