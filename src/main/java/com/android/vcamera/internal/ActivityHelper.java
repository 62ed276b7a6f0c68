/*
 * Drives the bottom control panel of the recording screen: it finds the panel's buttons in the
 * anchor view, routes each click through onClick to the recorder activity, and keeps icons, alpha
 * and enabled state in step with app-wide flags and managers. A horizontal menu strip is folded
 * and unfolded by setMenuExpanded. On its first opening, the strip is resized to show half an item
 * at its edge and is scrolled to the right end. The popup, the about dialog and the
 * BottomSettingMenuHolder share the inflated menu view, and rotation changes are passed on to all
 * of them. The constructor needs a RecorderActivity context, since binding reads that activity's
 * dialogs.
 */
package com.android.vcamera.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.BaseRecorderActivity;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.overlay.OverlayCaptureHelper;
import com.gardario.android.anywhere.settings.SettingsInfoActivity;
import com.gardario.android.anywhere.settings.TVUUploadActivity;
import com.gardario.android.anywhere.videoeditor.ui.activity.VideoEditorActivity;

/**
 * Acts as the click listener for every bound button and as the auth listener for the menu holder,
 * and it receives rotation and SCTE countdown callbacks.
 */
public class ActivityHelper implements View.OnClickListener, BottomSettingMenuHolder.AuthListener, RotationListener, ScteInsertionHelper.ScteCountdownListener
{
    /**
     * Callback told whether setMenuExpanded just unfolded the menu strip (true) or folded it
     * (false).
     */
    public interface MenuToggleListener
    {
        void onToggle(boolean expanded);
    }

    Context context;
    /**
     * Built on the first showPopup call and reused after that; dismissPopup does nothing while it
     * is still null.
     */
    private RelativePopupWindow popupWindow;
    /**
     * Owns the popup menu content; it is created in the constructor with this helper as its auth
     * listener.
     */
    private BottomSettingMenuHolder menuController;

    /**
     * Root panel view that the buttons are looked up in; onStatusChanged returns early while it is
     * null.
     */
    private View anchorView;

    /* page controls */
    private AppCompatImageView textPan, endVoip, exposurePanel,
            objectTrackMode, externalCamera,  upload, setting, vfb,
            takePicture, flashlight, videoEditor, screenRecord, scte, about, signIn
            , overlaySource;
    private ConstraintLayout settingPanel;

    // menu control
    private AppCompatImageView menuControl;
    private HorizontalScrollView menuScroll;
    private View rightLine;
    /**
     * One-shot flag: it is set after the first scroll to the end, and while it is true
     * scheduleScroll does nothing. Nothing in this class clears it, so later openings keep
     * whatever position the user scrolled to.
     */
    private boolean scrolled = false;
    /**
     * Inflated popup content, shared by the menu holder and the popup window.
     */
    private View menuView;

    /**
     * Null unless the context passed in is a RecorderActivity; most click branches use it without
     * a null check.
     */
    private RecorderActivity recorderActivity;
    private MenuToggleListener menuToggleListener;
    /**
     * Created in bindViews; showAboutDialog builds a new one if it is ever null.
     */
    private AboutDialog settingsDialog;

    private static final String TAG = "BottomControlPanel";

    /**
     * Order matters: the menu view must exist before the menu holder is built from it. bindViews
     * reads recorderActivity, so the context must be a RecorderActivity.
     */
    public ActivityHelper(Context context, View anchorView)
    {
        if (context instanceof RecorderActivity)
        {
            recorderActivity = (RecorderActivity) context;
        }
        this.context = context;
        this.anchorView = anchorView;
        // Inflated without a parent because it becomes a popup's content view, sized by showPopup.
        menuView = LayoutInflater.from(context).inflate(R.layout.main_bottom_setting_menu, null);
        bindViews(anchorView);
        menuController = new BottomSettingMenuHolder(context, menuView);
        menuController.setListener(this);
    }

    private void dismissPopup()
    {
        if (null != popupWindow)
        {
            popupWindow.dismiss();
        }
    }

    /**
     * Looks up each button in the anchor view and makes this helper its click listener.
     * exposurePanel, settingPanel, rightLine and menuScroll get no listener, so clicks on them
     * never reach onClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(View anchorView)
    {
        textPan = anchorView.findViewById(R.id.text_pan);
        textPan.setOnClickListener(this);
        endVoip = anchorView.findViewById(R.id.end_voip_imgview);
        endVoip.setOnClickListener(this);
        exposurePanel = anchorView.findViewById(R.id.exposurePanel);
        objectTrackMode = anchorView.findViewById(R.id.object_track_mode_on);
        objectTrackMode.setOnClickListener(this);
        externalCamera = anchorView.findViewById(R.id.externalCamera_imgview);
        externalCamera.setOnClickListener(this);
        overlaySource = anchorView.findViewById(R.id.img_overlay_source);
        overlaySource.setOnClickListener(this);
        upload = anchorView.findViewById(R.id.imgUpload);
        upload.setOnClickListener(this);
        setting = anchorView.findViewById(R.id.imgSetting);
        setting.setOnClickListener(this);
        vfb = anchorView.findViewById(R.id.text_vfb);
        vfb.setOnClickListener(this);
        takePicture = anchorView.findViewById(R.id.take_picture_imgview);
        takePicture.setOnClickListener(this);
        flashlight = anchorView.findViewById(R.id.flashlight_imgview);
        flashlight.setOnClickListener(this);
        externalCamera = anchorView.findViewById(R.id.externalCamera_imgview);
        externalCamera.setOnClickListener(this);
        videoEditor = anchorView.findViewById(R.id.imgVideoEditor);
        videoEditor.setOnClickListener(this);
        screenRecord = anchorView.findViewById(R.id.img_screen_record);
        screenRecord.setOnClickListener(this);

        scte = anchorView.findViewById(R.id.img_scte);
        scte.setOnClickListener(this);

        about = anchorView.findViewById(R.id.bottom_setting_about);
        about.setOnClickListener(this);
        signIn = anchorView.findViewById(R.id.bottom_setting_signin);
        signIn.setOnClickListener(this);

        // When the external source dialog closes, its button gets its normal icon back.
        recorderActivity.getExternalSourceView().setOnDismissListener(dialog -> {
            restoreExternalIcon(dialog);
        });

        // When the overlay source dialog closes, the overlay button likewise returns to its normal
        // icon.
        recorderActivity.getOverlaySourceDialog().setOnDismissListener(dialog -> {
            restoreOverlayIcon(dialog);
        });

        menuControl = anchorView.findViewById(R.id.bottom_menu_control);
        menuControl.setOnClickListener(this);
        settingPanel = anchorView.findViewById(R.id.setting_panel);
        rightLine = anchorView.findViewById(R.id.rightLine);
        menuScroll = anchorView.findViewById(R.id.horizontalScrollMenu);
        settingsDialog = new AboutDialog(context, R.style.CustomAppCompatDialog);

        // Compact mode lets the strip take its content's width and hides the flashlight button.
        if (AppSettings.compactMode)
        {
            ViewGroup.LayoutParams params = menuScroll.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            menuScroll.setLayoutParams(params);
            flashlight.setVisibility(View.GONE);
        }
    }

    private void restoreExternalIcon(DialogInterface dialog) {
        externalCamera.setImageResource(R.drawable.ic_bottom_control_external_source_bg_normal);
        externalCamera.setEnabled(externalCamera.isEnabled());
    }

    private void restoreOverlayIcon(DialogInterface dialog) {
        overlaySource.setImageResource(R.drawable.ic_overlay_source_bg_normal);
        overlaySource.setEnabled(overlaySource.isEnabled());
    }

    private void showSignOutIcon()
    {
        signIn.setImageDrawable(context.getDrawable(R.drawable.ic_bottom_setting_sign_out));
    }

    private void showSignInIcon()
    {
        signIn.setImageDrawable(context.getDrawable(R.drawable.ic_bottom_setting_sign_in));
    }

    /**
     * 动态调整菜单宽度（适配不同子项数量）
     */
    private void resizeMenu()
    {
        // Example: a 500 px strip with 40 px images and 10 px margins on each side gives 60 px
        // items. Then 8 whole items fit and the width becomes 7.5 × 60 = 450 px, so half an item
        // shows at the edge. An unmeasured strip (width 0) or one already fitted is left as it is.
        int containerWidth = menuScroll.getWidth();
        // One item is the image plus a margin on each side.
        int itemWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.bottom_panel_image_width) +
                context.getResources().getDimensionPixelSize(R.dimen.bottom_constant_panel_common_margin) * 2;
        int visibleItems = containerWidth / itemWidth;
        // Second-pass check: after a fit to 450 px with 60 px items, 450 / 60 = 7 and 7.5 × 60 =
        // 450, so it returns. This keeps repeated refreshLayout calls from shrinking the strip
        // each time.
        if (visibleItems < 1 || (int) ((visibleItems + 0.5) * itemWidth) == containerWidth)
        {
            return;
        }
        // 宽度取可见子项数减去半个子项
        double itemFit = (double) visibleItems - 0.5;

        // The cast drops any fraction; for example, 7.5 × 45 = 337.5 becomes 337 px.
        int adjWidth = (int) (itemFit * itemWidth);
        ViewGroup.LayoutParams layoutParams = menuScroll.getLayoutParams();
        layoutParams.width = adjWidth;
        menuScroll.setLayoutParams(layoutParams);
    }

    /**
     * 滚动至菜单最右侧
     */
    private void scrollMenuToEnd()
    {
        // The scroll view's single child holds the items; with no child there is nothing to
        // scroll.
        View child = menuScroll.getChildAt(0);
        if (null == child)
        {
            return;
        }
        // The difference of the widths is the x offset that lines the content's right edge up
        // with the viewport's right edge.
        int childWidth = child.getWidth();
        int parentWidth = menuScroll.getWidth();
        int scrollToX = childWidth - parentWidth;
        menuScroll.smoothScrollTo(scrollToX, 0);
        scrolled = true;
    }

    /**
     * 恢复设置按钮图标
     */
    private void restoreSettingIcon()
    {
        // Runs when the popup closes, putting the setting button back to its normal icon.
        setting.setImageResource(R.drawable.ic_bottom_control_setting_bg_normal);
    }

    /**
     * 弹出菜单时需要
     *  1. 调整菜单宽度
     *  2. 滚动至菜单最右侧
     */
    private void scheduleScroll()
    {
        // The posts are delayed because setMenuExpanded calls this before making the strip
        // visible. A strip not yet laid out has width 0, which resizeMenu skips. Scrolling is
        // posted 10 ms after resizing so it measures the new width.
        if (scrolled)
        {
            return;
        }

        // 动态调整宽度
        menuScroll.postDelayed(() -> resizeMenu(), 50);

        // 令菜单始终停留在最右侧
        menuScroll.postDelayed(() -> scrollMenuToEnd(), 60);
    }

    private void showAboutDialog()
    {
        if (null == settingsDialog)
        {
            settingsDialog = new AboutDialog(context, R.style.CustomAppCompatDialog);
        }
        settingsDialog.show();
    }


    /**
     * First, if a connected device reports the exact name checked here, the activity prepares it.
     * Then a 2160 × 3840 video gets a message instead of the source dialog, and any other size
     * opens the dialog.
     */
    private void checkAndShowSourceDialog()
    {
        if (DjiStatusManager.getInstance().isConnected())
        {
            if ("OSMO MOBILE 2".equals(DjiStatusManager.getInstance().getDeviceName()))
            {
                recorderActivity.prepareOsmoMobile2();
            }
        }
        int width = recorderActivity.getVideoWidth();
        int height = recorderActivity.getVideoHeight();
        // Only this exact width and height pair is caught; the swapped 3840 × 2160 goes on to the
        // dialog.
        if (width == 2160 && height == 3840)
        {
            String text = context.getString(R.string.local_file_parse_str_4k_resolution);
            recorderActivity.getPopMessageView().showMessage(text);
        } else
        {
            recorderActivity.getExternalSourceView().show();
        }
    }

    /**
     * Builds the popup once, sizing it from dimension resources and making it focusable and
     * closable by outside touches, then hands it to the menu holder. Every call shows it at the
     * menu toggle with 9 dp offsets, the vertical one negated.
     */
    private void showPopup()
    {
        if (null == popupWindow)
        {
            popupWindow = new RelativePopupWindow();
            popupWindow.setContentView(menuView);

            popupWindow.setWidth((int) context.getResources().getDimension(R.dimen.bottom_setting_width));
            popupWindow.setHeight((int) context.getResources().getDimension(R.dimen.bottom_setting_height));

            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            menuController.setPopupWindow(popupWindow);
            // However the popup closes, the setting icon is reset.
            popupWindow.setOnDismissListener(() -> {
                restoreSettingIcon();
            });
        }

        View anchor = getMenuControl();
        int vOffset = DensityUtils.dp2px(context, 9);
        int hOffset = DensityUtils.dp2px(context, 9);

        boolean bes = AppSettings.compactMode;
        popupWindow.showOnAnchor(anchor, 1, 4, hOffset, -vOffset, true);
    }


    public AppCompatImageView getObjectTrackMode()
    {
        return objectTrackMode;
    }

    public View getRightLine()
    {
        return rightLine;
    }

    public HorizontalScrollView getMenuScroll()
    {
        return menuScroll;
    }

    /**
     * Rotates each panel button to the angle in status over 300 ms, then passes the same angle to
     * the menu holder and the about dialog so all parts of the panel show one orientation.
     */
    @Override
    public void onStatusChanged(int status)
    {
        if (null == anchorView)
        {
            return;
        }
        textPan.animate().rotation(status).setDuration(300);
        endVoip.animate().rotation(status).setDuration(300);
        exposurePanel.animate().rotation(status).setDuration(300);
        objectTrackMode.animate().rotation(status).setDuration(300);
        externalCamera.animate().rotation(status).setDuration(300);
        upload.animate().rotation(status).setDuration(300);
        setting.animate().rotation(status).setDuration(300);
        vfb.animate().rotation(status).setDuration(300);
        takePicture.animate().rotation(status).setDuration(300);
        flashlight.animate().rotation(status).setDuration(300);
        videoEditor.animate().rotation(status).setDuration(300);
        screenRecord.animate().rotation(status).setDuration(300);
        scte.animate().rotation(status).setDuration(300);

        about.animate().rotation(status).setDuration(300);
        signIn.animate().rotation(status).setDuration(300);

        menuController.onStatusChanged(status);

        if (null != settingsDialog)
        {
            settingsDialog.setRotation(status);
        }
    }

    public View getMenuView()
    {
        return menuView;
    }

    public ConstraintLayout getSettingPanel()
    {
        return settingPanel;
    }

    public AppCompatImageView getTakePictureView()
    {
        return takePicture;
    }

    public AppCompatImageView getTextPanView()
    {
        return textPan;
    }

    /**
     * Only a visible button is changed, so repeated calls do nothing.
     */
    public void hideTextPan()
    {
        if (textPan != null && textPan.getVisibility() == View.VISIBLE)
        {
            textPan.setVisibility(View.GONE);
        }
    }

    public boolean isMenuVisible()
    {
        return null != menuScroll && menuScroll.getVisibility() == View.VISIBLE;
    }

    /**
     * Posts the icon change to the UI thread so callers on other threads can use it; with no
     * RecorderActivity it does nothing. showSignInIconAsync works the same way.
     */
    public void showSignOutIconAsync()
    {
        if (null != recorderActivity)
        {
            recorderActivity.runOnUiThread(() -> showSignOutIcon());
        }
    }

    public void showSignInIconAsync()
    {
        if (null != recorderActivity)
        {
            recorderActivity.runOnUiThread(() -> showSignInIcon());
        }
    }

    /**
     * Acts only while the dialog is showing, and then refreshes its title.
     */
    public void dismissSettingsDialog()
    {
        if (settingsDialog != null && settingsDialog.isShowing())
        {
            settingsDialog.refreshTitle();
        }
    }

    /**
     * While overlay capture or capture is running, the button is only dimmed to 0.3 and its
     * enabled state is left as it was. Clicks then still reach onClick, which shows the conflict
     * message. Otherwise the button returns to full alpha and takes the given enable value.
     */
    public void updateExternalCameraState(boolean enable)
    {
        if (null == externalCamera)
        {
            return;
        }
        // 叠加采集或采集运行时：外部摄像头置灰
        if (OverlayCaptureHelper.getInstance().isRunning() || CaptureManager.getInstance().isStarted())
        {
            externalCamera.setAlpha(0.3f);
        } else
        {
            externalCamera.setAlpha(1.0f);
            if (enable)
            {
                externalCamera.setEnabled(true);
            } else
            {
                externalCamera.setEnabled(false);
            }
        }
    }

    public void setMenuToggleListener(MenuToggleListener listener)
    {
        this.menuToggleListener = listener;
    }

    /**
     * The overlay button is usable only when overlays are enabled and none of these is active:
     * ChatSettingView.guideShown, picture in picture, a joined AgoraManager channel, any effect,
     * dual camera, or the Camera2 API.
     */
    public void updateOverlayState()
    {
        if (AppSettings.overlayEnabled &&
                !ChatSettingView.guideShown &&
                !PictureInPictureManager.getInstance().isPipEnabled() &&
                !AgoraManager.getInstance().isJoinedChannel() &&
                !EffectManager.getInstance().isAnyEnabled() &&
                !CameraController2.getInstance().isDualCamera
                && !CameraController2.getInstance().isCamera2Api()
        )
        {
            overlaySource.setAlpha(1.0f);
            overlaySource.setEnabled(true);
        } else
        {
            // Auto-stop all active overlay streams
            if (OverlayCaptureHelper.getInstance().isRunning())
            {
                OverlayCaptureHelper.getInstance().stopAll();
            }
            overlaySource.setAlpha(0.3f);
            overlaySource.setEnabled(false);
        }
    }

    public AppCompatImageView getMenuControl()
    {
        return menuControl;
    }

    /**
     * Logs every click for analytics, then matches the view id against each button in turn. Each
     * branch returns, and an id with no branch does nothing after the log.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        AnalyticsEventMapper.getInstance().onButtonClick(id);

        // Opening the overlay dialog also folds the menu strip.
        if (id == R.id.img_overlay_source)
        {
            recorderActivity.showOverlayDialog();
            setMenuExpanded(false);
            return;
        }

        if (id == R.id.img_screen_record)
        {
            recorderActivity.toggleScreenRecord();
            return;
        }

        if (id == R.id.object_track_mode_on)
        {
            // Each guarded feature passes its own label to checkFeatureAvailable, and the click
            // ends when that returns false.
            if (!FeatureConflictMessages.checkFeatureAvailable(context,
                    recorderActivity.getPopMessageView(), "Object Tracking")) return;
            toggleObjectTracking();
            return;
        }

        if (id == R.id.externalCamera_imgview)
        {
            if (!FeatureConflictMessages.checkFeatureAvailable(context,
                    recorderActivity.getPopMessageView(), "External Source")) return;
            // A running overlay or capture blocks the external source and shows a conflict message
            // instead.
            if (OverlayCaptureHelper.getInstance().isRunning() || CaptureManager.getInstance().isStarted())
            {
                if (recorderActivity != null && recorderActivity.getPopMessageView() != null)
                {
                    recorderActivity.getPopMessageView().showMessage(context.getString(R.string.prompt_conflict_external_camera));
                }
            } else
            {
                checkAndShowSourceDialog();
            }
            return;
        }

        if (id == R.id.text_pan)
        {
            recorderActivity.toggleCrop();
            return;
        }

        if (id == R.id.img_scte)
        {
            recorderActivity.stopSession();
            return;
        }

        // The toggle flips the strip from its current visibility.
        if (id == R.id.bottom_menu_control)
        {
            boolean isVisible = menuScroll.getVisibility() == View.VISIBLE;
            setMenuExpanded(!isVisible);
            return;
        }

        if (id == R.id.bottom_setting_about)
        {
            showAboutDialog();
            return;
        }

        if (id == R.id.imgUpload)
        {
            context.startActivity(new Intent(context, TVUUploadActivity.class));
            return;
        }

        if (id == R.id.end_voip_imgview)
        {
            recorderActivity.showHangupVoipDialog();
            return;
        }

        if (id == R.id.imgSetting)
        {
            context.startActivity(new Intent(context, SettingsInfoActivity.class));
            return;
        }

        // A logged-in user gets the logout fragment through onSignIn; otherwise onSignOut opens
        // the login screen.
        if (id == R.id.bottom_setting_signin)
        {
            if (LoginCache.isLoggedIn())
            {
                onSignIn();
            } else
            {
                onSignOut();
            }
            return;
        }

        if (id == R.id.take_picture_imgview)
        {
            // Without permission type 9, the click only requests it, so the picture is taken on a
            // later click once the permission is granted.
            if (!TVUPermissionUtil.isTypeGranted(9))
            {
                TVUPermissionUtil.request(recorderActivity, 9);
                return;
            }
            PreviewStats.requestSnapshot();
            BaseRecorderActivity baseActivity = recorderActivity;
            baseActivity.takePicture();
            return;
        }

        if (id == R.id.text_vfb)
        {
            // A locked state hands off to AppSettings.handleVfbLocked and skips the conflict
            // check.
            if (AppSettings.vfbLocked)
            {
                AppSettings.handleVfbLocked(context);
            } else
            {
                if (!FeatureConflictMessages.checkFeatureAvailable(context,
                        recorderActivity.getPopMessageView(), "VFB")) return;
                recorderActivity.toggleTransfer();
            }
            return;
        }

        if (id == R.id.imgVideoEditor)
        {
            context.startActivity(new Intent(context, VideoEditorActivity.class));
            return;
        }

        if (id == R.id.flashlight_imgview)
        {
            recorderActivity.toggleFlashlight(flashlight);
            return;
        }
    }

    public BottomSettingMenuHolder getMenuController()
    {
        return menuController;
    }

    @Override
    public void onSignIn()
    {
        if (null != recorderActivity)
        {
            // commitNow adds the fragment, tagged "logout", into the preview area at once rather
            // than on a later frame.
            FragmentTransaction transaction = recorderActivity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.preview_field, recorderActivity.getLogoutFragment(), "logout").commitNow();
        }
    }

    @Override
    public void onSignOut()
    {
        if (null != recorderActivity)
        {
            recorderActivity.startLogin();
        }
    }

    public void showTextPan()
    {
        if (textPan != null && textPan.getVisibility() != View.VISIBLE)
        {
            textPan.setVisibility(View.VISIBLE);
        }
    }

    public void setScteVisible(boolean visibility)
    {
        scte.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }


    /**
     * 获取锚点视图
     */
    public View getAnchorView()
    {
        return anchorView;
    }

    public AppCompatImageView getEndVoipView()
    {
        return endVoip;
    }

    public AppCompatImageView getExposurePanel()
    {
        return exposurePanel;
    }

    public AppCompatImageView getExternalCameraView()
    {
        return externalCamera;
    }

    public AppCompatImageView getFlashlightView()
    {
        return flashlight;
    }

    public AppCompatImageView getScreenRecordView()
    {
        return screenRecord;
    }

    public AppCompatImageView getSettingView()
    {
        return setting;
    }

    public AppCompatImageView getUploadView()
    {
        return upload;
    }

    public AppCompatImageView getVfbView()
    {
        return vfb;
    }

    public AppCompatImageView getVideoEditorView()
    {
        return videoEditor;
    }

    @Override
    public void onTick(int remain)
    {
        // Only the tick that reaches 0 changes the icon, back to the normal one; all other ticks
        // are ignored.
        if (remain == 0)
        {
            scte.setImageResource(R.drawable.ic_bottom_control_tvu_scte_bg_normal);
        }
    }

    @Override
    public void onFinished()
    {
        // Finishing the countdown switches the button to its other icon.
        scte.setImageResource(R.drawable.ic_bottom_control_tvu_scte_bg);
    }

    /**
     * Unfolding schedules the resize and scroll, shows the strip and right line, swaps the toggle
     * icon and notifies the listener with true. Folding first dismisses any open popup so it is
     * not left above a hidden strip, then notifies with false.
     */
    public void setMenuExpanded(boolean expanded)
    {
        if (expanded)
        {
            scheduleScroll();
            menuScroll.setVisibility(View.VISIBLE);
            menuControl.setImageResource(R.drawable.ic_bottom_control_hide);
            rightLine.setVisibility(View.VISIBLE);
            // 通知外部
            if (menuToggleListener != null)
                menuToggleListener.onToggle(true);
        } else
        {
            dismissPopup();
            menuScroll.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
            menuControl.setImageResource(R.drawable.ic_bottom_control_show);
            if (menuToggleListener != null) menuToggleListener.onToggle(false);
        }
    }

    /**
     * 切换对象跟踪开关
     */
    public void toggleObjectTracking()
    {
        // Flips the global AppSettings.objectTrackingEnabled flag and keeps the settings helper,
        // the message and the icon in step with the new value. It runs no conflict check itself;
        // onClick calls checkFeatureAvailable first.
        SettingsHelper settingsHelper = recorderActivity.getSettingsHelper();
        if (AppSettings.objectTrackingEnabled)
        {
            AppSettings.objectTrackingEnabled = false;
            settingsHelper.stop();
            recorderActivity.getPopMessageView().showResMessage(R.string.close_object_tracking);
            objectTrackMode.setImageResource(R.drawable.ic_bottom_control_object_tracking_bg_normal);
        } else
        {
            AppSettings.objectTrackingEnabled = true;
            settingsHelper.start();
            recorderActivity.getPopMessageView().showResMessage(R.string.open_object_tracking);
            objectTrackMode.setImageResource(R.drawable.ic_bottom_control_object_tracking_bg);
        }
    }

    /**
     * 根据当前状态更新闪光灯按钮是否可用
     */
    public void updateFlashlightState(boolean camera2)
    {
        // The flashlight is usable only when camera2 is true, the Camera2 camera is open and the
        // current camera index is 0; every other case disables it.
        if (camera2 && CameraController2.getInstance().isOpen2() && ChatSettingView.getCurrent_camera_index() == 0)
        {
            flashlight.setEnabled(true);
        } else
        {
            flashlight.setEnabled(false);
        }
    }

    /**
     * Disabling also dims the button to 0.3 alpha, and a missing view is ignored.
     */
    public void updateTakePictureState(boolean enable)
    {
        if (takePicture == null) return;
        if (enable)
        {
            takePicture.setAlpha(1.0f);
        } else
        {
            takePicture.setAlpha(0.3f);
        }
        takePicture.setEnabled(enable);
    }

    /**
     * The panel view the screen lays the control buttons in.
     */
    public View getControlView()
    {
        return anchorView;
    }

    /**
     * Turns every button of the panel on or off.
     */
    public void setButtonsEnabled(boolean enabled)
    {
        // Null entries are skipped.
        View[] buttons = {textPan, endVoip, exposurePanel, objectTrackMode, externalCamera, upload, setting, vfb,
                takePicture, flashlight, videoEditor, screenRecord, scte, about, signIn, overlaySource, menuControl};
        for (View button : buttons)
        {
            if (button != null)
            {
                button.setEnabled(enabled);
            }
        }
    }

    /**
     * Lets the menu strip and its toggle take touches, or not.
     */
    public void setTouchEnabled(boolean enabled)
    {
        // Only the strip and its toggle change; every other button keeps its enabled state.
        menuScroll.setEnabled(enabled);
        menuControl.setEnabled(enabled);
    }

    /**
     * The controls of the screen were turned on or off.
     */
    public void onControlStateChanged(boolean enabled)
    {
        setButtonsEnabled(enabled);
    }

    /**
     * The pan button shows whether crop mode is on.
     */
    public void updateCropState()
    {
        // Selection follows ChatSettingView.guideShown, the same flag that disables overlays in
        // updateOverlayState.
        textPan.setSelected(ChatSettingView.guideShown);
    }

    /**
     * Fits the menu strip again after the panels around it changed.
     */
    public void refreshLayout()
    {
        // Posted so that resizeMenu measures the strip after the pending layout pass.
        menuScroll.post(() -> resizeMenu());
    }

    /**
     * Closes the settings popup and folds the menu strip.
     */
    public void hidePanels()
    {
        setMenuExpanded(false);
    }

    /**
     * Closes only the popup; unlike hidePanels, it leaves the strip as it is.
     */
    public void dismissPanel()
    {
        dismissPopup();
    }

    public void show()
    {
        anchorView.setVisibility(View.VISIBLE);
    }
}
