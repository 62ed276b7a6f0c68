/*
 * Declares another abstract BaseTask subtype that adds no members.
 */
package com.android.vcamera.internal;

public abstract class BaseTaskHolder extends BaseTask {
}
