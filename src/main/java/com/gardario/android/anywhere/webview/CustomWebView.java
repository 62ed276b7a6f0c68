/*
 * A WebView that tells one optional listener, on each scroll change, whether its vertical scroll
 * offset is zero, and that nudges the content one pixel down when a touch starts at or above the
 * top.
 */
package com.gardario.android.anywhere.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomWebView extends WebView {
    private OnScrollChangedListener scrollListener;
    public CustomWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null){
            // This fires on every scroll change, not only when the at-top state flips, so a
            // listener can receive the same value many times in a row.
            scrollListener.onAtTopChanged(t == 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a touch starts at the top, moving to offset 1 triggers onScrollChanged with t equal
        // to 1, so the listener hears false before the gesture is handled.
        if(event.getAction() == MotionEvent.ACTION_DOWN && getScrollY() <= 0) scrollTo(0, 1);
        return super.onTouchEvent(event);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener){
        scrollListener = listener;
    }

    public interface OnScrollChangedListener{
        void onAtTopChanged(boolean atTop);
    }

    public CustomWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
