/*
 * Base for message bodies carrying one boolean flag, false by default, with final accessors.
 */
package com.android.vcamera.internal;

import com.zhiyun.protocol.message.Body;

public abstract class FlaggedBody implements Body {

    private boolean flag = false;

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    public final boolean isFlag() {
        return flag;
    }
}
