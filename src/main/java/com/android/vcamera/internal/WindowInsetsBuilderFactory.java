/*
 * Creates a new, empty WindowInsets.Builder on each call.
 */
package com.android.vcamera.internal;

import android.view.WindowInsets;

public final class WindowInsetsBuilderFactory {

    public static WindowInsets.Builder createBuilder() {
        return new WindowInsets.Builder();
    }
}
