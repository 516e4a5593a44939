/*
 * A serializable model holding one member price, where 0 or less means there is no discount price.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 会员卡折扣价格对象
 */
public class MemberDiscount implements Serializable {
	private static final long serialVersionUID = 3501630693605827405L;
	/**
	 * 会员价（元）；0 或以下表示没有折扣价
	 */
	private double vipPrice;

	/**
	 * Compare against 0 before showing it as a price.
	 */
	public double getVipPrice() {
		return vipPrice;
	}
	public void setVipPrice(double vipPrice) {
		this.vipPrice = vipPrice;
	}

	@Override
	public String toString() {
		return "MemberDiscount{" +
				"vipPrice=" + vipPrice +
				'}';
	}

}
