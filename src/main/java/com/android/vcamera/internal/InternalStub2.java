/*
 * Declares an empty final class that has no members and no behavior.
 */
package com.android.vcamera.internal;

public final class InternalStub2 {
}
