/*
 * Interface declaring no methods, so implementing it adds no behaviour.
 */
package com.android.vcamera.internal;

public interface MarkerInterface3
{
}
