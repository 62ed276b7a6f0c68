/*
 * Fills the subtitle editor's view fields from a layout and later clears them again. The
 * constructor looks up fifteen views by id under a source view, casts most of them to their field
 * types and stores them in the target. unbind sets those same fields back to null. The target
 * reference acts as a one-shot flag: once it is nulled, a second unbind throws instead of clearing
 * twice.
 */
package com.gardario.android.anywhere.videoeditor.ui.component;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

/**
 * Holds the editor whose fields it fills; this reference stays non-null only between construction
 * and the first unbind.
 */
public class EditSubTitleView_ViewBinding implements Unbinder {
  private EditSubTitleView target;

  @UiThread
  public EditSubTitleView_ViewBinding(EditSubTitleView target) {
    // Passes the target itself as the search root, which compiles only because the editor is
    // itself a View; all ids must then lie inside the editor's own hierarchy.
    this(target, target);
  }

  @UiThread
  public EditSubTitleView_ViewBinding(EditSubTitleView target, View source) {
    this.target = target;

    // Each lookup throws at bind time if the id is absent or the view has another type; the quoted
    // field name is only used in that error message.
    target.mColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_color_list, "field 'mColorRecyclerView'", RecyclerView.class);
    target.mTextAdjustSV = Utils.findRequiredViewAsType(source, R.id.text_adjust_types, "field 'mTextAdjustSV'", HorizontalScrollView.class);
    target.mChooseFontSV = Utils.findRequiredViewAsType(source, R.id.fontstyleview, "field 'mChooseFontSV'", HorizontalScrollView.class);
    target.mChooseStrokeSV = Utils.findRequiredViewAsType(source, R.id.strokeview, "field 'mChooseStrokeSV'", HorizontalScrollView.class);
    target.mAdjustSeekBarLayout = Utils.findRequiredViewAsType(source, R.id.ajsl_adjust_seekbar_layout, "field 'mAdjustSeekBarLayout'", AdjustSeekbarLayout.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_seekbar_progress, "field 'mSeekBar'", SeekBar.class);
    // The three divider and marker views are fetched without a cast because their fields are typed
    // as plain View.
    target.mEnterView = Utils.findRequiredView(source, R.id.v_enter_style, "field 'mEnterView'");
    target.mKeyBoardLayout = Utils.findRequiredViewAsType(source, R.id.ll_keyboard, "field 'mKeyBoardLayout'", LinearLayout.class);
    target.mKeyboard = Utils.findRequiredViewAsType(source, R.id.tv_keyboard, "field 'mKeyboard'", TextView.class);
    target.mKeyLine = Utils.findRequiredView(source, R.id.v_keyboard_line, "field 'mKeyLine'");
    target.mFontStyleLayout = Utils.findRequiredViewAsType(source, R.id.ll_fontstyle, "field 'mFontStyleLayout'", LinearLayout.class);
    target.mFontStyle = Utils.findRequiredViewAsType(source, R.id.tv_font_style, "field 'mFontStyle'", TextView.class);
    target.mFontStyleLine = Utils.findRequiredView(source, R.id.v_font_style_line, "field 'mFontStyleLine'");
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.ll_edit_view, "field 'mEditView'", LinearLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'mEditText'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditSubTitleView target = this.target;
    // Reading and nulling the target before touching fields means a repeated unbind fails fast
    // rather than clearing a target it no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColorRecyclerView = null;
    target.mTextAdjustSV = null;
    target.mChooseFontSV = null;
    target.mChooseStrokeSV = null;
    target.mAdjustSeekBarLayout = null;
    target.mSeekBar = null;
    target.mEnterView = null;
    target.mKeyBoardLayout = null;
    target.mKeyboard = null;
    target.mKeyLine = null;
    target.mFontStyleLayout = null;
    target.mFontStyle = null;
    target.mFontStyleLine = null;
    target.mEditView = null;
    target.mEditText = null;
  }
}
