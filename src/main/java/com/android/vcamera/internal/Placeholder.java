/*
 * Empty final class with no members, which cannot be subclassed.
 */
package com.android.vcamera.internal;

public final class Placeholder {
}
