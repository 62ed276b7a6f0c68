package com.gardario.android.anywhere.agora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vcamera.internal.PartyLineJoinDialog;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A party that asks for a pass code: the code is asked for before the join, and a wrong one joins nothing. */
@RunWith(RobolectricTestRunner.class)
public class PartyLinePassCodeJoinTest {
    private RecorderActivity activity;
    private String partyCode;

    @Before
    public void setUp() throws Exception {
        StubServer.clear();
        PartyLineHost.prepare();
        partyCode = StubServer.createParty("Closed rehearsal", "4321");
        activity = PartyLineHost.startRecorder();
    }

    @After
    public void tearDown() {
        PartyLineHost.leave();
    }

    private Fragment enterPartyCode() {
        PartyLineHost.openPartyMenu(activity).findViewById(R.id.btn_join_party_line).performClick();
        PartyLineHost.idle();
        Dialog join = ShadowDialog.getLatestDialog();
        assertTrue(join instanceof PartyLineJoinDialog);
        ((EditText) join.findViewById(R.id.edit_join_url)).setText(partyCode);
        join.findViewById(R.id.btn_party_line_join).performClick();
        PartyLineHost.until("the pass code prompt", () -> passCodeDialog() != null && passCodeDialog().getView() != null);
        return passCodeDialog();
    }

    private Fragment passCodeDialog() {
        return activity.getFragmentManager().findFragmentByTag("PartyLinePassCodeDialog");
    }

    @Test
    public void theRightPassCodeLeadsToTheJoin() {
        Fragment prompt = enterPartyCode();
        ((EditText) prompt.getView().findViewById(R.id.edit_join_url)).setText(" 4321 ");
        prompt.getView().findViewById(R.id.btn_party_line_join).performClick();

        PartyLineHost.submitNickname(activity, "Cam 4");
        PartyLineHost.until("the joined channel", () -> AgoraManager.getInstance().isJoinedChannel());
        assertEquals(1, StubServer.onlineMembers(partyCode).size());
    }

    @Test
    public void anEmptyPassCodeIsToldInWords() {
        Fragment prompt = enterPartyCode();
        ((EditText) prompt.getView().findViewById(R.id.edit_join_url)).setText(" ");
        prompt.getView().findViewById(R.id.btn_party_line_join).performClick();
        PartyLineHost.until("the message", () -> ShadowToast.getLatestToast() != null);

        String message = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        assertEquals(activity.getString(R.string.str_key_partyline_passcode_invalid), message);
        assertFalse(message, message.startsWith("str_key"));
        assertTrue(AgoraManager.getInstance().isJoinStatusInitial());
    }

    @Test
    public void aWrongPassCodeJoinsNothing() {
        Fragment prompt = enterPartyCode();
        ((EditText) prompt.getView().findViewById(R.id.edit_join_url)).setText("1111");
        prompt.getView().findViewById(R.id.btn_party_line_join).performClick();
        PartyLineHost.until("the refusal", () -> ShadowToast.getLatestToast() != null);

        assertNull(PartyLineHost.rename(activity));
        assertTrue(AgoraManager.getInstance().isJoinStatusInitial());
        assertEquals(0, StubServer.onlineMembers(partyCode).size());
    }
}
