/*
 * Abstract capture-stage type that adds no members to BaseComponent.
 */
package com.android.vcamera.internal;

public abstract class AbstractCaptureStage extends BaseComponent{
}
