/*
 * Ties one source item's content Uri to its MediaInfo and to an OperationBean, and adds an integer
 * id that defaults to 0 and a picture flag.
 */
package com.gardario.android.anywhere.videoeditor.model;

import android.net.Uri;

public class MediaMeta {

    private Uri mContentUri;
    private MediaInfo mMediaInfo;
    private OperationBean mOperationBean;
    private int id = 0;
    /**
     * The field is package-private with no initializer, so it defaults to false and classes in
     * this package can set it directly.
     */
    boolean isPicture;

    public Uri getContentUri() {
        return mContentUri;
    }

    public int getId() {
        return id;
    }

    public MediaInfo getMediaInformation() {
        return mMediaInfo;
    }

    public OperationBean getOperationBean() {
        // The bean is created on first read and kept, so this never returns null and edits made
        // through it persist. After setOperationBean(null), the next read creates a new empty
        // bean.
        if(mOperationBean == null){
            mOperationBean = new OperationBean();
        }
        return mOperationBean;
    }

    public boolean isPicture() {
        return isPicture;
    }

    public void setContentUri(Uri mContentUri) {
        this.mContentUri = mContentUri;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMediaInformation(MediaInfo mMediaInfo) {
        this.mMediaInfo = mMediaInfo;
    }

    public void setOperationBean(OperationBean mOperationBean) {
        this.mOperationBean = mOperationBean;
    }

    public void setPicture(boolean picture) {
        isPicture = picture;
    }
}
