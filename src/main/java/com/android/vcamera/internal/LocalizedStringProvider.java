/*
 * Declares a deprecated interface with one method that resolves a string against a Context.
 */
package com.android.vcamera.internal;

import android.content.Context;

@Deprecated
public interface LocalizedStringProvider {
    String resolve(final Context p0, final String p1);
}
