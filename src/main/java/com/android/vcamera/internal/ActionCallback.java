/*
 * Defines a callback with a single method that takes no arguments and returns nothing.
 */
package com.android.vcamera.internal;

public interface ActionCallback
{

    void invoke();
}
