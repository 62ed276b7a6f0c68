/*
 * Abstract subclass of BaseComponent that declares no members of its own.
 */
package com.android.vcamera.internal;

public abstract class AbstractStatusHolder extends BaseComponent {
}
