/*
 * Carries one uploaded file's metadata as a Gson model. Each field maps to a JSON key through
 * SerializedName, and plain getters and setters expose the fields. All fields use boxed types, so
 * a key missing from the JSON leaves its field null rather than zero or false. Callers must check
 * for null before unboxing.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.SerializedName;

public class UploadFileResult {
    @SerializedName("bucket")
    private String bucket;
    @SerializedName("bucketId")
    private Long bucketId;
    @SerializedName("deleteFlag")
    private Boolean deleteFlag;
    /**
     * The JSON key isDirectory maps to the field directory. Gson follows the annotation, so the
     * field name can change without changing the JSON format.
     */
    @SerializedName("isDirectory")
    private Boolean directory;
    @SerializedName("driveId")
    private String driveId;
    @SerializedName("etag")
    private String etag;
    @SerializedName("fileLength")
    private Integer fileLength;
    /**
     * The JSON keys id and name are held in fileId and fileName, which their getters and setters
     * are named after.
     */
    @SerializedName("id")
    private String fileId;
    @SerializedName("lastModified")
    private Long lastModified;
    @SerializedName("name")
    private String fileName;
    @SerializedName("objectKey")
    private String objectKey;
    @SerializedName("origin")
    private String origin;
    @SerializedName("pid")
    private String pid;
    @SerializedName("region")
    private String region;
    @SerializedName("subType")
    private Integer subType;
    @SerializedName("suffix")
    private String suffix;
    @SerializedName("type")
    private Integer type;
    @SerializedName("uploadUser")
    private String uploadUser;
    @SerializedName("url")
    private String url;
    /**
     * isVirtual maps to the field virtual in the same way that isDirectory maps to directory.
     */
    @SerializedName("isVirtual")
    private Boolean virtual;
    @SerializedName("visible")
    private Boolean visible;

    /**
     * Setters only assign and do no checking, so every field accepts null.
     */
    public void setEtag(String str) { this.etag = str; }
    public void setFileLength(Integer num) { this.fileLength = num; }
    public void setFileId(String str) { this.fileId = str; }
    public void setLastModified(Long l) { this.lastModified = l; }
    public void setFileName(String str) { this.fileName = str; }
    public void setObjectKey(String str) { this.objectKey = str; }
    public void setOrigin(String str) { this.origin = str; }
    public void setPid(String str) { this.pid = str; }
    public void setRegion(String str) { this.region = str; }
    public void setSubType(Integer num) { this.subType = num; }
    public void setSuffix(String str) { this.suffix = str; }
    public void setType(Integer num) { this.type = num; }
    public void setUploadUser(String str) { this.uploadUser = str; }
    public void setUrl(String str) { this.url = str; }
    public void setVirtual(Boolean bool) { this.virtual = bool; }
    public void setVisible(Boolean bool) { this.visible = bool; }

    /**
     * Getters return the stored object as it is. The value is null for any key absent from the
     * parsed JSON that was never set afterward.
     */
    public String getBucket() {
        return this.bucket;
    }

    public Long getBucketId() {
        return this.bucketId;
    }

    public Boolean getDeleteFlag() {
        return this.deleteFlag;
    }

    public Boolean getDirectory() {
        return this.directory;
    }

    public String getDriveId() {
        return this.driveId;
    }

    public String getEtag() {
        return this.etag;
    }

    public Integer getFileLength() {
        return this.fileLength;
    }

    public String getFileId() {
        return this.fileId;
    }

    public Long getLastModified() {
        return this.lastModified;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getObjectKey() {
        return this.objectKey;
    }

    public String getOrigin() {
        return this.origin;
    }

    public String getPid() {
        return this.pid;
    }

    public String getRegion() {
        return this.region;
    }

    public Integer getSubType() {
        return this.subType;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public Integer getType() {
        return this.type;
    }

    public String getUploadUser() {
        return this.uploadUser;
    }

    public String getUrl() {
        return this.url;
    }

    public Boolean getVirtual() {
        return this.virtual;
    }

    public Boolean getVisible() {
        return this.visible;
    }

    public void setBucket(String str) { this.bucket = str; }
    public void setBucketId(Long l) { this.bucketId = l; }
    public void setDeleteFlag(Boolean bool) { this.deleteFlag = bool; }
    public void setDirectory(Boolean bool) { this.directory = bool; }
    public void setDriveId(String str) { this.driveId = str; }

    /**
     * Prints every field under its JSON key name, for example id and isDirectory instead of fileId
     * and directory, with string values in quotes and the prefix PPUploadFileResult. A null string
     * prints as null inside the quotes.
     */
    public String toString() {
        return "PPUploadFileResult{bucket='" + bucket + "', bucketId=" + bucketId + ", deleteFlag=" + deleteFlag + ", driveId='" + driveId + "', etag='" + etag + "', fileLength=" + fileLength + ", id='" + fileId + "', isDirectory=" + directory + ", isVirtual=" + virtual + ", lastModified=" + lastModified + ", name='" + fileName + "', objectKey='" + objectKey + "', origin='" + origin + "', pid='" + pid + "', region='" + region + "', subType=" + subType + ", suffix='" + suffix + "', type=" + type + ", uploadUser='" + uploadUser + "', url='" + url + "', visible=" + visible + "}";
    }
}
