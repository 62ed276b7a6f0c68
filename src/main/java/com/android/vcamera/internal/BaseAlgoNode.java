/*
 * Abstract subtype of BaseTask for algorithm nodes; it adds no members.
 */
package com.android.vcamera.internal;

public abstract class BaseAlgoNode extends BaseTask {
}
