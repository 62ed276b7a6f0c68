package com.vivo.vivo3rdalgoservice.callback;

/**
 * Stand-in for the vivo algorithm-service SDK's AbortCallback: the result binder that the service answers
 * through.
 */
public abstract class AbortCallback extends IResultCallback.Stub {
}
