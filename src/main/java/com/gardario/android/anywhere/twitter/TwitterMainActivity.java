/*
 * Runs a Twitter sign-in and sharing screen. A login button fetches an OAuth request token and
 * opens a web page for authorization. The verifier that comes back is traded for an access token,
 * which is stored in shared preferences so later launches go straight to the sharing view. Once
 * signed in, tapping the image fetches a live picture over HTTP, but only on a Wi-Fi network whose
 * SSID carries a fixed prefix; the menu opens the gallery instead. Either image is scaled and
 * JPEG-compressed into bytes and handed to another activity, which can post it through the static
 * PostTweetTask using the saved tokens. The Twitter client and request token are static fields, so
 * the login task, the result handler and the callback branch of onCreate all reach the same pair.
 */
package com.gardario.android.anywhere.twitter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.AppStatusBaseActivity;
import com.gardario.android.anywhere.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/*******************************************************************************
 * @file TwitterMainActivity.java
 * @function The TwitterMainActivity's function is to login twitter by an account 
 *   		 and to handle some operations,like:share the live image downloaded from the pack
 *   		 and choose an image from the system gallery to share.
 **************************************************************************************************/
public class TwitterMainActivity extends AppStatusBaseActivity implements View.OnClickListener {
    // consumer key and secret
    private String consumerKey = null;
    /**
     * Filled from string resources by loadConsumerConfig, which onCreate calls before any login
     * can start; LoginTask reads these through the static getters below.
     */
    private String consumerSecret = null;
    private String callbackUrl = null;
    /**
     * Holds a resource string used as a key, not a verifier value: it names both the query
     * parameter read from the callback URI in onCreate and the extra read from the WebViewActivity
     * result.
     */
    private String oauthVerifier = null;
    /**
     * 0 means signed out and 1 signed in; onCreateOptionsMenu reads it, so every change here is
     * followed by invalidateOptionsMenu to rebuild the menu.
     */
    private int loginState = 0;

    private TextView titleView;
    /**
     * A format pattern from resources; showTitle feeds the user name into it with String.format.
     */
    private String appName = null;
    /**
     * Token and secret are read back by PostTweetTask to build an authorized client, while the
     * logged-in flag and user name let onCreate restore the signed-in view without any network
     * call.
     */
    private static final String PREFS_NAME = "sample_twitter_pref";
    private static final String KEY_OAUTH_TOKEN = "oauth_token";
    private static final String KEY_OAUTH_TOKEN_SECRET = "oauth_token_secret";
    private static final String KEY_LOGGED_IN = "is_twitter_loggedin";
    private static final String KEY_USER_NAME = "twitter_user_name";
    /**
     * Request codes that onActivityResult uses to tell a finished web login apart from a gallery
     * pick.
     */
    public static final int REQUEST_LOGIN = 100;
    private static final int REQUEST_PICK_IMAGE = 200;
    private static final String LOG_TAG = "Twitter";
    private static final String SSID_PREFIX = "TVUPACK_";
    /**
     * Extra keys for the activities started here; EXTRA_IMAGE carries JPEG bytes from
     * encodeBitmapForShare, not a Bitmap.
     */
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Static, so one client and its pending request token are shared by LoginTask, which sets
     * them, and by onActivityResult and the callback branch of onCreate, which exchange them. They
     * also outlive a single activity instance in the same process.
     */
    private static Twitter twitter;
    private static RequestToken requestToken;

    /**
     * Static so the static PostTweetTask can read the saved tokens and clear the share text;
     * preferences is assigned in onCreate only after the consumer key check passes.
     */
    private static SharedPreferences preferences;
    private static EditText shareText;
    private TextView userNameView;

    private View loginLayout;
    private View shareLayout;
    
    /**
     * Kept so that a second tap on the login button does nothing while a login is in flight, and
     * so that onDestroy can cancel it.
     */
    private LoginTask loginTask;
    private ImageView animationImage;

    /**
    * @function saveAccessToken record the user's access token information, and save the
    *           user name and other information to the sharedPreferences, and login
    *			next time directly.
    * @param accessToken
    */
    private void saveAccessToken(AccessToken accessToken) {
        // fetchUserName makes a network lookup through the static client, so this method needs a
        // worker thread or the relaxed StrictMode policy set in onCreate.
        String userName = fetchUserName(accessToken);
        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY_OAUTH_TOKEN, accessToken.getToken());
        e.putString(KEY_OAUTH_TOKEN_SECRET, accessToken.getTokenSecret());
        e.putBoolean(KEY_LOGGED_IN, true);
        e.putString(KEY_USER_NAME, userName);
        // commit writes synchronously, so once this returns, a later PostTweetTask or onCreate
        // sees the new token and the logged-in flag.
        e.commit();
    }
    
    /**
    * @function showTitle show the user name for the title name in the toolbar.
    * @param userName
    */
    private void showTitle(String userName) {
    	String text = null;
		// If appName is not a valid pattern the exception is swallowed and text stays null, so the
		// title is set to null rather than to the raw name.
		try {		
			text = String.format(appName, userName);
		} catch (Exception e) {			
			e.printStackTrace();
			Logger4.debug(LOG_TAG, "title name :" + text);
		}
		titleView.setText(text);
	}
    
    /**
     * @function startCircleAnimation start the circle animation after login to twitter
     *           and restart it each time it ends.
     */
    private void startCircleAnimation() {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_circle_image);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            	
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            	 
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	// An ended animation is replaced by a freshly loaded one that reuses this same
            	// listener, so the circle spins in an endless chain; the image view is reached
            	// through the static getter from inside this anonymous class.
            	Animation animationCopy = AnimationUtils.loadAnimation(TwitterMainActivity.this, R.anim.anim_circle_image);
            	animationCopy.setAnimationListener(this);
            	getAnimationImage(TwitterMainActivity.this).startAnimation(animationCopy);
            }
        });
        animationImage.startAnimation(animation);
    }
    
    /**
     * Fetches an OAuth request token off the UI thread. On success it opens WebViewActivity at the
     * authentication URL with REQUEST_LOGIN, so onActivityResult receives the verifier. The result
     * is a string: either a fixed success sentinel or the exception message, which onPostExecute
     * matches to pick a toast.
     */
    private class LoginTask extends AsyncTask<Void, Void, String> {
    	private Context context;
    	private ProgressDialog progressDialog;
    	
    	private LoginTask(Context context) {
			this.context = context;
		}
    	
    	@Override
    	protected void onPreExecute() {
    		progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.str_login_twitter));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			// Backing out of the dialog cancels the task and clears loginTask through
			// cancelLoginTask, so the next tap on the login button starts a new task.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					stopLoginTask(TwitterMainActivity.this);
				}
			});
			progressDialog.show();
    	}

    	/**
    	 * Stays null when no token comes back and nothing is thrown; onPostExecute treats null as
    	 * empty and shows nothing.
    	 */
    	private String resultMessage = null;
    	
    	@Override
    	protected String doInBackground(Void... params) {
    		// Create the twitter object
    		ConfigurationBuilder builder = new ConfigurationBuilder();
    		builder.setOAuthConsumerKey(getConsumerKey(TwitterMainActivity.this));
    		builder.setOAuthConsumerSecret(getConsumerSecret(TwitterMainActivity.this));
    		Configuration configuration = builder.build();
    		// Replaces the shared static client on every run, so a retry discards the previous
    		// client and, below, its request token.
    		setTwitter(new TwitterFactory(configuration).getInstance());
    		try {
				//request the token for the authorization page
				setRequestToken(getTwitter().getOAuthRequestToken(getCallbackUrl(TwitterMainActivity.this)));
				if(getRequestToken() != null) { 
					// This exact text is the success signal compared in onPostExecute; the two
					// strings must stay identical or the redirect to the login page never happens.
					resultMessage = "request token successfully";
				}
			} catch (TwitterException e) {
				resultMessage = e.getMessage();
				e.printStackTrace();
				Logger4.debug(LOG_TAG, "loginToTwitter" + " Message:" + e.getMessage());
			}
    		return resultMessage;
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {
    		// The dialog is dismissed before the cancel check so it never lingers on screen.
    		if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
    		if (isCancelled()) return;
    		// Failure messages are matched by substring, in order, to map common DNS, connection,
    		// certificate and TLS timeout errors to localized toasts. For example, a message
    		// containing "failed to connect" shows str_vpn_network, and any unmatched text is
    		// shown as is.
    		if(!TextUtils.isEmpty(result)) {
    			if (result.equals("request token successfully")) {
    				Intent intent = new Intent(context, WebViewActivity.class);
    				intent.putExtra(WebViewActivity.EXTRA_URL, getRequestToken().getAuthenticationURL());
    				startActivityForResult(intent, REQUEST_LOGIN);
				} else if (result.contains("Unable to resolve host")) {
					makeToastFromRes(TwitterMainActivity.this, context, R.string.str_check_network).show();
				} else if (result.contains("failed to connect")) {
					makeToastFromRes(TwitterMainActivity.this, context, R.string.str_vpn_network).show();
				} else if (result.contains("Could not validate certificate")) {
					makeToastFromRes(TwitterMainActivity.this, context, R.string.str_validate_certificate).show();
				}  else if (result.contains("SSL handshake timed out")) {
					makeToastFromRes(TwitterMainActivity.this, context, R.string.str_time_out).show();
				}else {
					makeToastFromText(TwitterMainActivity.this, context, result).show();
				}
    		}
    	}
    	
    	@Override
    	protected void onCancelled() {
    		super.onCancelled();
    	}
    }
  
    /**
     * Downloads one image with a GET request. If the image decodes, it opens TwitterShowActivity
     * with the encoded bytes and the text the user typed before the tap.
     */
    class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
		private ProgressDialog progressDialog;
		private Context context;
		private String message;
		
		public ImageDownloadTask(Context context, String message) {
			this.context = context;
			this.message = message;
		}
    	
		@Override
		protected Bitmap doInBackground(String... params) {
			InputStream input = null;
			HttpURLConnection connection = null;
			Bitmap bitmap = null;
			try {
				URL url = new URL(params[0]);
				connection = (HttpURLConnection)url.openConnection();
                // Short limits (one second to read, 1.5 seconds to connect) make an unreachable or
                // slow source fail quickly instead of leaving the progress dialog up.
                connection.setReadTimeout(1000);
                connection.setConnectTimeout(1500);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);  
                // Starts the query  
                connection.connect();
                Logger4.debug(LOG_TAG, "Response Code: " + connection.getResponseCode() + ", Content:" + connection.getContent());
                // Any status other than 200 leaves bitmap null; decodeStream also returns null for
                // data that is not an image, and onPostExecute then does nothing.
                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    input = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(input);
                }
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();	
			} finally {
				// Runs whether or not decoding succeeded; the stream is closed before the
				// connection is released.
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null) connection.disconnect();
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) { 
			Logger4.debug(LOG_TAG, "bitmap:" + result);
			if (progressDialog.isShowing()) progressDialog.dismiss();
			if (isCancelled()) return;
			// A null result shows no message; the user only sees the dialog disappear.
			if (result != null) {
				Intent intent = new Intent(context, TwitterShowActivity.class);
				// Passes the scaled and recompressed JPEG bytes from encodeBitmapForShare rather
				// than the decoded full-size bitmap.
				intent.putExtra(EXTRA_IMAGE, getBitmapBytes(TwitterMainActivity.this, result));
				intent.putExtra(EXTRA_MESSAGE, message);
				startActivity(intent);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.tip_wait));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelTask(ImageDownloadTask.this);
				}
			});
			progressDialog.show();
		}
	}
    
    /**
     * Static, so it holds no reference to the activity. It takes the consumer keys from resources
     * and the saved access token from the static preferences, then posts params[0] as the status
     * text with the bitmap attached as a JPEG. The class of the given context decides which screen
     * closes afterwards.
     */
    static class PostTweetTask extends AsyncTask<String, Void, String> {
    	private Context context;
    	private ProgressDialog progressDialog;
    	private Bitmap image;
    	private String consumerKey = null;
    	private String consumerSecret = null;
    	
    	public PostTweetTask(Context context, Bitmap image){
    		this.context = context;
    		this.image = image;
    	}

    	/**
    	 * @function toJpegStream transfer the media from bitmap to inputStream for updating
    	 *           status onTwitter.
    	 * @param src
    	 * @return
    	 */
    	private InputStream toJpegStream(Bitmap src) {
    		// Encodes at full quality into memory; the stream is uploaded as the tweet's media
    		// under a fixed file name.
    		ByteArrayOutputStream os = new ByteArrayOutputStream();
    		src.compress(Bitmap.CompressFormat.JPEG, 100, os);
    		return new ByteArrayInputStream(os.toByteArray());
    	}
    	
		@Override
		protected String doInBackground(String... params) {
			String status = params[0];
			String resultMessage = null;
	    	try {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				//set consumer key and secret for request					
				builder.setOAuthConsumerKey(consumerKey);
				builder.setOAuthConsumerSecret(consumerSecret);
				// Empty strings are used when no token was saved.
				String oauthAccessToken = TwitterMainActivity.getPreferences().getString(KEY_OAUTH_TOKEN, "");
				String oauthAccessTokenSecret = TwitterMainActivity.getPreferences().getString(KEY_OAUTH_TOKEN_SECRET, "");
				AccessToken accessToken = new AccessToken(oauthAccessToken, oauthAccessTokenSecret);
				Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
				InputStream input = toJpegStream(image);
				
				StatusUpdate statusUpdate = new StatusUpdate(status);
				statusUpdate.setMedia("test.jpg", input);
				//send tweet
				if (isCancelled()) return null;
				// A cancel that arrives while the image is being encoded skips the upload and
				// returns null.
				twitter4j.Status response = twitter.updateStatus(statusUpdate);
				resultMessage = context.getString(R.string.str_posted_to_twitter);
				Logger4.debug(LOG_TAG, "Status :" + response.getText());
			} catch (Exception e) {
				// Catches every exception, so API failures and unexpected errors alike become the
				// toast text in onPostExecute.
				resultMessage = e.getMessage();
				Logger4.debug(LOG_TAG, "Failed to post!" + e.getMessage());
			}
			return resultMessage;
		}
    	
		@Override
		protected void onPostExecute(String result) {
			if (progressDialog.isShowing())progressDialog.dismiss();
			if (isCancelled()) return;
			// Success and failure messages are both shown as a toast and then close the calling
			// screen, matched by its simple class name, so a failed post also closes it. Only the
			// show screen also clears the static share text, so the next message starts empty.
			if (!TextUtils.isEmpty(result)) {				
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				String name = context.getClass().getSimpleName();
				if (name.equals("TwitterShowActivity")) {
					((TwitterShowActivity) context).finish();
					getShareText().setText("");
				} else if (name.equals("TwitterShareActivity")) {
					((TwitterShareActivity) context).finish();
				}
			} 
		}
    	
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// Read here, on the UI thread before doInBackground, because a static nested class
    		// cannot reach the activity's fields.
    		consumerKey = context.getResources().getString(R.string.twitter_consumer_key);
    		consumerSecret = context.getResources().getString(R.string.twitter_consumer_secret);
    		progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.str_posting_to_twitter));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelTask(PostTweetTask.this);
				}
			});
			progressDialog.show();
    	}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A login result carries the verifier under the extra named by oauthVerifier; the exchange
		// needs the same static client and request token that LoginTask created.
		if (requestCode == REQUEST_LOGIN) {
			if (resultCode == Activity.RESULT_OK && intent != null) {
				final String verifierKey = intent.getExtras().getString(oauthVerifier);
				// The token exchange and the user lookup are network calls, so they run on their
				// own thread and only the view updates come back to the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifierKey);
							final String userName = fetchUserName(accessToken);
							saveAccessToken(accessToken);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Mirrors the signed-in setup in onCreate: flag, menu refresh,
									// layout swap, animation, greeting and title.
									loginState = 1;
									invalidateOptionsMenu();
									loginLayout.setVisibility(View.GONE);
									shareLayout.setVisibility(View.VISIBLE);
									startCircleAnimation();
									userNameView.setText(getResources().getString(R.string.twitter_hello) + userName);
									showTitle(userName);
								}
							});
						} catch (Exception e) {
							// Any failure in the exchange is only logged, and the screen stays on
							// the login layout.
							Logger4.debug(LOG_TAG, "onActivityResult" + " Message:" + e.getMessage());
						}
					}
				}).start();
			}
		} else if (requestCode == REQUEST_PICK_IMAGE) {
			// A picked gallery image goes through the same scale-and-compress path as the
			// downloaded one, but is sent to TwitterShareActivity.
			if (resultCode == Activity.RESULT_OK && intent != null) {
				Uri data = intent.getData();				
				ContentResolver resolver = this.getContentResolver();
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, data);					
					Intent shareIntent = new Intent(this, TwitterShareActivity.class);
					shareIntent.putExtra(EXTRA_IMAGE, encodeBitmapForShare(bitmap));
					startActivity(shareIntent);
				} catch (IOException e) {
					// An unreadable URI is only logged, and no screen opens.
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// A new task is created only when none exists or the last one finished, so repeated
			// taps while the dialog is up start nothing.
			if (loginTask == null || loginTask.getStatus() == AsyncTask.Status.FINISHED) {
				loginTask = new LoginTask(TwitterMainActivity.this);
	    		loginTask.execute();
			}
			break;
		case R.id.imageView:
			// download the live image from the pack
			hideKeyboard();
			// The text is captured now and travels with the download task, so edits made during
			// the download are not included.
			String message = shareText.getText().toString();
			String ssid = getWifiSsid(TwitterMainActivity.this);
			
			// The live image is fetched only on a Wi-Fi network whose SSID starts with
			// SSID_PREFIX. Otherwise a warning dialog appears, including when Wi-Fi is off and
			// getWifiSsid returns null.
			if (TextUtils.isEmpty(ssid) || !ssid.startsWith(SSID_PREFIX)) {
				
				new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(R.string.str_warning)
					.setMessage(R.string.incorrect_wifi_msg)
					.setPositiveButton(R.string.dialog_ok, null)
					.create().show();
				return;
			}
			ImageDownloadTask imageDownloadTask = new ImageDownloadTask(TwitterMainActivity.this, message);
			imageDownloadTask.execute("http://192.168.3.1/webui/webui.pl?a=liveimg");
			break;
		default:
			break;
		}
	}

    /**
     * @function compressJpeg if the bitmap is over 100k, then compress the
     *           bitmap.
     * @param bitmap
     * @return
     */
    private byte[] compressJpeg(Bitmap bitmap) {
    	// Starts at quality 100 and drops by 10 while the output exceeds 100 KB by integer
    	// division, meaning 103,424 bytes or more. For example, a 300 KB result at quality 100 is
    	// re-encoded at 90, then 80, and so on. The loop stops at quality 0, after at most ten
    	// re-encodings, so the returned bytes can still exceed the limit.
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
    	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
    	int quality = 100;
    	while((os.toByteArray().length/1024) > 100 && quality > 0) {
    		os.reset();
    		quality -= 10;
    		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
    	}
    	return os.toByteArray();
    }
    
    /**
     * Only a RUNNING task is cancelled, so null, pending or finished tasks are ignored;
     * cancel(true) may also interrupt the worker thread.
     */
    public static void cancelTask(AsyncTask task) {
    	if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
    }
    
    /**
     * Also drops the reference so that onClick treats the login as finished; a task that is not
     * running keeps its reference.
     */
    private void cancelLoginTask() {			
    	if (loginTask != null && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
			loginTask.cancel(true);
			loginTask = null;
		}
	}
    
    /**
     * @function encodeBitmapForShare transfer the bitmap to the byte[], 
     *           the max size is 100k , if over, then compress the bitmap.
     * @param src
     * @return
     */
    private byte[] encodeBitmapForShare(Bitmap src) {
		// A null bitmap yields null, which becomes a null extra.
		if (src == null) return null;
		byte[] bytes;
		int width, height;
		float maxWidth = 480f, maxHeight = 800f;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		src.compress(Bitmap.CompressFormat.JPEG, 100, os);
		//compress bitmap if more than 1M
		if (os.toByteArray().length/1024 > 1024) {
			// Only an encoding over 1,024 KB is redone at quality 50; these bytes are decoded
			// again below, not sent.
			os.reset();
			src.compress(Bitmap.CompressFormat.JPEG, 50, os);
		}		
		ByteArrayInputStream is1 = new ByteArrayInputStream(os.toByteArray());
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode reads only the dimensions, so no pixel memory is allocated for the
		// size check.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is1, null, options);
		options.inJustDecodeBounds = false;
		width = options.outWidth;
		height = options.outHeight;
		//scale the bitmap if size of the bitmap is overflowing the limit
		int scale = 1;
		// Only the longer side is checked, against 480 for width or 800 for height. For example,
		// 2000x1500 gives (int)(2000/480) = 4, and 1080x1920 gives (int)(1920/800) = 2. Square
		// images match neither branch and keep scale 1 whatever their size.
		if (width > height && width > maxWidth) {
			scale = (int) (width / maxWidth);
		} else if(width < height && height > maxHeight) {
			scale = (int) (height / maxHeight);
		}
		// The cast truncates, so a side under twice the limit (900 wide, say) still gives 1; the
		// guard keeps inSampleSize at least 1.
		options.inSampleSize = scale > 0 ? scale : 1;
		// A second stream is needed because the bounds pass consumed the first. This decode
		// applies the sample size, and compressJpeg then applies the size target.
		ByteArrayInputStream is2 = new ByteArrayInputStream(os.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(is2, null, options);		
		bytes = compressJpeg(bitmap);
		return bytes;
	}
    
    /**
     * @function createToastFromRes
     * @param context
     * @param resId
     * @return
     */
    private Toast createToastFromRes(Context context, int resId) {
    	return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
    }
    
    /**
     * @function createToastFromText
     * @param context
     * @param text
     * @return
     */
    private Toast createToastFromText(Context context, String text) {
    	return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
    
    /**
     * @function getWifiSsid get the current wifi ssid without quotes, or null
     *           if wifi is not connected
     * @param context
     * @return
     */
    private String getWifiSsid(Context context) {
    	ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(CONNECTIVITY_SERVICE);
		// Wi-Fi state is reduced to connected or not; the SSID is read only when connected.
		State wifiState = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() ? State.CONNECTED : State.DISCONNECTED;		
		String ssid = null;
		if (wifiState == State.CONNECTED) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info != null && !TextUtils.isEmpty(info.getSSID())) {
				ssid = info.getSSID();
				Logger4.debug(LOG_TAG, "ssid :" + ssid.replace("\"", ""));
				// Every double quote is removed, so a quoted SSID comes back bare for the prefix
				// test in onClick; an empty or missing SSID falls through to return null.
				return ssid.replace("\"", "");
			}
        }
		return ssid;
	}
    
    /**
     * These static bridges let the nested task classes and anonymous listeners reach this
     * instance's fields and private helpers through an explicit activity argument.
     */
    static ImageView getAnimationImage(TwitterMainActivity activity) {
		return activity.animationImage;
	}
    
    static String getCallbackUrl(TwitterMainActivity activity) {
		return activity.callbackUrl;
	}
    
    static String getConsumerKey(TwitterMainActivity activity) {
		return activity.consumerKey;
	}
    
    static String getConsumerSecret(TwitterMainActivity activity) {
		return activity.consumerSecret;
	}
    
    static void stopLoginTask(TwitterMainActivity activity) {
		activity.cancelLoginTask();
	}
    
    static RequestToken getRequestToken() {
    	return requestToken;
    }
    
    static Twitter getTwitter() {
    	return twitter;
    }
    
    static void setRequestToken(RequestToken token) {
    	requestToken = token;
    }
    
    static void setTwitter(Twitter instance) {
    	twitter = instance;
    }
    
    static byte[] getBitmapBytes(TwitterMainActivity activity, Bitmap src) {
		return activity.encodeBitmapForShare(src);
	}
    
    static Toast makeToastFromRes(TwitterMainActivity activity, Context context, int resId) {
		return activity.createToastFromRes(context, resId);
	}
    
    static Toast makeToastFromText(TwitterMainActivity activity, Context context, String text) {
		return activity.createToastFromText(context, text);
	}
    
    /**
     * Returns the view assigned by the most recent onCreate; PostTweetTask clears it after posting
     * from the show screen.
     */
    static EditText getShareText() {
    	return shareText;
    }
    
    static SharedPreferences getPreferences() {
		return preferences;		
	}
    
    /**
     * @function fetchUserName get the user name from twitter by twitter API
     * @param accessToken
     * @return
     */
    private String fetchUserName(AccessToken accessToken) {
    	String username = null;
    	// Uses the static client, which LoginTask must already have set; on a TwitterException the
    	// name stays null, and that null is returned and stored.
    	long userId = accessToken.getUserId();
    	try {
			User user = twitter.showUser(userId);
			username = user.getName();
		} catch (TwitterException e) {
			e.printStackTrace();
			Logger4.debug(LOG_TAG, "user name:" + username);
		}
		return username;
	}
    
    /**
     * @function hideKeyboard hide the keyboard
     */
    private void hideKeyboard() {
    	InputMethodManager m = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);  
		if (m.isActive()) {
			// With no focused view, the window token passed is null.
			m.hideSoftInputFromWindow((getCurrentFocus() == null ? null : getCurrentFocus().getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
		}
    }
    
    /**
     * @function loadConsumerConfig
     */
    private void loadConsumerConfig() {
    	// All five values come from string resources; oauthVerifier is a parameter name and
    	// appName a format pattern.
    	consumerKey = getResources().getString(R.string.twitter_consumer_key);
		consumerSecret = getResources().getString(R.string.twitter_consumer_secret);
		callbackUrl = getResources().getString(R.string.twitter_callback);
		oauthVerifier = getResources().getString(R.string.twitter_oauth_verifier);
		appName = getResources().getString(R.string.twitter_app_name);
    }
    
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An app that is not ready is sent back to the start screen and nothing below runs;
        // onDestroy checks the same condition.
        if (isNotReady()) {
			redirectToAppStart();
			return;
		}
        //load the consumer key for requesting token on twitter
        loadConsumerConfig();
        // Twitter4J calls made directly on the UI thread (getOAuthAccessToken in this method, and
        // showUser inside fetchUserName) would throw NetworkOnMainThreadException under the
        // default policy. permitAll() lets them run.
        StrictMode.ThreadPolicy policy = new   StrictMode.ThreadPolicy.Builder().permitAll().build();   
        StrictMode.setThreadPolicy(policy); 
        setContentView(R.layout.twitter_activity_main);
        
        loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        shareText = (EditText) findViewById(R.id.share_text);
        userNameView = (TextView) findViewById(R.id.user_name);
        animationImage = (ImageView) findViewById(R.id.animation_image);
       
        //set up login button and imageView
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.imageView).setOnClickListener(this);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.twitter_main_page_toolbar);
        setupToolbarRes(toolbar, R.string.twitter);
        titleView = (TextView) toolbar.findViewById(R.id.activity_toolbar_title);

        // Check if twitter keys are set
        if(TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(consumerSecret)){
            Toast.makeText(this, "Twitter key and secret not configured", Toast.LENGTH_SHORT).show();
            return;
        }
        preferences = getSharedPreferences(PREFS_NAME, 0);
        // A stored logged-in flag restores the sharing view from saved values and returns, so a
        // callback URI in the intent is ignored once signed in.
        if (preferences.getBoolean(KEY_LOGGED_IN, false)) {
        	loginState = 1;
			invalidateOptionsMenu();
			loginLayout.setVisibility(View.GONE);
        	shareLayout.setVisibility(View.VISIBLE);
        	startCircleAnimation();
        	String userName = preferences.getString(KEY_USER_NAME, "");
        	userNameView.setText(getResources().getString(R.string.twitter_hello) + userName);
        	showTitle(userName);
        	return;
        } else {
        	loginState = 0;
        	invalidateOptionsMenu();
        	loginLayout.setVisibility(View.VISIBLE);
        	shareLayout.setVisibility(View.GONE);
        	// When signed out, the title pattern is filled with the plain app label instead of a
        	// user name.
        	showTitle(getString(R.string.twitter));
        }
        
        Uri uri = getIntent().getData();
        // A launch intent whose data starts with the callback URL is treated as the return from
        // authorization. The verifier is read from the query parameter named by oauthVerifier and
        // exchanged with the static client and request token.
        if (uri != null && uri.toString().startsWith(callbackUrl)) {
	        String verifier = uri.getQueryParameter(oauthVerifier);
			try {
				// Get the access token
				AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
				String userName = fetchUserName(accessToken);
				//save the user name for the twitter home
				saveAccessToken(accessToken);
				
				loginState = 1;
				invalidateOptionsMenu();
				loginLayout.setVisibility(View.GONE);
				shareLayout.setVisibility(View.VISIBLE);
				startCircleAnimation();
				userNameView.setText(getString(R.string.twitter_hello) + userName);
				showTitle(userName);
			} catch (Exception e) {
				// If no earlier LoginTask set the static client in this process, twitter is null,
				// and this branch only logs the resulting exception.
				Logger4.info(LOG_TAG, "Failed to login Twitter!!" + e.getMessage());
			}
		}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.twitter_menu_main, menu);
        // The first menu item is hidden while signed out and shown once signed in.
        if (loginState == 0) {
        	menu.getItem(0).setVisible(false);
        } else {
        	menu.getItem(0).setVisible(true);
        }
		return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Skips cleanup when onCreate returned early through the not-ready branch.
    	if (isNotReady()) return;
    	cancelLoginTask();
    }
    
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int itemId = item.getItemId();
			//pick image from system gallery
			if (itemId == R.id.action_search) {
				// The picked image comes back to onActivityResult under REQUEST_PICK_IMAGE.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK_IMAGE);
				return true;
			} 
			return super.onOptionsItemSelected(item);
		}
}
