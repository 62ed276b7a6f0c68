/*
 * Shows a full-screen entry field for a party line join link and reports back to the caller
 * through the activity result. onPreCreate reads any earlier text from EXTRA_CONTENT, and
 * initViews puts it back into the field and wires the close button, the join button and the
 * history arrow. Each way out sets RESULT_OK with an EXTRA_EVENT code. EVENT_JOIN and EVENT_SUBMIT
 * also carry the trimmed text in EXTRA_CONTENT, while EVENT_CLOSE and EVENT_HISTORY carry none, so
 * the caller must branch on the event and not on the result code.
 */
package com.gardario.android.anywhere.agora.createparty;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vcamera.internal.DensityUtils;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.base.BasePartyLineFullScreenActivity;
import com.gardario.android.anywhere.agora.history.HistoryEditText;

/**
 * The full screen join activity for party line
 */
public class PartLineJoinFullScreenActivity extends BasePartyLineFullScreenActivity implements View.OnClickListener {
    /**
     * Result keys: EXTRA_EVENT holds one of the EVENT_ codes below as an int, and EXTRA_CONTENT
     * holds the field text both on the way in and on the way out.
     */
    public static final String EXTRA_EVENT = "party_line_join_event";
    public static final String EXTRA_CONTENT = "party_line_join_content";
    /**
     * Click join button
     * */
    public static final int EVENT_JOIN = 0;
    /**
     * Click history button
     * */
    public static final int EVENT_HISTORY = 1;
    /**
     * Click close button
     * */
    public static final int EVENT_CLOSE = 2;
    /**
     * Commit content
     * */
    public static final int EVENT_SUBMIT = 3;

    /**
     * Text passed in by the caller; after a join click it holds the trimmed text that was sent
     * back.
     */
    private String content;

    private HistoryEditText urlEditText;
    private ImageView closeButton;
    private TextView joinButton;

    private void onHistoryButtonClick() {
        finishWithHistory();
    }

    private void finishWithSubmit(String content) {
        Intent requestedIntent = new Intent()
                .putExtra(EXTRA_EVENT, EVENT_SUBMIT)
                .putExtra(EXTRA_CONTENT, content);
        setResult(RESULT_OK, requestedIntent);

        hideKeyboardAndFinish();
    }

    private void finishWithHistory() {
        Intent requestedIntent = new Intent()
                .putExtra(EXTRA_EVENT, EVENT_HISTORY);
        setResult(RESULT_OK, requestedIntent);

        hideKeyboardAndFinish();
    }

    private void finishWithJoin(String content) {
        Intent requestedIntent = new Intent()
                .putExtra(EXTRA_EVENT, EVENT_JOIN)
                .putExtra(EXTRA_CONTENT, content);
        setResult(RESULT_OK, requestedIntent);

        hideKeyboardAndFinish();
    }

    private void finishWithClose() {
        Intent requestedIntent = new Intent()
                .putExtra(EXTRA_EVENT, EVENT_CLOSE);
        setResult(RESULT_OK, requestedIntent);

        hideKeyboardAndFinish();
    }

    /**
     * Picks the field width in dp before converting it to pixels with DensityUtils.dp2px: 480 dp
     * in landscape and 200 dp in portrait, so a wider screen gets a longer field.
     */
    private void updateLayoutWidth(boolean isLandscape) {
        float width = isLandscape ? 480f : 200f;
        ViewGroup.LayoutParams layoutParams = urlEditText.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(this, width);
        urlEditText.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.party_line_bottom_join_dialog_layout;
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();

        // A missing intent leaves content null, and initViews then leaves the field empty.
        if (getIntent() != null) {
            content = getIntent().getStringExtra(EXTRA_CONTENT);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        urlEditText = rootView.findViewById(R.id.edit_join_url);
        closeButton = rootView.findViewById(R.id.im_join_close);
        joinButton = rootView.findViewById(R.id.btn_party_line_join);

        closeButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(content)) {
            urlEditText.setText(content);
            // Places the cursor after the restored text so typing continues at the end; for
            // example, a 20-character link gets selection 20.
            urlEditText.setSelection(content.length());
        }

        // A tap that HistoryEditText reports on its arrow area ends this screen with EVENT_HISTORY
        // instead of opening a list here.
        urlEditText.setOnTouchHistoryListener(this::onHistoryButtonClick);
        urlEditText.setTextIsSelectable(true);

        urlEditText.requestFocus();

        // Applies the width for the orientation at start; later changes arrive through
        // onOrientationChanged.
        updateLayoutWidth(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        updateLayoutWidth(isLandscape);
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();

        // When the base class reports a dismissal, the trimmed field text goes back with
        // EVENT_SUBMIT, so typed text is handed back rather than dropped.
        finishWithSubmit(urlEditText.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_join_close) {
            finishWithClose();
        } else if (id == R.id.btn_party_line_join) {
            // The text is captured and trimmed before the field is cleared, so the join result
            // still carries what was typed; for example, "  abc " is sent as "abc".
            content = urlEditText.getText().toString().trim();
            urlEditText.setText("");
            finishWithJoin(content);
        }
    }
}
