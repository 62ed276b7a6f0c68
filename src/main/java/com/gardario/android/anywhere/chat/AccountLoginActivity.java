/*
 * Runs a sign-in screen that checks the typed email and password, then logs in through the native
 * chat engine on a background AsyncTask. A successful login stores the user name, password, user
 * id, session and token in the "personal_data" preferences and in LoginCache and AppManager. It
 * then broadcasts a login-succeeded action and closes the screen, going on to RecorderActivity
 * when the launching intent marked AppIntroActivity as the caller. A GoogleAccountCredential is
 * kept with a selected account name that survives re-creation through saved state and the default
 * preferences. A second task logs in, activates or registers an account by a given name with fixed
 * credentials. A private broadcast can close the screen from elsewhere in the app.
 */
package com.gardario.android.anywhere.chat;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.LoginCache;
import com.gardario.android.anywhere.AppFlags;
import com.gardario.android.anywhere.AppIntroActivity;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.stream.AppManager;
import com.gardario.android.anywhere.twitter.TwitterShare;
import com.gardario.android.anywhere.watchme.util.GoogleApiConfig;
import com.gardario.android.engine.TVUEngine;
import com.gardario.android.tvuchat.ChatHelper;

import java.util.Arrays;

/**
 * Views are looked up once in onCreate; the two task fields are kept so onDestroy and the progress
 * dialog can cancel a running login; savedUsername and savedPassword are refreshed from
 * preferences in every onResume.
 */
public class AccountLoginActivity extends AppCompatActivity {

    final HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
    final JsonFactory jsonFactory = new GsonFactory();
    private String TAG = "TVUChatAccountLogin";
    private TextView signUpText;
    private TextView forgetPasswordText;
    private ImageView downloadAppImage;
    private Button signInButton;
    private EditText passwordInput;
    private EditText emailInput;
    /**
     * Empty string when no USERNAME preference exists; the email watcher and both login tasks
     * compare names against it to decide whether to clear the password field or earlier chat data.
     */
    private String savedUsername;
    private DialogHelper dialogHelper;
    /**
     * Replaced with a new task on every sign-in tap that passes validation; cancelLoginTask sets
     * it back to null.
     */
    private ChatLoginTask loginTask;
    private TwitterLoginTask twitterLoginTask;
    /**
     * Read from the launching intent's start_activity_name_key extra and may be null; only the
     * AppIntroActivity simple name changes behaviour, in startSucceedActivity and
     * finishLoginActivity.
     */
    private String startActivityName;
    /**
     * Assigned in onCreate, which runs before onResume reads USERNAME and PASSWORD from it.
     */
    private SharedPreferences prefs;
    private String savedPassword;
    /**
     * The launching intent itself; finishLoginActivity retargets it to RecorderActivity, so its
     * original extras travel along.
     */
    private Intent startIntent;
    private GoogleAccountCredential credential;
    /**
     * Selected account of the credential: restored from saved state on re-creation, otherwise from
     * the default preferences, and written back when the chooser returns a name.
     */
    private String accountName;

    /**
     * Request code 2 is the case onActivityResult uses to read the chosen account name.
     */
    private void launchAccountChooser() {
        startActivityForResult(credential.newChooseAccountIntent(),
                2);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the store package is missing, which leaves
     * the https address in place so a browser can open it; otherwise the market scheme opens the
     * store app directly.
     */
    private void openAppStorePage(Context mContext) {
        String mUrl = "https://play.google.com/store/apps/details?id=com.gardario.android.tvume";
        try {
            mContext.getPackageManager().getPackageInfo("com.android.vending", 0);
            mUrl = "market://details?id=com.gardario.android.tvume";
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }

    /**
     * The title is drawn by the toolbar's own TextView, so the action bar title is turned off to
     * avoid showing it twice; elevation is set only when an action bar exists.
     */
    private void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        TextView mTitle = (TextView) toolbar.findViewById(R.id.activity_toolbar_title);
        mTitle.setText(R.string.sign_in);
        mTitle.setVisibility(View.VISIBLE);
        if (actionBar != null) {
            actionBar.setElevation(0.4f);
            actionBar.setDisplayShowTitleEnabled(false);
        }

    }

    /**
     * Resolved only inside this package by the custom SUCCEED action; SUCCESS_INFO carries a
     * string resource id, for example msg_login_inactive from ChatLoginTask.login after the
     * activation email is resent.
     */
    private void startSucceedActivity(String username, String password, int successInfo) {

        // The intro-flow marker is passed on so the target screen can tell where the user started.
        Intent mIntent = new Intent("android.intent.action.SUCCEED");
        mIntent.setPackage(getPackageName());
        mIntent.putExtra("USERNAME", username);
        mIntent.putExtra("PASSWORD", password);
        mIntent.putExtra("SUCCESS_INFO", successInfo);
        if (AppIntroActivity.class.getSimpleName().equals(startActivityName)) {
            mIntent.putExtra("start_activity_name_key", AppIntroActivity.class.getSimpleName());
        }
        Log.d(TAG, "from activity name:" + startActivityName);
        startActivity(mIntent);

    }

    /**
     * Fills the in-memory login caches and the personal_data preferences in one go; the USERNAME
     * and PASSWORD written here are what onResume puts back into the fields next time.
     */
    private void saveAccount(String username, String password, String userId, String sessionId, String token) {

        Log.d(TAG, "Save OK! username:" + username);

        LoginCache.setUserName(username);
        LoginCache.setPassword(userId);
        LoginCache.setToken(sessionId);
        AppManager.getInstance().setSessionId(sessionId);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("USERNAME", username);
        edit.putString("PASSWORD", password);
        edit.putString("USERID", userId);
        edit.putString("SESSION", sessionId);
        edit.putString("rongcloud_token", token);
        edit.putBoolean("ONLINE", true);
        edit.putBoolean("ISACTIVE", true);
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // onResume already sees the new values.
        edit.apply();

    }

    /**
     * On first run nothing is stored yet, so the credential is given the default address rather
     * than null.
     */
    private void loadGoogleAccount() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        accountName = settings.getString("accountName", "account@mail.example");
        Log.d(TAG, "loadGoogleAccount:" + accountName);
    }

    /**
     * Uses the default preferences, not personal_data, under the same accountName key that
     * loadGoogleAccount reads.
     */
    private void saveGoogleAccount() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(
                "accountName", accountName).apply();
    }

    /**
     * Shared by back, the up button and a successful login, so all three leave the screen the same
     * way.
     */
    private void finishLoginActivity() {
        Log.d(TAG, "call finishAccountLoginActivity()");
        Log.d(TAG, "start login activity name:" + startActivityName);
        if (AppIntroActivity.class.getSimpleName().equals(startActivityName)) {
            // Only in the intro flow does leaving sign-in open the recorder; from any other caller
            // the screen just finishes and returns to what lies below.
            startIntent.setClass(this, RecorderActivity.class);
            startActivity(startIntent);
        }
        this.finish();
    }

    /**
     * Only a RUNNING task is cancelled; cancel(true) interrupts the worker, and AsyncTask then
     * calls onCancelled instead of onPostExecute, so handleResult never hides the progress dialog
     * and it is hidden here instead.
     */
    private void cancelLoginTask() {
        if (loginTask != null && loginTask.getStatus() ==
                AsyncTask.Status.RUNNING) {
            loginTask.cancel(true);
            loginTask = null;
            dialogHelper.hideProgress();
            Log.d(TAG, "call cancelLoginAccountTask()");
        }
    }

    /**
     * Same RUNNING check and interrupting cancel as cancelLoginTask, without calling dialogHelper.
     */
    private void cancelTwitterLoginTask() {
        if (twitterLoginTask != null && twitterLoginTask.getStatus() ==
                AsyncTask.Status.RUNNING) {
            twitterLoginTask.cancel(true);
            twitterLoginTask = null;
            Log.d(TAG, "call cancelLoginTwitterAccountTask()");
        }
    }

    private void hideKeyboard() {
        InputMethodManager mInputMethodManager = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager.isActive()) {
            // With nothing focused a null token is passed; HIDE_NOT_ALWAYS leaves a keyboard the
            // user opened explicitly on screen.
            mInputMethodManager.hideSoftInputFromWindow(
                    this.getCurrentFocus() == null ? null : this.getCurrentFocus().
                            getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to TwitterShare first, before this activity looks at its own request
        // codes.
        TwitterShare.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                // For request 3, any result other than OK reopens the account chooser.
                if (resultCode != Activity.RESULT_OK) {
                    launchAccountChooser();
                }
                break;
            case 2:
                // result of the account chooser
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName = data.getExtras().getString(AccountManager.
                            KEY_ACCOUNT_NAME);
                    // A missing name leaves the earlier selection in the credential and in
                    // preferences untouched.
                    if (accountName != null) {
                        this.accountName = accountName;
                        credential.setSelectedAccountName(accountName);
                        saveGoogleAccount();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishLoginActivity, so from the intro flow it opens the recorder
        // instead of returning to the intro.
        finishLoginActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.tvu_anywhere_login);

        Log.d(TAG, "onCreate");

        startIntent = getIntent();
        startActivityName = startIntent.getStringExtra("start_activity_name_key");
        // The credential requests the OAuth2 scopes in GoogleApiConfig.SCOPES and retries with
        // exponential backoff.
        credential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(GoogleApiConfig.SCOPES));
        credential.setBackOff(new ExponentialBackOff());

        // Saved state takes precedence over preferences when the activity is re-created.
        if (savedInstanceState != null) {
            accountName = savedInstanceState.getString("accountName");
        } else {
            loadGoogleAccount();
        }

        credential.setSelectedAccountName(accountName);
        dialogHelper = new DialogHelper(this);

        prefs = this.getSharedPreferences("personal_data", Context.MODE_PRIVATE);

        emailInput = (EditText) findViewById(R.id.input_email);
        // SRC_IN replaces the field underline colour with the default background colour while
        // keeping its shape.
        emailInput.getBackground().setColorFilter(getResources()
                .getColor(R.color.default_bg_color), PorterDuff.Mode.SRC_IN);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing resets a red colour left by a failed check below.
                emailInput.setTextColor(getResources()
                        .getColor(R.color.black));
                // A name other than the saved one clears the password so the stored password is
                // not sent for another account. onResume assigns savedUsername before setting the
                // email text, so its own setText matches and leaves the password alone.
                if (!s.toString().equals(savedUsername)) {
                    passwordInput.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordInput = (EditText) findViewById(R.id.input_password);
        passwordInput.getBackground().setColorFilter(getResources()
                .getColor(R.color.default_bg_color), PorterDuff.Mode.SRC_IN);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordInput.setTextColor(getResources()
                        .getColor(R.color.black));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        signInButton = (Button) findViewById(R.id.buttonSignIn);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();

                String email = emailInput.getText().toString();
                String password = passwordInput.getText().toString();

                Log.d(TAG, "email:" + email);

                // Checks run in order and stop at the first failure: blank field, bad email, then
                // length. A 5-character password is rejected as too short, 33 characters as too
                // long, and 6 to 32 inclusive go on to the login.
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                    dialogHelper.createAlert(R.string.title_login_error,
                            R.string.msg_field_blank).show();
                } else if (!AppFlags.isValidEmail(email)) {
                    emailInput.setTextColor(getResources()
                            .getColor(R.color.red));
                    Toast.makeText(AccountLoginActivity.this,
                            getString(R.string.str_valid_email), Toast.LENGTH_SHORT)
                            .show();
                } else if (password.length() < 6) {
                    passwordInput.setTextColor(getResources()
                            .getColor(R.color.red));
                    Toast.makeText(AccountLoginActivity.this,
                            getString(R.string.str_password_short), Toast.LENGTH_SHORT).show();
                } else if (password.length() > 32) {
                    passwordInput.setTextColor(getResources()
                            .getColor(R.color.red));
                    Toast.makeText(AccountLoginActivity.this,
                            getString(R.string.str_password_long), Toast.LENGTH_SHORT).show();
                } else {
                    // An empty Void array is passed to execute; doInBackground casts it back to
                    // Void[] for login.
                    loginTask = new ChatLoginTask(email, password, AccountLoginActivity.this);
                    loginTask.execute(new Void[0]);
                }

            }
        });

        signUpText = (TextView) findViewById(R.id.text_sign_up);
        signUpText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_DOWN must return true or the view receives no ACTION_UP; the sign-up
                // screen opens on release, and other actions return false so they are not
                // consumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        signUpText.setTextColor(getResources()
                                .getColor(R.color.default_bg_color));
                        break;
                    case MotionEvent.ACTION_UP:
                        signUpText.setTextColor(getResources()
                                .getColor(R.color.press_bg_color));
                        Intent signUpIntent = new Intent("android.intent.action.SIGNUP");
                        // Marks this screen as the caller so the sign-up screen knows where it was
                        // opened from.
                        signUpIntent.putExtra("start_activity_name_key", AccountLoginActivity.
                                class.getSimpleName());
                        startActivity(signUpIntent);
                        break;
                    default:
                        return false;
                }
                return true;

            }
        });

        forgetPasswordText = (TextView) findViewById(R.id.text_forget_password);
        forgetPasswordText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Same press-and-release handling as sign-up, opening the find-password action
                // with no extras.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        forgetPasswordText.setTextColor(getResources()
                                .getColor(R.color.default_bg_color));
                        break;
                    case MotionEvent.ACTION_UP:
                        forgetPasswordText.setTextColor(getResources()
                                .getColor(R.color.press_bg_color));
                        Intent intent = new Intent("android.intent.action.FINDPASSWORD");
                        startActivity(intent);
                        break;
                    default:
                        return false;
                }
                return true;

            }
        });

        downloadAppImage = (ImageView) findViewById(R.id.image_download_app);
        downloadAppImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppStorePage(AccountLoginActivity.this);
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.login_toolbar);
        setupToolbar(toolbar);

        // Registered here and unregistered in onDestroy; the pair must stay matched, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        IntentFilter closeFilter = new IntentFilter("android.intent.action.SIGNIN.CLOSE");
        // Not exported: before API 33 the app's signature permission keeps other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a runtime receiver must declare whether it is exported; NOT_EXPORTED
            // limits it to broadcasts from this app.
            registerReceiver(closeReceiver, closeFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, closeFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        Log.d(TAG, "call onDestroy()");

        // Running tasks are cancelled on destroy so their results do not reach the views of a
        // finished activity.
        unregisterReceiver(closeReceiver);
        cancelLoginTask();
        cancelTwitterLoginTask();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the toolbar's up arrow, handled like back after hiding the
        // keyboard.
        if (item.getItemId() == android.R.id.home) {
            hideKeyboard();
            finishLoginActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Reloaded each time the screen comes to the front, for example after returning from
        // sign-up, so the fields show the last saved account.
        savedUsername = prefs.getString("USERNAME", "");
        savedPassword = prefs.getString("PASSWORD", "");
        // The email is set before the password because the email watcher clears the password field
        // whenever the text differs from savedUsername.
        emailInput.setText(savedUsername);
        passwordInput.setText(savedPassword);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so a re-created screen keeps the chosen account.
        outState.putString("accountName", accountName);
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.SIGNIN.CLOSE".equals(action)) {
                // Calling finish on an already destroyed activity would be a second finish, so
                // that case is skipped.
                if (!AccountLoginActivity.this.isDestroyed()) {
                    AccountLoginActivity.this.finish();
                }
                Log.d(TAG, "receive broadcast to finish signin activity!");
            }
        }
    };

    /**
     * login runs on the worker thread and fills the session, token, user id and message fields;
     * handleResult runs on the main thread after it returns and reads them. The progress dialog is
     * created when the task object is built in the click handler.
     */
    private class ChatLoginTask extends AsyncTask {

        private String username;
        private String password;
        private Context context;
        private String session;
        private String token;
        private String errorInfo;
        private String userId;
        private ProgressDialog progressDialog =
                dialogHelper.createProgressDialog();

        public ChatLoginTask(String username, String password, Context context) {
            this.username = username;
            this.password = password;
            this.context = context;
        }


        protected String login(Void... params) {

            // The native calls fill fixed-size buffers; String.trim drops the zero bytes after the
            // text, so a 64-byte buffer holding "abc" followed by 61 zeros becomes "abc".
            byte[] chatSess = new byte[64];
            byte[] errorBuf = new byte[64];
            byte[] userBuf = new byte[64];
            byte[] statusBuf = new byte[8];
            byte[] tokenBuf = new byte[256];
            // The password is passed through AppFlags.encrypt before it reaches the engine, and
            // ChatHelper is initialised first.
            String passEncrypt = AppFlags.encrypt(password);
            ChatHelper.init(getApplicationContext());
            long result = TVUEngine.getInstance().native_chat_login(username,
                    passEncrypt, chatSess, tokenBuf, errorBuf);
            session = new String(chatSess).trim();
            token = new String(tokenBuf).trim();
            errorInfo = new String(errorBuf).trim();
            // The raw result is mapped by toResponseCode, and 0 counts as success. handleResult,
            // however, decides on the returned message text, not on this code.
            long responseCode = AppFlags.toResponseCode(result);
            Log.d(TAG, "chat login reponseCode = " + responseCode + " |erro_info:" + errorInfo);

            if (responseCode == 0) {

                // Cancelled tasks return null, which handleResult treats as nothing to do.
                if (isCancelled()) {
                    Log.d(TAG, "had cancelled task!");
                    return null;
                }

                // Earlier chat data is cleared only when a different user signs in and stored
                // session ids exist, so the same user keeps their chat history.
                if (!username.equals(savedUsername) &&
                        !ChatHelper.getSessionIds().isEmpty()) {
                    ChatHelper.clearChatData();
                }

                ChatHelper.saveSessionId(session);

                // errorBuf is reused, and errorInfo is re-read after this call, so the returned
                // message comes from get_info rather than from the login.
                TVUEngine.getInstance().native_chat_get_info(session,
                        userBuf, statusBuf, errorBuf);
                ChatEngine.setTvuMeInfo(session);

                userId = new String(userBuf).trim();
                errorInfo = new String(errorBuf).trim();

                Log.d(TAG, "chat login success user_id:" + userId + ", status:"
                        + new String(statusBuf).trim() + " |erro_info:" + errorInfo);

            } else {

                Log.d(TAG, "chat login failed!");

                // account exists but has not been activated yet
                if (80060018L == responseCode) {


                    // errorInfo is not re-read after the resend, so the login call's message is
                    // still what handleResult receives.
                    long resendValue = TVUEngine.getInstance().
                            native_chat_resend_active_email(username, errorBuf);
                    Log.d(TAG, "resend email reponseCode:" + resendValue + " |erro_info:"
                            + new String(errorBuf).trim());
                    if (resendValue == 0) {

                        if (isCancelled()) {
                            Log.d(TAG, "had cancelled task!!");
                            return null;
                        }

                        startSucceedActivity(username, password, R.string.msg_login_inactive);
                        Log.d(TAG, "resend email success!");

                    }
                }
            }

            // A final cancel check covers the failure paths, which have no check of their own.
            if (isCancelled()) {
                Log.d(TAG, "had cancelled task!!!");
                return null;
            }

            return errorInfo;
        }


        protected void handleResult(String result) {
            // The progress dialog is hidden first so it goes away on every path, including an
            // empty or cancelled result.
            dialogHelper.hideProgress();

            if (isCancelled() || TextUtils.isEmpty(result)) {
                Log.d(TAG, "had cancelld or string is empty!");
                return;
            }

            // Matches "Success" in any letter case; any other non-empty text is treated as an
            // error message.
            if (result.equalsIgnoreCase("Success")) {
                saveAccount(username, password, userId, session, token);
                sendBroadcast(new Intent("android.intent.action.LOGIN.SUCCEED"));
                finishLoginActivity();

            } else {
                // On failure the engine's message is shown and the password field is emptied.
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                passwordInput.setText(null);
            }

        }

        /**
         * Network Task Implement
         */
        @Override
        protected Object doInBackground(Object[] params) {

            // AsyncTask is used raw, so params arrives as Object[]; the cast works because execute
            // received a Void[].
            return login((Void[]) params);

        }

        @Override
        protected void onCancelled() {

            super.onCancelled();
            Log.d(TAG, "call onCancelled");

        }

        @Override
        protected void onPostExecute(Object result) {

            handleResult((String) result);

        }

        @Override
        protected void onPreExecute() {

            // Cancelling the progress dialog, for example with back, cancels the login task
            // through cancelLoginTask.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelLoginTask();
                }
            });
            dialogHelper.showProgress();

        }

    }

    /**
     * Signs in with the name given as the first execute argument and the same fixed password
     * string used in handleResult. An unactivated account is activated with a fixed key; an
     * unknown one is registered and then activated. Neither branch logs in again afterwards, so
     * the returned text is the last engine message.
     */
    public class TwitterLoginTask extends AsyncTask {

        AccountLoginActivity activity = AccountLoginActivity.this;
        private String username;
        private String session;
        private String errorInfo;
        private String token;
        private String userId;
        private ProgressDialog progressDialog =
                dialogHelper.createProgressDialog();
        private Context context = AccountLoginActivity.this;

        protected String login(String... strings) {
            // execute must be given a String array with the name first; doInBackground casts
            // params to String[].
            username = strings[0];
            byte[] sessionBuf = new byte[64];
            byte[] errorBuf = new byte[64];
            byte[] userBuf = new byte[64];
            byte[] statusBuf = new byte[8];
            byte[] tokenBuf = new byte[256];
            // The same encrypted string is used for both login and register, so a newly registered
            // account can later sign in with it.
            String passEncrypt = AppFlags.encrypt("<TWITTER_ACCOUNT_PASSWORD>");
            ChatHelper.init(activity.getApplicationContext());
            long result = TVUEngine.getInstance().native_chat_login(username,
                    passEncrypt, sessionBuf, tokenBuf, errorBuf);
            session = new String(sessionBuf).trim();
            token = new String(tokenBuf).trim();
            errorInfo = new String(errorBuf).trim();
            long responseCode = AppFlags.toResponseCode(result);
            Log.d(TAG, "Twitter account login:reponseCode = "
                    + responseCode + " |erro_info:" + errorInfo);

            if (responseCode == 0) {

                if (isCancelled()) {
                    Log.d(TAG, "had cancelled task!");
                    return null;
                }

                // Same rule as ChatLoginTask: chat data is cleared only when the name differs from
                // the saved one and sessions are stored.
                if (!username.equals(activity.savedUsername) &&
                        !ChatHelper.getSessionIds().isEmpty()) {
                    ChatHelper.clearChatData();
                }

                ChatHelper.saveSessionId(session);

                TVUEngine.getInstance().native_chat_get_info(session,
                        userBuf, statusBuf, errorBuf);
                ChatEngine.setTvuMeInfo(session);

                userId = new String(userBuf).trim();
                errorInfo = new String(errorBuf).trim();

                Log.d(TAG, "Twitter account login success:user_id:" +
                        userId + ", status:"
                        + new String(statusBuf).trim() + " |erro_info:" + errorInfo);

            } else if (responseCode == 80060018L) {

                // errorInfo becomes the activation message, and that is the text handleResult
                // checks.
                long activeResult = TVUEngine.getInstance().native_chat_active_by_email(
                        username, "<ACTIVATION_KEY>", errorBuf);
                errorInfo = new String(errorBuf).trim();
                Log.d(TAG, "Twitter account activate email:reponseCode:"
                        + AppFlags.toResponseCode(activeResult) + " |erro_info:" + errorInfo);

            } else if (responseCode == 80060023L) {

                // unknown account: register it, then activate it
                long registerResult = TVUEngine.getInstance().native_chat_register(
                        username, passEncrypt, errorBuf);
                errorInfo = new String(errorBuf).trim();
                Log.d(TAG, "Twitter account register email:reponseCode:"
                        + AppFlags.toResponseCode(registerResult) + " |erro_info:" + errorInfo);

                // Activation is tried only when registration's raw return value is 0.
                if (registerResult == 0) {

                    long activeResult = TVUEngine.getInstance().native_chat_active_by_email(
                            username, "<ACTIVATION_KEY>", errorBuf);
                    errorInfo = new String(errorBuf).trim();
                    Log.d(TAG, "Twitter account activate email:reponseCode:"
                            + AppFlags.toResponseCode(activeResult) + " |erro_info:" + errorInfo);
                }

            }

            // The single cancel check for every branch before the message is returned.
            if (isCancelled()) {
                Log.d(TAG, "had cancelled task!!!");
                return null;
            }

            return errorInfo;
        }

        protected void handleResult(String result) {

            // Called through the outer activity reference, which is the same object as
            // AccountLoginActivity.this.
            activity.dialogHelper.hideProgress();

            if (isCancelled() || TextUtils.isEmpty(result)) {
                Log.d(TAG, "had cancelld or string is empty!");
                return;
            }

            // A case-sensitive prefix test, unlike the whole-string, case-ignoring match in
            // ChatLoginTask.
            if (result.startsWith("Success")) {
                // The unencrypted fixed string is stored as PASSWORD, so onResume will put it into
                // the password field.
                activity.saveAccount(username, "<TWITTER_ACCOUNT_PASSWORD>", userId, session, token);
                activity.sendBroadcast(new Intent("android.intent.action.LOGIN.SUCCEED"));
                activity.finishLoginActivity();

            } else {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                // The name used here never came from the email field, yet a failure still empties
                // the password field, as in ChatLoginTask.
                activity.passwordInput.setText(null);
            }


        }

        /**
         * Network Task Implement
         */

        @Override
        protected Object doInBackground(Object[] params) {

            // ClassCastException results if execute is given anything other than a String array.
            return login((String[]) params);

        }

        @Override
        protected void onCancelled() {

            super.onCancelled();
            Log.d(TAG, "call onCancelled");

        }

        @Override
        protected void onPostExecute(Object result) {

            handleResult((String) result);

        }

        @Override
        protected void onPreExecute() {

            // Cancelling the dialog routes to cancelTwitterLoginTask, which stops the task without
            // calling dialogHelper.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    activity.cancelTwitterLoginTask();
                }
            });
            // Shown through dialogHelper before doInBackground starts, and hidden in handleResult
            // when it finishes.
            activity.dialogHelper.showProgress();

        }

    }


}
