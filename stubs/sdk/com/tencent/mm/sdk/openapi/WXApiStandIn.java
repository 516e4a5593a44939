/*
 * Part of the WeChat SDK stand-in (see WXAPIFactory): the IWXAPI it hands out. Not installed unless
 * a test says so; when "installed", a valid PayReq is answered "paid" by starting the app's
 * <package>.wxapi.WXPayEntryActivity with the answer, as WeChat does.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiStandIn implements IWXAPI {

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return isWXAppInstalled();
    }

    @Override
    public boolean isWXAppInstalled() {
        return WXAPIFactory.testInstalled;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return WXAPIFactory.testInstalled;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // Anything other than a complete PayReq, such as a share request, gets false here, while
        // the library passes every request type on.
        if (!isWXAppInstalled() || !(req instanceof PayReq) || !isComplete((PayReq) req)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        handler.onResp(resp);
        return true;
    }

    /** WeChat refuses a payment request with a missing parameter. */
    private boolean isComplete(PayReq req) {
        return !TextUtils.isEmpty(req.appId) && !TextUtils.isEmpty(req.partnerId)
                && !TextUtils.isEmpty(req.prepayId) && !TextUtils.isEmpty(req.nonceStr)
                && !TextUtils.isEmpty(req.timeStamp) && !TextUtils.isEmpty(req.packageValue)
                && !TextUtils.isEmpty(req.sign);
    }
}
