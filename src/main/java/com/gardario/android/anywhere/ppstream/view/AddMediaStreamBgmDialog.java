/*
 * Runs a full-screen, landscape-locked dialog for editing a stream layout: a 16:9 background
 * picture, overlay logos, and the source rectangles of several layout templates, all drawn scaled
 * inside bgmContentLayout. The presenter's loaded data arrives in showItemList. That method
 * rescales every saved geometry from the 1920x1080 space to preview pixels, fills viewsByTemplate
 * with one ordered view map per template, and starts the logo downloads whose bitmaps are placed
 * by showItems. Switching templates detaches one template's views and attaches the next template's
 * views, while syncLogoViewsAcrossTemplates keeps one shared set of logo views in every template.
 * The bgmChanged, logoChanged and templateChanged flags decide what the close button uploads, and
 * all uploaded geometry is scaled back to 1920x1080.
 */
package com.gardario.android.anywhere.ppstream.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.android.vcamera.internal.StreamBgmAndLogoPresenter;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.PPStreamView;
import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.JsonUtils;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.GlideImageLoader2;
import com.android.vcamera.internal.Logger3;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.PopMessageView;
import com.gardario.android.anywhere.imagecrop.CropImageIntent;
import com.gardario.android.anywhere.mediastrem.partylineps.PPTemplate;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.PPCreateTemplateBody;
import com.gardario.android.anywhere.mediastrem.partylineps.RequestBody.PPUpTemplateBody;
import com.gardario.android.anywhere.ppstream.adapter.SocialMediaLogoListAdapter;
import com.gardario.android.anywhere.ppstream.model.BaseItemBean;
import com.gardario.android.anywhere.ppstream.model.PushStreamMessageBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Acts as the PPStreamView that the presenter reports to, and as the StreamViewListener of every
 * logo and source view it creates, so touches and drags on those views come back through
 * onStreamTouched and onMoveStateChanged.
 */
public class AddMediaStreamBgmDialog extends DialogFragment implements PPStreamView, BaseStreamView.StreamViewListener {

    private static final String LOG_TAG = "StreamBgmAndLogoDialog";
    /**
     * Delay before loadDefaultTemplates runs again after a pull-to-refresh; see onPullRefresh.
     */
    private static final int REFRESH_DELAY_MS = 1000;
    /**
     * Preference file and key that hold the last chosen template name; onCreate reads it and
     * setCurrentTemplate writes it.
     */
    private static final String PREF_NAME = "STREAM_BGM_PREF";
    private static final String TEMPLATE_NAME_KEY = "TEMPLATE_NAME";

    /**
     * Base name of the crop output in the cache directory. cropPicture appends an extension chosen
     * from the input path, so every crop reuses one of at most three file names.
     */
    private static final String CROP_IMAGE_PREFIX = "TVU_CropImage";
    /**
     * These are compared against the upper-cased input path, so the extension matches whatever its
     * case.
     */
    private static final String JPEG_EXTENSION = ".JPEG";
    private static final String JPG_EXTENSION = ".JPG";
    private static final String PNG_EXTENSION = ".PNG";

    /**
     * Pull distance in pixels that SwipeRefreshLayout needs before it triggers a refresh.
     */
    private static final int SWIPE_TRIGGER_DISTANCE = 200;

    /**
     * Pixel size of the 16:9 preview area, set by resizeLayout. Every geometry sent to or received
     * from the presenter is scaled between this size and 1920x1080.
     */
    private int bgmWidth;
    private int bgmHeight;


    /**
     * Dirty flags, reset in onViewCreated. The close button uploads only when at least one is set,
     * and uploadLogoList builds logo data only for logoChanged and layout data only for
     * templateChanged.
     */
    private boolean bgmChanged;
    private boolean logoChanged;
    private boolean templateChanged;
    /**
     * Routes the picker result: true imports the image as a new logo, false sends it to cropping
     * as the background.
     */
    private boolean pickingForLogo;
    private LoadingHelper loadingDialog;
    private PopMessageView popMessageView;

    /**
     * Last seen orientation, so that onConfigurationChanged resizes only when the orientation
     * really changes.
     */
    private int orientation;
    private Unbinder unbinder;

    /**
     * Registered in onCreate and unregistered in onDestroyView; its result reaches onCropResult.
     */
    private ActivityResultLauncher<Intent> cropLauncher;
    private StreamBgmAndLogoPresenter presenter;
    private SocialMediaLogoListAdapter logoListAdapter;

    /**
     * Preview button currently drawn as selected. resizeLayout sets it from currentTemplate, and
     * selectPreviewButton dereferences it, so it must be non-null before any template button is
     * handled.
     */
    private Button selectedPreviewButton;
    private GestureDetector gestureDetector;

    /**
     * Current background. saveBitmap builds it from a crop and showItemList builds it from the
     * saved template; the close button and showErrorMessage read it.
     */
    private BaseItemBean bgmItem;
    /**
     * View that last received the chosen border. hasChosenViewInstance checks both that it exists
     * and that its border is still shown.
     */
    private BaseStreamView chosenView;
    /**
     * Backing list of logoListAdapter. showItemList refills it, onItemRemoved appends to it and
     * onItemSelected shrinks it, and each change is followed by an adapter notification.
     */
    private List<BaseItemBean> logoList;

    private PreferenceHelper prefs;

    /**
     * Time of the last accepted close click, used to ignore a second click within 1000 ms.
     */
    private long lastClickTime = 0;
    /**
     * Width in pixels kept free beside the preview; resizeLayout subtracts it from the screen
     * width before fitting 16:9.
     */
    private int minWidth;

    /**
     * Per-template source layout beans as received in showItemList. getPPTemplateMap writes the
     * edited geometry back into these same bean objects before upload.
     */
    private Map<String, List<PPUpTemplateBody.PPTemplateListBean>> templateListBeans = new HashMap<>();
    /**
     * Per-template views and their beans, in insertion order. The order matters: source views are
     * paired by position with the template's layout list, and logos get their z-order from their
     * position when uploaded.
     */
    private final Map<String, LinkedHashMap<BaseStreamView, BaseItemBean>> viewsByTemplate = new HashMap<>();
    /**
     * Saved logo placements per template, already scaled to preview pixels; showItems uses them to
     * place downloaded logos.
     */
    private final Map<String, List<BaseItemBean>> bgmItemsByTemplate = new HashMap<>();

    /**
     * Source rectangles per template in preview pixels. showItemList builds them and
     * restoreDefaultTemplate resets them; they are used when a template has no source views yet.
     */
    private Map<String, List<MediaStreamSourcePreview.SourceItem>> sourceRectsByTemplate = new HashMap<>();
    /**
     * Template shown now. onCreate replaces this default with the stored name, and
     * setCurrentTemplate persists each switch.
     */
    private String currentTemplate = "Anywhere_quad";

    /**
     * Hides the hint five seconds after showHint restarts it; the one-second ticks do nothing.
     */
    private final CountDownTimer hintTimer = new CountDownTimer(5_000, 1_000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            hideHintNow();
        }
    };

    @BindView(R.id.view_stream_add_source_layout)
    View addSourceView;

    @BindView(R.id.view_stream_add_logo_layout)
    View addLogoView;

    @BindView(R.id.view_stream_add_bgm_layout)
    View addBgmView;

    @BindView(R.id.view_stream_status_bar_layout)
    View statusBarView;

    @BindView(R.id.tv_stream_bgm_hint)
    TextView tvBgmHint;

    @BindView(R.id.btn_update_stream_bgm_thumbnail)
    Button btnUpdateStreamBgmThumbnail;

    @BindView(R.id.iv_stream_bgm)
    ImageView ivStreamBgm;

    @BindView(R.id.iv_stream_enlarge_bgm_thumbnail)
    ImageView streamEnlargeBgmThumbnail;

    @BindView(R.id.iv_stream_bgm_thumbnail)
    ImageView streamBgmThumbnail;

    @BindView(R.id.iv_cancel_stream_bgm_hint)
    ImageView ivCancelBgmHint;

    @BindView(R.id.tv_restore)
    TextView restoreBottom;

    @BindView(R.id.cl_stream_bgm_layout)
    ConstraintLayout streamBgmLayout;

    @BindView(R.id.bgm_status_bar_layout)
    ConstraintLayout statusBarLayout;

    @BindView(R.id.bgm_content_layout)
    FrameLayout bgmContentLayout;

    @BindView(R.id.stream_bgm_swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.stream_bgm_hint_layout)
    View bgmHintLayout;

    @BindView(R.id.rv_stream_logo)
    RecyclerView rvStreamLogo;

    @BindView(R.id.btn_add_stream_logo)
    Button btnAddStreamLogo;

    @BindView(R.id.stream_source_preview)
    MediaStreamSourcePreview streamSourcePreview;

    @BindView(R.id.btn_preview_one_source)
    Button btnPreviewOneSource;

    @BindView(R.id.btn_preview_two_source)
    Button btnPreviewTwoSource;

    @BindView(R.id.btn_preview_three_source)
    Button btnPreviewThreeSource;

    @BindView(R.id.btn_preview_four_source)
    Button btnPreviewFourSource;


    // 去除刘海后的屏幕宽高
    int screenWidth = 0;
    /**
     * Filled by fetchScreenSize and read by resizeLayout. If that call throws, they keep their
     * previous values, which are 0 the first time.
     */
    int screenHeight = 0;

    // 创建一个 AddMediaStreamBgmDialog 实例，并设置对话框样式
    public static AddMediaStreamBgmDialog newInstance() {
        AddMediaStreamBgmDialog dialog = new AddMediaStreamBgmDialog();
        dialog.setStyle(STYLE_NO_TITLE, R.style.streamDialog);
        return dialog;
    }

    // 一个实现了 Comparator 接口的内联类，用于比较两个 BaseItemBean 对象的 Z-order
    private Comparator<BaseItemBean> zOrderComparator = new Comparator<BaseItemBean>() {

        @Override
        public int compare(BaseItemBean o1, BaseItemBean o2) {
            // Sorts in ascending z-order, so showItems visits and attaches logos from the lowest
            // value to the highest, and FrameLayout draws later children on top.
            return Integer.compare(o1.getZorder(), o2.getZorder());
        }
    };

    // 一个实现了 GestureDetector.SimpleOnGestureListener 类的内部类，用于处理触摸事件
    private class GestureTapListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Fed from the touch listener of bgmContentLayout. A single tap drops the highlight from
         * the chosen view and collapses any enlarged thumbnail that the tap falls outside of.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger3.debug(LOG_TAG, "onSingleTapUp: ");
            clearChosenBorder();
            handleOutsideTouch(e);
            return true;
        }
    }

    /**
     * Used to ignore presenter callbacks and to skip view creation once the dialog is no longer on
     * screen.
     */
    private boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    private void onCropActivityResult(ActivityResult activityResult) {
        // Unpacks the launcher result so that onCropResult keeps a plain result-code and Intent
        // signature.
        onCropResult(activityResult.getResultCode(), activityResult.getData());
    }

    /**
     * The outer layout, both side pages and the logo list share one rule: clear the chosen border,
     * then let handleOutsideTouch decide whether the touch collapsed an enlarged thumbnail and
     * should be consumed.
     */
    private boolean onStreamBgmLayoutTouch(View v, MotionEvent event) {
        Logger3.debug(LOG_TAG, "onTouch: streamBgmLayout");
        clearChosenBorder();
        return handleOutsideTouch(event);
    }

    private boolean onAddBgmViewTouch(View v, MotionEvent event) {
        Logger3.debug(LOG_TAG, "onTouch: addBgmView");
        clearChosenBorder();
        return handleOutsideTouch(event);
    }

    private boolean onAddLogoViewTouch(View v, MotionEvent event) {
        Logger3.debug(LOG_TAG, "onTouch: addLogoView");
        clearChosenBorder();
        return handleOutsideTouch(event);
    }

    private boolean onLogoListTouch(View v, MotionEvent event) {
        Logger3.debug(LOG_TAG, "onTouch: rvStreamLogo");
        clearChosenBorder();
        return handleOutsideTouch(event);
    }

    /**
     * While the loading dialog is showing, the pull is dropped and the spinner stopped. Otherwise
     * the templates are reloaded after REFRESH_DELAY_MS, and the spinner is stopped later in
     * showItemList or showMessage.
     */
    private void onPullRefresh() {
        Logger3.debug(LOG_TAG, "onRefresh: ");
        if (loadingDialog.isShowing()) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new RefreshRunnable(this), REFRESH_DELAY_MS);
        }
    }

    /**
     * True when the map holds no source view, only logos; addSourceViewsByTemplate then creates
     * source views from the stored rectangles.
     */
    private boolean noSourceViews(Map<BaseStreamView, BaseItemBean> viewsItemMap) {
        Set<BaseStreamView> viewSet = viewsItemMap.keySet();
        for (BaseStreamView view : viewSet) {
            if (view instanceof TemplateImageView) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the gallery for one still image, with no camera, crop, compression or GIFs. The choice
     * is routed by pickingForLogo: a logo is decoded and imported as it is, and a background goes
     * through cropPicture first.
     */
    private void openImagePicker() {
        // 使用PictureSelector从本地库中选择一张图片
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideImageLoader2.getInstance())
                .isPreviewVideo(true)
                .isSingleDirectReturn(true)
                .isCamera(false)
                .selectionMode(PictureConfig.SINGLE)
                .maxSelectNum(1)
                .imageSpanCount(4)
                .isEnableCrop(false)
                .isCompress(false)
                .isGif(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result == null) {
                            Logger3.error(LOG_TAG, "onResult: result == null");
                            return;
                        }
                        // Only the first entry is used, which matches the single-selection mode
                        // set above.
                        LocalMedia media = result.get(0);
                        String filename = media.getFileName();
                        String mediaPath = media.getPath();
                        String realPath = media.getRealPath();
                        long mediaId = media.getId();
                        int width = media.getWidth();
                        int height = media.getHeight();
                        String mimeType = media.getMimeType();
                        long mediaSize = media.getSize();
                        Logger3.debug(
                                LOG_TAG,
                                "onResult: filename = "
                                        + filename
                                        + ", id = "
                                        + mediaId
                                        + ", width = "
                                        + width
                                        + ", height = "
                                        + height
                                        + ", mimetype = "
                                        + mimeType
                                        + ", size = "
                                        + mediaSize
                                        + ", realpath = "
                                        + realPath
                                        + ", path = "
                                        + mediaPath);
                        // The logo bean gets a freshly generated file name instead of the picked
                        // file's name, and the pixel size the picker reported;
                        // presenter.importFile takes it from here.
                        if (pickingForLogo) {
                            BaseItemBean itemBean = new BaseItemBean();
                            Bitmap overlayBitmap = BitmapFactory.decodeFile(realPath);
                            itemBean.setBitmap(overlayBitmap);
                            itemBean.setPath(realPath);
                            String name = StreamBgmAndLogoPresenter.generateNewFilename(realPath);
                            Logger3.debug(LOG_TAG, "onResult: generate new overlay file name = " + name);
                            itemBean.setFileName(name);
                            itemBean.setWidth(width);
                            itemBean.setHeight(height);
                            presenter.importFile(itemBean);
                        } else {
                            // A background is never used raw. It is cropped, and the crop result
                            // comes back through cropLauncher to handleCropPic.
                            cropPicture(realPath);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger3.debug(LOG_TAG, "onCancel: ");
                    }
                });
    }

    /**
     * Forwards a message to the app's event bus only when the helper has one; otherwise the
     * message is dropped.
     */
    private void postPushMessage(PushStreamMessageBean.PushStreamMessageType type, String content) {
        EventBus bus = EventBusHelper.getInstance().getBus();
        if (bus != null) {
            bus.post(new PushStreamMessageBean(type, content));
        }
    }

    /**
     * Detaches and forgets the first logo view in the template whose bean id matches. Source views
     * are skipped, so the cast to LogoImageView only meets logo views. Removing through the
     * iterator keeps the order of the remaining entries intact.
     */
    private void removeLogoViewByBean(BaseItemBean itemBean, String template) {
        Logger3.debug(LOG_TAG, "removeImageViewByLogoBean: itemBean = " + itemBean + ", template = " + template);
        Map<BaseStreamView, BaseItemBean> map = viewsByTemplate.get(template);
        if (map != null && !map.isEmpty()) {
            Iterator<Entry<BaseStreamView, BaseItemBean>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<BaseStreamView, BaseItemBean> next = iterator.next();
                if (next.getKey() instanceof TemplateImageView) {
                    continue;
                }
                LogoImageView logoImageView = (LogoImageView) next.getKey();
                BaseItemBean value = next.getValue();
                if (itemBean.getId().equals(value.getId())) {
                    Logger3.debug(LOG_TAG, "removeImageViewByLogoBean: found and remove itemBean");
                    bgmContentLayout.removeView(logoImageView);
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * Detaches every view of the template from the preview, both source and logo views, but keeps
     * them in viewsByTemplate, so switching back can attach the same instances again.
     */
    private void removeViewsByTemplate(String template) {
        Logger3.debug(LOG_TAG, "removeImageViewByTemplate: template = " + template);
        Map<BaseStreamView, BaseItemBean> map = viewsByTemplate.get(template);
        if (map != null && !map.isEmpty()) {
            Logger3.debug(LOG_TAG, "removeImageViewByTemplate: image view size = " + map.keySet().size());
            Set<BaseStreamView> streamViews = map.keySet();
            for (BaseStreamView streamView : streamViews) {
                bgmContentLayout.removeView(streamView);
            }
        }
    }

    /**
     * Detaches only the source views. With deleteViewFromMap false they stay mapped for a later
     * switch back; with true they are dropped, so addSourceViewsByTemplate rebuilds them from
     * sourceRectsByTemplate.
     */
    private void removeSourceViewsByTemplate(String template, boolean deleteViewFromMap) {
        LinkedHashMap<BaseStreamView, BaseItemBean> map = viewsByTemplate.get(template);
        if (map != null) {
            Iterator<Entry<BaseStreamView, BaseItemBean>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<BaseStreamView, BaseItemBean> viewBaseItemBeanEntry = iterator.next();
                BaseStreamView view = viewBaseItemBeanEntry.getKey();
                if (view instanceof TemplateImageView) {
                    bgmContentLayout.removeView(view);
                    if (deleteViewFromMap)
                        iterator.remove();
                }
            }
        }
    }

    /**
     * Passing 0 as the border resource clears the highlight. chosenView itself is kept and is only
     * replaced by setChosenView.
     */
    private void clearChosenBorder() {
        if (hasChosenViewInstance()) {
            chosenView.setChosenImageViewBorder(0);
        }
    }

    /**
     * Resets the current template's source rectangles to its built-in default and rebuilds its
     * views. PPTemplate supplies the default JSON, which String.format completes with fixed
     * arguments before parsing; each layout entry is then scaled from 1920x1080 to preview pixels.
     */
    private void restoreDefaultTemplate() {
        String jsonString = PPTemplate.getJsonString(currentTemplate);
        jsonString = String.format(jsonString, "", false, "s7", 0, 0);
        PPCreateTemplateBody fromJson = JsonUtils.fromJson(jsonString, PPCreateTemplateBody.class);
        Logger3.debug(LOG_TAG, "resetSourceView:" + currentTemplate + "--" + jsonString);

        List<PPCreateTemplateBody.PPTemplateListBean> listBeans = fromJson.getLayout().getPIPList();
        List<MediaStreamSourcePreview.SourceItem> rects = sourceRectsByTemplate.get(currentTemplate);

        // Entry i of the default layout list updates rectangle i, so both lists must be in the
        // same order. templateChanged is set only when some rectangle actually moves.
        for (int i = 0; i < listBeans.size(); i++) {
            MediaStreamSourcePreview.SourceItem rect = null;
            if (rects != null) {
                rect = rects.get(i);
            }
            PPCreateTemplateBody.PPTemplateListBean bean = listBeans.get(i);
            int templateWidth = bean.getWidth();
            int templateHeight = bean.getHeight();
            int templateX = bean.getXOffset();
            int templateY = bean.getYOffset();

            // Example with a 1600x900 preview: x 960 becomes round(960*1600/1920f) = 800, and y
            // 540 becomes round(540*900/1080f) = 450. The int product is formed before the float
            // division.
            int newX = Math.round(templateX * this.bgmWidth / 1920f);
            int newY = Math.round(templateY * this.bgmHeight / 1080f);
            int newWidth = Math.round(templateWidth * this.bgmWidth / 1920f);
            int newHeight = Math.round(templateHeight * this.bgmHeight / 1080f);
            if (rect != null && (rect.getX() != newX || rect.getY() != newY || rect.getWidth() != newWidth || rect.getHeight() != newHeight)) {
                templateChanged = true;
                rect.setX(newX);
                rect.setY(newY);
                rect.setWidth(newWidth);
                rect.setHeight(newHeight);
            }
        }
        // All views are detached and the source views dropped from the map, so the next call
        // recreates them at the reset rectangles. Logo views stay mapped and are attached again
        // after the sources, which keeps them drawn above.
        removeViewsByTemplate(currentTemplate);
        removeSourceViewsByTemplate(currentTemplate, true);
        addSourceViewsByTemplate(currentTemplate);
        addLogoViewsByTemplate(currentTemplate);
    }

    /**
     * Fits a 16:9 area into the screen width minus minWidth and sizes bgmContentLayout to it, then
     * picks the preview button that matches currentTemplate. An unknown template name leaves
     * selectedPreviewButton as it was.
     */
    private void resizeLayout() {
        try {
            fetchScreenSize();
        } catch (Exception e) {
            Logger3.error(LOG_TAG, "getFullScreenSize() failed ");
        }
        int screenWidth = this.screenWidth; //获取去除刘海之后的宽度
        int screenHeight = this.screenHeight;
        // 按16:9计算背景区域尺寸
        if (screenHeight * 1.7777778f > screenWidth - minWidth) {
            bgmWidth = screenWidth - minWidth;
            bgmHeight = Math.round(bgmWidth / 1.7777778f);
        } else {
            bgmWidth = Math.round(screenHeight * 1.7777778f);
            bgmHeight = screenHeight;
        }
        // Only the frame's size changes here; views already inside keep their pixel layout params.
        ViewGroup.LayoutParams layoutParams = bgmContentLayout.getLayoutParams();
        layoutParams.width = bgmWidth;
        layoutParams.height = bgmHeight;
        bgmContentLayout.setLayoutParams(layoutParams);

        switch (currentTemplate) {
            case "Anywhere_single":
                selectedPreviewButton = btnPreviewOneSource;
                break;
            case "Anywhere_pbp":
                selectedPreviewButton = btnPreviewTwoSource;
                break;
            case "Anywhere_triangle":
                selectedPreviewButton = btnPreviewThreeSource;
                break;
            case "Anywhere_quad":
                selectedPreviewButton = btnPreviewFourSource;
                break;
            default:
                break;
        }
        Logger3.debug(
                "StreamBgmAndLogoDialog",
                "resizeLayout: surface_width = "
                        + screenWidth
                        + ", surface_height = "
                        + screenHeight
                        + ", bgmWidth = "
                        + bgmWidth
                        + ", bgmHeight = "
                        + bgmHeight
                        + ", minWidth = "
                        + minWidth);
    }

    /**
     * Collapses whichever long-press state the open page shows: the enlarged background thumbnail
     * on the background page, or every long-clicked logo row on the logo page.
     */
    private void clearLongClickState() {
        if (addBgmView.getVisibility() == View.VISIBLE) {
            resetBgmThumbnail();
        } else if (addLogoView.getVisibility() == View.VISIBLE && logoList != null && !logoList.isEmpty()) {
            for (int i = 0; i < logoList.size(); i++) {
                BaseItemBean item = logoList.get(i);
                if (item.isLongClicked()) {
                    item.setLongClicked(false);
                    logoListAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Returns true when the touch fell outside an enlarged thumbnail and that thumbnail was
     * collapsed, which lets the caller consume the touch. Raw event coordinates are checked
     * against each thumbnail's global visible rect.
     */
    private boolean handleOutsideTouch(MotionEvent event) {
        if (addBgmView.getVisibility() == View.VISIBLE) {
            Rect globalVisibleRect = new Rect();
            streamEnlargeBgmThumbnail.getGlobalVisibleRect(globalVisibleRect);
            Logger3.debug(
                    LOG_TAG,
                    "addBgmView: GlobalVisibleRect = "
                            + globalVisibleRect
                            + ", x = "
                            + event.getRawX()
                            + ", y = "
                            + event.getRawY());
            if (!globalVisibleRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                resetBgmThumbnail();
                return true;
            }
        } else if (addLogoView.getVisibility() == View.VISIBLE && logoList != null && logoList.size() > 0) {
            // Rows whose holder is not laid out are skipped and keep their state. The first
            // long-clicked row that the touch misses is collapsed, and the touch is consumed.
            for (int i = 0; i < logoList.size(); i++) {
                BaseItemBean item = logoList.get(i);
                if (item.isLongClicked()) {
                    SocialMediaLogoListAdapter.ViewHolder viewHolder = (SocialMediaLogoListAdapter.ViewHolder) rvStreamLogo.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null) {
                        Rect globalVisibleRect = new Rect();
                        viewHolder.getEnlargeThumbnail().getGlobalVisibleRect(globalVisibleRect);
                        Logger3.debug(
                                LOG_TAG,
                                "addLogoView: GlobalVisibleRect = "
                                        + globalVisibleRect
                                        + ", x = "
                                        + event.getRawX()
                                        + ", y = "
                                        + event.getRawY());
                        if (!globalVisibleRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            item.setLongClicked(false);
                            logoListAdapter.notifyItemChanged(i);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Persists every switch, so onCreate reopens on the last template.
     */
    private void setCurrentTemplate(String template) {
        this.currentTemplate = template;
        prefs.putString(TEMPLATE_NAME_KEY, currentTemplate);
    }

    /**
     * Restarting the timer on every call gives each hint a full five seconds.
     */
    private void showHint(String hint) {
        bgmHintLayout.setVisibility(View.VISIBLE);
        tvBgmHint.setText(hint);
        hintTimer.cancel();
        hintTimer.start();
    }

    private void showLoading(String toast) {
        loadingDialog.show(toast);
    }

    /**
     * Wraps the picked file in a FileProvider URI whose authority is the app's package name plus
     * .fileprovider, names the output after the input's extension, and starts the crop activity
     * through cropLauncher.
     */
    private void cropPicture(String path) {
        Uri inputUri =
                FileProvider.getUriForFile(
                        getActivity(), getActivity().getApplicationInfo().packageName + ".fileprovider", new File(path));
        // Without a path there is no extension to read, so no crop starts.
        if (inputUri.getPath() == null) {
            return;
        }
        String cropPicName = CROP_IMAGE_PREFIX;
        if (inputUri.getPath().toUpperCase().contains(JPEG_EXTENSION)
                || inputUri.getPath().toUpperCase().contains(JPG_EXTENSION)) {
            cropPicName += ".jpg";
        } else if (inputUri.getPath().toUpperCase().contains(PNG_EXTENSION)) {
            cropPicName += ".png";
        }
        // The output sits in the cache directory under a fixed name, so each new crop overwrites
        // the previous one.
        Uri outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), cropPicName));
        CropImageIntent cropImageIntent = CropImageIntent.create(inputUri, outputUri);
        Intent toIntent = cropImageIntent.toIntent(getActivity());
        cropLauncher.launch(toIntent);
    }

    /**
     * Clears the previous highlight first, so only one view shows the border. Only logo views are
     * raised above their siblings; source views keep their drawing position.
     */
    private void setChosenView(BaseStreamView view) {
        clearChosenBorder();
        if (view instanceof LogoImageView) {
            view.bringSelfToFront();
        }
        view.setChosenImageViewBorder(R.drawable.shape_media_stream_chosen_logo_view);
        chosenView = view;
    }

    /**
     * Moves the selected state and the green text from the previous button to the new one. Calling
     * it with the current button simply reapplies the selected look.
     */
    private void selectPreviewButton(Button selectButton) {
        selectedPreviewButton.setSelected(false);
        selectedPreviewButton.setTextColor(getResources().getColor(R.color.ppstream_white));
        selectButton.setSelected(true);
        selectButton.setTextColor(getResources().getColor(R.color.ppstream_green));
        selectedPreviewButton = selectButton;
    }

    /**
     * Scales the picture and writes it through the presenter on the io scheduler. Then, on the
     * main thread, it marks bgmChanged, stores the file path and shows the image. bgmItem is
     * replaced inside the map step, before the file path is known.
     */
    @SuppressLint("AutoDispose")
    private void saveBitmap(Bitmap bmp, String filename) {
        Observable.create(
                new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(@NotNull ObservableEmitter<Bitmap> emitter) throws Exception {
                        // The picture is stretched to 1920x1080 whatever its own aspect ratio, so
                        // the saved file and the width and height stored below always have that
                        // size.
                        emitter.onNext(Bitmap.createScaledBitmap(bmp, 1920, 1080, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(
                        new Function<Bitmap, String>() {
                            @Override
                            public String apply(@NotNull Bitmap bitmap) throws Exception {
                                bgmItem = new BaseItemBean();
                                bgmItem.setBitmap(bitmap);

                                bgmItem.setFileName(filename);
                                bgmItem.setWidth(bitmap.getWidth());
                                bgmItem.setHeight(bitmap.getHeight());
                                return StreamBgmAndLogoPresenter.saveBitmapToFile(bitmap, filename);
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<String>() {
                            @Override
                            public void onSubscribe(@NotNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NotNull String path) {
                                bgmChanged = true;
                                bgmItem.setPath(path);
                                ivStreamBgm.setImageBitmap(bgmItem.getBitmap());
                                resetBgmThumbnail();
                            }

                            // A failure is only logged: bgmChanged stays as it was and the preview
                            // keeps the old image.
                            @Override
                            public void onError(@NotNull Throwable e) {
                                Logger3.error(LOG_TAG, "saveBitmap: error message = " + e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
    }

    /**
     * Makes the current template's logo views the logo set of every template in
     * PPTemplate.TEMPLATE_LIST. Each target first loses its own logo entries and then receives the
     * current ones through putAll, so they end up after the source views and in the current order.
     * Templates with no map yet are skipped.
     */
    private void syncLogoViewsAcrossTemplates() {
        Map<BaseStreamView, BaseItemBean> logoViews = new LinkedHashMap<>();
        Map<BaseStreamView, BaseItemBean> curViewsMap = viewsByTemplate.get(currentTemplate);
        if (curViewsMap != null) {
            Set<Map.Entry<BaseStreamView, BaseItemBean>> entries = curViewsMap.entrySet();
            for (Entry<BaseStreamView, BaseItemBean> entry : entries) {
                if (entry.getKey() instanceof LogoImageView) {
                    logoViews.put(entry.getKey(), entry.getValue());
                }
            }
        }
        for (String template : PPTemplate.TEMPLATE_LIST) {
            Map<BaseStreamView, BaseItemBean> templateViews = viewsByTemplate.get(template);
            if (templateViews == null) {
                continue;
            }
            Iterator<Entry<BaseStreamView, BaseItemBean>> entryIterator = templateViews.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Entry<BaseStreamView, BaseItemBean> templateViewEntry = entryIterator.next();
                if (templateViewEntry.getKey() instanceof LogoImageView) {
                    entryIterator.remove();
                }
            }
            templateViews.putAll(logoViews);
        }
    }

    /**
     * Marks each logo row as clicked exactly when a view in the current template carries a bean
     * with the same id, then redraws the whole list.
     */
    private void refreshLogoChecked() {
        if (logoList != null && !logoList.isEmpty() && !viewsByTemplate.isEmpty()) {
            Map<BaseStreamView, BaseItemBean> viewsItemMap = viewsByTemplate.get(currentTemplate);
            for (BaseItemBean logoItemBean : logoList) {
                logoItemBean.setClicked(false);
                if (viewsItemMap == null || viewsItemMap.isEmpty()) {
                    continue;
                }
                Collection<BaseItemBean> collections = viewsItemMap.values();
                for (BaseItemBean itemBean : collections) {
                    if (logoItemBean.getId().equals(itemBean.getId())) {
                        logoItemBean.setClicked(true);
                        break;
                    }
                }
            }
            logoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the small thumbnail and hides the enlarged one and its update button. Both thumbnails
     * show the current background, or the default drawable while no background bitmap exists.
     */
    private void resetBgmThumbnail() {
        streamBgmThumbnail.setVisibility(View.VISIBLE);
        streamEnlargeBgmThumbnail.setVisibility(View.GONE);
        btnUpdateStreamBgmThumbnail.setVisibility(View.GONE);
        if (bgmItem != null && bgmItem.getBitmap() != null) {
            streamBgmThumbnail.setImageBitmap(bgmItem.getBitmap());
            streamEnlargeBgmThumbnail.setImageBitmap(bgmItem.getBitmap());
        } else {
            streamBgmThumbnail.setImageResource(R.drawable.ic_add_ppstream_bgm_default_bg);
            streamEnlargeBgmThumbnail.setImageResource(R.drawable.ic_add_ppstream_bgm_default_bg);
        }
    }

    /**
     * Sends the background list together with whichever parts changed; parts that did not change
     * are passed as null.
     */
    private void uploadLogoList(List<PPUpTemplateBody.PPTemplateLogoListBean> ppTemplateBgBeanList) {
        Map<String, List<PPUpTemplateBody.PPTemplateLogos>> templateLogosList = null;
        if (logoChanged) {
            templateLogosList = getPPTemplateLogosList();
        }

        Map<String, List<PPUpTemplateBody.PPTemplateListBean>> templateMap = null;
        if (templateChanged) {
            templateMap = getPPTemplateMap();
        }
        presenter.saveTemplateLayouts(ppTemplateBgBeanList, templateLogosList, templateMap);
    }

    /**
     * Finds or creates the source view for a bean in the template's map, creating the map if
     * needed. Nothing is created or attached while the dialog is not showing. A view is attached
     * only if it has no parent and its template is the current one, compared without case, so
     * views of other templates are stored detached.
     */
    private void addImageViewByBean(BaseItemBean itemBean, int width, int height, int left, int top, String template) {
        Logger3.debug(
                LOG_TAG, "addImageViewByBean: itemBean = " + itemBean + ", template = " + template + ", curChooseTemplate = " + currentTemplate);
        LinkedHashMap<BaseStreamView, BaseItemBean> viewsItemMap = viewsByTemplate.get(template);
        if (viewsItemMap == null) {
            viewsItemMap = new LinkedHashMap<>();
            viewsByTemplate.put(template, viewsItemMap);
        }
        TemplateImageView templateImageView = null;
        Iterator<Entry<BaseStreamView, BaseItemBean>> iterator = viewsItemMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<BaseStreamView, BaseItemBean> entry = iterator.next();
            BaseStreamView streamView = entry.getKey();
            BaseItemBean value = entry.getValue();
            // Matching is by bean id, and entries whose stored bean has no id are never matched.
            if (itemBean != null
                    && value.getId() != null
                    && value.getId().equals(itemBean.getId())) {
                Logger3.debug(LOG_TAG, "addImageViewByBean: found itemBean ");
                templateImageView = (TemplateImageView) streamView;
                break;
            }
        }
        if (!isDialogShowing()) {
            Logger3.debug(LOG_TAG, "addImageViewByBean: dialog not showing , so return!");
            return;
        }
        if (templateImageView == null) {
            Logger3.debug(LOG_TAG, "addImageViewByBean: not found and create new itemBean ");
            templateImageView = new TemplateImageView(getActivity(), bgmContentLayout);
            templateImageView.applyBitmap(itemBean.getBitmap(), width, height, left, top);
            templateImageView.setOnLogoViewActionListener(this);
            viewsItemMap.put(templateImageView, itemBean);
        }
        if (templateImageView.getParent() == null && template.equalsIgnoreCase(currentTemplate)) {
            bgmContentLayout.addView(templateImageView);
        }
    }

    /**
     * Works like addImageViewByBean, but for logo views. With setOnchosen true, a freshly attached
     * logo also becomes the chosen view and is raised. Selection happens only on the attach path,
     * so a logo already in the preview is not selected again.
     */
    private void addImageViewByLogoBean(
            BaseItemBean itemBean, int width, int height, int left, int top, String template, boolean setOnchosen) {
        Logger3.debug(
                "StreamBgmAndLogoDialog",
                "addImageViewByLogoBean: itemBean = "
                        + itemBean
                        + ", template = "
                        + template
                        + ", curChooseTemplate = "
                        + currentTemplate
                        + ", isNewAdd = "
                        + setOnchosen);
        LinkedHashMap<BaseStreamView, BaseItemBean> viewsItemMap = viewsByTemplate.get(template);
        if (viewsItemMap == null) {
            viewsItemMap = new LinkedHashMap<>();
            viewsByTemplate.put(template, viewsItemMap);
        }
        LogoImageView logoImageView = null;
        Iterator<Entry<BaseStreamView, BaseItemBean>> iterator = viewsItemMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<BaseStreamView, BaseItemBean> entry = iterator.next();
            BaseStreamView streamView = entry.getKey();
            BaseItemBean value = entry.getValue();
            if (itemBean != null
                    && value.getId() != null
                    && value.getId().equals(itemBean.getId())) {
                Logger3.debug(LOG_TAG, "addImageViewByLogoBean: found itemBean ");
                logoImageView = (LogoImageView) streamView;
                break;
            }
        }

        if (!isDialogShowing()) {
            Logger3.debug(LOG_TAG, "addImageViewByLogoBean: dialog not showing , so return!");
            return;
        }
        if (logoImageView == null) {
            Logger3.debug(LOG_TAG, "addImageViewByLogoBean: not found and create new itemBean ");
            logoImageView = new LogoImageView(getActivity(), bgmContentLayout);
            logoImageView.applyBitmap(itemBean.getBitmap(), width, height, left, top);
            logoImageView.setOnLogoViewActionListener(this);
            viewsItemMap.put(logoImageView, itemBean);
        }
        if (logoImageView.getParent() == null && template.equalsIgnoreCase(currentTemplate)) {
            bgmContentLayout.addView(logoImageView);
            if (setOnchosen) {
                setChosenView(logoImageView);
            }
        }
    }

    /**
     * Attaches the template's logo views in map order after clearing any highlight. Callers attach
     * the sources first, so the logos draw above them.
     */
    private void addLogoViewsByTemplate(String template) {
        Logger3.debug(LOG_TAG, "addImageViewByTemplate: template = " + template);
        clearChosenBorder();
        Map<BaseStreamView, BaseItemBean> viewsItemMap = viewsByTemplate.get(template);
        if (viewsItemMap != null && !viewsItemMap.isEmpty()) {
            Logger3.debug(LOG_TAG, "addImageViewByTemplate: image view size = " + viewsItemMap.keySet().size());
            for (BaseStreamView streamView : viewsItemMap.keySet()) {
                if (streamView instanceof LogoImageView) {
                    bgmContentLayout.addView(streamView);
                }
            }
        }
    }

    /**
     * Attaches the existing source views when the template has any. Otherwise it builds one
     * placeholder source view for each stored rectangle, each showing the source drawable.
     */
    private void addSourceViewsByTemplate(String template) {
        Logger3.debug(LOG_TAG, "addTemplateViewByTemplate: template = " + template);
        clearChosenBorder();
        Map<BaseStreamView, BaseItemBean> viewsItemMap = viewsByTemplate.get(template);
        if (viewsItemMap != null && !viewsItemMap.isEmpty() && !noSourceViews(viewsItemMap)) {
            Logger3.debug(LOG_TAG, "addImageViewByTemplate: image view size = " + viewsItemMap.keySet().size());
            for (BaseStreamView streamView : viewsItemMap.keySet()) {
                if (streamView instanceof TemplateImageView) {
                    bgmContentLayout.addView(streamView);
                }
            }
        } else {
            List<MediaStreamSourcePreview.SourceItem> rects = sourceRectsByTemplate.get(template);
            if (rects != null) {
                for (int i = 0; i < rects.size(); i++) {
                    MediaStreamSourcePreview.SourceItem rect = rects.get(i);
                    BaseItemBean itemBean = new BaseItemBean();
                    itemBean.setBitmap(getDrawableBitmap(R.drawable.media_stream_source_item_svg));
                    itemBean.setSource(true);
                    // The views are filed under currentTemplate, not under the template argument;
                    // every caller passes currentTemplate.
                    addImageViewByBean(itemBean, rect.getWidth(), rect.getHeight(), rect.getX(), rect.getY(), currentTemplate);
                }
            }
        }
    }

    /**
     * Enables the restore button when any source view of the current template differs from the
     * built-in default, once converted back to 1920x1080, and disables it when all of them match.
     * With no views at all, the button keeps its state.
     */
    private void updateRestoreButton() {
        String jsonString = PPTemplate.getJsonString(currentTemplate);
        jsonString = String.format(jsonString, "", false, "s7", 0, 0);
        PPCreateTemplateBody fromJson = JsonUtils.fromJson(jsonString, PPCreateTemplateBody.class);
        List<PPCreateTemplateBody.PPTemplateListBean> listBeans = fromJson.getLayout().getPIPList();
        LinkedHashMap<BaseStreamView, BaseItemBean> map = viewsByTemplate.get(currentTemplate);
        if (map == null || map.isEmpty()) return;
        int index = 0;
        Iterator<Entry<BaseStreamView, BaseItemBean>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<BaseStreamView, BaseItemBean> next = iterator.next();
            if (next.getKey() instanceof TemplateImageView) {
                // The n-th source view in map order is compared with the n-th default entry.
                PPCreateTemplateBody.PPTemplateListBean listBean = listBeans.get(index++);
                BaseItemBean value = next.getValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) next.getKey().getLayoutParams();
                // Example with a 1600x900 preview: a leftMargin of 800 maps to
                // round(800*1920f/1600) = 960, so a default x of 960 counts as unchanged.
                if (listBean.getXOffset() != Math.round(params.leftMargin * 1920f / this.bgmWidth)
                        || listBean.getYOffset() != Math.round(params.topMargin * 1080f / this.bgmHeight)
                        || listBean.getWidth() != Math.round(params.width * 1920f / this.bgmWidth)
                        || listBean.getHeight() != Math.round(params.height * 1080f / this.bgmHeight)) {
                    restoreBottom.setBackgroundResource(R.drawable.ppstream_bgm_layout_restore_normal);
                    restoreBottom.setClickable(true);
                    return;
                }
            }
        }
        restoreBottom.setBackgroundResource(R.drawable.ppstream_bgm_layout_restore_disable);
        restoreBottom.setClickable(false);
    }

    /**
     * Hides the loading dialog before dismissing, so it is not left showing after the dialog goes
     * away.
     */
    private void closeDialog() {
        hideLoading();
        dismiss();
    }

    /**
     * Renders a drawable at its intrinsic size into a new ARGB_8888 bitmap, so a drawable resource
     * can be handed to views that take a Bitmap.
     */
    private Bitmap getDrawableBitmap(int id) {
        Drawable drawableFromAsset = AppSettings.getResources().getDrawable(id);
        Canvas canvas = new Canvas();
        Bitmap bitmap =
                Bitmap.createBitmap(
                        drawableFromAsset.getIntrinsicWidth(),
                        drawableFromAsset.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawableFromAsset.setBounds(0, 0, drawableFromAsset.getIntrinsicWidth(), drawableFromAsset.getIntrinsicHeight());
        drawableFromAsset.draw(canvas);
        return bitmap;
    }

    // 获取去除刘海后的屏幕尺寸（像素）
    private void fetchScreenSize() {
        // The real display size includes the system bar areas. The cutout size is taken off the
        // width, which matches the landscape lock set in onCreate.
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();

        int liuHaiHeight = getNotchHeight(); // 获取刘海屏的高度
        // 创建一个 Point 对象，用于存储屏幕的宽度和高度
        Point screen = new Point();
        // 获取屏幕的真实尺寸
        defaultDisplay.getRealSize(screen);
        screenHeight = screen.y;
        screenWidth = screen.x - liuHaiHeight;

        Logger3.debug(LOG_TAG, "S_W:" + screenWidth + " S_H" + screenHeight + ", LiuHaiHeight = " + liuHaiHeight);
    }

    /**
     * Returns 0 below API 28 or when no insets are attached yet. From API 33 it uses the top
     * system-bar inset, but only while a display cutout is visible. On API 28 to 32 it uses the
     * right edge of the first cutout rect, or 0 when that edge equals the real screen width.
     */
    private int getNotchHeight() {
        int notchHeight = 0;
        Window window = getActivity().getWindow();
        View decorView = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
            if (rootWindowInsets != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The insets are read ignoring visibility, so the value reflects the system
                    // bars even while immersive mode hides them.
                    boolean visible = rootWindowInsets.isVisible(WindowInsets.Type.displayCutout());
                    Insets insets = rootWindowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                    Logger3.error("StreamBgmAndLogoDialog", "insets = " + insets + ", isDisplayCutoutVisible = " + visible);
                    if (visible) {
                        notchHeight = insets.top;
                    }
                } else {
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    Logger3.error("StreamBgmAndLogoDialog", "displayCutout is null = " + (displayCutout == null));
                    if (displayCutout != null) {
                        List<Rect> boundingRects = displayCutout.getBoundingRects();
                        if (boundingRects.size() > 0) {
                            Point realSize = new Point();
                            getActivity().getWindowManager().getDefaultDisplay().getRealSize(realSize);
                            notchHeight = boundingRects.get(0).right == realSize.x ?
                                    0 :
                                    boundingRects.get(0).right;
                            Logger3.error("StreamBgmAndLogoDialog", "boundingRects = " + boundingRects.get(0));
                        }
                    }
                }
            }
        }
        return notchHeight;
    }

    /**
     * 按模板生成需要上传的 logo 列表 List<PPTemplateLogos>
     */
    private Map<String, List<PPUpTemplateBody.PPTemplateLogos>> getPPTemplateLogosList() {
        // For each template with views, builds the logo list to upload. Size and position are
        // scaled from preview pixels back to 1920x1080, source views are skipped, and z-order is
        // numbered in map order. Returns an empty map when there are no views.
        Map<String, List<PPUpTemplateBody.PPTemplateLogos>> pPTemplateLogosList = new HashMap<>();
        if (viewsByTemplate.isEmpty()) {
            return pPTemplateLogosList;
        }
        Set<Entry<String, LinkedHashMap<BaseStreamView, BaseItemBean>>> templateEntries = viewsByTemplate.entrySet();
        for (Map.Entry<String, LinkedHashMap<BaseStreamView, BaseItemBean>> templateEntry : templateEntries) {
            String template = templateEntry.getKey();
            Map<BaseStreamView, BaseItemBean> templateViews = templateEntry.getValue();
            if (TextUtils.isEmpty(template)
                    || templateViews == null
                    || templateViews.isEmpty()) {
                continue;
            }
            List<PPUpTemplateBody.PPTemplateLogos> pPTemplateLogosListPer = new ArrayList<>();
            // 图层z-order顺序，每个模板从1开始递增
            int ziOrder = 1;
            Set<Entry<BaseStreamView, BaseItemBean>> viewEntries = templateViews.entrySet();
            for (Entry<BaseStreamView, BaseItemBean> viewEntry : viewEntries) {
                if (viewEntry.getKey() instanceof TemplateImageView) {
                    continue;
                }
                LogoImageView logoImageView = (LogoImageView) viewEntry.getKey();
                BaseItemBean itemBean = viewEntry.getValue();

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) logoImageView.getLayoutParams();
                Logger3.debug(
                        LOG_TAG,
                        "getPPTemplateLogosList: width = "
                                + layoutParams.width
                                + ", height = "
                                + layoutParams.height
                                + ", left = "
                                + layoutParams.leftMargin
                                + ", top = "
                                + layoutParams.topMargin
                                + ", zorder = "
                                + ziOrder
                                + ", itemBean = "
                                + itemBean);
                PPUpTemplateBody.PPTemplateLogos pPTemplateLogos = new PPUpTemplateBody.PPTemplateLogos();
                pPTemplateLogos.setId(itemBean.getId());
                pPTemplateLogos.setUrl(itemBean.getDriverUrl());
                // Example with a 1600x900 preview: a 400x225 logo at (100, 50) is sent as 480x270
                // at (120, 60).
                pPTemplateLogos.setWidth(Math.round(layoutParams.width * 1920f / this.bgmWidth));
                pPTemplateLogos.setHeight(Math.round(layoutParams.height * 1080f / this.bgmHeight));
                pPTemplateLogos.setX(Math.round(layoutParams.leftMargin * 1920f / this.bgmWidth));
                pPTemplateLogos.setY(Math.round(layoutParams.topMargin * 1080f / this.bgmHeight));
                pPTemplateLogos.setZorder(ziOrder++);
                pPTemplateLogosListPer.add(pPTemplateLogos);
            }
            pPTemplateLogosList.put(template, pPTemplateLogosListPer);
        }
        Logger3.debug(LOG_TAG, "getPPTemplateLogosList = " + pPTemplateLogosList);
        return pPTemplateLogosList;
    }

    /**
     * Writes the edited source geometry, scaled back to 1920x1080, into the template's existing
     * layout beans from templateListBeans, pairing beans with source views by position. Returns
     * null when viewsByTemplate is empty, and maps a template to null when no beans were loaded
     * for it.
     */
    private Map<String, List<PPUpTemplateBody.PPTemplateListBean>> getPPTemplateMap() {
        Map<String, List<PPUpTemplateBody.PPTemplateListBean>> pPTemplateListBeanList = new HashMap<>();
        if (viewsByTemplate.isEmpty()) {
            return null;
        }
        Set<Entry<String, LinkedHashMap<BaseStreamView, BaseItemBean>>> templateEntries = viewsByTemplate.entrySet();
        for (Map.Entry<String, LinkedHashMap<BaseStreamView, BaseItemBean>> templateEntry : templateEntries) {
            String template = templateEntry.getKey();
            Map<BaseStreamView, BaseItemBean> templateViews = templateEntry.getValue();
            if (TextUtils.isEmpty(template)
                    || templateViews == null
                    || templateViews.isEmpty()) {
                continue;
            }
            List<PPUpTemplateBody.PPTemplateListBean> pPTemplateListBeans = templateListBeans.get(template);
            int index = 0;
            Set<Entry<BaseStreamView, BaseItemBean>> viewEntries = templateViews.entrySet();
            for (Entry<BaseStreamView, BaseItemBean> viewEntry : viewEntries) {
                if (viewEntry.getKey() instanceof LogoImageView || pPTemplateListBeans == null) {
                    continue;
                }
                // The bean is changed in place, so templateListBeans already holds the new values
                // after this call; its z-order is left as it was loaded.
                PPUpTemplateBody.PPTemplateListBean listBean = pPTemplateListBeans.get(index);
                TemplateImageView templateImageView = (TemplateImageView) viewEntry.getKey();
                BaseItemBean itemBean = viewEntry.getValue();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) templateImageView.getLayoutParams();
                listBean.setWidth(Math.round(layoutParams.width * 1920f / this.bgmWidth));
                listBean.setHeight(Math.round(layoutParams.height * 1080f / this.bgmHeight));
                listBean.setXOffset(Math.round(layoutParams.leftMargin * 1920f / this.bgmWidth));
                listBean.setYOffset(Math.round(layoutParams.topMargin * 1080f / this.bgmHeight));
                Logger3.debug(
                        LOG_TAG,
                        "getPPTemplateMap: width = "
                                + layoutParams.width
                                + ", height = "
                                + layoutParams.height
                                + ", left = "
                                + layoutParams.leftMargin
                                + ", top = "
                                + layoutParams.topMargin
                                + ", zorder = "
                                + listBean.getZorder());
                index++;
            }
            pPTemplateListBeanList.put(template, pPTemplateListBeans);
        }
        Logger3.debug(LOG_TAG, "getPPTemplateMap = " + pPTemplateListBeanList);
        return pPTemplateListBeanList;
    }

    /**
     * A view counts as chosen only while it still shows the border, so a view whose border was
     * cleared is not acted on.
     */
    private boolean hasChosenViewInstance() {
        return chosenView != null && chosenView.isChosenBorder();
    }

    private void hideHintNow() {
        bgmHintLayout.setVisibility(View.INVISIBLE);
        hintTimer.cancel();
    }

    private void hideLoading() {
        loadingDialog.hide();
    }

    @Override
    public void onItemSelected(BaseItemBean itemBean) {
        // Removes a logo everywhere: its view leaves every template and its row leaves the list.
        // logoChanged is set so that the new layout is uploaded on close.
        logoChanged = true;
        if (!viewsByTemplate.isEmpty()) {
            Set<String> templates = viewsByTemplate.keySet();
            for (String template : templates) {
                removeLogoViewByBean(itemBean, template);
            }
        }
        // The position is found with indexOf, and the adapter is told that exact position, so only
        // that row animates out.
        int index = logoList.indexOf(itemBean);
        Logger3.debug(LOG_TAG, "onRemoveFile: position = " + index);
        logoList.remove(index);
        logoListAdapter.notifyItemRemoved(index);
    }

    @Override
    public void refreshList() {
        // Refreshes the thumbnails only while the dialog is showing and the background page is
        // open.
        Logger3.debug(LOG_TAG, "onDownloadBackgroundImage: ");
        if (!isDialogShowing() || addBgmView.getVisibility() != View.VISIBLE) {
            return;
        }
        resetBgmThumbnail();
    }

    @Override
    public void dismiss() {
        // Releases the landscape lock set in onCreate before the dialog goes away.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        super.dismiss();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger3.debug(LOG_TAG, "onConfigurationChanged: ");
        // Configuration changes other than orientation leave the layout alone.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            resizeLayout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingHelper(getContext());
        prefs = PreferenceHelper.getInstance(PREF_NAME);
        // The stored template name is restored before any view exists, so resizeLayout and
        // showItemList use it. The crop launcher is registered during creation because
        // registerForActivityResult must be called before the fragment is started.
        currentTemplate = prefs.getString(TEMPLATE_NAME_KEY, "Anywhere_quad");
        // 注册一个 Activity 结果回调，用于接收裁剪结果
        cropLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(), result -> onCropActivityResult(result));
        if (getActivity() != null) {
            orientation = getActivity().getResources().getConfiguration().orientation;
            // Captures the orientation before locking to landscape, so that onConfigurationChanged
            // sees the first switch to landscape as a change.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Logger3.debug(LOG_TAG, "onCreateView: ");
        // Creates what onViewCreated needs, then ButterKnife binds the inflated layout's views to
        // the annotated fields.
        minWidth = getResources().getDimensionPixelSize(R.dimen.dp_120);
        popMessageView = new PopMessageView(getActivity(), null);
        gestureDetector = new GestureDetector(getActivity(), new GestureTapListener());
        presenter = new StreamBgmAndLogoPresenter(getActivity(), this);
        View renderView = inflater.inflate(R.layout.stream_bottom_sheet_bgm_layout, container, false);
        unbinder = ButterKnife.bind(this, renderView);
        return renderView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        Logger3.debug(LOG_TAG, "onDestroy: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The hint timer is stopped before unbinding, so onFinish cannot reach the unbound hint
        // layout.
        hintTimer.cancel();
        unbinder.unbind();
        unbinder = null;
        if (cropLauncher != null) {
            cropLauncher.unregister();
            cropLauncher = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.debug(LOG_TAG, "onResume: ");
        // Applied on every resume: the dialog ignores back presses and outside taps, fills the
        // screen with a transparent window, and stays in sticky immersive mode.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog()
                .getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * One handler serves all the buttons of the dialog, dispatched by view id.
     */
    @OnClick({
            R.id.btn_add_stream_change_picture,
            R.id.btn_add_stream_logo,
            R.id.btn_preview_four_source,
            R.id.btn_preview_three_source,
            R.id.btn_preview_two_source,
            R.id.btn_preview_one_source,
            R.id.btn_switch_stream_source,
            R.id.iv_cancel_add_stream_bgm,
            R.id.iv_cancel_stream_bgm_hint,
            R.id.btn_update_stream_bgm_thumbnail,
            R.id.btn_switch_stream_bgm,
            R.id.btn_switch_stream_logo,
            R.id.view_stream_add_bgm_layout_back,
            R.id.view_stream_add_logo_layout_back,
            R.id.tv_restore,
            R.id.tv_source_preview,
    })
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_preview_one_source:
                // Each template button is ignored when its template is already current. Otherwise
                // it detaches the old template's views while keeping its source views mapped,
                // switches and persists the template, attaches the new template's sources and then
                // its logos, and refreshes the button and restore states.
                if ("Anywhere_single".equalsIgnoreCase(currentTemplate)) {
                    return;
                }
                Logger3.debug(LOG_TAG, "onClick: switch single source");
                removeViewsByTemplate(currentTemplate);
                removeSourceViewsByTemplate(currentTemplate, false);
                setCurrentTemplate("Anywhere_single");
                addSourceViewsByTemplate(currentTemplate);
                addLogoViewsByTemplate(currentTemplate);
                selectPreviewButton(btnPreviewOneSource);
                updateRestoreButton();
                break;
            case R.id.btn_preview_three_source:
                if ("Anywhere_triangle".equalsIgnoreCase(currentTemplate)) {
                    return;
                }
                Logger3.debug(LOG_TAG, "onClick: switch triangle source");
                removeViewsByTemplate(currentTemplate);
                removeSourceViewsByTemplate(currentTemplate, false);
                setCurrentTemplate("Anywhere_triangle");
                addSourceViewsByTemplate(currentTemplate);
                addLogoViewsByTemplate(currentTemplate);
                selectPreviewButton(btnPreviewThreeSource);
                updateRestoreButton();
                break;
            case R.id.btn_preview_two_source:
                if ("Anywhere_pbp".equalsIgnoreCase(currentTemplate)) {
                    return;
                }
                Logger3.debug(LOG_TAG, "onClick: switch pbp source");
                removeViewsByTemplate(currentTemplate);
                removeSourceViewsByTemplate(currentTemplate, false);
                setCurrentTemplate("Anywhere_pbp");
                addSourceViewsByTemplate(currentTemplate);
                addLogoViewsByTemplate(currentTemplate);
                selectPreviewButton(btnPreviewTwoSource);
                updateRestoreButton();
                break;
            case R.id.btn_preview_four_source:
                if ("Anywhere_quad".equalsIgnoreCase(currentTemplate)) {
                    return;
                }
                Logger3.debug(LOG_TAG, "onClick: switch quad source");
                removeViewsByTemplate(currentTemplate);
                removeSourceViewsByTemplate(currentTemplate, false);
                setCurrentTemplate("Anywhere_quad");
                addSourceViewsByTemplate(currentTemplate);
                addLogoViewsByTemplate(currentTemplate);
                selectPreviewButton(btnPreviewFourSource);
                updateRestoreButton();
                break;
            case R.id.btn_update_stream_bgm_thumbnail:
            case R.id.btn_add_stream_change_picture:
                // Both the background page button and the enlarged thumbnail's update button pick
                // a background.
                pickingForLogo = false;
                openImagePicker();
                clearLongClickState();
                break;
            case R.id.btn_add_stream_logo:
                pickingForLogo = true;
                openImagePicker();
                clearLongClickState();
                break;
            case R.id.btn_switch_stream_bgm:
                Logger3.debug(LOG_TAG, "onClick: switch bgm page");
                statusBarView.setVisibility(View.GONE);
                addBgmView.setVisibility(View.VISIBLE);
                addLogoView.setVisibility(View.GONE);
                addSourceView.setVisibility(View.GONE);
                resetBgmThumbnail();
                break;
            case R.id.btn_switch_stream_logo:
                Logger3.debug(LOG_TAG, "onClick: switch logo page");
                statusBarView.setVisibility(View.GONE);
                addBgmView.setVisibility(View.GONE);
                addLogoView.setVisibility(View.VISIBLE);
                addSourceView.setVisibility(View.GONE);
                // On the logo page, marks which logos are on the current template before showing
                // the hint.
                refreshLogoChecked();
                showHint(getString(R.string.str_ppstream_set_bgm_hint_logo));
                break;
            case R.id.btn_switch_stream_source:
                Logger3.debug(LOG_TAG, "onClick: switch source page");
                statusBarView.setVisibility(View.GONE);
                addBgmView.setVisibility(View.GONE);
                addLogoView.setVisibility(View.GONE);
                addSourceView.setVisibility(View.VISIBLE);
                restoreBottom.setVisibility(View.VISIBLE);
                updateRestoreButton();
                // Reapplies the selected look to the button chosen by resizeLayout or by the last
                // switch, falling back to the four-source button.
                if (selectedPreviewButton == btnPreviewOneSource) {
                    selectPreviewButton(btnPreviewOneSource);
                } else if (selectedPreviewButton == btnPreviewTwoSource) {
                    selectPreviewButton(btnPreviewTwoSource);
                } else if (selectedPreviewButton == btnPreviewThreeSource) {
                    selectPreviewButton(btnPreviewThreeSource);
                } else {
                    selectPreviewButton(btnPreviewFourSource);
                }
                showHint(getString(R.string.str_ppstream_set_bgm_hint_layout));
                break;
            case R.id.iv_cancel_add_stream_bgm:
                long currentTimeMillis = System.currentTimeMillis();
                // Clicks less than a second apart are ignored, so one close cannot start two
                // uploads.
                if (currentTimeMillis - lastClickTime < 1000L) {
                    break;
                }
                lastClickTime = currentTimeMillis;
                // With no changes, the dialog closes at once. A changed background only starts the
                // file upload here, and the logo and layout upload then runs from
                // showErrorMessage. Otherwise logos and layouts are saved directly with a null
                // background list.
                if (!bgmChanged && !logoChanged && !templateChanged) {
                    closeDialog();
                } else {
                    if (bgmChanged) {
                        if (bgmItem != null) {
                            presenter.uploadBgmFile(bgmItem.getFileName(), bgmItem.getPath());
                        }
                    } else {
                        uploadLogoList(null);
                    }
                }
                break;
            case R.id.iv_cancel_stream_bgm_hint:
                clearLongClickState();
                hideHintNow();
                break;
            case R.id.view_stream_add_bgm_layout_back:
            case R.id.view_stream_add_logo_layout_back:
            case R.id.tv_source_preview:
                // The back buttons and the source-preview label all return to the status bar view
                // and collapse any long-press state.
                clearLongClickState();
                statusBarView.setVisibility(View.VISIBLE);
                addBgmView.setVisibility(View.GONE);
                addLogoView.setVisibility(View.GONE);
                addSourceView.setVisibility(View.GONE);
                restoreBottom.setVisibility(View.INVISIBLE);
                showHint(getString(R.string.str_ppstream_set_bgm_hint_background));
                break;
            case R.id.tv_restore:
                // Rebuilds the sources at their default positions, then re-checks the restore
                // button against the new positions.
                restoreDefaultTemplate();
                updateRestoreButton();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger3.debug(LOG_TAG, "onViewCreated: ");
        // Every new view starts clean: flags cleared, a fresh logo list and layout beans, and both
        // per-template maps emptied, so nothing from an earlier view of this fragment instance
        // carries over. Only bgmItem is kept, and it is shown until new data arrives.
        logoChanged = bgmChanged = templateChanged = pickingForLogo = false;
        logoList = new ArrayList<>();

        templateListBeans = new HashMap<>();
        if (bgmItem != null && bgmItem.getBitmap() != null) {
            ivStreamBgm.setImageBitmap(bgmItem.getBitmap());
        }
        if (!bgmItemsByTemplate.isEmpty()) {
            bgmItemsByTemplate.clear();
        }

        if (!viewsByTemplate.isEmpty()) {
            viewsByTemplate.clear();
        }
        // The preview is sized before loading, because showItemList scales all saved geometry by
        // bgmWidth and bgmHeight.
        resizeLayout();

        // 初始化数据
        showHint(getString(R.string.str_ppstream_set_bgm_hint_background));
        presenter.loadDefaultTemplates();

        rvStreamLogo.setLayoutManager(new LinearLayoutManager(getActivity()));
        logoListAdapter = new SocialMediaLogoListAdapter(logoList);
        logoListAdapter.setActionListener(
                new SocialMediaLogoListAdapter.OnItemActionListener() {
                    @Override
                    public void onItemLongClick(int index) {
                        // Only one row may be long-clicked at a time: the pressed row is enlarged
                        // and any other long-clicked row is reset. Rows without a bitmap are
                        // ignored.
                        BaseItemBean longItemBean = logoList.get(index);
                        if (longItemBean.getBitmap() == null || longItemBean.isLongClicked()) {
                            return;
                        }
                        longItemBean.setLongClicked(true);
                        logoListAdapter.notifyItemChanged(index);

                        for (int i = 0; i < logoList.size(); i++) {
                            BaseItemBean itemBean = logoList.get(i);
                            if (itemBean.isLongClicked() && i != index) {
                                itemBean.setLongClicked(false);
                                logoListAdapter.notifyItemChanged(i);
                            }
                        }
                    }

                    @Override
                    public void onDeleteClick(int index) {
                        BaseItemBean itemBean = logoList.get(index);
                        presenter.removeFile(itemBean);
                    }

                    @Override
                    public void onItemClick(int index) {
                        BaseItemBean itemBean = logoList.get(index);
                        // Toggles a logo on the current template. Rows without a bitmap or in
                        // long-press state are ignored. After the logo is added or removed, the
                        // logo set is copied to every template.
                        if (itemBean.getBitmap() == null || itemBean.isLongClicked()) {
                            return;
                        }
                        logoChanged = true;
                        clearLongClickState();
                        itemBean.setClicked(!itemBean.isClicked());
                        logoListAdapter.notifyItemChanged(index);
                        if (itemBean.isClicked()) {
                            int overlayWidth = itemBean.getWidth();
                            int overlayHeight = itemBean.getHeight();
                            // A logo wider than half the preview or taller than half of it shrinks
                            // to half the preview on its binding side, keeping its aspect ratio,
                            // and is then centred. Example in a 1600x900 preview: a 1000x500 logo
                            // has ratio 2 > 1.78, so it becomes 800x400 at (400, 250).
                            if (overlayWidth > bgmWidth >> 1 || overlayHeight > bgmHeight >> 1) {
                                float whRatio = overlayWidth * 1f / overlayHeight;
                                float screenRatio = bgmWidth * 1f / bgmHeight;
                                if (whRatio > screenRatio) {
                                    overlayWidth = bgmWidth >> 1;
                                    overlayHeight = (int) (overlayWidth / whRatio);
                                } else {
                                    overlayHeight = bgmHeight >> 1;
                                    overlayWidth = (int) (overlayHeight * whRatio);
                                }
                            }
                            int overlayLeft = (bgmWidth - overlayWidth) >> 1;
                            int overlayTop = (bgmHeight - overlayHeight) >> 1;
                            addImageViewByLogoBean(itemBean, overlayWidth, overlayHeight, overlayLeft, overlayTop, currentTemplate, true);
                        } else {
                            removeLogoViewByBean(itemBean, currentTemplate);
                        }
                        syncLogoViewsAcrossTemplates();
                    }

                    @Override
                    public void onItemPicked(BaseItemBean itemBean) {
                        //下载选择的图片
                        List<BaseItemBean> list = new ArrayList<>();
                        // Sends a one-item list through the same download path as the full logo
                        // list.
                        list.add(itemBean);
                        presenter.downloadOverlayLogos(list);
                    }
                });

        rvStreamLogo.setAdapter(logoListAdapter);
        // These four listeners only clear the highlight and any long-press state; the preview
        // frame below routes its touches differently.
        streamBgmLayout.setOnTouchListener((v, event) -> onStreamBgmLayoutTouch(v, event));
        addBgmView.setOnTouchListener((v, event) -> onAddBgmViewTouch(v, event));
        addLogoView.setOnTouchListener((v, event) -> onAddLogoViewTouch(v, event));
        rvStreamLogo.setOnTouchListener((v, event) -> onLogoListTouch(v, event));
        bgmContentLayout.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Logger3.debug(LOG_TAG, "onTouch: bgmContentLayout event = " + event.getAction());
                        // Every event goes to the gesture detector for tap detection. Events with
                        // more than one pointer are also forwarded to the chosen view, and the
                        // frame always consumes the event.
                        gestureDetector.onTouchEvent(event);
                        if (hasChosenViewInstance() && event.getPointerCount() != 1) {
                            chosenView.dispatchTouchEvent(event);
                        }
                        return true;
                    }
                });
        swipeRefreshLayout.setDistanceToTriggerSync(SWIPE_TRIGGER_DISTANCE);
        swipeRefreshLayout.setOnRefreshListener(() -> onPullRefresh());
        // The pop message view is added on top of the whole layout, spanning its width.
        streamBgmLayout.addView(popMessageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @OnLongClick(R.id.iv_stream_bgm_thumbnail)
    public void onViewLongClick(View v) {
        switch (v.getId()) {
            case R.id.iv_stream_bgm_thumbnail:
                streamBgmThumbnail.setVisibility(View.GONE);
                streamEnlargeBgmThumbnail.setVisibility(View.VISIBLE);
                btnUpdateStreamBgmThumbnail.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(String message) {
        // Ignored once the dialog is not showing. Otherwise the refresh spinner stops, and a
        // non-empty message is shown in the pop view and also posted to the event bus.
        if (!isDialogShowing()) {
            return;
        }
        // 显示提示信息
        swipeRefreshLayout.setRefreshing(false);
        if (!TextUtils.isEmpty(message)) {
            popMessageView.showMessage(message);
            postPushMessage(PushStreamMessageBean.PushStreamMessageType.PUSH_STREAM_MESSAGE_TYPE_POP_MESSAGE, message);
        }
    }

    /**
     * Marks which part changed, so only that part is uploaded on close. It then highlights the
     * view and, for a logo, brings it to the top of the map order.
     */
    @Override
    public void onStreamTouched(BaseStreamView view) {
        if (view instanceof LogoImageView) {
            logoChanged = true;
        } else if (view instanceof TemplateImageView) {
            templateChanged = true;
            updateRestoreButton();
        }
        Logger3.debug(LOG_TAG, "onTouchLogoViewActionDown: logoChanged = " + logoChanged + ", templateChanged = " + templateChanged);
        setChosenView(view);
        clearLongClickState();
        LinkedHashMap<BaseStreamView, BaseItemBean> viewsItemMap = viewsByTemplate.get(currentTemplate);
        if (viewsItemMap != null && !viewsItemMap.isEmpty()) {
            // 将触摸的 logo view 移到末尾，使其在 z-order 中位于最上层
            List<BaseStreamView> streamViews = new ArrayList<>(viewsItemMap.keySet());
            // LinkedHashMap.put on an existing key keeps the entry's slot, so the entry is removed
            // and put again to move it to the end. The move is skipped when the entry is already
            // last.
            if (view instanceof LogoImageView && streamViews.indexOf(view) != streamViews.size() - 1) {
                viewsItemMap.put(view, viewsItemMap.remove(view));
            }
        }
    }

    @Override
    public void onItemRemoved(BaseItemBean itemBean) {
        Logger3.debug(LOG_TAG, "uploadFile: itemBean = " + itemBean);
        // Adds the bean as the new last row, notifies only that insertion, and scrolls so the row
        // is visible.
        logoList.add(itemBean);
        logoListAdapter.notifyItemInserted(logoList.size() - 1);
        rvStreamLogo.scrollToPosition(logoList.size() - 1);
    }

    @Override
    public void onMoveStateChanged(boolean moving) {
        Logger3.debug(LOG_TAG, "onTouchLogoViewActionMove: ");
        // Pull-to-refresh is disabled during a drag, so the drag is not taken as a pull. Once the
        // drag ends, the moved logos are copied to all templates and the restore button is
        // re-checked.
        swipeRefreshLayout.setEnabled(!moving);
        if (!moving) {
            syncLogoViewsAcrossTemplates();
            updateRestoreButton();
        }
    }

    public void handleCropPic(Intent intent) {
        // Reads the crop output URI from the intent extra, decodes the picture and hands it to
        // saveBitmap under a newly generated name. Read errors are only printed.
        if (intent == null) {
            return;
        }
        Uri uri = intent.getParcelableExtra("com.gardario.android.anywhere.OutputUri");
        try {
            if (getActivity() != null) {
                // Try-with-resources closes the stream even when decoding fails.
                try (InputStream is = getActivity().getContentResolver().openInputStream(uri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    String name = StreamBgmAndLogoPresenter.generateNewFilename(uri.getPath());
                    saveBitmap(bitmap, name);
                    Logger3.debug(LOG_TAG, "handleCropPic: bg picture name = " + name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void onCropResult(int resultCode, Intent data) {
        // A cancelled or failed crop is ignored, which leaves the current background unchanged.
        if (resultCode == Activity.RESULT_OK) {
            handleCropPic(data);
        }
    }

    /**
     * Static holder for the delayed refresh; it calls the presenter through the dialog reference
     * it was given.
     */
    static class RefreshRunnable implements Runnable {
        final AddMediaStreamBgmDialog dialog;

        RefreshRunnable(AddMediaStreamBgmDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            dialog.presenter.loadDefaultTemplates();
        }
    }

    @Override
    public void showToast(String toast) {
        // The text is shown in the loading dialog, not as a toast.
        showLoading(toast);
    }

    /**
     * Closes the dialog, hiding the loading view first, but only while the dialog is showing.
     */
    @Override
    public void showLoadingView() {
        if (!isDialogShowing()) {
            return;
        }
        closeDialog();
    }

    @Override
    public void onHideLoadingView() {
        hideLoading();
    }

    /**
     * Takes the message as the uploaded background's id. When there is a background and the id is
     * not empty, it builds one background entry at offset 0,0 with z-order 1 and the background's
     * pixel size; otherwise the list stays empty. In both cases, logos and layouts are saved next.
     */
    @Override
    public void showErrorMessage(String message) {
        Logger3.debug(LOG_TAG, "onUploadBackgroundFile: fileId = " + message);
        List<PPUpTemplateBody.PPTemplateLogoListBean> ppTemplateBgBeanList = new ArrayList<>();
        if (bgmItem != null && !TextUtils.isEmpty(message)) {
            bgmItem.setId(message);

            PPUpTemplateBody.PPTemplateLogoListBean pPTemplateBgBean =
                    new PPUpTemplateBody.PPTemplateLogoListBean();
            pPTemplateBgBean.setId(message);
            pPTemplateBgBean.setXOffset(0);
            pPTemplateBgBean.setYOffset(0);
            pPTemplateBgBean.setZorder(1);
            // When bgmItem came from saveBitmap, these values are 1920 and 1080, because the
            // picture was scaled to that size.
            pPTemplateBgBean.setImageWidth(bgmItem.getWidth());
            pPTemplateBgBean.setImageHeight(bgmItem.getHeight());
            ppTemplateBgBeanList.add(pPTemplateBgBean);
        }

        Logger3.debug(
                LOG_TAG,
                "onUploadBackgroundFile: ppTemplateBgBeanList = "
                        + Arrays.toString(ppTemplateBgBeanList.toArray()));
        uploadLogoList(ppTemplateBgBeanList);
    }

    /**
     * Places downloaded logos using the saved placements: for each template, each saved bean is
     * matched by id to a downloaded bean, whose bitmap is shown at the saved size and offset.
     * Nothing happens without saved placements, without downloads, or once the dialog is hidden.
     */
    @Override
    public void showItems(List<BaseItemBean> itemBeans) {
        Logger3.debug(LOG_TAG, "onDownloadOverlayLogo: ");
        if (bgmItemsByTemplate.isEmpty() || itemBeans.isEmpty() || !isDialogShowing()) {
            return;
        }
        Set<Entry<String, List<BaseItemBean>>> entries = bgmItemsByTemplate.entrySet();
        for (Entry<String, List<BaseItemBean>> entry : entries) {
            String template = entry.getKey();
            List<BaseItemBean> value = entry.getValue();
            if (TextUtils.isEmpty(template) || value == null || value.isEmpty()) {
                continue;
            }
            for (BaseItemBean itemBean : value) {
                for (BaseItemBean baseItemBean : itemBeans) {
                    if (itemBean.getId().equals(baseItemBean.getId())) {
                        addImageViewByLogoBean(
                                baseItemBean,
                                itemBean.getWidth(),
                                itemBean.getHeight(),
                                itemBean.getxOffset(),
                                itemBean.getyOffset(),
                                template,
                                false);
                        break;
                    }
                }
            }
        }
        // The row check marks are refreshed only while the logo page is visible.
        if (addLogoView.getVisibility() == View.VISIBLE) {
            refreshLogoChecked();
        }
    }

    /**
     * Rebuilds the whole editor from loaded data: itemBeanMap holds the saved background, mapList
     * the saved logo placements, mapListMap the source layouts, and listBeans the available logos.
     */
    @Override
    public void showItemList(Map<String, BaseItemBean> itemBeanMap, Map<String, List<BaseItemBean>> mapList, Map<String, List<PPUpTemplateBody.PPTemplateListBean>> mapListMap, List<BaseItemBean> listBeans) {
        if (!isDialogShowing()) {
            return;
        }
        templateListBeans = mapListMap;
        // The current views are detached while viewsByTemplate still lists them; after the clear
        // below they could no longer be found for removal.
        removeViewsByTemplate(currentTemplate);

        if (!bgmItemsByTemplate.isEmpty()) {
            bgmItemsByTemplate.clear();
        }
        if (!viewsByTemplate.isEmpty()) {
            viewsByTemplate.clear();
        }
        // 停止刷新
        swipeRefreshLayout.setRefreshing(false);
        if (mapList != null && !mapList.isEmpty()) {
            // Only the single template's placement list is read. It is scaled to preview pixels,
            // sorted by z-order, and then stored under every key of mapList, so all templates
            // share one list object.
            List<BaseItemBean> bgmList = mapList.get("Anywhere_single");
            if (bgmList != null && !bgmList.isEmpty()) {
                for (BaseItemBean baseItemBean : bgmList) {
                    // Example with a 1600x900 preview: a saved 480x270 logo at (120, 60) becomes
                    // 400x225 at (100, 50).
                    baseItemBean.setWidth(Math.round(baseItemBean.getWidth() * this.bgmWidth / 1920f));
                    baseItemBean.setHeight(Math.round(baseItemBean.getHeight() * this.bgmHeight / 1080f));
                    baseItemBean.setxOffset(Math.round(baseItemBean.getxOffset() * this.bgmWidth / 1920f));
                    baseItemBean.setyOffset(Math.round(baseItemBean.getyOffset() * this.bgmHeight / 1080f));
                }
                Collections.sort(bgmList, zOrderComparator);
            }
            Set<String> keys = mapList.keySet();
            for (String key : keys) {
                bgmItemsByTemplate.put(key, bgmList);
            }
        }
        // Source rectangles are rebuilt for every template that has a layout, but source views are
        // added only for the current template; the others are built on their first switch.
        if (mapListMap != null && !mapListMap.isEmpty()) {
            Set<Entry<String, List<PPUpTemplateBody.PPTemplateListBean>>> entries = mapListMap.entrySet();
            for (Entry<String, List<PPUpTemplateBody.PPTemplateListBean>> entry : entries) {
                String template = entry.getKey();
                List<PPUpTemplateBody.PPTemplateListBean> value = entry.getValue();
                if (TextUtils.isEmpty(template) || value == null || value.isEmpty()) {
                    continue;
                }
                List<MediaStreamSourcePreview.SourceItem> rects = new ArrayList<>();
                for (PPUpTemplateBody.PPTemplateListBean listBean : value) {
                    int templateWidth = listBean.getWidth();
                    int templateHeight = listBean.getHeight();
                    int templateX = listBean.getXOffset();
                    int templateY = listBean.getYOffset();

                    int newX = Math.round(templateX * this.bgmWidth / 1920f);
                    int newY = Math.round(templateY * this.bgmHeight / 1080f);
                    int newWidth = Math.round(templateWidth * this.bgmWidth / 1920f);
                    int newHeight = Math.round(templateHeight * this.bgmHeight / 1080f);
                    MediaStreamSourcePreview.SourceItem rect =
                            new MediaStreamSourcePreview.SourceItem(
                                    newX,
                                    newY,
                                    newWidth,
                                    newHeight);
                    rects.add(rect);
                }
                sourceRectsByTemplate.put(template, rects);
            }
            addSourceViewsByTemplate(currentTemplate);
        }
        if (itemBeanMap != null && !itemBeanMap.isEmpty()) {
            Set<Entry<String, BaseItemBean>> entries = itemBeanMap.entrySet();
            for (Entry<String, BaseItemBean> entry : entries) {
                String template = entry.getKey();
                BaseItemBean singleBean = entry.getValue();
                if ("Anywhere_single".equals(template)) {
                    // The background is reloaded only when its id differs from the one already
                    // held, so reopening with the same background keeps the existing bitmap.
                    if (bgmItem == null || !singleBean.getId().equals(bgmItem.getId())) {
                        bgmItem = new BaseItemBean();
                        bgmItem.setId(singleBean.getId());
                        bgmItem.setDriverUrl(singleBean.getDriverUrl());
                        bgmItem.setWidth(singleBean.getWidth());
                        bgmItem.setHeight(singleBean.getHeight());
                        bgmItem.setxOffset(singleBean.getxOffset());
                        bgmItem.setyOffset(singleBean.getyOffset());
                        bgmItem.setZorder(singleBean.getZorder());
                        presenter.loadImage(ivStreamBgm, bgmItem);
                    }
                    break;
                }
            }
        }

        // 获取OverlayLogo，进行下载
        if (listBeans != null && !listBeans.isEmpty()) {
            // The logo list is cleared and refilled in place rather than replaced, and the clear
            // is announced before the new rows arrive; the presenter is then asked to download
            // those logos.
            if (!logoList.isEmpty()) {
                logoList.clear();
                logoListAdapter.notifyDataSetChanged();
            }
            logoList.addAll(listBeans);
            Logger3.debug(LOG_TAG, "onGetDefaultTemplateBgAndLogos: logo list = " + Arrays.toString(logoList.toArray()));
            presenter.downloadOverlayLogos(listBeans);
        }
    }
}
