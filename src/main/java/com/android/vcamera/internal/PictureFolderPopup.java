/*
 * Shows a drop-down popup that lists media folders in a RecyclerView over a dimming mask, and
 * swaps and rotates an external indicator image as it opens and closes. Icons for the open and
 * closed states are picked from a cascade of configuration sources, falling back to theme
 * attributes. The list wraps its content for up to eight folders and is capped at 60% of screen
 * height beyond that. setIndicatorView must be called before the popup is shown or dismissed,
 * since both use that view.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.d;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.util.List;

public class PictureFolderPopup extends PopupWindow {
    private Context context;
    private View contentView;
    private View maskView;
    private FolderAdapter adapter;
    private RecyclerView folderList;
    private ImageView indicatorView;
    private PictureSelectionConfig selectionConfig;
    /**
     * Read once from the selection config and passed to the adapter on every setFolders call.
     */
    private int selectionMode;
    private int maxHeight;
    /**
     * Setting it focusable and outside-touchable lets a tap outside the popup close it.
     */
    public PictureFolderPopup(Context context) {
        this.context = context;
        selectionConfig = PictureSelectionConfig.c();
        selectionMode = selectionConfig.a;
        contentView = LayoutInflater.from(context).inflate(d.j.z0, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(d.n.q2);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // The first non-null source wins. Within the h1 or i1 branch, an icon id of 0 leaves that
        // drawable null, and setImageDrawable(null) then shows no image.
        if (PictureSelectionConfig.h1 != null) {
            if (PictureSelectionConfig.h1.expandedIcon != 0) {
                selectedDrawable = ContextCompat.getDrawable(context, PictureSelectionConfig.h1.expandedIcon);
            }
            if (PictureSelectionConfig.h1.collapsedIcon != 0) {
                unselectedDrawable = ContextCompat.getDrawable(context, PictureSelectionConfig.h1.collapsedIcon);
            }
        } else if (PictureSelectionConfig.i1 != null) {
            if (PictureSelectionConfig.i1.expandedIcon != 0) {
                selectedDrawable = ContextCompat.getDrawable(context, PictureSelectionConfig.i1.expandedIcon);
            }
            if (PictureSelectionConfig.i1.collapsedIcon != 0) {
                unselectedDrawable = ContextCompat.getDrawable(context, PictureSelectionConfig.i1.collapsedIcon);
            }
        } else if (selectionConfig.U) {
            selectedDrawable = ContextCompat.getDrawable(context, d.f.G2);
            unselectedDrawable = ContextCompat.getDrawable(context, d.f.F2);
        } else {
            if (selectionConfig.O0 != 0) {
                selectedDrawable = ContextCompat.getDrawable(context, selectionConfig.O0);
            } else {
                selectedDrawable = ThemeUtils.resolveDrawable(context, d.b.j6, d.f.Z1);
            }
            if (selectionConfig.P0 != 0) {
                unselectedDrawable = ContextCompat.getDrawable(context, selectionConfig.P0);
            } else {
                unselectedDrawable = ThemeUtils.resolveDrawable(context, d.b.i6, d.f.Y1);
            }
        }
        // Sixty percent of screen height, truncated; for example, a 2000 px screen gives 1200.
        maxHeight = (int) (ScreenUtils.getScreenHeight(context) * 0.6);
        // Runs last because it needs contentView and selectionConfig to be set first.
        initViews();
    }
    /**
     * Static bridge to the private close handler; the view argument is ignored.
     */
    public static void dismissFromView(PictureFolderPopup popup, View view) {
        popup.onCloseClick(view);
    }
    private void onMaskClick(View view) {
        dismiss();
    }
    private void onCloseClick(View view) {
        dismiss();
    }
    /**
     * Requires initViews to have created the adapter and list. Nine or more folders cap the list
     * at maxHeight, while eight or fewer, or a null list, wrap content. For example, 9 folders
     * give maxHeight and 8 give wrap content.
     */
    public void setFolders(List<LocalMediaFolder> folders) {
        adapter.setSelectionMode(selectionMode);
        adapter.setFolders(folders);
        ViewGroup.LayoutParams params = folderList.getLayoutParams();
        params.height = (folders != null && folders.size() > 8) ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    /**
     * Set around super.dismiss so a nested dismiss call made during it returns at once.
     */
    private boolean dismissing = false;
    @Override
    public void dismiss() {
        if (dismissing) {
            return;
        }
        // Fades the mask out over 50 ms and switches the indicator to its closed icon. A null
        // indicatorView throws here.
        maskView.animate().alpha(0F).setDuration(50).start();
        indicatorView.setImageDrawable(unselectedDrawable);
        ViewAnimations.rotateImage(indicatorView, false);
        dismissing = true;
        super.dismiss();
        dismissing = false;
    }
    /**
     * Returns null for an empty list or a position at or past the end. A negative position reaches
     * get, which throws IndexOutOfBoundsException.
     */
    public LocalMediaFolder getFolder(int position) {
        if (adapter.getFolders().size() > 0 && position < adapter.getFolders().size()) {
            return (LocalMediaFolder) adapter.getFolders().get(position);
        }
        return null;
    }
    public List<LocalMediaFolder> getFolders() {
        return adapter.getFolders();
    }
    /**
     * Called by the constructor; calling it again creates a new adapter and drops any listener set
     * on the old one.
     */
    public void initViews() {
        maskView = contentView.findViewById(d.g.f4);
        adapter = new FolderAdapter(selectionConfig);
        folderList = (RecyclerView) contentView.findViewById(d.g.c2);
        folderList.setLayoutManager(new LinearLayoutManager(context));
        folderList.setAdapter(adapter);
        contentView.findViewById(d.g.e4);
        // Tapping the dimmed mask dismisses the popup.
        maskView.setOnClickListener(this::onMaskClick);
    }
    public boolean isFolderListEmpty() {
        boolean isEmpty = adapter.getFolders().size() == 0;
        return isEmpty;
    }
    public void setIndicatorView(ImageView indicatorView) {
        this.indicatorView = indicatorView;
    }
    public void setAdapterListener(MediaSelectListener adapterListener) {
        adapter.setListener(adapterListener);
    }
    /**
     * For each folder, the value set through o becomes 1 if any image's n() equals the folder's
     * g() or the folder's a() is -1, and 0 otherwise. The same list is then handed back to the
     * adapter. Any exception stops the pass and is only printed.
     */
    public void updateFolderCounts(List<LocalMedia> images) {
        try {
            List<LocalMediaFolder> folders = adapter.getFolders();
            int foldersSize = folders.size();
            int imagesSize = images.size();
            for (int i = 0; i < foldersSize; i++) {
                LocalMediaFolder folder = folders.get(i);
                folder.o(0);
                for (int j = 0; j < imagesSize; j++) {
                    LocalMedia image = images.get(j);
                    String folderName = folder.g();
                    // Because the a() == -1 check sits inside the image loop, such a folder gets 1
                    // only when images is non-empty.
                    if (folderName.equals(image.n()) || folder.a() == -1) {
                        folder.o(1);
                        break;
                    }
                }
            }
            adapter.setFolders(folders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shown while the list is open, with unselectedDrawable shown on close. Either may stay null
     * when its configured h1 or i1 id is 0.
     */
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    @Override
    public void showAsDropDown(View anchor) {
        // Any failure here is printed rather than thrown, so callers get no signal that showing
        // failed.
        try {
            // On API 24, the popup is placed explicitly at the anchor's bottom edge in window
            // coordinates instead of through showAsDropDown.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                anchor.getLocationInWindow(location);
                showAtLocation(anchor,
                        Gravity.NO_GRAVITY,
                        0,
                        location[1] + anchor.getHeight());
            } else {
                super.showAsDropDown(anchor);
            }
            // Cleared so that the next dismiss call is not skipped.
            dismissing = false;
            indicatorView.setImageDrawable(selectedDrawable);
            ViewAnimations.rotateImage(indicatorView, true);
            maskView.animate().alpha(1F).setDuration(250).setStartDelay(250).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
