/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (not available to this
 * build): the base type of WeChat's answers.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /**
     * Only two codes here; the library also defines ERR_USER_CANCEL and others.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
    }

    /** ErrCode.ERR_OK when the request succeeded. */
    public int errCode;

    /** Error text; may be null. */
    public String errStr;
}
