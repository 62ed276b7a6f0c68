package com.android.vcamera.internal;

/**
 * Callback reporting either a keyed string result or an error string.
 */
public interface ResultCallback8 {

	public void onResult(String key, String result);

	public void onError5(String error);
}
