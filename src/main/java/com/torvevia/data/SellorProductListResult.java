package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.Pages;
import com.torvevia.data.base.ProductData;

import java.util.List;

/** 卖家产品列表 */
public class SellorProductListResult extends TResult {

	public PageResult pageResult;

	/**
	 * Static nested class, so it can be created without an enclosing SellorProductListResult.
	 */
	public static class PageResult {
		public Pages pages;
		/** prodTitle 产品title serviceTime 服务次数 prodPriceInfo 产品描述 prodUrl 产品图片
		 * status 状态 lastEditTime 日期 prodId 产品id */
		public List<ProductData> content;
	}
}
