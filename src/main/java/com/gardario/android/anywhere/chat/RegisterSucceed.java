/*
 * Activates a newly registered account with an emailed code, or asks the engine to send the code
 * again. onCreate reads the email, password, start-screen name and a success-message resource from
 * the launching intent. The enter-code button runs EnterCodeTask and the resend text runs
 * ResendCodeTask, and each task calls the native engine off the main thread. Both tasks use the
 * activity's single progressDialog and report results through dialogs or toasts. On successful
 * activation, credentials are saved to preferences and a broadcast is sent. When the screen was
 * opened from the intro activity, the user also moves on to the recorder screen.
 */
package com.gardario.android.anywhere.chat;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardario.android.anywhere.AppIntroActivity;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.engine.TVUEngine;

public class RegisterSucceed extends AppCompatActivity {
    private Button enterCodeButton;
    private ProgressDialog progressDialog;
    private EnterCodeTask enterCodeTask;
    private ResendCodeTask resendCodeTask;
    private EditText inputCode;
    private TextView resendText;
    private TextView successText;
    private String email;
    /**
     * Read from the input field at click time and read again by EnterCodeTask on its worker
     * thread, so it holds the code from the latest click.
     */
    private String code;
    private SharedPreferences sp;
    private String password;
    /**
     * Kept so that a successful activation can forward this same intent, with its extras, to the
     * recorder screen.
     */
    private Intent intent;
    private String startName;
    private DialogHelper dialogHelper;

    /**
     * Only a RUNNING task is cancelled and absent or finished tasks are skipped, so onDestroy can
     * call this unconditionally.
     */
    private void cancelEnterCodeTask() {
        if ((this.enterCodeTask != null) && (this.enterCodeTask.getStatus() == AsyncTask.Status.RUNNING)) {
            this.enterCodeTask.cancel(true);
            this.enterCodeTask = null;
            this.dialogHelper.hideProgress();
            Log.d("TVUChatRegisterSucceed", "call cancellEnterCodeTask()");
        }
    }

    private void setupToolbar(Toolbar mToolbar) {
        this.setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();

        TextView tv = (TextView) mToolbar.findViewById(R.id.activity_toolbar_title);
        tv.setText(R.string.active_user);
        tv.setVisibility(View.VISIBLE);

        if (actionBar != null) {
            actionBar.setElevation(0.4F);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Clears the typed code so it must be entered again, then shows the engine's message in a
     * short toast.
     */
    private void showError(String info) {
        this.inputCode.setText(null);
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    private void cancelResendCodeTask() {
        if ((this.resendCodeTask != null) && (this.resendCodeTask.getStatus() == AsyncTask.Status.RUNNING)) {
            this.resendCodeTask.cancel(true);
            this.resendCodeTask = null;
            this.dialogHelper.hideProgress();
            Log.d("TVUChatRegisterSucceed", "call cancelResendCodeTask()");
        }
    }

    /**
     * Writes to the private "personal_data" preferences opened in onCreate. ONLINE is true only
     * when startName equals the intro activity's simple class name, and ISACTIVE is set on every
     * call. commit writes synchronously, so the values are stored before the broadcast and
     * navigation that follow.
     */
    private void saveUserData() {
        SharedPreferences.Editor editor = this.sp.edit();
        editor.putString("USERNAME", this.email);
        editor.putString("PASSWORD", this.password);
        if (AppIntroActivity.class.getSimpleName().equals(this.startName)) {
            editor.putBoolean("ONLINE", true);
        } else {
            editor.putBoolean("ONLINE", false);
        }
        editor.putBoolean("ISACTIVE", true);
        editor.commit();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tvu_anywhere_register_success);
        this.sp = this.getSharedPreferences("personal_data", MODE_PRIVATE);
        this.dialogHelper = new DialogHelper(this);
        // Each task's onPreExecute replaces the cancel listener on this one dialog, so the
        // listener always belongs to the most recently started task.
        this.progressDialog = this.dialogHelper.createProgressDialog();

        this.intent = this.getIntent();
        this.startName = this.intent.getStringExtra("start_activity_name_key");
        this.email = intent.getStringExtra("USERNAME");
        int successMsgResId = intent.getIntExtra("SUCCESS_INFO", 0);
        String successMsg = String.format(getResources().getString(successMsgResId), this.email);
        this.password = intent.getStringExtra("PASSWORD");
        this.inputCode = ((EditText) findViewById(R.id.input_return_code));
        this.inputCode.getBackground().setColorFilter(getResources().getColor(R.color.default_bg_color), PorterDuff.Mode.SRC_IN);
        this.successText = ((TextView) findViewById(R.id.text_success));
        this.successText.setText(successMsg);
        this.resendText = ((TextView) findViewById(R.id.text_resend_code));
        this.resendText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes the gesture, so the UP that follows a DOWN reaches this
                // listener. DOWN only changes the text color.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        (RegisterSucceed.this.resendText).setTextColor(RegisterSucceed.this.getResources().getColor(R.color.default_bg_color));
                        break;
                    case MotionEvent.ACTION_UP: {
                        Log.d("TVUChatRegisterSucceed", "active_email:" + RegisterSucceed.this.email);
                        // Without an email there is nothing to resend to. The text keeps its
                        // pressed color and the event is reported as unhandled.
                        if (TextUtils.isEmpty(RegisterSucceed.this.email)) {
                            Toast.makeText(RegisterSucceed.this, RegisterSucceed.this.getString(R.string.str_email_empty), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        (RegisterSucceed.this.resendText).setTextColor(RegisterSucceed.this.getResources().getColor(R.color.black));
                        RegisterSucceed.this.resendCodeTask = new RegisterSucceed.ResendCodeTask();
                        RegisterSucceed.this.resendCodeTask.execute(new Void[0]);
                    }
                }
                return true;
            }
        });
        this.enterCodeButton = ((Button) findViewById(R.id.button_enter_code));
        this.enterCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                RegisterSucceed.this.code = RegisterSucceed.this.inputCode.getText().toString();
                // Both values are required. TextUtils.isEmpty also treats null as empty, which
                // covers a missing USERNAME extra.
                if ((TextUtils.isEmpty(RegisterSucceed.this.email)) || (TextUtils.isEmpty(RegisterSucceed.this.code))) {
                    RegisterSucceed.this.dialogHelper.createAlert(R.string.title_active_error, R.string.msg_enter_valide_code).show();
                    return;
                }
                Log.d("TVUChatRegisterSucceed", "active_email:" + RegisterSucceed.this.email);
                RegisterSucceed.this.enterCodeTask = new RegisterSucceed.EnterCodeTask();
                RegisterSucceed.this.enterCodeTask.execute(new Void[0]);
            }
        });
        this.setupToolbar((Toolbar) findViewById(R.id.activation_toolbar));
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.d("TVUChatRegisterSucceed", "call onDestroy()");
        // Both tasks are cancelled, so AsyncTask skips their onPostExecute and neither posts
        // dialogs, toasts or navigation after destruction.
        cancelResendCodeTask();
        cancelEnterCodeTask();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Only the toolbar's Up button is handled here, and it closes the screen.
        if (itemId != android.R.id.home)
            return super.onOptionsItemSelected(item);

        finish();
        return true;
    }

    /**
     * The type Enter code task.
     */
    private class EnterCodeTask extends AsyncTask<Void, Void, String> {
        /**
         * Holds the trimmed engine message. "Success" in any letter case means the account was
         * activated.
         */
        private String result;

        protected String activateAccount(Void... voids) {
            // The native call fills this 64-byte buffer with its status text, and trim removes the
            // unused zero bytes. For example, "Success" followed by 57 zero bytes becomes
            // "Success".
            byte[] info = new byte[64];
            TVUEngine.getInstance().native_chat_active_by_email(RegisterSucceed.this.email, RegisterSucceed.this.code, info);
            this.result = new String(info).trim();
            Log.d("TVUChatRegisterSucceed", "EnterCodeTask error_info :" + this.result);
            // The engine call has already completed by this point; the check only decides whether
            // its answer is passed on.
            if (this.isCancelled()) {
                Log.d("TVUChatRegisterSucceed", "had cancelled task!");
                return null;
            } else {
                return this.result;
            }
        }

        protected void showActivationResult(String info) {
            RegisterSucceed.this.dialogHelper.hideProgress();
            // An empty message produces no feedback, so the user can simply try again.
            if ((this.isCancelled()) || (TextUtils.isEmpty(info))) {
                Log.d("TVUChatRegisterSucceed", "had cancelled task or string is null!");
            } else if (info.equalsIgnoreCase("Success")) {
                // startName decides both the ONLINE flag written here and, below, whether the
                // recorder screen is opened.
                RegisterSucceed.this.saveUserData();
                Log.d("TVUChatRegisterSucceed", "from activity name:" + RegisterSucceed.this.startName);
                Intent broadIntent = new Intent("android.intent.action.SIGNUP.CLOSE");
                RegisterSucceed.this.sendBroadcast(broadIntent);
                if (AppIntroActivity.class.getSimpleName().equals(RegisterSucceed.this.startName)) {
                    // setClass retargets the incoming intent, so USERNAME, PASSWORD and the other
                    // extras travel on to RecorderActivity.
                    RegisterSucceed.this.intent.setClass(RegisterSucceed.this, RecorderActivity.class);
                    RegisterSucceed.this.startActivity(RegisterSucceed.this.intent);
                }
                // The screen finishes in both cases. When no recorder screen was started, this
                // returns to whatever launched it.
                RegisterSucceed.this.finish();
            } else {
                RegisterSucceed.this.showError(info);
            }
        }

        @Override
        protected String doInBackground(Void... args) {
            return this.activateAccount(args);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d("TVUChatRegisterSucceed", "call onCancelled()");
        }

        @Override
        protected void onPostExecute(String info) {
            this.showActivationResult(info);
        }

        @Override
        protected void onPreExecute() {
            // Replaces any listener the other task set on the dialog, so a cancel now stops this
            // activation task.
            RegisterSucceed.this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                public void onCancel(DialogInterface dialog)
                {
                    RegisterSucceed.this.cancelEnterCodeTask();
                }
            });
            RegisterSucceed.this.dialogHelper.showProgress();
        }
    }

    /**
     * The type Resend code task.
     */
    private class ResendCodeTask extends AsyncTask<Void, Void, String> {
        /**
         * Follows the same convention as EnterCodeTask: a trimmed engine message in which
         * "Success" means a new code was sent.
         */
        private String result;

        protected String resendCode(Void... voids) {
            byte[] info = new byte[64];
            // Only the email is passed here; the touch handler has already checked that it is
            // non-empty.
            TVUEngine.getInstance().native_chat_resend_active_email(RegisterSucceed.this.email, info);
            this.result = new String(info).trim();
            Log.d("TVUChatRegisterSucceed", "ResendCodeTask error_info :" + this.result);
            if (this.isCancelled()) {
                Log.d("TVUChatRegisterSucceed", "had cancelled task!");
                return null;
            } else {
                return this.result;
            }
        }

        protected void showResendResult(String info) {
            RegisterSucceed.this.dialogHelper.hideProgress();
            // On success, an alert is shown and the entered code stays in the field. Any other
            // non-empty message clears the field through showError.
            if ((this.isCancelled()) || (TextUtils.isEmpty(info))) {
                Log.d("TVUChatRegisterSucceed", "had cancelld or string is null!");
            } else if (info.equalsIgnoreCase("Success")) {
                RegisterSucceed.this.dialogHelper.createAlert(R.string.title_resend_success, R.string.msg_resend_code).show();
            } else {
                RegisterSucceed.this.showError(info);
            }
        }

        protected String doInBackground(Void... args) {
            return this.resendCode(args);
        }

        protected void onCancelled() {
            super.onCancelled();
            Log.d("TVUChatRegisterSucceed", "call onCancelled()");
        }

        protected void onPostExecute(String info) {
            this.showResendResult(info);
        }

        @Override
        protected void onPreExecute() {
            // Takes over the dialog's cancel listener, so a cancel now stops the resend instead of
            // an earlier activation task.
            RegisterSucceed.this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                public void onCancel(DialogInterface dialog)
                {
                    RegisterSucceed.this.cancelResendCodeTask();
                }
            });
            RegisterSucceed.this.dialogHelper.showProgress();
        }
    }
}
