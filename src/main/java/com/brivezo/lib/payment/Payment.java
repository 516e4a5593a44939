package com.brivezo.lib.payment;

/**
 * 支付方式。
 * 
 */
public enum Payment {

	/**
	 * These codes are returned by method(); Payment$PayMethod repeats the same numbers.
	 */
	ALIPAY(8), VIP_CARD(28), WXPAY(17),UNIONPAY(3);

	int code = 0;

	Payment(int code) {
		this.code = code;
	}

	public int method() {
		return code;
	}

}
