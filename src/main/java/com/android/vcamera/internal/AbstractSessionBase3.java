/*
 * Declares an empty abstract subclass of BaseComponent that adds no members of its own.
 */
package com.android.vcamera.internal;

public abstract class AbstractSessionBase3 extends BaseComponent {

}
