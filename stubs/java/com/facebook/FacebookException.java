package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (Facebook login is a sign-in service that
 * needs the Facebook app or its web login): why a login or a Graph request failed.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
