package com.brivezo.lib.payment;

/**
 * {@link Payment}的支付方式编号。
 */
interface Payment$PayMethod {

    /**
     * Each constant must equal the code of the matching Payment constant.
     */
    int PAY_METHOD_ALIPAY = 8;

    int PAY_VIP_CARD = 28;

    int PAY_WXPAY = 17;

    int PAY_UNION = 3;
}
