/*
 * Runs the recorder screen's side control panel. It owns a vertical list of camera and audio
 * settings and the record, live, camera-switch, stream and party-line buttons, and each picked
 * setting opens a popup beside the preview. A tap in the list goes through onItemClick, selectItem
 * and handleItemSelection, which close the other popups and then show the mic popup, the
 * live-setting popup or a shared seek-bar popup; for zoom, the seek-bar popup also shows a lens
 * popup. The mic, live-setting, seek-bar and lens popups take their size and place from the same
 * root-view and preview geometry, and a global-layout listener applies that geometry again while
 * any of them is open. Opening a popup posts MSG_PANEL_SHOW to the owner's Handler, and dismissing
 * the seek-bar, live-setting or mic popup posts MSG_PANEL_HIDE 500 ms later, so the owner's
 * Handler controls when the panel shows and hides.
 */
package com.gardario.android.anywhere.mainview;

import android.graphics.Color;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AdjustEvent;
import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.CameraControlPanel;
import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.CaptureManager;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.EffectManager;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.LiveSettingPopup;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PartyLineDialog;
import com.android.vcamera.internal.PictureInPictureManager;
import com.android.vcamera.internal.StreamSettings;
import com.android.vcamera.internal.SingleVerticalSeekBar;
import com.android.vcamera.internal.SliderPopup;
import com.android.vcamera.internal.StatusListener;
import com.android.vcamera.internal.ZoomPopup;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.Utils.TVUPermissionUtil;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.component.MicSourcePopupWindow;
import com.gardario.android.anywhere.component.PopMessageView;
import com.gardario.android.anywhere.mediastrem.MediaStreamFragment;
import com.gardario.android.anywhere.model.SliderItemBean;

import java.util.ArrayList;
import java.util.List;

public class MainViewControlPanel implements View.OnClickListener, SliderAdapter.OnItemClickListener, StatusListener, ActivityCallback {

	private static final String TAG = "MainViewControlPanel";
	private Context context;
	private View rootView;
	private RecyclerView recyclerView;
	private Button recordButton;
	private Button cameraButton;
	private Button startLiveButton;
	private TextView ppStreamCountView;
	private Button ppStreamButton;
	private ImageView joinPartyLineView;
	private Handler handler;
	/**
	 * Item type keys. EXPOSURE, FOCUS and LIGHT also serve as SharedPreferences keys. The first
	 * two have the current camera index appended, so for camera index 1 the focus key is FOCUS1.
	 */
	public final static String MENU_WB = "WB";
	public final static String MENU_LIGHT = "LIGHT";
	public final static String MENU_BEAUTY = "BEAUTY";
	public final static String MENU_EXPOSURE = "EXPOSURE";
	public final static String MENU_MIC = "MIC";
	public final static String MENU_FOCUS = "FOCUS";
	public final static String MENU_LIVE = "LIVE";
	public final static String MENU_ZOOM = "ZOOM";
	/**
	 * Sets the list order, because initViews builds one SliderItemBean per entry in this order.
	 * Positions in sliderItems therefore follow it: MIC is 0, LIVE is 1 and ZOOM is 5.
	 */
	public final static String[] MENU_ITEMS = { MENU_MIC, MENU_LIVE,
			MENU_EXPOSURE, MENU_BEAUTY,
			MENU_FOCUS,
			MENU_ZOOM,
			MENU_LIGHT,
			MENU_WB,
	};
	/**
	 * Codes sent to the owner's Handler. resetAutoHide sends SHOW and also removes any pending
	 * HIDE, so a dismiss from an earlier popup cannot hide a popup that has just opened.
	 */
	public static final int MSG_PANEL_SHOW = 10001;
	public static final int MSG_PANEL_HIDE = 10002;
	private SingleVerticalSeekBar settingsPopup;
	private PartyLineDialog permissionPopup;
	/**
	 * The list position picked last. It is -1 only until initViews sets it to the ZOOM position.
	 * selectItem compares a new pick with it, so a second tap on the same item closes that item's
	 * popup.
	 */
	private int selectedIndex = -1;
	private LiveSettingPopup liveSettingPopup;
	private MicSourcePopupWindow micPopup;
	private ZoomPopup zoomPopup;
	private ActivityCallback callback;
	/**
	 * The list height at which an item offset was last applied. It lets updateListHeight skip
	 * layout passes that leave the height unchanged.
	 */
	private int lastListHeight;
	private GalleryLayout galleryLayout;
	private SliderPopup sliderPopup;
	private RecorderActivity recorderActivity;
	/**
	 * Widths in pixels, converted from dp once in initViews before the popups are built.
	 */
	private int popupWidth;
	private int sliderWidth;
	private int micOffset;
	private SliderAdapter sliderAdapter;
	/**
	 * Gap in dp between the panel and the popups. dp2px converts it again at each use.
	 */
	private float dpOffset = 4;
	private int liveSettingWidth;
	private static final float DEFAULT_OFFSET = 4;
	private static final float DEFAULT_MARGIN = 4;
	private static final int DELAY_1S = 1000;
	/**
	 * Three preference stores are used. The default store holds the preserve-settings switch.
	 * av_config_pre holds saved slider values and the live-setting auto-show flag. CONTROL_FOCUS
	 * holds the auto-focus and auto-exposure flags for each camera.
	 */
	private SharedPreferences defaultPrefs;
	private SharedPreferences avConfigPrefs;
	private SharedPreferences focusPrefs;
	/**
	 * One bean per MENU_ITEMS entry, also handed to the adapter. refreshMenuTitles and
	 * updateLiveVisibility edit these beans and then call notifyDataSetChanged to redraw the list.
	 */
	private final List<SliderItemBean> sliderItems = new ArrayList<>();
	private int panelType = 0;
	/**
	 * Once started, this timer waits 3000 ms and then brings the record and camera buttons back to
	 * enabled and full opacity. The one-second ticks do nothing.
	 */
	private CountDownTimer autoHideTimer = new CountDownTimer(3000, DELAY_1S) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			setEnabledWithAlpha(recordButton, true);
			setEnabledWithAlpha(cameraButton, true);
		}
	};
	// Treats outside touches that land on the picker list as consumed
	private final View.OnTouchListener touchInterceptor = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_OUTSIDE reports raw screen coordinates, so the list's bounds are also taken
			// in screen terms before the hit test. Any other touch returns false and gets the
			// popup's normal handling.
			if (event.getAction() == MotionEvent.ACTION_OUTSIDE && recyclerView != null) {
				int[] location = new int[2];
				recyclerView.getLocationOnScreen(location);
				Rect rect = new Rect(location[0], location[1],
						location[0] + recyclerView.getWidth(),
						location[1] + recyclerView.getHeight());
				int rawX = (int) event.getRawX();
				int rwaY = (int) event.getRawY();
				return rect.contains(rawX, rwaY);
			}
			return false;
		}
	};

	/**
	 * Opens the party-line dialog, which is created once and reused. If the permission check
	 * fails, it only asks the permission helper for permission and returns. Creating a line first
	 * requires a login, and nothing happens while isBusy is true. Otherwise it posts the refresh
	 * message and closes the dialog.
	 */
	private void showPermissionPopup() {
		if (!TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_LIVE)) {
			TVUPermissionUtil.request(recorderActivity, TVUPermissionUtil.PERMISSION_TYPE_PARTYLINE);
			return;
		}
		if (permissionPopup == null) {
			permissionPopup = new PartyLineDialog(context);
			permissionPopup.setCallback(new PartyLineDialog.PartyLineCallback() {
				@Override
				public void onJoinPartyLine() {
					recorderActivity.showLinkDialog();
				}

				@Override
				public void onCreatePartyLine() {
					if (!LoginCache.isLoggedIn()) {
						recorderActivity.showLoginDialog();
						return;
					}
					if (isBusy()) {
						return;
					}
					sendRefreshMessage();
					permissionPopup.dismiss();
				}
			});
		}
		permissionPopup.show();
		// Applies the current rotation after show, because the reused dialog may have been created
		// under a different rotation.
		permissionPopup.onStatusChanged(DisplayConfig.rotation);
	}

	/**
	 * Methods that call recorderActivity expect the context to be a RecorderActivity. For any
	 * other context that field stays null.
	 */
	public MainViewControlPanel(Context context, View fullscreenMenuLayout, Handler handler, int panelType) {
		this.context = context;
		this.rootView = fullscreenMenuLayout;
		this.handler = handler;
		this.panelType = panelType;
		if (context instanceof RecorderActivity) {
			recorderActivity = (RecorderActivity) context;
		}
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		avConfigPrefs = context.getSharedPreferences("av_config_pre",
				Context.MODE_PRIVATE);
		focusPrefs = context.getSharedPreferences("CONTROL_FOCUS", Context.MODE_PRIVATE);
		// Copies the live-setting auto-show flag into a static of ChatSettingView before the views
		// are built; the flag defaults to true. onLiveStarted reads it to decide whether to
		// auto-select LIVE.
		ChatSettingView.debugEnabled = avConfigPrefs.getBoolean("AUTO_SHOW_LIVE_SETTING", true);
		initViews();
	}

	public void dismissLivePopup() {
		if (liveSettingPopup != null && liveSettingPopup.isShowing()) {
			liveSettingPopup.onPopupDismiss();
		}
	}

	/**
	 * A disabled view is drawn at 30 percent opacity, so the buttons look greyed out as well as
	 * ignoring taps.
	 */
	private void setEnabledWithAlpha(View view, boolean enabled) {
		view.setAlpha(enabled ? 1F : 0.3F);
		view.setEnabled(enabled);
	}

	/**
	 * Builds the list items, measures widths in pixels, binds the buttons and creates every popup.
	 * LIVE starts hidden. The fallback to the middle index applies only if ZOOM were missing from
	 * MENU_ITEMS; with eight items it would give 8 / 2 = 4.
	 */
	private void initViews() {
		int selectIndex = -1;
		for (String item : MENU_ITEMS) {
			if (MENU_ZOOM.equals(item)) {
				selectIndex = sliderItems.size();
			}
			SliderItemBean sliderItemBean = new SliderItemBean(item);
			sliderItemBean.setTitle(getMenuTitle(context, item));
			if (MENU_LIVE.equals(item)) {
				sliderItemBean.setShow(false);
			}
			sliderItems.add(sliderItemBean);
		}
		if (selectIndex < 0) {
			selectIndex = sliderItems.size() / 2;
		}
		selectedIndex = selectIndex;
		if (sliderAdapter == null) {
			sliderAdapter = new SliderAdapter();
			sliderAdapter.setItems(context, sliderItems, selectedIndex);
			sliderAdapter.setOnItemClickListener(this);
		}

		// These widths must be set before the init*Popup calls below, which read popupWidth,
		// sliderWidth and liveSettingWidth.
		micOffset = DensityUtils.dp2px(context, 100);
		popupWidth = DensityUtils.dp2px(context, 100);
		sliderWidth = DensityUtils.dp2px(context, 116);
		liveSettingWidth = DensityUtils.dp2px(context, 180);
		recyclerView = rootView.findViewById(R.id.rv_vertical_picker);
		galleryLayout = new GalleryLayout(context);
		recyclerView.setLayoutManager(galleryLayout);
		cameraButton = rootView.findViewById(R.id.camera_imgview);
		startLiveButton = rootView.findViewById(R.id.buttonStartR);
		recordButton = rootView.findViewById(R.id.buttonRecord);
		joinPartyLineView = rootView.findViewById(R.id.im_join_party_line);
		ppStreamButton = rootView.findViewById(R.id.buttonPPStream);
		ppStreamCountView = rootView.findViewById(R.id.tv_ppstream_count);
		ppStreamButton.setOnClickListener(this);
		startLiveButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		joinPartyLineView.setOnClickListener(this);
		// Consumes every touch on the panel background so it does not reach the views beneath.
		rootView.setOnTouchListener((v, event) -> true);
		// Each global layout pass recomputes the list offset and moves any open popup.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayoutChanged);

		initSettingsPopup(context);
		initZoomPopup(context);
		initSliderPopup(context);
		initLiveSettingPopup(context);
		initMicPopup(context);
	}

	/**
	 * Sets up the shared seek-bar popup for every slider type. The panel registers itself as the
	 * popup's zoom listener, and dismissing the popup also closes the lens popup and schedules a
	 * hide.
	 */
	private void initSettingsPopup(Context context) {
		settingsPopup = new SingleVerticalSeekBar(context);
		settingsPopup.setWidth(popupWidth);
		settingsPopup.setOnDismissListener(this::onSettingsPopupDismissed);
		settingsPopup.setZoomListener(this);
		// Sends the zoom callbacks this panel receives on to the activity. When the context is not
		// a RecorderActivity, the callback is null and the onZoom methods do nothing.
		setActivityCallback(recorderActivity);
		settingsPopup.setTouchInterceptor(touchInterceptor);
		settingsPopup.setAnimationStyle(R.style.slider_pop_window_anim);
	}

	private void initZoomPopup(Context context) {
		zoomPopup = new ZoomPopup(context);
		zoomPopup.setWidth(popupWidth);
		zoomPopup.setAnimationStyle(R.style.slider_pop_window_anim);
	}

	private void initSliderPopup(Context context) {
		sliderPopup = new SliderPopup(context);
		sliderPopup.setWidth(sliderWidth);
		sliderPopup.setAnimationStyle(R.style.slider_pop_window_anim);
	}

	private void initLiveSettingPopup(Context context) {
		liveSettingPopup = new LiveSettingPopup(context);
		liveSettingPopup.setWidth(liveSettingWidth);
		liveSettingPopup.setOnDismissListener(this::scheduleAutoHideMessage);
		liveSettingPopup.setTouchInterceptor(touchInterceptor);
		liveSettingPopup.setAnimationStyle(R.style.slider_pop_window_anim);
	}

	private void initMicPopup(Context context) {
		boolean voipScreenMixEnabled = ChatSettingView.voipScreenMixEnabled;
		micPopup = new MicSourcePopupWindow(context);
		// The mic popup is twice the base width when voipScreenMixEnabled is set. showMicPopup
		// works the width out again from isFeatureEnabled each time it opens.
		micPopup.setWidth(voipScreenMixEnabled ? popupWidth * 2 : popupWidth);
		micPopup.setOnDismissListener(this::onMicPopupDismissed);
		micPopup.setTouchInterceptor(touchInterceptor);
		micPopup.setAnimationStyle(R.style.slider_pop_window_anim);
	}

	private void onSettingsPopupDismissed() {
		dismissZoomPopup();
		scheduleAutoHideMessage();
	}

	private void onLayoutChanged() {
		updateListHeight();
		updatePopupPositions();
	}

	/**
	 * Gives GalleryLayout the tallest item height as its vertical offset, once for each new list
	 * height. lastListHeight changes only when the measurement is positive, so a failed
	 * measurement is tried again on the next pass.
	 */
	private void updateListHeight() {
		if (sliderAdapter == null || galleryLayout == null) {
			return;
		}
		int listHeight = recyclerView.getHeight();
		if (listHeight <= 0 || listHeight == lastListHeight) {
			return;
		}
		int itemHeight = sliderAdapter.measureMaxItemHeight(recyclerView);
		if (itemHeight > 0) {
			lastListHeight = listHeight;
			galleryLayout.setVerticalOffset(itemHeight);
		}
	}

	private boolean isAnyPopupShowing() {
		return (settingsPopup != null && settingsPopup.isShowing()) ||
				(zoomPopup != null && zoomPopup.isShowing()) ||
				(liveSettingPopup != null && liveSettingPopup.isShowing()) ||
				(micPopup != null && micPopup.isShowing());
	}

	private void updatePopupPositions() {
		if (!isAnyPopupShowing()) {
			return;
		}
		// Heights are updated before positions so that update(x, y, w, h) uses the new sizes.
		// Without a laid-out preview, only the heights change.
		int targetHeight = computePopupHeight();
		updatePopupHeights(targetHeight);
		View anchorView = getPreviewView();
		if (anchorView == null) {
			return;
		}
		int baseX = computePopupX();
		int baseY = computePopupY();
		if (settingsPopup != null && settingsPopup.isShowing()) {
			settingsPopup.update(baseX, baseY, settingsPopup.getWidth(), settingsPopup.getHeight());
		}
		if (zoomPopup != null && zoomPopup.isShowing()) {
			int zoomX = offsetForZoom(baseX);
			zoomPopup.update(zoomX, baseY, zoomPopup.getWidth(), zoomPopup.getHeight());
		}
		if (liveSettingPopup != null && liveSettingPopup.isShowing()) {
			liveSettingPopup.update(baseX, baseY, liveSettingPopup.getWidth(), liveSettingPopup.getHeight());
		}
		// The mic window moves to the base position, and its side panel moves to just beyond the
		// window's width plus the margin.
		if (micPopup != null && micPopup.isShowing()) {
			int micWidth = micPopup.getWidth();
			micPopup.update(baseX, baseY, micWidth, micPopup.getHeight());
			int micX = offsetWithPadding(baseX, micWidth);
			micPopup.updatePosition(micX, baseY);
		}
	}

	/**
	 * Resizes each showing popup whose height differs from the target. Each one also gets its
	 * follow-up call: the seek bar fits its layout, the live-setting popup saves its value, and
	 * the mic popup resizes and closes its inner popup.
	 */
	private void updatePopupHeights(int targetHeight) {
		if (isPopupHeightChanged(settingsPopup, targetHeight)) {
			settingsPopup.update(settingsPopup.getWidth(), targetHeight);
			settingsPopup.fitSeekBarLayout();
		}
		if (isPopupHeightChanged(zoomPopup, targetHeight)) {
			zoomPopup.update(zoomPopup.getWidth(), targetHeight);
		}
		if (isPopupHeightChanged(liveSettingPopup, targetHeight)) {
			liveSettingPopup.update(liveSettingPopup.getWidth(), targetHeight);
			liveSettingPopup.saveValue();
		}
		if (isPopupHeightChanged(micPopup, targetHeight)) {
			micPopup.update(micPopup.getWidth(), targetHeight);
			micPopup.updateHeight(targetHeight);
			micPopup.closePopup();
		}
	}

	/**
	 * A null or hidden popup never counts as changed, so callers can pass any of the popups
	 * without a null check.
	 */
	private static boolean isPopupHeightChanged(PopupWindow popup, int targetHeight) {
		return popup != null && popup.isShowing() && popup.getHeight() != targetHeight;
	}

	/**
	 * Uses the window root's height and falls back to AppSettings.screenHeight while that height
	 * is still 0. For 1920 px, split view gives 960 and full view gives 1920 * 5 / 6 = 1600.
	 */
	private int computePopupHeight() {
		int baseWidth = pickPositive(rootView.getRootView().getHeight(), AppSettings.screenHeight);
		boolean showPreview = AppSettings.isSplitView();
		return computeSliderHeight(baseWidth, showPreview);
	}

	/**
	 * Returns a Gravity.END x offset, which is the distance from the window's right edge. For
	 * example, with a 1080 px root, the panel at x 900 and a 12 px gap, offsetX is 192. If the
	 * preview ends at 800, right is 900 - 12 - (800 - 12) = 100, so the result is 292 and the
	 * popup's right edge lands at 788, just inside the preview's edge. A preview that reaches
	 * under the panel makes right negative, and the result stays at offsetX.
	 */
	private int computePopupX() {
		int[] anchorLocation = new int[2];
		rootView.getLocationInWindow(anchorLocation);
		int rootWidth = rootView.getRootView().getWidth();
		int offsetX = rootWidth - anchorLocation[0] + DensityUtils.dp2px(context, dpOffset);
		View anchorView = getPreviewView();
		if (anchorView == null) {
			return offsetX;
		}
		int[] rootLocation = new int[2];
		rootView.getLocationOnScreen(rootLocation);
		int[] previewLocation = new int[2];
		anchorView.getLocationOnScreen(previewLocation);
		int previewRight = previewLocation[0] + anchorView.getWidth();
		int right = rootLocation[0] - DensityUtils.dp2px(context, dpOffset) - (previewRight - DensityUtils.dp2px(context, DEFAULT_MARGIN));
		return Math.max(offsetX, offsetX + right);
	}

	/**
	 * Returns the top offset: 0 in split view, otherwise one twentieth of the height, which is 96
	 * for 1920 px.
	 */
	private int computePopupY() {
		int baseHeight = pickPositive(rootView.getRootView().getHeight(), AppSettings.screenHeight);
		boolean showPreview = AppSettings.isSplitView();
		return computePopupOffset(baseHeight, showPreview);
	}

	/**
	 * Falls back whenever primary is 0 or negative, as a view's size is before layout.
	 */
	static int pickPositive(int primary, int fallback) {
		return primary > 0 ? primary : fallback;
	}

	/**
	 * Shifting right by one halves the value. The full-view case multiplies before dividing, so
	 * 1000 gives 5000 / 6 = 833.
	 */
	static int computeSliderHeight(int baseHeight, boolean showPreview) {
		return showPreview ? (baseHeight >> 1) : (baseHeight * 5 / 6);
	}

	static int computePopupOffset(int baseHeight, boolean showPreview) {
		return showPreview ? 0 : baseHeight / 20;
	}

	/**
	 * Hide requests wait 500 ms, so a popup that opens soon after this call can cancel the pending
	 * request through resetAutoHide.
	 */
	private void scheduleAutoHideMessage() {
		handler.sendEmptyMessageDelayed(MSG_PANEL_HIDE, 500);
	}

	private void onMicPopupDismissed() {
		micPopup.dismissPopup();
		scheduleAutoHideMessage();
	}

	/**
	 * Sent when a party line is to be created. The owner's Handler acts on code 46.
	 */
	private void sendRefreshMessage() {
		Message refreshMsg = new Message();
		refreshMsg.what = 46;
		handler.sendMessage(refreshMsg);
	}

	/**
	 * Folds any angle into 0 to 359, negative angles included: -90 becomes (-90 + 360) % 360 =
	 * 270, which returns true. Only 90 and 180 return false.
	 */
	static boolean isNotSideRotation(int orientation) {
		int normalized = (orientation % 360 + 360) % 360;
		return normalized != 90 && normalized != 180;
	}

	/**
	 * The MIC title is read again because it depends on a static flag that may have changed. Every
	 * item, LIVE included, is made visible, which reverses updateLiveVisibility.
	 */
	private void refreshMenuTitles() {
		for (SliderItemBean item : sliderItems) {
			if (MENU_MIC.equals(item.getType())) {
				item.setTitle(getMenuTitle(context, MENU_MIC));
			}
			item.setShow(true);
		}
		sliderAdapter.notifyDataSetChanged();
	}

	/**
	 * Steps zoom even while another slider type is selected, and only when isTypeLocked(ZOOM)
	 * returns true. The popup switches to ZOOM with its zoom progress, takes one step, then
	 * returns to the previous type and that type's last progress.
	 */
	private void applyZoomMode(boolean isIncrease) {
		if (!CameraControlPanel.isTypeLocked(MENU_ZOOM)) {
			return;
		}
		scheduleHide();
		// The current type is saved first so that the display can be put back after the zoom step.
		String currType = settingsPopup.getSelectType();
		settingsPopup.setSelectType(MENU_ZOOM);
		settingsPopup.setVerticalSeekBarProgress(settingsPopup.getZoomProgress());
		onZoomStart();
		settingsPopup.adjustCurrentItem(isIncrease);
		settingsPopup.setSelectType(currType);
		settingsPopup.setVerticalSeekBarProgress(settingsPopup.getLastProgressFor(currType));
	}

	/**
	 * Removing the pending runnable first keeps only one onZoomEnd in the queue. Each call pushes
	 * the end of the zoom session 1500 ms past the latest key press.
	 */
	private void scheduleHide() {
		rootView.removeCallbacks(hideRunnable);
		rootView.postDelayed(hideRunnable, hideDelayMs);
	}

	private final int hideDelayMs = 1500;

	/**
	 * Bound when the field is initialised, which happens before the constructor body runs, so the
	 * runnable exists before any zoom step.
	 */
	private final Runnable hideRunnable = this::onZoomEnd;

	/**
	 * Scrolls to the item, marks it selected and opens its popup. position must be a valid index
	 * into sliderItems, or get throws.
	 */
	private void selectItem(int position) {
		Logger4.debug(TAG, "scrollToPosition =  " + position);
		// True when the same position is picked again. handleItemSelection then closes that item's
		// open popup instead of opening it again.
		boolean forceOpen = position == selectedIndex;
		selectedIndex = position;
		recyclerView.smoothScrollToPosition(position);
		if (sliderAdapter != null) {
			sliderAdapter.setSelectedPosition(position);
			sliderAdapter.notifyDataSetChanged();
		}
		SliderItemBean sliderItem = sliderItems.get(position);
		handleItemSelection(sliderItem, forceOpen);
	}

	/**
	 * Each branch closes the popups of the other branches before it opens its own. MIC and LIVE
	 * have their own popups, and every other type uses the shared seek-bar popup.
	 */
	private void handleItemSelection(SliderItemBean sliderItem, boolean forceOpen) {
		String type = sliderItem.getType();
		switch (type) {
			case MENU_MIC:
				if (forceOpen && micPopup != null && micPopup.isShowing()) {
					dismissMicPopup();
					return;
				}
				dismissSettingsPopup();
				dismissLiveSettingPopup();
				showMicPopup();
				return;
			case MENU_LIVE:
				if (forceOpen && liveSettingPopup != null && liveSettingPopup.isShowing()) {
					dismissLiveSettingPopup();
					return;
				}
				dismissSettingsPopup();
				dismissMicPopup();
				// A liveStatus of 0 blocks the live-setting popup. The prompt is posted as a
				// sticky event, and only when the bus exists.
				boolean liveSettingEnabled = AppSettings.liveStatus != 0;
				if (!liveSettingEnabled) {
					dismissLiveSettingPopup();
					String tipMesage = context.getString(R.string.str_live_setting_prompt);
					if (EventBusHelper.getInstance().getBus() != null) {
						EventBusHelper.getInstance().getBus().postSticky(new PopMessageView.MessageBean2(tipMesage));
					}
				} else {
					showLiveSettingPopup();
				}
				return;
			default:
				if (forceOpen && settingsPopup != null && settingsPopup.isShowing()) {
					dismissSettingsPopup();
					return;
				}
				dismissMicPopup();
				dismissLiveSettingPopup();
				showMenuPopup(type);
				return;
		}
	}

	/**
	 * Closing the seek bar also closes the lens popup, which is only shown alongside it.
	 */
	public void dismissSettingsPopup() {
		if (settingsPopup != null) {
			settingsPopup.dismiss();
		}
		dismissZoomPopup();
	}

	/**
	 * The main window and the mic popup's side panel are closed separately.
	 */
	public void dismissMicPopup() {
		if (micPopup != null) {
			micPopup.dismiss();
			micPopup.dismissPopup();
		}
	}

	/**
	 * Does nothing while the mic is locked. Otherwise it opens the main window at the computed
	 * position and the side panel beyond it. For example, with x 292, a 300 px width and a 12 px
	 * margin, the side panel gets 604. If the window is already showing, only the hide timing is
	 * reset.
	 */
	private void showMicPopup() {
		if (CameraControlPanel.isMicLocked()) {
			return;
		}
		if (micPopup != null && !micPopup.isShowing()) {
			int popupWidth = ChatSettingView.isFeatureEnabled() ? this.popupWidth * 2 : this.popupWidth;
			int popupHeight = computePopupHeight();
			int popupY = computePopupY();
			micPopup.setWidth(popupWidth);
			micPopup.setHeight(popupHeight);
			micPopup.resetPanel();
			int popupX = computePopupX();
			micPopup.showAtLocation(rootView, Gravity.END, popupX, popupY);
			int micX = offsetWithPadding(popupX, popupWidth);
			int micY = popupY;
			micPopup.showPopup(rootView, Gravity.END, micX, micY, micOffset, popupHeight, MENU_MIC);
			micPopup.closePopup();
		}
		resetAutoHide();
	}

	/**
	 * Creates the popup again if needed. While it is already showing, the method returns before
	 * resetAutoHide, so the hide timing is left alone.
	 */
	private void showLiveSettingPopup() {
		if (liveSettingPopup == null) {
			initLiveSettingPopup(context);
		}
		if (liveSettingPopup.isShowing()) {
			return;
		}
		int heightPixels = computePopupHeight();
		int y = computePopupY();
		liveSettingPopup.setHeight(heightPixels);
		int x = computePopupX();
		liveSettingPopup.showAtLocation(rootView, Gravity.END, x, y);
		liveSettingPopup.saveValue();
		resetAutoHide();
	}

	/**
	 * Returns a Gravity.END x offset for a window placed just to the left of another window of the
	 * given width that starts at base.
	 */
	private int offsetWithPadding(int base, int width) {
		return base + width + DensityUtils.dp2px(context, DEFAULT_MARGIN);
	}

	/**
	 * Places the lens popup just left of the seek-bar popup. For example, 292 + 300 + 12 = 604.
	 */
	private int offsetForZoom(int base) {
		return base + popupWidth + DensityUtils.dp2px(context, dpOffset);
	}

	/**
	 * Closes and reopens the seek bar for the given type. A locked type, or BEAUTY or LIGHT with
	 * effects disabled, returns and leaves it closed. WB always opens at 0.
	 */
	private void showMenuPopup(String type) {
		int value = 0;
		if (settingsPopup == null) {
			return;
		}
		if (settingsPopup.isShowing()) {
			settingsPopup.dismiss();
		}
		dismissZoomPopup();
		// Effects being disabled blocks both BEAUTY and LIGHT here and shows a tip. BEAUTY repeats
		// the check below without a tip.
		if ((MENU_BEAUTY.equals(type) || MENU_LIGHT.equals(type)) && AppSettings.effectsDisabled) {
			AppSettings.showEffectsDisabledTip(context);
			return;
		}
		// When this switch is on, EXPOSURE and FOCUS read their saved value under the type plus
		// camera index, and LIGHT reads it under LIGHT alone. Each falls back to the popup's
		// current progress.
		boolean preserveSettings = defaultPrefs.getBoolean(
				context.getString(R.string.str_key_preserve_settings), false);
		switch (type) {
			case MENU_BEAUTY:
				if (AppSettings.effectsDisabled || CameraControlPanel.isBeautyLocked()) {
					return;
				}
				value = settingsPopup.getBeautyProgress();
				break;
			case MENU_EXPOSURE:
				if (CameraControlPanel.isExposureLocked()) {
					return;
				}
				int exposureValue = settingsPopup.getExposureProgress();
				value = preserveSettings
						? avConfigPrefs.getInt(MENU_EXPOSURE + ChatSettingView.getCurrent_camera_index(),
						exposureValue)
						: exposureValue;
				break;
			case MENU_WB:
				if (CameraControlPanel.isWhiteBalanceLocked()) {
					return;
				}
				break;
			case MENU_ZOOM:
				if (CameraControlPanel.isZoomLocked()) {
					return;
				}
				value = settingsPopup.getZoomProgress();
				break;
			case MENU_FOCUS:
				if (CameraControlPanel.isFocusLocked()) {
					return;
				}
				int focusValue = settingsPopup.getFocusProgress();
				value = preserveSettings
						? avConfigPrefs.getInt(MENU_FOCUS + ChatSettingView.getCurrent_camera_index(),
						focusValue)
						: focusValue;
				break;
			case MENU_LIGHT:
				if (CameraControlPanel.isLightLocked()) {
					return;
				}
				int lightValue = settingsPopup.getBrightnessProgress();
				value = preserveSettings ? avConfigPrefs.getInt(MENU_LIGHT, lightValue) : lightValue;
				break;
		}
		// The type is set before the popup opens, and the progress is set after showAtLocation so
		// that fitSeekBarLayout works on the showing layout.
		settingsPopup.setSelectType(type);
		int heightPixels = computePopupHeight();
		int yOffset = computePopupY();
		settingsPopup.setHeight(heightPixels);
		int xOffset = computePopupX();
		settingsPopup.showAtLocation(rootView, Gravity.END, xOffset, yOffset);
		settingsPopup.setVerticalSeekBarProgress(value);
		settingsPopup.fitSeekBarLayout();
		showZoomPopup(type);
		resetAutoHide();
	}

	/**
	 * The lens popup only opens for ZOOM on the Camera2 path, and only when the camera info yields
	 * lenses. Any earlier lens popup is closed first.
	 */
	private void showZoomPopup(String type) {
		dismissZoomPopup();
		if (zoomPopup == null) {
			return;
		}
		if (!MENU_ZOOM.equals(type) || !CameraController2.getInstance().isCamera2Api()) {
			return;
		}
		zoomPopup.setOnLensSelectedListener(this::onZoomValueSelected);
		zoomPopup.setCameraInfo(CameraController2.getInstance().getCameraIds(), CameraController2.getInstance().getSensorInfo());
		if (zoomPopup.hasLenses()) {
			zoomPopup.setHeight(computePopupHeight());
			zoomPopup.showAtLocation(rootView, Gravity.END, offsetForZoom(computePopupX()), computePopupY());
		}
	}

	/**
	 * Ignores the lens string and lets the seek bar read zoom again for the new camera.
	 */
	private void onZoomValueSelected(String zoom) {
		if (settingsPopup != null) {
			settingsPopup.refreshZoomAfterCameraTypeChanged();
		}
	}

	/**
	 * Returns null when there is no activity, no preview, or a preview with zero width because it
	 * is not laid out yet. Callers then place popups from the panel alone.
	 */
	private View getPreviewView() {
		if (recorderActivity != null) {
			View preview = recorderActivity.getPreviewLayout();
			if (preview != null && preview.getWidth() > 0) {
				return preview;
			}
		}
		return null;
	}

	private void dismissZoomPopup() {
		if (zoomPopup != null) {
			zoomPopup.dismiss();
		}
	}

	/**
	 * Unlike the other popups, this one opens at a fixed x of sliderWidth and a y of 0.
	 */
	private void showSliderPopup() {
		if (sliderPopup != null && !sliderPopup.isShowing()) {
			sliderPopup.setHeight(computePopupHeight());
			sliderPopup.showAtLocation(rootView, Gravity.END, sliderWidth, 0);
		}
	}

	private void dismissLiveSettingPopup() {
		if (liveSettingPopup != null) {
			liveSettingPopup.dismiss();
		}
	}

	/**
	 * Unknown types get the mic title. MIC switches to the audio label while voipScreenMixEnabled
	 * is set.
	 */
	public static String getMenuTitle(Context ctx, String type) {
		String title = ctx.getString(R.string.str_menu_item_mic);
		switch (type) {
			case MENU_EXPOSURE:
				title = ctx.getString(R.string.str_menu_item_exposure);
				break;
			case MENU_WB:
				title = ctx.getString(R.string.str_menu_item_wb);
				break;
			case MENU_MIC:
				title = ChatSettingView.voipScreenMixEnabled
						? ctx.getString(R.string.str_menu_item_audio)
						: ctx.getString(R.string.str_menu_item_mic);
				break;
			case MENU_LIVE:
				title = ctx.getString(R.string.str_menu_item_live_setting);
				break;
			case MENU_ZOOM:
				title = ctx.getString(R.string.str_menu_item_zoom);
				break;
			case MENU_FOCUS:
				title = ctx.getString(R.string.str_menu_item_focus);
				break;
			case MENU_LIGHT:
				title = ctx.getString(R.string.str_menu_item_light);
				break;
			case MENU_BEAUTY:
				title = ctx.getString(R.string.str_menu_item_beauty);
				break;
			default:
				break;
		}
		return title;
	}

	public void setPpStreamBackground(int resID) {
		ppStreamButton.setBackgroundResource(resID);
	}
	/**
	 * An empty or null text uses INVISIBLE, so the badge keeps its layout space.
	 */
	public void setPpStreamCount(String countText) {
		if (TextUtils.isEmpty(countText)) {
			ppStreamCountView.setVisibility(View.INVISIBLE);
		} else {
			ppStreamCountView.setText(countText);
			ppStreamCountView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rotates the buttons over 300 ms and passes the rotation on to each popup and dialog. The
	 * adapter draws its items upward unless the rotation folds to 90 or 180.
	 */
	@Override
	public void onStatusChanged(int rotation) {
		if(rootView == null){
			return ;
		}
		ppStreamCountView.animate().rotation(rotation).setDuration(300);
		cameraButton.animate().rotation(rotation).setDuration(300);
		startLiveButton.animate().rotation(rotation).setDuration(300);
		recordButton.animate().rotation(rotation).setDuration(300);
		joinPartyLineView.animate().rotation(rotation).setDuration(300);
		ppStreamButton.animate().rotation(rotation).setDuration(300);
		ppStreamButton.animate().rotation(rotation).setDuration(300);
		ppStreamButton.animate().rotation(rotation).setDuration(300);
		ppStreamButton.animate().rotation(rotation).setDuration(300);
		if (sliderAdapter != null) {
			sliderAdapter.setDrawUpward(isNotSideRotation(rotation));
		}
		if (micPopup != null) {
			micPopup.onStatusChanged(rotation);
		}
		if (liveSettingPopup != null) {
			liveSettingPopup.onStatusChanged(rotation);
		}
		if (settingsPopup != null) {
			settingsPopup.onStatusChanged(rotation);
		}
		if (permissionPopup != null) {
			permissionPopup.onStatusChanged(rotation);
		}
	}

	@Override
	public void onClick(View view) {
		// Every click is reported to analytics before it is handled.
		AnalyticsEventMapper.getInstance().onButtonClick(view.getId());
		switch (view.getId()) {
			case R.id.buttonPPStream:
				if (!TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_LIVE)) {
					TVUPermissionUtil.request(recorderActivity, TVUPermissionUtil.PERMISSION_TYPE_STREAMING);
				} else {
					recorderActivity.onPpStreamClick();
				}
				break;
			case R.id.buttonRecord:
				// Recording needs the record permission first and the location permissions second,
				// and each missing one triggers a request instead of a toggle. onGranted is empty,
				// so recording does not start from that path.
				if (!TVUPermissionUtil.isTypeGranted(TVUPermissionUtil.PERMISSION_TYPE_RECORD)) {
					TVUPermissionUtil.request(recorderActivity, TVUPermissionUtil.PERMISSION_TYPE_RECORD);
				} else if (!TVUPermissionUtil.allGranted(TVUPermissionUtil.LOCATION_PERMISSIONS)) {
					TVUPermissionUtil.create(TVUPermissionUtil.LOCATION_PERMISSIONS)
							.setCallback(new TVUPermissionUtil.PermissionCallback() {
								@Override
								public void onGranted(List<String> allowedList) {

								}

								@Override
								public void onDenied(List<String> allowedList,
													 List<String> deniedList, String showRationaleList) {
									// Recording toggles, 500 ms later, only when the denial
									// callback passes a null allowedList.
									if (allowedList == null) {
										recordButton.postDelayed(this::retryRecording, 500L);
									}
								}

								private void retryRecording() {
									recorderActivity.toggleRecording();
								}
							}).setRequestType(2)
							.startRequest();
				} else {
					recorderActivity.toggleRecording();
				}
				break;
			case R.id.buttonStartR:
				recorderActivity.toggleLive();
				break;
			case R.id.camera_imgview:
				switchCameraFromButton();
				break;
			case R.id.im_join_party_line:
				// Already in a channel, the button switches to the party-line view. Otherwise it
				// opens the permission and party-line dialog.
				if (AgoraManager.getInstance().isJoinedChannel()) {
					recorderActivity.switchToPartyline(view);
				} else {
					showPermissionPopup();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Needs API 24 or higher, and passes the level to the stream callbacks' setMode.
	 */
	@RequiresApi(api = Build.VERSION_CODES.N)
	public void setStreamLevel(int streamLevel) {
		StreamSettings.getInstance().getCallbacks().setMode(streamLevel);
	}

	public void setMicMuted(boolean muted) {
		if (micPopup != null) {
			micPopup.setPanelEnabled(muted);
		}
	}

	/**
	 * Does nothing while the seek bar reports a camera reopen. Otherwise the list keeps only LIVE,
	 * every popup closes and the streaming mode is checked again.
	 */
	public void resetPanel() {
		if (settingsPopup.isReopenCamera()) {
			return;
		}
		updateLiveVisibility();
		dismissSettingsPopup();
		dismissLiveSettingPopup();
		dismissMicPopup();
		updateStreamingMode();
	}

	/**
	 * Hides every item except LIVE and scrolls to LIVE without animation.
	 */
	private void updateLiveVisibility() {
		int liveIndex = -1;
		for (int i = 0; i < sliderItems.size(); i++) {
			SliderItemBean item = sliderItems.get(i);
			boolean visible = MENU_LIVE.equals(item.getType());
			item.setShow(visible);
			if (visible) {
				liveIndex = i;
			}
		}
		sliderAdapter.notifyDataSetChanged();
		if (liveIndex != -1) {
			recyclerView.scrollToPosition(liveIndex);
		}
	}

	/**
	 * Zoom callbacks reach the activity only when callback has been set.
	 */
	@Override
	public void onZoomStart() {
		if (callback != null) {
			callback.onZoomStart();
		}
	}

	@Override
	public void onZoomChanged(float value) {
		if (callback != null) {
			callback.onZoomChanged(value);
		}
	}

	/**
	 * Removes any pending HIDE before sending SHOW, so the panel stays up while a popup opens.
	 */
	private void resetAutoHide() {
		handler.removeMessages(MSG_PANEL_HIDE);
		handler.sendEmptyMessage(MSG_PANEL_SHOW);
	}

	/**
	 * Volume keys act only after an item has been picked and while the list is visible.
	 */
	public void handleVolumeKey(boolean increase) {
		if (selectedIndex == -1) {
			return;
		}
		if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE) {
			return;
		}
		// With a seek-bar or mic popup open, the key steps the selected item, and only when
		// isTypeLocked returns true. MIC passes the direction to setAutoHideEnabled, LIVE is
		// ignored, and the other types step the seek bar. With no popup open, the key zooms.
		if (settingsPopup.isShowing() || micPopup.isShowing()) {
			String type = sliderItems.get(selectedIndex).getType();
			if (CameraControlPanel.isTypeLocked(type)) {
				if (MENU_MIC.equals(type)) {
					micPopup.setAutoHideEnabled(increase);
				} else if (!MENU_LIVE.equals(type)) {
					// A zoom step also starts a zoom session, which ends 1500 ms after the last
					// press.
					if ("ZOOM".equals(settingsPopup.getSelectType())) {
						scheduleHide();
						onZoomStart();
					}
					settingsPopup.adjustCurrentItem(increase);
				}
			}
		} else {
			applyZoomMode(increase);
		}
	}

	public void switchCameraFromButton() {
		recorderActivity.switchCamera(cameraButton);
	}

	public Button getRecordButton() {
		return recordButton;
	}

	public Button getCameraButton() {
		return cameraButton;
	}

	/**
	 * Switches the live button to its stop look. LIVE is auto-selected only when the auto-show
	 * flag is set and a push stream exists, and the live popup's values are restored afterwards.
	 */
	public void onLiveStarted(boolean hasPushStream) {
		startLiveButton.setText("");
		startLiveButton.setBackgroundResource(R.drawable.stop_live_bg);
		if (ChatSettingView.debugEnabled) {
			selectLiveItem(hasPushStream);
		}
		liveSettingPopup.restoreValue();
	}

	public void onLiveStopped() {
		startLiveButton.setText(context.getString(R.string.str_right_panel_live));
		startLiveButton.setBackgroundResource(R.drawable.start_live_bg);
		dismissLiveSettingPopup();
	}

	public void onRecordStarted() {
		recordButton.setText("");
		recordButton.setBackgroundResource(R.drawable.stop_record_bg);
	}

	public void onRecordStopped() {
		recordButton.setText(context.getString(R.string.str_right_panel_record));
		recordButton.setBackgroundResource(R.drawable.start_record_bg);
	}

	/**
	 * Finds LIVE, index 1 in MENU_ITEMS, and falls back to 0 if it is missing. If LIVE is already
	 * selected and its popup is open, selectItem treats this as a second tap and closes it.
	 */
	private void selectLiveItem(boolean hasPushStream) {
		if (!hasPushStream) {
			return;
		}
		int liveIndex = 0;
		for (int i = 0; i < sliderItems.size(); i++) {
			if (MENU_LIVE.equals(sliderItems.get(i).getType())) {
				liveIndex = i;
				break;
			}
		}
		sliderAdapter.notifyItemChanged(liveIndex);
		selectItem(liveIndex);
	}

	/**
	 * Replaces the zoom callback target that initSettingsPopup set to the activity.
	 */
	public void setActivityCallback(ActivityCallback cb) {
		callback = cb;
	}

	public void sendPushMessage(String message) {
		StreamSettings.getInstance().getCallbacks().bindSource(message);
	}

	/**
	 * Takes the message view out, adds the push-stream fragment to preview_field with commitNow,
	 * then adds the message view back. Because commitNow runs at once, the fragment is in place
	 * before the re-add, and the message view ends up last in the container.
	 */
	public void addPushStreamFragment() {
		ViewGroup panelRoot = recorderActivity.getPreviewContainer();
		PopMessageView popMessageView = recorderActivity.getPopMessageView();
		panelRoot.removeView(popMessageView);
		FragmentManager supportFragmentManager = recorderActivity.getSupportFragmentManager();
		MediaStreamFragment mediaStreamFragment = new MediaStreamFragment();
		supportFragmentManager.beginTransaction().add(R.id.preview_field,
				mediaStreamFragment, "push stream").commitNow();
		panelRoot.addView(popMessageView);
	}

	public void stopStreamService() {
		StreamSettings.getInstance().getCallbacks().release();
	}

	public void stopPushStream() {
		StreamSettings.getInstance().getCallbacks().pause();
	}

	/**
	 * Does nothing while a camera reopen is in progress or the seek bar is showing. Otherwise it
	 * shows the full list and applies the starting values: zoom, brightness and, with preserve on,
	 * saved settings plus the focus and exposure modes for each camera.
	 */
	public void showControls() {
		if (settingsPopup.isReopenCamera() || settingsPopup.isShowing()) {
			return;
		}
		refreshMenuTitles();
		resetAdapter();
		recyclerView.setVisibility(View.VISIBLE);
		// Each applyProgress applies to the type set just before it, so every set-then-apply pair
		// must stay together. The last type set is left selected.
		settingsPopup.setSelectType(MENU_ZOOM);
		settingsPopup.applyProgress(settingsPopup.getZoomInitialProgress());
		boolean preserve = defaultPrefs.getBoolean(context.getString(
				R.string.str_key_preserve_settings), false);
		settingsPopup.setSelectType(MENU_LIGHT);
		settingsPopup.applyProgress(preserve ? avConfigPrefs.getInt(MENU_LIGHT, settingsPopup.getBrightnessProgress())
				: settingsPopup.getBrightnessProgress());
		// Auto flags come from CONTROL_FOCUS and default to auto. A manual value from
		// av_config_pre is applied only when auto is off.
		if (preserve) {
			settingsPopup.restoreSettings();
			String focusKey = MENU_FOCUS + ChatSettingView.getCurrent_camera_index();
			SharedPreferences prefs = focusPrefs;
			boolean isAutoFocus = prefs.getBoolean(focusKey, true);
			CameraController2.getInstance().setFocusAuto(isAutoFocus);
			if (!isAutoFocus) {
				settingsPopup.setSelectType(MENU_FOCUS);
				settingsPopup.applyProgress(avConfigPrefs.getInt(focusKey, settingsPopup.getFocusProgress()));
			}
			String exposureKey = MENU_EXPOSURE + ChatSettingView.getCurrent_camera_index();
			boolean isAutoExposure = focusPrefs.getBoolean(exposureKey, true);
			CameraController2.getInstance().setExposureAuto(isAutoExposure);
			if (!isAutoExposure) {
				settingsPopup.setSelectType(MENU_EXPOSURE);
				settingsPopup.applyProgress(avConfigPrefs.getInt(exposureKey, settingsPopup.getExposureProgress()));
			}
		}
		// Without preserve, the current brightness is stored under LIGHT, so a later preserve-on
		// pass has a value to read.
		if (!preserve) {
			avConfigPrefs.edit().putInt(MENU_LIGHT, settingsPopup.getBrightnessProgress()).apply();
		}
		updateStreamingMode();
	}

	/**
	 * Capture is stopped when capture is unsupported or any listed mode is active: the guide,
	 * picture-in-picture, 2160 by 3840 video, a joined channel, an enabled effect or a dual
	 * camera. Beauty is set back to 0 at the same time. Capture is stopped only if it was running,
	 * and the list redraws in every case.
	 */
	public void updateStreamingMode() {
		boolean shouldStop = !AppSettings.captureSupported
				|| ChatSettingView.guideShown
				|| PictureInPictureManager.getInstance().isPipEnabled()
				|| (recorderActivity.getVideoWidth() == 2160 && recorderActivity.getVideoHeight() == 3840)
				|| AgoraManager.getInstance().isJoinedChannel()
				|| EffectManager.getInstance().isAnyEnabled()
				|| CameraController2.getInstance().isDualCamera;
		if (shouldStop) {
			if (CaptureManager.getInstance().isStarted()) {
				CaptureManager.getInstance().stop();
				settingsPopup.setBeautyProgress(0);
			}
		}
		if (sliderAdapter != null) {
			sliderAdapter.notifyDataSetChanged();
		}
	}

	public void resumeSettingsPopup() {
		if (settingsPopup != null) {
			settingsPopup.resetCameraState();
		}
	}

	@Override
	public void onZoomEnd() {
		if (callback != null) {
			callback.onZoomEnd();
		}
	}

	public void switchCamera(View view) {
		recorderActivity.switchCamera(view);
	}

	public void pauseSettingsPopup() {
		if (settingsPopup != null) {
			settingsPopup.resetExposureView();
		}
	}

	public void setBackgroundTheme(boolean light) {
		rootView.setBackgroundColor(light
				? context.getResources().getColor(R.color.background)
				: context.getResources().getColor(android.R.color.black));
	}

	/**
	 * NO_POSITION comes back for a view with no layout position. Such a click is logged and
	 * ignored.
	 */
	@Override
	public void onItemClick(View itemView) {
		int position = recyclerView.getChildLayoutPosition(itemView);
		if (position == RecyclerView.NO_POSITION) {
			Logger4.error(TAG, "onItemClicked: illegal position " + position);
			return;
		}
		selectItem(position);
	}

	/**
	 * Passes the event to the seek bar's adjustZoom, when the seek bar exists.
	 */
	public void addSettingObserver(AdjustEvent event) {
		if (settingsPopup != null) {
			settingsPopup.adjustZoom(event);
		}
	}

	public void addSettingListener(AdjustEvent listener) {
		if (settingsPopup != null) {
			settingsPopup.adjustExposure(listener);
		}
	}

	public void removeSettingListener(AdjustEvent listener) {
		if (settingsPopup != null) {
			settingsPopup.adjustFocus(listener);
		}
	}

	public void applyZoom(boolean increase) {
		if (settingsPopup == null) {
			return;
		}
		applyZoomMode(increase);
	}

	/**
	 * Returns the stream callbacks' isReady. While it is true, showPermissionPopup does not create
	 * a party line.
	 */
	public boolean isBusy() {
		return StreamSettings.getInstance().getCallbacks().isReady();
	}

	/**
	 * With a popup open, this moves to the next item. Otherwise it reopens the popup for the
	 * current item when isTypeLocked returns true, and moves to the next item when it does not.
	 */
	public void reselectCurrentItem() {
		if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE) {
			return;
		}
		if (settingsPopup.isShowing() || micPopup.isShowing()) {
			selectNextItem();
			return;
		}
		if (selectedIndex == -1) {
			return;
		}
		String type = sliderItems.get(selectedIndex).getType();
		if (CameraControlPanel.isTypeLocked(type)) {
			if (MENU_MIC.equals(type)) {
				showMicPopup();
			} else if (MENU_LIVE.equals(type)) {
				selectLiveItem(true);
			} else {
				showMenuPopup(type);
			}
		} else {
			selectNextItem();
		}
	}

	/**
	 * Wraps at the adapter's item count. With eight items, position 7 goes to (7 + 1) % 8 = 0.
	 */
	public void selectNextItem() {
		if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE) {
			return;
		}
		selectItem((selectedIndex + 1) % sliderAdapter.getItemCount());
	}

	/**
	 * Attaches the adapter again and jumps without animation to the current selection.
	 */
	public void resetAdapter() {
		recyclerView.setAdapter(sliderAdapter);
		recyclerView.scrollToPosition(selectedIndex);
	}

	/**
	 * The party line view took the screen: the popups close and only LIVE stays in the list.
	 */
	public void onPartyJoined() {
		resetPanel();
	}

	/**
	 * The party line view is gone: the camera controls come back.
	 */
	public void onPartylineClosed() {
		showControls();
	}

	/**
	 * The audio route changed: the microphone panel shows the new route.
	 */
	public void refreshAudioRoute() {
		if (micPopup != null) {
			micPopup.resetPanel();
		}
	}

	/**
	 * While the preview is drawn by the GL renderer the panel takes the theme background.
	 */
	public void setPreviewMode(boolean previewMode) {
		setBackgroundTheme(previewMode);
	}

	/**
	 * Over a full-screen preview the panel lets the picture through; beside the preview it is
	 * black.
	 */
	public void setFullScreen(boolean fullScreen) {
		rootView.setBackgroundColor(fullScreen ? Color.TRANSPARENT
				: context.getResources().getColor(android.R.color.black));
	}
}
