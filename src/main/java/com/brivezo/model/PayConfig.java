/*
 * Holds a list of payment methods that is created on the first add, so getPayments returns null
 * until then and afterwards returns the list itself, not a copy.
 */
package com.brivezo.model;

import com.brivezo.lib.payment.Payment;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式配置信息类
 */
public class PayConfig {
	
	private List<Payment> payments;

	/**
	 * 向支付列表中添加一种支付方式
	 * 
	 * @param payment
	 *            要添加的支付方式
	 */
	public void addPayment(Payment payment) {
		if (payments == null)
			payments = new ArrayList<Payment>();
		payments.add(payment);
	}

	/**
	 * 向支付列表中添加多种支付方式
	 * 
	 * @param payments
	 *            要添加的多种支付方式
	 */
	public void addPayments(List<Payment> payments) {
		if (this.payments == null)
			this.payments = new ArrayList<Payment>();
		this.payments.addAll(payments);
	}

	/**
	 * 从可用的支付列表中删除一种支付方式
	 * 
	 * @param payment
	 *            要被删除的支付方式
	 */
	public void deletepayment(Payment payment) {
		// List.remove(Object) removes only the first element equal to the argument, so a payment
		// that was added twice needs two calls.
		if (payments != null && !payments.isEmpty())
			payments.remove(payment);
	}

	/**
	 * 清空可用支付方式列表
	 */
	public void clearPayments() {
		if (payments != null && !payments.isEmpty())
			payments.clear();
	}

	public List<Payment> getPayments() {
		return payments;
	}
	

	
}
