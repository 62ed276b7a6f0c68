/*
 * Plain data holder for one device record; Lombok's @Data generates getters, setters, equals,
 * hashCode and toString, and boxed field types let absent values stay null.
 */
package com.gardario.android.anywhere.mediastrem.models;

import lombok.Data;

@Data
public class UserDeviceInfoBean {
    private Long bucketId;
    private Long createTime;
    private Long updateTime;
    private Long expiredTime;
    private Boolean deleteFlag;
    private String entityId;
    private Integer entityType;
    private String homeBucket;
    private String homeRegion;
    private String homeRegionName;
    private String id;
    private Long maxCapacity;
    private String name;
    private Integer platform;
    private Integer status;
}
