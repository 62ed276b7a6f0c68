/*
 * Fills VimeoDelegate's output URL field from the inflated view after the base binding runs, and
 * clears it on unbind. The lookup throws if the id is missing or the view is not an EditText.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class VimeoDelegate_ViewBinding extends BaseMediaAccountDelegate_ViewBinding {
  private VimeoDelegate target;

  @UiThread
  public VimeoDelegate_ViewBinding(VimeoDelegate target, View source) {
    super(target, source);
    this.target = target;

    target.mEditOutputUrl = Utils.findRequiredViewAsType(source, R.id.edit_output_url, "field 'mEditOutputUrl'", EditText.class);
  }

  @Override
  public void unbind() {
    VimeoDelegate target = this.target;
    // A second unbind throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditOutputUrl = null;

    super.unbind();
  }
}
