/*
 * Connects MediaStreamShowMoreDialog's annotated fields to views in its layout and routes five
 * clickable views to onViewClick through ButterKnife's DebouncingOnClickListener. The two-argument
 * constructor does the work against any source view; the one-argument one searches the dialog
 * window's decor view. unbind clears every field and click listener and works once only, since a
 * second call finds target null and throws.
 */
package com.gardario.android.anywhere.ppstream.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import com.gardario.android.anywhere.R;

public class MediaStreamShowMoreDialog_ViewBinding implements Unbinder {
  private MediaStreamShowMoreDialog target;

  /**
   * The clickable views are kept so unbind can detach their listeners after the dialog's fields
   * are nulled.
   */
  private View viewDeleteCancel;

  private View viewDeleteConfirm;

  private View viewCancel;

  private View viewEdit;

  private View viewDelete;

  @UiThread public MediaStreamShowMoreDialog_ViewBinding(MediaStreamShowMoreDialog target) {
    // Needs the dialog's window to exist; ButterKnife.bind(this, view) in onCreate uses the other
    // constructor with the inflated view instead.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public MediaStreamShowMoreDialog_ViewBinding(final MediaStreamShowMoreDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView raises an error carrying this description when the id is not found under
    // source.
    view = Utils.findRequiredView(source, R.id.tv_stream_show_more_cancel, "field 'tvCancel' "
        + "and method 'onViewClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_stream_show_more_cancel,
        "field 'tvCancel'", TextView.class);
    viewCancel = view;
    // The debouncing listener ignores a click that arrives before the re-enable posted after the
    // previous click has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The title is bound as a field only and gets no click handler.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_stream_show_more_title,
        "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_stream_show_more_edit, "field 'btnEdit' "
        + "and method 'onViewClick'");
    target.btnEdit = Utils.castView(view, R.id.btn_stream_show_more_edit,
        "field 'btnEdit'", Button.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stream_show_more_delete, "field 'btnDelete' "
        + "and method 'onViewClick'");
    target.btnDelete = Utils.castView(view, R.id.btn_stream_show_more_delete,
        "field 'btnDelete'", Button.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stream_show_more_delete_cancel, "field 'btnCancelDelete' "
        + "and method 'onViewClick'");
    target.btnCancelDelete = Utils.castView(view, R.id.btn_stream_show_more_delete_cancel,
        "field 'btnCancelDelete'", Button.class);
    viewDeleteCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stream_show_more_delete_confirm, "field 'btnConfirmDelete' "
        + "and method 'onViewClick'");
    target.btnConfirmDelete = Utils.castView(view, R.id.btn_stream_show_more_delete_confirm,
        "field 'btnConfirmDelete'", Button.class);
    viewDeleteConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The two panels stay plain View with no cast, because only their visibility is toggled.
    target.editViewLayout = Utils.findRequiredView(source, R.id.stream_show_more_edit_layout, "field 'editViewLayout'");
    target.deleteViewLayout = Utils.findRequiredView(source, R.id.stream_show_more_delete_layout, "field 'deleteViewLayout'");
  }

  @Override
  @CallSuper public void unbind() {
    MediaStreamShowMoreDialog target = this.target;
    // target is cleared before anything else, so a repeated unbind lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.tvTitle = null;
    target.btnEdit = null;
    target.btnDelete = null;
    target.btnCancelDelete = null;
    target.btnConfirmDelete = null;
    target.editViewLayout = null;
    target.deleteViewLayout = null;

    // Listeners are detached so the views no longer hold the dialog through the anonymous listener
    // classes.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewDeleteCancel.setOnClickListener(null);
    viewDeleteCancel = null;
    viewDeleteConfirm.setOnClickListener(null);
    viewDeleteConfirm = null;
  }
}
