/*
 * Pairs an account edit type with the stream social-media entry it applies to, both replaceable
 * through setters after construction.
 */
package com.gardario.android.anywhere.mediastrem.models;

import com.gardario.android.anywhere.mediastrem.MediaStreamAccountViewHolder;
import com.gardario.android.anywhere.ppstream.model.StreamSocialMediaBean;

public class AccountEditEventBean {

    private MediaStreamAccountViewHolder.EditType mEditType;

    private StreamSocialMediaBean mStreamSocialMediaBean;

    public AccountEditEventBean() {
        // New instances start as ADD, so a caller that only sets the entry produces an add event
        // unless it also calls setEditType.
        mEditType = MediaStreamAccountViewHolder.EditType.ADD;
    }

    public MediaStreamAccountViewHolder.EditType getEditType() {
        return mEditType;
    }

    public void setEditType(MediaStreamAccountViewHolder.EditType editType) {
        this.mEditType = editType;
    }

    public StreamSocialMediaBean getStreamSocialMediaBean() {
        return mStreamSocialMediaBean;
    }

    public void setStreamSocialMediaBean(StreamSocialMediaBean streamSocialMediaBean) {
        this.mStreamSocialMediaBean = streamSocialMediaBean;
    }
}
