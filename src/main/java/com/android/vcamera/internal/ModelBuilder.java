package com.android.vcamera.internal;

/**
 * B is the builder's own type, so chained setters can return B.
 */
public interface ModelBuilder<M, B extends ModelBuilder<M,B>> {

    /**
     * Builds a model object.
     *
     */
    M build();
}
