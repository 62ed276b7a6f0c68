/*
 * Shared singleton ValueSource whose get() returns a new SessionState on every call and caches
 * none.
 */
package com.android.vcamera.internal;

public final class SessionStateFactory implements ValueSource<SessionState> {

   private static final SessionStateFactory INSTANCE = new SessionStateFactory();

   public static SessionStateFactory getInstance() {
      return INSTANCE;
   }

   @Override
   public SessionState get() {
      return new SessionState();
   }
}
