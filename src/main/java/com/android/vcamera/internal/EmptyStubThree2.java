package com.android.vcamera.internal;

/**
 * 空存根类
 */
public final class EmptyStubThree2
{
}
