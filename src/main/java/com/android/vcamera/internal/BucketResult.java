/*
 * Bucket record model read and written through Gson. Each @SerializedName pins a field to its JSON
 * key, so renaming a Java field does not change the wire format. Every field is a boxed type or a
 * String, so keys missing from the JSON leave the matching field null. Accessors do no validation
 * and no defaulting; setters store exactly what they are given. toString prints all twenty fields,
 * in its own order, under the label GetBucketResult.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.SerializedName;

public class BucketResult {
    /**
     * Read and written only through the plain getter and setter; nothing in the class derives or
     * checks it.
     */
    @SerializedName("accessKey")
    private String accessKey;
    @SerializedName("bucket")
    private String bucket;
    /**
     * createTime and updateTime are nullable Longs. Unboxing an absent one into a long throws
     * NullPointerException.
     */
    @SerializedName("createTime")
    private Long createTime;
    /**
     * deleteFlag is a Boolean and may be null. Callers must handle null before using it in a
     * condition.
     */
    @SerializedName("deleteFlag")
    private Boolean deleteFlag;
    @SerializedName("driveId")
    private String driveId;
    @SerializedName("endpoint")
    private String endpoint;
    @SerializedName("id")
    private Long id;
    @SerializedName("identityPoolId")
    private String identityPoolId;
    @SerializedName("identityPoolRegion")
    private String identityPoolRegion;
    /**
     * The JSON key and the field are both isUserBucket, so the accessors are named getIsUserBucket
     * and setIsUserBucket rather than a boolean-style is prefix.
     */
    @SerializedName("isUserBucket")
    private Boolean isUserBucket;
    /**
     * maxCapacity and platform are nullable Integers with no range check here.
     */
    @SerializedName("maxCapacity")
    private Integer maxCapacity;
    @SerializedName("name")
    private String name;
    @SerializedName("origin")
    private String origin;
    @SerializedName("platform")
    private Integer platform;
    @SerializedName("region")
    private String region;
    @SerializedName("regionName")
    private String regionName;
    @SerializedName("rootDir")
    private String rootDir;
    @SerializedName("secretKey")
    private String secretKey;
    /**
     * synDirectories is held as one String. Any list structure inside it must be parsed by the
     * caller.
     */
    @SerializedName("synDirectories")
    private String synDirectories;
    @SerializedName("updateTime")
    private Long updateTime;

    /**
     * An explicit no-argument constructor lets Gson create instances before filling fields from
     * the JSON keys.
     */
    public BucketResult() {
    }

    /**
     * Setters assign directly with no null or format checks, so a null passed in is kept.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setIdentityPoolId(String identityPoolId) {
        this.identityPoolId = identityPoolId;
    }

    public void setIdentityPoolRegion(String identityPoolRegion) {
        this.identityPoolRegion = identityPoolRegion;
    }

    public void setMaxCapacity(Integer maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setSynDirectories(String synDirectories) {
        this.synDirectories = synDirectories;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setIsUserBucket(Boolean isUserBucket) {
        this.isUserBucket = isUserBucket;
    }

    public String getAccessKey() {
        return this.accessKey;
    }

    public String getBucket() {
        return this.bucket;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public Boolean getDeleteFlag() {
        return this.deleteFlag;
    }

    public String getDriveId() {
        return this.driveId;
    }

    public String getEndpoint() {
        return this.endpoint;
    }

    public Long getId() {
        return this.id;
    }

    public String getIdentityPoolId() {
        return this.identityPoolId;
    }

    public String getIdentityPoolRegion() {
        return this.identityPoolRegion;
    }

    public Integer getMaxCapacity() {
        return this.maxCapacity;
    }

    public String getName() {
        return this.name;
    }

    public String getOrigin() {
        return this.origin;
    }

    public Integer getPlatform() {
        return this.platform;
    }

    public String getRegion() {
        return this.region;
    }

    public String getRegionName() {
        return this.regionName;
    }

    public String getRootDir() {
        return this.rootDir;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public String getSynDirectories() {
        return this.synDirectories;
    }

    public Long getUpdateTime() {
        return this.updateTime;
    }

    public Boolean getIsUserBucket() {
        return this.isUserBucket;
    }

    @Override
    public String toString() {
        // Reference fields are printed with quotes and number or Boolean fields without, so a null
        // String shows as 'null' and a null number as null.
        return "GetBucketResult{synDirectories='" + this.synDirectories + "', secretKey='" + this.secretKey + "', regionName='" + this.regionName + "', origin='" + this.origin + "', identityPoolRegion='" + this.identityPoolRegion + "', maxCapacity=" + this.maxCapacity + ", rootDir='" + this.rootDir + "', updateTime=" + this.updateTime + ", isUserBucket=" + this.isUserBucket + ", platform=" + this.platform + ", bucket='" + this.bucket + "', deleteFlag=" + this.deleteFlag + ", endpoint='" + this.endpoint + "', driveId='" + this.driveId + "', createTime=" + this.createTime + ", accessKey='" + this.accessKey + "', name='" + this.name + "', id=" + this.id + ", region='" + this.region + "', identityPoolId='" + this.identityPoolId + "'}";
    }

    /**
     * These setters sit after toString; their position in the class has no effect on behaviour or
     * serialization.
     */
    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDeleteFlag(Boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setDriveId(String driveId) {
        this.driveId = driveId;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
