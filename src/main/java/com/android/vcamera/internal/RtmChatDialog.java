/*
 * Runs a full-screen chat dialog that lists conversations beside a message list and switches
 * between one shared "Group Chat" conversation and one-to-one conversations keyed by member user
 * id. Incoming group and peer messages are added to the shared messages list when they belong to
 * the open conversation; otherwise they mark the matching member entry as unread. History arrives
 * page by page from a ChatHistoryLoader, and the scroll listener and the load callbacks coordinate
 * through pageIndex, loadingMore and reloadPending so that a page-1 reload never overlaps an
 * older-page request. Public and private lock flags decide whether the input field accepts text.
 * The login and channel-join flags are read only in onViewCreated, so they must be set before the
 * view is created to trigger the first member and history loads.
 */
package com.android.vcamera.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.chat.models.ListChatRecordResult;
import com.gardario.android.anywhere.agora.chat.models.MemberBean;
import com.gardario.android.anywhere.agora.chat.models.MessageBean;
import com.gardario.android.anywhere.agora.chat.models.RtmConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for its buttons, the member-search dialog, search results, chat
 * records and history loading, so every callback writes into the same member and message lists
 * held below.
 */
public class RtmChatDialog extends DialogFragment implements View.OnClickListener,
        ChatHistoryListener, MemberSearchDialog.MemberClickListener, SearchResultListener, ChatRecordCallback {
    /**
     * Set only in onConfigurationChanged, so it stays false until the first configuration change
     * arrives.
     */
    private boolean portraitMode;
    private String partyCode;
    private PreferenceHelper preferences;
    /**
     * When true, the Group Chat input is disabled; privateChatLocked below only restricts chats
     * with members whose role is not 1.
     */
    private boolean lockPublicChat;
    private boolean privateChatLocked;
    /**
     * Read once in onViewCreated to decide whether members are fetched when the view appears.
     */
    private boolean rtmLoggedIn;
    /**
     * Read once in onViewCreated to decide whether the first history page is requested when the
     * view appears.
     */
    private boolean joinedChannel;
    private ExpandableListView membersList;
    private RecyclerView messageList;
    private ChatMembersAdapter membersAdapter;
    private ChatMessageAdapter messageAdapter;
    private Button newMessageButton;
    private ConstraintLayout leftTopLayout;
    private ConstraintLayout receiverLayout;
    private ConstraintLayout leftLayout;
    private ImageView closeButton;
    private EditText inputField;
    private ImageView sendButton;
    private ImageView leftTopCancelButton;
    private ChatHistoryLoader messageService;
    private TextView titleView;
    private TextView receiverNameView;
    private ProgressBar loadingProgressBar;
    /**
     * Tracks show and dismiss calls made through this class, and stops the lock setters from
     * touching views while the dialog is not showing.
     */
    private boolean dialogShowing = false;
    /**
     * True while a page after the first is in flight; during that time a null loading placeholder
     * sits at the end of messages.
     */
    private boolean loadingMore;
    /**
     * Records a page-1 reload that was asked for while an older page was loading; the next load
     * callback carries it out and ignores that page.
     */
    private boolean reloadPending;
    /**
     * Either the literal "Group Chat" for the shared conversation or a member's user id; it is
     * compared by string equality everywhere.
     */
    private String currentChatId;
    /**
     * Entries for one-to-one conversations, filled from chat records, member picks and
     * moveOwnersToTop, and shared with the members adapter.
     */
    private List<MemberBean> onlineMembers;
    /**
     * Newest message at index 0, matching the reversed layout; the last element may be the null
     * paging placeholder.
     */
    private List<MessageBean> messages;
    /**
     * Member directory delivered by onSearchSuccess, used to resolve names and roles; it may be
     * null until the first result.
     */
    private List<MemberBean> searchResults;
    /**
     * One-based history page index; 1 means the list is replaced rather than extended.
     */
    private int pageIndex;
    private boolean hasNextPage;
    /**
     * Holds the single Group Chat entry created in onCreate, shown as its own group in the members
     * adapter.
     */
    private List<MemberBean> groupChatEntries;
    private MemberSearchDialog newMessageDialog;
    private OnUnreadStatusListener unreadListener;
    private static final String TAG = "RtmChatDialog";
    private static final String DIALOG_TAG = "RtmChatDialog";
    private static final int MAX_INPUT_LENGTH = 256;

    /**
     * Only when no role-1 member is already listed, each role-1 member from searchResults is
     * inserted at index 0, so owners A then B end up ordered B, A at the top. Owners stay
     * reachable while private chat is locked, since updateInputState keeps chat with role 1
     * enabled.
     */
    private void moveOwnersToTop() {
        if (findOwner() == null && !isMemberListEmpty()) {
            for (MemberBean memberBean : searchResults) {
                if (memberBean.getRole() == 1) {
                    onlineMembers.add(0, memberBean);
                }
            }
        }
    }

    /**
     * With MATCH_PARENT the member panel covers the whole dialog. With MATCH_CONSTRAINT the panel
     * falls back to the size its constraints give it.
     */
    private void setLeftPanelWidth(boolean fullWidth) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) leftLayout.getLayoutParams();
        if (fullWidth) {
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
        }
        // Reassigning the params makes the view lay itself out again; changing the width field
        // alone would not take effect.
        leftLayout.setLayoutParams(layoutParams);
    }

    private void setLeftPanelVisible(boolean visible) {
        leftLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void adjustInputHeight() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) inputField.getLayoutParams();
        // The input box is 70dp tall in portrait and 48dp in landscape.
        layoutParams.height = (int) (portraitMode ? getResources().getDimension(R.dimen.dp_70) : getResources().getDimension(R.dimen.dp_48));
        inputField.setLayoutParams(layoutParams);
    }

    private boolean isMemberListEmpty() {
        // Treats a null searchResults the same as an empty one, so callers can look members up
        // before any search result has arrived.
        return searchResults == null || searchResults.size() == 0;
    }

    /**
     * Switches the open conversation to the given member, sends a read record for the conversation
     * being left, clears the member's unread flag, reloads page 1 of history and re-evaluates the
     * input lock.
     */
    private void openChatWith(MemberBean memberBean) {
        if (memberBean == null) {
            Logger4.error(TAG, "clickChat: memberBean is null, so return!");
            return;
        }
        final String userId = memberBean.getUserId();
        final String nickName = memberBean.getNickName();
        // Picking the conversation that is already open returns before anything reloads or any
        // read record is sent.
        if (currentChatId.equals(userId)) {
            Logger4.error(TAG, "clickChat: current chat user id not changed, so return!");
            return;
        }
        Logger4.debug(TAG, "clickChat: chosenItem = " + userId + ", name = " + nickName);
        // Called before currentChatId changes, so the read record refers to the conversation being
        // left.
        switchChatTarget(currentChatId);
        currentChatId = userId;
        titleView.setText(nickName);
        receiverNameView.setText(nickName);
        memberBean.setHasUnRead(false);
        membersAdapter.setCurrentChatId(currentChatId);
        reloadHistory();
        updateInputState();
        // In portrait the member panel overlays the chat, so it is collapsed once a conversation
        // is chosen.
        if (portraitMode) {
            setLeftPanelWidth(false);
            setLeftPanelVisible(false);
        }
    }

    private void dismissIfPending() {
        // The orientation request runs even when the dialog is not showing, undoing the full-user
        // orientation set in onCreate.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        if (dialogShowing) {
            dialogShowing = false;
            dismiss();
            Logger4.debug(TAG, "dismissRtmChatDialog");
        }
    }

    private MemberBean findOnlineMember(String userId) {
        // Linear scan returning the first entry with an equal user id, or null.
        for (MemberBean memberBean : onlineMembers) {
            if (memberBean.getUserId().equals(userId)) {
                return memberBean;
            }
        }
        return null;
    }

    private MemberBean findOwner() {
        // Returns the first member with role 1, or null when none is listed.
        for (MemberBean memberBean : onlineMembers) {
            if (memberBean.getRole() == 1) {
                return memberBean;
            }
        }
        return null;
    }

    private MessageBean findMessageBySender(String senderId) {
        for (MessageBean messageBean : messages) {
            // The null check skips the paging placeholder at the end of the list.
            if (messageBean != null && messageBean.getSenderId().equals(senderId)) {
                return messageBean;
            }
        }
        return null;
    }

    private MemberBean findMemberById(String id) {
        if (isMemberListEmpty()) {
            return null;
        }
        for (MemberBean memberBean : searchResults) {
            if (memberBean.getUserId().equals(id)) {
                return memberBean;
            }
        }
        return null;
    }

    /**
     * Returns the role recorded in searchResults, or 2 when the list is missing or the id is
     * absent; for example, with no search result yet, an outgoing message is tagged with role 2.
     */
    private int getRoleOf(String uid) {
        if (isMemberListEmpty()) {
            return 2;
        }
        for (MemberBean memberBean : searchResults) {
            if (memberBean.getUserId().equals(uid)) {
                return memberBean.getRole();
            }
        }
        return 2;
    }

    /**
     * True when any Group Chat or private conversation entry is flagged unread; both lists are
     * scanned.
     */
    private boolean hasUnreadMessages() {
        boolean hasUnread = false;
        for (MemberBean memberBean : groupChatEntries) {
            if (memberBean.isHasUnRead()) {
                hasUnread = true;
                break;
            }
        }
        for (MemberBean memberBean : onlineMembers) {
            if (memberBean.isHasUnRead()) {
                hasUnread = true;
                break;
            }
        }
        return hasUnread;
    }

    private void refreshMembers() {
        membersAdapter.notifyDataSetChanged();
    }

    private void refreshMessages() {
        // On a first-page load the list jumps to position 0, which is the newest message at the
        // bottom of the reversed layout.
        if (pageIndex == 1) {
            messageList.scrollToPosition(0);
        }
        messageAdapter.notifyDataSetChanged();
    }

    private void notifyNewMessage() {
        // Position 0 matches addMessage, which inserts at the head of messages.
        messageAdapter.notifyItemInserted(0);
        messageList.scrollToPosition(0);
    }

    private boolean handleChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning true marks the click as handled by the list.
        openChatWith((MemberBean) membersAdapter.getChild(groupPosition, childPosition));
        return true;
    }

    public static RtmChatDialog newInstance(String rtilCode) {
        RtmChatDialog rtmChatDialog = new RtmChatDialog();
        final Bundle args = new Bundle();
        // The argument key must match the one read back in onCreate.
        args.putString("rtm_chat_party_code", rtilCode);
        rtmChatDialog.setArguments(args);
        return rtmChatDialog;
    }

    private void refreshMembersOnUi() {
        // The refresh helpers are skipped when the fragment is detached, since there is no
        // Activity to post the work to.
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::refreshMembers);
        }
    }

    private void refreshMessagesOnUi() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::refreshMessages);
        }
    }

    private void notifyNewMessageOnUi() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::notifyNewMessage);
        }
    }

    /**
     * Group Chat is disabled only by the public lock. A private chat is disabled only when its
     * member is listed in onlineMembers, has a role other than 1 and private chat is locked. For
     * example, with the private lock on, a role-2 member disables input while a role-1 member
     * keeps it enabled. An unlisted member keeps input enabled and leaves the hint unchanged.
     */
    private void updateInputState() {
        boolean noInput;
        MemberBean memberBean = null;
        if ("Group Chat".equals(currentChatId)) {
            noInput = lockPublicChat;
        } else {
            memberBean = findOnlineMember(currentChatId);
            noInput = memberBean != null && memberBean.getRole() != 1 && privateChatLocked;
        }
        if (noInput) {
            // A disabled field is emptied and the keyboard closed, so half-typed text cannot be
            // sent once a lock applies.
            inputField.setText("");
            AppSettings.hideSoftKeyboard(getActivity());
        }
        inputField.setEnabled(!noInput);
        if (noInput) {
            inputField.setHint("Not available");
        } else if ("Group Chat".equals(currentChatId)) {
            inputField.setHint(getString(R.string.agora_chat_message_everyone_tip));
        } else if (memberBean != null) {
            inputField.setHint(String.format(getString(R.string.agora_chat_message_somebody_tip), memberBean.getNickName()));
        }
        sendButton.setVisibility(noInput ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Empties the list right away so the previous conversation disappears while the new page
     * loads.
     */
    private void reloadHistory() {
        setLoadingVisible(true);
        messages.clear();
        // The adapter is still null when this runs from onViewCreated, because the adapter is
        // created after the first history request.
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        requestHistory();
    }

    private void loadMembers() {
        // Cleared before both fetches, so onChatRecordsLoaded appends to an empty list rather than
        // duplicating entries.
        onlineMembers.clear();
        new ChatMembersFetcher(this).fetchChatMembers();
        new DialogInitializer(this).fetchOnlineMembers();
    }

    private void resetPaging() {
        // Every request after a reset asks for page 1, and paging stays off until a response sets
        // hasNextPage.
        pageIndex = 1;
        hasNextPage = false;
        loadingMore = false;
    }

    public void setJoinedChannel(boolean joinRtmChannelStatus) {
        Logger4.debug(TAG, "setJoinRtmChannelStatus: joinRtmChannelStatus = " + joinRtmChannelStatus);
        joinedChannel = joinRtmChannelStatus;
    }

    public void setPrivateChatLocked(boolean lockPrivateChat) {
        Logger4.debug(TAG, "setLockPrivateChat: lockPrivateChat = " + lockPrivateChat);
        privateChatLocked = lockPrivateChat;
        // When the dialog is not showing or the view is not inflated, the flag is only stored;
        // onViewCreated applies it later.
        if (dialogShowing && inputField != null) {
            setNewMessageButtonVisible(lockPrivateChat);
            updateInputState();
            if (lockPrivateChat) {
                // Locking private chat brings owners to the top of the list, since chats with them
                // stay enabled.
                moveOwnersToTop();
                refreshMembersOnUi();
            }
        }
    }

    public void setPublicChatLocked(boolean lockPublicChat) {
        Logger4.debug(TAG, "setLockPublicChat: lockPublicChat = " + lockPublicChat);
        this.lockPublicChat = lockPublicChat;
        // The stored flag takes effect in updateInputState; when no view exists, onViewCreated
        // applies it later.
        if (dialogShowing && inputField != null) {
            updateInputState();
        }
    }

    public void setLoggedIn(boolean loginRtmStatus) {
        Logger4.debug(TAG, "setLoginRtmStatus: loginStatus = " + loginRtmStatus);
        rtmLoggedIn = loginRtmStatus;
    }

    /**
     * Passing true makes the button INVISIBLE; callers pass privateChatLocked, so the new-message
     * button shows only while private chat is unlocked.
     */
    private void setNewMessageButtonVisible(boolean visible) {
        if (newMessageButton != null) {
            newMessageButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setUnreadListener(OnUnreadStatusListener unreadStatusListener) {
        unreadListener = unreadStatusListener;
    }

    public void setSearchResults(List<MemberBean> list) {
        // Replaces the directory used for role and name lookups; it is not merged with earlier
        // results.
        searchResults = list;
    }

    private void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }

    private void setLoadingVisible(boolean loadStatus) {
        if (getActivity() != null) {
            // Posted to the UI thread because callers include history callbacks. The null check
            // covers calls made before the view is bound.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingProgressBar != null) {
                        loadingProgressBar.setVisibility(loadStatus ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    private void addMessage(MessageBean messageBean) {
        if (messageBean != null) {
            // Inserting at index 0 keeps newest-first order, so the message appears at the bottom
            // of the reversed list.
            messages.add(0, messageBean);
            notifyNewMessageOnUi();
        }
    }

    /**
     * Always restarts from page 1. If an older page is still in flight, the restart waits until
     * that response arrives and is discarded.
     */
    private void requestHistory() {
        if (loadingMore) {
            reloadPending = true;
            return;
        }
        resetPaging();
        // resetPaging has just set pageIndex to 1, so this always requests the first page.
        messageService.loadHistory(currentChatId, pageIndex);
    }

    private void switchChatTarget(String chosenItem) {
        // The Group Chat sentinel is sent as a null target; any other id is sent as the peer whose
        // messages were read.
        if ("Group Chat".equals(chosenItem)) {
            ChatHistoryLoader.sendReadRecord(null);
        } else {
            ChatHistoryLoader.sendReadRecord(chosenItem);
        }
    }

    public void release() {
        // Clears paging and connection flags so a later show starts with no member or history load
        // until the flags are set again.
        resetPaging();
        rtmLoggedIn = false;
        joinedChannel = false;
        dismissIfPending();
        // The search dialog is dismissed and dropped, so the next new-message click creates a
        // fresh one.
        if (newMessageDialog != null) {
            newMessageDialog.dismissSearch();
            newMessageDialog = null;
        }
        Logger4.debug(TAG, "destroy");
    }

    public boolean isPrivateChatLocked() {
        return privateChatLocked;
    }

    public boolean isPublicChatLocked() {
        return lockPublicChat;
    }

    public boolean isShowing() {
        return dialogShowing;
    }

    @Override
    public void onChatRecordsLoaded(List<ListChatRecordResult.ChatRecordBean> chatRecordBeans) {
        Logger4.debug(TAG, "onGetChatMembersSuccess: " + chatRecordBeans.size());
        // Records without a nickname are skipped. The numeric code is converted to a string to act
        // as the user id, matching the ids used by findOnlineMember.
        for (ListChatRecordResult.ChatRecordBean chatRecordBean : chatRecordBeans) {
            if (!TextUtils.isEmpty(chatRecordBean.getNickName())) {
                MemberBean beanWithoutRtm = new MemberBean(String.valueOf(chatRecordBean.getRtilCode()), chatRecordBean.getNickName(), chatRecordBean.getOrganization(), chatRecordBean.getRole(), chatRecordBean.isExistUnRead());
                onlineMembers.add(beanWithoutRtm);
            }
        }
        // While private chat is locked, owners from the directory are moved to the top after the
        // records are appended.
        if (privateChatLocked) {
            moveOwnersToTop();
        }
        refreshMembersOnUi();
    }

    @Override
    public void onChatRecordsError(String errorInfo) {
        Logger4.error(TAG, "onGetChatMembersFailure: errorInfo = " + errorInfo);
    }

    @Override
    public void onMemberPicked(MemberBean memberBean) {
        Logger4.debug(TAG, "onlineMemberItemClick: id = " + memberBean.getUserId() + ", name = " + memberBean.getNickName());
        MemberBean onlineMember = findOnlineMember(memberBean.getUserId());
        if (onlineMember == null) {
            onlineMembers.add(0, memberBean);
            openChatWith(memberBean);
            return;
        }
        int memberIndex = onlineMembers.indexOf(onlineMember);
        if (memberIndex > 0) {
            onlineMembers.remove(memberIndex);
            onlineMembers.add(0, onlineMember);
            refreshMembersOnUi();
        }
        openChatWith(onlineMember);
    }

    public void onGroupMessageReceived(String text, String id) {
        Logger4.debug(TAG, "receiveGroupMessage: text = " + text + ", fromUser = " + id);
        // When Group Chat is open, the sender's name and role come from searchResults; an unknown
        // sender triggers a page-1 reload so the server copy supplies those details.
        if ("Group Chat".equals(currentChatId)) {
            MemberBean memberBean = findMemberById(id);
            if (memberBean == null) {
                requestHistory();
                return;
            }
            MessageBean messageBean = new MessageBean(id, text, memberBean.getNickName(), memberBean.getRole(), System.currentTimeMillis());
            addMessage(messageBean);
            return;
        }
        // When another conversation is open, only the Group Chat entry is flagged unread and the
        // list is redrawn.
        for (MemberBean memberBean : groupChatEntries) {
            if ("Group Chat".equals(memberBean.getUserId())) {
                memberBean.setHasUnRead(true);
            }
        }
        refreshMembersOnUi();
    }

    @Override
    public void onError(String errorInfo) {
        setLoadingVisible(false);
        Logger4.error(TAG, "onGetChatHistoryFailure: errorInfo = " + errorInfo);
        // A failed older page is no longer in flight, so a reload must not wait for it; paging
        // stays stopped through hasNextPage.
        if (loadingMore) {
            hasNextPage = false;
            loadingMore = false;
        }
        // loadingMore has just been cleared, so requestHistory now starts page 1 instead of
        // deferring again.
        if (reloadPending) {
            reloadPending = false;
            requestHistory();
        }
    }

    /**
     * A message from the open peer copies the sender name and role from an earlier message by that
     * peer; if none is loaded, page 1 is reloaded instead. A message from another listed member
     * flags it unread, and an unlisted sender triggers a full member reload.
     */
    public void onPeerMessageReceived(String message, String id) {
        Logger4.debug(TAG, "receivePeerMessage: Message received " + message + " from " + id);
        if (currentChatId.equals(id)) {
            final MessageBean messageBean = findMessageBySender(id);
            if (messageBean == null) {
                requestHistory();
                return;
            }
            MessageBean newMessage = new MessageBean(id, message, messageBean.getSenderName(), messageBean.getRole(), System.currentTimeMillis());
            addMessage(newMessage);
            return;
        }
        MemberBean memberBean = findOnlineMember(id);
        if (memberBean != null) {
            memberBean.setHasUnRead(true);
            refreshMembersOnUi();
        } else {
            loadMembers();
        }
    }

    @Override
    public void onMessagesLoaded(List<MessageBean> messageList, boolean hasNext) {
        Logger4.debug(TAG, "onGetChatHistorySuccess: " + messageList.size() + ", hasNexPage = " + hasNext);
        Runnable apply = () -> {
            if (reloadPending) {
                reloadPending = false;
                loadingMore = false;
                requestHistory();
                return;
            }
            hasNextPage = hasNext;
            // Page 1 replaces the list and sends a read record for the open conversation.
            if (pageIndex == 1) {
                messages.clear();
                messages.addAll(messageList);
                switchChatTarget(currentChatId);
            } else {
                // drop the loading placeholder added when paging started
                messages.remove(messages.size() - 1);
                // Older messages are appended after the placeholder is dropped; for example, 20
                // messages plus the placeholder is 21 items, and a 20-message page 2 leaves 40.
                messages.addAll(messageList);
            }
            refreshMessagesOnUi();
            setLoadingVisible(false);
            // Cleared last, after the list is consistent, so the scroll listener cannot start
            // another page mid-update.
            loadingMore = false;
        };
        if (getActivity() != null) {
            getActivity().runOnUiThread(apply);
        } else {
            apply.run();
        }
    }

    public void showChatDialog(Context context, boolean publicChatLocked, boolean privateChatLocked) {
        // The lock flags are stored before show so onViewCreated reads the current values.
        this.lockPublicChat = publicChatLocked;
        this.privateChatLocked = privateChatLocked;
        // Shows the dialog only once while dialogShowing is true; the context must be an Activity
        // because of the cast used to reach its fragment manager.
        if (!dialogShowing) {
            dialogShowing = true;
            show(((Activity) context).getFragmentManager(), DIALOG_TAG);
            Logger4.debug(TAG, "showRtmChatDialog");
        }
    }

    @Override
    public void onSearchFailure(String errorInfo) {
        Logger4.error(TAG, "onSearchFailure: " + errorInfo);
    }

    @Override
    public void onSearchSuccess(List<MemberBean> memberBeans) {
        Logger4.error(TAG, "onSearchSuccess: size = " + memberBeans.size());
        setSearchResults(memberBeans);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id across the five views that register this fragment as their click
        // listener in onViewCreated.
        int viewId = v.getId();
        if (viewId == R.id.btn_rtm_new_message) {
            // The search dialog is created once and reused; release drops it.
            if (newMessageDialog == null) {
                newMessageDialog = new MemberSearchDialog();
                newMessageDialog.setSearchListener(this);
            }
            newMessageDialog.showSearch(getActivity());
            inputField.clearFocus();

        } else if (viewId == R.id.iv_cancel_rtm_dialog) {
            // Closing also sends a read record for the open conversation and reports whether any
            // conversation still has unread messages.
            dismissIfPending();
            switchChatTarget(currentChatId);
            if (unreadListener != null) {
                unreadListener.onUnreadChanged(hasUnreadMessages());
            }

        } else if (viewId == R.id.iv_rtm_send_message) {
            // Builds the local copy from the user's own uid, the saved nickname and the role from
            // searchResults, which is 2 when the user is not listed.
            final String inputText = String.valueOf(inputField.getText());
            final String uid = String.valueOf(AgoraManager.getInstance().getLocalUid());
            final String nickname = preferences.getString("PARTYLINE_NICKNAME", null);
            final int chatUserRole = getRoleOf(uid);
            final long messageTime = System.currentTimeMillis();
            MessageBean sendMessage = new MessageBean(uid, inputText, nickname, chatUserRole, messageTime);

            if ("Group Chat".equals(currentChatId)) {
                ChatHistoryLoader.sendGroupMessage(inputText);
            } else {
                ChatHistoryLoader.sendPeerMessage(currentChatId, inputText);
            }
            // The message is shown locally right after sending, without waiting for any
            // confirmation.
            addMessage(sendMessage);
            inputField.setText("");

        } else if (viewId == R.id.tv_rtm_chat_receiver_name) {
            // Tapping the receiver name (shown in portrait) opens the member panel across the full
            // dialog.
            leftTopLayout.setVisibility(View.VISIBLE);
            setLeftPanelWidth(true);
            setLeftPanelVisible(true);

        } else if (viewId == R.id.iv_rtm_chat_left_top_cancel) {
            setLeftPanelWidth(false);
            setLeftPanelVisible(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait hides the member panel behind the receiver bar; landscape shows the panel
        // beside the chat at its constrained width and hides the portrait-only bars.
        portraitMode = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        Logger4.debug(TAG, "onConfigurationChanged: isPortraitMode = " + portraitMode);
        if (portraitMode) {
            setLeftPanelVisible(false);
            leftLayout.setBackgroundResource(R.color.chat_right_layout_bg_color);
            receiverLayout.setVisibility(View.VISIBLE);
        } else {
            setLeftPanelWidth(false);
            setLeftPanelVisible(true);
            leftLayout.setBackgroundResource(android.R.color.black);
            leftTopLayout.setVisibility(View.GONE);
            receiverLayout.setVisibility(View.GONE);
        }
        adjustInputHeight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen style with no title, so the dialog covers the whole Activity.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_NoActionBar_Fullscreen);
        partyCode = getArguments().getString("rtm_chat_party_code");
        preferences = PreferenceHelper.getInstance("PARTYLINE_PREF", Context.MODE_PRIVATE);
        // Every dialog starts on the shared Group Chat conversation with empty lists; the group
        // entry is the only non-member item in the adapter.
        currentChatId = "Group Chat";
        onlineMembers = new ArrayList<>();
        messages = new ArrayList<>();
        groupChatEntries = new ArrayList<>();
        groupChatEntries.add(new MemberBean("Group Chat", getString(R.string.agora_chat_group_chat), null, 0, false));
        messageService = new ChatHistoryLoader(this);
        // Allows rotation while the dialog is open; dismissIfPending returns the Activity to user
        // landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rtm_chat_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog cannot be cancelled by back or outside touches, so it closes only through the
        // close button or release, which keeps dialogShowing accurate.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is stretched to fill the screen with a transparent background, and immersive
        // flags hide the status and navigation bars.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppSettings.setupRootView(view);
        membersList = view.findViewById(R.id.expandable_list_view_chat_members);
        messageList = view.findViewById(R.id.rv_rtm_message_list);
        newMessageButton = view.findViewById(R.id.btn_rtm_new_message);
        titleView = view.findViewById(R.id.tv_rtm_chat_title);
        inputField = view.findViewById(R.id.et_rtm_input_chat_message);
        inputField.setImeOptions(EditorInfo.IME_ACTION_SEND);
        closeButton = view.findViewById(R.id.iv_cancel_rtm_dialog);
        sendButton = view.findViewById(R.id.iv_rtm_send_message);
        leftTopCancelButton = view.findViewById(R.id.iv_rtm_chat_left_top_cancel);
        receiverNameView = view.findViewById(R.id.tv_rtm_chat_receiver_name);
        leftLayout = view.findViewById(R.id.rtm_chat_left_layout);
        leftTopLayout = view.findViewById(R.id.rtm_chat_left_top_layout);
        receiverLayout = view.findViewById(R.id.rtm_chat_receiver_layout);
        loadingProgressBar = view.findViewById(R.id.rtm_loading_progress_bar);
        newMessageButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        leftTopCancelButton.setOnClickListener(this);
        receiverNameView.setOnClickListener(this);
        // Send stays disabled until the text watcher sees non-empty input.
        setSendEnabled(false);
        setNewMessageButtonVisible(privateChatLocked);
        // Applies the lock flags stored before the view existed.
        updateInputState();
        if (rtmLoggedIn) {
            loadMembers();
        }
        if (joinedChannel) {
            // This runs before the message adapter exists; reloadHistory checks for a null
            // adapter.
            reloadHistory();
        }
        messageAdapter = new ChatMessageAdapter(messages);
        messageList.setAdapter(messageAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverse layout, index 0 is drawn at the bottom, so newest messages sit at the
        // bottom and older pages appended to the list end appear above.
        linearLayoutManager.setReverseLayout(true);
        messageList.setLayoutManager(linearLayoutManager);
        messageList.setHasFixedSize(true);
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Paging starts only when more pages exist, none is in flight, and the oldest item
                // is fully visible; with 20 messages, position 19 becoming fully visible requests
                // page 2.
                if (!hasNextPage || loadingMore || layoutManager == null || layoutManager.findLastCompletelyVisibleItemPosition() != messages.size() - 1) {
                    return;
                }
                // oldest message reached: append a loading placeholder and request the next page
                loadingMore = true;
                pageIndex++;
                // The null entry is the loading placeholder that onMessagesLoaded removes before
                // appending the page.
                messages.add(null);
                messageAdapter.notifyItemInserted(messages.size() - 1);
                messageService.loadHistory(currentChatId, pageIndex);
            }
        });
        membersAdapter = new ChatMembersAdapter(getActivity(), groupChatEntries, onlineMembers);
        membersList.setAdapter(membersAdapter);
        membersAdapter.setCurrentChatId(currentChatId);
        // Every group is expanded, and the group click handler below consumes clicks so groups can
        // never collapse.
        final int groupCount = RtmConstants.GROUP_ITEMS.size();
        for (int i = 0; i < groupCount; i++) {
            membersList.expandGroup(i);
        }
        membersList.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            return true;
        });
        membersList.setOnChildClickListener(this::handleChildClick);
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setSendEnabled(!TextUtils.isEmpty(s));
            }
        });

        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send and Done transmit only text that is non-empty after trimming, yet always
                // clear the field and close the keyboard. An unspecified action appends a newline,
                // moves the cursor to the end and returns false.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_SEND:
                        String inputText = String.valueOf(inputField.getText());
                        if (!TextUtils.isEmpty(inputText.trim())) {
                            String uid = String.valueOf(AgoraManager.getInstance().getLocalUid());
                            final String nickname = preferences.getString("PARTYLINE_NICKNAME", null);
                            final int chatUserRole = getRoleOf(uid);
                            final long messageTime = System.currentTimeMillis();
                            MessageBean sendMessage = new MessageBean(uid, inputText, nickname, chatUserRole, messageTime);

                            if ("Group Chat".equals(currentChatId)) {
                                ChatHistoryLoader.sendGroupMessage(inputText);
                            } else {
                                ChatHistoryLoader.sendPeerMessage(currentChatId, inputText);
                            }
                            addMessage(sendMessage);
                        }
                        inputField.setText("");
                        InputMethodManager methodManager = (InputMethodManager)
                                getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        methodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                        return true;
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        inputField.setText(inputField.getText() + "\n");
                        inputField.setSelection(inputField.getText().length());
                        break;
                }
                return false;
            }
        });
        // rejects surrogate pairs, symbols and combining marks (e.g. emoji)
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_LENGTH), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The length filter caps input at 256 characters first. Then one character of
                // these types rejects the whole inserted span by returning an empty string, while
                // returning null keeps the input unchanged.
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL || type == Character.NON_SPACING_MARK) {
                        return "";
                    }
                }
                return null;
            }
        }});
    }

    /**
     * Receives, when the close button is tapped, whether any Group Chat or private conversation
     * entry is still flagged unread.
     */
    public interface OnUnreadStatusListener {
        void onUnreadChanged(boolean hasUnread);
    }
}
