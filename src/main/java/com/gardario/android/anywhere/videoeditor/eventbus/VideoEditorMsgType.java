/*
 * Kinds of editor messages about deleting tracks and delete failures.
 */
package com.gardario.android.anywhere.videoeditor.eventbus;

public enum VideoEditorMsgType {
    ED_MSG_DELETE_VIDEO_TRACK,
    ED_MSG_DELETE_SUBTITLE_TRACK,
    ED_MSG_DELETE_TRACK_ERR,

}
