/*
 * Abstract BaseComponent subclass that adds no members of its own.
 */
package com.android.vcamera.internal;

public abstract class RecordFpsCommand extends BaseComponent {
 
}
