/*
 * Final class declaring no constants or other members.
 */
package com.android.vcamera.internal;

public final class EventConstants {
}
