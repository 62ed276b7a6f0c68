/*
 * Crop rectangle with width, height, offset x (default 656), y (default 0) and source resolution.
 */
package com.gardario.android.anywhere.mediastrem.models;

import lombok.Data;

@Data
public class CropBean {
    private int width;
    private int height;
    private int x = 656;
    private int y = 0;
    private String originResolution;
}
