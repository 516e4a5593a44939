/*
 * A serializable model of one sale item: id, name, picture address, price and two per-order
 * limits. Fields are stored as given and not checked.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 卖品对象
 */
public class Goods implements Serializable {
	/**
	 * Fixed, so stored items stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 3471902816696921513L;
	/** 卖品id */
	private String goodsId;
	/** 卖品名称 */
	private String goodsName;
	/** 卖品图片地址 */
	private String goodsImg;
	/** 价格 */
	private double price;
	/**
	 * 一个订单最多可选的卖品种类数
	 */
	private int goodsClassCount;
	/**
	 * 每种卖品最多可选的数量
	 */
	private int goodsMaxCount;

	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsImg() {
		return goodsImg;
	}
	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}
	public double getPrice() {
		return price;
	}
	/**
	 * Stored as a double, so sums of several prices may carry tiny binary rounding errors.
	 */
	public void setPrice(double price) {
		this.price = price;
	}
	/**
	 * A limit on how many kinds of item one order may hold, not a count of this item.
	 */
	public int getGoodsClassCount() {
		return goodsClassCount;
	}
	public void setGoodsClassCount(int goodsClassCount) {
		this.goodsClassCount = goodsClassCount;
	}
	/**
	 * A limit per kind of item; 0 is what an unset value reads as.
	 */
	public int getGoodsMaxCount() {
		return goodsMaxCount;
	}
	public void setGoodsMaxCount(int goodsMaxCount) {
		this.goodsMaxCount = goodsMaxCount;
	}

	@Override
	public String toString() {
		return "Goods{" +
				"goodsId='" + goodsId + '\'' +
				", goodsName='" + goodsName + '\'' +
				", goodsImg='" + goodsImg + '\'' +
				", price=" + price +
				", goodsClassCount=" + goodsClassCount +
				", goodsMaxCount=" + goodsMaxCount +
				'}';
	}

}
