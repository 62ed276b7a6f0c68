/*
 * Collects a pass code on a full-screen page and hands it back to the caller through setResult,
 * always with RESULT_OK and one of three event codes. onPreCreate reads any preset code from the
 * launching intent. initViews puts that code into the edit field, wires the close and join clicks,
 * and sizes the field for the current orientation. onOrientationChanged resizes the field again.
 * Each exit path sets the result, then hides the keyboard and finishes, so callers must read
 * EXTRA_EVENT to tell join, close and dismiss apart.
 */
package com.gardario.android.anywhere.agora.passverify;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vcamera.internal.DensityUtils;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.base.BasePartyLineFullScreenActivity;

public class PartyLinePassCodeFullScreenActivity extends BasePartyLineFullScreenActivity implements View.OnClickListener {
    /**
     * Event codes stored under EXTRA_EVENT in the result intent; because every path returns
     * RESULT_OK, these are the only way to tell outcomes apart.
     */
    public static final int EVENT_JOIN = 0;
    public static final int EVENT_CLOSE = 1;
    public static final int EVENT_CONFIRM = 2;

    public static final String EXTRA_EVENT = "pass_code_event";
    public static final String EXTRA_CONTENT = "pass_code_content";

    private EditText joinUrlEdit;
    private ImageView closeView;
    private TextView joinButton;

    /**
     * Starts as the preset code from the launching intent, and is overwritten with the typed text
     * when join is clicked.
     */
    private String passCode;

    private void finishWithConfirm(String passCode) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_EVENT, EVENT_CONFIRM).putExtra(EXTRA_CONTENT, passCode));
        hideKeyboardAndFinish();
    }

    private void finishWithJoin(String passCode) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_EVENT, EVENT_JOIN).putExtra(EXTRA_CONTENT, passCode));
        hideKeyboardAndFinish();
    }

    private void finishWithClose() {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_EVENT, EVENT_CLOSE));
        hideKeyboardAndFinish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.party_line_pass_code_dialog_layout;
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // Without an intent passCode stays null, and initViews then skips prefilling because
        // TextUtils.isEmpty treats null as empty.
        if (getIntent() == null) {
            return;
        }
        passCode = getIntent().getStringExtra(EXTRA_CONTENT);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // rootView is inherited from the base class and must already be inflated here, or these
        // lookups fail.
        joinUrlEdit = rootView.findViewById(R.id.edit_join_url);
        closeView = rootView.findViewById(R.id.im_join_close);
        joinButton = rootView.findViewById(R.id.btn_party_line_join);
        closeView.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(passCode)) {
            joinUrlEdit.setText(passCode);
        }
        // Focus goes to the field so typing starts there at once.
        joinUrlEdit.requestFocus();
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateLayoutWidth(isLandscape);
    }

    /**
     * The width is 480 dp in landscape and 200 dp in portrait, converted to pixels by
     * DensityUtils.dpToPx before it is applied.
     */
    private void updateLayoutWidth(boolean isLandscape) {
        float dpWidth;
        if (isLandscape) {
            dpWidth = 480f;
        } else {
            dpWidth = 200f;
        }
        ViewGroup.LayoutParams layoutParams = joinUrlEdit.getLayoutParams();
        layoutParams.width = DensityUtils.dpToPx(this, dpWidth);
        // The params are set back on the view so the new width triggers a layout pass.
        joinUrlEdit.setLayoutParams(layoutParams);
    }

    @Override
    protected void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        updateLayoutWidth(isLandscape);
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Whatever text is in the field, including an empty string, is returned as EVENT_CONFIRM.
        String setPassCode = joinUrlEdit.getText().toString();
        finishWithConfirm(setPassCode);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Clicks from any other view are ignored.
        if (viewId == R.id.im_join_close) {
            finishWithClose();
        } else if (viewId == R.id.btn_party_line_join) {
            // The text must be read before the field is cleared, or an empty code would be sent.
            passCode = joinUrlEdit.getText().toString();
            joinUrlEdit.setText("");
            finishWithJoin(passCode);
        }
    }
}
