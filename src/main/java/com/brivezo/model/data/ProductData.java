/*
 * Plain holder that pairs one goods item with the number ordered.
 */
package com.brivezo.model.data;

import com.brivezo.model.Goods;

public class ProductData {
	
	/** 商品 */
	public Goods goods;
	
	/** 商品数量 */
	public int count;
}
