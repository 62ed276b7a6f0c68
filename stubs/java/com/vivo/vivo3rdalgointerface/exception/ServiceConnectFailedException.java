package com.vivo.vivo3rdalgointerface.exception;

/**
 * Stand-in for the vivo algorithm-service SDK exception thrown when the service cannot be bound.
 */
public class ServiceConnectFailedException extends Exception {
    public ServiceConnectFailedException() {
        super("Cannot connect to service, the system couldn't find the service or you don't have permission to bind to it");
    }
}
