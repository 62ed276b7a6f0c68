/*
 * Declares an abstract BaseTask subtype that adds no members of its own.
 */
package com.android.vcamera.internal;

public abstract class AbstractCaptureNode2 extends BaseTask
{

}
