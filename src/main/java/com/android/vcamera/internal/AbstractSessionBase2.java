/*
 * Abstract class that declares no members of its own beyond what BaseTask provides.
 */
package com.android.vcamera.internal;

public abstract class AbstractSessionBase2 extends BaseTask {
}
