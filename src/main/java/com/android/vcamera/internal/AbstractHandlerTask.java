/*
 * Empty abstract subclass of AbstractRawTaskBase that declares no fields or methods.
 */
package com.android.vcamera.internal;

public abstract class AbstractHandlerTask extends AbstractRawTaskBase {
}
