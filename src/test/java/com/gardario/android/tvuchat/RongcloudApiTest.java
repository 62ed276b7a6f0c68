package com.gardario.android.tvuchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.gardario.android.anywhere.chat.ChatStore;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rong IM text chat: the chat client signs in with its token, sends a text, and hands on the text it receives. */
@RunWith(RobolectricTestRunner.class)
public class RongcloudApiTest {
    @Test
    public void sentTextIsStoredAndTheReceivedOneIsBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> notices = new ArrayList<>();
        ChatHelper.init(app);
        RongcloudApi api = RongcloudApi.getInstance();
        api.init(app, new Handler(Looper.getMainLooper(), message -> notices.add(message.what)));
        api.connect("token-cam-1");
        shadowOf(Looper.getMainLooper()).idle();
        String me = ChatUserManager.getCurrentUserId();
        assertNotNull("signed in", me);

        api.sendTextMessage(ConversationType.PRIVATE, me, "hello studio");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("102: message sent", notices.contains(102));
        Message sent = ChatStore.messageList.get(ChatStore.messageList.size() - 1);
        assertEquals("hello studio", ((TextMessage) sent.getContent()).getContent());
        assertEquals(me, sent.getSenderUserId());
        Intent received = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("broadcast_action_received_message_rongcloud".equals(intent.getAction())) {
                received = intent;
            }
        }
        assertNotNull("the received text is broadcast", received);
        Message message = received.getParcelableExtra("broadcast_extra_key_message_rongcloud");
        assertEquals("hello studio", ((TextMessage) message.getContent()).getContent());
    }
}
