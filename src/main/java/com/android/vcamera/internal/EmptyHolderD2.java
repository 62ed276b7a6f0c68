/*
 * Final class with no members, holding no state or behaviour.
 */
package com.android.vcamera.internal;

public final class EmptyHolderD2
{
}
