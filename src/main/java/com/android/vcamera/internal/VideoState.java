package com.android.vcamera.internal;

public class VideoState {

    public static class Flags {
        /**
         * While set, primary frames skip composition and go straight to the owner's default path.
         */
        public static volatile boolean skipCompose = false;
    }
}
