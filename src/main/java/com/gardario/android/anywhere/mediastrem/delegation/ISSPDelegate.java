/*
 * Provides the ISSP account form on top of the shared account delegate. It adds a radio group that
 * chooses between a program feed (0) and a clean feed (1), and locks the resolution spinner to the
 * single entry "1080". The checked-change listener keeps streamType in step with the selection.
 * applySavedStreamType restores a stored choice into the radio group, and buildAccountBean writes
 * streamType into the bean the base builds while clearing its resolution.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import butterknife.BindView;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.mediastrem.models.AccountSaveBean;

import java.util.Collections;

public class ISSPDelegate extends BaseAccountDelegate implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.group_stream_type)
    RadioGroup mStreamTypeSelector;


    /**
     * Stored value for the program feed; it is also the default held in streamType.
     */
    private final int programStreamType = 0;

    /**
     * Stored value for the clean feed.
     */
    private final int cleanStreamType = 1;

    private int streamType = programStreamType;

    public ISSPDelegate(Context context, BaseMediaStreamSettingViewHolder holder) {
        super(context, context.getString(R.string.str_ppstream_title_issp), AccountManagerFactory.AccountType.ISSP,
                holder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_detail_issp;
    }

    @Override
    protected void applySavedStreamType() {
        Integer streamType;
        // A null saved type leaves the radio group as it was. Only the value 1 selects the clean
        // feed, so saved values of 0 or 5 both select the program feed.
        if ((streamType = accountBean.getStreamType()) != null) {
            @IdRes int streamTypeId;
            if (streamType == cleanStreamType) {
                streamTypeId = R.id.stream_clean_feed;
            } else {
                streamTypeId = R.id.stream_program_feed;
            }
            mStreamTypeSelector.check(streamTypeId);
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        // From this point on, every change of selection updates streamType.
        mStreamTypeSelector.setOnCheckedChangeListener(this);
    }

    @Override
    protected String getAccountName() {
        return "ISSP";
    }

    @Override
    protected void setupResolutionSpinner() {
        // The only resolution is "1080", and the spinner is disabled so the user cannot change it.
        resolutionList = Collections.singletonList("1080");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.ppstream_simple_spinner, resolutionList);
        adapter.setDropDownViewResource(R.layout.ppstream_spinner_dropdown_item);
        mResolutionList.setAdapter(adapter);
        mResolutionList.setEnabled(false);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the program-feed button maps to the clean feed.
        if (checkedId == R.id.stream_program_feed) {
            streamType = programStreamType;
        } else {
            streamType = cleanStreamType;
        }
    }

    @Override
    protected AccountSaveBean buildAccountBean() {
        AccountSaveBean accountSaveBean;
        // A null from the base bean is passed straight back to the caller without any ISSP fields
        // being set.
        if ((accountSaveBean = super.buildAccountBean()) == null) {
            return null;
        }

        accountSaveBean.setStreamType(streamType);
        // Resolution is saved as null, so the fixed "1080" in the spinner is for display only.
        accountSaveBean.setResolution(null);

        return accountSaveBean;
    }
}
