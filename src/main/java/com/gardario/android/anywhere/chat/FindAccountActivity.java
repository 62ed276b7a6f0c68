/*
 * Takes an email address, checks it on the device, and asks the native engine to start a password
 * reset for it on a background task. The search button's click handler validates the input and
 * creates a FindAccountTask. The task shows progress, makes the blocking native call off the main
 * thread, and posts an alert with the outcome. The searchTask field is shared with
 * cancelSearchTask, which runs from the progress dialog's cancel listener and from onDestroy, so a
 * pending lookup stops when either happens.
 */
package com.gardario.android.anywhere.chat;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardario.android.anywhere.AppFlags;
import com.gardario.android.anywhere.R;
import com.gardario.android.engine.TVUEngine;

public class FindAccountActivity extends AppCompatActivity {
    private Button searchButton;
    private FindAccountTask searchTask;
    private EditText emailInput;
    private DialogHelper dialogHelper;

    /**
     * Acts only while the task is RUNNING, so a finished or never-started task is left alone and
     * repeated calls are harmless. Clearing the field lets a later click start a fresh task.
     */
    private void cancelSearchTask() {
        if ((this.searchTask != null) && (this.searchTask.getStatus() == AsyncTask.Status.RUNNING)) {
            this.searchTask.cancel(true);
            this.searchTask = null;
            this.dialogHelper.hideProgress();
            Log.d("FindAccountActivity", "call cancelFindAccountTask()");
        }
    }

    private void setupToolbar(Toolbar toolbar)
    {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        TextView tv = (TextView) toolbar.findViewById(R.id.activity_toolbar_title);
        tv.setText(R.string.find_password);
        tv.setVisibility(View.VISIBLE);

        if (actionBar != null) {
            actionBar.setElevation(0.4F);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvu_anywhere_find_account);
        this.dialogHelper = new DialogHelper(this);
        this.emailInput = ((EditText) findViewById(R.id.search_email));
        // SRC_IN replaces the background drawable's color with the app's default color and keeps
        // the drawable's shape.
        this.emailInput.getBackground().setColorFilter(getResources().getColor(R.color.default_bg_color), PorterDuff.Mode.SRC_IN);
        this.emailInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any edit sets the text back to black, which undoes the red the click handler applies
            // to an address that fails validation.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                FindAccountActivity.this.emailInput.setTextColor(FindAccountActivity.this.getResources().getColor(R.color.black));
            }
        });
        this.searchButton = ((Button) findViewById(R.id.button_search_email));
        this.searchButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view)
            {
                String email = FindAccountActivity.this.emailInput.getText().toString();
                // Empty input gets its own message and, unlike a malformed address, leaves the
                // text color unchanged.
                if (TextUtils.isEmpty(email))
                {
                    FindAccountActivity.this.dialogHelper.createAlert(R.string.msg_find_account, R.string.msg_enter_valide_email).show();
                    return;
                }
                if (!AppFlags.isValidEmail(email))
                {
                    FindAccountActivity.this.emailInput.setTextColor(FindAccountActivity.this.getResources().getColor(R.color.red));
                    FindAccountActivity.this.dialogHelper.createAlert(R.string.msg_find_account, R.string.str_valid_email).show();
                    return;
                }
                // Each click creates a new task because an AsyncTask instance can be executed only
                // once.
                FindAccountActivity.this.searchTask = new FindAccountActivity.FindAccountTask(email);
                FindAccountActivity.this.searchTask.execute(new Void[0]);
            }
        });
        setupToolbar((Toolbar)findViewById(R.id.find_account_toolbar));
    }

    protected void onDestroy()
    {
        super.onDestroy();
        Log.d("FindAccountActivity", "call onDestroy()");
        cancelSearchTask();
    }

    private class FindAccountTask extends AsyncTask
    {
        private String email;
        /**
         * Built when the task is constructed inside the click handler, after onCreate has already
         * created the helper.
         */
        private ProgressDialog progressDialog = FindAccountActivity.this.dialogHelper.createProgressDialog();

        public FindAccountTask(String email)
        {
            this.email = email;
        }

        protected Long requestPasswordReset(Void [] voids)
        {
            // The native call writes its error text into this fixed 64-byte buffer. trim also
            // strips the unused zero bytes, because they decode to U+0000, which is below the
            // space character.
            byte[] errorInfo = new byte[64];
            long responseCode = TVUEngine.getInstance().native_chat_forget_password(this.email, errorInfo);
            Log.d("FindAccountActivity", "responseCode :" + responseCode + ", error_info :" + new String(errorInfo).trim());
            // The null result is never seen by onPostExecute, because AsyncTask sends cancelled
            // tasks to onCancelled instead.
            if (isCancelled())
            {
                Log.d("FindAccountActivity", "had cancelled task before task done!");
                return null;
            }
            return Long.valueOf(responseCode);
        }

        protected void showResult(Long responseCode)
        {
            // Progress is hidden before the cancel check, so whichever branch runs, the progress
            // display is dismissed.
            FindAccountActivity.this.dialogHelper.hideProgress();
            if (isCancelled())
            {
                Log.d("FindAccountActivity", "had cancelled task!");
            }
            else
            {
                // A response code of 0 means the account was found
                (responseCode == 0L
                        ? FindAccountActivity.this.dialogHelper.createActivityAlert(R.string.msg_find_account, R.string.msg_account_found, FindAccountActivity.this)
                        : FindAccountActivity.this.dialogHelper.createAlert(R.string.msg_find_account, R.string.msg_account_not_found)).show();
            }
        }

        /**
         * With the raw AsyncTask type, params arrive as Object[]. The cast holds because execute
         * is passed a Void array.
         */
        protected Object doInBackground(Object[] params)
        {
            return requestPasswordReset((Void[]) params);
        }

        protected void onCancelled()
        {
            super.onCancelled();
            Log.d("FindAccountActivity", "call onCancelled()");
        }

        protected void onPostExecute(Object result)
        {
            // doInBackground yields only a Long or null, so this cast cannot fail.
            showResult((Long) result);
        }

        protected void onPreExecute()
        {
            // When the user cancels this dialog, the task is stopped through cancelSearchTask,
            // which also hides progress and clears the field.
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                public void onCancel(DialogInterface dialog)
                {
                    FindAccountActivity.this.cancelSearchTask();
                }
            });
            FindAccountActivity.this.dialogHelper.showProgress();
        }
    }
}
