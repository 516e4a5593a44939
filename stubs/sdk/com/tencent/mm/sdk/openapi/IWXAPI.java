/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (not available to this build):
 * the calls the app makes. See WXAPIFactory for how the stand-in answers.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Sends a request to WeChat; its answer comes back to the app's wxapi entry activity. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent the entry activity was started with. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
