/*
 * Shares a live profile link to a WeChat chat or timeline, to Twitter or to Facebook, and keeps an
 * editable live title in step with the media service. Each click reads the title box and builds
 * the link from the configured service URL and the chat session's profile id. It first checks that
 * the target app is installed, and otherwise shows a message on the UI thread. Title edits set an
 * unsaved flag; once the soft keyboard is hidden, a global layout listener sends the title with
 * UpdateTitleTask. A 200 response stores the title in the view's private preferences, which fill
 * the title box the next time the view is built.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.TVUApplication;
import com.gardario.android.anywhere.chat.ChatSession;
import com.gardario.android.anywhere.facebook.FacebookShare;
import com.gardario.android.anywhere.twitter.TwitterShare;
import com.gardario.android.anywhere.watchme.util.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class SharePanelView extends RelativeLayout implements
		View.OnClickListener {
	private static final String TAG = SharePanelView.class.getSimpleName();
	private static final String TITLE_KEY = "key_tvume_title";
	private Context context;
	private String tvumeUrl;
	private String titleText = "";
	private ImageView friendsButton, momentsButton, twitterButton,
			facebookButton;
	private EditText titleInput;
	private final IWXAPI weChatApi;
	private boolean titleSaved = true;
	private SharedPreferences preferences;

	public SharePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// App-wide preferences supply the service base URL; the view's own preferences, named
		// after the class, hold only the last uploaded title.
		SharedPreferences pref = TVUApplication.getPreferences();
		preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		tvumeUrl = pref.getString("TVUME_URL",
				"http://www.share-service.example/mediaservice");
		weChatApi = WXAPIFactory.createWXAPI(this.context,
				"YOUR_WECHAT_APP_ID");
		initViews();
	}

	/**
	 * Builds a unique transaction id, such as "webpage" followed by the current epoch
	 * milliseconds; a null prefix gives the milliseconds alone.
	 */
	private String appendTimestamp(String str) {
		if (str == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return str + System.currentTimeMillis();
		}
	}

	/**
	 * A type of 0 sends to a single chat session, and any other value sends to the timeline; text
	 * becomes the page URL and the app logo becomes the thumbnail.
	 */
	private void shareWebpage(int type, String title, String desc, String text) {
		WXMediaMessage wxmsg = null;
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = text;

		wxmsg = new WXMediaMessage(webpageObject);
		wxmsg.title = title;
		wxmsg.description = desc;
		wxmsg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.tvu_ic_logo), true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = appendTimestamp("webpage");
		req.message = wxmsg;
		req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		weChatApi.sendReq(req);
	}

	/**
	 * Posts the message display to the activity's UI thread; context must be the RecorderActivity,
	 * as the cast requires.
	 */
	private void showMessage(final int resourceId) {
		((RecorderActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((RecorderActivity) context).getPopMessageView().showResMessage(resourceId);
			}
		});
	}

	/**
	 * Scans every installed package and compares names ignoring case, stopping at the first match.
	 */
	private boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
		for (int i = 0; i < packageInfoList.size(); i++) {
			if (packageInfoList.get(i).packageName
					.equalsIgnoreCase(packageName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}

	/**
	 * Treats the keyboard as shown when the root view extends more than 100 dp below the visible
	 * window frame. For example, a density of 2.0 gives a 200 px threshold; a root bottom of 1920
	 * with a visible bottom of 1200 leaves a 720 px gap, so the keyboard counts as shown.
	 */
	private boolean isKeyboardShown(View rootView) {
		final int softKeyboardHeight = 100;
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics metrics = rootView.getResources().getDisplayMetrics();
		int heightDiff = rootView.getBottom() - r.bottom;
		return heightDiff > softKeyboardHeight * metrics.density;
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.share_panel_view, this, true);
		friendsButton = (ImageView) view.findViewById(R.id.btn_shareToFriends);
		friendsButton.setOnClickListener(this);
		momentsButton = (ImageView) view
				.findViewById(R.id.btn_shareToMoments);
		momentsButton.setOnClickListener(this);
		twitterButton = (ImageView) view.findViewById(R.id.btn_shareToTwitter);
		twitterButton.setOnClickListener(this);
		facebookButton = (ImageView) view
				.findViewById(R.id.btn_shareToFacebook);
		facebookButton.setOnClickListener(this);
		titleInput = (EditText) view.findViewById(R.id.input_live_title);
		// Starts from the last title the server accepted, or empty when none has been stored.
		titleInput.setText(preferences.getString(
				TITLE_KEY, ""));
		// The watcher is added after setText, so restoring the stored title does not mark it as
		// unsaved.
		titleInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Marks the title for upload and keeps its text for the layout listener.
				titleSaved = false;
				titleText = String.valueOf(s);
			}
		});
		// upload the edited title once the soft keyboard is hidden
		titleInput.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Layout passes happen often, and this flag limits uploads to one per
						// batch of edits.
						if (!titleSaved) {
							if ((!isKeyboardShown(titleInput.getRootView()))) {
								// Cleared before the task starts, so later layout passes do not
								// send the same title again; a failed upload is not retried until
								// the next edit.
								titleSaved = true;
								new UpdateTitleTask().execute(titleText);
								Log.d(TAG, "keyboard Down");
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Reads the box directly, so a title that has not been uploaded yet is still used in the
		// share.
		titleText = titleInput.getText().toString();
		String textUrl = tvumeUrl + "/profile/" + ChatSession.getProfileId();
		switch (v.getId()) {
		case R.id.btn_shareToFriends:
			if (!weChatApi.isWXAppInstalled()) {
				showMessage(R.string.wx_errorcode_uninstalled);
				break;
			}
			// The title serves as both the message title and its description.
			shareWebpage(0, titleText, titleText, textUrl);
			Log.d(TAG, "click image_shareToFriends");
			break;
		case R.id.btn_shareToMoments:
			if (!weChatApi.isWXAppInstalled()) {
				showMessage(R.string.wx_errorcode_uninstalled);
				break;
			}

			// Timeline sharing goes ahead only when the installed WeChat reports a supported API
			// value at or above this threshold; otherwise an unsupported message is shown.
			int wxSdkVersionTimelineSupported = 0x21020001;
			if (weChatApi.getWXAppSupportAPI() >= wxSdkVersionTimelineSupported) {
				shareWebpage(1, titleText, titleText, textUrl);
			} else {
				showMessage(R.string.wx_errorcode_unsupported);
				Log.d(TAG, "Do not support current wechat version!");
			}
			Log.d(TAG, "click image_shareToMoments");
			break;
		case R.id.btn_shareToTwitter:
			// Twitter and Facebook are detected by their Android package names; a missing app
			// shows its own message and the share is skipped.
			if (!isAppInstalled(context, "com.twitter.android")) {
				showMessage(R.string.twitter_errorcode_uninstalled);
				break;
			}
			TwitterShare.share(context, titleText, textUrl);
			Log.d(TAG, "click image_shareToTwitter");
			break;
		case R.id.btn_shareToFacebook:
			if (!isAppInstalled(context, "com.facebook.katana")) {
				showMessage(R.string.facebook_errorcode_uninstalled);
				break;
			}
			FacebookShare facebookShare = FacebookShare.getInstance(context);
			facebookShare.share((RecorderActivity) context, titleText, titleText, textUrl);
			Log.d(TAG, "click image_shareToFb");
			break;
		}
	}

	/**
	 * Posts the title to the service's config action and, on HTTP 200, records it as the saved
	 * title.
	 */
	private class UpdateTitleTask extends AsyncTask<String, Void, Integer> {
		private String uploadedTitle;

		@Override
		protected Integer doInBackground(String... params) {
			// Keeps the raw title for storage; only the request body uses the URL-encoded form.
			uploadedTitle = params[0];
			String title = params[0];
			try {
				// If UTF-8 encoding failed, the raw title would be sent unencoded.
				title = URLEncoder.encode(params[0], "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.d(TAG, "encoder error:" + e.getMessage());
			}
			String deviceId = ChatSession.getDeviceId();
			String urlString = tvumeUrl + "/video_updateConfig.action";
			// Form-style body made of the device id, a fixed update key of title, the encoded
			// title and the chat session id.
			String content = "deviceId=" + deviceId + "&updateKey=title"
					+ "&title=" + title + "&sessionId=" + ChatSession.getSessionId();
			HttpURLConnection connection = null;
			// Stays at -1 when connecting or writing throws, and onPostExecute treats that as a
			// failure.
			int resCode = -1;
			try {
				connection = (HttpURLConnection) new URL(urlString)
						.openConnection();
				connection.setConnectTimeout(15000);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.connect();
				BufferedOutputStream wr = new BufferedOutputStream(
						connection.getOutputStream());
				wr.write(content.getBytes("UTF-8"));
				wr.close();
				resCode = connection.getResponseCode();
				Log.d(TAG, "Update title response code:" + resCode);
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(TAG, "Exception occurred when update title:"
						+ e.getMessage());
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			Log.d(TAG, "Update title http url:" + urlString + ", content:"
					+ content);
			return resCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Any other code, including -1 for an I/O error, leaves the stored title unchanged.
			if (result != 200) {
				return;
			}
			preferences.edit().putString(TITLE_KEY, uploadedTitle).apply();
		}
	}
}
