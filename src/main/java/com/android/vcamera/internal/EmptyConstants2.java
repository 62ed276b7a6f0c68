/*
 * Final class with an empty body that declares no members.
 */
package com.android.vcamera.internal;

public final class EmptyConstants2 {
}
