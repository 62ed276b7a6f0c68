package com.gardario.android.anywhere.extSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.gardario.android.anywhere.AppIntroActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.pbpmodule.PbpEnum;
import com.android.vcamera.internal.PbpModeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The external source panel from the main screen's external camera button, and a camera mode chosen in it. */
@RunWith(RobolectricTestRunner.class)
public class ExternalSourceViewTest {

    private static ExternalSourceView openPanel(RecorderActivity recorder) {
        recorder.findViewById(R.id.externalCamera_imgview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExternalSourceView panel = recorder.getExternalSourceView();
        assertTrue(panel.isShowing());
        return panel;
    }

    /** The source slots: 0 the camera, 1 to 4 local files, 5 the external device. */
    private static void clickSlot(ExternalSourceView panel, int position) {
        RecyclerView slots = panel.findViewById(R.id.multi_source_list);
        slots.measure(0, 0);
        slots.layout(0, 0, 2000, 400);
        slots.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceSlotWithoutDeviceOpensTheGuide() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        clickSlot(openPanel(recorder), 5);
        Intent guide = shadowOf(recorder).getNextStartedActivity();
        assertEquals(AppIntroActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("ExternalSourceView", guide.getStringExtra("start_activity_name_key"));
    }

    @Test
    public void emptySlotPicksLocalPicture() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        clickSlot(openPanel(recorder), 1);
        PopupWindow choice = shadowOf(recorder.getApplication()).getLatestPopupWindow();
        assertTrue(choice.isShowing());
        choice.getContentView().findViewById(R.id.select_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(recorder).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, picker).setup().get();
        Intent pick = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getType().startsWith("image/"));
    }

    @Test
    public void externalCameraButtonOpensPanelAndPbpModeStarts() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        recorder.findViewById(R.id.externalCamera_imgview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExternalSourceView panel = recorder.getExternalSourceView();
        assertTrue(panel.isShowing());

        panel.findViewById(R.id.img_pbp_16_9).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PbpEnum.PBP_ENUM_16_9, PbpModeManager.getInstance().getMode());
    }
}
