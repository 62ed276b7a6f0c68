/*
 * Implements Transformer3 by throwing UnsupportedOperationException from every call to apply,
 * whatever the argument.
 */
package com.android.vcamera.internal;

public final class DefaultNodeFacade implements Transformer3 {
    @Override
    public final Object apply(Object parameter) {
        throw new UnsupportedOperationException("default node facade don't support this operation!");
    }
}
