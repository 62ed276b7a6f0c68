/*
 * Static helpers for a video editor: turning text stickers into subtitle records, measuring text,
 * converting colors between ARGB ints, ColorBean objects and hex strings, unit conversion, copying
 * font assets to the cache, and small window and threading checks. Several helpers depend on an
 * Application stored by setApplication; until it is set, getApplication throws, which reaches
 * dpToPx, getStringResource and the null-context paths of dpToPxWithContext and spToPx. A static
 * last-click time backs the double-click check.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.gardario.android.anywhere.videoeditor.db.subtitle.SubTitle;
import com.gardario.android.anywhere.videoeditor.model.ColorBean;
import com.gardario.android.anywhere.videoeditor.model.TextStyleBean;
import com.gardario.android.anywhere.videoeditor.ui.component.StickerView.StickerItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditorUtils {
    /**
     * Shared by every helper that needs a Context; null until setApplication is called.
     */
    private static Application application;

    /**
     * Time in milliseconds of the last click accepted by isDoubleClick; starts at 0, so the first
     * call always counts as a new click.
     */
    private static long lastClickTime;

    private final static int DEBOUNCE_MS = 1000;

    private final static String INIT_MESSAGE = "Initialize BaseUtils with invoke init()";

    /**
     * Returns null for any item that is not a TextSticker.
     */
    public static SubTitle toSubTitle(StickerItem stickerItem) {
        // Position, scale, angle and midpoint come from the base sticker, the text attributes from
        // the TextSticker cast; copyToSubTitle performs the same mapping into an existing object.
        if (stickerItem instanceof TextSticker) {
            SubTitle subTitle = new SubTitle();
            TextSticker item = (TextSticker) stickerItem;
            subTitle.initX = stickerItem.getInitX();
            subTitle.initY = stickerItem.getInitY();
            subTitle.scale = stickerItem.getScale();
            subTitle.angle = stickerItem.getAngle();
            subTitle.midX = stickerItem.getMidPoint().x;
            subTitle.midY = stickerItem.getMidPoint().y;
            subTitle.text = item.getText();
            subTitle.textColor = item.getTextColor();
            subTitle.bgColor = item.getMaxLines();
            subTitle.strokeColor = item.getStrokeColor();
            subTitle.startPX = item.getMinValue();
            subTitle.endPX = item.getMaxValue();
            subTitle.stroke = item.getStrokeWidth();
            subTitle.tag = item.getFontName();
            return subTitle;
        }
        return null;
    }

    /**
     * Measures with a new default Paint, so the width reflects default text settings rather than
     * any styled view; a null text throws at text.length().
     */
    public static int measureTextWidth(String text) {
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    public static String colorToHex(ColorBean color) {
        int alpha = color.getAlpha();
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();

        String rStr = Integer.toHexString(red).toUpperCase();
        rStr = TextUtils.isEmpty(rStr) ? rStr : rStr.length() == 1 ? "0" + rStr : rStr;
        String gStr = Integer.toHexString(green).toUpperCase();
        gStr = TextUtils.isEmpty(gStr) ? gStr : gStr.length() == 1 ? "0" + gStr : gStr;
        String bStr = Integer.toHexString(blue).toUpperCase();
        bStr = TextUtils.isEmpty(bStr) ? bStr : bStr.length() == 1 ? "0" + bStr : bStr;

        return "#" + rStr + gStr + bStr + "@" + (alpha * 1.0 / 0xFF);
    }

    /**
     * mkdir creates only the last path component, so this returns false when a parent is missing
     * or the directory already exists; an exception is printed and also yields false.
     */
    public static boolean createDirectory(String path) {
        // 创建目录
        boolean success = false;
        try {
            File file = new File(path);
            Logger3.error("video-editor", "createDir: " + path);
            success = file.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public static int dpToPx(float dpValue) {
        return dpToPxWithContext(getApplication(), dpValue);
    }

    public static int dpToPxWithContext(Context context, float dpValue) {
        // A null context falls back to the Application, which throws if setApplication was never
        // called.
        return DensityUtils.dpToPx(context == null ? getApplication() : context, dpValue);
    }

    public static String generateVideoFileName() {
        // The name comes from the current local time down to the millisecond, padded to four
        // digits, so two calls within the same millisecond produce the same name.
        return "ACME_EDITOR_" + (new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSSS").format(new Date())) + ".mp4";
    }

    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        throw new IllegalArgumentException(INIT_MESSAGE);
    }

    /**
     * Copies assets/fonts/<dbName> into the cache directory under the same name and returns that
     * file's absolute path even when the copy fails, in which case the file may be missing or
     * partial.
     */
    public static String copyFontFromAssets(Context context, String dbName) {
        File file = new File(context.getCacheDir(), dbName);
        {
            InputStream is = null;
            try {
                is = context.getAssets().open("fonts/" + dbName);
                // The output stream is closed in its own finally block, so it is closed even if a
                // read or write throws; the input stream is closed in the outer finally.
                FileOutputStream fos = new FileOutputStream(file);
                {
                    try {
                        byte[] buffer = new byte[1024];
                        int count;
                        // Copies up to 1024 bytes per pass until read returns 0 or -1.
                        while ((count = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        fos.close();
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * edittype 0 picks the font color, 1 the background color, and any other value the stroke
     * color combined with the font color's alpha; a null style returns 0, which is fully
     * transparent.
     */
    public static int getStyleColor(TextStyleBean currentStyleBean, int edittype) {
        int color = 0;
        if (null != currentStyleBean) {
            if (edittype == 0) {
                color = Color.argb(currentStyleBean.getFontColor().getAlpha(), currentStyleBean.getFontColor().getRed(),
                        currentStyleBean.getFontColor().getGreen(), currentStyleBean.getFontColor().getBlue());
            } else if (edittype == 1) {
                color = Color.argb(currentStyleBean.getBgColor().getAlpha(), currentStyleBean.getBgColor().getRed(),
                        currentStyleBean.getBgColor().getGreen(), currentStyleBean.getBgColor().getBlue());
            } else {
                color = Color.argb(currentStyleBean.getFontColor().getAlpha(),
                        currentStyleBean.getTextStrokeStyle().getStrokeColorBean().getRed(),
                        currentStyleBean.getTextStrokeStyle().getStrokeColorBean().getGreen(),
                        currentStyleBean.getTextStrokeStyle().getStrokeColorBean().getBlue());
            }
        }
        return color;
    }

    public static String getStringResource(int resId) {
        return getApplication().getString(resId);
    }

    /**
     * Accepts "#AARRGGBB" (9 characters) by reading four hex pairs after removing '#'. Example:
     * "#80FF0000" gives pairs 80, FF, 00, 00, so alpha 128, red 255, green 0, blue 0. Non-hex
     * digits throw NumberFormatException.
     */
    public static int parseHexColor(String color) {
        if (color != null && color.length() == 9) {
            int i = 0;
            String s = color.replace("#","");
            int [] rgba = new int[4];
            for (i = 0; i < 4; i++)
            {
                rgba[i] = new BigInteger(s.substring(i * 2, i * 2 + 2),16).intValue();
            }
            return Color.argb(rgba[0],rgba[1],rgba[2],rgba[3]);
        }
        // "#RRGGBB" (7 characters) gets full alpha 255; null or any other length falls through to
        // Color.TRANSPARENT.
        if (color != null && color.length() == 7) {
            int a = 255;
            int [] rgb = new int[3];
            String s = color.replace("#","");
            for (int i = 0; i < 3; i++)
            {
                rgb[i] = new BigInteger(s.substring(i * 2, i * 2 + 2),16).intValue();
            }
            return Color.argb(a,rgb[0],rgb[1], rgb[2]);
        }
        return Color.TRANSPARENT;
    }

    public static void setApplication(Application application) {
        EditorUtils.application = application;
    }

    public static String colorIntToHex(int color) {
        // The unsigned shift keeps alpha in 0..255 even when the sign bit is set. Example:
        // 0x80FF0000 splits into a=128, r=255, g=0, b=0 and formats as "#FF0000@" followed by
        // 128/255 as a double.
        int a = (color & 0xFF000000) >>> 24;
        int r = (color & 0x00FF0000) >> 16;
        int g = (color & 0x0000FF00) >> 8;
        int b = (color & 0x000000FF);
        ColorBean bean = new ColorBean(a, r, g, b);
        return colorToHex(bean);
    }

    /**
     * Returns true when the last accepted click was less than 1000 ms ago and leaves lastClickTime
     * unchanged, so rapid taps are measured against the first accepted one. Example: clicks at 0,
     * 600 and 1100 ms return false, true, false. A zero or negative gap, such as a second click in
     * the same millisecond, also counts as a new click.
     */
    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (0 < timeD && timeD < DEBOUNCE_MS) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * Does nothing unless the item is a TextSticker; writes into the given subtitle instead of
     * creating one.
     */
    public static void copyToSubTitle(SubTitle subTitle, StickerItem stickerItem) {
        if (stickerItem instanceof TextSticker) {
            TextSticker item = (TextSticker) stickerItem;
            subTitle.initX = stickerItem.getInitX();
            subTitle.initY = stickerItem.getInitY();
            subTitle.scale = stickerItem.getScale();
            subTitle.angle = stickerItem.getAngle();
            subTitle.midX = stickerItem.getMidPoint().x;
            subTitle.midY = stickerItem.getMidPoint().y;
            subTitle.text = item.getText();
            subTitle.textColor = item.getTextColor();
            subTitle.bgColor = item.getMaxLines();
            subTitle.strokeColor = item.getStrokeColor();
            subTitle.startPX = item.getMinValue();
            subTitle.endPX = item.getMaxValue();
            subTitle.stroke = item.getStrokeWidth();
            subTitle.tag = item.getFontName();
        }
    }

    /**
     * Uses the same null-context fallback to the Application as dpToPxWithContext.
     */
    public static int spToPx(Context context, float spValue) {
        return DensityUtils.spToPx(context == null ? getApplication() : context, spValue);
    }

    public static String removeWhitespace(String str){
        if(str != null){
            // \s* also matches empty strings, but replacing those with nothing has no effect, so
            // the result is the input with all whitespace removed, e.g. "a b\tc" becomes "abc";
            // null becomes "".
            Pattern pattern= Pattern.compile("\\s*|\n");
            Matcher matcher= pattern.matcher(str);
            str=matcher.replaceAll("");
        }else {
            str="";
        }
        return str;
    }

    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (null == window) {
            return;
        }

        // Adds FLAG_TRANSLUCENT_STATUS to the existing flags rather than replacing them, then
        // writes the params back so the window applies the change.
        WindowManager.LayoutParams params = window.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        params.flags |= bits;
        window.setAttributes(params);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void assertNotMainThread() {
        // Compares the calling thread's Looper with the main one; a thread without a Looper gets
        // null and passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not to be called on the main thread!");
        }
    }

}
