/*
 * Declares an abstract subtype of BaseTask that adds no members of its own.
 */
package com.android.vcamera.internal;

public abstract class BaseOperation extends BaseTask {}
