/*
 * Replaces the ViewPager's private mScroller field, through reflection, with a NoDurationScroller.
 * The pager then jumps instantly when the target page is more than one page away, and keeps its
 * normal animation for neighbouring pages.
 */
package com.android.vcamera.internal;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 无动画ViewPager
 */
public class PagerScroller {


    ViewPager viewPager;
    NoDurationScroller scroller;

    public PagerScroller(ViewPager viewPager) {
        this.viewPager = viewPager;
        replaceScroller();
    }


    private void replaceScroller() {
        scroller = new NoDurationScroller(viewPager.getContext());
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            // If reflection fails, the error is only printed and the pager keeps its own scroller,
            // so setInstant no longer affects its scrolling.
            e.printStackTrace();
        }
    }

    public NoDurationScroller getScroller() {
        return scroller;
    }

    public void setCurrentItem(int position) {
        setItemWithScrollDuration(position, true);
    }

    /**
     * @param position     index
     * @param smoothScroll 是否动画
     */
    public void setItemWithScrollDuration(int position, boolean smoothScroll) {
        // Example: from page 0 to page 3 the gap is 3, so the move is instant; from 0 to 1 it
        // animates. Instant mode is switched off again right after, so later scrolls animate
        // normally.
        if (Math.abs(viewPager.getCurrentItem() - position) > 1) {
            scroller.setInstant(true);
            viewPager.setCurrentItem(position, smoothScroll);
            scroller.setInstant(false);
        } else {
            scroller.setInstant(false);
            viewPager.setCurrentItem(position, smoothScroll);
        }
    }


}
