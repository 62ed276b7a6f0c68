/*
 * Activity for editing the metadata of a recording: three fixed fields (title, crew, description)
 * held in text inputs, plus custom name/content rows shown in a swipe list. onCreate starts
 * LoadMetadataTask, which reads entries from one of two sources: an XML file derived from the
 * selected recording when the intent flags an upload launch, or otherwise the sessions kept by
 * ChatEngine. Fixed names go into the inputs and every other entry goes into items. Rows are added
 * through onAddItem and the edit dialog, edited by long press, and removed by swipe dismissal;
 * each path changes the shared items list and then notifies the adapter. The save menu item runs
 * SaveMetadataTask, which writes back to the same source and closes the activity when the result
 * is "Saved ok".
 */
package com.gardario.android.anywhere.component;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.vcamera.internal.AnalyticsEventMapper;
import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.ChatSession;
import com.android.vcamera.internal.FrameCallbackListener;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.MetadataRowAdapter;
import com.android.vcamera.internal.NoOpCallbacks;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.AppStatusBaseActivity;
import com.gardario.android.anywhere.MetadataXmlHelper;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.fortysevendeg.swipelistview.SwipeListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class MetadataConfiguration extends AppStatusBaseActivity implements MetadataDialogFragment.MetadataDialogListener {

    private final static String LOG_TAG = "MetadataConfiguration";

    private static final String DIALOG_TAG = "metadata_custom_dialog";
    /**
     * Alternate spelling of the title key; every check treats it the same as TITLE, and
     * DESCRIPTION_CN pairs with DESCRIPTION in the same way.
     */
    public static final String TITLE_CN = "标题";
    public static final String TITLE = "Title";
    public static final String CREW = "Crew";
    public static final String DESCRIPTION_CN = "描述";
    public static final String DESCRIPTION = "Description";
    public static final String EXTRA_METADATA_NAME = "metadata_name";
    public static final String EXTRA_METADATA_CONTENT = "metadata_content";
    public static final String EXTRA_ROW_POSITION = "row_position";
    public static final String EXTRA_NEW_ADD = "new_add";


    private SwipeListView swipeListView;
    private MetadataRowAdapter adapter;
    /**
     * Backing list shared with the adapter, the swipe listener and both tasks; only custom rows
     * live here, never the three fixed fields.
     */
    private List<ChatSession> items;
    private ChatSession currentItem;
    private TextView titleLabel, crewLabel, descriptionLabel;
    private EditText titleInput, crewInput, descriptionInput;
    private InputMethodManager inputMethodManager;

    private String name, content;
    /**
     * Holds the name and content of the last row removed by swiping; nothing shown reads these.
     */
    private String deletedName, deletedContent;

    /**
     * Path of the metadata XML file, set only when the intent carries extras.
     */
    private String fileSelect;
    private Intent intent;
    private boolean fromUploadActivity;

    private FrameCallbackListener swipeListener = new NoOpCallbacks() {

        @Override
        public void setMode(int position) {
            Logger4.debug(LOG_TAG, "onClickFrontView: position = " + position);
        }

        @Override
        public void setFloatParam(int position, float x) {
            Logger4.debug(LOG_TAG, "onMove: position = " + position + ",x = " + x);
        }

        @Override
        public void setBoolParam(int position, boolean toRight) {
            Logger4.debug(LOG_TAG, "onOpened: position = " + position + ",toRight = " + toRight);
        }

        @Override
        public void setFlag(int position, boolean fromRight) {
            Logger4.debug(LOG_TAG, "onOpened: position = " + position + ",fromRight = " + fromRight);
        }

        @Override
        public void setEnabled(int position, boolean right) {
            Logger4.debug(LOG_TAG, "onStartClose: position = " + position + ",right = " + right);
        }

        @Override
        public void setRange(int position, int action, boolean right) {
            Logger4.debug(LOG_TAG, "onStartOpen: position = " + position + ",action = " + action + ",right=" + right);
        }

        @Override
        public void resume() {
            Logger4.debug(LOG_TAG, "onListChanged");
        }

        @Override
        public void setValues(int[] reverseSortedPositions) {
            // Reads element 0 before the loop, so the array is expected to hold at least one
            // position.
            Logger4.debug(LOG_TAG, "onDismiss: reverseSortedPositions = " + reverseSortedPositions[0]);
            // Positions are removed one by one in array order. An out-of-range position ends the
            // method at once, so the rows removed before it stay removed but the adapter is not
            // notified.
            for (int position : reverseSortedPositions) {
                if (position < 0 || position >= items.size()) {
                    return;
                }
                deletedName = items.get(position).getName();
                deletedContent = items.get(position).getContent();
                items.remove(position);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void flush() {
            Logger4.debug(LOG_TAG, "onFirstListItem");
        }

        @Override
        public void pause() {
            Logger4.debug(LOG_TAG, "onLastListItem");
        }
    };

    /**
     * Expects a non-empty name, because charAt(0) is read at once. onMetadataConfirmed rejects empty input
     * before calling this. A name is refused if it starts with a digit, a space or the lowercase
     * letters "xml". Only the first three characters are compared, case-sensitively.
     */
    private static boolean isValidName(String name) {
        if (name == null)
            return false;

        // Safe here only because callers reject empty names first; a null name has already
        // returned false above.
        char firstChar = name.charAt(0);

        if (firstChar >= '0' && firstChar <= '9') {
            return false;
        } else if (firstChar == ' ') {
            return false;
        } else if (name.length() >= 3) {
            char secondChar = name.charAt(1);
            char thirdChar = name.charAt(2);
            if (firstChar == 'x' && secondChar == 'm' && thirdChar == 'l') {
                return false;
            }
        }
        return true;
    }

    private void hideSoftKeyboard() {
        // Passes a null token when no view has focus.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus() == null ? null : getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initViews() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.metadata_toolbar);
        setupToolbarRes(mToolbar, R.string.str_title_metadata);
        titleLabel = (TextView) findViewById(R.id.tv_item_title);
        crewLabel = (TextView) findViewById(R.id.tv_item_crew);
        descriptionLabel = (TextView) findViewById(R.id.tv_item_description);

        titleInput = (EditText) findViewById(R.id.et_item_title);
        crewInput = (EditText) findViewById(R.id.et_item_crew);
        descriptionInput = (EditText) findViewById(R.id.et_item_description);

    }

    private boolean isNameTaken(String name) {

        //protected words
        if (CREW.equals(name) || TITLE.equals(name) || TITLE_CN.equals(name) || DESCRIPTION.equals(name) || DESCRIPTION_CN.equals(name)
                || "TVUMetaData".equals(name) || "FileName".equals(name) || "Duration".equals(name) || "Time".equals(name)
                || "Location".equals(name) || "lat".equals(name) || "lng".equals(name) || "accuracy".equals(name)
                || "address".equals(name) || "TitleName".equals(name) || "DescriptionName".equals(name)) {
            return true;
        }

        // Duplicate check against the current custom rows, matched exactly.
        for (ChatSession session : items) {
            if (name.equals(session.getName())) {
                return true;
            }
        }
        return false;
    }

    private void showEditDialog(String name, String content, int position, boolean isNew) {
        // Position is -1 for new rows and the list index for edits; the result comes back through
        // onMetadataConfirmed or onMetadataCancelled below.
        MetadataDialogFragment customDialog = MetadataDialogFragment.newInstance(name, content, position, isNew);
        if (!customDialog.isVisible()) {
            customDialog.show(getFragmentManager(), DIALOG_TAG);
        }
    }

    @Override
    public void onMetadataConfirmed(DialogFragment dialog, String name, String content, int position, boolean isNew) {
        Logger4.debug(LOG_TAG, "Click OK button!");

        // Checked first so isValidName never sees an empty string.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.metadata_not_null, Toast.LENGTH_SHORT).show();
            return;
        }

        currentItem = new ChatSession(name, content);

        // Only new rows are checked for reserved names, duplicates, the row limit and name syntax.
        // An edited row replaces the old one as typed, as long as neither field is empty.
        if (isNew) {
            if (isNameTaken(name)) {
                Toast.makeText(this, R.string.metadata_is_existed, Toast.LENGTH_SHORT).show();
                return;
            } else if (items.size() >= 17) {
                Toast.makeText(this, R.string.metadata_exceed_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            Logger4.debug(LOG_TAG, "name = " + name + ", content=" + content + ", fileSelect=" + fileSelect);

            if (!isValidName(currentItem.getName())) {
                Toast.makeText(this, R.string.metadata_item_illegal, Toast.LENGTH_SHORT).show();
                return;
            }

            // These two fields are written only when a row is added.
            this.name = name;
            this.content = content;
            items.add(currentItem);

            // Makes the list scroll to the row just appended at the end.
            swipeListView.setTranscriptMode(SwipeListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }else {
            // Replaces the row in place, keeping its index. The transcript mode is disabled so the
            // list keeps its scroll position.
            items.remove(position);
            items.add(position,currentItem);
            swipeListView.setTranscriptMode(SwipeListView.TRANSCRIPT_MODE_DISABLED);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMetadataCancelled(DialogFragment dialog) {
        Logger4.debug(LOG_TAG, "Click Cancel button!");

        //block-out the transcript mode by Cancel event
        swipeListView.setTranscriptMode(SwipeListView.TRANSCRIPT_MODE_DISABLED);
    }

    public void onAddItem(View view) {
        AnalyticsEventMapper.getInstance().onButtonClick(view.getId());
        // Empty prefill and position -1 mark a new row; onMetadataConfirmed ignores the position
        // when isNew is true.
        showEditDialog("", "", -1, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base activity is not ready, the method returns before the layout and fields are
        // set up.
        if (isNotReady()) {
            redirectToAppStart();
            return;
        }
        setContentView(R.layout.metadata_configuration);

        initViews();

        // Created before the adapter so both share the same list instance.
        items = new ArrayList<ChatSession>();
        adapter = new MetadataRowAdapter(this, items);

        swipeListView = (SwipeListView) findViewById(R.id.swipe_list_view);
        // Set listener
        swipeListView.setSwipeListViewListener(swipeListener);
        swipeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row object becomes currentItem, and its index is passed on so the
                // confirmed edit replaces that slot.
                currentItem = (ChatSession) parent.getItemAtPosition(position);
                String name = currentItem.getName();
                String content = currentItem.getContent();
                Logger4.debug(LOG_TAG, "position = " + position + ",name = " + name + ",content = " + content);
                showEditDialog(name, content, position, false);
                return true;
            }
        });
        swipeListView.setAdapter(adapter);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        intent = getIntent();
        if (intent.getExtras() != null) {
            // getBoolean returns false when the key is absent, so any other launch uses ChatEngine
            // for loading and saving.
            fromUploadActivity = intent.getExtras().getBoolean("TVUUploadActivity");
            Logger4.debug(LOG_TAG, "IsFromUploadActivity:" + fromUploadActivity);

            fileSelect = intent.getExtras().getString("selectFile");
            // Directory part of the recording path, without the trailing slash.
            String path = fileSelect.substring(0, fileSelect.lastIndexOf("/"));
            // .mp4 to .xml, moved into the metadata directory
            fileSelect = fileSelect.replace(".mp4", ".xml");
            fileSelect = fileSelect.replace(path, AppSettings.METADATA_DIR);
            Logger4.debug(LOG_TAG, "fileSelect:" + fileSelect);
        } else {
            AnalyticsEventMapper.getInstance().onButtonClick(getString(R.string.str_key_record_metadata_pref));
        }

        // Loading runs after the adapter and views exist, because onPostExecute writes into both.
        new LoadMetadataTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.metadata_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Only the save item is handled here; every other menu id goes to the superclass.
        if (id != R.id.set_metadata) {
            return super.onOptionsItemSelected(item);
        }

        // Hides the keyboard before the progress dialog opens over the inputs.
        hideSoftKeyboard();

        new SaveMetadataTask(this).execute();

        AnalyticsEventMapper.getInstance().onButtonClick(R.id.set_metadata);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private class LoadMetadataTask extends AsyncTask<Void, Void, List<ChatSession>> {

        @Override
        protected List<ChatSession> doInBackground(Void... voids) {
            // The branch taken depends on the flag set in onCreate, which SaveMetadataTask also
            // reads, so an entry is saved to the source it was loaded from.
            if (fromUploadActivity) {
                try {
                    return MetadataXmlHelper.parseMetaList(MetadataConfiguration.this, fileSelect);
                } catch (XmlPullParserException | IOException e) {
                    // On a parse or read error the task falls through and returns null, which
                    // leaves the screen empty.
                    Logger4.error(LOG_TAG, "GetMetadataInfosTask readMetadataXML: " + e.getMessage());
                }
            } else {
                return ChatEngine.getChatSessions();
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<ChatSession> sessionList) {
            // Runs on the UI thread. The helper's node bookkeeping is reset and then seeded with
            // the loaded list before anything is shown.
            MetadataXmlHelper.clearAddedNodes();

            if (null != sessionList) {
                MetadataXmlHelper.registerNodes(sessionList);

                for (ChatSession session : sessionList) {
                    if (TITLE.equals(session.getName()) || TITLE_CN.equals(session.getName())) {
                        // The label takes the exact name found (TITLE or TITLE_CN), so the XML
                        // save writes back under that same key.
                        titleLabel.setText(session.getName());
                        titleInput.setText(session.getContent());
                    } else if (CREW.equals(session.getName())) {
                        crewLabel.setText(session.getName());
                        crewInput.setText(session.getContent());

                    } else if (DESCRIPTION.equals(session.getName()) || DESCRIPTION_CN.equals(session.getName())) {
                        descriptionLabel.setText(session.getName());
                        descriptionInput.setText(session.getContent());

                    } else {
                        // Anything that is not a fixed field becomes a custom row, appended in the
                        // order loaded.
                        items.add(session);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private class SaveMetadataTask extends AsyncTask<Void, Void, String> {

        private Context context;
        private ProgressDialog progressDialog;

        /**
         * The activity passes itself; the context is used for the progress dialog, resource
         * strings and the XML helper.
         */
        public SaveMetadataTask(Context context) {

            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.metadata_saving_info));
            // Not cancelable, so the user cannot dismiss it while the save runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            if (fromUploadActivity) {
                try {
                    // The label text is used as the node name. An empty input is stored as a
                    // single U+200B character rather than an empty string.
                    MetadataXmlHelper.updateOrAppendNode(context, fileSelect, titleLabel.getText().toString(), TextUtils.isEmpty(titleInput.getText()) ? "\u200b" : titleInput.getText().toString());
                    MetadataXmlHelper.updateOrAppendNode(context, fileSelect, crewLabel.getText().toString(), TextUtils.isEmpty(crewInput.getText()) ? "\u200b" : crewInput.getText().toString());
                    MetadataXmlHelper.updateOrAppendNode(context, fileSelect, descriptionLabel.getText().toString(), TextUtils.isEmpty(descriptionInput.getText()) ? "\u200b" : descriptionInput.getText().toString());

                    // Custom rows are written after the three fixed fields, in list order.
                    for (ChatSession item : items) {
                        MetadataXmlHelper.updateOrAppendNode(context, fileSelect, item.getName(), item.getContent());
                    }

                    // Called last, after every current value has been written, with the row list
                    // as it stands now.
                    MetadataXmlHelper.removeStaleNodes(context, fileSelect, items);
                    return "Saved ok";
                } catch (XmlPullParserException | IOException e) {
                    e.printStackTrace();
                    // This is the only result other than "Saved ok"; onPostExecute then keeps the
                    // activity open.
                    return "Save failed";
                }
            } else {

                // The engine's sessions are cleared and then rebuilt from the screen's contents,
                // so rows removed here are dropped from it.
                ChatEngine.clearChatSessions();

                // The fixed fields are appended to a copy of items so they are stored along with the rows,
                // under the resource-string names. Empty fields are stored as empty strings here.
                List<ChatSession> sessions = new ArrayList<ChatSession>(items);
                sessions.add(new ChatSession(context.getString(R.string.metadata_title), titleInput.getText().toString()));
                sessions.add(new ChatSession(context.getString(R.string.metadata_crew), crewInput.getText().toString()));
                sessions.add(new ChatSession(context.getString(R.string.metadata_description), descriptionInput.getText().toString()));

                for (ChatSession item : sessions) {
                    ChatEngine.addChatSession(item);
                }

            }
            return "Saved ok";
        }

        @Override
        protected void onPostExecute(final String result) {
            // The result text is set on the dialog just before the dialog is dismissed.
            progressDialog.setMessage(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Only a successful save closes the screen; after "Save failed" the user stays on the
            // screen to retry.
            if (result.equals("Saved ok")) {
                finish();
            }
        }
    }
}
