/*
 * Empty abstract subtype of BaseTask that declares no fields or methods.
 */
package com.android.vcamera.internal;

public abstract class AbstractSeekNodeBase extends BaseTask { }
