package com.android.vcamera.internal;

/**
 * 占位符类
 */

public class PlaceholderBase2 {



}
