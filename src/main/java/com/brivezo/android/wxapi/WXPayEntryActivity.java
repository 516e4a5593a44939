/*
 * Receives WeChat's payment response, reduces it to a success flag and a message, rebroadcasts it,
 * then closes. Both onCreate and onNewIntent hand the intent to the WeChat API, which calls onResp
 * when the intent holds a response.
 */
package com.brivezo.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivezo.app.MovieApp;
import com.brivezo.lib.payment.wxpay.WXPayReceiver;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调界面。WeChat starts <app package>.wxapi.WXPayEntryActivity with the result; it is
 * passed on to the waiting WXPayer through {@link WXPayReceiver#sendPayBroadcast}, and the screen
 * closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built with the WeChat pay id that MovieApp.init read from resources at start-up, so that
        // field must be filled before this screen opens.
        wxApi = WXAPIFactory.createWXAPI(this, MovieApp.sWXPayAppId);
        handleResult(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent, so later reads see the new result instead of the intent the screen
        // first opened with.
        setIntent(intent);
        handleResult(intent);
    }

    private void handleResult(Intent intent) {
        // An intent that carries no WeChat result leaves nothing to report.
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * Requests from WeChat are not handled; only responses matter here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        boolean success = resp.errCode == BaseResp.ErrCode.ERR_OK;
        // Any error code other than ERR_OK counts as failure. When WeChat gives no error text, a
        // fixed failure message is sent instead.
        String payInfo = success ? "" : (TextUtils.isEmpty(resp.errStr) ? "支付失败" : resp.errStr);
        WXPayReceiver.sendPayBroadcast(this, success, payInfo);
        finish();
    }
}
