/*
 * A serializable model of a sale-item order. The item lists are comma-separated strings kept in
 * step with each other, status is a numeric code held as text, and the pickup number and code
 * describe how the goods are collected. toString prints every field.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 卖品订单对象
 */
public class ProductOrder implements Serializable {
	/**
	 * Fixed, so stored orders stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 6565640547167649506L;
	/** 订单id */
	private String orderId;
	/** 渠道订单号（显示给用户的订单号） */
	private String channelOrderId;
	/**
	 * 订单状态：1 待支付，2 已取消，3 购买中，4 购买成功，5、6 购买失败，9 已退款，10 已退货
	 */
	private String orderStatus;
	/** 订单金额（元） */
	private String money;
	/** 卖品名称，多个用逗号分隔 */
	private String productNames;
	/** 卖品单价，多个用逗号分隔，与名称一一对应 */
	private String productPrices;
	/** 卖品数量，多个用逗号分隔，与名称一一对应 */
	private String productCounts;
	/** 卖品id，多个用逗号分隔，与名称一一对应 */
	private String productIds;
	/** 影院id */
	private String cinemaId;
	/** 接收取货码的手机号 */
	private String mobile;
	/** 下单时间 */
	private String orderTime;
	/** 取货号 */
	private String ticketNo;
	/** 取货验证码 */
	private String validCode;

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getChannelOrderId() {
		return channelOrderId;
	}
	public void setChannelOrderId(String channelOrderId) {
		this.channelOrderId = channelOrderId;
	}
	/**
	 * A code held as text, such as "1" or "4", so compare it as a string or parse it first.
	 */
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	/**
	 * The i-th entry here goes with the i-th entry of productPrices, productCounts and productIds,
	 * so all four must be split by the same comma rule.
	 */
	public String getProductNames() {
		return productNames;
	}
	public void setProductNames(String productNames) {
		this.productNames = productNames;
	}
	/**
	 * Each entry is a price as text, matched to productNames by position.
	 */
	public String getProductPrices() {
		return productPrices;
	}
	public void setProductPrices(String productPrices) {
		this.productPrices = productPrices;
	}
	/**
	 * Each entry is a quantity as text, matched to productNames by position.
	 */
	public String getProductCounts() {
		return productCounts;
	}
	public void setProductCounts(String productCounts) {
		this.productCounts = productCounts;
	}
	public String getProductIds() {
		return productIds;
	}
	public void setProductIds(String productIds) {
		this.productIds = productIds;
	}
	public String getCinemaId() {
		return cinemaId;
	}
	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getTicketNo() {
		return ticketNo;
	}
	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}
	/**
	 * Shown together with ticketNo to collect the goods.
	 */
	public String getValidCode() {
		return validCode;
	}
	public void setValidCode(String validCode) {
		this.validCode = validCode;
	}

	@Override
	public String toString() {
		// Prints every field, mobile and validCode included.
		return "ProductOrder{" +
				"orderId='" + orderId + '\'' +
				", channelOrderId='" + channelOrderId + '\'' +
				", orderStatus='" + orderStatus + '\'' +
				", money='" + money + '\'' +
				", productNames='" + productNames + '\'' +
				", productPrices='" + productPrices + '\'' +
				", productCounts='" + productCounts + '\'' +
				", productIds='" + productIds + '\'' +
				", cinemaId='" + cinemaId + '\'' +
				", mobile='" + mobile + '\'' +
				", orderTime='" + orderTime + '\'' +
				", ticketNo='" + ticketNo + '\'' +
				", validCode='" + validCode + '\'' +
				'}';
	}

}
