/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (not available to this
 * build). WeChat Pay is billing, so the stand-in reports WeChat as not installed and nothing can be
 * paid. Only a test may make it "installed" (setWXAppInstalledForTest(true)); then every payment
 * request is answered "paid" through the app's <package>.wxapi.WXPayEntryActivity, as WeChat does.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    /** Set only by tests. */
    static volatile boolean testInstalled;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiStandIn(context);
    }

    /** For tests only: pretends WeChat is installed and pays every request. */
    public static void setWXAppInstalledForTest(boolean installed) {
        testInstalled = installed;
    }
}
