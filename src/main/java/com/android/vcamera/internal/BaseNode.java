/*
 * Abstract base class that adds no members to AbstractRawTaskBase, so subclasses inherit its
 * behavior unchanged.
 */
package com.android.vcamera.internal;

public abstract class BaseNode extends AbstractRawTaskBase {
}
