/*
 * Lets an implementer report availability as a count: getCount turns isAvailable into one of two
 * negative sentinels held in the nested Constants2 class.
 */
package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;

public interface AvailabilityStatus extends CountProvider {

    int STATUS_UNAVAILABLE = -100;
    int STATUS_AVAILABLE = -99;

    boolean isAvailable();


    /**
     * Available maps to -99 and unavailable to -100; these equal the interface's own STATUS_
     * constants.
     */
    @Override
    default int getCount() {
        if (isAvailable()) {
            return Constants2.STATUS_AVAILABLE;
        } else {
            return Constants2.STATUS_UNAVAILABLE;
        }
    }

    @NotNull
    Constants2 DEFAULT = Constants2.INSTANCE;

    /**
     * Contains the constants for the interface.
     */
    final class Constants2 {

        /**
         * The only instance, since the constructor is private; the interface exposes it as
         * DEFAULT.
         */
        static final Constants2 INSTANCE = new Constants2();
        public static final int STATUS_AVAILABLE = 0 - 99; //代表可用
        public static final int STATUS_UNAVAILABLE = 0 - 100; //代表不可用

        private Constants2() {

        }
    }

}
