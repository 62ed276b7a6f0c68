package com.vivo.vivo3rdalgoservice.callback;

/**
 * Stand-in for the vivo algorithm-service SDK's FlushCallback: the result binder that the service answers
 * through.
 */
public abstract class FlushCallback extends IResultCallback.Stub {
}
