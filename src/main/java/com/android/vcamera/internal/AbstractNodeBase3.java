/*
 * Declares an empty abstract subclass of BaseComponent with no added members.
 */
package com.android.vcamera.internal;

public abstract class AbstractNodeBase3 extends BaseComponent {
}
