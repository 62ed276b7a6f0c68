/*
 * ButterKnife binding for PIPListAdapter.ViewHolder. It sets the holder's pipCheck field from the
 * row view on construction and clears it in unbind. After one unbind the binding is spent.
 */
package com.gardario.android.anywhere.pipmode;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardario.android.anywhere.R;

public class PIPListAdapter$ViewHolder_ViewBinding implements Unbinder {
	private PIPListAdapter.ViewHolder target;

	@UiThread
	public PIPListAdapter$ViewHolder_ViewBinding(PIPListAdapter.ViewHolder target,
	                                             View source) {
		this.target = target;

		// Throws if the layout has no view with this id or if that view is not a RadioButton, so
		// the holder never gets a null or mistyped field.
		target.pipCheck = Utils.findRequiredViewAsType(source, R.id.pip_check,
				"field 'pipCheck'", RadioButton.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PIPListAdapter.ViewHolder target = this.target;
		// A second unbind fails fast, because target was nulled by the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.pipCheck = null;
	}
}
