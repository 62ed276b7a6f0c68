/*
 * Empty final class with no members; only its type carries meaning.
 */
package com.android.vcamera.internal;

public final class ModuleMarker {}
