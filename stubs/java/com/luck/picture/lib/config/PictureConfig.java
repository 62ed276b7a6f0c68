// Stand-in for com.luck.picture.lib.config.PictureConfig (PictureSelector 2.x), which no registry here serves.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
