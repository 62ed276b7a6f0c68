/*
 * Final class with no fields, constructors or methods declared.
 */
package com.android.vcamera.internal;

public final class Placeholder10 {
}
