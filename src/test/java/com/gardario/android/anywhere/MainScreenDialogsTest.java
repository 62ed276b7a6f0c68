package com.gardario.android.anywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;

import com.android.vcamera.internal.ScteInfoDialog;
import com.gardario.android.anywhere.extSource.RecorderScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Dialogs the main screen opens from its own controls. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenDialogsTest {

    private static Dialog openScte(RecorderActivity recorder) {
        recorder.findViewById(R.id.img_scte).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScteInfoDialog && dialog.isShowing());
        return dialog;
    }

    /** The SCTE button opens the information dialog; Got it closes it, and so does the close button. */
    @Test
    public void scteDialogClosesByGotItAndByClose() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        Dialog dialog = openScte(recorder);
        Button gotIt = dialog.findViewById(R.id.btn_got_it);
        assertEquals("Got it", gotIt.getText().toString());
        assertTrue(gotIt.getWidth() > 0 && gotIt.getHeight() > 0);
        assertTrue(gotIt.performClick());
        assertFalse(dialog.isShowing());

        dialog = openScte(recorder);
        assertTrue(dialog.findViewById(R.id.img_close).getWidth() > 0);
        assertTrue(dialog.findViewById(R.id.img_close).performClick());
        assertFalse(dialog.isShowing());
    }
}
