/*
 * Final subclass of SnapTask that adds and overrides no members.
 */
package com.android.vcamera.internal;

public final class PlaceholderActivity extends SnapTask {}
