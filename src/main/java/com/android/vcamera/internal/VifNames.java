package com.android.vcamera.internal;

public abstract class VifNames {
    /**
     * Names the VIF type of a mode: 1 none, 2 YUV VIF, 3 RAW VIF, 4 VCF VIF, 5 VIF through the
     * background service. Any other value gives the string "null".
     */
    public static String nameOf(int vifType) {
        switch (vifType) {
            case 1:
                return "VIF_NONE";
            case 2:
                return "VIF_YUV";
            case 3:
                return "VIF_RAW";
            case 4:
                return "VIF_VCF";
            case 5:
                return "VIF_BG_SERVICE";
            default:
                return "null";
        }
    }
}
