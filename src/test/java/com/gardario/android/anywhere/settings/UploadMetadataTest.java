package com.gardario.android.anywhere.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.AutoSyncHttp;
import com.android.vcamera.internal.ChatSession;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.MetadataXmlHelper;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.MetadataConfiguration;
import com.gardario.android.anywhere.extSource.RecorderScreen;
import com.gardario.android.engine.TVUEngine;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The recorded clips (TVU_UPLOAD) and the metadata editor a clip opens. */
@RunWith(RobolectricTestRunner.class)
public class UploadMetadataTest {
    private Application app;
    private String xml;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The recorder, which writes the clips and their metadata, is running.
        RecorderScreen.open();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A clip as the recorder leaves it: the video and its metadata file.
        new File(AppSettings.recordDir).mkdirs();
        new File(AppSettings.METADATA_DIR).mkdirs();
        File clip = new File(AppSettings.recordDir, "rec_20261217.mp4");
        clip.createNewFile();
        MetadataXmlHelper.getInstance().setTime("20261217");
        MetadataXmlHelper.getInstance().setDuration("12");
        MetadataXmlHelper.getInstance().setFileName(clip.getPath());
        xml = new File(AppSettings.METADATA_DIR, "rec_20261217.xml").getPath();
        MetadataXmlHelper.getInstance().writeFile(xml, MetadataXmlHelper.getInstance().generateXml());
    }

    private MetadataConfiguration openClip() {
        Intent upload = new Intent("android.intent.action.TVU_UPLOAD").setPackage(app.getPackageName());
        assertEquals(TVUUploadActivity.class.getName(), app.getPackageManager().resolveActivity(upload, 0).activityInfo.name);
        Activity list = Robolectric.buildActivity(TVUUploadActivity.class, upload).setup().get();
        ListView files = list.findViewById(R.id.upload_file_list);
        files.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        MetadataConfiguration editor = Robolectric.buildActivity(MetadataConfiguration.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private static void addRow(Activity editor, String name, String content) {
        editor.findViewById(R.id.add_metadata_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_item_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_item_content)).setText(content);
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<String, String> saved() throws Exception {
        Map<String, String> values = new HashMap<>();
        List<ChatSession> rows = MetadataXmlHelper.parseMetaList(app, xml);
        for (ChatSession row : rows) {
            values.put(row.getName(), row.getContent());
        }
        return values;
    }

    @Test
    public void clipMetadataIsSavedToItsFile() throws Exception {
        MetadataConfiguration editor = openClip();
        assertTrue(editor.findViewById(R.id.add_metadata_imageview).getWidth() > 0);
        ((EditText) editor.findViewById(R.id.et_item_title)).setText("Harbour fire");
        addRow(editor, "Reporter", "Ann");
        shadowOf(editor).clickMenuItem(R.id.set_metadata);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(editor.isFinishing());
        Map<String, String> values = saved();
        assertEquals("Harbour fire", values.get("Title"));
        assertEquals("Ann", values.get("Reporter"));

        // Opened again, the editor shows what was saved.
        MetadataConfiguration again = openClip();
        assertEquals("Harbour fire", ((EditText) again.findViewById(R.id.et_item_title)).getText().toString());
    }

    /** Holding a clip opens the receiver chooser; Upload queues the clip and its metadata file for that receiver. */
    @Test
    public void clipIsSentWithItsMetadataToTheChosenReceiver() throws Exception {
        TVUEngine.getInstance().SetTokenStatus("RX-UP");
        Intent upload = new Intent("android.intent.action.TVU_UPLOAD").setPackage(app.getPackageName());
        TVUUploadActivity list = Robolectric.buildActivity(TVUUploadActivity.class, upload).setup().get();
        ListView files = list.findViewById(R.id.upload_file_list);
        files.getOnItemLongClickListener().onItemLongClick(files, files.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("chooseReceiver_dialog")).getDialog();
        Button send = dialog.findViewById(R.id.btn_submit_upload);
        assertEquals(app.getString(R.string.str_upload_submit), send.getText().toString());
        assertFalse(send.isEnabled());

        RecyclerView receivers = dialog.findViewById(R.id.rv_choose_receiver);
        for (int i = 0; i < receivers.getChildCount(); i++) {
            TextView name = receivers.getChildAt(i).findViewById(R.id.tv_choose_receiver_name);
            if ("RX-UP".equals(name.getText().toString())) {
                assertTrue(name.getHeight() > 0);
                receivers.getChildAt(i).performClick();
            }
        }
        send.performClick();
        String clip = new File(AppSettings.recordDir, "rec_20261217.mp4").getPath();
        String queued = "";
        for (int i = 0; i < 100 && !(queued.contains(clip) && queued.contains(xml)); i++) {
            Thread.sleep(50);
            queued = AutoSyncHttp.downloadUrl(String.format(AutoSyncHttp.AUTOSYNC_INFO_URL_FORMAT, TVUEngine.getInstance().getHttpListenPort()));
        }
        assertTrue(queued, queued.contains("FILE=\"" + clip + "\" PERCENT=\"0\" RNAME=\"RX-UP\""));
        assertTrue(queued, queued.contains("FILE=\"" + xml + "\" PERCENT=\"0\" RNAME=\"RX-UP\""));
    }

    /** The receiver chooser comes back when the clips screen is recreated, and still sends the held clip. */
    @Test
    public void receiverChooserIsRestoredWhenTheScreenIsRecreated() throws Exception {
        TVUEngine.getInstance().SetTokenStatus("RX-UP");
        Intent upload = new Intent("android.intent.action.TVU_UPLOAD").setPackage(app.getPackageName());
        ActivityController<TVUUploadActivity> screen = Robolectric.buildActivity(TVUUploadActivity.class, upload).setup();
        ListView files = screen.get().findViewById(R.id.upload_file_list);
        files.getOnItemLongClickListener().onItemLongClick(files, files.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        TVUUploadActivity list = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("chooseReceiver_dialog")).getDialog();
        RecyclerView receivers = dialog.findViewById(R.id.rv_choose_receiver);
        receivers.getChildAt(0).performClick();
        dialog.findViewById(R.id.btn_submit_upload).performClick();
        String clip = new File(AppSettings.recordDir, "rec_20261217.mp4").getPath();
        String queued = "";
        for (int i = 0; i < 100 && !queued.contains(clip); i++) {
            Thread.sleep(50);
            queued = AutoSyncHttp.downloadUrl(String.format(AutoSyncHttp.AUTOSYNC_INFO_URL_FORMAT, TVUEngine.getInstance().getHttpListenPort()));
        }
        assertTrue(queued, queued.contains("FILE=\"" + clip + "\" PERCENT=\"0\" RNAME=\"RX-UP\""));
    }

    /** New row names: not empty, not a reserved or taken name, no leading digit or blank, no "xml" prefix. */
    @Test
    public void newRowNamesAreChecked() throws Exception {
        MetadataConfiguration editor = openClip();
        addRow(editor, "Reporter", "");
        assertEquals(app.getString(R.string.metadata_not_null), ShadowToast.getTextOfLatestToast());
        addRow(editor, "lat", "1");
        assertEquals(app.getString(R.string.metadata_is_existed), ShadowToast.getTextOfLatestToast());
        addRow(editor, "1st", "a");
        assertEquals(app.getString(R.string.metadata_item_illegal), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        addRow(editor, "xmlNote", "a");
        assertEquals(app.getString(R.string.metadata_item_illegal), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        addRow(editor, "Xml", "a");
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        addRow(editor, "Xml", "b");
        assertEquals(app.getString(R.string.metadata_is_existed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) editor.findViewById(R.id.swipe_list_view)).getAdapter().getCount());
    }
}
