package com.android.vcamera.internal;

public abstract class EventListener {

    /**
     * Receives the capture's components: the request template, the params, the result holder and
     * the session.
     */
    public abstract void onEvent(ComponentHolder2 eventData);

}
