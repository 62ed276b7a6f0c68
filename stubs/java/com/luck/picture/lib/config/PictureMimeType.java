// Stand-in for com.luck.picture.lib.config.PictureMimeType (PictureSelector 2.x), which no registry here serves.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";
    public static final String JPEG = ".jpeg";
    public static final String MP4 = ".mp4";

    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /**
     * The MIME filter the system picker is asked for, by choose mode.
     */
    public static String filterOf(int chooseMode) {
        if (chooseMode == ofImage()) {
            return "image/*";
        }
        if (chooseMode == ofVideo()) {
            return "video/*";
        }
        return "*/*";
    }
}
