/*
 * Shows a full-screen dialog where the user sets a display name, an optional organization and
 * camera, microphone and speaker on/off choices, either before joining a party-line meeting or
 * while already in it. The host passes roomCode, meetingId, state and listener through setters
 * before showing it. onViewCreated fills the views from those fields, and the submit or cancel
 * click reads them back, then either joins through AgoraPartyJoiner (state 0) or sends the new
 * name (other states) and saves through saveSettings, which loadPreferences reads back. The class
 * also builds JSON text bodies for many control messages and writes each one to TVUEngine's
 * message pipe.
 */
package com.gardario.android.anywhere.agora;

import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.android.vcamera.internal.AGMessageBean;
import com.android.vcamera.internal.BaseUtils;
import com.android.vcamera.internal.DisplayConfig;
import com.android.vcamera.internal.EventBusHelper;
import com.android.vcamera.internal.ChatSettingView;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.ProgressHost;
import com.google.gson.Gson;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.model.BehaviorBean;
import com.gardario.android.engine.TVUEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AgoraRenameDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Every send method here writes with this pipe id and message type; only the DataType number
     * inside the body changes between messages.
     */
    private static final String MSG_PIPE_ID = "0000000100000021";
    private static final int MSG_TYPE = 68;

    private EditText nicknameEdit;
    private EditText companyEdit;
    private Button videoStatusButton;
    private Button audioStatusButton;
    private Button speakerStatusButton;
    private boolean audioStatus;
    private boolean videoStatus;
    private boolean speakerStatus;
    private String meetingId;
    private String nickname;
    private String company;
    /**
     * 0 selects the join flow in onClick and onViewCreated; any other value takes the save-name
     * path, and the lock check on submit looks only for 1.
     */
    private int state = 0;
    /**
     * The organization field is shown and read only while this holds exactly ROOM_CODE_LENGTH
     * characters (see hasValidRoomCode).
     */
    private String roomCode;
    private ProgressHost listener;
    /**
     * Both sets are built in onViewCreated and must exist before applyLayout runs, including calls
     * from onConfigurationChanged.
     */
    private ConstraintSet portraitConstraints;
    private ConstraintSet defaultConstraints;
    private ConstraintLayout defaultLayout;

    private static final int ROOM_CODE_LENGTH = 9;
    private static final int MAX_NAME_LENGTH = 32;

    /**
     * Swaps the whole constraint set on the root layout, so portrait and landscape positions come
     * from two layouts rather than from views being re-inflated.
     */
    private void applyLayout(boolean isPort) {
        if (isPort) {
            portraitConstraints.applyTo(defaultLayout);
        } else {
            defaultConstraints.applyTo(defaultLayout);
        }
        if (hasValidRoomCode()) {
            // The stored company is set once in onViewCreated, before the first call, so a
            // rotation keeps whatever was typed. The filters are set after that text, so it is
            // not filtered.
            companyEdit.setFilters(createNameFilters());
            companyEdit.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the field's space, so the other views keep their
            // constrained positions when there is no valid room code.
            companyEdit.setVisibility(View.INVISIBLE);
        }
    }

    private void setSoftInputMode(int mode) {
        Window window = getDialog().getWindow();
        window.setSoftInputMode(mode);
    }

    /**
     * The keyboard is hidden first, while the dialog still has its focused view. The orientation
     * request undoes the FULL_USER request made in onCreate, returning the activity to landscape.
     */
    private void dismissDialog() {
        hideKeyboard();
        if (this.getActivity() != null) {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        dismiss();
    }

    /**
     * A fresh pair of filters each call; the length filter runs first and caps input at
     * MAX_NAME_LENGTH (32) characters, then the second filter checks what is left.
     */
    private InputFilter[] createNameFilters() {
        return new InputFilter[]{
                new InputFilter.LengthFilter(MAX_NAME_LENGTH),
                new InputFilter() {
                    // Rejects input containing emoji-like characters
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Checks each char of the inserted range on its own, so a character
                        // outside the basic plane is caught through its surrogate halves.
                        for (int i = start; i < end; i++) {
                            int type = Character.getType(source.charAt(i));
                            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL || type == Character.NON_SPACING_MARK) {
                                // Returning an empty string drops the whole inserted range, not
                                // just the bad character: pasting "ab" followed by an emoji
                                // inserts nothing.
                                return "";
                            }
                        }
                        // null tells the framework to keep the inserted text unchanged.
                        return null;
                    }
                }
        };
    }

    /**
     * Falls back in order: the logged-in nickname, then the logged-in user name, then the device
     * name; a logged-out user always gets the device name.
     */
    private String getDefaultNickname() {
        String paDigest;
        String safarId;
        if (LoginCache.isLoggedIn()) {
            paDigest = LoginCache.getNickname();
            safarId = LoginCache.getUserName();
            if (!TextUtils.isEmpty(paDigest)) {
                return paDigest;
            }
            if (!TextUtils.isEmpty(safarId)) {
                return safarId;
            }
        }
        return ChatSettingView.getDeviceName(BaseUtils.getApplication());
    }

    /**
     * Does nothing when no view in the dialog has focus, since there is no window token to pass.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getDialog().getCurrentFocus();
        if (view != null) {
            IBinder token = view.getWindowToken();
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    /**
     * Uses the token of the given view instead of the dialog's focused view, so it works for the
     * touched root view.
     */
    private void hideKeyboardFrom(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder token = view.getWindowToken();
        imm.hideSoftInputFromWindow(token, 0);
    }

    /**
     * Whitespace-only input counts as blank: "  " gives false, " a " gives true.
     */
    private boolean isNotBlank(CharSequence input) {
        return !TextUtils.isEmpty(input) && !TextUtils.isEmpty(input.toString().trim());
    }

    /**
     * Returning false leaves the touch unconsumed, so it still reaches normal handling after the
     * keyboard is hidden.
     */
    private boolean onTouchView(View view, MotionEvent event) {
        hideKeyboardFrom(view);
        return false;
    }

    /**
     * Each send method follows this shape: peer id, the current time in milliseconds as a quoted
     * string, the channel name and local uid, then logging and a write to the pipe.
     */
    public void sendAddMixAudioMessage() {
        String hostName = LoginCache.getPeerId();
        long timestamp = System.currentTimeMillis();
        String body = "{\"Content\":{\"action\":\"addAudioMix\",\"peerId\":\"" + hostName + "\",\"timestamp\":\"" + timestamp + "\",\"channel\":" + AgoraManager.getInstance().getChannelName() + ",\"rtilCode\":" + AgoraManager.getInstance().getLocalUid() + "},\"DataType\":175}";
        Logger4.info("partyline", "sendMessageToAddMixAudio: body = " + body);
        TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_ID, MSG_TYPE, body);
    }

    public void sendCancelTalkBackMessage() {
        String hostName = LoginCache.getPeerId();
        long timestamp = System.currentTimeMillis();
        String body = "{\"Content\":{\"action\":\"" + "cancelParticipantTalkBack" + "\",\"peerId\":\"" + hostName + "\",\"timestamp\":\"" + timestamp + "\",\"channel\":" + AgoraManager.getInstance().getChannelName() + ",\"rtilCode\":" + AgoraManager.getInstance().getLocalUid() + "},\"DataType\":183}";
        Logger4.info("partyline", "sendMessageToCancelParticipantTalkBack: body = " + body);
        TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_ID, MSG_TYPE, body);
    }

    public void sendDenyRaiseHandMessage() {
        String hostName = LoginCache.getPeerId();
        long timestamp = System.currentTimeMillis();
        String body = "{\"Content\":{\"action\":\"" + "denyRaiseHand" + "\",\"peerId\":\"" + hostName + "\",\"timestamp\":\"" + timestamp + "\",\"channel\":" + AgoraManager.getInstance().getChannelName() + ",\"rtilCode\":" + AgoraManager.getInstance().getLocalUid() + "},\"DataType\":149}";
        Logger4.info("partyline", "sendMessageToCancelRaiseHand: body = " + body);
        TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_ID, MSG_TYPE, body);
    }

    public void sendDenyOpenCameraMessage() {
        String hostName = LoginCache.getPeerId();
        long timestamp = System.currentTimeMillis();
        String body = "{\"Content\":{\"action\":\"" + "notify" + "\",\"peerId\":\"" + hostName + "\",\"timestamp\":\"" + timestamp + "\",\"channel\":" + AgoraManager.getInstance().getChannelName() + ",\"msg\":{\"notifyAnywhere\":false,\"key\":\"micCamera\",\"rtilCode\":" + AgoraManager.getInstance().getLocalUid() + "}},\"DataType\":192}";
        Logger4.info("partyline", "sendMessageToDenyOpenCamera: body = " + body);
        TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_ID, MSG_TYPE, body);
    }

    public void sendRaiseHandMessage() {
        String hostName = LoginCache.getPeerId();
        long timestamp = System.currentTimeMillis();
        // String.valueOf turns a null nickname into the text null before quoting, so "name" is
        // always a JSON string with any quotes escaped.
        String body = "{\"Content\":{\"action\":\"" + "raiseHand" + "\",\"peerId\":\"" + hostName + "\",\"timestamp\":\"" + timestamp + "\",\"channel\":" + AgoraManager.getInstance().getChannelName() + ",\"rtilCode\":" + AgoraManager.getInstance().getLocalUid() + ",\"name\":" + JSONObject.quote(String.valueOf(nickname)) + "},\"DataType\":150}";
        Logger4.info("partyline", "sendMessageToRaiseHand: body = " + body);
        TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_ID, MSG_TYPE, body);
    }

    public void sendRemoveMixAudioMessage() {
        String hostName = LoginCache.getPeerId();
        long timestamp = System.currentTimeMillis();
        String body = "{\"Content\":{\"action\":\"" + "removeAudioMix" + "\",\"peerId\":\"" + hostName + "\",\"timestamp\":\"" + timestamp + "\",\"channel\":" + AgoraManager.getInstance().getChannelName() + ",\"rtilCode\":" + AgoraManager.getInstance().getLocalUid() + "},\"DataType\":176}";
        Logger4.info("partyline", "sendMessageToRemoveMixAudio: body = " + body);
        TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_ID, MSG_TYPE, body);
    }

    /**
     * Sends the name, and the organization only with a valid room code, as a list of behaviors in
     * a setBehaviors message.
     */
    private void sendNickNameMessage() {
        String body;
        String hostName = LoginCache.getPeerId();
        long timestamp = System.currentTimeMillis();
        // The user account is sent as the channel when it is non-empty; otherwise the channel name
        // is used, as in the other messages.
        String channelName = AgoraManager.getInstance().getUserAccount();
        if (hasValidRoomCode()) {
            // The JSONArray is joined into the text through its toString, which gives its JSON
            // form.
            body = "{\"Content\":{\"action\":\"" + "setBehaviors" + "\",\"peerId\":\"" + hostName + "\",\"timestamp\":\"" + timestamp + "\",\"channel\":" + (!TextUtils.isEmpty(channelName) ? channelName : AgoraManager.getInstance().getChannelName()) + ",\"rtilCode\":" + AgoraManager.getInstance().getLocalUid() + ",\"behaviors\":" + createBehaviors(
                    "nickName", "organization") + "},\"DataType\":157}";
        } else {
            body = "{\"Content\":{\"action\":\"" + "setBehaviors" + "\",\"peerId\":\"" + hostName + "\",\"timestamp\":\"" + timestamp + "\",\"channel\":" + (!TextUtils.isEmpty(channelName) ? channelName : AgoraManager.getInstance().getChannelName()) + ",\"rtilCode\":" + AgoraManager.getInstance().getLocalUid() + ",\"behaviors\":" + createBehaviors("nickName") + "},\"DataType\":157}";
        }
        Logger4.info("partyline", "sendMessageToSaveNickName: body = " + body);
        TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_ID, MSG_TYPE, body);
    }

    public void sendNetworkQualityMessage(int quality) {
        String peerId = LoginCache.getPeerId();
        long timestamp = System.currentTimeMillis();
        // The quality number is written as a quoted string under accessDelay, and rtilCode sits
        // inside msg, as in the other notify message.
        String body = "{\"Content\":{\"action\":\"" + "notify" + "\",\"peerId\":\"" + peerId + "\",\"timestamp\":\"" + timestamp + "\",\"channel\":" + AgoraManager.getInstance().getChannelName() + ",\"msg\":{\"notifyAnywhere\":false,\"key\":\"networkQuality\",\"accessDelay\":\"" + quality + "\",\"rtilCode\":" + AgoraManager.getInstance().getLocalUid() + "}},\"DataType\":192}";
        Logger4.info("partyline", "sendMessageToReportNetworkQuality: body = " + body);
        TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_ID, MSG_TYPE, body);
    }

    /**
     * camera and mic go in as bare JSON booleans; meetingState goes in as a quoted string.
     */
    public void sendStatusMessage(boolean cameraOn, boolean audioOn, int meetingState) {
        // Without a channel name nothing is built or sent.
        if (TextUtils.isEmpty(AgoraManager.getInstance().getChannelName())) {
            return;
        }
        String peerId = LoginCache.getPeerId();
        long timestamp = System.currentTimeMillis();
        String body = "{\"Content\":{\"action\":\"" + "reportStatus" + "\",\"peerId\":\"" + peerId + "\",\"timestamp\":\"" + timestamp + "\",\"channel\":" + AgoraManager.getInstance().getChannelName() + ",\"rtilCode\":" + AgoraManager.getInstance().getLocalUid() + ",\"camera\":" + cameraOn + ",\"mic\":" + audioOn + ",\"meetingAction\":\"" + meetingState + "\"},\"DataType\":203}";
        Logger4.info("partyline", "sendMessageToReportStatus: body = " + body);
        TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_ID, MSG_TYPE, body);
    }

    public void sendSetTalkBackMessage() {
        String hostName = LoginCache.getPeerId();
        long timestamp = System.currentTimeMillis();
        String body = "{\"Content\":{\"action\":\"" + "setParticipantTalkBack" + "\",\"peerId\":\"" + hostName + "\",\"timestamp\":\"" + timestamp + "\",\"channel\":" + AgoraManager.getInstance().getChannelName() + ",\"rtilCode\":" + AgoraManager.getInstance().getLocalUid() + "},\"DataType\":182}";
        Logger4.info("partyline", "sendMessageToSetParticipantTalkBack: body = " + body);
        TVUEngine.getInstance().native_write_msg_pipe(MSG_PIPE_ID, MSG_TYPE, body);
    }

    public void setListener(ProgressHost listener) {
        this.listener = listener;
    }

    public void setAudioStatus(boolean enabled) {
        audioStatus = enabled;
    }

    public void setNickname(String name) {
        nickname = name;
    }

    /**
     * The write is skipped only when roomCode is non-empty and already equals code, so after any
     * call roomCode equals code whether or not recording is enabled.
     */
    public void setRoomCode(String code) {
        if (TextUtils.isEmpty(roomCode)
                || !roomCode.equals(code)
                || AgoraManager.getInstance().isRecordingEnabled()) {
            roomCode = code;
        }
    }

    public void setMeetingId(String id) {
        meetingId = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setVideoStatus(boolean enabled) {
        videoStatus = enabled;
    }

    /**
     * Builds one behavior per tag, each flagged to notify, and returns it as org.json data so it
     * can be spliced into a message body.
     */
    public JSONArray createBehaviors(String... tags) {
        // A null or empty tag list gives null, which would appear as the text null inside a
        // message body.
        if (tags == null || tags.length == 0) {
            return null;
        }
        List<BehaviorBean> beans = new ArrayList<>();
        for (String tag : tags) {
            BehaviorBean bean = new BehaviorBean();
            bean.setKey(tag);
            bean.setNotify(Boolean.TRUE);
            // Tags other than nickName and organization get a key and notify flag but no value.
            if ("nickName".equals(tag)) {
                bean.setValue(nickname);
            } else if ("organization".equals(tag)) {
                bean.setValue(company);
            }
            beans.add(bean);
        }
        // Gson serializes the beans and org.json parses them back; with Gson's default settings a
        // null value, such as an unset company, is left out.
        String json = new Gson().toJson(beans);
        try {
            // A parse failure is logged and gives null, just as an empty tag list does.
            return new JSONArray(json);
        } catch (JSONException e) {
            Logger4.error("partyline", "createBehaviors: exception = " + e.getMessage());
            return null;
        }
    }

    public ProgressHost getListener() {
        return listener;
    }

    /**
     * Reads the same preference file and keys that saveSettings writes. Missing values default to
     * the computed default name, no company, and all three switches on.
     */
    public void loadPreferences() {
        PreferenceHelper prefs = PreferenceHelper.getInstance("PARTYLINE_PREF", 0);
        // The default name is computed even when a stored name exists, because it is passed in as
        // an argument.
        nickname = prefs.getString("PARTYLINE_NICKNAME", getDefaultNickname());
        company = prefs.getString("PARTYLINE_COMPANY", null);
        videoStatus = prefs.getBoolean("PARTYLINE_VIDEO_STATUS", true);
        audioStatus = prefs.getBoolean("PARTYLINE_AUDIO_STATUS", true);
        speakerStatus = prefs.getBoolean("PARTYLINE_SPEAKER_STATUS", true);
    }

    public String getCompany() {
        return company;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The views are matched by id; each branch returns, so one click runs one action.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_cancel_rename) {
            // With recording enabled and state 0, the cancel button acts as a join button, not a
            // plain close.
            if (AgoraManager.getInstance().isRecordingEnabled() && state == 0) {
                nickname = nicknameEdit.getText().toString().trim();
                if (hasValidRoomCode()) {
                    company = companyEdit.getText().toString().trim();
                }
                // A blank name leaves the dialog open and joins nothing, and the name just read
                // has already replaced the field.
                if (isNotBlank(nickname)) {
                    dismissDialog();
                    AgoraPartyJoiner.checkEnvThenJoin(getActivity(), meetingId, roomCode, listener);
                    saveSettings();
                }
            } else {
                // Plain cancel closes the dialog without saving, so switch changes made here are
                // lost on the next loadPreferences.
                dismissDialog();
            }
            return;
        }
        if (id == R.id.btn_video_status) {
            // Toggles only change the field and label; nothing is stored until saveSettings runs
            // on submit.
            videoStatus = !videoStatus;
            videoStatusButton.setText(Html.fromHtml(videoStatus ? getString(R.string.agora_select_on) : getString(R.string.agora_select_off)));
            return;
        }
        if (id == R.id.btn_audio_status) {
            audioStatus = !audioStatus;
            audioStatusButton.setText(Html.fromHtml(audioStatus ? getString(R.string.agora_select_on) : getString(R.string.agora_select_off)));
            return;
        }
        if (id == R.id.btn_speaker_status) {
            speakerStatus = !speakerStatus;
            speakerStatusButton.setText(Html.fromHtml(speakerStatus ? getString(R.string.agora_select_on) : getString(R.string.agora_select_off)));
            return;
        }
        if (id == R.id.btn_submit_name) {
            // In state 1 with playback muted, the name is locked: a centered toast appears and the
            // dialog stays open.
            if (state == 1 && AgoraManager.getInstance().isPlaybackMuted()) {
                String tip = getString(R.string.agora_lock_nickname);
                Toast toast = Toast.makeText(getActivity(), tip, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // The text views are still readable after dismiss, so the fields are read right
                // after closing.
                dismissDialog();
                nickname = nicknameEdit.getText().toString().trim();
                // Without a valid room code, company keeps its earlier value, and saveSettings
                // writes that earlier value back.
                if (hasValidRoomCode()) {
                    company = companyEdit.getText().toString().trim();
                }
                if (state == 0) {
                    AgoraPartyJoiner.checkEnvThenJoin(getActivity(), meetingId, roomCode, listener);
                } else {
                    submitNickname();
                }
                // Saved after the join or submit call has been made, for both paths.
                saveSettings();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The dialog handles rotation itself by swapping constraint sets instead of being rebuilt.
        applyLayout(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the activity rotate freely while the dialog is open; dismissDialog sets landscape
        // again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agora_rename_layout, container, false);
        // Tapping empty space in the root view hides the keyboard.
        view.setOnTouchListener((view2, motionEvent) -> onTouchView(view2, motionEvent));
        AppSettings.setupRootView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back and outside taps cannot close it, so the user leaves only through the cancel or
        // submit buttons.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // -1 is MATCH_PARENT, making the transparent window fill the screen in both directions.
        getDialog().getWindow().setLayout(-1, -1);
        // Immersive flags hide the status and navigation bars while keeping the layout stable
        // under them.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getDialog().getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nicknameEdit = view.findViewById(R.id.et_rename);
        companyEdit = view.findViewById(R.id.et_company);
        videoStatusButton = view.findViewById(R.id.btn_video_status);
        audioStatusButton = view.findViewById(R.id.btn_audio_status);
        speakerStatusButton = view.findViewById(R.id.btn_speaker_status);
        ImageView cancelButton = view.findViewById(R.id.iv_cancel_rename);
        Button submitButton = view.findViewById(R.id.btn_submit_name);
        cancelButton.setOnClickListener(this);
        videoStatusButton.setOnClickListener(this);
        audioStatusButton.setOnClickListener(this);
        speakerStatusButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The button text shows whether this click will join (state 0) or only save.
        submitButton.setText(getString(state == 0 ? R.string.agora_rename_dialog_submit : R.string.agora_rename_dialog_save));
        videoStatusButton.setText(Html.fromHtml(videoStatus ? getString(R.string.agora_select_on) : getString(R.string.agora_select_off)));
        audioStatusButton.setText(Html.fromHtml(audioStatus ? getString(R.string.agora_select_on) : getString(R.string.agora_select_off)));
        speakerStatusButton.setText(Html.fromHtml(speakerStatus ? getString(R.string.agora_select_on) : getString(R.string.agora_select_off)));

        // The views do not restore their own text on recreation; the text always comes from the
        // fields set here.
        nicknameEdit.setSaveEnabled(false);
        companyEdit.setSaveEnabled(false);
        // The watcher is added before setText, so the initial text triggers it and sets the submit
        // button's enabled state.
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                submitButton.setEnabled(isNotBlank(s));
            }
        });
        // An empty stored name falls back to the same default chain used by loadPreferences.
        nicknameEdit.setText(TextUtils.isEmpty(nickname) ? getDefaultNickname() : nickname);
        nicknameEdit.requestFocus();
        // Filters are applied after the initial text is set, so a stored name longer than 32
        // characters is shown in full.
        nicknameEdit.setFilters(createNameFilters());
        defaultLayout = view.findViewById(R.id.agora_rename_cl_default_layout);
        defaultConstraints = new ConstraintSet();
        portraitConstraints = new ConstraintSet();
        // The default set comes from the layout just inflated; the portrait set comes from the
        // separate portrait layout file.
        defaultConstraints.clone(defaultLayout);
        portraitConstraints.clone(getContext(), R.layout.agora_rename_layout_port);
        if (hasValidRoomCode()) {
            companyEdit.setText(company);
        }
        // A rotation of 90 or 270 degrees means portrait
        applyLayout((DisplayConfig.rotation + 360) % 180 != 0);
    }

    /**
     * "123456789" is valid; an 8- or 10-character code, null or an empty string is not.
     */
    public boolean hasValidRoomCode() {
        return !TextUtils.isEmpty(roomCode) && roomCode.length() == ROOM_CODE_LENGTH;
    }

    /**
     * False before the dialog is created or after it is gone.
     */
    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public boolean getAudioStatus() {
        return audioStatus;
    }

    public boolean getVideoStatus() {
        return videoStatus;
    }

    /**
     * The message is sent before the event is posted.
     */
    public void submitNickname() {
        sendNickNameMessage();
        EventBus eventBus = EventBusHelper.getInstance().getBus();
        // Without a bus only the message goes out.
        if (eventBus != null) {
            Map<String, Object> infoMap = new HashMap<>();
            // The company is not included in the posted map, only the name and the three switch
            // states.
            infoMap.put("PARTYLINE_NICKNAME", nickname);
            infoMap.put("PARTYLINE_VIDEO_STATUS", videoStatus);
            infoMap.put("PARTYLINE_AUDIO_STATUS", audioStatus);
            infoMap.put("PARTYLINE_SPEAKER_STATUS", speakerStatus);
            eventBus.post(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_NOTIFY_PARAMS_CHANGED, infoMap));
        }
    }

    /**
     * While recording is enabled the room code is kept, matching setRoomCode's handling of that
     * flag.
     */
    public void clearRoomCode() {
        if (!AgoraManager.getInstance().isRecordingEnabled()) {
            roomCode = null;
        }
    }

    /**
     * Writes all five values under the keys loadPreferences reads; a null company is passed to
     * putString as it is.
     */
    public void saveSettings() {
        PreferenceHelper prefs = PreferenceHelper.getInstance("PARTYLINE_PREF", 0);
        prefs.putString("PARTYLINE_NICKNAME", nickname);
        prefs.putString("PARTYLINE_COMPANY", company);
        prefs.putBoolean("PARTYLINE_VIDEO_STATUS", videoStatus);
        prefs.putBoolean("PARTYLINE_AUDIO_STATUS", audioStatus);
        prefs.putBoolean("PARTYLINE_SPEAKER_STATUS", speakerStatus);
    }
}
