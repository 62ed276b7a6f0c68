/*
 * Abstract subtype of AbstractRawTaskBase that declares no members itself.
 */
package com.android.vcamera.internal;

public abstract class BaseSourceTask extends AbstractRawTaskBase {



}
