package com.gardario.android.anywhere.agora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.passverify.PartyLinePassCodeFullScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen pass code entry of the party line: the code handed in, join and close. */
@RunWith(RobolectricTestRunner.class)
public class PartyLinePassCodeScreenTest {
    private static Activity start(String passCode) {
        Intent intent = new Intent().putExtra(PartyLinePassCodeFullScreenActivity.EXTRA_CONTENT, passCode);
        return Robolectric.buildActivity(PartyLinePassCodeFullScreenActivity.class, intent).setup().get();
    }

    @Test
    public void joinSendsTheTypedCode() {
        Activity activity = start("1234");
        EditText field = activity.findViewById(R.id.edit_join_url);
        assertEquals("1234", field.getText().toString());
        field.setText("5678");
        activity.findViewById(R.id.btn_party_line_join).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(PartyLinePassCodeFullScreenActivity.EVENT_JOIN,
                result.getIntExtra(PartyLinePassCodeFullScreenActivity.EXTRA_EVENT, -1));
        assertEquals("5678", result.getStringExtra(PartyLinePassCodeFullScreenActivity.EXTRA_CONTENT));
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void closeCarriesNoCode() {
        Activity activity = start(null);
        activity.findViewById(R.id.im_join_close).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(PartyLinePassCodeFullScreenActivity.EVENT_CLOSE,
                result.getIntExtra(PartyLinePassCodeFullScreenActivity.EXTRA_EVENT, -1));
        assertNull(result.getStringExtra(PartyLinePassCodeFullScreenActivity.EXTRA_CONTENT));
    }
}
