/*
 * doNothing has an empty body, so calling it has no effect.
 */
package com.android.vcamera.internal;

public final class NoOpHelper4 {

        public static void doNothing() {
        }

}
