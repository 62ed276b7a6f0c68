/*
 * A panel listing the camera's white balance modes as icons. Selection comes from a tap or from
 * stepping a hidden 0–100 progress value, and the chosen mode is sent to CameraController2 and
 * saved in shared preferences under "WB". refreshWbModes rebuilds the list from
 * CameraController2.getSupportedFormats and runs every time the view is made visible.
 * restoreSettings reloads the saved mode, so it has to run before the panel is shown if the saved
 * mode should be selected. onStatusChanged rotates the title and icons to match a new rotation.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.StatusListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gardario.android.anywhere.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.Data;

public class WhiteBalanceView extends ConstraintLayout implements StatusListener {

  private static final String TAG = "WhiteBalanceView";
  private final int maxProgress = 100;
  private final int minProgress = 0;
  /**
   * Maps each mode value to its icon selector; supported modes missing from this map get no list
   * entry.
   */
  private final Map<Integer,Integer> wbResIds = new HashMap<>();
  private Context context;
  private RecyclerView recyclerView;
  private TextView titleView;
  private WbAdapter wbAdapter;

  private List<WbBean> wbItems = new ArrayList<>();
  private SharedPreferences prefs;
  /**
   * Null until restored or first refreshed. saveSettings unboxes it, so it must be set before a
   * save.
   */
  private Integer wbMode;
  /**
   * Hidden slider position in 0..100, split evenly among the items; curIndex is the item it
   * currently falls in.
   */
  private int seekProgress = 0;
  private int curIndex = 0;

  @Override
  public void onStatusChanged(int newRotation) {
    if (titleView.getVisibility() == View.VISIBLE) {
      // flag is 0 for rotations that are multiples of 180 and 1 otherwise; adding 360 first keeps
      // negatives positive, so -90 gives 270 % 180 = 90 and flag 1.
      int flag = (((newRotation + 360) % 180) == 0) ? 0 : 1;
      // When sideways, the title moves right by half of (panel width minus its own height), so its
      // rotated long side runs along the edge.
      float dstX = ((getWidth() - titleView.getHeight()) >> 1) * flag;
      float dstY = -flag * (((titleView.getWidth() - titleView.getHeight()) >> 1) + titleView.getResources().getDimension(R.dimen.party_line_video_item_size_2));
      titleView.animate().translationX(dstX).translationY(dstY).rotation(newRotation).setDuration(300);
    }
    // Rows bound later pick the rotation up in convert; rows already on screen are animated by the
    // loop below.
    if (wbAdapter != null) wbAdapter.setRotation(newRotation);
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager == null || wbAdapter == null) return;
    for (int i = 0; i < layoutManager.getChildCount(); ++i) {
      View item = layoutManager.getChildAt(i);
      if (item == null) continue;
      View title = item.findViewById(R.id.img_wb_icon);
      if (title != null) title.animate().rotation(newRotation).setDuration(300);
    }
  }

  public void adjustSeekBar(boolean isUp) {
    if (getVisibility() != View.VISIBLE) return;
    int curCount = wbItems.size();
    if (curCount == 0) return;
    // One call moves the slider by one unit and clamps it to 0..100.
    int curStep = (seekProgress + (isUp ? 1 : -1));
    if (curStep >= maxProgress)
      curStep = maxProgress;
    else if (curStep <= minProgress)
      curStep = minProgress;
    int lastIndex = this.curIndex;
    // The item index is the bucket the slider falls in, e.g. 6 items at 50 give 300 / 100 = 3.
    // Reaching 100 would give 6, so the result is capped at the last index.
    int curIndex = this.curIndex = Math.min(((curStep * curCount) / maxProgress), curCount - 1);
    seekProgress = curStep;
    // Most single steps stay in the same bucket. Only an index change applies a new mode, which
    // keeps the camera from being set again on every step.
    if (lastIndex != curIndex) {
      Logger4.debug(TAG, "adjustSeekBar: mCurIndex changed from:  " + lastIndex + ", to:  " + this.curIndex);
      wbMode = wbItems.get(this.curIndex).getWbType();
      wbAdapter.setSelectedType(wbMode);
      CameraController2.getInstance().setWhiteBalance(wbMode);
      // Snaps the slider to the centre of the new bucket, so the next change needs a run of
      // presses; with 6 items, reaching index 3 at 50 snaps to 56.
      updateStep(curCount);
      saveSettings();
    }
  }

  // 刷新白平衡模式列表
  public void refreshWbModes() {
    List<Integer> wbModes = CameraController2.getInstance().getSupportedFormats();
    Logger4.debug(TAG, "getSupportedWBMode: " + (wbModes == null ? -1 : wbModes.size()));
    if (wbModes == null) return;
    // With no mode restored yet, the current value is taken from getFlashMode.
    if (wbMode == null) wbMode = CameraController2.getInstance().getFlashMode();
    // A missing or unsupported mode falls back to 1, and that value is pushed to the camera
    // straight away.
    if (wbMode == null || !wbModes.contains(wbMode)) {
      wbMode = 1;
      CameraController2.getInstance().setWhiteBalance(wbMode);
    }
    wbItems.clear();

    WbBean selected = null;
    for (int i = 0; i < wbModes.size(); ++i) {
      Integer type = wbModes.get(i);
      Integer resId = wbResIds.get(type);
      if (resId != null) {
        WbBean bean = new WbBean();
        // Remembers the entry for the current mode, so its position can be found after the list is
        // built.
        if (Objects.equals(type, wbMode)) selected = bean;
        bean.setWbType(type);
        bean.setResId(resId);
        wbItems.add(bean);
      }
    }

    if (wbItems == null) return;
    curIndex = wbItems.indexOf(selected);
    // If the current mode has no icon entry, the first row is treated as current.
    if (curIndex == -1) curIndex = 0;
    wbAdapter.setSelectedType(wbMode);
    wbAdapter.setList(wbItems);
    updateStep(wbItems.size());
  }

  public void restoreSettings() {
    // The mode is taken from preferences even when unsupported; refreshWbModes then replaces it
    // with 1 if it is not in the supported list.
    wbMode = prefs.getInt("WB", 1);
    List<Integer> supportedWBModes = CameraController2.getInstance().getSupportedFormats();
    if (supportedWBModes != null && supportedWBModes.contains(wbMode)) {
      CameraController2.getInstance().setWhiteBalance(wbMode);
    }
  }

  public void setTitleVisible(boolean isShow) {
    titleView.setVisibility(isShow ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    // Showing the panel always rebuilds the list, so a camera whose supported modes have changed
    // is reflected.
    if (visibility == View.VISIBLE) refreshWbModes();
  }

  public WhiteBalanceView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initResMap();
    initViews();
  }

  private void updateStep(int count) {
    if (count == 0) return;
    // Sets the slider to the centre of the current item's bucket. Integer division is done first,
    // so 4 items give 100 / 4 / 2 = 12, and index 1 gives 12 × 3 = 36. A count of 0 is skipped to
    // avoid dividing by zero.
    seekProgress = (100 / count / 2) * (curIndex * 2 + 1);
  }

  private void initResMap() {
    wbResIds.put(1, R.drawable.selector_wb_auto);
    wbResIds.put(2, R.drawable.selector_wb_tungsten);
    wbResIds.put(3, R.drawable.selector_wb_fluorescent);
    wbResIds.put(5, R.drawable.selector_wb_daylight);
    wbResIds.put(6, R.drawable.selector_wb_cloudy);
    wbResIds.put(8, R.drawable.selector_wb_shade);
  }

  private void initViews() {
    View contentView = LayoutInflater.from(context).inflate(R.layout.white_balance_bar, this);

    recyclerView = contentView.findViewById(R.id.recycler_wb);
    titleView = contentView.findViewById(R.id.tv_bottom_title);

    wbAdapter = new WbAdapter();
    wbAdapter.addChildClickViewIds(R.id.img_wb_icon);
    // A tap does what an index change in adjustSeekBar does, so the slider and the tapped row stay
    // in step.
    wbAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
      @Override
      public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        WbBean item = wbAdapter.getItem(position);
        wbAdapter.setSelectedType(item.getWbType());
        wbMode = item.getWbType();
        curIndex = position;
        updateStep(adapter.getItemCount());
        saveSettings();
        CameraController2.getInstance().setWhiteBalance(item.getWbType());
      }
    });
    LinearLayoutManager liManager = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(liManager);
    recyclerView.setAdapter(wbAdapter);

    // Shares the "av_config_pre" preferences file; restoreSettings reads the value saved here.
    prefs = context.getSharedPreferences("av_config_pre", Context.MODE_PRIVATE);
  }

  private void saveSettings() {
    prefs.edit().putInt("WB", wbMode).apply();
    Logger4.debug(TAG, "preserveMenuSettings: " + wbMode);
  }
  @Data
  static class WbBean {
    int wbType;
    int resId;

    @Override
    public String toString() {
      return "WhiteBalanceView.WhiteBalanceBean(wbType=" + getWbType() + ", resId=" + getResId() + ")";
    }
  }

  static class WbAdapter extends BaseQuickAdapter<WbBean, BaseViewHolder> {

    /**
     * Number of rows that fit without scrolling.
     */
    private final int spanCount = 6;
    private int selectedType = -1;
    private int rotation = 0;

    public WbAdapter() {
      super(R.layout.white_balance_item);
    }

    public void setRotation(int newRotation) {
      // Only stores the value, without a refresh; rows on screen are rotated by the view's own
      // animation.
      if (rotation != newRotation) rotation = newRotation;
    }

    public void setSelectedType(int _type) {
      selectedType = _type;
      // Refreshes every row, because selecting one item also clears the previous one.
      notifyDataSetChanged();
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.white_balance_item, parent, false);
      // 根据条目数调整item高度
      int itemCount = getItemCount();
      // Up to 6 items share the parent's height evenly. More items use height / 6.5, so half of a
      // seventh row shows and signals that the list scrolls; a 650 px list with 8 items gives 100
      // px rows.
      int itemHeight = (itemCount > spanCount ? (int) (parent.getHeight() / (spanCount + 0.5f)) : (parent.getHeight() / itemCount));
      RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
      // No row is shorter than the item layout's minHeight, a finger's size; the list scrolls when they don't all fit.
      layoutParams.height = Math.max(itemHeight, view.getMinimumHeight());
      view.setLayoutParams(layoutParams);
      return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, WbBean item) {
      AppCompatImageView iconView = (AppCompatImageView) helper.getViewOrNull(R.id.img_wb_icon);
      if (iconView == null) return;
      iconView.setImageResource(item.getResId());
      // The selected flag drives the selector drawable's highlighted state.
      iconView.setSelected(item.getWbType() == selectedType);
      iconView.setRotation(rotation);
    }
  }
}
