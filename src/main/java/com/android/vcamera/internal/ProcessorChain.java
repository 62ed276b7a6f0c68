package com.android.vcamera.internal;

import java.util.function.Function;

/**
 * Builds a mode's request template chain. It starts from a root template on the session; each
 * added factory wraps the current head, and its result becomes the new head.
 */
public final class ProcessorChain {
    public RequestTemplate head;

    public ProcessorChain(CameraSession2 session) {
        this.head = new RequestTemplate(session);
    }

    public void add(Function<RequestTemplate, ? extends RequestTemplate> factory) {
        this.head = factory.apply(this.head);
    }
}
