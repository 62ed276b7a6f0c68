/*
 * Bottom sheet with a tip that names a device, plus apply and cancel buttons. onCreate inflates
 * and binds the layout, onStart sets a fixed height and hides the tip, and showAlreadyBinding
 * fills and reveals it. Apply dismisses the sheet and then calls ApplyListener.onScanRequested;
 * cancel only dismisses.
 */
package com.gardario.android.anywhere.ppstream.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.BaseBottomSheetDialog;
import com.gardario.android.anywhere.R;

import org.jetbrains.annotations.NotNull;

public class RebindUserSourceDialog extends BaseBottomSheetDialog {
  private static final int SHEET_HEIGHT = 177;
  @BindView(R.id.tv_stream_bind_device_source_tip) TextView tvTip;
  private ApplyListener listener;

  public RebindUserSourceDialog(@NonNull @NotNull Context context, int themeResId) {
    super(context, themeResId);
  }

  public void setListener(ApplyListener listener) {
    this.listener = listener;
  }

  /**
   * Call after show(): tvTip is bound in onCreate and onStart hides it, so only a later call
   * leaves the tip showing.
   */
  public void showAlreadyBinding(String deviceName) {
    // The device name fills the string resource's format argument.
    tvTip.setText(String.format(context.getString(R.string.str_ppstream_source_already_binding),
        deviceName));
    tvTip.setVisibility(View.VISIBLE);
  }

  @OnClick({ R.id.btn_stream_bind_device_source_apply, R.id.btn_stream_bind_device_source_cancel }) public void onClick(
      View view) {
    switch (view.getId()) {
      case R.id.btn_stream_bind_device_source_apply:
        // Dismissed first; with no listener set, apply behaves like cancel.
        dismiss();
        if (listener != null) {
          listener.onScanRequested();
        }
        break;
      case R.id.btn_stream_bind_device_source_cancel:
        dismiss();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View view = LayoutInflater.from(context).inflate(R.layout.stream_bottom_rebind_device_source_layout,
        null);
    ButterKnife.bind(this, view);
    setContentView(view);
  }

  @Override
  protected void onStart() {
    super.onStart();
    final FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
    ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
    // 177 dp converted to pixels and written into the sheet container's existing params, taking
    // effect at its next layout.
    layoutParams.height = DensityUtils.dp2px(context, SHEET_HEIGHT);
    // Hidden on every start, so the tip shows only when showAlreadyBinding runs after this.
    tvTip.setVisibility(View.INVISIBLE);
  }

  interface ApplyListener {
    void onScanRequested();
  }
}
