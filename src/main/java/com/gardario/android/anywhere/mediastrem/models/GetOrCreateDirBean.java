package com.gardario.android.anywhere.mediastrem.models;

import lombok.Data;

/**
 * Asks the drive for the folder with this name in the bucket, creating it when missing.
 */
@Data
public class GetOrCreateDirBean {
    private String name;
    private Long bucketId;
}
