/*
 * Shows one dot per page of a ViewPager and highlights the dot of the selected page. setViewPager
 * builds the dots from the adapter's page count, subscribes to page changes and highlights the
 * current page right away. Page-change callbacks then move the highlight from the previous dot to
 * the new one.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.vcamera.internal.DensityUtils;
import com.gardario.android.anywhere.R;

public class ZyGuideViewIndicator extends LinearLayout {

    private static final String TAG = "ZyGuideViewIndicator";
    private ViewPager viewPager;

    private final @DrawableRes
    int selectedDotRes = R.drawable.indicator_dot_green;
    private final @DrawableRes int normalDotRes = R.drawable.indicator_dot_white;
    private final Context context;

    public ZyGuideViewIndicator(Context context) {
        this(context, null);
    }
    /**
     * -1 means no dot is highlighted yet, so the first update has no previous dot to reset.
     */
    private int selectedPosition = POSITION_UNSELECTED;
    private static final int POSITION_UNSELECTED = -1;

    public ZyGuideViewIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZyGuideViewIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Adds one dot for every page of the ViewPager's adapter.
     */
    private void populateDots() {
        PagerAdapter adapter = viewPager.getAdapter();
        // A missing adapter gives zero pages, so no dots are added.
        int curItems = adapter == null ? 0 : adapter.getCount();

        for (int i = 0; i < curItems; i++) {
            addDotView();
        }
    }

    private void addDotView() {
        // Add dot view
        AppCompatImageView dot = new AppCompatImageView(context);
        dot.setImageResource(normalDotRes);
        // Each dot is 8 dp square, with 8 dp margins at its start and end. Neighbouring dots are
        // therefore 16 dp apart.
        int size = DensityUtils.dpToPx(context, 8.0F);
        MarginLayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.setMarginStart(size);
        layoutParams.setMarginEnd(size);
        addView(dot, layoutParams);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener () {
        @Override
        public void onPageSelected(int position) {
            updateSelectedDot(position);
        }
    };

    private void updateSelectedDot(int position) {
        // Selecting the page that is already highlighted does nothing.
        if(selectedPosition != position) {
            // The previous dot goes back to the normal image before the new one is highlighted.
            // For example, going from 0 to 2 makes child 0 white and child 2 green.
            if(selectedPosition >= 0) {
                View child = getChildAt(selectedPosition);
                if (child != null) {
                    ((ImageView) child).setImageResource(normalDotRes);
                }
            }
            if(position >= 0) {
                View child = getChildAt(position);
                if (child != null) {
                    ((ImageView) child).setImageResource(selectedDotRes);
                // The position is stored only when a dot exists at it. If it does not, the old dot
                // is already reset and selectedPosition keeps its old value.
                selectedPosition = position;
                }
            }
        }
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Without a pager or an adapter, only the reference is stored: no dots are built and no
        // listener is added.
        if (viewPager != null && viewPager.getAdapter() != null) {
            // Now we'll populate ourselves from the pager adapter
            selectedPosition = POSITION_UNSELECTED;
            populateDots();
            // Removing the listener before adding it keeps repeated calls from registering it
            // twice.
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.addOnPageChangeListener(pageChangeListener);
            // Called directly because the pager does not report the page that is already selected,
            // so the starting dot would otherwise stay unhighlighted.
            pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        }
    }
}
