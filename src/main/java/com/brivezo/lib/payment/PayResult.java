/*
 * A plain holder whose public fields are written and read directly, with no checks; toString
 * prints all three, including sign.
 */
package com.brivezo.lib.payment;

/**
 * 服务端确认订单（或充值）后返回的支付数据，由支付方式对应的Payer使用。
 * The server fills the fields of the pay method asked for; payers read them directly.
 */
public class PayResult {

    /** 订单id */
    public String orderId;

    /**
     * 支付签名数据：支付宝为Base64编码的（GBK）完整订单串；银联为交易流水号（tn）。
     */
    public String sign;

    /**
     * 网页收银台地址；微信支付时为{@link com.brivezo.lib.payment.wxpay.WXPayInfo}的JSON。
     */
    public String payUrl;

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "PayResult{" +
                "orderId='" + orderId + '\'' +
                ", sign='" + sign + '\'' +
                ", payUrl='" + payUrl + '\'' +
                '}';
    }
}
