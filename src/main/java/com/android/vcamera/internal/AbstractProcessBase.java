/*
 * Empty abstract subclass of AbstractRawTaskBase that adds no members of its own.
 */
package com.android.vcamera.internal;

public abstract class AbstractProcessBase extends AbstractRawTaskBase {
}
