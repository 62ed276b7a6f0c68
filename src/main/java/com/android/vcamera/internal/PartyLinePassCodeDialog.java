/*
 * Shows a full-screen pass-code dialog whose text field cannot be typed into directly. Tapping the
 * field opens a full-screen editing activity, and the result that comes back through
 * onActivityResult either submits the code, closes the dialog or copies the edited text into the
 * field. Submitting reports to a PassCodeListener, which must be set beforehand. From onCreate
 * until onDestroy the fragment is subscribed to the default EventBus, and on each rotation message
 * it resizes, rotates and shifts its content panel.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.RotationMessage;
import com.gardario.android.anywhere.agora.passverify.PartyLinePassCodeFullScreenActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PartyLinePassCodeDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = PartyLinePassCodeDialog.class.getSimpleName();
    /**
     * Request code used when the editing activity is started; onActivityResult ignores results
     * that carry any other code.
     */
    private static final int REQUEST_CODE_PASS_CODE = 256;

    // UI
    private ImageView closeButton;
    private TextView joinButton;
    private EditText urlInput;
    private LinearLayout contentLayout;
    private View touchOutside;

    private EventBus eventBus;
    private PassCodeListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.party_line_pass_code_dialog_layout, container, false);
        closeButton = view.findViewById(R.id.im_join_close);
        joinButton = view.findViewById(R.id.btn_party_line_join);
        urlInput = view.findViewById(R.id.edit_join_url);
        contentLayout = view.findViewById(R.id.content);
        touchOutside = view.findViewById(R.id.touch_outside);
        closeButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        urlInput.setOnClickListener(this);
        // Tapping the area around the panel dismisses the dialog without telling the listener.
        touchOutside.setOnClickListener(t -> onOutsideTouch(t));
        // Consumes every touch on the panel, so taps inside it never reach the outside view
        // beneath and dismiss the dialog.
        contentLayout.setOnTouchListener((t, e) -> true);
        // Kept unfocusable so that a tap does not raise the soft keyboard but goes to onClick,
        // which opens the full-screen editor instead.
        urlInput.setFocusable(false);
        // Lays the panel out for the rotation already in effect rather than waiting for a rotation
        // message.
        updateRotation(DisplayConfig.rotation);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger4.debug(TAG, "onCreate: ");
        eventBus = EventBus.getDefault();
        // Guarded because EventBus throws when the same subscriber registers twice; the
        // subscription lasts until onDestroy.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger4.debug(TAG, "onDestroy: ");
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger4.debug(TAG, "onResume: ");
        // Turns off cancellation by the back key and by outside touches; outside taps are handled
        // by the touch_outside view instead.
        getDialog().setCancelable(false);
        applyFullScreenWindow();
    }

    private void applyFullScreenWindow() {
        final Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Stretching the window to the full screen lets the layout's own outside area and panel
        // decide where the content appears.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // A transparent background lets what lies behind the dialog show through the outside area.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The immersive sticky flags hide the status and navigation bars and lay the content out
        // beneath them; they are applied again on every resume.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Handle touches outside the input dialog area.
     *
     * @param view The outside view
     */
    private void onOutsideTouch(View view) {
        dismiss();
    }

    /**
     * Dismiss the dialog.
     */
    private void dismissDialog() {
        dismiss();
    }

    /**
     * Dismiss the dialog and pass the entered content to the listener.
     *
     * @param content The entered content.
     */
    private void finishWithCode(String content) {
        // Dismisses first and then reports: non-empty content goes to onPassCodeEntered, while
        // null or empty content goes to onCancel. The field is cleared afterwards so it does not
        // keep the submitted code.
        dismiss();
        if (!TextUtils.isEmpty(content)) {
            listener.onPassCodeEntered(content);
        } else {
            listener.onCancel();
        }
        urlInput.setText("");
    }

    /**
     * Parse result data from full screen edit activity.
     *
     * @param resultCode The result code returned from full screen edit activity.
     * @param data       The result data returned from full screen edit activity.
     */
    private void parseResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Missing extras map to event -1 and null content; data must be non-null for a
            // RESULT_OK result.
            int event = data.getIntExtra("pass_code_event", -1);
            String content = data.getStringExtra("pass_code_content");
            Logger4.debug(TAG, "parseResult: event = " + event);
            // Event 0 submits the content, 1 closes without telling the listener, and 2 copies the
            // edited text into the field and keeps the dialog open; any other value, -1 included,
            // does nothing.
            switch (event) {
                case 0:
                    finishWithCode(content);
                    break;
                case 1:
                    dismissDialog();
                    break;
                case 2:
                    urlInput.setText(content);
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            dismissDialog();
        }
    }

    /**
     * Observe rotation changes and switch layout.
     *
     * @param message The received rotation message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvRotationMessage(RotationMessage message) {
        // Delivered on the main thread, so the views can be changed directly; messages of any
        // other type are ignored.
        if (message.getType() == RotationMessage.RotationMessageType.ROTATION_MESSAGE_TYPE) {
            int rotation = message.getValue();
            Logger4.debug(TAG, "onRecvRotationMessage: rotation = " + rotation);
            updateRotation(rotation);
        }
    }

    private void updateRotation(int rotationValue) {
        // A detached fragment has no context to resolve dimensions from, so the update is skipped.
        if (getContext() == null) {
            return;
        }
        Context context = getContext();
        int screenWidth = AppSettings.screenWidth;
        int screenHeight = AppSettings.screenHeight;
        int newLayoutWidth;
        int newLayoutHeight;
        float newTransX = 0f;
        float newTransY = 0f;
        ViewGroup.LayoutParams layoutParams = urlInput.getLayoutParams();

        // Rotation of 0 or 180 degrees.
        if (((rotationValue + 360) % 180) == 0) {
            // Upright or upside down, the field is 480dp wide and the panel spans the full width
            // at the fixed bottom-dialog height.
            layoutParams.width = DensityUtils.dpToPx(context, 480f);
            newLayoutWidth = -1; // Match parent.
            newLayoutHeight =
                    (int) context.getResources().getDimension(R.dimen.party_line_bottom_dialog_height);
        } else {
            layoutParams.width = DensityUtils.dpToPx(context, 300f);
            // Turned sideways, the panel is made as long as the screen height so that, once
            // rotated by 90 or 270 degrees, it runs along the long side; the field shrinks to
            // 300dp.
            newLayoutWidth = screenHeight;
            newLayoutHeight =
                    (int) context.getResources().getDimension(R.dimen.party_line_bottom_dialog_height);
            // Shift the rotated content so that it stays on screen.
            newTransX = (screenWidth - newLayoutHeight) / 2.0f;
            // A view rotates about its centre by default, and these offsets then shift it. For
            // example, with a 1080x2340 screen and a 600px panel, X is (1080-600)/2 = 240 and Y is
            // (600-2340)/2 = -870, and X becomes -240 at exactly 90 degrees.
            newTransY = (newLayoutHeight - screenHeight) / 2.0f;
            if (rotationValue == 90) {
                newTransX = -newTransX; // Invert the offset for a 90 degree rotation.
            }
        }

        // Update modified layout positions.
        urlInput.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
        contentParams.width = newLayoutWidth;
        contentParams.height = newLayoutHeight;
        contentLayout.setLayoutParams(contentParams);
        // The angle is used as received; only exactly 90 flips the X offset, so 270 and -90 both
        // keep it positive.
        contentLayout.setRotation(rotationValue);
        contentLayout.setTranslationX(newTransX);
        contentLayout.setTranslationY(newTransY);
    }

    public void setPassCodeListener(PassCodeListener listener) {
        // Required before any submit or cancel, because finishWithCode calls this listener
        // directly.
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from this dialog's own editor request are parsed.
        if (requestCode == REQUEST_CODE_PASS_CODE) {
            parseResult(resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.im_join_close) {
            dismissDialog();
        } else if (id == R.id.btn_party_line_join) {
            // The typed text is trimmed, so input that is only whitespace counts as empty and
            // reports onCancel.
            finishWithCode(urlInput.getText().toString().trim());
        } else if (id == R.id.edit_join_url) {
            Intent intent = new Intent(getContext(), PartyLinePassCodeFullScreenActivity.class);
            // Passes the current text to the editor under the same key that parseResult reads
            // back, so editing starts from it.
            intent.putExtra("pass_code_content", urlInput.getText().toString());
            startActivityForResult(intent, REQUEST_CODE_PASS_CODE);
        }
    }

    public interface PassCodeListener {
        void onPassCodeEntered(String passcode);

        void onCancel();
    }
}
