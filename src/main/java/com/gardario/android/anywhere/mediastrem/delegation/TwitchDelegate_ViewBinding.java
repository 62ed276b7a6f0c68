/*
 * Fills TwitchDelegate's title and category fields from the inflated view after the base binding
 * runs, and nulls them again on unbind. findRequiredViewAsType throws if either id is missing or
 * points to a view that is not an EditText.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class TwitchDelegate_ViewBinding extends BaseAuthFirstDelegate_ViewBinding {
  private TwitchDelegate target;

  @UiThread
  public TwitchDelegate_ViewBinding(TwitchDelegate target, View source) {
    super(target, source);
    this.target = target;

    target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.edit_video_title, "field 'mVideoTitle'", EditText.class);
    target.mVideoCategory = Utils.findRequiredViewAsType(source, R.id.edit_video_category, "field 'mVideoCategory'", EditText.class);
  }

  @Override
  public void unbind() {
    TwitchDelegate target = this.target;
    // unbind nulls target on its first call, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoTitle = null;
    target.mVideoCategory = null;

    super.unbind();
  }
}
