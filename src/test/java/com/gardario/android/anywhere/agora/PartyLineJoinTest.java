package com.gardario.android.anywhere.agora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vcamera.internal.LoginCache;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Joining a party from the main screen's party button: by its code, or a party of one's own. */
@RunWith(RobolectricTestRunner.class)
public class PartyLineJoinTest {
    @Before
    public void setUp() throws Exception {
        StubServer.clear();
        PartyLineHost.prepare();
    }

    @After
    public void tearDown() {
        PartyLineHost.leave();
    }

    @Test
    public void joinByCodeFromThePartyButton() {
        String partyCode = StubServer.createParty("Morning show", null);
        RecorderActivity activity = PartyLineHost.startRecorder();

        PartyLineHost.joinByCode(activity, partyCode, "Cam 1");

        assertEquals(1, StubServer.onlineMembers(partyCode).size());
        assertEquals("Cam 1", StubServer.behavior(StubServer.onlineMembers(partyCode).get(0), "nickName"));
        assertEquals(partyCode, android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getString("AGORA_PARTY_CODE", null));
    }

    @Test
    public void createOpensAPartyOfOnesOwnAndJoinsIt() {
        // A signed-in user, as the sign-in screen leaves one.
        LoginCache.setPassword("secret");
        LoginCache.setToken("token");
        RecorderActivity activity = PartyLineHost.startRecorder();

        Dialog menu = PartyLineHost.openPartyMenu(activity);
        menu.findViewById(R.id.btn_create_party_line).performClick();
        AgoraRenameDialog rename = PartyLineHost.submitNickname(activity, "Cam 2");
        PartyLineHost.until("the joined channel", () -> AgoraManager.getInstance().isJoinedChannel());

        String partyCode = rename.getRoomCode();
        assertEquals(1, StubServer.onlineMembers(partyCode).size());
        assertEquals("Cam 2", StubServer.behavior(StubServer.onlineMembers(partyCode).get(0), "nickName"));
    }

    @Test
    public void anEntryThatIsNoCodeOffersToRejoinTheLastParty() {
        String partyCode = StubServer.createParty("Evening show", null);
        // The party kept from the last session.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("AGORA_PARTY_CODE", partyCode).putString("AGORA_PARTY_NAME", "Evening show").commit();
        RecorderActivity activity = PartyLineHost.startRecorder();

        PartyLineHost.openPartyMenu(activity).findViewById(R.id.btn_join_party_line).performClick();
        PartyLineHost.idle();
        Dialog join = ShadowDialog.getLatestDialog();
        ((EditText) join.findViewById(R.id.edit_join_url)).setText("a_b_c");
        join.findViewById(R.id.btn_party_line_join).performClick();
        PartyLineHost.until("the rejoin prompt", () -> ShadowDialog.getLatestDialog() != join
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_rejoin) != null);
        // The prompt names the party.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_rejoin_content);
        assertTrue(message.getText().toString(), message.getText().toString().contains("Evening show"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rejoin).performClick();
        PartyLineHost.submitNickname(activity, "Cam 3");
        PartyLineHost.until("the joined channel", () -> AgoraManager.getInstance().isJoinedChannel());

        assertEquals(1, StubServer.onlineMembers(partyCode).size());
        assertEquals("Cam 3", StubServer.behavior(StubServer.onlineMembers(partyCode).get(0), "nickName"));
    }

    @Test
    public void createNeedsASignedInUser() {
        LoginCache.setPassword(null);
        RecorderActivity activity = PartyLineHost.startRecorder();

        Dialog menu = PartyLineHost.openPartyMenu(activity);
        menu.findViewById(R.id.btn_create_party_line).performClick();
        PartyLineHost.idle();

        assertTrue(menu.isShowing());
        assertNull(PartyLineHost.rename(activity));
    }
}
