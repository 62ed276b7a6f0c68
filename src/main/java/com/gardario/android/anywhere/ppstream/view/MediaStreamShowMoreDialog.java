/*
 * Bottom sheet with edit and delete actions for one StreamSocialMediaBean. onCreate inflates and
 * binds the layout, setMedia stores the item and shows its nickname, and onStart sets a fixed
 * height with the edit panel showing. Delete swaps to a confirm panel in place. Edit or confirmed
 * delete dismisses the sheet and then passes the stored item to the ActionListener, while either
 * cancel only dismisses.
 */
package com.gardario.android.anywhere.ppstream.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.BaseBottomSheetDialog;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.ppstream.model.StreamSocialMediaBean;

public class MediaStreamShowMoreDialog extends BaseBottomSheetDialog {
  private static final int SHEET_HEIGHT    = 177;
  @BindView(R.id.tv_stream_show_more_cancel) TextView tvCancel;
  @BindView(R.id.tv_stream_show_more_title) TextView tvTitle;
  @BindView(R.id.btn_stream_show_more_edit) Button   btnEdit;
  @BindView(R.id.btn_stream_show_more_delete) Button btnDelete;
  @BindView(R.id.btn_stream_show_more_delete_cancel) Button btnCancelDelete;
  @BindView(R.id.btn_stream_show_more_delete_confirm) Button btnConfirmDelete;
  @BindView(R.id.stream_show_more_edit_layout) View editViewLayout;
  @BindView(R.id.stream_show_more_delete_layout) View deleteViewLayout;
  private       StreamSocialMediaBean selectedMedia;
  private       ActionListener actionListener;

  public MediaStreamShowMoreDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
  }

  public void setActionListener(ActionListener actionListener) {
    this.actionListener = actionListener;
  }

  /**
   * tvTitle is bound only once onCreate has run, so call this after the dialog has been created or
   * shown.
   */
  public void setMedia(StreamSocialMediaBean selectedMedia) {
    this.selectedMedia = selectedMedia;
    tvTitle.setText(selectedMedia.getNickName());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View view =
        LayoutInflater.from(context).inflate(R.layout.stream_bottom_sheet_show_more_layout, null);
    // Passing the inflated view uses the binding's two-argument constructor, which fills the
    // @BindView fields and routes the five clicks to onViewClick.
    ButterKnife.bind(this, view);
    setContentView(view);
  }

  @Override
  protected void onStart() {
    super.onStart();
    final FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
    ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
    // 177 dp converted to pixels; the params object is changed in place, so the height applies at
    // the sheet's next layout.
    layoutParams.height = DensityUtils.dp2px(context, SHEET_HEIGHT);
    // Reset on every start, so a sheet dismissed while the confirm panel showed reopens on the
    // edit panel.
    tvCancel.setVisibility(View.VISIBLE);
    editViewLayout.setVisibility(View.VISIBLE);
    deleteViewLayout.setVisibility(View.INVISIBLE);
  }

  @OnClick({R.id.tv_stream_show_more_cancel, R.id.btn_stream_show_more_edit,
      R.id.btn_stream_show_more_delete, R.id.btn_stream_show_more_delete_cancel,
      R.id.btn_stream_show_more_delete_confirm}) public void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.btn_stream_show_more_delete:
        // Delete does not act yet: it hides the cancel text and edit panel and reveals the confirm
        // panel, leaving the sheet open.
        tvCancel.setVisibility(View.INVISIBLE);
        editViewLayout.setVisibility(View.INVISIBLE);
        deleteViewLayout.setVisibility(View.VISIBLE);
        break;
      case R.id.tv_stream_show_more_cancel:
      case R.id.btn_stream_show_more_delete_cancel:
        dismiss();
        break;
      case R.id.btn_stream_show_more_delete_confirm:
        // Dismissed before the callback; with no listener the click only closes the sheet.
        dismiss();
        if (actionListener != null) {
          actionListener.onDeleteConfirmed(selectedMedia);
        }
        break;
      case R.id.btn_stream_show_more_edit:
        dismiss();
        if (actionListener != null) {
          actionListener.onEditRequested(selectedMedia);
        }
        break;
    }
  }

  /**
   * Package-private, so only classes in this package can implement it.
   */
  interface ActionListener {
    void onEditRequested(StreamSocialMediaBean streamSocialMediaBean);

    void onDeleteConfirmed(StreamSocialMediaBean streamSocialMediaBean);
  }
}
