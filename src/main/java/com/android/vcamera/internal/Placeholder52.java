/*
 * Empty final class with no members; it cannot be subclassed.
 */
package com.android.vcamera.internal;

public final class Placeholder52 {
}
