/*
 * Abstract class that declares no members of its own beyond what BaseComponent provides.
 */
package com.android.vcamera.internal;

public abstract class AbstractTaskBase4 extends BaseComponent {
}
