package com.android.vcamera.internal;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to an SDK upload request: the file the drive reserved and where its bytes go.
 */
public class UploadResult {
    private static final String TAG = "UploadResult";

    @SerializedName("fileId")
    private String fileId;
    @SerializedName("url")
    private String url;

    public String getFileId() {
        return fileId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Logs the reserved file; the bytes are sent by PpUploadPresenter.uploadFile.
     */
    public void handle() {
        Logger4.debug(TAG, "handle: fileId = " + fileId + ", url = " + url);
    }

    @Override
    public String toString() {
        return "UploadResult{fileId='" + fileId + "', url='" + url + "'}";
    }
}
