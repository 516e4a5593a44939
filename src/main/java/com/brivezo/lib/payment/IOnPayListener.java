package com.brivezo.lib.payment;

/**
 * 支付结果监听。
 */
public interface IOnPayListener {

    /**
     * @param payment 支付方式
     * @param success 是否支付成功
     * @param message 提示信息（失败原因），可能为null或空
     */
    void onPayFinished(Payment payment, boolean success, String message);
}
