/*
 * Immutable set of request options, made of audio and video flags plus a timeout. It is assembled
 * through a mutable Builder whose build copies the current values into a new instance.
 */
package com.android.vcamera.internal;

import java.util.concurrent.TimeUnit;

public class RequestConfig {
    public final boolean audioEnabled;
    public final boolean videoEnabled;
    public final Timeout timeout;
    public static final int DEFAULT_TIMEOUT_SECONDS = 30;

    RequestConfig(boolean audioEnabled, boolean videoEnabled, Timeout timeout) {
        this.audioEnabled = audioEnabled;
        this.videoEnabled = videoEnabled;
        this.timeout = timeout;
    }
    public static class Builder {
        private boolean audioEnabled = false;
        private boolean videoEnabled = false;
        /**
         * Defaults are audio off, video off and a timeout of DEFAULT_TIMEOUT_SECONDS.
         */
        private Timeout timeout = new Timeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);

        public Builder() {
        }

        /**
         * Each call creates a new RequestConfig. Later setter calls do not alter configs already
         * built, though those configs share the same Timeout object.
         */
        public RequestConfig build() {
            return new RequestConfig(audioEnabled, videoEnabled, timeout);
        }

        public Builder setAudioEnabled(boolean audioEnabled) {
            this.audioEnabled = audioEnabled;
            return this;
        }

        /**
         * No null check is made, so a null timeout passes straight into the built config.
         */
        public Builder setTimeout(Timeout timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setVideoEnabled(boolean videoEnabled) {
            this.videoEnabled = videoEnabled;
            return this;
        }
    }
}
