package com.brivezo.lib.payment;

/**
 * 支付状态。
 */
public enum PayState {

    /** 支付成功 */
    Success,
    /** 支付失败 */
    Failure,
    /** 用户取消 */
    Cancel
}
