/*
 * Abstract base with no members, adding nothing to BaseComponent.
 */
package com.android.vcamera.internal;

public abstract class BaseCallbackNode extends BaseComponent {
}
