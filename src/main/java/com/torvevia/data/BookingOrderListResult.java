package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.BookingOrder;
import com.torvevia.data.base.Pages;

import java.util.List;

/** 全部预约订单 */
public class BookingOrderListResult extends TResult {

	/**
	 * Holds one page of the booking orders, together with the paging counters for that page.
	 */
	public PageResult pageResult;

	/**
	 * A static nested class, so it can be created without an enclosing BookingOrderListResult.
	 */
	public static class PageResult {
		public Pages pages;
		/** userBuyers 购买者的账号 prodId 订单产品id orderId 订单id prodTitle 产品title
		 * prodPriceInfo 产品描述 prodPrice 产品价格 prodType -1/1 技能/sns orderMoney 支付金额
		 * serviceTime 预约时间 bookTimeType 预约的类型 0：通用，1：周六，2：周日，3：周五 */
		public List<BookingOrder> content;
	}
}
