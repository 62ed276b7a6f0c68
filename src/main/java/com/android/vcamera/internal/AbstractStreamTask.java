/*
 * Declares an abstract subclass of BaseComponent that adds no members.
 */
package com.android.vcamera.internal;

public abstract class AbstractStreamTask extends BaseComponent {
}
