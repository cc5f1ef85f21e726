package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.Order;
import com.torvevia.data.base.Pages;

import java.util.List;

/** 全部订单 */
public class OrderListResult extends TResult {

	public PageResult pageResult;

	/**
	 * Static nested class, so it can be created without an enclosing OrderListResult.
	 */
	public static class PageResult {
		public Pages pages;
		/** prodId 订单产品id orderId 订单id prodTitle 产品title
		 * prodType 1：技能，2：sns prodPrice 产品价格 lastEditTime 订单时间 */
		public List<Order> content;
	}
}
