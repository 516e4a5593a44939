/*
 * A serializable model that holds only a coupon id, with a plain getter, setter and toString.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 优惠券对象
 */
public class Coupon implements Serializable {
	private static final long serialVersionUID = 7559671235719589202L;
	/** 优惠券id */
	private String couponId;

	public String getCouponId() {
		return couponId;
	}
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	@Override
	public String toString() {
		return "Coupon{" +
				"couponId='" + couponId + '\'' +
				'}';
	}

}
