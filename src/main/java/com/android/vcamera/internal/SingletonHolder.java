package com.android.vcamera.internal;

public final class SingletonHolder {
	/**
	 * Public static reference, null until something assigns it.
	 */
	public static SingletonHolder instance;
}
