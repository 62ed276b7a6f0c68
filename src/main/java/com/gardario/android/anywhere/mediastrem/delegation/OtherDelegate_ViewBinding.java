/*
 * Binds the RTMP URL field and the audio-remap prompt of an OtherDelegate after the parent binding
 * has bound its shared views. On unbind it clears only these two fields and then hands over to the
 * parent.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class OtherDelegate_ViewBinding extends BaseMediaAccountDelegate_ViewBinding {
  private OtherDelegate target;

  @UiThread
  public OtherDelegate_ViewBinding(OtherDelegate target, View source) {
    super(target, source);

    this.target = target;

    target.mEditRtpUrl = Utils.findRequiredViewAsType(source, R.id.edit_rtmp_url, "field 'mEditRtpUrl'", EditText.class);
    target.mRemapAudioPrompt = Utils.findRequiredViewAsType(source, R.id.tv_remap_audio_pairs_prompt, "field 'mRemapAudioPrompt'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    OtherDelegate target = this.target;
    // A second unbind fails here instead of passing again through the parent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditRtpUrl = null;
    target.mRemapAudioPrompt = null;

    super.unbind();
  }
}
