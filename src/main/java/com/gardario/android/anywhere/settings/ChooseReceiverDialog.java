/*
 * Shows a bottom-aligned dialog that cannot be cancelled by back or outside touch, where the user
 * picks an upload destination and file name for one or more files. Receiver mode and producer mode
 * share one RecyclerView. Receiver mode lists names from native_get_R_list. Producer mode accepts
 * only ".mp4" files, needs a login, and then gets programs and slots from PpUploadPresenter. The
 * presenter reports back through the LoadingViewCallback methods, which refill or reset the list.
 * Row taps come back through onReceiverSelected, which stores the name and position for whichever
 * list mName marks as shown. Submit passes receiver uploads to the FileUploader and producer
 * uploads to the presenter, and an EventBus login-success event restarts the program query.
 */
package com.gardario.android.anywhere.settings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.LoadingViewCallback;
import com.android.vcamera.internal.LoginCache;
import com.android.vcamera.internal.LoginMessageEvent;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PpUploadPresenter;
import com.android.vcamera.internal.UploadProgress;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.login.LoginApi;
import com.gardario.android.anywhere.login.LoginEventBusMsgType;
import com.gardario.android.engine.TVUEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseReceiverDialog extends DialogFragment implements View.OnClickListener, ChooseReceiverAdapter.ReceiverSelectListener, LoadingViewCallback {

    private TextView tv_file_name_length;
    private final static String TAG = "ChooseReceiverDialog";
    /**
     * mType and mName hold the current mode and which list is shown; onResume reapplies both, so a
     * resumed dialog comes back in the same state.
     */
    private DestinationType mType = DestinationType.RECEIVER;
    private DestinationName mName = DestinationName.RECEIVER_ITEM;
    private ChooseReceiverAdapter mAdapter;
    private TextView tv_destination_type_receiver, tv_destination_type_producer, tv_select_item_receiver, tv_select_item_program,
            tv_select_item_slot, tv_select_item_playlist;
    private EditText et_enter_file_name;
    private Button btn_cancel_upload, btn_submit_upload;
    private RecyclerView rv_choose_receiver;
    private List<String> mPaths;
    private String mReceiverName;
    private String mProgramName;
    /**
     * -1 means nothing picked yet. Each position is handed to the adapter so the chosen row shows
     * as selected when that list is reopened, and the producer submit path refuses to upload while
     * program or slot is still -1.
     */
    private int mReceiverSelectedPosition = -1,
            mProgramSelectedPosition = -1,
            mSlotSelectedPosition = -1,
            mPlaylistSelectedPosition = -1;
    /**
     * Tracks list visibility so that tapping a header can toggle the list open or shut.
     */
    private boolean mIsShown = true;
    /**
     * Includes the dot, e.g. ".mp4". It is set only by getBaseFileName, so it stays null when the
     * first file name has no dot.
     */
    private String mFileSuffix;
    private PpUploadPresenter mPpUploadPresenter;
    private LoadingHelper mLoadingHelper;
    /**
     * Static, so it is shared by every dialog instance and outlives any one of them. It is keyed
     * by the upload record key passed to showProgress, and this class only adds or updates
     * entries.
     */
    public static Map<String, UploadProgress> uploadProgressmap = new HashMap<>();

    /**
     * Characters that make the third input filter reject a whole insertion.
     */
    private static final Pattern ILLEGAL_CHAR_PATTERN = Pattern.compile("[/|&<>+=]");
    private static final int MAX_PATH_LENGTH = 260;
    private FileUploader mFileUploader;

    private static final String DIALOG_TAG = "chooseReceiver_dialog";

    private static final int DEFAULT_TIMEOUT_MS = 300;
    /**
     * Used both by the LengthFilter and by the "n/64" counter next to the name field.
     */
    private static final int MAX_FILE_NAME_LENGTH = 64;
    private static final String VIDEO_EXTENSION = ".mp4";

    private static final String ARG_PATHS = "paths";

    /**
     * Used by the fragment manager to restore the dialog; onCreate then takes the paths from the
     * arguments and the uploader from the hosting activity.
     */
    public ChooseReceiverDialog() {
    }

    /**
     * Only show2 builds instances with paths. Receiver uploads use the whole paths list, but the
     * name, suffix and producer upload use only the first path.
     */
    private ChooseReceiverDialog(List<String> paths, FileUploader fileUploader) {
        // Fields are set directly for immediate use, and the paths are also copied into the
        // arguments so a recreated fragment can read them back in onCreate.
        mPaths = paths;
        mFileUploader = fileUploader;
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PATHS, new ArrayList<>(paths));
        setArguments(args);
    }

    enum DestinationType {
        RECEIVER, PRODUCER
    }

    enum DestinationName {
        RECEIVER_ITEM, PROGRAM_ITEM, SLOT_ITEM, PLAYLIST_ITEM
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null uploader means the fragment was rebuilt through the no-arg constructor, so the
        // host activity must implement FileUploader or the cast throws ClassCastException.
        if (mFileUploader == null) {
            mPaths = requireArguments().getStringArrayList(ARG_PATHS);
            mFileUploader = (FileUploader) requireActivity();
        }
        // Registers for login events; onDestroy undoes this.
        EventBus.getDefault().register(this);
        // The presenter gets this dialog as its LoadingViewCallback, which is how program lists,
        // slots, progress and messages reach the methods below.
        mPpUploadPresenter = new PpUploadPresenter(getContext(), this);
        mLoadingHelper = new LoadingHelper(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.choose_receiver_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_file_name_length = view.findViewById(R.id.tv_file_name_length);
        et_enter_file_name = view.findViewById(R.id.et_enter_file_name);
        btn_cancel_upload = view.findViewById(R.id.btn_cancel_upload);
        btn_submit_upload = view.findViewById(R.id.btn_submit_upload);
        tv_destination_type_receiver = view.findViewById(R.id.tv_destination_type_receiver);
        tv_destination_type_producer = view.findViewById(R.id.tv_destination_type_producer);
        tv_select_item_receiver = view.findViewById(R.id.tv_select_item_receiver);
        tv_select_item_program = view.findViewById(R.id.tv_select_item_program);
        tv_select_item_slot = view.findViewById(R.id.tv_select_item_slot);
        tv_select_item_playlist = view.findViewById(R.id.tv_select_item_playlist);

        // Stays disabled until onReceiverSelected enables it after the first row pick in any list.
        btn_submit_upload.setEnabled(false);
        btn_submit_upload.setOnClickListener(this);
        btn_cancel_upload.setOnClickListener(this);
        tv_destination_type_receiver.setOnClickListener(this);
        tv_destination_type_producer.setOnClickListener(this);
        tv_select_item_receiver.setOnClickListener(this);
        tv_select_item_program.setOnClickListener(this);
        tv_select_item_slot.setOnClickListener(this);
        tv_select_item_playlist.setOnClickListener(this);

        rv_choose_receiver = view.findViewById(R.id.rv_choose_receiver);
        rv_choose_receiver.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ChooseReceiverAdapter(getContext(), this);
        rv_choose_receiver.setAdapter(mAdapter);

        et_enter_file_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                // Example: after typing "clip01" the counter reads "6/64".
                tv_file_name_length.setText(String.format(Locale.getDefault(), "%d/%d", length, MAX_FILE_NAME_LENGTH));
            }
        });
        // Filters run in array order. The LengthFilter trims input to fit 64 chars. Each of the
        // other two returns "" to drop the whole inserted chunk if any character fails, or null to
        // keep it unchanged.
        et_enter_file_name.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_FILE_NAME_LENGTH),
                new InputFilter() {
                    // rejects surrogates (emoji), other symbols and combining marks
                    @Override
                    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
                        // Checks each UTF-16 char on its own, so an emoji stored as a surrogate
                        // pair is caught by its first half.
                        for (int i = start; i < end; i++) {
                            int type = Character.getType(charSequence.charAt(i));
                            if (type == Character.SURROGATE
                                    || type == Character.OTHER_SYMBOL
                                    || type == Character.NON_SPACING_MARK) {
                                return "";
                            }
                        }
                        return null;
                    }
                },
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
                        // Scans the whole source sequence, not only start..end, so a pasted name
                        // holding one "/" is dropped in full.
                        Matcher matcher = ILLEGAL_CHAR_PATTERN.matcher(charSequence);
                        if (matcher.find()) {
                            return "";
                        } else {
                            return null;
                        }
                    }
                }
        });

        // Called for its side effect of setting mFileSuffix from the first path. The text it sets
        // is replaced at once by the generated name on the next line.
        et_enter_file_name.setText(getBaseFileName());
        et_enter_file_name.setText(PpUploadPresenter.generateFileName());
    }

    /**
     * Splits at the last dot. "/a/clip.mp4" gives "clip" and sets mFileSuffix to ".mp4";
     * "x.tar.gz" gives "x.tar" and ".gz". With no dot or no path it returns null and leaves
     * mFileSuffix untouched.
     */
    private String getBaseFileName() {
        String firstPath = getFileName();
        if (!TextUtils.isEmpty(firstPath)) {
            int index = firstPath.lastIndexOf(".");
            if (index != -1) {
                mFileSuffix = firstPath.substring(index);
                return firstPath.substring(0, index);
            }
        }
        return null;
    }

    private String getFileName() {
        String path = getFirstFilePath();
        if (!TextUtils.isEmpty(path)) {
            return new File(path).getName();
        }
        return null;
    }

    /**
     * Null when the list is null or empty; getFileName and getBaseFileName pass that null on.
     */
    private String getFirstFilePath() {
        if (mPaths != null && mPaths.size() > 0) {
            return mPaths.get(0);
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With cancel disabled, the dialog closes only through the cancel or submit button. The
        // window fills the screen with a transparent background, and the content sits at the
        // bottom.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        setDestinationType(mType);
        showItemList(mName);
        // A logged-in producer session re-queries programs on every resume; the presenter's
        // callback then redraws the program list.
        if (LoginCache.isLoggedIn() && mType == DestinationType.PRODUCER) {
            mPpUploadPresenter.queryProgramList();
        }
        Logger4.debug(TAG, "onResume: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is guarded by isRegistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    private void setDestinationType(DestinationType type) {
        mType = type;
        // Receiver mode shows only the receiver header, and producer mode shows the program and
        // slot headers. INVISIBLE keeps each hidden header's layout space, while the playlist
        // header is GONE in both modes.
        if (mType == DestinationType.RECEIVER) {
            tv_destination_type_receiver.setSelected(true);
            tv_destination_type_producer.setSelected(false);
            tv_select_item_receiver.setVisibility(View.VISIBLE);
            tv_select_item_program.setVisibility(View.INVISIBLE);
            tv_select_item_slot.setVisibility(View.INVISIBLE);
            tv_select_item_playlist.setVisibility(View.GONE);
        } else {
            tv_destination_type_receiver.setSelected(false);
            tv_destination_type_producer.setSelected(true);
            tv_select_item_receiver.setVisibility(View.INVISIBLE);
            tv_select_item_program.setVisibility(View.VISIBLE);
            tv_select_item_slot.setVisibility(View.VISIBLE);
            tv_select_item_playlist.setVisibility(View.GONE);
        }
    }

    private void setListVisible(boolean isShown) {
        mIsShown = isShown;
        // INVISIBLE rather than GONE, so the dialog layout does not shift when the list is
        // toggled.
        rv_choose_receiver.setVisibility(mIsShown ? View.VISIBLE : View.INVISIBLE);
    }

    static void show2(@NonNull AppCompatActivity activity, List<String> paths, @NonNull FileUploader fileUploader) {
        ChooseReceiverDialog dialog = new ChooseReceiverDialog(paths, fileUploader);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(dialog, DIALOG_TAG);
        // Allowing state loss lets show2 run after the activity has saved its state. The dialog
        // may then be missing after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * mName is set before any early return, so later row taps are routed to the list just
     * requested. An empty list hides the RecyclerView and returns without calling setItems, so the
     * adapter keeps its old rows. PLAYLIST_ITEM passes an empty list.
     */
    private void showItemList(DestinationName name) {
        List<String> list = new ArrayList<>();
        int selectedPosition = -1;
        switch (name) {
            case RECEIVER_ITEM:
                selectedPosition = mReceiverSelectedPosition;
                mName = DestinationName.RECEIVER_ITEM;
                // Example: "rx1,rx2" gives two rows. Arrays.asList returns a fixed-size view of
                // the array.
                list = Arrays.asList(AppSettings.splitToArray(TVUEngine.getInstance().native_get_R_list(), ","));
                if (list.isEmpty()) {
                    tv_select_item_receiver.setText("");
                    tv_select_item_receiver.setHint(R.string.str_upload_no_online_receiver);
                    setListVisible(false);
                    return;
                } else {
                    tv_select_item_receiver.setHint(R.string.str_upload_select_receiver);
                    setListVisible(true);
                }
                break;
            case PROGRAM_ITEM:
                selectedPosition = mProgramSelectedPosition;
                mName = DestinationName.PROGRAM_ITEM;
                list = mPpUploadPresenter.getProgramNames();
                if (list.isEmpty()) {
                    tv_select_item_program.setText("");
                    tv_select_item_program.setHint(R.string.str_upload_no_program);
                    tv_select_item_slot.setVisibility(View.GONE);
                    setListVisible(false);
                    return;
                } else {
                    tv_select_item_slot.setVisibility(View.VISIBLE);
                    // The hint is set only while no program name has been picked, so a chosen name
                    // is never hidden by it.
                    if (TextUtils.isEmpty(tv_select_item_program.getText())) {
                        tv_select_item_program.setHint(R.string.str_upload_program);
                    }
                }
                break;
            case SLOT_ITEM:
                selectedPosition = mSlotSelectedPosition;
                mName = DestinationName.SLOT_ITEM;
                list = mPpUploadPresenter.getSlotList();
                if (list.isEmpty()) {
                    setListVisible(false);
                    Toast.makeText(getContext(), R.string.str_upload_no_file_slot, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case PLAYLIST_ITEM:
                selectedPosition = mPlaylistSelectedPosition;
                mName = DestinationName.PLAYLIST_ITEM;
                break;
            default:
                mName = DestinationName.RECEIVER_ITEM;
                break;
        }
        // Passing the saved position makes the earlier choice show as selected.
        mAdapter.setItems(list, selectedPosition);
    }

    @Override
    public void showLoadingView() {
        setListVisible(true);
        showItemList(DestinationName.PROGRAM_ITEM);
    }

    @Override
    public void onHideLoadingView() {
        mLoadingHelper.hideLoading();
    }

    @Override
    public void showMessage(String message) {
        // Clears the slot choice before showing the message. The toast is posted with
        // runOnUiThread and skipped once the fragment is detached.
        mSlotSelectedPosition = -1;
        tv_select_item_slot.setText("");
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> showToast(message));
        }
    }

    @Override
    public void showError(String error) {
        // Only closes the loading view; the selections and the list are left as they are.
        mLoadingHelper.dismissLoading();
    }

    @Override
    public void showProgress(String uploadRecordKey, int progress) {
        // Creates a record the first time a key appears. The program name stored is whatever is
        // selected when the callback runs, so picking another program changes the label on later
        // updates.
        UploadProgress record = uploadProgressmap.get(uploadRecordKey);
        if (record == null) {
            record = new UploadProgress();
            uploadProgressmap.put(uploadRecordKey, record);
        }
        record.setFileName(uploadRecordKey);
        record.setProgramName(mProgramName);
        record.setProgress(progress);
    }

    @Override
    public void dismissDialog() {
        // Leaves this dialog open. It clears the slot choice and reopens the slot list, so the
        // user must pick a slot again.
        mSlotSelectedPosition = -1;
        tv_select_item_slot.setText("");
        setListVisible(true);
        showItemList(DestinationName.SLOT_ITEM);
    }

    @Override
    public void onReceiverSelected(String name, int position) {
        Logger4.debug(TAG, "onItemClick: name = " + name + ", position = " + position);
        // Routed by mName, which the last showItemList call set.
        switch (mName) {
            case RECEIVER_ITEM:
                mReceiverName = name;
                tv_select_item_receiver.setText(name);
                mReceiverSelectedPosition = position;
                break;
            case PROGRAM_ITEM:
                mProgramName = name;
                tv_select_item_program.setText(name);
                mProgramSelectedPosition = position;
                // Asks the presenter for the chosen program's settings by name.
                mPpUploadPresenter.getProgramSetting(name);
                break;
            case SLOT_ITEM:
                tv_select_item_slot.setText(name);
                mSlotSelectedPosition = position;
                break;
            case PLAYLIST_ITEM:
                tv_select_item_playlist.setText(name);
                mPlaylistSelectedPosition = position;
                break;
            default:
                break;
        }
        // Enabled after any pick; onClick still checks that the mode's own selection is complete.
        btn_submit_upload.setEnabled(true);
        setListVisible(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_upload:
                dismiss();
                break;
            case R.id.btn_submit_upload:
                // The dialog is dismissed before validation, so the toast for a missing receiver,
                // program or slot appears after it has closed.
                dismiss();
                String fileName = et_enter_file_name.getText().toString().trim();
                if (mType == DestinationType.RECEIVER) {
                    if (TextUtils.isEmpty(mReceiverName)) {
                        Toast.makeText(getContext(), R.string.tip_select_online_receiver, Toast.LENGTH_SHORT).show();
                    } else {
                        // Every path is sent to one receiver under the single typed name.
                        mFileUploader.startUploads(mPaths, mReceiverName, fileName);
                    }
                } else {
                    // Producer upload needs both a program and a slot picked.
                    if (mProgramSelectedPosition == -1 || mSlotSelectedPosition == -1) {
                        Toast.makeText(getContext(), R.string.str_upload_select_program_slot, Toast.LENGTH_SHORT).show();
                    } else {
                        // The check uses the full name, e.g. "clip" + ".mp4" gives "clip.mp4".
                        if (mFileUploader.containsFileName(fileName + mFileSuffix)) {
                            // 已经在上传队列里面了
                            Toast.makeText(getContext(), R.string.upload_file_name_exist, Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the first path is uploaded, to the slot at the chosen position.
                            mPpUploadPresenter.uploadFile(getFirstFilePath(),
                                    fileName + mFileSuffix, mSlotSelectedPosition);
                        }
                    }
                }
                break;
            case R.id.tv_destination_type_receiver:
                setListVisible(false);
                setDestinationType(DestinationType.RECEIVER);
                showItemList(DestinationName.RECEIVER_ITEM);
                break;
            case R.id.tv_destination_type_producer:
                // Called on the constant, so a null suffix simply fails the check. The match is
                // case-sensitive, so ".MP4" is refused too.
                if (!VIDEO_EXTENSION.equals(mFileSuffix)) {
                    Toast.makeText(getContext(), R.string.str_upload_only_support_video,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                setListVisible(false);
                setDestinationType(DestinationType.PRODUCER);
                // When logged out, the program query is deferred to onReceiveLoginMessage or
                // onResume after login.
                if (!LoginCache.isLoggedIn()) {
                    LoginApi.getInstance().openLoginPage(getContext(), true);
                } else {
                    mPpUploadPresenter.queryProgramList();
                }
                break;
            case R.id.tv_select_item_receiver:
                // showItemList makes a non-empty receiver list visible by itself, so when the tap
                // is meant to hide the list it is hidden again afterwards.
                boolean showReceivers = !mIsShown;
                setListVisible(showReceivers);
                showItemList(DestinationName.RECEIVER_ITEM);
                if (!showReceivers) {
                    setListVisible(false);
                }
                break;
            case R.id.tv_select_item_program:
                // For programs and slots, showItemList only hides an empty list and never shows
                // one, so the toggle result stands.
                setListVisible(!mIsShown);
                showItemList(DestinationName.PROGRAM_ITEM);
                break;
            case R.id.tv_select_item_slot:
                setListVisible(!mIsShown);
                showItemList(DestinationName.SLOT_ITEM);
                break;
            case R.id.tv_select_item_playlist:
                setListVisible(!mIsShown);
                showItemList(DestinationName.PLAYLIST_ITEM);
                break;
            default:
                break;
        }
    }

    /**
     * MAIN delivery runs this on the UI thread, where the presenter query and later view updates
     * can start. Only LoginSuccess in producer mode triggers a new query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLoginMessage(LoginMessageEvent event) {
        if (event.getType() == LoginEventBusMsgType.LoginSuccess) {
            if (mType == DestinationType.PRODUCER) {
                mPpUploadPresenter.queryProgramList();
            }
        }
    }
}
