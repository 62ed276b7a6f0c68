/*
 * Mutable holder for one SessionConfig reference, which stays null until assigned.
 */
package com.android.vcamera.internal;

public final class SessionHolder2 {
    public SessionConfig session;
}
