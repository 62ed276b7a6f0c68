/*
 * Sign-up screen: it takes an email and a password, checks their lengths and the email format,
 * then registers through the native engine in a background AsyncTask while a progress dialog
 * shows. On a "Success" reply it starts an in-package activity for the SUCCEED action with the
 * credentials. The start_activity_name_key extra decides what follows: from the intro screen,
 * leaving goes to RecorderActivity and the success intent passes that origin on; from the login
 * screen, success closes this screen. A broadcast with the close action also finishes the screen,
 * and onDestroy unregisters that receiver and cancels any running task.
 */
package com.gardario.android.anywhere.chat;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardario.android.anywhere.AppFlags;
import com.gardario.android.anywhere.AppIntroActivity;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.engine.TVUEngine;

public class UserRegisterActivity extends AppCompatActivity
{
	private EditText emailField;
	private EditText passwordField;
	private Button submitButton;
	private TextView linkText;
	/**
	 * email and password copy the field text through TextWatchers and stay null until the first
	 * edit, which TextUtils.isEmpty treats as blank.
	 */
	private String email;
	private String password;
	private RegisterTask registerTask;
	private String startActivityName;
	private DialogHelper dialogHelper;
	/** Intent this activity was started with. */
	private Intent intent;

	@Override
	public void onBackPressed() {
		// Back does the same as the toolbar home button.
		finishWithRedirect();
	}

	/** Go on to RecorderActivity when started from the guide page, then close. */
	private void finishWithRedirect() {
		if (AppIntroActivity.class.getSimpleName().equals(startActivityName)) {
			// Retargets the launch intent instead of building a new one, so its extras,
			// start_activity_name_key included, go on to RecorderActivity.
			intent.setClass(this, RecorderActivity.class);
			startActivity(intent);
		}
		Log.d("TVUChatUserRegister", "start regist activity name:" + startActivityName);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tvu_anywhere_register);

		intent = getIntent();
		// Compared against the simple names of AppIntroActivity and AccountLoginActivity to
		// decide where back and success lead.
		startActivityName = intent.getStringExtra("start_activity_name_key");

		dialogHelper = new DialogHelper(this);
		Log.d("TVUChatUserRegister", "onCreate");
		
		emailField = (EditText)findViewById(R.id.register_email);
		emailField.getBackground().setColorFilter(getResources().getColor(R.color.default_bg_color), PorterDuff.Mode.SRC_IN);
		emailField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				email = s.toString();
				// Each edit resets the text to black, undoing the red that failed validation sets.
				emailField.setTextColor(getResources().getColor(R.color.black));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		passwordField = (EditText)findViewById(R.id.register_password);
		passwordField.getBackground().setColorFilter(getResources().getColor(R.color.default_bg_color), PorterDuff.Mode.SRC_IN);
		passwordField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				password = s.toString();
				passwordField.setTextColor(getResources().getColor(R.color.black));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		submitButton = (Button)findViewById(R.id.submit_sign_up);
		submitButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Log.d("TVUChatUserRegister", "email: " + email);
				// A field that was never typed in (null) or is empty shows the blank-field alert
				// instead of running the checks below.
				if(!TextUtils.isEmpty(email)
						&& !TextUtils.isEmpty(password))
				{
					/** Email length must between 6-32 characters, or will take tooltips */
					if((email.length() <6) || (email.length() > 32)){
						emailField.setTextColor(getResources().getColor(R.color.red));
						Toast.makeText(UserRegisterActivity.this, getString(R.string.str_valid_email), Toast.LENGTH_LONG).show();
						return ;
					}
					/** Email address validation. */
					if(!AppFlags.isValidEmail(email)){
						emailField.setTextColor(getResources().getColor(R.color.red));
						Toast.makeText(UserRegisterActivity.this, getString(R.string.str_valid_email), Toast.LENGTH_LONG).show();
						return ;
					}
					/** Password length must between 6-32 characters, or will take tooltips */
					if(password.length()<6){
						passwordField.setTextColor(getResources().getColor(R.color.red));
						Toast.makeText(UserRegisterActivity.this, getString(R.string.str_password_short), Toast.LENGTH_SHORT).show();
						return ;
					} else if (password.length()>32) {
						passwordField.setTextColor(getResources().getColor(R.color.red));
						Toast.makeText(UserRegisterActivity.this, getString(R.string.str_password_long), Toast.LENGTH_SHORT).show();
						return ;
					}

					// Each valid click builds a new task, because an AsyncTask instance can
					// execute only once; the field then refers to the newest task.
					registerTask = new RegisterTask();
					registerTask.execute();
				}
				else 
				{
					dialogHelper.createAlert(R.string.title_register_error, R.string.msg_field_blank).show();
				}
			}
		});
		
		linkText = (TextView)findViewById(R.id.register_linkable_text);
		linkText.setMovementMethod(LinkMovementMethod.getInstance());
		linkText.setText(Html.fromHtml(getResources().getString(R.string.notification_sign_up)));

		Toolbar mToolbar = (Toolbar) findViewById(R.id.register_toolbar);
		setupToolbar(mToolbar);
		
		// A broadcast of the app's with this action closes the screen (not exported: before API 33
		// the app's signature permission keeps other apps out). The receiver must be unregistered
		// in onDestroy.
		IntentFilter close_filter = new IntentFilter("android.intent.action.SIGNUP.CLOSE");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(closeReceiver, close_filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(closeReceiver, close_filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	private void setupToolbar(Toolbar toolbar) {
		setSupportActionBar(toolbar);
		// Get a support ActionBar corresponding to this toolbar
		ActionBar ab = getSupportActionBar();
		TextView mTitle = (TextView) toolbar.findViewById(R.id.activity_toolbar_title);
		mTitle.setText(R.string.sign_up);
		mTitle.setVisibility(View.VISIBLE);
		if (ab != null) {
			ab.setElevation(0.4f);
			// Hide the default title of the action bar
			ab.setDisplayShowTitleEnabled(false);
		}
	}

	private void sendSuccessIntent(String username, String password, int successInfo){
		Intent successIntent = new Intent("android.intent.action.SUCCEED");
		// setPackage limits the SUCCEED intent to activities of this app.
		successIntent.setPackage(getPackageName());
		successIntent.putExtra("USERNAME", username);
		successIntent.putExtra("PASSWORD", password);
		successIntent.putExtra("SUCCESS_INFO", successInfo);
		/** Determine whether it's from the GuidePageActivity or not. */
		if (AppIntroActivity.class.getSimpleName().equals(startActivityName)) {
			// Only the intro-screen origin is passed on; any other origin sends no key.
			successIntent.putExtra("start_activity_name_key", AppIntroActivity.class.getSimpleName());
		}
		startActivity(successIntent);
	}

	private void cancelRegisterTask(){
		// Acts only while the task is RUNNING. cancel(true) interrupts the worker, and AsyncTask
		// then calls onCancelled instead of onPostExecute, so the progress dialog is hidden here.
		if(registerTask !=null && registerTask.getStatus() == AsyncTask.Status.RUNNING){
			registerTask.cancel(true);
			registerTask = null;
			dialogHelper.hideProgress();
		}
	}
	
	private class RegisterTask extends AsyncTask<Void, Void, String>
	{
		private ProgressDialog progressDialog;
		private String errorInfo;
		
		public RegisterTask(){
			// The dialog is made when the task is built on the UI thread, before execute runs
			// onPreExecute.
			progressDialog = dialogHelper.createProgressDialog();
		}
		
		@Override
		protected void onPreExecute()
		{
			// Cancelling the progress dialog cancels the task through cancelRegisterTask.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelRegisterTask();
				}
			});
			
			dialogHelper.showProgress();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			return doRegister(params);
		}
		
		@Override
		protected void onPostExecute(String result) {
			onRegisterResult(result);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.d("TVUChatUserRegister", "call onCancelled()");
		}
		
		protected String doRegister(Void... params)
		{

			// The native call writes its reply text into this 64-byte buffer. It is decoded with
			// the default charset and trimmed, and trim also drops trailing zero bytes, since it
			// strips every char up to U+0020.
			byte[] error = new byte[64];

			/** Encode the password before sending it */
			String encodePassword = AppFlags.encodePassword(password);
			TVUEngine.getInstance().native_chat_register(email, encodePassword, error);

			errorInfo = new String(error).trim();
			Log.d("TVUChatUserRegister", "error_info :" + errorInfo);
			// A cancelled task returns null, and onRegisterResult skips null results.
			if(isCancelled())
			{
				Log.d("TVUChatUserRegister", "had cancelled task!");
				return null;
			}
			else
				return errorInfo;
		}
		
		protected void onRegisterResult(String result)
		{
			dialogHelper.hideProgress();
			// A null or empty result (cancelled, or no reply text) is only logged; the progress
			// dialog is already hidden.
			if(!isCancelled() && !TextUtils.isEmpty(result))
			{
				// The comparison ignores case, and any other non-empty reply counts as a failure.
				if(result.equalsIgnoreCase("Success"))
				{
					Log.d("TVUChatUserRegister", "user register success!");

					// Passes the string resource id, not its text, as SUCCESS_INFO. When the
					// screen was not started from the login screen, it stays open.
					sendSuccessIntent(email, password, R.string.msg_register_inactive);
					/** Close this screen when started from the login screen. */
					if (AccountLoginActivity.class.getSimpleName().equals(startActivityName)) {
						finish();
						return;
					}
				}
				else
				{
					Log.d("TVUChatUserRegister", "user register failed!");
					// Clearing the field also runs the password TextWatcher, which sets password
					// to "".
					passwordField.setText(null);
					dialogHelper.createAlert(R.string.title_register_error, R.string.msg_register_failed).show();
				}
			}
			else
				Log.d("TVUChatUserRegister", "had cancelled or string is null!");
		}
	}
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("android.intent.action.SIGNUP.CLOSE".equals(intent.getAction()))
			{
				// Skips finish when the activity is already destroyed.
				if(!isDestroyed())
				{
					finish();
				}
				Log.d("TVUChatUserRegister", "receive broadcast to finish signup activity!");
			}
		}
	};
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		Log.d("TVUChatUserRegister", "call onDestroy()");
		// Undoes the single registerReceiver call made in onCreate.
		unregisterReceiver(closeReceiver);
		cancelRegisterTask();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar home button follows the same path as back.
				finishWithRedirect();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
