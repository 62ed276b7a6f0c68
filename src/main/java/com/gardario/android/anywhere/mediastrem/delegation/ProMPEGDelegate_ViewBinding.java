/*
 * Binds the six views of a ProMPEGDelegate form after the parent binding has bound its shared
 * views: the FEC row and column fields, their seek bars, and the IP and port fields. No listeners
 * are attached here, because the delegate sets up its seek bar and editor listeners in
 * inflateView. unbind clears these six fields and then calls the parent's unbind.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class ProMPEGDelegate_ViewBinding extends BaseAccountDelegate_ViewBinding {
  private ProMPEGDelegate target;

  @UiThread
  public ProMPEGDelegate_ViewBinding(ProMPEGDelegate target, View source) {
    super(target, source);

    this.target = target;

    target.mEditSelectedFecRows = Utils.findRequiredViewAsType(source, R.id.edit_selected_fec_rows, "field 'mEditSelectedFecRows'", EditText.class);
    target.mEditSelectedFecColumns = Utils.findRequiredViewAsType(source, R.id.edit_selected_fec_columns, "field 'mEditSelectedFecColumns'", EditText.class);
    target.mSeekBarFecRows = Utils.findRequiredViewAsType(source, R.id.seek_bar_fec_rows, "field 'mSeekBarFecRows'", AppCompatSeekBar.class);
    target.mSeekBarFecColumns = Utils.findRequiredViewAsType(source, R.id.seek_bar_fec_columns, "field 'mSeekBarFecColumns'", AppCompatSeekBar.class);
    target.mEditIp = Utils.findRequiredViewAsType(source, R.id.edit_ip, "field 'mEditIp'", EditText.class);
    target.mEditIpPort = Utils.findRequiredViewAsType(source, R.id.edit_ip_port, "field 'mEditIpPort'", EditText.class);
  }

  @Override
  public void unbind() {
    ProMPEGDelegate target = this.target;
    // Clearing target first makes any later unbind call fail here instead of nulling the
    // delegate's fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditSelectedFecRows = null;
    target.mEditSelectedFecColumns = null;
    target.mSeekBarFecRows = null;
    target.mSeekBarFecColumns = null;
    target.mEditIp = null;
    target.mEditIpPort = null;

    super.unbind();
  }
}
