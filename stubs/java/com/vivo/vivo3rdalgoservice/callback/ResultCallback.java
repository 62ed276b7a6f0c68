package com.vivo.vivo3rdalgoservice.callback;

/**
 * Stand-in for the vivo algorithm-service SDK's ResultCallback: the result binder that the service answers
 * through.
 */
public abstract class ResultCallback extends IResultCallback.Stub {
}
