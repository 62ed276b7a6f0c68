/*
 * Declares an empty final class with no members.
 */
package com.android.vcamera.internal;

public final class AudioDefaults {
}
