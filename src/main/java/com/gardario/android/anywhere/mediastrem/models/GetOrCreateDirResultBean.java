package com.gardario.android.anywhere.mediastrem.models;

import lombok.Data;

/**
 * The drive folder found or created: its id, the drive it sits on and its bucket. Uploads go into
 * it by these three values.
 */
@Data
public class GetOrCreateDirResultBean {
    private String id;
    private String driveId;
    private Long bucketId;
    private String name;
}
