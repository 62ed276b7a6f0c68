/*
 * ISSP version of the PP stream account editor. It supplies its own layout and account name,
 * limits the resolution spinner to a single locked "1080" entry, and records which stream-type
 * radio button is checked.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;

import java.util.Collections;

public class IsspAccountDelegate extends PpStreamAccountDelegate implements RadioGroup.OnCheckedChangeListener {

    private final int programFeedStreamType = 0;
    private final int otherStreamType = 1;
    /**
     * Changed only by onCheckedChanged; it stays program feed until the user picks another button.
     */
    private int streamType = programFeedStreamType;

    public IsspAccountDelegate(Context context, BaseMediaStreamSettingViewHolder listener) {
        super(context, context.getString(R.string.str_ppstream_title_issp), AccountManagerFactory.AccountType.ISSP, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_detail_issp;
    }

    @Override
    public void inflateView() {
        super.inflateView();
        mStreamTypeGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected String getAccountName() {
        return "ISSP";
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int buttonId) {
        // Any checked id other than stream_program_feed counts as the other stream type, including
        // -1 when the group is cleared.
        if (buttonId == R.id.stream_program_feed) {
            streamType = programFeedStreamType;
        } else {
            streamType = otherStreamType;
        }
    }

    @Override
    protected void setupResolutionSpinner() {
        // Replaces the resolution list with this one entry, so the spinner offers only "1080" and
        // the user cannot change it.
        resolutions = Collections.singletonList("1080");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                R.layout.ppstream_simple_spinner, resolutions);
        adapter.setDropDownViewResource(R.layout.ppstream_spinner_dropdown_item);
        mResolutionList.setAdapter(adapter);
        mResolutionList.setEnabled(false); // WARNING: lock resolution select box
    }
}
