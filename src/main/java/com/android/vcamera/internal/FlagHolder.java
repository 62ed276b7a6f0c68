/*
 * Holds three public mutable boolean flags, each initialised to false.
 */
package com.android.vcamera.internal;

public final class FlagHolder {

    public boolean enabled = false;

    public boolean visible = false;

    public boolean saved = false;

}
