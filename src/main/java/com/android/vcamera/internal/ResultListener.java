/*
 * Declares an empty interface with no members.
 */
package com.android.vcamera.internal;

public interface ResultListener {
}
