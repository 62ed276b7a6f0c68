/*
 * Declares an abstract AbstractRawTaskBase subtype with no added members or behavior.
 */
package com.android.vcamera.internal;

public abstract class AbstractRawTaskExtension extends AbstractRawTaskBase {}
