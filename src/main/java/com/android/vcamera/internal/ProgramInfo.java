package com.android.vcamera.internal;

import java.util.List;

/**
 * What PpUploadPresenter keeps of one program: its name from the program list, and the drive
 * bucket and file slots from its settings.
 */
public class ProgramInfo {
    private String name;
    private Long bucketId;
    private List<String> slotNames;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null until the program's settings are loaded.
     */
    public Long getBucketId() {
        return bucketId;
    }

    public void setBucketId(Long bucketId) {
        this.bucketId = bucketId;
    }

    public List<String> getSlotNames() {
        return slotNames;
    }

    public void setSlotNames(List<String> slotNames) {
        this.slotNames = slotNames;
    }
}
