package com.android.vcamera.internal;

/**
 * Being final, it cannot be subclassed, and only the implicit constructor exists.
 */
public final class Placeholder9 {
    // this class is empty
}
