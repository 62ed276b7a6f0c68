package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (Facebook login is a sign-in service that
 * needs the Facebook app or its web login; no sign-in happens on this host).
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
