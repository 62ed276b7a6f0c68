/*
 * Holds one SessionCallback in a public final field and implements MarkerInterface3.
 */
package com.android.vcamera.internal;

public final class SourceWrapper implements MarkerInterface3
{
    public final SessionCallback source;

    public SourceWrapper(SessionCallback source)
    {
        this.source = source;
    }
}
