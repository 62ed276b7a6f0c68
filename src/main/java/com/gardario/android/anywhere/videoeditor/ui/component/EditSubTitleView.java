/*
 * A subtitle editing panel that inflates its layout, binds its views and builds a color list,
 * adjust-type tabs, a font row, a row of stroke presets and an opacity seek bar. Every edit leaves
 * through TextStyleListener.onTextStyleChanged, together with a TextStyler that tells the receiver
 * which aspect changed. Two fields are shared by the handlers: textStyle is the style being
 * edited, and adjustTarget chooses whether the seek bar and color picks act on text opacity,
 * stroke or background. The seek bar, tab, font and color handlers return early while textStyle is
 * null; it is filled by a stroke preset tap or by setValueBySticker. setOnTextViewRefreshListener
 * must be called before edits arrive, because the handlers call that listener without a null
 * check.
 */
package com.gardario.android.anywhere.videoeditor.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.vcamera.internal.TextStyleApplier1;
import com.android.vcamera.internal.TextDefaults;
import com.android.vcamera.internal.TextStyleApplier;
import com.android.vcamera.internal.TextStyler;
import com.android.vcamera.internal.TextStyleApplier2;
import com.android.vcamera.internal.TextStyleApplier3;
import com.android.vcamera.internal.TextStyleApplier4;
import com.android.vcamera.internal.EditorUtils;
import com.android.vcamera.internal.ColorAdapter;
import com.android.vcamera.internal.TextSticker;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.videoeditor.model.ColorBean;
import com.gardario.android.anywhere.videoeditor.model.ColorWareHouse;
import com.gardario.android.anywhere.videoeditor.model.DefaultWareHouse;
import com.gardario.android.anywhere.videoeditor.model.StrokeStyleBean;
import com.gardario.android.anywhere.videoeditor.model.TextStyleBean;

import java.util.List;

public class EditSubTitleView extends LinearLayout {

	/**
	 * setVisibility calls onEditViewShown when the panel becomes VISIBLE, and calls
	 * onEditViewHidden with the edit field's current text when it becomes GONE.
	 */
	public interface EditViewStatusListener
	{
		void onEditViewShown();

		void onEditViewHidden(String currentText);
	}

	/**
	 * Receives the stored text when the enter view is tapped; isDoubleClick filters out repeated
	 * taps.
	 */
	public interface EnterListener
	{
		void onEnter(String text);
	}

	/**
	 * setVisibility(GONE) hands the edit field to onKeyboardOpen.
	 */
	public interface KeyboardListener
	{
		void onKeyboardOpen(EditText et_text);

		void onKeyboardClose(EditText et_text);
	}

	private EditViewStatusListener editViewStatusListener;
	private EnterListener enterListener;
	@BindView(R.id.edittext)
	ClearEditText mEditText;
	private KeyboardListener keyboardListener;
	@BindView(R.id.ll_edit_view)
	LinearLayout mEditView;
	@BindView(R.id.ll_keyboard)
	LinearLayout mKeyBoardLayout;
	@BindView(R.id.v_keyboard_line)
	View mKeyLine;
	@BindView(R.id.tv_keyboard)
	TextView mKeyboard;
	@BindView(R.id.ll_fontstyle)
	LinearLayout mFontStyleLayout;
	@BindView(R.id.v_font_style_line)
	View mFontStyleLine;
	@BindView(R.id.tv_font_style)
	TextView mFontStyle;
	@BindView(R.id.fontstyleview)
	HorizontalScrollView mChooseFontSV;
	@BindView(R.id.strokeview)
	HorizontalScrollView mChooseStrokeSV;
	@BindView(R.id.ajsl_adjust_seekbar_layout)
	AdjustSeekbarLayout mAdjustSeekBarLayout;
	@BindView(R.id.sb_seekbar_progress)
	SeekBar mSeekBar;
	@BindView(R.id.rv_color_list)
	RecyclerView mColorRecyclerView;
	@BindView(R.id.v_enter_style)
	View mEnterView;
	@BindView(R.id.text_adjust_types)
	HorizontalScrollView mTextAdjustSV;
	private AdjustTextTypeLayout adjustTypeLayout;
	private ColorAdapter colorAdapter;
	private TextStyleListener textStyleListener;
	/**
	 * Set by the text watcher, which replaces empty input with TextDefaults.DEFAULT_TEXT, so after
	 * the first edit this is never empty; onEnterClick and the color handler send it out.
	 */
	private String text;
	/**
	 * The style all handlers edit. It is replaced wholesale by a stroke preset or a sticker, and
	 * the seek bar and color handlers change it in place.
	 */
	private TextStyleBean textStyle;
	/**
	 * Chooses what the seek bar and the color list change: TextStyleApplier1 means font color and
	 * opacity, TextStyleApplier4 means stroke, and any other styler means background. It is
	 * switched by the adjust tabs and starts on opacity.
	 */
	private TextStyler adjustTarget = new TextStyleApplier1();
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			text = s.toString();
			if (TextUtils.isEmpty(text)) {
				text = TextDefaults.DEFAULT_TEXT;
			}
			if (getVisibility() == View.VISIBLE) {
				text = EditorUtils.removeWhitespace(text);
				textStyleListener.onTextStyleChanged(textStyle, new TextStyleApplier3(), text);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			//编辑框不能换行
			int idx;
			// Scans from the end, so removing a character never shifts positions that are still to
			// be checked; for "a\nb" the scan checks b, removes the newline to give "ab", then
			// checks a.
			for (idx = s.length(); idx > 0; idx--) {
				if (s.subSequence(idx - 1, idx).toString().equals("\n")) {
					s.replace(idx - 1, idx, "");
				}
			}
		}
	};
	/**
	 * Show slides the panel up from one own height below to its resting place, and hide slides it
	 * down by one own height; the constructor sets both to 100 ms.
	 */
	private TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
	private TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
	/**
	 * Holds a single entry, the system font label, so the font row builds one button.
	 */
	private static final String[] fontNames = new String[]{EditorUtils.getStringResource(R.string.video_editor_system_font)};
	/**
	 * Index 0 is the no-stroke entry. Each index also selects the matching entry of
	 * DefaultWareHouse.getDefaultBean() when tapped, so that list must be at least as long as this
	 * array.
	 */
	private static final int[] strokeDrawables =
		new int[]{R.drawable.default_null, R.drawable.stroke_font_1, R.drawable.stroke_font_2, R.drawable.stroke_font_3,
			R.drawable.stroke_font_4, R.drawable.stroke_font_5, R.drawable.stroke_font_6, R.drawable.stroke_font_7,
			R.drawable.stroke_font_8, R.drawable.stroke_font_9, R.drawable.stroke_font_10, R.drawable.stroke_font_11,
			R.drawable.stroke_font_12, R.drawable.stroke_font_13, R.drawable.stroke_font_14, R.drawable.stroke_font_15,
			R.drawable.stroke_font_16, R.drawable.stroke_font_17, R.drawable.stroke_font_18};

	public EditSubTitleView(Context context) {
		this(context, null);
	}

	public EditSubTitleView(final Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * All three constructors end here, so the animation durations and initView apply however the
	 * view is created.
	 */
	public EditSubTitleView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		hideAnimation.setDuration(100);
		showAnimation.setDuration(100);
		initView(context);
	}

	/**
	 * Bolds and underlines the font-style tab and shows mEditView; onKeyboardTabClick does the
	 * reverse and sets mEditView to GONE.
	 */
	private void showFontStyleTab(View v) {
		mFontStyle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mFontStyleLine.setVisibility(VISIBLE);
		mKeyboard.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		mKeyLine.setVisibility(INVISIBLE);

		mEditView.setVisibility(VISIBLE);
	}


	/**
	 * Expects every child of root to be a LinearLayout; the first child of each gets the normal
	 * background, while the child equal to view is skipped so it keeps its pressed look.
	 */
	private void resetOtherBackgrounds(View view, LinearLayout root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			if (view == root.getChildAt(i)) {

			} else {
				((LinearLayout) root.getChildAt(i)).getChildAt(0).setBackgroundResource(R.drawable.bg_video_editor_normal_text);
			}
		}
	}


	/**
	 * Both loops start at 1, so the no-stroke entry keeps the fixed dark background set in
	 * initStrokeOptions. With reset every other entry is cleared; otherwise all of them except
	 * view are cleared.
	 */
	private void updateStrokeSelection(View view, LinearLayout root, boolean reset) {
		if (reset) {
			for (int i = 1; i < root.getChildCount(); i++) {
				root.getChildAt(i).setBackgroundResource(R.drawable.bg_video_editor_normal_text);
			}
		} else {
			for (int i = 1; i < root.getChildCount(); i++) {
				if (view == root.getChildAt(i)) {

				} else {
					root.getChildAt(i).setBackgroundResource(R.drawable.bg_video_editor_normal_text);
				}
			}
		}

	}

	/**
	 * The seek bar is taken from inside the adjust layout so that both refer to the same widget;
	 * it starts at 100, meaning fully opaque text.
	 */
	private void initSeekBar() {
		mSeekBar = mAdjustSeekBarLayout.findViewById(R.id.sb_seekbar_progress);
		mAdjustSeekBarLayout.setSeekBar(mSeekBar);
		mSeekBar.setProgress(100);
		mAdjustSeekBarLayout.setProgress("100%");

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (null == textStyle) {
					return;
				}
				mAdjustSeekBarLayout.setProgress(progress + "%");
				if (adjustTarget instanceof TextStyleApplier1) {
					textStyle.setTextProgress(progress);
					ColorBean color = textStyle.getFontColor();
					// Maps the 0–100 progress to a 0–255 alpha; 50 gives 127.
					int alpha = (int) (progress * 2.55);
					color.setAlpha(alpha);
					textStyle.setFontColor(color);
					textStyle.setAlpha(alpha);
					textStyleListener.onTextStyleChanged(textStyle, adjustTarget, "");
				} else if (adjustTarget instanceof TextStyleApplier4) {
					textStyle.setStrokeProgress(progress);
					textStyleListener.onTextStyleChanged(textStyle, adjustTarget, "");
				} else {
					textStyle.setBackgroundProgress(progress);
					textStyleListener.onTextStyleChanged(textStyle, adjustTarget, "");
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar p1) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar p1) {
			}
		});
	}
	/**
	 * Tab 0 edits opacity, tab 1 edits stroke and any later tab edits background. Each switch
	 * moves the seek bar to the progress stored in textStyle for that aspect, whereas
	 * onDefaultSelected goes back to opacity at 100.
	 */
	private void initAdjustTypeLayout(Context context, List<String> tabList) {
		adjustTypeLayout = new AdjustTextTypeLayout(context);
		adjustTypeLayout.setOnTouchAdjustTextType(new AdjustTextTypeLayout.OnTabChangeListener() {
			@Override
			public void onDefaultSelected() {
				mAdjustSeekBarLayout.setAdjustName(context.getString(R.string.video_editor_edit_text_view_transparency));
				adjustTarget = new TextStyleApplier1();
				mSeekBar.setProgress(100);
			}

			@Override
			public void onTabSelected(int position, String name) {
				if (null == textStyle) {
					return;
				}
				if (position == 0) {
					mAdjustSeekBarLayout.setAdjustName(context.getString(R.string.video_editor_edit_text_view_transparency));
					adjustTarget = new TextStyleApplier1();
					mSeekBar.setProgress(textStyle.getTextProgress());
				} else if (position == 1) {
					mAdjustSeekBarLayout.setAdjustName(name);
					adjustTarget = new TextStyleApplier4();
					mSeekBar.setProgress(textStyle.getStrokeProgress());
				} else {
					mAdjustSeekBarLayout.setAdjustName(name);
					adjustTarget = new TextStyleApplier();
					mSeekBar.setProgress(textStyle.getBackgroundProgress());
				}
			}
		});
		mTextAdjustSV.addView(adjustTypeLayout);
	}

	/**
	 * Builds one 37 dp item with a 12 dp right margin for each stroke drawable. Item 0 gets a dark
	 * background and a 30 dp preview; item 1 starts with the pressed look.
	 */
	private void initStrokeOptions(final Context context) {
		LinearLayout root = new LinearLayout(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		root.setGravity(Gravity.CENTER);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setLayoutParams(rootParams);
		for (int i = 0; i < strokeDrawables.length; i++) {
			final int index = i;
			final View child = View.inflate(context, R.layout.video_editor_item_text_stroke, null);
			final ImageView strokeExample = child.findViewById(R.id.iv_text_stroke);
			strokeExample.setBackgroundResource(strokeDrawables[index]);
			if (index == 0) {
				child.setBackgroundColor(Color.parseColor("#212121"));
				strokeExample.setLayoutParams(new
					LinearLayout
					.LayoutParams(EditorUtils.dpToPxWithContext(context, 30), EditorUtils
					.dpToPxWithContext(context, 30)));
			} else if (index == 1) {
				child.setBackgroundResource(R.drawable.bg_pressed_text);
			}

			child.setOnClickListener(v -> onStyleItemClick(index, child, root, v));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(EditorUtils.dpToPxWithContext(context, 37), EditorUtils.dpToPxWithContext(context, 37));
			params.rightMargin = EditorUtils.dpToPxWithContext(context, 12);
			root.addView(child, params);
		}
		mChooseStrokeSV.addView(root);
	}


	/**
	 * The first font button starts pressed. A tap highlights it and clears the others even when no
	 * style is loaded yet; only after that does it write the font name and full alpha into
	 * textStyle.
	 */
	private void initFontOptions(final Context context, List<String> fontList) {
		LinearLayout root = new LinearLayout(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		root.setGravity(Gravity.CENTER);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setLayoutParams(rootParams);
		for (int i = 0; i < fontNames.length; i++) {
			final int index = i;
			final View child = View.inflate(context, R.layout.video_editor_item_text_font, null);
			final TextView fontName = child.findViewById(R.id.tv_text_font);
			fontName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			fontName.setText(fontNames[i]);
			if (i == 0) {
				fontName.setBackgroundResource(R.drawable.bg_pressed_text);
			} else {
				fontName.setBackgroundResource(R.drawable.bg_video_editor_normal_text);
			}

			fontName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fontName.setBackgroundResource(R.drawable.bg_pressed_text);
					resetOtherBackgrounds(child, root);
					if (null == textStyle) {
						return;
					}
					textStyle.setFontName(getFontNames()[index]);
					textStyle.setAlpha(255);
					// A null text here, "" from the seek bar and the stored text from the color
					// list all reach the same listener, so receivers must cope with all three.
					textStyleListener.onTextStyleChanged(textStyle, new TextStyleApplier1(), null);
				}
			});

			ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(EditorUtils.dpToPxWithContext(context, 87),
				EditorUtils.dpToPxWithContext(context, 35));
			params.rightMargin = EditorUtils.dpToPxWithContext(context, 12);
			root.addView(child, params);
		}
		mChooseFontSV.addView(root);
	}

	/**
	 * A horizontal list of ColorWareHouse colors; what a pick changes depends on adjustTarget.
	 */
	private void initColorList(Context conetxt) {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(conetxt);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		colorAdapter = new ColorAdapter(conetxt, ColorWareHouse.getColorArray());
		mColorRecyclerView.setLayoutManager(linearLayoutManager);
		colorAdapter.setOnColorSelectedListener(new ColorAdapter.OnColorSelectedListener() {
			@Override
			public void onColorSelected(ColorBean colorBean) {
				if (null == textStyle) {
					return;
				}
				if (adjustTarget instanceof TextStyleApplier1) {
					textStyle.setFontColor(colorBean);
					textStyle.setAlpha(255);
					textStyleListener.onTextStyleChanged(textStyle, adjustTarget, text);
					// Resyncs the seek bar with the stored text progress after the font color is
					// replaced.
					mSeekBar.setProgress(textStyle.getTextProgress());
				} else if (adjustTarget instanceof TextStyleApplier4) {
					// When there is no stroke yet, or its progress is 0, a new StrokeStyleBean is
					// built from 5 and the color and the progress is set to 50; otherwise only the
					// color of the existing stroke changes.
					if (null != textStyle.getTextStrokeStyle() && textStyle.getStrokeProgress() != 0) {
						textStyle.getTextStrokeStyle().setStrokeColorBean(colorBean);
					} else {
						StrokeStyleBean strokeStyleBean = new StrokeStyleBean(5, colorBean);
						textStyle.setTextStrokeStyle(strokeStyleBean);
						textStyle.setStrokeProgress(50);
					}
					mAdjustSeekBarLayout.setVisibility(VISIBLE);
					textStyleListener.onTextStyleChanged(textStyle, adjustTarget, text);
					mSeekBar.setProgress(textStyle.getStrokeProgress());
				} else {
					// A progress of 0 is raised to 50 with alpha 127. Otherwise alpha is 255 minus
					// progress × 2.55, so 50 also gives 127.
					int progress = textStyle.getBackgroundProgress();
					float alpha;
					if (progress == 0) {
						textStyle.setBackgroundProgress(50);
						alpha = 255.0f / 2;
					} else {
						alpha = (float) (255 - (progress) * 2.55);
					}
					int ialpha = (int) alpha;
					colorBean.setAlpha(ialpha);
					// The seek bar is set twice; the second call reads the stored progress again
					// and picks up the 50 written above when it was 0.
					mSeekBar.setProgress(progress);
					textStyle.setBgColor(colorBean);
					mAdjustSeekBarLayout.setVisibility(VISIBLE);
					textStyleListener.onTextStyleChanged(textStyle, adjustTarget, text);
					mSeekBar.setProgress(textStyle.getBackgroundProgress());
				}

			}
		});
		mColorRecyclerView.setAdapter(colorAdapter);
	}

	private void initEnterButton() {
		mEnterView.setOnClickListener(v -> onEnterClick(v));
	}

	/**
	 * Binding must come first, because every init step below uses the bound views.
	 */
	private void initView(final Context context) {
		ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.video_editor_edit_text_layout,
			this));

		initColorList(context);
		initAdjustTypeLayout(context, null);
		initFontOptions(context, null);
		initStrokeOptions(context);
		initEnterButton();
		initSeekBar();
		initTabClicks();

		mEditText.addTextChangedListener(textWatcher);

	}

	private void initTabClicks() {
		mKeyboard.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mKeyLine.setVisibility(VISIBLE);

		mKeyBoardLayout.setOnClickListener(v -> onKeyboardTabClick(v));
		mFontStyleLayout.setOnClickListener(v -> showFontStyleTab(v));
	}

	/**
	 * Index 0 clears every highlight, and any other index highlights its item and clears the rest.
	 * The listener receives the preset with TextStyleApplier2, the preset then becomes textStyle,
	 * and the seek bar moves to that preset's progress for the current adjustTarget.
	 */
	private void onStyleItemClick(int index, View child, LinearLayout root, View it) {
		if (index != 0) {
			child.setBackgroundResource(R.drawable.bg_pressed_text);
		}
		updateStrokeSelection(child, root, index == 0);
		textStyleListener.onTextStyleChanged(DefaultWareHouse.getDefaultBean().get(index),
			new TextStyleApplier2(), "");
		textStyle = DefaultWareHouse.getDefaultBean().get(index);
		if (null != textStyle) {
			if (adjustTarget instanceof TextStyleApplier1) {
				mSeekBar.setProgress(textStyle.getTextProgress());
			} else if (adjustTarget instanceof TextStyleApplier4) {
				mSeekBar.setProgress(textStyle.getStrokeProgress());
			} else {
				mSeekBar.setProgress(textStyle.getBackgroundProgress());
			}
		}
	}

	private void onEnterClick(View v) {
		if (null != enterListener && !EditorUtils.isDoubleClick()) {
			enterListener.onEnter(text);
		}
	}

	private void onKeyboardTabClick(View v) {
		mKeyboard.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mKeyLine.setVisibility(VISIBLE);
		mFontStyle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		mFontStyleLine.setVisibility(INVISIBLE);

		mEditView.setVisibility(GONE);
	}

	/**
	 * Empties the field and asks the adjust tabs to select their default.
	 */
	public void clearInput() {
		mEditText.setText("");
		adjustTypeLayout.selectDefault();
	}

	public void setVisibilityAndClear(int visibility, boolean isClear) {
		if (isClear) {
			mEditText.setText("");
		}
		setVisibility(visibility);
	}

	public void clearText() {
		mEditText.setText("");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	public void setOnClickEnterListener(EnterListener onClickEnterListener) {
		enterListener = onClickEnterListener;
	}

	public void setOnClickOpenKeyBoardListener(KeyboardListener onClickOpenKeyBoardListener) {
		keyboardListener = onClickOpenKeyBoardListener;
	}

	public void setOnEditViewStatus(EditViewStatusListener editViewStatusListener) {
		this.editViewStatusListener = editViewStatusListener;
	}

	public void setOnTextViewRefreshListener(TextStyleListener listener) {
		textStyleListener = listener;
	}

	/**
	 * Empty input is ignored. The cursor is placed at the end so typing continues after the set
	 * text.
	 */
	public void setText(String newText) {
		if (TextUtils.isEmpty(newText)) {
			return;
		}
		mEditText.setText(newText);
		mEditText.setSelection(newText.length());
	}

	/**
	 * Items that are not a TextSticker are ignored. For a text sticker, all stroke highlights
	 * except the no-stroke entry are cleared and the sticker's style becomes the one later edits
	 * change.
	 */
	public void setValueBySticker(StickerView.StickerItem item) {
		if (item instanceof TextSticker) {
			TextSticker sticker = (TextSticker) item;
			sticker.getText();
			updateStrokeSelection(null, (LinearLayout) mChooseStrokeSV.getChildAt(0), true);
			textStyle = sticker.getTextStyle();
		}
	}

	/**
	 * super.setVisibility runs last, so when showing, the text watcher fired by clearText still
	 * sees the previous visibility and sends nothing if the panel was hidden. clearInput runs only
	 * when a status listener is set. INVISIBLE changes the visibility without animation or
	 * callbacks.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			startAnimation(showAnimation);
			clearText();
			if (editViewStatusListener != null) {
				editViewStatusListener.onEditViewShown();
				clearInput();
			}
		} else if (visibility == View.GONE) {
			startAnimation(hideAnimation);
			if (null != keyboardListener) {
				keyboardListener.onKeyboardOpen(mEditText);
			}
			if (editViewStatusListener != null) {
				editViewStatusListener.onEditViewHidden(mEditText.getText().toString());
			}
		}
		super.setVisibility(visibility);
	}

	/**
	 * Package-private accessor that the font buttons use to look up their name by index.
	 */
	static String[] getFontNames() {
		return fontNames;
	}

	/**
	 * The styler says which aspect of styleBean changed. The text is the current text, "" or null,
	 * depending on the caller.
	 */
	public interface TextStyleListener {
		void onTextStyleChanged(TextStyleBean styleBean, TextStyler styleApplier, String text);
	}
}
