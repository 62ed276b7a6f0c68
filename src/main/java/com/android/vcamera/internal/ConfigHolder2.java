/*
 * Final class with no declared members beyond its implicit constructor.
 */
package com.android.vcamera.internal;

public final class ConfigHolder2 {
}
