/*
 * Lays out up to nine video tiles in a GridLayout that is 2×2 for a count up to four and 3×3 above
 * that. Nine AGVideoViewItem tiles are created once and reused. getViewItemList decides how many
 * are usable, capped by a CPU-frequency tier, and hands out the first ones as visibleItems.
 * updatePage or resizeLayout then calls refreshDynamicLayout, which rebuilds the grid when its
 * dimension changes and gives each shown tile a cell, spans and gravity by count. Tiles past the
 * count are hidden, single tiles can be enlarged or reset, and tile nickname events reach one
 * LayoutListener.
 */
package com.gardario.android.anywhere.agora;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;

import androidx.annotation.RequiresApi;

import com.android.vcamera.internal.CpuUtils;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.R;

import java.util.ArrayList;
import java.util.List;

class AGDynamicLayout extends GridLayout {
    /**
     * LAYOUT_2 and LAYOUT_3 are grid dimensions; LAYOUT_4, LAYOUT_6 and LAYOUT_9 are tile counts,
     * and LAYOUT_4 is also the split between the two grids.
     */
    private static final int LAYOUT_2 = 2;
    private static final int LAYOUT_3 = 3;
    private static final int LAYOUT_4 = 4;
    private static final int LAYOUT_6 = 6;
    private static final int LAYOUT_9 = 9;

    /**
     * Read once when field initializers run, after super(context) and before the constructor body,
     * so the log below already has it.
     */
    private final float maxCpuFreq = CpuUtils.getMaxCpuFreq();

    interface LayoutListener {
        void onNickNameClick();

        void onVideoStatusChanged(int itemSize, boolean nicknameVisible);
    }

    /**
     * items holds the nine tiles in id order; visibleItems is a prefix of it, and the same list
     * object is returned by getViewItemList each time.
     */
    private final List<AGVideoViewItem> items = new ArrayList<>();
    private final List<AGVideoViewItem> visibleItems = new ArrayList<>();
    private final Context context;

    /**
     * rowCount and columnCount start at 0, so the first createDynamicLayout always rebuilds;
     * itemWidth and itemHeight are one cell in pixels.
     */
    private int rowCount, columnCount, itemWidth, itemHeight;
    /**
     * pageSize and pageIndex stay 0 until updatePage, which lets resizeLayout skip a layout never
     * shown.
     */
    private int viewItemCount = LAYOUT_4, pageSize = 0, pageIndex = 0;
    private LayoutListener listener;
    private int width, height;
    private final View.OnTouchListener touchListener;
    private final int padding;

    public AGDynamicLayout(Context context, int width, int height, View.OnTouchListener touchListener) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        this.touchListener = touchListener;
        padding = context.getResources().getDimensionPixelSize(R.dimen.party_line_video_item_size_0_5);
        Logger4.debug("partyline", "init AGDynamicLayout, width = " + width + ", height = " + height + ", maxCpuFreq = " + maxCpuFreq + ", padding = " + padding);
        // Tiles must exist before any layout call, since later methods index items without checks.
        initItems();
        setBackgroundColor(context.getResources().getColor(R.color.agora_video_view_bg_color));
        setClickable(true);
        setOnTouchListener(touchListener);
    }

    /**
     * Edits the tile's params in place; the cast holds because initItems gives every tile
     * GridLayout.LayoutParams.
     */
    private void applyItemLayout(AGVideoViewItem view,
                                 Spec rowSpec,
                                 Spec colSpec,
                                 int width,
                                 int height,
                                 int gravity) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        params.rowSpec = rowSpec;
        params.columnSpec = colSpec;
        params.setGravity(gravity);
        view.setLayoutParams(params);
        view.setItemPadding(padding, padding, padding, padding);
    }

    /**
     * Sets viewItemCount and returns a tier: 2.84 or more gives 9 and 1, 0.0 or at least 2.5 gives
     * 6 and 0, anything else 4 and -1. For example 2.6 gives 6 and 0, and 2.4 gives 4 and -1.
     */
    private int updateItemCountByCpu() {
        if (maxCpuFreq >= 2.84f) {
            viewItemCount = LAYOUT_9;
            return 1;
        } else if (maxCpuFreq == 0.0f || maxCpuFreq >= 2.5f) {
            viewItemCount = LAYOUT_6;
            return 0;
        }
        viewItemCount = LAYOUT_4;
        return -1;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void createDynamicLayout(int size, boolean forceRebuild) {
        int expLayout = size > LAYOUT_4 ? LAYOUT_3 : LAYOUT_2;
        if (forceRebuild || (rowCount != expLayout || columnCount != expLayout)) {
            rowCount = expLayout;
            columnCount = expLayout;

            itemWidth = width / expLayout;
            itemHeight = height / expLayout;

            Logger4.debug("partyline", "createDynamicLayout rows = " + expLayout + ", cols = " + expLayout + ", viewW=" + itemWidth + ",viewH=" + itemHeight);
            removeAllViews();
            setColumnCount(expLayout);
            setRowCount(expLayout);
            int index = 0;
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                    AGVideoViewItem item = items.get(index);
                    applyItemLayout(item, spec(i, 1, 1.0f), spec(j, 1, 1.0f), itemWidth, itemHeight, Gravity.NO_GRAVITY);
                    addView(item);
                    index += 1;
                }
            }
        }
    }

    private void initItems() {
        // Ids run 1 to 9; only the first tile forwards nickname clicks, while every tile forwards
        // center-nickname changes and shares the layout's touch listener.
        for (int i = 0; i < LAYOUT_9; i++) {
            AGVideoViewItem viewItem = new AGVideoViewItem(context, null);
            viewItem.setId(i + 1);
            viewItem.setLayoutParams(new LayoutParams());
            items.add(viewItem);
            if (i == 0) {
                viewItem.setOnClickChangeNickName(this::notifyNickNameClick);
            }
            viewItem.setOnShowCenterNickNameListener(this::notifyCenterNickNameShow);
            viewItem.setOnTouchListener(touchListener);
        }
    }

    private void notifyNickNameClick() {
        if (listener != null) {
            listener.onNickNameClick();
        }
    }

    private void notifyCenterNickNameShow(int itemSize, boolean nicknameVisible) {
        if (listener != null) {
            listener.onVideoStatusChanged(itemSize, nicknameVisible);
        }
    }

    /**
     * Tiles this layout does not own are ignored without error.
     */
    private void setItemSize(AGVideoViewItem item, int w, int h) {
        if (!items.contains(item)) {
            return;
        }
        LayoutParams params = (LayoutParams) item.getLayoutParams();
        params.width = w;
        params.height = h;
        item.setLayoutParams(params);
    }

    /**
     * Refreshes only once updatePage stored nonzero values, and forces a rebuild because cell size
     * depends on width and height; unlike updatePage, it also redraws pages above 1.
     */
    public void resizeLayout(int w, int h) {
        if (width == w && height == h) {
            return;
        }
        width = w;
        height = h;
        if (pageSize != 0 && pageIndex != 0) {
            refreshDynamicLayout(pageSize, pageIndex, true);
        }
    }

    /**
     * Acts only on tiles currently in visibleItems.
     */
    public void changePrivateChatVisibility(AGVideoViewItem item, boolean isVisible, String channelName, int privateUid) {
        if (!visibleItems.contains(item)) {
            return;
        }
        Logger4.debug("partyline", "changePrivateChatViewVisibility, isVisible = " + isVisible);
        item.getPrivateChannelView().showChannel(isVisible, channelName, privateUid, null);
    }

    /**
     * Other tiles are shrunk to 0×0, not hidden; resetViewItemSize restores them one at a time.
     */
    public void enlargeViewItem(AGVideoViewItem viewItem) {
        for (AGVideoViewItem item : items) {
            if (viewItem == item) {
                setItemSize(item, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                setItemSize(item, 0, 0);
            }
        }
        Logger4.debug("partyline", "enlargeViewItem: ");
    }

    public int getViewItemCount() {
        return viewItemCount;
    }

    /**
     * Only a count above 4 reruns updateItemCountByCpu, which can raise viewItemCount to 6 or 9 or
     * drop it to 4; a count of 4 or less keeps the last value. On the low tier the list is rebuilt
     * every time. Example: count 7 at 2.6 yields tiles 1–6, and a later count of 3 returns those
     * same six.
     */
    public List<AGVideoViewItem> getViewItemList(int count) {
        if (count > LAYOUT_4 && updateItemCountByCpu() >= 0) {
            if (visibleItems.size() == getViewItemCount()) {
                return visibleItems;
            }
        } else if (visibleItems.size() == getViewItemCount()) {
            return visibleItems;
        }
        visibleItems.clear();
        for (int i = 0; i < getViewItemCount(); i++) {
            visibleItems.add(items.get(i));
        }
        Logger4.debug("partyline", "getViewItemList size = " + visibleItems.size());
        return visibleItems;
    }

    /**
     * Stores the values for resizeLayout, but lays out only pages 0 and 1; later pages keep the
     * first page's layout.
     */
    public void updatePage(int size, int index) {
        pageSize = size;
        pageIndex = index;
        if (pageIndex > 1) {
            Logger4.error("partyline", "refreshDynamicLayout, keep the same layout with the first page");
            return;
        }
        refreshDynamicLayout(size, index, false);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void refreshDynamicLayout(int size, int page, boolean hasRotated) {
        createDynamicLayout(size, hasRotated);
        int row, col;
        int rowSpan = 0, colSpan = 0, gravity = 0;

        switch (size) {
            case 1: {
                rowSpan = 2;
                colSpan = 2;
                break;
            }
            case 2: {
                rowSpan = 2;
                colSpan = 1;
                gravity = Gravity.CENTER_VERTICAL;
                break;
            }
            default: {
                rowSpan = 1;
                colSpan = 1;
                break;
            }
        }
        // spans and gravity carry over from the previous item unless changed below
        for (int i = 0; i < size; i++) {
            row = i / getRowCount();
            col = i % getColumnCount();
            AGVideoViewItem videoViewItem = visibleItems.get(i);
            // For 5 or 6 the top row is bottom-aligned in single cells and second-row tiles span
            // rows 1–2; with 5 those two tiles also span two columns.
            if (size == 5 || size == 6) {
                if (row == 0) {
                    rowSpan = 1;
                    gravity = Gravity.BOTTOM;
                } else {
                    rowSpan = 2;
                    colSpan = size == 5 ? 2 : 1;
                    gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                }
            } else if (size == 3 || size == 7 || size == 8) {
                if (row == size / getRowCount()) {
                    rowSpan = 1;
                    colSpan = size == 7 ? 3 : 2;
                    gravity = Gravity.CENTER_HORIZONTAL;
                } else {
                    rowSpan = 1;
                    colSpan = 1;
                    gravity = Gravity.NO_GRAVITY;
                }
            }
            Logger4.debug("partyline", "refreshDynamicLayout, size = " + size + ", row = " + row + ", col = " + col + ",rowStep=" + rowSpan + ",colStep=" + colSpan + ",gravity=" + gravity + ",VW=" + itemWidth + ",VH=" + itemHeight);
            applyItemLayout(videoViewItem, spec(row, rowSpan, 1.0f), spec(col, colSpan, 1.0f), itemWidth, itemHeight, gravity);
            videoViewItem.setVisibility(View.VISIBLE);
        }
        // INVISIBLE keeps grid space; with 5 the unused sixth tile first moves to rows 1–2 of
        // column 2 with the last gravity.
        for (int i = size; i < items.size(); i++) {
            AGVideoViewItem item = items.get(i);
            if (size == 5 && i == 5) {
                applyItemLayout(item, spec(1, 2, 1.0f), spec(2, 1, 1.0f), itemWidth, itemHeight, gravity);
            }
            item.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the current cell size, or 0×0 when isPipMode is set.
     */
    public void resetViewItemSize(AGVideoViewItem viewItem, boolean isPipMode) {
        setItemSize(viewItem, isPipMode ? 0 : itemWidth, isPipMode ? 0 : itemHeight);
        Logger4.debug("partyline", "resetViewItemSize: isPipMode = " + isPipMode);
    }

    public void setListener(LayoutListener layoutListener) {
        listener = layoutListener;
    }
}
