/*
 * A Provider that always returns the shared immutable empty set, typed as Object.
 */
package com.android.vcamera.internal;

import com.google.firebase.inject.Provider;

import java.util.Collections;

public final class EmptySetProvider
    implements Provider
{

    @Override
    public final Object get()
    {
        return Collections.EMPTY_SET;
    }
}
