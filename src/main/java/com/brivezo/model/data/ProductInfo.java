/*
 * Holds one product id and its count as a single line of a product order. Entries like this are
 * sent as JSON text through ProductQuery.addProductOrder.
 */
package com.brivezo.model.data;

import java.io.Serializable;

/**
 * 下卖品订单时提交的一项卖品（序列化为 JSON：productId、count）
 */
public class ProductInfo implements Serializable {
	private static final long serialVersionUID = 6398369571487776706L;
	/** 卖品id */
	private String productId;
	/** 数量 */
	private int count;

	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	/**
	 * count is not checked here, so zero or negative values pass through unchanged.
	 */
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "ProductInfo{" +
				"productId='" + productId + '\'' +
				", count=" + count +
				'}';
	}

}
