/*
 * Builds 19 preset text styles keyed 0 to 18. Each preset is a TextStyleBean filled through
 * setters with a font color, a stroke style, a background color and three progress values. Each
 * call creates a new map, new beans and new ColorBeans, so no two presets share a color object and
 * edits to a returned preset do not carry over to the next call. The presets fall into three runs:
 * key 0 has neither stroke nor background progress, keys 1 to 13 have stroke progress 50, and keys
 * 14 to 18 have background progress 100.
 */
package com.gardario.android.anywhere.videoeditor.model;

import android.util.ArrayMap;

public class DefaultWareHouse {

    //共19个
    public static ArrayMap<Integer, TextStyleBean> getDefaultBean() {
        // All 19 presets share the same empty font name, text progress 100, alpha 0.0f and stroke
        // width 0; only the colors and the stroke and background progress differ.
        ArrayMap<Integer, TextStyleBean> mDefaultStrokeStyle = new ArrayMap<>();
        // Key 0 has white text, an opaque black stroke color and a transparent background, with
        // stroke and background progress both 0.
        TextStyleBean styleBean0 = new TextStyleBean();
        styleBean0.setFontName("");
        styleBean0.setFontColor(new ColorBean(255, 255, 255, 255));
        styleBean0.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(255, 0, 0, 0)));
        styleBean0.setBgColor(new ColorBean(0, 0, 0, 0));
        styleBean0.setTextProgress(100);
        styleBean0.setStrokeProgress(0);
        styleBean0.setBackgroundProgress(0);
        styleBean0.setAlpha(0.0f);
        mDefaultStrokeStyle.put(0, styleBean0);

        // Key 1 equals key 0 except for its stroke progress, which is 50 instead of 0.
        TextStyleBean styleBean1 = new TextStyleBean();
        styleBean1.setFontName("");
        styleBean1.setFontColor(new ColorBean(255, 255, 255, 255));
        styleBean1.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(255, 0, 0, 0)));
        styleBean1.setBgColor(new ColorBean(0, 0, 0, 0));
        styleBean1.setTextProgress(100);
        styleBean1.setStrokeProgress(50);
        styleBean1.setBackgroundProgress(0);
        styleBean1.setAlpha(0.0f);
        mDefaultStrokeStyle.put(1, styleBean1);

        // Key 2 swaps key 1's colors, giving opaque black text with an opaque white stroke color.
        TextStyleBean styleBean2 = new TextStyleBean();
        styleBean2.setFontName("");
        styleBean2.setFontColor(new ColorBean(255, 0, 0, 0));
        styleBean2.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(255, 255, 255, 255)));
        styleBean2.setBgColor(new ColorBean(0, 0, 0, 0));
        styleBean2.setTextProgress(100);
        styleBean2.setStrokeProgress(50);
        styleBean2.setBackgroundProgress(0);
        styleBean2.setAlpha(0.0f);
        mDefaultStrokeStyle.put(2, styleBean2);

        // Keys 1 to 13 all use stroke progress 50, background progress 0 and a background color
        // with alpha 0. They vary only in font and stroke colors, each of which has alpha 255.
        TextStyleBean styleBean3 = new TextStyleBean();
        styleBean3.setFontName("");
        styleBean3.setFontColor(new ColorBean(255, 250, 221, 90));
        styleBean3.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(255, 0, 0, 0)));
        styleBean3.setBgColor(new ColorBean(0, 0, 0, 0));
        styleBean3.setTextProgress(100);
        styleBean3.setStrokeProgress(50);
        styleBean3.setBackgroundProgress(0);
        styleBean3.setAlpha(0.0f);
        mDefaultStrokeStyle.put(3, styleBean3);

        // Key 4 keeps key 1's white text and changes only the stroke color.
        TextStyleBean styleBean4 = new TextStyleBean();
        styleBean4.setFontName("");
        styleBean4.setFontColor(new ColorBean(255, 255, 255, 255));
        styleBean4.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(255, 244, 118, 106)));
        styleBean4.setBgColor(new ColorBean(0, 0, 0, 0));
        styleBean4.setTextProgress(100);
        styleBean4.setStrokeProgress(50);
        styleBean4.setBackgroundProgress(0);
        styleBean4.setAlpha(0.0f);
        mDefaultStrokeStyle.put(4, styleBean4);

        // Key 5 keeps the black stroke color of keys 1 and 3 and changes only the text color.
        TextStyleBean styleBean5 = new TextStyleBean();
        styleBean5.setFontName("");
        styleBean5.setFontColor(new ColorBean(255, 189, 221, 245));
        styleBean5.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(255, 0, 0, 0)));
        styleBean5.setBgColor(new ColorBean(0, 0, 0, 0));
        styleBean5.setTextProgress(100);
        styleBean5.setStrokeProgress(50);
        styleBean5.setBackgroundProgress(0);
        styleBean5.setAlpha(0.0f);
        mDefaultStrokeStyle.put(5, styleBean5);

        // The stroke color (255, 99, 157) is two green steps away from palette key 20 (255, 97,
        // 157), so presets are not all drawn from the palette.
        TextStyleBean styleBean6 = new TextStyleBean();
        styleBean6.setFontName("");
        styleBean6.setFontColor(new ColorBean(255, 255, 218, 231));
        styleBean6.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(255, 255, 99, 157)));
        styleBean6.setBgColor(new ColorBean(0, 0, 0, 0));
        styleBean6.setTextProgress(100);
        styleBean6.setStrokeProgress(50);
        styleBean6.setBackgroundProgress(0);
        styleBean6.setAlpha(0.0f);
        mDefaultStrokeStyle.put(6, styleBean6);

        // The stroke color (0, 123, 250) differs by one blue step from palette key 35 (0, 123,
        // 249), so it is not a palette entry.
        TextStyleBean styleBean7 = new TextStyleBean();
        styleBean7.setFontName("");
        styleBean7.setFontColor(new ColorBean(255, 185, 239, 244));
        styleBean7.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(255, 0, 123, 250)));
        styleBean7.setBgColor(new ColorBean(0, 0, 0, 0));
        styleBean7.setTextProgress(100);
        styleBean7.setStrokeProgress(50);
        styleBean7.setBackgroundProgress(0);
        styleBean7.setAlpha(0.0f);
        mDefaultStrokeStyle.put(7, styleBean7);

        // The stroke color (56, 92, 57) matches palette key 53 exactly. The font color (196, 206,
        // 86) is close to palette key 50 but not equal to it.
        TextStyleBean styleBean8 = new TextStyleBean();
        styleBean8.setFontName("");
        styleBean8.setFontColor(new ColorBean(255, 196, 206, 86));
        styleBean8.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(255, 56, 92, 57)));
        styleBean8.setBgColor(new ColorBean(0, 0, 0, 0));
        styleBean8.setTextProgress(100);
        styleBean8.setStrokeProgress(50);
        styleBean8.setBackgroundProgress(0);
        styleBean8.setAlpha(0.0f);
        mDefaultStrokeStyle.put(8, styleBean8);

        TextStyleBean styleBean9 = new TextStyleBean();
        styleBean9.setFontName("");
        styleBean9.setFontColor(new ColorBean(255, 137, 193, 206));
        styleBean9.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(255, 65, 87, 112)));
        styleBean9.setBgColor(new ColorBean(0, 0, 0, 0));
        styleBean9.setTextProgress(100);
        styleBean9.setStrokeProgress(50);
        styleBean9.setBackgroundProgress(0);
        styleBean9.setAlpha(0.0f);
        mDefaultStrokeStyle.put(9, styleBean9);

        TextStyleBean styleBean10 = new TextStyleBean();
        styleBean10.setFontName("");
        styleBean10.setFontColor(new ColorBean(255, 245, 245, 242));
        styleBean10.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(255, 255, 26, 62)));
        styleBean10.setBgColor(new ColorBean(0, 0, 0, 0));
        styleBean10.setTextProgress(100);
        styleBean10.setStrokeProgress(50);
        styleBean10.setBackgroundProgress(0);
        styleBean10.setAlpha(0.0f);
        mDefaultStrokeStyle.put(10, styleBean10);

        // Like key 2, key 11 uses an opaque white stroke color.
        TextStyleBean styleBean11 = new TextStyleBean();
        styleBean11.setFontName("");
        styleBean11.setFontColor(new ColorBean(255, 177, 81, 45));
        styleBean11.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(255, 255, 255, 255)));
        styleBean11.setBgColor(new ColorBean(0, 0, 0, 0));
        styleBean11.setTextProgress(100);
        styleBean11.setStrokeProgress(50);
        styleBean11.setBackgroundProgress(0);
        styleBean11.setAlpha(0.0f);
        mDefaultStrokeStyle.put(11, styleBean11);

        // The stroke color (74, 65, 57) is one step off palette key 58 (75, 66, 57) in red and in
        // green.
        TextStyleBean styleBean12 = new TextStyleBean();
        styleBean12.setFontName("");
        styleBean12.setFontColor(new ColorBean(255, 241, 222, 175));
        styleBean12.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(255, 74, 65, 57)));
        styleBean12.setBgColor(new ColorBean(0, 0, 0, 0));
        styleBean12.setTextProgress(100);
        styleBean12.setStrokeProgress(50);
        styleBean12.setBackgroundProgress(0);
        styleBean12.setAlpha(0.0f);
        mDefaultStrokeStyle.put(12, styleBean12);

        TextStyleBean styleBean13 = new TextStyleBean();
        styleBean13.setFontName("");
        styleBean13.setFontColor(new ColorBean(255, 237, 197, 187));
        styleBean13.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(255, 86, 11, 9)));
        styleBean13.setBgColor(new ColorBean(0, 0, 0, 0));
        styleBean13.setTextProgress(100);
        styleBean13.setStrokeProgress(50);
        styleBean13.setBackgroundProgress(0);
        styleBean13.setAlpha(0.0f);
        mDefaultStrokeStyle.put(13, styleBean13);

        // Keys 14 to 18 set stroke progress 0 with a stroke color whose alpha is 0. Instead they
        // give an opaque background color with background progress 100.
        TextStyleBean styleBean14 = new TextStyleBean();
        styleBean14.setFontName("");
        styleBean14.setFontColor(new ColorBean(255, 255, 255, 255));
        styleBean14.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(0, 0, 0, 0)));
        // The opaque black background has the same channels as palette key 4 and sits behind white
        // text.
        styleBean14.setBgColor(new ColorBean(255, 0, 0, 0));
        styleBean14.setTextProgress(100);
        styleBean14.setStrokeProgress(0);
        styleBean14.setBackgroundProgress(100);
        styleBean14.setAlpha(0.0f);
        mDefaultStrokeStyle.put(14, styleBean14);

        // Key 15 inverts key 14, giving black text on an opaque white background.
        TextStyleBean styleBean15 = new TextStyleBean();
        styleBean15.setFontName("");
        styleBean15.setFontColor(new ColorBean(255, 0, 0, 0));
        styleBean15.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(0, 0, 0, 0)));
        styleBean15.setBgColor(new ColorBean(255, 255, 255, 255));
        styleBean15.setTextProgress(100);
        styleBean15.setStrokeProgress(0);
        styleBean15.setBackgroundProgress(100);
        styleBean15.setAlpha(0.0f);
        mDefaultStrokeStyle.put(15, styleBean15);

        // Key 16 keeps key 15's black text and changes only the background color.
        TextStyleBean styleBean16 = new TextStyleBean();
        styleBean16.setFontName("");
        styleBean16.setFontColor(new ColorBean(255, 0, 0, 0));
        styleBean16.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(0, 0, 0, 0)));
        styleBean16.setBgColor(new ColorBean(255, 255, 222, 58));
        styleBean16.setTextProgress(100);
        styleBean16.setStrokeProgress(0);
        styleBean16.setBackgroundProgress(100);
        styleBean16.setAlpha(0.0f);
        mDefaultStrokeStyle.put(16, styleBean16);

        // Key 17 returns to key 14's white text with a different opaque background color.
        TextStyleBean styleBean17 = new TextStyleBean();
        styleBean17.setFontName("");
        styleBean17.setFontColor(new ColorBean(255, 255, 255, 255));
        styleBean17.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(0, 0, 0, 0)));
        styleBean17.setBgColor(new ColorBean(255, 173, 79, 90));
        styleBean17.setTextProgress(100);
        styleBean17.setStrokeProgress(0);
        styleBean17.setBackgroundProgress(100);
        styleBean17.setAlpha(0.0f);
        mDefaultStrokeStyle.put(17, styleBean17);

        // Key 18 keeps key 14's opaque black background, and its font color equals palette key 45
        // in ColorWareHouse.
        TextStyleBean styleBean18 = new TextStyleBean();
        styleBean18.setFontName("");
        styleBean18.setFontColor(new ColorBean(255, 77, 240, 176));
        styleBean18.setTextStrokeStyle(new StrokeStyleBean(0, new ColorBean(0, 0, 0, 0)));
        styleBean18.setBgColor(new ColorBean(255, 0, 0, 0));
        styleBean18.setTextProgress(100);
        styleBean18.setStrokeProgress(0);
        styleBean18.setBackgroundProgress(100);
        styleBean18.setAlpha(0.0f);
        mDefaultStrokeStyle.put(18, styleBean18);

        // A new preset needs a new key from 19 upward, because put on an existing key overwrites
        // that preset.
        return mDefaultStrokeStyle;
    }
}
