/*
 * Receives the result that the WeChat app hands back through an intent, shows it to the user as a
 * toast and then closes. onCreate and onNewIntent both pass the current intent to the WeChat API,
 * which calls back onReq or onResp on this activity; onResp maps the result code to a message and
 * finishes the activity.
 */
package com.gardario.android.anywhere.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.gardario.android.anywhere.R;

/**
 * 微信授权和分享结果回调Activity。
 */
public final class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    
    /**
     * 日志标签。
     */
    private static final String TAG = "WXEntryActivity";
    
    /**
     * 微信API接口实例对象。
     */
    private IWXAPI wxApi;
    
    /**
     * 重写的Activity启动回调方法。
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建微信API接口实例对象
        this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        //将应用的appId注册到微信
        this.wxApi.registerApp("YOUR_WX_APP_ID");
        final Intent intent = getIntent();
        // handleIntent reads the WeChat extras from the intent and dispatches to onReq or onResp,
        // with this activity as the handler.
        wxApi.handleIntent(intent, this);
    }
    
    /**
     * 重写的新Intent回调方法。
     */
    @Override
    protected final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just delivered when
        // this activity is reused rather than recreated.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
    
    /**
     * 重写的请求回调方法。
     */
    @Override
    public final void onReq(final BaseReq req) {
    }
    
    /**
     * 重写的响应结果回调方法。
     */
    @Override
    public final void onResp(final BaseResp resp) {
        // Each listed result code picks its own string resource, and any other code falls to the
        // generic message, so result is always a real resource id by the time the toast is built.
        int result = 0;
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            result = R.string.wx_errorcode_ok;
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            result = R.string.wx_errorcode_cancel;
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            result = R.string.wx_errorcode_denied;
            break;
        case BaseResp.ErrCode.ERR_SENT_FAILED:
            result = R.string.wx_errorcode_failed;
            break;
        default:
            result = R.string.wx_errorcode_other;
            break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        // The activity ends as soon as one response is handled; the toast still appears because it
        // is not tied to the activity's lifetime.
        finish();
    }
    
}
