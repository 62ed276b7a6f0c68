/*
 * Callback that either delivers a list of results or reports cancellation.
 */
package com.android.vcamera.internal;

import java.util.List;

public interface ListCallback<T> {
	void onResult(List<T> result);

	void onCancel();
}
