package com.android.vcamera.internal;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.chat.models.MemberBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The chat dialog's "new message" picker: lists the party's online members, narrowed by the typed
 * text, and hands the tapped member to the listener.
 */
public class MemberSearchDialog extends DialogFragment implements SearchResultListener {
    private static final String TAG = "RtmChat";
    private static final String DIALOG_TAG = "MemberSearchDialog";
    private final List<MemberBean> onlineMembers = new ArrayList<>();
    private final List<MemberBean> shownMembers = new ArrayList<>();
    private MemberClickListener listener;
    private ArrayAdapter<String> adapter;
    private EditText searchInput;

    public interface MemberClickListener {
        void onMemberPicked(MemberBean memberBean);
    }

    public void setSearchListener(MemberClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the picker and fetches the online members again, so it never lists members who left.
     */
    public void showSearch(Activity activity) {
        if (!isAdded()) {
            show(activity.getFragmentManager(), DIALOG_TAG);
        }
        new DialogInitializer(this).fetchOnlineMembers();
    }

    public void dismissSearch() {
        if (isAdded()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        searchInput = new EditText(getActivity());
        searchInput.setSingleLine(true);
        searchInput.setHint(android.R.string.search_go);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterMembers();
            }
        });
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            MemberBean memberBean = shownMembers.get(position);
            dismissSearch();
            if (listener != null) {
                listener.onMemberPicked(memberBean);
            }
        });
        layout.addView(searchInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundResource(R.color.chat_right_layout_bg_color);
        filterMembers();
        return layout;
    }

    /**
     * Keeps the members whose nickname contains the typed text, ignoring case. The local user is
     * left out: a conversation needs someone else.
     */
    private void filterMembers() {
        if (adapter == null) {
            return;
        }
        String query = searchInput.getText().toString().trim().toLowerCase(Locale.ROOT);
        String localUid = String.valueOf(AgoraManager.getInstance().getLocalUid());
        shownMembers.clear();
        List<String> names = new ArrayList<>();
        for (MemberBean memberBean : onlineMembers) {
            if (!localUid.equals(memberBean.getUserId())
                    && memberBean.getNickName().toLowerCase(Locale.ROOT).contains(query)) {
                shownMembers.add(memberBean);
                names.add(memberBean.getNickName());
            }
        }
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchSuccess(List<MemberBean> members) {
        onlineMembers.clear();
        onlineMembers.addAll(members);
        filterMembers();
    }

    @Override
    public void onSearchFailure(String errorInfo) {
        Logger4.error(TAG, "MemberSearchDialog onSearchFailure: " + errorInfo);
    }
}
