package com.gardario.android.anywhere.agora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.PreferenceHelper;
import com.android.vcamera.internal.RtmChatDialog;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.TestHost;
import com.gardario.android.anywhere.screenRecord.MediaProjectionHelper;
import com.gardario.android.anywhere.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The call screen of a joined party: the control bar's mic, the chat, and ending the call. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartylineCallTest {
    private RecorderActivity activity;
    private String partyCode;

    @Before
    public void setUp() throws Exception {
        StubServer.clear();
        PartyLineHost.prepare();
        activity = PartyLineHost.startRecorder();
        partyCode = StubServer.createParty("Newsroom", null);
        PartyLineHost.joinByCode(activity, partyCode, "Cam 3");
    }

    @After
    public void tearDown() {
        PartyLineHost.leave();
    }

    @Test
    public void micButtonMutesAndUnmutesTheLocalAudio() {
        boolean muted = AgoraManager.getInstance().isAudioMuted();
        activity.findViewById(R.id.agora_mic_control).performClick();
        PartyLineHost.idle();
        assertEquals(!muted, AgoraManager.getInstance().isAudioMuted());
    }

    /** Landscape: the call covers the main screen on its own backing; the side bar's mute control changes colour plainly. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapeCallIsOpaqueAndMuteChangesColour() throws Exception {
        View call = (View) activity.findViewById(R.id.ag_left_control_bar_view).getParent();
        assertEquals(0xFF, Color.alpha(((ColorDrawable) call.getBackground()).getColor()));
        assertEquals(activity.findViewById(android.R.id.content).getWidth(), call.getWidth());

        ImageView mute = activity.findViewById(R.id.ag_left_control_bar_view).findViewById(R.id.agora_control_local_audio);
        boolean muted = AgoraManager.getInstance().isAudioMuted();
        int before = ((BitmapDrawable) mute.getDrawable()).getBitmap().getPixel(0, 0);
        Thread.sleep(1100);  // the mic ignores a press within a second of the last
        mute.performClick();
        PartyLineHost.idle();
        assertEquals(!muted, AgoraManager.getInstance().isAudioMuted());
        int after = ((BitmapDrawable) mute.getDrawable()).getBitmap().getPixel(0, 0);
        int apart = Math.abs(Color.red(before) - Color.red(after)) + Math.abs(Color.green(before) - Color.green(after))
                + Math.abs(Color.blue(before) - Color.blue(after));
        assertTrue("mute colours too close: " + apart, apart > 150);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_control_message);
        assertEquals(activity.getString(muted ? R.string.agora_turn_on_mic : R.string.agora_turn_off_mic),
                message.getText().toString());
    }

    /** Landscape: the side bar's screen-share button asks to capture the screen. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void sideBarScreenShareAsksToCaptureTheScreen() {
        activity.findViewById(R.id.ag_left_control_bar_view).findViewById(R.id.agora_control_screen_share).performClick();
        PartyLineHost.idle();

        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no capture asked", ask);
        assertEquals(MediaProjectionHelper.REQUEST_CODE, ask.requestCode);
    }

    @Test
    public void chatShowsTheGroupHistoryAndSends() {
        StubServer.addChatMessage(partyCode, 5, 0, "stand by");
        activity.findViewById(R.id.iv_agora_chat).performClick();
        PartyLineHost.idle();
        RtmChatDialog chat = (RtmChatDialog) activity.getFragmentManager().findFragmentByTag("RtmChatDialog");
        assertNotNull(chat);
        RecyclerView list = chat.getView().findViewById(R.id.rv_rtm_message_list);
        PartyLineHost.until("the group history", () -> list.getAdapter().getItemCount() == 1);

        EditText input = chat.getView().findViewById(R.id.et_rtm_input_chat_message);
        input.setText("on air in five");
        chat.getView().findViewById(R.id.iv_rtm_send_message).performClick();
        PartyLineHost.idle();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("", input.getText().toString());
    }

    /** Renaming oneself in the call keeps the company stored for joining by a room code. */
    @Test
    public void renameInTheCallKeepsTheStoredCompany() {
        PreferenceHelper prefs = PreferenceHelper.getInstance("PARTYLINE_PREF", 0);
        prefs.putString("PARTYLINE_COMPANY", "Acme");
        try {
            View tile = TestHost.find(activity.getWindow().getDecorView(), AGDynamicLayout.class).findViewById(1);
            tile.findViewById(R.id.tv_partyline_nickname).performClick();
            PartyLineHost.submitNickname(activity, "Cam 4");
            PartyLineHost.idle();

            assertEquals("Cam 4", prefs.getString("PARTYLINE_NICKNAME", null));
            assertEquals("Acme", prefs.getString("PARTYLINE_COMPANY", null));
        } finally {
            // The preferences outlive the test; a stored company would let the next join skip the rename step.
            prefs.putString("PARTYLINE_COMPANY", "");
        }
    }

    /** A private party making oneself the question speaker shows one's own picture in the corner. */
    @Test
    public void privateQuestionSpeakerShowsInThePip() {
        PartylineView call = TestHost.find(activity.getWindow().getDecorView(), PartylineView.class);
        call.setChannelMode(2);
        call.setQuestionSpeaker(AgoraManager.getInstance().getLocalUid());
        PartyLineHost.idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.agora_video_view_pip_layout).getVisibility());
    }

    /** The engine is made anew for the Agora project the joined party runs in. */
    @Test
    public void theEngineRunsInTheAppIdOfTheParty() {
        assertEquals("partyline-0", AgoraManager.getInstance().getAppId());
    }

    @Test
    public void endCallLeavesTheChannel() {
        activity.findViewById(R.id.agora_end_call).performClick();
        PartyLineHost.idle();

        assertTrue(AgoraManager.getInstance().isJoinStatusInitial());
        assertFalse(AgoraManager.getInstance().isJoinedChannel());
        // The party button offers Join or Create again.
        PartyLineHost.openPartyMenu(activity);
    }
}
