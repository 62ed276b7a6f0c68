/*
 * Carries an error message, an error code and a content string between Android components as a
 * Parcelable. The constructor reads the three strings in the same order writeToParcel writes them.
 */
package com.gardario.android.anywhere.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaMindBean implements Parcelable {

    private String error_message;
    private String error_code;
    private String content;

    /**
     * The read order (message, code, content) must match writeToParcel; reordering one side alone
     * would swap the values.
     */
    protected MediaMindBean(Parcel in) {
        error_message = in.readString();
        error_code = in.readString();
        content = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; newArray returns an array of the
     * requested size filled with nulls.
     */
    public static final Creator<MediaMindBean> CREATOR = new Creator<MediaMindBean>() {
        @Override
        public MediaMindBean createFromParcel(Parcel in) {
            return new MediaMindBean(in);
        }

        @Override
        public MediaMindBean[] newArray(int size) {
            return new MediaMindBean[size];
        }
    };

    public String getContent() {
        return content;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error_message);
        dest.writeString(error_code);
        dest.writeString(content);
    }
}
