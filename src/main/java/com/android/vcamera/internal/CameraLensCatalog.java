/*
 * Holds a fixed array of lens name strings in LENS_NAMES and a static instance field initialised
 * to null.
 */
package com.android.vcamera.internal;

public final class CameraLensCatalog {

    public static CameraLensCatalog instance = null;

    public static final String[] LENS_NAMES = new String[] { "Tele5x", "Tele3P5x", "Tele3xLong", "Tele3P5xExternal", "Tele3P5xExternal400", "Tele3xLongExternal", "Tele3x", "Tele2P5x", "Tele", "Master", "Wide" };

}
