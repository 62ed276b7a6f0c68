/*
 * Declares an empty abstract subclass of FlaggedBody that adds no members.
 */
package com.android.vcamera.internal;

public abstract class AbstractPipelineTask extends FlaggedBody {
}
