/*
 * Describes an uploaded file as Lombok @Data fields of primitive types, so unset values read as
 * false or zero, never null.
 */
package com.gardario.android.anywhere.mediastrem.models;

import lombok.Data;

@Data
public class UploadFileResultBean {

    private boolean visible;
    private long bucketId;
    private String pid;
    private String suffix;
    private int type;
    private String url;
    private String uploadUser;
    private boolean deleteFlag;
    private boolean restoreIfDeleted;
    private String driveId;
    private String objectKey;
    private String name;
    private int width;
    private String id;
    private int fileLength;
    /**
     * Lombok names this boolean's accessors isDirectory() and setDirectory(), since the field
     * already starts with "is".
     */
    private boolean isDirectory;
    private int height;
}
