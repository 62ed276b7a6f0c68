/*
 * Declares an abstract BaseTask subtype that adds no members or behavior.
 */
package com.android.vcamera.internal;

public abstract class AbstractSpecializedTask extends BaseTask {}
