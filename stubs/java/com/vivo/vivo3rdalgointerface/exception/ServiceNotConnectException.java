package com.vivo.vivo3rdalgointerface.exception;

/**
 * Stand-in for the vivo algorithm-service SDK exception thrown when a request is made before the
 * service is bound.
 */
public class ServiceNotConnectException extends Exception {
    public ServiceNotConnectException() {
        super("Service not connected, please run bindService() before process");
    }
}
