package com.android.vcamera.internal;

/**
 * The YUV algo entity of algo type 6: runs its frames like YuvAlgoEntity and logs under its own
 * tag.
 */
public final class ExtendedYuvAlgoEntity extends YuvAlgoEntity {

    @Override
    public final String getTag() {
        return "ExtendedYuvAlgoEntity";
    }
}
