/*
 * StatusCallback implementation that only stores the handler it was constructed with in a public
 * final field.
 */
package com.android.vcamera.internal;

public final class CallbackHolder2 implements StatusCallback{

    public final SingletonHandler callbackHandler;

    public CallbackHolder2(SingletonHandler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }
}
