package com.gardario.android.anywhere.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.gardario.android.anywhere.R;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The WeChat callback screen: WeChat's answer shown to the person, then the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** Opens the screen the way WeChat does, with its answer to a share in the intent's extras. */
    private static String answer(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = "share-1";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras))
                .setup().get();
        assertTrue(activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachAnswerHasItsMessage() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.wx_errorcode_ok), answer(BaseResp.ErrCode.ERR_OK));
        assertEquals(app.getString(R.string.wx_errorcode_cancel), answer(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(app.getString(R.string.wx_errorcode_denied), answer(BaseResp.ErrCode.ERR_AUTH_DENIED));
        assertEquals(app.getString(R.string.wx_errorcode_failed), answer(BaseResp.ErrCode.ERR_SENT_FAILED));
        assertEquals(app.getString(R.string.wx_errorcode_other), answer(BaseResp.ErrCode.ERR_COMM));
    }
}
