/*
 * Groups a list of MediaMeta inputs, a list of FFmpegTextBean entries and a trim flag into one
 * object.
 */
package com.gardario.android.anywhere.videoeditor.model;

import com.gardario.android.anywhere.videoeditor.FFmpegTextBean;

import java.util.List;

public class FinalOperationBean {

    private List<MediaMeta> mInputFileList;
    /**
     * This flag is independent of each OperationBean's own needTrim; setting one never changes the
     * other.
     */
    private boolean needTrim = false;
    private List<FFmpegTextBean> mFFmpegTextBeans;

    public List<FFmpegTextBean> getFFmpegTextBeans() {
        return mFFmpegTextBeans;
    }

    public List<MediaMeta> getInputFileList() {
        return mInputFileList;
    }

    public boolean isNeedTrim() {
        return needTrim;
    }

    public void setFFmpegTextBeans(List<FFmpegTextBean> mFFmpegTextBeans) {
        this.mFFmpegTextBeans = mFFmpegTextBeans;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through here. Both lists stay null until they are set.
     */
    public void setInputFileList(List<MediaMeta> mInputFileList) {
        this.mInputFileList = mInputFileList;
    }

    public void setNeedTrim(boolean needTrim) {
        this.needTrim = needTrim;
    }
}
