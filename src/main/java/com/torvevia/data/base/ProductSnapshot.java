package com.torvevia.data.base;

/**
 * prodPrice is the order amount and is kept as a String.
 */
public class ProductSnapshot {
	/** prodPrice 订单金额 prodTitle 订单产品title */
	public String prodPrice;
	
	public String prodTitle;
}
