/*
 * A full-screen guide shown in a PopupWindow, in which the user swipes through pages in a
 * ViewPager with a dot indicator. The constructor inflates the frame and builds the pages once,
 * from one of two layout sets chosen by AppSettings.newGuideEnabled. It then wires the pager and
 * indicator and wraps this view in the popup. showAt displays the popup, and a tap on any page's
 * close view dismisses it and rewinds to the first page. The adapter hands out the same page views
 * each time, so the pages keep their state between shows.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;

import java.util.ArrayList;
import java.util.List;

public class ZyGuideView extends LinearLayout implements View.OnClickListener {

  private static final String TAG = "ZyGuideView";
  /**
   * Pages are created once in initViews and reused by the adapter on every instantiateItem.
   */
  private final List<View> pages = new ArrayList<>();
  private final int[] newPageLayouts = new int[]{R.layout.zhiyun_guideline_layout_page_1, R.layout.zhiyun_guideline_layout_page_2};
  private final int[] oldPageLayouts = new int[]{R.layout.zhiyun_guideline_layout_page_1_old, R.layout.zhiyun_guideline_layout_page_2_old};

  private PopupWindow popup;
  private ViewPager viewPager;

  public ZyGuideView(Context context) {
    this(context, null);
  }

  public ZyGuideView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ZyGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  private void initViews(Context context) {
    View contentView = LayoutInflater.from(context).inflate(R.layout.zhiyun_guideline_layout_page_main, this, true);
    viewPager = contentView.findViewById(R.id.view_pager_zy_guide);
    ZyGuideViewIndicator indicator = contentView.findViewById(R.id.layout_dot_indicator);

    int[] guideResources = AppSettings.newGuideEnabled ? newPageLayouts : oldPageLayouts; // 全局变量设置是否新版使用说明
    int size = guideResources.length;
    for (int i = 0; i < size; ++i) {
      // Inflated without a parent, because the pager attaches each page when it is instantiated.
      pages.add(LayoutInflater.from(context).inflate(guideResources[i], null, false));
    }

    viewPager.setAdapter(new GuidePagerAdapter());
    viewPager.setCurrentItem(0); // 默认显示第一页
    // The indicator is attached after the adapter is set, so it can read the page count.
    indicator.setViewPager(viewPager);

    // 占满父布局
    popup = new PopupWindow(ZyGuideView.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // These flags hide the status and navigation bars while the guide is showing, and a swipe
    // brings the bars back only for a moment.
    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  public void showAt(View dropView) {
    // 以传入的view为锚点居中显示PopupWindow
    setFocusable(true);
    popup.showAtLocation(dropView, Gravity.CENTER, 0, 0);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.view_close) {
      popup.dismiss();
      // Rewinding on close means the next showAt starts on the first page.
      viewPager.setCurrentItem(0);
    }
  }

  public class GuidePagerAdapter extends PagerAdapter {
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      // Each page's key is its own view, as returned by instantiateItem.
      return view == object;
    }

    @Override
    public int getCount() {
      return pages.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      // The view must come off the container because the same page view is added again when the
      // page comes back, and a view can have only one parent.
      container.removeView(pages.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      View pageView = pages.get(position);
      View closeView = pageView.findViewById(R.id.view_close);
      // Pages without a close view are still shown and only lack the close action.
      if (closeView != null) closeView.setOnClickListener(ZyGuideView.this);
      container.addView(pageView);
      return pageView;
    }
  }
}
