package com.android.vcamera.internal;

public interface EventListener {

    /**
     * Takes no arguments, so listeners receive no event data.
     */
    void onEvent();

}
