/*
 * Declares an abstract subtype of AbstractRawTaskBase that adds no members.
 */
package com.android.vcamera.internal;

public abstract class AbstractAudioTask extends AbstractRawTaskBase {

}
