/*
 * Extends PacketHeader without adding or overriding anything, so it inherits all its behavior.
 */
package com.android.vcamera.internal;

public class EmptySubclass extends PacketHeader{

}
