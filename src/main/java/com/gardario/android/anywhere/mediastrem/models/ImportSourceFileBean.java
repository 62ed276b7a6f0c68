package com.gardario.android.anywhere.mediastrem.models;

import java.util.List;

import lombok.Data;

/**
 * Imports uploaded drive files into a program as sources of the given type ("Logo", "File").
 * fileShimNo is the slot number for file sources and stays null for logos.
 */
@Data
public class ImportSourceFileBean {
    private Long programId;
    private String sourceType;
    private String fileShimNo;
    private List<String> fileIds;
}
