package com.android.vcamera.internal;

/**
 * Abstract subtype of BaseComponent that declares no members itself.
 */
public abstract class BaseTaskSupport extends BaseComponent {


}
