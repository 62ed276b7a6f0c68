/*
 * Declares an empty final class with no members at all.
 */
package com.android.vcamera.internal;

public final class EmptyPipelineHolder {
}
