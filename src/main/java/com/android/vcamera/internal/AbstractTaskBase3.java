/*
 * Abstract BaseComponent subtype that adds no members; all behavior is inherited.
 */
package com.android.vcamera.internal;

public abstract class AbstractTaskBase3 extends BaseComponent {
}
