/*
 * Seller product detail response; the ProductDetail arrives under prodInfoData.
 */
package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.ProductDetail;

/** 卖家产品详情 */
public class SellorProductDetailResult extends TResult {
	public ProductDetail prodInfoData;
}
