/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayResp (not available to this build):
 * WeChat's answer to a PayReq.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
