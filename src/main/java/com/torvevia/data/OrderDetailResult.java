/*
 * Order detail response; the whole OrderDetail sits under the data field.
 */
package com.torvevia.data;

import com.torvevia.core.TResult;
import com.torvevia.data.base.OrderDetail;

/** 订单详情 */
public class OrderDetailResult extends TResult {
	public OrderDetail data;
}
