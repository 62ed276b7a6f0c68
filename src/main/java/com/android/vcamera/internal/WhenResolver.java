package com.android.vcamera.internal;

import java.lang.annotation.Annotation;

import javax.annotation.meta.When;

/**
 * Resolves a {@link When} value for an annotation and a given value.
 * @param <A> An annotation type.
 */
public interface WhenResolver<A extends Annotation> {

    /**
     * Resolves the When value for annotation.
     *
     * @param a annotation
     * @param obj annotation value
     * @return the when info
     */
    @Nonnull
    When resolve(@Nonnull A a, Object obj);
}
