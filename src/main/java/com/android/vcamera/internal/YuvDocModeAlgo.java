package com.android.vcamera.internal;

/**
 * The YUV algo entity of algo type 3 (document mode): runs its frames like YuvAlgoEntity and logs
 * under its own tag.
 */
public final class YuvDocModeAlgo extends YuvAlgoEntity {

    @Override
    public final String getTag() {
        return "YuvDocModeAlgo";
    }
}
