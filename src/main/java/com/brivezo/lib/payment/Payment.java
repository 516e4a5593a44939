package com.brivezo.lib.payment;

/**
 * 支付方式。
 * 
 */
public enum Payment {

	/**
	 * These codes are returned by method(); PayMethod repeats the same numbers.
	 */
	ALIPAY(8), VIP_CARD(28), WXPAY(17),UNIONPAY(3);

	int code = 0;

	Payment(int code) {
		this.code = code;
	}

	public int method() {
		return code;
	}

	/**
	 * {@link Payment}的支付方式编号。
	 */
	interface PayMethod {

		/**
		 * Each constant must equal the code of the matching Payment constant.
		 */
		int PAY_METHOD_ALIPAY = 8;

		int PAY_VIP_CARD = 28;

		int PAY_WXPAY = 17;

		int PAY_UNION = 3;
	}
}
