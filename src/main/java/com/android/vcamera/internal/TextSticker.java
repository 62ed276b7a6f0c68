package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.gardario.android.anywhere.videoeditor.model.TextStyleBean;
import com.gardario.android.anywhere.videoeditor.ui.component.StickerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text sticker whose box grows past the background drawable's intrinsic size to fit its text.
 * fitTextToBounds() must run before draw(), since only it builds textLayout and strokeLayout.
 */
public class TextSticker extends StickerView.StickerItem {

    private float textSize;
  
    private Layout.Alignment alignment;
   
    private String      fontName;
    private float       strokeMargin;
    private TextStyleBean textStyle;
    private Drawable drawable;
    private String text;
    private TextPaint textPaint;
    private TextPaint strokePaint;
    private Context context;

    private int strokeWidth = 0;

    private Rect bounds;
    private Rect drawBounds;
    private StaticLayout textLayout;
    private StaticLayout strokeLayout;
    private float minScale = 0;
    private float maxScale = 0;

    private int minValue = 0;
    /**
     * This default holds only until the constructor runs, which replaces it with the builder's
     * value or minValue plus 100dp.
     */
    private int maxValue = EditorUtils.dpToPx(100.0F);

    private boolean editable;

    private float spacingMultiplier = 1f;
    private float spacingExtra = 0f;

    private int measuredWidth = 0;
    private int measuredHeight = 0;


    private static final String ELLIPSIS = "\u2026";

    private int alpha;

    public boolean needsExtraSpacing;

    /**
     * @param builder Builder object for {@link TextSticker}
     */
    public TextSticker(Builder builder) {
        this.context     = Builder.getContext(builder);
        this.textStyle =Builder.getTextStyle(builder);
        this.alignment   = Builder.getAlignment(builder);

        this.drawable = Builder.getDrawable(builder);
        this.text = Builder.getText(builder);
        this.fontName = Builder.getFontName(builder);

        this.minValue = Builder.getMinValue(builder);
        // A builder maxValue of 0 means "not set". The range then becomes 100dp wide, starting at
        // minValue; e.g. minValue 40px at density 2 gives 240px.
        this.maxValue = Builder.getMaxValue(builder) ==
                0 ? this.minValue + EditorUtils.dpToPx(100.0F) : Builder.getMaxValue(builder);
        // This fallback has to come before the bounds below are created, because getWidth() and
        // getHeight() read the drawable's intrinsic size.
        if (drawable == null) {
            this.drawable =
                    ContextCompat.getDrawable(context,
                            com.gardario.android.anywhere.R.drawable.bg_video_editor_sticker_transparent);
        }
        this.strokeWidth = Builder.getStrokeWidth(builder);

        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new TextPaint();
        strokePaint.setStyle(Paint.Style.STROKE);



        // Initial bounds and restricted bounds to be of drawable intrinsic dimensions
        drawBounds = new Rect(0, 0, getWidth(), getHeight());
        bounds = new Rect(0, 0, getWidth(), getHeight());

        // Default initial settings: stroke margin and text size. Initial alignment is centered
        strokeMargin =spToPx( 6);
        textSize =spToPx(32);


        this.alignment = Layout.Alignment.ALIGN_CENTER;

        textPaint.setTextSize(textSize);
        textPaint.setColor(Builder.getColor(builder));
    }

    
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
    
    public int getMaxValue() {
        return maxValue;
    }


    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getMinValue() {
        return minValue;
    }


    /**
     * Scales are relative to 50dp. With the default range of 0 to 100dp this gives minScale 0.0
     * and maxScale 2.0.
     */
    public void updateScales(){
        minScale = minValue * 1f / EditorUtils.dpToPx(50.0F);
        maxScale = maxValue * 1f / EditorUtils.dpToPx(50.0F);
    }


    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    private int maxLines;

    /**
     * Both ends of the range are inclusive.
     */
    public boolean isInRange(int size){
        return size >= minValue && size <= maxValue;
    }



    /**
     * Base px size times the current scale, e.g. 96px at scale 1.5 gives 144px.
     */
    public float getScaledTextSize() {
        return textSize * super.getCurrentScale();
    }

    /**
     * Sets text to be displayed by {@link TextSticker}
     *
     * @param text String to be shown
     * @return {@link TextSticker}
     */
    @NonNull
    public TextSticker setText(@Nullable String text) {
        this.text = text;
        return this;
    }

    @Nullable
    public String getText() {
        return text;
    }

    /**
     * Sets text color to be used to draw text in the sticker
     *
     * @param color A {@link ColorInt}
     * @return {@link TextSticker}
     */
    @NonNull
    public TextSticker setTextColor(@ColorInt int color) {
        this.textPaint.setColor(color);
        return this;
    }
    
    public int getTextColor() {
        return this.textPaint.getColor();
    }

    @Override
    @NonNull
    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Set the drawable to be drawn in the background. Also initializes {@link #drawBounds}
     * {@link #bounds} to be of drawable dimensions
     *
     * @param drawable Drawable
     */
    @Override
    public TextSticker setDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;
        // draw() rebuilds both rects from extraWidth, extraHeight and descent on every frame, so
        // these values last only until the next draw.
        drawBounds.set(0, 0, getWidth(), getHeight());
        bounds.set(0, 0, getWidth(), getHeight());
        return this;
    }

    /**
     * Set the drawable to be drawn in the background. Also initializes {@link #drawBounds}
     * {@link #bounds} to be of drawable dimensions. When parent drawable bounds are given,
     * they restrict the sticker from drawing outside of them
     *
     * @param drawable The drawable of the sticker
     * @param parentDrawableBounds The bounds of the parent drawable. This is rect is used to restrict
     *                             the sticker from drawing outside of these parent drawable bounds
     * @return {@link TextSticker}
     */
    @NonNull
    public TextSticker setDrawableInBounds(@NonNull Drawable drawable,
                                   @Nullable Rect parentDrawableBounds) {
        this.drawable = drawable;
        drawBounds.set(0, 0, getWidth(), getHeight());

        // If intrinsic bounds to be used
        if (parentDrawableBounds == null) {
            bounds.set(0, 0, getWidth(), getHeight());
        } else {
            // Else restrict drawing within the parent drawable bounds
            this.bounds.set(parentDrawableBounds.left, parentDrawableBounds.top,
                    parentDrawableBounds.right, parentDrawableBounds.bottom);
        }
        return this;
    }

    /**
     * Set the {@link Layout.Alignment} for the text
     *
     * @param alignment Alignment
     * @return {@link TextSticker}
     */
    @NonNull
    public TextSticker setAlignment(@NonNull Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /**
     * Set the {@link Typeface} to be used for the text
     *
     * @param typeface Typeface
     * @return {@link TextSticker}
     */
    @NonNull
    public TextSticker setTypeface(@Nullable Typeface typeface) {
        this.textPaint.setTypeface(typeface);
        this.strokePaint.setTypeface(typeface);
        return this;
    }


    /**
     * Measures height of the text laid out within the given width at the given text size
     * @param text Text to measure
     * @param maxWidth Width available for the text
     * @param textSize Text size to measure with
     * @return Height of the laid out text
     */
    protected int measureTextHeight(@NonNull CharSequence text, int maxWidth, float textSize) {
        // This leaves textSize on the shared textPaint, so a caller measuring at another size must
        // reset it afterwards.
        textPaint.setTextSize(textSize);
        StaticLayout textLayout =
                new StaticLayout(text, textPaint, maxWidth,
                        Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingExtra, false);
        return textLayout.getHeight();
    }

    /**
     * Also leaves textSize on textPaint. The width is in px; fitTextToBounds widens it until the
     * count drops to 1.
     */
    protected int countLines(@NonNull CharSequence text, int maxWidth, float textSize) {
        textPaint.setTextSize(textSize);
        StaticLayout textLayout =
                new StaticLayout(text, textPaint, maxWidth,
                        Layout.Alignment.ALIGN_CENTER, spacingMultiplier, spacingExtra, true);
        return textLayout.getLineCount();
    }

    /**
     * Builds the outline layout at the same width as textLayout so stroke and fill wrap
     * identically. It reads extraWidth and descent, so those must already be set. Without a stroke
     * style the outline is fully transparent.
     */
    private void buildStrokeLayout(float textSize){
        if(textStyle != null && textStyle.getTextStrokeStyle() != null){
            strokePaint.setColor(EditorUtils.getStyleColor(textStyle, 2));
        }
        else{
            strokePaint.setColor(Color.argb(0,0,0,0));
        }

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setTextSize(textSize);

        // Same width formula as textLayout: startLine from fitTextToBounds plus 2 * descent.
        strokeLayout = new StaticLayout(text, strokePaint,
                (int) (this.getWidth() + extraWidth + descent * 2),
                alignment,
                spacingMultiplier, spacingExtra, true);

    }

    /**
     * True only when the text has none of q, p, g, j, y, since the result must equal the input.
     * E.g. "abc" gives true, "apple" false, " abc" true.
     */
    private boolean hasNoDescenders(String text){
        Pattern pattern = Pattern.compile("[qpgjy]");
        Matcher matcher = pattern.matcher(text);
        String withoutDescendersString = matcher.replaceAll("");

        return withoutDescendersString.equals(text);
    }

    /**
     * Counts '\n' characters; an empty string gives 0.
     */
    private int countNewlines(String str){
        int count = 0;
        int lastIndex = 0;

        while(lastIndex != -1){

            lastIndex = str.indexOf("\n",lastIndex);

            if(lastIndex != -1){
                count ++;
                lastIndex ++;
            }
        }
        return count;
    }


    /**
     * Sizes the layout width to the text at the base text size and sets extraWidth, extraHeight
     * and needsExtraSpacing for draw().
     */
    @NonNull
    public TextSticker fitTextToBounds() {

        int boundsW = bounds.width();
        int boundsH = bounds.height();

        CharSequence text = getText();
        float minTextSize = textSize;
        float oldTextSize = minTextSize;

        String[] lines;

        // Null, empty or newline-only text gets empty layouts and no extra sizes.
        if(text == null || countNewlines(text.toString()) == text.toString().length()){
            extraWidth = 0;
            extraHeight = 0;
            textLayout = new StaticLayout("", textPaint,
                    (int) (this.getWidth() + extraWidth + descent * 2),
                    alignment, spacingMultiplier, spacingExtra, true);
            strokeLayout = new StaticLayout("", strokePaint,
                    (int) (this.getWidth() + extraWidth + descent * 2),
                    alignment, spacingMultiplier, spacingExtra, true);
            return this;
        }

        lines = (text.toString()).split("\n");


        int startLine = 0;

        if(((text.toString()).contains("\n"))){
            String maxString = lines[0];
            for(int i = 1; i < lines.length; i++){
                // Line widths come from EditorUtils.measureTextWidth, not from textPaint, so the
                // widest line is picked independently of textSize.
                if(EditorUtils.measureTextWidth(maxString) < EditorUtils.measureTextWidth(lines[i])){
                    maxString = lines[i];
                }
            }

            // Widen in steps until the longest line fits on a single line
            while(countLines(maxString, startLine, minTextSize) > 1) {
                // The width grows by 10px per step, so the result can overshoot the exact fit by
                // up to 9px.
                startLine += 10;
            }

            // extraWidth is what the text needs beyond the drawable. E.g. a 160px line on a 100px
            // drawable gives 60; a narrower line gives a negative value.
            extraWidth = startLine - getWidth();

            textPaint.setTextSize(oldTextSize); // Use the base text size

            int lineCount = countOccurrences(text.toString(), "\n");

            // One drawable height per extra line. E.g. "a\nbb\nc" has 2 newlines, so with a height
            // of 50 extraHeight is 100.
            if(lineCount != 0)
                extraHeight = (lineCount + 1) * getHeight() - getHeight();
            else
                extraHeight = 0;


            // This branch does not reread descent, so it uses the value left by the last
            // single-line fit or setDescent.
            textLayout = new StaticLayout(this.text, textPaint,
                    (int) (this.getWidth() + extraWidth + descent * 2),
                    alignment,
                    spacingMultiplier, spacingExtra, true);

            Log.d("baseline", "" + textPaint.getFontMetrics().descent);

            this.buildStrokeLayout(oldTextSize);

            return this;
        }

        else{
            // This base of -20 shrinks the box before the descent-based padding below is added.
            extraHeight = -20;

            // A single character keeps the current bounds height as its width
            startLine = boundsH;
            if (text.toString().length() != 1) {
                startLine = 0;
                // The width grows 1px at a time until the whole text fits on one line.
                while(countLines(text, startLine, minTextSize) > 1) {
                    startLine ++;
                }
            }

            Log.d("resizeText", "" + startLine);

            // Read while textPaint still holds minTextSize from countLines, which equals the base
            // size.
            descent = textPaint.getFontMetrics().descent;

            extraWidth = startLine - getWidth();
            textPaint.setTextSize(oldTextSize); // Use the base text size

            textLayout = new StaticLayout(this.text, textPaint,
                    (int) (this.getWidth() + extraWidth + descent * 2),
                    alignment,
                    spacingMultiplier, spacingExtra, true);

            if(!hasNoDescenders(this.text)){
                // With descent 8, descenders give -20 + 20 = 0; without them the result is -20 + 8
                // = -12.
                extraHeight = (int) (extraHeight + descent * 2.5);
                needsExtraSpacing = true;
            }
            else{
                extraHeight = (int) (extraHeight + descent);
                needsExtraSpacing = false;
            }

            Log.d("baseline", "" + textPaint.getFontMetrics().descent);

            this.buildStrokeLayout(oldTextSize);

            return this;
        }
    }


    public void setDescent(float descent) {
        this.descent = descent;
    }

    public float getDescent() {
        return this.descent;
    }


    /**
     * Draws the background drawable, the stroke and the text onto the canvas
     *
     * @param canvas Canvas to draw on
     */
    @Override
    public void draw(@NonNull Canvas canvas) {

        // The box is centred on the drawable. E.g. width 100, extraWidth 60 and descent 8 give
        // left -38 and right 138, which is 176px and matches the layout width.
        this.drawBounds = new Rect(
                (int)(-extraWidth / 2 - descent), -extraHeight / 2,
                (int) (getWidth() + extraWidth / 2 + descent),
                getHeight() + extraHeight / 2);

        this.bounds = new Rect(
                (int)(-extraWidth / 2 - descent), -extraHeight / 2,
                (int) (getWidth() + extraWidth / 2 + descent),
                getHeight() + extraHeight / 2);

        Matrix matrix =getMatrix();
        // The background gets its own save/restore so the text translation below does not move it.
        canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(drawBounds);
            drawable.draw(canvas);
        }
        canvas.restore();
        canvas.save();
        canvas.concat(matrix);

        // This branch only runs when the rebuilt box is exactly the drawable's width. Otherwise
        // the layout starts at the box's left edge and is centred vertically in the box.
        if(this.bounds.width() == getWidth()){
            canvas.translate(0, getHeight()/2 - textLayout.getHeight()/2);
        }
        else{
            canvas.translate(this.bounds.left, this.bounds.top + this.bounds.height()/2 - textLayout.getHeight()/2);
        }

        // The outline is drawn first so the fill covers its inner half.
        if(this.strokeWidth != 0){
            strokeLayout.draw(canvas);
        }

        textLayout.draw(canvas);
        // These are recorded only here, so getContentWidth() and getContentHeight() return 0 until
        // the first draw().
        this.measuredWidth = this.bounds.width();
        this.measuredHeight = this.bounds.height();




        canvas.restore();
    }

    @Override
    @NonNull
    public TextSticker setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        this.alpha = alpha;
        this.textPaint.setAlpha(alpha);
        this.strokePaint.setAlpha(alpha);
        return this;
    }

    /**
     * Release all the internal objects and references
     */
    @Override
    public void release() {
        super.release();
        if (drawable != null) {
            drawable = null;
        }
    }

    /**
     * Converts sp to px value
     *
     * @param sp The sp value to be converted to px
     * @return Float value of px
     */
    public float spToPx(float sp) {
        final float scale = this.context.getResources().getDisplayMetrics().scaledDensity;
        // E.g. 32sp at scaledDensity 3 gives 96.5px; the 0.5 stays in the float.
        return sp * scale + 0.5f;
    }

    /**
     * Sets the size of text to be shown with sticker
     *
     * @param textSize The text size to be used to display text
     * @return {@link TextSticker}
     */
    @NonNull
    public TextSticker setTextSize(@Dimension(unit = Dimension.SP) float textSize) {
        // The value read back from the paint is kept, so textSize is always in px.
        this.textPaint.setTextSize(spToPx(textSize));
        this.textSize = this.textPaint.getTextSize();
        return this;
    }

    /**
     * The base text size in px, before any scaling is applied
     *
     * @return Value of the text size
     */
    public float getTextSize() {
        return textSize;
    }


    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public float getBaselineDescent(){
        return descent;
    }

    /**
     * Sets the size in Sp of the margin to be shown around the text of sticker. This is
     * particularly handy to give a border effect around the text
     *
     * @param strokeMargin Float value of the margin
     * @return {@link TextSticker}
     */
    @NonNull
    public TextSticker setStrokeMargin(float strokeMargin) {
        // Stored in px, like textSize.
        this.strokeMargin = spToPx(strokeMargin);
        return this;
    }

    public float getStrokeMargin() {
        return strokeMargin;
    }

    /**
     * Sets the line spacing for multi line text
     *
     * @param add  The value in pixels that should be added to each line other than the first line
     * @param mult The value by which each line's natural height should be multiplied after the added size
     *
     * @return {@link TextSticker}
     */
    @NonNull
    public TextSticker setSpacing(float add, float mult) {
        // Note the argument order: add comes first, mult second.
        spacingMultiplier = mult;
        spacingExtra = add;

        return this;
    }

    /**
     * Size follows the background drawable, which release() clears.
     */
    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getContentHeight() {
        return this.getMeasuredHeight();
    }

    @Override
    public int getContentWidth() {
        return this.getMeasuredWidth();
    }


    public String getSubtitle() {
        return subtitle;
    }

    public String getFontName() {
        return fontName;
    }

    private String subtitle;

    public TextStyleBean getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(TextStyleBean textStyle) {
        this.textStyle = textStyle;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    public int getStrokeColor() {
        return this.strokePaint.getColor();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokePaint.setColor(strokeColor);
    }


    /**
     * target is used as a regex in replaceAll, and an empty target divides by zero. E.g. "a\nb\nc"
     * with "\n" gives (5 - 3) / 1 = 2.
     */
    public int countOccurrences(String text, String target) {
        return (text.length() -
                text.replaceAll(target, "").length()
        ) / target.length();
    }

    /**
     * Builder class for {@link TextSticker}
     */
    public static class Builder {
        private Context context;
        /**
         * Defaults to opaque black.
         */
        private int color = Color.argb(255, 0, 0, 0);
        private String text = TextDefaults.DEFAULT_TEXT;
        private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        private Drawable drawable;
        private String fontName;
        private int minValue;
        /**
         * 0 tells the TextSticker constructor to derive the max from minValue.
         */
        private int maxValue = 0;
        private TextStyleBean textStyle;

        private int strokeWidth = 0;


        /**
         * Constructs a simple builder object for a {@link TextSticker}
         */
        public Builder(Context context, TextStyleBean textStyle, Drawable drawable) {
            this.context = context;
            this.textStyle = textStyle;
            this.drawable = drawable;
        }

        static Context getContext(Builder builder) {
            return builder.context;
        }

        static int getColor(Builder builder) {
            return builder.color;
        }

        static String getText(Builder builder) {
            return builder.text;
        }

        static Drawable getDrawable(Builder builder) {
            return builder.drawable;
        }

        static Layout.Alignment getAlignment(Builder builder) {
            return builder.alignment;
        }

        static TextStyleBean getTextStyle(Builder builder) {
            return builder.textStyle;
        }

        static int getMinValue(Builder builder) {
            return builder.minValue;
        }

        static int getMaxValue(Builder builder) {
            return builder.maxValue;
        }

        static String getFontName(Builder builder) {
            return builder.fontName;
        }

        static int getStrokeWidth(Builder builder) {
            return builder.strokeWidth;
        }



        /**
         * Sets text color to be used for the sticker
         *
         * @param color {@link ColorInt}
         * @return {@link Builder}
         */
        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setFontName(String fontName) {
            this.fontName = fontName;
            return this;
        }

        public Builder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setMinValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder setMaxValue(int maxValue) {
            this.maxValue= maxValue;
            return this;
        }

        /**
         * Sets the {@link Layout.Alignment} for the text
         *
         * @param alignment {@link Layout.Alignment}
         * @return {@link TextSticker.Builder}
         */
        public Builder setAlignment(Layout.Alignment alignment) {
            this.alignment = alignment;
            return this;
        }

        /**
         * Builds the {@link TextSticker} object from the params passed to builder
         *
         * @return {@link TextSticker}
         */
        public TextSticker build() {
            return new TextSticker(this);
        }
    }
}
