/*
 * Holds one ticket order as the server describes it: its ids, status, money and ticket count,
 * seats and phone, pickup codes, and the order's Plan. Query's order calls parse replies into it.
 * ExtraDataHelper.createPayOrderExtra then copies its fields into a PayOrderExtra for the pay
 * screen, turning the money text into a double on the way. Being Serializable, it can only be
 * written when its Plan is Serializable as well.
 */
package com.brivezo.model;

import com.brivezo.model.movie.Plan;

import java.io.Serializable;

/**
 * 影票订单对象
 */
public class TicketOrder implements Serializable {
	/**
	 * Java checks this fixed version id when reading a serialized order, so changing it makes
	 * previously written orders fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 2906351219169253942L;
	/** 订单id */
	private String orderId;
	/** 渠道订单号（显示给用户的订单号） */
	private String channelOrderId;
	/**
	 * 订单状态（数字字符串）：1 未支付，2 已取消，3 出票中，4 购票成功，5、6 购票失败，9 已退款
	 */
	private String orderStatus;
	/** 订单消息（购票成功时显示） */
	private String orderMessage;
	/**
	 * 订单的放映计划，含电影和影院。Serializing an order also serializes the plan.
	 */
	private Plan plan;
	/** 座位信息 */
	private String seatInfo;
	/** 接收取票码的手机号 */
	private String mobile;
	/** 订单金额（元） */
	private String money;
	/** 影票张数 */
	private int count;
	/** 取票号 */
	private String ticketNo;
	/** 取票验证码 */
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
	 * The status stays a string, so compare it with text such as "4", not with numbers; an unknown
	 * or null status is passed through unchanged.
	 */
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getOrderMessage() {
		return orderMessage;
	}
	public void setOrderMessage(String orderMessage) {
		this.orderMessage = orderMessage;
	}
	public Plan getPlan() {
		return plan;
	}
	public void setPlan(Plan plan) {
		this.plan = plan;
	}
	public String getSeatInfo() {
		return seatInfo;
	}
	public void setSeatInfo(String seatInfo) {
		this.seatInfo = seatInfo;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * Money is kept as text here; only the pay extra holds it as a double.
	 */
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	/**
	 * count is a primitive, so it reads 0 when it was never set.
	 */
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getTicketNo() {
		return ticketNo;
	}
	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}
	public String getValidCode() {
		return validCode;
	}
	public void setValidCode(String validCode) {
		this.validCode = validCode;
	}

	@Override
	public String toString() {
		return "TicketOrder{" +
				"orderId='" + orderId + '\'' +
				", channelOrderId='" + channelOrderId + '\'' +
				", orderStatus='" + orderStatus + '\'' +
				", orderMessage='" + orderMessage + '\'' +
				", plan=" + plan +
				", seatInfo='" + seatInfo + '\'' +
				", mobile='" + mobile + '\'' +
				", money='" + money + '\'' +
				", count=" + count +
				", ticketNo='" + ticketNo + '\'' +
				", validCode='" + validCode + '\'' +
				'}';
	}

}
