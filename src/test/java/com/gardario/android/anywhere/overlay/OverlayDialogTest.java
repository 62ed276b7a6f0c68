package com.gardario.android.anywhere.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.extSource.RecorderScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Adding a web-page overlay from the main screen's overlay button. */
@RunWith(RobolectricTestRunner.class)
public class OverlayDialogTest {

    @Test
    public void addWebOverlayFromMainScreen() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        int before = OverlayCaptureHelper.getInstance().getSourceList().size();
        recorder.findViewById(R.id.img_overlay_source).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof OverlaySourceDialog && list.isShowing());

        list.findViewById(R.id.btn_overlay_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog add = ShadowDialog.getLatestDialog();
        assertTrue(add instanceof OverlayAddDialog && add.isShowing());
        ((EditText) add.findViewById(R.id.et_overlay_name)).setText("Score");
        ((EditText) add.findViewById(R.id.et_overlay_content)).setText("http://127.0.0.1/score.html");
        ((EditText) add.findViewById(R.id.et_overlay_fps)).setText("10");
        add.findViewById(R.id.btn_overlay_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<OverlaySource> sources = OverlayCaptureHelper.getInstance().getSourceList();
        assertEquals(before + 1, sources.size());
        OverlaySource saved = sources.get(sources.size() - 1);
        assertEquals("Score", saved.getName());
        assertEquals("http://127.0.0.1/score.html", saved.getContent());
        assertTrue(!add.isShowing());
    }
}
