/*
 * Empty abstract base placing wrappers under BaseComponent, adding no members.
 */
package com.android.vcamera.internal;

public abstract class BaseWrapper extends BaseComponent {
}
