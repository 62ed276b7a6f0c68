package com.vivo.vivo3rdalgointerface.exception;

/**
 * Stand-in for the vivo algorithm-service SDK exception thrown for an input the service cannot
 * take.
 */
public class UnsupportedInputException extends Exception {
    public UnsupportedInputException(String message) {
        super(message);
    }
}
