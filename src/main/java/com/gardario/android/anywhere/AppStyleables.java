package com.gardario.android.anywhere;

/**
 * Attribute sets of the app's own views, for obtainStyledAttributes. The views read each set by
 * index; the indices follow the declare-styleable entries in res/values/attrs_components.xml.
 */
public final class AppStyleables {

    private AppStyleables() {
    }

    public static final class ShadowStyleable {
        /**
         * 0 fill colour, 1 radius, 2 progress colour, 3 stroke width.
         */
        public static final int[] TVUProgressRingView = R.styleable.TVUProgressRingView;
        /**
         * 0 font file name under assets/fonts.
         */
        public static final int[] TypefaceTextView = R.styleable.TypefaceTextView;
        /**
         * 0 colour, 1 length, 2 style, 3 stroke width.
         */
        public static final int[] ZyGuideArrowView = R.styleable.ZyGuideArrowView;
        /**
         * 0 colour, 1 blur type, 2 offset, 3 radius.
         */
        public static final int[] ShadowImageViewAttrs = R.styleable.ShadowImageView;

        private ShadowStyleable() {
        }
    }
}
